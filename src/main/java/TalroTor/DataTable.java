package TalroTor;

import Jama.Matrix;

/**
 * Adds only the distance-type constants; all storage and sums come from ContingencyTable.
 */
public class DataTable extends ContingencyTable {

       // DataTable is an extension of ContingencyTable
       // Data Tables can have any dimensions 

       // constants for type of distance calculation
       public static final int EUCLIDIAN = 0;
       public static final int SQUAREDEUCLIDIAN = 1;
       public static final int MANHATTAN = 2;


    public DataTable (int MatrixCols, int MatrixRows, boolean diagonal, String theName) {
        super ( MatrixCols, MatrixRows, diagonal, theName);
    }
    public DataTable (int MatrixCols, int MatrixRows, boolean diagonal) {
        this(MatrixCols, MatrixRows, diagonal,"");
    }

    public DataTable (Matrix aMatrix, boolean diagonal) {
            super (aMatrix, diagonal);
    }

    /**
     * Empty override, so a DataTable accepts any dimensions without the parent's matrix check.
     */
    public void checkMatrix() throws Exception {}

}
