package edu.ucla.loni.lisa.web.client;

import edu.ucla.loni.lisa.web.protocol.InvalidIdException;
import edu.ucla.loni.lisa.web.protocol.Protocol;
import edu.ucla.loni.lisa.web.protocol.ServerException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.CRC32;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * The client-side implementation of the communication protocol carried out by
 * LONI IDR. This class takes care of all the details of the server-client
 * interaction. A user simply instantiates this class, passing to its
 * constructor a URL of the transfer handling servlet and calls either
 * <code>checkIn</code>, <code>checkOut<code>, <code>getInfo</code>,
 * <code>authorize</code>, <code>delete</code> or <code>reset</code> to either
 * transfer, remove or reset the specified file or group of files.
 */
public class LISAWebClient implements Protocol
{
    /**
     * The store id value assigned to this bundle (UID). This value will be
     * stored for further communication with the server in case this instance of
     * the client is connected to the IDR only once.
     */
    private long _bundleId = -1;

    /** The URL of the receiving servlet on the server-side. */
    private String _urlString;

    /** The number of times the client tries to recover from a failed transfer. */
    private int _transferRetries = 10;

    /**
     * The size of the communication buffer used for transferring bytes from a
     * source to a destination.
     */
    private int inputBufferSize = 65535;

    /** The last file name checked out. */
    private String _fileName = null;

    /** The size of the last file checked out. */
    private long _fileSize = -1;

    /** The names of the last files checked out. */
    private String[] _fileNames = null;

    /** The sizes of the last files checked out. */
    private long[] _fileSizes = null;

    /** The listener for monitoring the check out. */
    private LISAWebClientListener _listener;

    /** Whether or not to stop the check out process. */
    private boolean _stopCheckOut;

    /** Should output be written to the screen? */
    private static final boolean VERBOSE = false;

    /**
     * Creates an instance of the client protocol implementation with the given
     * server URL.
     * 
     * @param urlString
     *            The URL of the IDR servlet on the server side. (Example:
     *            http://localhost:8080/examples/servlet/DummyReceiver)
     * @throws NullPointerException
     *             if the specified URL String is null.
     */
    public LISAWebClient(String urlString) throws NullPointerException
    {
        // A null URL would otherwise turn into the text "null?action=" and fail only at the first
        // request.
        if (urlString == null) {

            String msg = "urlString cannot be null.";
            throw new NullPointerException(msg);
        }

        _urlString = urlString + "?" + "action" + "=";

    } // constructor


    /**
     * Checks in the given files to the server. This method is equivalent to the
     * <code>checkIn</code> method that takes files instead of file names.
     * 
     * @return Returns the ids assigned to the files by the server. The order of
     *         these ids is the same as the one given in the input filenames
     *         array.
     * @param fileNames
     *            The filenames of the files to be checked in.
     * @param directory
     *            The directory in which files reside, CANNOT be null(!)
     * @param password
     *            The password to be associated by this session.
     * @exception FileNotFoundException
     *                When some files cannot be found/read on the local disk.
     * @exception IOException
     *                When an I/O problem occurs.
     * @exception ServerException
     *                When the server is not able to store the files, see the
     *                exception message for details.
     */
    public long[] checkIn(String directory, String[] fileNames, String password)
            throws FileNotFoundException, IOException, ServerException
    {
        // convert filenames to files and redirect
        File[] files = new File[fileNames.length];
        for (int i = 0; i < fileNames.length; i++) {

            files[i] = new File(directory, fileNames[i]);
        }

        return checkIn(files, password);

    } // checkIn


    /**
     * Checks in the given files to the server. This method is equivalent to the
     * <code>checkIn</code> method that takes file names instead of files.
     * 
     * @return Returns the ids assigned to the files by the server. The order of
     *         these ids is the same as the one given in the input file array.
     * @param files
     *            The files to be checked in, CANNOT contain NULL values(!)
     * @param password
     *            The password to be associated by this session.
     * @exception FileNotFoundException
     *                When some files cannot be found/read on the local disk.
     * @exception IOException
     *                When an I/O problem occurs.
     * @exception ServerException
     *                When the server is not able to store the files, see the
     *                exception message for details.
     */
    public long[] checkIn(File[] files, String password)
            throws FileNotFoundException, IOException, ServerException
    {
        // get filenames and sizes from given files
        String[] fileNames = new String[files.length];
        long[] fileSizes = new long[files.length];
        long[] fileIds = new long[files.length];
        long totalBytes = 0;
        // The sizes sent in the header come from length() at this point. The bytes streamed later
        // are whatever the files contain at that time.
        for (int i = 0; i < files.length; i++) {

            fileNames[i] = files[i].getName();
            fileSizes[i] = files[i].length();
            // totalBytes is the sum of all file sizes. For example, files of 100 and 250 bytes
            // give 350.
            totalBytes += fileSizes[i];
        }

        boolean transferSuccess = false;

        int transferTries = 0;

        CRC32 transferCRC = new CRC32();

        int servletResponse = 0;

        // repeat transfers until a CRC match is obtained
        while (!transferSuccess && transferTries <= _transferRetries) {

            // With _transferRetries at 10, the loop allows up to 11 attempts in total.
            transferTries++;

            // Each attempt opens a fresh connection and re-sends the whole request, header and
            // data.
            URLConnection servletCon = _getConnection("checkin");

            servletCon.connect();

            // get the servlet output stream
            DataOutputStream outs = new DataOutputStream(servletCon
                    .getOutputStream());

            DataInputStream ins = null;

            try {

                try {

                    // The wire order the server must read: password (UTF), CHECKIN (int), total
                    // bytes (long), file count (long), then one (name UTF, size long) pair per
                    // file.
                    outs.writeUTF(password);
                    outs.writeInt(CHECKIN);
                    outs.writeLong(totalBytes);
                    outs.writeLong(files.length);
                    for (int i = 0; i < files.length; i++) {

                        outs.writeUTF(fileNames[i]);

                        outs.writeLong(fileSizes[i]);
                    }

                    // The checksum restarts on every attempt and covers all files concatenated in
                    // array order.
                    transferCRC.reset();

                    // write the files
                    final byte[] commBuffer = new byte[inputBufferSize];
                    for (int i = 0; i < files.length; i++) {

                        int currentBufferSize;
                        BufferedInputStream inFile = new BufferedInputStream(
                                new FileInputStream(files[i]));

                        // The loop stops at the first read that returns fewer than inputBufferSize
                        // bytes, including -1 at end of file.
                        do {

                            currentBufferSize = inFile.read(commBuffer, 0,
                                    inputBufferSize);
                            if (currentBufferSize != -1) {

                                transferCRC.update(commBuffer, 0,
                                        currentBufferSize);
                                outs.write(commBuffer, 0, currentBufferSize);
                            }

                            //
                            // while all of the bytes have not been transferred
                        } while (currentBufferSize == inputBufferSize);

                        inFile.close();
                    } // for (int i = 0; i < files.length; i++)

                    // A single CRC32 for the whole batch follows the data, so the server checks
                    // all files together.
                    outs.writeLong(transferCRC.getValue());

                    outs.flush();

                } catch (IOException ioe) {

                    // If writing fails, the server may already have answered with an error code.
                    // That code is read and reported as a ServerException.
                    try {

                        ins = new DataInputStream(
                                servletCon.getInputStream());

                        servletResponse = ins.readInt();

                    } catch (IOException ioe2) {

                        String msg = "Unable to read error response from "
                                + "servlet.";
                        throw new IOException(msg);
                    }

                    String msg = _getErrorMsg(servletResponse);
                    throw new ServerException(this, msg);
                }

                try {

                    // On OK the reply holds the bundle id, then one id per file in the same order
                    // as the files array.
                    ins = new DataInputStream(servletCon.getInputStream());
                    servletResponse = ins.readInt();
                    if (servletResponse == OK) {

                        // Each successful check-in overwrites the bundle id kept for getBundleId.
                        _bundleId = ins.readLong();
                        for (int i = 0; i < files.length; i++) {

                            fileIds[i] = ins.readLong();
                        }
                        transferSuccess = true;
                    }
                    else if (servletResponse == CRC_ERROR) {

                        // A CRC error raises no exception. The loop sends the whole batch again
                        // until attempts run out.
                        System.out.println("CRC error detected.");

                        if (transferTries <= _transferRetries) {

                            System.out.println("Retry #" + transferTries);
                        }
                    }
                    else {

                        String msg = _getErrorMsg(servletResponse);

                        throw new ServerException(this, msg);
                    }

                } catch (IOException ioe) {

                    ioe.printStackTrace();

                    String msg = "Unable to read response from servlet.";
                    throw new IOException(msg);
                }

            } finally {

                try {

                    ins.close();
                    outs.close();
                } catch (Exception ignore) {
                }
            } // finally

        }//while (!transferSuccess && transferTries <= _transferRetries)

        // Reached with no success only when every attempt ended in CRC_ERROR. Other failures throw
        // from inside the loop.
        if (!transferSuccess) {

            String msg = "Exceeded" + _transferRetries
                    + " retries with CRC errors.";

            throw new IOException(msg);
        }

        return fileIds;

    } // checkIn


