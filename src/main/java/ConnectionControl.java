/*
 * Runs the client end of a socket session: it connects to a host and port, builds the main window
 * with its reader thread, and then frames every byte it sends as an acknowledgement, negative
 * acknowledgement, cancel with error number, or control event. readSyncPkt, called by the reader,
 * finds packets that begin SYN SYN SYN STX and checks their CRC-16 with getCrc16. It hands each
 * good packet to MainWindow on the event thread and waits until that packet is processed. The
 * remaining methods build, query and change Swing controls, menus and message boxes from packet
 * bytes. They share the field indx as a read cursor over length-prefixed fields and find controls
 * in hashtables keyed "Ctl" plus the control number. connect must run first, because it creates
 * the streams and mainWindow that every other method uses.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.print.PrinterJob;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Holds one connection and the controls built for it. Most methods read and write the shared
 * fields indx, err and highActiveCtrls without locking, so they depend on being called one packet
 * at a time. Only connect is synchronized.
 */
public class ConnectionControl { 
                
    int optDisabled,  optHide,  optFlat,  optEdit,  optHorScrl,  optPssWrd,  optUpperCase,    optRightJust, optCentrJust,  optSignlExit,    optNoBorder,  optLock, optAuto,
        optMultEntry,   optShrinkLst,  optListView,  optReportView,  optTreeView,  optShowTreeLines, optBitBtn,  optStpTrl;
    int backcolor,  backcolour,  col,  cols, ctlname,  enabled,   height,    hWnd,         key,  left,  line, lines,
        parent,  textcolor,  textcolour,  top,  value,    visible,   width;
    
    /**
     * imageBase is assigned only in connect, and only for an applet whose system look and feel
     * matches one of the two class names tested there. getBMP puts it in front of image file names
     * when an applet loads images.
     */
    public String host,imageBase;    
    /**
     * indx is the read cursor into the current packet's data array. getStrExprs, getOpt and
     * getFntOpt each read the two-byte length at indx and move indx past the field. Callers must
     * therefore call them in the exact field order of the packet.
     */
    protected int port,indx;
    private Socket socket;
    private int  reserved1, reserved2, reserved3;
    /**
     * Set only by the three-argument constructor and not read anywhere in this class.
     */
    int portEstimate;
    private SocketUtil socketUtil;
    BufferedInputStream inStream;
    /**
     * A percentage of the font line height. Text controls and buttons without a height grow by
     * this much and move up by half of it. With fntHLine 20 and the default 50, a control gains 10
     * pixels of height and moves up 5. The applet parameter set_mf replaces the default.
     */
    private float lineSpacing=50; 
    public boolean paintPrev;
    /**
     * When true, adding a control hides the layered pane if it is visible.
     */
    public boolean speedVisible=true;
    /**
     * err becomes true after a CAN frame is sent, and synCan sends nothing more until err is
     * cleared again; connect clears it. printIt and sxFlag are not read in this class.
     */
    public  boolean err,sxFlag,  
                    windowPlaf,macPlaf,isApplet,  printIt, backgr;
    /**
     * True when initColours ran on the event dispatch thread. freeUpFrame ends the process only
     * when this is false.
     */
    private boolean onEventThread;
    private BufferedOutputStream outStream;
    MainWindow mainWindow;
    private URL serverUrl;
    /**
     * The 16-colour palette filled by initColours. colourName and colourFromName translate between
     * palette indices and colour names such as "DARK RED".
     */
    final Color[] screenColours = new Color[16];
    public NetworkClientApplet applet;
    /**
     * While true, synCan sends nothing.
     */
    boolean closing;
  
    /**
     * The position of each name is the case number in getSetProperty's switch: "BackColour" is 0
     * and "Width" is 18. Inserting or reordering a name shifts which branch handles every name
     * after it.
     */
    private final String[] propertyNames = {"BackColour", "BackColor", "Col","Cols", "CtlName", "Enabled",    "Height",    "hWnd",       "Key",    "Left",  "Line",    "Lines",
        "Parent",   "TextColour",  "TextColor",  "Top",  "Value", "Visible",     "Width"};
    /**
     * Control type codes compared with the packet's major byte. Buttons and drop boxes also accept
     * lowercase forms ('b', 'c', 'r', 't', 'd'). addButtonControl puts the lowercase button forms
     * into mainWindow.globalCtrls instead of the current window's table.
     */
    final static byte PVX_BUTTON      = 'B',PVX_OPT_BUTTON='C',PVX_RADIO_BUTTON='R',    PVX_SINGLELINE    ='S',PVX_MULTILINE = 'M',PVX_PASSWORD= 'P',
                      PVX_LISTBOX     = 'L',PVX_VARBOX=       'l',PVX_SCROLLBAR =     '-',PVX_DROPBOX  = 'D',PVX_TRI_BUTTON= 'T',
                      PVX_SLIDER    =     '|', PVX_TABLE  = '~',PVX_TREE= 'e',PVX_HTML=         'H';
    // protocol bytes
    final static byte SYN=22, ACK=6, NAK=21, CAN=24, STX=2, NULL=0, NEL=(byte)0x80;
    // error numbers sent with SYN CAN
    final static int PVX_BOUNDS=11, MP_IMG_LOAD=12, PVX_ACTIVE=13, MP_INVALID_ARG=65;
    // option bits built by getOpt
    final static int OPT_DISABLED=0x1, OPT_HIDE=0x2, OPT_FLAT_BUTTON=0x4, OPT_EDIT_VALUE=0x8, OPT_HORSCRLBAR=0x10,
                     OPT_PASSWORD=0x20, OPT_UPPERCASE=0x40, OPT_REPORT_VIEW=0x80, OPT_BLINK=0x100, OPT_X=0x200,
                     OPT_LIST_VIEW=0x800, OPT_SHRINK_LST=0x1000, OPT_NO_BORDER=0x2000, OPT_FLAT=0x4000,
                     OPT_VARBOX=0x8000, OPT_RIGHT_JUST=0x10000, OPT_TREEVIEW=0x20000, OPT_SHOW_TREELINE=0x40000,
                     OPT_BITMASK=0x80000, OPT_TRILEVEL_STATUS=0x100000;
   
    Hashtable printPlanes;
    /**
     * The control table of the current window, read by nearly every control method here and never
     * assigned in this class, so it must be set before any of them runs. Keys are "Ctl<n>", plus
     * "Ctl<n>:<sub>" for radio buttons. Values are the added components: scroll panes for list
     * boxes, tables, trees and multi-line fields, and button groups under a radio control's plain
     * key.
     */
    Hashtable highActiveCtrls;
   
    /**
     * Built menu bars keyed "Ctl<n>". addMenuBar rejects a second bar with the same key and
     * replaces the whole table when called with null.
     */
    Hashtable menuBars = new Hashtable();
    /**
     * addMenuBar and buildMenuBar use a local variable or parameter of this name, not this field.
     */
    Hashtable topMenu = new Hashtable(); 
    Hashtable pvxBMPs = new Hashtable();
    attributes curAtt = new attributes();
    /**
     * Created on first use by getFileNumber. A slot value of 1 marks a number as handed out, and
     * slot 0 is never handed out.
     */
    byte fileNumber[];
    PrinterJob prnJob ;
    JavXTextPlane oldCvs;
    /**
     * Standalone form. applet stays null, so getBMP looks for images as class resources or under
     * the local "images/" directory, and initColours reads no parameter.
     */
    public ConnectionControl(String host, int port,int portEst ) {
        this.host=host;
        this.port=port;
        portEstimate=portEst;
        isApplet=false;
    }
    /**
     * Applet form. portEstimate stays 0. Image URLs are resolved against the applet's document
     * base.
     */
    public ConnectionControl(String host, int port, NetworkClientApplet prnt ) {
        this.host=host;
        this.port=port;
        isApplet=true;
        applet=prnt;
    }
    
    /**
     * Called from initWindow after mainWindow exists. Image loading here goes through mainWindow's
     * toolkit and MediaTracker, and a failure calls synCan, which writes to outStream.
     */
    private void initColours() {
        screenColours[0]=new Color( 0,0,0);
        screenColours[1]=new Color( 255,0,0);
        screenColours[2]=new Color( 0,255,0);   
        screenColours[3]=new Color( 255,255,0);
        screenColours[4]=new Color( 0, 0,255);
        screenColours[5]=new Color( 255,0,255);
        screenColours[6]=new Color( 0, 255,255);
        screenColours[7]=new Color( 255, 255,255);
        screenColours[8]=new Color( 128, 128,128);
        screenColours[9]=new Color( 128, 0,0);
        screenColours[10]=new Color( 0,128,0);
        screenColours[11]=new Color( 128,128,0);
        screenColours[12]=new Color( 0, 0,128);
        screenColours[13]=new Color( 128,0, 128);
        screenColours[14]=new Color( 0, 128,128);
        screenColours[15]=new Color( 192, 192,192);
        if (!SwingUtilities.isEventDispatchThread()) {
           // build an image button once while still off the event thread
           ImageIcon icn=new ImageIcon(uniGetImage("!stop", false));  
                new JButton(icn);
        } else onEventThread=true;
       
        backgr=false;
        if (applet!=null){
          String mf= applet.getParameter("set_mf");
          // A set_mf value that is not a number throws NumberFormatException. connect catches only
          // IOException, so that exception reaches connect's caller.
          if (!mf.equals("")) lineSpacing=Float.parseFloat(mf);  
        } 
    }
    
    /**
     * Tries up to 50 times to open the socket, waiting 250 ms after each refused connection, which
     * is about 12.5 seconds at most. An unknown host is not retried; it goes straight to its
     * handler. Failures are printed and not rethrown, so mainWindow stays null if no connection is
     * made.
     */
    public synchronized void connect() {
        err=false;
        try {  
            socket=null;
            for (int ctr = 0; socket==null && ctr<50; ctr++) {
               try {
                   socket=  new Socket(host, port);
               } catch (ConnectException ce) {
                   System.out.print(" trying = " + ctr);
                   // wait needs the object's monitor, which is why connect is synchronized. The
                   // monitor is released during the pause.
                   try{wait(250);} catch (InterruptedException ie){}
                }
            }
            // ConnectException is an IOException, so giving up after 50 tries ends in the
            // IOException handler below.
            if (socket==null) throw new ConnectException("no connection to " + host + ":" + port);
            // Turns off send batching so that short frames, such as the four-byte acknowledgement,
            // leave at once when flushed.
            socket.setTcpNoDelay(true);
            // The system look and feel decides where applet images live. For the Windows look and
            // feel, "images/" is resolved as a URL relative to the document base. In the other
            // branch, the text up to the last '/' is kept, so a document base ending in
            // ".../app/page.html" gives ".../app/images/".
            if (UIManager.getSystemLookAndFeelClassName().equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")){
                windowPlaf=true;
                if (isApplet) {
                    imageBase = new URL(applet.getDocumentBase(), "images/").toString();
                }
            } else if (UIManager.getSystemLookAndFeelClassName().equals("com.apple.mrj.swing.MacLookAndFeel")){
                macPlaf=true;
                if (isApplet) {  
                    String docBase=  applet.getDocumentBase().toString();
                    imageBase =docBase.substring(0,docBase.lastIndexOf("/")+1)+ "images/";
                } 
            } 
            // Must come after the socket exists, because initWindow wraps its streams.
            initWindow();
        } catch (UnknownHostException uhe) {
            System.out.println("Unknown host: " + host);
            uhe.printStackTrace();}
        catch (IOException ioe) {
            System.out.println("IOException: " + ioe);
            ioe.printStackTrace();
        }
    }
    
    /**
     * Order matters: the streams must exist before MainWindow is built, initColours needs
     * mainWindow to load images, and the reader thread starts last so that nothing is read before
     * the streams, window and palette are ready.
     */
    private void initWindow() throws IOException {
       socketUtil=new SocketUtil(socket);
       outStream = socketUtil.getBufferedOutputStream();
       inStream=socketUtil.getBufferedInputStream();
       mainWindow=new MainWindow(applet,this);
       initColours();
       mainWindow.readThread.start();
    }
    
    /**
     * Four bytes: SYN, ACK and a zero two-byte length. No checksum follows when there is no data.
     */
    public void synAck() throws IOException {
        // acknowledge without data

        outStream.write(SYN); //syn
        outStream.write(ACK); //ack
        outStream.write(0);   //length high
        outStream.write(0);  //length low
        outStream.flush();
        
    }
    
    /**
     * Frame: SYN, ACK, length high and low bytes, CRC high and low bytes, then the data. The CRC
     * starts from 0, the same start value readSyncPkt uses for incoming data. The length is cast
     * to short, so only its low 16 bits are sent; 5 bytes of data give 0x00 0x05.
     */
    public void synAck(byte[]data) throws IOException {
        // acknowledge with data, its length and CRC
        short dataLen = (short)data.length;
        outStream.write(SYN);  //syn
        outStream.write(ACK);  //ack
        outStream.write((byte)((dataLen>>8) & 0xff )); 
        outStream.write((byte)(dataLen)); 
        // The checksum covers only the data bytes, not the frame header.
        int checkSum = getCrc16(data,data.length,0);
        outStream.write((byte)((checkSum>>8) & 0xff )); 
        outStream.write((byte)(checkSum));
        outStream.write(data);  
        outStream.flush();
        
    }
    
    /**
     * Two bytes with no error number. readSyncPkt sends this when a packet's checksum does not
     * match.
     */
    public void synNak() throws IOException {
        // negative acknowledge
        outStream.write(SYN);  //syn
        outStream.write(NAK);  //nak
        outStream.flush();
    }
    
    /**
     * Sends SYN, CAN and the error number cut to one byte. It does this only while the connection
     * is not closing and no cancel has been sent yet. If the write fails, err stays false, so a
     * later error can try again.
     */
    public void synCan(int errNumber) {
        if (!closing && !err) {
            try {
                outStream.write(SYN);  //syn
                outStream.write(CAN);  //can
                outStream.write((byte) errNumber);
                outStream.flush();  
                err=true;
            } catch (IOException ioe) {
            }
        }
    }
    
    /**
     * The reader thread reads through these wrappers. mark and reset depend on the buffered
     * stream's mark support.
     */
    public int read() throws IOException {
       return inStream.read();
    }
    
    public void mark(int x) throws IOException {
       inStream.mark(x);
    }
    
    public void reset() throws IOException{
       inStream.reset();
    }
    
    /**
     * Four bytes: NULL, NEL, then the control number high and low, so 0x1234 goes out as 00 80 12
     * 34. Only the low 16 bits of ctlValue are sent, and write errors are ignored.
     */
    public void sendCtl(int ctlValue) {
        // send a control event to the server
        try {
            outStream.write(NULL); 
            outStream.write(NEL); 
            outStream.write((byte)((ctlValue>>8) & 0xff )); 
            outStream.write((byte)(ctlValue));
            outStream.flush();
        } catch (IOException ioe) { }
    }
    
    /**
     * Writes without flushing. Callers write a frame byte by byte and then call writeflush.
     */
    public void write(int b) throws IOException {
        outStream.write(b);
    }
    
