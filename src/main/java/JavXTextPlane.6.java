import java.awt.Component;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;

class JavXTextPlane extends JComponent implements Cloneable {
	attributes defAttrb;
	attributes curAttrb;

	boolean textWin;
	PvxFont winDefPvxFont;
	LinkedList lnkedList;

	JFrame tpFrame;

	public int w;

	public boolean dial = false;

	public boolean wTextAttrb = false;
	boolean ctrlAdded = false;

	ConnectionControl applet;

	// Builds a string from an int array: args[1] holds the length, the characters start at args[2]
	private String charsToString(int[] args) {
		String imName = "";
		for (int x = 2; x < args[1] + 2; x++) {
			imName = imName.concat(String.valueOf((char) args[x]));
		}
		return imName;
	}

	//Convert from graphic units to pixels
	private int convertFromGraphUnits(float pixels) {
		// The product is truncated to int before the integer division by 16, so fractions round
		// toward zero; with w=8, 3.0 units give 24/16 = 1 pixel.
		return (int) (pixels * w) / 16;
	}

	public int getGraphUnitsForServer(float pixels) {
		// Throws ArithmeticException when w is 0; with w=8, 10 pixels give 160/8 = 20 units.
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
			ImageVector graphics = new ImageVector("*default*");
			// winDefPvxFont must be set before the first add.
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
		// With sxFlag set, the window starts from the default attributes, with underline, reverse
		// video and graphics off.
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

		if (ctrlAdded) {
			speedVisible();
		}

		applet.getMainWindow().addWindow(x, y, width, height, title, nextWinNum, attrs, opt, dial, textWin);

		// The dialog flag lasts for one window only, and textWin is cleared unless wTextAttrb
		// keeps it.
		if (dial) {
			dial = false;
		} else if (textWin && !wTextAttrb) {
			textWin = false;
		}
	}

	public JFrame getTopFrame() {
		// A null result is not cached, so the search repeats on each call until a JFrame ancestor
		// exists.
		if (tpFrame == null){
			Component anchorpoint = this.getParent();
			
			// Stops at the first JFrame or JApplet; an applet yields null.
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
}
