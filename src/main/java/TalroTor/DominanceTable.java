/*
 * Holds a square table of pairwise dominance proportions and derives ordinal ranks and linearity
 * measures from its row sums. The array constructor checks and copies the cells, then calls
 * fillSums, which sets itsTotalSum and the row sums that both getOrdinalRanks and
 * getLinearityResults read. getOrdinalRanks refreshes the sums itself, while getLinearityResults
 * relies on an earlier fillSums. Both list methods print through TalroTor_2.itsStringer and only
 * print a stack trace on failure.
 */
package TalroTor;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.TreeMap;

public class DominanceTable extends ContingencyTable {
    // DominanceTable is a specialisation of Contingency Table
    // methods for calculating ordinal ranks and other ways of ranking
    // constructor initiates Dominance Table

    public DominanceTable(int MatrixSize) {
        super(MatrixSize, MatrixSize, false);
    }

    public DominanceTable(int MatrixSize, double[][] inMatrix) {
        this(MatrixSize); // dominance table has no diagonal for ordinal ranks
        int i = 0;
        try {
            for (i=0;i<MatrixSize;i++) {
                    for (int j = 0;j<MatrixSize;j++) {
                        if (i!=j) {
                            // Each off-diagonal cell must lie in [0,1]; the loop stops at the
                            // first bad cell, and the catch below empties the table, so that
                            // ranking it is refused.
                            if ((inMatrix[i][j] > 1) || (inMatrix[i][j] < 0)) {
                                throw new Exception("InvalidMatrixException in DominanceTable: " +
                                        "value for [" + i + "," + j +
                                        "] not a dominance measure");
                            }
                            setCellValue(i, j, inMatrix[i][j]);
                        }
                    }
                }
                fillSums();
        } catch (Exception e) {
            e.printStackTrace();
            clearTable();
        }
    }

    public double[] getOrdinalRanks () throws Exception {
        fillSums();
        if (itsTotalSum == 0) {
            throw new Exception("Error in getOrdinalRanks: DominanceTable is empty");
        }
        double[] ordinals = new double[getMatrixSize()];
        // Counts how many individuals share each row sum; the TreeMap keeps the sums in ascending
        // order for the next pass, and equal sums meet under one Double key.
        TreeMap aMap = new TreeMap();
        Object theOb, nextKey;
        int anInt;
        double thedoub;
        for (int i = 0; i < getMatrixSize(); i++) {
            theOb = new Double(getRowSum(i));
            if (!aMap.containsKey(theOb)) aMap.put(theOb, new Integer(1));
            else {
                anInt = ((Integer) aMap.get(theOb)).intValue() + 1;
                aMap.put(theOb, new Integer(anInt));
                System.out.println("Tie detected with " + anInt);
            }
        }
        Iterator theKeyIterator = aMap.keySet().iterator();
        TreeMap aMap2 = new TreeMap();
        double counter = 0;
        int l;
        double rankSum;
        // Walks the sums from the lowest upward, giving each a 0-based position; a tied group gets
        // the mean of the positions it covers, and counter moves past the whole group. With sums
        // 1, 1, 2 the two ties take (0+1)/2 = 0.5 and the sum 2 takes 2.
        while (theKeyIterator.hasNext()) {
            nextKey = theKeyIterator.next();
            int nTies = ((Integer) aMap.get(nextKey)).intValue();
            rankSum = 0;
            if (nTies > 1) {
                for (l = 0; l < nTies; l++) {
                    rankSum += counter;
                    counter ++;
                }
                rankSum = rankSum / nTies;
            } else {
                rankSum = counter;
                counter ++;
            }
            aMap2.put(nextKey, new Double(rankSum));
        }
       for (int i = 0; i < getMatrixSize(); i++) {
            theOb = new Double(getRowSum(i));
            thedoub = ((Double)aMap2.get(theOb)).doubleValue();
            // Reverses the scale so the largest row sum ranks 1: for n = 3 the sum 2 gives 3 - 2 =
            // 1 and each tied sum 1 gives 3 - 0.5 = 2.5.
            ordinals[i] = getMatrixSize() - thedoub;
        }
        return ordinals;
     }

    public void listOrdinalRanks() {
        try {
            double[] ordinals = getOrdinalRanks();
            TalroTor_2.itsStringer.tellln();
            TalroTor_2.itsStringer.tellln("Ordinal Ranks");
            DecimalFormat df = new DecimalFormat("#0.000");
            for (int i = 0; i < getMatrixSize(); i++) {
                TalroTor_2.itsStringer.tellln("Ind " + i + ": " + df.format(ordinals[i]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LinearityResults getLinearityResults() throws Exception {
        // No fillSums here, so itsTotalSum is whatever the last fillSums call left, such as the
        // one in the array constructor.
        if (itsTotalSum == 0) {
            throw new Exception("Error in GetLinearityResults: Dominancetable is empty");
        }
        LinearityResults aLinearity = new LinearityResults();
        // Landau's h is 12/(n^3 - n) times the squared deviations of the row sums from (n-1)/2.
        // For n = 3 with sums 2, 1, 0 it is 0.5 * 2 = 1; with sums 1, 1, 1 it is 0.
        double Landau1 = 12 / (Math.pow(getMatrixSize(), 3) - getMatrixSize());
        double denom;
        if (getMatrixSize() % 2 != 0) {    // is uneven
            denom = Math.pow(getMatrixSize(), 3) - getMatrixSize();
        } else {        // is even
            denom = Math.pow(getMatrixSize(), 3) - 4 * getMatrixSize();
        }
        double Landau2 = 0;
        double SquareRowS= 0;
        for (int i = 0; i < getMatrixSize(); i++) {
            Landau2 += Math.pow(getRowSum(i) - (getMatrixSize() - 1) / 2.0, 2);
            SquareRowS += Math.pow(getRowSum(i), 2);
        }
        double firstTerm = getMatrixSize() * (getMatrixSize() - 1) * ((2 * getMatrixSize()) - 1) / 12.0;
        aLinearity.Landau = Landau1 * Landau2;
        // Circular triads are n(n-1)(2n-1)/12 minus half the summed squared row sums, truncated to
        // int; Kendall's coefficient is 1 minus 24 times that over n^3 - n for odd n or n^3 - 4n
        // for even n. For n = 3, sums 1, 1, 1 give 2.5 - 1.5 = 1 triad and 1 - 24/24 = 0; sums 2,
        // 1, 0 give 0 triads and 1.
        aLinearity.triads = (int)(firstTerm - (SquareRowS / 2));
        aLinearity.Kendall = 1.0 - (24.0 * aLinearity.triads / denom);
        return aLinearity;
    }

    public void listLinearityResults() {
        try {
            LinearityResults Results = getLinearityResults();

            TalroTor_2.itsStringer.tellln("Analysis of linearity");
            DecimalFormat df = new DecimalFormat("#0.000");
            TalroTor_2.itsStringer.tellln(" N triads: " + Results.triads + "; Landau's h: " +
                                              df.format(Results.Landau) + "; Kendall's tau: " +
                                              df.format(Results.Kendall));
            TalroTor_2.itsStringer.tellln(" #Cells: " + getNCells() + "; df: " + getdf());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