    /**
     * Checks in the given files to the server. This method is equivalent to the
     * <code>checkInLocal</code> method that takes files instead of file names.
     * 
     * @return Returns the ids assigned to the files by the server. The order of
     *         these ids is the same as the one given in the input filenames
     *         array.
     * @param fileNames
     *            The filenames of the files to be checked in.
     * @param directory
     *            The directory in which files reside, CANNOT be null(!)
     * @param password
     *            The password to be associated by this session.
     * @exception FileNotFoundException
     *                When some files cannot be found/read on server side.
     * @exception IOException
     *                When an I/O problem occurs.
     * @exception ServerException
     *                When the server is not able to store the files, see the
     *                exception message for details.
     */
    public long[] checkInLocal(String directory, String[] fileNames,
            String password) throws FileNotFoundException, IOException,
            ServerException
    {
        // convert filenames to files and redirect
        File[] files = new File[fileNames.length];
        for (int i = 0; i < fileNames.length; i++) {

            files[i] = new File(directory, fileNames[i]);
        }

        return checkInLocal(files, password);

    } // checkInLocal


    /**
     * Checks in the given files to the server. This method is equivalent to the
     * <code>checkInLocal</code> method that takes file names instead of files.
     * 
     * @return Returns the ids assigned to the files by the server. The order of
     *         these ids is the same as the one given in the input file array.
     * @param files
     *            The files to be checked in, CANNOT contain NULL values(!)
     * @param password
     *            The password to be associated by this session.
     * @exception FileNotFoundException
     *                When some files cannot be found/read on the local disk.
     * @exception IOException
     *                When an I/O problem occurs.
     * @exception ServerException
     *                When the server is not able to store the files, see the
     *                exception message for details.
     */
    public long[] checkInLocal(File[] files, String password)
            throws FileNotFoundException, IOException, ServerException
    {
        // get filenames and sizes from given files
        String[] fileNames = new String[files.length];
        long[] fileSizes = new long[files.length];
        long[] fileIds = new long[files.length];
        long totalBytes = 0;
        for (int i = 0; i < files.length; i++) {

            fileNames[i] = files[i].getName();
            fileSizes[i] = files[i].length();
            totalBytes += fileSizes[i];
        }

        int servletResponse = 0;

        URLConnection servletCon = _getConnection("checkin");

        servletCon.connect();

        // get the servlet output stream
        DataOutputStream outs = new DataOutputStream(servletCon
                .getOutputStream());

        DataInputStream ins = null;

        try {

            try {

                // Local check-in sends no file data or CRC, and makes one attempt only. The order
                // is password (UTF), CHECKIN_LOCAL (int), count (long), then one absolute path
                // (UTF) per file.
                outs.writeUTF(password);
                outs.writeInt(CHECKIN_LOCAL);
                outs.writeLong(files.length);
                for (int i = 0; i < files.length; i++) {

                    // The path is resolved on this machine, but the server opens it, so it has to
                    // name a location the server can read.
                    outs.writeUTF(files[i].getAbsolutePath());
                }

            } catch (IOException ioe) {

                try {

                    ins = new DataInputStream(servletCon.getInputStream());

                    servletResponse = ins.readInt();
                } catch (IOException ioe2) {

                    String msg = "Unable to read error response from "
                            + "servlet.";
                    throw new IOException(msg);
                }

                String msg = _getErrorMsg(servletResponse);
                throw new ServerException(this, msg);

            } finally {

                // The output side is closed on every path before the response is read.
                try {

                    outs.close();
                } catch (Exception ignore) {
                }
            }

            try {

                ins = new DataInputStream(servletCon.getInputStream());
                servletResponse = ins.readInt();
                if (servletResponse == OK) {

                    // The reply on OK matches checkIn: the bundle id, then one id per file in
                    // array order.
                    _bundleId = ins.readLong();

                    for (int i = 0; i < files.length; i++) {

                        fileIds[i] = ins.readLong();
                    }

                }
                else {

                    String msg = _getErrorMsg(servletResponse);
                    throw new ServerException(this, msg);
                }

            } catch (IOException ioe) {

                ioe.printStackTrace();

                String msg = "Unable to read response from servlet.";
                throw new IOException(msg);
            }

        } finally {

            try {

                ins.close();
            } catch (Exception ignore) {
            }
        }

        return fileIds;

    } // checkInLocal


    /** Returns bundle ID that was assigned to the last bundle checked in */
    public long getBundleId()
    {
        return _bundleId;

    } // getBundleId


    /**
     * Checks out the given archive from the server. This method downloads the
     * given file into the local directory given as input parameter(s).
     * 
     * @return Returns the name of the downloaded file.
     * @param id
     *            The id of the archive to be downloaded
     * @param key
     *            The key for checking out a locally put file
     * @param path
     *            The path where the file is to be stored
     * @exception InvalidIdException
     *                When the given id cannot be found on the store.
     * @exception IOException
     *                When an I/O problem occurs.
     * @exception ServerException
     *                When the server cannot complete the get request properly.
     */
    public String checkOut(long id, long key, String path) throws IOException,
            InvalidIdException, ServerException
    {
        // Wraps the id in a one-element array and returns the single name.
        long[] ids = { id };
        return checkOut(ids, key, path)[0];
    } //checkOut


    /**
     * Checks out the given archive from the server. This method downloads the
     * given file into the local directory given as input parameter(s).
     * 
     * @return Returns the name(s) of downloaded files.
     * @param ids
     *            The id of the archive(s) to be downloaded
     * @param key
     *            The key for checking out a locally placed file
     * @param path
     *            The path where the files are to be stored
     * @exception InvalidIdException
     *                When the given id cannot be found on the store.
     * @exception IOException
     *                When an I/O problem occurs.
     * @exception ServerException
     *                When the server cannot complete the get request properly.
     */
    public String[] checkOut(long[] ids, long key, String path)
            throws IOException, InvalidIdException, ServerException
    {
        // A null password selects key mode, where the key is sent after the ids.
        return _checkOut(ids, key, path, null);

    } //checkOut


    /**
     * Checks out the given archive from the server. This method downloads the
     * given file into the local directory given as input parameter(s).
     * 
     * @return Returns the name of the downloaded file.
     * @param id
     *            The id of the archive to be downloaded
     * @param password
     *            The password associated with session if available
     * @param path
     *            The path where the file is to be stored in local storage
     * @exception InvalidIdException
     *                When the given id cannot be found on the store or incorrect
     *                password provided
     * @exception IOException
     *                When an I/O problem occurs.
     * @exception ServerException
     *                When the server cannot complete the get request properly.
     */
    public String checkOut(long id, String path, String password)
            throws IOException, InvalidIdException, ServerException
    {
        long[] ids = { id };
        return checkOut(ids, path, password)[0];
    } //checkOut


    /**
     * Checks out the given archive from the server. This method downloads the
     * given file into the local directory given as input parameter(s).
     * 
     * @return Returns the name(s) of downloaded files.
     * @param ids
     *            The id of the database entry to be checked out
     * @param password
     *            The password associated with session if available
     * @param path
     *            The path where the files are to be stored on local system
     * @exception InvalidIdException
     *                When the given id cannot be found on the store or incorrect
     *                password provided
     * @exception IOException
     *                When an I/O problem occurs.
     * @exception ServerException
     *                When the server cannot complete the get request properly.
     */
    public String[] checkOut(long[] ids, String path, String password)
            throws IOException, InvalidIdException, ServerException
    {
        // Key 0 selects password mode; _checkOut then sends no key.
        return _checkOut(ids, 0, path, password);

    } //checkOut


