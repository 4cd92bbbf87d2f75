/*
 * Draws one rectangular spreadsheet-style cell with AWT and holds its content as either a number
 * or free text. setValue stores a Double, while setString clears it, so getString shows the number
 * to three decimals when one is set and the raw text otherwise. paint fills the background first
 * and then draws the label over it, and subclasses change the look by overriding drawCell.
 */
package TalroTor.Applets;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.text.DecimalFormat;

public class Cell{
	private String noValueString="";
    /**
     * Null whenever the cell holds text, and getValue then reports 0.0.
     */
    Double value ; 
	boolean centered=true;//Default alignment
	FrequencyMatrixApplet app;
	
	public static final int VALUE=0;
	public static final int SUM=1;
	public int CellType=VALUE;
	
	public static final int LEFT=-1;
	public static final int CENTER=0;
	public static final int RIGHT=1;
	public int CellAlignment=LEFT;
    /**
     * The init colors keep the constructor's colors so setDefaultfgColor and setDefaultbgColor can
     * undo any later highlighting.
     */
    Color bgColor,initbgColor;
    Color fgColor,initfgColor;
    int width;
    int height;
    int xLoc;
    int yLoc;
	boolean editable;
	int itsFontSize=12;
	
    public Cell(FrequencyMatrixApplet app,Color bgColor, Color fgColor, 
		boolean editable, int width, int	height	, 
		int xLoc, int yLoc,int CellAlignment){
    super();
    this.app=app;
    this.bgColor=bgColor;
    this.initbgColor=bgColor;
    this.fgColor=fgColor;
    this.initfgColor=fgColor;
    this.editable=editable;
    this.width=width;
    this.height=height;
    this.xLoc=xLoc;
    this.yLoc=yLoc;
    this.CellAlignment=CellAlignment;
    }
    
	public void setfgColor(Color fgColor){
		this.fgColor=fgColor;
	}

	public void setbgColor(Color bgColor){
		this.bgColor=bgColor;
	}
    
    public void setDefaultfgColor(){
		fgColor=initfgColor;
	}

	public void setDefaultbgColor(){
		bgColor=initbgColor;
	}


    
    public void setLocation(int x,int y){
    	this.xLoc=x;
    	this.yLoc=y;
    }
    
    /**
     * setString runs last, so a cleared cell ends with no value and an empty label, and getValue
     * returns 0.0.
     */
    public void clearCell(){
    	setValue(0.0);
    	setString("");
    }
    
    
    public void setString(String aString){
    	noValueString=aString;
		value=null;
	}

	/**
	 * A numeric cell turns into text here: a value of 2.5 reads back as "2.500", so appending "x"
	 * stores "2.500x" and drops the value.
	 */
	public void appendString(String aString){
		StringBuffer itsString= new StringBuffer(getString());
		if(aString!=null){
			itsString.append(aString);
		}
		setString(itsString.toString());
	}

    public String getString(){
    	if(value!=null){
			DecimalFormat df = new DecimalFormat("#0.000");
			return df.format(getValue());
		}
    	return noValueString	;
    }

    public void setValue(double aDouble){
    	value=new Double(aDouble);
		//Store value in two formats:
		noValueString=value.toString();
    }
    
    public double getValue(){
    	if(value !=null){
		return value.doubleValue();
		}
		return 0.0;
    }
	

	public void setFontSize(int fSize){
		itsFontSize=fSize;
	}

    /**
     * The baseline sits two pixels above the bottom edge. Left text starts 4 pixels in, right text
     * ends 3 pixels before the right edge, and centered text is shifted left by half its measured
     * width. The font is reset to 12 point afterwards so later drawing does not inherit
     * itsFontSize.
     */
    public void drawLabel(Graphics g){
        if(getString() != null){
	    g.setColor(fgColor);
	    g.setFont(new Font("Times",Font.PLAIN,itsFontSize));
		switch(CellAlignment){
			case LEFT: 
	    	g.drawString(getString(), xLoc+4, yLoc+height-2);
	    	break;
	    
			case CENTER:
			g.drawString(getString(), 
		     xLoc+(width/2)
		     - (g.getFontMetrics()
			.stringWidth(getString())/2), 
		     yLoc+height-2);
	   		break;
   			
			case RIGHT: 
			g.drawString(getString(), xLoc+width -3 
				- g.getFontMetrics().stringWidth(getString()),
			yLoc+height -2);		
			break;
		}
    	}
    	g.setFont(new Font("Times",Font.PLAIN,12));
    }

    public void drawCell(Graphics g){
    if(bgColor != null){
	g.setColor(bgColor);
	g.fillRect(xLoc+2, yLoc+ 2, width, height);
    }
    }

    public void paint(Graphics g){
    drawCell(g);
    drawLabel(g);
    }
}
