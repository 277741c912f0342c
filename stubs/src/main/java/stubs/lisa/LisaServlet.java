/*
 * Stand-in (the LISA transfer servlet can't be had): answers the LISA web client's requests
 * (POST ?action=checkin|checkout|getInfo|authorize|delete|erase|reset, a raw DataOutput body that
 * starts with UTF password and int subversion) over a stubs.lisa.LisaStore.
 */
package stubs.lisa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import edu.ucla.loni.lisa.web.protocol.Protocol;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Vector;
import java.util.zip.CRC32;

public class LisaServlet
    implements HttpHandler, Protocol {

    private LisaStore _store;

    public LisaServlet(LisaStore store) {
        _store = store;
    }

    public void handle(HttpExchange exchange) throws IOException {
        try {
            String action = queryParameter(exchange, REQUEST_ACTION);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                    readAll(exchange.getRequestBody())));
            if (AUTHORIZE_ACTION.equals(action)) {
                _authorize(exchange, in);
                return;
            }
            exchange.sendResponseHeaders(200, 0);
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                    exchange.getResponseBody()));
            try {
                String password = in.readUTF();
                int version = in.readInt();
                if (CHECKIN_ACTION.equals(action)) {
                    _checkIn(in, out, password, version);
                } else if (CHECKOUT_ACTION.equals(action)) {
                    _checkOut(in, out, password, version);
                } else if (GET_INFO_ACTION.equals(action)) {
                    _getInfo(in, out, password, version);
                } else if ((DELETE_ACTION.equals(action) && version == DELETE)
                           || (ERASE_ACTION.equals(action) && version == ERASE)) {
                    long[] ids = _readIds(in);
                    int code = _store.check(password, 0, ids);
                    if (code == OK && DELETE_ACTION.equals(action)) _store.delete(ids);
                    if (code == OK && ERASE_ACTION.equals(action)) _store.erase(ids);
                    out.writeInt(code);
                } else if (ERASE_ACTION.equals(action) && version == ERASE_ALL) {
                    _store.eraseAll(password);
                    out.writeInt(OK);
                } else if (RESET_ACTION.equals(action) && version == RESET) {
                    _store.reset(password);
                    out.writeInt(OK);
                } else {
                    out.writeInt(UNSUPPORTED_PROTOCOL);
                }
            } catch (EOFException e) {
                // a request cut short
                out.writeInt(UNSUPPORTED_PROTOCOL);
            }
            out.flush();
        } finally {
            exchange.close();
        }
    }

    //the reply is the bare key; a refusal is an HTTP error, as no code precedes the key
    private void _authorize(HttpExchange exchange, DataInputStream in) throws IOException {
        String password = in.readUTF();
        long[] ids = (in.readInt() == AUTHORIZE) ? _readIds(in) : null;
        if (ids == null || _store.check(password, 0, ids) != OK) {
            exchange.sendResponseHeaders(403, -1);
            return;
        }
        exchange.sendResponseHeaders(200, 8);
        DataOutputStream out = new DataOutputStream(exchange.getResponseBody());
        out.writeLong(_store.authorize(ids));
        out.flush();
    }

    private void _checkIn(DataInputStream in, DataOutputStream out, String password,
                          int version) throws IOException {
        long[] ids;
        if (version == CHECKIN) {
            long totalBytes = in.readLong();
            int count = (int)in.readLong();
            String[] names = new String[count];
            long[] sizes = new long[count];
            long sum = 0;
            for (int i=0; i<count; i++) {
                names[i] = in.readUTF();
                sizes[i] = in.readLong();
                sum += sizes[i];
            }
            if (sum != totalBytes) {
                out.writeInt(UNSUPPORTED_PROTOCOL);
                return;
            }
            byte[] data = new byte[(int)totalBytes];
            in.readFully(data);
            CRC32 crc = new CRC32();
            crc.update(data);
            if (in.readLong() != crc.getValue()) {
                out.writeInt(CRC_ERROR);
                return;
            }
            ids = _store.checkIn(password, names, sizes, new ByteArrayInputStream(data));
        } else if (version == CHECKIN_LOCAL) {
            // the paths name files on this machine
            int count = (int)in.readLong();
            String[] names = new String[count];
            long[] sizes = new long[count];
            Vector streams = new Vector();
            for (int i=0; i<count; i++) {
                File file = new File(in.readUTF());
                if (!file.isFile()) {
                    out.writeInt(SERVER_ERROR);
                    return;
                }
                names[i] = file.getName();
                sizes[i] = file.length();
                streams.add(new FileInputStream(file));
            }
            InputStream data = new SequenceInputStream(streams.elements());
            try {
                ids = _store.checkIn(password, names, sizes, data);
            } finally {
                data.close();
            }
        } else {
            out.writeInt(UNSUPPORTED_PROTOCOL);
            return;
        }
        out.writeInt(OK);
        for (int i=0; i<ids.length; i++) {
            out.writeLong(ids[i]);
        }
    }

    private void _checkOut(DataInputStream in, DataOutputStream out, String password,
                           int version) throws IOException {
        long[] ids = _readIds(in);
        // a key follows the ids only when the dummy password stands for it
        long key = (in.available() >= 8) ? in.readLong() : 0;
        if (CHECKOUT_DUMMY_PASSWORD.equals(password)) {
            password = null;
        }
        int code = _store.check(password, key, ids);
        if (version != CHECKOUT && version != CHECKOUT_LOCAL) {
            code = UNSUPPORTED_PROTOCOL;
        }
        out.writeInt(code);
        if (code != OK) {
            return;
        }
        for (int i=0; i<ids.length; i++) {
            LisaStore.Entry entry = _store.getEntry(ids[i]);
            if (version == CHECKOUT_LOCAL) {
                // the client reads the archive itself
                out.writeUTF(entry.bundle.archive.getAbsolutePath());
                continue;
            }
            out.writeUTF(entry.name);
            out.writeLong(entry.size);
            InputStream data = _store.openData(entry);
            try {
                byte[] buffer = new byte[65536];
                long left = entry.size;
                while (left > 0) {
                    int read = data.read(buffer, 0, (int)Math.min(buffer.length, left));
                    if (read < 0) throw new EOFException("Archive cut short.");
                    out.write(buffer, 0, read);
                    left -= read;
                }
            } finally {
                data.close();
            }
            // the CRC taken at check-in, so stored data that changed since is detected
            out.writeLong(entry.crc);
        }
    }

    private void _getInfo(DataInputStream in, DataOutputStream out, String password,
                          int version) throws IOException {
        if (version == GET_INFO) {
            long[] ids = _readIds(in);
            int code = _store.check(password, 0, ids);
            out.writeInt(code);
            for (int i=0; code == OK && i<ids.length; i++) {
                LisaStore.Entry entry = _store.getEntry(ids[i]);
                out.writeLong(entry.bundle.id);
                out.writeUTF(entry.name);
                out.writeLong(entry.size);
            }
        } else if (version == GET_INFO_BUNDLE) {
            LisaStore.Bundle bundle = _store.getBundle(in.readLong());
            if (bundle == null) {
                out.writeInt(BUNDLEID_NOT_FOUND);
            } else if (!bundle.password.equals(password)) {
                out.writeInt(INVALID_PASSWORD);
            } else {
                Object[] entries = bundle.entries.toArray();
                out.writeInt(OK);
                out.writeLong(entries.length);
                for (int i=0; i<entries.length; i++) {
                    LisaStore.Entry entry = (LisaStore.Entry)entries[i];
                    out.writeLong(entry.id);
                    out.writeUTF(entry.name);
                    out.writeLong(entry.size);
                }
            }
        } else {
            out.writeInt(UNSUPPORTED_PROTOCOL);
        }
    }

    private static long[] _readIds(DataInputStream in) throws IOException {
        long[] ids = new long[in.readInt()];
        for (int i=0; i<ids.length; i++) {
            ids[i] = in.readLong();
        }
        return ids;
    }

    /** The decoded value of a query parameter, or null. */
    public static String queryParameter(HttpExchange exchange, String name)
            throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return null;
        String[] pairs = query.split("&");
        for (int i=0; i<pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq > 0 && pairs[i].substring(0, eq).equals(name)) {
                return java.net.URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        int read;
        while ((read = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }
}
