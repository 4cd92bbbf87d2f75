package TalroTor.Applets;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Test helper: starts an applet through AppletHost and hands it clicks and typed keys on the
 * event thread, as the window would.
 */
public class AppletDriver {

    final FrequencyMatrixApplet applet;

    AppletDriver(String... args) throws Exception {
        applet = (FrequencyMatrixApplet) AppletHost.start(args);
    }

    void click(int x, int y) throws Exception {
        // invokeAndWait returns only after the handler has run on the event thread, so assertions
        // after this call see its effects.
        EventQueue.invokeAndWait(() -> applet.mouseClicked(
                new MouseEvent(applet, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false)));
    }

    /** Clicks the analysis button of the given row, counted from 0. */
    void button(int k) throws Exception {
        // x = 10 falls in the button column; y is the middle of row k, e.g. k = 1 gives
        // yStart1Fields + 1.5 cell heights.
        click(10, applet.yStart1Fields + k * applet.cellHeight + applet.cellHeight / 2);
    }

    /** Clicks the observed data cell of the given column and row. */
    void cell(int column, int row) throws Exception {
        // The 5 pixel offsets land inside the cell, clear of its left and top edges.
        click(applet.rowLabelWidth + column * applet.cellWidth + 5,
                applet.yStartOMatrix + row * applet.cellHeight + 5);
    }

    void type(char... keys) throws Exception {
        for (char key : keys) {
            EventQueue.invokeAndWait(() -> applet.keyTyped(
                    new KeyEvent(applet, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, key)));
        }
    }

    String expected(int column, int row) {
        // Cells are indexed [column][row].
        return applet.expectCells.itsCells[column][row].getString();
    }
}
