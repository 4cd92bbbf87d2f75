/*
 * Tests RHUtilities2.getFile and saveFile, which block while their file dialog is open, by
 * approving the dialog from a helper thread. Each call must return the file that was approved in
 * its dialog.
 */
package TalroTor.Utilities;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;

import org.junit.Test;

public class FileChooserTest {

    // ---- job 11: file choosers

    /** Waits on another thread for the open file dialog and approves the given file in it. */
    static void approveWhenOpen(File file) {
        new Thread(() -> {
            try {
                // Polls up to 200 times, 50 ms apart, about ten seconds in all, then stops without
                // approving anything, so the dialog stays open.
                for (int tries = 0; tries < 200; tries++) {
                    AtomicReference<JFileChooser> found = new AtomicReference<JFileChooser>();
                    // Windows and components are read, and the chooser driven, on the event
                    // thread, as Swing requires.
                    EventQueue.invokeAndWait(() -> {
                        for (Window w : Window.getWindows()) {
                            if (w.isShowing() && found.get() == null) found.set(chooserIn(w));
                        }
                        if (found.get() != null) {
                            found.get().setSelectedFile(file);
                            found.get().approveSelection();
                        }
                    });
                    // found is created anew on each pass, so this return ends the thread only once
                    // a chooser has been approved.
                    if (found.get() != null) return;
                    Thread.sleep(50);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    static JFileChooser chooserIn(Container c) {
        // Depth-first search through nested containers; the first JFileChooser found is returned.
        for (Component child : c.getComponents()) {
            if (child instanceof JFileChooser) return (JFileChooser) child;
            if (child instanceof Container) {
                JFileChooser inner = chooserIn((Container) child);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    @Test
    public void choosersReturnTheApprovedFile() throws Exception {
        File existing = File.createTempFile("talrotor", ".txt");
        existing.deleteOnExit();
        approveWhenOpen(existing);
        assertEquals(existing, RHUtilities2.getFile());

        // The save target need not exist; it only has to come back from saveFile.
        File target = new File(existing.getParentFile(), "talrotor-saved.txt");
        approveWhenOpen(target);
        assertEquals(target, RHUtilities2.saveFile());
    }
}
