/*
 * Hosts a desktop of terminal-style windows and relays the host's screen and control packets into
 * whichever canvas is currently "high". The constructor builds the first 80x25 window, numbered 1,
 * either on this frame's own desktop or on the applet's desktop. It only creates readThread; run
 * then loops while read is true, feeding each packet from conCon.readSyncPkt to
 * highCanvas.scanRead. addWindow, closeWindow, gotoWindow and destroyNxtWind keep ActiveWindows,
 * winList, highWindow, highCanvas and highDesktop in step through activateWindow. processPacket
 * routes data packets to ConnectionControl and answers each one with synAck or synCan.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Runnable so that run can serve as the body of readThread, the packet reading loop.
 */
class MainWindow extends JFrame implements Runnable {

	private NetworkClientApplet applet;
	/**
	 * Set by setHighCtrl, which also hands the control to the high canvas's mouse handler.
	 */
	public pvxTextCtrl highCtl;
	/**
	 * Replaced each time addWindow opens a titled dialog; each such timer fires once and then
	 * stops itself.
	 */
	Timer timer;
	/**
	 * Content pane in the stand-alone layout; it holds the toolbar and status bar in MODAL_LAYER
	 * and the first window in the default layer.
	 */
	JDesktopPane desktop;
	/**
	 * Desktop of the current window: either desktop or applet.getDeskTop(), depending on how
	 * activateWindow finds the window's top frame.
	 */
	JDesktopPane highDesktop;
	StatusBar statusBar;
	Image wndxImg;

	/**
	 * Hands out window numbers and recycles them; getLastWindow names the window to activate after
	 * a close.
	 */
	ScndWindowList winList;

	/**
	 * The window whose canvas is highCanvas once activateWindow has run.
	 */
	pvxWindows highWindow;
	
	/**
	 * Keyed "Window" plus the window number, for example "Window3", so each number maps to at most
	 * one window.
	 */
	Hashtable ActiveWindows=new Hashtable();
	/**
	 * Controls created by the lower-case majors b, c, r and t; closeWindow removes those on the
	 * closing window, and destroyNxtWind keeps them on the toolbar.
	 */
	Hashtable globalCtrls=new Hashtable();

	String chosenMnuItm="";

	Thread readThread;
	/**
	 * Clearing this ends run, but only after the current readSyncPkt call returns.
	 */
	boolean read=true;

	/**
	 * The canvas that receives screen output; activateWindow, addWindow (for dialogs) and
	 * destroyNxtWind reassign it.
	 */
	protected JavXTextPlane highCanvas;

	Point loc;
	public JPanel toolBar;

	/**
	 * Cached by getAppletFrame after the first lookup.
	 */
	private Frame appletFrame;
	
	public Dimension screenSize;
	
	ConnectionControl conCon;

	MainWindow(NetworkClientApplet appl, ConnectionControl cc) {
		super("JavX");
		setVisible(false);
		this.applet = appl;
		conCon=cc;
		screenSize = getToolkit().getScreenSize();
		
		// 255 zeroed entries serve as the initial attribute set for the first window.
		int[] curAttrb = new int[255];

		desktop = new JDesktopPane();
		// Outline drag mode only paints a frame outline while an internal frame is dragged, not
		// its contents.
		desktop.putClientProperty("JDesktopPane.dragMode", "outline");

		setContentPane(desktop);
		
		JMenuBar mb = new JMenuBar();
		mb.setBorderPainted(false);
		String lookfl="";
		if(applet!=null)
			lookfl=applet.getParameter("LookAndFeel");
		// With no applet, lookfl stays empty when passed to updateLookAndFeel.
		conCon.updateLookAndFeel(lookfl,false);


		JavXInternalFrame frame = new JavXInternalFrame(0, 0, 80, 25, null, curAttrb,
				1, false, true, true, true, false,false, false, false,conCon);
		frame.setBorder(null);

		// The size is 80 cells by 25 lines plus the insets; with w=8, fntHLine=16 and zero insets
		// that gives 640x400, placed at y 18, just below the 18-pixel toolbar.
		frame.reshape(0, 18, frame.canvas.w * 80 + frame.getInsets().left
				+ frame.getInsets().right, frame.canvas.fntHLine * 25
				+ frame.getInsets().top + frame.getInsets().bottom);

		winList=new ScndWindowList();
		ActiveWindows.put("Window".concat(Integer.toString(winList.getWindNumber(1))), frame);
		highCanvas=frame.canvas;

		// The applet's "onapplet" parameter picks between the embedded layout and the stand-alone
		// layout with menu and status bar.
		if(applet!=null){
			if(applet.getParameter("onapplet").equalsIgnoreCase("true")){
				initAppletLayout(frame);
			}else{
				statusBar = new StatusBar("ProvideX JavX (Version 1)",frame.canvas);
				initAppLayout(this, mb,statusBar,frame);
			}
		}else{
			statusBar = new StatusBar("ProvideX JavX (Version 1)",frame.canvas);
			initAppLayout(this, mb, statusBar,frame);
		}

		frame.setVisible(true);
		validate();
		
		highCanvas.requestFocus();
		
		// highWindow is set here directly, since initAppLayout never calls activateWindow.
		highWindow=frame;
		
		readThread = new Thread(this);
		
	}

	
	/**
	 * The toolbar created here is never added to any container. The first window goes onto the
	 * applet's desktop and is activated, so highCanvas and conCon.highActiveCtrls point at it.
	 */
	private void initAppletLayout(JavXInternalFrame frame) {
		toolBar=new JPanel();
		highDesktop=applet.getDeskTop();

		applet.requestFocus();

		highDesktop.add(frame);

		activateWindow(frame);

		frame.toFront();

		frame.canvas.requestFocus();


	    // A vetoed selection is ignored, which leaves the frame unselected but still shown.
	    try { 
	        frame.setSelected(true); 
	        highDesktop.moveToFront(frame); 
	    } catch (java.beans.PropertyVetoException | java.lang.ClassCastException e) {} 

	}