    /**
     * Checks out the given archive from the server. This method downloads the
     * archive(s) into the local directory given as input parameter(s).
     * 
     * @return Returns the name(s) of downloaded files.
     * @param ids
     *            The id of the archive(s) to be downloaded
     * @param key
     *            The 0-value if password, otherwise file key
     * @param path
     *            The path where the archive(s) are to be stored
     * @param password
     *            The password associated with session if needed
     * @exception InvalidIdException
     *                When the given id cannot be found on the store.
     * @exception IOException
     *                When an I/O problem occurs.
     * @exception ServerException
     *                When the server cannot complete the get request properly.
     */
    private String[] _checkOut(long[] ids, long key, String path,
            String password) throws IOException, InvalidIdException,
            ServerException
    {
        //having null/zer0 for both is not good
        if ((password == null) && (key == 0)) {

            // At least one of a password or a nonzero key is required to build a request.
            String msg = "Keys and password cannot both be null/zer0.";
            throw new InvalidIdException(this, msg);
        }

        boolean transferSuccess = false;

        int transferTries = 0;

        CRC32 transferCRC = new CRC32();

        int servletResponse = 0;

        // remainingFiles counts ids not yet fully received. ids.length - remainingFiles gives the
        // number already done.
        int remainingFiles = ids.length;

        // remainingIds starts as the caller's array and is only ever replaced, never written to.
        long[] remainingIds = ids;

        // fileNames is indexed like ids, whatever attempt fills each slot.
        String[] fileNames = new String[ids.length];

        int currentNumber = 0;

        // The flag is cleared at the start so a stop from an earlier checkout does not end this
        // one.
        _stopCheckOut = false;

        // repeat transfers file-by-file until all files have been downloaded
        while (!transferSuccess && transferTries <= _transferRetries) {

            // did the user stop checking out?
            if (_stopCheckOut) {

                // A stopped checkout returns null instead of a partial list of names.
                return null;
            }

            // new transfer try, downloaded files are saved in an array
            int completedFiles = ids.length - remainingFiles;

            transferTries++;
            // The listener hears about retries only, numbered from 1, together with the retry
            // limit.
            if (transferTries > 1 && _listener != null) {
                _listener.fileRetry(transferTries - 1, _transferRetries);
            }

            URLConnection servletCon = _getConnection("checkout");

            servletCon.connect();

            // get the servlet output stream
            BufferedOutputStream boss = new BufferedOutputStream(servletCon
                    .getOutputStream());

            DataOutputStream outs = new DataOutputStream(boss);

            DataInputStream ins = null;

            try {

                try {

                    // send the requests
                    if (password == null) {
                        // The password field is always present on the wire. "dummyPW" fills it
                        // when a key is used instead.
                        outs.writeUTF("dummyPW");
                    }
                    else {
                        outs.writeUTF(password);
                    }

                    outs.writeInt(CHECKOUT);
                    // For checkout the id count is an int, unlike the long count used by checkIn.
                    outs.writeInt(remainingIds.length);
                    for (int i = 0; i < remainingIds.length; i++) {

                        outs.writeLong(remainingIds[i]);
                    }

                    // The key follows the ids only in key mode.
                    if (password == null) {
                        outs.writeLong(key);
                    }

                    // The request must be fully flushed before the response stream is opened.
                    outs.flush();

                    // did the user stop checking out?
                    if (_stopCheckOut) {

                        return null;
                    }

                    // read the results
                    BufferedInputStream biss = new BufferedInputStream(
                            servletCon.getInputStream());
                    ins = new DataInputStream(biss);

                    // Every reply starts with an int status. Only OK is followed by file records.
                    servletResponse = ins.readInt();

                    // Error statuses are retried like transfer failures. They are thrown only once
                    // the attempts are used up.
                    if (servletResponse != OK) {

                        String msg = _getErrorMsg(servletResponse);
                        if (servletResponse == ARCHIVEID_NOT_FOUND) {

                            // only fail and throw an exception after
                            // the retries have been exhausted
                            if (transferTries > _transferRetries) {

                                throw new InvalidIdException(this, msg);
                            }

                            // retry
                            continue;
                        }
                        else {

                            // only fail and throw an exception after
                            // the retries have been exhausted
                            if (transferTries > _transferRetries) {

                                throw new ServerException(this, msg);
                            }

                            // retry
                            continue;
                        }
                    }

                    // get the files in the bundle file
                    for (int i = 0; i < remainingIds.length; i++) {

                        // currentNumber records which entry of remainingIds is being received, so
                        // a failure can resume from it. Names land at fileNames[completedFiles +
                        // i] so a resumed attempt fills the caller's slots in the original id
                        // order.
                        currentNumber = i;

                        // read in the name of the file
                        fileNames[completedFiles + i] = ins.readUTF();

                        // read in the size of the file
                        long fileSize = ins.readLong();

                        // open output file stream
                        File newFile = _getLocalFile(path,
                                fileNames[completedFiles + i]);
                        // Opening the stream creates the file or truncates an existing one, so a
                        // retried file overwrites its partial copy.
                        FileOutputStream fos = new FileOutputStream(newFile);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);

                        if (_listener != null) {

                            // Started events carry the number of files finished before this one,
                            // out of ids.length.
                            int completed = ids.length - remainingFiles + i;
                            _listener.fileCheckOutStarted(newFile, completed,
                                    ids.length);
                        }

                        // did the user stop checking out?
                        if (_stopCheckOut) {

                            return null;
                        }

                        // write the commBuffer while the server still has
                        // not sent all bytes
                        long bytesLeft = fileSize;
                        // inputBufferSize sets both the buffer length and the largest single read.
                        byte[] commBuffer = new byte[inputBufferSize];
                        int readSize;
                        int currentBufferSize;
                        // The CRC restarts for each file.
                        transferCRC.reset();
                        while (bytesLeft > 0) {

                            // did the user stop checking out?
                            if (_stopCheckOut) {

                                return null;
                            }

                            //since bytesLeft is long, need to convert to int
                            if (bytesLeft > inputBufferSize) {

                                readSize = inputBufferSize;
                            }
                            else {

                                readSize = ((int)bytesLeft);
                            }

                            // readSize never exceeds the bytes left for this file, so the read
                            // cannot run into the next file's name, size or CRC fields. For
                            // example, a 70000-byte file with a 65535-byte buffer reads at most
                            // 65535 bytes and then at most 4465.
                            currentBufferSize = ins.read(commBuffer, 0,
                                    readSize);

                            // nothing is written once the end of the stream
                            // is reached
                            if (currentBufferSize != -1) {

                                transferCRC.update(commBuffer, 0,
                                        currentBufferSize);
                                bos.write(commBuffer, 0, currentBufferSize);

                                // bytesLeft only goes down by the bytes actually read, so short
                                // reads are allowed.
                                bytesLeft -= currentBufferSize;
                            }
                            else {

                                // The partial file is closed before the error starts a retry.
                                bos.close();
                                throw new IOException("Unexpected end of stream.");
                            }

                            // Progress is reported as bytes received so far against the announced
                            // size.
                            if (_listener != null) {

                                _listener.fileBytesCheckedOut(newFile, fileSize
                                        - bytesLeft, fileSize);
                            }

                        } //while (bytesLeft > 0)

                        bos.flush();
                        bos.close();

                        // Each file's CRC32 follows its data on the wire. It is compared against a
                        // checksum computed over that one file only.
                        long sourceCRC = ins.readLong();

                        // now, verify the CRC of the retrieved file
                        if (sourceCRC != transferCRC.getValue()) {

                            // retry from this file
                            throw new IOException("CRC error.");
                        }

                        if (_listener != null) {

                            // Ended events count this file as done, so the last one reports
                            // ids.length of ids.length.
                            int completed = ids.length - remainingFiles + i + 1;
                            _listener.fileCheckOutEnded(newFile, completed,
                                    ids.length);
                        }

                        // did the user stop checking out?
                        if (_stopCheckOut) {

                            return null;
                        }

                    } //for (int i = 0; i < remainingIds.length; i++)

                    // if we made it here then we should be successful
                    transferSuccess = true;

                } catch (IOException ioe) {

                    // did the user stop checking out?
                    if (_stopCheckOut) {

                        return null;
                    }

                    try {

                        // ins is still null when the failure happened before the response was
                        // opened. servletResponse then keeps its earlier value.
                        if (ins != null) {

                            // After a failure, the next int on the stream is read as an error
                            // code.
                            servletResponse = ins.readInt();
                        }

                    } catch (IOException ioe2) {

                        String msg = "Unable to read error response from "
                                + "servlet.";

                        // only fail and throw an exception after
                        // the retries have been exhausted
                        if (transferTries > _transferRetries) {

                            throw new IOException(msg);
                        }
                    }

                    String msg = _getErrorMsg(servletResponse);
                    // Any failure within the retry limit falls through to a retry rather than an
                    // exception.
                    if (transferTries > _transferRetries) {

                        throw new ServerException(this, msg);
                    }

                    // On retry, drop the ids that already finished and keep the rest. For example,
                    // with 5 remaining ids and a failure at currentNumber 2, whatsLeft is 3 and
                    // the next attempt asks for the last 3 ids, with completedFiles = 2. A failure
                    // on the first entry leaves the id list as it was, so the whole list is
                    // requested again.
                    if (currentNumber > 0) {

                        int whatsLeft = remainingFiles - currentNumber;
                        long[] newIds = new long[whatsLeft];
                        long[] newKeys = new long[whatsLeft];
                        for (int i = 0; i < whatsLeft; i++) {

                            newIds[i] = remainingIds[i + currentNumber];
                        }

                        remainingFiles = whatsLeft;
                        remainingIds = newIds;
                    }
                    // Retrying is allowed while transferTries is at most _transferRetries. The
                    // finally block below still closes this attempt's streams before the next loop
                    // pass.
                    continue;

                } //catch (IOException ioe)

            } finally {

                // Closing errors are ignored so they do not replace the result or the exception
                // being thrown.
                try {

                    outs.close();
                    ins.close();
                } catch (Exception ignore) {
                }

            } //finally

        } //while (!transferSuccess && (transferTries <= _transferRetries))

