import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Controls built, driven and read through the host's data packets (jobs 8 to 12). */
public class ControlsTest extends ClientHarness {

    @BeforeClass
    public static void start() throws Exception {
        startClient();
    }

    @Before
    public void drain() throws Exception {
        sync();
        host.items.clear();
    }

    static Object ctl(String key) {
        return window().conCon.highActiveCtrls.get(key);
    }

    /** A user's click: the component gains the focus, then the press and release. */
    static void click(final Component c) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                for (FocusListener l : c.getFocusListeners()) l.focusGained(new FocusEvent(c, FocusEvent.FOCUS_GAINED));
                for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                    c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
                }
                return null;
            }
        });
    }

    /** Keys typed into a text field: each pressed, then put in as the typed action puts it. */
    static void type(final JTextField field, final String keys) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                for (char c : keys.toCharArray()) {
                    KeyEvent e = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.VK_UNDEFINED, c);
                    for (KeyListener l : field.getKeyListeners()) l.keyPressed(e);
                    if (c != '\n') field.replaceSelection(String.valueOf(c));
                }
                return null;
            }
        });
    }

    @Test
    public void buttonsAreClickedAndRead() throws Exception {
        assertEquals("SYN ACK", packet('B', 'A', Packets.button(10, 0, Packets.place(2, 2, 8, 1), "&OK", "", "")));
        click((Component) ctl("Ctl10"));
        assertEquals("CTL 10", event());
        assertEquals("SYN ACK", packet('C', 'A', Packets.button(11, 0, Packets.place(2, 4, 8, 1), "Check", "", "")));
        click((Component) ctl("Ctl11"));
        assertEquals("CTL 11", event());
        assertTrue(packet('C', 'T', Packets.b(0, 11, 0)).startsWith("SYN ACK 31 "));
        packet('C', 'C', Packets.b(0, 11, 0, '0'));
        assertTrue(packet('C', 'T', Packets.b(0, 11, 0)).startsWith("SYN ACK 30 "));
        packet('R', 'A', Packets.button(12, 1, Packets.place(2, 6, 8, 1), "One", "", ""));
        packet('R', 'A', Packets.button(12, 2, Packets.place(2, 7, 8, 1), "Two", "", ""));
        packet('R', 'K', Packets.b(0, 12, 2));
        assertTrue(((pvxRadio) ctl("Ctl12:2")).isSelected());
        assertEquals("SYN ACK", packet('t', 'A', Packets.button(13, 0, Packets.place(2, 8, 8, 1), "Tri", "", "")));
        assertTrue(window().globalCtrls.containsKey("Ctl13"));
        assertEquals("SYN ACK", packet('t', 'X', Packets.b(0, 13, 0)));
        assertFalse(window().globalCtrls.containsKey("Ctl13"));
    }

    @Test
    public void aSecondControlOfTheSameNumberIsRefusedAndTheSessionGoesOn() throws Exception {
        packet('B', 'A', Packets.button(15, 0, Packets.place(20, 2, 8, 1), "First", "", ""));
        assertEquals("SYN CAN 65", packet('B', 'A', Packets.button(15, 0, Packets.place(20, 4, 8, 1), "Again", "", "")));
        assertEquals("SYN ACK", packet('B', 'D', Packets.b(0, 15, 0)));
        assertFalse(((JComponent) ctl("Ctl15")).isEnabled());
        assertEquals("SYN CAN 65", packet('B', 'V', Packets.b(0, 99, 0)));
        assertEquals("SYN CAN 11", packet('B', 'I', Packets.b(0)));
        assertNull(host.nextReply(300));
    }

    @Test
    public void textFieldsAreTypedIntoSetAndRead() throws Exception {
        packet('M', 'A', Packets.text(20, Packets.place(30, 2, 16, 1), "", "(###) ###-####", "", '|'));
        pvxSingleLine phone = (pvxSingleLine) ctl("Ctl20");
        type(phone, "555123x4567\n");
        assertEquals("CTL 20", event());
        assertEquals("SYN ACK 0DFFFF2835353529203132332D34353637 \"...(555) 123-4567\"", packet('M', 'V', Packets.b(0, 20, 0)));

        packet('M', 'A', Packets.text(21, Packets.place(30, 4, 10, 1), "$", "", "", '|'));
        packet('M', 'W', Packets.b(0, 21, 0, 0) + Packets.s("secret"));
        assertTrue(packet('M', 'V', Packets.b(0, 21, 0)).endsWith("\"...secret\""));

        packet('M', 'A', Packets.text(22, Packets.place(30, 6, 20, 3), "", "", "", '|'));
        packet('M', 'W', Packets.b(0, 22, 0, 0) + Packets.s("one\\x8Atwo"));
        assertTrue(packet('M', 'V', Packets.b(0, 22, 0)).endsWith("one.two\""));
        packet('M', 'O', Packets.b(0, 22, 0));
        assertFalse(((pvxMultiLine) ((pvxScrollPane) ctl("Ctl22")).getViewport().getView()).isEditable());
        packet('M', 'M', Packets.b(0, 22, 0));
        assertTrue(((pvxMultiLine) ((pvxScrollPane) ctl("Ctl22")).getViewport().getView()).isEditable());
    }

    @Test
    public void listsAreLoadedSelectedAndRead() throws Exception {
        packet('L', 'A', Packets.text(30, Packets.place(50, 2, 10, 4), "", "", "", '|'));
        packet('L', 'L', Packets.b(0, 30, 0xFF, 0xFF) + Packets.s("one,two,three,"));
        packet('L', 'W', Packets.b(0, 30, 0, 2, 0, 0));
        assertTrue(packet('L', 'V', Packets.b(0, 30, 0)).endsWith("\"...two\""));
        assertTrue(packet('L', 'R', Packets.b(0, 30, 0)).startsWith("SYN ACK 000002 "));
        assertTrue(packet('L', 'I', Packets.b(0, 30, 0, 3)).endsWith("\"three\""));

        packet('D', 'A', Packets.text(31, Packets.place(50, 7, 10, 1), "", "", "", '|'));
        packet('D', 'L', Packets.b(0, 31, 0xFF, 0xFF) + Packets.s("red;green;blue;"));
        packet('D', 'W', Packets.b(0, 31, 0xFF, 0xFF) + Packets.s("green"));
        assertTrue(packet('D', 'V', Packets.b(0, 31, 0)).endsWith("green\""));

        packet('L', 'A', Packets.text(32, Packets.place(50, 9, 20, 4), "", "[Name]L10 [Qty]R5", "", '|'));
        packet('L', 'L', Packets.b(0, 32, 0xFF, 0xFF) + Packets.s("nuts|4;bolts|9;"));
        packet('L', 'W', Packets.b(0, 32, 0, 2, 0, 0));
        assertTrue(packet('L', 'V', Packets.b(0, 32, 0)).contains("bolts"));
        assertTrue(packet('L', 'R', Packets.b(0, 32, 0)).startsWith("SYN ACK 000002"));

        packet('l', 'A', Packets.text(34, Packets.place(30, 14, 12, 4), "", "", "", '|'));
        packet('l', 'L', Packets.b(0, 34, 0xFF, 0xFF) + Packets.s("alpha,beta,"));
        final pvxVarListBox var = (pvxVarListBox) ctl("Ctl34");
        onEdt(new Callable<Object>() {
            public Object call() {
                var.listBox.setSelectedIndex(1);
                return null;
            }
        });
        assertTrue(packet('l', 'V', Packets.b(0, 34, 0)).endsWith("\"...beta\""));
        assertTrue(packet('l', 'R', Packets.b(0, 34, 0)).startsWith("SYN ACK 000002 "));

        packet('L', 'A', Packets.text(33, Packets.place(50, 14, 20, 5), "e", "", "", '/'));
        packet('L', 'L', Packets.b(0, 33, 0xFF, 0xFF) + Packets.s("root/leaf;other;"));
        packet('L', 'W', Packets.b(0, 33, 0xFF, 0xFF) + Packets.s("root/leaf"));
        assertTrue(packet('L', 'V', Packets.b(0, 33, 0)).endsWith("\"...root/leaf\""));
    }

    @Test
    public void scrollBarsAreSetAndRead() throws Exception {
        assertEquals("SYN ACK", packet('-', 'A', Packets.b(0, 40) + Packets.place(2, 20, 20, 1) + Packets.s("")));
        packet('-', 'U', Packets.b(0, 40, 0, 0, 0, 30, 0, 0, 0, 100));
        assertEquals("SYN ACK 0000001E \"....\"", packet('-', 'G', Packets.b(0, 40, 0, 0, 0, 100, 0, 0, 0, 10, 0, 0, 0, 1)));
        packet('|', 'A', Packets.b(0, 41) + Packets.place(70, 2, 2, 6) + Packets.s(""));
        assertTrue(ctl("Ctl41") instanceof pvxScroll);
    }

    @Test
    public void controlsAreManaged() throws Exception {
        packet('B', 'A', Packets.button(50, 0, Packets.place(2, 10, 8, 1), "Managed", "", ""));
        JComponent b = (JComponent) ctl("Ctl50");
        packet('B', 'H', Packets.b(0, 50, 0));
        assertFalse(b.isVisible());
        packet('B', 'S', Packets.b(0, 50, 0));
        assertTrue(b.isVisible());
        packet('B', 'D', Packets.b(0, 50, 0));
        assertEquals("SYN CAN 13", packet('B', 'F', Packets.b(0, 50, 0)));
        packet('B', 'E', Packets.b(0, 50, 0));
        assertEquals("SYN ACK", packet('B', 'F', Packets.b(0, 50, 0)));
        packet('B', 'Q', Packets.b(0, 50, 0, 0) + Packets.s("Left") + Packets.s("33"));
        assertEquals("SYN ACK 3333 \"33\"", packet('B', 'P', Packets.b(0, 50, 0, 0) + Packets.s("Left")));
        assertTrue(packet('B', 'J', Packets.b(0, 50, 0)).startsWith("SYN ACK 0001"));
        int w = window().highCanvas.getGraphUnitsForServer(window().getFontMetrics(
                java.awt.Font.decode(window().highCanvas.lnkedList.end.val.getFntSpecs())).stringWidth("wide"));
        assertEquals(String.format("SYN ACK %04X", w), packet('!', 'W', Packets.b(0, 0) + Packets.s("wide") + Packets.b(0, 0, 0, 0) + Packets.s("")).substring(0, 12));
        packet('B', 'X', Packets.b(0, 50, 0));
        assertNull(ctl("Ctl50"));
    }
}
