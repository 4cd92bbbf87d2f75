/*
 * Keeps a ContingencyTable and a grid of Cell objects in step, with the grid one larger in each
 * dimension so the extra row and column can show sums. The Cell array starts empty, so the caller
 * must fill it before any copy or set method runs.
 */
package TalroTor.Applets;

import TalroTor.ContingencyTable;

public class CellMatrix{
	ContingencyTable itsMatrix;
	Cell[][] itsCells;
	
	public CellMatrix(int CellColumns, int CellRows, boolean diagonal){
		itsMatrix= new ContingencyTable(CellColumns-1,CellRows-1,diagonal);
		itsCells= new Cell[CellColumns][CellRows];
		
	}
	
	public void setMatrix(ContingencyTable TableIn){
	
		if((TableIn.MatrixCols>itsMatrix.MatrixCols)||((TableIn.MatrixRows>itsMatrix.MatrixRows))){
			System.err.println("Error in setMatrix: Dimensions of ContingencyTable" +
				" do not match those of the CellMatrix");
		}
		itsMatrix=TableIn;
		for(int i=0; i<TableIn.MatrixCols; i++){
			for(int j=0; j<TableIn.MatrixRows; j++){
				// Diagonal cells are left untouched unless the table is marked diagonal.
				if(!(i==j)||itsMatrix.diagonal){ 
					itsCells[i][j].setValue(TableIn.getCellValue(i,j));
				}
			}
		}
	}
	
	/**
	 * The table and the shown cell are written together, while getCellValue reads only the table.
	 */
	public void setCellValue(int xLoc,int yLoc, double inValue){
		itsMatrix.setCellValue(xLoc,yLoc,inValue);
		itsCells[xLoc][yLoc].setValue(inValue);
	}

	public double getCellValue(int xLoc, int yLoc){
		return itsMatrix.getCellValue(xLoc,yLoc);
	}
	
	public void copyMatrixToCells(){
		for(int i=0; i<itsMatrix.MatrixCols; i++){
			for(int j=0; j<itsMatrix.MatrixRows; j++){
				if(!(i==j)||itsMatrix.diagonal){ 
					itsCells[i][j].setValue(itsMatrix.getCellValue(i,j));
				}
			}
		}
	}
	
	
	/**
	 * For a 3 by 3 table, column sums go to itsCells[i][3], row sums go to itsCells[3][j] and the
	 * total goes to itsCells[3][3]. fillSums must run first so that these values are current. Any
	 * exception is printed and the remaining writes are skipped.
	 */
	public void copyMatrixSumsToCells(){
		try{
			itsMatrix.fillSums();
			for (int i=0;i<itsMatrix.MatrixCols; i++){
				itsCells[i][itsMatrix.MatrixRows].setValue(itsMatrix.getColSum(i));
			}
			for(int j=0; j<itsMatrix.MatrixRows; j++){
				itsCells[itsMatrix.MatrixCols][j].setValue(itsMatrix.getRowSum(j));
			}
			itsCells[itsMatrix.MatrixCols][itsMatrix.MatrixRows]
				.setValue(itsMatrix.itsTotalSum);	
		}catch(Exception e){
			e.printStackTrace();
		};
	
	}
	
	public void clearCells(){
		for(int i=0; i<itsMatrix.MatrixCols+1; i++){
			for(int j=0; j<itsMatrix.MatrixRows+1; j++){
				if(itsCells[i][j] != null){ 
					itsCells[i][j].clearCell();
					itsCells[i][j].setDefaultfgColor();
					itsCells[i][j].setDefaultbgColor();
				}
		}
	}
	}
	
	
	
	
}
