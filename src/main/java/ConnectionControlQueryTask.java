/*
 * Answers one query, chosen by a major and minor byte. It either builds reply bytes (local host
 * address, the mse value, the chosen menu item, or the highCtl value) or changes the window's menu
 * bar. It then acknowledges through synAck, with or without data, unless the request was turbo or
 * control.err is set. Null, index and IO failures are reported through synCan instead.
 */
import java.io.IOException;
import java.net.InetAddress;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

class ConnectionControlQueryTask implements Runnable {
	private final byte finMinor;
	private final byte finMajor;
	final ConnectionControl control;

	ConnectionControlQueryTask(ConnectionControl control, byte finMajor, byte finMinor) {
		this.control = control;
		this.finMajor = finMajor;
		this.finMinor = finMinor;
	}

	public void run() {
		try {
			byte major = finMajor;
			byte minor = finMinor;
			byte[] data = null;
			boolean turbo = false;
			// Masked to 0-255 so a negative byte compares as unsigned; (byte)0xA0 reads as 160.
			// High bit set marks a turbo request, which is not acknowledged
			if((major & 0x0FF) > 0x7F) {
				// Subtracting 0x80 clears the high bit, so (byte)0xA0 becomes 0x20 and is handled
				// as the ' ' query.
				major -= 0x80;
				turbo = true;
			}
			switch(major) {
				case ' ':
					byte[] addr = InetAddress.getLocalHost().getAddress();
					// Reply is 0x4A followed by the raw address bytes, so an IPv4 host gives 5
					// bytes.
					byte[] clientVer = new byte[addr.length + 1];
					clientVer[0] = 0x4A;
					for(int x = 0; x < addr.length; x++) {
						clientVer[x + 1] = addr[x];
					}
					data = clientVer;
					break;
				case '*':
					// No null check here; a missing mainWindow or highCanvas ends in the
					// NullPointerException handler.
					data = control.mainWindow.highCanvas.mse.getMseValue();
					break;
				case 'N':
					if(control.mainWindow != null){
						JFrame tp = control.mainWindow.highCanvas.getTopFrame();
						switch(minor) {
							case 'c':
								if(tp != null || control.applet != null) {
									JMenuBar menBar = tp != null ? tp.getJMenuBar() : control.applet.getJMenuBar();
									// Hides each top-level menu of the frame's bar, or the
									// applet's bar if there is no frame.
									for(int x = 0; x < menBar.getMenuCount(); x++) {
										menBar.getComponent(x).setVisible(false);
									}
								}
								break;
								case 'G':
									if(tp != null || control.applet != null) {
										JMenuBar menBar = tp != null ? tp.getJMenuBar() : control.applet.getJMenuBar();
										menBar.getMenu(0).setSelected(true);
									}
									break;
								case 'r':
									control.addMenuBar(null);
									break;
								case '-':
									if(tp != null) {
										tp.invalidate();
										JMenuBar menBar = tp.getJMenuBar();
										tp.remove(menBar);
										JMenuBar filler = new JMenuBar();
										// An empty bar replaces the removed one; validate re-lays
										// out the frame after the invalidate above.
										tp.setJMenuBar(filler);
										tp.validate();
									} else if(control.applet != null) {
										control.applet.setJMenuBar(new JMenuBar());
										control.applet.validate();
									}
									break;
								case 'R':
									String txt = control.mainWindow.chosenMnuItm;
									if(!txt.equals("")) {
										txt = txt.toUpperCase();
										data = txt.getBytes();
										// Cleared after reading, so each menu choice is reported
										// once; an empty value sends a plain acknowledge.
										control.mainWindow.chosenMnuItm = "";
									}
									break;
							default:
								break;
						}
					}
					break;
				case 'S':
					switch(minor) {
						case 'R':
							data = new byte[2];
							if(control.mainWindow.highCtl != null){
								int ctlVal = control.mainWindow.highCtl.getCtl();
								// Big-endian low 16 bits, e.g. 0x1234 gives {0x12, 0x34}.
								data[0] = (byte)((ctlVal >> 8) & 0xff);
								data[1] = (byte)(ctlVal);
							} else {
								data[0] = 0;
								data[1] = 0;
							}
						break;
					}
					break;
				default:
					break;
			}
			
			if(!turbo && !control.err) {
				if(data != null) {
					control.synAck(data);
				} else {
					control.synAck();
				}	
			}
		} catch(NullPointerException ne) {
			control.synCan(ConnectionControl.MP_INVALID_ARG);
		} catch(ArrayIndexOutOfBoundsException aie) {
			control.synCan(ConnectionControl.PVX_BOUNDS);
		} catch (IOException ioe) {
			// An IOException from getLocalHost is also reported as PVX_BOUNDS.
			control.synCan(ConnectionControl.PVX_BOUNDS);
		}
	}
}
