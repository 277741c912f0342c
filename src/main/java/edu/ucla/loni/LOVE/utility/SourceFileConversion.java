/*
 * Command-line tool that walks a directory tree with FileUtility.getFiles and rewrites every file
 * with extension "java" in place. D2U drops all carriage returns; U2D writes each line feed as CR
 * LF and drops any existing CRs. Each file is read completely into memory, and the input is closed
 * before the same file is reopened for writing. The tool counts files and line feeds across all
 * files and prints both totals. The mode is checked per file, so an unknown mode exits only when
 * the first java file is reached.
 */
package edu.ucla.loni.LOVE.utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

/**
 * This class is used to convert source file line feeds between DOS and UNIX.
 */
public class SourceFileConversion {
  public SourceFileConversion() {
  }

  public static void main(String[] args) {
    // At least a directory and a mode are required; an optional third argument equal to "verbose"
    // prints each java file's path.
    if (args.length < 2) {
      System.out.println(
          "Usage: SourceFileConversion srcDirectory converstion(D2U/U2D) {verbose}");
      System.exit(1);
    }

    String sourceLocation = args[0];

    Vector files = FileUtility.getFiles(sourceLocation);
    String convertion = args[1];

    long lineCount = 0;
    long fileCount = 0;

    for (int i = 0; i < files.size(); i++) {
      File file = (File) files.elementAt(i);
      String fileName = file.getName();
      // The extension match is case-sensitive and uses the text after the last dot, so "A.java"
      // matches while "A.JAVA" and "a.java.bak" do not.
      String extension = FileUtility.getExtension(fileName);

      if (extension.equals("java")) {
        if (args.length > 2) {
          if (args[2].equals("verbose")) {
            System.out.println(file);
          }
        }
        fileCount++;

        if (convertion.equals("D2U")) {

          try {
            BufferedInputStream in = new BufferedInputStream(new
                FileInputStream(file));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            BufferedOutputStream out = new BufferedOutputStream(bytes);

            // read each char and keep only \n for feed
            int r; // the byte read
            while ( (r = in.read()) != ( -1)) {
              // Every CR is dropped, including a lone one, so "a\r\nb" becomes "a\nb"; lineCount
              // counts the LF bytes.
              if (r != '\r') {
                out.write(r);
              }

              if (r == '\n') {
                lineCount++;
              }
            }
            in.close();

            // Closing the buffered stream flushes its pending bytes into the byte array before
            // writeTo copies them out.
            out.flush();
            out.close();

            // overwrite the file with the converted content
            out = new BufferedOutputStream(new FileOutputStream(file));
            bytes.writeTo(out);
            out.flush();
            out.close();

          }
          catch (Exception e) {
            // Any failure only prints the file and moves on; that file's lines counted so far stay
            // in lineCount and it is still counted in fileCount.
            System.out.println(
                new StringBuffer("Error Processing file: ").append(file).
                toString());
          }

        }

        else if (convertion.equals("U2D")) {

          try {
            BufferedInputStream in = new BufferedInputStream(new
                FileInputStream(file));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            BufferedOutputStream out = new BufferedOutputStream(bytes);

            // read each char and change \n to \r\n
            int r; // the byte read
            int previousR = 0;
            while ( (r = in.read()) != ( -1)) {
              // An existing CR is dropped and each LF is rewritten as CR LF. So "a\nb" and
              // "a\r\nb" both become "a\r\nb", a lone CR disappears, and running U2D twice gives
              // the same result.
              if (r == '\n') {
                out.write('\r');
                out.write('\n');
                lineCount++;
              }
              if (r != '\n' && r != '\r') {
                out.write(r);
              }
            }
            in.close();

            out.flush();
            out.close();

            // overwrite the file with the converted content
            out = new BufferedOutputStream(new FileOutputStream(file));
            bytes.writeTo(out);
            out.flush();
            out.close();

          }
          catch (Exception e) {
            System.out.println(
                new StringBuffer("Error Processing file: ").append(file).
                toString());
          }
        }

        else {
          // An unrecognised mode prints usage and stops at the first java file, so no totals are
          // printed.
          System.out.println(
              "Usage: SourceFileConversion srcDirectory converstion");
          System.exit(1);
        }
      }
    }

    System.out.println(
        new StringBuffer("Total files processed: ").append(fileCount).toString());
    System.out.println(
        new StringBuffer("Total lines processed: ").append(lineCount).toString());
  }
}
