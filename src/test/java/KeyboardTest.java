/*
 * Clicks the high canvas, then types and presses keys through the harness and reads each event the
 * host records, in order. Typed characters arrive as a hex code plus the character, with Enter as
 * 0D. Other keys arrive as KEY, then a modifier number (0 none, 1 Shift, 2 Control here), then the
 * Java key code.
 */
import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/** Keys typed on the canvas go to the host once each, as its KeyEventHandler writes them. */
public class KeyboardTest extends ClientHarness {

    @BeforeClass
    public static void start() throws Exception {
        startClient();
    }

    @Test
    public void typedAndSpecialKeysReachTheHostOnce() throws Exception {
        click(window().highCanvas);
        // The click produces a press code and then a release code.
        assertEquals("MOUSE 01", event());
        assertEquals("MOUSE 81", event());
        type("a\n");
        assertEquals("TYPED 61 'a'", event());
        assertEquals("TYPED 0D '\r'", event());
        key(KeyEvent.VK_LEFT);
        assertEquals("KEY 0 37", event());
        key(KeyEvent.VK_SHIFT, KeyEvent.VK_F1);
        assertEquals("KEY 1 112", event());
        key(KeyEvent.VK_CONTROL, KeyEvent.VK_DELETE);
        assertEquals("KEY 2 46", event());
        key(KeyEvent.VK_INSERT);
        assertEquals("KEY 0 45", event());
        key(KeyEvent.VK_TAB);
        // Tab alone arrives as a typed character, while Shift with Tab arrives as a key code.
        assertEquals("TYPED 09 '\t'", event());
        key(KeyEvent.VK_SHIFT, KeyEvent.VK_TAB);
        assertEquals("KEY 1 9", event());
        key(KeyEvent.VK_ESCAPE);
        assertEquals("KEY 0 27", event());
        key(KeyEvent.VK_DELETE);
        assertEquals("KEY 0 46", event());
        type("b");
        // Reading 'b' next shows that the keys before it left no extra events queued.
        assertEquals("TYPED 62 'b'", event());
    }
}