    public void writeflush() throws IOException {
        outStream.flush();
    }
    
    /**
     * Off the event thread, the method queues itself to run again on that thread and then closes
     * the streams there. The finally block runs on both paths, including straight after the call
     * is queued. It hides and disposes the window, stops the reader loop by clearing read, and
     * ends the process unless initColours ran on the event thread.
     */
    public void freeUpFrame() {
        try {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(
                      new Runnable(){
                          public void run() {
                             
                             freeUpFrame();
                             try {
                                 outStream.close();
                                 inStream.close();
                             }
                             catch (Exception e) {}
                          }
                      }
                 );
            } else {
                inStream.close();
                outStream.close();
            }
        } catch (IOException ioe) {
            System.out.println("IOException: " + ioe);
            ioe.printStackTrace();
        } catch (Exception ite) {
            System.out.println(" Error in '!w' ");
        }
        finally { 
            System.out.println("freeUpFrame: ");
            mainWindow.setVisible(false);
            // Clearing read comes before dispose.
            mainWindow.read=false;
            mainWindow.destroyNxtWind(255);
            mainWindow.dispose();
            // Applets and programs whose setup ran on the event thread keep running; otherwise the
            // whole process ends here.
            if (!onEventThread) System.exit(0);
        }
    }
    
    /**
     * Returns -1 after it has handled something that began with SYN, whether or not a whole packet
     * followed. Otherwise it returns the next raw byte. If the stream has ended it calls
     * freeUpFrame and returns that -1, and after an I/O error it tears down and returns -3. Before
     * reading, it paints pending canvas updates. Because && binds tighter than ||, it paints when
     * no input is waiting and repaint.x differs from 2000000, or whenever chrCtr equals 10000.
     */
    public int readSyncPkt() {
        int nextByte = -1;  
        try {  
           if (inStream.available() == 0 && mainWindow.highCanvas.repaint.x != 2000000 || mainWindow.highCanvas.chrCtr == 10000)
               mainWindow.highCanvas.doPaint() ;
           // The mark lets a byte that is not SYN be pushed back by reset and then read again as
           // the return value.
           inStream.mark( 3);
           nextByte=inStream.read();
           if (nextByte == SYN) {
                // The first SYN has already been read, so together with this check the header is
                // SYN SYN SYN STX. The && stops at the first byte that does not match. Bytes read
                // up to that point are dropped, and -1 is returned without dispatching anything.
                if (inStream.read() == SYN && inStream.read() == SYN && inStream.read() == STX) {
                    byte major= (byte)inStream.read();
                    byte minor= (byte)inStream.read();
                    // Big-endian length. Bytes 0x01 0x2C give 300. read returns 0 to 255, so the
                    // low byte needs no mask.
                    int len = (inStream.read() & 0xff) << 8 | inStream.read(); 
                    int sentCrc=(inStream.read() & 0xff) << 8 | inStream.read(); 
                    if (len != 0) {
                        byte data[] = new byte[len];
                        inStream.mark(len);
                        // readFully blocks until all len bytes arrive. A stream that ends early
                        // throws EOFException, an IOException, which leads to teardown and -3.
                        new DataInputStream(inStream).readFully(data, 0, len);
                        int recvCrc = getCrc16(data,len,0); 
                        // A matching CRC dispatches the packet. A mismatch sends NAK and drops the
                        // packet. Either way the method returns -1.
                        if (sentCrc == recvCrc)
                            dispatchPacket(major,minor,data );
                        else synNak(); 
                    } else dispatchPacket(major,minor );
                }
                return -1;
            }
            // Returns to the mark set before the first byte, so the byte just read is delivered to
            // the caller instead of being lost.
            inStream.reset();  
            nextByte=inStream.read();
            if (nextByte == -1) {
                freeUpFrame();
            }
        } catch (IOException ioe) {
            System.out.println("IOException: " + ioe);
            ioe.printStackTrace();
            freeUpFrame();
            nextByte=-3;
        }        
        return nextByte;
    }
     
    /**
     * invokeAndWait runs processPacket on the event thread and blocks the reader until it
     * finishes. Packets are therefore handled one at a time in arrival order. Any exception thrown
     * by processPacket or by the wait is swallowed.
     */
    private void dispatchPacket(final byte finMajor, final byte finMinor) throws IOException {
        try {
           SwingUtilities.invokeAndWait(new Runnable(){   
              public void run() {
                  mainWindow.processPacket(finMajor, finMinor);
              }
           });
        }catch (Exception e) {}
    }
    
    /**
     * Same as the two-argument form, but also passes the checked payload.
     */
    private void dispatchPacket(final byte finMajor, final byte minor, final byte[] dta) throws IOException {
        try {
           SwingUtilities.invokeAndWait(new Runnable() {   
               public void run() {
                   mainWindow.processPacket(finMajor, minor, dta);
               }
            });
        } catch (Exception e) {}
    }
   
    
    public boolean getIsApplet(){
      return isApplet;
    }
    
    /**
     * Turns short names into look-and-feel class names and sets macPlaf for "mac". "custom X" uses
     * X as the class name. An empty name selects the system look and feel, and any other text is
     * used as a class name unchanged. The short names are matched ignoring case, but "custom "
     * must be lowercase. Failures are printed and leave the current look and feel in place.
     */
    private void applyLookAndFeel(String m_LookAndFeel) {
        if ( m_LookAndFeel.equalsIgnoreCase( "metal" ) ) {
            m_LookAndFeel = "javax.swing.plaf.metal.MetalLookAndFeel";
            macPlaf=false;
        } else if ( m_LookAndFeel.equalsIgnoreCase( "windows" ) ) {
            m_LookAndFeel = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
            macPlaf=false;
        } else if ( m_LookAndFeel.equalsIgnoreCase( "motif" ) ) {
            m_LookAndFeel = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
            macPlaf=false;
        } else if ( m_LookAndFeel.equalsIgnoreCase( "mac" ) ) {
            m_LookAndFeel = "com.apple.mrj.swing.MacLookAndFeel";
            macPlaf=true;
        } else if ( m_LookAndFeel.startsWith( "custom " ) ) {
            m_LookAndFeel=m_LookAndFeel.substring(7);
            macPlaf=false;
        }
        try {
            if ( m_LookAndFeel.equals( "" ) ) {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName() );
            } else {
	                UIManager.setLookAndFeel( m_LookAndFeel );
                }
        } catch ( Exception e ) {e.printStackTrace();}
    }
    
    /**
     * With updatetree set, components already in mainWindow are restyled. Without it, only
     * components created later get the new look.
     */
    public void updateLookAndFeel( String lookAndFeel, boolean updatetree) 
    {
        applyLookAndFeel(lookAndFeel);
        if (updatetree) SwingUtilities.updateComponentTreeUI(mainWindow);
    }
   
