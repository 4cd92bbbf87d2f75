/*
 * Adds dominance-hierarchy analyses to the frequency matrix applet. Five stacked 3D buttons choose
 * TauKr, WhoFights, WithWhom, linearity or rank analysis, and clicks inside the matrix select an
 * editable cell. Every click first rebuilds the InteractionTable from the observed matrix and
 * clears earlier output. Linearity and rank results go to the expectCells grid and to text output
 * areas, and the df, empty-cell and cell-count areas are then refreshed.
 */
package TalroTor.Applets;

import TalroTor.DominanceTable;
import TalroTor.InteractionTable;
import TalroTor.LinearityResults;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

public class HierarchyMatrixApplet extends FrequencyMatrixApplet{
	int groupSize;
	InteractionTable ints;
	
	public String getAppletInfo(){
		return "HierarchyMatrixApplet v2.5 (2/15/04), by Sam Example";
	}

	public void init(){
		super.init();
		groupSize=CellRows-1;
	}

	
	public void setupButtons(){
		// Each button is outputAreaHeight-1 tall and placed one outputAreaHeight below the
		// previous one, so the five form a column starting just under yStart1Fields.
		Analysis1Button=new Cell3D(this,Color.lightGray,
     		Color.black,false,buttonWidth,outputAreaHeight-1,1,
     		yStart1Fields +1,SpreadSheetInput.CENTER);
    	Analysis1Button.setString("TauKr");
		
		Analysis2Button=new Cell3D(this,Color.lightGray,
     		Color.black,false,buttonWidth,outputAreaHeight-1,1,
     		yStart1Fields + outputAreaHeight +1,SpreadSheetInput.CENTER);
    	Analysis2Button.setString("WhoFights");
		
		Analysis3Button=new Cell3D(this,Color.lightGray,
     		Color.black,false,buttonWidth,outputAreaHeight-1,1,
     		yStart1Fields + 2*outputAreaHeight +1,SpreadSheetInput.CENTER);
    	Analysis3Button.setString("WithWhom");
		
		Analysis4Button=new Cell3D(this,Color.lightGray,
     		Color.black,false,buttonWidth,outputAreaHeight-1,1,
     		yStart1Fields + 3*outputAreaHeight +1,SpreadSheetInput.CENTER);
    	Analysis4Button.setString("Linearity");
		Analysis5Button=new Cell3D(this,Color.lightGray,
     		Color.black,false,buttonWidth,outputAreaHeight-1,1,
     		yStart1Fields+ 4*outputAreaHeight +1,SpreadSheetInput.CENTER);
    	Analysis5Button.setString("Ranks");

	}




	public void mouseClicked(MouseEvent e) {
    final int x = e.getX();
    final int y = e.getY();    
    Point where = scaleMouseLocation(x, y);
   	// This is built before any branch runs, so doRanks sees the current observed counts.
   	ints= new InteractionTable(groupSize,observCells.itsMatrix.as2DdoubleArray());
    clearContent();
   
    // Buttons are matched by grid row from scaleMouseLocation but by raw pixel x against
    // buttonWidth. Rows CellRows+3 to CellRows+7 run the analyses in the same order as the button
    // labels.
    if ( where.y==CellRows+3 && x<buttonWidth) {
    	 setupECells();
    	 doTauKr();
    }
    else{if ( where.y==CellRows+4 && x<buttonWidth) {
    	 setupECells();
    	 doFTukeyOnTotals();
    }
    else{
    	if ( where.y==CellRows+5 && x<buttonWidth) {
			setupECells();
			doFTukeyOnPropFitting();
   		 }
    	else{
    		if ( where.y==CellRows+6 && x<buttonWidth) {
				setupECells();
				doLinearity();
   		 }
    		else{
    			if ( where.y==CellRows+7 && x<buttonWidth) {
					setupECells();
					doRanks();
   		 } 
    	
    	 	else{
	    	 	// Only a non-null, editable cell inside the matrix bounds can be selected, and
	    	 	// clicks elsewhere just clear the output.
	    	 	if ( (where.y>=0) && (where.x>=0) && (where.y<MatrixRows) && 
    	 		(where.x < MatrixColumns) &&
    	 		(observCells.itsCells[where.x][where.y]!=null) &&
	    	 		observCells.itsCells[where.x][where.y].editable==true) 
				{
						selectCell(where.x,where.y);
				}	
    }
    }
    }
    }
    }
	Update=FULL; 
    repaint();
	}

