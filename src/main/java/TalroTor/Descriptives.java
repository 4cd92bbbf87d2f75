package TalroTor;

import java.text.DecimalFormat;
import java.util.TreeMap;

/**
 * Base record for descriptive results; the owner fills the public fields directly.
 */
public class Descriptives implements Cloneable {
    // the owner of this data structure has to know to fill it with descriptive data
    // via useing the subroutine var names !

    private String label = "Descriptive Statistics";
    public boolean filled = false;
    public int Rows = 0;
    public int N = 0;
    public int nMiss = 0;
    public DecimalFormat df;
    public java.util.TreeMap IndIDs;
    public int[] frequencies;

    public Descriptives() {
        df = new DecimalFormat("#0.000");
        IndIDs = new TreeMap();
        zeroDescriptives();
    }

    // initiate descriptives
    public void zeroDescriptives() {
        // Resets only the filled flag; Rows, N, nMiss and the maps keep their values.
        filled = false;
    }

    public void setLabel(String theLabel) {
        label = theLabel; 
    }



    // listDescriptives
    public void list() {
        list(false);
    }

    /**
     * includeBasicInfo is not read, so both overloads print the same lines.
     */
    public void list(boolean includeBasicInfo) {
      TalroTor_2.itsStringer.tellln(label);
      TalroTor_2.itsStringer.tellln(" Rows    : " + Rows);
      TalroTor_2.itsStringer.tellln(" N       : " + N);
      TalroTor_2.itsStringer.tellln(" Missing : " + nMiss);
    }

    public Object clone() throws CloneNotSupportedException {
        // Shallow clone: IndIDs, frequencies and df stay shared with the original.
        return super.clone();
    }
}
