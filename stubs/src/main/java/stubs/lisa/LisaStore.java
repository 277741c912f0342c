/*
 * Stand-in (the LISA archive server can't be had): the file store behind stubs.lisa.LisaServlet.
 * Checked-in files are really stored, one archive file per bundle in a folder, in the layout the
 * LISA web client reads on its local check-out paths:
 *   long bundle id, long file count, count x {long file id, UTF name, long size}, then the data.
 * Passwords, check-in CRCs and keys are kept in memory for the life of the server.
 */
package stubs.lisa;

import edu.ucla.loni.lisa.web.protocol.Protocol;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.CRC32;

public class LisaStore {

    /** A checked-in set of files, stored in one archive. */
    public static class Bundle {
        public long id;
        public String password;
        public File archive;
        public Vector entries = new Vector();
    }

    /** One file of a bundle; an erased file keeps its id and name but has no data. */
    public static class Entry {
        public long id;
        public Bundle bundle;
        public String name;
        public long size;
        public long crc;
        public boolean erased;
    }

    private File _dir;
    private long _nextBundleId = 1;
    private long _nextFileId = 1;
    private Hashtable _bundles = new Hashtable();
    private Hashtable _entries = new Hashtable();
    private Hashtable _keys = new Hashtable();
    private SecureRandom _random = new SecureRandom();

