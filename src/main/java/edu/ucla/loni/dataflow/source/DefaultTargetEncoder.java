/*
 * Writes translated data to the files that a FileTree names. It checks the target, picks the first
 * encoder able to write the data, opens one output stream per file and hands all the streams to
 * that encoder at once.
 */
package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.dataflow.SourceTree;
import edu.ucla.loni.dataflow.TreeModule;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes data to the files named by a file tree, with the image, blob or
 * text encoder that can write it.
 */
public class DefaultTargetEncoder implements TargetEncoder
{
  public String[] encodeData(SourceTree target, TreeModule data)
    throws Exception
  {
    // A target that is not a file tree and a file tree with no names both fail before any file is
    // touched.
    if (!(target instanceof FileTree)) {
      throw new IOException("The target \"" + target + "\" names no files.");
    }
    String[] fileNames = ((FileTree)target).getFileNames();
    if (fileNames.length == 0) {
      throw new IOException("The target \"" + target + "\" names no files.");
    }

    DataEncoder encoder;
    // Encoders are tried in the order image, blob, text, so data that several encoders accept goes
    // to the first of them.
    if (ImageDataEncoder.canEncode(data)) {
      encoder = new ImageDataEncoder(data);
    }
    else if (BlobDataEncoder.canEncode(data)) {
      encoder = new BlobDataEncoder(data);
    }
    else if (TextDataEncoder.canEncode(data)) {
      encoder = new TextDataEncoder(data);
    }
    else {
      throw new IOException("No encoder can write the data of \"" + target +
                            "\".");
    }

    ImageOutputStream[] streams = new ImageOutputStream[fileNames.length];
    try {
      for (int i = 0; i < fileNames.length; i++) {
        File file = new File(fileNames[i]);
        // An existing file is deleted first, so the new stream writes into an empty file rather
        // than over old bytes.
        if (file.exists()) file.delete();
        streams[i] = new FileImageOutputStream(file);
      }
      encoder.writeData(streams);
    }
    finally {
      // The streams are closed even when opening or writing fails; slots not yet opened are null
      // and are skipped.
      for (int i = 0; i < streams.length; i++) {
        // Some writers close their output themselves.
        try {
          if (streams[i] != null) streams[i].close();
        }
        catch (IOException e) {
          // Already closed.
        }
      }
    }
    return fileNames;
  }
}
