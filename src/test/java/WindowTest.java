/*
 * Drives the shared client with window-function escape sequences and checks the Swing frames, text
 * planes and status bar they produce. Tests send sequences and call sync() before reading client
 * state, then close the windows they opened with function 3. openWindow lays out the argument list
 * for functions 2, 20 and 27, win finds an open window by number, and closeBox searches an
 * internal frame for its close button.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** ESC m n window functions. */
public class WindowTest extends ClientHarness {

    @BeforeClass
    public static void start() throws Exception {
        // The client starts once for the whole class, so every test shares its windows.
        startClient();
    }

    /** Window functions 2, 20 and 27: column, line, width, height, number, title, no attributes, options. */
    static String openWindow(int fnc, int col, int line, int width, int height, int number, String title, int... opts) {
        // Eight header slots, the title characters, an attribute slot, an option count and the
        // options: "Two" with no options gives 3 + 10 = 13 slots.
        int[] args = new int[10 + title.length() + opts.length];
        // Column and line each take two slots with a leading 0, the same form as fn(5, 0, 10, 0,
        // 2) below.
        int[] head = {0, col, 0, line, width, height, number, title.length()};
        System.arraycopy(head, 0, args, 0, 8);
        for (int i = 0; i < title.length(); i++) args[8 + i] = title.charAt(i);
        // The zero in this slot is the "no attributes" value from the method comment.
        args[8 + title.length()] = 0;
        args[9 + title.length()] = opts.length;
        System.arraycopy(opts, 0, args, 10 + title.length(), opts.length);
        return fn(fnc, args);
    }

    static pvxWindows win(int number) {
        // Windows are keyed by the text "Window" followed by their number.
        return (pvxWindows) window().ActiveWindows.get("Window" + number);
    }

    @Test
    public void windowsOpenMoveRetitleAndClose() throws Exception {
        send(openWindow(2, 5, 3, 30, 10, 2, "Two"), "in two");
        sync();
        JavXTextPlane two = win(2).getCanvas();
        assertEquals(2, window().highCanvas.windowNumbr);
        assertTrue(row(two, 1).startsWith(" in two "));

        send(fn(21, 3, 'N', 'e', 'w'), fn(5, 0, 10, 0, 2), "\\e@2\\x00\\x01ab", fn(6, 2, 2, 10, 5));
        sync();
        assertEquals("New", window().getTitle());
        // The move puts window 2 ten character widths from the left.
        assertEquals(10 * two.w, win(2).getLocation().x);
        assertEquals(2, two.minColumIx);
        // After fn(6, 2, 2, 10, 5) the plane's column range starts at 2 and its last line is 7.
        assertEquals(7, two.maxLineIx);
        send(fn(1, 0, 0, 0, 0, 0, 0, 0, 0, 3, 27, 'L', 'I'));
        sync();
        assertEquals('a', two.screenBuffer[2][1]);

        send(fn(4, 1), "back in one", "\\eWS");
        sync();
        assertEquals(2, window().highCanvas.windowNumbr);
        // Closing window 2 makes window 1 the top canvas again, and the text written to window 1
        // is still there.
        send(fn(3, 2));
        sync();
        assertFalse(window().ActiveWindows.containsKey("Window2"));
        assertEquals(1, window().highCanvas.windowNumbr);
        assertTrue(row(window().highCanvas, 0).startsWith("back in one"));
    }

    @Test
    public void textWindowCloneAndCloseMnemonic() throws Exception {
        send(openWindow(27, 2, 2, 20, 6, 4, "Text"), "framed", "\\eWC");
        sync();
        JavXTextPlane text = win(4).getCanvas();
        assertEquals('A', text.screenBuffer[0][0]);
        // Row 0 of a function-27 window holds 'A' followed by the title.
        assertTrue(row(text, 0).startsWith("AText"));
        JavXTextPlane copy = window().highCanvas;
        assertTrue(copy.windowNumbr != 4);
        assertTrue(row(text, 1).startsWith("Fframed "));
        // The copy made by \eWC must show the same row 1 as the source window.
        assertEquals(row(text, 1), row(copy, 1));
        send("\\eWR");
        sync();
        assertFalse(window().ActiveWindows.containsKey("Window" + copy.windowNumbr));
        // Window 9 is 6 columns wide, so "Too long" is cut to "AToo l", which is 'A' plus five
        // title characters.
        send(fn(3, 4), openWindow(27, 2, 2, 6, 4, 9, "Too long"));
        sync();
        assertFalse(window().ActiveWindows.containsKey("Window4"));
        assertTrue(row(win(9).getCanvas(), 0).startsWith("AToo l"));
        send(fn(3, 9));
        sync();
    }

