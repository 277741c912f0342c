package edu.ucla.loni.debabel.servlet;

import edu.ucla.loni.web.control.GeneralServlet;
import edu.ucla.loni.web.control.util.ConfigurationParameters;
import edu.ucla.loni.web.control.util.ServiceParameters;
import edu.ucla.loni.web.control.util.WebControlResources;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Receives complaints and reports that the Debablet software has been launched
 * from the internet and writes them to a file.
 * <p>
 * The DebabletServlet receives data from the Debablet via a byte stream sent
 * over the network as an HTTP request to a servlet URL.  The initial
 * specification of the byte stream is summarized below.
 * <ul>
 * <li>(1) The first four bytes give the message type in integer form.
 * <li>(2) If the message type is a complaint, then the next four bytes give
 *         the number of bytes in the email address string.
 * <li>(3) If the message type is a complaint, then the next n bytes give the
 *         email address, where n is the number of bytes in the email address
 *         string.
 * <li>(4) If the message type is a complaint, then the next four bytes give the
 *         number of bytes in the message string.
 * <li>(5) If the message type is a complaint, then the next n bytes give the
 *         message, where n is the number of bytes in the message string.
 * </ul>
 */
public class DebabletServlet extends GeneralServlet
{
  // ----------------------------------------------------- Configuration Params

  /** Name of the the directory that holds the complaint files. */
  private static String COMPLAINT_DIRECTORY = "ComplaintDirectory";

  /* Name of the access Logger to use. */
  private static String ACCESS_LOGGER = "AccessLogger";

  /* Name of the error Logger to use. */
  private static String ERROR_LOGGER = "ErrorLogger";

  // ---------------------------------------------------------- Constructors

  /**
   * Initialize the configuration parameter definitions for the servlet.
   */
  public DebabletServlet()
  {
    super("Receives complaints from Debablet users");

    _addConfigParam( ACCESS_LOGGER,
      "Name of the access Logger to write to.", "unknown" );

    _addConfigParam( ERROR_LOGGER,
      "Name of the error Logger to write to.", "unknown" );

    // A relative directory such as "complaints/" is resolved by new File against the JVM working
    // directory.
    _addConfigParam( COMPLAINT_DIRECTORY,
      "Name of the directory to write complaint files to.", "complaints/" );
  }

  // --------------------------------------------------------- Public Methods
  //
  // NOTE:  Inherits documentation from the parent class.
  // --------------------------------------------------------------------------

  protected void _performService( String name, ServiceParameters params,
    HttpServletRequest request, HttpServletResponse response )
  {
  }

  // ------------------------------------------------------ Protected Methods
  //
  // NOTE:  Inherits documentation from the parent class.
  // --------------------------------------------------------------------------

  protected void _doGet( HttpServletRequest request,
      HttpServletResponse response ) throws IOException, ServletException
  {
    // Simply do the work as if it was a post.
    _doPost( request, response );
  }

