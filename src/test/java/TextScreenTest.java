/*
 * Sends text and ESC mnemonics to the client and checks window 1's screen buffer, per-cell
 * attributes, cursor position and cursor state. All tests share one screen, indexed
 * [line][column], and clear() runs a fixed mnemonic sequence before each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Host bytes and ESC mnemonics on window 1's screen (80x25, no border). */
public class TextScreenTest extends ClientHarness {
    static JavXTextPlane screen;

    @BeforeClass
    public static void start() throws Exception {
        startClient();
        screen = window().highCanvas;
    }

    @Before
    public void clear() throws Exception {
        // Runs before every test, because the screen and its current attributes carry over from
        // one test to the next.
        send("\\eF0\\eB7\\eDF\\eCS\\eCF");
    }

    @Test
    public void textAndMnemonicsLandInTheScreenBuffer() throws Exception {
        send("Hello\\r\\n\\eF1Red\\eF0\\e@2\\x05\\x03X\\eBUu\\eEU");
        sync();
        assertTrue(row(screen, 0).startsWith("Hello "));
        assertTrue(row(screen, 1).startsWith("Red "));
        assertEquals(1, screen.attrb[1][0].forGround);
        assertEquals(0, screen.attrb[1][3].forGround);
        assertEquals('X', screen.screenBuffer[3][5]);
        assertTrue(screen.attrb[3][6].underline);
        assertFalse(screen.curAttrb.underline);
        // X sits at column 5 and the underlined u at 6, so the cursor ends at 7.
        assertEquals(7, screen.columIx);
    }

    @Test
    public void backspaceCarriageReturnAndLineFeed() throws Exception {
        send("abc\\x08\\x08Z\\rQ\\x08\\x08\\x08W\\n");
        sync();
        // Trace: "abc" and two backspaces put Z over b. CR and Q then overwrite a. Three
        // backspaces from column 1 stop at 0, where W lands, giving "WZc".
        assertTrue(row(screen, 0).startsWith("WZc "));
        assertEquals(1, screen.lineIx);
        assertEquals(1, screen.columIx);
    }

    @Test
    public void theLastLineWrapsAndScrollsUp() throws Exception {
        send("top\\e@2\\x00\\x18" + repeat('x', 80) + "y");
        sync();
        assertTrue(row(screen, 23).startsWith(repeat('x', 80)));
        assertTrue(row(screen, 24).startsWith("y "));
        assertFalse(row(screen, 0).startsWith("top"));
        send("\\ny2");
        sync();
        assertTrue(row(screen, 24).startsWith("y2 "));
    }

    @Test
    public void cursorRowsPastTheWindowStayOnTheLastLine() throws Exception {
        // Line byte 0x19 = 25 is past the last line, so the cursor stays on 24. ESC @1 then sets
        // only the column, 4.
        send("\\e@2\\x02\\x19Y\\e@1\\x04Z");
        sync();
        assertEquals('Y', screen.screenBuffer[24][2]);
        assertEquals('Z', screen.screenBuffer[24][4]);
    }

    @Test
    public void clearsInsertsAndDeletes() throws Exception {
        send("abcdef\\r\\nsecond\\r\\nthird\\e@2\\x02\\x00\\eDC\\eIC\\eIC");
        sync();
        // Deleting at column 2 and then inserting two blanks turns abcdef into "ab  def".
        assertTrue(row(screen, 0).startsWith("ab  def "));
        send("\\e@2\\x00\\x01\\eLD");
        sync();
        assertTrue(row(screen, 1).startsWith("third "));
        send("\\eLI");
        sync();
        assertTrue(row(screen, 1).startsWith("      "));
        assertTrue(row(screen, 2).startsWith("third "));
        send("\\e@2\\x03\\x00\\eCL");
        sync();
        assertTrue(row(screen, 0).startsWith("ab  " + repeat(' ', 76)));
        send("\\e@2\\x01\\x00\\eCE");
        sync();
        assertTrue(row(screen, 0).startsWith("a "));
        assertTrue(row(screen, 2).trim().isEmpty());
        send("\\e@2\\x4F\\x03Q\\e@2\\x4F\\x03\\eIC");
        sync();
        // An insert at column 79 pushes the Q off the line.
        assertEquals(' ', screen.screenBuffer[3][79]);
        send("again\\eCS");
        sync();
        assertEquals(0, screen.lineIx);
    }

    @Test
    public void coloursAttributesAndDefaults() throws Exception {
        send("\\eBK\\eF1a\\eBK\\eF9b\\eB4\\eF2\\eSBc\\eSF\\eBRd\\eER\\eGSe\\eGE");
        sync();
        assertEquals(9, screen.attrb[0][0].backGround);
        assertEquals(9, screen.attrb[0][1].backGround);
        assertEquals(12, screen.attrb[0][2].backGround);
        assertEquals(10, screen.attrb[0][2].forGround);
        assertEquals(12, screen.attrb[0][3].forGround);
        assertTrue(screen.attrb[0][4].graphics);
        send("\\eRM");
        sync();
        assertEquals(0, screen.curAttrb.forGround);
        assertEquals(7, screen.curAttrb.backGround);
        send("\\eBR\\eSB");
        sync();
        assertEquals(7, screen.curAttrb.forGround);
        assertEquals(8, screen.curAttrb.backGround);
        send("\\eF1\\eB2");
        sync();
        assertEquals(9, screen.curAttrb.backGround);
        assertEquals(10, screen.curAttrb.forGround);
        // The per-test sequence does not end these modes, so the test ends them itself.
        send("\\eER\\eSF\\eRM");
    }

    @Test
    public void cursorMovesAndShapes() throws Exception {
        send("\\e@2\\x05\\x05\\eLT\\eUP\\eRT\\eRT\\eDN\\eC2");
        sync();
        assertEquals(6, screen.columIx);
        assertEquals(5, screen.lineIx);
        assertTrue(screen.cursorInsrt);
        send("\\eCH\\eLT\\eC0");
        sync();
        assertEquals(79, screen.columIx);
        assertEquals(24, screen.lineIx);
        assertFalse(screen.cursorTimer.isRunning());
        send("\\eC1\\eRB");
        sync();
        assertTrue(screen.cursorTimer.isRunning());
    }

    /**
     * Returns n copies of c, or an empty string when n is not positive.
     */
    static String repeat(char c, int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(c);
        return s.toString();
    }
}
