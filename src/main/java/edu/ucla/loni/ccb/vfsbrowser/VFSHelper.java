package edu.ucla.loni.ccb.vfsbrowser;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemOptions;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.VFS;
import org.apache.commons.vfs.provider.sftp.SftpFileSystemConfigBuilder;

/**
 * Helper class that runs VFS calls in separate threads and waits for
 * them only a limited time.
 * 
 */
public class VFSHelper {

  public static final Log LOGGER = LogFactory.getLog(VFSHelper.class);

  // private constructor, this is a utility class
  private VFSHelper() {
  }
  
  /**
   * Resolves on a separate thread so the caller can give up after a time limit. mResult stays null
   * if resolveFile throws or has not finished yet.
   */
  static class ResolveThread extends Thread {
    public static final Log LOGGER = LogFactory.getLog(ResolveThread.class);
    String mUri;
    FileObject mResult;
    FileSystemOptions mOpts;
    ResolveThread(String uri, FileSystemOptions opts) {
      mUri = uri;
      mOpts = opts;
    }
    
    public void run() {
      try {
        mResult = VFS.getManager().resolveFile(mUri, mOpts);
      } catch (FileSystemException ex) {
        VFSBrowser.LOGGER.error(ex,ex);
      }
    }
  }

  /**
   * Resolves a URI with a 30 second limit. Returns null when resolution fails, times out or
   * throws; exceptions are logged and not rethrown.
   */
  public static FileObject resolveFile(String uri) {
    FileSystemOptions opts = null;
    try {
      if (uri.indexOf("sftp://") != -1) {
        opts = new FileSystemOptions();
        SftpFileSystemConfigBuilder instance = SftpFileSystemConfigBuilder.getInstance();
        // With "yes", the SFTP connection is made only to a server whose host key is already
        // known.
        instance.setStrictHostKeyChecking(opts, "yes");
      } else if (uri.indexOf("ftp://") != -1) {

      }
      return resolveFile(uri,opts);
    } catch (Exception ex) {
      LOGGER.error(ex,ex);
    }    
    return null;
  }

  /**
   * Returns null when the local file cannot be turned into a file object; the error is only
   * logged.
   */
  public static FileObject toFileObject(File file) {
    try {
      return VFS.getManager().toFileObject(file); 
    } catch (FileSystemException e) {
      LOGGER.error(e,e);
    }
    return null;
  }

  /**
   * Returns a file object, and waits for a maximum of 30
   * seconds for it to be resolved.
   *
   * @param uri The URI to the file.
   * @param opts The options to use when creating the file system.
   * @return The file object, or null if it could not be resolved in time.
   */
  static FileObject resolveFile(String uri, FileSystemOptions opts) {
    ResolveThread thread = new ResolveThread(uri, opts);
    thread.start();
    try {
      // The join returns after 30000 ms even if the thread is still running. A result the thread
      // sets after that is not returned.
      thread.join(30 * 1000);
    } catch (InterruptedException e) {
      VFSBrowser.LOGGER.error(e,e);
    }
    return thread.mResult;
  }

  /**
   * mResult stays null when getType throws or has not finished within the wait.
   */
  static class GetTypeThread extends Thread {
    public static final Log LOGGER = LogFactory.getLog(GetTypeThread.class);
    FileObject mFileObject;
    FileType mResult = null;
    GetTypeThread(FileObject fileObject) {
      mFileObject = fileObject;
    }
    
    public void run() {
      try {
        mResult = mFileObject.getType();
      } catch (FileSystemException e) {
        VFSBrowser.LOGGER.error(e,e);
      }
    }
  }
  
  /**
   * Gets the type of a particular file system object, and times out
   * after 30 seconds.
   *
   * @param fileobject The object to get the type information for.
   * @return The file type object.
   * @throws org.apache.commons.vfs.FileSystemException if it has waited for 30 seconds or if 
   * something goes wrong. 
   */
  public static FileType getType(FileObject fileobject) throws FileSystemException {
    GetTypeThread thread = new GetTypeThread(fileobject);
    thread.start();
    try {
      thread.join(30 * 1000);
    } catch (InterruptedException e) {
    }
    // A null result covers both a failed getType call and one that is still running, so both are
    // reported as the 30 second time-out.
    if (thread.mResult == null) {
      throw new FileSystemException("vfs.time.out", new Object[]{new Integer(30)}, null); 
    }
    return thread.mResult;

  }  
}
