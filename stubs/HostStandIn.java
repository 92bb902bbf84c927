import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN for the host application server, which cannot be had here. It does the handshake and
 * the session, sends what its script gives and prints, decoded, everything the client answers.
 * It gives no answers of its own.
 *
 * Run: java stubs/HostStandIn.java [port] [script]   (port 10000, script from standard input)
 *
 * Script, one line at a time: plain text is sent as it stands, without its line end, with the
 * escapes \e (ESC), \r, \n, \\ and \xHH; "@pkt Mm data" sends a packet of major M and minor m
 * (escapes allowed, e.g. \x80 for a turbo major) with the data after the space; "@wait" waits
 * for the client's next SYN reply; "@close" ends the session.
 */
public class HostStandIn {

    static final int SYN = 22, ACK = 6, NAK = 21, CAN = 24, STX = 2;

    final ServerSocket listener;
    final PrintStream log;
    Socket session;
    InputStream in;
    OutputStream out;
    String handshake;
    /** Every item the client sent, decoded, and the SYN replies alone. */
    final BlockingQueue<String> items = new LinkedBlockingQueue<String>();
    final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();

    public HostStandIn(int port, PrintStream log) throws IOException {
        listener = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        this.log = log;
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    /** Reads the handshake, hands the client a session port and accepts the session on it. */
    public void accept() throws IOException {
        ServerSocket second = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Socket first = listener.accept();
        InputStream hin = first.getInputStream();
        ByteArrayOutputStream shake = new ByteArrayOutputStream();
        for (int separators = 0, b; separators < 3 && (b = hin.read()) != -1; ) {
            if (b == 0x8a) separators++;
            shake.write(b);
        }
        handshake = shake.toString("ISO-8859-1").replace('\u008a', '|');
        log.println("handshake " + handshake);
        first.getOutputStream().write(Integer.toString(second.getLocalPort()).getBytes("US-ASCII"));
        first.getOutputStream().flush();
        first.close();
        session = second.accept();
        second.close();
        in = session.getInputStream();
        out = session.getOutputStream();
        Thread reader = new Thread(new Runnable() {
            public void run() {
                readClient();
            }
        }, "host stand-in reader");
        reader.setDaemon(true);
        reader.start();
    }

    /** Decodes the client's bytes into items until it closes the session. */
    void readClient() {
        try {
            for (int b; (b = in.read()) != -1; ) {
                if (b == SYN) {
                    int kind = in.read();
                    if (kind == ACK) {
                        int len = in.read() << 8 | in.read();
                        byte[] data = new byte[len];
                        if (len > 0) {
                            int crc = in.read() << 8 | in.read();
                            for (int i = 0; i < len; i++) data[i] = (byte) in.read();
                            item(true, "SYN ACK " + hex(data) + " \"" + text(data) + "\""
                                    + (crc == crc16(data) ? "" : " (bad CRC)"));
                        } else item(true, "SYN ACK");
                    } else if (kind == NAK) item(true, "SYN NAK");
                    else if (kind == CAN) item(true, "SYN CAN " + in.read());
                    else item(false, "SYN " + kind);
                } else if (b == 0) {
                    int next = in.read();
                    if (next == 0x80) item(false, "CTL " + (short) (in.read() << 8 | in.read()));
                    else if (next == 0xFF) item(false, "MOUSE " + String.format("%02X", in.read()));
                    else item(false, "KEY " + next + " " + in.read());
                } else item(false, "TYPED " + String.format("%02X", b) + " '" + (char) b + "'");
            }
        } catch (IOException e) {
        }
        item(false, "CLOSED");
    }

    void item(boolean reply, String text) {
        log.println(text);
        items.add(text);
        if (reply) replies.add(text);
    }

    /** The next SYN reply, or null after the time. */
    public String nextReply(long millis) throws InterruptedException {
        return replies.poll(millis, TimeUnit.MILLISECONDS);
    }

    /** The next item of any kind, or null after the time. */
    public String nextItem(long millis) throws InterruptedException {
        return items.poll(millis, TimeUnit.MILLISECONDS);
    }

    public void send(byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }

    /** SYN SYN SYN STX major minor lenHi lenLo crcHi crcLo data; without data the CRC is 0. */
    public static byte[] packet(int major, int minor, byte[] data) {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        int crc = crc16(data);
        int[] head = {SYN, SYN, SYN, STX, major, minor, data.length >> 8, data.length, crc >> 8, crc};
        for (int b : head) p.write(b);
        p.write(data, 0, data.length);
        return p.toByteArray();
    }

    /** CRC-16 with the reflected polynomial 0xA001, starting from 0. */
    static int crc16(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int bit = 0; bit < 8; bit++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
        }
        return crc;
    }

    /** The script notation to bytes. */
    public static byte[] decode(String line) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\' && i + 1 < line.length()) {
                char e = line.charAt(++i);
                if (e == 'e') b.write(27);
                else if (e == 'r') b.write(13);
                else if (e == 'n') b.write(10);
                else if (e == 'x') {
                    b.write(Integer.parseInt(line.substring(i + 1, i + 3), 16));
                    i += 2;
                } else b.write(e);
            } else b.write(c);
        }
        return b.toByteArray();
    }

    /** Carries out one script line. */
    public void run(String line) throws IOException, InterruptedException {
        if (line.startsWith("@pkt ")) {
            byte[] p = decode(line.substring(5));
            byte[] data = Arrays.copyOfRange(p, Math.min(3, p.length), p.length);
            if (p.length > 2 && p[2] != ' ') throw new IllegalArgumentException("@pkt Mm data: " + line);
            send(packet(p[0] & 0xff, p[1] & 0xff, data));
        } else if (line.equals("@wait")) {
            replies.take();
        } else if (line.equals("@close")) {
            session.close();
        } else send(decode(line));
    }

    static String hex(byte[] data) {
        StringBuilder s = new StringBuilder();
        for (byte b : data) s.append(String.format("%02X", b));
        return s.toString();
    }

    static String text(byte[] data) {
        StringBuilder s = new StringBuilder();
        for (byte b : data) s.append(b >= 32 && b < 127 ? (char) b : '.');
        return s.toString();
    }

    public static void main(String[] args) throws Exception {
        HostStandIn host = new HostStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 10000, System.out);
        System.out.println("host stand-in listening on " + host.getPort());
        host.accept();
        BufferedReader script = new BufferedReader(args.length > 1
                ? new FileReader(args[1]) : new InputStreamReader(System.in, "ISO-8859-1"));
        for (String line; (line = script.readLine()) != null; ) host.run(line);
        // The session stays open until the client or an @close ends it.
        while (!"CLOSED".equals(host.items.take())) {
        }
    }
}
