package edu.ucla.loni.LOVE.utility;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileUtility {

  /**
   * helper routine for FileUtility.manipulate(String)
   * @param inString String
   * @return String
   */
  private static String _replace(String inString) {
    String newString = inString.trim();

    // Switches are matched on the untrimmed input. Only a string without a switch comes back
    // trimmed.
    if (inString.endsWith(":r")) {
      newString = getRoot(inString.substring(0, inString.length() - 2));
    }

    else if (inString.endsWith(":f")) {
      newString = getFileName(inString.substring(0, inString.length() - 2));
    }

    else if (inString.endsWith(":b")) {
      newString = getBaseName(inString.substring(0, inString.length() - 2));
    }

    else if (inString.endsWith(":e")) {
      newString = getExtension(inString.substring(0, inString.length() - 2));
    }

    else if (inString.endsWith(":d")) {
      newString = getDirectory(inString.substring(0, inString.length() - 2));
    }

    return newString;
  }

  /**
   * OP 1 appends. OP 2 removes secondString only when firstString ends with it, so "file.txt" -
   * ".txt" gives "file", and otherwise firstString is unchanged. Any other OP, including 0, also
   * appends.
   */
  private static String _manipulate(String firstString, String secondString,
                                    int OP) {

    String newString;

    // process switches
    secondString = _replace(secondString);
    newString = new String(firstString);

    // manipulate string
    if (OP == 1) {
      newString = firstString +secondString;
    }
    else if (OP == 2) {
      if (firstString.endsWith(secondString)) {
        newString = firstString.substring(0,
            firstString.length() - secondString.length());
      }
    }
    else {
      newString = firstString +secondString;
    }

    return newString;
  }

  public static String getExtension(String name) {
    String extension = new String("");
    String fileName = getFileName(name);

    // Only the last dot of the file name counts, so a dot in the directory is ignored. "a.b.c"
    // gives "c", and a name with no dot gives "".
    int dotLocation = fileName.lastIndexOf(".");

    if (dotLocation != -1) {
      extension = fileName.substring(dotLocation + 1);
    }

    return extension;

  }

  /**
   * Returns the name of a file without the directory
   * @param name String
   * @return String
   */
  public static String getFileName(String name) {
    // Splits on the platform separator only.
    String fileSeparator = System.getProperty("file.separator");

    String fileName = new String(name);
    int dirLocation = name.lastIndexOf(fileSeparator);

    if (dirLocation != -1) {
      fileName = name.substring(dirLocation + 1);
    }

    return fileName;
  }

  public static String getDirectory(String name) {
    String fileSeparator = System.getProperty("file.separator");

    // The directory keeps its trailing separator. A name with no separator gives "./".
    String directory = "./";
    int dirLocation = name.lastIndexOf(fileSeparator);

    if (dirLocation != -1) {
      directory = name.substring(0, dirLocation + 1);
    }

    return directory;
  }

  /**
   * Directory plus file name cut at its last dot: "dir/a.b.c" gives "dir/a.b", and "a.b" gives "./a".
   */
  public static String getRoot(String name) {
    String fileName = getFileName(name);
    int dotLocation = fileName.lastIndexOf(".");

    if (dotLocation != -1) {
      fileName = fileName.substring(0, dotLocation);
    }

    String root = new StringBuffer(getDirectory(name)).append(fileName).
        toString();

    return root;

  }

  public static String getBaseName(String name) {
    String baseName = getFileName(name);

    // Cuts at the first dot: "a.b.c" gives "a", and ".profile" gives "".
    int dotLocation = baseName.indexOf(".");

    if (dotLocation != -1) {
      baseName = baseName.substring(0, dotLocation);
    }

    return baseName;
  }

  /**
   * FileUtility.manipulate(String) manipulates the string using the call to
   * Javadoc: Method ToolBox.manipulate accepts a String containing operators
   * and string specifies certain string manipulation processes.
   *
   * The string manipulation processes are: + concatenate (string + string) [
   * is not really a string manipulation process but just a simple string
   * concatenation] - decatenate (string - string) :r truncate at rightmost .
   * and eliminate extension :f keeps filename only (no directory) :b truncate
   * at leftmost . and eliminate extension, same as :r but will work even if
   + operator comes after, as in "a.b.c:r +d"
   * :e extension only, case false or true :d keeps directory only Examples:
   * "bbb +aaa - ccc +ccc +ddd :r" "bbb +aaa :r" "file:f" "$cdp/file +$pwd/f2"
   * "bbb +aaa :f - ":f doesn't make sense : 2 concats follow each other
   * "/directory/file:r" "/directory/file.name:r + :d" "aaa.bbb.ccc:e"
   * "aaa.bbb.ccc:r +:e ; process bbb as extension
   *
   * @param inString String
   * @return String
   */
  public static String manipulate(String inString) {
    // Delimiters come back as tokens. An operator applies to the next non-blank token and is then
    // reset. An empty input makes nextToken throw.
    StringTokenizer stringTokens = new StringTokenizer(inString, "+- ", true);

    int OP = 0;
    String str1 = stringTokens.nextToken(); // first token is
    // initial string to
    // manipulate
    str1 = _replace(str1);

    while (stringTokens.hasMoreTokens()) {
      String token = stringTokens.nextToken();

      // concatenate
      if (token.equals("+")) {
        OP = 1;
        continue;
      }

      // subtract
      if (token.equals("-")) {
        OP = 2;
        continue;
      }

      // skip blanks
      if (token.equals(" ")) {
        continue;
      }

      str1 = _manipulate(str1, token, OP);

      // Two operands in a row with no operator between them are concatenated.
      OP = 0; // reset operation
    }

    return str1;
  }

  /**
   * Collects all regular files below the given directory, descending into
   * subdirectories.
   *
   * @param directoryName String
   * @return Vector of File, or null if directoryName is not a directory
   */
  public static Vector getFiles(String directoryName) {
    File root = new File(directoryName);
    if (!root.isDirectory()) {
      return null;
    }

    Vector directoryNames = new Vector();
    Vector files = new Vector();

    directoryNames.add(root);
    // Directories are used as a stack, so the walk is depth-first. The output order is not sorted.
    while (!directoryNames.isEmpty()) {
      File directory = (File) directoryNames.lastElement();
      directoryNames.remove(directory);

      File[] subFiles = directory.listFiles();
      // A directory that cannot be listed is skipped.
      if (subFiles == null) {
        continue;
      }

      for (int i=0; i<subFiles.length; i++) {
        File f = subFiles[i];
        if (f.isDirectory()) {
          directoryNames.add(f);
        }
        else {
          files.add(f);
        }
      }
    }
    return files;
  }

  public static void main(String[] args) {
    Vector files = getFiles(".");

    Utilities.printVector(files);

  }
}
