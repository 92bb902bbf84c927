/**
 * Implemented by pvxTable: reports its major byte, control number and label, and takes clicks.
 */
public interface pvxTextCtrl {
    
    public byte getMajor();
    
    public int getCtl();

    public void doClick(int time);
    
    public String getCtlString();

}
