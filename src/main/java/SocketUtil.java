/*
 * Wraps a connected Socket and hands out a new stream wrapper over its input or output on each
 * call, plus file and URL helpers. getNtPort sends a request, either a default sequence built
 * around a program name or a caller's connect string, then reads the reply bytes as digits and
 * parses them into a port number, which it also keeps in portNumber. The String constructor leaves
 * sock null, so the stream methods need the Socket constructor.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;

public class SocketUtil {

	private Socket sock;
	private BufferedInputStream inStream;
	private BufferedOutputStream outStream;
	private int portNumber;
	
	public SocketUtil(Socket s) {
		sock = s;
	}

	public SocketUtil(String configFile) {
	}

   public BufferedInputStream getDataStream() throws IOException {
		// Each call builds a new buffer, so bytes already buffered by one wrapper are not seen by
		// another.
		return new BufferedInputStream(
			new DataInputStream(sock.getInputStream()));
	}

	public BufferedInputStream getBufferedInputStream()
		throws IOException
	{
		return new BufferedInputStream(sock.getInputStream());
	}

	public BufferedOutputStream getBufferedOutputStream()
		throws IOException
	{
		return new BufferedOutputStream(sock.getOutputStream());
	}

	public DataInputStream getUnbufferedDataStream()
		throws IOException
	{
		return new DataInputStream(sock.getInputStream());
	}

	public InputStream getJustInputStream()
		throws IOException
	{
		return sock.getInputStream();
	}

	public OutputStream getPrintStream()
		throws IOException
	{
		return sock.getOutputStream();
	}

 	/**
 	 * Returns portNumber, which keeps its earlier value (0 if never set) when an IOException is
 	 * caught.
 	 */
 	public int getNtPort(String prog, String connectStr) {

    try{

		  outStream = getBufferedOutputStream();
			inStream = getBufferedInputStream();

   		// An empty connect string selects the default request: 'V', '2', separator, program name,
   		// separator, 'T', '0', separator. Casting each char to byte keeps only its low 8 bits.
   		if (connectStr.equals("")) {
 			  outStream.write(0x56); // V
 			  outStream.write(0x32); // 2
 			  outStream.write(0x8a);
 			  if (!prog.equals("")) {
   			  for(int  x=0; x < prog.length(); x++) {
            outStream.write((byte)prog.charAt(x));
   			  }
 			  }
 			  outStream.write(0x8a);
 			  outStream.write(0x54); // T
 			  outStream.write(0x30); // 0
 			  outStream.write(0x8a);
        }else {
          // '|' in the connect string is sent as the 0x8a separator
   	      for(int  x=0; x < connectStr.length(); x++) {
 					  if (connectStr.charAt(x) == '|') {
   			      outStream.write(0x8a);
					  } else {
  					  outStream.write((byte)connectStr.charAt(x));
					  }
   	      }
		    }

        // Flushing pushes the buffered request to the peer before the reply is awaited.
        outStream.flush();

        int av = inStream.available();
  	    byte[] portNum = new byte[av];

  	    inStream.read(portNum, 0, av);
  	    // Polls available() until bytes are waiting; the port is parsed from that single read
  	    // only.
  	    while (av == 0) {
    	    av = inStream.available();
  		    portNum = new byte[av];
  		    inStream.read(portNum, 0, av);
  	    }

  	    StringBuffer portS = new StringBuffer();
  	    for (int i = 0; i< av; i++) {
  		    portS.append((char)portNum[i]);
  	    }

  	    // Convert Port to integer
  	    portNumber = Integer.parseInt(portS.toString());

        // Closing these wrappers closes the socket's streams, and with them the socket.
        inStream.close();
        outStream.close();
      }
      catch (IOException ioe) {
        System.out.println("IOException: " + ioe);
        ioe.printStackTrace();
      }
     return portNumber;
  }

  // Streams over the socket that keep a CRC32 checksum
	public CheckedInputStream getCheckedInputStream()
		throws IOException
	{
		// Each call gets its own CRC32, so every stream's checksum starts from zero and is not
		// shared.
		CRC32 crcCheck = new CRC32();
		return new CheckedInputStream(sock.getInputStream(), crcCheck);
	}

  public CheckedOutputStream getCheckedOutputStream()
		throws IOException
	{
		CRC32 crcCheck = new CRC32();
		return new CheckedOutputStream(sock.getOutputStream(), crcCheck);
	}

	public URL getURLConnection() throws IOException {

		// Builds a fixed URL; no connection is opened here.
		URL server = new URL("http://172.16.68.2");
		return server;
	}

	public FileWriter getFileWriterStream()
		throws IOException
	{
		// Both file helpers create or truncate the same fixed file in the working directory.
		return new FileWriter("readChars.txt");
	}

	public FileOutputStream getFileOutputStream()
		throws IOException
	{
		return new FileOutputStream("readChars.txt");
	}

	public FileReader getFileReader(String file) throws IOException {
			return new FileReader(file);
	}

}
