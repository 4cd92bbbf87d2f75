/*
 * Holds a square table of dyadic interaction counts, cell (i, j) against cell (j, i), with no
 * diagonal, and ranks individuals by several methods. Ordinal ranks and linearity go through a
 * DominanceTable built from getDominanceMatrix. The Boyd & Silk and BBS methods transpose the
 * table, iterate until values rounded with PRECISIONMULT stop changing or NUM_MAXITERATOR is
 * reached, store the count in iterated, and transpose back before returning. listRanks runs them
 * all and prints through TalroTor_2.itsStringer.
 */
package TalroTor;

import java.text.DecimalFormat;

public class InteractionTable extends ContingencyTable {
    
    // InteractionTable is a specialisation of Contingency Table with
    // methods for calculating ranking methods based on dyadic interactions,
    // that is, with elements dij  and dji

    public InteractionTable(int MatrixSize) {
        super(MatrixSize, MatrixSize, false);
    }

    public InteractionTable(ContingencyTable aTable) throws Exception {
        super (aTable.MatrixCols, aTable.MatrixRows, aTable.diagonal);
        // Both checks run after the superclass constructor, so a diagonal or non-square source
        // throws before any cell is copied.
        if (diagonal) {
            throw new Exception("InvalidData Exception in contructor for InteractionTable: " +
                    "Table cannot have a diagonal");
        }
        if (MatrixRows != MatrixCols) {
            throw new Exception("InvalidData Exception in contructor for InteractionTable: " +
                    "Table must be square");
        }
        set2DArray(aTable.as2DdoubleArray());
    }

