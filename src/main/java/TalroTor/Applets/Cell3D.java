/*
 * Gives a cell a raised look: a brighter copy offset up-left and a darker copy offset down-right
 * are painted before the base color, which leaves one-pixel light and dark edges.
 */
package TalroTor.Applets;

import java.awt.Color;
import java.awt.Graphics;

public class Cell3D extends Cell{
	public Cell3D(FrequencyMatrixApplet app,Color bgColor, Color fgColor, 
		boolean editable, int width, int	height	, 
		int xLoc, int yLoc,int CellAlignment){
		super(app,bgColor,fgColor,editable,width,height,xLoc,yLoc,CellAlignment);
		
		}

    public void drawCell(Graphics g){
	    if(bgColor != null){
	        g.setColor(bgColor.brighter());
	    	g.fillRect(xLoc+1, yLoc+1, width, height);
	    	g.setColor(bgColor.darker());
	    	g.fillRect(xLoc+3, yLoc+3,width, height);
	    	g.setColor(bgColor);
	    	g.fillRect(xLoc+2, yLoc+2, width, height);
	    }
    }
}
