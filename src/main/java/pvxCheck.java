/*
 * Wraps a JCheckBox as a control that sends its control number through MainWindow.sendCtl on each
 * user click. getChkState and setPvxState translate the selection to and from the value-table
 * strings. Gaining focus highlights the control and shows its status-bar message; losing focus
 * restores the saved message. With a plain image, paintComponent draws a crossed background under
 * a selected image.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**************************************************************************************************
 * CheckBox class
 *
 * The value table gives the unchecked value as its first character and the checked value as the
 * rest; an empty table means '0' for unchecked and '1' for checked.
 **************************************************************************************************/

public class pvxCheck extends JCheckBox implements pvxTextCtrl, ActionListener {
    int ctlValue;
    int options;
    int subId;
    boolean hasFocus;
    boolean noImage;
    String message;
    String prevMess;
    byte major;
    String off;
    String on;
    Color bgCol;
    MainWindow applet;
    
    public pvxCheck(int ctl, String title, ImageIcon[] icn, int opt, String tip, String tbl, Font font, 
                    int subI, String mess, char hotKey, byte maj, MainWindow appl, int width
                    ) 
    {
	    
        super(title);
	    // A trailing colon puts the text before the box and is dropped from the text
	    if (title.endsWith(":"))
	    {
		setHorizontalTextPosition(SwingConstants.LEADING);
          	setText(title.substring(0, title.length()-1));
	    }
	
        // The applet is stored before applyOptions, because the setEnabled override called from
        // there reads applet.highCanvas.
        applet = appl;
        setOpaque(false);
        subId = subI;
        major = maj;
        // This is cleared only when a plain unchecked image is installed below; paintComponent
        // uses it to decide whether to draw the cross.
        noImage = true;
        if (tbl.equals("")){
            off = "0";
            on = "1";
        } else {
            // For a table "NY", off becomes "N" and on becomes "Y"; for "0ON", off is "0" and on
            // is "ON".
            off = tbl.substring(0, 1);
            on= tbl.substring(1);
        }
        
        options=opt;
        applyOptions();
        
        // Bitmap mode needs at least four icons, used for the disabled, normal, rollover and
        // selected states.
        if ((options & ConnectionControl.OPT_BITMASK) != 0) {
	    setBorder(null);
	    setDisabledIcon(icn[0]);
            setIcon(icn[1]);
            setRolloverIcon(icn[2]);
            setSelectedIcon(icn[3]);
            setHorizontalTextPosition(SwingConstants.CENTER);
        
        } else {
            // Otherwise the first icon is the unchecked image and the second, if present, the
            // checked one; the background colour captured here is the fill used when selected.
            if (icn[0] != null) {
                setIcon(icn[0]);
                setOpaque(true);
                setBorderPainted(true);
                bgCol = getBackground();
                noImage =false;
            }
            if (icn[1] != null) {
                setSelectedIcon(icn[1]);
            }
        	
        }
        if (hotKey != '~')
            this.setMnemonic(hotKey);
        
        setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        if (!tip.equals(""))
            setToolTipText(tip);
         setFont(font);
        ctlValue=ctl;
        message = mess;
        addFocusListener(new FocusEventHandler(this));
        addActionListener(this);
	addKeyListener(new pvxKeyListener(applet.conCon));
    }

    private void applyOptions() {
        if ((options & ConnectionControl.OPT_DISABLED)!= 0)         //disabled
            this.setEnabled(false);
        if ((options & ConnectionControl.OPT_HIDE)!= 0)         //invisible
            setVisible(false);
        if ((options & ConnectionControl.OPT_FLAT_BUTTON)!= 0)         //no visible border
            setBorderPainted(false);
    }
    
    
    /**
     * For a selected image box, opacity is switched off so the inherited painting does not clear
     * the filled background, and two black diagonals cross the area before the icon is painted
     * over them; the next unselected paint turns opacity back on.
     */
    public void paintComponent(java.awt.Graphics screen) {
        if (!noImage && isSelected()) {
            setOpaque(false);
            screen.setColor(bgCol);
            screen.fillRect(0,0,getWidth(),getHeight());
            screen.setColor(java.awt.Color.black);
            screen.drawLine(0,getHeight(),getWidth(),0);
            screen.drawLine(0,0,getWidth(),getHeight());
        } else if (!noImage && !isOpaque()) {
            setOpaque(true);
        }
        super.paintComponent(screen);
    }
    
    // Return state of the button
    public String getChkState(){
        if (isSelected())
            return on;
        else
            return off;
        
    }
    
  /**
   * A state that matches neither value leaves the selection unchanged.
   */
  public void setPvxState(String state) {
    if (state.equals(on))
      setSelected(true);
    else if (state.equals(off))
      setSelected(false);
  }
    /**
     * Every user action sends the control number, since doClick detaches this listener during
     * programmatic clicks.
     */
    public void actionPerformed(ActionEvent ae) {
        applet.sendCtl(ctlValue);
    }
    
    
    public byte getMajor(){
        return major;
    }
    
    private void highlightCtrl() {
        applet.setHighCtrl(this);
    }
    
    private void releaseFocusCtrl () {
        applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
    }
    public void setEnabled(boolean enabled) {
        // A disabled box passes its mouse events to the canvas mouse handler; enabling it detaches
        // that handler again.
        if (enabled)
            removeMouseListener(applet.highCanvas.mouseHandler);
        else
            addMouseListener(applet.highCanvas.mouseHandler);
        super.setEnabled(enabled);
    }
    
    /**
     * The listener is detached so that a click made in code changes the state without calling
     * sendCtl.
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
    
    public boolean isManagingFocus() {return true;}
    
    static class FocusEventHandler extends java.awt.event.FocusAdapter {
        final pvxCheck owner;
        FocusEventHandler(pvxCheck owner) {
            this.owner = owner;
        }
        public void focusGained(java.awt.event.FocusEvent evt) {
            owner.hasFocus = true;
            owner.highlightCtrl();
            // The current status-bar text is saved only when a bar exists and this control has a
            // message, so focusLost restores exactly what was replaced.
            if (!(owner.applet.highCanvas.statusBar == null) && !owner.message.equals("")) {
                owner.prevMess = owner.applet.highCanvas.statusBar.getMessage();
                owner.applet.highCanvas.statusBar.setMessage(owner.message);
            }
        }
        public void focusLost(java.awt.event.FocusEvent evt) {
            owner.hasFocus = false;
            if (!(owner.applet.highCanvas.statusBar == null) && !owner.message.equals(""))
                owner.applet.highCanvas.statusBar.setMessage(owner.prevMess);
            // This runs on every focus loss, even with no status-bar message, so the canvas mouse
            // handler learns which control last lost focus.
            owner.releaseFocusCtrl();
            
        }
    }
   
    
    
    
} // End pvxCheck
