/*
 * Sends menu, message-box and terminal-query packets to the client and checks both its replies and
 * the Swing state that results. Menus are built from a text description. Items are then found by a
 * two-letter key made of the menu and item initials, and are clicked, checked and enabled through
 * further packets. The message-box test answers the dialog and reads the reply the client sends
 * back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

/** Menus, the message box and the host's queries through data packets (jobs 13 to 15). */
public class MenuMessageTest extends ClientHarness {

    @BeforeClass
    public static void start() throws Exception {
        startClient();
    }

    @Test
    public void menuItemChosenIsSentAndReadBack() throws Exception {
        String menu = "[&File,&Help,&Go],F:[&Open=101,&Quit=102],H:[&About=103]";
        // The bytes 0, 100 come before the length-prefixed menu text, and the client answers with
        // a plain SYN ACK.
        assertEquals("SYN ACK", packet('N', 'A', Packets.b(0, 100) + Packets.s(menu)));
        JMenuBar bar = window().getJMenuBar();
        assertEquals("File", bar.getMenu(0).getText());
        final pvxMenuItem open = window().conCon.getMenuItem("FO");
        assertEquals("Open", open.getText());
        onEdt(new Callable<Object>() {
            public Object call() {
                open.doClick(0);
                return null;
            }
        });
        assertEquals("CTL 101", event());
        // Reading the choice returns its key in hex, 464F for "FO". A second read returns nothing,
        // so each choice is reported once.
        assertTrue(packet('N', 'R', "").startsWith("SYN ACK 464F "));
        assertEquals("SYN ACK", packet('N', 'R', ""));
        packet('N', 'C', Packets.s("FO"));
        assertTrue(open.isSelected());
        packet('N', 'U', Packets.s("FO"));
        assertFalse(open.isSelected());
        packet('N', 'D', Packets.s("HA"));
        assertFalse(window().conCon.getMenuItem("HA").isEnabled());
        packet('N', 'E', Packets.s("HA"));
        assertTrue(window().conCon.getMenuItem("HA").isEnabled());
        assertEquals("SYN ACK", packet('N', 'c', ""));
        // After this packet the first menu and the third bar component are hidden.
        assertFalse(window().getJMenuBar().getMenu(0).isVisible());
        assertFalse(window().getJMenuBar().getComponent(2).isVisible());
        packet('N', 'r', "");
        // After the next packet, the first bar component is an item titled with a single space.
        assertEquals(" ", ((pvxMenuItem) window().getJMenuBar().getComponent(0)).getText());
    }

    @Test
    public void messageBoxIsAnswered() throws Exception {
        host.send(HostStandIn.packet('!', 'M', HostStandIn.decode(
                Packets.s("\\x8ASave\\x8Athe file?") + Packets.s("Question") + Packets.s("?,YESNO"))));
        JDialog dialog = answer(JOptionPane.NO_OPTION);
        assertEquals("Question", dialog.getTitle());
        assertEquals("\nSave\nthe file?", ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
        // The answer comes back as the hex of "NO" followed by the word in quotes.
        assertEquals("SYN ACK 4E4F \"NO\"", host.nextReply(10000));
    }

    @Test
    public void terminalDescriptionAndFileNumbers() throws Exception {
        String fin = packet('!', 'F', Packets.b(0));
        // The reply's data starts with 0000, then the 80 columns and 25 lines as the hex bytes 50
        // and 19.
        assertTrue(fin.startsWith("SYN ACK 0000" + String.format("%02X%02X", 80, 25)));
        // The next space falls at 90: the eight characters of "SYN ACK " plus 82 hex digits, which
        // is 41 bytes of data.
        assertEquals(8 + 82, fin.indexOf(' ', 8));
        assertEquals("0A030710", fin.substring(8 + 40, 8 + 48));
        assertTrue(packet('!', 'N', Packets.b(0)).startsWith("SYN ACK 0001 "));
        assertTrue(packet('!', 'N', Packets.b(0)).startsWith("SYN ACK 0002 "));
        // This loop uses up the numbers 3 to 254, and the reply after it is asserted as 0x0100
        // rather than 0x00FF.
        for (int i = 3; i <= 254; i++) packet('!', 'N', Packets.b(0));
        assertTrue(packet('!', 'N', Packets.b(0)).startsWith("SYN ACK 0100 "));
    }
}