    public LisaStore(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot make store folder " + dir);
        }
        _dir = dir;
    }

    /**
     * Stores the files read one after the other from data under a new bundle.
     * @return the bundle id followed by the new file ids.
     */
    public synchronized long[] checkIn(String password, String[] names,
                                       long[] sizes, InputStream data)
            throws IOException {
        Bundle bundle = new Bundle();
        bundle.id = _nextBundleId++;
        bundle.password = password;
        bundle.archive = new File(_dir, "bundle-" + bundle.id + ".lisa");
        for (int i=0; i<names.length; i++) {
            Entry entry = new Entry();
            entry.id = _nextFileId++;
            entry.bundle = bundle;
            entry.name = names[i];
            entry.size = sizes[i];
            bundle.entries.add(entry);
        }
        DataOutputStream out = _writeHeader(bundle, bundle.archive);
        try {
            for (int i=0; i<names.length; i++) {
                Entry entry = (Entry)bundle.entries.get(i);
                entry.crc = _copy(data, out, entry.size, true);
            }
        } finally {
            out.close();
        }
        long[] ids = new long[names.length + 1];
        ids[0] = bundle.id;
        _bundles.put(new Long(bundle.id), bundle);
        for (int i=0; i<names.length; i++) {
            Entry entry = (Entry)bundle.entries.get(i);
            _entries.put(new Long(entry.id), entry);
            ids[i + 1] = entry.id;
        }
        return ids;
    }

    public synchronized Entry getEntry(long id) {
        return (Entry)_entries.get(new Long(id));
    }

    public synchronized Bundle getBundle(long id) {
        return (Bundle)_bundles.get(new Long(id));
    }

    /**
     * Checks that every id is stored and that the password owns it or, when the password is
     * null, that the key was granted for it.
     * @return a Protocol code: OK, ARCHIVEID_NOT_FOUND, INVALID_PASSWORD or INVALID_KEY.
     */
    public synchronized int check(String password, long key, long[] ids) {
        HashSet keyIds = (HashSet)_keys.get(new Long(key));
        for (int i=0; i<ids.length; i++) {
            Entry entry = getEntry(ids[i]);
            if (entry == null) {
                return Protocol.ARCHIVEID_NOT_FOUND;
            }
            if (password == null) {
                if (keyIds == null || !keyIds.contains(new Long(ids[i]))) {
                    return Protocol.INVALID_KEY;
                }
            } else if (!entry.bundle.password.equals(password)) {
                return Protocol.INVALID_PASSWORD;
            }
        }
        return Protocol.OK;
    }

    /** Grants a new key that checks out the given ids. */
    public synchronized long authorize(long[] ids) {
        long key = 0;
        while (key == 0 || _keys.containsKey(new Long(key))) {
            key = _random.nextLong();
        }
        HashSet keyIds = new HashSet();
        for (int i=0; i<ids.length; i++) {
            keyIds.add(new Long(ids[i]));
        }
        _keys.put(new Long(key), keyIds);
        return key;
    }

    /** Opens the data of a file, read from its bundle archive. */
    public synchronized InputStream openData(Entry entry) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(
                new FileInputStream(entry.bundle.archive)));
        in.readLong();
        long count = in.readLong();
        long skip = 0;
        boolean found = false;
        for (long i=0; i<count; i++) {
            long id = in.readLong();
            in.readUTF();
            long size = in.readLong();
            if (id == entry.id) {
                found = true;
            } else if (!found) {
                skip += size;
            }
        }
        while (skip > 0) {
            long skipped = in.skip(skip);
            if (skipped <= 0) {
                in.close();
                throw new IOException("Archive cut short: " + entry.bundle.archive);
            }
            skip -= skipped;
        }
        return in;
    }

    /** Removes the files with their keys and data. */
    public synchronized void delete(long[] ids) throws IOException {
        Vector bundles = new Vector();
        for (int i=0; i<ids.length; i++) {
            Entry entry = getEntry(ids[i]);
            if (entry != null) {
                _remove(entry);
                if (!bundles.contains(entry.bundle)) bundles.add(entry.bundle);
            }
        }
        _rewrite(bundles);
    }

    /** Drops the data of the files; their ids, names and keys stay. */
    public synchronized void erase(long[] ids) throws IOException {
        Vector bundles = new Vector();
        for (int i=0; i<ids.length; i++) {
            Entry entry = getEntry(ids[i]);
            if (entry != null) {
                _erase(entry);
                if (!bundles.contains(entry.bundle)) bundles.add(entry.bundle);
            }
        }
        _rewrite(bundles);
    }

    /** Drops the data of every file checked in with the password. */
    public synchronized void eraseAll(String password) throws IOException {
        Vector bundles = _bundlesOf(password);
        for (int i=0; i<bundles.size(); i++) {
            Vector entries = ((Bundle)bundles.get(i)).entries;
            for (int j=0; j<entries.size(); j++) {
                _erase((Entry)entries.get(j));
            }
        }
        _rewrite(bundles);
    }

    /** Forgets the erased files of the password, so their ids and keys are gone too. */
    public synchronized void reset(String password) throws IOException {
        Vector bundles = _bundlesOf(password);
        for (int i=0; i<bundles.size(); i++) {
            Vector entries = (Vector)((Bundle)bundles.get(i)).entries.clone();
            for (int j=0; j<entries.size(); j++) {
                Entry entry = (Entry)entries.get(j);
                if (entry.erased) _remove(entry);
            }
        }
        _rewrite(bundles);
    }

    private Vector _bundlesOf(String password) {
        Vector bundles = new Vector();
        Iterator it = _bundles.values().iterator();
        while (it.hasNext()) {
            Bundle bundle = (Bundle)it.next();
            if (bundle.password.equals(password)) bundles.add(bundle);
        }
        return bundles;
    }

    private void _erase(Entry entry) {
        entry.erased = true;
        entry.size = 0;
        entry.crc = 0;
    }

    private void _remove(Entry entry) {
        Long id = new Long(entry.id);
        entry.bundle.entries.remove(entry);
        _entries.remove(id);
        Iterator it = _keys.values().iterator();
        while (it.hasNext()) {
            ((HashSet)it.next()).remove(id);
        }
    }

    //writes each bundle's archive again from its current entries; an empty bundle is dropped
    private void _rewrite(Vector bundles) throws IOException {
        for (int i=0; i<bundles.size(); i++) {
            Bundle bundle = (Bundle)bundles.get(i);
            if (bundle.entries.isEmpty()) {
                _bundles.remove(new Long(bundle.id));
                bundle.archive.delete();
                continue;
            }
            File temp = new File(_dir, bundle.archive.getName() + ".new");
            DataOutputStream out = _writeHeader(bundle, temp);
            DataInputStream in = new DataInputStream(new BufferedInputStream(
                    new FileInputStream(bundle.archive)));
            try {
                in.readLong();
                long count = in.readLong();
                long[] oldIds = new long[(int)count];
                long[] oldSizes = new long[(int)count];
                for (int j=0; j<count; j++) {
                    oldIds[j] = in.readLong();
                    in.readUTF();
                    oldSizes[j] = in.readLong();
                }
                for (int j=0; j<count; j++) {
                    Entry entry = getEntry(oldIds[j]);
                    boolean keep = entry != null && entry.bundle == bundle && !entry.erased;
                    _copy(in, keep ? out : null, oldSizes[j], false);
                }
            } finally {
                in.close();
                out.close();
            }
            if (!bundle.archive.delete() || !temp.renameTo(bundle.archive)) {
                throw new IOException("Cannot replace " + bundle.archive);
            }
        }
    }

    private DataOutputStream _writeHeader(Bundle bundle, File file) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                new FileOutputStream(file)));
        out.writeLong(bundle.id);
        out.writeLong(bundle.entries.size());
        for (int i=0; i<bundle.entries.size(); i++) {
            Entry entry = (Entry)bundle.entries.get(i);
            out.writeLong(entry.id);
            out.writeUTF(entry.name);
            out.writeLong(entry.size);
        }
        return out;
    }

    //copies size bytes (a null out skips them); returns their CRC32 when asked
    private static long _copy(InputStream in, DataOutputStream out, long size, boolean crc)
            throws IOException {
        CRC32 checksum = new CRC32();
        byte[] buffer = new byte[65536];
        while (size > 0) {
            int read = in.read(buffer, 0, (int)Math.min(buffer.length, size));
            if (read < 0) {
                throw new IOException("Data cut short.");
            }
            if (crc) checksum.update(buffer, 0, read);
            if (out != null) out.write(buffer, 0, read);
            size -= read;
        }
        return checksum.getValue();
    }
}