	/**
	 * Each pair above the diagonal is checked once, and its mirror cell gets the opposite color. A
	 * 1.0 at (i,j) colors (i,j) posColor and (j,i) negColor, a 0.0 does the reverse, and any other
	 * value leaves both colors as they were.
	 */
	public void colorDominanceCells(){
	for(int i=0;i<MatrixRows;i++){
			for(int j=i+1;j<MatrixColumns;j++){
				if(expectCells.itsMatrix.getCellValue(i,j)==1.0){
					expectCells.itsCells[i][j].setbgColor(posColor);
					expectCells.itsCells[j][i].setbgColor(negColor);
				}
				else{
					if(expectCells.itsMatrix.getCellValue(i,j)==0.0){
						expectCells.itsCells[i][j].setbgColor(negColor);
						expectCells.itsCells[j][i].setbgColor(posColor);
					}
				}
			}
	}
	}

	public void doLinearity(){
		try{
			DominanceTable doms=new DominanceTable(CellRows-1,
				observCells.itsMatrix.getDominanceMatrix());
			LinearityResults Lin=doms.getLinearityResults();
			DecimalFormat df = new DecimalFormat("#0.000");
			outputArea4.setString("Landau h: "
				+ df.format(Lin.Landau) + "; circ. triads: "
				+ Lin.triads + "; Appleby K: "
				+ df.format(Lin.Kendall));
			// The expected grid now shows the dominance table. This assignment must come before
			// the copy and colorDominanceCells, which both read expectCells.itsMatrix.
			expectCells.itsMatrix=doms;
			observCells.copyMatrixSumsToCells();
			expectCells.copyMatrixToCells();
			colorDominanceCells();
			expectCells.copyMatrixSumsToCells();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	// These run even if the analysis threw, and they describe the observed matrix.
	dfArea.setString("" + observCells.itsMatrix.getdf());
        emptyCellsArea.setString("" + observCells.itsMatrix.getZeroCells());
    nCellsArea.setString("" + observCells.itsMatrix.getNCells());
}

		
	public void doRanks(){
		
	 	double[] domIndex; 
      	double[] domActIndex; 
      	double[] ordinalRank; 
		try{
		    double[] BoydSilkCardinalRank = new double[CellRows-1];
		    double[] BBSCardinalRank = new double[CellRows-1];
			domIndex=ints.getDominanceIndex();
      		domActIndex=ints.getDominanceActivityIndex();
	  		ordinalRank=ints.getOrdinalRanks();
			setupECol(0,"ordinal");
			setupECol(1,"dom. index");
			setupECol(2,"DAI");
			// Boyd&Silk ranks need more than two columns and BBS ranks more than three, so smaller
			// groups leave those columns unset.
			if(ints.MatrixCols>2){
	      		setupECol(3,"Boyd&Silk");
	      		BoydSilkCardinalRank=ints.getBoydSilkRanks();
					outputArea5.setString("Boyd&Silk: ") ;
                  	// ints.iterated is read right after the rank call, so it reports that call's
                  	// count. For example, 5 gives "4 iterations", while reaching NUM_MAXITERATOR-1
                  	// reports the limit instead.
                  	if(ints.iterated>=InteractionTable.NUM_MAXITERATOR-1){
                  		outputArea5.appendString("max. iterations");
              		}
              		else{
              			outputArea5.appendString((ints.iterated-1) + " iterations");
              		}
      		}		  
      		if(ints.MatrixCols>3) {
				setupECol(4,"BBS");
				BBSCardinalRank=ints.getBBSRanks();
				outputArea5.appendString("; BBS: ") ;
                 if (ints.iterated>=InteractionTable.NUM_MAXITERATOR-1){
                 	outputArea5.appendString("max. iterations");
              	}
              	else{
              		outputArea5.appendString((ints.iterated-1) + " iterations");
                 }
             }  
			DecimalFormat df = new DecimalFormat("#0.000");		     		
      		// Entry i of each rank array goes to itsCells[i][k], where k is the same index passed
      		// to setupECol for that measure.
      		for(int i=0;i<MatrixRows;i++){
      			expectCells.itsCells[i][0].setString(df.format(ordinalRank[i]));
				expectCells.itsCells[i][1].setString(df.format(domIndex[i]));
				expectCells.itsCells[i][2].setString(df.format(domActIndex[i]));
		
				if(ints.MatrixCols>2) {
					expectCells.itsCells[i][3].setString
						(df.format(BoydSilkCardinalRank[i]));
				}
				if(ints.MatrixCols>3) { 
					expectCells.itsCells[i][4].setString
						(df.format(BBSCardinalRank[i]));
			}
		
			}
   		}catch(Exception e){
   			e.printStackTrace();
   		}
   		
		// These counts come from the InteractionTable built on the last click, not from the
		// observed matrix as in doLinearity.
		dfArea.setString("" + ints.getdf());
        emptyCellsArea.setString("" + ints.getZeroCells());
        nCellsArea.setString("" + ints.getNCells());
	
	}	
	
}
