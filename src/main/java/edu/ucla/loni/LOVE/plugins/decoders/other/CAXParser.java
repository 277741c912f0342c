/*
 * Reads named 4x4 matrices from a text file into a HashMap keyed by name. parse checks that the
 * first non-comment line starts with the expected tag, then takes each following record as a name
 * line plus four lines of four numbers, one line per row. Every read goes through _getNextLine,
 * which skips blank lines and lines starting with '#'. Any parse or I/O error is printed and
 * yields null, and a later record with an already used name replaces the earlier matrix.
 */
package edu.ucla.loni.LOVE.plugins.decoders.other;

import edu.ucla.loni.LOVE.vecmath.Matrix4d;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.StringTokenizer;

public class CAXParser {

  private HashMap _matrices;
  private String _fileName;

  public CAXParser(String fileName) {
     _fileName = fileName;
  }
  public void setFileName(String fileName) {
    _fileName = fileName;
  }

  /**
   * Overwrites the stored file name, so later calls to the no-argument parse also read this file.
   */
  public HashMap parse(String fileName) {
    _fileName = fileName;
    return parse();
  }

  public HashMap parse() {
    _matrices = new HashMap();

    try {

      BufferedReader buffRead = new BufferedReader(new FileReader(_fileName));
      String line = _getNextLine(buffRead);
      StringTokenizer token = new StringTokenizer(line);
      // An empty file leaves line null, so the tokenizer throws and the catch returns null, as for
      // a wrong first token.
      if (!token.nextToken().equals("CAX:loni.ucla.edu")) return null;

      while ( (line = _getNextLine(buffRead)) != null) {

        Matrix4d m = new Matrix4d();
        token = new StringTokenizer(line);
        String name = token.nextToken();
        // A record cut short before its four rows makes line null and the tokenizer throw, so the
        // whole parse returns null rather than a partial map.
        line = _getNextLine(buffRead);
        token = new StringTokenizer(line);
        m.a00 = Double.parseDouble(token.nextToken());
        m.a01 = Double.parseDouble(token.nextToken());
        m.a02 = Double.parseDouble(token.nextToken());
        m.a03 = Double.parseDouble(token.nextToken());
        line = _getNextLine(buffRead);
        token = new StringTokenizer(line);
        m.a10 = Double.parseDouble(token.nextToken());
        m.a11 = Double.parseDouble(token.nextToken());
        m.a12 = Double.parseDouble(token.nextToken());
        m.a13 = Double.parseDouble(token.nextToken());
        line = _getNextLine(buffRead);
        token = new StringTokenizer(line);
        m.a20 = Double.parseDouble(token.nextToken());
        m.a21 = Double.parseDouble(token.nextToken());
        m.a22 = Double.parseDouble(token.nextToken());
        m.a23 = Double.parseDouble(token.nextToken());
        line = _getNextLine(buffRead);
        token = new StringTokenizer(line);
        m.a30 = Double.parseDouble(token.nextToken());
        m.a31 = Double.parseDouble(token.nextToken());
        m.a32 = Double.parseDouble(token.nextToken());
        m.a33 = Double.parseDouble(token.nextToken());

        _matrices.put(name, m);

      }

      return _matrices;

    } catch (Exception e) { e.printStackTrace(); }

    return null;

  }


  private String _getNextLine(BufferedReader buffRead) {
    try {
      String line = buffRead.readLine();
      if (line == null) return null;
      StringTokenizer token = new StringTokenizer(line);
      do {
        // Only a '#' in the very first character marks a comment; an indented '#' line is returned
        // as data.
        if (!line.startsWith("#") && token.countTokens() != 0) return line;
        line = buffRead.readLine();
        if (line == null) return null;
        token = new StringTokenizer(line);
      } while (line != null);
    } catch (Exception e) { e.printStackTrace(); }
    return null;
  }


}
