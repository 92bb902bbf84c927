/*
 * A text field above a scrolling list box, both built from the same control number, options and
 * key and linked to each other, laid out with GridBagLayout. The height in rows divides the
 * vertical weight: the field gets one share and the list the rest.
 */
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

public class pvxVarListBox extends JPanel implements pvxTextCtrl {

  public pvxListBox listBox;
  public pvxSingleLine txtFld;   
  public pvxScrollPane areaScrl1;
  int ctlValue, options, height;
  byte major;
 
  public pvxVarListBox(int ctl, int hite, String mess, Font font, 
      int opt, String tip, String tbl, KeyStroke key, byte maj, MainWindow applet){

    major = maj;
    ctlValue = ctl;
    height = hite;
    txtFld = new pvxSingleLine(ctl,mess,font,opt,tip,10000,"","", key, maj, applet);
    listBox = new pvxListBox(ctl,height,mess,font,opt,tip,tbl, key, maj, applet);
    txtFld.addListBox(listBox);
    listBox.addTextBox(txtFld);
    areaScrl1 = new pvxScrollPane(listBox, ConnectionControl.PVX_VARBOX, ctl);
    areaScrl1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    areaScrl1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    GridBagLayout gridbagSoft = new GridBagLayout();
    GridBagConstraints constraintsSoft = new GridBagConstraints();
    setLayout  (gridbagSoft);
    constraintsSoft.fill = GridBagConstraints.BOTH;
    // For height 4 the field takes weighty 100/4 = 25 and the scroll pane spans 3 rows with
    // weighty 300/4 = 75. For height 1 or less the field takes all the weight and the pane gets
    // zero span and weight, and the pane is added only when height is not 1.
    if (height > 1){
      buildConstraints (constraintsSoft, 0, 0, 1, 1, 100, 100/height);
      gridbagSoft.setConstraints (txtFld, constraintsSoft);
      buildConstraints (constraintsSoft, 0, 1, 1, height-1, 100, 100*(height-1)/height);
      gridbagSoft.setConstraints (areaScrl1, constraintsSoft);
    } else {
      buildConstraints (constraintsSoft, 0, 0, 1, 1, 100, 100);
      gridbagSoft.setConstraints (txtFld, constraintsSoft);
      buildConstraints(constraintsSoft, 0, 1, 1, 0, 100, 0);
      gridbagSoft.setConstraints (areaScrl1, constraintsSoft);
    }
    add(txtFld);
    if (height != 1) add(areaScrl1);
    listBox.setVisible(true);
    setVisible(true);
  }  
  
  public int getCtl() {
    return ctlValue;
  }
  
  public String getCtlString(){
    return "Ctl"+ctlValue;
  }    

  public void doClick(int time){
  }

  public byte getMajor(){
    return major;
  }

  /**
   * One constraints object is reused for both children; this works because
   * GridBagLayout.setConstraints stores a copy.
   */
  void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, 
      int wx, int wy) {
    gbc.gridx = gx;
    gbc.gridy = gy;
    gbc.gridwidth = gw;
    gbc.gridheight = gh;
    gbc.weightx = wx;
    gbc.weighty = wy;
  }


}
