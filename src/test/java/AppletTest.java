import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.Test;

/** The applet start, with the windows on the applet's desktop (job 2). */
public class AppletTest extends ClientHarness {

    @Test
    public void windowsSitOnTheAppletDesktop() throws Exception {
        host = new HostStandIn(0, System.out);
        final Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("port", Integer.toString(host.getPort()));
        parameters.put("onapplet", "true");
        final NetworkClientApplet applet = new NetworkClientApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() {
                return true;
            }

            public URL getDocumentBase() {
                return getCodeBase();
            }

            public URL getCodeBase() {
                try {
                    return new URL("file:/");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            public String getParameter(String name) {
                return parameters.get(name);
            }

            public AppletContext getAppletContext() {
                return null;
            }

            public void appletResize(int width, int height) {
            }
        });
        JFrame page = new JFrame("page");
        page.getContentPane().add(applet);
        page.setSize(700, 500);
        applet.init();
        page.setVisible(true);
        Thread start = new Thread(new Runnable() {
            public void run() {
                applet.start();
            }
        });
        start.start();
        host.accept();
        start.join(20000);
        assertEquals("", applet.getParameter("set_mf"));

        MainWindow main = applet.getConnectionControl().getMainWindow();
        send("on the applet");
        sync();
        JavXInternalFrame one = (JavXInternalFrame) main.ActiveWindows.get("Window1");
        assertSame(applet.getDeskTop(), one.getParent());
        assertTrue(row(one.canvas, 0).startsWith("on the applet "));
        assertNull(one.canvas.getTopFrame());

        send(fn(2, 0, 5, 0, 5, 20, 6, 2, 3, 'T', 'w', 'o', 0, 1, 'A'));
        sync();
        assertSame(applet.getDeskTop(), ((JavXInternalFrame) main.ActiveWindows.get("Window2")).getParent());

        host.send(HostStandIn.packet('!', 'M', HostStandIn.decode(Packets.s("Go on?") + Packets.s("") + Packets.s("info,OK"))));
        answer(JOptionPane.OK_OPTION);
        assertEquals("SYN ACK 594553 \"YES\"", host.nextReply(10000));
    }
}
