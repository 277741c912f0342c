package edu.ucla.loni.BrainGraph.util;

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
   * This method returns a URL for a given resource
   * @param resourceName java.lang.String
   */
  static java.lang.Class utilitiesClass;
  public static java.net.URL getResourceURL(java.lang.String resourceName) {
      Class c;
      // No locking here; Class.forName returns the same Class each time, so two racing callers
      // only repeat the lookup.
      if (utilitiesClass != null) {
         c = utilitiesClass;
      } else {
         try {
            c = Class.forName("edu.ucla.loni.BrainGraph.util.Utilities");
            utilitiesClass = c;
         }
         catch (java.lang.ClassNotFoundException cnfe) {
            throw new java.lang.NoClassDefFoundError(cnfe.getMessage());
         }
      }
      // The leading slash resolves from the classpath root, not from this class's package. The
      // result is null when no such resource exists.
      return c.getResource("/edu/ucla/loni/resources/"+resourceName);
  }

  /**
   * This method returns a Icon for a given resource
   *
   * @param type java.lang.String
   */
  public static javax.swing.Icon getResourceAsIcon(java.lang.String type) {
    // A missing resource is reported on stdout and null is returned, so callers must check for
    // null.
    java.net.URL href = edu.ucla.loni.BrainGraph.util.Utilities.getResourceURL(type);
    if (href != null) {
      return(new javax.swing.ImageIcon(href));
    }
    else {
      System.out.println("Can't load image resource file: "+type);
    }
    return(null);
  }

  /**
   * This method returns a Image for a given resource
   *
   * @param type java.lang.String
   */
  public static java.awt.Image getResourceAsImage(java.lang.String type) {
    java.net.URL href = edu.ucla.loni.BrainGraph.util.Utilities.getResourceURL(type);
    if (href != null) {
      // Toolkit.getImage loads lazily, so the pixels may not be available yet when this returns.
      java.awt.Image resourceImage = java.awt.Toolkit.getDefaultToolkit().getImage(href);
      return(resourceImage);
    }
    else {
      System.out.println("Can't load image resource file: "+type);
    }
    return(null);
  }

  /**
   * This method returns a Cursor for a given resource
   * @param file java.lang.String
   */
  public static java.awt.Cursor getResourceAsCursor(java.lang.String file) {
  	// The hot spot is the image's top-left corner, and the file name is also used as the cursor
  	// name.
  	return(edu.ucla.loni.BrainGraph.util.Utilities.getResourceAsCursor(file, 0, 0, file));
  }

  /**
   * This method returns a Cursor for a given resource
   * @param file java.lang.String
   * @param hotSpotX int
   * @param hotSpotY int
   * @param name java.lang.String
   */
  public static java.awt.Cursor getResourceAsCursor(java.lang.String file,
                                           int hotSpotX, int hotSpotY,
                                           java.lang.String name) {
    java.awt.Image _cursorImage = edu.ucla.loni.BrainGraph.util.Utilities.getResourceAsImage(file);
    java.awt.Toolkit tk = java.awt.Toolkit.getDefaultToolkit();
    java.awt.Cursor _cursor = tk.createCustomCursor(_cursorImage,
                                                    new java.awt.Point(hotSpotX, hotSpotY),
                                                    name);
    return(_cursor);
  }


  /**
   * This method returns a String for a given resource
   * @param resourceName java.lang.String
   */

  public static String getResourceAsString(String resourceName) {
  	Class c;
	if (utilitiesClass != null) {
	  c = utilitiesClass;
	}else{
	  try {
	    c = Class.forName("edu.ucla.loni.BrainGraph.util.Utilities");
	    utilitiesClass = c;
	  }
	  catch (ClassNotFoundException cnfe) {
	    throw new NoClassDefFoundError(cnfe.getMessage());
	  }
	}
	// This looks under /edu/ucla/loni/LOVE/resource/, which is a different root from
	// getResourceURL's /edu/ucla/loni/resources/.
	InputStream istream = c.getResourceAsStream("/edu/ucla/loni/LOVE/resource/"+resourceName);
	byte buffer[] = null;
	try {
	  buffer = toByteArray(istream);
	}
	catch(Exception e) {
	      System.out.println("Error loading text resource file: "+resourceName);
	      e.printStackTrace();
	}
    // The bytes are decoded with the platform default charset.
    return(buffer == null ? null : new String(buffer));
  }

  /**
   * This method transfers the data from an InputStream into a
   * byte buffer and returns the buffer. The stream is not closed.
   */
  public static byte[] toByteArray(InputStream stream) throws IOException {
    // Data is collected in 5000-byte blocks. Example: 12000 bytes grow the buffer from 5000 to
    // 10000 to 15000, then it is trimmed to 12000.
    int     _buffersize  = 5000;
    int     numread      = 0;
    int     numreadtotal = 0;
    int     movingsize   = 1;
    boolean atend        = false;
    byte    tempbuffer[];
    byte[]  movingbuffer = new byte[_buffersize * movingsize];

    tempbuffer  = new byte[_buffersize];

    while(atend == false) {
      numread = 0;
      // When nothing is available, a single blocking read() is done. This way a momentary zero
      // from available() is not taken as end of stream; only -1 ends the loop.
      if(stream.available() != 0) {
        numread    = stream.read(tempbuffer);
        atend      = (numread == -1);
      }
      else {
        numread     = stream.read();
        atend      = (numread == -1);
        // On end of stream this stores (byte)-1, but atend skips the copy, so the byte is never
        // used.
        tempbuffer[0] = (byte) numread;
        if (!atend) {
      numread = 1;
        }
      }
      if (!atend) {
        // grow the buffer by one block when the new data does not fit
        if ((numreadtotal + numread) > (_buffersize * movingsize)) {
      movingsize++;
          byte[]  tempmovingbuffer = new byte[_buffersize * movingsize];
      System.arraycopy(movingbuffer, 0, tempmovingbuffer, 0, numreadtotal);
      movingbuffer = tempmovingbuffer;
        }
        System.arraycopy(tempbuffer, 0, movingbuffer, numreadtotal, numread);
      numreadtotal += numread;
      }
    }

    /*buffer for returned */
    byte[]  resizedbuffer = new byte[numreadtotal];

    // An empty stream yields a zero-length array, never null.
    if (numreadtotal != 0) {
      System.arraycopy(movingbuffer, 0, resizedbuffer, 0, numreadtotal);
    }
    return resizedbuffer;
  }

  /**
   * doubleToText - convert Double into a String with limited decimal place
   *
   *
   * @return String
   * @param double
   * @param int
   */
  public static String doubleToText( Double _d, int precision) {
    // This truncates toward zero and does not round. Example: 3.14159 with precision 2 gives
    // 314.159, then 314, then 3.14. For -2.567 the result is -2.56. The int cast clamps scaled
    // values outside the int range.
    double factor = Math.pow(10, precision);
    double d = _d.doubleValue();
    d = (int)(d*factor)/factor;
    return Double.toString(d);
  }

  /**
   * Same truncation as the Double overload, without the unboxing.
   */
  public static String doubleToText( double d, int precision) {
    double factor = Math.pow(10, precision);
    d = (int)(d*factor)/factor;
    return Double.toString(d);
  }

  /**
   * Print Vector
   *
   * @param v java.util.Vector
   */
  public static void printVector(Vector v) {
    Enumeration e = v.elements();
    Object o;
    while (e.hasMoreElements()) {
      o = e.nextElement();
      System.out.println(o);
    }
  }

  /**
   * Print Array
   *
   * @param o java.lang.Object[]
   */
  public static void printArray(Object o[]) {
    // Concatenating the array prints its type and identity hash, not its contents; the elements
    // follow one per line.
    System.out.println("Object: "+o);
    for (int i=0; i<o.length; i++) {
      System.out.println(o[i]);
    }
  }

  public static void binDump(File f) {
    try {
      BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
      int c;

      // Each byte is printed as an unsigned decimal from 0 to 255, followed by two spaces.
      while( (c = in.read()) != -1) {
        System.out.print(c+"  ");
      }
      System.out.println();
    }
    catch(Exception e) {
      System.out.println("Error processing file: "+f);
      e.printStackTrace();
    }
  }

  public static boolean matchString(Vector list, String string) {
    // The comparison ignores case by default.
    return(Utilities.matchString(list,string,true));
  }

  public static boolean matchString(Vector list, String string,boolean ignoreCase) {
    Enumeration e = list.elements();
    while (e.hasMoreElements()) {
      // Every element must be a String, or the cast throws ClassCastException. The search stops at
      // the first match.
      String _tmp = (String)e.nextElement();
      if (ignoreCase) {
        if ( _tmp.compareToIgnoreCase(string) == 0) {
          return(true);
        }
      }
      else {
        if ( _tmp.compareTo(string) == 0) {
          return(true);
        }
      }
    }
    return(false);
  }

  /**
   * This method reads a zero-terminated string stored in a fixed-length field
   * @param is java.io.DataInputStream
   * @param length int
   */
  public static String readString(DataInputStream is, int length) {
    int count = 0, character;
    StringBuffer line = new StringBuffer(length);
    try {
      while (count < length && (( character = is.readUnsignedByte()) != 0)) {
        line.append((char)(character));
        count++;
      }
      if (count < length) {
        is.skip(length-count-1);
      }
    }
    catch(Exception e) {
      System.out.println(e);
    }
    return line.toString();
  }
}
