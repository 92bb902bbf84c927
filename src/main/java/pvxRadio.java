/*
 * Radio button control that sends its control number to MainWindow each time it fires an action,
 * and tells which button of a group it is through subId. The constructor applies the option bits
 * first, then picks icons: the flat style takes four icons for disabled, normal, rollover and
 * selected states, otherwise up to two optional icons. Focus gain and loss swap the status bar
 * message and register the control with MainWindow, but send nothing.
 */
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ImageIcon;
import javax.swing.JRadioButton;

public class pvxRadio extends JRadioButton implements pvxTextCtrl, ActionListener {
  int ctlValue;
  int options;
  int subId;
  boolean hasFocus;
  String message, prevMess;
  byte major;
  MainWindow applet;

  public pvxRadio(int ctl, String title, ImageIcon[] icn, int opt, String tip,
      Font font, int subI, String mess, char hotKey, byte maj,
      MainWindow appl) {
    super(title);
    // applet must be set before scanOptions, because disabling goes through setEnabled, which
    // reads applet.highCanvas.
    applet = appl;
    options = opt;
    scanOptions();
    // Set after scanOptions; a non-null first icon makes the button opaque again below.
    setOpaque(false);
    major = maj;
    subId = subI;
    if ((options & 0x00080000) != 0) { // flat
      this.setBorder(null);
      // This branch reads icn[0] to icn[3], so the array needs at least four entries.
      this.setDisabledIcon(icn[0]);
      this.setIcon(icn[1]);
      this.setRolloverIcon(icn[2]);
      this.setSelectedIcon(icn[3]);
      this.setHorizontalTextPosition(CENTER);
    } else {
      if (icn[0] != null) {
        this.setIcon(icn[0]);
        this.setOpaque(true);
      }
      if (icn[1] != null)
        this.setSelectedIcon(icn[1]);
    }
    // '~' means no hot key.
    if (hotKey != '~')
      setMnemonic(hotKey);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    if (!tip.equals(""))
      setToolTipText(tip);
    setFont(font);
    ctlValue = ctl;
    message = mess;
    addFocusListener(new FocusEventHandler(this));
    addActionListener(this);
    addKeyListener(new pvxKeyListener(applet.conCon));
  } // pvxRadio

  // Applies the option bits: 1 disabled, 2 hidden, 4 no border painted.
  public void scanOptions() {
    if ((options & ConnectionControl.OPT_DISABLED) != 0)
      this.setEnabled(false);
    if ((options & ConnectionControl.OPT_HIDE) != 0)
      this.setVisible(false);
    if ((options & ConnectionControl.OPT_FLAT_BUTTON) != 0)
      this.setBorderPainted(false);
  }

  public boolean isManagingFocus() {
    return true;
  }

  public void actionPerformed(ActionEvent ae) {
    applet.sendCtl(ctlValue);
  }

  public String getChkState() {
    // subId as a decimal string, for example 2 gives "2".
    return "" + subId;
  }

  public byte getMajor() {
    return major;
  }

  public void registerCtl() // pvxTextCtrl
  {
    applet.setHighCtrl(this);
  } // registerCtl

  public void registerCtlLostFocus() {
    applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
  } // registerCtlLostFocus

  public void setEnabled(boolean enabled) {
    // While disabled, the button passes its mouse events to highCanvas.mouseHandler; enabling
    // detaches that handler again.
    if (enabled) {
      this.removeMouseListener(applet.highCanvas.mouseHandler);
    } else {
      this.addMouseListener(applet.highCanvas.mouseHandler);
    }
    super.setEnabled(enabled);
  } // setEnabled

  public int getCtl() {
    return ctlValue;
  }

  /**
   * The listener is removed around the click, so a programmatic selection changes state without
   * sending the control back.
   */
  public void doClick(int time) {
    removeActionListener(this);
    super.doClick(time);
    addActionListener(this);
  } // doClick

  public String getCtlString() {
    // For example control 7 with sub id 2 gives "Ctl7:2".
    return "Ctl" + ctlValue + ":" + subId;
  }

  static class FocusEventHandler extends FocusAdapter {
    final pvxRadio owner;

    FocusEventHandler(pvxRadio owner) {
      this.owner = owner;
    }

    public void focusGained(FocusEvent evt) {
      owner.hasFocus = true;
      owner.registerCtl();
      if ((owner.applet.highCanvas.statusBar != null)
          && (!owner.message.equals(""))) {
        owner.prevMess = owner.applet.highCanvas.statusBar.getMessage();
        owner.applet.highCanvas.statusBar.setMessage(owner.message);
      }
    }

    public void focusLost(FocusEvent evt) {
      owner.hasFocus = false;
      if ((owner.applet.highCanvas.statusBar != null)
          && (!owner.message.equals("")))
        owner.applet.highCanvas.statusBar.setMessage(owner.prevMess);
      // Losing focus only records the control as last to lose focus; no send happens here.
      owner.registerCtlLostFocus();
    } // focusLost
  } // FocusEventHandler
} // pvxRadio
