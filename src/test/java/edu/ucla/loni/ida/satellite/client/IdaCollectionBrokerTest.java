/*
 * Starts the SatelliteServer from the test stubs once for the class, on a free local HTTPS port.
 * It serves a data folder with two accounts, one owned collection whose series has two files and
 * metadata, and one shared collection whose series subject climbs out of a folder. The tests drive
 * the collection broker as these users: logging in by password or derived key, listing owned and
 * shared collections, and reading series fields. They also download metadata and series files and
 * check the progress events.
 */
package edu.ucla.loni.ida.satellite.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpsServer;

import stubs.ida.SatelliteServer;

/** The collection broker and file downloader against the stand-in satellite and LISA servers. */
public class IdaCollectionBrokerTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    /**
     * Shared by all tests; it is started in startServer and stopped in stopServer.
     */
    private static HttpsServer server;
    private static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = temp.newFolder("data");
        // Two accounts, each with its password, in properties form.
        write(new File(data, "users.properties"), "ann@lab.org=secret\nbob@lab.org=other\n");
        File own = new File(data, "baseline");
        // The first account owns collection 7, which holds the single series s1.
        write(new File(own, "collection.properties"), "id=7\nname=Baseline\nowner=ann@lab.org\n");
        File series = new File(own, "s1");
        // The numeric codes here are expected back as the enum constants asserted in
        // collectionHoldsItsSeries.
        write(new File(series, "series.properties"), "id=101\ndescription=MPRAGE\nfileFormat=1\n"
                + "modality=1\nsubject=002_S_0001\nresearchGroup=AD\nsex=2\nimageType=1\n"
                + "date=2006-05-04\nstatus=1\nproject=ADNI\n");
        write(new File(series, "metadata.xml"), "<series id=\"101\"/>");
        write(new File(series, "slice1.dcm"), "first slice");
        write(new File(series, "slice2.dcm"), "second slice");
        File shared = new File(data, "shared");
        // Collection 8 is owned by the second account and shared with a third name and the first
        // account. It therefore appears among the first account's shared tags but not among the
        // second's.
        write(new File(shared, "collection.properties"),
                "id=8\nname=Shared\nowner=bob@lab.org\nsharedWith=carl@lab.org, ann@lab.org\n");
        File escaping = new File(shared, "s2");
        // The subject climbs one folder up. Since metadata files are named subject_id.xml, this
        // series would be written as ../outside_202.xml, outside the target folder.
        write(new File(escaping, "series.properties"), "id=202\nsubject=../outside\n");
        write(new File(escaping, "metadata.xml"), "<series id=\"202\"/>");

        File certs = temp.newFolder("certs");
        // Port 0 lets the system choose a free port, which is read back below to build the URL;
        // trust.p12 is expected in the certs folder after start.
        server = SatelliteServer.start("127.0.0.1", 0, data, temp.newFolder("store"), certs);
        // These JVM-wide properties make the default SSL context trust the server's certificate.
        // They are set before any broker connects, because the default context reads them when it
        // is first built.
        System.setProperty("javax.net.ssl.trustStore", new File(certs, "trust.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", SatelliteServer.STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        url = "https://127.0.0.1:" + server.getAddress().getPort() + "/satellite";
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static void write(File file, String text) throws IOException {
        // Parent folders are created first so that nested data paths can be written in one call.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static IdaSeries baselineSeries() throws Exception {
        IdaCollectionBroker broker = new IdaCollectionBroker(url, "ann@lab.org", "secret");
        // The first account owns exactly one collection, so index 0 is Baseline and its only
        // series is 101.
        return broker.getCollection(broker.getCollectionTags()[0]).getSeries()[0];
    }

    @Test
    public void authorizationKeyStandsForThePassword() throws Exception {
        // The key obtained with the password must log in on its own. The key plus one and a wrong
        // password must each be rejected when the tags are fetched, not when the broker is built.
        long key = new IdaCollectionBroker(url, "ann@lab.org", "secret").getAuthorizationKey();
        assertEquals(1, new IdaCollectionBroker(url, "ann@lab.org", key)
                .getCollectionTags().length);
        try {
            new IdaCollectionBroker(url, "ann@lab.org", key + 1).getCollectionTags();
            fail("wrong key accepted");
        } catch (BadPasswordException expected) {
        }
        try {
            new IdaCollectionBroker(url, "ann@lab.org", "guess").getCollectionTags();
            fail("wrong password accepted");
        } catch (BadPasswordException expected) {
        }
    }

    @Test
    public void ownAndSharedCollectionTags() throws Exception {
        IdaCollectionBroker broker = new IdaCollectionBroker(url, "ann@lab.org", "secret");
        IdaCollectionTag[] own = broker.getCollectionTags();
        assertEquals(1, own.length);
        assertEquals(7, own[0].getId());
        assertEquals("Baseline", own[0].getName());
        assertEquals(1, own[0].getNumberOfSeries());
        // Owned and shared listings are separate; the shared collection appears only in the second
        // list.
        IdaCollectionTag[] shared = broker.getSharedCollectionsTags();
        assertEquals(1, shared.length);
        assertEquals("Shared", shared[0].getName());
        // The owner of the shared collection sees nothing in its own shared list.
        assertEquals(0, new IdaCollectionBroker(url, "bob@lab.org", "other")
                .getSharedCollectionsTags().length);
    }

    @Test
    public void collectionHoldsItsSeries() throws Exception {
        IdaSeries series = baselineSeries();
        assertEquals(101, series.getId());
        assertEquals("MPRAGE", series.getDescription());
        assertEquals(FileFormat.DICOM_TYPE, series.getFileFormatType());
        assertEquals(Modality.MRI, series.getModalityType());
        assertEquals("002_S_0001", series.getSubjectReferenceId());
        assertEquals("AD", series.getResearchGroup());
        assertEquals(SubjectSex.FEMALE, series.getSubjectSexType());
        assertEquals(ImageType.ORIGINAL, series.getImageType());
        // The expected milliseconds are midnight UTC of the date in series.properties.
        assertEquals(1146700800000L, series.getSeriesDate().getTime());
        assertEquals(ImageStatus.A, series.getImageStatusType());
        assertEquals("ADNI", series.getProjectCode());
        // a collection that is neither the user's nor shared with him is not handed out
        assertNull(new IdaCollectionBroker(url, "bob@lab.org", "other")
                .getCollection(new IdaCollectionTag(7, "Baseline", 1)));
    }

    @Test
    public void metadataDownloadsIntoTheFolderOnly() throws Exception {
        IdaCollectionBroker broker = new IdaCollectionBroker(url, "ann@lab.org", "secret");
        File dir = temp.newFolder("metadata");
        broker.downloadMetadata(new IdaSeries[]{baselineSeries()}, dir.getPath());
        // Metadata is saved as subject_id.xml, here 002_S_0001_101.xml, holding the series'
        // metadata.xml unchanged.
        assertEquals("<series id=\"101\"/>", read(new File(dir, "002_S_0001_101.xml")));

        // The only series of the shared collection is the one whose subject is ../outside.
        IdaSeries escaping = broker.getCollection(broker.getSharedCollectionsTags()[0])
                .getSeries()[0];
        File inner = temp.newFolder("metadata2");
        try {
            broker.downloadMetadata(new IdaSeries[]{escaping}, inner.getPath());
            fail("name escaping the folder accepted");
        } catch (IOException expected) {
            // The failure arrives as an IOException whose cause carries the message about the
            // invalid name.
            assertTrue(expected.getCause().getMessage().startsWith("Invalid metadata file name"));
        }
        // Nothing may be written one folder up, where ../outside_202.xml would land from inside
        // metadata2.
        assertFalse(new File(temp.getRoot(), "outside_202.xml").exists());
    }

    @Test
    public void downloaderFetchesTheSeriesFilesWithProgress() throws Exception {
        IdaCollectionBroker broker = new IdaCollectionBroker(url, "ann@lab.org", "secret");
        IdaFileDownloader downloader = broker.getFileDownloader(baselineSeries());
        // Series s1 counts its two slice files, not its metadata.xml or series.properties.
        assertEquals(2, downloader.getNumberOfFiles());
        final List<String> events = new ArrayList<String>();
        downloader.setDownloadListener(new IdaFileDownloadListener() {
            public void startFileDownload(int fileCount, int total) {
                events.add("start " + fileCount + "/" + total);
            }
            public void fileIsDownloading(File file, long done, long size) {
                events.add(file.getName() + " " + done + "/" + size);
            }
            public void endFileDownload(int fileCount, int total) {
                events.add("end " + fileCount + "/" + total);
            }
        });
        File dir = temp.newFolder("files");
        IdaFileDownload download = downloader.downloadFiles(dir.getPath());

        long[] ids = download.getFileIds();
        assertEquals(2, ids.length);
        assertTrue(downloader.isFileId(ids[0]));
        assertEquals("slice1.dcm", download.getFileName(ids[0]));
        assertEquals("first slice", read(new File(dir, "slice1.dcm")));
        assertEquals("second slice", read(new File(dir, "slice2.dcm")));
        // Each file gets a start event with the count of files done so far and the total, then
        // progress as bytes done of size, then an end event with the count after it. The slices
        // are 11 and 12 bytes long.
        assertEquals("[start 0/2, slice1.dcm 11/11, end 1/2, start 1/2, slice2.dcm 12/12, end 2/2]",
                events.toString());

        File xml = new File(dir, "series.xml");
        // The downloader can also write the series metadata to any chosen path.
        downloader.downloadMetadata(xml.getPath());
        assertEquals("<series id=\"101\"/>", read(xml));
    }
}
