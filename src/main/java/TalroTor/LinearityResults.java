/*
 * Plain holder for triads, Landau's h and Kendall's coefficient from DominanceTable.
 */
package TalroTor;

public class LinearityResults {

    public double Kendall, Landau;
    public int triads;
}