	private void initAppLayout(JFrame someFrm, JMenuBar mb,StatusBar statusBar, JavXInternalFrame frame) {
		setJMenuBar(mb);
		someFrm.setBackground(Color.gray);
		loc = someFrm.getLocation();
		// The outer frame is the canvas size plus 20 pixels of width and 100 of height, to make
		// room for the menu, toolbar and status bar.
		someFrm.setSize(highCanvas.getSize().width+20, highCanvas.getSize().height+100);
		// The frame is moved a sixth of the screen in, then clamped so it stays on screen. For
		// example, on 1920x1080 from 0,0 with a 680x500 frame: 320,180, then min(320,1240)=320 and
		// min(180,580)=180.
		loc.translate(screenSize.width / 6, screenSize.height / 6);
		loc.x = Math.max(0, Math.min(loc.x, screenSize.width - this.getWidth()));
		loc.y = Math.max(0, Math.min(loc.y, screenSize.height - this.getHeight()));

		someFrm.setLocation(loc.x, loc.y);
		// The close button alone does nothing; the pvxWindowListener added below receives the
		// window events.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		toolBar=new JPanel();
		// Spans the full frame width, 18 pixels tall, matching the y offset given to the first
		// window.
		toolBar.reshape(0,0,this.getSize().width,18);
		toolBar.setLayout(null);

		// MODAL_LAYER keeps the toolbar and status bar above internal frames, which sit in the
		// default layer.
		desktop.add(toolBar, JLayeredPane.MODAL_LAYER);

		// Placed 75 px above the bottom edge; ResizeListener repeats this on every resize.
		statusBar.reshape(-1, this.getSize().height - 75, this.getWidth(),this.getHeight());
		desktop.add(statusBar, JLayeredPane.MODAL_LAYER);

		highDesktop=desktop;

		desktop.add(frame);
		
		addWindowListener(new pvxWindowListener(this,conCon));
		addComponentListener(new ResizeListener(this));
	}

	/**
	 * Walks getParent up to the topmost component, casts it to Frame and caches it, so later calls
	 * skip the walk.
	 */
	public Frame getAppletFrame() {

		if (appletFrame == null) {

			Component component;

			for (component = this; component.getParent() != null; component = component
					.getParent())
				;

			appletFrame = (Frame) component;
		}
		return appletFrame;
	}

	public Image getMainWindowIcon() {

		return wndxImg;
	}

	/**
	 * Each packet goes to whichever canvas is high at the moment it arrives, so activating another
	 * window redirects all later output.
	 */
	public void run() {
		while(read){
			highCanvas.scanRead(conCon.readSyncPkt());
		}
	}

	/**
	 * Keeps the status bar 75 pixels above the bottom and the toolbar at full width, then reports
	 * the resize to the host through sendCtl.
	 */
	static class ResizeListener extends ComponentAdapter {

		final MainWindow	mainWindow;

