/*
 * Password entry control that masks input with '$', limits input through a LimitedPlainDocument,
 * and reports its contents to MainWindow through sendCtl. Enter and Tab presses store an
 * end-of-message byte, and getPvxText reads and clears it as the first byte of the reply. On focus
 * gain the control shows its message in the status bar and registers as the high control. On focus
 * loss it restores the previous message, sends the control, then records itself as last to lose
 * focus. scanOptions maps option bits to border, editability, enablement, visibility, auto-send
 * and trimming.
 */
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class pvxPassLine extends JPasswordField implements ActionListener,
        pvxTextCtrl, DocumentListener {
  int ctlValue;
  int options;
  byte major;
  /**
   * Pending end-of-message byte: 13 after Enter, 9 after Tab, 0 when none is pending; getEOM hands
   * it out once and resets it.
   */
  private byte eom = 0;
  boolean hasFocus;
  boolean changed;
  boolean auto;
  boolean striptrl;
  String message;
  String prevMess;
  ActionListener actionListener;
  MainWindow applet;

  public pvxPassLine(int ctl, String mess, Font font, int opt, String tip,
      int mxLen, String nulStr, KeyStroke key, byte maj, MainWindow appl) {
    super(nulStr);
    applet = appl;
    changed = false;
    this.setOpaque(true);
    major = maj;
    LimitedPlainDocument ltd = new LimitedPlainDocument(mxLen, opt,
        applet.conCon);
    setDocument(ltd);
    // Installing a new document drops the text given to super, so the null string is set again on
    // the limited document; striptrl is still false here, so it is not trimmed.
    setText(nulStr);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    ctlValue = ctl;
    setFont(font);
    ctlValue = ctl;
    options = opt;
    message = mess;
    this.setEchoChar('$');
    if (!tip.equals(""))
      setToolTipText(tip);
    addFocusListener(new FocusEventHandler(this));
    // The key fires actionPerformed whenever the window holding the field has focus, which pulls
    // focus into this field.
    registerKeyboardAction(this, key, WHEN_IN_FOCUSED_WINDOW);
    addKeyListener(new pvxKeyListener(applet.conCon, true));
    addKeyListener(new enterListener(this));
  }

  static class enterListener extends KeyAdapter {
    final pvxPassLine owner;

    enterListener(pvxPassLine owner) {
      this.owner = owner;
    }

    /**
     * The EOM byte is stored before any send. In auto mode every key press sends the control;
     * otherwise only Enter or Tab send it, and any other key just marks the field changed.
     */
    public void keyPressed(KeyEvent evt) {
      if (evt.getKeyCode() == KeyEvent.VK_ENTER)
        owner.setEOM((byte) 13);
      else if (evt.getKeyCode() == KeyEvent.VK_TAB)
        owner.setEOM((byte) 9);
      if (owner.auto) {
        owner.applet.sendCtl(owner.ctlValue);
      } else {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER
            || evt.getKeyCode() == KeyEvent.VK_TAB)
          owner.applet.sendCtl(owner.ctlValue);
        else
          owner.changed = true;
      }
    }
  }

  public void scanOptions() {
    if ((options & 0x00080000) != 0)
      this.setBorder(null);
    if ((options & 0x00000800) != 0)
      this.setEditable(false);
    if ((options & ConnectionControl.OPT_DISABLED) != 0)
      this.setEnabled(false);
    if ((options & ConnectionControl.OPT_HIDE) != 0)
      this.setVisible(false);
    else
      this.setVisible(true);
    if ((options & 0x00001000) != 0)
      auto = true;
    if ((options & 0x00100000) != 0)
      striptrl = true;
  }

  public void actionPerformed(ActionEvent ae) {
    if (!hasFocus)
      this.requestFocus();
  }

  public boolean isManagingFocus() {
    return true;
  }

  public byte getMajor() {
    return major;
  }

  public byte getEOM() {
    // Read-and-clear: a second call with no new Enter or Tab in between returns 0.
    byte retByte = eom;
    eom = 0;
    return retByte;
  }

  public void setEOM(byte eo) {
    eom = eo;
  }

  public void registerCtl() // pvxTextCtrl
  {
    applet.setHighCtrl(this);
  } // registerCtl

  public void registerCtlLostFocus() {
    applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
  } // registerCtlLostFocus
  
  public String getText() {
    if (!striptrl)
      return super.getText();
    return super.getText().trim();
  }
  
  //! Get back the text from the line in the Pvx format
  public byte[] getPvxText() {
    // With striptrl set, getText already trims, so leading and trailing blanks are gone before
    // encoding.
    String retString = getText();
    int len = retString.length();
    // Layout is the EOM byte, two 0xFF bytes, then one byte per character keeping only its low 8
    // bits; for example "ab" after Enter gives {13, -1, -1, 97, 98}, and an empty field gives 3
    // bytes.
    byte[] returnTxt = new byte[len + 3];
    returnTxt[0] = getEOM();
    returnTxt[1] = (byte) 0xFF;
    returnTxt[2] = (byte) 0xFF;
    for (int i = 0; i < len; i++) {
      returnTxt[i + 3] = (byte) retString.charAt(i);
    }
    return returnTxt;
  } // getPvxText

  public void setText(String text) {
    if (!striptrl)
      super.setText(text);
    else
      super.setText(text.trim());
  } // setText

  public int getCtl() {
    return ctlValue;
  }

  /**
   * Programmatic clicks have no effect on this control.
   */
  public void doClick(int time) {
  } // doClick

  /**
   * While disabled, the field carries highCanvas.mouseHandler as a mouse listener.
   */
  public void setEnabled(boolean enabled) {
    if (enabled) {
      this.removeMouseListener(applet.highCanvas.mouseHandler);
    } else {
      this.addMouseListener(applet.highCanvas.mouseHandler);
    }
    super.setEnabled(enabled);
  } // setEnabled

  public String getCtlString() {
    return "Ctl" + ctlValue;
  }

  public void changedUpdate(DocumentEvent e) {
  }

  public void removeUpdate(DocumentEvent e) {
  }

  /**
   * Only insertions set changed; deletions leave the flag as it is.
   */
  public void insertUpdate(DocumentEvent e) {
    changed = true;
  }

  static class FocusEventHandler extends FocusAdapter {
    final pvxPassLine owner;

    FocusEventHandler(pvxPassLine owner) {
      this.owner = owner;
    }

    public void focusGained(FocusEvent evt) {
      owner.hasFocus = true;
      // changed is reset on each focus gain, so it covers only edits made since then.
      owner.changed = false;
      owner.registerCtl();
      if ((owner.applet.highCanvas.statusBar != null)
          && (!owner.message.equals(""))) {
        // The status bar text is saved only when this control has its own message, and focusLost
        // restores it under the same condition.
        owner.prevMess = owner.applet.highCanvas.statusBar.getMessage();
        owner.applet.highCanvas.statusBar.setMessage(owner.message);
      }
    }

    public void focusLost(FocusEvent evt) {
      owner.hasFocus = false;
      if ((owner.applet.highCanvas.statusBar != null)
          && (!owner.message.equals("")))
        owner.applet.highCanvas.statusBar.setMessage(owner.prevMess);
      // Losing focus always sends the control, even when nothing was edited.
      owner.applet.sendCtl(owner.ctlValue);
      owner.registerCtlLostFocus();
    }

  } // FocusEventHandler
} // pvxPassLine
