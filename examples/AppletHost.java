import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Does a browser's part for NetworkClientApplet and no more: a frame, a stub that gives the
 * parameters from the arguments (name=value) and this folder as the document base, then init()
 * and start().
 *
 * Run: java -cp target/classes examples/AppletHost.java host=127.0.0.1 port=10000 onapplet=true
 */
public class AppletHost {
    static NetworkClientApplet applet;

    public static void main(String[] args) throws Exception {
        final Map<String, String> parameters = new HashMap<String, String>();
        for (String arg : args) parameters.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        final URL base = new File(".").toURI().toURL();
        applet = new NetworkClientApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() {
                return true;
            }

            public URL getDocumentBase() {
                return base;
            }

            public URL getCodeBase() {
                return base;
            }

            public String getParameter(String name) {
                return parameters.get(name);
            }

            public AppletContext getAppletContext() {
                return null;
            }

            public void appletResize(int width, int height) {
            }
        });
        JFrame frame = new JFrame("Applet host");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(applet);
        frame.setSize(720, 520);
        applet.init();
        frame.setVisible(true);
        applet.start();
    }
}
