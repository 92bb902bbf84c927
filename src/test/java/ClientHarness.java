import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the client the way localNetworkClientTest.main does, against the host stand-in's code on
 * a free port of this machine, and speaks for the host.
 */
abstract class ClientHarness {
    static HostStandIn host;
    static Robot robot;

    static void startClient() throws Exception {
        // MouseEvent's class is set up before any window shows: set up on the event thread while
        // the toolkit thread builds one, the two wait for each other.
        Class.forName("java.awt.event.MouseEvent");
        robot = new Robot();
        host = new HostStandIn(0, System.out);
        final String port = Integer.toString(host.getPort());
        Thread client = new Thread(new Runnable() {
            public void run() {
                localNetworkClientTest.main(new String[] {"127.0.0.1", port});
            }
        });
        client.start();
        host.accept();
        client.join(20000);
        host.run("\\e!w");
        sync();
    }

    /** ESC m n fnc len args, in the script notation. */
    static String fn(int fnc, int... args) {
        StringBuilder s = new StringBuilder(String.format("\\emn\\x%02X\\x%02X", fnc, args.length));
        for (int a : args) s.append(String.format("\\x%02X", a & 0xff));
        return s.toString();
    }

    static MainWindow window() {
        return localNetworkClientTest.nwClient.getMainWindow();
    }

    /** Script lines, as the stand-in takes them. */
    static void send(String... lines) throws Exception {
        for (String line : lines) host.run(line);
    }

    /** Waits until the client has taken everything sent before: the no-data packet 'S' '.' is acknowledged. */
    static void sync() throws Exception {
        host.send(HostStandIn.packet('S', '.', new byte[0]));
        String reply;
        while ((reply = host.nextReply(10000)) != null && !reply.equals("SYN ACK")) {
        }
        if (reply == null) throw new AssertionError("no reply from the client");
        onEdt(new Callable<Object>() {
            public Object call() {
                return null;
            }
        });
    }

    /** Sends a packet and returns the client's reply. */
    static String packet(int major, int minor, String data) throws Exception {
        host.send(HostStandIn.packet(major, minor, HostStandIn.decode(data)));
        return host.nextReply(10000);
    }

    static String row(final JavXTextPlane canvas, final int row) throws Exception {
        return onEdt(new Callable<String>() {
            public String call() {
                return new String(canvas.screenBuffer[row]);
            }
        });
    }

    /** The next item the client sends that is no SYN reply and no resize event (-1105). */
    static String event() throws Exception {
        String item;
        while ((item = host.nextItem(10000)) != null && (item.startsWith("SYN") || item.equals("CTL -1105"))) {
        }
        return item;
    }

    /** Waits for the message box the client shows and answers it as a user would. */
    static JDialog answer(final int option) throws Exception {
        JDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) dialog = (JDialog) w;
            }
        }
        final JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                pane.setValue(Integer.valueOf(option));
            }
        });
        return dialog;
    }

    /** A user's click on the middle of a component, through the system's event queue. */
    static void click(final Component c) throws Exception {
        Point p = onEdt(new Callable<Point>() {
            public Point call() {
                Point at = c.getLocationOnScreen();
                at.translate(c.getWidth() / 2, c.getHeight() / 2);
                return at;
            }
        });
        robot.mouseMove(p.x, p.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.delay(150);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.delay(300);
    }

    /** Keys a user types: letters and digits as they stand, '\n' Enter, '\t' Tab. */
    static void type(String keys) {
        for (char c : keys.toCharArray()) key(c == '\n' ? KeyEvent.VK_ENTER : c == '\t' ? KeyEvent.VK_TAB : Character.toUpperCase(c));
    }

    /** Presses and releases the keys, the first ones held while the last goes down (Shift, Tab). */
    static void key(int... codes) {
        for (int code : codes) robot.keyPress(code);
        for (int i = codes.length - 1; i >= 0; i--) robot.keyRelease(codes[i]);
        robot.delay(50);
    }

    static <T> T onEdt(final Callable<T> task) throws Exception {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> thrown = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result.set(task.call());
                } catch (Exception e) {
                    thrown.set(e);
                }
            }
        });
        if (thrown.get() != null) throw thrown.get();
        return result.get();
    }
}
