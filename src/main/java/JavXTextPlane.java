import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.Timer;

class JavXTextPlane extends JComponent implements Cloneable {
    char[][] screenBuffer;
    attributes[][] attrb;               // attributes array

    public int fntHLine;
    public int lineIx;
    public int minLineIx, maxLineIx;
    public int columIx;
    public int minColumIx, maxColumIx;
    public int windowNumbr;
    public int w;
    public int offSetH;
    public int winWidth, winHeight;
    public int scrOffRow, scrOffCol;
    public int scrWinWidth, scrWinHeight;
    protected String title;

    public int chrCtr;
    attributes defAttrb;

    /**
     * This keeps hasFocus current for cursor drawing and reports each focus change to mse.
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

    protected BufferedImage m_bi = null;

    public boolean cursorBlink;
    public Timer cursorTimer;
    public boolean makeVisible;
    public boolean print;
    public boolean dial;
    public boolean wTextAttrb;
    public boolean textWin;
    public boolean hasFocus;
    public boolean cursorOn;
    public boolean cursorInsrt;
    public int frameState;
    public int frmType;
    public boolean pvxPie = false;
    public boolean textwdw;
    public boolean defaultAmp;
    public int m_maxNumPage = 1;
    boolean ctrlAdded;
    public int fntH;

    Mse mse;
    StatusBar statusBar;
    Rectangle repaint;
    PvxFont winDefPvxFont;
    PvxFont defPvxFont;
    Font font;
    public FontMetrics fontM;
    Color[] screenColours;
    JFrame tpFrame;

    ConnectionControl applet;
    MouseEventHandler mwh;
    public boolean macPlaf;
    public int border;

    attributes curAttrb;
    private Vector goList;
    ActionListener actionListener;

    LinkedList lnkedList;
    private JLayeredPane layeredPane;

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

    JavXTextPlane(final int widt, final int hight, final int bor,
                  final int[] cur, final int windNumb, final boolean txtWn, final StatusBar statBar,
                  final ConnectionControl appl) {
        this(widt, hight, bor, cur, windNumb, txtWn, appl, null, false,statBar);
    }

    JavXTextPlane(final int widt, final int hight, final int bor,
                  final int[] cur, final int windNumb, final boolean txtWn,
                  final ConnectionControl appl, final String titl,
                  final boolean prnter, final StatusBar statBar) {
        applet = appl;
        // appl must be non-null because its fields are read at once.
        macPlaf = applet.macPlaf;
        statusBar = statBar;
        title = titl;
        print = prnter;
        makeVisible = true;
        lnkedList = new LinkedList();
        final ImageVector graphics = new ImageVector("*default*");
        lnkedList.addElement(graphics);
        winDefPvxFont = new PvxFont();
        defPvxFont = winDefPvxFont;
        chrCtr = 0;
        frameState = 1;
        cursorInsrt = false;
        // Starts as an inverted, empty rectangle (origin at 2,000,000, negative size) so it covers
        // no area until line 239 marks the whole window.
        repaint = new Rectangle(2000000, 2000000, -2000000, -2000000);
        textwdw = txtWn;
        wTextAttrb = false;
        windowNumbr = windNumb;
        border = bor;
        winWidth = widt;
        winHeight = hight;
        curAttrb = applet.curAtt;
        defAttrb = new attributes();
        // The grids are indexed [row][column], with winHeight rows of winWidth cells.
        attrb = new attributes[winHeight][winWidth];
        screenBuffer = new char[winHeight][winWidth];
        screenColours = applet.screenColours;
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
            // Every cell is one 'm' wide, plus one pixel under the windows look; getMinimumSize
            // leaves out that extra pixel.
            w = fontM.charWidth('m') + 1;
        } else {
            w = fontM.charWidth('m');
        }
        fntH = fontM.getHeight();
        // This is the gap between the baseline and the cell bottom. With fntH 15, offSetH is 3 and
        // row 0 text sits at y = 12.
        offSetH = fntH / 5;
        for (int rowIx = 0; rowIx < winHeight; rowIx++) {
            for (int colIx = 0; colIx < winWidth; colIx++) {
                screenBuffer[rowIx][colIx] = ' ';
                attrb[rowIx][colIx] = new attributes();
            }
        }
        // A sequence of exactly 255 entries is skipped. Otherwise nextReadIndex returns the last
        // index it used, and the loop's i++ moves past it.
        if (cur.length != 255) {
            // apply the initial attribute sequence
            for (int i = 0; i < cur.length; i++) {
                i = nextReadIndex(cur, i);
            }
        }
        // This runs after the sequence so every cell takes whatever curAttrb holds at this point,
        // not its value on entry.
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
        defAttrb.bold = curAttrb.bold;
        defAttrb.underline = curAttrb.underline;
        defAttrb.setDim(curAttrb.dim);
        defAttrb.wraping = curAttrb.wraping;
        defAttrb.setRevVideo(curAttrb.revVid);
        defAttrb.graphics = curAttrb.graphics;
        defAttrb.setBgColour(curAttrb.trueBG);
        defAttrb.setFgColour(curAttrb.trueFG);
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
        // The title overwrites row 0 from column 1, so it must be at most winWidth - 1 characters
        // or the write runs past the row and throws.
        if (title != null && textwdw) {
            for (int colIx = 0; colIx < title.length(); colIx++) {
                attrb[0][colIx + 1].graphics = false;
                screenBuffer[0][colIx + 1] = title.charAt(colIx);
            }
        }
        mse = new Mse(this);
        fntHLine = fntH;
        // This is the pixel size of the full grid; 80 columns of 7 px and 25 rows of 15 px give
        // 560 x 375.
        scrWinWidth = winWidth * w;
        scrWinHeight = winHeight * fntHLine;
        setRepaint(0, 0, scrWinWidth, scrWinHeight);
        setSize(scrWinWidth, scrWinHeight);
        final graphicObj txt = new graphicObj("", defPvxFont.fntSpecs, 0, 0, 0, 0, 8, curAttrb.getUnderScore(),
                curAttrb.getFgDimRevCol(), curAttrb.backGround, defPvxFont.imAmpl, "");
        addGoToList(txt);
        mwh = new MouseEventHandler(this);
        addMouseListener(mwh);
        addMouseMotionListener(mwh);
        addFocusListener(new FocusEventHandler(this));
        addKeyListener(new KeyEventHandler(this));
        // javax.swing.Timer fires on the event thread. Every 500 ms it flips cursorOn and repaints
        // the whole component, so the cursor blinks only while the timer runs.
        cursorTimer = new Timer(500, new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                // toggle the cursor so that it blinks
                cursorOn = !cursorOn;
                repaint();
            }
        });
        cursorTimer.start();
    }

    public void addStatusBar(final StatusBar statbar){
        statusBar = statbar;
    }

    /**
     * With a border, the cursor range and the scroll area shrink by one cell on each side and are
     * offset by one cell. Without one, a text window still reserves its frame cells but scrolls
     * over the full pixel size.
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
            if (!textwdw) {
                minLineIx = 0;
                minColumIx = 0;
                // Here the max indices equal the grid size, one past the last row and column.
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
     * A title or a text window always forces the bordered layout and type 4. Only a plain window
     * uses the border flag, with type 1.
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

    public void addDialFrm() {
        setScroll(true);
        frmType = 2;
    }

    public void addNoTitlFrm() {
        setScroll(false);
        frmType = 3;
    }

    public Dimension getMinimumSize() {
        final int w = fontM.charWidth('m');
        return new Dimension(w + 2 * border,
                             fontM.getHeight() + 2 * border);
    }
    /**
     * The height is pinned to the preferred height, so layouts can stretch only the width.
     */
    public Dimension getMaximumSize() {
        return new Dimension(Short.MAX_VALUE,
                             getPreferredSize().height);
    }