    public InteractionTable(int MatrixSize, double[][] inMatrix) {
        this(MatrixSize);
        try {
                    set2DArray(inMatrix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public double[] getOrdinalRanks () throws Exception {
        DominanceTable dominanceT = new DominanceTable (getMatrixSize(), getDominanceMatrix());
        return dominanceT.getOrdinalRanks();
    }

    public double[] getBoydSilkRanks() throws Exception {
        fillSums();
        transpose(); // now rows add up losses, columns add up wins ..
        DominanceTable dominanceT = new DominanceTable (getMatrixSize(), getDominanceMatrix());
        double[] ordinals = dominanceT.getOrdinalRanks();
        double[] cardinals = new double[getMatrixSize()];
        double[] p = new double[getMatrixSize()]; // proportion of wins
        double[] p2 = new double[getMatrixSize()]; // proportion of wins in the previous iteration
        double[] ph = new double[getMatrixSize()];
        double[] numerator = new double[getMatrixSize()];
        double[] denominator = new double[getMatrixSize()];
        double[][]g = getTotalsMatrix();
        double denom;
        for (int i = 0; i < getMatrixSize(); i++) {
            // Starting values are the ordinal ranks divided by n; numerator[i] is the off-diagonal
            // sum of row i in the transposed orientation and stays fixed across passes.
            p[i] = ordinals[i] / getMatrixSize();
            numerator[i] = 0;
            for (int j = 0; j < getMatrixSize(); j++) {
                if (i != j) {
                    numerator[i] += getCellValue(i, j);
                }
            }
        }
        boolean doneIter = false;
        int iterator = 1;
        while (!doneIter &  iterator < NUM_MAXITERATOR) {
            doneIter = true;
            // Each pass sets every value but the last to numerator over the sum of g[i][j] / (p[i]
            // + p[j]), skipping pairs whose values sum to zero; the last value is then 1 minus the
            // others, so all values sum to 1.
            for (int i = 0; i < getMatrixSize() - 1; i++) {
                denominator[i] = 0;
                for (int j = 0; j < getMatrixSize(); j++) {
                    denom = p[i] + p[j];
                    if (denom != 0) {
                        denominator[i] += g[i][j] / denom;
                    }
                }
                ph[i] = numerator[i] / denominator[i];
            }
            p[getMatrixSize() - 1] = 1; 
            for (int i = 0; i < getMatrixSize() - 1; i++) {
                p[i] = ph[i];
                p[getMatrixSize() - 1] -= p[i];
            }
            // A pass converges only if the last value is non-negative and every value is positive,
            // finite and, once multiplied by PRECISIONMULT and rounded, equal to the previous
            // pass; p2 starts at zero, so the first comparison is against zeros.
            doneIter = !(p[getMatrixSize() - 1] < 0);

            for (int i = 0; i < getMatrixSize();i++) {
                if ((p[i] <= 0) || Double.isInfinite(p[i]) || Double.isNaN(p[i]) ||
                        (Math.round(p2[i] * PRECISIONMULT) != Math.round(p[i] * PRECISIONMULT))) {
                    doneIter = false;
                }
                p2[i] = p[i];
            }
            iterator ++;
        }
        // Cardinal ranks are -ln p, so a larger proportion gives a smaller value; without
        // convergence the values from the last pass are used.
        for (int i = 0; i < getMatrixSize(); i++) cardinals[i] = -Math.log(p[i]);
        transpose();         // set original orientation of the matrix back in place
        // iterator starts at 1 and rises after each pass, so iterated is the number of passes plus
        // one.
        iterated = iterator;
        return cardinals;
    }

    public double[] getBBSRanks() throws Exception {
        fillSums();
        double[] Totals = new double[getMatrixSize()];
        double[] newScaleValue = new double[getMatrixSize()];
        double[] prevScaleValue = new double[getMatrixSize()];

        transpose();
        double alpha = Math.sqrt(2 * Math.PI);
        double InteractionTotals;
        for (int i = 0; i < getMatrixSize(); i++) {
            // Starting values are sqrt(2π)(2·rowSum - total)/(2·total) in the transposed
            // orientation, or 0 when there are no interactions or the sums balance; rowSum 6 and
            // colSum 2 give 2.507 * 4 / 16 ≈ 0.627.
            Totals[i] = getRowSum(i) + getColSum(i); // total number of interactions
            if (Totals[i] == 0 | getRowSum(i) == getColSum(i)) {
                newScaleValue[i] = 0;
            } else {
                newScaleValue[i] = alpha * (2 * getRowSum(i) - Totals[i]) / (2 * Totals[i]);
            }
        }
        boolean doneIter = false;
        int iterator = 1;
        double Q, scaleValueSum;
        int numOpponents;
        while (!doneIter & iterator<NUM_MAXITERATOR ) {
            doneIter = true;
            for (int i = 0; i < getMatrixSize(); i++) {
                prevScaleValue[i] = newScaleValue[i];
            }
            // Each pass sets a value to 2(rowSum - colSum)/total plus Q, the mean of the partners'
            // previous values weighted by the interactions with each; prevScaleValue is copied
            // first, so every update in a pass reads only the last pass's values.
            for (int i = 0; i < getMatrixSize(); i++) {
                scaleValueSum = 0;
                numOpponents = 0;
                for (int j = 0; j < getMatrixSize(); j++) {
                    if (i != j) {
                        InteractionTotals = getCellValue(i,j) + getCellValue(j,i);
                        if (InteractionTotals > 0) {
                            scaleValueSum += prevScaleValue[j] * InteractionTotals;
                            numOpponents += InteractionTotals;
                        }
                    }
                }
                 Q = scaleValueSum / numOpponents;
                newScaleValue[i] = 2 * (getRowSum(i) - getColSum(i)) / Totals[i] + Q;
            }
            for (int i = 0; i < getMatrixSize(); i++) {
                if (Math.round(prevScaleValue[i] * PRECISIONMULT) != Math.round(newScaleValue[i] * PRECISIONMULT)) {
                    doneIter = false;
                }
            }
            iterator ++;
        }
        transpose();         // set original orientation of the matrix back in place
        iterated = iterator;
        return newScaleValue;
    }

    public double[] getDominanceIndex() throws Exception {
        fillSums();
        double[] domIndex = new double[getMatrixSize()];
        for (int i = 0; i < getMatrixSize(); i++) {
            // Row sum as a share of row plus column sum: rowSum 6 and colSum 2 give 6 / 8 = 0.75.
            domIndex[i] = getRowSum(i) / (getRowSum(i) + getColSum(i));
        }
        return domIndex;
    }

    public double[] getDominanceActivityIndex() throws Exception {
        fillSums();
        double[] domActIndex = new double[getMatrixSize()];
        for (int i = 0; i < getMatrixSize(); i++) {
            // Adding 0.1 keeps the division and the log defined when a sum is zero: rowSum 0 and
            // colSum 0 give ln(0.01 / 0.1) + 1 ≈ -1.303.
            domActIndex[i] = Math.log(Math.pow(getRowSum(i) + 0.1, 2) / (getColSum(i) + 0.1)) + 1;
        }
        return domActIndex;
    }

    public void listRanks() {
        try {
            double[] ordRank = getOrdinalRanks();
            double[] domIndex = getDominanceIndex();
            // Each method refills the sums and restores the orientation itself, and iterated ends
            // holding the count from getBBSRanks, which runs last.
            double[] BoydSilkRank = getBoydSilkRanks();
            double[] BBSRank = getBBSRanks();
            TalroTor_2.itsStringer.tellln("Ranks for Individuals");
            DecimalFormat df = new DecimalFormat("#0.000");
            for (int i = 0; i < getMatrixSize(); i++) {
                TalroTor_2.itsStringer.tellln(" Ind.: " + getRowLabel(i) + "; Ord.Rank: " + ordRank[i] +
                    "; Boyd&Silk: " + df.format(BoydSilkRank[i]) + "; BBS: " + df.format(BBSRank[i]) +
                    "; Dom.Index: " + df.format(domIndex[i]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void listLinearityResults() {
        try {
            // The DominanceTable constructor calls fillSums, which getLinearityResults needs for
            // its emptiness check.
            DominanceTable dominanceT = new DominanceTable (getMatrixSize(), getDominanceMatrix());
            dominanceT.listLinearityResults();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
