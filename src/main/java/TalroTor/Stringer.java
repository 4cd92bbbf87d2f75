/*
 * Sends text to standard output while console reporting is on, which it is from construction until
 * setReportToConsole(false); otherwise every call does nothing.
 */
package TalroTor;

public class Stringer {

    private boolean toConsole;

    public Stringer() {
            toConsole = true;
    }

    public void tell (String aString) {
        if (toConsole) {
            System.out.print(aString);
        }
    }

    public void tellln(String aString) {
        if (toConsole) {
            System.out.println(aString);
        }
    }

    /**
     * The numeric overloads turn their value into a string and go through tellln(String), so they
     * obey the same switch.
     */
    public void tellln(long aLong ) { tellln ("" + aLong); }

    public void tellln(int anInt) {
        tellln ("" + anInt);
    }

    public void tellln(double aDouble) {
        tellln ("" + aDouble);
    }

    public void tellln(float aFloat) {
        tellln ("" + aFloat);
    }

    public void tellln() { tellln(""); }

    public void setReportToConsole(boolean console) {
            toConsole = console;
    }

    public boolean isConsole() { return toConsole; }
}
