import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;

import javax.swing.JOptionPane;

import org.junit.Test;

/** The applet start, with the windows and the menu bar on the applet (jobs 2 and 13). */
public class AppletTest extends ClientHarness {

    @Test
    public void windowsSitOnTheAppletDesktop() throws Exception {
        // Set here because startClient, which would set it, is not used, and click needs it.
        robot = new Robot();
        host = new HostStandIn(0, System.out);
        final String port = "port=" + host.getPort();
        Thread start = new Thread(new Runnable() {
            public void run() {
                try {
                    AppletHost.main(new String[] {port, "onapplet=true"});
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        start.start();
        host.accept();
        start.join(20000);
        NetworkClientApplet applet = AppletHost.applet;
        // An unset parameter reads as empty through the applet's getParameter.
        assertEquals("", applet.getParameter("set_mf"));

        MainWindow main = applet.getConnectionControl().getMainWindow();
        send("on the applet");
        sync();
        JavXInternalFrame one = (JavXInternalFrame) main.ActiveWindows.get("Window1");
        assertSame(applet.getDeskTop(), one.getParent());
        assertTrue(row(one.canvas, 0).startsWith("on the applet "));
        // With no top frame, the menu bar goes on the applet.
        assertNull(one.canvas.getTopFrame());

        // Function 2, sent through fn, opens Window2, which also lands on the desktop.
        send(fn(2, 0, 5, 0, 5, 20, 6, 2, 3, 'T', 'w', 'o', 0, 1, 'A'));
        sync();
        assertSame(applet.getDeskTop(), ((JavXInternalFrame) main.ActiveWindows.get("Window2")).getParent());

        assertEquals("SYN ACK", packet('N', 'A', Packets.b(0, 100) + Packets.s("[&File],F:[&Open=101]")));
        click(applet.getJMenuBar().getMenu(0));
        click(main.conCon.getMenuItem("FO"));
        assertEquals("CTL 101", event());
        // The N R query reports the chosen item's name, FO, as bytes and then clears it.
        assertTrue(packet('N', 'R', "").startsWith("SYN ACK 464F "));

        host.send(HostStandIn.packet('!', 'M', HostStandIn.decode(Packets.s("Go on?") + Packets.s("") + Packets.s("info,OK"))));
        answer(JOptionPane.OK_OPTION);
        // The OK button is reported as YES.
        assertEquals("SYN ACK 594553 \"YES\"", host.nextReply(10000));
    }
}
