/*
 * Emulates a character terminal window as a Swing component. A grid of characters (screenBuffer)
 * and a parallel grid of per-cell attributes (attrb) are filled from bytes read through the
 * ConnectionControl, and paintComponent draws the visible cells, then the cursor, then the vector
 * graphics held in lnkedList. scanRead takes one code at a time: printable codes go through
 * handleCode to writeChar, and escape sequences move the cursor, change the current attributes,
 * edit rows or pass a numbered function with its arguments to handleFunction. handleCodeAt runs
 * the same escape commands over an int array instead of the stream, for the attribute sequences of
 * new windows and boxes. Changes only mark a dirty rectangle through setRepaint, nothing is
 * redrawn until doPaint hands that rectangle to repaint, and mouse and key handlers send bytes
 * back through applet.write followed by writeflush.
 */
import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Enumeration;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

/**
 * Holds the text grid in two arrays indexed [row][column], each winHeight by winWidth. The
 * writable area inside them runs from minLineIx to maxLineIx - 1 and from minColumIx to maxColumIx
 * - 1; the maxima are exclusive, as every loop stops below them. The cursor and current attributes
 * are shared by scanRead, handleCodeAt, handleFunction and paintComponent, and scanRead moves onto
 * the event dispatch thread before it calls the others that change them.
 */
class JavXTextPlane extends JComponent implements Cloneable {
    /**
     * One character per cell, blank-filled by the constructor. When the cell's graphics flag is
     * set, a non-space letter is not drawn as a glyph: paintComponent turns it into line segments,
     * so 'E' is a horizontal bar and 'F' a vertical one.
     */
    char[][] screenBuffer;
    /**
     * Each cell gets its own attributes object in the constructor and keeps it; later code copies
     * fields into it, so no two cells share one.
     */
    attributes[][] attrb;               // attributes array

    /**
     * Pixel height of one text row, copied from fntH; every row-to-pixel conversion multiplies by
     * it, e.g. row 3 with a height of 15 starts at y 45.
     */
    public int fntHLine;
    /**
     * Cursor row. It normally stays between minLineIx and maxLineIx - 1, because line feeds on the
     * last row call scrollUp instead of advancing.
     */
    public int lineIx;
    /**
     * Row limits of the writable region, set by setScroll or by function 6; maxLineIx is
     * exclusive. With a border, setScroll gives 1 and winHeight - 1, so rows 1 to winHeight - 2
     * are used.
     */
    public int minLineIx, maxLineIx;
    /**
     * Cursor column. Unlike the row it may sit at maxColumIx or beyond: writeChar leaves it one
     * past the last column after writing there and wraps only on the next character, and with
     * wrapping off it keeps counting while characters are dropped.
     */
    public int columIx;
    /**
     * Column limits of the writable region; maxColumIx is exclusive, as with the rows.
     */
    public int minColumIx, maxColumIx;
    /**
     * Number of this window; ESC W R and ESC W P destroy the next window only when it is above 1.
     */
    public int windowNumbr;
    /**
     * Pixel width of one cell, the width of 'm' in the monospaced font, plus one under the
     * applet's windowPlaf. Graphic units are sixteenths of it.
     */
    public int w;
    /**
     * Distance that text is lifted from the bottom of its row: a character in row r has its
     * baseline at (r + 1) * fntHLine - offSetH. With a font height of 15 it is 3.
     */
    public int offSetH;
    /**
     * Size of the grid in cells; the arrays and the component's pixel size come from these.
     */
    public int winWidth, winHeight;
    /**
     * Pixel origin of the writable region: one cell and one row in from the edge with a border, 0
     * without, or the values from function 6.
     */
    public int scrOffRow, scrOffCol;
    /**
     * Pixel size of the writable region; most full-region repaints pass scrOffCol, scrOffRow and
     * these two.
     */
    public int scrWinWidth, scrWinHeight;
    /**
     * Text written into the top frame row of a text window by the constructor; null leaves the row
     * as it is.
     */
    protected String title;

    /**
     * Counts writeChar calls since the last doPaint, which sets it back to 0.
     */
    public int chrCtr;
    /**
     * Attributes given to rows blanked by scrolling and by scanRead's line insertion and deletion,
     * and copied back into curAttrb by restoreDefaultAttributes. ESC D F makes it a copy of the
     * current attributes.
     */
    attributes defAttrb;

    /**
     * Keeps owner.hasFocus in step with keyboard focus, which gates the cursor drawing in
     * paintComponent and the focus grab in writeChar, and reports each change to the owner's Mse
     * with control number 0.
     */
    static class FocusEventHandler extends FocusAdapter {
        final JavXTextPlane owner;
        FocusEventHandler(final JavXTextPlane owner) {
            this.owner = owner;
        }

        @Override
        public void focusGained(final FocusEvent evt) {
            owner.hasFocus = true;
            owner.mse.setCurCtrl(0);
        }

        @Override
        public void focusLost(final FocusEvent evt) {
            owner.hasFocus = false;
            owner.mse.setLstCtrlToLoseFocus(0);
        }
    }

    /**
     * Last image made by createComponentImage; each call replaces it.
     */
    protected BufferedImage m_bi = null;

    /**
     * Whether the cursor should blink; ESC C 0 clears it, ESC C 1 or 2 sets it, and speedVisible
     * restarts the timer only while it is set.
     */
    public boolean cursorBlink;
    /**
     * Fires every 500 ms to toggle cursorOn; stopped by ESC C 0 and restarted by ESC C 1, ESC C 2
     * or speedVisible.
     */
    public Timer cursorTimer;
    /**
     * Set until speedVisible has shown the top frame once; applyFrameState sets it again for
     * states 1, 2 and 3 and clears it for -1.
     */
    public boolean makeVisible;
    /**
     * Chosen at construction; a printing plane uses a 10-point font.
     */
    public boolean print;
    /**
     * Set by function 20 to make the next window a dialog; openWindow clears it after creating the
     * window.
     */
    public boolean dial;
    /**
     * Set by ESC - W and cleared by ESC + W; while set, openWindow leaves textWin set after
     * creating a window, so later windows are text windows too.
     */
    public boolean wTextAttrb;
    /**
     * Requests a text-only window for the next window creation; set by function 27 and by ESC - W.
     */
    public boolean textWin;
    /**
     * True while this component has keyboard focus, as maintained by FocusEventHandler.
     */
    public boolean hasFocus;
    /**
     * Toggled by the cursor timer; the cursor is drawn only while this and hasFocus are both true.
     */
    public boolean cursorOn;
    /**
     * Selects the cursor shape: a filled cell when true, a thin bar inside the cell's left edge
     * when false.
     */
    public boolean cursorInsrt;
    /**
     * Last state applied by applyFrameState: -1, 0, 1 or 2, with state 3 stored as 1.
     */
    public int frameState;
    /**
     * Kind of frame set by addInternalFrm (1 or 4), addDialFrm (2) or addNoTitlFrm (3). ESC S R in
     * handleCodeAt uses it to call setScroll again: with a border for 2 and 4, without for 1 and
     * 3.
     */
    public int frmType;
    /**
     * Set by function 12 so that the shared code of function 14 builds a pie instead of an arc;
     * cleared once the pie is added.
     */
    public boolean pvxPie = false;
    /**
     * Whether this plane is a text window with a box frame; it makes setScroll and addInternalFrm
     * keep the frame row and column out of the writable region.
     */
    public boolean textwdw;
    public boolean defaultAmp;
    public int m_maxNumPage = 1;
    /**
     * Set by ESC D O; the next speedVisible on the event thread clears it, restarts the blink and
     * shows the layered pane, and openWindow calls speedVisible first while it is set.
     */
    boolean ctrlAdded;
    /**
     * Height of a text line in the grid font, from FontMetrics.getHeight.
     */
    public int fntH;

    /**
     * Receives the cell and pixel position of mouse events and the button state, and is told of
     * focus changes.
     */
    Mse mse;
    /**
     * Optional status line; functions 24, 29 and 30 skip their status work when it is null.
     */
    StatusBar statusBar;
    /**
     * Dirty region collected by setRepaint and flushed by doPaint. Its width and height fields
     * hold the far edges (x + width, y + height) rather than sizes; the empty value is the
     * inverted rectangle that doPaint restores.
     */
    Rectangle repaint;
    /**
     * Font each new image vector starts with; scanRead's ESC G F replaces it and handleCodeAt's
     * ESC G F refills it from the current image vector.
     */
    PvxFont winDefPvxFont;
    /**
     * Font for the current image vector; rebuilt by functions 18 and 25 and by the screen resets
     * in handleCodeAt. The constructor's first text object takes its specs from it.
     */
    PvxFont defPvxFont;
    /**
     * Monospaced grid font of 10, 12 or 14 points as chosen in the constructor; function 18 scales
     * sizes against it.
     */
    Font font;
    public FontMetrics fontM;
    /**
     * Colour palette from the applet, indexed by the colour numbers in the attributes and graphic
     * objects.
     */
    Color[] screenColours;
    /**
     * Cache for getTopFrame; set only once a JFrame ancestor has been found.
     */
    JFrame tpFrame;

    /**
     * Connection used for all input (read, mark, reset) and output (write, writeflush), and holder
     * of state shared between windows such as curAtt, backgr and sxFlag.
     */
    ConnectionControl applet;
    /**
     * Registered for both clicks and drags in the constructor.
     */
    MouseEventHandler mouseHandler;
    /**
     * Copied from the applet; it changes the font size and how background colour 15 and line
     * colours 7 and 15 are painted.
     */
    public boolean macPlaf;
    /**
     * Border width in pixels, used by getMinimumSize and by the dialog width in function 30.
     */
    public int border;

    /**
     * Attributes applied to each new character, taken from applet.curAtt. It is the same object,
     * not a copy, until openWindow gives the applet a new one, so changes here show in
     * applet.curAtt.
     */
    attributes curAttrb;
    /**
     * Head of the AWTEventMulticaster chain built by addActionListener; null until the first
     * listener is added.
     */
    ActionListener actionListener;

    /**
     * Layers of graphic objects. New objects and the pen, fill and font settings of functions 9 to
     * 18 and 26 go to the last layer (end.val); paintLayers draws the "*default*" layer first and
     * then every other enabled layer.
     */
    LinkedList lnkedList;

    /**
     * Convenience constructor without title, printer mode or status bar; every constructor ends in
     * the full one below.
     */
    JavXTextPlane(final int widt, final int hight, final int bor,
                  final int[] cur, final int windNumb,
                  final boolean txtWn, final ConnectionControl appl) {
        this(widt, hight, bor, cur, windNumb, txtWn, appl, null, false, null);
    }

    JavXTextPlane(final int widt, final int hight, final int bor,
                  final int[] cur, final int windNumb, final boolean txtWn, final String titl,
                  final ConnectionControl appl) {
        this(widt, hight, bor, cur, windNumb, txtWn, appl, titl, false, null);
    }

    JavXTextPlane(final int widt, final int hight, final int bor,
                  final int[] cur, final int windNumb,
                  final boolean txtWn, final String titl,
                  final ConnectionControl appl, final boolean prnter) {
        this(widt, hight, bor, cur, windNumb, txtWn, appl, titl, prnter, null);
    }

    /**
     * Same as the first constructor, but with a status bar attached from the start.
     */
    JavXTextPlane(final int widt, final int hight, final int bor,
                  final int[] cur, final int windNumb, final boolean txtWn, final StatusBar statBar,
                  final ConnectionControl appl) {
        this(widt, hight, bor, cur, windNumb, txtWn, appl, null, false,statBar);
    }

    /**
     * Order matters here: the grids must exist before handleCodeAt runs the initial sequence in
     * cur, that sequence must run before its result in curAttrb is copied into every cell and into
     * defAttrb, and the frame and title are drawn last so they overwrite those blanks. cur acts
     * through curAttrb, the applet's shared object, so its attribute changes outlive this
     * constructor.
     */
    JavXTextPlane(final int widt, final int hight, final int bor,
                  final int[] cur, final int windNumb, final boolean txtWn,
                  final ConnectionControl appl, final String titl,
                  final boolean prnter, final StatusBar statBar) {
        applet = appl;
        macPlaf = applet.macPlaf;
        statusBar = statBar;
        title = titl;
        print = prnter;
        makeVisible = true;
        lnkedList = new LinkedList();
        // The list starts with a "*default*" layer, so lnkedList.end.val is present when the first
        // pen, fill or text command arrives.
        final ImageVector graphics = new ImageVector("*default*");
        lnkedList.addElement(graphics);
        winDefPvxFont = new PvxFont();
        defPvxFont = winDefPvxFont;
        chrCtr = 0;
        // State 1 is the normal, shown state used by applyFrameState.
        frameState = 1;
        cursorInsrt = false;
        // Starts as an inverted, empty rectangle (origin at 2,000,000, negative size) so it covers
        // no area until setRepaint below marks the whole window.
        repaint = new Rectangle(2000000, 2000000, -2000000, -2000000);
        textwdw = txtWn;
        wTextAttrb = false;
        windowNumbr = windNumb;
        border = bor;
        winWidth = widt;
        winHeight = hight;
        curAttrb = applet.curAtt;
        defAttrb = new attributes();
        // Both grids are sized winHeight by winWidth and indexed [row][column]; each cell gets its
        // own attributes object in the loop below.
        attrb = new attributes[winHeight][winWidth];
        screenBuffer = new char[winHeight][winWidth];
        screenColours = applet.screenColours;
        // Printing uses a 10-point font, the Mac look 14 and everything else 12; w, fntH and
        // offSetH all follow from this choice.
        if (print) {
            font = new Font("Monospaced", Font.PLAIN, 10);
        } else if (macPlaf) {
            font = new Font("Monospaced", Font.PLAIN, 14);
        } else {
            font = new Font("Monospaced", Font.PLAIN, 12);
        }
        setFont(font);
        fontM = getFontMetrics(font);
        if (applet.windowPlaf) {
            // The extra pixel under windowPlaf widens each cell: with an 'm' 7 pixels wide, an
            // 80-column grid is 640 pixels instead of 560.
            w = fontM.charWidth('m') + 1;
        } else {
            w = fontM.charWidth('m');
        }
        fntH = fontM.getHeight();
        // A fifth of the line height is the lift applied to each baseline; a 15-pixel line gives
        // 3.
        offSetH = fntH / 5;
        for (int rowIx = 0; rowIx < winHeight; rowIx++) {
            for (int colIx = 0; colIx < winWidth; colIx++) {
                screenBuffer[rowIx][colIx] = ' ';
                attrb[rowIx][colIx] = new attributes();
            }
        }
        // A sequence of exactly 255 entries is skipped. Otherwise handleCodeAt returns the last
        // index it used, and the loop's i++ moves past it.
        if (cur.length != 255) {
            // apply the initial attribute sequence
            for (int i = 0; i < cur.length; i++) {
                i = handleCodeAt(cur, i);
            }
        }
        // Every cell takes the attributes left by the initial sequence; the cell objects are
        // reused and their fields overwritten.
        for (int rowIx = 0; rowIx < winHeight; rowIx++) {
            for (int colIx = 0; colIx < winWidth; colIx++) {
                attrb[rowIx][colIx].bold = curAttrb.bold;
                attrb[rowIx][colIx].underline = curAttrb.underline;
                attrb[rowIx][colIx].wraping = curAttrb.wraping;
                attrb[rowIx][colIx].setDim(curAttrb.dim);
                attrb[rowIx][colIx].setRevVideo(curAttrb.revVid);
                attrb[rowIx][colIx].graphics = curAttrb.graphics;
                attrb[rowIx][colIx].setBgColour(curAttrb.trueBG);
                attrb[rowIx][colIx].setFgColour(curAttrb.trueFG);
            }
        }
        // defAttrb starts equal to the current attributes, so rows blanked by scrolling match the
        // initial background.
        defAttrb.bold = curAttrb.bold;
        defAttrb.underline = curAttrb.underline;
        defAttrb.setDim(curAttrb.dim);
        defAttrb.wraping = curAttrb.wraping;
        defAttrb.setRevVideo(curAttrb.revVid);
        defAttrb.graphics = curAttrb.graphics;
        defAttrb.setBgColour(curAttrb.trueBG);
        defAttrb.setFgColour(curAttrb.trueFG);
        // In a text window the grid's outer ring holds the frame. paintComponent draws 'A' as
        // lines down and right, 'B' down and left, 'C' up and right, 'D' up and left, 'E' across
        // and 'F' up and down, so the four letters land as the top-left, top-right, bottom-left
        // and bottom-right corners. A grid smaller than 2 by 2 makes the corners overlap.
        if (txtWn) {
            // draw the box frame with graphic characters
            final String box = "ABCDEF";
            attrb[0][0].graphics = true;
            screenBuffer[0][0] = box.charAt(0);
            attrb[0][winWidth - 1].graphics = true;
            screenBuffer[0][winWidth - 1] = box.charAt(1);
            attrb[winHeight - 1][0].graphics = true;
            screenBuffer[winHeight - 1][0] = box.charAt(2);
            attrb[winHeight - 1][winWidth - 1].graphics = true;
            screenBuffer[winHeight - 1][winWidth - 1] = box.charAt(3);
            for (int colIx = 1; colIx < winWidth - 1; colIx++) {
                attrb[0][colIx].graphics = true;
                screenBuffer[0][colIx] = box.charAt(4);
                attrb[winHeight - 1][colIx].graphics = true;
                screenBuffer[winHeight - 1][colIx] = box.charAt(4);
            }
            for (int rowIx = 1; rowIx < winHeight - 1; rowIx++) {
                attrb[rowIx][0].graphics = true;
                screenBuffer[rowIx][0] = box.charAt(5);
                attrb[rowIx][winWidth - 1].graphics = true;
                screenBuffer[rowIx][winWidth - 1] = box.charAt(5);
            }
        }
        // The title overwrites row 0 from column 1; characters past winWidth - 1 are left out.
        if (title != null && textwdw) {
            for (int colIx = 0; colIx < title.length() && colIx + 1 < winWidth; colIx++) {
                attrb[0][colIx + 1].graphics = false;
                screenBuffer[0][colIx + 1] = title.charAt(colIx);
            }
        }
        // Mse is created here, after the grids, because it is built from this plane.
        mse = new Mse(this);
        fntHLine = fntH;
        scrWinWidth = winWidth * w;
        scrWinHeight = winHeight * fntHLine;
        // These pixel sizes span the whole grid and the whole component is marked dirty; setScroll
        // may later shrink scrWinWidth and scrWinHeight to the writable region.
        setRepaint(0, 0, scrWinWidth, scrWinHeight);
        setSize(scrWinWidth, scrWinHeight);
        // An empty text object (type 8) in the default layer, carrying the current font specs and
        // colours.
        final graphicObj txt = new graphicObj("", defPvxFont.fntSpecs, 0, 0, 0, 0, 8, curAttrb.getUnderScore(),
                curAttrb.getFgDimRevCol(), curAttrb.backGround, defPvxFont.imAmpl, "");
        addGoToList(txt);
        // One handler serves both mouse listeners, so drags and clicks share its setMse position
        // logic.
        mouseHandler = new MouseEventHandler(this);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        addFocusListener(new FocusEventHandler(this));
        addKeyListener(new KeyEventHandler(this));
        // javax.swing.Timer fires on the event thread. Every 500 ms it flips cursorOn and repaints
        // the cursor row while focused, so the cursor blinks only while the timer runs.
        cursorTimer = new Timer(500, new JavXTextPlaneCursorListener(this));
        cursorTimer.start();
    }

    /**
     * Attaches or replaces the status bar after construction; functions 24, 29 and 30 use it.
     */
    public void addStatusBar(final StatusBar statbar){
        statusBar = statbar;
    }

    /**
     * Sets the writable region and homes the cursor to its top-left. With a border the outer ring
     * of cells is left out, in cell limits and in pixels: an 80 by 25 grid with w 8 gets columns 1
     * to 78, scrOffCol 8 and scrWinWidth 624. Without a border a text window still keeps its frame
     * cells out of the cell limits, yet its pixel region covers the whole grid.
     */
    public void setScroll(final boolean border) {
        if (border) {
            minLineIx = 1;
            minColumIx = 1;
            maxLineIx = winHeight-1;
            maxColumIx = winWidth-1;
            lineIx = minLineIx;
            columIx = minColumIx;
            scrOffCol = w;
            scrOffRow = fntHLine;
            scrWinWidth  = (winWidth-2)*w;
            scrWinHeight = (winHeight-2)*fntHLine;
        } else {
            // No frame: the whole grid is writable, with maxLineIx equal to winHeight.
            if (!textwdw) {
                minLineIx = 0;
                minColumIx = 0;
                maxLineIx = winHeight;
                maxColumIx = winWidth;
                lineIx = minLineIx;
                columIx = minColumIx;
            } else {
                minLineIx = 1;
                minColumIx = 1;
                maxLineIx = winHeight-1;
                maxColumIx = winWidth-1;
                lineIx = minLineIx;
                columIx = minColumIx;
            }
            scrOffCol = 0;
            scrOffRow = 0;
            scrWinWidth  = winWidth*w;
            scrWinHeight = winHeight*fntHLine;
        }
    }

    /**
     * Chooses the writable region and frame type for an internal frame: titled frames and text
     * windows keep a border and get type 4, others get type 1 with a border only when asked for.
     */
    public void addInternalFrm(final boolean withTitle, final boolean border) {
        if (withTitle) {
            setScroll(true);
            frmType = 4;
        } else {
            if (textwdw) {
                setScroll(true);
                frmType = 4;
            } else {
                if (border) {
                    setScroll(true);
                } else {
                    setScroll(false);
                }
                frmType = 1;
            }
        }
    }

    /**
     * Dialog frames keep a one-cell border and use type 2.
     */
    public void addDialFrm() {
        setScroll(true);
        frmType = 2;
    }

    /**
     * Frames without a title use the whole grid, apart from a text window's frame cells, and type
     * 3.
     */
    public void addNoTitlFrm() {
        setScroll(false);
        frmType = 3;
    }

