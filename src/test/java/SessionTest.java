/*
 * Covers queries the host sends with no data, a packet split across two sends, the focus
 * read-back, and both ways a session ends. All but the last test talk to the shared client. The
 * last starts a second client in its own JVM against a fresh host, so its exit can be awaited and
 * its exit code checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/** Host queries without data, and the ends of a session. */
public class SessionTest extends ClientHarness {

    @BeforeClass
    public static void start() throws Exception {
        startClient();
    }

    @Test
    public void clientIdAndAddress() throws Exception {
        byte[] address = InetAddress.getLocalHost().getAddress();
        // The reply carries 4A and then the local host's address bytes in hex.
        assertTrue(packet(' ', ' ', "").startsWith("SYN ACK 4A" + HostStandIn.hex(address) + " "));
    }

    @Test
    public void aPacketArrivingInPiecesIsReadWhole() throws Exception {
        byte[] whole = HostStandIn.packet('!', 'N', new byte[] {1, 2});
        // All but the final byte go first, and the pause lets the client see an incomplete packet
        // before the last byte, 2, arrives.
        host.send(java.util.Arrays.copyOf(whole, whole.length - 1));
        Thread.sleep(500);
        host.send(new byte[] {2});
        assertTrue(host.nextReply(10000).startsWith("SYN ACK "));
    }

    @Test
    public void focusedControlIsReadBack() throws Exception {
        // With no control focused, the reply holds 0000 and two dots.
        assertEquals("SYN ACK 0000 \"..\"", packet('S', 'R', ""));
        // The control number bytes 01 23 are 0x0123 = 291, which is why the new scroll bar is
        // found under Ctl291.
        assertEquals("SYN ACK", packet('-', 'A', "\\x01\\x23\\x00\\x00\\x00\\x00\\x14\\x00\\x01\\x00\\x00\\x00"));
        final pvxScroll bar = (pvxScroll) window().conCon.highActiveCtrls.get("Ctl291");
        onEdt(new Callable<Object>() {
            public Object call() {
                // Focus is given by calling the bar's focus listeners directly rather than by
                // asking the window system for it.
                for (FocusListener l : bar.getFocusListeners()) l.focusGained(new FocusEvent(bar, FocusEvent.FOCUS_GAINED));
                return null;
            }
        });
        assertEquals("SYN ACK 0123 \".#\"", packet('S', 'R', ""));
    }

    @Test
    public void closingTheMainWindowSendsItsEvent() throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                window().dispatchEvent(new WindowEvent(window(), WindowEvent.WINDOW_CLOSING));
                return null;
            }
        });
        // Closing sends control -1999, and the window is still displayable afterwards, so the
        // close event alone does not dispose it.
        assertEquals("CTL -1999", event());
        assertTrue(window().isDisplayable());
    }

    @Test
    public void theHostClosingTheSessionEndsTheClient() throws Exception {
        HostStandIn other = new HostStandIn(0, System.out);
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // A separate JVM with the same classpath runs localNetworkClientTest against the new
        // host's port.
        Process client = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "localNetworkClientTest", "127.0.0.1", Integer.toString(other.getPort())).inheritIO().start();
        other.accept();
        other.run("\\e!wbye");
        other.run("@close");
        // The client must exit on its own within 20 seconds, with code 0, after the script's last
        // command.
        assertTrue(client.waitFor(20, TimeUnit.SECONDS));
        assertEquals(0, client.exitValue());
    }
}
