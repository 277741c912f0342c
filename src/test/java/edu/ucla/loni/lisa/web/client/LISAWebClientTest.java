/*
 * Tests the LISA web client end to end against an HTTPS server that is started once for the class
 * on 127.0.0.1. The server's port is picked by the system and its certificate is trusted through
 * JVM trust-store properties set before any test runs. The static server and url are shared by all
 * tests, and each test checks files in under its own password. The tests then exercise check out
 * (to a folder, as bytes, as a stream), info queries, key authorization, delete, erase and reset,
 * and checksum failure. One test runs its own plain HTTP server that cuts a response mid-file to
 * check resuming, and another clears the trust store to check that the server is refused.
 */
package edu.ucla.loni.lisa.web.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.ucla.loni.lisa.web.protocol.InvalidIdException;
import edu.ucla.loni.lisa.web.protocol.ServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import javax.net.ssl.SSLException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpsServer;

import stubs.ida.SatelliteServer;

/** The LISA web client against the stand-in LISA servlet, over HTTPS on this machine. */
public class LISAWebClientTest {

    /**
     * A class rule, so the folder exists before startServer runs and is removed only after every
     * test has finished.
     */
    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    private static HttpsServer server;
    private static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        File certs = temp.newFolder("certs");
        // Port 0 lets the system choose a free port; the real port is read back from the server
        // address when url is built.
        server = SatelliteServer.start("127.0.0.1", 0, temp.newFolder("data"),
                temp.newFolder("store"), certs);
        // The client trusts the server through trust.p12, which is expected in the certs folder
        // given to the server, opened with the server's store password.
        System.setProperty("javax.net.ssl.trustStore", new File(certs, "trust.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", SatelliteServer.STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        url = "https://127.0.0.1:" + server.getAddress().getPort() + "/lisa";
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    private static File file(String name, String text) throws IOException {
        // Each call makes a fresh folder, so tests can reuse a file name without colliding.
        File file = new File(temp.newFolder(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void checkedInFilesCheckOutToFolderBytesAndStream() throws Exception {
        LISAWebClient client = new LISAWebClient(url);
        File a = file("a.txt", "first file");
        File b = file("b.img", "second, longer file");
        // checkIn returns one id per file, in the order of the array.
        long[] ids = client.checkIn(new File[]{a, b}, "pw1");
        assertEquals(2, ids.length);

        File dir = temp.newFolder();
        // Names come back in the order of the ids, and each file is written under its checked-in
        // name.
        String[] names = client.checkOut(ids, dir.getPath(), "pw1");
        assertArrayEquals(new String[]{"a.txt", "b.img"}, names);
        assertEquals("first file", read(new File(dir, "a.txt")));
        assertEquals("second, longer file", read(new File(dir, "b.img")));

        assertEquals("second, longer file",
                new String(client.checkOutByteArray(ids[1], "pw1"), "UTF-8"));
        // getFileName reports the file from the last single check out, here ids[1].
        assertEquals("b.img", client.getFileName());

        FileInputStream stream = client.checkOutStream(ids[1], "pw1");
        // getFileSize gives the length of the streamed file; readFully fails if the stream ends
        // before that many bytes.
        byte[] data = new byte[(int)client.getFileSize()];
        new java.io.DataInputStream(stream).readFully(data);
        stream.close();
        assertEquals("second, longer file", new String(data, "UTF-8"));
    }

    @Test
    public void infoByFileAndByBundle() throws Exception {
        LISAWebClient client = new LISAWebClient(url);
        long[] ids = client.checkIn(new File[]{file("x.dcm", "12345")}, "pw2");
        long bundle = client.getBundleId();
        // An info line per id reads "bundle id name size", size 5 being the length of "12345";
        // asking by bundle drops the bundle id.
        assertArrayEquals(new String[]{bundle + " " + ids[0] + " x.dcm 5"},
                client.getInfo(ids, "pw2"));
        assertArrayEquals(new String[]{ids[0] + " x.dcm 5"}, client.getInfo(bundle, "pw2"));
        try {
            client.getInfo(ids, "not pw2");
            fail("wrong password accepted");
        } catch (ServerException expected) {
        }
    }

    @Test
    public void authorizedKeyChecksOutAndWrongKeyIsRefused() throws Exception {
        LISAWebClient client = new LISAWebClient(url);
        long[] ids = client.checkIn(new File[]{file("k.txt", "keyed")}, "pw3");
        // The key returned by authorize stands in for the password in the check outs below.
        long key = client.authorize(ids, "pw3");
        File dir = temp.newFolder();
        assertEquals("k.txt", client.checkOut(ids[0], key, dir.getPath()));
        assertEquals("keyed", new String(client.checkOutByteArray(ids[0], key), "UTF-8"));
        try {
            // key + 1 is a key that was never issued, so the server must refuse it.
            client.checkOut(ids, key + 1, temp.newFolder().getPath());
            fail("wrong key accepted");
        } catch (ServerException expected) {
        }
        try {
            client.authorize(ids, "not pw3");
            fail("wrong password authorized");
        } catch (IOException expected) {
        }
    }

    @Test
    public void deletedFileIsGone() throws Exception {
        LISAWebClient client = new LISAWebClient(url);
        long[] ids = client.checkIn(new File[]{file("d.txt", "doomed")}, "pw4");
        client.delete(ids, "pw4");
        try {
            client.getInfo(ids, "pw4");
            fail("deleted id still known");
        } catch (InvalidIdException expected) {
        }
    }

    @Test
    public void erasedFilesKeepTheirIdsUntilReset() throws Exception {
        LISAWebClient client = new LISAWebClient(url);
        long[] ids = client.checkIn(new File[]{file("e1.txt", "one"), file("e2.txt", "two")},
                "pw5");
        // Erasing ids[0] keeps its id but reports size 0, while e2.txt keeps its 3 bytes ("two").
        client.erase(new long[]{ids[0]}, "pw5");
        String[] info = client.getInfo(ids, "pw5");
        assertTrue(info[0], info[0].endsWith(" e1.txt 0"));
        assertTrue(info[1], info[1].endsWith(" e2.txt 3"));
        assertEquals("two", new String(client.checkOutByteArray(ids[1], "pw5"), "UTF-8"));

        // Erase with only a password empties every file under it, so e2.txt now reports size 0
        // too.
        client.erase("pw5");
        assertTrue(client.getInfo(ids, "pw5")[1].endsWith(" e2.txt 0"));

        // Reset drops the erased ids, so asking for them afterwards gives InvalidIdException.
        client.reset("pw5");
        try {
            client.getInfo(ids, "pw5");
            fail("reset kept erased ids");
        } catch (InvalidIdException expected) {
        }
    }

    @Test
    public void checkOutOfDataThatNoLongerMatchesItsChecksumFails() throws Exception {
        LISAWebClient client = new LISAWebClient(url);
        long[] ids = client.checkIn(new File[]{file("c.txt", "checksummed")}, "pw6");
        // spoil the last stored byte, the end of the file's data
        File archive = new File(client.checkOutPaths(ids, "pw6")[0]);
        RandomAccessFile raf = new RandomAccessFile(archive, "rw");
        raf.seek(raf.length() - 1);
        raf.write('X');
        raf.close();
        // Either failure type is accepted, since the test does not fix where the checksum mismatch
        // is detected.
        try {
            client.checkOut(ids, temp.newFolder().getPath(), "pw6");
            fail("corrupt file reported as checked out");
        } catch (IOException expected) {
        } catch (ServerException expected) {
        }
        try {
            client.checkOutByteArray(ids[0], "pw6");
            fail("corrupt bytes reported as checked out");
        } catch (IOException expected) {
        } catch (ServerException expected) {
        }
    }

    /** A connection that ends inside the second file is retried from it; both names return. */
    @Test(timeout = 20000)
    public void interruptedCheckOutResumesAndKeepsEarlierNames() throws Exception {
        // A one-element array, so the handler lambda can count its calls.
        final int[] calls = {0};
        com.sun.net.httpserver.HttpServer cut = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        // Writes an int 1, then for each file its UTF name, a long length, the bytes and a long
        // CRC32. The first call sends a.txt ("abc") in full, then b.txt announcing 5 bytes but
        // sending only "he" before closing. Every later call sends b.txt ("hello") in full.
        cut.createContext("/", ex -> {
            // Length 0 makes the response chunked, so the client only sees the cut when the body
            // ends.
            ex.sendResponseHeaders(200, 0);
            java.io.DataOutputStream out = new java.io.DataOutputStream(ex.getResponseBody());
            out.writeInt(1);
            String[] files = calls[0]++ == 0 ? new String[]{"a.txt", "abc", "b.txt"}
                    : new String[]{"b.txt", "hello"};
            for (int i = 0; i < files.length; i += 2) {
                out.writeUTF(files[i]);
                // A name with no data after it in the array is the truncated file.
                if (i + 1 == files.length) {
                    out.writeLong(5);
                    out.write("he".getBytes("UTF-8"));
                    break;
                }
                byte[] data = files[i + 1].getBytes("UTF-8");
                java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                crc.update(data);
                out.writeLong(data.length);
                out.write(data);
                out.writeLong(crc.getValue());
            }
            out.close();
        });
        cut.start();
        try {
            File dir = temp.newFolder();
            String[] names = new LISAWebClient("http://127.0.0.1:" + cut.getAddress().getPort()
                    + "/lisa").checkOut(new long[]{1, 2}, dir.getPath(), "pw8");
            // a.txt is still named though the retry sends only b.txt, and b.txt holds the full
            // "hello" from the second response.
            assertArrayEquals(new String[]{"a.txt", "b.txt"}, names);
            assertEquals("hello", read(new File(dir, "b.txt")));
        } finally {
            cut.stop(0);
        }
    }

    @Test
    public void serverOutsideTheTrustStoreIsRefused() throws Exception {
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        // With no trust store property, the default trust is used, which does not contain the test
        // server's certificate.
        System.clearProperty("javax.net.ssl.trustStore");
        try {
            new LISAWebClient(url).reset("pw7");
            fail("untrusted certificate accepted");
        } catch (SSLException expected) {
        } finally {
            // Restored in finally, so later tests still trust the server even if this one fails.
            System.setProperty("javax.net.ssl.trustStore", trustStore);
        }
    }
}
