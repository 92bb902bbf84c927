import java.awt.Point;
import java.io.IOException;
import java.net.Socket;

/***************************************************************************************************
 * Test entry point of the local network client.
 *
 * Arguments: host, port, program name and connect string, all optional.
 *
 * @see ConnectionControl
 * @see MainWindow
 **************************************************************************************************/
public class localNetworkClientTest {
   /**
    * This is static, so a later connection replaces the earlier one for every instance.
    */
   static ConnectionControl nwClient;

   /***********************************************************************************************
    * Reads the arguments and connects to the host.
    **********************************************************************************************/
   localNetworkClientTest(String args[]) {
	  String host = "127.0.0.1";  // Defaulted to the local host
	  int port = 10000;           // Defaulted port
      String prog = "";             // Defaulted to nothing
	  String connectStr = "";
      // The arguments are positional; each one is read only when all earlier ones are given. A
      // non-numeric port makes parseInt throw NumberFormatException.
      if (args.length > 0) {
          host = args[0];
          if (args.length > 1)
              port = Integer.parseInt(args[1]);
          if (args.length > 2) {
              prog = args[2];
	      // A single space counts as no program name.
	      if (prog.equals(" "))  // If nothing was entered into the field
                prog = "";           // Delete the space
          }
	  if (args.length > 3)
              connectStr = args[3];
      }
      establishConnection(host, prog, port, connectStr);
  } // End localNetworkClient
  
  public static void main(String args[])
	{
	  new localNetworkClientTest(args);	
	}
   /**********************************************************************************************
    * Opens a socket to the host and starts the connection control on the port it returns.
    **********************************************************************************************/
  public void establishConnection(String host,String prog, int port,String connectStr) {
      try {
	  Socket nthost = new Socket(host, port);
          SocketUtil sock = new SocketUtil(nthost);
	  // The port that getNtPort gives back on the first socket is passed on together with the
	  // original port.
	  nwClient = new ConnectionControl(host, sock.getNtPort(prog, connectStr), port);

	  nwClient.connect();

      } catch (IOException ioe) {
	  System.out.println("IOException: ".concat(String.valueOf(ioe)));
	  ioe.printStackTrace();
      }

  } // End establishConnection
  
  /***********************************************************************************************
   * Return the LocalNetworkClient parameter value, given parameter name.  There are no
   * parameters here, so it is always empty.
   *
   * @param Param name of the parameter.
   * @return String value of the parameter.
   **********************************************************************************************/
  public String getParameter(String Param)
  {
	return "";
  } // End getParameter

  public void dispose() {}

  public ConnectionControl getConnectionControl()
  {
	  return nwClient;
  }
public Point getLocation() {
	// This needs a successful connection, because nwClient is dereferenced directly.
	return nwClient.getMainWindow().getLocation();
}

}
