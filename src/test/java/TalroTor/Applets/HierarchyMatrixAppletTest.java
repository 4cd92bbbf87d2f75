/*
 * Runs the hierarchy applet on a 4x4 table with a zero diagonal, holding the same counts as
 * ContingencyTableTest.interactions, and presses its five analysis buttons in turn.
 */
package TalroTor.Applets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HierarchyMatrixAppletTest {

    @Test
    public void analysisButtons() throws Exception {
        AppletDriver d = new AppletDriver("TalroTor.Applets.HierarchyMatrixApplet", "rows=4", "columns=4",
                "diagonal=0", "cell_1_0=5", "cell_2_0=6", "cell_3_0=7", "cell_0_1=1", "cell_2_1=4",
                "cell_3_1=1", "cell_0_2=1", "cell_1_2=1", "cell_3_2=4", "cell_0_3=2", "cell_1_3=4",
                "cell_2_3=1");
        FrequencyMatrixApplet a = d.applet;

        d.button(0);
        assertEquals("Kendall Tau: -0.290", a.outputArea1.getString());

        d.button(1);
        assertTrue(a.outputArea2.getString().startsWith("compare:"));
        // Row 4 of the expected grid lies past the four data rows.
        assertEquals("22.000", d.expected(0, 4));
        assertTrue(d.expected(1, 0).length() > 0);

        d.button(2);
        assertTrue(a.outputArea3.getString(), a.outputArea3.getString().endsWith(" iterations"));
        assertEquals("100.000", d.expected(0, 4));

        d.button(3);
        assertEquals("Landau h: 0.600; circ. triads: 1; Appleby K: 0.500", a.outputArea4.getString());

        d.button(4);
        // Button 4 writes ordinal ranks into row 0 of the expected grid: individual 0 comes first
        // and the other three tie, sharing 3, the mean of ranks 2 to 4.
        assertEquals("1.000", d.expected(0, 0));
        for (int i = 1; i < 4; i++) {
            assertEquals("3.000", d.expected(i, 0));
        }
        String ranks = a.outputArea5.getString();
        assertTrue(ranks, ranks.matches("Boyd&Silk: \\d+ iterations; BBS: \\d+ iterations"));
    }
}
