/*
 * Drives button, text, list, table, tree, scroll bar and managed controls on one client started
 * once for the class. Each packet() call sends a major and minor code with data and returns the
 * one reply: SYN ACK with its data in hex and then as quoted text, or SYN CAN with a code. User
 * actions go through the robot and come back as CTL, KEY or TYPED items, read by event(). Controls
 * are found by key in the client's highActiveCtrls map, Ctl with the number, so the tests use
 * distinct numbers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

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
        // Clearing the items after a sync keeps an earlier test's events from being read as this
        // test's.
        sync();
        host.items.clear();
    }

    static Object ctl(String key) {
        // Radio buttons are kept under Ctl, the number, ':' and the sub-number, as Ctl12:2 below.
        return window().conCon.highActiveCtrls.get(key);
    }

    /** The control, or the view of the scroll pane that holds it. */
    static Component view(String key) {
        Object c = ctl(key);
        return c instanceof JScrollPane ? ((JScrollPane) c).getViewport().getView() : (Component) c;
    }

    /** Shows the controls added, as the host does with ESC ! w. */
    static void show() throws Exception {
        send("\\e!w");
        sync();
    }

    @Test
    public void buttonsAreClickedAndRead() throws Exception {
        assertEquals("SYN ACK", packet('B', 'A', Packets.button(10, 0, Packets.place(2, 2, 8, 1), "&OK", "", "")));
        assertEquals("SYN ACK", packet('C', 'A', Packets.button(11, 0, Packets.place(2, 4, 8, 1), "Check", "", "")));
        packet('T', 'A', Packets.button(14, 0, Packets.place(2, 10, 8, 1), "Tri", "", ""));
        // The controls have to be shown before they take clicks.
        show();
        click((Component) ctl("Ctl10"));
        assertEquals("CTL 10", event());
        click((Component) ctl("Ctl14"));
        assertEquals("CTL 14", event());
        // After one click, the three-state button's state reads back as 31; after C C with '0',
        // the check box reads 30.
        assertTrue(packet('T', 'T', Packets.b(0, 14, 0)).startsWith("SYN ACK 31 "));
        click((Component) ctl("Ctl11"));
        assertEquals("CTL 11", event());
        assertTrue(packet('C', 'T', Packets.b(0, 11, 0)).startsWith("SYN ACK 31 "));
        packet('C', 'C', Packets.b(0, 11, 0, '0'));
        assertTrue(packet('C', 'T', Packets.b(0, 11, 0)).startsWith("SYN ACK 30 "));
        packet('R', 'A', Packets.button(12, 1, Packets.place(2, 6, 8, 1), "One", "", ""));
        packet('R', 'A', Packets.button(12, 2, Packets.place(2, 7, 8, 1), "Two", "", ""));
        // R K selects sub-number 2 of radio group 12.
        packet('R', 'K', Packets.b(0, 12, 2));
        assertTrue(((pvxRadio) ctl("Ctl12:2")).isSelected());
        assertEquals("SYN ACK", packet('t', 'A', Packets.button(13, 0, Packets.place(2, 8, 8, 1), "Tri", "", "")));
        assertTrue(window().globalCtrls.containsKey("Ctl13"));
        // t X removes the control made with t A from the window's globalCtrls.
        assertEquals("SYN ACK", packet('t', 'X', Packets.b(0, 13, 0)));
        assertFalse(window().globalCtrls.containsKey("Ctl13"));
    }

    @Test
    public void aSecondControlOfTheSameNumberIsRefusedAndTheSessionGoesOn() throws Exception {
        packet('B', 'A', Packets.button(15, 0, Packets.place(20, 2, 8, 1), "First", "", ""));
        // A second B A with number 15 is refused with 65 and the first button stays, as the B D on
        // 15 shows by disabling it.
        assertEquals("SYN CAN 65", packet('B', 'A', Packets.button(15, 0, Packets.place(20, 4, 8, 1), "Again", "", "")));
        assertEquals("SYN ACK", packet('B', 'D', Packets.b(0, 15, 0)));
        assertFalse(((JComponent) ctl("Ctl15")).isEnabled());
        assertEquals("SYN CAN 65", packet('B', 'V', Packets.b(0, 99, 0)));
        assertEquals("SYN CAN 11", packet('B', 'I', Packets.b(0)));
        // No further reply arrives within 300 ms, so each refused packet got exactly one answer.
        assertNull(host.nextReply(300));
    }

    @Test
    public void textFieldsAreTypedIntoSetAndRead() throws Exception {
        // Ctl20 takes the mask (###) ###-####; Ctl21 reads back ending in pw before any typing.
        packet('M', 'A', Packets.text(20, Packets.place(30, 2, 16, 1), "", "(###) ###-####", "", '|'));
        packet('M', 'A', Packets.text(21, 'p', Packets.place(30, 4, 10, 1), "$", "", "pw", '|'));
        assertTrue(packet('M', 'V', Packets.b(0, 21, 0)).endsWith("\"...pw\""));
        show();
        click((Component) ctl("Ctl20"));
        // The mask refuses x, so 555123x456 fills (555) 123-456 and the 7 typed next completes it.
        // Tab is reported as TYPED 09, and leaving the field as CTL 20.
        type("555123x456\t");
        assertEquals("TYPED 09 '\t'", event());
        assertEquals("CTL 20", event());
        type("7");
        click((Component) ctl("Ctl21"));
        // Leaving a field reports the field that was left, so moving the focus to Ctl21 sends CTL
        // 20.
        assertEquals("CTL 20", event());
        type("se.c-ret\n");
        assertEquals("CTL 21", event());
        // The typed text follows the pw that was already there.
        assertTrue(packet('M', 'V', Packets.b(0, 21, 0)).endsWith("\"...pwse.c-ret\""));
        click((Component) ctl("Ctl20"));
        assertEquals("CTL 21", event());
        type("\n");
        assertEquals("CTL 20", event());
        // The value read back has all ten digits in their mask places.
        assertEquals("SYN ACK 0DFFFF2835353529203132332D34353637 \"...(555) 123-4567\"", packet('M', 'V', Packets.b(0, 20, 0)));
        // Alt+P moves the focus to Ctl21.
        key(KeyEvent.VK_ALT, KeyEvent.VK_P);
        robot.delay(300);
        assertTrue(((Component) ctl("Ctl21")).isFocusOwner());

        packet('M', 'A', Packets.text(22, Packets.place(30, 6, 20, 3), "", "", "", '|'));
        // The \x8A byte breaks the line: the value reads one.two and the area has two lines.
        packet('M', 'W', Packets.b(0, 22, 0, 0) + Packets.s("one\\x8Atwo"));
        assertTrue(packet('M', 'V', Packets.b(0, 22, 0)).endsWith("one.two\""));
        assertEquals(2, ((pvxMultiLine) view("Ctl22")).getLineCount());
        // M O makes the area read-only, and M M makes it editable again.
        packet('M', 'O', Packets.b(0, 22, 0));
        assertFalse(((pvxMultiLine) view("Ctl22")).isEditable());
        packet('M', 'M', Packets.b(0, 22, 0));
        assertTrue(((pvxMultiLine) view("Ctl22")).isEditable());
    }

    @Test
    public void listsAreLoadedSelectedAndRead() throws Exception {
        packet('L', 'A', Packets.text(30, Packets.place(50, 2, 10, 4), "", "", "", '|'));
        // A simple list's items are loaded with commas between them, a table's rows with ';'
        // between them and '|' between cells.
        packet('L', 'L', Packets.b(0, 30, 0xFF, 0xFF) + Packets.s("one,two,three,"));
        packet('L', 'A', Packets.text(32, Packets.place(50, 9, 20, 4), "", "[Name]L10 [Qty]R5", "", '|'));
        packet('L', 'L', Packets.b(0, 32, 0xFF, 0xFF) + Packets.s("nuts|4;bolts|9;"));
        show();
        click(view("Ctl30"));
        key(KeyEvent.VK_HOME);
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_ENTER);
        // Keys reach the host as KEY 0 and the Java key code (36 Home, 40 Down, 38 Up, 119 F8);
        // Enter sends CTL with the list's number.
        assertEquals("KEY 0 36", event());
        assertEquals("KEY 0 40", event());
        assertEquals("CTL 30", event());
        assertTrue(packet('L', 'V', Packets.b(0, 30, 0)).endsWith("\"...two\""));
        click(view("Ctl32"));
        assertEquals("CTL 30", event());
        key(KeyEvent.VK_UP);
        key(KeyEvent.VK_ENTER);
        assertEquals("KEY 0 38", event());
        assertEquals("CTL 32", event());
        key(KeyEvent.VK_F8);
        assertEquals("KEY 0 119", event());
        assertTrue(packet('L', 'V', Packets.b(0, 32, 0)).contains("nuts"));
        assertEquals("SYN ACK", packet('L', 'W', Packets.b(0, 32, 0xFF, 0xFF) + Packets.s("bolts|9")));
        assertTrue(packet('L', 'V', Packets.b(0, 32, 0)).contains("bolts"));
        // Index bytes 0, 3 select the third item and L R reads back 3, so indexes count from 1,
        // high byte first; index 4 is past the three items and gets 11.
        packet('L', 'W', Packets.b(0, 30, 0, 3, 0, 0));
        assertTrue(packet('L', 'V', Packets.b(0, 30, 0)).endsWith("\"...three\""));
        assertTrue(packet('L', 'R', Packets.b(0, 30, 0)).startsWith("SYN ACK 000003 "));
        assertTrue(packet('L', 'I', Packets.b(0, 30, 0, 3)).endsWith("\"three\""));
        assertEquals("SYN CAN 11", packet('L', 'I', Packets.b(0, 30, 0, 4)));
        StringBuilder many = new StringBuilder();
        for (int i = 1; i <= 300; i++) many.append(i).append(',');
        packet('L', 'A', Packets.text(35, Packets.place(70, 2, 6, 4), "", "", "", '|'));
        packet('L', 'L', Packets.b(0, 35, 0xFF, 0xFF) + Packets.s(many.toString()));
        // Index bytes 1, 44 give 1*256+44 = 300, the last of the 300 items.
        assertTrue(packet('L', 'I', Packets.b(0, 35, 1, 44)).endsWith("\"300\""));

        packet('D', 'A', Packets.text(31, Packets.place(50, 7, 10, 1), "", "", "", '|'));
        packet('D', 'L', Packets.b(0, 31, 0xFF, 0xFF) + Packets.s("red;green;blue;"));
        packet('D', 'W', Packets.b(0, 31, 0xFF, 0xFF) + Packets.s("green"));
        assertTrue(packet('D', 'V', Packets.b(0, 31, 0)).endsWith("green\""));
        packet('D', 'L', Packets.b(0, 31, 0xFF, 0xFF) + Packets.s("Red;"));
        // After the load of Red;, item 0 is Red.
        assertEquals("Red", ((pvxDropBox) ctl("Ctl31")).getItemAt(0));

        packet('L', 'W', Packets.b(0, 32, 0, 2, 0, 0));
        assertTrue(packet('L', 'V', Packets.b(0, 32, 0)).contains("bolts"));
        // Row 2, bolts, stays selected across the load with index bytes 0, 1.
        assertTrue(packet('L', 'R', Packets.b(0, 32, 0)).startsWith("SYN ACK 000002"));
        packet('L', 'L', Packets.b(0, 32, 0, 1) + Packets.s("nuts|5"));
        assertTrue(packet('L', 'R', Packets.b(0, 32, 0)).startsWith("SYN ACK 000002"));
        packet('L', 'L', Packets.b(0, 32, 0xFF, 0xFF) + Packets.s("nuts|4;"));
        packet('L', 'L', Packets.b(0, 32, 0, 0) + Packets.s("bolts|9"));
        // A load with 0xFF 0xFF of one row, then a load with 0, 0, leaves two rows.
        assertEquals(2, ((pvxTable) view("Ctl32")).getRowCount());
        packet('L', 'L', Packets.b(0, 32, 0xFF, 0xFF) + Packets.s("\\x1BF1a|b;c|d;"));
        final pvxTable table = (pvxTable) view("Ctl32");
        // Renderer colours are read on the event thread; only the first cell, the one behind ESC F
        // 1, takes screenColours[1].
        assertEquals("[true, false, false]", onEdt(new Callable<String>() {
            public String call() {
                boolean[] red = new boolean[3];
                int[][] cells = {{0, 0}, {0, 1}, {1, 0}};
                for (int i = 0; i < 3; i++) red[i] = table.prepareRenderer(table.getCellRenderer(cells[i][0], cells[i][1]),
                        cells[i][0], cells[i][1]).getForeground().equals(window().conCon.screenColours[1]);
                return java.util.Arrays.toString(red);
            }
        }));

        packet('L', 'A', Packets.text(38, Packets.place(2, 22, 20, 2), "", "{} [Name]L10 [Qty]R5 [Note]L5", "", '|'));
        packet('L', 'L', Packets.b(0, 38, 0, 0) + Packets.s("nuts|!stop|\\x1BF1red|final"));
        // Of the row's four fields, final lands in the third column.
        assertEquals("final", String.valueOf(((pvxTable) view("Ctl38")).getValueAt(0, 2)));

        packet('l', 'A', Packets.text(34, Packets.place(30, 14, 12, 4), "", "", "", '|'));
        packet('l', 'L', Packets.b(0, 34, 0xFF, 0xFF) + Packets.s("alpha,beta,"));
        final pvxVarListBox var = (pvxVarListBox) ctl("Ctl34");
        onEdt(new Callable<Object>() {
            public Object call() {
                var.listBox.setSelectedIndex(1);
                return null;
            }
        });
        // Selecting Swing index 1 reads back as beta and as position 000002, one more than the
        // index.
        assertTrue(packet('l', 'V', Packets.b(0, 34, 0)).endsWith("\"...beta\""));
        assertTrue(packet('l', 'R', Packets.b(0, 34, 0)).startsWith("SYN ACK 000002 "));
        // Six empty strings, then A and '|', form the tail of the create packets for Ctl36 and
        // Ctl37.
        String listA = Packets.s("") + Packets.s("") + Packets.s("") + Packets.s("") + Packets.s("") + Packets.s("") + Packets.s("A") + "|";
        packet('l', 'A', Packets.b(0, 36) + Packets.place(14, 16, 10, 3) + Packets.b(0, 0, 40) + listA);
        packet('l', 'L', Packets.b(0, 36, 0xFF, 0xFF) + Packets.s("alpha,beta,"));
        final pvxVarListBox shortTable = (pvxVarListBox) ctl("Ctl36");
        onEdt(new Callable<Object>() {
            public Object call() {
                shortTable.listBox.setSelectedIndex(1);
                return null;
            }
        });
        packet('d', 'A', Packets.b(0, 37) + Packets.place(60, 20, 10, 1) + Packets.b(0, 0, 40) + listA);
        packet('D', 'L', Packets.b(0, 37, 0xFF, 0xFF) + Packets.s("red;green;"));
        show();
        click(((pvxDropBox) ctl("Ctl37")).getEditor().getEditorComponent());
        type("zz\n");
        // After zz is typed into the drop box's editor, D V replies with no data.
        assertEquals("SYN ACK", packet('D', 'V', Packets.b(0, 37, 0)));

        packet('L', 'A', Packets.text(33, Packets.place(50, 14, 20, 5), "e", "", "", '/'));
        // The tree splits items on '/', the separator given when it was made.
        packet('L', 'L', Packets.b(0, 33, 0xFF, 0xFF) + Packets.s("root/leaf;other;"));
        packet('L', 'W', Packets.b(0, 33, 0xFF, 0xFF) + Packets.s("root/leaf"));
        assertTrue(packet('L', 'V', Packets.b(0, 33, 0)).endsWith("\"...root/leaf\""));
        assertEquals("SYN ACK", packet('L', 'L', Packets.b(0, 33, 0, 0) + Packets.s("root/leaf")));
        packet('L', 'L', Packets.b(0, 33, 0, 0) + Packets.s("root"));
        // Loading root/leaf again and then root still leaves root with one child.
        assertEquals(1, ((pvxTree) view("Ctl33")).pvxNodes.getChildAt(0).getChildCount());
    }

    @Test
    public void scrollBarsAreSetAndRead() throws Exception {
        assertEquals("SYN ACK", packet('-', 'A', Packets.b(0, 40) + Packets.place(2, 20, 20, 1) + Packets.s("")));
        // Values are four bytes, high byte first: 30 reads back as 0000001E.
        packet('-', 'U', Packets.b(0, 40, 0, 0, 0, 30, 0, 0, 0, 100));
        assertEquals("SYN ACK 0000001E \"....\"", packet('-', 'G', Packets.b(0, 40, 0, 0, 0, 100, 0, 0, 0, 10, 0, 0, 0, 1)));
        // 0x00011170 is 70000 and 0x000186A0 is 100000, so values past 16 bits come back whole.
        packet('-', 'U', Packets.b(0, 40, 0, 1, 0x11, 0x70, 0, 1, 0x86, 0xA0));
        assertTrue(packet('-', 'G', Packets.b(0, 40, 0, 1, 0x86, 0xA0, 0, 0, 0, 10, 0, 0, 0, 1)).startsWith("SYN ACK 00011170 "));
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
        // A disabled button refuses focus with 13; once enabled, it takes it.
        assertEquals("SYN CAN 13", packet('B', 'F', Packets.b(0, 50, 0)));
        packet('B', 'E', Packets.b(0, 50, 0));
        assertEquals("SYN ACK", packet('B', 'F', Packets.b(0, 50, 0)));
        packet('M', 'A', Packets.text(51, Packets.place(20, 10, 8, 1), "", "", "", '|'));
        packet('M', 'A', Packets.text(52, Packets.place(20, 12, 8, 3), "H", "", "", '|'));
        show();
        // Ctl52, made with H, stays hidden through show() until M S shows both it and the view it
        // wraps.
        assertFalse(((Component) ctl("Ctl52")).isVisible());
        packet('M', 'S', Packets.b(0, 52, 0));
        assertTrue(((Component) ctl("Ctl52")).isVisible() && view("Ctl52").isVisible());
        packet('M', 'F', Packets.b(0, 51, 0));
        robot.delay(300);
        // S R gives the focused control's number high byte first: 51 is 0033.
        assertTrue(packet('S', 'R', "").startsWith("SYN ACK 0033 "));
        // The same number in the mouse reply: after 'SYN ACK ' (8 characters), the status byte
        // takes 2 hex digits and each value 4, so the ninth value, the focused control, sits at
        // 2+8*4 = 34 to 38.
        assertEquals("0033", packet('*', ' ', "").substring(8 + 34, 8 + 38));
        packet('B', 'Q', Packets.b(0, 50, 0, 0) + Packets.s("Left") + Packets.s("33"));
        // B P returns the property as B Q set it: Left 33 comes back as bytes 3333 and as the text
        // 33.
        assertEquals("SYN ACK 3333 \"33\"", packet('B', 'P', Packets.b(0, 50, 0, 0) + Packets.s("Left")));
        packet('B', 'Q', Packets.b(0, 50, 0, 0) + Packets.s("Height") + Packets.s("2"));
        assertEquals("SYN ACK 32 \"2\"", packet('B', 'P', Packets.b(0, 50, 0, 0) + Packets.s("Height")));
        assertTrue(packet('B', 'J', Packets.b(0, 50, 0)).startsWith("SYN ACK 0001"));
        // The expected width measures wide in the font of the plane at the end of the canvas's
        // list, in the host's graph units; only the first four hex digits are compared.
        int w = window().highCanvas.getGraphUnitsForServer(window().getFontMetrics(
                java.awt.Font.decode(window().highCanvas.lnkedList.end.val.getFntSpecs())).stringWidth("wide"));
        assertEquals(String.format("SYN ACK %04X", w), packet('!', 'W', Packets.b(0, 0) + Packets.s("wide") + Packets.b(0, 0, 0, 0) + Packets.s("")).substring(0, 12));
        packet('B', 'X', Packets.b(0, 50, 0));
        // B X deletes the control, and its key goes with it.
        assertNull(ctl("Ctl50"));
    }
}