    /**
     * One cell plus the border on each side. It measures 'm' directly, so it leaves out the extra
     * pixel the constructor adds under windowPlaf.
     */
    public Dimension getMinimumSize() {
        final int w = fontM.charWidth('m');
        return new Dimension(w + 2 * border,
                             fontM.getHeight() + 2 * border);
    }
    /**
     * Any width, but no taller than the preferred height.
     */
    public Dimension getMaximumSize() {
        return new Dimension(Short.MAX_VALUE,
                             getPreferredSize().height);
    }

    /**
     * Allows keyboard focus, which the key listener needs and which the blinking cursor waits for
     * through hasFocus.
     */
    public boolean isFocusTraversable() {
        return true;
    }

    public boolean isManagingFocus() {
        return true;
    }

    /**
     * Applies a frame state sent by function 22 to the top-level frame; nothing happens when there
     * is none, and unknown states are ignored. -1 hides the frame and stops speedVisible from
     * showing it; 0 iconifies and shows it; 1 and 3 restore the normal state and are both stored
     * as 1; 2 moves the frame to 0,0 and gives it the main window's screen size.
     */
    private void applyFrameState(final int state) {
        final JFrame frame = getTopFrame();
        if (frame != null) {
            switch(state) {
            case -1:    frame.setVisible(false);
                makeVisible = false;
                frameState = -1;
                break;
            case 0:     frame.setState(Frame.ICONIFIED);
                frame.setVisible(true);
                frameState = state;
                break;
            case 1:
            case 3:     frame.setState(Frame.NORMAL);
                makeVisible = true;
                frameState = 1;
                break;
            case 2:     final Dimension scrnSize = applet.getMainWindow().screenSize;
                frame.setLocation(0, 0);
                frame.setSize(scrnSize);
                makeVisible = true;
                frameState = state;
                break;
            default:
                break;
            }
        }
    }

    /**
     * Paints the component into an offscreen image of its current size and returns it, keeping it
     * in m_bi. Component.createImage returns null while the component is not displayable, so this
     * needs a shown component.
     */
    public BufferedImage createComponentImage() {
         m_bi = (BufferedImage)createImage(getWidth(), getHeight());
         final Graphics graphics = m_bi.getGraphics();
         graphics.setClip(0, 0, getWidth(), getHeight());
         paint(graphics);
         graphics.dispose();
         return m_bi;
    }

    /**
     * Paints only the cells touched by the clip, then the cursor, then the graphic layers, which
     * therefore lie over the text.
     */
    public void paintComponent(final Graphics screen) {
        final Rectangle clip = screen.getClipBounds();
        // The range starts one cell before the clip and ends two after it, capped at the grid.
        // With clip.x 30, width 100 and w 7, the columns run from 3 to 19.
        final int colIxMax = Math.min((clip.width / w)+(clip.x /w) + 2, winWidth);
        final int rowIxMax = Math.min((clip.height / fntHLine)+(clip.y /fntHLine) + 2, winHeight);

        for (int rowIx = Math.max((clip.y/fntHLine)-1,0); rowIx < rowIxMax; rowIx++) {
            final int rowIxFnt = rowIx*fntHLine;

            for (int colIx = Math.max((clip.x/w)-1,0); colIx < colIxMax; colIx++) {
                final int colIxW = colIx*w;
                // The colour indices in attrb select entries of screenColours.
                final int bgColor = attrb[rowIx][colIx].backGround;
                // On the Mac look background 15 is drawn as 2-pixel bars of colour 7 every 4
                // pixels, leaving the gaps unpainted; a 16-pixel line gets bars at 0, 4, 8 and 12.
                if (macPlaf && (bgColor == 15)) {
                    final int macLines = fntHLine/4;
                    screen.setColor(screenColours[7]);
                    int mac_i = 0;
                    int mac_space = 0;
                    while (mac_i < macLines) {
                        screen.fillRect(colIxW,rowIxFnt+mac_space,w,2);
                        mac_i ++;
                        mac_space += 4;
                    }
                } else {
                    screen.setColor(screenColours[bgColor]);
                    screen.fillRect(colIxW,rowIxFnt,w,fntHLine);
                }
                // The foreground colour serves both the glyph and the line drawing below.
                screen.setColor(screenColours[attrb[rowIx][colIx].forGround]);

                // A graphics cell with a non-space character is drawn as lines through the cell
                // centre instead of a glyph; each letter selects which arms are drawn, from the
                // centre outwards or right across the cell.
                if (attrb[rowIx][colIx].graphics && (screenBuffer[rowIx][colIx] !=' ')) {
                    switch(screenBuffer[rowIx][colIx]) {
                    case 'A':
                        screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt+fntHLine/2);
                        screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                        break;
                    case 'B':
                        screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt+fntHLine/2);
                        screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW-w/2/2,rowIxFnt+fntHLine/2);
                        break;
                    case 'C':
                        screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW+w/2,rowIxFnt);
                        screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                        break;
                    case 'D':
                        screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW+w/2,rowIxFnt);
                        screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW-w/2/2,rowIxFnt+fntHLine/2);
                        break;
                    case 'E':
                        screen.drawLine(colIxW,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                        break;
                    case 'F':
                        screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt);
                        break;
                    // 'G' and any letter without a case of its own draw a full cross.
                    case 'G':
                        screen.drawLine(colIxW,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                        screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt);
                        break;
                    case 'H':
                        screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt);
                        screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                        break;
                    case 'I':
                        screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt);
                        screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW-w/2/2,rowIxFnt+fntHLine/2);
                        break;
                    case 'J':
                        screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine/2,colIxW+w/2,rowIxFnt);
                        screen.drawLine(colIxW,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                        break;
                    case 'K':
                        screen.drawLine(colIxW,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                        screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt+fntHLine/2);
                        break;
                    default:
                        screen.drawLine(colIxW,rowIxFnt+fntHLine/2,colIxW+w,rowIxFnt+fntHLine/2);
                        screen.drawLine(colIxW+w/2,rowIxFnt+fntHLine,colIxW+w/2,rowIxFnt);
                        break;
                    }
                } else {
                    // Draws one character from the row array in its cell, on the baseline lifted
                    // by offSetH.
                    screen.drawChars(screenBuffer[rowIx], colIx, 1, colIxW, (rowIx+1)*fntHLine-offSetH);
                }
                // The underline runs along the last pixel row of the cell.
                if (attrb[rowIx][colIx].underline)
                    screen.drawLine(colIxW,rowIxFnt+fntHLine-1,colIxW+w,rowIxFnt+fntHLine-1);
            }
        }

        // The cursor is drawn only while focused and in the on phase of the blink. Its position is
        // the raw grid cell, without scrOffCol or scrOffRow, because lineIx and columIx already
        // count from the grid's edge.
        if (hasFocus && cursorOn) {
            // Overwrite mode draws a thin bar at the cell's left edge, 2 pixels short at top and
            // bottom.
            if (!cursorInsrt) {
                final int y = lineIx*fntHLine;
                final int x = w*columIx;
                screen.setColor(screenColours[curAttrb.forGround]);
                screen.drawLine(x,y+2,x,y+fntHLine-2);
            } else {
                final int y = lineIx*fntHLine;
                final int x = w*columIx;
                screen.setColor(screenColours[curAttrb.forGround]);
                screen.fillRect(x,y,w,fntHLine);
            }
        }

        // With layers present paintLayers draws them and then calls super.paintComponent itself;
        // otherwise only the latter runs.
        if (lnkedList !=null && !lnkedList.isEmpty()) {
            paintLayers(screen);
        } else {
            super.paintComponent(screen);
        }
    }


	/**
	 * Adds a listener to the multicaster chain; repeated calls chain them all.
	 */
	public void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	/**
	 * Routes ActionEvents dispatched to this component to the listener chain; every other event
	 * goes through the usual processing.
	 */
	protected void processEvent(AWTEvent evt) {
		if (evt instanceof ActionEvent) {
			processActionEvent((ActionEvent) evt);
		} else
			super.processEvent(evt);
	}

	/**
	 * Delivers the event to every listener in the chain; with none registered it is dropped.
	 */
	protected void processActionEvent(ActionEvent evt) {
		if (actionListener != null)
			actionListener.actionPerformed(evt);
	}

	// Mouse events are sent as 0, -1 followed by the button/state byte.
	static class MouseEventHandler extends MouseInputAdapter {
		/**
		 * The plane whose Mse and connection each event goes to.
		 */
		final JavXTextPlane textPlane;

		MouseEventHandler(JavXTextPlane textPlane) {
			this.textPlane = textPlane;
		}

		/**
		 * Each drag event updates the position through setMse, which can also request focus, then
		 * sends the prefix 0, -1 and the button byte (1 left, 4 middle, 2 right) and flushes. A
		 * drag with none of the three buttons sends just the prefix.
		 */
		public void mouseDragged(MouseEvent e) {
			try {
				setMse(e);
				textPlane.applet.write(0);
				textPlane.applet.write(-1);
				if (SwingUtilities.isLeftMouseButton(e)) {
					byte sndMs = 1;
					textPlane.mse.setMseStatus((byte) 1);
					textPlane.applet.write(sndMs);
				} else if (SwingUtilities.isMiddleMouseButton(e)) {
					textPlane.mse.setMseStatus((byte) 4);
					textPlane.applet.write(4);
				} else if (SwingUtilities.isRightMouseButton(e)) {
					textPlane.mse.setMseStatus((byte) 2);
					textPlane.applet.write(2);
				}
				textPlane.applet.writeflush();
			} catch (IOException ioe) {
				System.out.println("IOException: " + ioe);
				ioe.printStackTrace();
			}
		}

		/**
		 * Sends the prefix 0, -1 and a byte for the pressed button after updating the position. A
		 * left double click sends 17 instead of 1, as getClickCount reports 2 on the second press.
		 */
		public void mousePressed(MouseEvent e) {
			try {
				setMse(e);
				if (SwingUtilities.isLeftMouseButton(e)) {
					byte sndMs = 1;
					if (e.getClickCount() == 2) {
						sndMs = 17;
					}
					textPlane.mse.setMseStatus((byte) 1);
					textPlane.applet.write(0);
					textPlane.applet.write(-1);
					textPlane.applet.write(sndMs);

				} else if (SwingUtilities.isMiddleMouseButton(e)) {
					textPlane.mse.setMseStatus((byte) 4);
					textPlane.applet.write(0);
					textPlane.applet.write(-1);
					textPlane.applet.write(4);
				} else if (SwingUtilities.isRightMouseButton(e)) {
					textPlane.mse.setMseStatus((byte) 2);
					textPlane.applet.write(0);
					textPlane.applet.write(-1);
					textPlane.applet.write(2);
				}

				textPlane.applet.writeflush();
			} catch (IOException ioe) {
				System.out.println("IOException: " + ioe);
				ioe.printStackTrace();
			}
		}

		/**
		 * Sends the prefix and a release byte that differs from the press byte of the same button,
		 * with its own value for a left double click. Each branch flushes itself, so a release
		 * with no recognised button writes nothing.
		 */
		public void mouseReleased(MouseEvent e) {
			try {
				setMse(e);
				if (SwingUtilities.isLeftMouseButton(e)) {
					byte sndMs = (byte) 0x81;
					if (e.getClickCount() == 2) {
						sndMs = (byte) 0x91;
					}
					textPlane.mse.setMseStatus((byte) 1);
					textPlane.applet.write(0);
					textPlane.applet.write(-1);
					textPlane.applet.write(sndMs);
					textPlane.applet.writeflush();
				} else if (SwingUtilities.isMiddleMouseButton(e)) {
					textPlane.mse.setMseStatus((byte) 4);
					textPlane.applet.write(0);
					textPlane.applet.write(-1);
					textPlane.applet.write(-124);
					textPlane.applet.writeflush();
				} else if (SwingUtilities.isRightMouseButton(e)) {
					textPlane.mse.setMseStatus((byte) 2);
					textPlane.applet.write(0);
					textPlane.applet.write(-1);
					textPlane.applet.write(-126);
					textPlane.applet.writeflush();
				}
			} catch (IOException ioe) {
				System.out.println("IOException: " + ioe);
				ioe.printStackTrace();
			}
		}

		/**
		 * Entering, leaving and moving without a button send nothing to the host.
		 */
		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mouseMoved(MouseEvent e) {
		}

		/**
		 * Converts the event position to a cell and a pixel position in the Mse, taking focus
		 * first if the plane lacks it. The event point is relative to its component, so the
		 * component's own offset in its parent is added; dividing by w and fntHLine gives the
		 * cell, e.g. x 45 with w 8 is column 5. The frame or applet location, divided the same
		 * way, is passed as a second value.
		 */
		public void setMse(MouseEvent e) {

			if (!textPlane.hasFocus)
				textPlane.requestFocus();

			Point loc = new Point();
			JFrame topF;
			int mnuBar = 0;
			if ((topF = textPlane.getTopFrame()) != null) {
				loc = topF.getLocation();
				if (topF instanceof pvxWindows) {
					if (((pvxWindows) topF).isDialWMnu()) {
						// A dialog with a menu bar shifts the vertical position up by 25 pixels.
						mnuBar = -25;

					}
				}
			} else if (textPlane.applet != null) {
				// Without a top frame the applet's own location is used.
				loc = textPlane.applet.applet.getLocation();
			}

			int compX = e.getComponent().getX();
			int compY = e.getComponent().getY() + mnuBar;

			int eSrcX = e.getX();
			int eSrcY = e.getY();

			textPlane.mse.setColumn((compX + eSrcX) / textPlane.w, loc.x
					/ textPlane.w);
			textPlane.mse.setLine((compY + eSrcY) / textPlane.fntHLine, loc.y
					/ textPlane.fntHLine);
			textPlane.mse.setCurrentX(compX + eSrcX, loc.x);
			textPlane.mse.setCurrentY(compY + eSrcY, loc.y);
		}
	}

	/**
	 * Sends keys to the host. Keys without a character of their own go out from keyPressed as
	 * three bytes; everything else goes out from keyTyped as one byte.
	 */
	static class KeyEventHandler extends KeyAdapter {
		final JavXTextPlane textPlane;

		/** Set while the key last pressed went to the host from keyPressed, so its typed character does not go again. */
		boolean sentByPress;

		KeyEventHandler(JavXTextPlane textPlane) {
			this.textPlane = textPlane;
		}

		/**
		 * The modifier byte is 1 for Shift, 2 for Control and 3 for both; Alt is not reported.
		 * Each listed key is sent here and leaves sentByPress set, so the keyTyped event that keys
		 * such as Escape and Tab also produce is not sent a second time.
		 */
		public void keyPressed(KeyEvent evt) {
			sentByPress = true;

			int modifiers = 0;
			if (evt.isShiftDown())
				modifiers++;
			if (evt.isControlDown())
				modifiers += 2;
			switch (evt.getKeyCode()) {
			case KeyEvent.VK_DELETE:
				// Delete is sent as key code 46
				write3BKeyCode(KeyEvent.VK_PERIOD, modifiers);
				break;
			// These keys go out with their Java virtual key codes unchanged.
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_END:
			case KeyEvent.VK_PAGE_UP:
			case KeyEvent.VK_PAGE_DOWN:
			case KeyEvent.VK_ESCAPE:
				write3BKeyCode(evt.getKeyCode(), modifiers);
				break;
			case KeyEvent.VK_INSERT:
				// Insert is sent as key code 45
				write3BKeyCode(KeyEvent.VK_MINUS, modifiers);
				break;
			// A plain Tab goes out as one byte, its key code, and is consumed so no other handler
			// acts on it; Shift or Control with Tab uses the three-byte form.
			case KeyEvent.VK_TAB:
				if (modifiers > 0) { // ctrl or shift were pressed
					write3BKeyCode(evt.getKeyCode(), modifiers);
				} else {
					write1BKeyCode(evt.getKeyCode());
					evt.consume();
				}
				break;
			case KeyEvent.VK_F1:
			case KeyEvent.VK_F2:
			case KeyEvent.VK_F3:
			case KeyEvent.VK_F4:
			case KeyEvent.VK_F5:
			case KeyEvent.VK_F6:
			case KeyEvent.VK_F7:
			case KeyEvent.VK_F8:
			case KeyEvent.VK_F9:
			case KeyEvent.VK_F10:
			case KeyEvent.VK_F11:
			case KeyEvent.VK_F12:
				write3BKeyCode(evt.getKeyCode(), modifiers);
				break;
			// Any other key is left to keyTyped.
			default:
				sentByPress = false;
			}
		}

		// Sends 0, the modifier byte and the key code.
		public void write3BKeyCode(int cc, int mdfrs) {
			try {
				textPlane.applet.write(0);
				textPlane.applet.write((byte) mdfrs);
				textPlane.applet.write(cc);
				textPlane.applet.writeflush();
			} catch (IOException ioe) {
				System.out.println("IOException: " + ioe);
				ioe.printStackTrace();
			}
		}

		/**
		 * Sends a single byte with no prefix, the form plain typed characters also use.
		 */
		public void write1BKeyCode(int cc) {
			try {
				textPlane.applet.write(cc);
				textPlane.applet.writeflush();
			} catch (IOException ioe) {
				System.out.println("IOException: " + ioe);
				ioe.printStackTrace();
			}
		}

		/**
		 * Sends the typed character as one byte unless keyPressed already sent this key. The char
		 * is cut to its low 8 bits, so characters above 255 lose their high bits, and Enter's '\n'
		 * becomes carriage return 13.
		 */
		public void keyTyped(KeyEvent evt) {
			if (sentByPress) return;
			try {
				byte bchr = (byte) evt.getKeyChar();
				if (bchr == '\n')
					bchr = 0xD;
				textPlane.applet.write(bchr);
				textPlane.applet.writeflush();
			} catch (IOException ioe) {
				System.out.println("IOException: " + ioe);
				ioe.printStackTrace();
			}
		}
	}

/**
 * Processes one code read from the connection. Off the event dispatch thread the call is handed to
 * a JavXTextPlaneScanTask and waited for, with any exception from that ignored; on the event
 * thread -1 and 0 are ignored, ESC starts a command and every other code goes to handleCode. An
 * unknown command or sub-command consumes its bytes and changes nothing.
 */
