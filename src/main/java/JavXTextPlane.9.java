import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Enumeration;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

// This file is an excerpt of the class JavXTextPlane. It covers layered painting of text graphics,
// line advancing, colour setting, and the visibility and cursor handling that runs on the event thread.
// Members used here but declared elsewhere in the class:
//   private void scrollText()
//   public JFrame getTopFrame()
//   private void paintGraphic(Graphics2D g2D, ImageVector graphics, int inds)
class JavXTextPlane
extends JComponent implements Cloneable
{
    public int lineIx; public int maxLineIx;
    public int columIx; public int minColumIx;
    attributes curAttrb;
    LinkedList lnkedList;

    public boolean cursorBlink; public boolean makeVisible;
    boolean ctrlAdded;
    Rectangle repaint;

    ConnectionControl applet;
    public javax.swing.Timer cursorTimer;



    private void paintLayers(Graphics screen) {
      Graphics2D g2D = (Graphics2D)screen;
      try {
	ImageVector defaultGraphics = lnkedList.getEntry("*default*");
	// The default layer is painted first and regardless of its enabled flag. Other layers are
	// painted only when enabled.
	for (int inds = 0; inds < defaultGraphics.size(); inds++) {
	  paintGraphic(g2D, defaultGraphics, inds);
	}
	for (Enumeration e = lnkedList.elements(); e.hasMoreElements();) {
	  ImageVector graphics = (ImageVector) e.nextElement();
	  if ( graphics.getEnabled() && !graphics.name.equals("*default*") ) {
	    for (int inds = 0; inds < graphics.size(); inds++) {
	      paintGraphic(g2D, graphics, inds);
	    }
	  }
	}
	super.paintComponent(g2D);
      } finally {
	g2D.dispose();
      }
    }



    private void advanceLine() {
      // On the last line the line index stays put and scrollText is called instead.
      if (lineIx == maxLineIx - 1) {
	scrollText();
      } else {
	columIx = minColumIx;
	lineIx++;
      }
    }




    private void setColour(int color) {
	if (applet.backgr) {
	    // While applet.backgr is set the value is a background colour; every value but 7 is
	    // shifted by 8, so 1 becomes 9. The flag is then cleared, so only this one call sets the
	    // background.
	    if (color != 7) color += 8;
	    curAttrb.setBgColour(color);
	    applet.backgr = !applet.backgr;
	} else {
	    curAttrb.setFgColour(color);
	}
    }




    public void speedVisible() {
      // Off the event thread, the method re-posts itself through invokeLater and returns at once,
      // so all Swing work below runs on the event thread.
      if (!(SwingUtilities.isEventDispatchThread())) {
        try {
          SwingUtilities.invokeLater
            (new Runnable() {
                 public void run() {
		   speedVisible();
                 }
               });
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



    private JLayeredPane layPane;

    public JLayeredPane getLayPane() {
      // The pane is looked up once and then cached.
      if (layPane == null)
	layPane = applet.getMainWindow().highWindow.getRootPane().getLayeredPane();
      return  layPane;
    }

}
