import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Internal frame UI without the title pane, for windows that have no title bar.
 */
public class noTitleBarIntFrm extends BasicInternalFrameUI {

    public noTitleBarIntFrm(JInternalFrame frame) {
        super(frame);
    }

    protected JComponent createNorthPane(JInternalFrame w) {
        return null;
    }
}
