/*
 * Takes a directory name and an array of images, then writes the images into a
 * FileCacheImageReader temporary file in that directory. It outputs one BufferedImageAccessor per
 * image, and all of them share a single BufferedImageReader wrapped around that cache. If either
 * input is absent, no output is set. The node types are resolved by class name and cached in
 * static fields.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.dataflow.translate.image.BufferedImageAccessor;
import edu.ucla.loni.dataflow.translate.image.BufferedImageReader;
import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.awt.image.BufferedImage;
import java.io.File;

/** Processor that caches images in a temporary file. */
public class ImageToAccessor extends Processor {

  private static String DESC = "Caches images in a temporary file.";

  private static String DIR_NAME = "Temporary File Directory";

  private static String DIR_DESC = "Directory for the temporary file.";

  private static String IMAGE_NAME = "Images";

  private static String IMAGE_DESC = "Images to cache.";

  private static String ACCESSOR_NAME = "Accessors";

  private static String ACCESSOR_DESC = "Accessors to the cached images.";

  static Class stringClass;

  /**
   * Resolved lazily from its JVM array name when the first instance is built.
   */
  static Class bufferedImageArrayClass;

  static Class accessorArrayClass;

  public ImageToAccessor(String name) {
    super(name, DESC);
    Class type;
    type = stringClass == null ? (stringClass = classForName("java.lang.String"))
                              : stringClass;
    InputNode inputNode = new InputNode(DIR_NAME, DIR_DESC, type);
    _addInputNode(inputNode);
    type = bufferedImageArrayClass == null
           ? (bufferedImageArrayClass = classForName(
                                            "[Ljava.awt.image.BufferedImage;"))
           : bufferedImageArrayClass;
    inputNode = new InputNode(IMAGE_NAME, IMAGE_DESC, type);
    _addInputNode(inputNode);
    type = accessorArrayClass == null
           ? (accessorArrayClass = classForName(
                                       "[Ledu.ucla.loni.dataflow.translate.image.BufferedImageAccessor;"))
           : accessorArrayClass;
    OutputNode node = new OutputNode(ACCESSOR_NAME, ACCESSOR_DESC, type);
    _addOutputNode(node);
  }

  public ImageToAccessor(String name, ProcessorProperty[] properties) {

    // The supplied properties are ignored; this processor defines none.
    this(name);

  }

  public void generateOutputValues() throws ProcessingException {
    try {
      String dirName = (String)_getInputValue(DIR_NAME, null);
      // Without a directory nothing is cached and no output is set.
      if(null == dirName) {
        return;
      }
      File dir = new File(dirName);

      BufferedImage[] images = (BufferedImage[])_getInputValue(IMAGE_NAME,
                                                               null);
      if(null == images) {
        return;
      }

      FileCacheImageReader fciReader;
      // Writes all pixel data to disk now; an empty image array throws an IOException here, which
      // is rethrown below as a ProcessingException.
      fciReader = new FileCacheImageReader(dir, images);

      BufferedImageReader biReader;
      // A single reader is shared by every accessor, so they all read from one cache file.
      biReader = new BufferedImageReader(fciReader);

      BufferedImageAccessor[] accessors;
      accessors = new BufferedImageAccessor[images.length];
      for(int i = 0; i < accessors.length; i++) {
        // Accessor i refers to image index i in the cache, matching the input array's order.
        accessors[i] = new BufferedImageAccessor(biReader, i);
      }

      _setOutputValue(ACCESSOR_NAME, accessors);
    } catch(Exception e) {
      String msg = "Unable to generate output values for " + '"' + this + '"'
          + '.';
      throw new ProcessingException(msg, e);
    }
  }

  /**
   * Resolves a class by name, turning ClassNotFoundException into NoClassDefFoundError.
   */
  static Class classForName(String className) {
    try { return Class.forName(className); }
    catch(ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
  }
}
