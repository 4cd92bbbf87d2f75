/*
 * Prints the results of replicated goodness-of-fit G-tests against hypothesised column
 * probabilities as a table. listResults shows whatever df, G and P each ContResults entry holds,
 * together with the counts and labels in itsTable, and recomputes only the table sums. Per-row
 * entries sit at indices 0 to nRows-1, followed by the total, pooled and heterogeneity entries.
 */
package TalroTor;

import java.text.DecimalFormat;

public class GoodnessOfFitResults extends Descriptives implements Cloneable {

    public int nRows, nCols;
    public double[] hypoPs;
    public ContTableResults[] ContResults;
    public ContingencyTable itsTable;

    public GoodnessOfFitResults(int nRows, int nCols, double[] hypothesisPs, int nGroups) {
        this.nRows = nRows;
        this.nCols = nCols;
        hypoPs = hypothesisPs;
        itsTable = new ContingencyTable(nCols, nRows + 1, "");
        int nTerms;
        // One ContResults slot per row plus three summary slots; with several groups, three more
        // per group are added, so nRows = 4 and nGroups = 2 give 4 + 6 + 3 = 13. listResults reads
        // indices only up to nRows + 2.
        if (nGroups == 1) {
            nTerms = nRows + 3;  // rows + stat stuff
        } else {
            nTerms = nRows + (3 * nGroups)+3;  // rows + stat stuff
        }
        ContResults = new ContTableResults[nTerms];
        for (int i=0;i<nTerms;i++) ContResults[i] = new ContTableResults();
    }

    public void listResults () {
            double sum;
            try {
                DecimalFormat decform = new DecimalFormat ("#0.000");
                TalroTor_2.itsStringer.tellln();
                TalroTor_2.itsStringer.tellln("Replicated Goodness of Fit Tests");
                TalroTor_2.itsStringer.tell("prob:\t");
                sum = 0;
                // Prints each hypothesised probability and their unformatted sum, so hypothesisPs
                // needs at least nCols entries.
                for (int i=0;i<nCols;i++) {
                	TalroTor_2.itsStringer.tell(decform.format(hypoPs[i]) +  "\t");
                	sum += hypoPs[i];
                }
                TalroTor_2.itsStringer.tellln(" = " + sum);
                TalroTor_2.itsStringer.tellln();

                TalroTor_2.itsStringer.tellln("Table: " + itsTable.getName());
                TalroTor_2.itsStringer.tell("Label\t");
                    for (int i=0;i<nCols;i++) {
                    	TalroTor_2.itsStringer.tell("'" + itsTable.getColLabel(i) + "'\t");
                    }
                TalroTor_2.itsStringer.tellln("df\tGValue\tP");
                for (int j=0;j<nRows;j++) {
                	TalroTor_2.itsStringer.tell("'" + itsTable.getRowLabel(j) + "'\t");
                    	for (int i=0;i<nCols;i++) {
                    		// Cells are addressed column first, then row.
                    		TalroTor_2.itsStringer.tell(itsTable.getCellValue(i,j)+ "\t");
                    	}
                    TalroTor_2.itsStringer.tellln(ContResults[j].df + "\t"+
                                                        decform.format(ContResults[j].GValue) + "\t" +
                                                        decform.format(ContResults[j].PGValue));
                }
                // fillSums has to run before getColSum, so that the Sum row reflects the cells as
                // they stand now.
                itsTable.fillSums();
                TalroTor_2.itsStringer.tell("Sum\t");
                    for (int i=0;i<nCols;i++) {
                        TalroTor_2.itsStringer.tell(itsTable.getColSum(i)+ "\t");
                    }
                    TalroTor_2.itsStringer.tellln(ContResults[nRows].df + "\t" +
                                                        decform.format(ContResults[nRows].GValue) + "\t" +
                                                        decform.format(ContResults[nRows].PGValue));

                TalroTor_2.itsStringer.tellln();
                TalroTor_2.itsStringer.tellln(" Source\tdf\tG-Value\tP");
                TalroTor_2.itsStringer.tellln(" Pooled:\t" +
                        ContResults[nRows+1].df + "\t" +
                                    decform.format(ContResults[nRows+1].GValue) + "\t" +
                                    decform.format(ContResults[nRows+1].PGValue));
                TalroTor_2.itsStringer.tellln(" Hetero:\t" +
                        ContResults[nRows+2].df + "\t" +
                                    decform.format(ContResults[nRows+2].GValue) + "\t" +
                                    decform.format(ContResults[nRows+2].PGValue));
                // The Total line repeats the nRows entry already printed on the Sum row.
                TalroTor_2.itsStringer.tellln(" Total:\t" +
                		ContResults[nRows].df +"\t"+
                                	decform.format(ContResults[nRows].GValue) + "\t"+
                                	decform.format(ContResults[nRows].PGValue));

                } catch (Exception e) {
                    e.printStackTrace();
                }
    }
}
