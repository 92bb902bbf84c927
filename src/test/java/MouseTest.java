/*
 * Feeds synthetic left-button presses and releases straight to the high canvas's mouse listeners.
 * It then checks the code each one sends and the position the client reports when asked with a '*'
 * packet.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/** Mouse codes go to the host, and its '*' query reads the button, cell and position back. */
public class MouseTest extends ClientHarness {

    @BeforeClass
    public static void start() throws Exception {
        startClient();
    }

    /**
     * Calls mousePressed for MOUSE_PRESSED and mouseReleased for any other id, on every listener,
     * inside onEdt. Nothing is posted to the event queue.
     */
    static void mouse(final int id, final int x, final int y, final int clicks) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                JavXTextPlane canvas = window().highCanvas;
                MouseEvent e = new MouseEvent(canvas, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
                        x, y, clicks, false, MouseEvent.BUTTON1);
                for (MouseListener l : canvas.getMouseListeners()) {
                    if (id == MouseEvent.MOUSE_PRESSED) l.mousePressed(e);
                    else l.mouseReleased(e);
                }
                return null;
            }
        });
    }

    @Test
    public void pressSendsItsCodeAndTheQueryReturnsTheCell() throws Exception {
        JavXTextPlane canvas = window().highCanvas;
        int x = canvas.w * 5 + 1, y = canvas.fntHLine * 3 + 1;
        mouse(MouseEvent.MOUSE_PRESSED, x, y, 1);
        assertEquals("MOUSE 01", event());
        Point frame = window().getLocation();
        // The expected reply is 01, then the cell column and line, the window location divided by
        // canvas.w and fntHLine, the pixel position, the window location in pixels, and 0000. Only
        // this prefix is compared.
        String expected = String.format("01%04X%04X%04X%04X%04X%04X%04X%04X0000", 5, 3,
                frame.x / canvas.w, frame.y / canvas.fntHLine, x, y, frame.x, frame.y);
        assertEquals("SYN ACK " + expected, packet('*', ' ', "").substring(0, 8 + expected.length()));
        mouse(MouseEvent.MOUSE_RELEASED, x, y, 1);
        assertEquals("MOUSE 81", event());
        mouse(MouseEvent.MOUSE_PRESSED, x, y, 2);
        // A click count of 2 adds 0x10 to the code and a release adds 0x80, giving 01, 81, 11 and
        // 91.
        assertEquals("MOUSE 11", event());
        mouse(MouseEvent.MOUSE_RELEASED, x, y, 2);
        assertEquals("MOUSE 91", event());
    }
}