  /**
   * Read data the Debablet output stream and dump it into complaint files.
   *
   * @param  request   servlet request
   * @param  response  servlet response
   * @exception  IOException  if object cannot be serviced
   * @exception  ServletException  if object cannot be serviced
   */
  protected void _doPost( HttpServletRequest request,
      HttpServletResponse response ) throws IOException, ServletException
  {
    // Open an input stream for the body of the request.
    DataInputStream inputStream;
    try
    {
      inputStream = new DataInputStream(request.getInputStream());
    }
    catch( Exception e )
    {
      String msg = "Unable to get the request input stream.";
      _logError( request, msg, e );
      _writeToResponse( DebabletMessageCodes.FAILED, request, response );
      return;
    }

    // Determine the message type.
    int messageType;
    try
    {
      // readInt needs four bytes in big-endian order; a shorter body throws EOFException and the
      // client gets FAILED.
      messageType = inputStream.readInt();
    }
    catch( Exception e )
    {
      String msg = "Unable to determine the message type.";
      _logError( request, msg, e );
      _writeToResponse( DebabletMessageCodes.FAILED, request, response );
      return;
    }

    // The Debablet has been launched from the internet.  Report this to the
    // access logger.
    if( messageType == DebabletMessageCodes.DEBABLET_STARTED )
    {
      // A start report carries no further bytes, so nothing more is read from the body.
      _logAccess( request, "Debablet has been launched from web start." );
      _writeToResponse( DebabletMessageCodes.SUCCESS, request, response );
      return;
    }

    // Try to get an email address.
    int emailBytesToRead;
    // Any type other than DEBABLET_STARTED or COMPLAINT returns below without writing a code, so
    // the response body is empty.
    if( messageType == DebabletMessageCodes.COMPLAINT )
    {
      try
      {
        emailBytesToRead = inputStream.readInt();
      }
      catch( Exception e )
      {
        String msg = "Unable to get the number of email address bytes.";
        _logError( request, msg, e );
        _writeToResponse( DebabletMessageCodes.FAILED, request, response );
        return;
      }
    }
    else
    {
      // Other message types are ignored.
      return;
    }

    // Make sure that the email address isn't too big.
    if( emailBytesToRead > 1000000 )
    {
      // Oversize lengths go to the access log, not the error log, and get TOO_BIG before any array
      // is allocated.
      _logAccess( request, "Email address is too big (" + emailBytesToRead +
        " bytes)." );
      _writeToResponse( DebabletMessageCodes.TOO_BIG, request, response );
      return;
    }

    String emailAddress;
    try
    {
      // A negative length passes the size check, but this allocation then throws and the client
      // gets FAILED.
      byte[] emailBytes = new byte[emailBytesToRead];
      // readFully blocks until every byte arrives and throws EOFException if the body ends first.
      inputStream.readFully( emailBytes );
      // Decoded with the platform default charset, so non-ASCII addresses depend on the server's
      // default charset.
      emailAddress = new String(emailBytes);
    }
    catch( Exception e )
    {
      String msg = "Unable to get the email address.";
      _logError( request, msg, e );
      _writeToResponse( DebabletMessageCodes.FAILED, request, response );
      return;
    }

    // Try to get a message from the datastream.  First read in the number of
    // bytes expected for the message.
    int bytesToRead;
    try
    {
      // This length follows the address bytes directly, so the reads must stay in this order to
      // match the stream layout.
      bytesToRead = inputStream.readInt();
    }
    catch( Exception e )
    {
      String msg = "Unable to get the number of message bytes.";
      _logError( request, msg, e );
      _writeToResponse( DebabletMessageCodes.FAILED, request, response );
      return;
    }

    // Make sure that the message isn't too big.
    if( bytesToRead > 1000000 )
    {
      _logAccess( request, "Message is too big (" + bytesToRead +
        " bytes)." );
      _writeToResponse( DebabletMessageCodes.TOO_BIG, request, response );
      return;
    }

    // Try to get the report.
    byte[] msgBytes = new byte[bytesToRead];
    try
    {
      // Read the bytes in 64 KB blocks.
      int bufferSize = (2 << 15) - 1;
      int bytesRead = 0;
      while( bytesRead < bytesToRead )
      {
        // bufferSize is (2 << 15) - 1 = 65535, so a 200000-byte message needs at least four reads:
        // three of 65535 and one of 3395.
        int size = Math.min( bufferSize, bytesToRead - bytesRead );
        // read may return fewer bytes than asked, so the offset advances by count; -1 means the
        // body ended early.
        int count = inputStream.read( msgBytes, bytesRead, size );
        if( count < 0 )
        {
          throw new IOException( "Unexpected end of the request stream." );
        }
        bytesRead += count;
      }
    }
    catch( Exception e )
    {
      String msg = "Unable to read the message bytes.";
      _logError( request, msg, e );
      _writeToResponse( DebabletMessageCodes.FAILED, request, response );
      return;
    }

    // Open the file for writing.
    File complaintFile;
    FileOutputStream complaintStream;
    try
    {
      // Create the complaint directory.
      String complaintDirName =
        _getParameter( request, COMPLAINT_DIRECTORY );
      File complaintDir = new File(complaintDirName);
      // mkdirs returns false for a directory that already exists, so exists is checked first to
      // keep that from counting as a failure. A path that exists as a plain file passes here and
      // fails when the stream opens.
      if( !complaintDir.exists() && !complaintDir.mkdirs() )
      {
        throw new IOException( "Can't create " + complaintDirName );
      }

      // Open the file for writing.
      String name = "debabletComplaint_" + System.currentTimeMillis() + ".txt";
      // Files are named debabletComplaint_<milliseconds>.txt inside the configured directory.
      complaintFile = new File( complaintDir, name );
      complaintStream = new FileOutputStream( complaintFile );
    }
    catch( Exception e )
    {
      String msg = "Unable to open complaint file for writing.";
      _logError( request, msg, e );
      _writeToResponse( DebabletMessageCodes.FAILED, request, response );
      return;
    }

    // Dump the message text to a file.
    try
    {
      // The bytes are rewritten line by line: readLine drops \n, \r or \r\n and println writes the
      // platform separator, so line endings become the server's and a last unterminated line gains
      // one. Both decoding and encoding use the default charset.
      ByteArrayInputStream bStream = new ByteArrayInputStream( msgBytes );
      InputStreamReader isr = new InputStreamReader( bStream );
      BufferedReader reader = new BufferedReader( isr );
      PrintWriter writer = new PrintWriter( complaintStream );
      String line = reader.readLine();
      while( line != null )
      {
        writer.println( line );
        line = reader.readLine();
      }
      writer.flush();
      writer.close();
    }
    catch( Exception e )
    {
      String msg = "Unable to write to the complaint file \"" +
        complaintFile.getAbsolutePath() + "\".";
      _logError( request, msg, e );
      _writeToResponse( DebabletMessageCodes.FAILED, request, response );
      return;
    }

    // Reached only after the file has been written and closed, so SUCCESS means the whole message
    // was stored.
    String msg = "Debablet complaint received from \"" + emailAddress +
      "\" in \"" + complaintFile.getAbsolutePath() + "\".";
    _logAccess( request, msg );
    _writeToResponse( DebabletMessageCodes.SUCCESS, request, response );
  }

