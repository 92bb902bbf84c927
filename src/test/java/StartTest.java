/*
 * Checks how the client starts. One test reads the handshake string the host received and the host
 * text in the first window. The other makes a start whose session port refuses connections.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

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
        // Host text goes to the internal frame registered as Window1, which is 80 by 25.
        JavXTextPlane one = ((JavXInternalFrame) window().ActiveWindows.get("Window1")).canvas;
        assertEquals(80, one.winWidth);
        assertEquals(25, one.winHeight);
        assertTrue(row(one, 0).startsWith("Hello host "));
        assertTrue(window().isVisible());
    }

    @Test
    public void aSessionPortThatRefusesEndsTheStartQuietly() throws Exception {
        final ServerSocket handshake = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Binding a socket and then closing it yields a loopback port with no listener.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final int deadPort = closed.getLocalPort();
        closed.close();
        // Answers one handshake: it reads up to 16 bytes, replies with the dead port as ASCII
        // digits, and closes. An IOException just ends the thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Socket client = handshake.accept();
                    client.getInputStream().read(new byte[16]);
                    client.getOutputStream().write(Integer.toString(deadPort).getBytes("US-ASCII"));
                    client.close();
                } catch (IOException e) {
                }
            }
        }).start();
        // main replaces the static nwClient, so the running client is saved here and put back
        // after the check.
        ConnectionControl running = localNetworkClientTest.nwClient;
        localNetworkClientTest.main(new String[] {"127.0.0.1", Integer.toString(handshake.getLocalPort())});
        // With the session refused, main returns with no main window instead of throwing.
        assertNull(localNetworkClientTest.nwClient.getMainWindow());
        localNetworkClientTest.nwClient = running;
    }
}
