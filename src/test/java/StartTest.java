import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest extends ClientHarness {

    @BeforeClass
    public static void start() throws Exception {
        startClient();
    }

    @Test
    public void handshakeThenHostTextInWindowOne() throws Exception {
        assertEquals("V2||T0|", host.handshake);
        send("Hello host\\r\\n");
        sync();
        JavXTextPlane one = ((JavXInternalFrame) window().ActiveWindows.get("Window1")).canvas;
        assertEquals(80, one.winWidth);
        assertEquals(25, one.winHeight);
        assertTrue(row(one, 0).startsWith("Hello host "));
        assertTrue(window().isVisible());
    }
}