        // Slots are filled in id order across all attempts.
        return fileNames;

    } //_checkOut


    /** Stops the check out process that has already started */
    public void stopCheckOut()
    {
        // The checkout loop checks this flag between steps and returns null once it is set.
        _stopCheckOut = true;

    } //stopCheckOut


    /**
     * Retrieves the given archive from the server. This method downloads the
     * file into a byte array.
     * 
     * @param id
     *            The id of the archive to be downloaded
     * @param key
     *            The key for checking out a locally placed file
     * @exception InvalidIdException
     *                When the given id cannot be found on the store or the
     *                incorrect key provided
     * @exception IOException
     *                When an I/O problem occurs.
     * @exception ServerException
     *                When the server cannot complete the get request properly.
     */
    public byte[] checkOutByteArray(long id, long key) throws IOException,
            InvalidIdException, ServerException
    {
        // A null password selects key mode.
        return _checkOutByteArray(id, key, null);

    } //checkOutByteArray


    /**
     * Retrieves the given archive from the server. This method downloads the
     * file into a byte array.
     * 
     * @param id
     *            The id of the archive to be downloaded
     * @param password
     *            The password associated with session
     * @exception InvalidIdException
     *                When the given id cannot be found on the store or the
     *                incorrect password provided
     * @exception IOException
     *                When an I/O problem occurs.
     * @exception ServerException
     *                When the server cannot complete the get request properly.
     */
    public byte[] checkOutByteArray(long id, String password)
            throws IOException, InvalidIdException, ServerException
    {
        // -1 marks "no key" in the byte-array path, unlike _checkOut, which uses 0.
        return _checkOutByteArray(id, -1, password);

    } //checkOutByteArray


    /**
     * Retrieves the given archive from the server. This method downloads the
     * file into a byte array.
     * 
     * @param id
     *            The id of the archive to be downloaded
     * @param key
     *            The key for checking out a locally placed file
     * @param password
     *            The password associated with session if needed
     * @exception InvalidIdException
     *                When the given id cannot be found on the store or the
     *                incorrect password provided
     * @exception IOException
     *                When an I/O problem occurs.
     * @exception ServerException
     *                When the server cannot complete the get request properly.
     */
    private byte[] _checkOutByteArray(long id, long key, String password)
            throws IOException, InvalidIdException, ServerException
    {
        //having invalid for both is not good
        if ((password == null) && (key == -1)) {

            // The request needs a password or a key other than -1.
            String msg = "Key and password cannot both be invalid.";
            throw new InvalidIdException(this, msg);
        }

        boolean transferSuccess = false;

        int transferTries = 0;

        CRC32 transferCRC = new CRC32();

        int servletResponse = 0;

        byte[] fileData = null;

        // repeat transfers until the CRC of the downloaded data matches
        while (!transferSuccess && transferTries <= _transferRetries) {

            transferTries++;

            URLConnection servletCon = _getConnection("checkout");

            servletCon.connect();

            // get the servlet output stream
            DataOutputStream outs = new DataOutputStream(servletCon
                    .getOutputStream());

            DataInputStream ins = null;

            try {

                // send the requests
                if (password == null) {
                    outs.writeUTF("dummyPW");
                }
                else {
                    outs.writeUTF(password);
                }

                outs.writeInt(CHECKOUT);
                // The byte-array checkout always requests exactly one id.
                outs.writeInt(1);
                outs.writeLong(id);

                // The key is written only in key mode, matching _checkOut.
                if (password == null) {
                    outs.writeLong(key);
                }

                outs.flush();

                // read the results
                ins = new DataInputStream(servletCon.getInputStream());

                // Any status other than OK ends the call. Only a CRC mismatch leads to another
                // attempt.
                servletResponse = ins.readInt();
                if (servletResponse != OK) {

                    String msg = _getErrorMsg(servletResponse);
                    if (servletResponse == ARCHIVEID_NOT_FOUND) {

                        throw new InvalidIdException(this, msg);
                    }
                    else {

                        throw new ServerException(this, msg);
                    }
                }

                // read in the name of the file
                _fileName = ins.readUTF();

                // read in the size of the file
                int fileSize = (int)ins.readLong();

                // The size is narrowed to int because the whole file is held in one array.
                fileData = new byte[fileSize];
                // readFully blocks until every announced byte has arrived, or fails at end of
                // stream.
                ins.readFully(fileData, 0, fileSize);

                // now, verify the CRC of the retrieved file
                transferCRC.reset();
                transferCRC.update(fileData, 0, fileSize);
                long sourceCRC = ins.readLong();
                // A mismatch leaves transferSuccess false, so the loop asks for the file again.
                if (sourceCRC == transferCRC.getValue()) {

                    transferSuccess = true;
                }

            } catch (IOException ioe) {

                try {

                    // The response stream may not be open yet if the failure came while writing.
                    if (ins == null) {

                        ins = new DataInputStream(servletCon.getInputStream());
                    }

                    servletResponse = ins.readInt();
                } catch (IOException ioe2) {

                    String msg = "Unable to read error response from servlet.";
                    throw new IOException(msg);
                }

                String msg = _getErrorMsg(servletResponse);
                throw new ServerException(this, msg);

            } finally {

                try {

                    outs.close();
                    ins.close();
                } catch (Exception ignore) {
                }
            }

        }//while (!transferSuccess && (transferTries <= _transferRetries))

        // Reached with no success only after every attempt failed its CRC check.
        if (!transferSuccess) {

            String msg = "Exceeded " + _transferRetries
                    + " retries with CRC errors.";

            throw new IOException(msg);
        }

        return fileData;

    } //_checkOutByteArray


    /**
     * Retrieves the given archive from the server. This method opens the
     * archive as a local FileInputStream. Note that using this method leaves
     * the stream open and the caller needs to eventually close it when/if
     * necessary.
     * 
     * @return Returns the populated file input stream
     * @param id
     *            The id of the archive to be downloaded
     * @param password
     *            The password associated with session if needed
     * @exception InvalidIdException
     *                When the given id cannot be found on the store or the
     *                incorrect password provided
     * @exception IOException
     *                When an I/O problem occurs.
     * @exception ServerException
     *                When the server cannot complete the get request properly.
     */
    public FileInputStream checkOutStream(long id, String password)
            throws IOException, InvalidIdException, ServerException
    {
        long[] ids = { id };

        // Delegates to the array form, which fills _fileNames and _fileSizes.
        FileInputStream fis = checkOutStream(ids, password)[0];

        // Single-file calls also set the fields read by getFileName and getFileSize.
        _fileName = _fileNames[0];
        _fileSize = _fileSizes[0];

        return fis;

    } //checkOutStream


    /**
     * Retrieves the given archive(s) from the server. This method downloads the
     * file(s) into a local FileInputstream(s). Note that using this method
     * leaves the streams open and the caller needs to eventually close them
     * when/if necessary.
     * 
     * @return Returns the populated file input stream(s)
     * @param ids
     *            The id(s) of the archive(s) to be downloaded
     * @param password
     *            The password associated with session if needed
     * @exception InvalidIdException
     *                When the given id cannot be found on the store or the
     *                incorrect password provided
     * @exception IOException
     *                When an I/O problem occurs.
     * @exception ServerException
     *                When the server cannot complete the get request properly.
     */
    public FileInputStream[] checkOutStream(long[] ids, String password)
            throws IOException, InvalidIdException, ServerException
    {
        int servletResponse = 0;

        String[] fullPaths = new String[ids.length];

        URLConnection servletCon = _getConnection("checkout");

        servletCon.connect();

        // get the servlet output stream
        DataOutputStream outs = new DataOutputStream(servletCon
                .getOutputStream());

        DataInputStream ins = null;

        try {

            // send the requests
            outs.writeUTF(password);
            // CHECKOUT_LOCAL returns server-side archive paths instead of file data. This machine
            // must be able to open those paths directly.
            outs.writeInt(CHECKOUT_LOCAL);
            outs.writeInt(ids.length);
            for (int i = 0; i < ids.length; i++) {

                outs.writeLong(ids[i]);
            }

            outs.flush();

            // read the results
            ins = new DataInputStream(servletCon.getInputStream());

            servletResponse = ins.readInt();
            if (servletResponse != OK) {

                String msg = _getErrorMsg(servletResponse);
                if (servletResponse == ARCHIVEID_NOT_FOUND) {

                    throw new InvalidIdException(this, msg);
                }
                else {

                    throw new ServerException(this, msg);
                }
            }

            // get the full paths of the archives
            for (int i = 0; i < ids.length; i++) {

                // There is one path per requested id, in request order.
                fullPaths[i] = ins.readUTF();
            }

        } catch (IOException ioe) {

            try {

                servletResponse = ins.readInt();
            } catch (IOException ioe2) {

                String msg = "Unable to read error response from servlet.";
                throw new IOException(msg);
            }

            String msg = _getErrorMsg(servletResponse);
            throw new ServerException(this, msg);

        } finally {

            try {

                outs.close();
                ins.close();
            } catch (Exception ignore) {
            }
        }

        FileInputStream[] inputStreams = new FileInputStream[ids.length];
        // These arrays replace the ones from any earlier call and are indexed like ids.
        _fileNames = new String[ids.length];
        _fileSizes = new long[ids.length];

        // create the input streams from the archives
        for (int j = 0; j < ids.length; j++) {

            // Each path from the server is opened as a local file.
            inputStreams[j] = new FileInputStream(fullPaths[j]);
            // DataInputStream keeps no buffer of its own, so the header reads below leave the
            // underlying FileInputStream exactly at the current parse position. That raw stream is
            // the object returned to the caller.
            DataInputStream dataStream = new DataInputStream(inputStreams[j]);

            // skip the leading header value
            dataStream.readLong();
            // The archive layout starts with one long that is skipped. Then comes the entry count,
            // then one (id long, name UTF, size long) record per entry, then the entries' data
            // back to back in the same order.
            long numFiles = dataStream.readLong();
            long bytesToSkip = 0;
            boolean fileFound = false;
            // Only the sizes of entries before the matching id are summed. Entries after it are
            // read and discarded so the stream ends up at the start of the data area. For example,
            // with entries (7, 100 bytes), (9, 50), (12, 30) and a request for 9, bytesToSkip is
            // 100.
            for (int i = 0; i < numFiles; i++) {

                long newId = dataStream.readLong();
                if (newId == ids[j]) {

                    // read in the name of the file
                    _fileNames[j] = dataStream.readUTF();

                    // read in the size of the file
                    _fileSizes[j] = dataStream.readLong();

                    fileFound = true;

                }
                else {

                    // the filename doesn't matter
                    dataStream.readUTF();

                    // if the found file is not reached yet record bytes skipped
                    // otherwise read the next long
                    if (!fileFound) {

                        // read in the long and keep it as the number of bytes
                        // to skip
                        bytesToSkip += dataStream.readLong();
                    }
                    else {

                        dataStream.readLong();
                    }

                }

            } //for (int i = 0; i < numFiles; i++)

            // skip may move past fewer bytes than asked, so the call repeats until the whole
            // offset is consumed.
            while (bytesToSkip > 0) {

                bytesToSkip -= dataStream.skip(bytesToSkip);
            }

        } //for (int j = 0; j < ids.length; j++)

        // Each stream is positioned at the first byte of its file's data and stays open. The
        // caller owns it and must close it.
        return inputStreams;

    } //checkOutStream


    /** Returns the name of the last file checked out */
    public String getFileName()
    {
        return _fileName;

    } //getFileName


    /** Returns the size of the last file checked out */
    public long getFileSize()
    {
        return _fileSize;

    } //getFileSize


    /** Returns the names of the last set of files checked out */
    public String[] getFileNames()
    {
        return _fileNames;

    } //getFileNames


    /** Returns the sizes of the last set of files checked out */
    public long[] getFileSizes()
    {
        return _fileSizes;

    } //getFileSizes


    /**
     * Checks out the given archive from the server. This method downloads the
     * file(s) into local storage via file streams
     * 
     * @param ids
     *            The id(s) of the archive(s) to be downloaded
     * @param path
     *            The directory where the files should be stored on local system
     * @param password
     *            The password associated with session if available
     * @exception InvalidIdException
     *                When the given id cannot be found on the store.
     * @exception IOException
     *                When an I/O problem occurs.
     * @exception ServerException
     *                When the server cannot complete the get request properly.
     */
    public String[] checkOutLocal(long[] ids, String path, String password)
            throws IOException, InvalidIdException, ServerException
    {
        int servletResponse = 0;

        String[] fullPaths = new String[ids.length];

        URLConnection servletCon = _getConnection("checkout");

        servletCon.connect();

        // get the servlet output stream
        DataOutputStream outs = new DataOutputStream(servletCon
                .getOutputStream());

        DataInputStream ins = null;

        try {

            // send the requests
            outs.writeUTF(password);
            outs.writeInt(CHECKOUT_LOCAL);
            outs.writeInt(ids.length);
            for (int i = 0; i < ids.length; i++) {

                outs.writeLong(ids[i]);
            }

            outs.flush();

            // read the results
            ins = new DataInputStream(servletCon.getInputStream());

            servletResponse = ins.readInt();
            if (servletResponse != OK) {

                String msg = _getErrorMsg(servletResponse);
                if (servletResponse == ARCHIVEID_NOT_FOUND) {

                    throw new InvalidIdException(this, msg);
                }
                else {

                    throw new ServerException(this, msg);
                }
            }

            // get the full paths of the archives
            for (int i = 0; i < ids.length; i++) {

                fullPaths[i] = ins.readUTF();
            }

        } catch (IOException ioe) {

            try {

                servletResponse = ins.readInt();
            } catch (IOException ioe2) {

                String msg = "Unable to read error response from servlet.";
                throw new IOException(msg);
            }

            String msg = _getErrorMsg(servletResponse);
            throw new ServerException(this, msg);

        } finally {

            try {

                outs.close();
                ins.close();
            } catch (Exception ignore) {
            }
        }

        FileInputStream fis;
        FileOutputStream fos;
        BufferedOutputStream bos;
        // These arrays replace those from any earlier call. The returned array is this same field.
        _fileNames = new String[ids.length];
        _fileSizes = new long[ids.length];

        // extract the files from the archives
        for (int j = 0; j < ids.length; j++) {

            // Each archive path from the server is opened as a local file.
            fis = new FileInputStream(fullPaths[j]);
            DataInputStream dataStream = new DataInputStream(fis);

            // skip the leading header value
            dataStream.readLong();
            long numFiles = dataStream.readLong();
            long bytesToSkip = 0;
            boolean fileFound = false;
            // Uses the same archive parsing as checkOutStream. Sizes of entries before the
            // requested id are added up as the offset into the data area.
            for (int i = 0; i < numFiles; i++) {

                long newId = dataStream.readLong();
                if (newId == ids[j]) {

                    // read in the name of the file
                    _fileNames[j] = dataStream.readUTF();

                    // read in the size of the file
                    _fileSizes[j] = dataStream.readLong();

                    fileFound = true;

                }
                else {

                    // the filename doesn't matter
                    dataStream.readUTF();

                    // if the found file is not reached yet record bytes skipped
                    // otherwise read the next long
                    if (!fileFound) {

                        // read in the long and keep it as the number of bytes
                        // to skip
                        bytesToSkip += dataStream.readLong();
                    }
                    else {

                        dataStream.readLong();
                    }

                }

            } //for (int i = 0; i < numFiles; i++)

            while (bytesToSkip > 0) {

                bytesToSkip -= dataStream.skip(bytesToSkip);
            }

            // open output file stream
            File newFile = _getLocalFile(path, _fileNames[j]);
            // The output name is checked to stay inside path before the file is created.
            fos = new FileOutputStream(newFile);
            bos = new BufferedOutputStream(fos);

            // write out the files until we are done
            long bytesLeft = _fileSizes[j];
            byte[] commBuffer = new byte[inputBufferSize];
            int readSize;
            int currentBufferSize;
            // Copies exactly _fileSizes[j] bytes, reading at most the bytes still owed so nothing
            // past this file's data is consumed.
            while (bytesLeft > 0) {

                //since bytesLeft is long, need to convert to int
                if (bytesLeft > inputBufferSize) {

                    readSize = inputBufferSize;
                }
                else {

                    readSize = ((int)bytesLeft);
                }

                currentBufferSize = dataStream.read(commBuffer, 0, readSize);

                // nothing is written once the end of the stream is reached
                if (currentBufferSize != -1) {

                    bos.write(commBuffer, 0, currentBufferSize);
                    bytesLeft -= currentBufferSize;
                }
            }

            bos.flush();
            fos.flush();
            fos.close();
            fis.close();

        } //for (int j = 0; j < ids.length; j++)

        // The returned array is the _fileNames field itself, the same object getFileNames returns.
        return _fileNames;

    } //checkOutLocal


    /**
     * Fetches the locations of the given archives from the server. This method
     * gives the caller the file path to the archive(s)
     * 
     * @return Returns the local storage location(s)
     * @param ids
     *            The id(s) of the archive(s) to be downloaded
     * @param password
     *            The password associated with session if available
     * @exception InvalidIdException
     *                When the given id cannot be found on the store.
     * @exception IOException
     *                When an I/O problem occurs.
     * @exception ServerException
     *                When the server cannot complete the get request properly.
     */
    public String[] checkOutPaths(long[] ids, String password)
            throws IOException, InvalidIdException, ServerException
    {
        // Password mode passes key 1 only to get past the nonzero key check.
        return _checkOutPaths(ids, password, 1);

    } //checkOutPaths


    /**
     * Fetches the locations of the given archives from the server. This method
     * gives the caller the file path to the archive(s)
     * 
     * @return Returns the local storage location(s)
     * @param ids
     *            The id(s) of the archive(s) to be downloaded
     * @param key
     *            The key for identifying the file
     * @exception InvalidIdException
     *                When the given id cannot be found on the store.
     * @exception IOException
     *                When an I/O problem occurs.
     * @exception ServerException
     *                When the server cannot complete the get request properly.
     */
    public String[] checkOutPaths(long[] ids, long key) throws IOException,
            InvalidIdException, ServerException
    {
        // Key mode sends "dummyPW" to fill the password field.
        return _checkOutPaths(ids, "dummyPW", key);

    } //checkOutPaths


    /**
     * Fetches the locations of the given archives from the server. This method
     * gives the caller the file path to the archive(s)
     * 
     * @return Returns the local storage location(s)
     * @param ids
     *            The id(s) of the archive(s) to be downloaded
     * @param password
     *            The password associated with session if needed
     * @param key
     *            The key for identifying the file
     * @exception InvalidIdException
     *                When the given id cannot be found on the store.
     * @exception IOException
     *                When an I/O problem occurs.
     * @exception ServerException
     *                When the server cannot complete the get request properly.
     */
    private String[] _checkOutPaths(long[] ids, String password, long key)
            throws IOException, InvalidIdException, ServerException
    {
        //IDs and keys cant be 0
        if ((ids == null) || (key == 0)) {

            // A key of 0 is refused here, so callers without a real key pass a nonzero
            // placeholder.
            String msg = "IDs or Keys cannot be null/zero.";
            throw new InvalidIdException(this, msg);
        }

        int servletResponse = 0;

        String[] fullPaths = new String[ids.length];

        URLConnection servletCon = _getConnection("checkout");

        servletCon.connect();

        // get the servlet output stream
        DataOutputStream outs = new DataOutputStream(servletCon
                .getOutputStream());

        DataInputStream ins = null;

        try {

            // send the requests
            outs.writeUTF(password);
            // Unlike checkOutStream and checkOutLocal, this request always ends with the key after
            // the ids.
            outs.writeInt(CHECKOUT_LOCAL);
            outs.writeInt(ids.length);
            for (int i = 0; i < ids.length; i++) {

                outs.writeLong(ids[i]);
            }

            // the key is always sent
            outs.writeLong(key);

            outs.flush();

            // read the results
            ins = new DataInputStream(servletCon.getInputStream());

            servletResponse = ins.readInt();
            if (servletResponse != OK) {

                String msg = _getErrorMsg(servletResponse);
                if (servletResponse == ARCHIVEID_NOT_FOUND) {

                    throw new InvalidIdException(this, msg);
                }
                else {

                    throw new ServerException(this, msg);
                }
            }

            // get the full paths of the archives
            for (int i = 0; i < ids.length; i++) {

                // Only the paths are returned. No archive is opened here.
                fullPaths[i] = ins.readUTF();
            }

        } catch (IOException ioe) {

            try {

                servletResponse = ins.readInt();
            } catch (IOException ioe2) {

                String msg = "Unable to read error response from servlet.";
                throw new IOException(msg);
            }

            String msg = _getErrorMsg(servletResponse);
            throw new ServerException(this, msg);

        } finally {

            try {

                outs.close();
                ins.close();
            } catch (Exception ignore) {
            }
        }

        return fullPaths;

    } //_checkOutPaths


    /**
     * Retrieves various information about the given archive(s) from the server.
     * This is a metadata query.
     * 
     * @param ids
     *            The id(s) of the archive(s) to be analyzed
     * @param password
     *            The password associated with session if needed
     * @exception InvalidIdException
     *                When the given id cannot be found on the store.
     * @exception IOException
     *                When an I/O problem occurs.
     * @exception ServerException
     *                When the server cannot complete the get request properly.
     */
    public String[] getInfo(long[] ids, String password) throws IOException,
            InvalidIdException, ServerException
    {
        int servletResponse = 0;

        long[] bundleIds = new long[ids.length];
        String[] fileNames = new String[ids.length];
        long[] fileSizes = new long[ids.length];

        URLConnection servletCon = _getConnection("getInfo");

        servletCon.connect();

        // get the servlet output stream
        DataOutputStream outs = new DataOutputStream(servletCon
                .getOutputStream());

        DataInputStream ins = null;

        try {

            // send the requests
            outs.writeUTF(password);
            outs.writeInt(GET_INFO);
            // The count is sent as an int, followed by one long id each.
            outs.writeInt(ids.length);
            for (int i = 0; i < ids.length; i++) {

                outs.writeLong(ids[i]);
            }

            outs.flush();

            // read the results
            ins = new DataInputStream(servletCon.getInputStream());

            servletResponse = ins.readInt();
            if (servletResponse != OK) {

                String msg = _getErrorMsg(servletResponse);
                if (servletResponse == ARCHIVEID_NOT_FOUND) {

                    throw new InvalidIdException(this, msg);
                }
                else {

                    throw new ServerException(this, msg);
                }
            }

            // get the info about the archive
            for (int i = 0; i < ids.length; i++) {

                // On OK, each id's record is bundle id (long), file name (UTF), size (long), in
                // request order.
                bundleIds[i] = ins.readLong();
                fileNames[i] = ins.readUTF();
                fileSizes[i] = ins.readLong();
            }

        } catch (IOException ioe) {

            try {

                servletResponse = ins.readInt();
            } catch (IOException ioe2) {

                String msg = "Unable to read error response from servlet.";
                throw new IOException(msg);
            }

            String msg = _getErrorMsg(servletResponse);
            throw new ServerException(this, msg);

        } finally {

            try {

                outs.close();
                ins.close();
            } catch (Exception ignore) {
            }
        }

        String[] response = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {

            // Each entry reads "bundleId id name size", for example "3 17 scan.img 1024".
            response[i] = bundleIds[i] + " " + ids[i] + " " + fileNames[i] + " "
                    + fileSizes[i];
        }

        return response;

    } //getInfo


    /**
     * Retrieves various information about the given archive(s) from the server.
     * This is a metadata query.
     * 
     * @param id
     *            The id of the archive(s) to be analyzed
     * @param password
     *            The password associated with session if needed
     * @exception InvalidIdException
     *                When the given id cannot be found on the store.
     * @exception IOException
     *                When an I/O problem occurs.
     * @exception ServerException
     *                When the server cannot complete the get request properly.
     */
    public String[] getInfo(long id, String password) throws IOException,
            InvalidIdException, ServerException
    {
        int servletResponse = 0;

        int numFiles = 0;

        long[] archiveIds = null;
        String[] fileNames = null;
        long[] fileSizes = null;

        URLConnection servletCon = _getConnection("getInfo");

        servletCon.connect();

        // get the servlet output stream
        DataOutputStream outs = new DataOutputStream(servletCon
                .getOutputStream());

        DataInputStream ins = null;

        try {

            // send the requests
            outs.writeUTF(password);
            // The bundle form sends a single id with no count.
            outs.writeInt(GET_INFO_BUNDLE);
            outs.writeLong(id);

            outs.flush();

            // read the results
            ins = new DataInputStream(servletCon.getInputStream());

            servletResponse = ins.readInt();
            if (servletResponse != OK) {

                String msg = _getErrorMsg(servletResponse);
                if (servletResponse == ARCHIVEID_NOT_FOUND) {

                    throw new InvalidIdException(this, msg);
                }
                else {

                    throw new ServerException(this, msg);
                }
            }

            // get the number of files
            numFiles = (int)ins.readLong();
            // The entry count arrives as a long and is narrowed to int to size the arrays.
            archiveIds = new long[numFiles];
            fileNames = new String[numFiles];
            fileSizes = new long[numFiles];

            // get the info about the archive
            for (int i = 0; i < numFiles; i++) {

                archiveIds[i] = ins.readLong();
                fileNames[i] = ins.readUTF();
                fileSizes[i] = ins.readLong();
            }

        } catch (IOException ioe) {

            try {

                servletResponse = ins.readInt();
            } catch (IOException ioe2) {

                String msg = "Unable to read error response from servlet.";
                throw new IOException(msg);
            }

            String msg = _getErrorMsg(servletResponse);
            throw new ServerException(this, msg);

        } finally {

            try {

                outs.close();
                ins.close();
            } catch (Exception ignore) {
            }
        }

        String[] response = new String[numFiles];
        for (int i = 0; i < numFiles; i++) {

            // Each entry reads "archiveId name size", for example "17 scan.img 1024".
            response[i] = archiveIds[i] + " " + fileNames[i] + " "
                    + fileSizes[i];
        }

        return response;

    } //getInfo


    /**
     * Sends an authorization request for the given id(s) to the server and
     * returns the value the server answers with.
     * 
     * @param ids
     *            The ids of the archive(s) to be authorized
     * @param password
     *            The password associated with session if available
     * @exception IOException
     *                If the server aborts due to an I/O problem.
     * @exception ServerException
     *                If the server cannot find the id.
     */
    public long authorize(long[] ids, String password) throws IOException,
            ServerException
    {
        int servletResponse = 0;

        URLConnection servletCon = _getConnection("authorize");

        servletCon.connect();

        // get the servlet output stream
        DataOutputStream outs = new DataOutputStream(servletCon
                .getOutputStream());

        DataInputStream ins = null;

        try {

            try {

                outs.writeUTF(password);
                // The order is password (UTF), AUTHORIZE (int), count (int), then one long per id.
                outs.writeInt(AUTHORIZE);
                outs.writeInt(ids.length);
                for (int i = 0; i < ids.length; i++) {

                    outs.writeLong(ids[i]);
                }

            } catch (IOException ioe) {

                try {

                    ins = new DataInputStream(servletCon.getInputStream());

                    servletResponse = ins.readInt();
                } catch (IOException ioe2) {

                    String msg = "Unable to read error response from servlet.";
                    throw new IOException(msg);
                }

                String msg = _getErrorMsg(servletResponse);
                throw new ServerException(this, msg);
            }

            // No status int is read here. The first long of the reply is returned as is.
            ins = new DataInputStream(servletCon.getInputStream());

            return ins.readLong();

        } finally {

            try {

                outs.close();
                ins.close();
            } catch (Exception ignore) {
            }
        }

    } //authorize


    /**
     * Deletes the given id(s) from the server by deleting appropriate rows in
     * the database as well as deleting the data file and keys.
     * 
     * @param ids
     *            The ids of archive(s) to be deleted made by this user
     * @param password
     *            The password associated with session if available
     * @exception IOException
     *                If the server aborts due to an I/O problem.
     * @exception ServerException
     *                If the server cannot find the id.
     */
    public void delete(long[] ids, String password) throws IOException,
            ServerException
    {
        int servletResponse = 0;

        long[] keys = new long[ids.length];

        URLConnection servletCon = _getConnection("delete");

        servletCon.connect();

        // get the servlet output stream
        DataOutputStream outs = new DataOutputStream(servletCon
                .getOutputStream());

        DataInputStream ins = null;

        try {

            try {

                // send the id
                outs.writeUTF(password);
                // The order is password (UTF), DELETE (int), count (int), ids. The reply is a
                // single status int.
                outs.writeInt(DELETE);
                outs.writeInt(ids.length);
                for (int i = 0; i < ids.length; i++) {

                    outs.writeLong(ids[i]);
                }

            } catch (IOException ioe) {

                try {

                    ins = new DataInputStream(servletCon.getInputStream());

                    servletResponse = ins.readInt();
                } catch (IOException ioe2) {

                    String msg = "Unable to read error response from servlet.";
                    throw new IOException(msg);
                }

                String msg = _getErrorMsg(servletResponse);
                throw new ServerException(this, msg);
            }

            ins = new DataInputStream(servletCon.getInputStream());

            // Any status other than OK becomes a ServerException with the mapped message.
            servletResponse = ins.readInt();
            if (servletResponse != OK) {

                String msg = _getErrorMsg(servletResponse);

                throw new ServerException(this, msg);
            }

        } finally {

            try {

                outs.close();
                ins.close();
            } catch (Exception ignore) {
            }
        }

    } //delete


    /**
     * Erases the given id(s) from the server. Erasing an id deletes the
     * associated data files, but not the keys and metadata. This way, an id is
     * kept alive but points to empty data. This functionality is best used
     * along with the <code>reset<code> method, so that when a BundleOutputStream
     * object is created using the same id, new files can be added. Requires
     * user password.
     * 
     * @param ids
     *            The ids of archive(s) to be erased
     * @param password
     *            The password associated with session if needed
     * @exception IOException
     *                If the server aborts due to an I/O problem.
     * @exception ServerException
     *                If the server cannot find the id.
     */
    public void erase(long[] ids, String password) throws IOException,
            ServerException
    {
        int servletResponse = 0;

        long[] keys = new long[ids.length];

        URLConnection servletCon = _getConnection("erase");

        servletCon.connect();

        // get the servlet output stream
        DataOutputStream outs = new DataOutputStream(servletCon
                .getOutputStream());

        DataInputStream ins = null;

        try {

            try {

                // send the id
                outs.writeUTF(password);
                // Same layout as delete, with ERASE as the request code.
                outs.writeInt(ERASE);
                outs.writeInt(ids.length);
                for (int i = 0; i < ids.length; i++) {

                    outs.writeLong(ids[i]);
                }

            } catch (IOException ioe) {

                try {

                    ins = new DataInputStream(servletCon.getInputStream());

                    servletResponse = ins.readInt();
                } catch (IOException ioe2) {

                    String msg = "Unable to read error response from servlet.";
                    throw new IOException(msg);
                }

                String msg = _getErrorMsg(servletResponse);
                throw new ServerException(this, msg);
            }

            ins = new DataInputStream(servletCon.getInputStream());

            servletResponse = ins.readInt();
            if (servletResponse != OK) {

                String msg = _getErrorMsg(servletResponse);

                throw new ServerException(this, msg);
            }

        } finally {

            try {

                outs.close();
                ins.close();
            } catch (Exception ignore) {
            }
        }

    } //erase


    /**
     * Erases all the file(s) on the server belonging to any id. Requires user
     * password.
     * 
     * @param password
     *            The password associated with session if needed
     * @exception IOException
     *                If the server aborts due to an I/O problem.
     * @exception ServerException
     *                If the server cannot delete files.
     */
    public void erase(String password) throws IOException, ServerException
    {
        int servletResponse = 0;

        URLConnection servletCon = _getConnection("erase");

        servletCon.connect();

        // get the servlet output stream
        DataOutputStream outs = new DataOutputStream(servletCon
                .getOutputStream());

        DataInputStream ins = null;

        try {

            try {

                // send the request
                outs.writeUTF(password);
                // Erase-all sends only the password and the request code, with no ids.
                outs.writeInt(ERASE_ALL);

            } catch (IOException ioe) {

                try {

                    ins = new DataInputStream(servletCon.getInputStream());

                    servletResponse = ins.readInt();
                } catch (IOException ioe2) {

                    String msg = "Unable to read error response from servlet.";
                    throw new IOException(msg);
                }

                String msg = _getErrorMsg(servletResponse);
                throw new ServerException(this, msg);
            }

            ins = new DataInputStream(servletCon.getInputStream());

            servletResponse = ins.readInt();
            if (servletResponse != OK) {

                String msg = _getErrorMsg(servletResponse);

                throw new ServerException(this, msg);
            }

        } finally {

            try {

                outs.close();
                ins.close();
            } catch (Exception ignore) {
            }
        }

    } //erase


    /**
     * Sends a reset request to the server. Requires user password.
     * 
     * @param password
     *            The password associated with session if needed
     * @exception IOException
     *                If the server aborts due to an I/O problem.
     * @exception ServerException
     *                If the server cannot complete the request.
     */
    public void reset(String password) throws IOException, ServerException
    {
        int servletResponse = 0;

        URLConnection servletCon = _getConnection("reset");

        servletCon.connect();

        // get the servlet output stream
        DataOutputStream outs = new DataOutputStream(servletCon
                .getOutputStream());

        DataInputStream ins = null;

        try {

            try {

                // send the request
                outs.writeUTF(password);
                // Reset sends only the password and the request code.
                outs.writeInt(RESET);

            } catch (IOException ioe) {

                try {

                    ins = new DataInputStream(servletCon.getInputStream());

                    servletResponse = ins.readInt();
                } catch (IOException ioe2) {

                    String msg = "Unable to read error response from servlet.";
                    throw new IOException(msg);
                }

                String msg = _getErrorMsg(servletResponse);
                throw new ServerException(this, msg);
            }

            ins = new DataInputStream(servletCon.getInputStream());

            servletResponse = ins.readInt();
            if (servletResponse != OK) {

                String msg = _getErrorMsg(servletResponse);

                throw new ServerException(this, msg);
            }

        } finally {

            try {

                outs.close();
                ins.close();
            } catch (Exception ignore) {
            }
        }

    } //reset


    /**
     * Returns the file with the given name in the given directory, making sure
     * that it does not resolve to a location outside of that directory.
     */
    private static File _getLocalFile(String path, String name)
            throws IOException
    {
        File newFile = new File(path, name);
        // Resolving "." through getCanonicalPath gives the base directory with symbolic links and
        // relative parts removed. That makes it comparable with the canonical path of the new
        // file.
        String basePath = new File(path, ".").getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {

            // The trailing separator stops a sibling directory that shares the prefix from passing
            // the check. For example, base "/data" becomes "/data/", so "/data2/x" is rejected.
            basePath += File.separator;
        }

        // The name comes from the server. A name like "../x" resolves outside path and is refused
        // before any file is opened for writing.
        if (!newFile.getCanonicalPath().startsWith(basePath)) {

            throw new IOException("Invalid file name: " + name);
        }

        return newFile;

    } //_getLocalFile


    /** Sets or changes the listener used for progress notification */
    public void setListener(LISAWebClientListener listener)
    {
        _listener = listener;

    } //setListener


    /**
     * Opens a new http URL connection to the given method
     * 
     * @param action
     *            One of those defined in the PROTOCOL
     * @exception IOException
     *                if URL cannot be connected
     */
    private URLConnection _getConnection(String action) throws IOException
    {
        // initialize connection
        String conString = _urlString + action;
        // One connection per request. The action name completes the query string built in the
        // constructor.
        URLConnection servletCon = new URL(conString).openConnection();
        // Caching is off so every request reaches the servlet.
        servletCon.setUseCaches(false);
        // Both directions are enabled because each request writes a body and reads a reply.
        servletCon.setDoOutput(true);
        servletCon.setDoInput(true);
        servletCon.setRequestProperty("Content-Type", "multipart/form-data");

        // the Connection class for HTTPS has a "custom" method
        // for setting the SSLSocketFactory object
        // we will First check if the method exists, and if so, will get the
        // object from our own class

        Method setMethod = null;

        // setSSLSocketFactory is looked up by name so that the code works for both plain and HTTPS
        // connections without a cast. When several methods match, the last one found is used.
        Method[] methods = servletCon.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {

            if (methods[i].getName().equals("setSSLSocketFactory")) {

                setMethod = methods[i];
            }
        }

        if (setMethod != null) {

            try {

                // Trust decisions for HTTPS connections are handed to MyX509TrustManager through a
                // TLS context.
                TrustManager[] managers = { new MyX509TrustManager() };
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, managers, null);

                SSLSocketFactory factory = context.getSocketFactory();

                Object[] args = { factory };

                setMethod.invoke(servletCon, args);

            } catch (Exception e) {

                String msg = "Unable to get connection to servlet.";

                // The original failure is kept as the cause of the IOException.
                IOException ioException = new IOException(msg);
                ioException.initCause(e);
                throw ioException;
            }
        }

        return servletCon;

    } //_getConnection


    /**
     * Returns the error message corresponding to number result number from the
     * server.
     */
    private String _getErrorMsg(int servletResponse)
    {
        String msg;

        // This maps the server's status codes to messages.
        switch (servletResponse) {

        case SERVER_ERROR:
            msg = "Unspecified error on the server side.";
            break;
        case CRC_ERROR:
            msg = "CRC error.";
            break;
        case UNSUPPORTED_PROTOCOL:
            msg = "Specified protocol not supported by the server.";
            break;
        case NO_SPACE:
            msg = "No space available on the server.";
            break;
        case NO_THREAD:
            msg = "No thread available on the server.";
            break;
        case ARCHIVEID_NOT_FOUND:
            msg = "Specified archive ID is not found on the server.";
            break;
        case INVALID_KEY:
            msg = "Specified key is invalid.";
            break;
        case BUNDLEID_NOT_FOUND:
            msg = "Specified bundle ID is not found on the server.";
            break;
        case INVALID_PASSWORD:
            msg = "Specified password is invalid.";
            break;
        case DB_ERROR:
            msg = "Database access error on the server.";
            break;
        default:
            // Unknown codes, and OK itself, fall through to this generic message.
            msg = "Unknown error has occurred.";
        }

        return msg;

    } //_getErrorMsg

} // LISAWebClient
