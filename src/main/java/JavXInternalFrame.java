/*
 * Builds an internal window that shows a JavXTextPlane canvas in its layered pane, with an
 * optional status bar, and acts as both a window and a text control. The constructor sizes the
 * canvas in character cells, can install a title-less UI or drop the border, and hands its control
 * table to the applet as highActiveCtrls. Controls sit in the MODAL_LAYER and are keyed in that
 * table; removeAllCtrl and scrlRemoveCtls remove components and table entries together. Child
 * windows go in the PALETTE_LAYER, and a ResizeListener keeps the status bar at the bottom edge.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;

/* ----------------------JavXInternalFrame Class--------------------------
|											|
|The JavXInternalFrame Class creates an internal window holding a text      |
|plane canvas and, optionally, a status bar.  Focus given to the frame is   |
|passed on to the canvas.                                                   |
-------------------------------------------------------------------------- */
public class JavXInternalFrame extends JInternalFrame
	implements FocusListener, ActionListener, pvxWindows, pvxTextCtrl {
	
	public StatusBar statusBar;
    public JavXTextPlane canvas;
    boolean resizable;
    boolean windScrllWidth=false;
    boolean windScrllHeight=false;
    boolean paint;
    /**
     * Control table keyed by "Ctl" plus the control number; a radio group is stored under that key
     * as a ButtonGroup, and each of its buttons under "Ctl<n>:<subId>". The applet can hold this
     * same object as highActiveCtrls.
     */
    private Hashtable activeCtrls;
	ActionListener actionListener;
	ConnectionControl applet;
	
	public JavXInternalFrame(
            int argX,
            int argY,
            int argWidth,
            int argHeight,
            String title,
            int[] curAttrb,
            int winNumb,
            boolean resizabl,
            boolean closable,
            boolean maximizable,
            boolean iconifiable,
            boolean withTitle,
            boolean statBar,
            boolean textWin,
            boolean border,
            ConnectionControl applet)
    {
        super (title, resizabl, closable, maximizable, iconifiable);
        
        this.applet = applet;
        
        resizable=resizabl;
        activeCtrls=new Hashtable();
        
        // A window without a title is never treated as a text window, so from here on a true
        // textWin implies withTitle is true.
        if (!withTitle){
            if (textWin){
                textWin = false;
            }
        }
        
        canvas =
            new JavXTextPlane(
                argWidth,
                argHeight,
                2,
                curAttrb,
                winNumb,
                textWin,
                title,
                applet);
        addCanvas(canvas, argWidth, argHeight, withTitle, border,applet);
        // Title-less and text windows get the noTitleBarIntFrm UI; borderless and text windows
        // also lose the border on the next line.
        if(!withTitle || textWin) setUI(new noTitleBarIntFrm(this));
        if(!border || textWin) setBorder(null);
        if(statBar == true){
            statusBar= new StatusBar("ProvideX JavX (Version 1)", canvas);
            // The bar starts directly under the canvas at y = canvas height in pixels (25 rows of
            // 16-pixel lines gives y=400) and is 25 pixels tall until the ResizeListener moves it.
            statusBar.reshape(0,canvas.fntHLine * argHeight,
                canvas.w * argWidth + getInsets().left, 
                25);
            rootPane.getLayeredPane().add(statusBar,JLayeredPane.MODAL_LAYER);
        }
        // The close box never closes the frame directly: setClosed turns it into control -1999
        // sent to the main window, and dispose does nothing.
        setDefaultCloseOperation(
            javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
        addComponentListener(new ResizeListener(this));
        addFocusListener(this);
        // The newest frame's table becomes the applet's current one; removeAllCtrl checks this
        // identity before it swaps in a fresh table.
        applet.highActiveCtrls=activeCtrls;
    }
    
	public void focusLost(FocusEvent e){	
	}
    
    public void focusGained(FocusEvent e){
        canvas.requestFocus();
    }
    
    // ---addCanvas----
    public void addCanvas(JavXTextPlane cvs,
        int argWidth, 
        int argHeight,
        boolean withTitle,
        boolean border,
        ConnectionControl applet){
            

        // Size comes from cells: w times columns plus the left inset, by fntHLine times rows. With
        // w=8, 80 columns and a 4-pixel inset, the canvas is 644 pixels wide.
        cvs.reshape(
            0,
            0, 
            cvs.w * argWidth + getInsets().left,
            cvs.fntHLine * argHeight);

            rootPane.getLayeredPane().add(cvs,JLayeredPane.DEFAULT_LAYER);
            cvs.addInternalFrm(withTitle,border);
    }
	
	// ---addChildWindow---
	public JavXInternalFrame addChildWindow(
            int argX, 
            int argY,
            int argWidth, 
            int argHeight, 
            String title, 
            int[] curAttrb, 
            int winNumb, 
            boolean resizable,
            boolean closable, 
            boolean maximizable, 
            boolean iconifiable, 
            boolean withTitle,
            int barHeight, 
            boolean statBar, 
            boolean textWin, 
            boolean border,
            ConnectionControl applet){
                
        JavXInternalFrame newWin =
            new JavXInternalFrame(
                argX, argY, argWidth, argHeight, title,
                curAttrb, winNumb, resizable, closable,
                maximizable, iconifiable, withTitle,
                statBar, textWin, border, applet);
        // Position and size use the child canvas's cell units. x=w*argX and
        // y=fntHLine*argY-barHeight; the width adds the side insets, and the height adds the
        // vertical insets, barHeight, and 25 more for a status bar. With w=8, fntHLine=16, argX=2,
        // argY=3, 80x25 cells, barHeight 20 and zero insets, this gives x=16, y=28, width 640, and
        // height 420 (445 with a status bar).
        if(barHeight>0){
            if(statBar){
                newWin.reshape(
                    newWin.canvas.w * argX,
                    newWin.canvas.fntHLine * argY - barHeight,
                    newWin.canvas.w * argWidth + 
                    newWin.getInsets().left +
                    newWin.getInsets().right,
                    newWin.canvas.fntHLine * argHeight + barHeight +
                    newWin.getInsets().top + newWin.getInsets().bottom + 25);

            }else{
                newWin.reshape(
                    newWin.canvas.w * argX,
                    newWin.canvas.fntHLine * argY - barHeight,
                    newWin.canvas.w * argWidth + 
                    newWin.getInsets().left +
                    newWin.getInsets().right,
                    newWin.canvas.fntHLine * argHeight + barHeight +
                    newWin.getInsets().top + newWin.getInsets().bottom);
            }
        }else{
            if (statBar){
                newWin.reshape(newWin.canvas.w * argX,
                    newWin.canvas.fntHLine * argY,
                    newWin.canvas.w * argWidth + 
                    newWin.getInsets().left +
                    newWin.getInsets().right,
                    newWin.canvas.fntHLine * argHeight +
                    newWin.getInsets().top + newWin.getInsets().bottom + 25);
            }else{
                newWin.reshape(newWin.canvas.w * argX,
                    newWin.canvas.fntHLine * argY,
                    newWin.canvas.w * argWidth +
                    newWin.getInsets().left +
                    newWin.getInsets().right,
                    newWin.canvas.fntHLine * argHeight +
                newWin.getInsets().top + newWin.getInsets().bottom);
            }
        }
        // PALETTE_LAYER puts the child above this frame's canvas but below the MODAL_LAYER
        // controls and status bar.
        rootPane.getLayeredPane().add(newWin,JLayeredPane.PALETTE_LAYER);

        canvas.addInternalFrm(withTitle, border);
        return newWin;
    }
	
	// ---dispose()---
	public void dispose(){
		// Only DISPOSE_ON_CLOSE hides and disposes the frame; under the DO_NOTHING_ON_CLOSE set by
		// the constructor, nothing happens.
		switch(getDefaultCloseOperation()	)
	    {
	    case DISPOSE_ON_CLOSE:
	      setVisible(false); // hide the Frame
	      super.dispose();
	      break;
	    default:
	      break;
	    }
	}
	
	// ---paintComponent---
	public void paintComponent(Graphics g){
		// Once the canvas has controls added, the frame's own background painting is skipped.
		if(!(canvas.ctrlAdded)){
			super.paintComponent(g);
		}
	}
	
	// The close box calls this; it closes as setClosed does.
	public void doDefaultCloseAction() {
		setClosed(true);
	}

	// --setClosed---
	public void setClosed(boolean b)
	{
		// DO_NOTHING sends control -1999 and leaves the frame open. HIDE closes it through the
		// superclass, and DISPOSE closes and then disposes it. A vetoed close is ignored, so the
		// frame stays open.
		switch(getDefaultCloseOperation()){
		case DO_NOTHING_ON_CLOSE:
			applet.getMainWindow().sendCtl(-1999);
		    break;
	    case HIDE_ON_CLOSE:
	    	try{
	    		super.setClosed(b);
	    	}catch (PropertyVetoException e){}
	    	break;
	    case DISPOSE_ON_CLOSE:
	    	try{
	    		super.setClosed(b);
	    		dispose();
	    	}catch (PropertyVetoException e){}
	    	break;
	    default:
	    	break;
		 }
	  }
	
	// --getActiveCtrls---
	public Hashtable getActiveCtrls(){
		return activeCtrls;
	}
	
	// --getRootPane---
	public JRootPane getRootPane(){
		return rootPane;
	}
	
	// --actionPerformed---
	public void actionPerformed(ActionEvent ae)
    {
    	System.out.print("an action");
    }
	
	// --getMajor---
	public byte getMajor(){
	    return 'I';
	}
	    
	// --getCtl---
	public int getCtl(){
	        return 0;
	}
	
	// --getCtlString---
	public String getCtlString(){
        return "0";
	}

	// --getResizable---
	public boolean getResizable(){
	    return resizable;
	}
	
	//--getCanvas---
	public JavXTextPlane getCanvas(){
		return canvas;
	}
	
	//--getScrllWidth---
	public boolean getScrllWidth(){
		return windScrllWidth;
	}
	
	//--getScrllHeight---
	public boolean getScrllHeight(){
		return windScrllHeight;
	}
	
	//--setScrllWidth---
	public void setScrllWidth(boolean width){
		windScrllWidth=width;
	}
	
	//--setScrllHeight---
	public void setScrllHeight(boolean heigt){
		windScrllHeight=heigt;
	}
	
	public boolean isDialogue(){
	    return false;
	}
	
	public boolean isDialWMnu(){
	    return false;
	}
	
	public void doClick(int time){
	}

	//--addToWidth---
	public void addToWidth(int wid){
		// A negative delta shrinks the frame. The invalidate/validate pair around setSize
		// recomputes the layout before the repaint.
		invalidate();
		setSize(getSize().width + wid, getSize().height);		
		validate();
		repaint();
	}
	
	//--addToHeight---
	public void addToHeight(int hite){
		invalidate();
		setSize(getSize().width, getSize().height + hite);
		validate();
		repaint();
	}

	//--getDeskTop---
	public JDesktopPane getDeskTop(){
	    return applet.getMainWindow().desktop;
	}

	//--toFront---
	public void toFront(){
		super.toFront();
	}
	
	//--validate---
	public void validate(){
		super.validate();
	}
	
	//--invalidate---
	public void invalidate(){
		super.invalidate();
	}
	
	//--repaint---
	public void repaint(){
		super.repaint();
	}
	
	//--removeAllCtrl---
	public void removeAllCtrl(){
		// Removes every pvxTextCtrl in MODAL_LAYER except majors 'b', 'c', 'r' and 't', then
		// starts an empty control table.
		invalidate();
		Component[] cp=
			rootPane.getLayeredPane().getComponentsInLayer(JLayeredPane.MODAL_LAYER);
		for(int x=0;x<cp.length;x++){
			if(cp[x] instanceof pvxTextCtrl){
				pvxTextCtrl ptc = (pvxTextCtrl)cp[x];
				switch(ptc.getMajor()){
					case 'b' : break;
					case 'c' : break;
					case 'r' : break;
					case 't' : break;
					default : rootPane.getLayeredPane().remove(cp[x]);
				}
			}
		}
		// The applet is moved to the new table only if it was pointing at this frame's table;
		// otherwise it keeps the table it had.
		if(applet.highActiveCtrls==activeCtrls){
			activeCtrls=new Hashtable();
			applet.highActiveCtrls=activeCtrls;
		}else{
			activeCtrls=new Hashtable();
		}
		validate();
	}
	
	/**
	 * A control is removed when its top-left corner lies in the inclusive rectangle
	 * (scrlX_1,scrlY_1)-(scrlX_2,scrlY_2). Both the component and its table entries go.
	 */
	public void scrlRemoveCtls(int scrlX_1,int scrlY_1,int scrlX_2,int scrlY_2){
		Component[] cp=
			rootPane.getLayeredPane().getComponentsInLayer(JLayeredPane.MODAL_LAYER);
		for(int x=0;x<cp.length;x++){
			int locX = cp[x].getX();
			int locY = cp[x].getY();
			if(locX>=scrlX_1 && locY>=scrlY_1 && locX<=scrlX_2 && locY<=scrlY_2){
				String ctl =
					"Ctl".concat(Integer.toString(
							((pvxTextCtrl)cp[x]).getCtl()));
				// For a radio group, each member key is removed as well, e.g. getCtl() 12 with
				// subId 3 gives "Ctl12:3".
				if(activeCtrls.get(ctl) instanceof ButtonGroup){
					ButtonGroup bg = (ButtonGroup)activeCtrls.get(ctl);
					activeCtrls.remove(ctl);
					Enumeration e = bg.getElements();
					while(e.hasMoreElements()){
						pvxRadio rb = (pvxRadio)e.nextElement();
						activeCtrls.remove(ctl.concat(":").concat(Integer.toString(rb.subId)));
					}
				}
				activeCtrls.remove(ctl);
				rootPane.getLayeredPane().remove(cp[x]);
			}
		}
	}
	
	public void setLocation(int x,int y){
		super.setLocation(x,y);
	}
	
	// --getTitle---
	public String getTitle(){
	return super.getTitle();
	}
	
	// --getLocation---
	public Point getLocation(){
		return super.getLocation();
	}
	
	static class ResizeListener extends ComponentAdapter {
    final JavXInternalFrame frame;
 
    ResizeListener(JavXInternalFrame frame) {
        this.frame = frame;
    }
    
    public void componentResized(ComponentEvent ce){
    	try{
	    	// y = height - (top + bottom insets + 28). A 445-pixel frame with 30 and 5 pixel
	    	// insets puts the 28-pixel bar at y=382, full width.
	    	frame.statusBar.reshape(0,
	        	frame.getSize().height - (frame.getInsets().top + 
	        	frame.getInsets().bottom + 28),
	        	frame.getSize().width,
	        	28);
	    	frame.statusBar.revalidate();
    	}catch(NullPointerException e){}
    	super.componentResized(ce);
    }
}
	
}
