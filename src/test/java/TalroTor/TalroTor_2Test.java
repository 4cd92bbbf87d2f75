/*
 * Captures System.out around main called with no arguments and expects exactly the library version
 * line, trimmed.
 */
package TalroTor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TalroTor_2Test {

    @Test
    public void mainPrintsTheLibraryVersion() throws Exception {
        String out = Report.of(() -> TalroTor_2.main(new String[0]));
        assertEquals("Compiled with TalroTor Library: Version 3.1, Build: 22", out.trim());
    }
}
