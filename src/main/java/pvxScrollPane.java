import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JScrollPane;

/* scrollPane wrapper for a pvx control view */
public class pvxScrollPane extends JScrollPane implements pvxTextCtrl {
  byte major;
  int ctl;
  /**
   * Holds the major and ctl that identify this pane as a pvxTextCtrl.
   */
  public pvxScrollPane(Component view, byte maj, int ct) {
    super(view);
    major = maj;
    ctl = ct;
  }
  public byte getMajor() {
    return major;
  }
  public int getCtl() {
    return ctl;
  }
  public void doClick(int time) {
  }
  public String getCtlString() {
    return "Ctl" + ctl;
  }
  // Only '~' panes are painted: white background, then the pane itself.
  public void paintComponent(Graphics screen) {
    // Other majors skip super.paintComponent completely.
    if (major == '~') {
      Dimension r = getSize();
      screen.setColor(Color.white);
      screen.fillRect(0, 0, (int) r.getWidth(), (int) r.getHeight());
      super.paintComponent(screen);
    }
  }
}