    @Test
    public void dialogsOpenedTogetherBothShow() throws Exception {
        send(openWindow(20, 40, 2, 20, 5, 11, "First"), openWindow(20, 44, 10, 20, 5, 12, "Second"));
        sync();
        // The wait gives both dialogs time to appear before their visibility is checked.
        robot.delay(3500);
        assertTrue(((JavXDialogFrame) win(11)).isVisible());
        assertTrue(((JavXDialogFrame) win(12)).isVisible());
        send(fn(3, 12), fn(3, 11));
        sync();
    }

    @Test
    public void closeBoxesSendTheCloseEvent() throws Exception {
        send(openWindow(20, 4, 4, 30, 8, 5, "Dialog", 'X'));
        sync();
        final JavXDialogFrame dialog = (JavXDialogFrame) win(5);
        assertNotNull(dialog);
        // The event is dispatched on the event thread, as Swing requires.
        onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
                return null;
            }
        });
        assertEquals("CTL -1999", event());
        // Closing the window only reports the event; the window stays open until the host closes
        // it.
        assertTrue(window().ActiveWindows.containsKey("Window5"));
        send(fn(3, 5), openWindow(2, 1, 1, 20, 5, 6, "Six", 'X', 'Z'));
        sync();
        click(closeBox((JavXInternalFrame) win(6)));
        assertEquals("CTL -1999", event());
        send(fn(30, 0, 40, 0, 12));
        sync();
        JavXInternalFrame six = (JavXInternalFrame) win(6);
        // With a title and options X and Z, the expected height is 19 pixels more than the
        // untitled window 8 expects for the same 12 lines.
        assertEquals(12 * six.canvas.fntHLine + six.getInsets().top + six.getInsets().bottom + 19, six.getHeight());
        send(fn(22, 0, 1), fn(3, 6));
        sync();
        assertFalse(window().ActiveWindows.containsKey("Window6"));
    }

    /**
     * Depth-first search: the first JButton whose accessible name matches the look and feel's
     * close-button name wins, and null means there is none.
     */
    static Component closeBox(Container c) {
        for (Component part : c.getComponents()) {
            if (part instanceof JButton && UIManager.getString("InternalFrameTitlePane.closeButtonAccessibleName")
                    .equals(part.getAccessibleContext().getAccessibleName())) return part;
            Component box = part instanceof Container ? closeBox((Container) part) : null;
            if (box != null) return box;
        }
        return null;
    }

    @Test
    public void untitledWindowResizesAndTheTopFrameHides() throws Exception {
        // Built by hand because openWindow always writes the title length into the eighth slot,
        // which is 0xFF here.
        send(fn(2, 0, 1, 0, 1, 20, 5, 8, 0xFF, 0, 1, 'Z'), fn(30, 0, 40, 0, 12));
        sync();
        JavXInternalFrame eight = (JavXInternalFrame) win(8);
        assertEquals(40 * eight.canvas.w + eight.getInsets().left + eight.getInsets().right, eight.getWidth());
        assertEquals(12 * eight.canvas.fntHLine + eight.getInsets().top + eight.getInsets().bottom, eight.getHeight());
        send(fn(22, 0xFF, 0xFF));
        sync();
        assertFalse(window().isVisible());
        send(fn(3, 8));
        // The hidden top frame is shown again so that later tests find it visible.
        onEdt(new Callable<Object>() {
            public Object call() {
                window().setVisible(true);
                return null;
            }
        });
    }

    @Test
    public void statusLineOfAWindowWithOne() throws Exception {
        send(openWindow(2, 1, 1, 40, 8, 7, "Status", 'S'), fn(29, 0, 5, 0, 10, 0, 15, 0, 20), fn(24, 5, 'r', 'e', 'a', 'd', 'y'));
        sync();
        JavXInternalFrame seven = (JavXInternalFrame) win(7);
        assertEquals("ready", seven.statusBar.getMessage());
        // After the option 'S' window is opened and functions 29 and 24 run, the status bar holds
        // five components and the message "ready".
        assertEquals(5, seven.statusBar.getComponentCount());
        send(fn(3, 7));
        sync();
    }
}
