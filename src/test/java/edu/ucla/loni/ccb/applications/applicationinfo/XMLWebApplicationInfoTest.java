/*
 * Checks that XMLWebApplicationInfo picks the named application out of an application-info
 * document, whether it is fetched from a local HTTP server by URL string or read from a file URL.
 * It also checks how isCurrent compares version strings.
 */
package edu.ucla.loni.ccb.applications.applicationinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class XMLWebApplicationInfoTest {

    /**
     * Each Application element names its application in the text before its children; the lookup
     * uses lower-case viewer and still finds Viewer.
     */
    private static final String XML = "<?xml version=\"1.0\"?>\n"
            + "<WebApplicationInfo version=\"1.0\">\n"
            + "  <Application>Viewer\n"
            + "    <CurrentVersion>2.1.0</CurrentVersion>\n"
            + "    <DownloadURL><link>http://127.0.0.1/viewer.jar</link></DownloadURL>\n"
            + "    <Email>viewer@localhost</Email>\n"
            + "  </Application>\n"
            + "  <Application>Other\n"
            + "    <CurrentVersion>9.0</CurrentVersion>\n"
            + "    <Email>other@localhost</Email>\n"
            + "  </Application>\n"
            + "</WebApplicationInfo>\n";

    @Test
    public void readsTheNamedApplicationFromAServedDocument() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/appinfo.xml", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] body = XML.getBytes("UTF-8");
                // The body length is sent as the content length before the body is written.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/appinfo.xml";
            XMLWebApplicationInfo info = new XMLWebApplicationInfo(url, "viewer");
            assertEquals("2.1.0", info.getCurrentVersion());
            assertEquals("viewer@localhost", info.getApplicationEmail());
            assertEquals("http://127.0.0.1/viewer.jar", info.getApplicationDownload().toString());
            assertTrue(info.isCurrent("2.1.0"));
            assertFalse(info.isCurrent("2.0.9"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void readsEscapedTextAndComparesSectionsAsNumbers() throws Exception {
        File xml = File.createTempFile("appinfo", ".xml");
        xml.deleteOnExit();
        FileWriter w = new FileWriter(xml);
        // The download link gets an escaped ampersand, which must read back as a plain one.
        w.write(XML.replace("viewer.jar", "get?f=viewer&amp;v=2"));
        w.close();
        XMLWebApplicationInfo info = new XMLWebApplicationInfo(xml.toURI().toURL(), "viewer");
        assertEquals("http://127.0.0.1/get?f=viewer&v=2", info.getApplicationDownload().toString());
        // 10.0 counts as current against 2.1.0 because sections compare as numbers, 10 above 2;
        // compared as text, 1 would sort before 2.
        assertTrue(info.isCurrent("10.0"));
        assertFalse(info.isCurrent("2"));
    }
}
