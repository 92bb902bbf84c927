/*
 * Declares the window operations the rest of the program calls on a window: canvas access, adding
 * internal child frames, its table of active controls, removing controls, and size, position and
 * scroll flags. Several methods share signatures with Swing frame methods, so a frame subclass can
 * satisfy them by inheritance.
 */
import java.awt.Point;
import java.util.Hashtable;

import javax.swing.JDesktopPane;
import javax.swing.JRootPane;

// pvxWindows.java contains common pvx window access methods

public interface pvxWindows {
  public JavXTextPlane getCanvas();
  public JavXInternalFrame addChildWindow(int width, int height, 
          int hpos, int vpos, String hdgs, int[] colWidths, int ctrlCt,
          boolean closBtn, boolean maxBtn, boolean minBtn, boolean scrlBar, 
          boolean drawGrid, int wndCols, boolean horizScroll, boolean vertScroll,
          boolean dialogue, ConnectionControl conCon);
  public Hashtable getActiveCtrls();
  public void dispose();
  public void toFront();
  public JRootPane getRootPane();
  public JDesktopPane getDeskTop();
  public void setVisible(boolean visible);
  public void removeAllCtrl();
  /**
   * Takes a rectangle as origin plus width and height.
   */
  public void scrlRemoveCtls(int startX, int startY, int width, int height);
  public void addToWidth(int width);
  public void addToHeight(int height);
  public void repaint();
  public void validate();
  public void invalidate();
  public String getTitle();
  public void setLocation(int x, int y);
  public void setSize(int width, int height);
  public Point getLocation();
  /**
   * These getters and their setters read and write boolean flags for scrolling in each direction.
   */
  public boolean getScrllWidth();
  public boolean getScrllHeight();
  public void setScrllWidth(boolean scrllWidth);
  public void setScrllHeight(boolean scrllHeight);
  public boolean isDialogue();
  public boolean isDialWMnu();

}