    public boolean isFocusTraversable() {
        return true;
    }

    /**
     * Returning true makes Swing deliver Tab and Shift-Tab to this component instead of moving
     * focus.
     */
    public boolean isManagingFocus() {
        return true;
    }

    /**
     * Nothing happens when there is no top frame or the state is unknown. States 1 and 3 both end
     * as frameState 1, and -1 hides the frame and clears makeVisible.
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
            // The frame is moved to the origin and sized to the main window's screen size.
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
     * createImage returns null while the component is not displayable, so this must run only after
     * the component is shown.
     */
    public BufferedImage createComponentImage() {
         m_bi = (BufferedImage)createImage(getWidth(), getHeight());
         final Graphics graphics = m_bi.getGraphics();
         graphics.setClip(0, 0, getWidth(), getHeight());
         paint(graphics);
         return m_bi;
    }

    public void paintComponent(final Graphics screen) {
        final Rectangle clip = screen.getClipBounds();
        // Integer division already floors, so rint has no effect. The range starts one cell before
        // the clip and ends two after it, capped at the grid. With clip.x 30, width 100 and w 7,
        // the columns run from 3 to 19.
        final int colIxMax = Math.min((int) Math.rint((clip.width / w)+(clip.x /w) + 2), winWidth);
        final int rowIxMax = Math.min((int) Math.rint((clip.height / fntHLine)+(clip.y /fntHLine)) + 2, winHeight);

        for (int rowIx = Math.max((int) Math.rint((clip.y/fntHLine)-1),0); rowIx < rowIxMax; rowIx++) {
            final int rowIxFnt = rowIx*fntHLine;

            for (int colIx = Math.max((int) Math.rint((clip.x/w)-1),0); colIx < colIxMax; colIx++) {
                final int colIxW = colIx*w;
                final int bgColor = attrb[rowIx][colIx].backGround;
                // Under the mac look, background 15 is drawn as 2-px stripes in colour 7, 4 px
                // apart. The cell is not filled first, so earlier paint shows between the stripes.
                if (macPlaf && (bgColor == 15)) {
                    final int macLines = fntHLine/2;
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
                screen.setColor(screenColours[attrb[rowIx][colIx].forGround]);

                // A graphics cell holding a space falls through to drawChars. Any other character
                // draws box lines from the cell centre, and unknown letters draw a full cross.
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
                    // drawChars draws one char at colIx from the row array, with its baseline
                    // offSetH above the cell bottom.
                    screen.drawChars(screenBuffer[rowIx], colIx, 1, colIxW, (rowIx+1)*fntHLine-offSetH);
                }
                // The underline uses the bottom pixel row of the cell.
                if (attrb[rowIx][colIx].underline)
                    screen.drawLine(colIxW,rowIxFnt+fntHLine-1,colIxW+w,rowIxFnt+fntHLine-1);
            }
        }

        // hasFocus is kept by FocusEventHandler. Overwrite mode draws a thin bar at the cell's
        // left edge, and insert mode fills the whole cell.
        if (hasFocus && cursorOn) {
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

        // The constructor always adds the default ImageVector, so super.paintComponent runs only
        // if the list is later emptied or set to null.
        if (lnkedList !=null && !lnkedList.isEmpty()) {
            drawGraphicObjects(screen);
        } else {
            super.paintComponent(screen);
        }
    }

}
