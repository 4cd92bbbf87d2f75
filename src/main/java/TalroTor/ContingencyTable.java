package TalroTor;

import Jama.Matrix;
import TalroTor.Utilities.RHUtilities;

import java.io.BufferedWriter;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Count table stored as itsData[column][row]; every accessor takes (column, row) in that order, so
 * x is the column index and y the row index.
 */
public class ContingencyTable implements Cloneable {

    private String itsName = "";

    private double itsData[][];
    //the raw data

    public static final int NUM_MAXITERATOR = 500;
    //the maximum number of rounds for the iterative fits

    //precision to avoid minor diff
    private static final int PRECISION_DIGS = 3;
    public int PRECISIONMULT;

    //three values used internally to set the relationship between
    //rows and columns of data if something is square
    public int MatrixRows = 0;
    public int MatrixCols = 0;
    private int MatrixSize = 0;

    //internally store calculated sums
    private double itsRowSums[];
    private double itsColSums[];
    public double itsTotalSum;

    //this boolean indicates whether the diagonal holds data (false: structurally zero)
    public boolean diagonal;

    public int iterated = 0; //set by getExpMatrixNoDia and other functions that loop

    //the internal arrays for column and row labels
    private String itsRowLabels[];
    private String itsColLabels[];

    //these are for doing permutations
    final int MAX_PERMUTATIONS = 100;
    int Perms[][];

    //internally store expected probabilities in the case of a stated hypotheis
    double itsColPs[] = null;
    double itsTablePs[][] = null;


    //---------------------------------------------------------------------
    // This group of methods directly supports the constructors
    public ContingencyTable(int  MatrixCols, int MatrixRows, boolean diagonal,
                            String theName) {
        try {
            this.PRECISIONMULT = (int) Math.pow(10, this.PRECISION_DIGS);
            setMatrixDimensions(MatrixCols,MatrixRows, diagonal);
            setName(theName);
        }
        catch (Exception e) {e.printStackTrace();}
    }

    public ContingencyTable(int  MatrixCols, int MatrixRows, boolean diagonal) {
        this(MatrixCols, MatrixRows, diagonal, "");
    }

    public ContingencyTable(int  MatrixCols, int MatrixRows, String theName) {
        this(MatrixCols, MatrixRows, true, theName);
    }

    public ContingencyTable(double[][] theArray)	{this(theArray, true);	}

