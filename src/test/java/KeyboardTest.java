import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/** Keys on the canvas go to the host as its KeyEventHandler writes them. */
public class KeyboardTest extends ClientHarness {

    @BeforeClass
    public static void start() throws Exception {
        startClient();
    }

    static void key(final int id, final int code, final char chr, final int modifiers) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                JavXTextPlane canvas = window().highCanvas;
                KeyEvent e = new KeyEvent(canvas, id, System.currentTimeMillis(), modifiers, code, chr);
                for (KeyListener l : canvas.getKeyListeners()) {
                    if (id == KeyEvent.KEY_TYPED) l.keyTyped(e);
                    else l.keyPressed(e);
                }
                return null;
            }
        });
    }

    @Test
    public void typedAndSpecialKeysReachTheHost() throws Exception {
        key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'a', 0);
        assertEquals("TYPED 61 'a'", event());
        key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, '\n', 0);
        assertEquals("TYPED 0D '\r'", event());
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED, 0);
        assertEquals("KEY 0 37", event());
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED, KeyEvent.SHIFT_DOWN_MASK);
        assertEquals("KEY 1 112", event());
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED, KeyEvent.CTRL_DOWN_MASK);
        assertEquals("KEY 2 46", event());
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_INSERT, KeyEvent.CHAR_UNDEFINED, 0);
        assertEquals("KEY 0 45", event());
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED, 0);
        assertEquals("TYPED 09 '\t'", event());
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED, KeyEvent.SHIFT_DOWN_MASK);
        assertEquals("KEY 1 9", event());
    }
}