		ResizeListener(MainWindow mainWindow) {
			this.mainWindow = mainWindow;
		}

		public void componentResized(ComponentEvent ce) {
			if (mainWindow.statusBar != null) {
				mainWindow.statusBar
						.reshape(-1, mainWindow.getSize().height - 75,
								mainWindow.getSize().width, mainWindow.getSize().height);
			}
			if(mainWindow.toolBar!=null){

				mainWindow.toolBar.reshape(0,0,mainWindow.getSize().width,18);
			}

			mainWindow.sendCtl(-1105);

		}
	}

	/**
	 * Opens a new window with highWindow's size and title at its cell position. addWindow makes
	 * the new window high, so highCanvas is the copy and cnvs the source when the copying starts.
	 */
	public void cloneHighWin(){
		int[] noint=new int[255];

		Frame topFrame=highCanvas.getTopFrame();
		Point loc=new Point();
		if(topFrame!=null)			
			loc=topFrame.getLocation();
		else{
			if(applet!=null){
				loc=applet.getDeskTop().getLocation();
			}
		}

		pvxWindows hiWin=highWindow;

		String title=hiWin.getTitle();		
		loc=hiWin.getLocation();
		// A non-empty title adds 21 pixels and lifts y by 18; window 1 is lifted 18 more. For
		// example, y 100, title "A", window 1, fntHLine 16: y=64 and row=(64+21)/16=5.
		int titBar;
		if(title!=null){
			if(title.equals(""))
				titBar=0;
			else{
				titBar=21;
				loc.y-=18;
			}
		}else{
			titBar=0;
		}
		// This tests the source window's number, because highCanvas has not yet been switched by
		// addWindow.
		if(highCanvas.windowNumbr==1)
			loc.y-=18;

		JavXTextPlane cnvs=hiWin.getCanvas();

		// Pixels become cells by integer division, so partial cells are dropped; x 85 with w 8
		// gives column 10.
		loc.x/=highCanvas.w;
		loc.y=(loc.y+titBar)/highCanvas.fntHLine;
		
		 // Window number 0 and the all-zero option array match no option case, so this makes a
		 // plain internal frame.
		 addWindow(loc.x, loc.y ,cnvs.winWidth 
					, cnvs.winHeight,title,0,noint,noint,false,highCanvas.textwdw);

		// The new arrays take the clone's size but are filled by indexing cnvs, so both canvases
		// must have the same winWidth and winHeight.
		highCanvas.screenBuffer=new char[highCanvas.winHeight][highCanvas.winWidth];
		highCanvas.attrb = new attributes[highCanvas.winHeight][highCanvas.winWidth];

		for(int i=0;i<highCanvas.winHeight;i++){
			for(int x=0;x<highCanvas.winWidth;x++){
				highCanvas.screenBuffer[i][x]=cnvs.screenBuffer[i][x];
				// Each cell gets its own attributes object, so changes in one window do not show
				// in the other.
				highCanvas.attrb[i][x]=new attributes();
				highCanvas.attrb[i][x].bold=cnvs.attrb[i][x].bold;
				highCanvas.attrb[i][x].underline=cnvs.attrb[i][x].underline;
				highCanvas.attrb[i][x].wraping=cnvs.attrb[i][x].wraping;
				highCanvas.attrb[i][x].setDim(cnvs.attrb[i][x].dim);
				highCanvas.attrb[i][x].setRevVideo(cnvs.attrb[i][x].revVid);
				highCanvas.attrb[i][x].graphics=cnvs.attrb[i][x].graphics;
				highCanvas.attrb[i][x].setBgColour(cnvs.attrb[i][x].trueBG);
				highCanvas.attrb[i][x].setFgColour(cnvs.attrb[i][x].trueFG);
			}
		}

		highCanvas.curAttrb.bold=cnvs.curAttrb.bold;
		highCanvas.curAttrb.underline=cnvs.curAttrb.underline;
		highCanvas.curAttrb.wraping=cnvs.curAttrb.wraping;
		highCanvas.curAttrb.setDim(cnvs.curAttrb.dim);
		highCanvas.curAttrb.setRevVideo(cnvs.curAttrb.revVid);
		highCanvas.curAttrb.graphics=cnvs.curAttrb.graphics;
		highCanvas.curAttrb.setBgColour(cnvs.curAttrb.trueBG);
		highCanvas.curAttrb.setFgColour(cnvs.curAttrb.trueFG);
		

		// Cursor position, its bounds and the scroll region are carried over so output continues
		// where the source left off.
		highCanvas.columIx=cnvs.columIx;
		highCanvas.lineIx=cnvs.lineIx;

		highCanvas.minColumIx=cnvs.minColumIx;
		highCanvas.minLineIx=cnvs.minLineIx;
		highCanvas.maxColumIx=cnvs.maxColumIx;
		highCanvas.maxLineIx=cnvs.maxLineIx;

		highCanvas.scrOffCol=cnvs.scrOffCol;
		highCanvas.scrOffRow=cnvs.scrOffRow;
		highCanvas.scrWinWidth=cnvs.scrWinWidth;
		highCanvas.scrWinHeight=cnvs.scrWinHeight;
		highCanvas.dial=cnvs.dial;
		highCanvas.wTextAttrb=cnvs.wTextAttrb;
		highCanvas.textWin=cnvs.textWin;
		highCanvas.pvxPie=cnvs.pvxPie;
		highCanvas.textwdw=cnvs.textwdw;

	}



