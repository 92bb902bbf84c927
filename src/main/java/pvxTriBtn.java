/*
 * A three-state button that moves 0 to 1 to 2 and back to 0 on each action while it has focus,
 * shows one icon per state, and then reports its control number to the main window. If neither of
 * the first two icons is supplied, bundled state images are loaded. If a first icon comes without
 * a second, the icon never changes and paintComponent draws the state over the background instead.
 * Focus listeners register the control with the main window and swap its message into and out of
 * the status bar.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class pvxTriBtn extends JButton 
          implements pvxTextCtrl, ActionListener {

  /**
   * stateCtr is the current state; actionPerformed keeps it in 0..2, but setState stores whatever
   * number it parses.
   */
  int ctlValue, options, stateCtr;
  /**
   * noImage is set when the bundled images are used; swap is cleared when a supplied first icon
   * has no second, which freezes the icon in setState.
   */
  boolean hasFocus, noImage, swap;
  String message, prevMess;
  ImageIcon icn1,icn2,icn3;
  byte major;
  Color bgCol;
  MainWindow applet;
        
  public pvxTriBtn(int ctl, String title, ImageIcon[] icn, int opt, 
          String tip,Font font, String mess, char hotKey, byte maj, 
          MainWindow appl){
    super(title);
    applet = appl;
    major = maj;
    icn1 = icn[0];
    icn2 = icn[1];
    icn3 = icn[2];
    noImage = false;
    swap = true;
    // With no first or second icon the bundled images are used, and the button turns non-opaque
    // and borderless so only the image shows.
    if (icn1 == null && icn2 == null){      // no images provided, use the default state images
      icn1 = new ImageIcon(Toolkit.getDefaultToolkit().
              getImage(getClass().getResource("state1.gif")));
      setOpaque(false);
      setBorderPainted(false);
      noImage =true;
    }
    
    setHorizontalAlignment(SwingConstants.LEFT);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    if (!tip.equals("")) setToolTipText(tip);

    // A hot key of '~' means no mnemonic is set.
    if (hotKey != '~') setMnemonic(hotKey);
    
    // A missing second icon is filled from the bundle only in default mode; with a supplied first
    // icon it switches to drawn states instead.
    if (icn2 == null){
      if (noImage) icn2 = new ImageIcon(Toolkit.getDefaultToolkit().
              getImage(getClass().getResource("state2.gif")));
      else {
        noImage = false;
        swap = false;
      }
    }
    if (icn3 == null)
      icn3 = new ImageIcon(Toolkit.getDefaultToolkit().
              getImage(getClass().getResource("state3.gif")));
    setFont(font);
    ctlValue = ctl;
    options = opt;
    message = mess;
    options = opt;
    scanOptions();   // sort out the various options
    if(icn1 != null) 
      setIcon(icn1);
    stateCtr = 0;
    addFocusListener(new FocusEventHandler(this));
    addActionListener(this);
    addKeyListener(new pvxKeyListener(applet.conCon));
    // The background is captured here so that paintComponent can clear state 1 with the button's
    // own colour.
    bgCol = getBackground();

  }

  public void scanOptions(){
    if((1 & options) != 0) setEnabled(false);

    if((2 & options) != 0) setVisible(false);
    
    if((4 & options) != 0) setBorderPainted(false);

    if((4 & options) != 0) setBorderPainted(false);
  }
  
  public String getTriState(){
    return Integer.toString(stateCtr);
  }
  
  public void actionPerformed(ActionEvent ae){
    if (hasFocus){
      // Setting -1 before the increment wraps state 2 back to 0, so successive actions give 0, 1,
      // 2, 0.
      if (stateCtr == 2)
        stateCtr = -1;    // wrap round to the first state
      stateCtr++;

      invalidate();
      setState(stateCtr);
      validate();

      // Sent only after setState has applied the new state, so getTriState already returns the new
      // value.
      applet.sendCtl(ctlValue);
      
    } 
  }
  
  public void setState(int state){
    setState(""+state);
  }
  
  /**
   * Non-numeric text throws NumberFormatException. A number outside 0..2 is stored but leaves the
   * icon as it was, and in drawn mode (swap false with images supplied) no case changes the icon.
   */
  public void setState(String state){
    stateCtr = Integer.parseInt(state);
    switch (stateCtr) {
          case 0:
            if (!noImage) {
              if (swap) setIcon(icn1);
            }
            else setIcon(icn1);
            break;
          case 1:
            if (!noImage){ 
              if (swap) setIcon(icn2);
            }
            else setIcon(icn2);
            break;
          case 2:
            if (!noImage) {
              if (swap) setIcon(icn3);
            }
            else setIcon(icn3);
            break;
    }    
  }

  public boolean isManagingFocus(){
    return true;
  }

  public byte getMajor(){
    return major;
  }

  public void registerCtl() {
    applet.setHighCtrl(this);
  }
  
  public void registerCtlLostFocus(){
    applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
  }
  
  public void setEnabled(boolean enabled){
    if (enabled) removeMouseListener(applet.highCanvas.mouseHandler);
    else addMouseListener(applet.highCanvas.mouseHandler);
    super.setEnabled(enabled);
  }
  
  public int getCtl() {
    return ctlValue;
  }

  /**
   * The action listener is detached for the programmatic click, so the state does not advance and
   * nothing is sent; it is reattached afterwards.
   */
  public void doClick(int time){ // click without changing state or sending
    removeActionListener(this);
    super.doClick(time);
    addActionListener(this);
  }

  public String getCtlString(){
    return "Ctl"+ctlValue;
  }
  
  public void paintComponent(Graphics screen){

    // In drawn mode, state 1 fills with the saved background and draws both diagonals as a cross,
    // state 2 fills dark gray, and state 0 restores opacity. The superclass paints afterwards, so
    // the icon and title land on top of the drawing.
    if (!noImage && !swap){ // no state images to swap, so draw the state
      if (stateCtr == 1){
        setOpaque(false);
        screen.setColor(bgCol);          
        screen.fillRect(0,0,getWidth(),getHeight());       
        screen.setColor(Color.darkGray);
        screen.drawLine(0,getHeight(),getWidth(),0);      
        screen.drawLine(0,0,getWidth(),getHeight());      
      } 
      else if (stateCtr == 2) {
        setOpaque(false);
        screen.setColor(Color.darkGray);
        screen.fillRect(0,0,getWidth(),getHeight());      
      }  
      else if (!isOpaque()) setOpaque(true);

    }
    super.paintComponent(screen);
  }

  static class FocusEventHandler extends FocusAdapter {
    final pvxTriBtn outer;
    FocusEventHandler(pvxTriBtn outer){
      this.outer = outer;
    }
    public void focusGained(FocusEvent evt){
      outer.hasFocus = true;     
      outer.registerCtl();
      if (outer.applet.highCanvas.statusBar != null)
        if (!outer.message.equals("")){
          outer.prevMess = outer.applet.highCanvas.statusBar.getMessage();
          outer.applet.highCanvas.statusBar.setMessage(outer.message);
        }
    }
    /**
     * The message is restored from prevMess, which focusGained saved only when this control has a
     * non-empty message.
     */
    public void focusLost(FocusEvent evt){
      outer.hasFocus = false;     
      if (outer.applet.highCanvas.statusBar != null)
        if (!outer.message.equals("")){
          outer.applet.highCanvas.statusBar.setMessage(outer.prevMess);
        }
      outer.registerCtlLostFocus();
    }
  }
    
}
