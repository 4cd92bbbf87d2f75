/*
 * Holds the shared Stringer that the other classes print through, and prints the library version
 * string when run.
 */
package TalroTor;

public class TalroTor_2 {

  static int majorVersion = 3;
  static int minorVersion = 1;
  static int build = 22;

    public static boolean listDetail = true;

    /**
     * A single static instance, so setReportToConsole on it silences all output.
     */
    public static Stringer itsStringer = new Stringer();

    public static String getVersion() {
        return "Compiled with TalroTor Library: Version " + majorVersion + "." + minorVersion + ", Build: " + build;
    }

    public static void listVersion() {
        itsStringer.tellln(getVersion());
    }

    public static void main (String [] args) {
       TalroTor_2.listVersion();
    }
}