	/**
	 * winList maps the requested number to the one actually used; 255 and above means no window is
	 * made. winOpts holds option characters as ints.
	 */
	public void addWindow (int argX, int argY,
			int argWidth, int argHeight, String title, int nxtWinNum, int[] curAttrb,
			int[] winOpts, boolean dialogBox,boolean textWin){
		
		nxtWinNum=winList.getWindNumber(nxtWinNum);
		
		if(nxtWinNum < 255){
			
			// The wait cursor is set on the outgoing canvas; this method does not reset it.
			highCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			boolean canHavMnu=false;
			boolean onApp=false;
			boolean border=false;
			boolean titl=false;
			boolean minmize=false;
			boolean statusBar=false;
			boolean child=false;
			boolean resizeable=false;
			boolean Xdisabled=false;
			boolean Xenabled=false;
			boolean noHead=false;

			int barHeight=0;
			
			// Each option flips one flag. For example {'X','Z'} gives a close button and resizing,
			// with a 19-pixel bar.
			if(winOpts.length>0){

				for(int x=0;x<winOpts.length;x++){

					switch(winOpts[x]){
					case '-': minmize=true; barHeight=19;
					break;
					case 'a':
					case 'A': onApp=true;
					break;
					case 'X': Xenabled=true;
					barHeight=19;
					break;
					case 'x':
					case 'C': Xdisabled=true;
					break;
					case 'Z': resizeable=true;
					break;
					case 'c': child=true;
					break;
					case 'M': canHavMnu=true;
					break;
					case 'h': noHead=true;
					break;
					case 'S': statusBar=true;
					break;
					}
				}
			}
			
			// A null title means no border. A non-empty title means title and border, plus a
			// 19-pixel bar for non-text windows. An empty title means a border for graphic
			// windows, or a title flag for text windows.
			if(title==null){
				border=false;	
			}else if(!title.equals("")){
				titl=true;
				border=true;
				if(!textWin)
					barHeight=19;					
			}else if(title.equals("")){
				if(!textWin)					
					border=true;
				else
					titl=true;
			}

			// 'a' or 'A' places the window on the applet's desktop, if there is an applet.
			if(onApp && applet!=null){
				JavXInternalFrame newWin= new JavXInternalFrame(argX,argY,argWidth,argHeight,
						title,curAttrb,nxtWinNum,resizeable,Xenabled,minmize,minmize,titl,statusBar,textWin,border,conCon);

				if(barHeight>0){
					if(statusBar){
						// Cells become pixels and y is raised by the bar height; a status bar adds
						// 25 to the height. For example, w=8, fntHLine=16, argX=2, argY=3, bar 19:
						// x=16, y=29.
						newWin.reshape(newWin.canvas.w * argX,newWin.canvas.fntHLine
								* argY - barHeight,newWin.canvas.w * argWidth
								+ newWin.getInsets().left + newWin.getInsets().right,
								newWin.canvas.fntHLine * argHeight + barHeight
								+ newWin.getInsets().top	+ newWin.getInsets().bottom+25);
					}else{
						newWin.reshape(newWin.canvas.w * argX,newWin.canvas.fntHLine
								* argY - barHeight,newWin.canvas.w * argWidth
								+ newWin.getInsets().left + newWin.getInsets().right,
								newWin.canvas.fntHLine * argHeight + barHeight
								+ newWin.getInsets().top	+ newWin.getInsets().bottom);
					}
				}else{
					if(statusBar){
					newWin.reshape(newWin.canvas.w * argX,newWin.canvas.fntHLine
							* argY,newWin.canvas.w * argWidth
							+ newWin.getInsets().left + newWin.getInsets().right,
							newWin.canvas.fntHLine * argHeight
							+ newWin.getInsets().top	+ newWin.getInsets().bottom+25);
					}else{
						newWin.reshape(newWin.canvas.w * argX,newWin.canvas.fntHLine
								* argY,newWin.canvas.w * argWidth
								+ newWin.getInsets().left + newWin.getInsets().right,
								newWin.canvas.fntHLine * argHeight
								+ newWin.getInsets().top	+ newWin.getInsets().bottom);						
					}
				}

				highDesktop=applet.getDeskTop();

				highDesktop.add(newWin);

				ActiveWindows.put("Window".concat(Integer.toString(nxtWinNum)), newWin);
				activateWindow(newWin);
			}else if(!dialogBox){
				JavXInternalFrame newWin;

				if(!child){
					newWin = new JavXInternalFrame(argX,argY,argWidth,argHeight,
							title,curAttrb,nxtWinNum,resizeable,Xenabled,minmize,minmize,titl,statusBar,textWin,border,conCon);
					
					if(barHeight>0){
						if(statusBar){
							newWin.reshape(newWin.canvas.w * argX,newWin.canvas.fntHLine
										* argY - barHeight+16,newWin.canvas.w * argWidth
									+ newWin.getInsets().left + newWin.getInsets().right,
									newWin.canvas.fntHLine * argHeight + barHeight
									+ newWin.getInsets().top	+ newWin.getInsets().bottom+25);		
						}else{
							newWin.reshape(newWin.canvas.w * argX,newWin.canvas.fntHLine
									* argY - barHeight+16,newWin.canvas.w * argWidth
									+ newWin.getInsets().left + newWin.getInsets().right,
									newWin.canvas.fntHLine * argHeight + barHeight
									+ newWin.getInsets().top	+ newWin.getInsets().bottom);		
						}
					}else{
						if(statusBar){
						newWin.reshape(newWin.canvas.w * argX,newWin.canvas.fntHLine
								* argY+16,newWin.canvas.w * argWidth
								+ newWin.getInsets().left + newWin.getInsets().right,
								newWin.canvas.fntHLine * argHeight
								+ newWin.getInsets().top	+ newWin.getInsets().bottom+25);
						}else{
							newWin.reshape(newWin.canvas.w * argX,newWin.canvas.fntHLine
									* argY+16,newWin.canvas.w * argWidth
									+ newWin.getInsets().left + newWin.getInsets().right,
									newWin.canvas.fntHLine * argHeight
									+ newWin.getInsets().top	+ newWin.getInsets().bottom);						
						}
					}

					highDesktop.add(newWin);
					newWin.moveToFront();

				}else{
					// A child ('c') is attached to the window whose number matches the current
					// highCanvas.
					pvxWindows topWin=(pvxWindows)ActiveWindows.get("Window".concat(Integer.toString(highCanvas.windowNumbr)));
					newWin=topWin.addChildWindow(argX,argY,argWidth,argHeight,
							title,curAttrb,nxtWinNum,resizeable,Xenabled,minmize,minmize,titl,barHeight,statusBar,textWin,border,conCon);				
				}
				ActiveWindows.put("Window".concat(Integer.toString(nxtWinNum)), newWin);
				activateWindow(newWin);
			}else if(!noHead){
				JavXDialogFrame newDial = new JavXDialogFrame(argX,argY,argWidth,argHeight,
						title,curAttrb,nxtWinNum,resizeable,Xenabled,minmize,minmize,titl,textWin,statusBar,conCon,canHavMnu);

				ActiveWindows.put("Window".concat(Integer.toString(nxtWinNum)), newDial);

				conCon.oldCvs=highCanvas;
				highCanvas =newDial.canvas;
				highWindow=newDial;
				highCanvas.requestFocus();

				// shows the dialog after a delay if it is still waiting to be made visible
				timer = new Timer(3000, new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						// The dialog is shown only if its canvas still flags makeVisible after 3
						// seconds; the flag is then cleared so it is not shown twice.
						if(newDial.canvas.makeVisible){
							newDial.setVisible(true);
							newDial.canvas.makeVisible=false;
						}
						((Timer) evt.getSource()).stop();
					}
				});
				timer.start();

			}else{
				// A dialog with 'h' gets a frame without a heading. Only highCanvas changes;
				// highWindow keeps its old value.
				JavXNotTitlFrame newDial = new JavXNotTitlFrame(argX,argY,argWidth,argHeight,
						curAttrb,nxtWinNum,textWin,statusBar,resizeable,conCon);

				ActiveWindows.put("Window".concat(Integer.toString(nxtWinNum)), newDial);
				highCanvas =newDial.canvas;
			}
		}
	}

	private void closeWindow(int windNum){
		// Refused for unknown numbers and when only one window remains, so the last window is
		// never closed here.
		if(ActiveWindows.containsKey("Window".concat(Integer.toString(windNum))) && ActiveWindows.size()>1){

			winList.dropWindNum(windNum);
			// Taken after the number is dropped, so pw is the window to return to.
			int pw=winList.getLastWindow();

			pvxWindows sw=(pvxWindows)ActiveWindows.get("Window".concat(Integer.toString(windNum)));
			JLayeredPane rp = (JLayeredPane)sw.getRootPane().getLayeredPane();
			
			// The component count is read once before the loop; global controls found on this
			// window are removed through conCon.removeCtrl.
			int ctlCt=rp.getComponentCount();			

			for(int x=0;x<ctlCt;x++){				
				if(globalCtrls.contains(rp.getComponent(x))){										
					conCon.removeCtrl(((pvxTextCtrl) rp.getComponent(x)).getCtlString(), null);
										
				}
			}			

			sw.getCanvas().makeVisible=false;
			sw.setVisible(false);
			
			sw.dispose();
			// The map entry is removed only after dispose, and the previous window is then
			// activated.
			sw= null;

			ActiveWindows.remove("Window".concat(Integer.toString(windNum)));

			pvxWindows topWindow=(pvxWindows)ActiveWindows.get("Window".concat(Integer.toString(pw)));					
			activateWindow(topWindow);			
		}
	}

	/**
	 * Flushes pending paint and controls on the outgoing canvas and keeps it in oldCvs. The new
	 * window's desktop is this frame's desktop if it has a top frame, otherwise the applet's. It
	 * ends by pointing conCon.highActiveCtrls at the new window's controls.
	 */
	private void activateWindow(pvxWindows topWindow){

		// Pending controls and paint on the outgoing canvas are flushed before it is kept in
		// oldCvs.
		if(highCanvas.ctrlAdded){
			highCanvas.speedVisible();
		}
		highCanvas.doPaint();

		conCon.oldCvs=highCanvas;
		highCanvas=topWindow.getCanvas();
		
		JFrame tp=highCanvas.getTopFrame();
		
		if( tp!=null){
			tp.toFront();
			tp.requestFocus();
			highDesktop=desktop;
			
		}else{
			if(applet!=null){
				applet.requestFocus();
				highDesktop=applet.getDeskTop();
			}
			
			topWindow.toFront();
		}		
		
			
		// Only internal frames are raised and selected; a veto or a failed cast is ignored, and
		// focus still moves.
		if (!topWindow.isDialogue()){
			try {
				JavXInternalFrame gotoIntWin=(JavXInternalFrame)topWindow;
				highDesktop.moveToFront(gotoIntWin);
				gotoIntWin.setSelected(true);
				gotoIntWin.setVisible(true);
			} catch (java.beans.PropertyVetoException | java.lang.ClassCastException e) {}
		}

		highCanvas.requestFocus();
		highWindow=topWindow;
		conCon.highActiveCtrls=highWindow.getActiveCtrls();

	}

	public void destroyNxtWind(int windNumb){
		int windNum=windNumb;
		// 255 means reset everything; any other number closes just that window.
		if(windNum!=255){
			closeWindow(windNum);
		}else{
			pvxWindows topWindow=(pvxWindows)ActiveWindows.get("Window1");					
			highCanvas =topWindow.getCanvas();

			windNum=winList.getLastWindow();
			
			// Menus are reset to an empty table and a null bar.
			conCon.menuBars=new Hashtable();
			conCon.addMenuBar(null);			
			
			// Closes from the most recent window backward until only window 1 is left, or until
			// getLastWindow gives 255.
			while(windNum!=1 && windNum!=255){
				closeWindow(windNum);
				windNum=winList.getLastWindow();
			}

			topWindow.removeAllCtrl();


			if(toolBar!=null){
				
				boolean again=true;
				
				// Each pass removes the first non-global component, then sets x past the end to
				// restart, since removal shifts indices. For example [g, a, b] with g global: pass
				// 1 drops a, pass 2 drops b, pass 3 removes nothing and ends.
				while(again){				
					int toolCtr=toolBar.getComponentCount();
					again=false;
					if(toolCtr!=0){
						for(int x=0;x<toolCtr;x++){
							if(!globalCtrls.contains(toolBar.getComponent(x))){
								toolBar.remove(toolBar.getComponent(x));
								again=true;
								x=toolBar.getComponentCount();
							}
						}
					}
				}
			}	
			
			// Scroll-bar room is taken back: w+7 pixels of width and one line of height, and the
			// flags are cleared so this is not undone twice.
			if(topWindow.getScrllWidth()){
				topWindow.addToWidth(-1*(highCanvas.w+7));
				topWindow.setScrllWidth(false);
			}

			if(topWindow.getScrllHeight()){
				topWindow.addToHeight(-1*highCanvas.fntHLine);
				topWindow.setScrllHeight(false);
			}
			
			JFrame tp=topWindow.getCanvas().getTopFrame();
			if(tp!=null || applet!=null){				
				JMenuBar menBar= tp!=null ? tp.getJMenuBar() : applet.getJMenuBar();
				// The top frame, or the applet, must have a menu bar at this point.
				for(int x=0;x<menBar.getMenuCount();x++)
					menBar.getComponent(x).setVisible(true);
				(tp!=null ? tp : applet).repaint();
			}
		}

		highCanvas.requestFocus();
	}

	public void moveWindow(int posX, int posY){
		// Cells become pixels, less 21 when the title is non-null (even if empty), plus 16. For
		// example posX 2, posY 3, w 8, fntHLine 16, titled: 16,43.
		pvxWindows sw=highWindow;
		String title=sw.getTitle();
		int titBar;
		if(title==null)
			titBar=0;
		else
			titBar=21;
		sw.setVisible(false);
		sw.setLocation(posX * sw.getCanvas().w,posY * sw.getCanvas().fntHLine - titBar+16);
		sw.setVisible(true);
	}


	public void gotoWindow(int gotoWind){

		// Unknown window numbers are ignored; paintPrev is set only when a switch happens.
		if(ActiveWindows.containsKey("Window".concat(Integer.toString(gotoWind)))){
			conCon.paintPrev=true;			
			activateWindow((pvxWindows)ActiveWindows.get("Window".concat(Integer.toString(gotoWind))));			
		}		
	}

	//Convenience Methods

	public String arrayToString(byte[] data, int begin, int end) {
		// Each byte is cast straight to char, so bytes 0x80 to 0xFF become chars U+FF80 to U+FFFF,
		// not Latin-1. end is exclusive.
		StringBuffer s= new StringBuffer();
		for(int x=begin; x<end; x++)
			s.append((char)data[x]);
		return s.toString();
	}


	/**
	 * A packet without data: the queries of ConnectionControlQueryTask. A refused earlier packet does
	 * not silence this one.
	 */
	public void processPacket(byte major, byte minor) {
		conCon.err = false;
		// run is called directly, so the query completes on the calling thread before this
		// returns.
		new ConnectionControlQueryTask(conCon, major, minor).run();
	}

	/**
	 * A packet with data. The major is the control type (upper case in the high window, b c r t
	 * global), 'N' for menus or '!' for the message box, text measuring, FIN and the file number;
	 * the minor picks the operation. A major of 0x80 and above is a turbo packet, taken without a
	 * reply; otherwise a result goes back with synAck(data), none with synAck().
	 */
	public void processPacket(byte major, byte minor, byte[] data) {
		conCon.err = false;
		// For example the byte 0xC1 is turbo and becomes 0x41, 'A'.
		boolean turbo = (major & 0xff) > 0x7f;
		if (turbo) major -= 0x80;
		Object result = null;
		try {
			if (major == 'N') {
				switch (minor) {
				case 'A': conCon.addMenuBar(data); break;
				case 'C': conCon.menuBarOnOff(data, true); break;
				case 'U': conCon.menuBarOnOff(data, false); break;
				case 'E': conCon.menuBarEnable(data); break;
				case 'D': conCon.menuBarDisable(data); break;
				}
			} else if (major == '!') {
				switch (minor) {
				case 'M': result = conCon.showMessageBox(data, major); break;
				case 'W': result = twoBytes(conCon.measureText(data, true)); break;
				case 'H': result = twoBytes(conCon.measureText(data, false)); break;
				case 'F': result = new FIN(highCanvas).getValue(); break;
				case 'N': result = twoBytes(conCon.getFileNumber()); break;
				}
			} else {
				// Lower-case b, c, r and t address globalCtrls; every other control major uses the
				// high window's controls.
				boolean global = "bcrt".indexOf(major) != -1;
				Hashtable ctrls = global ? globalCtrls : conCon.highActiveCtrls;
				// The key is computed for every minor, so null data throws here and is answered
				// with MP_INVALID_ARG.
				String key = conCon.controlKey(data);
				switch (minor) {
				case 'A':
					switch (major) {
					case 'B': case 'b': case 'C': case 'c': case 'R': case 'r': case 'T': case 't':
						conCon.addButtonControl(data, major); break;
					case 'M': case 'L': case 'D': case 'd': case 'l':
						conCon.addTextControl(data, major); break;
					case '-': case '|':
						conCon.addScrollBar(data, major); break;
					}
					break;
				case 'E': conCon.enableCtrl(key, true, ctrls); break;
				case 'D': conCon.enableCtrl(key, false, ctrls); break;
				case 'H': conCon.hideCtrl(key, ctrls); break;
				case 'S': conCon.showCtrl(key, ctrls); break;
				case 'F': conCon.focusCtrl(key, ctrls); break;
				case 'K': conCon.clickButton(key, ctrls); break;
				case 'T': result = conCon.getCtrlState(key, ctrls); break;
				case 'V': result = conCon.getCtrlValue(key); break;
				case 'W': conCon.setCtrlValue(data); break;
				// The control key comes from bytes 0 and 1, and the second argument from bytes 2
				// and 3.
				case 'I': result = conCon.findInCtrl("Ctl" + conCon.byteToInt(data[0], data[1]), conCon.byteToInt(data[2], data[3])); break;
				case 'L': conCon.loadCtrlText(data); break;
				case 'R': result = conCon.getSelectedRow(key, ctrls); break;
				case 'O': conCon.setReadOnly(key, ctrls); break;
				case 'M': conCon.setEditable(key, ctrls); break;
				case 'C': conCon.writeCtrl(data, ctrls); break;
				case 'X': conCon.removeCtrl(key, global ? null : highWindow); break;
				case 'P': result = conCon.getSetProperty(conCon.byteToInt(data[0], data[1]), data, false); break;
				case 'Q': conCon.getSetProperty(conCon.byteToInt(data[0], data[1]), data, true); break;
				case 'J': result = new Obj((pvxTextCtrl) ctrls.get(key), highCanvas).getValue(); break;
				case 'G': result = conCon.getScrollValue(data); break;
				case 'U': conCon.setScrollValue(data); break;
				}
			}
			// String results are encoded with the platform default charset.
			if (result instanceof String) result = ((String) result).getBytes();
			// No reply goes back for turbo packets or when a handler has set conCon.err; an empty
			// or null result is answered by synAck() with no data.
			if (!turbo && !conCon.err) {
				if (result != null && ((byte[]) result).length > 0) conCon.synAck((byte[]) result);
				else conCon.synAck();
			}
		} catch (NullPointerException ne) {
			// Any NullPointerException, including from a missing control, is answered with
			// MP_INVALID_ARG.
			conCon.synCan(ConnectionControl.MP_INVALID_ARG);
		} catch (ArrayIndexOutOfBoundsException aie) {
			conCon.synCan(ConnectionControl.PVX_BOUNDS);
		} catch (IOException ioe) {
			// Both index errors and I/O errors are answered with PVX_BOUNDS.
			conCon.synCan(ConnectionControl.PVX_BOUNDS);
		}
	}

	private byte[] twoBytes(int value) {
		// Big-endian low 16 bits: 300 gives {1, 44}; bits above 16 are dropped.
		return new byte[] {(byte) ((value >> 8) & 0xff), (byte) value};
	}

	public void setHighCtrl(pvxTextCtrl newHigh){
		highCtl=newHigh;
		highCanvas.mse.setCurCtrl(newHigh.getCtl());
	}

	public void sendCtl(int ctlValue)
	{
		try {
			// The message is four bytes: 0, 0x80, then ctlValue big-endian. For example -1105
			// gives 0xFB 0xAF. Write failures are silently dropped.
			conCon.write(0);
			conCon.write((byte)-128);
			conCon.write((byte)((ctlValue >> 8) & 0xFF));
			conCon.write((byte)(ctlValue & 0xFF));
			conCon.writeflush();
		} catch(IOException e) {}
	}
}
