import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

class JavXTextPlane extends JComponent implements Cloneable {
	Mse mse;
	ActionListener actionListener;
	public boolean hasFocus;
	public int w;
	public int fntHLine;
	ConnectionControl applet;

	public void addActionListener(ActionListener l) {
		// AWTEventMulticaster chains listeners, so each added listener is called in turn; adding
		// null leaves the chain unchanged.
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	/**
	 * Only ActionEvents go to the local listener chain; every other event type keeps the normal
	 * JComponent handling.
	 */
	protected void processEvent(AWTEvent evt) {
		if (evt instanceof ActionEvent) {
			processActionEvent((ActionEvent) evt);
		} else
			super.processEvent(evt);
	}

	protected void processActionEvent(ActionEvent evt) {
		if (actionListener != null)
			actionListener.actionPerformed(evt);
	}

	// Mouse events are sent as 0, -1 followed by the button/state byte.
	static class MouseEventHandler extends MouseInputAdapter {
		final JavXTextPlane textPlane;

		MouseEventHandler(JavXTextPlane textPlane) {
			this.textPlane = textPlane;
		}

		/**
		 * Drags resend the button's press code rather than a separate move code.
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

		public void mousePressed(MouseEvent e) {
			try {
				setMse(e);
				if (SwingUtilities.isLeftMouseButton(e)) {
					byte sndMs = 1;
					if (e.getClickCount() == 2) {
						// A double click adds 0x10 to the left-button code, giving 17 (0x11); the
						// matching release is 0x91.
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

		public void mouseReleased(MouseEvent e) {
			try {
				setMse(e);
				if (SwingUtilities.isLeftMouseButton(e)) {
					// A release is the press code with the high bit set: 0x81 for left, 0x91 for a
					// double click.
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
					// As a byte, -124 is 0x84, which is the middle-button code 4 with the release
					// bit set.
					textPlane.applet.write(-124);
					textPlane.applet.writeflush();
				} else if (SwingUtilities.isRightMouseButton(e)) {
					textPlane.mse.setMseStatus((byte) 2);
					textPlane.applet.write(0);
					textPlane.applet.write(-1);
					// As a byte, -126 is 0x82, which is the right-button code 2 with the release
					// bit set.
					textPlane.applet.write(-126);
					textPlane.applet.writeflush();
				}
			} catch (IOException ioe) {
				System.out.println("IOException: " + ioe);
				ioe.printStackTrace();
			}
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mouseMoved(MouseEvent e) {
		}

		/**
		 * Runs before any bytes are written, so focus is requested and the position stored for
		 * every press, drag and release.
		 */
		public void setMse(MouseEvent e) {

			// hasFocus is kept by FocusEventHandler, so focus is only requested when this plane
			// does not hold it.
			if (!textPlane.hasFocus)
				textPlane.requestFocus();

			Point loc = new Point();
			JFrame topF;
			int mnuBar = 0;
			if ((topF = textPlane.getTopFrame()) != null) {
				loc = topF.getLocation();
				if (topF instanceof pvxWindows) {
					if (((pvxWindows) topF).isDialWMnu()) {
						// For a dialog window with a menu bar, Y is shifted up 25 pixels.
						mnuBar = -25;

					}
				}
			} else if (textPlane.applet != null) {
				loc = textPlane.applet.applet.getLocation();
			}

			int compX = e.getComponent().getX();
			int compY = e.getComponent().getY() + mnuBar;

			int eSrcX = e.getX();
			int eSrcY = e.getY();

			// Pixels become character cells by integer division. With compX + eSrcX = 85 and w =
			// 8, the column is 10. A w or fntHLine of 0 throws ArithmeticException.
			textPlane.mse.setColumn((compX + eSrcX) / textPlane.w, loc.x
					/ textPlane.w);
			textPlane.mse.setLine((compY + eSrcY) / textPlane.fntHLine, loc.y
					/ textPlane.fntHLine);
			textPlane.mse.setCurrentX(compX + eSrcX, loc.x);
			textPlane.mse.setCurrentY(compY + eSrcY, loc.y);
		}
	}

	static class FocusEventHandler extends FocusAdapter {
		final JavXTextPlane textPlane;

		FocusEventHandler(JavXTextPlane textPlane) {
			this.textPlane = textPlane;
		}

		public void focusGained(FocusEvent evt) {
			textPlane.hasFocus = true;
			textPlane.mse.setCurCtrl(0);
		}

		public void focusLost(FocusEvent evt) {
			textPlane.hasFocus = false;
			textPlane.mse.setLstCtrlToLoseFocus(0);
		}
	}

	static class KeyEventHandler extends KeyAdapter {
		final JavXTextPlane textPlane;

		KeyEventHandler(JavXTextPlane textPlane) {
			this.textPlane = textPlane;
		}

		public void keyPressed(KeyEvent evt) {

			// Shift adds 1 and Ctrl adds 2, so both together give 3.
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
			case KeyEvent.VK_TAB:
				// A plain Tab goes out as a single byte and is consumed. Shift+Tab or Ctrl+Tab use
				// the three-byte form.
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

		public void write1BKeyCode(int cc) {
			try {
				textPlane.applet.write(cc);
				textPlane.applet.writeflush();
			} catch (IOException ioe) {
				System.out.println("IOException: " + ioe);
				ioe.printStackTrace();
			}
		}

		public void keyTyped(KeyEvent evt) {
			try {
				// The cast keeps only the low 8 bits of the character.
				byte bchr = (byte) evt.getKeyChar();
				// Enter is sent as carriage return (0x0D) instead of line feed.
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
}