  // --------------------------------------------------------- Private Methods

  /**
   * Write a return code to the servlet response stream.
   *
   * @param  code      the integer return code
   * @param  request   the HTTP request
   * @param  response  the HTTP response
   */
  private void _writeToResponse( int code, HttpServletRequest request,
    HttpServletResponse response )
  {
    // Open an output stream.
    DataOutputStream outputStream;
    try
    {
      outputStream = new DataOutputStream(response.getOutputStream());
    }
    catch( Exception e )
    {
      String msg = "Unable to get the servlet output stream.";
      _logError( request, msg, e );
      // Without an output stream no code reaches the client; only the error log records the
      // failure.
      return;
    }

    // Write the code to the stream.
    try
    {
      // The whole reply body is one four-byte big-endian int, and closing the stream ends the
      // response.
      outputStream.writeInt( code );
      outputStream.close();
    }
    catch( Exception e )
    {
      String msg = "Unable to write the return code to the response.";
      _logError( request, msg, e );
    }
  }

  /**
   * Log a message to the servlet access logger.
   *
   * @param  request  the servlet request that cause the log message
   * @param  msg      the log message
   */
  private void _logAccess( HttpServletRequest request, String msg )
  {
    // Log the message.
    Logger accessLogger = _getLogger( request, ACCESS_LOGGER );
    // Entries take the form "[host]:  message", with two spaces after the colon.
    msg = "[" + request.getRemoteHost() + "]:  " + msg;
    accessLogger.info( msg );
  }

  /**
   * Log an error message to the servlet error logger.
   *
   * @param  request  the servlet request that caused the exception
   * @param  msg      a message that describes the reason for the problem
   * @param  e        the Exception that was thrown
   */
  private void _logError( HttpServletRequest request, String msg, Exception e )
  {
    Logger errorLogger = _getLogger( request, ERROR_LOGGER );
    errorLogger.log( Level.SEVERE, msg, e );
  }

  /**
   * Get an application-level Logger.
   *
   * @param  request     the servlet request
   * @param  loggerName  the name of the logger to return
   * @return an application-level Logger object
   */
  private Logger _getLogger( HttpServletRequest request, String loggerName )
  {
    // Get the web control resources.
    HttpSession ssn = request.getSession();
    // getSession creates a session when the request has none, so every log call makes sure one
    // exists.
    WebControlResources resources = WebControlResources.getResources(ssn);

    // Get the logger for a certain log level.
    String param = _getParameter( request, loggerName );
    // The logger is chosen by the name stored in the configuration parameter, not by loggerName
    // itself.
    return( resources.getLogger( param ) );
  }

  /**
   * Get a parameter from a servlet configuration file.
   *
   * @param  request    the servlet request
   * @param  paramName  the name of the parameter to return
   * @return the value of the named servlet parameter
   */
  private String _getParameter( HttpServletRequest request, String paramName )
  {
    // Extract the configuration parameters.
    HttpSession ssn = request.getSession();
    WebControlResources resources = WebControlResources.getResources(ssn);
    ConfigurationParameters cps = resources.getConfigParams();

    // Get the named configuration parameter
    String servletName = _getServletName(request);
    // Parameters are scoped by servlet name, so the same parameter name can hold different values
    // for different servlets.
    return( cps.getServletParameter( servletName, paramName ) );
  }
}
