import java.awt.Rectangle;
import java.io.IOException;
import javax.swing.JComponent;

class JavXTextPlane extends JComponent implements Cloneable {
    public int fntHLine;
    public int lineIx, w, scrOffRow, scrOffCol;
    public int scrWinHeight;

    public int chrCtr;
    attributes curAttrb, defAttrb;

        Rectangle repaint;

    private void writeChar(int chr) {
        // Counts characters written since the last doPaint.
        chrCtr++;
        if (chr == 32 && !hasFocus) {
                try {
                    // The mark and reset make the four reads a lookahead, so no input is consumed.
                    // The reads stop at the first non-space, and a read error leaves the focus as
                    // it was.
                    applet.mark(4);
                    if (applet.read() == 32 && applet.read() == 32 && applet.read() == 32 && applet.read() == 32) requestFocus();
                    applet.reset();
            } catch (IOException e) {}
        } //Take the focus when this space is followed by four more

        if (curAttrb.wraping == false && columIx > maxColumIx - 1) {
            columIx++; //No wrapping: past the right edge only the column advances
        } else {
            // Scrolling first leaves the cursor at the start of the last line, so the wrap below
            // does not move lineIx past the bottom row.
            if (lineIx == maxLineIx - 1 && columIx > maxColumIx - 1) {
                scrollUp();
            }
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
            // Marks the written cell and the one after it.
            setRepaint((columIx - 1) * w, lineIx * fntHLine, w * 2, fntHLine);
        }
    }

    /**
     * The width and height fields hold the right and bottom edges, not sizes. For example,
     * setRepaint(10, 20, 16, 12) on an empty region gives x 10, y 20, width 26, height 32.
     */
    public void setRepaint(int x, int y, int width, int height) {
        repaint.x = Math.min(x, repaint.x);
        repaint.y = Math.min(y, repaint.y);
        repaint.width = Math.max(width + x, repaint.width);
        repaint.height = Math.max(height + y, repaint.height);
    }

    public void doPaint() {
        repaint(repaint);
        // Huge x and y with negative edges let the next setRepaint take its own values for all
        // four fields.
        repaint.x = 2000000; //Reset the dirty region to empty
        repaint.y = 2000000;
        repaint.width = -2000000;
        repaint.height = -2000000;
        chrCtr = 0;
    }

    private void clearScreen() {
        // Reverse video goes off before the cells copy the current attributes.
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
        if (textwdw) { //Special boundary behaviour with text window
                // This pass touches row maxLineIx and column maxColumIx, so the arrays need at
                // least maxLineIx + 1 rows and maxColumIx + 1 columns.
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

    private void applyDimEffect() {
        for (int i = minLineIx; i < maxLineIx; i++) {
            for (int colIx = minColumIx; colIx < maxColumIx; colIx++) {
                // Cells with no dim are blanked, and every other cell is set to dim level 8.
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
     * Cells are copied field by field, so each row keeps its own attributes objects. The freed
     * bottom row takes the default attributes, not the current ones.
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

    char[][] screenBuffer;
    attributes[][] attrb;

    public int columIx;

    public int minLineIx, maxLineIx, minColumIx, maxColumIx;

    public int scrWinWidth;

    ConnectionControl applet;
    public boolean hasFocus, textwdw;
}