/****************************************************************
* CRC-16 over len bytes of data using two nibble lookup tables,
* crc is the start value
****************************************************************/
   public int getCrc16(byte[] data, int len, int crc) {
        // For each byte, the byte is XORed into the running CRC. The low nibble of the result
        // picks an entry from the first table and the next nibble picks one from the second. The
        // CRC is shifted right 8 bits, XORed with both entries and masked to 16 bits. When len is
        // 0, crc is returned unchanged apart from the mask.
        int crctab1[]={ 0x0000, 0xC0C1, 0xC181, 0x0140, 0xC301, 0x03C0, 0x0280, 0xC241, 
                        0xC601, 0x06C0, 0x0780, 0xC741, 0x0500, 0xC5C1, 0xC481, 0x0440 };
        int crctab2[] = { 0x0000, 0xCC01, 0xD801, 0x1400, 0xF001, 0x3C00, 0x2800, 0xE401,
                          0xA001, 0x6C00, 0x7800, 0xB401, 0x5000, 0x9C01, 0x8801, 0x4400 };

        int x,y=0;
        int tmp;
        
        crc&=0xFFFF;
        for(x=len;x>0;x--) {
            // A negative byte is sign-extended here, but only bits 0 to 7 of tmp reach the table
            // lookups, so the result matches an unsigned byte.
            tmp=data[y++]^crc;
            tmp &=0xFFFF;
            crc=(crc>>8)^ crctab1[tmp&0x0F] ^ crctab2[(tmp>>4)&0x0F];
            crc&=0xFFFF;
        }
        return crc;
    }

    /**
     * Big-endian two-byte value. The high byte is not masked, so the result is a signed 16-bit
     * number: (0x01, 0x2C) gives 300 and (0xFF, 0xFE) gives -2. Packet lengths, control numbers
     * and coordinates all go through this.
     */
    public int byteToInt(byte b1,byte b2){
        return b1 << 8 | (b2 & 0xff);
    }
   
    /**
     * The same signed 16-bit value as a float. Callers divide by 100 to get hundredths of a column
     * or line, so 250 becomes 2.5.
     */
    public float byteToFloat(byte b1,byte b2){
        return b1 << 8 | (b2 & 0xff);
    }
    
    public Image uniGetImage(String path,boolean textCtrl) {
        // a leading '!' names a built-in image
        Image im=null;
        if (path.charAt(0)== '!'){
            im=getBMP(path.substring(1),textCtrl);
        }else if ((path.regionMatches( 0, "http://", 0, 7 )) ||(path.regionMatches( 0, "https://", 0, 7 ))) {
            try {
                URL server =new URL(path);
                im= loadImageFromUrl(server);
            } catch (Exception e) {
                synCan(MP_IMG_LOAD);
            }
        } else {
            im= loadImageFromPath(path);
        }
        return im;
    }
    
    /**
     * MediaTracker.waitForID blocks until the image has loaded or failed. On failure a cancel is
     * sent, but the image object is still returned. An interrupted wait throws to the caller,
     * which sends the cancel.
     */
    private Image loadImageFromUrl(URL server) throws Exception {
        Image im=null;
            im =  mainWindow.highCanvas.getToolkit().getImage( server);
            MediaTracker tracker = new MediaTracker(mainWindow);
            tracker.addImage(im, 1);
            tracker.waitForID(1);
            if (tracker.isErrorAny()) {
               synCan(MP_IMG_LOAD);
            } 
        return im;
    }
    
    /**
     * Returns the lowest free number from 1 to 254 and marks it as taken; the first call gives 1
     * and the second 2. When all are taken it returns 256. Nothing here frees a number again.
     */
    public int getFileNumber(){
        int x;
        if (fileNumber==null){
            fileNumber=new byte[255];
            for (x=0;x<255;x++){
                fileNumber[x]=0;
            }
        }
        for (x=1;x<255 && fileNumber[x]!=0 ; x++);
        if (x<255) fileNumber[x]=1;
        else  {
          x=256;
        }
        return x;
    }
    
    /**
     * A name with no '.' is lowercased and ".gif" is added, so "STOP" becomes "stop.gif". A name
     * that has a dot keeps its case. The image is looked up as a resource next to this class. If
     * found, or if running as an applet, it is loaded by URL from the resource or from imageBase.
     * Otherwise it is read from the file "images/<name>". A failed URL load sends MP_IMG_LOAD and
     * returns null.
     */
    public Image getBMP(String bmp,boolean textCtrl){
        Image pvxBMP=null;
        if (bmp.indexOf('.') < 0 ) bmp=bmp.toLowerCase()+".gif";
        URL sysImage = getClass().getResource(bmp);
        if (sysImage!=null || isApplet) {
            try {   
                return loadImageFromUrl(sysImage!=null ? sysImage : new URL(imageBase+bmp));  
            } catch (Exception mue) {
                synCan(MP_IMG_LOAD);
                return pvxBMP;
            }
        } else {
            return loadImageFromPath("images/"+bmp);
            
        }
    }
    
    
    /**
     * Loads a file image through mainWindow's toolkit and waits for it. A load error or
     * interruption sends MP_IMG_LOAD and prints the path. The returned image may be one that
     * failed to load.
     */
    private Image loadImageFromPath(String path) {
        Image im=null;
        try {
            im =  mainWindow.getToolkit().getImage(path);   
            MediaTracker tracker = new MediaTracker(mainWindow);
            tracker.addImage(im, 1); 
            tracker.waitForID(1);
            if (tracker.isErrorAny()) {
                synCan(MP_IMG_LOAD);
                System.out.println(" cannot find image: " + path );
            } 
        }catch (Exception e){
            synCan(MP_IMG_LOAD) ;
            System.out.println(" prob in waitForImage image: " + path);
        }
        return im;
    }
    
    /**
     * Reads a two-byte length at indx, then that many bytes, each widened to char. Because bytes
     * are signed, bytes 0x80 and above become chars 0xFF80 to 0xFFFF. For bytes 00 03 'a' 'b' 'c'
     * at indx 13 the result is "abc" and indx ends at 18. A zero length returns "" and moves indx
     * by 2.
     */
    public String getStrExprs(byte[] data) {
        // read a length-prefixed string at indx and move indx past it
        StringBuffer message=new StringBuffer();
        int i,msgLen;
        msgLen=byteToInt(data[indx],data[indx+1]);
        if (msgLen == 0) {msgLen=2;}
        else {
            for (i=0;i<msgLen;i++)  {
                message.append((char)data[i+indx+2]);
            }
            msgLen +=2;
        }
        indx += msgLen;
        return message.toString();
    }
    
    /**
     * Layout: bytes 0–1 hold the control number; 2–9 hold x, y, width and height in hundredths of
     * a column or line; 10 is the hot key; 11–12 the maximum length. From 13 come message, font,
     * options, format, initial text, tip and table text, in that order. The last byte is the
     * separator. A control number already in the table sends MP_INVALID_ARG and adds nothing.
     */
    final void addTextControl(byte[] data,byte major) {
        String message,format,initText,tip,font,tblCon;
        int x,y,options,ctlValue,maxLen;
        KeyStroke hotKey;
        byte sep;
        ctlValue=byteToInt(data[0],data[1]);  
        hotKey= getHotKey((char)data[10]);
        sep= data[data.length -1];
        maxLen=byteToInt(data[11],data[12]);
        indx=13;
        message=getStrExprs(data);
        font=getFntOpt(data,null);
        Font newFont=Font.decode(font);
        options=getOpt(data);
        format=getStrExprs(data);
        initText=getStrExprs(data);  
        tip=getStrExprs(data);  
        tblCon=getStrExprs(data);  
        Hashtable ActiveCtls = highActiveCtrls;
        if (ActiveCtls.containsKey("Ctl"+Integer.toString(ctlValue))) {
            synCan(MP_INVALID_ARG);
        } else {
            pvxTextCtrl tc=null;
            JavXTextPlane canvas = mainWindow.highWindow.getCanvas();
            JLayeredPane lp = canvas.getLayPane(); 
            // ctrlAdded starts false, so the wait cursor is set only for the first control added
            // to this canvas.
            if (canvas.ctrlAdded == false ) canvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            canvas.ctrlAdded=true;
            if (lp.isVisible() && speedVisible) lp.setVisible(false);
            // Positions scale by the character cell and are offset by the first visible column and
            // line. With 250 hundredths, w = 8 and minColumIx = 0, x is 20 pixels. A negative y
            // places the control on the toolbar instead of the canvas.
            x=(int) (byteToFloat(data[2],data[3])/100  * canvas.w) + ( canvas.minColumIx * canvas.w ); 
            y=(int) (byteToFloat(data[4],data[5])/100   * canvas.fntHLine) + (canvas.minLineIx * canvas.fntHLine); 
            int width=(int) (byteToFloat(data[6],data[7])/100   * canvas.w);
            int height=(int) (byteToFloat(data[8],data[9])/100  * canvas.fntHLine);
            // A dialog window with a menu bar moves controls down by 25 pixels.
            if (mainWindow.highWindow.isDialWMnu()) y+=25;
            switch (major) {
                case PVX_MULTILINE: 
                    pvxMultiLine m;    
                    if (byteToFloat(data[8],data[9])/100 < 1.9) {
                        if ((options & OPT_PASSWORD)!=0) {
                            pvxPassLine ps=new pvxPassLine(ctlValue,  message, newFont,options,tip,  maxLen,  initText,  hotKey,   PVX_PASSWORD,  mainWindow  );
                            ActiveCtls.put("Ctl"+Integer.toString(ps.ctlValue),ps); 
                            // On the canvas the control goes in MODAL_LAYER, grown and moved up by
                            // lineSpacing. On the toolbar it keeps one line's height at toolbar y
                            // 0.
                            if (y>=0) {
                                height+=(int) (canvas.fntHLine * lineSpacing / 100);
                                y-=(int) (canvas.fntHLine * (lineSpacing/2)/ 100);
                                ps.setBounds(x,y,width,height);
                                lp.add(ps, JLayeredPane.MODAL_LAYER);  
                            } else { 
                                mainWindow.toolBar.add(ps); 
                                ps.setBounds(x,0,width,canvas.fntHLine); 
                                ps.setVisible(true); 
                            } 
                        } else {
                            pvxSingleLine sl=new pvxSingleLine(ctlValue,  message, newFont,options,tip,  maxLen,  initText, format,  hotKey,   PVX_SINGLELINE,  mainWindow  );
                            ActiveCtls.put("Ctl"+Integer.toString(sl.ctlValue),sl); 
                            if (y>=0) {
                                height+=(int) (canvas.fntHLine  * lineSpacing/ 100);
                                y-=(int) (canvas.fntHLine * (lineSpacing/2)/ 100);    
                                sl.setBounds(x,y,width,height); 
                                lp.add(sl, JLayeredPane.MODAL_LAYER);
                            } else { 
                                mainWindow.toolBar.add(sl); 
                                sl.setBounds(x,0,width,canvas.fntHLine);
                                sl.setVisible(true); 
                            } 
                        
                        }
                    } else if ((!initText.equals("")) && ((initText.regionMatches( 0, "http://", 0, 7 )) || (initText.regionMatches( 0, "https://", 0, 8 ))) ) {
                       try {     
                        URL server =new URL(initText);
                        pvxHtmlLine html =new pvxHtmlLine(ctlValue,  message,  options,tip,  server,  hotKey, PVX_HTML,  mainWindow  );
                        pvxScrollPane areaScrHTML= new pvxScrollPane(html,PVX_HTML,ctlValue);
                        areaScrHTML.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);  
                        areaScrHTML.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);  
                        // The HTML view is stored as its scroll pane, so getCtrlValue and
                        // setCtrlValue reach it through the viewport.
                        ActiveCtls.put("Ctl"+Integer.toString(html.ctlValue),areaScrHTML); 
                        if (y>=0) {
                            height+=(int) (canvas.fntHLine * lineSpacing / 100);
                            y-=(int) (canvas.fntHLine * (lineSpacing/2)/ 100);    
                            areaScrHTML.setBounds(x,y,width,height); 
                            lp.add(areaScrHTML, JLayeredPane.MODAL_LAYER);
                        } else {
                            mainWindow.toolBar.add(areaScrHTML); 
                            areaScrHTML.setBounds(x,0,width,canvas.fntHLine);
                            areaScrHTML.setVisible(true); 
                        }
                        if ((html.options & OPT_HIDE) != 0) {
                             areaScrHTML.setVisible(false); 
                        }
                        else areaScrHTML.setVisible(true); 
                        } catch (MalformedURLException mue){synCan(MP_INVALID_ARG);}
                        catch (IOException ioe) {synCan(MP_INVALID_ARG);}
                    } else {
                        // The multi-line field gets the height before the lineSpacing increase.
                        // Its vertical scroll bar always shows, and a horizontal one shows only
                        // with the '>' option.
                        m=new pvxMultiLine(ctlValue,height,width,  message, newFont,options,tip,   maxLen,initText,    hotKey,   major,   mainWindow  );  
                        pvxScrollPane areaScrl= new pvxScrollPane(m,PVX_MULTILINE,ctlValue);  
                        areaScrl.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);   
                        if ((m.options & OPT_HORSCRLBAR)!=0) areaScrl.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                        ActiveCtls.put("Ctl"+Integer.toString(m.ctlValue),areaScrl); 
                        if (y>=0) {
                            height+=(int) (canvas.fntHLine * lineSpacing / 100);
                            y-=(int) (canvas.fntHLine * (lineSpacing/2)/ 100);
                            areaScrl.setBounds(x,y,width,height); 
                            lp.add(areaScrl, JLayeredPane.MODAL_LAYER);
                        } else { 
                            mainWindow.toolBar.add(areaScrl); 
                            areaScrl.setBounds(x,0,width,canvas.fntHLine);
                        }
                        if ((m.options & OPT_HIDE) != 0) {
                            areaScrl.setVisible(false); 
                        } else areaScrl.setVisible(true); 
                    }
                    break;
                case PVX_LISTBOX:
                    // The 'e' option makes a tree, an empty format makes a plain list box, and any
                    // other format makes a table whose column count comes from the format.
                    if ((options & OPT_TREEVIEW)!=0) {
                        tc=new pvxTree(ctlValue,  message, newFont,options,tip,  hotKey,  PVX_TREE,  format,   sep, mainWindow,new DefaultMutableTreeNode(new PvxNode(1,"top Pvx Node")));
                    }else if (format.equals("")) {
                        tc=new pvxListBox(ctlValue,height, message, newFont,options,tip,  tblCon,  hotKey,  major,  mainWindow  );
                    } else {
                        format=format.trim();
                        // Columns are the spaces plus one, minus one if "{}" appears, and minus
                        // one for each bracketed name that contains a space. For "A B [First Name]
                        // C" there are 4 spaces, giving 5, minus 1 for "First Name", which leaves
                        // 4 columns.
                        int columns=getOccur(format,' ');
                        if (format.indexOf("{}")!=-1) columns--;
                        columns++;
                        for (int i=0;i<format.length();i++) {
                            switch (format.charAt(i)) {
                              case '[':
                                 // a column name with a space does not add a column
                                 int clsSqBrc=format.indexOf(']',i);
                                 String colName=format.substring(i+1,clsSqBrc);
                                 if (colName.indexOf(' ')!= -1) columns--;
                                 i=clsSqBrc;
                                 break;
                              default:
                                 break;
                            }
                        }
                        // Each 'b' or 'B' anywhere in the format, even inside a bracketed name,
                        // adds an image column " P0". "A b" has 2 columns and becomes "A b P0"
                        // with 3.
                        if (format.indexOf('b')!=-1 ||format.indexOf('B')!=-1) {
                            // add one image column "P0" for each blank
                            int lowerB=Math.max(getOccur(format,'b'),0);
                            int upperB=Math.max(getOccur(format,'B'),0);
                            int blanks=lowerB+upperB;
                            if (blanks!=0) {
                              for (int i=0;i<blanks;i++) {
                                format+=" P0";
                              }
                            }
                            columns+=blanks;
                        }
                        tc=new pvxTable(ctlValue,height, message, newFont,options,tip,hotKey,PVX_TABLE, format,columns,sep,mainWindow);
                    }
                    // Wraps the control as its type requires, registers it and places it. Tables
                    // built here receive PVX_TABLE as their type code.
                    addControlToLayer(ctlValue, tc,x,y,width,height,ActiveCtls,lp,canvas);
                    break;
                 // A drop box is registered directly, without a scroll pane, and is given one line
                 // plus 3 pixels of height whatever height was sent.
                 case PVX_DROPBOX: case 'd':
                    pvxDropBox db=new pvxDropBox(ctlValue,height,message, newFont,options,tip,tblCon,hotKey,major,mainWindow);
                    ActiveCtls.put("Ctl"+Integer.toString(db.ctlValue),db); 
                    if (y>=0) {
                        db.setBounds(x,y,width,canvas.fntHLine+3);
                        lp.add(db, JLayeredPane.MODAL_LAYER);
                    } else { 
                        mainWindow.toolBar.add(db); db.setBounds(x,0,width,canvas.fntHLine); db.setVisible(true); 
                     } 
                    break;
                case PVX_VARBOX:
                    // A variable list box is registered directly. Its list is reached later
                    // through areaScrl1 and its text through txtFld.
                    tc=new pvxVarListBox(ctlValue,height, message, newFont,options,tip,   tblCon,  hotKey,  major,  mainWindow  );
                     addControlToLayer(ctlValue, tc,x,y,width,height,ActiveCtls,lp,canvas);
                     break;
            }
        }
    }

    /**
     * Layout: bytes 0–1 hold the control number, 2 a byte passed to check boxes and radio buttons,
     * 3–10 x, y, width and height in hundredths, and the title from 11. After the title come
     * message, options, tip, table text and font. Here the font comes last, unlike in text
     * controls.
     */
    final void  addButtonControl(byte[] data,byte major) {
         // adds a button, check box, radio button or tri-state button
         String message,tip,font,tblCon;
         int x,y,options,ctlValue;
         char ch,key='~';
         Image im;
         StringBuffer title,icon,icon2,icon3;
         ctlValue=byteToInt(data[0],data[1]);  
         indx=11;  
         title=new StringBuffer();
         icon=new StringBuffer();
         icon2=new StringBuffer();
         icon3=new StringBuffer();
         ImageIcon icons[]=new ImageIcon[4];
         boolean imgOnLeft=true;
         // The title may hold {&key icon|icon2|icon3} and '&' mnemonics.
         // "{&Ssave.gif|save2.gif}Save" gives key 'S', icons "save.gif" and "save2.gif", and title
         // "Save". imgOnLeft is false because the title starts with '{'. In "&Save" the 'S'
         // becomes the key; "&&" adds a literal '&' and leaves the key unchanged.
         int i,titLen=byteToInt(data[indx],data[indx+1]);
         if (titLen == 0) {titLen=2;}
         else {
                // {&key icon|icon2|icon3} may precede or follow the title text
                if ((char)data[0+indx+2]=='{') {imgOnLeft=false;}  
                for (i=0;i<titLen;i++)  {
                    if ((char)data[i+indx+2]=='{') {
                        i++;
                        if ((char)data[i+indx+2]=='&')  {
                             i++;
                             key=(char)data[i+indx+2];
                             i++;
                        }
                        while (i!=titLen && data[i+indx+2]!='}'){
                             if ((char)data[i+indx+2]=='|') {
                               i++;
                               while (i!=titLen && (char)data[i+indx+2]!='}' ){
                                if ((char)data[i+indx+2]=='|') {
                                 i++;
                                 while (i!=titLen && (char)data[i+indx+2]!='}' ) {
                                     icon3.append((char)data[i+indx+2]);
                                     i++;
                                 }
                                }
                                else {
                                  icon2.append((char)data[i+indx+2]);
                                  i++;
                                }
                               }
                             }
                             else {
                                icon.append((char)data[i+indx+2]);
                                i++;
                             }
                           }
                           // Steps past the closing brace, so the title text resumes at the next
                           // character.
                           if (i!=titLen) i++;
                     } 
                     ch=(char)data[i+indx+2];
                     if (ch=='&') {
                      i++;
                     if ((char)data[i+indx+2]=='&') {}
                     else  key=(char)data[i+indx+2];
                    }
                    if (i<titLen)  title.append((char)data[i+indx+2]);
                }
                // Adds the two length bytes, so indx lands on the message field.
                titLen +=2;
         }
        indx+=titLen;
        message=getStrExprs(data); 
        options=getOpt(data);
        tip=getStrExprs(data);
        icons[0]=null;icons[1]=null;icons[2]=null;icons[3]=null;
        // With the 'B' option, the first icon is one image of four equal-width states. Each slice
        // is scaled onto a new image of the button's size, so a 120-pixel master gives 30-pixel
        // slices. The size uses integer division, so 250 hundredths count as 2 whole columns.
        if ((options & OPT_BITMASK) !=0) {
            // one master image holding four button states side by side
            Image masterIm=uniGetImage(icon.toString(),false);
            int mastrWid=masterIm.getWidth(mainWindow.highCanvas);
            int btnWid=mastrWid/4;
            int btnHite=masterIm.getHeight(mainWindow.highCanvas);
            int btnBmpWid=byteToInt(data[7],data[8])/100    * mainWindow.highCanvas.w;
            int btnBmpHite=byteToInt(data[9],data[10])/100  * mainWindow.highCanvas.fntHLine;
            int srcX=0,srcA=0,srcB=0;
            Graphics2D bmpG2D = null;
            for (int srcCtr=0 ;srcCtr<4; srcCtr++) {
                srcX=srcCtr*btnWid;
                srcA=srcCtr*btnWid+btnWid;
                Image btnBMP=mainWindow.highCanvas.createImage(btnBmpWid,btnBmpHite);
                bmpG2D = (Graphics2D)btnBMP.getGraphics();
                bmpG2D.drawImage(masterIm,0,0,btnBmpWid,btnBmpHite,srcX,0,srcA,btnHite,null);
                bmpG2D.dispose();
                icons[srcCtr]=new ImageIcon(btnBMP);
            }
        } else {
            // Each named icon is loaded. A missing image sends MP_IMG_LOAD and returns before the
            // button is created or registered.
            if (!icon.toString().equals("")){
                im=uniGetImage(icon.toString(),false); 
                if (im==null) {   
                    synCan(MP_IMG_LOAD) ;
                    return;
                }
                else  icons[0]=new ImageIcon(im);
            }
            if (!icon2.toString().equals("")) {
                im=uniGetImage(icon2.toString(),false); 
                if (im==null) {   
                    synCan(MP_IMG_LOAD) ;
                    return;
                }
                else icons[1]= new ImageIcon(im);
            }
            if (!icon3.toString().equals("")) {
                im=uniGetImage(icon3.toString(),false);
                if (im==null) {   
                    synCan(MP_IMG_LOAD) ;
                    return;
                }
                else icons[2]= new ImageIcon(im);
            }
        }
        tblCon=getStrExprs(data); 
        font=getFntOpt(data,null); 
        Font newFont=Font.decode(font);
        Hashtable ActiveCtls;
        // Lowercase type codes register in the window-wide table mainWindow.globalCtrls; uppercase
        // ones go in the current window's table. Radio buttons skip this duplicate check because
        // they share a control number, and the radio case checks sub ids instead.
        if ((major== 'b') || (major== 'r') || (major== 'c') || (major=='t')) ActiveCtls = mainWindow.globalCtrls;
        else ActiveCtls = highActiveCtrls;
        if (ActiveCtls.containsKey("Ctl"+Integer.toString(ctlValue)) && major != 'r' && major != 'R') synCan(MP_INVALID_ARG);
        else {
            JavXTextPlane canvas = mainWindow.highCanvas;
            x=(int) (byteToFloat(data[3],data[4])/100  * canvas.w) + ( canvas.minColumIx * canvas.w ); 
            y=(int) (byteToFloat(data[5],data[6])/100   * canvas.fntHLine) + (canvas.minLineIx * canvas.fntHLine);   
            int width=(int) (byteToFloat(data[7],data[8])/100  * canvas.w);             
            int height=(int) (byteToFloat(data[9],data[10])/100  * canvas.fntHLine);
            if (mainWindow.highWindow.isDialWMnu()) y+=25;
            JLayeredPane lp = canvas.getLayPane(); 
            // Unlike in addTextControl, the wait cursor is set every time a button is added.
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            canvas.ctrlAdded=true;
            if (lp.isVisible() && speedVisible) lp.setVisible(false);
            switch (major) {
                case PVX_BUTTON:case 'b':
                    pvxButton b=new pvxButton(ctlValue,title.toString(),  icons,  options,   tip,  newFont,   message,    key,    major,  mainWindow,imgOnLeft);
                     // A button sent with a height under 1 is given one line plus lineSpacing and
                     // moved up by half the extra. With fntHLine 20 and lineSpacing 50 it is 30
                     // pixels high and 5 pixels higher up.
                     if (height < 1) {
                                height= canvas.fntHLine + (int) (canvas.fntHLine * lineSpacing / 100);
                                y-=(int) (canvas.fntHLine * (lineSpacing/2)/ 100);    
                    }
                    ActiveCtls.put("Ctl"+Integer.toString(ctlValue),b); 
                    if (y>=0) {
                        b.setBounds(x,y,width,height);
                        lp.add(b, JLayeredPane.MODAL_LAYER);
                    } else { 
                        mainWindow.toolBar.add(b); b.setBounds(x,0,width,canvas.fntHLine);  
                    } 
                    break;
                case PVX_OPT_BUTTON: case 'c':
                    pvxCheck c ;
                    // The last argument is the width in whole columns, using integer division.
                    c=new pvxCheck(ctlValue,title.toString(),  icons,  options,   tip,  tblCon,  newFont,  data[2],    message,    key,    major,  mainWindow,byteToInt(data[7],data[8])/100);
                    ActiveCtls.put("Ctl"+Integer.toString(c.ctlValue),c); 
                    if (y>=0) {
                        c.setBounds(x,y,width,height);
                        lp.add(c, JLayeredPane.MODAL_LAYER);
                    } else { 
                        mainWindow.toolBar.add(c); 
                        c.setBounds(x,0,width,canvas.fntHLine);   
                    } 
                    break;
                case PVX_RADIO_BUTTON:case 'r':
                    pvxRadio r=new pvxRadio(ctlValue,title.toString(),  icons,  options,   tip,  newFont,data[2],    message,    key,    major,  mainWindow);
                    // radio buttons of one control share a button group stored under the control key
                    if (ActiveCtls.containsKey("Ctl"+Integer.toString(r.ctlValue))) {
                        try {
                            pvxButtonGroup bg=(pvxButtonGroup)ActiveCtls.get("Ctl"+Integer.toString(r.ctlValue));
                            if (!ActiveCtls.containsKey("Ctl"+ Integer.toString(r.ctlValue)+":"+  Integer.toString(r.subId)))  {
                                ActiveCtls.put("Ctl"+Integer.toString(r.ctlValue)+":"  + Integer.toString(r.subId),r); 
                                bg.add(r);
                                if (y>=0) {
                                    r.setBounds(x,y,width,height);
                                    lp.add(r, JLayeredPane.MODAL_LAYER);
                                } else { 
                                    mainWindow.toolBar.add(r); 
                                    r.setBounds(x,0,width,canvas.fntHLine); 
                                }
                            } else  synCan(MP_INVALID_ARG);
                        } catch (ClassCastException cce) {
                            synCan(MP_INVALID_ARG);
                        }
                    } else {
                       // The first radio of a control number creates the group under the plain key
                       // and stores itself under "Ctl<n>:<subId>".
                       pvxButtonGroup bg=new pvxButtonGroup();
                       bg.add(r);          
                       ActiveCtls.put("Ctl"+Integer.toString(r.ctlValue),bg); 
                       ActiveCtls.put("Ctl"+ Integer.toString(r.ctlValue)+":"+  Integer.toString(r.subId),r); 
                       if (y>=0) {
                           r.setBounds(x,y,width,height);
                           lp.add(r, JLayeredPane.MODAL_LAYER);
                       } else { 
                           mainWindow.toolBar.add(r); 
                           r.setBounds(x,0,width,canvas.fntHLine);  
                       }
                    }
                    break;
                case PVX_TRI_BUTTON:case 't':
                    pvxTriBtn t=new pvxTriBtn(ctlValue,title.toString(),  icons,  options,   tip,  newFont,   message,    key,    major,  mainWindow);
                    ActiveCtls.put("Ctl"+Integer.toString(t.ctlValue),t); 
                    if (y>=0) {
                        t.setBounds(x,y,width,height);
                        lp.add(t, JLayeredPane.MODAL_LAYER);
                    } else { 
                        mainWindow.toolBar.add(t); 
                        t.setBounds(x,0,width,canvas.fntHLine); 
                    }
                    break;
            }
        }
    }
    
    /**
     * Layout: bytes 0–1 hold the control number, 2–9 the position and size in hundredths, and
     * options from 10. The options are read only to move indx, and their value is discarded. The
     * scroll bar object is created before the duplicate check, and a duplicate control number
     * sends MP_INVALID_ARG.
     */
    public void addScrollBar(byte data[], byte major) {
        int x,y;
        int ctlValue = byteToInt(data[0],data[1]);
        indx=10;
        getOpt(data);
        pvxScroll scrollBar = new pvxScroll(ctlValue,major,mainWindow);
        Hashtable ActiveCtls = highActiveCtrls;
        if (!ActiveCtls.containsKey("Ctl"+Integer.toString(ctlValue))) {
            JavXTextPlane canvas=mainWindow.highWindow.getCanvas();
            JLayeredPane lp = canvas.getLayPane(); 
            canvas.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            canvas.ctrlAdded=true;
            if (lp.isVisible() && speedVisible) lp.setVisible(false);
            x=(int) (byteToFloat(data[2],data[3])/100  * canvas.w) + ( canvas.minColumIx * canvas.w ); 
            y=(int) (byteToFloat(data[4],data[5])/100   * canvas.fntHLine) + (canvas.minLineIx * canvas.fntHLine); 
            int width=(int) (byteToFloat(data[6],data[7])/100   * canvas.w);
            int height=(int) (byteToFloat(data[8],data[9])/100  * canvas.fntHLine);
            if (mainWindow.highWindow.isDialWMnu()) y+=25;
            switch (major) {
                    case PVX_SCROLLBAR:  {
                        ActiveCtls.put("Ctl"+Integer.toString(ctlValue),scrollBar);
                        // All-zero coordinates attach a horizontal bar along the bottom of the
                        // window and make the window one line taller. removeCtrl shrinks the
                        // window again when the bar is removed.
                        if ((x+y+width+height)==0) {
                                // no position given: attach to the bottom of the window
                                x=0; y= mainWindow.highCanvas.getSize().height; width=mainWindow.highCanvas.getSize().width;
                                height=mainWindow.highCanvas.fntHLine; 
                                mainWindow.highWindow.addToHeight(height);
                                scrollBar.windowScroll=true;
                                mainWindow.highWindow.setScrllHeight(true);
                        } 
                        scrollBar.setBounds(x,y,width,height);
                        lp.add(scrollBar, JLayeredPane.MODAL_LAYER);
                    } break;
                    case PVX_SLIDER: {
                        ActiveCtls.put("Ctl"+Integer.toString(ctlValue),scrollBar);
                        // All-zero coordinates attach a vertical bar two columns wide at the right
                        // edge and widen the window by that width.
                        if ((x+y+width+height)==0) {
                                // no position given: attach to the right of the window
                                x=mainWindow.highCanvas.getSize().width-4;  y= 1; 
                                width=mainWindow.highCanvas.w*2; height=mainWindow.highCanvas.getSize().height;
                                mainWindow.highWindow.addToWidth(width);
                                scrollBar.windowScroll=true;
                                mainWindow.highWindow.setScrllWidth(true);
                        } 
                        scrollBar.setBounds(x,y,width,height);
                        lp.add(scrollBar, JLayeredPane.MODAL_LAYER);
                        // Uses the height from the packet even when the bar is attached to the
                        // window. Under 2 lines makes it a spinner.
                        if ((byteToFloat(data[8],data[9])/100) < 2) scrollBar.spiner=true;
                    } break;
                }
        }else synCan(MP_INVALID_ARG);
    }
    
       
    /**
     * Reads message, title and an option string "icon,buttons" from byte 0. Each character with
     * code 65418 becomes a line break and each tab becomes four spaces. An empty title becomes
     * "Error". "?,YESNO" gives a question icon with Yes and No buttons. An unrecognised icon gives
     * message type -1 (plain), and unrecognised buttons give option type -1 (default).
     */
    final String showMessageBox(byte[] data, byte major) {
        indx=0;
        String returnVal;
        String message = getStrExprs(data);
        while (message.indexOf((char)65418)> -1) {
            message=message.substring(0,message.indexOf((char)65418 ))+ "\n" +message.substring(message.indexOf((char)65418 )+1);
        }
        while (message.indexOf((char)9)> -1) {
            message=message.substring(0,message.indexOf((char)9))+ "    " +message.substring(message.indexOf((char)9 )+1);
        }
        String title = getStrExprs(data);
        String optString = getStrExprs(data);
        if (title.equals("")) title= "Error";
        int optInt=-1;
        String icon=null; int messageType=-1;
        int cma=optString.indexOf(',');
        if (cma > 0) {
            icon = optString.substring(0,cma);
            optString = optString.substring(cma+1);
            if (icon.equalsIgnoreCase("stop"))       { messageType=0;}
            else if (icon.equalsIgnoreCase("info"))  { messageType=1;}
            else if (icon.equalsIgnoreCase("question")    || icon.equals("?"))           { messageType=3;}
            else if (icon.equalsIgnoreCase("exclamation") || icon.equals("!"))           { messageType=2;}
        }
        // The numbers are JOptionPane option types: 0 is yes/no, 1 is yes/no/cancel and 2 is
        // OK/cancel. ABORT and RETRYCANCEL borrow these buttons, and the pressed index is turned
        // back into their own words below.
        if      (optString.equalsIgnoreCase("YESNO"))       { optInt=0;}
        else if (optString.equalsIgnoreCase("YES"))         { optInt=0;}
        else if (optString.equalsIgnoreCase("CANCEl"))      { optInt=2;}
        else if (optString.equalsIgnoreCase("YESNOCANCEL")) { optInt=1;}
        else if (optString.equalsIgnoreCase("ABORT"))       { optInt=1;}
        else if (optString.equalsIgnoreCase("RETRYCANCEL")) { optInt=0;}
        JOptionPane pane = new JOptionPane(message,  messageType, optInt);
        JFrame prntModal = mainWindow.highCanvas.getTopFrame();
        // With no top frame inside an applet, the applet frame is disabled while the modal dialog
        // is open. The finally block turns it back on and returns focus even if the dialog throws.
        if (prntModal == null && isApplet) {
            mainWindow.getAppletFrame().setEnabled( false );  
            try {
                JDialog dialog = pane.createDialog(JOptionPane.getFrameForComponent(applet.getConnectionControl().getMainWindow()), title);
                dialog.setModal(true);
                dialog.show();
            } finally {
                mainWindow.getAppletFrame().setEnabled( true );  
                mainWindow.getAppletFrame().requestFocus(); 
                mainWindow.highCanvas.requestFocus();
            }
        } else {
            JDialog dialog = pane.createDialog(prntModal,title);
            dialog.show();
        }
        // A null value means the dialog was closed without a choice, and the answer depends on the
        // option string. Otherwise the button index is mapped to a word. For RETRYCANCEL, index 0
        // gives "RETRY" and 1 gives "CANCEL". A closed result of -1 gives "OK", and any other
        // value leaves "CANCEL".
        Object selectedValue = pane.getValue();
        returnVal="CANCEL";
        if(selectedValue == null) {
            if (optString.equalsIgnoreCase("YESNO"))         returnVal="NO" ;
            else if (optString.equalsIgnoreCase("YES"))         returnVal="YES" ;
            else if (optString.equalsIgnoreCase("CANCEl"))      returnVal="CANCEL" ;
            else if (optString.equalsIgnoreCase("YESNOCANCEL")) returnVal="CANCEL" ;
            else if (optString.equalsIgnoreCase("ABORT"))       returnVal="ABORT" ;
            else if (optString.equalsIgnoreCase("RETRYCANCEL")) returnVal="CANCEL" ;
            else if (optString.equalsIgnoreCase("OK"))          returnVal="OK" ;
         }
         else if (selectedValue instanceof Integer) {
                switch (((Integer)selectedValue).intValue()) {
                    case -1 : returnVal="OK";break;
                    case 0 : {
                         if (optString.equalsIgnoreCase("ABORT"))       returnVal="ABORT" ;
                         else if (optString.equalsIgnoreCase("RETRYCANCEL")) returnVal="RETRY" ;
                         else returnVal="YES";
                         break;
                    }
                    case 1 : {
                        if (optString.equalsIgnoreCase("ABORT"))       returnVal="RETRY" ;
                        else if (optString.equalsIgnoreCase("RETRYCANCEL")) returnVal="CANCEL" ;
                        else returnVal="NO";
                        break;
                    } 
                    case 2 : {returnVal="CANCEL";break;}
            } 
        }
        return returnVal;
    }
    
    public MainWindow getMainWindow() {
        return mainWindow;
    }
    
   /**
    * Builds the table key "Ctl<n>" and adds ":<data[2]>" when byte 2 is positive and is not 'S' or
    * 'N'. So 00 07 03 gives "Ctl7:3", 00 07 'S' gives "Ctl7", and a two-byte packet has no suffix.
    */
   final String controlKey(byte data[]) {
        String ctlS;
        int ctl=byteToInt(data[0],data[1]);
        ctlS="Ctl"+Integer.toString(ctl); 
        if (data.length > 2 ) {
            if  ((data[2] )>  0 && data[2] != PVX_SINGLELINE && data[2] != 'N') ctlS+=":"+ Integer.toString(data[2]) ; 
        }
        return ctlS;
   }

   /**
    * A null packet resets the menu bar table and installs a bar holding one blank menu. Otherwise
    * bytes 0–1 hold the control number, 2–3 the text length and the menu text starts at 4. Groups
    * written as "key:[...]" fill menuItems under key; a plain "[...]" fills topMenu under "Menu".
    * parseMenuEntry leaves the unparsed text under "dataStr", and the loop runs until one
    * character or less remains. A control number already built sends MP_INVALID_ARG.
    */
   public void addMenuBar(byte[] data){
        Hashtable menuItems = new Hashtable();
        Hashtable topMenu = new Hashtable();
        JMenuBar mb=null;
        JFrame frame=mainWindow.highCanvas.getTopFrame();
        int ctlValue=500000;
        if (data==null) {
            menuBars=new Hashtable();
            Vector vec = new Vector(); 
            vec.add(new pvxMenu(" ", mainWindow));
            topMenu.put("Menu",vec);
            mb=buildMenuBar(topMenu,menuItems,ctlValue);
        } else {
            ctlValue=byteToInt(data[0],data[1]);
            if (!menuBars.containsKey("Ctl"+Integer.toString(ctlValue))) {
                int totLen=byteToInt(data[2],data[3])+4;
                String dataStr= new String(data, 4,totLen-4);
                while (dataStr.length()> 1) {
                    int colBrc=dataStr.indexOf(":[");
                    if (colBrc > 0) {                          
                        parseMenuEntry(dataStr,colBrc +1,false,menuItems);
                        dataStr=(String)menuItems.get("dataStr");
                    } else {
                        colBrc=dataStr.indexOf('[');
                        parseMenuEntry(dataStr,colBrc,true,topMenu);
                        dataStr=(String)topMenu.get("dataStr");
                    }
                }
                // Removes the leftover-text entry so buildMenuBar does not treat it as a menu.
                if (menuItems.containsKey("dataStr"))  menuItems.remove("dataStr");
                if (topMenu.containsKey("dataStr"))  topMenu.remove("dataStr");
                mb=buildMenuBar(topMenu, menuItems, ctlValue);
                menuBars.put("Ctl"+Integer.toString(ctlValue),mb);
            }else {
                synCan(MP_INVALID_ARG);
                return;
            }  
        }
       // The bar goes on the current top frame, or on the applet when there is no frame. Dialog
       // frames also record which control number owns their bar.
       if (frame == null) {
            if (isApplet) {
                applet.invalidate();
                mb.setBorderPainted( false );
                applet.setJMenuBar(mb);
                applet.validate();
            }
       } else {
            frame.invalidate();  
            mb.setBorderPainted( false );
            frame.setJMenuBar(mb);
            frame.validate();   
            if (frame instanceof JavXDialogFrame) {
                ((JavXDialogFrame)frame).mnuBarCtl=ctlValue;
            }
       }
    }
   
    /**
     * Adds top menus in their parsed order. A menu whose ctlValue equals 1000001 takes the bar's
     * control number. A top menu that ends up with no items is added as a plain menu item with the
     * same text and mnemonic.
     */
    private JMenuBar buildMenuBar(Hashtable topMenu,Hashtable menuItems, int ctlValue)  {
        JMenuBar mb = new JMenuBar();
        if (topMenu.containsKey("Menu")) {
            Vector topMenuItems = (Vector) topMenu.get("Menu");
            Enumeration e = topMenuItems.elements();
            while(e.hasMoreElements() ) {
               pvxMenu m=(pvxMenu)e.nextElement();
               if (m.ctlValue == 1000001) m.ctlValue=ctlValue;
               addSubMenuItems(m,menuItems,ctlValue);
               if (m.getItemCount() == 0) {
                   // a top level menu without items becomes a plain menu item
                   pvxMenuItem pvxmi=new pvxMenuItem(m.getText(), mainWindow);
                   pvxmi.setCtl(m.ctlValue, ""+(char)m.getMnemonic());
                   pvxmi.setMnemonic((char)m.getMnemonic());
                   mb.add(pvxmi);
               }
               else mb.add(m);
            }
        }
        return mb;
    }
    
    /**
     * Looks up the menu's menItID in menuItems. An item whose own menItID also keys a list becomes
     * a submenu and is filled by recursion. A "sep" string fails the cast and becomes a separator.
     */
    private void addSubMenuItems(pvxMenu m, Hashtable menuItems, int ctlValue) {
        String hotKey=m.menItID;
        if (menuItems.containsKey(hotKey)) { 
            Vector menuIt = (Vector) menuItems.get(hotKey);
            Enumeration menuVec=menuIt.elements();
            while(menuVec.hasMoreElements())  {
                try {
                    pvxMenuItem pvxmi = (pvxMenuItem) menuVec.nextElement();
                    pvxmi.setCtl(ctlValue,hotKey);
                    String subMenuId = pvxmi.menItID;
                    if (menuItems.containsKey(subMenuId)) { 
                        pvxMenu subMenu =new pvxMenu(pvxmi.getText(), mainWindow);
                        subMenu.setMnemonic(pvxmi.getMnemonic());
                        subMenu.menItID=subMenuId;
                        addSubMenuItems(subMenu,menuItems,ctlValue);
                        m.add(subMenu);
                    } else {
                        m.add(pvxmi);
                    }
                }
                catch (ClassCastException cce) {
                    // "sep" entries are strings
                    m.addSeparator();
                }
            }
        }
    }
     
    /**
     * Depth-first search of a menu and its submenus, comparing ids ignoring case. Returns the
     * first match or null.
     */
    private pvxMenuItem findMenuItemIn(String mnItId, JMenu menu) {  
      for (int i = 0; i < menu.getItemCount(); i++) {   
        if ( menu.getItem(i) instanceof pvxMenuItem) { 
            pvxMenuItem mnIt = (pvxMenuItem)menu.getItem(i);   
            if ( mnIt.menItID.equalsIgnoreCase(mnItId)) return mnIt;   
        } else if ( menu.getItem(i) instanceof JMenu) { 
            // found another submenu
            pvxMenuItem retPvMnuItem=findMenuItemIn(mnItId,(JMenu)menu.getItem(i));   
            if ( retPvMnuItem != null && retPvMnuItem.menItID.equalsIgnoreCase(mnItId)) return retPvMnuItem;  
        }   
      }   
      return null;   
    }
        
    /**
     * Searches the top frame's menu bar, or the applet's when there is no frame. Top-level entries
     * may be menus, searched in depth, or plain items. Returns null when nothing matches or there
     * is neither a frame nor an applet.
     */
    public pvxMenuItem getMenuItem(String mnItId) {  
        JFrame tp=mainWindow.highCanvas.getTopFrame();
        if (tp != null || applet != null) {
            JMenuBar menBar= tp != null ? tp.getJMenuBar() : applet.getJMenuBar();
            for(int x=0;x<menBar.getMenuCount();x++) {
                 if (menBar.getComponentAtIndex(x) instanceof JMenu ) {
                    pvxMenuItem retPvMnuItem=findMenuItemIn(mnItId,menBar.getMenu(x));
                    if ( retPvMnuItem != null && retPvMnuItem.menItID.equalsIgnoreCase(mnItId)) return retPvMnuItem;   
                 }else if (menBar.getComponentAtIndex(x) instanceof pvxMenuItem) {
                    pvxMenuItem mnIt = (pvxMenuItem)menBar.getComponentAtIndex(x);   
                    if ( mnIt.menItID.equalsIgnoreCase(mnItId)) return mnIt;
                 }
            }
        }
        return null;   
     }
    
    /**
     * Bytes 0–1 give the id length and the id follows. The id must name an existing item, because
     * a null from getMenuItem is used directly.
     */
    public void menuBarOnOff(byte[] data, boolean select) { 
        int len = byteToInt(data[0],data[1]);
        String mnItId = new String( data, 2, len);
		getMenuItem(mnItId).setSelected(select);
    }
   
    public void menuBarDisable(byte[] data) {
        int len = byteToInt(data[0],data[1]);
        String mnItId = new String( data, 2, len);
        getMenuItem(mnItId).setEnabled(false);
    }

    public void menuBarEnable(byte[] data) {
        int len = byteToInt(data[0],data[1]);
        String mnItId = new String( data, 2, len);
        getMenuItem(mnItId).setEnabled(true);
    }
    
    
    /**
     * Turns option letters into bit flags. Letters not listed are ignored and repeats change
     * nothing, so "DH" gives 0x3. Moves indx past the length and the letters.
     */
    public int getOpt(byte[] data) {
         // read the length-prefixed option letters at indx into option bits
         int i, options=0;
         int optLen=byteToInt(data[indx],data[indx+1]);
         if (optLen == 0) {optLen=2;}
         else {
            for (i=0;i<optLen;i++)  {
                switch (data[indx+2+i]) {
                  case '#' : options |= OPT_NO_BORDER;break;
                  case '$' : options |= OPT_PASSWORD;break;
                  case '>' : options |= OPT_HORSCRLBAR;break;
                  case 'A' : options |= OPT_SHRINK_LST;break;
                  case 'B' : options |= OPT_BITMASK;break;
                  case 'C' : options |= OPT_BLINK;break;
                  case 'D' : options |= OPT_DISABLED;break;
                  case 'E' : options |= OPT_EDIT_VALUE;break;
                  case 'F' : options |= OPT_FLAT_BUTTON;break;
                  case 'H' : options |= OPT_HIDE;break;
                  case 'L' : options |= OPT_LIST_VIEW;break;
                  case 'R' : options |= OPT_REPORT_VIEW;break;
                  case 'T' : options |= OPT_TRILEVEL_STATUS;break;
                  case 'U' : options |= OPT_UPPERCASE;break;
                  case 'X' : options |= OPT_X;break;
                  case 'e' : options |= OPT_TREEVIEW;break;
                  case 'l' : options |= OPT_VARBOX;break;  
                  case 'r' : options |= OPT_RIGHT_JUST;break;
                  case '|' : options |= OPT_SHOW_TREELINE;break; 
                  case '~' : options |= OPT_FLAT;break;
                }
            }
            optLen +=2;
        }
        indx+=optLen;
        return options;
    } 
    
    public String getFntOpt(byte[] data, LinkedList lnkedList) {
        // font name, then ",size" and ",attributes"; a negative size is in points, otherwise a multiple of the screen font
        int i,fntLen,xi;
        String size,attrb;
        char ch;
        float siz;
        StringBuffer font=new StringBuffer();
        fntLen=byteToInt(data[indx],data[indx+1]);
        if (fntLen == 0) {fntLen=2;}
        else {
            for (i=0;i<fntLen; i++)  {
                ch=(char)data[i+indx+2];
                if (ch==',') {
                   i++;
                   size="";
                   while (i!=fntLen && (char)data[i+indx+2]!=',') {
                        size+=(char)data[i+indx+2];
                        i++;
                    }
                   siz=Float.parseFloat(size);
                   if (siz<0) siz=0-siz;
                   else siz*=mainWindow.highCanvas.font.getSize();
                   size=Integer.toString((int)siz);
                   if (i!=fntLen)  {
                        attrb="";
                        i++;
                        for (xi=i;xi<fntLen; xi++)  {
                            ch=(char)data[xi+indx+2];
                            switch (ch) {
                                case '#' : case 'R' : case 'r'  :if (lnkedList!=null)lnkedList.end.val.setJust(2);break; 
                                case 'B' : case 'b' : attrb+="bold";break; 
                                case 'I' : case 'i' : attrb+="italic";break; 
                                case 'S' : case 's' : if (lnkedList!=null)lnkedList.end.val.setFntOpt('S');break;
                                case 'C' : case 'c' : if (lnkedList!=null)lnkedList.end.val.setJust(1);break;
                                case '&' : if (lnkedList!=null)lnkedList.end.val.setAmp(true);break;
                            }
                            i++;
                        }
                        font.append("-"+attrb+"-"+size);
                    } else {  font.append("--"+size);} 
                } else { font.append((char)data[i+indx+2]);}
            }
            fntLen += 2;
        }
        indx+=fntLen;
        return font.toString();
    } 
   
    /**
     * List boxes go in a scroll pane. Without the '~' option their height is cut to whole rows:
     * 100 pixels with 18-pixel rows becomes 90. Trees and tables are sized first, so the scroll
     * pane can be their height plus its insets. Variable list boxes are stored as they are. Code
     * '1' takes the table path.
     */
    private void addControlToLayer(int ctlValue, pvxTextCtrl tc, int x, int y, int width, int height, Hashtable ActiveCtls,JLayeredPane lp, JavXTextPlane canvas) throws NullPointerException{
        switch (tc.getMajor()) {
            case PVX_LISTBOX:
                pvxListBox lb = (pvxListBox)tc;
                pvxScrollPane areaScrl1= new pvxScrollPane(lb,PVX_LISTBOX,ctlValue);  
                areaScrl1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);   
                areaScrl1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);  
                if ((lb.options & OPT_FLAT)==0) { // fit height to whole rows
                    int cellHite=lb.getCellBounds(0,0).height;
                    int ovr=height % cellHite;
                    height-=ovr;
                }
                ActiveCtls.put("Ctl"+Integer.toString(lb.ctlValue),areaScrl1); 
                if (y>=0) {
                    areaScrl1.setBounds(x,y,width,height); 
                    lp.add(areaScrl1, JLayeredPane.MODAL_LAYER);
                } else { 
                    mainWindow.toolBar.add(areaScrl1); 
                    areaScrl1.setBounds(x,0,width,canvas.fntHLine);
                } 
                if ((lb.options & OPT_HIDE) != 0) {
                    areaScrl1.setVisible(false); 
                } else areaScrl1.setVisible(true); 
                    break;
            case PVX_TREE:
                    pvxTree tr = (pvxTree)tc;
                    tr.setBounds(x,y,width,height);
                    pvxScrollPane trareaScrl= new pvxScrollPane(tr,tr.getMajor(),ctlValue);  
                    trareaScrl.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);   
                    trareaScrl.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);  
                    trareaScrl.setOpaque(true);
                    ActiveCtls.put("Ctl"+Integer.toString(tr.ctlValue),trareaScrl); 
                    if (y>=0) {
                        trareaScrl.setBounds(x,y,tr.getWidth(),tr.getHeight()+ trareaScrl.getInsets().top+trareaScrl.getInsets().bottom);
                        lp.add(trareaScrl, JLayeredPane.MODAL_LAYER);
                    } else { 
                        mainWindow.toolBar.add(trareaScrl); 
                        trareaScrl.setBounds(x,0,width,canvas.fntHLine);
                    }
                    if ((tr.options & OPT_HIDE) != 0) {
                        trareaScrl.setVisible(false); 
                    } else trareaScrl.setVisible(true); 
                    break;
            case '1':
            case PVX_TABLE:
                    pvxTable lt = (pvxTable)tc;
                    lt.setBounds(x,y,width,height);
                    pvxScrollPane areaScrl2= new pvxScrollPane(lt,lt.getMajor(),ctlValue);
                    areaScrl2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);  
                    areaScrl2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);  
                    areaScrl2.setOpaque(true);
                    ActiveCtls.put("Ctl"+Integer.toString(lt.ctlValue),areaScrl2); 
                    if (y>=0) {
                        areaScrl2.setBounds(x,y,lt.getWidth(),lt.getHeight()+areaScrl2.getInsets().top + areaScrl2.getInsets().bottom);
                        lp.add(areaScrl2, JLayeredPane.MODAL_LAYER);
                    } else { 
                        mainWindow.toolBar.add(areaScrl2); 
                        areaScrl2.setBounds(x,0,width,canvas.fntHLine);
                    }
                    if ((lt.options & OPT_HIDE) != 0) {
                        areaScrl2.setVisible(false); 
                    } else areaScrl2.setVisible(true); 
                    break;
            case PVX_VARBOX:
                    pvxVarListBox vlb = (pvxVarListBox)tc;
                    ActiveCtls.put("Ctl"+Integer.toString(vlb.ctlValue),vlb); 
                    if (y>=0) {
                        vlb.setBounds(x,y,width,height);
                        lp.add(vlb, JLayeredPane.MODAL_LAYER);
                    } else { 
                        mainWindow.toolBar.add(vlb); 
                        vlb.setBounds(x,0,width,canvas.fntHLine); 
                        vlb.setVisible(true); 
                    } 
                    break;
        }
    }
    
    /**
     * doClick shows the control pressed for 500 ms and then fires its action. A missing key sends
     * MP_INVALID_ARG.
     */
    public void clickButton(String ctl,Hashtable highActiveCtrls) throws NullPointerException { 
        if (highActiveCtrls.containsKey(ctl)) {
            pvxTextCtrl b = (pvxTextCtrl)highActiveCtrls.get(ctl);
            b.doClick(500);
        } else {
            synCan(MP_INVALID_ARG);
        }
    } 

   /**
    * List boxes and multi-line fields enable the view inside their scroll pane after the switch. A
    * variable list box enables its text field and then, after the switch, its list. For other
    * controls, a button group enables all its radios, a scroll pane enables its view, and anything
    * else is enabled directly. A missing key does nothing.
    */
   final void enableCtrl(String ctl, boolean enabled, Hashtable highActiveCtrls) throws NullPointerException { 
        if (highActiveCtrls.containsKey(ctl)) {
            pvxTextCtrl jc=(pvxTextCtrl)highActiveCtrls.get(ctl);
            switch (jc.getMajor()) {
                case PVX_LISTBOX: 
                case PVX_MULTILINE:
                    break;
                case PVX_VARBOX:
                    pvxSingleLine txtFld=((pvxVarListBox)highActiveCtrls.get(ctl)).txtFld;
                    txtFld.setEnabled(enabled);
                    break;
                default:
                    Object obj = highActiveCtrls.get(ctl); 
                    if (obj instanceof ButtonGroup) {
                        ButtonGroup bg=(ButtonGroup)obj;
                        Enumeration e =bg.getElements();
                        while(e.hasMoreElements()) ((pvxRadio)e.nextElement()).setEnabled(enabled);
                    } else if (obj instanceof JScrollPane) ((JScrollPane) obj).getViewport().getView().setEnabled(enabled);
                    else ((JComponent) obj).setEnabled(enabled);
                     return;
            }
            JScrollPane sp;
            if (jc.getMajor()==PVX_VARBOX) sp=((pvxVarListBox)highActiveCtrls.get(ctl)).areaScrl1;
            else  sp =(JScrollPane) highActiveCtrls.get(ctl);
            sp.getViewport().getView().setEnabled(enabled);
            
        }
    }
   
    /**
     * A button group hides each of its radios; any other stored component is hidden itself. A
     * missing key does nothing.
     */
    final void hideCtrl(String ctl, Hashtable highActiveCtrls) throws NullPointerException {
        if (highActiveCtrls.get(ctl) instanceof ButtonGroup) {
            ButtonGroup bg=(ButtonGroup)highActiveCtrls.get(ctl);
            Enumeration e =bg.getElements();
            while(e.hasMoreElements()) ((pvxRadio)e.nextElement()).setVisible(false);
        } else if (highActiveCtrls.containsKey(ctl)) {
            JComponent b = (JComponent)highActiveCtrls.get(ctl);
            b.setVisible(false);
        }
    }
    
    /**
     * A scroll pane's view is made visible together with the pane, so a view hidden on its own
     * reappears too.
     */
    public void showCtrl(String ctl,Hashtable highActiveCtrls) throws NullPointerException {
        if (highActiveCtrls.get(ctl) instanceof ButtonGroup) {
            ButtonGroup bg=(ButtonGroup)highActiveCtrls.get(ctl);
            Enumeration e =bg.getElements();
            while(e.hasMoreElements()) ((pvxRadio)e.nextElement()).setVisible(true);
        } else if (highActiveCtrls.containsKey(ctl)) {
            JComponent b = (JComponent)highActiveCtrls.get(ctl);
            if (b instanceof JScrollPane) ((JScrollPane) b).getViewport().getView().setVisible(true);
            b.setVisible(true);
        }
    }
   
    /**
     * A button group returns "~" plus the state of its selected radio. Buttons, check boxes and
     * tri-state buttons report their own state. Unknown keys and other control types return "".
     */
    final String getCtrlState(String ctl,Hashtable highActiveCtrls){
        String returnTxt="";
        pvxTextCtrl jc=null;   
        char maj;
        if (highActiveCtrls.containsKey(ctl)) {
            if (highActiveCtrls.get(ctl) instanceof ButtonGroup) maj= PVX_RADIO_BUTTON;
            else {
                jc=(pvxTextCtrl)highActiveCtrls.get(ctl);
                maj=(char) jc.getMajor();
            }
            switch (maj) {
                case PVX_BUTTON: case 'b' :
                    pvxButton b=(pvxButton)jc;
                    returnTxt =b.getActivatedBy();
                    break;
                case PVX_RADIO_BUTTON: case 'r' :
                    ButtonGroup bg=(ButtonGroup)highActiveCtrls.get(ctl);
                    Enumeration e =bg.getElements();
                    while(e.hasMoreElements()) {
                      pvxRadio rb=(pvxRadio)e.nextElement();
                      if (rb.isSelected()) returnTxt ="~"+rb.getChkState();
                    }
                    break;
                case PVX_OPT_BUTTON: case 'c' :
                    pvxCheck cb=(pvxCheck)jc;
                    returnTxt =cb.getChkState();
                    break;
                case PVX_TRI_BUTTON: case 't' :
                    pvxTriBtn tb=(pvxTriBtn)jc;
                    returnTxt =tb.getTriState();
                    break;
            }
        }
        return returnTxt;
    }
   
    /**
     * The parameter indx hides the field of the same name. Positions are 1-based for lists and
     * drop boxes, so 1 reads element 0, and a position past the end sends PVX_BOUNDS and returns
     * null. Trees and tables get the position unchanged.
     */
    public byte[] findInCtrl(String ctl,int indx) throws NullPointerException {
        byte[] returnTxt=null;   
        if (highActiveCtrls.containsKey(ctl)) {
            pvxTextCtrl jc=(pvxTextCtrl)highActiveCtrls.get(ctl); 
            switch (jc.getMajor()) {
                case PVX_LISTBOX:    case PVX_VARBOX:
                    JScrollPane sp;
                    if (jc.getMajor()==PVX_VARBOX) sp=((pvxVarListBox)highActiveCtrls.get(ctl)).areaScrl1;
                    else  sp =(JScrollPane) highActiveCtrls.get(ctl);
                    pvxListBox lb = (pvxListBox)sp.getViewport().getView();
                    DefaultListModel lbm = (DefaultListModel) lb.getModel();
                    indx--;
                    if (lbm.getSize()> indx) returnTxt =lbm.getElementAt(indx).toString().getBytes();
                    else synCan(PVX_BOUNDS);
                break;
                case PVX_DROPBOX:
                  pvxDropBox db=(pvxDropBox) highActiveCtrls.get(ctl);
                  indx--;
                  if (db.getItemCount()> indx) returnTxt =db.getItemAt(indx).toString().getBytes();
                  else synCan(PVX_BOUNDS);
                  break;
                case PVX_TREE:
                  JScrollPane treeScrll=(JScrollPane) highActiveCtrls.get(ctl);
                  pvxTree tree=(pvxTree) treeScrll.getViewport().getView();
                  returnTxt =tree.getSelectTxt(indx);
                  break;
                case PVX_TABLE: 
                  JScrollPane sp1 =(JScrollPane) highActiveCtrls.get(ctl);
                  pvxTable tb = (pvxTable)sp1.getViewport().getView();
                  returnTxt =tb.findTxt(indx);
                  break;
            }
        } else {
            synCan(MP_INVALID_ARG);
        }    
        return returnTxt;
    }
    
    /**
     * Each control type is unwrapped to the component that holds its text. A key not in the table
     * that equals "ctl0" in any case returns the top frame's title, or null if there is no frame.
     * Any other missing key sends MP_INVALID_ARG and returns null.
     */
    final byte[] getCtrlValue(String ctl) throws NullPointerException { 
        byte[] returnTxt=null; 
        if (highActiveCtrls.containsKey(ctl)) {
            pvxTextCtrl jc=(pvxTextCtrl)highActiveCtrls.get(ctl); 
            switch (jc.getMajor()) {
                case PVX_PASSWORD:
                    pvxPassLine pl=(pvxPassLine)highActiveCtrls.get(ctl);
                    returnTxt =pl.getPvxText();
                    break;
                case PVX_SINGLELINE: 
                    pvxSingleLine sl=(pvxSingleLine)highActiveCtrls.get(ctl);
                    returnTxt =sl.getPvxText();
                    break;
                case PVX_MULTILINE:
                    JScrollPane sp;
                    sp=(JScrollPane) highActiveCtrls.get(ctl);
                    pvxMultiLine ml = (pvxMultiLine)sp.getViewport().getView();
                    returnTxt =ml.getPvxText();
                    break;
                case PVX_LISTBOX: 
                    JScrollPane sp1 =(JScrollPane) highActiveCtrls.get(ctl);
                    pvxListBox lb = (pvxListBox)sp1.getViewport().getView();
                    returnTxt =lb.getSelValBytes();
                    break;  
                case PVX_DROPBOX: 
                    pvxDropBox db=(pvxDropBox) highActiveCtrls.get(ctl);
                    if (db.getSelectedItem()!= null) returnTxt =db.getPvxSelectedItem();
                    else returnTxt =null;
                    break;
                case PVX_TABLE: 
                    JScrollPane sp2 =(JScrollPane) highActiveCtrls.get(ctl);
                    pvxTable tb = (pvxTable)sp2.getViewport().getView();
                    returnTxt =tb.getSelectTxt();
                    break;
                case PVX_TREE: 
                    JScrollPane treeScrll=(JScrollPane) highActiveCtrls.get(ctl);
                    pvxTree tree=(pvxTree) treeScrll.getViewport().getView();
                    returnTxt =tree.getSelectTxt(-1);
                    break;
                case PVX_HTML:
                    JScrollPane Hsp =(JScrollPane) highActiveCtrls.get(ctl);
                    pvxHtmlLine Hl = (pvxHtmlLine)Hsp.getViewport().getView();
                    returnTxt = Hl.getPvxText();
                    break;
                case PVX_VARBOX: 
                    pvxSingleLine txtFld=((pvxVarListBox)highActiveCtrls.get(ctl)).txtFld;
                    returnTxt =txtFld.getPvxText();
                    break;
            }
        }  else if ( ctl.equalsIgnoreCase("ctl0")) {
            JFrame tf= mainWindow.highCanvas.getTopFrame();
            if (tf != null) return tf.getTitle().getBytes(); //window title
        } else {
            synCan(MP_INVALID_ARG);
        }
        return returnTxt;
    }
    
    /**
     * Control types not listed, and missing keys after their cancel, return the preset three-byte
     * zero array.
     */
    final byte[] getSelectedRow(String ctl,Hashtable highActiveCtrls) throws NullPointerException {
        byte[] returnTxt=new byte[3];
        if (highActiveCtrls.containsKey(ctl)) {
            pvxTextCtrl jc=(pvxTextCtrl)highActiveCtrls.get(ctl); 
            switch (jc.getMajor()) {
                case PVX_DROPBOX: 
                    pvxDropBox db=(pvxDropBox) highActiveCtrls.get(ctl);
                    returnTxt =db.getSelectedPvxRow();
                    break;
                case PVX_LISTBOX:    case PVX_VARBOX:
                    JScrollPane sp1;
                    if (jc.getMajor()==PVX_VARBOX) sp1=((pvxVarListBox)highActiveCtrls.get(ctl)).areaScrl1;
                    else  sp1 =(JScrollPane) highActiveCtrls.get(ctl);
                    pvxListBox lb = (pvxListBox)sp1.getViewport().getView();
                    returnTxt =lb.getSelectPvxRow();
                    break;
                case PVX_TREE:  
                    JScrollPane treeScrll=(JScrollPane) highActiveCtrls.get(ctl);
                    pvxTree tree=(pvxTree) treeScrll.getViewport().getView();
                    returnTxt =tree.getSelectedPvxRow();
                    break;
                case PVX_TABLE: 
                    JScrollPane sp2 =(JScrollPane) highActiveCtrls.get(ctl);
                    pvxTable tb = (pvxTable)sp2.getViewport().getView();
                    returnTxt =tb.getSelectedPvxRow();
                    break;
            }
        } else {
            synCan(MP_INVALID_ARG);
        }
        return returnTxt;
    }
   
    /**
     * Layout: control key from controlKey, insert position in bytes 2–3, text length in 4–5, text
     * from 6. Byte 2 is both the high byte of the position and the sub-id byte that controlKey
     * reads.
     */
    final void loadCtrlText(byte[] data)throws ArrayIndexOutOfBoundsException, NullPointerException{
        String ctl=controlKey(data);
        int insrtPos=byteToInt(data[2],data[3]);
        if (highActiveCtrls.containsKey(ctl)) {
            pvxTextCtrl jc=(pvxTextCtrl)highActiveCtrls.get(ctl); 
            String txt=mainWindow.arrayToString(data,6, byteToInt(data[4],data[5])+6);
            switch (jc.getMajor()) {
                case PVX_LISTBOX:    
                    JScrollPane sp =(JScrollPane) highActiveCtrls.get(ctl);
                    pvxListBox lb = (pvxListBox)sp.getViewport().getView();
                    lb.loadTxt(txt,insrtPos);
                    break;
                case PVX_VARBOX:    
                    JScrollPane spv =((pvxVarListBox)highActiveCtrls.get(ctl)).areaScrl1;
                    pvxListBox lbv = (pvxListBox)spv.getViewport().getView();
                    lbv.loadTxt(txt,insrtPos);
                    break;
                case PVX_DROPBOX: 
                    pvxDropBox db=(pvxDropBox) highActiveCtrls.get(ctl);
                    db.loadTxt(txt,insrtPos);
                    break;
                case PVX_TABLE:
                    JScrollPane sp1 =(JScrollPane) highActiveCtrls.get(ctl);
                    pvxTable lt =(pvxTable)sp1.getViewport().getView();
                    lt.loadTxt(txt,insrtPos);
                    break;
                case PVX_TREE: 
                    JScrollPane spe =(JScrollPane) highActiveCtrls.get(ctl);
                    pvxTree tree=(pvxTree) spe.getViewport().getView();
                    tree.loadTxt(txt,insrtPos);
                    break;
            }
        } else synCan(MP_INVALID_ARG);
    }
   
    /**
     * The new state is the single character at byte 3. Only check boxes and tri-state buttons
     * react, and a missing key does nothing.
     */
    public void writeCtrl(byte[] data, Hashtable highActiveCtrls)throws NullPointerException { 
        String ctl=controlKey(data);
        if (highActiveCtrls.containsKey(ctl)) {
            pvxTextCtrl jc=(pvxTextCtrl)highActiveCtrls.get(ctl); 
            String text=""+(char)data[3];
            switch (jc.getMajor()) {
                case PVX_OPT_BUTTON: case 'c':
                    pvxCheck cb=(pvxCheck)jc;
                    cb.setPvxState(text);
                    break;
                case PVX_TRI_BUTTON: case 't':
                    pvxTriBtn tb=(pvxTriBtn)jc;
                    tb.setState(text);
                    break;
            }
        }
    }
  
    /**
     * Layout: bytes 2–3 give the string length, the string starts at 4, and the font spec starts
     * at 8 plus that length. A font length of zero uses the current font of the canvas text. indx
     * is set to 0 afterwards. The result is the pixel width or height converted to server units.
     */
    final int measureText(byte[] dta, boolean getWidth){
        int strLen = byteToInt( dta[2],dta[3]);
        int fntLen = byteToInt( dta[8+strLen],dta[9+strLen]);
        String str=mainWindow.arrayToString(dta,4,4+strLen);
        Font drwFont;
        if (fntLen == 0) {
            drwFont=Font.decode(mainWindow.highCanvas.lnkedList.end.val.getFntSpecs());
        } else {
            indx=8+strLen;
            drwFont=Font.decode(getFntOpt(dta,null));
            indx=0;
        }
        FontMetrics drwfontM= mainWindow.getFontMetrics(drwFont);
        int tx=0;
        if (getWidth) tx=mainWindow.highCanvas.getGraphUnitsForServer(drwfontM.stringWidth(str));
        else tx=mainWindow.highCanvas.getGraphUnitsForServer(drwfontM.getHeight());
        return tx;
    }
   
    /**
     * Text length is in bytes 4–5 and the text starts at 6. For list boxes, drop boxes, tables and
     * trees, byte 2 equal to -1 selects by value; otherwise bytes 2–3 give a 1-based row, so 00 05
     * selects row index 4. A table row past the end sends PVX_BOUNDS. Multi-line text turns each
     * character with code 65418 into a line break.
     */
    final void setCtrlValue(byte[] data)throws NullPointerException{
        String ctl=controlKey(data); 
        if (highActiveCtrls.containsKey(ctl)) {
            pvxTextCtrl jc=(pvxTextCtrl)highActiveCtrls.get(ctl); 
            String text=mainWindow.arrayToString(data,6, byteToInt(data[4],data[5])+6);  
            switch (jc.getMajor()) {
                case PVX_MULTILINE:
                    char sep=(char)65418;
                    char crLf='\n';
                    text=text.replace(sep,crLf);
                    JScrollPane sp =(JScrollPane) highActiveCtrls.get(ctl);
                    pvxMultiLine ml = (pvxMultiLine)sp.getViewport().getView();
                    ml.setText(text);
                    break;
                case PVX_PASSWORD:
                    JTextComponent pw=(JTextComponent) highActiveCtrls.get(ctl);
                    pw.setText(text);
                    break;
                case PVX_LISTBOX: 
                    JScrollPane sp1 =(JScrollPane) highActiveCtrls.get(ctl);
                    pvxListBox lb = (pvxListBox)sp1.getViewport().getView();
                    if (data[2]==-1) lb.setSelectedPvxValue(text);
                    else lb.setSelectedIndex(byteToInt(data[2],data[3])-1);
                    break;
                case PVX_HTML:
                    JScrollPane Hsp =(JScrollPane) highActiveCtrls.get(ctl);
                    pvxHtmlLine Hl = (pvxHtmlLine)Hsp.getViewport().getView();
                    // The HTML view is cleared before the new text is set.
                    Hl.setText("");
                    Hl.setText(text);
                    break;
                case PVX_SINGLELINE: 
                    pvxSingleLine sline=(pvxSingleLine)highActiveCtrls.get(ctl);
                    sline.setPvxText(text);
                    break;
                case PVX_DROPBOX: 
                    pvxDropBox db=(pvxDropBox) highActiveCtrls.get(ctl);
                    if (data[2]==-1) db.setPvxSelectedItem(text);
                    else db.setSelectedIndex(byteToInt(data[2],data[3])-1);
                    break;
                case PVX_TABLE: 
                    JScrollPane sp2 =(JScrollPane) highActiveCtrls.get(ctl);
                    pvxTable tl= (pvxTable)sp2.getViewport().getView();
                    if (data[2]==-1) tl.setSelectedVal(text);
                    else {
                        int indx=byteToInt(data[2],data[3])-1;
                        if (indx<tl.getRowCount() ) tl.setRowSelectionInterval(indx,indx);
                        else synCan(PVX_BOUNDS);
                    }
                    break;
                case PVX_TREE:
                    JScrollPane treeScrll=(JScrollPane) highActiveCtrls.get(ctl);
                    pvxTree tree=(pvxTree) treeScrll.getViewport().getView();
                    if (data[2]==-1)  tree.setSelectedVal(text);
                    else tree.setSelectionRow(byteToInt(data[2],data[3])-1);
                    tree.repaint();
                    break;
            }
        } else {
            synCan(MP_INVALID_ARG);
        }
   }
   
   /**
    * Multi-line fields and the text field of a variable list box become read-only. Other text
    * components are set directly, and controls that are not text components are skipped silently.
    * A missing key sends MP_INVALID_ARG.
    */
   final void setReadOnly(String ctl, Hashtable highActiveCtrls) throws NullPointerException { 
        if (highActiveCtrls.containsKey(ctl)) {
            pvxTextCtrl jc=(pvxTextCtrl)highActiveCtrls.get(ctl);
            switch (jc.getMajor()) {
                case PVX_MULTILINE:
                    JScrollPane sp=(JScrollPane) highActiveCtrls.get(ctl);
                    pvxMultiLine ml = (pvxMultiLine)sp.getViewport().getView();
                    ml.setEditable(false);
                    break;
                case PVX_VARBOX:
                    pvxSingleLine txtFld=((pvxVarListBox)highActiveCtrls.get(ctl)).txtFld;
                    txtFld.setEditable(false);
                    break;
                default:
                    try { 
                        JTextComponent jtc =(JTextComponent) highActiveCtrls.get(ctl);
                        jtc.setEditable(false);
                    } catch (ClassCastException e) {}
                    break;
            }
        }else synCan(MP_INVALID_ARG);
    }
   
   /**
    * The counterpart of setReadOnly, with the same dispatch and the same handling of missing keys.
    */
   final void setEditable(String ctl, Hashtable highActiveCtrls) throws NullPointerException { 
        if (highActiveCtrls.containsKey(ctl)) {
            pvxTextCtrl jc=(pvxTextCtrl)highActiveCtrls.get(ctl);
            switch (jc.getMajor()) {
                case PVX_MULTILINE:
                    JScrollPane sp=(JScrollPane) highActiveCtrls.get(ctl);
                    pvxMultiLine ml = (pvxMultiLine)sp.getViewport().getView();
                    ml.setEditable(true);
                    break;
                case PVX_VARBOX:
                    pvxSingleLine txtFld=((pvxVarListBox)highActiveCtrls.get(ctl)).txtFld;
                    txtFld.setEditable(true);
                    break;
                default:
                    try { 
                        JTextComponent jtc =(JTextComponent) highActiveCtrls.get(ctl);
                        jtc.setEditable(true);
                    } catch (ClassCastException e) {}
                    break;
            }
        }else { synCan(MP_INVALID_ARG);}
    }
   
    /**
     * A disabled component sends PVX_ACTIVE. Drop boxes with the metal flag focus their editor. A
     * plain radio key focuses the first radio of its group, and a variable list box focuses its
     * text field. Everything else focuses a scroll pane's view or the component itself.
     */
    final void focusCtrl(String ctl, Hashtable highActiveCtrls)throws NullPointerException { 
        if (highActiveCtrls.containsKey(ctl)) {
            pvxTextCtrl jc=(pvxTextCtrl)highActiveCtrls.get(ctl);
            if (jc instanceof JComponent) {
                if (!((JComponent)jc).isEnabled()) { synCan(PVX_ACTIVE); return;}
            }
            switch (jc.getMajor()) {
                case PVX_DROPBOX:
                    pvxDropBox db=(pvxDropBox) highActiveCtrls.get(ctl);
                    if (db.metal) db.getEditor().getEditorComponent().requestFocus();
                    else {
                        try {
                            ((JComponent)highActiveCtrls.get(ctl)).requestFocus();
                        } catch (ClassCastException cce) { synCan(MP_INVALID_ARG);}
                    }
                    return;
                case PVX_RADIO_BUTTON: case 'r' :
                    if (ctl.indexOf(':')== -1 ) {
                        pvxButtonGroup bg=(pvxButtonGroup)highActiveCtrls.get(ctl);
                        ((pvxRadio)bg.getElements().nextElement()).requestFocus();
                        return;
                    }
                    break;
                case PVX_VARBOX: 
                    ((pvxVarListBox) highActiveCtrls.get(ctl)).txtFld.requestFocus();
                    return;
            }
            try {
                Object obj = highActiveCtrls.get(ctl); 
                if (obj instanceof JScrollPane ) ((JScrollPane)obj).getViewport().getView().requestFocus();
                else ((JComponent)obj).requestFocus();
            } catch (ClassCastException cce) { synCan(MP_INVALID_ARG);}
        } else {
            synCan(MP_INVALID_ARG);
        }
    } 
      
    /**
     * With no window given, the control comes from the window-wide table and the main window's
     * layered pane. A scroll bar attached to the window first shrinks the window back. A radio
     * leaves its group and the table, and the group key is removed once the group is empty. A
     * missing key sends MP_INVALID_ARG.
     */
    public void removeCtrl(String ctl, pvxWindows pvxWind) {
        Hashtable highActiveCtrls;
        JLayeredPane lp;
        if (pvxWind != null) {
            highActiveCtrls=pvxWind.getActiveCtrls();
            lp = pvxWind.getRootPane().getLayeredPane() ;
        } else {
            highActiveCtrls = mainWindow.globalCtrls;
            lp = mainWindow.getRootPane().getLayeredPane() ;
        }
        if (highActiveCtrls.containsKey(ctl)) {  
            pvxTextCtrl jc=(pvxTextCtrl)highActiveCtrls.get(ctl);
            switch (jc.getMajor()) {
                case PVX_SLIDER:
                case PVX_SCROLLBAR:
                    if (((pvxScroll)jc).windowScroll) {
                        if (jc.getMajor()== PVX_SCROLLBAR) {
                            mainWindow.highWindow.addToHeight(-1 * mainWindow.highCanvas.fntHLine);
                            mainWindow.highWindow.setScrllHeight(false); 
                        } else {
                            mainWindow.highWindow.addToWidth(-1 * (mainWindow.highCanvas.w+7));
                            mainWindow.highWindow.setScrllWidth(false);
                        }
                    }
                    break;
                case PVX_RADIO_BUTTON: case  'r' :
                    pvxRadio r=(pvxRadio)highActiveCtrls.get(ctl);
                    r.setVisible(false);
                    ButtonGroup bg=(ButtonGroup)highActiveCtrls.get("Ctl"+Integer.toString(r.ctlValue));
                    bg.remove(r);
                    highActiveCtrls.remove(ctl);
                    if (! bg.getElements().hasMoreElements()) highActiveCtrls.remove("Ctl"+Integer.toString(r.ctlValue));
                    lp.remove(r); 
                    return;
            }
            JComponent b = (JComponent)highActiveCtrls.get(ctl);
            b.setVisible(false);
            highActiveCtrls.remove(ctl);
            lp.remove(b); 
        }else synCan(MP_INVALID_ARG);
    }
    
    /**
     * Alt plus the uppercase letter. The char widens to int, so the key-code overload is chosen;
     * 's' gives 83, the key code for S.
     */
    public KeyStroke getHotKey(char key) {
        return KeyStroke.getKeyStroke(Character.toUpperCase(key), InputEvent.ALT_MASK);
    }
    
    /**
     * Jumps i straight to each match, so "a b c" with ' ' gives 2. When no match is left, i is set
     * past the end to stop the loop.
     */
    public int getOccur(String string, char ch)  {
        int i,occrCtr=0;
        for (i=0;i<string.length();i++) {
            i=string.indexOf(ch, i);
            if (i== -1) i= string.length()+1;
            else occrCtr++;
        }
        return occrCtr;
    } 
     
    /**
     * colBrc points at the '['. For a top-level group the key is "Menu". For an item group the key
     * is the text before ':', counted from the string start or from two characters after the
     * previous ']'. Items split on commas up to the next ']', and an empty item becomes "sep".
     * "File:[Open,,Exit]" stores Open, "sep" and Exit under "File". Each call stores a new list,
     * so a repeated key replaces the earlier one.
     */
    private void parseMenuEntry(String dataStr,int colBrc, boolean menu, Hashtable menuItems) {
        // parses one "key:[item,item,...]" group; the rest of dataStr is stored under "dataStr"
        int closeBrc,prevCloseBrc,comma,menuItemLen;
        String menuItemKey="", menuItem="";
        Vector menuItemVec = new Vector();
        Vector topMenu = new Vector();
        prevCloseBrc=dataStr.lastIndexOf(']',colBrc);
        if (menu) menuItemKey="Menu";
        else if (prevCloseBrc == -1) menuItemKey=dataStr.substring(0,colBrc-1);
        else menuItemKey=dataStr.substring(prevCloseBrc+2,colBrc -1);
        closeBrc=dataStr.indexOf(']',colBrc);
        comma=dataStr.indexOf(',',colBrc);
        if (comma != -1 && closeBrc !=-1) {
            menuItemLen=Math.min(comma, closeBrc); 
            if (comma < closeBrc ) {
                int mark=(colBrc+1);
                menuItem=dataStr.substring(mark,menuItemLen);
                while (comma <closeBrc && comma!=-1) {
                    if (menu) {
                        topMenu.add(new pvxMenu(menuItem, mainWindow));
                        menuItems.put(menuItemKey,topMenu);
                    } else {
                        if (menuItem.equals("")) menuItemVec.add("sep");
                        else menuItemVec.add(new pvxMenuItem(menuItem, mainWindow));
                        menuItems.put(menuItemKey,menuItemVec);
                    }
                    closeBrc=dataStr.indexOf(']',comma+1);
                    mark=comma;
                    comma=dataStr.indexOf(',',mark+1);
                    if (comma != -1 && closeBrc !=-1) {
                        menuItemLen=Math.min(comma, closeBrc); 
                        menuItem=dataStr.substring(mark+1,menuItemLen);
                    } else {
                        menuItemLen=Math.max(comma, closeBrc); 
                        menuItem=dataStr.substring(mark+1,menuItemLen);
                    }
                }
                if (menu) {
                    topMenu.add(new pvxMenu(menuItem, mainWindow));
                    menuItems.put(menuItemKey,topMenu);
                } else {
                    if (menuItem.equals("")) menuItemVec.add("sep");
                    else menuItemVec.add(new pvxMenuItem(menuItem, mainWindow));
                    menuItems.put(menuItemKey,menuItemVec);
                }
                // Cuts the parsed group out of the text. The remainder goes back to addMenuBar
                // under "dataStr".
                dataStr=menuDataStr(dataStr,prevCloseBrc,menuItemLen);
            } else { //comma > closeBrc
                menuItem=dataStr.substring(colBrc+1,closeBrc);
                if (menu) {
                    topMenu.add(new pvxMenu(menuItem, mainWindow));
                    menuItems.put(menuItemKey,topMenu);
                } else {
                    if (menuItem.equals("")) menuItemVec.add("sep");
                    else menuItemVec.add(new pvxMenuItem(menuItem, mainWindow));
                    menuItems.put(menuItemKey,menuItemVec);
                }
                dataStr=menuDataStr(dataStr,prevCloseBrc,menuItemLen);
            }
        } else if (comma != -1 || closeBrc !=-1) {
            if (closeBrc != -1) {
               menuItemLen=closeBrc;
               menuItem=dataStr.substring(colBrc+1,menuItemLen);
               if (menu) {
                    topMenu.add(new pvxMenu(menuItem, mainWindow));
                    menuItems.put(menuItemKey,topMenu);
               } else {
                    if (menuItem.equals("")) menuItemVec.add("sep");
                    else menuItemVec.add(new pvxMenuItem(menuItem, mainWindow));
                    menuItems.put(menuItemKey,menuItemVec);
               }
               dataStr=menuDataStr(dataStr,prevCloseBrc,menuItemLen);
            }
        }
        menuItems.put("dataStr",dataStr);
    }
 
 
    /**
     * Takes exactly 14 bytes: control number, maximum, page step and button step. Each 32-bit
     * value is built from two 16-bit halves with the low half masked, so 00 01 00 00 gives 65536.
     * Returns the value as four big-endian bytes. Any other length returns null without a cancel.
     */
    final byte[] getScrollValue(byte[] data) { 
       byte[] returnData=null;
       if (data.length==14) {
            int ctl= byteToInt(data[0],data[1]);
            int maxValue=byteToInt(data[2],data[3]) << 16 | (byteToInt(data[4],data[5]) & 0xffff);  
            int markerIncr=byteToInt(data[6],data[7]) << 16 | (byteToInt(data[8],data[9]) & 0xffff);  
            int bttnIncr=byteToInt(data[10],data[11]) << 16 | (byteToInt(data[12],data[13]) & 0xffff);  
            pvxScroll scrll = (pvxScroll)highActiveCtrls.get("Ctl"+Integer.toString(ctl)) ;
            if (scrll !=null) {
                returnData=new byte[4];
                int value=scrll.getPvxValue( maxValue,markerIncr,bttnIncr);
                returnData[0]= (byte)((value >> 24) & 0xff );
                returnData[1]= (byte)((value >> 16) & 0xff );
                returnData[2]= (byte)((value>> 8) & 0xff );
                returnData[3]= (byte)(value & 0xff );
            }else { synCan(MP_INVALID_ARG);}
       } 
       return returnData;
    }
    
    /**
     * Takes exactly 10 bytes: control number, new value and maximum, built the same way as in
     * getScrollValue. A wrong length or an unknown control sends MP_INVALID_ARG.
     */
    final void setScrollValue(byte[] data) {
        int x=data.length;
        if (data.length==10) {
            int ctl= byteToInt(data[0],data[1]);
            int newValue=byteToInt(data[2],data[3]) << 16 | (byteToInt(data[4],data[5]) & 0xffff);  
            int maxValue=byteToInt(data[6],data[7]) << 16 | (byteToInt(data[8],data[9]) & 0xffff);  
            pvxScroll scrll = (pvxScroll)highActiveCtrls.get("Ctl"+Integer.toString(ctl)) ;
            if (scrll !=null) scrll.setPvxValue(newValue,maxValue);
            else { synCan(MP_INVALID_ARG);}
        } else {
          synCan(MP_INVALID_ARG);
        }
    }

    /**
     * With no earlier group, drops everything through this group's ']' and one following comma, or
     * everything if nothing remains. Otherwise it keeps the text up to the previous ']' and joins
     * it to the text after this group.
     */
    public String menuDataStr(String dataStr, int prevCloseBrc, int menuItemLen) {
        if (prevCloseBrc == -1) {
            dataStr.length();
            if (menuItemLen+1 > dataStr.length()-1 ) dataStr="";
            else {
                dataStr=dataStr.substring(menuItemLen+1);
                if (dataStr.charAt(0)== ',') dataStr=dataStr.substring(1);
            }
        } else  dataStr=dataStr.substring(0,prevCloseBrc+1)+dataStr.substring(menuItemLen+1); 
        return dataStr;
    }
    
    /**
     * Returns the name of the first palette entry equal to the colour, so Color(128,0,0) gives
     * "DARK RED". A colour not in the palette gives "".
     */
    private String colourName(Color color) {
        String colour="";
        int i =0;
        while (i<16) {
            if (screenColours[i].equals(color)) {
                switch (i) {
                    case 0: { colour="BLACK"; break;}
                    case 1: { colour="LIGHT RED";break;}
                    case 2: { colour="LIGHT GREEN"; break;}
                    case 3: { colour="LIGHT YELLOW"; break;}
                    case 4: { colour="LIGHT BLUE"; break;}
                    case 5: { colour="LIGHT MAGENTA"; break;}
                    case 6: { colour="LIGHT CYAN"; break;}
                    case 7: { colour="WHITE"; break;}
                    case 8: { colour="DARK GRAY"; break;}
                    case 9: { colour="DARK RED"; break;}
                    case 10: { colour="DARK GREEN"; break;}
                    case 11: { colour="DARK YELLOW"; break;}
                    case 12: { colour="DARK BLUE"; break;}
                    case 13: { colour="DARK MAGENTA"; break;}
                    case 14: { colour="DARK CYAN"; break;}
                    case 15: { colour="LIGHT GRAY"; break;}
                }
                break;
            }
            i++;
        }
        return colour;
    }
    
    /**
     * A name without LIGHT or DARK gets DARK for a background and LIGHT for a foreground. So "red"
     * is index 9 as a background and index 1 as a foreground, and "gray" is 8 or 15. Names not
     * recognised give black, index 0.
     */
    private Color colourFromName(String writeValue, boolean background) {
        writeValue=writeValue.toUpperCase();
        int col=0;
        if (!(writeValue.startsWith("LIGHT") || writeValue.startsWith("DARK") )) {
            if (background) writeValue="DARK "+writeValue;
            else writeValue="LIGHT "+writeValue;
        }
        if (writeValue.equals("DARK BLACK") || writeValue.equalsIgnoreCase("LIGHT BLACK")) col=0;
        else if (writeValue.equalsIgnoreCase("LIGHT RED"))      col=1;
        else if (writeValue.equalsIgnoreCase("DARK RED"))       col=9;
        else if (writeValue.equalsIgnoreCase("LIGHT GREEN"))    col=2;
        else if (writeValue.equalsIgnoreCase("LIGHT YELLOW"))   col=3;
        else if (writeValue.equalsIgnoreCase("LIGHT BLUE"))     col=4;
        else if (writeValue.equalsIgnoreCase("DARK BLUE"))      col=12;
        else if (writeValue.equalsIgnoreCase("LIGHT MAGENTA"))  col=5;
        else if (writeValue.equalsIgnoreCase("LIGHT CYAN"))     col=6;
        else if (writeValue.equalsIgnoreCase("LIGHT WHITE") || writeValue.equalsIgnoreCase("DARK WHITE"))  col=7;
        else if (writeValue.equalsIgnoreCase("DARK GRAY"))      col=8;
        else if (writeValue.equalsIgnoreCase("DARK GREEN"))     col=10;
        else if (writeValue.equalsIgnoreCase("DARK YELLOW"))    col=11;
        else if (writeValue.equalsIgnoreCase("DARK MAGENTA"))   col=13;
        else if (writeValue.equalsIgnoreCase("DARK CYAN"))      col=14;
        else if (writeValue.equalsIgnoreCase("LIGHT GRAY"))     col=15;
        return screenColours[col];
    }
    
    /**
     * Layout: bytes 4–5 give the property name length and the name starts at 6. For writes, the
     * value length follows the name and the value follows that. The control must be a JComponent
     * in the table, or MP_INVALID_ARG is sent. Col, Cols, Line, Lines and Height are in character
     * cells: writing Col 5 with w 8 sets x to 40, and reading x 43 gives "5". Left, Top and Width
     * are in pixels. An unknown name returns "" without a cancel.
     */
    final String getSetProperty(int ctl, byte[] data, boolean write) {
        String ctlValue="Ctl"+(String.valueOf(ctl));
        String returnVal="",propName,writeValue="";
        if (highActiveCtrls.containsKey(ctlValue) && highActiveCtrls.get(ctlValue) instanceof JComponent ) {
            propName=new String(data,6,byteToInt(data[4],data[5]));
            int newValueLen;
            if (write) {
                newValueLen=6+byteToInt(data[4],data[5]);
                newValueLen=byteToInt(data[newValueLen],data[newValueLen+1]);
                writeValue=new String(data,8+byteToInt(data[4],data[5]),newValueLen);
            }
            JComponent jc=(JComponent)highActiveCtrls.get(ctlValue);
            int len=propertyNames.length;
            for (int i=0;i<len;i++) {
                if (propName.equalsIgnoreCase(propertyNames[i])) {
                    switch (i) {
                        case 0 : case 1 : {
                            if (write)  jc.setBackground(colourFromName(writeValue,true));
                            else returnVal=colourName(jc.getBackground());
                            break;
                        }
                        case 2 : {
                            if (write) {
                                Rectangle rec = jc.getBounds();
                                rec.x=Integer.parseInt(writeValue) * mainWindow.highCanvas.w;
                                jc.setBounds(rec);
                            }else  returnVal= returnVal + (String.valueOf(jc.getX()/mainWindow.highCanvas.w));
                            break;
                        }
                        case 3 : {
                            if (write) {
                                Rectangle rec = jc.getBounds();
                                rec.width=Integer.parseInt(writeValue) * mainWindow.highCanvas.w;
                                jc.setBounds(rec);
                            } else returnVal= returnVal + (String.valueOf(jc.getWidth()/mainWindow.highCanvas.w));
                            break;
                        }
                        case 4 : {
                            returnVal=returnVal + (String.valueOf(jc.getName()));
                            break;
                        }
                        case 5 : {
                            if (write) {
                                if(Integer.parseInt(writeValue) == 1) jc.setEnabled(true);
                                else jc.setEnabled(false);
                            }else {
                                if (jc.isEnabled()) returnVal=returnVal + (String.valueOf(1));
                                else returnVal=returnVal + (String.valueOf(0));
                            }
                            break;
                        }
                        case 12 : {
                             returnVal=returnVal + (String.valueOf(mainWindow.highCanvas.getTopFrame()));
                            break;
                        }
                        case 6 : {
                          if (write) {
                                Rectangle rec = jc.getBounds();
                                rec.height=Integer.parseInt(writeValue) * mainWindow.highCanvas.fntHLine;
                                jc.setBounds(rec);
                            }else  returnVal= returnVal + (String.valueOf(jc.getHeight()/mainWindow.highCanvas.fntHLine));
                            break;
                        }
                        case 7 : {
                            returnVal= returnVal + (String.valueOf(jc));
                            break;
                        }
                        case 8 : {
                            if (jc instanceof AbstractButton) returnVal= returnVal + (String.valueOf(((AbstractButton)jc).getMnemonic()));
                            break;
                        }
                        case 9 : {
                            if (write) {
                                Rectangle rec = jc.getBounds();
                                rec.x=Integer.parseInt(writeValue);
                                jc.setBounds(rec);
                            }else returnVal= returnVal + (String.valueOf(jc.getX()));
                            break;
                        }
                        case 10: {
                            if (write) {
                                Rectangle rec = jc.getBounds();
                                rec.y=Integer.parseInt(writeValue)*mainWindow.highCanvas.fntHLine;
                                jc.setBounds(rec);
                            }else returnVal= returnVal + (String.valueOf(jc.getY()/mainWindow.highCanvas.fntHLine));
                            break;
                        }
                        case 11: {
                            if (write) {
                                Rectangle rec = jc.getBounds();
                                rec.height=Integer.parseInt(writeValue)*mainWindow.highCanvas.fntHLine;
                                jc.setBounds(rec);
                            }else returnVal= returnVal + (String.valueOf(jc.getHeight()/mainWindow.highCanvas.fntHLine));
                            break;
                        }
                        case 13: case 14: {
                            if (write) jc.setForeground(colourFromName(writeValue,false));
                            else  returnVal=colourName(jc.getForeground());
                            break;
                        }
                        case 15: {
                             if (write) {
                                Rectangle rec = jc.getBounds();
                                rec.y=Integer.parseInt(writeValue);
                                jc.setBounds(rec);
                            }else  returnVal= returnVal + (String.valueOf(jc.getY()));
                            break;
                        }
                        case 16: {
                            if (jc instanceof JTextComponent) returnVal= returnVal + (String.valueOf(((JTextComponent)jc).getText()));
                            break;
                        }
                        case 17: {
                            if (write) {
                                if (Integer.parseInt(writeValue) == 1) jc.setVisible(true);
                                else jc.setVisible(false);
                            }else { 
                                if (jc.isVisible()) returnVal=returnVal + (String.valueOf(1));
                                else returnVal=returnVal + (String.valueOf(0));
                            }
                            break;
                        }
                        case 18: {
                            if (write) {
                                Rectangle rec = jc.getBounds();
                                rec.width=Integer.parseInt(writeValue);  
                                jc.setBounds(rec);
                            }else  returnVal= returnVal + (String.valueOf(jc.getWidth()));
                            break;
                        }
                    }
                    // Only writes repaint. Read-only properties ignore a write value but still
                    // repaint.
                    if (write) jc.repaint();
                    return returnVal;
                }
            }
        } else { synCan(MP_INVALID_ARG);}
        return returnVal;
    }
    
    /**
     * Returns true only when a security manager is installed and it allows the main window as a
     * top-level window. With no security manager the result is false.
     */
    final boolean checkWindowAccess() {
           boolean returnVal=false;
           SecurityManager security = System.getSecurityManager();
           if (security != null && security.checkTopLevelWindow(mainWindow)) return true;
           return returnVal;
    }
 
}
