/*
 * Static helpers used across the program. They load class-path resources as a URL, icon, image,
 * cursor or text, read a stream into a byte array, truncate doubles to text, print vectors, arrays
 * and raw bytes, test string membership in a vector, and read fixed-length zero-terminated
 * strings. getResourceURL and getResourceAsString share the lazily cached utilityClass. Image
 * resources resolve under "/edu/ucla/loni/resources/", while text resources resolve under
 * "/edu/ucla/loni/LOVE/resource/".
 */
package edu.ucla.loni.LOVE.utility;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Utilities {
  /**
   * This is filled on the first resource lookup by either getResourceURL or getResourceAsString,
   * then reused.
   */
  static Class utilityClass;

  public Utilities() {
  }

  /**
   * Wrap Class.getResource(filename) with absolute path to resource directory.
   *
   * If not found return null, otherwise extract the URL.
   *
   * @param filename The name of the resource file, relative to the resource directory.
   * @return URL
   */
  public static URL getResourceURL(String filename) {
    Class clazz = utilityClass;
    if (clazz == null) {
      try {
        clazz = Class.forName("edu.ucla.loni.LOVE.utility.Utilities");
      }
      catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      utilityClass = clazz;
    }
    // The leading slash makes the path absolute on the class path, so "images/Zoom24.gif" is
    // looked up as "/edu/ucla/loni/resources/images/Zoom24.gif". The result is null when no such
    // resource exists.
    return clazz.getResource(
                                   new StringBuffer(
        "/edu/ucla/loni/resources/").append(filename).
        toString());
  }

  public static Icon getResourceAsIcon(String filename) {
    Icon icon = null;
    URL url = getResourceURL(filename);
    if (url != null) {
      icon = new ImageIcon(url);
    }
    else {
      System.out.println(new StringBuffer(
          "Can't load image resource file: ").append(filename).toString());
    }
    return icon;
  }

  public static Image getResourceAsImage(String filename) {
    Image image = null;
    URL url = getResourceURL(filename);
    if (url != null) {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      image = toolkit.getImage(url);
    }
    else {
      System.out.println(new StringBuffer(
          "Can't load image resource file: ").append(filename).toString());
    }
    return image;
  }

  public static Cursor getResourceAsCursor(String filename) {
    // The hotspot is the image's top-left corner, and the file name doubles as the cursor name.
    return getResourceAsCursor(filename, 0, 0, filename);
  }

  public static Cursor getResourceAsCursor(String filename, int offsetX,
                                           int offsetY, String cursorName) {
    Image img = getResourceAsImage(filename);
    Toolkit kit = Toolkit.getDefaultToolkit();
    return kit.createCustomCursor(img, new Point(offsetX, offsetY), cursorName);
  }

  public static String getResourceAsString(String filename) {
    Class clazz = utilityClass;
    if (clazz == null) {
      try {
        clazz = Class.forName("edu.ucla.loni.LOVE.utility.Utilities");
      }
      catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      utilityClass = clazz;

    }
    String s = null;
    // If the resource is missing, in is null; toByteArray then throws a NullPointerException,
    // which the catch below reports, and the method returns null.
    InputStream in = clazz.
        getResourceAsStream(new StringBuffer("/edu/ucla/loni/LOVE/resource/").
                            append(filename).toString());
    byte[] by = (byte[]) null;
    try {
      by = toByteArray(in);
    }
    catch (Exception exception) {
      System.out.println(new StringBuffer("Error loading text resource file: ").
                         append(filename).toString());
      exception.printStackTrace();
    }
    if (by != null) {
      // The bytes are decoded with the platform default charset.
      s = new String(by);
    }
    return s;
  }

  /**
   * Reads until end of stream into a buffer grown in 5000-byte steps. When available() reports 0,
   * it reads single bytes, which may block; otherwise it reads up to 5000 bytes at once. One extra
   * block always suffices, because at most 5000 new bytes arrive per pass. For example, 4990
   * stored plus 20 read exceeds 5000, so the buffer grows to 10000.
   */
  public static byte[] toByteArray(InputStream inputstream) throws IOException {
    int status = 0;
    int blockSize = 5000;
    int totalBytesRead = 0;
    int blockCount = 1;
    byte dynamicBuffer[] = new byte[5000 * blockCount];
    byte buffer[] = new byte[5000];
    for (boolean endOfStream = false; !endOfStream; ) {
      int bytesRead = 0;
      if (inputstream.available() != 0) {
        status = inputstream.read(buffer);
        endOfStream = status == -1;
        if (!endOfStream) {
          bytesRead = status;
        }
      }
      else {
        status = inputstream.read();
        endOfStream = status == -1;
        // On end of stream this stores the -1 in buffer[0], but it is never copied because
        // bytesRead stays 0.
        buffer[0] = (byte) status;
        if (!endOfStream) {
          bytesRead = 1;
        }
      }
      if (!endOfStream) {
        // grow the buffer by one block when the new data does not fit
        if (totalBytesRead + bytesRead > 5000 * blockCount) {
          blockCount++;
          byte newBuffer[] = new byte[5000 * blockCount];
          System.arraycopy(dynamicBuffer, 0, newBuffer, 0, totalBytesRead);
          dynamicBuffer = newBuffer;
        }
        System.arraycopy(buffer, 0, dynamicBuffer, totalBytesRead, bytesRead);
        totalBytesRead += bytesRead;
      }
    }

    // The result is trimmed to the exact length; an empty stream yields a zero-length array, not
    // null.
    byte result[] = new byte[totalBytesRead];
    if (totalBytesRead != 0) {
      System.arraycopy(dynamicBuffer, 0, result, 0, totalBytesRead);
    }
    return result;
  }

  public static String doubleToText(Double _d, int sig) {
    double dd = _d.doubleValue();
    double scale = Math.pow(10,sig);
    // Truncates toward zero through an int cast. For example, 3.14159 with sig 2 becomes 314.159,
    // then 314, then 3.14, and -2.567 becomes -2.56. A scaled value beyond int range is clamped by
    // the cast. A null argument throws when unboxed.
    dd = (int)(dd*scale)/scale;
    return Double.toString(dd);
  }

  /**
   * This uses the same truncation as the Double overload, applied to a primitive.
   */
  public static String doubleToText(double d, int sig) {
    double scale = Math.pow(10,sig);
    d = (int)(d*scale)/scale;
    return Double.toString(d);
  }

  public static void printVector(Vector v) {
    Enumeration en = v.elements();
    while (en.hasMoreElements()) {
      Object o = en.nextElement();
      System.out.println(o);
    }
  }

  public static void printArray(Object[] o) {
    // The first line shows the array's own toString (type and hash code), not its contents; each
    // element follows on its own line.
    System.out.println(new StringBuffer("Object: ").append(o).toString());

    for (int i = 0; i < o.length; i++) {
      System.out.println(o[i]);
    }
  }

  public static void binDump(File f) {
    try {BufferedInputStream in = new BufferedInputStream(new
                                                          FileInputStream(f));
      int r;
      // Each byte is printed as an unsigned decimal from 0 to 255, followed by two spaces, with
      // one newline at the end.
      while ( (r = in.read()) != ( -1)) {
        System.out.print(
            new StringBuffer(String.valueOf(r)).append("  ").toString());
      }
      System.out.println();
    }
    catch (Exception e) {
      System.out.println(
          new StringBuffer("Error processing file: ").append(f).toString());
      e.printStackTrace();
    }
  }

  public static boolean matchString(Vector v, String s) {
    // The default match ignores case.
    return matchString(v, s, true);
  }

  public static boolean matchString(Vector v, String s, boolean ignoreCase) {
    Enumeration en = v.elements();
    while (en.hasMoreElements()) {
      // Every element is cast to String, so a non-String element throws ClassCastException; an
      // empty vector returns false.
      String s1 = (String) en.nextElement();
      if (ignoreCase) {
        if (s1.compareToIgnoreCase(s) == 0) {
          return true;
        }
      }
      else {
        if (s1.compareTo(s) == 0) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Reads up to length bytes, mapping each to a char, and stops at the first zero byte. It then
   * skips the rest so the stream normally advances exactly length bytes. For example, with length
   * 8 and "abc\0", it reads 4 bytes and skips 4. With no zero byte, all 8 are read and the skip is
   * max(0, -1), which is 0. On an error it prints the exception and returns the characters read so
   * far.
   */
  public static String readString(DataInputStream in, int length) {
    StringBuffer result = null;
    result = new StringBuffer(length);

    int count = 0;
    try {
      int i;
      while (count < length) {
        i = in.readUnsignedByte();
        if (i == 0) {
          break;
        }
        count++;
        result.append( (char) i);
      }
      in.skipBytes(Math.max(0, length - count - 1));
    }
    catch (Exception e) {
      System.out.println(e);
    }

    return result.toString();
  }

  /**
   * Treat Object[] as Vector
   *
   * @param a Object[]
   * @return Vector
   */
  public Vector array2Vector(Object[] a) {
    // Unlike the other helpers, this is an instance method, so it needs a Utilities object;
    // elements are added in array order.
    Vector v = new Vector();

    for (int i = 0; i < a.length; i++) {
      v.add(a[i]);
    }
    return v;

  }
}
