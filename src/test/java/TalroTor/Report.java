package TalroTor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Test helper: runs a report and returns what TalroTor_2.itsStringer printed to System.out.
 */
public class Report {

    public interface Job {
        void run() throws Exception;
    }

    public static String of(Job job) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush pushes each println into the buffer at once.
        System.setOut(new PrintStream(buffer, true));
        try {
            job.run();
        } finally {
            // Restored in finally so a failing job does not leave System.out redirected for later
            // tests.
            System.setOut(console);
        }
        return buffer.toString();
    }
}
