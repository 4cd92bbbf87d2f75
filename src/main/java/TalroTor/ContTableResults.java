/*
 * Holds the outcome of a contingency-table test of independence and prints it through the shared
 * TalroTor_2.itsStringer: G and chi-square values, each with a corrected value and a P, Kendall's
 * tau for square tables, and the iteration count when the table has no diagonal.
 */
package TalroTor;

import TalroTor.Utilities.RHUtilities;

import java.text.DecimalFormat;

public class ContTableResults {

    public double GValue, GValueCorr, PGValue, ChiSqValue, ChiSqValueCorr, PChiSqValue, KendallTauValue;
    public int zeroCells, df, iterated = 0;
    public boolean isSquare, diagonal = true;

    public void listResults () {
        try {
            DecimalFormat decform = new DecimalFormat ("#0.000");
            TalroTor_2.itsStringer.tellln();
            TalroTor_2.itsStringer.tellln("Test of Independence");
            // Any zero cell suppresses the whole G line, while the chi-square line is printed
            // either way.
            if (zeroCells == 0) {
                TalroTor_2.itsStringer.tell(" G-Value: " + decform.format(GValue));
                TalroTor_2.itsStringer.tell("; corr. G-Value: " + decform.format(GValueCorr));
                // P is one minus RHUtilities.pchisq of the corrected G-value at df, not of the
                // uncorrected one.
                TalroTor_2.itsStringer.tellln("; P: " + decform.format(1 - RHUtilities.pchisq(GValueCorr, df)) + "; ");
            } else {
                TalroTor_2.itsStringer.tellln(" Zero Cell Alert: no G-Test performed");
            }
            TalroTor_2.itsStringer.tell(" Chi2-Value: " + decform.format(ChiSqValue));
            TalroTor_2.itsStringer.tell("; corr. Chi2-Value: " + decform.format(ChiSqValueCorr));
            TalroTor_2.itsStringer.tellln("; P: " + decform.format(1 - RHUtilities.pchisq(ChiSqValueCorr, df)) + "; ");
            if (isSquare) TalroTor_2.itsStringer.tellln(" Kendall's Tau: "+ decform.format(KendallTauValue));
            if (!diagonal) TalroTor_2.itsStringer.tellln(" N iterations: " + iterated);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
