/*
 * Wraps a Swing ButtonGroup as a control of major type 'R' that reports control number 0 and
 * control string "0".
 */
import javax.swing.ButtonGroup;

/***************************************************************************************************
 * Radio Button Group class, with major type 'R'.
 *
 * @see MainWindow
 **************************************************************************************************/

public class pvxButtonGroup extends ButtonGroup implements pvxTextCtrl {
    
    public boolean isManagingFocus() {return true;}
    /**
     * A programmatic click on the group does nothing.
     */
    public void doClick(int time) {}
    public int getCtl() { return 0; }
    public String getCtlString() { return "0"; }
    public byte getMajor() {
        return 'R';
    }
}