    public ContingencyTable(double[][] theArray, boolean diagonal) {
        this(theArray.length, theArray[0].length, diagonal);
        try {
            set2DArray(theArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ContingencyTable(Matrix aMatrix, boolean diagonal) {
        this(aMatrix.getRowDimension(), aMatrix.getColumnDimension(), diagonal);
        try {
            set2DArray(aMatrix.getArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getName() {return this.itsName;}

    public void setName(String theName) { this.itsName = theName; }

    //---------------------------------------------------------------------
    // This group of methods are for data and expected hypothesis

    // checks data set to see if external probabilities are defined
    public boolean checkForColumnPs() throws Exception {
        if (this.itsColPs == null) return false;
        else return true;
    }

    public double[] getColumnPs() {	return this.itsColPs;	}

    public double[][] getTablePs() {  return this.itsTablePs;   }

    public void setTablePs(double[][] theTPs) throws Exception {

        //First do quick error checks
        if (theTPs == null) throw new Exception(
                "Error in ContingencyTable.setTablePs: no probabilities provided");

        // theTPs is indexed [column][row] like itsData, so its outer length must equal the column
        // count.
        if (theTPs.length!=getNCols()) throw new Exception
                ("Error in ContingencyTable.setTablePs: mismatch between the number of provided " +
                        "probabilites and table colums");

        if (theTPs[0].length!=getNRows()) throw new Exception
                ("Error in ContingencyTable.setTablePs: mismatch between the number of provided " +
                        "probabilites and table rows");

        //Then make sure that the provided list of probabilities adds to one
        double sum=0;
        for (int j=0; j<getNRows(); j++) {
            for (int i=0; i<getNCols(); i++) {
                sum+= theTPs[i][j];
            }
        }

        if (Math.round(sum*PRECISIONMULT)!=PRECISIONMULT) throw new Exception
                ("Error in ContingencyTable.setTablePs: probabilities do not add to 1");

        //Okay, time to set the actual store of probabilities
        this.itsTablePs=theTPs;

        //now the column probabilities
        ContingencyTable aTable=new ContingencyTable(getNCols(),getNRows(),"");
        aTable.set2DArray(theTPs);
        setColumnPs(aTable.getColSums());

    }

    public void setColumnPs(double[] thePs) throws Exception {

        //First do quick error checks
        if (thePs == null) throw new Exception(
                "Error in ContingencyTable.setColumnPs: no probabilities provided");
        if (thePs.length!=getNCols()) throw new Exception
                ("Error in ContingencyTable.setColumnPs: mismatch between the number of provided " +
                        "probabilites and table colums");

        //Then make sure that the provided list of probabilities adds to one
        double sum=0;
        for (int i=0; i<thePs.length; i++) {
            sum+=thePs[i];
        }

        // Compared at PRECISIONMULT, as setTablePs does, so rounding in the sum is not refused.
        if (Math.round(sum*PRECISIONMULT)!=PRECISIONMULT) throw new Exception
                ("Error in ContingencyTable.setColumnPs: probabilities do not add to 1");

        //Okay, time to set the actual store of probabilities
        this.itsColPs=thePs;

    }

    public void clearColumnPs() {  this.itsColPs = null; }

    public void clearTablePs() {  this.itsTablePs = null; }

    public void clearPs() {  clearColumnPs ();
        clearTablePs ();
    }

    //---------------------------------------------------------------------
    // This group of methods support the use of the object with the data node
    public void setMatrixDimensions( int  MatrixCols, int MatrixRows, boolean diagonal)
            throws Exception {
        this.MatrixRows = MatrixRows;
        this.MatrixCols = MatrixCols;
        // MatrixSize is set only when the table is square; a non-square resize leaves the previous
        // value in place.
        if (MatrixRows == MatrixCols) this.MatrixSize = MatrixCols;
        // The result of isSquare is discarded, so a non-square table with a structurally zero
        // diagonal is accepted here.
        if (!diagonal) isSquare();  //determine if matrix is not square with no diagonal
        this.diagonal = diagonal;
        this.iterated = 0;

        // Storage is indexed [column][row], so the first dimension is MatrixCols; code that walks
        // itsData must use i for columns and j for rows.
        this.itsData = new double [MatrixCols][MatrixRows];

        //clear any prior sums and set all values to zero
        clearSums();
        setDefaultRowColLabels();
    }

    public int getMatrixSize() {  return MatrixSize;    }

    public void setMatrixSize(int MatrixSize) {
        try { setMatrixDimensions(MatrixSize, MatrixSize, this.diagonal);	}
        catch (Exception e) {e.printStackTrace();}
    }

    public int getNRows () {      return this.MatrixRows;      }

    public int getNCols () {      return this.MatrixCols;      }

    /**
     * setMatrixDimensions reallocates data and labels, so the old arrays are saved and put back to
     * keep the contents while changing only the diagonal flag.
     */
    public void setDiagonal(boolean diagonal) {
        double[][] theData = this.itsData;
        String[] theRowLabels = this.itsRowLabels;
        String[] theColLabels = this.itsColLabels;
        try {
            // Sums are cleared by the reset and are not refilled here; call fillSums before
            // reading sums.
            setMatrixDimensions(this.MatrixCols, this.MatrixRows, diagonal);
            this.itsData = theData;
            this.itsRowLabels = theRowLabels;
            this.itsColLabels = theColLabels;
        }
        catch (Exception e) {e.printStackTrace();}
    }

    public void setDefaultRowColLabels() {
        String[] rLabels = new String[this.MatrixRows];
        for (int i=0; i < this.MatrixRows; i++) {
            rLabels[i]=Integer.toString(i);
        }
        this.setRowLabels(rLabels);

        String[] cLabels = new String[this.MatrixCols];
        for (int i=0; i < this.MatrixCols; i++) {
            cLabels[i] = Integer.toString(i);
        }
        this.setColLabels(cLabels);
    }

    // The following functions set the row and column labels either together or
    // separately.  The labels can come in as either treemaps or string arrays.
    public void setRowColLabels(TreeMap Labels) {
        this.setRowLabels(Labels);
        this.setColLabels(Labels);
    }

    public void setRowColLabels(String[] Labels) {
        this.setRowLabels(Labels);
        this.setColLabels(Labels);
    }

    /**
     * Labels come from the map keys in sorted key order; more keys than MatrixRows overflow the
     * array, fewer leave trailing null labels.
     */
    public void setRowLabels(TreeMap Labels) {
        itsRowLabels = new String[MatrixRows];
        Iterator iter = Labels.keySet().iterator();
        String aKey;
        for (int i=0; iter.hasNext(); i++) {
            aKey = (String) iter.next();
            itsRowLabels[i] = aKey;
        }
    }

    /**
     * Labels must hold at least MatrixRows entries; extra entries are ignored.
     */
    public void setRowLabels(String[] Labels) {
        itsRowLabels = new String[MatrixRows];
        for (int i=0; i < MatrixRows; i++) {
            itsRowLabels[i] = Labels[i];
        }
    }

    /**
     * Same rule as setRowLabels(TreeMap): keys in sorted order, count must not exceed MatrixCols.
     */
    public void setColLabels(TreeMap Labels) {
        itsColLabels = new String[MatrixCols];
        Iterator iter = Labels.keySet().iterator();
        String aKey;
        for (int i=0; iter.hasNext(); i++) {
            aKey = (String) iter.next();
            itsColLabels[i] = aKey;
        }
    }

    public void setColLabels(String[] Labels) {
        itsColLabels = new String[MatrixCols];
        for (int i=0; i < MatrixCols; i++) {
            itsColLabels[i] = Labels[i];
        }
    }

    public String[] getRowLabels() {  return itsRowLabels;  }

    public String[] getColLabels() {  return itsColLabels;  }

    public void setColLabel(int column, String aString) {
        this.itsColLabels[column] = aString;
    }

    public String getColLabel(int column) {
        return this.itsColLabels[column];
    }

    public void setRowLabel(int row, String aString) {
        this.itsRowLabels[row] = aString;
    }

    public String getRowLabel(int row) {
        return this.itsRowLabels[row];
    }

    // ---------------------------------------------------------------------
    // this group of methods supports checks on the table
    public void checkMatrix() throws Exception {
        //check to make sure all matrix entries are positive
        for (int i=0;i<MatrixCols;i++) {
            for (int j=0;j<MatrixRows;j++) {
                // Diagonal cells are skipped when the diagonal is structural zero, so only real
                // cells are tested for negatives.
                if ((i!=j) || (diagonal))
                {
                    if (getCellValue(i,j)<0)
                    {
                        throw new Exception(
                                "InvalidMatrixException in checkMatrix: matrix cannot have negative values");
                    }
                }
            }
        }
    }

    public boolean isSquare() throws Exception {
        if (MatrixRows==MatrixCols) {return true;}
        else	{return false;}
    }

    public boolean checkSquare() throws Exception {
        if (MatrixRows!=MatrixCols) { throw new Exception
                ("InvalidMatrixException in checkSquare: matrix is not a square matrix"); }
        return true;
    }

    public boolean checkMatchingMatrixDimensions(ContingencyTable BTable) throws Exception {
        if ((MatrixRows==BTable.MatrixRows) && (MatrixCols==BTable.MatrixCols)
                && (this.diagonal==BTable.diagonal)) return true;
        else  throw new  Exception
                ("InvalidMatrixException in checkMatchingMatrixDimensions: matrices do not have equal dimensions");
    }

    /**
     * Any dimension or diagonal mismatch throws inside the try and the catch returns false.
     */
    public boolean isMatchingMatrix(ContingencyTable BTable) {
        try	{
            checkMatchingMatrixDimensions(BTable);
            for (int i=0;i<MatrixCols;i++) {
                for (int j=0;j<MatrixRows;j++) {
                    if ((i!=j) || (diagonal))
                    {
                        if (this.getCellValue(i,j)!=BTable.getCellValue(i,j))
                        {
                            return false;
                        }
                    }
                }
            }
            return true;
        }
        catch (Exception e) {	System.out.println(e.toString());	return false; 	}
    }

    // ---------------------------------------------------------------------
    //Next several function : import/export data
    public void set2DArray( double[][] inMatrix)
            throws Exception{
        for (int i=0;i<MatrixCols;i++) {
            for (int j=0;j<MatrixRows;j++) {
                if ((i!=j) || (diagonal))
                {
                    setCellValue(i,j,inMatrix[i][j]);
                }
            }
        }
        fillSums();
    }

    /**
     * Returns the internal array itself, so changes made by the caller alter this table without
     * updating the sums.
     */
    public double[][] as2DdoubleArray()
    {
        return this.itsData;
    }

    public String[][] as2DStringArray() {
        String[][] theStrings = new String[MatrixCols][MatrixRows];
        for (int i=0;i<MatrixCols;i++) {
            for (int j=0;j<MatrixRows;j++) {
                if ((i!=j) || (diagonal))
                {
                    theStrings[i][j]=""+this.itsData[i][j];
                }
            }
        }
        return theStrings;
    }

    public Matrix asJAMAMatrix()
    {
        return new Matrix(as2DdoubleArray());
    }

    /**
     * Writes to a diagonal cell when diagonal is false are reported on stderr and dropped, not
     * thrown.
     */
    public void setCellValue( int xLoc, int yLoc, double inValue)
    {
        if ((yLoc==xLoc) && (!diagonal))
        {
            System.err.println("InvalidMatrixException in setCellValue: diagonal is structurally zero and no values can be set");
        }
        else
        {
            this.itsData[xLoc][yLoc]=inValue;
        }
    }

    public void incrementCellValue( int xLoc, int yLoc)
    {
        if ((yLoc==xLoc) && (!diagonal))
        {
            System.err.println("InvalidMatrixException in setCellValue: diagonal is structurally zero and no values can be set");
        }
        else
        {
            this.itsData[xLoc][yLoc] += 1;
        }
    }

    /**
     * Reading a diagonal cell of a no-diagonal table logs to stderr and yields 0.0, so loops
     * should skip i==j to avoid noise.
     */
    public double getCellValue( int xLoc, int yLoc)
    {
        if ((xLoc==yLoc) && (!diagonal))
        {
            System.err.println("InvalidMatrixException in getCellValue: diagonal is structurally zero and contains no value");
            return 0.0;
        }
        else
        {
            return itsData[xLoc][yLoc];
        }

    }

    public void clearSums() {
        this.itsRowSums=new double[MatrixRows];
        this.itsColSums=new double[MatrixCols];
        this.itsTotalSum = 0;
    }

    public void clearTable() {
        for (int i=0;i<MatrixCols;i++) {
            for (int j=0;j<MatrixRows;j++) {
                if ((i!=j) || (diagonal))
                {
                    setCellValue(i,j,0.0);
                }
            }
        }
        clearSums();
    }

    // internal sums used for chi, exp and n
    public void fillSums() {
        try	{
            // cleared first, so a table that fails the check keeps no sums from before
            clearSums();
            checkMatrix();

            for (int i=0;i<MatrixCols;i++) {
                for (int j=0;j<MatrixRows;j++) {
                    if ((i!=j) || (diagonal))
                    {
                        double aValue=this.getCellValue(i,j);
                        itsRowSums[j]+=aValue;
                        itsColSums[i]+=aValue;
                        itsTotalSum+=aValue;
                    }
                }
            }
        }
        catch (Exception e) {	System.out.println(e.toString());	}
    }

    public double[] getRowSums() {
        return itsRowSums;
    }

    public double getRowSum(int row) throws Exception {
        return itsRowSums[row];
    }

    public double[] getColSums() {
        return itsColSums;
    }

    public double getColSum(int col) throws Exception {
        return itsColSums[col];
    }

    public double getTotalSum() throws Exception {
        return this.itsTotalSum;
    }

    //---------------------------------------------------------------------
    // This set of functions is about transforming the table
    public ContingencyTable transpose() throws Exception {
        ContingencyTable transTable = (ContingencyTable) this.clone();
        this.setMatrixDimensions(transTable.MatrixRows, transTable.MatrixCols, transTable.diagonal);
        this.setColLabels(transTable.getRowLabels());
        this.setRowLabels(transTable.getColLabels());
        for (int i=0;i<this.MatrixCols;i++) {
            for (int j=0;j<this.MatrixRows;j++) {
                if ((this.diagonal) || (i!=j))
                {
                    setCellValue(i,j,transTable.getCellValue(j,i));
                }
            }
        }
        this.fillSums();
        return this;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    //---------------------------------------------------------------------
    // From here on -- functions that use the raw data in the table
    public double[][] getTotalsMatrix() {
        double[][] aMatrix = new double[this.MatrixCols][this.MatrixRows];

        for (int i=0;i<this.MatrixCols;i++) {
            for (int j=0;j<this.MatrixRows;j++) {
                if ((i!=j) || (this.diagonal))
                {
                    aMatrix[i][j]=( getCellValue(i,j) + getCellValue(j,i));
                }
            }
        }
        return aMatrix;
    }

    public double[][] getNoZeroCellMatrix() {
        double[][] aMatrix = new double[this.MatrixCols][this.MatrixRows];

        // If even one cell is zero, 0.25 is added to every cell, not only the zero ones. Example:
        // {0,3} becomes {0.25,3.25}.
        if (getZeroCells()>0) {
            //add a small constant to every cell when any cell is zero
            double addedToEachCell=0.25;

            for (int i=0;i<this.MatrixCols;i++) {
                for (int j=0;j<this.MatrixRows;j++) {
                    if ((i!=j) || (this.diagonal))
                    {
                        aMatrix[i][j]=( getCellValue(i,j) + addedToEachCell);
                    }
                }
            }
        }

        else {
            for (int i=0;i<this.MatrixCols;i++) {
                for (int j=0;j<this.MatrixRows;j++) {
                    if ((this.diagonal) || (i!=j))
                    {
                        aMatrix[i][j]=( getCellValue(i,j));
                    }
                }
            }
        }

        return aMatrix;
    }

    public ContingencyTable getDifferenceTable(ContingencyTable bTable) {
        Matrix aM = this.asJAMAMatrix();
        Matrix bM = bTable.asJAMAMatrix();
        double[][] aA = (aM.minus(bM)).getArray();
        ContingencyTable diffTable = new ContingencyTable(aA);
        diffTable.setName("Difference between Tables");
        return diffTable;
    }

    /*
      This computes a matrix representing dominance relationships between
      each pairs of row elements.
    */
    public double[][] getDominanceMatrix() {
        double[][] aMatrix = new double[this.MatrixCols][this.MatrixRows];  //expecting an NxN matrix

        for (int i=0;i<this.MatrixCols;i++) {
            for (int j=0;j<this.MatrixRows;j++) {
                if (i<j) {
                    if (this.getCellValue(i,j)>this.getCellValue(j,i)) {
                        aMatrix[i][j]=1;
                        aMatrix[j][i]=0;}
                    else if (this.getCellValue(i,j)<this.getCellValue(j,i)) {
                        aMatrix[j][i]=1;
                        aMatrix[i][j]=0;}
                    else {
                        aMatrix[i][j]=0.5;
                        aMatrix[j][i]=0.5;}
                }
            }
        }
        return aMatrix;
    }

    //---------------------------------------------------------------------
    /*
      This group computes the expected count numbers under the null model
      It does this both when the table has a diagonal element
      and when it does not.
    */
    public DataTable getExpMatrixDia() throws  Exception {

        //use the full diagonal interpretation of the data set to create expectations.
        fillSums();
        DataTable aMatrix = new DataTable(this.MatrixCols, this.MatrixRows, diagonal);

        if (this.MatrixRows > 1 && this.MatrixCols > 1) {
            for (int i=0;i<this.MatrixCols;i++) {
                for (int j=0;j<this.MatrixRows;j++) {
                    aMatrix.setCellValue(i,j,(this.itsColSums[i]*this.itsRowSums[j]/this.itsTotalSum));
                }
            }
        } else if (this.MatrixRows == 1) {
            for (int i=0; i<this.MatrixCols; i++ ) {
                aMatrix.setCellValue(i,0,this.itsRowSums[0]/this.MatrixCols);
            }
        } else if (this.MatrixCols == 1) {
            for (int j=0; j<this.MatrixRows; j++ ) {
                aMatrix.setCellValue(0,j,this.itsColSums[0]/this.MatrixRows);
            }
        }
        aMatrix.fillSums();
        return aMatrix;
    }

    //this approach calculates the expected values based on external hypothesis probabilities
    public DataTable getExpMatrixFromProbabilities() throws  Exception {

        //first check to make sure external probabilities defined
        if (!this.checkForColumnPs())
            throw new  Exception
                    ("Missing Argument Exception in ContingencyTable.getExpMatrixFromProbabilities: external hypothesis probabilities have not been set for the table");
        double[] hypothesisPs = this.getColumnPs();

        //use the full diagonal interpretation of the data set to create expectations.
        fillSums();
        DataTable aMatrix = new
                DataTable(this.MatrixCols, this.MatrixRows, this.diagonal, "expected Values");

        if (this.MatrixRows > 1 && this.MatrixCols > 1) {
            for (int i=0;i<this.MatrixCols;i++) {
                for (int j=0;j<this.MatrixRows;j++) {
                    // Expected = hypothesis probability of the column times the row total; the
                    // probabilities are assumed to sum to 1 so each row keeps its total.
                    aMatrix.setCellValue(i,j,(hypothesisPs[i]*this.itsRowSums[j]));
                }
            }
        } else if (this.MatrixRows == 1) {
            for (int i=0; i<this.MatrixCols; i++ ) {
                aMatrix.setCellValue(i,0,this.itsRowSums[0]/this.MatrixCols);
            }
        } else if (this.MatrixCols == 1) {
            for (int j=0; j<this.MatrixRows; j++ ) {
                aMatrix.setCellValue(0,j,this.itsColSums[0]/this.MatrixRows);
            }
        }
        aMatrix.fillSums();
        return aMatrix;
    }

    public void listExpectedTable( ) {
        try {
            TalroTor_2.itsStringer.tellln("Expected Frequencies");
            getExpectedMatrix(this.diagonal).listTable();
        }  catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Uses this table's own diagonal flag; the overload below can force either model.
     */
    public ContingencyTable getExpectedMatrix( ) {
        //in the case that this was not explicitly set
        this.fillSums();
        ContingencyTable expTable= new ContingencyTable(this.MatrixCols, this.MatrixRows,
                this.diagonal, "expected Values");
        try {
            if (this.diagonal)  expTable=this.getExpMatrixDia();
            else expTable=this.getExpMatrixNoDia();

            expTable.setRowLabels(this.itsRowLabels);
            expTable.setColLabels(this.itsColLabels);
            expTable.fillSums();

            //make sure total sums are equal
            if ((Math.round(expTable.itsTotalSum*PRECISIONMULT)) !=
                    (Math.round(this.itsTotalSum*PRECISIONMULT))) throw new Exception(
                    "Exception in getExpectedMatrix: observed " +
                            "and expected matrices have unequal totals");
        }
        catch (Exception e) {	System.err.println(e.toString());	}
        return expTable;
    }

    public ContingencyTable getExpectedMatrix( boolean aDiagonal ) {
        //in the case that this was not explicitly set
        this.fillSums();
        ContingencyTable expTable= new ContingencyTable(this.MatrixCols, this.MatrixRows,
                aDiagonal, "expected Values");

        try {
            if (aDiagonal)  expTable=this.getExpMatrixDia();
            else expTable=this.getExpMatrixNoDia();

            expTable.setRowLabels(this.itsRowLabels);
            expTable.setColLabels(this.itsColLabels);

            expTable.fillSums();
            //make sure total sums are equal
            if ((Math.round(expTable.itsTotalSum*PRECISIONMULT)) !=
                    (Math.round(this.itsTotalSum*PRECISIONMULT))) throw new Exception(
                    "Exception in getExpectedMatrix: observed " +
                            "and expected matrices have unequal totals");
        }
        catch (Exception e) {	System.err.println(e.toString());	}
        return expTable;
    }

    // calculates expected matrices for square matrices with
    // no diagonal elements as structural zeros
    public ContingencyTable getExpMatrixNoDia() throws Exception	{
        isSquare();
        fillSums();
        int MatrixSize = this.MatrixRows;
        double[] alph = new double[MatrixSize];
        double[] beta = new double[MatrixSize];
        double denominator;
        boolean doneIter=false;
        ContingencyTable aMatrix =
                new ContingencyTable(MatrixSize, MatrixSize, false, "expected Values");

        //Note: this iterator calculates an answer even when a row or column is empty
        iterated = 1;

        //Firstly, use the full data matrix as basis of initial solution
        for (int i=0;i<MatrixSize;i++) {
            // The start value divides each row sum by the count of non-structural cells; any
            // positive start value converges, and this choice only sets the scale.
            alph[i] = this.itsRowSums[i] / this.getNCells();
        }

        // An empty table skips the loop and returns all zeros. iterated ends as the number of
        // rounds plus one.
        while (!doneIter && this.itsTotalSum>0 && iterated<NUM_MAXITERATOR) {

            doneIter=true;

            for (int j=0;j<MatrixSize;j++) {
                denominator=0;
                for (int i=0;i<MatrixSize;i++) {
                    if (i!=j) {
                        denominator += alph[i];
                    }
                }
                beta[j]=0;
                // A zero denominator leaves the factor 0 instead of dividing by zero, so an empty
                // row or column yields zero expectations.
                if (denominator>0) {
                    beta[j]=this.itsColSums[j]/denominator;
                }
            }

            for (int i=0;i<MatrixSize;i++) {
                denominator=0;
                for (int j=0;j<MatrixSize;j++) {
                    if (i!=j) {
                        denominator += beta[j];
                    }
                }
                alph[i]=0;
                if (denominator>0) {
                    alph[i]=this.itsRowSums[i]/(denominator);
                }
            }

            for (int i=0;i<MatrixSize;i++) {
                for (int j=0;j<MatrixSize;j++) {
                    // Cell (i,j) = alph[j]*beta[i]: alph is fitted to row sums and j is the row
                    // index, so the indices appear swapped relative to the loop names.
                    if (i!=j) {aMatrix.setCellValue(i,j,(alph[j]*beta[i])); }
                }
            }

            //Now check to see if equivalent to actual values
            //note that we have only been recording the off-diagonal elements
            aMatrix.fillSums();
            // Only column sums are tested; the preceding alph update makes the row sums match
            // already.
            for (int j=0;j<MatrixSize;j++) {
                if ((Math.round(aMatrix.itsColSums[j]*PRECISIONMULT))!=
                        (Math.round(this.itsColSums[j]*PRECISIONMULT))) {
                    doneIter=false;
                }
            }

            iterated++;
        }

        return aMatrix;
    }

    /**
     * The expected counts are given as percentages of the total. Example: expected 5 out of a
     * total of 50 gives 10.
     */
    public ContingencyTable getpropMatrixDia( ) throws Exception {
        checkMatrix();
        ContingencyTable aMatrix = this.getExpMatrixDia();
        for (int i=0;i<this.MatrixCols;i++) {
            for (int j=0;j<this.MatrixRows;j++) {
                aMatrix.setCellValue(i,j,(aMatrix.getCellValue(i,j)/this.itsTotalSum * 100.0));
            }
        }
        return aMatrix;
    }

    /*
      Each zero cell frequency is first replaced with a small nonzero number
      (0.25). Then the cell frequencies are repeatedly divided by the column
      totals and by the row totals until the conditional proportional
      frequencies no longer change; the result is returned scaled by 100.
    */

    public ContingencyTable getpropMatrixNoDia( ) throws  Exception  {
        boolean doneIter = false;
        double newData[][] = new double[this.MatrixCols][this.MatrixRows];
        double finalData[][] = new double[this.MatrixCols][this.MatrixRows];
        ContingencyTable lastMatrix = new ContingencyTable(this.MatrixCols, this.MatrixRows, diagonal);

        // Applies only to tables with a structurally zero diagonal.
        if (diagonal) throw new  Exception (
                "InvalidMatrixException in getpropMatrixNoDia: diagonal is not set to structurally zero");

        //check to make sure all matrix entries are positive
        //also, replace all occurrences of zero by 0.25
        for (int i=0;i<this.MatrixCols;i++) {
            for (int j=0;j<this.MatrixRows;j++) {
                if (i!=j) {
                    if (getCellValue(i,j)<0) {
                        throw new Exception("InvalidMatrixException in getpropMatrixNoDia: neg value in matrix"); }
                    else if (getCellValue(i,j)==0) {
                        newData[i][j]=0.25;
                        System.err.println
                                ("Zero cell at "+i+" "+j+" replaced with 0.25");}
                    else {
                        newData[i][j]= getCellValue(i,j);
                    }
                }
            }
        }

        iterated = 1;
        while (!doneIter && iterated<NUM_MAXITERATOR) {
            doneIter=true;
            // Each round normalises cells by their column sums, then by their row sums, then stops
            // once cells no longer change at 3 decimals.
            lastMatrix.set2DArray(newData);
            for (int i=0;i<this.MatrixCols;i++) {
                for (int j=0;j<this.MatrixRows;j++) {
                    if (i!=j) {
                        newData[i][j]=( lastMatrix.getCellValue(i,j)/lastMatrix.itsColSums[i]); }
                }
            }

            lastMatrix.set2DArray(newData);
            for (int i=0;i<this.MatrixCols;i++) {
                for (int j=0;j<this.MatrixRows;j++) {
                    if (i!=j) {
                        newData[i][j]=( lastMatrix.getCellValue(i,j)/lastMatrix.itsRowSums[j]); }
                }
            }

            for (int i=0;i<this.MatrixCols;i++) {
                for (int j=0;j<this.MatrixRows;j++) {
                    if (i!=j) {
                        //Now need to make sure the change has been small enough to exit the iterator
                        if ((Math.round(lastMatrix.getCellValue(i,j)*PRECISIONMULT))!=
                                (Math.round(newData[i][j]*PRECISIONMULT))) {
                            doneIter=false;	}
                    }
                }
            }

            //Now convert the data set into one where the sums might be different from the conditional
            for (int i=0;i<this.MatrixCols;i++) {
                for (int j=0;j<this.MatrixRows;j++) {
                    if (i!=j) {
                        finalData[i][j]=( lastMatrix.getCellValue(i,j)*100.0); }
                }
            }

            iterated++;
        }

        //return the proportions in a new table
        ContingencyTable propTable = new
                ContingencyTable(this.MatrixCols, this.MatrixRows, diagonal);
        propTable.set2DArray(finalData);
        return propTable;
    }


    //---------------------------------------------------------------------
    //This group of functions calculates goodness of fit statistics
    public void listFTukeyDeviates( ) {
        try {
            // 3.841 is the chi-square critical value for alpha 0.05 with 1 df. The bound is
            // sqrt(df*3.841/cells); example: df 4 over 9 cells gives about 1.307.
            double ChiS051df=3.841;  // Critical value at alpha .05 for single df
            double compFT = Math.sqrt((this.getdf() * ChiS051df)/this.getNCells());
            TalroTor_2.itsStringer.tellln();
            TalroTor_2.itsStringer.tellln("Compare Values to critical value: +/-" + compFT);
            TalroTor_2.itsStringer.tellln(this.getFTukeyDeviates().noSumsToString());
        }  catch (Exception e) { e.printStackTrace(); }
    }

    public DataTable getFTukeyDeviates( ) throws Exception {
        ContingencyTable exp = this.getExpectedMatrix(this.diagonal);
        double[][] FTDeviates = new double[this.MatrixCols][this.MatrixRows];

        for (int i=0; i<this.MatrixCols; i++) {
            for (int j = 0; j < this.MatrixRows; j++) {
                if ((i!=j) || (this.diagonal)) {
                    // Freeman-Tukey deviate: sqrt(o)+sqrt(o+1)-sqrt(4e+1). Example: o=4, e=4 gives
                    // 2+2.236-4.123, about 0.113.
                    FTDeviates[i][j] = (Math.sqrt(this.getCellValue(i, j)) + Math.sqrt((this.getCellValue(i, j) + 1)) - Math.sqrt(4*exp.getCellValue(i,j) + 1));
                }
            }
        }
        DataTable FTTable = new DataTable(this.MatrixCols, this.MatrixRows, this.diagonal, "Freeman-Tukey Deviates");
        FTTable.set2DArray(FTDeviates);
        FTTable.setRowLabels(this.itsRowLabels);
        FTTable.setColLabels(this.itsColLabels);
        return FTTable;
    }
    //---------------------------------------------------------------------
    public	int getdf() {
        int takeOff=0;
        if (!diagonal) takeOff=this.MatrixRows;

        int rawdf = 0;
        if (this.MatrixRows > 1 && this.MatrixCols > 1) {
            rawdf=(this.MatrixRows-1)*(this.MatrixCols-1);
        }
        else if (this.MatrixRows == 1) {
            rawdf = this.MatrixCols - 1;
        }
        else if (this.MatrixCols == 1) {
            rawdf = this.MatrixRows - 1;
        }

        return (rawdf - takeOff);
    }

    //---------------------------------------------------------------------
    public	int getZeroCells() {
        int zeroCells = 0;
        try {
            checkMatrix();
            for (int i=0; i<MatrixCols; i++) {
                for (int j=0; j<MatrixRows; j++) {
                    if ((i!=j) || (diagonal)) {
                        if (getCellValue(i,j)==0) {zeroCells++;}
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); 	}
        return zeroCells;
    }

    /**
     * Without a diagonal, one cell per row is removed. Example: 4x4 gives 12.
     */
    public int getNCells() {
        int takeOff=0;
        if (!this.diagonal) takeOff=this.MatrixRows;
        return ( (this.MatrixRows*this.MatrixCols) - takeOff);
    }

    // uses two row col sums
    public	double DoWilliamsCorr() {
        double DivrowSums=0, DivcolSums=0;

        for (int i=0;i<MatrixRows;i++) DivrowSums+=1.0/(this.itsRowSums[i]+this.MatrixRows);

        for (int j=0;j<MatrixCols;j++) DivcolSums+=1.0/(this.itsColSums[j]+this.MatrixCols);

        double expr1 = this.itsTotalSum*DivrowSums - 1;
        double expr2 = this.itsTotalSum*DivcolSums - 1;
        double expr3 = 6.0*this.itsTotalSum*this.getdf();
        return (1.0 + (expr1*expr2)/expr3);
    }

    //---------------------------------------------------------------------
    public ContTableResults calcContingencyResults( ContingencyTable expectMatrix ) throws
            Exception   {
        ContTableResults Results = new ContTableResults();
        double GValue=0, ChiSquare=0, Corrector;

        //Go ahead and calculate the g and chi distributions
        for (int i=0;i<MatrixCols;i++) {
            for (int j=0;j<MatrixRows;j++) {
                if ((i!=j) || (diagonal)) {
                    // A zero observed cell adds nothing to G, as x*log(x) goes to 0; a zero
                    // expected cell makes both G and chi-square infinite or NaN.
                    if (this.getCellValue(i,j) > 0)
                        GValue=GValue+(this.getCellValue(i,j)*Math.log(
                                this.getCellValue(i,j)/expectMatrix.getCellValue(i,j)));
                    ChiSquare=ChiSquare+(Math.pow((this.getCellValue(i,j)-
                            expectMatrix.getCellValue(i,j)),2.0))
                            /expectMatrix.getCellValue(i,j);
                }
            }
        }

        Corrector = DoWilliamsCorr();
        Results.GValue = 2.0*GValue;
        Results.GValueCorr = Results.GValue/Corrector;
        Results.ChiSqValue=ChiSquare;
        Results.ChiSqValueCorr = Results.ChiSqValue/Corrector;
        Results.df=this.getdf();
        Results.zeroCells=this.getZeroCells();
        Results.isSquare = isSquare();
        if (isSquare()) Results.KendallTauValue = getTauKr();
        Results.diagonal = diagonal;
        Results.iterated = iterated;

        return Results;
    }

    public ContTableResults getContingencyTableResults() throws Exception {
        return  getContingencyTableResults(null);
    }

    public ContTableResults getContingencyTableResults( ContingencyTable expectMatrix ) throws
            Exception {
        //in the case that this was not explicitly set
        this.fillSums();
        // An all-zero table is rejected because the expected values would divide by a zero total.
        if (this.itsTotalSum==0) throw new Exception
                ("Error in ContingencyTable.getContingencyTableResults: ContingencyTable is empty");

        if (expectMatrix!=null) {
            //make sure the dimensions match, etc.
            checkMatchingMatrixDimensions(expectMatrix);
        }  else {
            expectMatrix=getExpectedMatrix(this.diagonal);
        }

        return calcContingencyResults(expectMatrix);
    }

    public void listContingencyResults( ) {
        try {
            ContTableResults Results = getContingencyTableResults();
            Results.listResults();
        }  catch (Exception e) { e.printStackTrace(); }
    }

    public GoodnessOfFitResults calcGoodnessOfFitResults( ) throws  Exception  {

        double GValue=0,GTotalValue=0;
        double[] hypothesisPs;

        //first make sure the matrix HAS a diagonal....
        if (!diagonal) {
            throw new  Exception(
                    "Invalid Argument Exception in ContingencyTable.calcGoodnessOfFitResults: table must have a diagonal");
        }

        if (!this.checkForColumnPs()) {
            if (TalroTor_2.listDetail)
                TalroTor_2.itsStringer.tellln(
                        "Goodness of fit Analysis: No expected frequencies provided; analysis uses internal (pooled) probabilities instead");
        }

        //go ahead and calculate the g  distribution -- using default cond. values
        this.fillSums();
        if (this.itsTotalSum==0) {
            throw new  Exception
                    ("Error in calcGoodnessOfFitResults: ContingencyTable is empty");
        }

        // With no stated hypothesis, pooled column proportions are used and stored in the table,
        // so they persist into later calls until clearPs.
        if (this.getColumnPs()==null) {
            double[] hypoPs = new double[this.MatrixCols];
            for (int i=0; i<this.MatrixCols; i++) {
                hypoPs[i]=itsColSums[i]/itsTotalSum;
            }
            this.setColumnPs(hypoPs);
        }

        hypothesisPs=this.getColumnPs();
        // ContResults holds one slot per row, then the total at MatrixRows, the pooled row at
        // MatrixRows+1, and the heterogeneity difference at MatrixRows+2.
        GoodnessOfFitResults Results = new GoodnessOfFitResults(getNRows(), getNCols(), hypothesisPs, 1);

        for (int j=0;j<MatrixRows;j++) {
            GValue=0;
            for (int i=0;i<MatrixCols;i++) {
                if (this.getCellValue(i,j) > 0)
                    GValue=GValue+(this.getCellValue(i,j)*Math.log(
                            this.getCellValue(i,j)/(hypothesisPs[i]*itsRowSums[j])));
            }
            Results.ContResults[j].GValue = 2.0*GValue;
            Results.ContResults[j].df=getNCols()-1;
            Results.ContResults[j].PGValue=( 1 - RHUtilities.pchisq(
                    Results.ContResults[j].GValue, Results.ContResults[j].df) );
            GTotalValue+=Results.ContResults[j].GValue;
        }

        //do the total -- the second one is pooled across all ROWS
        Results.ContResults[MatrixRows].GValue=GTotalValue;
        Results.ContResults[MatrixRows].df=MatrixRows*(MatrixCols-1);
        Results.ContResults[MatrixRows].PGValue=( 1 - RHUtilities.pchisq(
                Results.ContResults[MatrixRows].GValue, Results.ContResults[MatrixRows].df) );

        //now go ahead and do the Pooled ROW version
        GValue=0;
        for (int i=0;i<MatrixCols;i++) {
            if (itsColSums[i] > 0)
                GValue=GValue+(itsColSums[i]*Math.log(itsColSums[i]/
                        (hypothesisPs[i]*itsTotalSum)));
        }

        Results.ContResults[MatrixRows+1].GValue=2.0*GValue;
        Results.ContResults[MatrixRows+1].df=getNCols()-1;

        //pooled total -- the "fake D" value
        Results.ContResults[MatrixRows+2].GValue=Results.ContResults[MatrixRows].GValue
                -Results.ContResults[MatrixRows+1].GValue;
        // Heterogeneity df = total df minus pooled df. Example: 3 rows and 4 columns give 9-3=6.
        Results.ContResults[MatrixRows+2].df=Results.ContResults[MatrixRows].df
                -Results.ContResults[MatrixRows+1].df;

        Results.ContResults[MatrixRows+1].PGValue= ( 1 - RHUtilities.pchisq(
                Results.ContResults[MatrixRows+1].GValue, Results.ContResults[MatrixRows+1].df) );
        Results.ContResults[MatrixRows+2].PGValue= ( 1 - RHUtilities.pchisq(
                Results.ContResults[MatrixRows+2].GValue, Results.ContResults[MatrixRows+2].df) );

        //set the table inthe results
        Results.itsTable = this;
        return Results;
    }

    public GoodnessOfFitResults getGoodnessOfFitResults() throws  Exception {
        fillSums();
        if (this.itsTotalSum==0) throw new  Exception
                ("Error in getGoodnessOfFitResults: ContingencyTable is empty");

        return calcGoodnessOfFitResults();
    }

    public void listGoodnessOfFitResults( ) {
        try {
            listTable();
            GoodnessOfFitResults Results = getGoodnessOfFitResults();
            Results.listResults();
        }  catch (Exception e) { e.printStackTrace(); }
    }

    //---------------------------------------------------------------------
    /*
      This group of functions is about nonparametric contingency table statistics
      in particular, Kendall's Tau, Mantel's test, and permutation tests
    */
    public ContingencyTable invertTable() {
        ContingencyTable invertedTable = new ContingencyTable(this.MatrixCols, this.MatrixRows, this.diagonal);
        for (int i=0; i<this.MatrixCols; i++) {
            for (int j=0; j<this.MatrixRows; j++) {
                if ((i!=j) || (this.diagonal)) {
                    invertedTable.setCellValue(i,j,this.getCellValue(j,i));
                }
            }
        }
        return invertedTable;
    }

    public	double getTauKr() {
        ContingencyTable invert = invertTable();
        return TauKr(invert);
    }

    /**
     * Compares row by row the ordering of each pair of columns in this table and in BTable, then
     * divides the summed concordance by the summed sqrt(pairs-ties) terms. Any exception returns
     * 1000.
     */
    public double TauKr(ContingencyTable BTable) {
        //first make sure the matrices are compatible with Kr
        int Count1, Count2, NPairs, T, U;
        int Kr, rowKr;  				//Kr will be sum of Krs over all i
        double rowDenom, denom; //denom (denominator) will be sum of denoms
        int sign1, sign2;

        try {
            checkMatchingMatrixDimensions(BTable);

            Kr = 0;
            denom = 0;

            //get NPairs
            if (!diagonal) {NPairs=(MatrixRows-1)*(MatrixRows-2) / 2;}
            else {NPairs=(MatrixRows*(MatrixRows-1)) / 2;} ;


            ///Actual calculation
            for (int i=0; i<MatrixRows; i++) {
                T=0; U=0; rowKr=0; rowDenom=0;

                for (Count1=0; Count1<MatrixRows-1; Count1++) {
                    for (Count2=Count1+1; Count2<MatrixRows; Count2++) {
                        if (diagonal || (!diagonal && (i!=Count1) && (i!=Count2))) {
                            sign1=RHUtilities.getSign((this.getCellValue(i,Count2) - this.getCellValue(i,Count1)));
                            if (sign1==0) {T++;}
                            sign2=RHUtilities.getSign((BTable.getCellValue(i,Count2) - BTable.getCellValue(i,Count1)));
                            if (sign2==0) {U++;}
                            rowKr=rowKr+(sign1*sign2);
                        }
                    } /* for Count2 */
                } /* for Count1 */

                Kr += rowKr;
                rowDenom=Math.sqrt(NPairs-T)*Math.sqrt(NPairs-U);
                denom=denom+rowDenom;
            } /* for i */
        }
        catch (Exception e) { 	System.out.println(e.toString()); 	return 1000; 	}

        return ( ( Kr / denom ) );
    }

    //The following is used in calculating the correlation of two matrices
    public double getMantelZ( ContingencyTable BTable ) throws  Exception {
        isSquare();
        checkMatchingMatrixDimensions(BTable);

        double Z=0;
        for (int i=0;i<MatrixCols-1;i++) {
            for (int j=i+1;j<MatrixRows;j++) {
                Z=Z+(this.getCellValue(i,j)*BTable.getCellValue(i,j));
            }
        }
        return Z;
    }
    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    /*
      This group of functions helps unfold and fold data
    */
    public double[]	unfold() throws  Exception {
        int counter=MatrixRows*MatrixCols;
        double vals[] = new double[counter];
        counter=0;
        for (int i=0;i<MatrixCols;i++) {
            for (int j=0;j<MatrixRows;j++) {
                vals[counter] = getCellValue(i,j);
                counter++;
            }
        }
        return vals;
    }

    public double[]	unfoldUpperTriangle() throws  Exception {
        isSquare();
        // one value for each of the n(n-1)/2 cells above the diagonal
        int counter=MatrixCols*(MatrixCols-1)/2;
        double vals[] = new double[counter];
        counter=0;
        for (int i=0;i<MatrixCols-1;i++) {
            for (int j=i+1;j<MatrixRows;j++) {
                vals[counter] = getCellValue(i,j);
                counter++;
            }
        }
        return vals;
    }

    /**
     * Cells are read row by row, matching the order of the count checks. This table is overwritten
     * only when the dimensions and diagonal flag match.
     */
    public DataTable fold(double[] cells, int rows, int cols, boolean diag) throws
            Exception {
        int cellCounter = (rows * cols);
        if (!diag) cellCounter = (cellCounter - rows);

        DataTable aTable = new DataTable(cols, rows, diag);

        if (cells.length > cellCounter) throw new
                Exception ("Error in fold: too many numbers for available cells");
        if (cells.length < cellCounter) throw new
                Exception ("Error in fold: too few numbers for available cells");

        cellCounter=0;
        for (int j=0; j<rows; j++) {
            for (int i=0; i<cols; i++) {
                if ((i!=j) || (diag)) {
                    aTable.setCellValue(i, j, cells[cellCounter]);
                    cellCounter++;
                }
            }
        }

        if ((this.MatrixCols==cols) && (this.MatrixRows==rows) && (this.diagonal==diag))  {
            this.set2DArray(aTable.as2DdoubleArray());
        }
        else {
            if  (TalroTor_2.listDetail)
                TalroTor_2.itsStringer.tellln(
                        "Current ContingencyTable was not replaced with folded data as the table dimensions did not match the current object");
        }

        return aTable;
    }
    //---------------------------------------------------------------------
    //---------------------------------------------------------------------
    /*
      This group of functions does permutations
    */
    public int howManyPossiblePermutations() throws  Exception {
        checkMatrix();
        isSquare();

        int Perms = this.MatrixCols;
        for (int i=this.MatrixCols-1;i>0;i--) Perms=Perms*i;
        return Perms;
    }

    //Note critical assumption: TAKES ORDER AS IS NOW NOT CANONICAL ORDER
    public ContingencyTable getPermutedTable(int[] permOrder) throws  Exception {
        checkMatrix();
        isSquare();
        double[][] aTable = new double[MatrixCols][MatrixRows];
        int Counter1, Counter2;

        //these loops use the current table as base and copy into entire table
        for (int i=0;i<MatrixCols;i++) {
            for (int j=0;j<MatrixRows;j++) {
                if (i!=j) {
                    Counter1=permOrder[i]; Counter2=permOrder[j];
                    aTable[i][j]= this.getCellValue(Counter1, Counter2);
                }

            }

        }
        ContingencyTable permutedTable =
                new ContingencyTable(this.MatrixCols,this.MatrixCols, this.diagonal);
        permutedTable.set2DArray(aTable);

        return permutedTable;
    }

    //various functions to help make permutations
    private  int permute(int k, int n, int[] orderNum, int PermCounter) throws Exception  {
        int i, j, tmp;
        if (k <= n)	{ /* puts the permutation list into the Perms array  */
            for(i = k; i <= n; i++) { /* makes orderNum[k] ... orderNum[n] distinct    */
                tmp=orderNum[i];                     /* all distinct by the recursive calls    */
                for(j = i; j > k; j--) orderNum[j] = orderNum[j-1];
                orderNum[k]=tmp;
                PermCounter=permute(k+1, n, orderNum, PermCounter);
                for (j = k; j < i; j++) orderNum[j] = orderNum[j+1];
                orderNum[i]=tmp;
            }
        }
        else  /* adds the permutation orderNum[0] ... orderNum[n] to the Perms array  */
        {
            for(i = 0; i < MatrixCols; i++)
            {
                // Stops writing once MAX_PERMUTATIONS rows exist, since Perms has at most that
                // many rows.
                if (PermCounter >= MAX_PERMUTATIONS) return PermCounter;
                Perms[PermCounter][i]=orderNum[i];
            }
            PermCounter++;
        }
        return PermCounter;
    }

    public int fillPerms() throws  Exception {
        // fill the Perms array with up to MAX_PERMUTATIONS orderings
        checkMatrix();
        isSquare();
        int PermCounter=0;

        int PermSlots=howManyPossiblePermutations();
        // Capped so only the first 100 permutations in generator order are used, not a random
        // sample.
        if (PermSlots>MAX_PERMUTATIONS) PermSlots=MAX_PERMUTATIONS;
        Perms = new int[PermSlots][MatrixCols];

        //initialize it to 0,1,2,3 etc.
        int[] rgNum = new int[this.MatrixCols];
        for (int i=0; i < this.MatrixCols; i++) {
            rgNum[i] = i;
        }

        if (PermCounter<MAX_PERMUTATIONS) PermCounter=permute(0, this.MatrixCols-1, rgNum, PermCounter);
        return PermSlots;
    }
    //---------------------------------------------------------------------
    //this function requires a Kr from the current data set to which to check
    //It returns the significance level of the test
    public double getTauKrP(double actualKrNumber) {

        int PermSlots;
        int permKrNumber;
        try {
            checkMatrix();
            isSquare();  //Check to see if it is Indeed a square matrix

            PermSlots=fillPerms();

            permKrNumber = 0;

            // Starts at 1 and skips the identity permutation at index 0; the +1 in the return
            // stands for the observed value.
            for(int i=1;i<PermSlots;i++)
            {
                //first, build a permuted table
                int POrder[]=new int[this.MatrixCols];
                for (int j=0;j<this.MatrixCols;j++)
                {
                    int locationInPermArray=i; //only work with first MAX_PERMUTATIONS values
                    // Since i is below PermSlots, which is at most MAX_PERMUTATIONS, this branch
                    // is never taken.
                    if (i>MAX_PERMUTATIONS) locationInPermArray=(int)Math.round(Math.random()*PermSlots+1);
                    POrder[j]=Perms[locationInPermArray][j];
                }
                ContingencyTable permutated = getPermutedTable(POrder);

                //second, calculate Kr for it
                //and check for value greater than Krcalc or less than
                if (
                        ((actualKrNumber < 0) && (TauKr(permutated) <= actualKrNumber)) ||
                                ((actualKrNumber > 0) && (TauKr(permutated) >= actualKrNumber)))
                {	permKrNumber++; }
            }
        }

        catch (Exception e) { e.printStackTrace(); return 1000; 	}
        //call it a one sided test, and record the last actual number in the permutations
        return (double) (permKrNumber+1) / (double) PermSlots;
    }

    public double getMantelP( ContingencyTable BTable, double actualMantelNumber ) {
        try {
            checkMatrix();
            isSquare();
            checkMatchingMatrixDimensions(BTable);
            System.out.println("Calculating frequency density distribution ...");
            int PermSlots=BTable.fillPerms();
            int largerMantelZ=0;

            double permMantelNumber;
            int POrder[]= new int[this.MatrixCols];

            // Includes the identity permutation, so the observed Z always counts once.
            for (int i=0;i<PermSlots;i++)
            {
                //first, build a permuted table
                for (int j=0;j<this.MatrixCols;j++)
                {
                    POrder[j]=BTable.Perms[i][j];
                }
                ContingencyTable permutated = BTable.getPermutedTable(POrder);
                //calculate correlation for it && check for if(>= than) Krcalc
                permMantelNumber = getMantelZ(permutated);
                if (permMantelNumber>=actualMantelNumber) largerMantelZ++;
            }
            System.out.println("Permutations: " + PermSlots + "; Mantel's Z greater than the actual value: "
                    + largerMantelZ);
            return ( (double) largerMantelZ / (double) PermSlots );

        } catch (Exception e) { 	e.printStackTrace();	}
        // -1 marks a failure and cannot be a valid probability.
        return -1;
    }

    public void listTauKrResults( ) {
        try {
            TalroTor_2.itsStringer.tellln();
            double Tau = getTauKr();
            TalroTor_2.itsStringer.tellln("TauKr Test: " + Tau);
            //also do significance test
            DecimalFormat df = new DecimalFormat("#,##0.000");
            TalroTor_2.itsStringer.tellln("P: " + df.format(this.getTauKrP(Tau)));
        }  catch (Exception e) { e.printStackTrace(); }
    }

    public void listMantelZResults( ContingencyTable BTable ) {
        try {
            TalroTor_2.itsStringer.tellln();
            double Z = getMantelZ( BTable );
            TalroTor_2.itsStringer.tellln("Mantel's Z: " + Z);
            //also do significance test
            DecimalFormat df = new DecimalFormat("#,##0.0000");
            TalroTor_2.itsStringer.tellln("P: " + df.format(getMantelP(BTable, Z)));
        }  catch (Exception e) { e.printStackTrace(); }
    }
    // ------------------------------------------------------------
    public String rowToString( int row ) {
        DecimalFormat df = new DecimalFormat("#,##0.0##");

        //buf will be the string you return
        StringBuffer buf = new StringBuffer();

        //Do the middle part now ...
        buf.append("'"+itsRowLabels[row]+"'"+"\t");
        //print the entire line of numbers
        for (int i=0;i<MatrixCols;i++) {	if ((!diagonal) && (i==row)) {
            buf.append("  - \t"); }
        else {
            buf.append(df.format(this.getCellValue(i,row))+"\t");
        }
        }

        return buf.toString();
    }

    public String colToString( int col ) {
        DecimalFormat df = new DecimalFormat("#,##0.0##");

        //buf will be the string you return
        StringBuffer buf = new StringBuffer();

        //Do the middle part now ...
        for (int j=0;j<MatrixRows;j++) {
            if ((!diagonal) && (col==j)) {
                buf.append("  - \t"); }
            else {
                buf.append(df.format(this.getCellValue(col,j))+"\t");
            }
        }

        return buf.toString();
    }


    /**
     * With doSums, the row and column totals come from the stored sums; listTable refreshes them
     * first.
     */
    public String toString( boolean doSums ) {
        DecimalFormat df = new DecimalFormat("#,##0.0##");

        //buf will be the string you return
        StringBuffer buf = new StringBuffer();
        String stLineSep = System.getProperty("line.separator");

        //add column headers to front of first line
        buf.append("Label\t");
        for (int i = 0; i < MatrixCols; i++) {
            buf.append("'"+itsColLabels[i] + "'" + "\t");
        }

        buf.append(stLineSep);

        //Do the middle part now ...
        for (int j = 0; j < MatrixRows; j++) {
            buf.append("'"+itsRowLabels[j] + "'" + "\t");
            for (int i = 0; i < MatrixCols; i++) {
                if ((!diagonal) && (i == j)) {
                    buf.append("  - \t");
                } else {
                    buf.append(df.format(this.getCellValue(i, j)) + "\t");
                }
            }
            if (doSums) {
                buf.append("     = " + df.format(itsRowSums[j]));
            }
            buf.append(stLineSep);
        }
        //doo the column sums
        if (doSums) {
            buf.append("Sums"+"  = ");
            for (int i=0;i<MatrixCols;i++) {	buf.append(df.format(itsColSums[i])+"\t");	}
            buf.append("     = "+df.format(this.itsTotalSum));
        }

        return buf.toString();
    }

    public String noSumsToString() {
        DecimalFormat df = new DecimalFormat("#,##0.0##");

        //buf will be the string you return
        StringBuffer buf = new StringBuffer();
        String stLineSep = System.getProperty("line.separator");

        //add column headers to front of first line
        buf.append("Label\t");
        for (int i=0; i<MatrixCols; i++) {	buf.append("'"+itsColLabels[i] + "'" + "\t");  }

        buf.append(stLineSep);

        //Do the middle part now ...
        for (int j=0;j<MatrixRows;j++) {
            buf.append("'"+itsRowLabels[j] + "'" + "\t");
            for (int i=0;i<MatrixCols;i++) {
                if ((!diagonal) && (i==j)) {
                    buf.append("  - \t"); }
                else {
                    buf.append(df.format(this.getCellValue(i,j))+"\t");
                }
            }
            buf.append(stLineSep);
        }

        return buf.toString();
    }

    public void listTable() {	this.listTable(true); }

    public void listTable( boolean doSums ) {
        if (doSums)	this.fillSums();
        TalroTor_2.itsStringer.tellln("Table: " + this.getName());
        TalroTor_2.itsStringer.tellln(this.toString(doSums));
    }

    /**
     * Tab-separated with no trailing tab: the last column is written separately.
     */
    public void toFile(BufferedWriter bw) throws Exception {
        DecimalFormat df = new DecimalFormat("#,##0.0##");
        String stLineSep = System.getProperty("line.separator");

        for (int i=0;i<MatrixCols-1;i++) {
            bw.write(itsColLabels[i]+"\t");
        }
        //write out the last value separately
        bw.write(itsColLabels[MatrixCols-1]);
        bw.write(stLineSep);

        for (int j=0;j<MatrixRows;j++) {
            for (int i=0;i<MatrixCols-1;i++) {
                if ((!diagonal) && (i==j)) {
                    bw.write("  - \t"); }
                else {
                    bw.write(df.format(this.getCellValue(i,j))+"\t");
                }
            }
            // MatrixCols-1==j detects the diagonal cell in the last column.
            if ((!diagonal) && (MatrixCols-1==j)) {
                bw.write(" - "); }
            else {
                bw.write(df.format(this.getCellValue(MatrixCols-1,j)));  //last one without a tab
            }
            bw.write(stLineSep);			 //then line
        }
    }
}
