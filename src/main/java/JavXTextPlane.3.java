import java.awt.Toolkit;
import java.io.IOException;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Text plane holding a character grid and a parallel attribute grid, and interpreting the control
 * codes read from applet. Most loops treat the window as lines minLineIx to maxLineIx-1 and
 * columns minColumIx to maxColumIx-1. Pixel positions are column*w and line*fntHLine.
 */
class JavXTextPlane extends JComponent implements Cloneable {

PvxFont winDefPvxFont, defPvxFont;
public int fntHLine, lineIx, minLineIx, maxLineIx, columIx, minColumIx, maxColumIx;
public int windowNumbr, w, scrOffRow, scrOffCol, scrWinWidth, scrWinHeight;
/**
 * screenBuffer and attrb are indexed [line][column], and every edit must change both. Attributes
 * are copied field by field throughout, so a new field in attributes must be added to each copy
 * block.
 */
char[][] screenBuffer;
attributes[][] attrb; attributes curAttrb, defAttrb;
LinkedList lnkedList;
public boolean cursorBlink, print, wTextAttrb, textWin, cursorOn, cursorInsrt;
boolean ctrlAdded;
ConnectionControl applet;
public Timer cursorTimer;

/**
 * Handles one code from the connection. Ordinary codes go to handleCode. ESC reads a command and a
 * sub-command byte, and some commands read further operands.
 */
public void scanRead(int code) {

  // the screen may only be changed on the event dispatch thread
  if(!SwingUtilities.isEventDispatchThread()) {
    try {
      // invokeAndWait blocks this thread until the event dispatch thread has handled the code,
      // including any further bytes the escape branches read there. Any exception is swallowed and
      // the code is dropped.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() { scanRead(code); } });
    }
    catch(Exception e) { }
  }
  else try {
    switch(code) {
      default:
       handleCode(code);
        break;
      // -1 and NUL are dropped and never reach handleCode.
      case -1: case '\000': break;
      case '\033':
        // escape sequence: a command byte followed by a sub-command byte
        int cmd = applet.read();
        int sub = applet.read();
        switch(cmd) {
          default: break;

          case '!':
            switch(sub) {
              default: break;
              case 'w':
                speedVisible(); break;
            }
            break;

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

              case '1':
                // The range check is on the relative value and the clamp on the absolute one: with
                // minColumIx 10 and maxColumIx 80, a column byte of 75 becomes 85 and is clamped
                // to 80.
                if(colVal<maxColumIx&&colVal>=0) {
                colVal += minColumIx;
                if(colVal>maxColumIx) colVal = maxColumIx;
                // Repaint is requested before columIx changes, so both the old and the new cursor
                // cells are covered.
                setRepaint(Math.min(colVal*w, (columIx)*w),
                           (lineIx)*fntHLine,
                           Math.max(colVal*w, (columIx)*w),
                           (fntHLine));
                  columIx = colVal;
                }
                break;   
              case '2':
                if(colVal<maxColumIx&&colVal>=0) {
                  int rowVal = applet.read();
                  // Rows accept values up to maxLineIx inclusive, while columns must stay below
                  // maxColumIx.
                  if(rowVal<=maxLineIx&&rowVal>=0) {
                    colVal += minColumIx; rowVal += minLineIx;
                    if(rowVal > maxLineIx) rowVal = maxLineIx;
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

          case 'B':
            switch(sub) {
              default:
                break;
              case 'K':
                applet.backgr = true;
                break;
              case 'S':
                if(columIx>minColumIx) {
                  columIx--;
                  // columIx is decremented first, so the repaint starts one cell left of the new
                  // column: from column 5 the cursor moves to 4 and the repaint starts at 3*w.
                  setRepaint((columIx-1)*w, lineIx*fntHLine, scrWinWidth, scrWinHeight);
                }
                break;
              case 'U':
                curAttrb.underline = true; break;
              case 'W':
                curAttrb.wraping = true; break;

              // Background codes are remapped, unlike the foreground table: '1' to '6' give 9 to
              // 14, '9' to '>' give 1 to 6, and '0', '7', '8' and '?' give 0, 7, 8 and 15.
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
              case 'R':
                curAttrb.setRevVideo(true); break;
            }
            break;

          case 'C':
            switch(sub) {
              default: break;
              case 'E':
                // clear from the cursor to the end of the window
                if(columIx==maxColumIx&&curAttrb.wraping) wrapLine();
                // Cleared cells take the current attributes, not defAttrb.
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
                // maxLineIx and maxColumIx are exclusive bounds in these loops.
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
              case 'F':
                clearScreenBuffer();
                columIx = minColumIx; lineIx = minLineIx;
                setRepaint(scrOffCol, (scrOffRow),(scrWinWidth), (scrWinHeight));
                break;
              case 'H':
                columIx = minColumIx; lineIx = minLineIx;
                break;
              case 'L':
                // clear from the cursor to the end of the line
                if(columIx==maxColumIx&&curAttrb.wraping) wrapLine();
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
                // Repaints the line above and the cursor line; the top is clamped to 0 when the
                // cursor is on line 0.
                setRepaint(scrOffCol, Math.max((lineIx-1)*fntHLine, 0),
                scrWinWidth, fntHLine*2);
                break;
              case 'R':
                columIx = minColumIx;
                setRepaint(scrOffCol, (lineIx*fntHLine),scrWinWidth, fntHLine);
                break;
              case 'S':
                resetCursorState();
                columIx = minColumIx; lineIx = minLineIx;
                // The previous list is dropped and the new one holds only the default entry with
                // the window default font. screenBuffer is not cleared here.
                lnkedList = new LinkedList();
                ImageVector graphics = new ImageVector("*default*" );
                graphics.fontObj = winDefPvxFont;
                lnkedList.addElement(graphics);
                setRepaint(scrOffCol, (scrOffRow),(scrWinWidth), (scrWinHeight));
                break;
              case '0':
                cursorOn = false; cursorInsrt = false;cursorBlink = false;
                cursorTimer.stop();
                break;
              case '1':
                cursorOn = true; cursorInsrt = false; cursorBlink = true;
                // restart runs only when the timer is stopped, so repeating the command does not
                // reset a running blink.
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
              case 'E':
                curAttrb.graphics = false;
                break;
              case 'F':
                // defPvxFont and winDefPvxFont end up as the same object, which is also the one
                // held by lnkedList.end.val, so clearing fntOpt shows through all three.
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
                 // The vacated last cell gets setDefault attributes, not defAttrb.
                 attrb[lineIx][maxColumIx-1].setDefault();
                screenBuffer[lineIx][maxColumIx-1] = ' ';
                setRepaint(scrOffCol, scrOffRow,
                (scrWinWidth), (scrWinHeight));
                break;
              case 'F':
                // Copies field by field so later changes to curAttrb do not reach defAttrb. LD and
                // LI blank their new line with these values.
                defAttrb.setBgColour(curAttrb.trueBG);
                defAttrb.setFgColour(curAttrb.trueFG);
                defAttrb.bold = curAttrb.bold;
                defAttrb.underline = curAttrb.underline;
                defAttrb.setDim(curAttrb.dim);
                defAttrb.wraping = curAttrb.wraping;
                defAttrb.setRevVideo(curAttrb.revVid);
                defAttrb.graphics = curAttrb.graphics;
                break;
              case 'N':
                // Moves down a line keeping the column. From the last line it returns to minLineIx
                // without scrolling.
                if(lineIx<maxLineIx-1) lineIx++;
                    else lineIx = minLineIx;
                    setRepaint(scrOffCol, scrOffRow,
                    (scrWinWidth), (scrWinHeight));
                break;
              case 'O':
                ctrlAdded = true;
                // The last two arguments are the window's right and bottom edges, not its width
                // and height.
                applet.getMainWindow().highWindow.scrlRemoveCtls
                                                   (scrOffCol, scrOffRow,
                                                    scrWinWidth+scrOffCol,
                                                    scrWinHeight+scrOffRow);
                break;
            }
            break;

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

          case 'F':
                switch(sub) {
                default:
                  break;
                // Foreground codes map directly: '0' to '9' give 0 to 9 and ':' to '?' give 10 to
                // 15.
                case '1':
                  setForeground(1);
                  break;
                case '2':
                  setForeground(2);
                  break;
                case '3':
                  setForeground(3);
                  break;
                case '4':
                  setForeground(4);
                  break;
                case '5':
                  setForeground(5);
                  break;
                case '6':
                  setForeground(6);
                  break;
                case '7':
                  setForeground(7);
                  break;
                case '8':
                  setForeground(8);
                  break;
                case '9':
                  setForeground(9);
                  break;
                case ':':
                  setForeground(10);
                  break;
                case ';':
                  setForeground(11);
                  break;
                case '<':
                  setForeground(12);
                  break;
                case '=':
                  setForeground(13);
                  break;
                case '>':
                  setForeground(14);
                  break;
                case '?':
                  setForeground(15);
                  break;
                case '0':
                  setForeground(0);
                  break;
                case 'F':
                  resetCursorState();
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
                  // The freed bottom row is blanked with defAttrb, as last set by DF.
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
                case 'F':
                  // On the last line scrollUp runs instead, and columIx is not reset here.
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
                case 'T':
                  // Moves left, wrapping to the end of the previous line, and from the top-left
                  // cell to the bottom-right one.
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
                case 'M':
                  showMenu();
                  break;
                case 'S':
                  // Covers the whole component, not just the window rectangle.
                  setRepaint(0, 0, getWidth(), getHeight());
                  break;
                case 'B':
                  int x=0;
                  Toolkit.getDefaultToolkit().beep();
                  break;

                case 'T':
                  // Mirror of LT: wraps to the start of the next line, and from the bottom-right
                  // cell back to the top-left one.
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
                case 'N':
                  applet.sxFlag = false; break;
                case 'X':
                  applet.sxFlag = true; break;
                case 'R':
                  setScroll(false); break;
                case 'E':
                  System.out.print("on"); break;
                case 'D':
                  System.out.print("off"); break;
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
                case 'P':
                  // From the top line the cursor goes to the bottom line without scrolling.
                  if(lineIx>minLineIx) lineIx--;
                  else lineIx = maxLineIx-1;
                  break;
                }
                break;
            case 'W':
                switch(sub) {
                default:
                  break;
                case 'C':
                  applet.getMainWindow().cloneHighWin();
                  break;
                case 'R':
                case 'P':
                  // Only windows numbered above 1 are destroyed.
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
                case 'C':
                      // insert a blank at the cursor, the rest of the line moves right
                      attributes tmpAt1 = new attributes();
                      // tmpAt1 and tmpAt2 are new objects, so the carry holds copies rather than
                      // references into attrb.
                      attributes tmpAt2 = new attributes();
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
                      // Each pass writes the carried cell into i+1 and picks up the cell it
                      // replaced.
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
                      // Only the character is blanked; the cursor cell keeps the attributes of the
                      // character that moved right.
                      screenBuffer[lineIx][columIx] = ' ';
                      setRepaint(scrOffCol, scrOffRow,
                      (scrWinWidth), (scrWinHeight));
                      break;
                    }
                break;
            case 'm':
                switch(sub) {
                  case 'n':
                    // Two more bytes follow, fnc then len. Other sub-commands of 'm' read nothing
                    // further.
                    int fnc = applet.read();
                    int len = applet.read();
                  runSequence(fnc, len, true, 0, null);
                  break; } 
                break;
          }
        break;
    }
 } catch (IOException ioe) { System.out.print(" read error "); }
}

}
