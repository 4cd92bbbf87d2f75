/*
 * Drives FrequencyMatrixApplet through AppletDriver the way a user would: it fills the observed
 * grid from cell_column_row parameters or from typed keys, clicks the analysis buttons down the
 * left edge, and reads the text areas and grids the applet fills.
 */
package TalroTor.Applets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FrequencyMatrixAppletTest {

    static AppletDriver twoByThree() throws Exception {
        return new AppletDriver("TalroTor.Applets.FrequencyMatrixApplet", "rows=2", "columns=3",
                "cell_0_0=10", "cell_1_0=20", "cell_2_0=30", "cell_0_1=30", "cell_1_1=20", "cell_2_1=10");
    }

    @Test
    public void chiSquareGValueAndCellsButtons() throws Exception {
        AppletDriver d = twoByThree();
        FrequencyMatrixApplet a = d.applet;
        assertEquals(30.0, a.observCells.getCellValue(2, 0), 0);
        // Column 3 and row 2 lie past the 3x2 data, so they hold the row sum 10+20+30=60 and the
        // column sum 10+30=40.
        assertEquals("60.000", a.observCells.itsCells[3][0].getString());
        assertEquals("40.000", a.observCells.itsCells[0][2].getString());

        d.button(0);
        // Each expected count is 60*40/120=20, so X2 adds 100/20 four times and 0 twice, giving 20
        // on (2-1)(3-1)=2 df.
        assertEquals("X2: 20.000; corrX2: 19.710", a.outputArea1.getString());
        assertEquals("2", a.dfArea.getString());
        assertEquals("<0.0001", a.sigArea.getString());
        for (int i = 0; i < 3; i++) {
            assertEquals("20.000", d.expected(i, 0));
            assertEquals("20.000", d.expected(i, 1));
        }

        d.button(1);
        // The G button is expected to clear the first output area.
        assertEquals("", a.outputArea1.getString());
        assertEquals("G: 20.930; corrG: 20.627", a.outputArea2.getString());

        d.button(2);
        assertTrue(a.outputArea3.getString(), a.outputArea3.getString().contains("2 + cells; 2 - cells"));
    }

    @Test
    public void typedDigitsFillTheSelectedCellAndItsSums() throws Exception {
        AppletDriver d = new AppletDriver("TalroTor.Applets.FrequencyMatrixApplet", "rows=2", "columns=2");
        FrequencyMatrixApplet a = d.applet;
        d.cell(0, 0);
        // Backspace drops the 3, so Enter stores 12, updates both sums and moves the selection one
        // column right.
        d.type('1', '2', '3', '\b', '\n');
        assertEquals(12.0, a.observCells.getCellValue(0, 0), 0);
        assertEquals("12.000", a.observCells.itsCells[2][0].getString());
        assertEquals("12.000", a.observCells.itsCells[0][2].getString());
        assertEquals(1, a.selectedColumn);
        assertEquals(0, a.selectedRow);

        // a leading decimal point starts a fraction and a second one is not taken
        d.type('.', '5', '.', '2');
        assertEquals(0.52, a.observCells.getCellValue(1, 0), 0);
        assertEquals("12.520", a.observCells.itsCells[2][0].getString());
    }
}
