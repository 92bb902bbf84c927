import java.io.IOException;
import java.net.Socket;

import javax.swing.JApplet;
import javax.swing.JDesktopPane;

/***************************************************************************************************
 * Applet start of the network client. Its content is a desktop on which the windows sit when the
 * parameter onapplet is true.
 *
 * Parameters: host, port, prog and connectStr, defaulted as localNetworkClientTest's arguments;
 * LookAndFeel, onapplet and set_mf, read by ConnectionControl and MainWindow.
 *
 * @see localNetworkClientTest
 **************************************************************************************************/
public class NetworkClientApplet extends JApplet {

    ConnectionControl nwClient;
    JDesktopPane desktop;

    public void init() {
        desktop = new JDesktopPane();
        setContentPane(desktop);
    }

    /***********************************************************************************************
     * Sends the handshake and connects to the port the host returns.
     **********************************************************************************************/
    public void start() {
        String host = getParameter("host");
        String port = getParameter("port");
        String prog = getParameter("prog");
        if (host.equals("")) host = "127.0.0.1";
        if (prog.equals(" ")) prog = "";
        try {
            SocketUtil sock = new SocketUtil(new Socket(host, port.equals("") ? 10000 : Integer.parseInt(port)));
            nwClient = new ConnectionControl(host, sock.getNtPort(prog, getParameter("connectStr")), this);
            nwClient.connect();
        } catch (IOException ioe) {
            System.out.println("IOException: ".concat(String.valueOf(ioe)));
            ioe.printStackTrace();
        }
    }

    /***********************************************************************************************
     * The value of a parameter of the page; an unset one is empty.
     **********************************************************************************************/
    public String getParameter(String name) {
        String value = super.getParameter(name);
        return value == null ? "" : value;
    }

    public JDesktopPane getDeskTop() {
        return desktop;
    }

    public ConnectionControl getConnectionControl() {
        return nwClient;
    }
}