public void scanRead(int code) {

  // the screen may only be changed on the event dispatch thread
  if(!SwingUtilities.isEventDispatchThread()) {
    try {
      SwingUtilities.invokeAndWait(new JavXTextPlaneScanTask(this, code));
    }
    catch(Exception e) { }
  }
  else try {
    switch(code) {
      default:
       handleCode(code);
        break;
      case -1: case '\000': break;
      case '\033':
        // escape sequence: a command byte followed by a sub-command byte
        int cmd = applet.read();
        int sub = applet.read();
        switch(cmd) {
          default: break;

          // ESC ! w shows the window through speedVisible.
          case '!':
            switch(sub) {
              default: break;
              case 'w':
                speedVisible(); break;
            }
            break;

          // ESC + W ends text-window mode and ESC - W starts it; ESC + S and ESC - S set and clear
          // the applet's speedVisible flag.
          case '+':
            switch(sub) {
              default: break;
              case 'W':
                wTextAttrb = false; textWin = false; break;
              case 'S':
                applet.speedVisible = true; break;
            }
            break;

          case '-':
            switch(sub) {
              default: break;
              case 'W':
                wTextAttrb = true; textWin = true; break;
              case 'S':
                applet.speedVisible = false; break;
            } 
            break;

          case '@': 
            // cursor positioning, values are relative to the window origin
            int colVal = applet.read();
            switch(sub) {
              default: break;

              // ESC @ 1 moves to a column in the current row. The value counts from minColumIx and
              // must be below maxColumIx: with minColumIx 1, a value of 10 puts the cursor in
              // column 11. The repaint covers the row from the old to the new column.
              case '1':
                if(colVal<maxColumIx&&colVal>=0) {
                colVal += minColumIx;
                if(colVal>maxColumIx) colVal = maxColumIx;
                setRepaint(Math.min(colVal*w, (columIx)*w),
                           (lineIx)*fntHLine,
                           Math.max(colVal*w, (columIx)*w),
                           (fntHLine));
                  columIx = colVal;
                }
                break;   
              // ESC @ 2 reads a row byte after an accepted column and moves to both. With
              // minLineIx 1 and maxLineIx 24, row 24 passes the check, becomes 25 and is clamped
              // to 23.
              case '2':
                if(colVal<maxColumIx&&colVal>=0) {
                  int rowVal = applet.read();
                  // Rows accept values up to maxLineIx inclusive and are clamped to the last line,
                  // while columns must stay below maxColumIx.
                  if(rowVal<=maxLineIx&&rowVal>=0) {
                    colVal += minColumIx; rowVal += minLineIx;
                    if(rowVal > maxLineIx-1) rowVal = maxLineIx-1;
                    if(colVal > maxColumIx) colVal = maxColumIx;
                    setRepaint(Math.min(colVal*w, (columIx)*w),
                               Math.min(rowVal*fntHLine, (lineIx)*fntHLine),
                               Math.max(colVal*w, (columIx)*w),
                               Math.max(rowVal*fntHLine, (lineIx)*fntHLine));
                  columIx = colVal; lineIx = rowVal;
                } }
                break;
            }
            break;

          // ESC B sets background colours and a few current-attribute flags.
          case 'B':
            switch(sub) {
              default:
                break;
              // ESC B K makes the next colour sent through setColour a background colour.
              case 'K':
                applet.backgr = true;
                break;
              // ESC B S is a backspace that also repaints from one cell before the cursor to the
              // end of the region.
              case 'S':
                if(columIx>minColumIx) {
                  columIx--;
                  setRepaint((columIx-1)*w, lineIx*fntHLine, scrWinWidth, scrWinHeight);
                }
                break;
              case 'U':
                curAttrb.underline = true; break;
              case 'W':
                curAttrb.wraping = true; break;

              // Sub-commands '0' to '?' pick the background from a fixed table, the same one
              // handleCodeAt uses for codes 48 to 63.
              case '0':
                curAttrb.setBgColour(0); break;
              case '1':
                curAttrb.setBgColour(9); break;
              case '2':
                curAttrb.setBgColour(10); break;
              case '3':
                curAttrb.setBgColour(11); break;
              case '4':
                curAttrb.setBgColour(12); break;
              case '5':
                curAttrb.setBgColour(13); break;
              case '6':
                curAttrb.setBgColour(14); break;
              case '7':
                curAttrb.setBgColour(7); break;
              case '8':
                curAttrb.setBgColour(8); break;
              case '9':
                curAttrb.setBgColour(1); break;
              case ':':
                curAttrb.setBgColour(2); break;
              case ';':
                curAttrb.setBgColour(3); break;
              case '<':
                curAttrb.setBgColour(4); break;
              case '=':
                curAttrb.setBgColour(5); break;
              case '>':
                curAttrb.setBgColour(6); break;
              case '?':
                curAttrb.setBgColour(15); break;
              // ESC B R turns reverse video on; ESC E R turns it off.
              case 'R':
                curAttrb.setRevVideo(true); break;
            }
            break;

          case 'C':
            switch(sub) {
              default: break;
              // ESC C E clears from the cursor to the end of the region with the current
              // attributes. With wrapping on, a cursor left one past the last column by writeChar
              // first moves to the next row, so the clear starts there.
              case 'E':
                // clear from the cursor to the end of the window
                if(columIx==maxColumIx&&curAttrb.wraping) advanceLine();
                for(int i = columIx;i<maxColumIx;i++) {
                  screenBuffer[lineIx][i] = ' ';
                  attrb[lineIx][i].setBgColour(curAttrb.trueBG);
                  attrb[lineIx][i].setFgColour(curAttrb.trueFG);
                  attrb[lineIx][i].bold = curAttrb.bold;
                  attrb[lineIx][i].underline = curAttrb.underline;
                  attrb[lineIx][i].wraping = curAttrb.wraping;
                  attrb[lineIx][i].setDim(curAttrb.dim);
                  attrb[lineIx][i].setRevVideo(curAttrb.revVid);
                  attrb[lineIx][i].graphics = curAttrb.graphics; } 
                // Rows below the cursor row are cleared across the full region width.
                for(int j = lineIx+1;j<maxLineIx;j++)
                  for(int i = minColumIx;i<maxColumIx;i++) {
                    screenBuffer[j][i] = ' ';
                    attrb[j][i].setBgColour(curAttrb.trueBG);
                    attrb[j][i].setFgColour(curAttrb.trueFG);
                    attrb[j][i].bold = curAttrb.bold;
                    attrb[j][i].underline = curAttrb.underline;
                    attrb[j][i].wraping = curAttrb.wraping;
                    attrb[j][i].setDim(curAttrb.dim);
                    attrb[j][i].setRevVideo(curAttrb.revVid);
                    attrb[j][i].graphics = curAttrb.graphics; }
                setRepaint((scrOffCol), (scrOffRow),
                (scrWinWidth), (scrWinHeight));
                break;
              // ESC C F clears the region through clearScreen and homes the cursor.
              case 'F':
                clearScreen();
                columIx = minColumIx; lineIx = minLineIx;
                setRepaint(scrOffCol, (scrOffRow),(scrWinWidth), (scrWinHeight));
                break;
              // ESC C H homes the cursor without marking anything for repaint.
              case 'H':
                columIx = minColumIx; lineIx = minLineIx;
                break;
              // ESC C L clears the rest of the cursor row; the repaint covers that row and the one
              // above it.
              case 'L':
                // clear from the cursor to the end of the line
                if(columIx==maxColumIx&&curAttrb.wraping) advanceLine();
                for(int i = columIx;i<maxColumIx;i++) {
                  screenBuffer[lineIx][i] = ' ';
                  attrb[lineIx][i].setBgColour(curAttrb.trueBG);
                  attrb[lineIx][i].setFgColour(curAttrb.trueFG);
                  attrb[lineIx][i].bold = curAttrb.bold;
                  attrb[lineIx][i].underline = curAttrb.underline;
                  attrb[lineIx][i].wraping = curAttrb.wraping;
                  attrb[lineIx][i].setDim(curAttrb.dim);
                  attrb[lineIx][i].setRevVideo(curAttrb.revVid);
                  attrb[lineIx][i].graphics = curAttrb.graphics; } 
                setRepaint(scrOffCol, Math.max((lineIx-1)*fntHLine, 0),
                scrWinWidth, fntHLine*2);
                break;
              // ESC C R is a carriage return that repaints the cursor row.
              case 'R':
                columIx = minColumIx;
                setRepaint(scrOffCol, (lineIx*fntHLine),scrWinWidth, fntHLine);
                break;
              // ESC C S resets the screen: applyDimEffect blanks the undimmed cells, the cursor
              // goes home and the layer list starts over with a single "*default*" layer on the
              // window's default font. Unlike code 83 in handleCodeAt, defPvxFont is left as it
              // is.
              case 'S':
                applyDimEffect();
                columIx = minColumIx; lineIx = minLineIx;
                lnkedList = new LinkedList();
                ImageVector graphics = new ImageVector("*default*" );
                graphics.fontObj = winDefPvxFont;
                lnkedList.addElement(graphics);
                setRepaint(scrOffCol, (scrOffRow),(scrWinWidth), (scrWinHeight));
                break;
              // ESC C 0 hides the cursor and stops its timer; ESC C 1 and ESC C 2 show a bar or
              // block cursor and restart the timer when it has stopped.
              case '0':
                cursorOn = false; cursorInsrt = false;cursorBlink = false;
                cursorTimer.stop();
                break;
              case '1':
                cursorOn = true; cursorInsrt = false; cursorBlink = true;
                if(!cursorTimer.isRunning())
                  cursorTimer.restart();
                break;
              case '2':
                cursorOn = true; cursorInsrt = true; cursorBlink = true;
                if(!cursorTimer.isRunning())
                  cursorTimer.restart();
                break;
            }
            break;

          case 'G':
            switch(sub) {
              default: break;
              // ESC G E and ESC G S end and start graphics characters for text written from now
              // on.
              case 'E':
                curAttrb.graphics = false;
                break;
              // ESC G F makes the current layer's font the window default. It is the same object,
              // not a copy, so clearing fntOpt here also clears it in the layer, and later changes
              // to either show in both; handleCodeAt copies the fields instead.
              case 'F':
                winDefPvxFont = lnkedList.end.val.fontObj;
                winDefPvxFont.fntOpt = "";
                defPvxFont = winDefPvxFont;
                break;
              case 'S':
                curAttrb.graphics = true;
                break;
            }
            break;

          case 'D':
            switch(sub) {
              default:
                break;
              // ESC D C deletes the character at the cursor: the rest of the region's row shifts
              // left by one and the last cell is reset through setDefault.
              case 'C':
                // delete the character under the cursor
                for(int i = columIx;i<maxColumIx-1;i++) {
                  screenBuffer[lineIx][i] = screenBuffer[lineIx][i+1];
                  attrb[lineIx][i].setBgColour(attrb[lineIx][i+1].trueBG);
                  attrb[lineIx][i].setFgColour(attrb[lineIx][i+1].trueFG);
                  attrb[lineIx][i].bold = attrb[lineIx][i+1].bold;
                  attrb[lineIx][i].underline = attrb[lineIx][i+1].underline;
                  attrb[lineIx][i].setDim(attrb[lineIx][i+1].dim);
                  attrb[lineIx][i].wraping = attrb[lineIx][i+1].wraping;
                  attrb[lineIx][i].setRevVideo(attrb[lineIx][i+1].revVid);
                  attrb[lineIx][i].graphics = attrb[lineIx][i+1].graphics; } 
                 attrb[lineIx][maxColumIx-1].setDefault();
                screenBuffer[lineIx][maxColumIx-1] = ' ';
                setRepaint(scrOffCol, scrOffRow,
                (scrWinWidth), (scrWinHeight));
                break;
              // ESC D F makes the current attributes the default used for blanked rows and by ESC
              // R M.
              case 'F':
                defAttrb.setBgColour(curAttrb.trueBG);
                defAttrb.setFgColour(curAttrb.trueFG);
                defAttrb.bold = curAttrb.bold;
                defAttrb.underline = curAttrb.underline;
                defAttrb.setDim(curAttrb.dim);
                defAttrb.wraping = curAttrb.wraping;
                defAttrb.setRevVideo(curAttrb.revVid);
                defAttrb.graphics = curAttrb.graphics;
                break;
              // ESC D N moves down one row, going back to the top row from the last one instead of
              // scrolling.
              case 'N':
                if(lineIx<maxLineIx-1) lineIx++;
                    else lineIx = minLineIx;
                    setRepaint(scrOffCol, scrOffRow,
                    (scrWinWidth), (scrWinHeight));
                break;
              // ESC D O asks the main window to remove controls inside the writable region and
              // sets ctrlAdded for the next speedVisible or window creation.
              case 'O':
                ctrlAdded = true;
                applet.getMainWindow().highWindow.scrlRemoveCtls
                                                   (scrOffCol, scrOffRow,
                                                    scrWinWidth+scrOffCol,
                                                    scrWinHeight+scrOffRow);
                break;
            }
            break;

          // ESC E turns off reverse video, underline or wrapping in the current attributes.
          case 'E':
                switch(sub) {
                default:
                  break;

                  case 'R':
                    curAttrb.setRevVideo(false); break;
                  case 'U':
                    curAttrb.underline = false; break;
                  case 'W':
                    curAttrb.wraping = false; break;
                }
                break;

          // ESC F sets a colour through setColour, which makes it a background colour instead when
          // ESC B K came just before. '0' to '?' give colours 0 to 15 in order.
          case 'F':
                switch(sub) {
                default:
                  break;
                case '1':
                  setColour(1);
                  break;
                case '2':
                  setColour(2);
                  break;
                case '3':
                  setColour(3);
                  break;
                case '4':
                  setColour(4);
                  break;
                case '5':
                  setColour(5);
                  break;
                case '6':
                  setColour(6);
                  break;
                case '7':
                  setColour(7);
                  break;
                case '8':
                  setColour(8);
                  break;
                case '9':
                  setColour(9);
                  break;
                case ':':
                  setColour(10);
                  break;
                case ';':
                  setColour(11);
                  break;
                case '<':
                  setColour(12);
                  break;
                case '=':
                  setColour(13);
                  break;
                case '>':
                  setColour(14);
                  break;
                case '?':
                  setColour(15);
                  break;
                case '0':
                  setColour(0);
                  break;
                // ESC F F resets the screen in the same way as ESC C S.
                case 'F':
                  applyDimEffect();
                  columIx = minColumIx; lineIx = minLineIx;
                  lnkedList = new LinkedList();
                  ImageVector graphics = new ImageVector("*default*" );
                  graphics.fontObj = winDefPvxFont;
                  lnkedList.addElement(graphics);
                  setRepaint(scrOffCol, (scrOffRow),(scrWinWidth), (scrWinHeight));
                  break;
                }
                break;

          case 'L':
                switch(sub) {
                default:
                  break;
                // ESC L D deletes the cursor row: rows below it move up by one and the last row of
                // the region is blanked with defAttrb.
                case 'D':
                  // delete the cursor line, the lines below move up
                  for(int rowIx = lineIx;rowIx<maxLineIx-1;rowIx++)
                    for(int i = minColumIx;i<maxColumIx;i++) {
                      screenBuffer[rowIx][i] = screenBuffer[rowIx+1][i];
                      attrb[rowIx][i].setBgColour(attrb[rowIx+1][i].trueBG);
                      attrb[rowIx][i].setFgColour(attrb[rowIx+1][i].trueFG);
                      attrb[rowIx][i].bold = attrb[rowIx+1][i].bold;
                      attrb[rowIx][i].underline = attrb[rowIx+1][i].underline;
                      attrb[rowIx][i].setDim(attrb[rowIx+1][i].dim);
                      attrb[rowIx][i].wraping = attrb[rowIx+1][i].wraping;
                      attrb[rowIx][i].setRevVideo(attrb[rowIx+1][i].revVid);
                      attrb[rowIx][i].graphics = attrb[rowIx+1][i].graphics; }
                  for(int i = minColumIx;i<maxColumIx;i++) {
                    screenBuffer[maxLineIx-1][i] = ' ';
                    attrb[maxLineIx-1][i].setBgColour(defAttrb.trueBG);
                    attrb[maxLineIx-1][i].setFgColour(defAttrb.trueFG);
                    attrb[maxLineIx-1][i].bold = defAttrb.bold;
                    attrb[maxLineIx-1][i].underline = defAttrb.underline;
                    attrb[maxLineIx-1][i].wraping = defAttrb.wraping;
                    attrb[maxLineIx-1][i].setDim(defAttrb.dim);
                    attrb[maxLineIx-1][i].setRevVideo(defAttrb.revVid);
                    attrb[maxLineIx-1][i].graphics = defAttrb.graphics; }
                  setRepaint(scrOffCol, scrOffRow,
                  (scrWinWidth), (scrWinHeight));
                  break;
                // ESC L F is a line feed with carriage return; on the last row it scrolls, and
                // scrollUp puts the cursor at the start of the last row itself.
                case 'F':
                  if(lineIx<maxLineIx-1) {
                    setRepaint(scrOffCol, lineIx*fntHLine, scrWinWidth, fntHLine*2);
                    lineIx++; columIx = minColumIx; }
                  else scrollUp();
                  break;
                case 'I':
                  // insert a blank line at the cursor, the lines below move down
                  for(int rowIx = maxLineIx-1;rowIx>lineIx;rowIx--)
                    for(int i = maxColumIx-1;i>=minColumIx;i--) {
                      screenBuffer[rowIx][i] = screenBuffer[rowIx-1][i];
                      attrb[rowIx][i].setBgColour(attrb[rowIx-1][i].trueBG);
                      attrb[rowIx][i].setFgColour(attrb[rowIx-1][i].trueFG);
                      attrb[rowIx][i].bold = attrb[rowIx-1][i].bold;
                      attrb[rowIx][i].underline = attrb[rowIx-1][i].underline;
                      attrb[rowIx][i].setDim(attrb[rowIx-1][i].dim);
                      attrb[rowIx][i].wraping = attrb[rowIx-1][i].wraping;
                      attrb[rowIx][i].setRevVideo(attrb[rowIx-1][i].revVid);
                      attrb[rowIx][i].graphics = attrb[rowIx-1][i].graphics; }
                  for(int i = minColumIx;i<maxColumIx;i++) {
                    screenBuffer[lineIx][i] = ' ';
                    attrb[lineIx][i].setBgColour(defAttrb.trueBG);
                    attrb[lineIx][i].setFgColour(defAttrb.trueFG);
                    attrb[lineIx][i].bold = defAttrb.bold;
                    attrb[lineIx][i].underline = defAttrb.underline;
                    attrb[lineIx][i].wraping = defAttrb.wraping;
                    attrb[lineIx][i].setDim(defAttrb.dim);
                    attrb[lineIx][i].setRevVideo(defAttrb.revVid);
                    attrb[lineIx][i].graphics = defAttrb.graphics; }
                  setRepaint(scrOffCol, scrOffRow,
                  (scrWinWidth), (scrWinHeight));
                  break;
                // ESC L T steps back one cell, to the end of the previous row from the first
                // column, and from the top-left cell to the bottom-right one.
                case 'T':
                  if(columIx>minColumIx) columIx--;
                  else if(lineIx>minLineIx) {
                    lineIx--; columIx = maxColumIx-1; }
                  else {
                    lineIx = maxLineIx-1; columIx = maxColumIx-1; }
                  break;
                }
                break;

          case 'R':
                switch(sub) {
                default:
                  break;
                // ESC R M restores the current attributes from defAttrb.
                case 'M':
                  restoreDefaultAttributes();
                  break;
                // ESC R S marks the whole component for repaint.
                case 'S':
                  setRepaint(0, 0, getWidth(), getHeight());
                  break;
                case 'B':
                  Toolkit.getDefaultToolkit().beep();
                  break;

                // ESC R T steps forward one cell, wrapping to the next row and from the
                // bottom-right cell to the top-left one, never scrolling.
                case 'T':
                  if(columIx<maxColumIx-1) columIx++;
                  else if(lineIx<maxLineIx-1) {
                    lineIx++; columIx = minColumIx; }
                  else {
                    lineIx = minLineIx; columIx = minColumIx; }
                  break;
                }
                break;

          case 'S':
                switch(sub) {
                default:
                  break;
                // ESC S N and ESC S X clear and set the applet's sxFlag, which makes openWindow
                // start the next window from defaults instead of the current attributes.
                case 'N':
                  applet.sxFlag = false; break;
                case 'X':
                  applet.sxFlag = true; break;
                // ESC S R resets the region to the unbordered layout and homes the cursor;
                // handleCodeAt's version follows frmType instead.
                case 'R':
                  setScroll(false); break;
                case 'E':
                  System.out.print("on"); break;
                case 'D':
                  System.out.print("off"); break;
                // ESC S F and ESC S B set the dim value of the current attributes to 0 and 8.
                case 'F':
                  curAttrb.setDim(0); break;
                case 'B':
                  curAttrb.setDim(8); break;
                }
                break;
            case 'U':
                switch(sub) {
                default:
                  break;
                // ESC U P moves up one row, going to the last row from the top one.
                case 'P':
                  if(lineIx>minLineIx) lineIx--;
                  else lineIx = maxLineIx-1;
                  break;
                }
                break;
            case 'W':
                switch(sub) {
                default:
                  break;
                // ESC W C clones the highest window; ESC W R and ESC W P destroy the next window
                // only from windows numbered above 1; ESC W S goes back to the previous canvas
                // when there is one.
                case 'C':
                  applet.getMainWindow().cloneHighWin();
                  break;
                case 'R':
                case 'P':
                  if(windowNumbr>1) applet.getMainWindow().destroyNxtWind(windowNumbr);
                  break;
                case 'S':
                  if(applet.oldCvs!=null) 
                    applet.getMainWindow().gotoWindow(applet.oldCvs.windowNumbr);
                  break;
                }
                break;
            case 'I':
                switch(sub) {
                default:
                  break;
                // ESC I C inserts a blank at the cursor: each character and attribute set from
                // there moves one cell right, the one in the region's last column is lost, and the
                // cursor cell becomes a space that keeps its attributes. With maxColumIx 4 and the
                // cursor in column 1 the row "abcd" becomes "a bc".
                case 'C':
                      // insert a blank at the cursor, the rest of the line moves right
                      attributes tmpAt1 = new attributes();
                      attributes tmpAt2 = new attributes();
                      if (columIx < maxColumIx-1) { // on the last column only the cursor cell is blanked
                      char tmpScBuf1 = screenBuffer[lineIx][columIx+1];
                      screenBuffer[lineIx][columIx+1] = screenBuffer[lineIx][columIx];
                      tmpAt1.setBgColour(attrb[lineIx][columIx+1].trueBG);
                      tmpAt1.setFgColour(attrb[lineIx][columIx+1].trueFG);
                      tmpAt1.bold = attrb[lineIx][columIx+1].bold;
                      tmpAt1.underline = attrb[lineIx][columIx+1].underline;
                      tmpAt1.setDim(attrb[lineIx][columIx+1].dim);
                      tmpAt1.wraping = attrb[lineIx][columIx+1].wraping;
                      tmpAt1.setRevVideo(attrb[lineIx][columIx+1].revVid);
                      tmpAt1.graphics = attrb[lineIx][columIx+1].graphics;
                      attrb[lineIx][columIx+1].setBgColour(attrb[lineIx][columIx].trueBG);
                      attrb[lineIx][columIx+1].setFgColour(attrb[lineIx][columIx].trueFG);
                      attrb[lineIx][columIx+1].bold = attrb[lineIx][columIx].bold;
                      attrb[lineIx][columIx+1].underline = attrb[lineIx][columIx].underline;
                      attrb[lineIx][columIx+1].setDim(attrb[lineIx][columIx].dim);
                      attrb[lineIx][columIx+1].wraping = attrb[lineIx][columIx].wraping;
                      attrb[lineIx][columIx+1].setRevVideo(attrb[lineIx][columIx].revVid);
                      attrb[lineIx][columIx+1].graphics = attrb[lineIx][columIx].graphics;
                      // tmpScBuf1 and tmpAt1 carry the cell displaced by the previous step, so
                      // each pass stores it one cell further right and picks up the next one.
                      for(int i = columIx+1;i<maxColumIx-1;i++) {
                        char tmpScBuf2 = screenBuffer[lineIx][i+1];
                        screenBuffer[lineIx][i+1] = tmpScBuf1;
                        tmpScBuf1 = tmpScBuf2;

                          tmpAt2.setBgColour(attrb[lineIx][i+1].trueBG);
                          tmpAt2.setFgColour(attrb[lineIx][i+1].trueFG);
                          tmpAt2.bold = attrb[lineIx][i+1].bold;
                          tmpAt2.underline = attrb[lineIx][i+1].underline;
                          tmpAt2.setDim(attrb[lineIx][i+1].dim);
                          tmpAt2.wraping = attrb[lineIx][i+1].wraping;
                          tmpAt2.setRevVideo(attrb[lineIx][i+1].revVid);
                          tmpAt2.graphics = attrb[lineIx][i+1].graphics;

                          attrb[lineIx][i+1].setBgColour(tmpAt1.trueBG);
                          attrb[lineIx][i+1].setFgColour(tmpAt1.trueFG);
                          attrb[lineIx][i+1].bold = tmpAt1.bold;
                          attrb[lineIx][i+1].underline = tmpAt1.underline;
                          attrb[lineIx][i+1].setDim(tmpAt1.dim);
                          attrb[lineIx][i+1].wraping = tmpAt1.wraping;
                          attrb[lineIx][i+1].setRevVideo(tmpAt1.revVid);
                          attrb[lineIx][i+1].graphics = tmpAt1.graphics;

                          tmpAt1.setBgColour(tmpAt2.trueBG);
                          tmpAt1.setFgColour(tmpAt2.trueFG);
                          tmpAt1.bold = tmpAt2.bold;
                          tmpAt1.underline = tmpAt2.underline;
                          tmpAt1.setDim(tmpAt2.dim);
                          tmpAt1.wraping = tmpAt2.wraping;
                          tmpAt1.setRevVideo(tmpAt2.revVid);
                          tmpAt1.graphics = tmpAt2.graphics;
                          } 
                      }
                      screenBuffer[lineIx][columIx] = ' ';
                      setRepaint(scrOffCol, scrOffRow,
                      (scrWinWidth), (scrWinHeight));
                      break;
                    }
                break;
            // ESC m n reads a function number and an argument count and lets handleFunction read
            // that many more bytes from the connection.
            case 'm':
                switch(sub) {
                  case 'n':
                    int fnc = applet.read();
                    int len = applet.read();
                  handleFunction(fnc, len, true, 0, null);
                  break; } 
                break;
          }
        break;
    }
 } catch (IOException ioe) { System.out.print(" read error "); }
}

    /**
     * Writes one character at the cursor with the current attributes and advances the column.
     * Wrapping is lazy: after the last column columIx equals maxColumIx, and only the next
     * character moves to the start of the next row, scrolling first when that was the last row.
     * Each write marks two cells, the written one and the one the cursor now stands on.
     */
    private void writeChar(int chr) {
        chrCtr++;
        // A space arriving while unfocused peeks at the next four bytes between mark and reset, so
        // they are still read normally afterwards.
        if (chr == 32 && !hasFocus) {
                try {
                    applet.mark(4);
                    if (applet.read() == 32 && applet.read() == 32 && applet.read() == 32 && applet.read() == 32) requestFocus();
                    applet.reset();
            } catch (IOException e) {}
        } //Take the focus when this space is followed by four more

        // With wrapping off and the cursor past the last column, the character is dropped and only
        // the column counts on.
        if (curAttrb.wraping == false && columIx > maxColumIx - 1) {
            columIx++; //No wrapping: past the right edge only the column advances
        } else {
            // At the bottom-right with wrapping on, scrollUp frees the last row and puts the
            // cursor at its start.
            if (lineIx == maxLineIx - 1 && columIx > maxColumIx - 1) {
                scrollUp();
            }
            // Wrap to the start of the next row; on the last row the scroll above has already
            // reset the column, so this does not run below the region.
            if (columIx > maxColumIx - 1) {
                columIx = minColumIx; lineIx++;
            }
            screenBuffer[lineIx][columIx] = (char) chr;
            attrb[lineIx][columIx].setBgColour(curAttrb.trueBG); attrb[lineIx][columIx].setFgColour(curAttrb.trueFG);
            attrb[lineIx][columIx].bold = curAttrb.bold; attrb[lineIx][columIx].underline = curAttrb.underline;
            attrb[lineIx][columIx].wraping = curAttrb.wraping;
            attrb[lineIx][columIx].setDim(curAttrb.dim);
            attrb[lineIx][columIx].setRevVideo(curAttrb.revVid); attrb[lineIx][columIx].graphics = curAttrb.graphics;
            columIx++;
            setRepaint((columIx - 1) * w, lineIx * fntHLine, w * 2, fntHLine);
        }
    }

    /**
     * A code that is no escape: BS, LF and CR move the cursor as handleCodeAt does, negative values
     * (readSyncPkt's -1 and -3) are dropped and every other code is written at the cursor.
     */
    private void handleCode(int code) {
        // Negative codes return before any change.
        if (code < 0) return;
        switch (code) {
        case 8:
            if (columIx > minColumIx) columIx--;
            break;
        case 10:
            if (lineIx < maxLineIx - 1) lineIx++;
            else scrollUp();
            break;
        case 13:
            columIx = minColumIx;
            break;
        default:
            writeChar(code);
            return;
        }
        // Cursor moves mark the whole region for repaint, while written characters returned early
        // because writeChar marks its own cells.
        setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
    }

    /**
     * Grows the dirty region to cover another rectangle. x and y keep the smallest left and top
     * edges, and width and height keep the largest right and bottom edges, not sizes. From the
     * empty state, setRepaint(10, 20, 30, 40) gives x 10, y 20, width 40 and height 60; doPaint
     * passes those numbers on as a rectangle, which covers at least the marked area for
     * non-negative coordinates.
     */
    public void setRepaint(int x, int y, int width, int height) {
        repaint.x = Math.min(x, repaint.x);
        repaint.y = Math.min(y, repaint.y);
        repaint.width = Math.max(width + x, repaint.width);
        repaint.height = Math.max(height + y, repaint.height);
    }

    /**
     * Requests a repaint of the collected region and then empties it, so the next setRepaint
     * starts afresh.
     */
    public void doPaint() {
        repaint(repaint);
        repaint.x = 2000000; //Reset the dirty region to empty
        repaint.y = 2000000;
        repaint.width = -2000000;
        repaint.height = -2000000;
        chrCtr = 0;
    }

    /**
     * Blanks the writable region with the current attributes after turning reverse video off in
     * curAttrb, so the cleared cells and later text are not reversed.
     */
    private void clearScreen() {
        curAttrb.setRevVideo(false);
        for (int i = minLineIx; i < maxLineIx; i++) {
            for (int colIx = minColumIx; colIx < maxColumIx; colIx++) {
                screenBuffer[i][colIx] = ' ';
                attrb[i][colIx].bold = curAttrb.bold; attrb[i][colIx].underline = curAttrb.underline;
                attrb[i][colIx].wraping = curAttrb.wraping;
                attrb[i][colIx].setDim(curAttrb.dim);
                attrb[i][colIx].setRevVideo(curAttrb.revVid); attrb[i][colIx].graphics = curAttrb.graphics;
                attrb[i][colIx].setBgColour(curAttrb.trueBG); attrb[i][colIx].setFgColour(curAttrb.trueFG);
            }
        }
        // In a text window the frame characters stay, but the frame cells take the current
        // colours, dim and reverse setting. With the limits from setScroll, row maxLineIx and
        // column maxColumIx are the bottom and right frame lines, row 0 and column 0 the top and
        // left ones; the loops cover all four and the last statement the bottom-right corner. The
        // whole component is then marked for repaint.
        if (textwdw) { //Special boundary behaviour with text window
                int mxLCtr = maxLineIx; int mxCCtr = maxColumIx;
                for (int colIx = 0; colIx < mxCCtr; colIx++) {
                    attrb[0][colIx].setDim(curAttrb.dim); attrb[0][colIx].setRevVideo(curAttrb.revVid); attrb[0][colIx].setBgColour(curAttrb.trueBG); attrb[0][colIx].setFgColour(curAttrb.trueFG);
                    attrb[mxLCtr][colIx].setDim(curAttrb.dim); attrb[mxLCtr][colIx].setRevVideo(curAttrb.revVid); attrb[mxLCtr][colIx].setBgColour(curAttrb.trueBG); attrb[mxLCtr][colIx].setFgColour(curAttrb.trueFG);
                }
                for (int i = 0; i < mxLCtr; i++) {
                    attrb[i][0].setDim(curAttrb.dim); attrb[i][0].setRevVideo(curAttrb.revVid); attrb[i][0].setBgColour(curAttrb.trueBG); attrb[i][0].setFgColour(curAttrb.trueFG);
                    attrb[i][mxCCtr].setDim(curAttrb.dim); attrb[i][mxCCtr].setRevVideo(curAttrb.revVid); attrb[i][mxCCtr].setBgColour(curAttrb.trueBG); attrb[i][mxCCtr].setFgColour(curAttrb.trueFG);
                }
                attrb[mxLCtr][mxCCtr].setDim(curAttrb.dim); attrb[mxLCtr][mxCCtr].setRevVideo(curAttrb.revVid); attrb[mxLCtr][mxCCtr].setBgColour(curAttrb.trueBG); attrb[mxLCtr][mxCCtr].setFgColour(curAttrb.trueFG); //Prepare all boundaries
                setRepaint(0,0,getWidth(),getHeight());
        } else setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
    }

    /**
     * Prepares the region for a reset: cells whose dim value is 0 are blanked and given the
     * current dim value, while every other cell keeps its character and gets dim 8. All cells take
     * the current colours and reverse setting, and the region is marked for repaint.
     */
    private void applyDimEffect() {
        for (int i = minLineIx; i < maxLineIx; i++) {
            for (int colIx = minColumIx; colIx < maxColumIx; colIx++) {
                if (attrb[i][colIx].dim == 0) {
                    screenBuffer[i][colIx] = ' ';
                    attrb[i][colIx].setDim(curAttrb.dim);
                } else attrb[i][colIx].setDim(8);
                attrb[i][colIx].setRevVideo(curAttrb.revVid); attrb[i][colIx].setBgColour(curAttrb.trueBG); attrb[i][colIx].setFgColour(curAttrb.trueFG);
            }
        }
        setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
    }

    /**
     * Moves every row of the region up by one, losing the top row, and blanks the last row with
     * defAttrb. With rows 1 to 23 (maxLineIx 24), row 2 goes to 1 and row 23 to 22 before row 23
     * is cleared. The cursor ends at the start of the last row.
     */
    private void scrollUp() {
        for (int i = minLineIx; i < maxLineIx - 1; i++) {
            for (int colIx = minColumIx; colIx < maxColumIx; colIx++) {
                screenBuffer[i][colIx] = screenBuffer[i + 1][colIx];
                attrb[i][colIx].setBgColour(attrb[i + 1][colIx].trueBG);
                attrb[i][colIx].setFgColour(attrb[i + 1][colIx].trueFG);
                attrb[i][colIx].bold = attrb[i + 1][colIx].bold;
                attrb[i][colIx].underline = attrb[i + 1][colIx].underline;
                attrb[i][colIx].setDim(attrb[i + 1][colIx].dim);
                attrb[i][colIx].wraping = attrb[i + 1][colIx].wraping;
                attrb[i][colIx].setRevVideo(attrb[i + 1][colIx].revVid);
                attrb[i][colIx].graphics = attrb[i + 1][colIx].graphics;
            }
        }
        for (int colIx = minColumIx; colIx < maxColumIx; colIx++) {
            screenBuffer[maxLineIx - 1][colIx] = ' ';
            attrb[maxLineIx - 1][colIx].setBgColour(defAttrb.trueBG); attrb[maxLineIx - 1][colIx].setFgColour(defAttrb.trueFG);
            attrb[maxLineIx - 1][colIx].bold = defAttrb.bold;
            attrb[maxLineIx - 1][colIx].underline = defAttrb.underline; attrb[maxLineIx - 1][colIx].wraping = defAttrb.wraping;
            attrb[maxLineIx - 1][colIx].setDim(defAttrb.dim);
            attrb[maxLineIx - 1][colIx].setRevVideo(defAttrb.revVid); attrb[maxLineIx - 1][colIx].graphics = defAttrb.graphics;
        }
        columIx = minColumIx; lineIx = maxLineIx - 1;
        setRepaint(scrOffCol, scrOffRow, scrWinWidth, scrWinHeight);
    }

     /**<p> Handles the screen drawing and the window creation/closing/moving, status and title bar
     * functions. <i>fnc</i> = the function to be performed.<p>
     * <table border ="1">
     * <tr><td>1</td><td>Draw a box.</td></tr>
     * <tr><td>2</td><td>Create window.</td></tr>
     * <tr><td>3</td><td>Kill window.</td></tr>
     * <tr><td>4</td><td>Goto Window.</td></tr>
     * <tr><td>5</td><td>Move Window.</td></tr>
     * <tr><td>6</td><td>Configure Window.</td></tr>
     * <tr><td>7</td><td>Attributes/Colour.</td></tr>
     * <tr><td>8</td><td>Draw Image.</td></tr>
     * <tr><td>9</td><td>Draw Polyline.</td></tr>
     * <tr><td>10</td><td>Draw Rectangle.</td></tr>
     * <tr><td>11</td><td>Draw Polygon.</td></tr>
     * <tr><td>12</td><td>Draw Pie Piece.</td></tr>
     * <tr><td>13</td><td>Draw a Circle or Ellipse.</td></tr>
     * <tr><td>14</td><td>Draw an Arc.</td></tr>
     * <tr><td>16</td><td>Define Pen.</td></tr>
     * <tr><td>17</td><td>Define Fill.</td></tr>
     * <tr><td>18</td><td>Define Font or Look and Feel.</td></tr>
     * <tr><td>20</td><td>Modal window.</td></tr>
     * <tr><td>21</td><td>Set Window Title.</td></tr>
     * <tr><td>22</td><td>Set State.</td></tr>
     * <tr><td>24</td><td>Status Line</td></tr>
     * <tr><td>25</td><td>Define Image Vector.</td></tr>
     * <tr><td>26</td><td>Draw Text</td></tr>
     * <tr><td>27</td><td>Text window</td></tr>
     * <tr><td>28</td><td>Draw Frame</td></tr>
     * <tr><td>29</td><td>Status line positions</td></tr>
     * <tr><td>30</td><td>Resize Window.</td></tr>
     * </table>
     */
	 private void handleFunction(int fnc, int len, boolean read, int readI, int[] memMn)
	 {

     // Arguments come either from the connection (read true) or from memMn starting at readI, so
     // handleCodeAt can run the same functions from an array. Two-byte values below are high byte
     // first: 1 and 44 give 1 * 256 + 44 = 300.
     int args[] = new int[len];
     if(read)
     {
        // A read failure prints a message and leaves the remaining entries at 0.
        try {for(int i = 0; i < len; i++)
            {args[i] = applet.read();
            }
            }
            catch(IOException ioe) { System.out.print(" read error in scanR ");}
     }
     else
     {
      for (int i =0; i< len; i++)
      {
        args[i] = memMn[readI + i];
      }
     }
   switch(fnc)
	 {
	     // Function 1 draws a box of graphics characters with the same letters as the
	     // constructor's frame. Layout: column in args[0..1], row in args[2..3], width args[4],
	     // height args[5], title length args[7], title from args[8], then an attribute count and
	     // codes run through handleCodeAt before drawing. With a 3-character title the count is
	     // args[11] and the codes start at args[12]. args[7] is always read, so len must be at
	     // least 8.
	     case 1: // draw a box
            int holdCol = columIx;
            int holdLne = lineIx;

       int attb;

            if (args[7] < 255 && 8 + args[7] < len) // set up the length of the title bar
            {
             attb = 8 + args[7]; // There are args[7] title characters
             //[Attribute_length]
             int mnAttrbs[] = new int[args[attb]];
             if (args[attb] < 255 && attb + args[attb] < len)
             {
              attb = attb + 1;
              int i =0;
              for (i=0; i < args[attb-1]; i++) mnAttrbs[i] = args[attb+i];
              // handleCodeAt returns the last index it used and the loop's i++ steps past it, so
              // an escape sequence of several entries is taken as one.
              for (i=0; i < args[attb-1]; i=handleCodeAt(mnAttrbs, i), i++){}
             }
            }
          // Graphics mode is on while the box is drawn, so the letters written below become lines.
          curAttrb.graphics = true;

          // The position is relative to the region's top-left cell and must lie inside it, or
          // nothing is drawn. The cursor was saved before the attribute codes ran and is put back
          // at the end, so a box never moves it.
          if (args[2]*256 + args[3] < maxLineIx && args[0]*256 + args[1] < maxColumIx)
          {
           columIx =  args[0]*256 + args[1] + minColumIx;
	         lineIx =   args[2]*256 + args[3] + minLineIx;
   	       // A full box needs a width and height of at least 2: the top row is a corner, width - 2
   	       // horizontal pieces and the other corner, each written only while the column is inside
   	       // the region.
   	       if (args[4] > 1 && args[5] > 1) //at least two characters wide and high
   	       {
   	         writeChar(65);
             for (int i=0; i< args[4]-2 && columIx < maxColumIx; i++)
 	            writeChar(69);
             if (columIx < maxColumIx) writeChar(66);

	          columIx = args[0]*256 + args[1] + minColumIx;
	          lineIx += 1;

	          if (lineIx < maxLineIx && columIx < maxColumIx)
	          {
	           // Each middle row gets a vertical piece at the left and one width - 1 columns
	           // further right; writeChar has moved one column on, so adding width - 2 lands
	           // there. For a box 10 wide at column 5 the sides are at 5 and 14.
	           for (int i=0; i< args[5]-2 && lineIx < maxLineIx-1; i++)
	           {
	            writeChar(70);
              columIx = columIx + args[4]-2;
              if (columIx < maxColumIx) writeChar(70);
	            lineIx += 1;

	            columIx = args[0]*256 + args[1] + minColumIx;
	           } //end for

	           // The bottom row mirrors the top with the lower corners.
	           if( lineIx < maxLineIx )
	           {
  	         writeChar(67);
             for (int i=0; i< args[4]-2 && columIx < maxColumIx; i++)
 	            writeChar(69);
             if (columIx < maxColumIx) writeChar(68);
	          }
            }  //end if lineIx

              // A title length below 254 writes the title over the top edge, one column in, in
              // text mode, with at most width - 1 characters and stopping before the region's last
              // column.
              if (args[7] < 254) // title text
              {
               columIx =  args[0]*256 + args[1]+1 + minColumIx ;//to indent within box
               lineIx =   args[2]*256 + args[3] + minLineIx;
	             curAttrb.graphics = false;
	                 for (int x=0; x < Math.min( args[7], args[4]-1) && columIx < maxColumIx-1 && x + 8 < len; x++)
               writeChar(args[x+8]); // mustn't overwrite the RHS border
              }
           } //end if width at least two characters
		       else if (args[5] > 1)
           { //vertical line
              // A box 1 wide draws a vertical line of the given height, stopping past the last
              // row.
              for (int i=0; i < args[5]; i++)
	            {
	             writeChar(70);
               lineIx += 1;
               if(lineIx > maxLineIx-1) i = args[5]+ 1;
               columIx = args[0]*256 + args[1] + minColumIx;
              }
           }
          else if (args[4] > 1)
          { //horizontal line
           // A box 1 high draws a horizontal line of the given width, stopping at the region's
           // right edge, with the row put back after each write.
           for (int i=0; i< args[4]; i++)
 	          {
              writeChar(69);
              if (columIx > maxColumIx-1) i = args[4]+ 1;
	            lineIx = args[2]*256 + args[3] + minLineIx;
            }
              // A horizontal line can carry a title too, here limited to width - 2 characters.
              if (args[7] < 254) // title text
              {
               columIx =  args[0]*256 + args[1]+1 + minColumIx ;//to indent within box
               lineIx =   args[2]*256 + args[3] + minLineIx;
	             curAttrb.graphics = false;
	                 for (int x=0; x < Math.min( args[7], args[4]-2) && columIx<maxColumIx-1 && x + 8 < len; x++)
               writeChar(args[x+8]); // mustn't overwrite the RHS border
              }
          }
          else
          {
           // Neither side above 1 gives a single vertical piece.
           writeChar(70);
          }
         }
         curAttrb.graphics = false; //put it back the way it was

            columIx = holdCol;
            lineIx = holdLne;
	    return;

      // Functions 2, 20 and 27 all leave the switch for the window creation code after it.
      case 2: // create window (done after the switch)
         break;

      // Function 3 destroys the window numbered args[0]; function 4 makes that window current.
      case 3: applet.getMainWindow().destroyNxtWind(args[0]);
        return;
      case 4:applet.getMainWindow().gotoWindow(args[0]);
        return;
      // Function 5 moves the window; each coordinate is a signed 16-bit value from two bytes, so 0
      // and 10 give 10 while 255 and 246 give -10.
      case 5:
              short newColPos = (short)(args[0]<<8|args[1]);
              short newLinePos = (short)(args[2]<<8|args[3]);

              applet.getMainWindow().moveWindow(newColPos, newLinePos);
      return;

	    // Function 6 sets the writable region from a start cell and a size in cells and homes the
	    // cursor there. The maxima are capped at winWidth - 1 and winHeight - 1: starting at
	    // column 2 with 10 columns in an 80-column grid gives columns 2 to 11 and scrOffCol 2 * w.
	    case  6:
          int colStart = args[0];
          int rowStart = args[1];
          int colCount = args[2];
          int rowCount = args[3];
         scrOffCol = colStart*w;
         scrOffRow = rowStart*fntHLine;
         scrWinWidth = colCount*w;
         scrWinHeight = rowCount*fntHLine;
         minColumIx  = colStart;
         minLineIx = rowStart;
         maxColumIx =  Math.min(winWidth-1, colStart+colCount);
         maxLineIx = Math.min(winHeight-1, rowStart+rowCount);
         columIx = minColumIx;
         lineIx = minLineIx;
         return;

      // Function 7 sets colours: with two arguments the foreground and background, with three a
      // flag byte first. Foregrounds below 17 are taken as they are. Backgrounds 0 and 7 stay, 1
      // to 6 move up by 8 as in setColour, and 8 to 16 are taken as they are, so 3 gives 11.
      case 7:
             if(len == 2)
             {
              if(args[0] < 17)
              {
               curAttrb.setFgColour ( args[0] );
              }
              if(args[1] == 7 || args[1] == 0)
              {
               curAttrb.setBgColour ( args[1] );
              }
              else
              {
               if(args[1] < 8)  curAttrb.setBgColour ( args[1] + 8 );
               else if(args[1] < 17) curAttrb.setBgColour ( args[1] );
              }
             }
             else if(len == 3)
             {
              // Flag bits 2, 8 and 0x10 turn on reverse video, underline and graphics; none of
              // them is turned off here.
              if((args[0] & 2) != 0)  curAttrb.revVid = true;
              if((args[0] & 8) != 0)  curAttrb.underline = true;
              if((args[0] & 0x10) != 0)  curAttrb.graphics = true;

              if(args[1] < 17)
              {
               curAttrb.setFgColour ( args[1] );
              }
              if(args[2] == 7 || args[2] == 0)
              {
               curAttrb.setBgColour ( args[2] );
              }
              else
              {
               if(args[2] < 8)  curAttrb.setBgColour ( args[2] + 8 );
               else if(args[2] < 17) curAttrb.setBgColour ( args[2] );
              }
             }
             return;

        // Function 8 places an image. Its corners are in graphic units, sixteenths of a cell
        // width, converted to pixels; args[8] is the path length with the path after it. Nothing
        // is added when uniGetImage returns null.
        case 8:

             int x1 = convertFromGraphUnits(  (args[0] & 0xff)<<8 | args[1]);
             int y1 = convertFromGraphUnits(  (args[2] & 0xff)<<8 | args[3]);
             int x2 = convertFromGraphUnits(  (args[4] & 0xff)<<8 | args[5]);
             int y2 = convertFromGraphUnits(  (args[6] & 0xff)<<8 | args[7]);
            String path = "";
            for (int inx=0; inx <args[8] && inx + 9 < len; inx++)
             {
                path = path + ""+(char)args[inx+9];
             }
             int opt = 0;
             // The option is read only when at least two entries follow the path: with a
             // 4-character path and len 15, args[13] and args[14] hold it.
             if (len - 10 > args[8]) {
              opt = args[9+args[8]]*256+args[10+args[8]];
            }
            java.awt.Image im =  applet.uniGetImage(path, true);
            if(im != null)
             {
              int imW = im.getWidth(this), imH = im.getHeight(this);
              graphicObj pictr = new graphicObj(x1, y1, x2, y2, im, opt, imW, imH, 1);
              addGoToList(pictr);
              setRepaint(x1, y1, x2, y2);
             }
            return;

        // Function 9 draws a polyline: each coordinate is two bytes in graphic units scaled by w /
        // 16, and the values alternate x and y. The line uses the current layer's pen.
        case 9:
          //Polyline [X1 Y1]*
           int lineXandYs[] = new int[args.length/2];
           for (int indx = 0; indx + 1 < args.length; indx += 2)
           {
            int hold = args[indx]*256 + args[indx+1];
            lineXandYs[indx/2] = hold*w/16;
           }

	        graphicObj line = new graphicObj(lineXandYs, 2,
                                           	 lnkedList.end.val.penWidth,
		                                  lnkedList.end.val.penStyle,
                                              lnkedList.end.val.penColor);

          addGoToList(line);
          // The whole component is marked, since the points are not bounded here.
          setRepaint(0,0,this.getSize().width,this.getSize().height);
          return;

   // Function 10 draws a rectangle from two corners; the second corner becomes a width and height
   // one pixel short of it, so x 10 to 50 gives width 39. Pen and fill come from the current
   // layer.
   case  10:
	       int rx1 = convertFromGraphUnits(  (args[0] &0xff)<<8 | args[1]);
         int ry1 = convertFromGraphUnits(  (args[2] &0xff)<<8 | args[3]);
	       int rx2 = convertFromGraphUnits(  (args[4] &0xff)<<8 | args[5])-rx1-1;
         int ry2 = convertFromGraphUnits(  (args[6] &0xff)<<8 | args[7])-ry1-1;

         graphicObj rect = new graphicObj(rx1, ry1, rx2, ry2, 3,
                                        	lnkedList.end.val.fillPattern,
        	                             lnkedList.end.val.fillColor,
		                                  lnkedList.end.val.penWidth,
		                                  lnkedList.end.val.penStyle,
                                              lnkedList.end.val.penColor);
         addGoToList(rect);
         setRepaint(rx1, ry1, rx2, ry2);
         return;

  // Function 11 draws a polygon; each point is four bytes, x then y, both two-byte graphic units,
  // so 12 argument bytes give 3 points. The bounds found on the way limit the repaint.
  case  11:
        // Polygon [X1 Y1]*
        int numPoints = args.length /2 /2;
        int polyX[] = new int[numPoints];
        int polyY[] = new int[numPoints];
         int minX = 1000000;
         int minY = 1000000;
         int maxX = 0;
         int maxY = 0;
        for (int indx = 0; indx + 3 < args.length; indx +=4)
        {
         int pX = convertFromGraphUnits(  (args[indx]&0xff)<<8 | args[indx+1]);
         polyX[indx/4] = pX;
         minX = Math.min(minX, pX);
         maxX = Math.max(maxX, pX);
        }
        for (int indx = 2; indx + 1 < args.length; indx +=4)
        {
         int pY = convertFromGraphUnits(  (args[indx]&0xff)<<8 | args[indx+1]);
         polyY[indx/4] = pY;
         minY = Math.min(minY, pY);
         maxY = Math.max(maxY, pY);
        }
        graphicObj poly = new graphicObj(polyX, polyY, numPoints, 4,
                                        	lnkedList.end.val.fillPattern,
        	                              lnkedList.end.val.fillColor,
        	                              lnkedList.end.val.penWidth,
		                                  lnkedList.end.val.penStyle,
                                              lnkedList.end.val.penColor);
        addGoToList(poly);
        setRepaint(minX, minY, maxX, maxY);

        return;
     // Function 12 sets pvxPie and falls through, so pies and arcs share the geometry below.
     case 12: pvxPie = true;
     case 14:
          float aDeg1 = 0, aDeg2 = 360;
            float asRatio = 1;
                 // Centre and radius are two-byte graphic units scaled by w / 16. With 8 arguments
                 // an aspect ratio in hundredths follows, with more also start and end angles. A
                 // radius of 100 units with w 8 is 50 pixels, and a ratio of 200 makes the
                 // bounding box 200 by 50 pixels around the centre.
                 int aX = args[0]*256 + args[1];
                 int aY = args[2]*256 + args[3];
                 int aR = args[4]*256 + args[5];
                 if(len == 8)
                 {
                  asRatio = (args[6]*256 + args[7]) / 100f;
                 }
                 else if(len > 8)
                 {
                  asRatio = (args[6]*256 + args[7]) / 100f;
                  aDeg1 = args[8]*256 + args[9];
                  aDeg2 = args[10]*256 + args[11];
                 }
                 aX = aX* w/16;
                 aY = aY  * w /16;
                 aR = aR * w /16;
                 int aWR = (int)(aR*asRatio);
                 int aHR = (int)(aR/asRatio);
                 int javW = aWR * 2;
                 int javH = aHR * 2;
                 int javX = aX - aWR;
                 int javY = aY - aHR;
      // A pie is added as type 5 and an arc as type 7; both keep the centre and radius as well as
      // the box.
      if(pvxPie)
      {

        graphicObj pie = new graphicObj(javX, javY, javW,  javH, aDeg1, aDeg2,
                                            aX, aY, aR, 5,
                                        	lnkedList.end.val.fillPattern,
        	                              lnkedList.end.val.fillColor,
      	                              lnkedList.end.val.penWidth,
		                               lnkedList.end.val.penStyle,
                                         lnkedList.end.val.penColor);
         addGoToList(pie);
         pvxPie = false;
      }
      else //arc
       {

        graphicObj ark = new graphicObj(javX, javY, javW,  javH, aDeg1, aDeg2,
                                            aX, aY, aR, 7,
                                        	lnkedList.end.val.fillPattern,
        	                              lnkedList.end.val.fillColor,
      	                              lnkedList.end.val.penWidth,
		                               lnkedList.end.val.penStyle,
                                         lnkedList.end.val.penColor);
         addGoToList(ark);
       }
         setRepaint(0,0,this.getSize().width,this.getSize().height);
       return;
     // Function 13 draws a circle or ellipse; the ratio stretches the width and shrinks the height
     // as for arcs, and only an 8-argument call carries one.
     case  13:
            float aspRatio = 1;
                 if(len == 8)
                 {
                  aspRatio = (args[args.length-2]*256 + args[args.length-1]) / 100f; //should be [6] and [7]
                 }
                 int cX = convertFromGraphUnits(args[0]*256 + args[1]);
                 int cY = convertFromGraphUnits(args[2]*256 + args[3]);
                 int cR = convertFromGraphUnits(args[4]*256 + args[5]);
                 int cWR = (int)(cR*aspRatio);
                 int cHR = (int)(cR/aspRatio);
                 int javaW = cWR * 2;
                 int javaH = cHR * 2;
                 int javaX = cX - cWR;
                 int javaY = cY - cHR;
        graphicObj circl = new graphicObj(javaX, javaY, javaW,  javaH, 6, lnkedList.end.val.fillPattern,
        	                              lnkedList.end.val.fillColor,
        	                              lnkedList.end.val.penWidth,
		                                  lnkedList.end.val.penStyle,
                                              lnkedList.end.val.penColor);
        addGoToList(circl);
        setRepaint(0,0,this.getSize().width,this.getSize().height);
       return;

     // Function 16 stores the pen style, width and colour on the current layer for objects added
     // afterwards; a style above 1 draws dashed lines.
     case  16:   // define pen
              int penS = args[0] * 256 + args[1];
              float penW = args[2] * 256 + args[3];
              int penC = args[4] * 256 + args[5];
              lnkedList.end.val.penStyle = penS;
              lnkedList.end.val.penWidth = penW;
              lnkedList.end.val.penColor = penC;

              return;

     // Function 17 stores the fill pattern (0 outline only, 1 solid, 2 to 7 gradients as drawn in
     // drawGraphicObject) and the fill colour on the current layer.
     case  17:
	            int patrn = args[0] * 256 + args[1];
	            int colr = args[2] * 256 + args[3];
              lnkedList.end.val.fillPattern = patrn;
              lnkedList.end.val.fillColor = colr;

              return;

      // Function 18 defines either a look and feel or the font of the current layer. The layer
      // first gets a fresh font object copied from the window's default font.
      case 18:
	             boolean bld = false;
              lnkedList.end.val.fontObj = new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs,winDefPvxFont.fntOpt);

               boolean ital = false;
               boolean underScr = false;
               int fntS;

               fntS = font.getSize(); //in points
               String fntSpecs = "";
               String strFont = "";

               char ch1 = (char)args[1];
               // A first character of '^' or '~' names a look and feel in the rest of the
               // arguments; '^' also asks the applet to update the component tree.
               if('^' == ch1 || '~' == ch1) //set the look and feel
               {
                boolean updatetree = false;
                String lookAndFeel = "";
                 if('^' == ch1) updatetree = true;
                 for( int ctrr = 2; ctrr < args.length; ctrr++)
                 {
                  lookAndFeel = lookAndFeel
                     +(String.valueOf((char)args[ctrr]));
                   }
                 applet.updateLookAndFeel(lookAndFeel, updatetree);
                return;
               }
               else //set the font
               {
               // Every argument after the first is read as a character, to test for the comma
               // form.
               for( int ctrr = 1; ctrr < args.length; ctrr++)
               {
                strFont = strFont
                     +(String.valueOf((char)args[ctrr]));
               }
               int commaPos = strFont.indexOf(',');
               int sohPos = strFont.indexOf((char)1);
                // A definition with commas and no byte 1 in it is handed to the applet's getFntOpt
                // together with the layer list.
                if(commaPos != -1 && sohPos == -1) // font definition containing commas
                {
                 int fntLen = args[0];
                 byte data[] = new byte[fntLen + 2];
                 data[0] = (byte)(fntLen&0xff00);
                 data[1] = (byte)(fntLen&0xff);
                 for(int cter = 1; cter < args.length && cter + 1 < data.length; cter++)
                 {
                  data[cter+1] = (byte)args[cter];
                 }
                 applet.indx = 0;
                 fntSpecs = applet.getFntOpt(data, lnkedList);
                }
             else
             {
              // Otherwise args[0] is the name length and the name follows; the result has the
              // name-style-size form that Font.decode reads.
              for(int x = 1; x < args[0]+1 && x < args.length; x++) fntSpecs = fntSpecs+""+(char)args[x];

              int newFntSize;
              // The size is two bytes after the name: a negative value is hundredths of a point, a
              // positive one a percentage of the grid font. With a 12-point grid font, 150 gives
              // 18 and -1200 gives 12.
              if (args.length > args[0] + 2)  //size of the fnt
                           //NB args[0] is the length of the font name
	               {
               short newFnt = (short)(args[args[0] + 1] * 256 + args[args[0] + 2]);

               if(newFnt < 0)
               {
                 newFntSize = newFnt* -1/100; // 100ths of a point
               }
               else
               {
                newFntSize =  newFnt*fntS/100; // percentage of the current size
               }
              } //end if (args.length > args[0] + 1)
              else
              {newFntSize = fntS; }
              String size = ""+newFntSize;
              // An option count and option letters may follow the size; each letter sets
              // justification, the ampersand mark, the screen font, bold, italic or underline.
              if (args.length > (args[0] + 3))  // font options follow
              {

               for (int x =0; x<args[args[0] + 3] && x + args[0] + 4 < args.length; x++)
               {
                switch(args[x+(args[0] + 4)])
                {
                 case 35: case 114: case 82:  // #, r, R: right justify
                 lnkedList.end.val.setJust( 2 );
                 break;
                 case 38:            // & ampersand
                 lnkedList.end.val.setAmp( true );
                 break;
                 case 66: case 98:  //b Bold
                  bld = true;
                 break;
                 case 67:  case 99: //centre justify
                 lnkedList.end.val.setJust( 1 );
                 break;
                 case 73: case 105: //i Italic
                  ital = true;
                 break;
                 case 76: case 108:  //Lt justify
                 lnkedList.end.val.setJust( 0 );
                 break;
                 case 83: case 115:  // S Screen Font
                 lnkedList.end.val.setFntOpt( 'S' );
                 break;
                 case 85:  case 95: case 117:  // underline
                  underScr = true;
                 break;
                }
               } //end for
               // Bold and italic become "-bold", "-italic" or "-bolditalic", so name "Serif" with
               // bold, italic and size 18 gives "Serif-bolditalic-18".
               if(bld)
                 fntSpecs = fntSpecs+"-bold";
               if(ital)
               {
                if(bld)
                 fntSpecs = fntSpecs+"italic";
                else
                 fntSpecs = fntSpecs+"-italic";
               }
                fntSpecs = fntSpecs+"-"+size;
                // Underline is kept in the current attributes, not in the font, and only changes
                // when options were sent.
                curAttrb.setUnderScore(underScr);

              } //end if (args.length > (args[0] + 3))
              else
              {fntSpecs = fntSpecs+"-"+size;}

             }
              // An '&' in the specification is removed and turns on the ampersand mark for the
              // layer instead.
              int ampIndx = fntSpecs.indexOf('&');
              if(ampIndx != -1)
              {
               lnkedList.end.val.setAmp( true );
               fntSpecs = fntSpecs.substring(0, ampIndx) + fntSpecs.substring(ampIndx+1, fntSpecs.length());
              }
               lnkedList.end.val.setFntSpecs(fntSpecs) ;
               // defPvxFont is rebuilt from the layer's settings, so it matches the font just
               // defined.
               defPvxFont = new PvxFont(lnkedList.end.val.getJust(), lnkedList.end.val.getAmp(), lnkedList.end.val.getFntSpecs(),lnkedList.end.val.getFntOpt());
               return;

             }

     // Function 27 asks for a text window and falls into 20, which asks for a dialog unless
     // textWin is set; both then go on to create the window.
     case 27: //text only window
              textWin = true;
     case 20: //modal window
              if(!textWin) dial = true;
              break;

     // Function 21 sets the frame title from every argument after the first; with no top frame it
     // returns quietly.
     case 21: //set caption
              {//NB args[0] is length of title string
              String caption = "";
              for( int ix =  1; ix < args.length; ix ++)
              {
	             caption = caption + ("" + (char)args[ix]);
              }
	  		        try{
                   getTopFrame().setTitle(caption);
               }
               catch(NullPointerException e){ return;}
               return;
               }
     // Function 22 passes a signed 16-bit state, so bytes 255 and 255 give -1 and hide the frame.
     case 22: applyFrameState((short)(args[0] << 8| args[1]));
                return;

     // Function 24 sets a status message: args[0] characters follow, each tab shown as four
     // spaces, then an optional two-byte position.
     case 24:
               if (statusBar != null)
               {
                StringBuffer message = new StringBuffer();
                for(int x =1; x < args[0]+1 && x < args.length; x++)
                {
                 if(args[x] == 9) message.append("    "); // expand tabs
                 else           message.append((char)args[x]);
                }
                int posNum = 0;
                if (args.length > (args[0] + 2) )
                {
                 posNum = applet.byteToInt((byte)args[args[0]+1], (byte)args[args[0] + 2]);
                }
                statusBar.setMessage( message.toString() , posNum );
               }
               return;

     // Function 25 manages layers by name: args[0] selects the action and charsToString reads the
     // name. 156 makes the named layer current, creating it or moving an existing one to the end
     // with its font restored; 158 removes it; 169 and 170 disable and enable it. Every call then
     // marks the region for repaint.
     case 25: // image vector
          String addImName;
          ImageVector graphics;

          switch(args[0])
          {
            case 158:{ // remove entry
                     String nmToDel = charsToString(args);
                     if (lnkedList != null && lnkedList.contains(nmToDel) ) lnkedList.removeElement(nmToDel);
                     defPvxFont = new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs,winDefPvxFont.fntOpt);
                     }
                     break;
            case 156: // add entry
                     addImName = charsToString(args);
                     // An empty name means the default layer.
                     if(addImName.equals("")) addImName = "*default*";
                     if (lnkedList == null) lnkedList = new LinkedList();
                     // An emptied list gets its default layer back first, so the default layer
                     // comes first again.
                     if(lnkedList.isEmpty())
                     {
                      graphics = new ImageVector("*default*");
                      defPvxFont = new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs,winDefPvxFont.fntOpt);
                      graphics.fontObj = winDefPvxFont;
                      lnkedList.addElement(graphics);
                     }
                     if ( !lnkedList.contains(addImName) )
                     {
                      graphics = new ImageVector(addImName);
                      graphics.fontObj = winDefPvxFont;
                      defPvxFont = new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs,winDefPvxFont.fntOpt);
                      lnkedList.addElement(graphics);
                     }
                     else //existing entry: restore its font and move it to the end
                     {
                      graphics = lnkedList.getEntry(addImName);
                      defPvxFont = new PvxFont(graphics.fontObj.justifi, graphics.fontObj.imAmpl,
                                           graphics.fontObj.fntSpecs,graphics.fontObj.fntOpt);
                      lnkedList.removeElement(addImName);
                      lnkedList.addElement(graphics);
                     }
                     break;

          case 169: // disable entry
                   String nmD = charsToString(args);
                   if (lnkedList != null && lnkedList.contains(nmD) ) lnkedList.getEntry(nmD).setEnabled(false);
                   break;
          case 170: // enable entry
                   String nm = charsToString(args);
                   if (lnkedList != null && lnkedList.contains(nm) ) lnkedList.getEntry(nm).setEnabled(true);
                   break;
         } //end switch stat
         setRepaint(scrOffCol, scrOffRow,scrWinWidth, scrWinHeight);
         return;
     // Function 26 draws text. Corners are in graphic units; args[8] is the text length and the
     // text follows from args[9]. An option string after it, with its length in args[9 + length],
     // replaces the layer's option letters for this text.
     case 26:  // draw text
             int txtX1 = convertFromGraphUnits(  (args[0] &0xff)<<8 | args[1]);
             int txtY1 = convertFromGraphUnits(  (args[2] &0xff)<<8 | args[3]);
             //endCol no:
             int txtX2 = convertFromGraphUnits(  (args[4] &0xff)<<8 | args[5]);
             //endRow no:
             int txtY2 = convertFromGraphUnits(  (args[6] &0xff)<<8 | args[7]);
             String optStr2 = lnkedList.end.val.getFntOpt();

             StringBuffer textStringB = new StringBuffer();
             int strLen = args[8]; // textLen
             for (int x= 9; x < strLen + 9 && x < args.length; x++) textStringB.append( (char)args[x] );
             String textString = textStringB.toString();

             textStringB = new StringBuffer();
             int indxOpt = 10 + strLen;
             if (indxOpt < args.length)
             {
              int optLen = args[indxOpt-1];
              if (optLen != 0)
              {
               for (int x=indxOpt; x < optLen + indxOpt && x < args.length; x++)

                 textStringB.append( (char)args[x] );

            	optStr2 = textStringB.toString();
              }
             }
            // Option letters change the layer and so also apply to later text: C centres, R or #
            // right-aligns, & enables the ampersand mark and S the screen font. Being checked in
            // that order, "CR" right-aligns.
            if (!optStr2.equals(""))
            {
             optStr2 = optStr2.toUpperCase();
             if (optStr2.indexOf("C")  != -1) lnkedList.end.val.setJust(1);
		         if (optStr2.indexOf("R")  != -1 || optStr2.indexOf("#")  != -1) lnkedList.end.val.setJust(2);
    	       if (optStr2.indexOf("&")  != -1) lnkedList.end.val.setAmp(true);
		         if (optStr2.indexOf("S")  != -1) lnkedList.end.val.setFntOpt('S');
            }
            Font drwFont = Font.decode(lnkedList.end.val.getFntSpecs()); // font required for font metrics
             int j = lnkedList.end.val.getJust();

             FontMetrics drwfontM = getFontMetrics(drwFont);
            // Centring uses the middle of start and end column: start 100, end 300 and a text 60
            // pixels wide give 170. A non-zero end row centres vertically too.
            if (j == 1){//Centre on max of start col and end col
                    txtX1 += (Math.max(txtX2,txtX1) - txtX1)/2 - drwfontM.stringWidth(textString) /2 ;
                    if(txtY2 != 0) txtY1 += (txtY2 - txtY1)/2 -  drwfontM.getHeight()/2;
            }
            else if (j == 2){ //right justify
                    if (txtX2 != 0) txtX1 = txtX2 - drwfontM.stringWidth(textString);
                    else            txtX1 -= drwfontM.stringWidth(textString);
            }
             // The end corner becomes a width and height, and the start y moves from the top of
             // the box to the baseline.
             txtY2 = txtY2-txtY1;
             txtY1 += drwfontM.getAscent();  //NB Ascent is not height
             txtX2 = txtX2-txtX1;
              graphicObj txt = new graphicObj(textString,
	                                            lnkedList.end.val.getFntSpecs(),
                                            	txtX1, txtY1, txtX2, txtY2, 8,
                                            	curAttrb.getUnderScore(),
                                            	curAttrb.getFgDimRevCol(),
                                            	curAttrb.backGround,
                                            	lnkedList.end.val.getAmp(),
                                            	lnkedList.end.val.getFntOpt());
              addGoToList(txt);
              setRepaint(txtX1, txtY1 - drwfontM.getAscent(), Math.max(txtX2, drwfontM.stringWidth(textString)), Math.max(txtY2, drwfontM.getHeight()));
              return;

            // Function 28 draws a frame from two corners, with a signed two-byte pen width in
            // args[8..9] and an optional title of args[10] characters after it. A title moves the
            // frame half a cell right and half a row down and shrinks it to match. A negative
            // width is used by its size, with the flag false instead of true.
            case 28: int frmX1 = convertFromGraphUnits(  (args[0] &0xff)<<8 | args[1]);
                     int frmY1 = convertFromGraphUnits(  (args[2] &0xff)<<8 | args[3]);
                     int frmX2 = convertFromGraphUnits(  (args[4] &0xff)<<8 | args[5])-frmX1;
                     int frmY2 = convertFromGraphUnits(  (args[6] &0xff)<<8 | args[7])-frmY1;
                     short penWid = (short)(((args[8]&0xff)<<8) | args[9]);
                     StringBuffer titlString = new StringBuffer(); //NB args[10] is length of frame title
                     if (args.length > 10)
                     {
                      for (int x =0; x < args[10] && x + 11 < args.length; x++)
                      {
                       titlString.append( (char)args[x+11] );
                      }
                     }
                     if(titlString.length() > 0)
                     {
                      frmX1 += w/2;
                      frmY1 += fntHLine/2;
                      frmX2 -= w+1;
                      frmY2 -= fntHLine;
                     }
			               graphicObj frm;
                        if (penWid< 0)
                        {
                         frm = new graphicObj(titlString.toString(), frmX1, frmY1, frmX2, frmY2,
                                               penWid*-1, false, 9, curAttrb.getBgRevCol(), lnkedList.end.val.getAmp());
                        }
                        else  frm = new graphicObj(titlString.toString(), frmX1, frmY1, frmX2, frmY2,
                                               penWid, true, 9, curAttrb.getBgRevCol(), lnkedList.end.val.getAmp());
               addGoToList(frm);
               setRepaint(frmX1, frmY1, frmX2, frmY2);
               return;

   // Function 29 sets status field positions: each pair of bytes goes through the applet's
   // byteToInt and is multiplied by w to give pixels.
   case 29:   // status line positions
   if (statusBar != null)
    {
     int numLbls = len/2;
     int[] lbls = new int[numLbls];
     int lblCtr = 0;
     for(int i = 0; i + 1 < len; i+= 2)
     {
      lbls[lblCtr] = (applet.byteToInt((byte)args[i],(byte)args[i+1]))*w;
      lblCtr++;
     }
     statusBar.defStatus(lbls);
    }
   return;

   // Function 30 resizes the highest window to a size in cells, adding insets and 28 pixels for a
   // status bar. An internal frame is resized only when resizable, with 19 more pixels for a title
   // on a frame that is not a text window. A dialog adds 23 pixels for a menu bar and 26 more when
   // a security manager's checkTopLevelWindow returns false outside the Mac look, and is made
   // visible first if hidden.
   case 30:       // resize window

      int sizX = (args[0] & 0xff)<<8 | args[1];
      int sizY = (args[2] & 0xff)<<8 | args[3];
      int statSize = 0;
      if (statusBar != null) statSize = 28;
      if (!applet.getMainWindow().highWindow.isDialogue())
      {
        JavXInternalFrame jintFrm = (JavXInternalFrame)applet.getMainWindow().highWindow;
         int titlSiz = 0;
         if (jintFrm.getResizable())
         {
          if (!jintFrm.canvas.textwdw && jintFrm.getTitle() != null && !jintFrm.getTitle().equals("")) titlSiz = 19;
          jintFrm.setSize(sizX * w + jintFrm.getInsets().right + jintFrm.getInsets().left,
                       sizY * fntHLine + statSize + jintFrm.getInsets().top + jintFrm.getInsets().bottom + getInsets().top+ titlSiz);
         }
      }
      else
      {
       JavXDialogFrame tpWin = (JavXDialogFrame)applet.getMainWindow().highWindow;
       int extraHeight = 0;
       if (tpWin.mnuBar) extraHeight += 23;

       SecurityManager security = System.getSecurityManager();
       if(security != null)
       {
        if (!macPlaf && !security.checkTopLevelWindow(tpWin)) extraHeight += 26;
       }
       if(!tpWin.isVisible()) speedVisible();
       tpWin.setSize(sizX * w + getInsets().right + getInsets().left + border, (int)(sizY * fntHLine +statSize+
                                 tpWin.getInsets().top+ tpWin.getInsets().bottom + extraHeight));
      if (statusBar != null) statusBar.setSize(sizX * w + getInsets().right + getInsets().left, 28);
     }
     return;

   default:
     return;

	 } //end switch

  // create window (functions 2, 20 and 27)
  int mnWinAttrbs[] = new int[255];
  // Window creation for functions 2, 20 and 27. Without attributes mnWinAttrbs keeps its default
  // of 255 zero entries, the length the constructor's cur check passes over.
  String title;
  // Layout: column in args[0..1] and row in args[2..3] as signed 16-bit values, width args[4],
  // height args[5], new window number args[6], title length args[7] and title, then an attribute
  // count with codes, then an option count with options. With a 3-character title and 2 codes, the
  // count is args[11], the codes args[12..13], the option count args[14] and the options start at
  // args[15].
  if (args[7] < 254 && 8 + args[7] < len) // args[7] is the length of the title
  {
   int winAttb = 8 + args[7];
   if (args[winAttb] < 255 && winAttb + args[winAttb] < len)
   {
    mnWinAttrbs = new int[args[winAttb]];
    winAttb++;
    for (int i = 0; i < args[winAttb-1]; i++) mnWinAttrbs[i] = args[winAttb+i];
   }
   char titleChars[] = new char[args[7]];
   for (int i = 0; i < args[7]; i++) titleChars[i] = (char)args[8+i];
   title = new String(titleChars);
  }
  else
  {
   title = null;
  }
  int mnOpt[] = new int[0];
  int titLen = args[7];
  if (titLen < 255)
  {
   // A count of 255, or one past the arguments, means that part is absent; without attributes the
   // option count follows the title directly.
   int attrbLen = 8 + titLen < len ? args[8 + titLen] : 255;
   if (attrbLen < 255)
   {
    int optLen = 9 + titLen + attrbLen < len ? args[9 + titLen + attrbLen] : 255;
    if (optLen < 255 && 10 + titLen + attrbLen + optLen <= len)
    {
     mnOpt = new int[optLen];
     for (int i = 0; i < optLen; i++) mnOpt[i] = args[i + 10 + titLen + attrbLen];
    }
   }
   else
   {
    int optLen = 9 + titLen < len ? args[9 + titLen] : 255;
    if (optLen < 255 && 10 + titLen + optLen <= len)
    {
     mnOpt = new int[optLen];
     for (int i = 0; i < optLen; i++) mnOpt[i] = args[i + 10 + titLen];
    }
   }
  }
  else
  {
   // With no title the option count is looked for at args[9].
   int optLen = 9 < len ? args[9] : 255;
   if (optLen < 255 && 10 + optLen <= len)
   {
    mnOpt = new int[optLen];
    for (int i = 0; i < optLen; i++) mnOpt[i] = args[i + 10];
   }
  }
  short colPos = (short)(args[0]<<8|args[1]);
  short linePos = (short)(args[2]<<8|args[3]);
  // openWindow sets up the applet's current attributes for the new window before asking the main
  // window to add it.
  openWindow(colPos, linePos, args[4], args[5], title, args[6], mnWinAttrbs, mnOpt);
 }

	// Builds a string from an int array: args[1] holds the length, the characters start at args[2]
	private String charsToString(int[] args) {
		// With args 156, 3, 'a', 'b', 'c' this returns "abc"; args[0] is left to the caller.
		String imName = "";
		for (int x = 2; x < args[1] + 2; x++) {
			imName = imName.concat(String.valueOf((char) args[x]));
		}
		return imName;
	}

	//Convert from graphic units to pixels
	private int convertFromGraphUnits(float pixels) {
		// Graphic units are sixteenths of a cell width; the product is truncated before the
		// division, so with w 8, 160 units give 80 pixels.
		return (int) (pixels * w) / 16;
	}

	public int getGraphUnitsForServer(float pixels) {
		// The inverse of convertFromGraphUnits. Both round down, so a round trip can lose a pixel:
		// with w 7, 10 pixels give 22 units and 22 units give 9 pixels.
		return (int) (pixels * 16) / w;
	}

	/**
	 * Adds a new object to the last image vector of the list, creating a
	 * default image vector first if the list is empty
	 * 
	 * @param newGo
	 */
	public void addGoToList(graphicObj newGo) {
		if (lnkedList == null) {
			lnkedList = new LinkedList();
		}
		if (lnkedList.isEmpty()) {
			// The layer made here gets its own copy of the window's default font.
			ImageVector graphics = new ImageVector("*default*");
			graphics.fontObj = new PvxFont(winDefPvxFont.justifi, winDefPvxFont.imAmpl, winDefPvxFont.fntSpecs,
					winDefPvxFont.fntOpt);

			lnkedList.addElement(graphics);
		}

		lnkedList.end.val.addElement(newGo);
	}

	/**
	 * Opens a new JavX window
	 * 
	 * @param x
	 *            : x-coordinate of the child window
	 * @param y
	 *            y-coordinate of the child window
	 * @param width
	 *            width of the window
	 * @param height
	 *            height of the window
	 * @param title
	 *            title of the window
	 * @param nextWinNum
	 *            number of the new child window
	 * @param attrs
	 *            window attributes
	 * @param opt
	 *            -options
	 */
	private void openWindow(int x, int y, int width, int height, String title, int nextWinNum, int[] attrs, int[] opt) {
		// Gives the applet a fresh attributes object for the next window, so the new plane does
		// not share this one's curAttrb. With sxFlag set it starts from defAttrb with underline,
		// reverse video and graphics off and clears backgr; otherwise it copies the current
		// attributes.
		if (applet.sxFlag) {
			applet.curAtt = new attributes();
			applet.curAtt.setBgColour(defAttrb.trueBG);
			applet.curAtt.setFgColour(defAttrb.trueFG);
			applet.curAtt.bold=defAttrb.bold;
			applet.curAtt.underline = false;
			applet.curAtt.wraping = defAttrb.wraping;
			applet.curAtt.setDim(defAttrb.dim);
			applet.curAtt.setRevVideo(false);
			applet.curAtt.graphics = false;
			applet.backgr = false;
		} else {
			applet.curAtt = new attributes();
			applet.curAtt.setBgColour(curAttrb.trueBG);
			applet.curAtt.setFgColour(curAttrb.trueFG);
			applet.curAtt.bold=curAttrb.bold;
			applet.curAtt.underline = curAttrb.underline;
			applet.curAtt.wraping = curAttrb.wraping;
			applet.curAtt.setDim(curAttrb.dim);
			applet.curAtt.setRevVideo(curAttrb.revVid);
			applet.curAtt.graphics = curAttrb.graphics;
		}

		// A pending ESC D O is settled through speedVisible before the new window is added.
		if (ctrlAdded) {
			speedVisible();
		}

		applet.getMainWindow().addWindow(x, y, width, height, title, nextWinNum, attrs, opt, dial, textWin);

		// The dialog request is used once; the text-window request is kept while wTextAttrb is
		// set.
		if (dial) {
			dial = false;
		} else if (textWin && !wTextAttrb) {
			textWin = false;
		}
	}

	public JFrame getTopFrame() {
		if (tpFrame == null){
			// Walks up the parents until a JFrame, a JApplet or the top. Only a found frame is
			// cached, so under an applet every call walks again and returns null.
			Component anchorpoint = this.getParent();
			
			while ((!(anchorpoint instanceof JFrame))&&(!(anchorpoint instanceof JApplet))&&(anchorpoint != null))
			{
				anchorpoint = anchorpoint.getParent();
			}
			
			if (anchorpoint instanceof JFrame) {
				tpFrame = ((JFrame) anchorpoint);
			} 
			else {
				tpFrame = null;
			}
		}
		
		return tpFrame;
	}

	// restores the current attributes from the default ones
	private void restoreDefaultAttributes() {
				
		// Copies field by field, so curAttrb stays the same object for everything that holds it.
		this.curAttrb.bold=this.defAttrb.bold;
		this.curAttrb.underline=this.defAttrb.underline;
		this.curAttrb.setDim(this.defAttrb.dim);
		this.curAttrb.wraping=this.defAttrb.wraping;
		this.curAttrb.setRevVideo(this.defAttrb.revVid);
		this.curAttrb.graphics=this.defAttrb.graphics;
		this.curAttrb.setBgColour(this.defAttrb.trueBG);
		this.curAttrb.setFgColour(this.defAttrb.trueFG);
          
	}
	
	
	// handles one control code (or escape sequence) starting at index i; returns the last index read
	private int handleCodeAt(int mnAttrbs[], int i) {
	
		// Codes are the character values of scanRead's commands: 64 is '@', 66 'B', 49 '1' and so
		// on. Unlike scanRead, most cases here mark nothing for repaint, and every operand is read
		// from the array rather than the connection.
		int code = mnAttrbs[i];
		
		switch(code) {
		// -3 and 0 are skipped without effect.
		case -3:
		case 0:
			break;
			
		case 8:  						// BSp
			if (this.columIx > this.minColumIx) this.columIx--;
			break;
				
		case 13: 						// CR
			this.columIx=this.minColumIx;
			break;
					
		case 10:					// LF
			// A line feed on the last line calls scrollUp instead of advancing, so lineIx stays
			// below maxLineIx.
			if (this.lineIx < maxLineIx-1)
				this.lineIx++;
			else
				scrollUp();
			break;
					
		case 27:
			i++;
			int cmd;
			int sub;
			// Every escape reads two more entries without checking bounds, so the array must hold
			// at least two entries after the 27. Unknown values of cmd or sub consume their entries
			// and change nothing.
			cmd=mnAttrbs[i]; i++; sub=mnAttrbs[i];
			
			switch(cmd) {							// [ ESC, cmd, sub ]
				
			case 64:
				// The column entry is read whatever the sub-command. The row check is stricter
				// than scanRead's: rows must be below maxLineIx, so the clamp to maxLineIx - 1 is
				// only reached when minLineIx is above 0.
				i++; int colVal=mnAttrbs[i];
				switch(sub) {
				case 49:						// specifies current column
					if (colVal < maxColumIx && colVal >=0) {
						int tmpocol=colVal+minColumIx;
						if (tmpocol > maxColumIx) tmpocol=maxColumIx;
						columIx=tmpocol;
					}
					break;
				case 50:						// general cursor X-Y placement
					if (colVal < maxColumIx && colVal >=0) {
						i++; int rowVal=mnAttrbs[i];
						if (rowVal < maxLineIx && rowVal >=0) {
							int tmpocol=colVal+minColumIx, tmporow=rowVal+minLineIx;
							if (tmporow> maxLineIx-1) tmporow=maxLineIx-1;
							if (tmpocol> maxColumIx) tmpocol=maxColumIx;
							columIx=tmpocol; lineIx=tmporow;
						}
					}
					break;
				}
				break;
			
			case 66:   // text background colours
				switch(sub) {
				case 48: this.curAttrb.setBgColour(0); break;	// black background
				case 49: this.curAttrb.setBgColour(9); break;	// red background
				case 50: this.curAttrb.setBgColour(10); break;  // green background
				case 51: this.curAttrb.setBgColour(11); break;  // yellow background
				case 52: this.curAttrb.setBgColour(12); break;	// blue background
				case 53: this.curAttrb.setBgColour(13); break;	// magenta background
				case 54: this.curAttrb.setBgColour(14); break;	// cyan background
				case 55: this.curAttrb.setBgColour(7); break;	// white background
				case 56: this.curAttrb.setBgColour(8); break;	// transparent background
				case 57: this.curAttrb.setBgColour(1); break;	// Dark red background
				case 58: this.curAttrb.setBgColour(2); break;	// Dark green background
				case 59: this.curAttrb.setBgColour(3); break;	// Brown background
				case 60: this.curAttrb.setBgColour(4); break;	// Dark blue background
				case 61: this.curAttrb.setBgColour(5); break;	// Dark magenta background
				case 62: this.curAttrb.setBgColour(6); break;	// Dark cyan background
				case 63: this.curAttrb.setBgColour(15); break;	// Dark white background
					
				case 75:										// background keep
					this.applet.backgr=true; break;
				case 82:										// text background revers video
					this.curAttrb.setRevVideo(true); break;
				case 83:										// backspacing
					if (columIx> minColumIx) {
					 	columIx--;
						setRepaint((columIx-1)*w, (lineIx*fntHLine),
									scrWinWidth,scrWinHeight); 
					}
					break;
				case 85: this.curAttrb.underline=true; break;	// underline
				case 87: this.curAttrb.wraping=true; break;		// wraping
					
				}
				break;
				
			case 67:   // [Esc]C .. screen manipulations
				switch(sub) {
				case 69:											// clear to position
					// A cursor parked at maxColumIx with wraping on calls advanceLine before clearing
					// starts from columIx.
					if (columIx == maxColumIx && this.curAttrb.wraping) advanceLine();
					for (int ix=columIx; ix < maxColumIx; ix++) {
						screenBuffer[lineIx][ix]=' ';
						attrb[lineIx][ix].setBgColour(this.curAttrb.trueBG);
						attrb[lineIx][ix].setFgColour(this.curAttrb.trueFG);
						attrb[lineIx][ix].bold=this.curAttrb.bold;
						attrb[lineIx][ix].underline=this.curAttrb.underline;
						attrb[lineIx][ix].wraping=this.curAttrb.wraping;
						attrb[lineIx][ix].setDim(this.curAttrb.dim);
						attrb[lineIx][ix].setRevVideo(this.curAttrb.revVid);
						attrb[lineIx][ix].graphics=this.curAttrb.graphics;
					}
					for(int l=lineIx+1; l < maxLineIx; l++)
						for(int ix=minColumIx; ix < maxColumIx; ix++) {
							screenBuffer[l][ix]=' ';
							attrb[l][ix].setBgColour(this.curAttrb.trueBG);
							attrb[l][ix].setFgColour(this.curAttrb.trueFG);
							attrb[l][ix].bold=this.curAttrb.bold;
							attrb[l][ix].underline=this.curAttrb.underline;
							attrb[l][ix].wraping=this.curAttrb.wraping;
							attrb[l][ix].setDim(this.curAttrb.dim);
							attrb[l][ix].setRevVideo(this.curAttrb.revVid);
							attrb[l][ix].graphics=this.curAttrb.graphics;
						}
					break;
				// Clears through clearScreen, which does mark a repaint, and homes the cursor.
				case 70:											// clear screen
					clearScreen();
					columIx=minColumIx;
					lineIx=minLineIx;
					break;
				case 72:											// home
					columIx=minColumIx;
					this.lineIx=minLineIx;
					break;
				case 76:											// clear line
					if (columIx == maxColumIx && this.curAttrb.wraping) advanceLine();
					for (int ix=columIx; ix < maxColumIx; ix++) {
						screenBuffer[lineIx][ix]=' '; 
						attrb[lineIx][ix].setBgColour(this.curAttrb.trueBG);
						attrb[lineIx][ix].setFgColour(this.curAttrb.trueFG);
						attrb[lineIx][ix].bold=this.curAttrb.bold;
						attrb[lineIx][ix].underline=this.curAttrb.underline;
						attrb[lineIx][ix].wraping=this.curAttrb.wraping;
						attrb[lineIx][ix].setDim(this.curAttrb.dim);
						attrb[lineIx][ix].setRevVideo(this.curAttrb.revVid);
						attrb[lineIx][ix].graphics=this.curAttrb.graphics;
					}
					// The repaint starts one row above the cursor and spans the full grid width
					// from scrOffCol.
					setRepaint(scrOffCol,(lineIx-1)*fntHLine,winWidth*w,fntHLine*2);
					break;	
				case 82:     										// return
					columIx=minColumIx; break;
				case 83:											// reset screen
			        // Resets like scanRead's ESC C S and also rebuilds defPvxFont from the
			        // window's default font.
			        applyDimEffect();
			        columIx=minColumIx;
			        lineIx=minLineIx;
			        lnkedList=new LinkedList();            // reset image specif.list
			        ImageVector graphics = new ImageVector("*default*");
			        graphics.fontObj=this.winDefPvxFont;
			        defPvxFont = new PvxFont(
					winDefPvxFont.justifi,
			 		winDefPvxFont.imAmpl, 
			 		winDefPvxFont.fntSpecs,
			 		winDefPvxFont.fntOpt);
					lnkedList.addElement(graphics); 
					setRepaint(scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
					break;
				}
				break;
				
			case 68:   // [Esc]D .. cursor manipulation
				switch(sub) {
				case 67:														// delete character
					for(int ix=columIx; ix < (maxColumIx-1); ix++) {
						screenBuffer[lineIx][ix]=screenBuffer[lineIx][ix+1]; // shift chars
						attrb[lineIx][ix].setBgColour(attrb[lineIx][ix+1].trueBG);
						attrb[lineIx][ix].setFgColour(attrb[lineIx][ix+1].trueFG);
						attrb[lineIx][ix].bold=attrb[lineIx][ix+1].bold;
						attrb[lineIx][ix].underline=attrb[lineIx][ix+1].underline;
						attrb[lineIx][ix].setDim(attrb[lineIx][ix+1].dim);
						attrb[lineIx][ix].wraping=attrb[lineIx][ix+1].wraping;
						attrb[lineIx][ix].setRevVideo(attrb[lineIx][ix+1].revVid);
						attrb[lineIx][ix].graphics=attrb[lineIx][ix+1].graphics;	
					}
					// The freed last cell is reset through setDefault rather than copied from
					// defAttrb.
					attrb[lineIx][maxColumIx-1].setDefault();				// adjust attrb
					screenBuffer[lineIx][maxColumIx-1]=' ';					// fill blank
					break;
				case 70:
					this.defAttrb.setBgColour(this.curAttrb.trueBG);		// make current as default
					this.defAttrb.setFgColour(this.curAttrb.trueFG);
					this.defAttrb.bold=this.curAttrb.bold;
					this.defAttrb.underline=this.curAttrb.underline;
					this.defAttrb.setDim(this.curAttrb.dim);
					this.defAttrb.wraping=this.curAttrb.wraping;
					this.defAttrb.setRevVideo(this.curAttrb.revVid);
					this.defAttrb.graphics=this.curAttrb.graphics; break; 
				case 78:
					// Moves down, back to the top row from the last one, without scrolling.
					if (lineIx < maxLineIx-1)
						lineIx++;
					else
						lineIx=minLineIx;
					break;
				}
				break;
					
			case 69:   // [Esc]E .. cursor attribute manipulation
				switch(sub) {
				case 82: this.curAttrb.setRevVideo(false); break;		// negative text off
				case 85: this.curAttrb.underline=false; break;	   	   	// underline off
				case 87: this.curAttrb.wraping=false; break;	   	   	// wraping off
				}
				break;       

			case 70:   // [Esc]F .. font colours
				switch(sub) {
				case 48: this.setColour(0); break;	   	   	// black foreground
				case 49: this.setColour(1); break;	   	   	// red foreground 
				case 50: this.setColour(2); break;  	    // green foreground
				case 51: this.setColour(3); break;  	    // yellow foreground
				case 52: this.setColour(4); break;	   	   	// blue foreground
				case 53: this.setColour(5); break;	   	   	// magenta foreground
				case 54: this.setColour(6); break;	   	   	// cyan foreground
				case 55: this.setColour(7); break;	   	   	// white foreground
				case 56: this.setColour(8); break;	   	   	// transparent foreground
				case 57: this.setColour(9); break;	   	   	// Dark red foreground 
				case 58: this.setColour(10); break;  	   	// Dark green foreground
				case 59: this.setColour(11); break;  	    // Brown foreground
				case 60: this.setColour(12); break;	   	// Dark blue foreground
				case 61: this.setColour(13); break;	   	// Dark magenta foreground
				case 62: this.setColour(14); break;	   	// Dark cyan foreground
				case 63: this.setColour(15); break;	   	// Dark white foreground
				
				case 70:										// space fill
					applyDimEffect();
			        columIx=minColumIx;
			        lineIx=minLineIx;
			        lnkedList=new LinkedList();            // reset image specif.list
			        ImageVector graphics = new ImageVector("*default*");
			        graphics.fontObj=this.winDefPvxFont;
			        defPvxFont = new PvxFont(
					winDefPvxFont.justifi,
			 		winDefPvxFont.imAmpl, 
			 		winDefPvxFont.fntSpecs,
			 		winDefPvxFont.fntOpt);
					lnkedList.addElement(graphics); 
					setRepaint(scrOffCol,scrOffRow,scrWinWidth,scrWinHeight);
					break;
				}
				break;
					
			case 71:   // [Esc]G .. graphics manipulations
				switch(sub) {
				case 69: this.curAttrb.graphics=false; break;			// end
				// Copies the current layer's font settings into the window default field by field,
				// so the two stay separate objects; scanRead's ESC G F shares the object instead.
				case 70: this.winDefPvxFont.justifi=lnkedList.end.val.getJust();	// fill
						this.winDefPvxFont.imAmpl=lnkedList.end.val.getAmp();
						this.winDefPvxFont.fntSpecs=lnkedList.end.val.getFntSpecs();
						this.winDefPvxFont.fntOpt=lnkedList.end.val.getFntOpt();
						break;
				case 83: this.curAttrb.graphics=true; break;			// start
				}
				break;
			
			case 73:   // [Esc]I .. cursor insertion
				switch(sub) {
				case 67: 
					{
					attributes tmpAt1=new attributes(), tmpAt2=new attributes();
					// On the last column only the cursor cell is blanked.
					if (columIx >= maxColumIx-1) { screenBuffer[lineIx][columIx]=' '; break; }
					char tmpScBuf1=screenBuffer[lineIx][columIx+1];
					screenBuffer[lineIx][columIx+1]=screenBuffer[lineIx][columIx];
					tmpAt1.setBgColour(attrb[lineIx][columIx+1].trueBG);
					tmpAt1.setFgColour(attrb[lineIx][columIx+1].trueFG);
					tmpAt1.bold=attrb[lineIx][columIx+1].bold;
					tmpAt1.underline=attrb[lineIx][columIx+1].underline;
					tmpAt1.setDim(attrb[lineIx][columIx+1].dim);
					tmpAt1.wraping=attrb[lineIx][columIx+1].wraping;
					tmpAt1.setRevVideo(attrb[lineIx][columIx+1].revVid);
					tmpAt1.graphics=attrb[lineIx][columIx+1].graphics;
					attrb[lineIx][columIx+1].setBgColour(attrb[lineIx][columIx].trueBG);
					attrb[lineIx][columIx+1].setFgColour(attrb[lineIx][columIx].trueFG);
					attrb[lineIx][columIx+1].bold=attrb[lineIx][columIx].bold;
					attrb[lineIx][columIx+1].underline=attrb[lineIx][columIx].underline;
					attrb[lineIx][columIx+1].setDim(attrb[lineIx][columIx].dim);
					attrb[lineIx][columIx+1].wraping=attrb[lineIx][columIx].wraping;
					attrb[lineIx][columIx+1].setRevVideo(attrb[lineIx][columIx].revVid);
					attrb[lineIx][columIx+1].graphics=attrb[lineIx][columIx].graphics;
					
				    for(int l=columIx+1; l < maxColumIx-1; l++) {			// shift the rest of the line
				       char tmpScBuf2=screenBuffer[lineIx][l+1];			// right by one char
				       screenBuffer[lineIx][l+1]=tmpScBuf1;
				       tmpScBuf1=tmpScBuf2;
				      
						tmpAt2.setBgColour(attrb[lineIx][l+1].trueBG);
				        tmpAt2.setFgColour(attrb[lineIx][l+1].trueFG);
				        tmpAt2.bold=attrb[lineIx][l+1].bold;
				        tmpAt2.underline=attrb[lineIx][l+1].underline;
				        tmpAt2.setDim(attrb[lineIx][l+1].dim);
				        tmpAt2.wraping=attrb[lineIx][l+1].wraping;
				        tmpAt2.setRevVideo(attrb[lineIx][l+1].revVid);
				        tmpAt2.graphics=attrb[lineIx][l+1].graphics;

				        attrb[lineIx][l+1].setBgColour(tmpAt1.trueBG);
				        attrb[lineIx][l+1].setFgColour(tmpAt1.trueFG);
						attrb[lineIx][l+1].bold=tmpAt1.bold;
				        attrb[lineIx][l+1].underline=tmpAt1.underline;
				        attrb[lineIx][l+1].setDim(tmpAt1.dim);
				        attrb[lineIx][l+1].wraping=tmpAt1.wraping;
				        attrb[lineIx][l+1].setRevVideo(tmpAt1.revVid);
				        attrb[lineIx][l+1].graphics=tmpAt1.graphics;
				      
				       tmpAt1.setBgColour(tmpAt2.trueBG);
				       tmpAt1.setFgColour(tmpAt2.trueFG);
				       tmpAt1.bold=tmpAt2.bold;
				       tmpAt1.underline=tmpAt2.underline;
				       tmpAt1.setDim(tmpAt2.dim);
				       tmpAt1.wraping=tmpAt2.wraping;
				       tmpAt1.setRevVideo(tmpAt2.revVid);
				       tmpAt1.graphics=tmpAt2.graphics;
				    }
				    break;
					}				
				}
				break;
				
			case 76:						// general line operations
				switch(sub) {
				case 68:    					// delete line
					// Deletes the cursor row like scanRead's ESC L D, but blanks the last row
					// through setDefault instead of defAttrb and marks no repaint.
					for (int l=lineIx; l < maxLineIx-1; l++)
						for (int m=minColumIx; m < maxColumIx; m++) {
							screenBuffer[l][m]=screenBuffer[l+1][m];
							attrb[l][m].setBgColour(attrb[l+1][m].trueBG);
							attrb[l][m].setFgColour(attrb[l+1][m].trueFG);
							attrb[l][m].bold=attrb[l+1][m].bold;
							attrb[l][m].underline=attrb[l+1][m].underline;
							attrb[l][m].setDim(attrb[l+1][m].dim);
							attrb[l][m].wraping=attrb[l+1][m].wraping;
							attrb[l][m].setRevVideo(attrb[l+1][m].revVid);
							attrb[l][m].graphics=attrb[l+1][m].graphics;
						}
					for (int l=minColumIx; l < maxColumIx; l++) {	// fill blank into last line
						screenBuffer[maxLineIx-1][l]=' ';
						attrb[maxLineIx-1][l].setDefault();
					}
					break;
					
				case 70:					// forward moves cursor one line
					if (lineIx < maxLineIx-1)
						lineIx++;
					else
						scrollUp();
					break;
					
				case 73:					// inserts blank line
			        // Inserts a blank row at the cursor; the bottom row of the region is lost.
			        for (int l=maxLineIx-1; l > lineIx; l--)
				      for (int m=maxColumIx-1; m >= minColumIx; m--) {
				        screenBuffer[l][m]=screenBuffer[l-1][m];
				        attrb[l][m].setBgColour(attrb[l-1][m].trueBG);
						attrb[l][m].setFgColour(attrb[l-1][m].trueFG);
						attrb[l][m].bold=attrb[l-1][m].bold;
						attrb[l][m].underline=attrb[l-1][m].underline;
						attrb[l][m].setDim(attrb[l-1][m].dim);
						attrb[l][m].wraping=attrb[l-1][m].wraping;
						attrb[l][m].setRevVideo(attrb[l-1][m].revVid);
						attrb[l][m].graphics=attrb[l-1][m].graphics;
				      }
			        for (int l=minColumIx; l < maxColumIx; l++) {
				      screenBuffer[lineIx][l]=' ';
				      attrb[lineIx][l].setDefault();
			        }
			        break;

				case 84:					// returns cursor to previous line
					if (columIx> minColumIx) {
						columIx--;
					}
					else {
						if (lineIx > minLineIx) {
							lineIx--;
							columIx=maxColumIx-1;
						}
						else
							{ lineIx=maxLineIx-1;
							  columIx=maxColumIx-1; }
					}
					break;
				}
				break;					

			case 82:										// loop/abort
				switch(sub) {			
				
				case 66: Toolkit.getDefaultToolkit().beep(); break;
										// beep only
				case 77: restoreDefaultAttributes(); break;
				case 84:                    // next column and line, wrap if necessary
                    // This moves forward one cell, wrapping to the next line, and from the
                    // bottom-right cell back to top-left without calling scrollUp.
                    if (columIx< maxColumIx-1)
                     {
                    	columIx++;
                     }
						else
						   if (lineIx < maxLineIx-1) 
							{ 
							 lineIx++;
							 columIx=minColumIx;
							}
						else
							{ 
							 lineIx=minLineIx;
							 columIx=minColumIx;
							}
					break;	
				}
				break;
				
			case 83:										// system menu
				switch(sub) {								
				
				case 78:

					applet.sxFlag = false;
					break;
												
				case 82: // restart extern
					// Restores the writable region for the frame type and homes the cursor; an
					// unknown type keeps the region. sxFlag is cleared in every case.
					switch (frmType) {
					case 1:
						setScroll(false);                               
						break;
					case 2:
						setScroll(true);  
						break;
					case 3:
						setScroll(false); break;
					case 4:
						setScroll(true); break;
					default:
					}
					applet.sxFlag = false;
					break; 

				
				// 66 and 70 set dim values 8 and 0 like scanRead's ESC S B and ESC S F; 88 sets
				// sxFlag.
				case 66: this.curAttrb.setDim(8); break;
				case 70: this.curAttrb.setDim(0); break;
				case 88: applet.sxFlag = true; break;
				}
				break;	
			case 85:														// tabulator
				switch(sub) {
				case 80: 	// back
					// Moves up one row, to the last row from the top one.
					if (lineIx > minLineIx)
						lineIx--;
					else
						lineIx=maxLineIx-1;
					break;
				}
				break;
			case 109:
				switch(sub) {
				case 110:		// [ESC]msc1 ... cedes mnem resolution to plane
					// The layout here is fnc, len, then len data entries. handleFunction receives the
					// index of the first data entry, and i is then left on the last one. With fnc
					// at 5 and len 3 at 6, the data is 7 to 9 and i ends at 9. With len 0, i ends
					// on the len entry.
					i++; int fnc=mnAttrbs[i]; i++;
					int len=mnAttrbs[i];
					i++;
					handleFunction(fnc,len,false,i,mnAttrbs);
					i=i+len-1;
					break;
				}
			}
		// This ends the escape case. Every code that is not an escape and not handled above goes
		// to handleCode.
		break;   // [ESC] case

		// Any other plain code goes to handleCode, which writes it at the cursor or handles BS, LF
		// and CR.
		default: handleCode(code);
		}
		return i;
	}


	// Draws one graphic object of the list: image, lines, rectangle, polygon, arc, oval, outline, text or titled frame.
	private void drawGraphicObject(Graphics2D g2D, ImageVector objects, int index)
	{
		// Each object is drawn from its stored type and colours: a pen is built first, dashed 10
		// on and 10 off when the style is above 1 and solid otherwise, and the fill pattern then
		// picks outline, solid or one of the gradients. Colour numbers index screenColours.
		BasicStroke pen;
		graphicObj graphic = (graphicObj)objects.elementAt(index);
		//-------------------------------------------------------------------------
		//====== Setting up graphical tools =======================================
		//-------------------------------------------------------------------------
		int type = graphic.getType();
		int fillPattern = graphic.getFillPattern();
		if (graphic.getPenStyle() > 1)
		{
		float dash1[] = {10.0f, 10.0f};
		pen = new BasicStroke(graphic.getPenWidth(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER, 10.0f, dash1, 10.0f);
		}
		else
		{
		pen = new BasicStroke(graphic.getPenWidth(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);	
		}
		g2D.setStroke(pen);
		//---------------------------------------------------------------------------------
		//===== ENDS ======================================================================
		//=================================================================================
		//-----------------------------------------------------------
		//======= Graphic Objects =========================
		//-----------------------------------------------------------
		switch(type)
		{
					// Type 1 draws the image getDrawsRequired times, calling setCtr before each
					// pass.
					case 1: //----- Draw Image
							for (int ctr = 0; ctr < graphic.getDrawsRequired() ; ctr++)
							{
							graphic.setCtr(ctr) ;
							g2D.setColor(screenColours[graphic.getPenColor()]);	
							g2D.drawImage(graphic.getImage(), graphic.getX(), graphic.getY(), graphic.getA(), graphic.getB(), graphic.getSrcX(), graphic.getSrcY(), graphic.getSrcA(), graphic.getSrcB(),this);
							}
						break;
					// Type 2 reads four coordinates per segment from getXorY, which steps through
					// the stored points; resetInd before and after makes each paint start from the
					// first point. Nothing is drawn with a pen width of 0.
					case 2: //---- Draw Lines
						if (graphic.getPenWidth()>0)
						{
						int lneCol = graphic.getPenColor();
						if (macPlaf && (lneCol == 7 || lneCol == 15))
						{
						if (lneCol == 7)
							g2D.setColor(screenColours[15]);
						}
						else	g2D.setColor(screenColours[lneCol]);
						graphic.resetInd();
						for (int ctr = 0; ctr < graphic.getDrawsRequired() ; ctr++)
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
						graphic.resetInd();	
						}
						break;
					case 3://---- Draw Rectangles
						switch (fillPattern)
						{
						// Pattern 0 draws the outline even with a pen width of 0; every other
						// pattern draws it only for a positive width.
						case 0:
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
						break;
						case 1:
							int flBgCol = graphic.getFillColor();
							// On the Mac look fill colour 15 is light gray with 3-pixel bars of
							// colour 7 every 4 pixels, one bar per 4 pixels of height.
							if (macPlaf && flBgCol == 15)
							{
								g2D.setColor(Color.lightGray);
								g2D.fillRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
								int macLines = graphic.getB()/4;
								int macSpace = 0;
								g2D.setColor(screenColours[7]);
								for (int maci =0; maci < macLines; maci++)
								{
								g2D.fillRect(graphic.getX(),graphic.getY()+macSpace,graphic.getA(),3);
									macSpace+=4;
								}
							}
							else
							{
								g2D.setColor(screenColours[flBgCol]);
								g2D.fillRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
							}
							if (graphic.getPenWidth()>0)
							{
								g2D.setColor(screenColours[graphic.getPenColor()]);
								g2D.drawRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());	
							}
						break;
						// Patterns 2 and 3 are cyclic gradients from the fill colour to white over
						// 4 pixels, repeating down (2) or across (3) the shape; 5 repeats
						// diagonally over 3 pixels. Pattern 4 runs from the fill colour at the
						// top-left to the pen colour at the bottom-right, and 7 the other way
						// round.
						case 2: 
							GradientPaint pat1 = new GradientPaint((float)graphic.getX(),(float)graphic.getY(), screenColours[graphic.getFillColor()],(float)graphic.getX(),(float)graphic.getY()+4, Color.white,true);
							g2D.setPaint(pat1);
							g2D.fillRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
							if (graphic.getPenWidth()>0)
							{
								g2D.setColor(screenColours[graphic.getPenColor()]);
								g2D.drawRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());	
							}
						break;
						case 3: 
							GradientPaint pat2 = new GradientPaint((float)graphic.getX(),(float)graphic.getY(), 
							screenColours[graphic.getFillColor()],(float)graphic.getX()+4,(float)graphic.getY(), Color.white,true);
							g2D.setPaint(pat2);
							g2D.fillRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
							if (graphic.getPenWidth()>0)
							{
								g2D.setColor(screenColours[graphic.getPenColor()]);
								g2D.drawRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());	
							}
						break;
						case 4: 
							GradientPaint pat3 = new GradientPaint((float)graphic.getX(),(float)graphic.getY(),
							 screenColours[graphic.getFillColor()],(float)graphic.getX()+graphic.getA(),
							 (float)graphic.getY()+graphic.getB(),screenColours[graphic.getPenColor()]);
							g2D.setPaint(pat3);
							g2D.fillRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
							if (graphic.getPenWidth()>0)
							{
								g2D.setColor(screenColours[graphic.getPenColor()]);
								g2D.drawRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());	
							}
						break;
						case 5: 
							GradientPaint pat4 = new GradientPaint((float)graphic.getX(),(float)graphic.getY(), screenColours[graphic.getFillColor()],(float)graphic.getX()+3,(float)graphic.getY()+3, Color.white,true);
							g2D.setPaint(pat4);
							g2D.fillRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
							if (graphic.getPenWidth()>0)
							{
								g2D.setColor(screenColours[graphic.getPenColor()]);
								g2D.drawRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());	
							}
						break;
						case 6: 
						GradientPaint pat5 = new GradientPaint((float)graphic.getX(),(float)graphic.getB(), screenColours[graphic.getFillColor()],(float)graphic.getX()+3,(float)graphic.getB()-3, Color.white,true);
							g2D.setPaint(pat5);
							g2D.fillRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
							if (graphic.getPenWidth()>0)
							{
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());	
							}
						break;
						case 7:
							GradientPaint pat7 = new GradientPaint((float)graphic.getX(),(float)graphic.getY(),screenColours[graphic.getPenColor()],(float)graphic.getX()+graphic.getA(),(float)graphic.getY()+graphic.getB(),screenColours[graphic.getFillColor()]);
							g2D.setPaint(pat7);
							g2D.fillRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
							if (graphic.getPenWidth()>0)
							{
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());	
							}
						break;
						};
				break;
				// Polygon gradients 2, 3, 5 and 6 are anchored at fixed points rather than at the
				// shape, so their bands line up with the component. Patterns 4 and 7 span the
				// bounding box from its bottom-right corner to its top-left.
				case 4: // Polygon	
				switch (fillPattern)
				{
				case 0:
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						g2D.drawPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());		
					}
					break;
					case 1:
						g2D.setColor(screenColours[graphic.getFillColor()]);
						g2D.fillPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());
						if (graphic.getPenWidth()>0)
						{
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());		
						}
					break;
					case 2:
		    			GradientPaint patbp = new GradientPaint(0.0f,0.0f, screenColours[graphic.getFillColor()],0.0f,4.0f, Color.white,true);
						g2D.setPaint(patbp);
						g2D.fillPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());
						
						if (graphic.getPenWidth()>0)
						{	
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());		
						}
					break;
					case 3:
						GradientPaint pat1p = new GradientPaint(0.0f,0.0f, screenColours[graphic.getFillColor()],4.0f,0.0f, Color.white,true);
						g2D.setPaint(pat1p);
						g2D.fillPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());
						if (graphic.getPenWidth()>0)
						{	g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());		
						}
					break;
					case 4: 
						int[] tmpArrX = graphic.getArray1();
						int tmpX1 = 0;
						for (int dx=0; dx < tmpArrX.length;dx++)
						{
							tmpX1 = Math.max(tmpX1,tmpArrX[dx]);
						}
						int tmpX2 = 1 + tmpX1;
						for (int dx=0; dx < tmpArrX.length;dx++)
						{
							tmpX2 = Math.min(tmpX2,tmpArrX[dx]);
						}
						int[] tmpArrY = graphic.getArray2();
						int tmpY1 = 0;
						for (int dx=0; dx < tmpArrY.length;dx++)
						{
							tmpY1 = Math.max(tmpY1,tmpArrY[dx]);
						}
						int tmpY2 = 1 + tmpY1;
						for (int dx=0; dx < tmpArrY.length;dx++)
						{
							tmpY2 = Math.min(tmpY2,tmpArrY[dx]);
						}
						GradientPaint pat2p = new GradientPaint((float)tmpX1,(float)tmpY1, screenColours[graphic.getFillColor()],
						(float)tmpX2,(float)tmpY2,screenColours[graphic.getPenColor()]);
						g2D.setPaint(pat2p);
						g2D.fillPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());
						if (graphic.getPenWidth()>0)
						{
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());		
						}
					break;
					case 5: 
						GradientPaint pat3p = new GradientPaint(0.0f,0.0f, screenColours[graphic.getFillColor()],3.0f,3.0f, Color.white,true);
						g2D.setPaint(pat3p);
						g2D.fillPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());
						if (graphic.getPenWidth()>0)
						{
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());		
						}
					break;
					case 6: GradientPaint pat4p = new GradientPaint(0.0f,1200.0f, screenColours[graphic.getFillColor()],3.0f,1197.0f, Color.white,true);
						g2D.setPaint(pat4p);
						g2D.fillPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());
						if (graphic.getPenWidth()>0)
						{
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());		
						}
					break;
					case 7:
						int[] tmpArrX7 = graphic.getArray1();
						int tmpX17 = 0;
						for (int dx=0; dx < tmpArrX7.length;dx++)
						{
							tmpX17 = Math.max(tmpX17,tmpArrX7[dx]);
						}
						int tmpX27 = 1 + tmpX17;
						for (int dx=0; dx < tmpArrX7.length;dx++)
						{
							tmpX27 = Math.min(tmpX27,tmpArrX7[dx]);
						}
						int[] tmpArrY7 = graphic.getArray2();
						int tmpY17 = 0;
						for (int dx=0; dx < tmpArrY7.length;dx++)
						{
							tmpY17 = Math.max(tmpY17,tmpArrY7[dx]);
						}
						int tmpY27 = 1 + tmpY17;
						for (int dx=0; dx < tmpArrY7.length;dx++)
						{
							tmpY27 = Math.min(tmpY27,tmpArrY7[dx]);
						}
						GradientPaint pat7p = new GradientPaint((float)tmpX17,(float)tmpY17, screenColours[graphic.getPenColor()],
						(float)tmpX27,(float)tmpY27,screenColours[graphic.getFillColor()]);
						g2D.setPaint(pat7p);
						g2D.fillPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());
						if (graphic.getPenWidth()>0)
						{
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawPolygon(graphic.getArray1(),graphic.getArray2(),graphic.getOption());		
						}
					break;
					};
				break;
				// Type 5 is a pie: the arc is filled or outlined with angles from getSrcX and
				// getSrcY, and the outline adds two lines whose eight end values come from
				// getXorY. resetInd after the lines lets the next paint read the same values.
				case 5:// Draw Arc/Outline
				switch (fillPattern)
				{
				case 0:
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						g2D.drawArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
						g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
						g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
						graphic.resetInd();
									
					}
					break;
					case 1:
					g2D.setColor(screenColours[graphic.getFillColor()]);
					g2D.fillArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						g2D.drawArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
						g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
						g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
						graphic.resetInd();
					}
					break;
					case 2:
		    			GradientPaint patbp = new GradientPaint(0.0f,0.0f, screenColours[graphic.getFillColor()],0.0f,4.0f, Color.white,true);
						g2D.setPaint(patbp);
						g2D.fillArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
						
						if (graphic.getPenWidth()>0)
						{	g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							graphic.resetInd();	
						}
					break;
					case 3:
						GradientPaint pat1p = new GradientPaint(0.0f,0.0f, screenColours[graphic.getFillColor()],4.0f,0.0f, Color.white,true);
						g2D.setPaint(pat1p);
						g2D.fillArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
						if (graphic.getPenWidth()>0)
						{	g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							graphic.resetInd();	
						}
					break;
					case 4: 
						GradientPaint pat2p = new GradientPaint((float)graphic.getX()+graphic.getA()/2,
						(float)graphic.getY()+graphic.getB()/2, 
						screenColours[graphic.getFillColor()],
						(float)graphic.getX()+graphic.getA(),
						(float)graphic.getY()+graphic.getB(),
						screenColours[graphic.getPenColor()]);
						g2D.setPaint(pat2p);
						g2D.fillArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
						if (graphic.getPenWidth()>0)
						{	g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							graphic.resetInd();	
						}
					break;
					case 5: 
						GradientPaint pat3p = new GradientPaint(0.0f,0.0f, screenColours[graphic.getFillColor()],3.0f,3.0f, Color.white,true);
						g2D.setPaint(pat3p);
						g2D.fillArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
						
						if (graphic.getPenWidth()>0)
						{
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());		
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							graphic.resetInd();	
						}
					break;
					case 6: 
						GradientPaint pat4p = new GradientPaint(0.0f,1200.0f, screenColours[graphic.getFillColor()],
						3.0f,1197.0f, Color.white,true);
						g2D.setPaint(pat4p);
						g2D.fillArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
						if (graphic.getPenWidth()>0)
						{
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							graphic.resetInd();	
						}
					break;
					case 7:
						GradientPaint pat7p = new GradientPaint((float)graphic.getX()+graphic.getA()/2,(float)graphic.getY()+graphic.getB()/2,
						 screenColours[graphic.getPenColor()],(float)graphic.getX()+graphic.getA(),
						 (float)graphic.getY()+graphic.getB(),screenColours[graphic.getFillColor()]);
						g2D.setPaint(pat7p);
						g2D.fillArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
						if (graphic.getPenWidth()>0)
						{
							g2D.setColor(screenColours[graphic.getPenColor()]);
							g2D.drawArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							g2D.drawLine(graphic.getXorY(),graphic.getXorY(),graphic.getXorY(),graphic.getXorY());
							graphic.resetInd();	
						}
					break;
					};
				break;
					// Type 6 draws an oval inside its bounding box with the same fill patterns;
					// gradients 4 and 7 span the box.
					case 6: // draw oval
				switch (fillPattern)
				{
				case 0:
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						g2D.drawOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					}
				break;
				case 1:
					g2D.setColor(screenColours[graphic.getFillColor()]);
					g2D.fillOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						g2D.drawOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					}
		    	break;	
				case 2:
	    			GradientPaint patbp = new GradientPaint(0.0f,0.0f, screenColours[graphic.getFillColor()],0.0f,4.0f, Color.white,true);
					g2D.setPaint(patbp);
					g2D.fillOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());				
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						g2D.drawOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					}
				break;
				case 3:
					GradientPaint pat1p = new GradientPaint(0.0f,0.0f, screenColours[graphic.getFillColor()],4.0f,0.0f, Color.white,true);
					g2D.setPaint(pat1p);
					g2D.fillOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						g2D.drawOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					}
				break;
				case 4: 
					GradientPaint pat2p = new GradientPaint((float)graphic.getX(),
					(float)graphic.getY(), screenColours[graphic.getFillColor()],
					(float)graphic.getX()+graphic.getA(),
					(float)graphic.getY()+graphic.getB(),
					screenColours[graphic.getPenColor()]);
					g2D.setPaint(pat2p);
					g2D.fillOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						g2D.drawOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					}
				break;
				case 5: 
					GradientPaint pat3p = new GradientPaint(0.0f,0.0f, screenColours[graphic.getFillColor()],3.0f,3.0f, Color.white,true);
					g2D.setPaint(pat3p);
					g2D.fillOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());				
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						g2D.drawOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					}
				break;
				case 6: 
					GradientPaint pat4p = new GradientPaint(0.0f,1200.0f, screenColours[graphic.getFillColor()],3.0f,1197.0f, Color.white,true);
					g2D.setPaint(pat4p);					g2D.fillOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						g2D.drawOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					}
				break;
				case 7: 
					GradientPaint pat7p = new GradientPaint((float)graphic.getX(),
					(float)graphic.getY(), screenColours[graphic.getPenColor()],
					(float)graphic.getX()+graphic.getA(),
					(float)graphic.getY()+graphic.getB(),
					screenColours[graphic.getFillColor()]);
					g2D.setPaint(pat7p);
					g2D.fillOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					if (graphic.getPenWidth()>0)
					{
						g2D.setColor(screenColours[graphic.getPenColor()]);
						g2D.drawOval(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
					}
				break;
				}; break;
			// Type 7 is an open arc, drawn only as an outline and only with a positive pen width.
			case 7: // arc outline
				if (graphic.getPenWidth()>0)
				{
					g2D.setColor(screenColours[graphic.getPenColor()]);
					g2D.drawArc(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB(),graphic.getSrcX(),graphic.getSrcY());
				}
			break; 
			// Type 8 draws text in the font decoded from its specification; its y is the baseline,
			// so boxes start ascent pixels above it. Option F draws a gray dotted box around it
			// and S first fills its background with colour getPenStyle. With the ampersand mark
			// on, the first '&' is removed and the character after it underlined, so "&File" is
			// drawn as "File" with F underlined.
			case 8: // Draw Text Image
					Font drwFont = Font.decode(graphic.getFntSpecs());
					String text = graphic.getText();
					String txtOptions = graphic.getGoOption();
					boolean locAmp = graphic.getAmp();
					FontMetrics drwfontM = this.getFontMetrics(drwFont);
					g2D.setFont(drwFont);
					int ampPos = text.indexOf('&');
					int endLine = 0;
					int startLine = 0;
					if (!txtOptions.equals(""))
					{
						if (txtOptions.indexOf("F") != -1)
						{
							float dash2[] = {2.0f,20.0f};
							g2D.setColor(Color.gray);
							pen = new BasicStroke(4, BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER, 2.0f, dash2, 5.0f);
							g2D.setStroke(pen);
							if (graphic.getA() > 0 || graphic.getB() > 0)
								g2D.drawRect(graphic.getX()-1,graphic.getY()-drwfontM.getAscent()-1,graphic.getA()+1,graphic.getB()+1);
							else
								g2D.drawRect(graphic.getX()-1,graphic.getY()-drwfontM.getAscent()-1,drwfontM.stringWidth(text)+1,drwfontM.getHeight()+1);
							pen = new BasicStroke(graphic.getPenWidth(),BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);	
							g2D.setStroke(pen);
						}
						if (txtOptions.indexOf("S") != -1)
						{
							g2D.setColor(screenColours[graphic.getPenStyle()]);
							if (graphic.getA() > 0 || graphic.getB() > 0)
								g2D.fillRect(graphic.getX(),graphic.getY()-drwfontM.getAscent(),graphic.getA(),graphic.getB());
							else
								g2D.fillRect(graphic.getX(),graphic.getY()-drwfontM.getAscent(),drwfontM.stringWidth(text),drwfontM.getHeight());
						}
					}
					g2D.setColor(screenColours[graphic.getPenColor()]);
					if (ampPos != -1 && ampPos < text.length() - 1 && locAmp)
					{
						// A second '&' further on cancels the underline: "a&b&c" is drawn as
						// "ab&c" with nothing underlined, while "&&x" is drawn as "&x" with the
						// '&' underlined.
						int ampPos2 = text.indexOf('&',ampPos+1);
						if (ampPos2 != -1 && ampPos2 != ampPos+1)
						{
						text = text.substring(0,ampPos) + text.substring(ampPos+1);// more than one &: only the first one is dropped
						}
						else
						{	
							startLine = drwfontM.stringWidth(text.substring(0,ampPos)) + graphic.getX();
							// The character after the '&' is read here; a trailing '&' is drawn as
							// it stands.
							endLine = drwfontM.charWidth(text.charAt(ampPos+1)) + startLine;
							if (ampPos == 0)
							{
								text = text.substring(1);
							}
							else
							{
								text = text.substring(0,ampPos) + text.substring(ampPos+1);
							}
						}	
					}	
					// With a width or height the text is drawn through a copy of the graphics
					// clipped to that box, disposed afterwards so the clip does not reach later
					// objects; the ampersand underline is drawn on the unclipped graphics.
					if (graphic.getA() > 0 || graphic.getB() > 0) // a width or height was given, so the text is clipped to it
					{
						Graphics2D gb = (Graphics2D)g2D.create(); 
						gb.clipRect(graphic.getX(),graphic.getY()-drwfontM.getAscent(),graphic.getA(),graphic.getB());
						gb.drawString(text,graphic.getX(),graphic.getY());
						if (graphic.getUnderScore())
						{
							BasicStroke UnderPen;
							// The underline is a tenth of the font height thick for bold fonts and
							// a twentieth otherwise, drawn a tenth of the height below the
							// baseline.
							if (drwFont.isBold())
							UnderPen = new BasicStroke(drwfontM.getHeight()/10,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
							else UnderPen = new BasicStroke(drwfontM.getHeight()/20,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
							gb.setStroke(UnderPen);
							gb.drawLine(graphic.getX(),graphic.getY()+drwfontM.getHeight()/10,
							graphic.getX()+drwfontM.stringWidth(text),graphic.getY()+drwfontM.getHeight()/10);
						}
						gb.dispose();
						if (locAmp && endLine > 0)
						{
						BasicStroke UnderPen;
						if (drwFont.isBold())
							UnderPen = new BasicStroke(drwfontM.getHeight()/10,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
						else UnderPen = new BasicStroke(drwfontM.getHeight()/20,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
						g2D.setStroke(UnderPen);
						g2D.drawLine(startLine, graphic.getY()+drwfontM.getHeight()/10,
							endLine,graphic.getY()+drwfontM.getHeight()/10);
						}
					}
					else
					{
						g2D.drawString(text,graphic.getX(),graphic.getY());
						if (graphic.getUnderScore())
						{	BasicStroke UnderPen;
							if (drwFont.isBold())
							UnderPen = new BasicStroke(drwfontM.getHeight()/10,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
							else UnderPen = new BasicStroke(drwfontM.getHeight()/20,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
							g2D.setStroke(UnderPen);
							g2D.drawLine(graphic.getX(),graphic.getY()+drwfontM.getHeight()/10,graphic.getX()+drwfontM.stringWidth(text),graphic.getY()+drwfontM.getHeight()/10);
						}
						if (locAmp && endLine > 0)
						{
						BasicStroke UnderPen;
						if (drwFont.isBold())
							UnderPen = new BasicStroke(drwfontM.getHeight()/10,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
						else UnderPen = new BasicStroke(drwfontM.getHeight()/20,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);
						g2D.setStroke(UnderPen);
						g2D.drawLine(startLine, graphic.getY()+drwfontM.getHeight()/10,
							endLine,graphic.getY()+drwfontM.getHeight()/10);
						}
					}
						
			break;
					// Type 9 draws a frame: a positive pen width gives that many nested 3D
					// rectangles in light gray, starting half the width outside the box and
					// working inward, and 0 or less a 2-pixel etched outline in dark gray and
					// white. The title then goes on the top edge over a band of the pen colour, or
					// white on the Mac look, in the default foreground colour.
					case 9: // Frame with a title
						int pwid = (int)graphic.getPenWidth();
						boolean frmlocAmp = graphic.getAmp();
							if (pwid > 0)
							{
								g2D.setColor(Color.lightGray);
								for (int ix = 0; ix < pwid;ix++)
								{
									g2D.draw3DRect(graphic.getX() - pwid/2 + ix,graphic.getY() - pwid/2 + ix,graphic.getA()+ (pwid/2)*2 - ix*2
									,graphic.getB()+ (pwid/2)*2 - ix*2,graphic.getUnderScore());
								}
							 }
							 else
							 {
							 pwid = 2;
							 g2D.setColor(Color.darkGray);
							 g2D.drawRect(graphic.getX(),graphic.getY(),graphic.getA(),graphic.getB());
							 g2D.setColor(Color.white);
							 g2D.drawRect(graphic.getX()+1,graphic.getY()+1,graphic.getA(),graphic.getB());		
							 }
							 Font drw3drFont = Font.decode(graphic.getFntSpecs());
							 FontMetrics drwfont3drM = this.getFontMetrics(drw3drFont);
							 g2D.setFont(drw3drFont);
							 if (!macPlaf)
							 {
							 g2D.setColor(screenColours[graphic.getPenColor()]);	
							 }
							 else
							 {
							 g2D.setColor(Color.white);
							 }
							 // The band is as wide as the title and one row high, centred on the
							 // frame's top edge.
							 g2D.fillRect(graphic.getX()+pwid,graphic.getY()-(fntHLine/2),drwfont3drM.stringWidth(graphic.getText()),fntHLine);
							 g2D.setColor(screenColours[defAttrb.getFgDimColour()]);
							 String frmText = graphic.getText();
							 int frmStartLine = 0;
							 int frmEndLine = 0;
							 int frmAmpPos = frmText.indexOf('&');
							 if (frmAmpPos != -1 && frmAmpPos < frmText.length() - 1 && frmlocAmp)
							 {
							 // The first '&' is dropped and the character after it underlined, so
							 // for "&&" the second '&' is. A trailing '&' is drawn as it stands.
							 // Unlike type 8, a later single '&' does not stop the underline.
							 frmStartLine = drwfont3drM.stringWidth(frmText.substring(0,frmAmpPos)) + graphic.getX() + pwid;
							 frmEndLine = drwfont3drM.charWidth(frmText.charAt(frmAmpPos+1)) + frmStartLine;
							 if (frmAmpPos == 0)
							 {
							 frmText = frmText.substring(1);
							 }
							 else
							 {
							 frmText = frmText.substring(0,frmAmpPos) + frmText.substring(frmAmpPos+1);
							 }	
							 g2D.drawLine(frmStartLine, graphic.getY()+fntHLine/2,
								frmEndLine,graphic.getY()+fntHLine/2);
							 }
							g2D.drawString(frmText,graphic.getX()+pwid,graphic.getY()+fntHLine/2);
				break;	
				} 
	}

    /**
     * Draws the default layer first without checking whether it is enabled, then every other
     * enabled layer in list order, so later layers cover earlier ones. The Graphics is disposed
     * when done, even after an exception.
     */
    private void paintLayers(Graphics screen) {
      Graphics2D g2D = (Graphics2D)screen;
      try {
	ImageVector defaultGraphics = lnkedList.getEntry("*default*");
	for (int inds = 0; inds < defaultGraphics.size(); inds++) {
	  drawGraphicObject(g2D, defaultGraphics, inds);
	}
	for (Enumeration e = lnkedList.elements(); e.hasMoreElements();) {
	  ImageVector graphics = (ImageVector) e.nextElement();
	  if ( graphics.getEnabled() && !graphics.name.equals("*default*") ) {
	    for (int inds = 0; inds < graphics.size(); inds++) {
	      drawGraphicObject(g2D, graphics, inds);
	    }
	  }
	}
	super.paintComponent(g2D);
      } finally {
	g2D.dispose();
      }
    }



    private void advanceLine() {
      // On the last line the line index stays put and scrollUp is called instead.
      if (lineIx == maxLineIx - 1) {
	scrollUp();
      } else {
	// Otherwise the cursor starts the next row at its first column.
	columIx = minColumIx;
	lineIx++;
      }
    }




    private void setColour(int color) {
	if (applet.backgr) {
	    // While applet.backgr is set the value is a background colour; every value under 8 but 7
	    // is shifted by 8, so 1 becomes 9. The flag is then cleared, so only this one call sets
	    // the background.
	    if (color != 7 && color < 8) color += 8;
	    curAttrb.setBgColour(color);
	    applet.backgr = !applet.backgr;
	} else {
	    // Outside that mode the value is a foreground colour, taken as it is.
	    curAttrb.setFgColour(color);
	}
    }




    /**
     * Shows the window and settles state after new controls. Off the event dispatch thread it
     * posts a JavXTextPlaneSpeedTask and returns at once, without waiting as scanRead does. On it,
     * it resets the previous canvas's cursor and repaints it once if asked, stops the main
     * window's timer, shows the frame when makeVisible allows, and after ESC D O restarts the
     * blink and repaints or shows the layered pane.
     */
    public void speedVisible() {
      if (!(SwingUtilities.isEventDispatchThread())) {
        try {
          SwingUtilities.invokeLater(new JavXTextPlaneSpeedTask(this));
        } catch (Exception ite) {
          System.out.println(" Error in '!w' ");
        }
      }  else {
        JFrame tpfrm = getTopFrame();
	if ( applet.oldCvs != null ) {
	    applet.oldCvs.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    if ( applet.paintPrev ) {
	        applet.oldCvs.repaint();
		applet.paintPrev = false;
	    }
	}
	if ( applet.getMainWindow().timer != null ) {
	    applet.getMainWindow().timer.stop();
	}
	if ( makeVisible && tpfrm != null ) {
	  tpfrm.setVisible(true);
          tpfrm.getLayeredPane().setVisible(true);
	  makeVisible = false;
	}
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	if ( ctrlAdded ) {
	  ctrlAdded = false;
	  if ( !cursorTimer.isRunning() && cursorBlink ) {
	    cursorTimer.restart();
	  }
          if (getLayPane().isVisible())
	    repaint();
	  else  { getLayPane().setVisible(true); }
	}
      }
    }



    /**
     * Layered pane of the highest window at the time of the first call, then cached; later changes
     * of the highest window are not followed.
     */
    private JLayeredPane layPane;

    public JLayeredPane getLayPane() {
      if (layPane == null)
	layPane = applet.getMainWindow().highWindow.getRootPane().getLayeredPane();
      return  layPane;
    }
}
