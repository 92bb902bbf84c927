import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Closing a top frame is left to the host: the close box sends the close event (-1999), as
 * JavXInternalFrame.setClosed does, and the frame stays open.
 */
public class pvxWindowListener extends WindowAdapter {

    final ConnectionControl conCon;

    public pvxWindowListener(JFrame frame, ConnectionControl conCon) {
        this.conCon = conCon;
    }

    public void windowClosing(WindowEvent e) {
        conCon.sendCtl(-1999);
    }
}
