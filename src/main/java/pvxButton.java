import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/***************************************************************************************************
 * Push button class, optionally showing images.
 *
 * @see MainWindow
 * @see pvxButtonGroup
 **************************************************************************************************/

public class pvxButton extends JButton implements ActionListener, pvxTextCtrl {
    int ctlValue;                               // Control ID number
    int options;
    String message;                             // StatusBar message when control has focus
    String prevMess;
    boolean hasFocus;
    boolean makeVisible;
    byte major;                                 // Control type code
    byte activatedBy = 13;                       // Used to contain a ENTER (default) or SPACE when activated
                                                // with a key-press
    MainWindow applet;
    ImageIcon icn[];
    
    public pvxButton(int ctl, String title, ImageIcon[] ic, int opt, String tip, Font font, 
                     String mess, char hotKey, byte maj, MainWindow appl, boolean imgOnLeft
                     ){
        // The first icon is the default, so ic needs at least one entry; image buttons need four.
        super(title, ic[0]);        // Call the JButton Ctor
	if (imgOnLeft)
	  this.setHorizontalTextPosition(SwingConstants.LEFT);	// Place the text to the left of the image
        icn = ic;
        // applet must be set before applyOptions, which may call setEnabled, which uses the
        // canvas mouse handler.
        applet = appl;
        options=opt;
        applyOptions();
        major = maj;
        
        if ((options & ConnectionControl.OPT_BITMASK) != 0) {	// Image button: disabled, normal, rollover and pressed images
            setFocusPainted(true);
	    setBorder(null);
	    setDisabledIcon(icn[0]);
            setIcon(icn[1]);
            setRolloverIcon(icn[2]);
            setPressedIcon(icn[3]);
            setHorizontalTextPosition(SwingConstants.CENTER);
					
        } else if (icn.length > 1 && icn[1] != null) {
            setPressedIcon(icn[1]);
        }
        setMargin(new Insets(0, 0, 0, 0));
        
        setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        if (!tip.equals(""))
            setToolTipText(tip);
        // A '~' means no mnemonic.
        if (hotKey != '~')
            this.setMnemonic(hotKey);
        
        setFont(font);
        ctlValue=ctl;
        message = mess;
        addFocusListener(new FocusEventHandler(this));
        addMouseListener(new MouseEventHandler(this));
        addKeyListener(new KeyEventHandler(this));
        addActionListener(this);
				// This is added after KeyEventHandler, so the activation key is recorded before
				// this listener runs.
				addKeyListener(new pvxKeyListener(applet.conCon));
    }
    
    private void applyOptions() {
        if ((options & ConnectionControl.OPT_DISABLED)!= 0)         //disabled
            setEnabled(false);
        if ((options & ConnectionControl.OPT_HIDE)!= 0)         //invisible
            setVisible(false);
        if ((options & ConnectionControl.OPT_FLAT_BUTTON)!= 0)         //no visible border
            setBorderPainted(false);
    }
    
    public byte getMajor() {
        return major;
    }
    
    /**
     * The button's own action listener is detached so a programmatic click does not send the
     * control.
     */
    public void doClick(int time) {
        removeActionListener(this);
        super.doClick(time);
        addActionListener(this);
    }
    public int getCtl() {
        return ctlValue;
    }
    
    public String getCtlString() {
        return "Ctl".concat(String.valueOf(ctlValue));
    }
    private void highlightCtrl() {
        applet.setHighCtrl(this);
    }
    private void releaseFocusCtrl () {
        applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
    }
    
    public void actionPerformed(ActionEvent ae) {
        // The control is sent only for a button that has focus.
        if (hasFocus)
            applet.sendCtl(ctlValue);
    } // End Button Pressed
    
    public void setEnabled(boolean enabled) {
        // A disabled button passes its mouse events to the canvas mouse handler; enabling it
        // detaches that handler again.
        if (enabled)
            removeMouseListener(applet.highCanvas.mouseHandler);
        else
            addMouseListener(applet.highCanvas.mouseHandler);
        super.setEnabled(enabled);
    }
    
    public boolean isManagingFocus() {return true;}

    public String getActivatedBy() {
	    // This returns char 13 for Enter, 32 for Space or 1 for a mouse press, then clears the
	    // value. A second call without new input returns char 0.
	    String ret = "".concat(String.valueOf((char) activatedBy));
	    activatedBy = 0;
        return ret;
    }
    
    static class FocusEventHandler extends java.awt.event.FocusAdapter {
        final pvxButton owner;
        FocusEventHandler(pvxButton owner) {
            this.owner = owner;
        }
        public void focusGained(java.awt.event.FocusEvent evt) {
            owner.hasFocus = true;
            owner.highlightCtrl();
            // message must be non-null. An empty message leaves the status bar alone, and the
            // previous text is restored on focusLost.
            if (!(owner.applet.highCanvas.statusBar == null) && !owner.message.equals("")) {
                owner.prevMess = owner.applet.highCanvas.statusBar.getMessage();
                owner.applet.highCanvas.statusBar.setMessage(owner.message);
            }
        }
        public void focusLost(java.awt.event.FocusEvent evt) {
            owner.hasFocus = false;
            if (!(owner.applet.highCanvas.statusBar == null) && !owner.message.equals(""))
                owner.applet.highCanvas.statusBar.setMessage(owner.prevMess);
            owner.releaseFocusCtrl();
            
        }
    }
    
    
    static class KeyEventHandler extends java.awt.event.KeyAdapter {    // Handles the ENTER and Space keys for 'Activating' a button
        final pvxButton owner;
        KeyEventHandler(pvxButton owner) {
            this.owner = owner;
        }
        public void keyPressed(java.awt.event.KeyEvent evt) {
            if (evt.getKeyCode() == (KeyEvent.VK_ENTER)) 
            {
		    owner.activatedBy = 13;
             }
            else if (evt.getKeyCode() == (KeyEvent.VK_SPACE)) 
                {
		        owner.activatedBy = (byte) KeyEvent.VK_SPACE;
	        }
        } // End keyPressed
    } // End KeyEventHandler
    
    
         static class MouseEventHandler extends javax.swing.event.MouseInputAdapter{
        final pvxButton owner;
        MouseEventHandler(pvxButton owner) {
            this.owner = owner;
        }

	// Record the fact that the mouse was pressed in order to activate the button
	public void mousePressed(MouseEvent e) {
	    owner.activatedBy = 1;
	}
        
        public void mouseEntered(MouseEvent e) {
            if ((owner.options & ConnectionControl.OPT_FLAT_BUTTON) != 0) { // No border: show it only while hovered
                owner.setBorderPainted(true);
            }
            owner.repaint();
        }
        
        public void mouseExited(MouseEvent e) {
            if ((owner.options & ConnectionControl.OPT_FLAT_BUTTON) != 0) {
                owner.setBorderPainted(false);
            }
            owner.repaint();
        }
        
    } // End of MouseEventHandler
    
} // End pvxButton
