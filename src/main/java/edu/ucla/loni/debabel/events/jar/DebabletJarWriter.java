/*
 * Builds the debablet in two passes. First the inherited engine-jar writer writes to a temporary
 * file while _listener holds a relay that forwards its progress and keeps its error. Then every
 * entry of that temporary jar, and its manifest, is copied into the target jar, and the XML files
 * are added after them. The temporary file is deleted whether the build succeeds or fails.
 */
package edu.ucla.loni.debabel.events.jar;

import edu.ucla.loni.dataflow.view.TreeMappingView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

/**
 * Writes a debablet: the executable Debabeler engine jar (see
 * DebabelerJarWriter) that also holds the given XML mapping files, each under
 * its file name at the top of the jar, so that the engine's -mapping option
 * can name them.
 */
public class DebabletJarWriter extends DebabelerJarWriter
{
  public DebabletJarWriter(DebabelerJarWriterListener listener)
  {
    super(listener);
  }

  public void writeDebabletJarFile(String jarFileName,
                                   TreeMappingView[] views, File[] xmlFiles)
  {
    // The caller's listener is kept in a final local so that the anonymous relay can forward to it
    // and so that _listener can be restored afterwards.
    final DebabelerJarWriterListener listener = _listener;
    if (listener != null) {
      // Begun is reported before the null check, so a null name gives begun and then a
      // NullPointerException, with no error or ended call.
      listener.jarWritingBegun(jarFileName);
    }
    if (jarFileName == null) {
      throw new NullPointerException("File name must be non-null.");
    }
    // A one-element array lets the anonymous relay record an error, because the locals it captures
    // must be final.
    final Exception[] error = new Exception[1];
    File engineJar = null;
    try {
      engineJar = File.createTempFile("debablet", ".jar");
      // The engine jar is written first, with its messages passed on except
      // for its own begin and end.
      _listener = new DebabelerJarWriterListener() {
          public void jarWritingBegun(String name) {}
          public void jarWritingEnded(String name) {}
          public void writingXmlFiles() {
            if (listener != null) listener.writingXmlFiles();
          }
          public void readingFromJarFile(String name) {
            if (listener != null) listener.readingFromJarFile(name);
          }
          public void writingServiceFiles() {
            if (listener != null) listener.writingServiceFiles();
          }
          public void jarWritingWarning(String warning) {
            if (listener != null) listener.jarWritingWarning(warning);
          }
          public void jarWritingError(Exception e) {
            // The error is stored rather than forwarded, so that it is rethrown after the engine
            // pass and reported once by the catch below.
            error[0] = e;
          }
        };
      writeDebabelerEngineJarFile(engineJar.getAbsolutePath(), views);
      _listener = listener;
      if (error[0] != null) {
        throw error[0];
      }

      JarInputStream in = new JarInputStream(new FileInputStream(engineJar));
      // Passing the engine jar's manifest keeps its entry point, and JarInputStream does not
      // return that manifest as an entry, so it is written only once.
      JarOutputStream out = new JarOutputStream(
        new FileOutputStream(jarFileName), in.getManifest());
      // Tracks entry names because JarOutputStream throws a ZipException on a duplicate entry.
      HashSet names = new HashSet();
      byte[] buffer = new byte[BUFFER_SIZE];
      JarEntry entry;
      while ((entry = in.getNextJarEntry()) != null) {
        names.add(entry.getName());
        out.putNextEntry(new JarEntry(entry.getName()));
        _copy(in, out, buffer);
        out.closeEntry();
      }
      in.close();

      if (listener != null) {
        listener.writingXmlFiles();
      }
      for (int i = 0; i < xmlFiles.length; i++) {
        String name = xmlFiles[i].getName();
        // For example, a mapping file whose name matches an engine entry, or a second file of the
        // same name from another directory, is skipped with a warning.
        if (names.contains(name)) {
          if (listener != null) {
            listener.jarWritingWarning("Left out \"" +
                                       xmlFiles[i].getAbsolutePath() +
                                       "\"; the jar holds \"" + name +
                                       "\" already.");
          }
          continue;
        }
        names.add(name);
        out.putNextEntry(new JarEntry(name));
        InputStream xml = new FileInputStream(xmlFiles[i]);
        _copy(xml, out, buffer);
        xml.close();
        out.closeEntry();
      }
      out.close();
    }
    catch (Exception e) {
      // Restores the caller's listener here too, because an exception can occur before the restore
      // that follows the engine pass.
      _listener = listener;
      if (listener != null) {
        listener.jarWritingError(e);
      }
      return;
    }
    finally {
      if (engineJar != null) {
        // Also runs when the catch returns early.
        engineJar.delete();
      }
    }
    // Ended is reported only on success, because the error path returns first.
    if (listener != null) {
      listener.jarWritingEnded(jarFileName);
    }
  }

  /**
   * Reads until -1; on a JarInputStream this is the end of the current entry, and the caller's
   * buffer is reused for each copy.
   */
  private static void _copy(InputStream in, java.io.OutputStream out,
                            byte[] buffer) throws java.io.IOException
  {
    int n;
    while ((n = in.read(buffer)) != -1) {
      out.write(buffer, 0, n);
    }
  }
}
