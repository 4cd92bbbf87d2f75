package TalroTor.Applets;

import java.awt.Color;

/**
 * An input cell; it is built as non-editable and receives typed keys one by one.
 */
public class SpreadSheetInput extends Cell{
	public SpreadSheetInput(String initString,FrequencyMatrixApplet app,Color bgColor, Color fgColor,  
		int width, int	height	, 
		int xLoc, int yLoc,int CellAlignment){
		super(app,bgColor,fgColor,false,width,height,xLoc,yLoc,CellAlignment);
		setString(initString);
		
		}


	public void keyDown(char key) {
  	switch (key) {
    case '0': case '1': case '2': case '3': case '4':
    case '5': case '6': case '7': case '8': case '9': case '.':
      // A second decimal point is not taken, and a lone "." reads as 0 until a digit follows.
      if ((key == '.') && (getString().indexOf('.') >= 0)) break;
      setString(getString()+key);
      app.setSelectedCellValue(getString().equals(".") ? 0.0 : Double.valueOf(getString()).doubleValue());
      break;
    case '\b':	//BACKSPACE KEY
      int stringLen = getString().length();
      if (stringLen > 0) {
      	setString(getString().substring(0, stringLen-1));
      	
		if((getString().length()>0) && !getString().equals(".")){
        	app.setSelectedCellValue(Double.valueOf(getString()).doubleValue());
		}
		else{
        	// Deleting the last digit sets the selected value to 0 instead of parsing an empty
        	// string or a lone ".".
        	app.setSelectedCellValue(0.0);
        }
      }
      break;
    case '\n':	//ENTER or TAB KEYS 
    case '\r':
    case '\t':
    	app.selectNextValidCell();
    	break;
     }
    app.repaint();
  }
}
