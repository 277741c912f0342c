/*
 * Stand-in (the IDA satellite server can't be had): answers the collection broker's requests
 * (POST ?type=...; form body userEmail and userPassword or userKey; DataOutput reply that starts
 * with an int code) from a folder:
 *   users.properties                      email=password
 *   <folder>/collection.properties        id, name, owner (an email), sharedWith (emails, comma separated)
 *   <folder>/<folder>/series.properties   id, description, fileFormat, modality, subject,
 *                                         researchGroup, sex, imageType, date (yyyy-MM-dd), status, project
 *   <folder>/<folder>/metadata.xml        the series' metadata; every other file there is an image file
 * A series' metadata file is named <subject>_<series id>.xml for download. Its image files are
 * checked into the LISA store the first time their ids are asked for.
 */
package stubs.ida;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import edu.ucla.loni.ida.satellite.client.RequestParams;
import edu.ucla.loni.ida.satellite.client.ReturnCodes;

import stubs.lisa.LisaServlet;
import stubs.lisa.LisaStore;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

public class SatelliteServlet
    implements HttpHandler, RequestParams, ReturnCodes {

    private File _dataDir;
    private LisaStore _store;
    private String _lisaPath;
    private String _storePassword;
    private Hashtable _userKeys = new Hashtable();
    private Hashtable _seriesFileIds = new Hashtable();
    private SecureRandom _random = new SecureRandom();

    /**
     * @param lisaPath the path of the LISA servlet on this server, e.g. "/lisa".
     */
    public SatelliteServlet(File dataDir, LisaStore store, String lisaPath) {
        _dataDir = dataDir;
        _store = store;
        _lisaPath = lisaPath;
        _storePassword = Long.toHexString(_random.nextLong());
    }

    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            Vector form = _parseForm(new String(
                    LisaServlet.readAll(exchange.getRequestBody()), "UTF-8"));
            String email = _value(form, USER_EMAIL);
            int code = _authenticate(email, _value(form, USER_PWD), _value(form, USER_KEY));
            out.writeInt(code);
            if (code == SUCCESS) {
                _answer(exchange, out, email, form);
            }
        } catch (Exception e) {
            bytes.reset();
            out.writeInt(SERVER_ERROR);
        }
        out.flush();
        exchange.sendResponseHeaders(200, bytes.size());
        exchange.getResponseBody().write(bytes.toByteArray());
        exchange.close();
    }

    private int _authenticate(String email, String password, String key) throws IOException {
        Properties users = _load(new File(_dataDir, "users.properties"));
        String userPassword = (email == null) ? null : users.getProperty(email);
        if (password != null) {
            return (userPassword != null && userPassword.equals(password))
                    ? SUCCESS : INVALID_PASSWORD;
        }
        Object userKey = (email == null) ? null : _userKeys.get(email);
        return (userPassword != null && userKey != null && userKey.toString().equals(key))
                ? SUCCESS : INVALID_KEY;
    }

    private void _answer(HttpExchange exchange, DataOutputStream out, String email,
                         Vector form) throws Exception {
        String type = LisaServlet.queryParameter(exchange, TYPE);
        Vector collections = _collections();
        if (GET_AUTHOR_KEY.equals(type)) {
            out.writeLong(_userKey(email));
        } else if (GET_COLLECTION_TAGS.equals(type)
                   || GET_SHARED_COLLECTION_TAGS.equals(type)) {
            boolean shared = GET_SHARED_COLLECTION_TAGS.equals(type);
            for (int i=0; i<collections.size(); i++) {
                File dir = (File)collections.get(i);
                Properties p = _load(new File(dir, "collection.properties"));
                if (shared ? _isSharedWith(p, email) : email.equals(p.getProperty("owner"))) {
                    out.writeBoolean(true);
                    out.writeInt(Integer.parseInt(p.getProperty("id")));
                    out.writeUTF(p.getProperty("name", ""));
                    out.writeInt(_series(dir).size());
                }
            }
            out.writeBoolean(false);
        } else if (GET_COLLECTIONS.equals(type) || GET_SHARED_COLLECTIONS.equals(type)
                   || GET_COLLECTION.equals(type)) {
            String collectionId = LisaServlet.queryParameter(exchange, COLLECTION_ID);
            for (int i=0; i<collections.size(); i++) {
                File dir = (File)collections.get(i);
                Properties p = _load(new File(dir, "collection.properties"));
                boolean owned = email.equals(p.getProperty("owner"));
                boolean wanted = GET_COLLECTIONS.equals(type) ? owned
                        : GET_SHARED_COLLECTIONS.equals(type) ? _isSharedWith(p, email)
                        : (owned || _isSharedWith(p, email))
                          && p.getProperty("id").equals(collectionId);
                if (wanted) {
                    out.writeBoolean(true);
                    out.writeInt(Integer.parseInt(p.getProperty("id")));
                    out.writeUTF(p.getProperty("name", ""));
                    _writeSeries(out, _series(dir));
                }
            }
            out.writeBoolean(false);
        } else if (GET_METADATA_XMLS.equals(type)) {
            for (int i=0; i<form.size(); i+=2) {
                if (SERIES_ID.equals(form.get(i))) {
                    File dir = _findSeries(collections, email, (String)form.get(i + 1));
                    Properties p = _load(new File(dir, "series.properties"));
                    out.writeBoolean(true);
                    out.writeUTF(p.getProperty("subject") + "_" + p.getProperty("id") + ".xml");
                    _writeFile(out, new File(dir, "metadata.xml"));
                }
            }
            out.writeBoolean(false);
        } else {
            File dir = _findSeries(collections, email,
                    LisaServlet.queryParameter(exchange, SERIES_ID));
            if (GET_METADATA_XML.equals(type)) {
                _writeFile(out, new File(dir, "metadata.xml"));
            } else if (GET_LISA_URL.equals(type)) {
                out.writeUTF("https://" + exchange.getRequestHeaders().getFirst("Host")
                        + _lisaPath);
            } else if (GET_LISA_IDS.equals(type)) {
                long[] ids = _fileIds(dir);
                out.writeLong(_store.authorize(ids));
                out.writeInt(ids.length);
                for (int i=0; i<ids.length; i++) {
                    out.writeLong(ids[i]);
                }
            } else {
                throw new IOException("Unknown request type " + type);
            }
        }
    }

    private synchronized long _userKey(String email) {
        Long key = (Long)_userKeys.get(email);
        if (key == null) {
            key = new Long(_random.nextLong());
            _userKeys.put(email, key);
        }
        return key.longValue();
    }

    //the LISA ids of the series' image files, which are checked in on first use
    private synchronized long[] _fileIds(File seriesDir) throws IOException {
        long[] ids = (long[])_seriesFileIds.get(seriesDir);
        if (ids != null) return ids;
        File[] files = _sorted(seriesDir.listFiles());
        Vector imageFiles = new Vector();
        Vector streams = new Vector();
        for (int i=0; i<files.length; i++) {
            String name = files[i].getName();
            if (files[i].isFile() && !name.equals("series.properties")
                    && !name.equals("metadata.xml")) {
                imageFiles.add(files[i]);
                streams.add(new FileInputStream(files[i]));
            }
        }
        String[] names = new String[imageFiles.size()];
        long[] sizes = new long[names.length];
        for (int i=0; i<names.length; i++) {
            names[i] = ((File)imageFiles.get(i)).getName();
            sizes[i] = ((File)imageFiles.get(i)).length();
        }
        InputStream data = new SequenceInputStream(streams.elements());
        long[] bundle;
        try {
            bundle = _store.checkIn(_storePassword, names, sizes, data);
        } finally {
            data.close();
        }
        ids = new long[names.length];
        System.arraycopy(bundle, 1, ids, 0, ids.length);
        _seriesFileIds.put(seriesDir, ids);
        return ids;
    }

    private void _writeSeries(DataOutputStream out, Vector seriesDirs) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (int i=0; i<seriesDirs.size(); i++) {
            Properties p = _load(new File((File)seriesDirs.get(i), "series.properties"));
            out.writeBoolean(true);
            out.writeInt(Integer.parseInt(p.getProperty("id")));
            out.writeUTF(p.getProperty("description", ""));
            out.writeInt(Integer.parseInt(p.getProperty("fileFormat", "0")));
            out.writeInt(Integer.parseInt(p.getProperty("modality", "0")));
            out.writeUTF(p.getProperty("subject", ""));
            out.writeUTF(p.getProperty("researchGroup", ""));
            out.writeInt(Integer.parseInt(p.getProperty("sex", "0")));
            out.writeInt(Integer.parseInt(p.getProperty("imageType", "0")));
            try {
                out.writeLong(format.parse(p.getProperty("date", "1970-01-01")).getTime());
            } catch (java.text.ParseException e) {
                throw new IOException("Bad date in " + seriesDirs.get(i));
            }
            out.writeInt(Integer.parseInt(p.getProperty("status", "0")));
            out.writeUTF(p.getProperty("project", ""));
        }
        out.writeBoolean(false);
    }

    private static void _writeFile(DataOutputStream out, File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = LisaServlet.readAll(in);
            out.writeInt(data.length);
            out.write(data);
        } finally {
            in.close();
        }
    }

    //a series of a collection the user owns or shares
    private File _findSeries(Vector collections, String email, String seriesId)
            throws IOException {
        for (int i=0; i<collections.size(); i++) {
            File dir = (File)collections.get(i);
            Properties p = _load(new File(dir, "collection.properties"));
            if (!email.equals(p.getProperty("owner")) && !_isSharedWith(p, email)) continue;
            Vector series = _series(dir);
            for (int j=0; j<series.size(); j++) {
                File seriesDir = (File)series.get(j);
                String id = _load(new File(seriesDir, "series.properties")).getProperty("id");
                if (id.equals(seriesId)) return seriesDir;
            }
        }
        throw new IOException("No series " + seriesId + " for " + email);
    }

    private Vector _collections() {
        return _subfolders(_dataDir, "collection.properties");
    }

    private static Vector _series(File collectionDir) {
        return _subfolders(collectionDir, "series.properties");
    }

    private static Vector _subfolders(File dir, String propertiesName) {
        Vector dirs = new Vector();
        File[] files = _sorted(dir.listFiles());
        for (int i=0; i<files.length; i++) {
            if (new File(files[i], propertiesName).isFile()) dirs.add(files[i]);
        }
        return dirs;
    }

    private static File[] _sorted(File[] files) {
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    private static boolean _isSharedWith(Properties collection, String email) {
        String[] emails = collection.getProperty("sharedWith", "").split(",");
        for (int i=0; i<emails.length; i++) {
            if (emails[i].trim().equals(email)) return true;
        }
        return false;
    }

    private static Properties _load(File file) throws IOException {
        Properties p = new Properties();
        if (file.isFile()) {
            InputStream in = new FileInputStream(file);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        }
        return p;
    }

    //name, value, name, value, ... in the order sent
    private static Vector _parseForm(String body) throws IOException {
        Vector form = new Vector();
        String[] pairs = body.split("&");
        for (int i=0; i<pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq <= 0) continue;
            form.add(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"));
            form.add(URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static String _value(Vector form, String name) {
        for (int i=0; i<form.size(); i+=2) {
            if (name.equals(form.get(i))) return (String)form.get(i + 1);
        }
        return null;
    }
}
