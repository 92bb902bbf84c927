/*
 * Scroll bar control whose range and value are set through setPvxValue and read through
 * getPvxValue, while a mouse release on the bar sends the control to MainWindow. User moves are
 * copied into the value field, and the pvxEvent flag keeps values set through setPvxValue out of
 * it. Focus changes only register the control with MainWindow.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.JScrollBar;
import javax.swing.event.MouseInputAdapter;

public class pvxScroll extends JScrollBar implements pvxTextCtrl,
        AdjustmentListener {
  int ctlValue;
  /**
   * pvxEvent is true only during setPvxValue's setValue call, so adjustmentValueChanged can tell
   * set values from user moves.
   */
  boolean hasFocus, windowScroll, pvxEvent;
  byte major;
  String menItID = "";
  int value;
  MainWindow applet;
  /**
   * When set, the maximum is never allowed below 14.
   */
  public boolean spiner;

  public pvxScroll(int ctl, byte maj, MainWindow appl) {
    this.setMinimum(1);
    this.setMaximum(100);
    this.setValue(1);
    applet = appl;
    pvxEvent = false;
    windowScroll = false;
    value = 1;
    major = maj;
    // '|' gives a vertical bar; any other major gives a horizontal one.
    if (major == '|')
      setOrientation(VERTICAL);
    else
      setOrientation(HORIZONTAL);
    ctlValue = ctl;
    setVisible(true);
    MouseEventHandler meh = new MouseEventHandler(this);
    this.addMouseListener(meh);
    // Child components present at this point get the same handler, so releases on them also send;
    // children added later are not covered.
    int compCnt = this.getComponentCount();
    for (int i = 0; i < compCnt; i++)
      this.getComponent(i).addMouseListener(meh);
    addFocusListener(new FocusEventHandler(this));
    addAdjustmentListener(this);
  }

  static class MouseEventHandler extends MouseInputAdapter {
    final pvxScroll owner;

    MouseEventHandler(pvxScroll owner) {
      this.owner = owner;
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
      // Every release sends the control, whether or not the value moved.
      owner.applet.sendCtl(owner.ctlValue);
    }
  }

  public void adjustmentValueChanged(AdjustmentEvent e) {
    // The value field therefore tracks only user changes.
    if (!pvxEvent)
      value = this.getValue();
  } // adjustmentValueChanged

  public int getPvxValue(int maxValue, int incrMark, int incrArrows) {
    if (spiner) {
      // For example maxValue 10 with spiner set gives a maximum of 14; the model may clamp the
      // current value when the maximum shrinks.
      this.setMaximum(Math.max(maxValue, 14));
    } else {
      this.setMaximum(maxValue);
    }
    // Returns the live bar value after the maximum is applied, not the value field.
    return this.getValue();
  } // getPvxValue

  public void setPvxValue(int newValue, int maxValue) {
    if (spiner) {
      this.setMaximum(Math.max(maxValue, 14));
    }  else {
      this.setMaximum(maxValue);
    }
    // setValue notifies adjustment listeners before it returns, so raising the flag only around
    // the call is enough to mask it.
    pvxEvent = true;
    this.setValue(newValue);
    pvxEvent = false;
  } // setPvxValue

  public byte getMajor() {
    return major;
  }

  public int getCtl() {
    return ctlValue;
  }

  public String getCtlString() {
    return "Ctl" + ctlValue;
  }

  public void doClick(int time) {
  } // doClick

  public void registerCtl() // pvxTextCtrl
  {
    applet.setHighCtrl(this);
  } // registerCtl

  public void registerCtlLostFocus() {
    applet.highCanvas.mse.setLstCtrlToLoseFocus(ctlValue);
  } // registerCtlLostFocus

  public boolean isFocusTraversable() {
    return true;
  }

  static class FocusEventHandler extends FocusAdapter {
    final pvxScroll owner;

    FocusEventHandler(pvxScroll owner) {
      this.owner = owner;
    }

    public void focusGained(FocusEvent evt) {
      owner.hasFocus = true;
      owner.registerCtl();
    }

    public void focusLost(FocusEvent evt) {
      owner.hasFocus = false;
      owner.registerCtlLostFocus();
    }
  } // FocusEventHandler
} // pvxScroll
