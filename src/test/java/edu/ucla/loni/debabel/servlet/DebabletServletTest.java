/*
 * Runs DebabletServlet in a Jetty server on a free loopback port, mounted at /debablet and given a
 * complaint directory inside a temporary folder plus the name of a java.util.logging logger. A
 * handler on that logger copies each record's message into a vector, so tests can read the access
 * log in order. post sends a raw binary body and reads back one four-byte reply code, and
 * complaint builds the binary complaint message. Each test gets its own server and handler,
 * started in start and shut down in stop.
 */
package edu.ucla.loni.debabel.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** DebabletServlet in an embedded servlet 2.5 container on 127.0.0.1. */
public class DebabletServletTest {

  /**
   * A fresh folder per test, so the complaint directory never holds files from another test.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  static {
    // Jetty 7 would log through the newer slf4j of the class path, which it can't call.
    System.setProperty("org.eclipse.jetty.util.log.class",
                       "org.eclipse.jetty.util.log.StdErrLog");
  }

  /**
   * Static and found by name, so every test shares it; the servlet receives only its name through
   * the AccessLogger parameter.
   */
  private static final Logger ACCESS = Logger.getLogger("debablet.test.access");
  /**
   * Filled by the handler's publish with one message per record; index 0 is the first record
   * logged during the test.
   */
  private Vector _accessLog = new Vector();
  private Handler _handler;
  private Server _server;
  private File _complaints;
  private URL _url;

  @Before
  public void start() throws Exception {
    // Keeps only the message text of each record, not its level or parameters.
    _handler = new Handler() {
      public void publish(LogRecord r) { _accessLog.add(r.getMessage()); }
      public void flush() { }
      public void close() { }
    };
    ACCESS.addHandler(_handler);
    // Not created here; the refusal test accepts that it may never exist.
    _complaints = new File(tmp.getRoot(), "complaints");
    _server = new Server();
    SelectChannelConnector connector = new SelectChannelConnector();
    connector.setHost("127.0.0.1");
    // Port 0 lets the system pick a free port, read back with getLocalPort once the server has
    // started.
    connector.setPort(0);
    _server.addConnector(connector);
    ServletContextHandler context =
      new ServletContextHandler(ServletContextHandler.SESSIONS);
    context.setContextPath("/");
    ServletHolder holder = new ServletHolder(new DebabletServlet());
    holder.setInitParameter("ComplaintDirectory", _complaints.getPath());
    holder.setInitParameter("AccessLogger", ACCESS.getName());
    context.addServlet(holder, "/debablet");
    _server.setHandler(context);
    _server.start();
    _url = new URL("http://127.0.0.1:" + connector.getLocalPort() +
                   "/debablet");
  }

  @After
  public void stop() throws Exception {
    _server.stop();
    // The logger outlives the test, so without this each earlier test's handler would stay
    // attached and keep receiving records.
    ACCESS.removeHandler(_handler);
  }

  /** Posts the body and returns the reply code. */
  private int post(byte[] body) throws Exception {
    // setDoOutput makes the connection send a body; a reply with an HTTP error status makes
    // getInputStream throw, so each code must arrive in a normal reply.
    HttpURLConnection c = (HttpURLConnection)_url.openConnection();
    c.setDoOutput(true);
    c.setRequestMethod("POST");
    OutputStream out = c.getOutputStream();
    out.write(body);
    out.close();
    DataInputStream in = new DataInputStream(c.getInputStream());
    int code = in.readInt();
    in.close();
    return code;
  }

  /**
   * Layout is code, email length, email bytes, declared message length, then message bytes, all
   * ints big-endian. writeBytes keeps only the low byte of each char. length may differ from the
   * text sent, e.g. "cut" declared as 10 sends 3 of 10 bytes.
   */
  private static byte[] complaint(String email, String message, int length)
    throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeInt(DebabletMessageCodes.COMPLAINT);
    out.writeInt(email.length());
    out.writeBytes(email);
    out.writeInt(length);
    out.writeBytes(message);
    out.close();
    return bytes.toByteArray();
  }

  @Test
  public void startIsLoggedAndComplaintIsWrittenToAFile() throws Exception {
    ByteArrayOutputStream started = new ByteArrayOutputStream();
    new DataOutputStream(started).writeInt(
      DebabletMessageCodes.DEBABLET_STARTED);
    // A start message is just its four-byte code with no payload.
    assertEquals(DebabletMessageCodes.SUCCESS, post(started.toByteArray()));
    assertEquals(1, _accessLog.size());
    // The log line doubles as the failure message, so a mismatch shows what was logged.
    assertTrue((String)_accessLog.get(0),
               ((String)_accessLog.get(0)).endsWith("launched from web start."));

    String message = "Run does nothing\nafter the second file";
    assertEquals(DebabletMessageCodes.SUCCESS,
                 post(complaint("a@b.org", message, message.length())));
    File[] files = _complaints.listFiles();
    assertEquals(1, files.length);
    BufferedReader r = new BufferedReader(new FileReader(files[0]));
    // The newline in the message comes back as a line break in the file.
    assertEquals("Run does nothing", r.readLine());
    assertEquals("after the second file", r.readLine());
    r.close();
    String entry = (String)_accessLog.get(1);
    // Greater than zero, so the quoted email must have text before it in the entry.
    assertTrue(entry, entry.indexOf("\"a@b.org\"") > 0);
    assertTrue(entry, entry.indexOf(files[0].getName()) > 0);
  }

  @Test
  public void shortAndOversizeComplaintsAreRefusedWithoutAFile()
    throws Exception {
    // Ten bytes declared but only three sent.
    assertEquals(DebabletMessageCodes.FAILED,
                 post(complaint("a@b.org", "cut", 10)));
    // The declared length alone must cause the refusal; no message bytes follow it.
    assertEquals(DebabletMessageCodes.TOO_BIG,
                 post(complaint("a@b.org", "", 1000001)));
    // Two bytes cannot hold the four-byte message code.
    assertEquals(DebabletMessageCodes.FAILED, post(new byte[] {0, 0}));
    assertTrue(!_complaints.exists() || _complaints.list().length == 0);
  }
}
