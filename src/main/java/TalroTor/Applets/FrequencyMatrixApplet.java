/*
 * Shows an editable table of counts in an applet, fits an expected table to it and reports
 * chi-square, G and per-cell deviation results in the same window. The "rows", "columns", "shape"
 * and "diagonal" parameters go through setParam, which works out the pixel layout and builds the
 * observed cells, the expected cells and the text fields. Mouse clicks either select an editable
 * observed cell, which creates a SpreadSheetInput over it to receive typed keys, or hit one of the
 * analysis buttons. Each analysis reads observCells.itsMatrix, places a ContingencyTable in
 * expectCells.itsMatrix, copies the values into drawable cells and writes its statistics into the
 * output fields. paint then draws the grid, both matrices and the fields, in that order.
 */
package TalroTor.Applets;

import TalroTor.ContTableResults;
import TalroTor.ContingencyTable;
import TalroTor.TalroTor_2;
import TalroTor.Utilities.RHUtilities;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;

/**
 * Registers itself as its own mouse and key listener in init, so clicks and typed characters reach
 * mouseClicked and keyTyped directly.
 */
public class FrequencyMatrixApplet extends Applet implements KeyListener, MouseListener {
        
//******** member variables ********//

String appletTitle;
/**
 * start sets this to false and stop sets it to true.
 */
boolean isStopped;

/**
 * Every vertical position below is a whole number of cellHeight steps from yStartOMatrix, so
 * scaleMouseLocation can divide a click's y offset by cellHeight and get back a row index that
 * also identifies the button rows.
 */
int cellWidth = 70;                     // applet layout

int cellHeight = 17;

int rowLabelWidth = 25;                 // space for row number labels

/**
 * With the default rowLabelWidth of 25 this gives 2*25+20 = 70, the same as cellWidth.
 */
int buttonWidth = 2 * rowLabelWidth + 20;

/**
 * Starts at 6*70+10 = 430, but setParam replaces it with CellColumns*cellWidth+rowLabelWidth
 * before any field is sized from it.
 */
int appletWidth = 6 * buttonWidth + 10;

int appletHeight;

int titleHeight = cellHeight;           // used for applet title

int colLableHeight = cellHeight;        // used for column letters under the matrix

int standardAreaHeight = cellHeight;    // used for matrix headings

int outputAreaHeight = cellHeight;      // used for the result field under the analysis buttons

int yStartOMatrix;                      // used for the observed values matrix

int yStart1Fields;                      // used for the output fields under the analysis buttons

int yStartEMatrix;                      // used for the expected values matrix

int yStart2Fields;                      // used for the N and DF fields

/**
 * Derived in checkMatrixParamters from CellColumns == CellRows, which is the same as the data area
 * being square.
 */
boolean squareMatrix;

/**
 * When false, diagonal cells are built non-editable, and the analyses call getExpMatrixNoDia in
 * place of getExpMatrixDia; checkMatrixParamters turns it back on for non-square or single-row
 * matrices.
 */
boolean useDiagonal = true;

boolean oneDimCol;
boolean oneDimRow;

/**
 * Shape codes match the values of the "shape" parameter: 1 makes every data cell editable, 2 only
 * cells with column <= row, 3 only cells with column >= row; for 2 and 3 each entered value is
 * also written to the mirrored cell.
 */
public final int FULL = 3;              // used to set the shape of the cellMatrix 

public final int HALF = 2;

public final int PARTIAL = 1;

public final int NONE = 0;

public int Update = FULL;               // variable to indicate the needed updating extend (not used)

// parameters as set in the html

int MatrixShape;                    // 1 - full, 2 - lower triangle, 3 - upper triangle

/**
 * setParam keeps CellRows = MatrixRows + 1 and CellColumns = MatrixColumns + 1; index CellRows-1
 * or CellColumns-1 is always the sum row or sum column.
 */
int CellRows;                       // number of rows of field including a sum row

int MatrixRows;                     // number of rows of data area

int CellColumns;                    // number of columns of field including a sum column

int MatrixColumns;                  // number of columns of data area

/**
 * Column and row of the cell being edited, using the same [column][row] order as
 * CellMatrix.itsCells.
 */
int selectedRow = 0;                // location of the selected cell

int selectedColumn = 0;


/**
 * Null until selectCell first runs; paintFields and keyTyped both check for null before using it.
 */
SpreadSheetInput inputArea;         // field for data entry


Cell appletTitleField;              // pointer to the title field

Cell oCellTitleField;               // pointer to the title field

Cell analysisTitleField;            // pointer to the title field

Cell eCellTitleField;               // pointer to the title field


/**
 * Built in setupButtons, one per output line, at click-grid rows CellRows+3 to CellRows+7 as
 * tested in mouseClicked.
 */
Cell Analysis1Button;               // pointers to the buttons

Cell Analysis2Button;

Cell Analysis3Button;

Cell Analysis4Button;

Cell Analysis5Button;

/**
 * Each output area sits to the right of the button on the same row.
 */
Cell outputArea1;                   // pointers to the results fields

Cell outputArea2;

Cell outputArea3;

Cell outputArea4;

Cell outputArea5;

Cell dfLabel;                       // field labels of the df and N fields

Cell emptyCellsLabel;

Cell nCellsLabel;

Cell sigLabel;

Cell dfArea;                        // df field

Cell emptyCellsArea;                // empty cells field

Cell nCellsArea;                    // N field

Cell sigArea;                       // significance field

double ChiSquare;

double corrChiSquare;

double GValue;

double corrGValue;

/**
 * Holds the critical deviation value from the most recent doFTukey-style analysis.
 */
double compFT;

/**
 * itsMatrix holds the numbers and itsCells the drawable Cell objects, indexed [column][row] and
 * sized CellColumns by CellRows, so the last row and column are sums.
 */
CellMatrix observCells;             // the observed values matrix

/**
 * Rebuilt by setupECells before every analysis started from a click, which resets values and
 * background colours left by an earlier run.
 */
CellMatrix expectCells;             // the expected values matrix


// colors of the applet

Color activeColor;          

/**
 * Assigned in init before setParam, because the Cell constructors in the setup methods are handed
 * these colours.
 */
Color inactiveColor;

Color lightPink;

Color posColor;          

Color negColor;

Color selectColor;


/**
 * Fixed text returned to applet viewers; nothing in this class reads it.
 */
public String getAppletInfo() {
        return "FrequencyMatrixApplet  v2.5 (11/13/03), by Jane Sample";
        }

/**
 * Standard Applet hook listing name, type and description for each parameter; init reads each cell
 * value from a parameter named "cell_" + column + "_" + row.
 */
public String[][] getParameterInfo(){
        String[][] info =
        {
/*1*/ { "title",                "string",       "graph title"},
/*2*/ { "rows",                 "int",          "# rows"},
/*3*/ { "columns",              "int",          "# columns"},
/*4*/ { "shape",                "int",          "1 - full, 2 - upper triangle, 3 - lower triangle"},
/*5*/ { "diagonal",             "int",          "1 - with, 0 - without"},
/*6*/ { "Cell_0_1",             "double",       "cellValue"},
        };
        return info;
	}

/**
 * Only prints a fixed marker to standard output.
 */
public void listAppletInfo() throws Exception{
		System.out.println("ooboo");
	}       

/**
 * Changes one dimension and keeps shape and diagonal; setParam then replaces both CellMatrix
 * objects and all fields, so the cell objects built before are dropped and no repaint is requested
 * here.
 */
public void setCParam(int nCols) throws Exception {
        setParam(nCols,MatrixRows,MatrixShape,useDiagonal);
        }
                
/**
 * Gives equal row and column counts, so checkMatrixParamters will treat the result as square.
 */
public void setCRParam(int nRowsCols) throws Exception {
        setParam(nRowsCols,nRowsCols,MatrixShape,useDiagonal);
        }
                        
public void setRParam(int nRows) throws Exception {
        setParam(MatrixColumns,nRows,MatrixShape,useDiagonal);
        }
                        
public void setSParam(int mShape) throws Exception {
        setParam(MatrixColumns,MatrixRows,mShape,useDiagonal);
        }

/**
 * Any non-zero argument means the diagonal is kept, the same rule init uses for the "diagonal"
 * parameter.
 */
private void setDParam(int mDiagon) throws Exception {
        setParam(MatrixColumns,MatrixRows,MatrixShape,mDiagon!=0);
        }

/**
 * Ignores its two arguments and corrects the MatrixShape and useDiagonal fields directly, so
 * setParam must store those fields before calling it.
 */
public void checkMatrixParamters(int mShape, boolean mDiagon) {
        
        squareMatrix = (CellColumns == CellRows);
        
        // Mirroring for shapes 2 and 3 writes to cell (row, column), which exists only if the
        // matrix is square, so a non-square matrix is forced to shape 1 with the diagonal kept.
        if (!squareMatrix) {
                if (MatrixShape != PARTIAL) {
                        TalroTor_2.itsStringer.tellln("Alert in FrequencyMatrix.updateSquareMatrix: "+ 
                                "updated matrix shape - when a matrix is "+
                                "not square it must be a full matrix");
                        MatrixShape = PARTIAL;
                        }
                if (!useDiagonal) {
                        TalroTor_2.itsStringer.tellln("Alert in FrequencyMatrix.updateSquareMatrix: "+ 
                                "updated diagonal - when a matrix is "+
                                "not square it must have a diagonal");
                        useDiagonal = true;
                        }
                }
        else {
                // CellRows < 3 means a single data row; a 1x1 matrix without its diagonal would
                // have no editable cell, so the diagonal is restored.
                if ((CellRows < 3) && !useDiagonal) {
                        TalroTor_2.itsStringer.tellln("Alert in FrequencyMatrix.updateSquareMatrix: "+ 
                                "updated diagonal - only a matrix larger than "+
                                "2x2 can have a zero diagonal");
                        useDiagonal = true;
                        }
                }
        }

/**
 * Order matters: sizes and flags are stored first, checkMatrixParamters corrects them, the layout
 * positions are computed, and only then are the cells and fields built from them. setupFields also
 * reads appletTitle, so init sets the title before calling this.
 */
public void setParam(int nCols, int nRows, int mShape, boolean mDiagon) throws Exception {
        
        // The extra column holds the row sums.
        MatrixColumns = nCols;
        CellColumns = MatrixColumns + 1; 
        if (MatrixColumns == 1) oneDimCol = true;
        
        // The extra row holds the column sums.
        MatrixRows = nRows;
        CellRows = MatrixRows + 1;
        if (MatrixRows == 1) oneDimRow = true;
        
        MatrixShape = mShape;
        useDiagonal = mDiagon;
        
        checkMatrixParamters(mShape, mDiagon);
        
        // With the defaults of 4 columns and 5 rows (CellColumns 5, CellRows 6): yStartOMatrix =
        // 17+17 = 34, appletWidth = 5*70+25 = 375, yStart1Fields = 34+102+17+34 = 187,
        // yStartEMatrix = 187+85+34 = 306, yStart2Fields = 306+102+17+17 = 442.
        yStartOMatrix = titleHeight + standardAreaHeight;
        
        // Only sets the width used for title and output fields; the applet's own size is not
        // changed here.
        appletWidth = CellColumns * cellWidth + rowLabelWidth;
        
        // Below the observed matrix come its column letters and two heading rows; the second of
        // those is the "Analysis" title.
        yStart1Fields = yStartOMatrix + CellRows * cellHeight + colLableHeight + 2*standardAreaHeight;

        // Leaves five button rows and two heading rows before the expected matrix.
        yStartEMatrix = yStart1Fields + 5*standardAreaHeight + 2*standardAreaHeight;

        yStart2Fields = yStartEMatrix + CellRows * cellHeight + colLableHeight + standardAreaHeight;
        
        // Each setup creates new objects, so calling setParam again discards any previously
        // entered values and results.
        setupOCells();
        setupECells();
        setupFields();
        }

/**
 * Order: colours, title, numeric parameters, setParam to build everything, cell values from
 * parameters, then listeners. Any exception is only printed, which can leave the applet partly
 * built.
 */
public void init()
        {
        try {
                TalroTor_2.itsStringer.tellln("applet started");
                
                // Must be set before setParam, since every Cell is constructed with one of these
                // colours.
                activeColor = new Color(160,160,160);          // gray
                inactiveColor = new Color(220,220,220);        // light gray
                selectColor = new Color(210,210,255);          // light blue
                lightPink = new Color(255,200,200);            // light red
                posColor = new Color(200,255,200);             // light green          // for plotting of deviations
                negColor = new Color(200,200,255);             // darker blue          // for plotting of deviations
                
                appletTitle = getParameter("title");
                if (appletTitle == null) appletTitle = "SpreadSheet";
               
                String rs = getParameter("columns");
                int nCols;
                // Integer.parseInt throws on non-numeric text, which jumps to the catch at the end
                // of init; values below 1 are raised to 1.
                if (rs == null)  nCols = 4; else {
                        nCols = Integer.parseInt(rs);
                        if (nCols < 1) nCols = 1;                                       // minimum
                        }
                
                rs = getParameter("rows");
                int nRows;
                if (rs == null)  nRows = 5; else {
                        nRows = Integer.parseInt(rs);
                        if (nRows < 1) nRows = 1;                                       // minimum
                        }
                
                rs = getParameter("shape");
                int mShape;
                if (rs == null) {
                        // Shape 1 makes every data cell editable; setupOCells treats it as the
                        // full matrix.
                        mShape = PARTIAL; // default, full matrix
                        } else {
                        mShape = Integer.parseInt(rs);                  // only 1 to 3
                        // Any value outside 1..3 falls back to 1.
                        if ((mShape < PARTIAL) || (mShape > FULL)) mShape = PARTIAL;
                        }
                
                rs = getParameter("diagonal");
                // Missing parameter or any non-zero value keeps the diagonal; 0 removes it.
                int mDiagon = (rs == null) ? 1 : Integer.parseInt(rs);    // default, with diagonal
                
                setParam(nCols,nRows,mShape,mDiagon!=0);        //NOTE: initialized observed and expected cell matrix         
                
                // setup the observed cell matrix from parameters cell_i_j

                for (int j = 0; j < CellRows-1; j++) {
                        for (int i = 0; i < CellColumns-1; i++) {
                                // Column index comes first: "cell_2_0" is column C of row 1.
                                // Missing parameters leave the cell as CellMatrix created it.
                                String ParName = "cell_" + i + "_" + j;
                                rs = getParameter(ParName);
                                if (rs != null) {
                                        // new Double accepts decimal text such as "3.5";
                                        // non-numeric text throws NumberFormatException and aborts
                                        // the rest of init.
                                        double aToken = (new Double(rs)).doubleValue();               
                                        observCells.setCellValue(i,j,aToken);
                                        // For triangular shapes the value is also stored at the
                                        // transposed position, so both halves hold the same count.
                                        if ((MatrixShape == HALF) || (MatrixShape == FULL)) {
                                                observCells.setCellValue(j,i,aToken);
                                                }
                                        }
                                }
                        }
                // Refreshes the sum row, sum column and total after all parameter values are
                // loaded.
                observCells.copyMatrixSumsToCells();
                
                // Listeners are added last, so no click or key reaches a half-built applet.
                addMouseListener(this);
                addKeyListener (this);
                }
        catch (Exception e) { e.printStackTrace(); }
        }

/**
 * Builds the observed CellMatrix: editable data cells by shape and diagonal rules, then the pink
 * sum row, sum column and grand total, each tagged Cell.SUM and filled from the matrix sums.
 */
public void setupOCells() throws Exception {

        int cx;
        int cy;
        
        // Sized with the sum row and column included; the two loops below fill only the data area.
        observCells = new CellMatrix(CellColumns,CellRows,useDiagonal);
        
        for (int i = 0; i < CellColumns-1; i++) {   
                for (int j = 0; j < CellRows-1; j++) {
                        // Cell (column 1, row 2) with default layout lands at cx = 70+25 = 95 and
                        // cy = 34+2*17 = 68.
                        cx = i * cellWidth + rowLabelWidth;
                        cy = yStartOMatrix + j * cellHeight;
                        
                        // Shape 2 keeps cells with column <= row (cell (0,3) active, (3,0) not);
                        // shape 3 keeps column >= row.
                        boolean activecell = false;
                        if (MatrixShape == PARTIAL) activecell = true;                          // PARTIAL, full matrix
                        else if (MatrixShape == HALF) {                                         // HALF, lower triangle matrix
                                if (i <= j) activecell = true;
                                } 
                        else if (MatrixShape == FULL) {                                         // FULL, upper triangle matrix
                                if (i >= j) activecell = true;
                                }
                        // A removed diagonal overrides the shape rule, so those cells are never
                        // editable.
                        if (!useDiagonal && (i == j)) {
                                activecell = false;
                                }

                        // The editable flag passed as true is what findNextValidCell, selectCell
                        // and mouseClicked test; the active cell is also drawn one pixel shorter
                        // than passive ones.
                        if (activecell) {               //active
                                observCells.itsCells[i][j] = new Cell(this, activeColor, Color.black, true, cellWidth-2, cellHeight-3, cx, cy, Cell.LEFT);
                                }
                        else {                                                                  // passive button
                                // Non-editable diagonal cells get their own light grey so they
                                // stand apart from other non-editable cells.
                                if (i == j) {                                                   // passive button, set light grey, if self match
                                        observCells.itsCells[i][j] = new Cell(this, Color.lightGray, Color.gray, false, cellWidth-2, cellHeight-2, cx, cy, Cell.LEFT);
                                        }
                                else {                                                          // passive button
                                        observCells.itsCells[i][j] = new Cell(this, inactiveColor, Color.gray, false, cellWidth-2, cellHeight-2, cx, cy, Cell.LEFT);
                                        }
                                }
                        }
                }
        
        // create the summary rows, columns and totals

        observCells.itsMatrix.fillSums();
        
        // Column sums read here and row sums below depend on fillSums having just run on
        // itsMatrix.
        for (int i = 0; i < CellColumns-1; i++) {                       //summary row
                cx = i * cellWidth + rowLabelWidth;
                cy = yStartOMatrix + (CellRows-1) * cellHeight;
                
                observCells.itsCells[i][CellRows-1] = new Cell(this, Color.pink, Color.red, false, cellWidth-2, cellHeight-2, cx, cy, Cell.LEFT);
                observCells.itsCells[i][CellRows-1].setValue(observCells.itsMatrix.getColSum(i));
                // CellType SUM is set here only on the sum cells.
                observCells.itsCells[i][CellRows-1].CellType = Cell.SUM;
                }

        // Row sums go into the last column index, CellColumns-1.
        for (int j = 0; j < CellRows-1; j++) {                          //summary column
                cx = (CellColumns-1) * cellWidth + rowLabelWidth;
                cy = yStartOMatrix + j * cellHeight;
                
                observCells.itsCells[CellColumns-1][j] = new Cell(this, Color.pink, Color.red, false, cellWidth-2, cellHeight-2, cx, cy, Cell.LEFT);
                observCells.itsCells[CellColumns-1][j].setValue(observCells.itsMatrix.getRowSum(j));
                observCells.itsCells[CellColumns-1][j].CellType = Cell.SUM;
                }
        
        // The grand total sits at the corner, itsCells[CellColumns-1][CellRows-1], and is read
        // from itsTotalSum.
        cx = (CellColumns-1) * cellWidth + rowLabelWidth;               //total summary 
        cy = yStartOMatrix + (CellRows-1) * cellHeight;
        
        observCells.itsCells[CellColumns-1][CellRows-1] = new Cell(this, Color.pink, Color.red, false, cellWidth-2, cellHeight-2, cx, cy, Cell.LEFT);
        observCells.itsCells[CellColumns-1][CellRows-1].setValue(observCells.itsMatrix.itsTotalSum);
        observCells.itsCells[CellColumns-1][CellRows-1].CellType = Cell.SUM; 
        }               


/**
 * Every expected cell is built non-editable at (0,0) and moved into place in a final pass, so this
 * can be rerun before each analysis to reset values and colours left by the previous run.
 */
public void setupECells() {

        int cx;
        int cy;
        
        expectCells = new CellMatrix(CellColumns,CellRows,useDiagonal);
        
        for (int i = 0; i < CellColumns-1; i++) {       
                for (int j = 0; j < CellRows-1; j++) {
                        cx = i * cellWidth + rowLabelWidth;
                        cy = yStartEMatrix + j * cellHeight;
                        
                        // Diagonal cells without a diagonal are shaded light grey to match the
                        // observed matrix.
                        if (!useDiagonal && (i == j)) {
                                expectCells.itsCells[i][j] = new Cell(this, Color.lightGray, Color.darkGray, false, cellWidth-2, cellHeight-2, 0, 0, Cell.LEFT);
                                }
                        else {                                                                  // passive button
                                expectCells.itsCells[i][j] = new Cell(this, inactiveColor, Color.darkGray, false, cellWidth-2, cellHeight-2, 0, 0, Cell.LEFT);
                                }
                        }
                }
        
        // Sum column and sum row use lightPink, paler than the observed sums.
        for (int j = 0; j < CellRows-1; j++) {                          //summary column
                expectCells.itsCells[CellColumns-1][j] = new Cell(this, lightPink, Color.darkGray, false, cellWidth-2, cellHeight-2, 0, 0, Cell.LEFT);
                }
        
        for (int i = 0; i < CellColumns-1; i++) {                       //summary row
                expectCells.itsCells[i][CellRows-1] = new Cell(this, lightPink, Color.darkGray, false, cellWidth-2, cellHeight-2, 0, 0, Cell.LEFT);
                }

        expectCells.itsCells[CellColumns-1][CellRows-1] =               //summary of the total sum 
                new Cell(this, lightPink, Color.darkGray, false,
                cellWidth-2, cellHeight-2, 0, 0, Cell.LEFT);

        
        // This pass covers the sum row and column too; the null check skips any slot not created
        // above.
        for (int i = 0; i < CellColumns; i++) {         
                for (int j = 0; j < CellRows; j++) {            //NOTE: set locations
                        cx = i * cellWidth + rowLabelWidth;
                        cy = yStartEMatrix + j * cellHeight;
                        
                        if (expectCells.itsCells[i][j] != null)        
                                expectCells.itsCells[i][j].setLocation(cx,cy);  
                        }
                }
        }


/**
 * Rebuilds the cells at first index x, for the data rows and the slot at MatrixColumns, as
 * non-editable cells, puts aStr in the pink one, then moves the slots 0..CellColumns-1 at first
 * index x onto one screen row whose height depends on x.
 */
public void setupERow(int x, String aStr) {

        for (int j = 0; j < MatrixRows; j++) {
                expectCells.itsCells[x][j] = new Cell(this, inactiveColor, Color.darkGray, false, cellWidth-2, cellHeight-2, 0, 0, Cell.LEFT);
                }
        
        expectCells.itsCells[x][MatrixColumns] = new Cell(this, lightPink, Color.darkGray, false, cellWidth-2, cellHeight-2, 0, 0, Cell.LEFT);
        expectCells.itsCells[x][MatrixColumns].setString(aStr);
        
        int cx;
        int cy = yStartEMatrix + x * cellHeight;
                
        for (int j = 0; j < CellColumns; j++) {                 //NOTE: set locations
                cx = j * cellWidth + rowLabelWidth;
                expectCells.itsCells[x][j].setLocation(cx,cy);
                }
        }

/**
 * Rebuilds the cells at second index x, for first indexes 0..MatrixRows-1 and one pink cell at
 * MatrixRows carrying aStr, then moves first indexes 0..CellRows-1 into the screen column whose x
 * depends on x.
 */
public void setupECol(int x, String aStr) {
        
        for (int i = 0; i < MatrixRows; i++) {
                expectCells.itsCells[i][x] = new Cell(this, inactiveColor, Color.darkGray, false, cellWidth-2, cellHeight-2, 0, 0, Cell.LEFT);
                }
        
        expectCells.itsCells[MatrixRows][x] = new Cell(this, lightPink, Color.darkGray, false, cellWidth-2, cellHeight-2, 0, 0, Cell.LEFT);
        expectCells.itsCells[MatrixRows][x].setString(aStr);
         
        int cx = x * cellWidth + rowLabelWidth;
        int cy;
        
        for (int i = 0; i < CellRows; i++) {                    //NOTE: set locations
                cy = yStartEMatrix + i * cellHeight;
                expectCells.itsCells[i][x].setLocation(cx,cy);
                }
        }

/**
 * Each button is one pixel shorter than a row and starts one pixel below it, leaving a gap between
 * buttons; its row matches the click-grid row tested in mouseClicked (first button at CellRows+3).
 * Clicks on "Chi2", "GVal" and "Cells" run doChiSquare, doGValue and doFTukey.
 */
public void setupButtons() {
        
        Analysis1Button = new Cell3D(this, Color.lightGray, Color.black, false, buttonWidth, outputAreaHeight-1, 1, yStart1Fields+1, Cell.CENTER);
        Analysis1Button.setString("Chi2");
        
        Analysis2Button = new Cell3D(this, Color.lightGray, Color.black, false, buttonWidth, outputAreaHeight-1, 1, yStart1Fields+outputAreaHeight+1, Cell.CENTER);
        Analysis2Button.setString("GVal");
        
        Analysis3Button = new Cell3D(this, Color.lightGray, Color.black, false, buttonWidth, outputAreaHeight-1, 1, yStart1Fields+2*outputAreaHeight+1, Cell.CENTER);
        Analysis3Button.setString("Cells");
        
        Analysis4Button = new Cell3D(this, Color.lightGray, Color.black, false, buttonWidth, outputAreaHeight-1, 1, yStart1Fields+3*outputAreaHeight+1, Cell.CENTER);
        Analysis4Button.setString("unused");

        Analysis5Button = new Cell3D(this, Color.lightGray, Color.black, false, buttonWidth, outputAreaHeight-1, 1, yStart1Fields+4*outputAreaHeight+1, Cell.CENTER);
        Analysis5Button.setString("unused");
        }

/**
 * Called at the end of setParam; titles span the full appletWidth and sit one standardAreaHeight
 * above the area they name.
 */
public void setupFields() {     
        appletTitleField = new Cell(this, null, Color.black, false, appletWidth, outputAreaHeight, 0, 0, Cell.CENTER);
        appletTitleField.setString(appletTitle);
        appletTitleField.setFontSize(14);
        
        oCellTitleField = new Cell(this, null, Color.black, false, appletWidth, outputAreaHeight, 0, yStartOMatrix-standardAreaHeight, Cell.CENTER);
        oCellTitleField.setString("Data Input");
        oCellTitleField.setFontSize(14);
        
        analysisTitleField = new Cell(this, null, Color.black, false, appletWidth, outputAreaHeight, 0, yStart1Fields-standardAreaHeight, Cell.CENTER);
        analysisTitleField.setString("Analysis");
        analysisTitleField.setFontSize(14);
        
        eCellTitleField = new Cell(this, null, Color.black, false, appletWidth, outputAreaHeight, 0, yStartEMatrix-standardAreaHeight, Cell.CENTER);
        eCellTitleField.setString("Analysis Details");
        eCellTitleField.setFontSize(14);
        
        // Each output area starts at buttonWidth+1 and is appletWidth-1-buttonWidth wide, so it
        // ends exactly at appletWidth.
        outputArea1 = new Cell(this, inactiveColor, Color.black, false, appletWidth-1-buttonWidth, outputAreaHeight-1, buttonWidth+1, yStart1Fields+1, Cell.LEFT);
        outputArea2 = new Cell(this, inactiveColor, Color.black, false, appletWidth-1-buttonWidth, outputAreaHeight-1, buttonWidth+1, yStart1Fields+outputAreaHeight+1, Cell.LEFT);
        outputArea3 = new Cell(this, inactiveColor, Color.black, false, appletWidth-1-buttonWidth, outputAreaHeight-1, buttonWidth+1, yStart1Fields+2*outputAreaHeight+1, Cell.LEFT);
        outputArea4 = new Cell(this, inactiveColor, Color.black, false, appletWidth-1-buttonWidth, outputAreaHeight-1, buttonWidth+1, yStart1Fields+3*outputAreaHeight+1, Cell.LEFT);
        outputArea5 = new Cell(this, inactiveColor, Color.black, false, appletWidth-1-buttonWidth, outputAreaHeight-1, buttonWidth+1, yStart1Fields+4*outputAreaHeight+1, Cell.LEFT);

        // Labels are 25 pixels wide and right-aligned at x = 1, 101, 201 and 301; the value fields
        // start at 25, 125, 225 and 325, so each label ends against its field.
        dfLabel = new Cell(this, null, Color.black, false, rowLabelWidth, outputAreaHeight, 1, yStart2Fields, Cell.RIGHT);
        dfLabel.setString("df");
        
        emptyCellsLabel = new Cell(this, null, Color.black, false, rowLabelWidth, outputAreaHeight, 1+4*rowLabelWidth, yStart2Fields, Cell.RIGHT);                
        emptyCellsLabel.setString("empty");
        
        nCellsLabel = new Cell(this, null, Color.black, false, rowLabelWidth, outputAreaHeight, 1+8*rowLabelWidth, yStart2Fields, Cell.RIGHT);
        nCellsLabel.setString("N");

        sigLabel = new Cell(this, null, Color.black, false, rowLabelWidth, outputAreaHeight, 1+12*rowLabelWidth, yStart2Fields, Cell.RIGHT);
        sigLabel.setString("P");

        dfArea = new Cell(this, inactiveColor, Color.black, false, buttonWidth, outputAreaHeight, rowLabelWidth, yStart2Fields, Cell.LEFT);
        
        emptyCellsArea = new Cell(this, inactiveColor, Color.black, false, buttonWidth, outputAreaHeight, 5*rowLabelWidth, yStart2Fields, Cell.LEFT);
        
        nCellsArea = new Cell(this, inactiveColor, Color.black, false, buttonWidth, outputAreaHeight, 9*rowLabelWidth, yStart2Fields, Cell.LEFT);
        
        sigArea = new Cell(this, inactiveColor, Color.black, false, buttonWidth, outputAreaHeight, 13*rowLabelWidth, yStart2Fields, Cell.LEFT);
        
        // Buttons are created here so setParam gets every field from one call.
        setupButtons();
        } 


/**
 * Mirroring for shapes 2 and 3 keeps both triangles equal, as init does, and the sum cells are
 * recomputed right after so totals match the new value.
 */
public void setSelectedCellValue(double val) {

        int x = selectedColumn;
        int y = selectedRow; 
        
        observCells.setCellValue(x,y,val);
        if ((MatrixShape == HALF) || (MatrixShape == FULL)) {
                observCells.setCellValue(y,x,val);
                }
        
        observCells.copyMatrixSumsToCells();
        }
 
/**
 * Walks left to right, then down a row, from the current selection and stops at the first existing
 * editable cell. Reaching the sum row wraps to (0,0). Sum cells are visited but rejected because
 * they are built non-editable. If nothing is found within the attempt limit, the selection stays
 * as it was.
 */
public void findNextValidCell() {
        
        int x = selectedColumn;
        int y = selectedRow; 
        int safetyValve = 0;
        boolean validCell = false;
        
        // The counter caps the walk at MatrixRows*MatrixColumns steps, so a matrix with no
        // editable cell cannot loop forever.
        while (!validCell && (safetyValve < MatrixRows*MatrixColumns)) {
                safetyValve ++;
                
                x ++;
                // From the corner (MatrixColumns, MatrixRows) set by selectFirstValidCell, x
                // becomes MatrixColumns+1 and y equals MatrixRows, so the walk restarts at (0,0).
                if (x >= MatrixColumns) {
                        if (y >= MatrixRows) {
                                y = 0;                          // set to top
                                x = 0;                          // set to left
                                }
                        else {
                                x = 0;                          // set to left
                                y = y + 1;                      // go 1 level down
                                }
                        
                        }
                if ((observCells.itsCells[x][y] != null) &&     // cell does exist
                        observCells.itsCells[x][y].editable) { // and cell is editable
                        validCell = true;
                        selectedColumn = x;
                        selectedRow = y;
                        }
                
                }
        }

/**
 * Starting at the sum corner makes the first step of findNextValidCell wrap to the top-left cell.
 */
public void selectFirstValidCell() {
        
        selectedRow=MatrixRows;
        selectedColumn=MatrixColumns;
        selectNextValidCell();
        }

/**
 * Old results are cleared first, since moving the selection means the data is being edited.
 */
public void selectNextValidCell() {
        
        clearContent();
        
        findNextValidCell();
        selectCell(selectedColumn, selectedRow);
        }


/**
 * Assumes itsCells[x][y] is not null; mouseClicked checks that before calling. Non-editable cells
 * leave the selection unchanged.
 */
public void selectCell (int x, int y) {
        if (observCells.itsCells[x][y].editable) {
                selectedColumn = x;
                selectedRow = y;
                
                Cell cell = observCells.itsCells[x][y];
                // The input area copies the cell's text, size and position, so it covers the cell
                // when paintFields draws it after the matrices.
                inputArea = new SpreadSheetInput(cell.getString(), this, selectColor, Color.black, 
                        cell.width, cell.height, cell.xLoc, cell.yLoc, Cell.CENTER);
		Update = FULL;
		repaint();
                }
        }
 
/**
 * Only records the state; nothing else is halted.
 */
public void stop()
        {
        isStopped = true;
        }
 
public void start()
        {
        isStopped = false;
        }
 
/**
 * Drawn after both matrices by paint; inputArea goes last so it stays on top of the selected
 * observed cell.
 */
public void paintFields(Graphics g) 
        {
        outputArea1.paint(g);
        outputArea2.paint(g);
        outputArea3.paint(g);
        outputArea4.paint(g);
        outputArea5.paint(g);
        
        Analysis1Button.paint(g);
        Analysis2Button.paint(g);
        Analysis3Button.paint(g);
        Analysis4Button.paint(g);
        Analysis5Button.paint(g);
        
        dfArea.paint(g);
        emptyCellsArea.paint(g);
        nCellsArea.paint(g);
        sigArea.paint(g);

        dfLabel.paint(g);
        emptyCellsLabel.paint(g);
        nCellsLabel.paint(g);
        sigLabel.paint(g);

        appletTitleField.paint(g); 
        oCellTitleField.paint(g);
        analysisTitleField.paint(g);
        eCellTitleField.paint(g);
        if (inputArea != null) inputArea.paint(g);
        }


/**
 * Covers data, sum row and sum column; empty slots are skipped.
 */
public void paintObserved(Graphics g) {
        for (int i = 0; i < CellColumns; i++) {
                for (int j = 0; j < CellRows; j++) {
                        if (observCells.itsCells[i][j] != null)
                                observCells.itsCells[i][j].paint(g);                                
                        }
                }
        }

/**
 * Same pass for the expected matrix, which holds the analysis values.
 */
public void paintExpected(Graphics g) {
        for (int i = 0; i < CellColumns; i++) {
                for (int j = 0; j < CellRows; j++) {
                        if (expectCells.itsCells[i][j] != null)
                                expectCells.itsCells[i][j].paint(g);                                
                        }
                }
        }

/**
 * Draws one-pixel 3D rectangles as grid lines (raised for the observed matrix, sunken for the
 * expected one), numbers each data row and letters each data column under both matrices.
 */
public void paintGrid(Graphics g) 
        {
        char[] label = new char[1];
        int cx;
        int cy;

        int xWidth = CellColumns * cellWidth;

            // CellRows lines, one at the top of each row.
            for (int j = 0; j < CellRows; j++) {
                cy =  j * cellHeight;

  g.setColor(getBackground());
  g.draw3DRect( rowLabelWidth,
                yStartOMatrix + cy,
                xWidth,
                1,
                true);
  
  g.draw3DRect( rowLabelWidth,
                yStartEMatrix + cy,
                xWidth,
                1,
                false);
  // The sum row gets no number, so numbering runs 1..MatrixRows.
  if (j < CellRows-1)
    {
    g.setColor(Color.red);
    // Baseline sits standardAreaHeight/2 + 5 = 8 + 5 = 13 pixels below the row top, inside the
    // 17-pixel row.
    g.drawString(""+(j+1),
                4,
                yStartOMatrix + cy + standardAreaHeight/2+5);
    
    g.setColor(Color.darkGray);
    g.drawString(""+(j+1),
                4,
                yStartEMatrix + cy + standardAreaHeight/2+5);
    }
  }

int yHeight = CellRows * cellHeight;

            // CellColumns lines, one at the left edge of each column.
            for (int i = 0; i < CellColumns; i++) {
                cx = rowLabelWidth + i * cellWidth;

  g.setColor(getBackground());
  g.draw3DRect( cx,
                yStartOMatrix,
                1,
                yHeight,
                true);
  
  g.draw3DRect( cx,
                yStartEMatrix,
                1,
                yHeight,
                false);
  
  if (i < CellColumns-1)
    {
    g.setColor(Color.red);
    // 65 is the code of 'A', so column 0 is labelled A, column 1 B, and so on.
    label[0] = (char)(65+i);    
    g.drawString(new String(label),
                cx+cellWidth/2,
                yStartOMatrix+yHeight+colLableHeight - 3);
    
    g.setColor(Color.darkGray);
    g.drawString(new String(label),
                cx+cellWidth/2,
                yStartEMatrix+yHeight+colLableHeight - 3);
    }
  }
        }
        
/**
 * Grid first so cells paint over the grid lines; fields last so the input area covers its cell.
 */
public void paint(Graphics g)
        {
        paintGrid(g); 
        paintObserved(g);
        paintExpected(g);
        paintFields(g);
        }

/**
 * Titles and the df, empty, N and P labels are left alone; only result fields are emptied.
 */
public void clearFields()
        { 
        outputArea1.clearCell();
        outputArea2.clearCell();
        outputArea3.clearCell();
        outputArea4.clearCell();
        outputArea5.clearCell();
        
        dfArea.clearCell();
        emptyCellsArea.clearCell();
        nCellsArea.clearCell();
        sigArea.clearCell();
        } 

/**
 * Also clears the expected cells so no values from the previous analysis stay visible.
 */
public void clearContent()
        { 
        clearFields();
	expectCells.clearCells();
        } 

/**
 * Turns pixel coordinates into (column, row) counted from the observed matrix's top-left cell;
 * rows below the matrix keep counting, which is how the analysis buttons are found. Example with
 * default layout: y = 80 gives (80-34)/17 = 2; y = 188 gives 154/17 = 9 = CellRows+3, the first
 * button row.
 */
public Point scaleMouseLocation(int x, int y) 
        {
        int corrX, corrY; 
        corrY = y - yStartOMatrix;
        Point aPoint = new Point(0,0);
        
        // A click on or above the matrix's top edge gives row -1, which mouseClicked ignores.
        if (corrY > 0)
                aPoint.y = corrY/cellHeight;
        else aPoint.y = -1;
               
        corrX = x - rowLabelWidth;
        // The column is not clamped; callers must check it against CellColumns before indexing.
        aPoint.x = corrX/cellWidth;
        
        return aPoint;
        }

// Mouse Event Handling Methods

public void mouseClicked(MouseEvent e) 
        {
        // Results are cleared before the click is handled, so any click (even on empty space)
        // removes the last analysis output.
        int x = e.getX();
        int y = e.getY();
        
        // Writes every click event to standard output.
        System.out.println(e.toString());

        clearContent();

        Point where = scaleMouseLocation(x,y);
        
        // A button hit needs both the right row index and an x inside the button column (x <
        // buttonWidth).
        if ((where.y == CellRows+3) && (x < buttonWidth)) {
                // The expected cells are rebuilt before each analysis so colours set by an earlier
                // deviation run are gone.
                setupECells();
                doChiSquare();
                }
        else if ((where.y == CellRows+4) && (x < buttonWidth)) {
                setupECells();
                doGValue();
                }
        else if ((where.y == CellRows+5) && (x < buttonWidth)) {
                setupECells();
                doFTukey();
                }
        else if ((where.y == CellRows+6) && (x < buttonWidth)) {
                // unused button
                }
        else if ((where.y == CellRows+7) && (x < buttonWidth)) {
                // unused button
                }

        else if (where.y >= 0) {
                // Only data cells (below the sum row and left of the sum column) that exist and
                // are editable can be selected.
                if ((selectedColumn >= 0) && (where.y < CellRows-1) && 
                        (where.x < CellColumns-1) && (observCells.itsCells[where.x][where.y] != null) &&
                        observCells.itsCells[where.x][where.y].editable) 
                        selectCell(where.x, where.y);
                }
        // Repaints on every click, so cleared results and any new selection show up.
        Update = FULL ;
        repaint(); // force update of full window, when the mouse click was outside the window region 
	           // no action is taken, except for a repaint (update)
        }
  
public void mousePressed(MouseEvent e)
        {
        }
 
public void mouseReleased(MouseEvent e)
        {
        }
 
public void mouseEntered(MouseEvent e)
        {
        }
 
public void mouseExited(MouseEvent e)
        {
        }
                
/**
 * Hands each defined character to the active input area; the event is consumed whether or not an
 * input area exists.
 */
public void keyTyped(KeyEvent e)
        {
        char theChar = e.getKeyChar();

        if (theChar != KeyEvent.CHAR_UNDEFINED) 
                {
                if (inputArea != null)
                        inputArea.keyDown(theChar);
                
                e.consume();                 // eat the character
                }
        }
 
public void keyPressed(KeyEvent e)
        {
        }
 
public void keyReleased(KeyEvent e)
        {
        }


// Analysis stuff

public void doChiSquare() {
        // obs is observCells.itsMatrix itself, not a copy, so whatever the ContingencyTable calls
        // store in it (such as the iteration count read below) stays on the observed table.
        try
                {
		ContingencyTable obs = observCells.itsMatrix;

		expectCells.itsMatrix = new ContingencyTable(MatrixColumns, MatrixRows, obs.diagonal);

                // Without the diagonal a different expected-value method is used, and its
                // iteration count is reported further down.
                if (useDiagonal) 
			expectCells.itsMatrix = obs.getExpMatrixDia();
                else 
		        expectCells.itsMatrix = obs.getExpMatrixNoDia();
                
                // Chi-square and its corrected form both come from this results object.
                ContTableResults  Results = obs.calcContingencyResults(expectCells.itsMatrix);
                
                // "#0.000" always shows three decimals: 12.3456 becomes "12.346" and 0.5 becomes
                // "0.500".
                DecimalFormat df = new DecimalFormat("#0.000");
                outputArea1.setString("X2: " + df.format(Results.ChiSqValue) + 
                        "; corrX2: " + df.format(Results.ChiSqValueCorr) );
                
                // A count at or above NUM_MAXITERATOR-1 is reported as hitting the limit;
                // otherwise iterated-1 is shown, so a stored 6 reads "5 iterations".
                if (!useDiagonal) { // iterated
                        if (obs.iterated >= ContingencyTable.NUM_MAXITERATOR-1) {
                                outputArea1.appendString( "; max. iterations");
                                }
                        else {
                                outputArea1.appendString( "; " + (obs.iterated-1) + " iterations");
                                }
                        }
                
                // Observed sums are refreshed, then expected values and their sums are copied into
                // the drawable expected cells.
                observCells.copyMatrixSumsToCells();
                
                expectCells.copyMatrixToCells();
                expectCells.copyMatrixSumsToCells();
                
                // df, number of empty cells and number of cells come from the observed table.
                dfArea.setString( "" + obs.getdf());
                emptyCellsArea.setString( "" + obs.getZeroCells());
                nCellsArea.setString("" + obs.getNCells());
                        
                // P is shown only when empty cells are fewer than a quarter of the cell count;
                // with 20 cells, 3 empty gives 3 < 5 and P is shown, 5 empty gives no P.
                if (obs.getZeroCells() < obs.getNCells() / 4) {
                        df = new DecimalFormat("0.0000;-0.0000");
		        
                        // Upper-tail probability of the corrected chi-square, taken as one minus
                        // the cumulative value returned by RHUtilities.pchisq at the table's df.
                        Double PValue = new Double(1-RHUtilities.pchisq(Results.ChiSqValueCorr,obs.getdf()));

			// NaN or negative results show "NAN", tiny ones "<0.0001", otherwise four decimals
			// such as "0.0421".
			if (PValue.isNaN() || (PValue < 0)) sigArea.setString("NAN");
			else if (PValue < 0.0001) sigArea.setString("<0.0001");
			else sigArea.setString(df.format(PValue));
                        }
                }
        catch (Exception e) {
		// Any failure is only printed; fields already written in this call stay as they are.
		System.out.println(e.toString());
		}
        }


public void doGValue() {
        // Same steps as doChiSquare but reports the G statistic and its corrected form in the
        // second output line.
        try
                {
                DecimalFormat df = new DecimalFormat("#0.000");
                
                ContingencyTable obs = observCells.itsMatrix;
                
                // Only prints a warning when an empty cell exists; this method changes no values
                // itself.
                if (obs.getZeroCells() > 0) {
                        System.err.println("Alert in doGValue: zero cell detected, 0.5 " +
                                "added to each cell");
                        }
                
                expectCells.itsMatrix = new ContingencyTable(MatrixColumns, MatrixRows, obs.diagonal);
                
                if (useDiagonal) 
                        expectCells.itsMatrix = obs.getExpMatrixDia();
                else 
                        expectCells.itsMatrix = obs.getExpMatrixNoDia();
                
                ContTableResults  Results = obs.calcContingencyResults(expectCells.itsMatrix);
                
                // appendString adds to whatever the field holds; mouseClicked clears it first
                // through clearContent.
                outputArea2.appendString( "G: " + df.format(Results.GValue) + 
                        "; corrG: " + df.format(Results.GValueCorr) );
                
                if (!useDiagonal) { // iterated
                        if (obs.iterated >= ContingencyTable.NUM_MAXITERATOR-1) {
                                outputArea2.appendString( "; max. iterations");
                                }
                        else {
                                outputArea2.appendString( "; " + (obs.iterated-1) + " iterations");
                                }
                        }
                
                observCells.copyMatrixSumsToCells();
                
                expectCells.copyMatrixToCells();
                expectCells.copyMatrixSumsToCells();
                
                dfArea.setString( "" + obs.getdf());
                emptyCellsArea.setString( "" + obs.getZeroCells());
                nCellsArea.setString("" + obs.getNCells());
                        
                // Same quarter-of-cells rule as doChiSquare, with P taken from the corrected G
                // value.
                if (obs.getZeroCells() < obs.getNCells() / 4) {
                        df = new DecimalFormat("0.0000;-0.0000");
                        Double PValue = new Double(1-RHUtilities.pchisq(Results.GValueCorr,obs.getdf()));

			if (PValue.isNaN() || (PValue < 0)) sigArea.setString("NAN");
			else if (PValue < 0.0001) sigArea.setString("<0.0001");
			else sigArea.setString(df.format(PValue));
                        }
                }
        catch (Exception e) {
		System.out.println(e.toString());
		}
        }

public void doFTukey() {
        // Computes a deviation for every data cell from its observed count O and fitted value E as
        // sqrt(O)+sqrt(O+1)-sqrt(4E+1), stores it in the expected matrix, and colours cells beyond
        // the critical value.
        try{
                DecimalFormat df = new DecimalFormat("#0.000");
                
                // Fixed chi-square cutoff held in ChiS051df, spread over all cells in compFT
                // below.
                double ChiS051df = 3.841;
                ContingencyTable obs = observCells.itsMatrix;
                expectCells.itsMatrix = new ContingencyTable(MatrixColumns, MatrixRows, obs.diagonal);
                
                if (useDiagonal) 
                        expectCells.itsMatrix = obs.getExpMatrixDia();
                else 
                        expectCells.itsMatrix = obs.getExpMatrixNoDia();
                
                int posFTdevs = 0;
                int negFTdevs = 0;
                
                // compFT = sqrt(df*3.841/N); for df 12 and 100 cells this is sqrt(0.461) = about
                // 0.679.
                compFT = Math.sqrt((obs.getdf() * ChiS051df) / obs.getNCells());	// the critical Ft value for 1df		
                // to mark positve  and negative deviations between 2 proportions
                for (int i = 0; i < CellColumns-1; i++) {
                        for (int j = 0; j < CellRows-1; j++) {
                                // Diagonal cells are skipped only when the diagonal is removed.
                                if (((i != j) || useDiagonal) ) {
                                        // compute Ft for each pair of columns
                               
                                        expectCells.itsMatrix.setCellValue(i,j,
                                        //             NOTE: the Ft-test is not exactly the Chi2 sqrt 
                                                (Math.sqrt(obs.getCellValue(i,j)) +
                                                Math.sqrt(obs.getCellValue(i,j) + 1) -
                                                Math.sqrt(4*(expectCells.itsMatrix.getCellValue(i,j)) + 1)));
                                        
                               
                                        // Example: O = 9 and E = 4 give 3 + 3.162 - 3 = 3.162,
                                        // above 0.679, so the cell is counted positive and shaded
                                        // posColor; below -compFT it is shaded negColor.
                                        if (expectCells.itsMatrix.getCellValue(i,j) > compFT) {
                                                posFTdevs++;
                                                expectCells.itsCells[i][j].setbgColor(posColor);
                                                }
                                        else if (expectCells.itsMatrix.getCellValue(i,j) < -compFT) {
                                                negFTdevs++;
                                                expectCells.itsCells[i][j].setbgColor(negColor);
                                                }
                                        }
                                }
                        }

                
                //fill the expected values into the cells, to mark the deviation
                
                expectCells.copyMatrixToCells();
                
                // Reports the critical value with the counts of positive and negative cells; df,
                // empty and N follow, but no P is shown for this analysis.
                outputArea3.setString("\u00b2 " + df.format(compFT) + "; " + posFTdevs + " + cells; " + negFTdevs + " - cells; ");

                dfArea.setString( "" + obs.getdf());
                emptyCellsArea.setString( "" + obs.getZeroCells());
                nCellsArea.setString("" + obs.getNCells());
                }
        catch (Exception e) {
		System.out.println(e.toString());
		}
        }

/**
 * Same deviation test as doFTukey, run on a copy built from the observed totals matrix, so
 * observCells.itsMatrix is left unchanged; results go to the second output line.
 */
public void doFTukeyOnTotals() {
        try{
                
                double ChiS051df = 3.841;
                ContingencyTable obs = new ContingencyTable(MatrixColumns, MatrixRows, observCells.itsMatrix.diagonal); 
                //      create a clone of the original data table with the correct size
                
                obs.set2DArray(observCells.itsMatrix.getTotalsMatrix());           
                //      fill into obs the totals values of the original data table
                
                expectCells.itsMatrix = new ContingencyTable(MatrixColumns, MatrixRows, obs.diagonal);
                
                if (useDiagonal) 
                        expectCells.itsMatrix = obs.getExpMatrixDia();
                else 
                        expectCells.itsMatrix = obs.getExpMatrixNoDia();
                
                // Sums are copied while expectCells still holds fitted values, before deviations
                // overwrite some of its cells.
                expectCells.copyMatrixSumsToCells(); 
                //      set the cell values to the original data items + actual row and column totals
                
                int posFTdevs = 0;
                int negFTdevs = 0;
                
                compFT = Math.sqrt((obs.getdf() * ChiS051df) / obs.getNCells());	// the critical Ft value for 1df		
                // to mark positve  and negative deviations between 2 proportions
                for (int i = 0; i < CellColumns-1; i++) {
                        // Only pairs below the diagonal (j < i) are computed; input is read at
                        // (i,j) and the result written to the mirrored (j,i), so i = 2, j = 0
                        // stores its deviation in cell (0,2) and the fitted value at (2,0) remains
                        // for reading.
                        for (int j = 0; j < i; j++) {
                                // compute Ft only upper triangle
                                expectCells.setCellValue(j,i,
                                // compute Ft for each pair of columns
                                
                                //     NOTE: the Ft-test is not exactly the Chi2 sqrt test
                                
                                        (Math.sqrt(obs.getCellValue(i,j)) +
                                         Math.sqrt(obs.getCellValue(i,j) + 1) -
                                         Math.sqrt(4*(expectCells.itsMatrix.getCellValue(i,j)) + 1))
                                        );
                               
                                // Colours go on the mirrored cell that holds the deviation.
                                if (expectCells.getCellValue(j,i) > compFT) {
                                                posFTdevs++;
                                                expectCells.itsCells[j][i].setbgColor(posColor);
                                                }
                                else if (expectCells.getCellValue(j,i) < -compFT) {
                                                negFTdevs++;
                                                expectCells.itsCells[j][i].setbgColor(negColor);
                                                }
                                }
                        }

                //get the expected values into the cells
                expectCells.copyMatrixToCells();
                
                //print out the results
                DecimalFormat df = new DecimalFormat("#0.000");
                
                // Same layout as the doFTukey summary but placed in the second output line.
                outputArea2.setString("compare: \u00ac\u00b1" + df.format(compFT) + "; " + posFTdevs + " sig. +; " + negFTdevs  + " sig. -; ");
                
                dfArea.setString( "" + obs.getdf());
                emptyCellsArea.setString( "" + obs.getZeroCells());
                nCellsArea.setString("" + obs.getNCells());
                }
        catch (Exception e) {
		System.out.println(e.toString());
		}
        }


/**
 * Like doFTukeyOnTotals, but fits a proportion matrix from the totals copy first, takes expected
 * values from that fit and judges deviations against it; results go to the third output line.
 */
public void doFTukeyOnPropFitting() {
        try{
                double ChiS051df = 3.841;
                ContingencyTable obs = new ContingencyTable(MatrixColumns, MatrixRows, observCells.itsMatrix.diagonal); 
                //      create a clone of the original data table with the correct size
                
                obs.set2DArray(observCells.itsMatrix.getTotalsMatrix());           
                //      fill into obs the totals values of the original data table
                
                ContingencyTable newObs = new ContingencyTable(MatrixColumns, MatrixRows, obs.diagonal);
                
                expectCells.itsMatrix = new ContingencyTable(MatrixColumns, MatrixRows, newObs.diagonal);
                
                // The proportion fit and the expected values both follow the diagonal setting.
                if (useDiagonal) {
                        newObs = obs.getpropMatrixDia();
                        expectCells.itsMatrix = newObs.getExpMatrixDia();
                        }
                else {
                        newObs = obs.getpropMatrixNoDia();
                        expectCells.itsMatrix = newObs.getExpMatrixNoDia();
                        }
                
                expectCells.copyMatrixSumsToCells(); 
                //      set the cell values to the original data items + actual row and column totals
                
                int posFTdevs = 0;
                int negFTdevs = 0;
                
                // Critical value uses df and cell count of the proportion table.
                compFT = Math.sqrt((newObs.getdf() * ChiS051df) / newObs.getNCells());	// the critical Ft value for 1df		
                // to mark positve  and negative deviations between 2 proportions
                for (int i = 0; i < CellColumns-1; i++) {
                        // Same below-diagonal read and mirrored write as in doFTukeyOnTotals, with
                        // observed counts taken from newObs.
                        for (int j = 0; j < i; j++) {
                                // compute Ft only upper triangle
                                expectCells.setCellValue(j,i,
                                // compute Ft for each pair of columns
                                
                                //     NOTE: the Ft-test is not exactly the Chi2 sqrt test
                                
                                        (Math.sqrt(newObs.getCellValue(i,j)) +
                                         Math.sqrt(newObs.getCellValue(i,j) + 1) -
                                         Math.sqrt(4*(expectCells.getCellValue(i,j)) + 1))
                                        );
                               
                                if (expectCells.getCellValue(j,i) > compFT) {
                                                posFTdevs++;
                                                expectCells.itsCells[j][i].setbgColor(posColor);
                                                }
                                else if (expectCells.itsMatrix.getCellValue(j,i) < -compFT) {
                                                negFTdevs++;
                                                expectCells.itsCells[j][i].setbgColor(negColor);
                                                } 
                                }
                        }

                //get the expected values into the cells
                expectCells.copyMatrixToCells();
                
                //print out the results
                DecimalFormat df = new DecimalFormat("#0.000");
                outputArea3.setString("compare: \u00ac\u00b1" + df.format(compFT) + "; " +
                        posFTdevs + " sig. +; " + negFTdevs  + " sig. -; ");
                
                // Iteration text is taken from obs, the totals copy, and appended with no
                // separator after the summary.
                if (!useDiagonal) { // iterated
                        if (obs.iterated >= ContingencyTable.NUM_MAXITERATOR-1) {
                                outputArea3.appendString( "max. iterations");
                                }
                        else {
                                outputArea3.appendString( obs.iterated-1 + " iterations");
                                }
                        }
                                
                // df, empty cells and N come from the totals copy.
                dfArea.setString( "" + obs.getdf());
                emptyCellsArea.setString( "" + obs.getZeroCells());
                nCellsArea.setString("" + obs.getNCells());
                }
        catch (Exception e) {
		System.out.println(e.toString());
		}
        }



/**
 * Computes a tau value from a copy of the observed table and shows it with its P value in the
 * first output line.
 */
public void doTauKr() {
        try
                {
                ContingencyTable obs = new ContingencyTable(MatrixColumns, MatrixRows, observCells.itsMatrix.diagonal); 
                
                obs.set2DArray(observCells.itsMatrix.as2DdoubleArray()); // make a clone of the data to avoid changes        
                // Both checks run on the copy before the tau value is computed.
                obs.checkMatrix();
                obs.isSquare();
                double tauKr = obs.getTauKr();
                
                DecimalFormat df = new DecimalFormat("#0.000");
                outputArea1.setString("Kendall Tau: " + df.format(tauKr));
                
                dfArea.setString( "" + obs.getdf());
                emptyCellsArea.setString( "" + obs.getZeroCells());
                nCellsArea.setString("" + obs.getNCells());
                
                // P is formatted with the same three-decimal pattern as the tau value.
                sigArea.setString(df.format(obs.getTauKrP(tauKr)));
                }
        catch (Exception e) {
		System.out.println(e.toString());
		}
        }
        

}
