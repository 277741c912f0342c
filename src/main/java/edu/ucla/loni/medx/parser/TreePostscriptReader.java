/*
 * Turns postscript-style text from an ImageInputStream into a DOM tree: the constructor compiles
 * the token pattern and parses the whole stream, and getTree returns the result. _parseIntoChild
 * recurses, gathering trimmed lines into a buffer and finding the first bracket token. It descends
 * on an opening token and hands leftover text back to its caller on a closing one. Each node
 * records its kind in a type attribute and, after _cleanBitmapString, the text outside its nested
 * children in a value attribute.
 */
package edu.ucla.loni.medx.parser;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

public class TreePostscriptReader {
  public static String ROOT_NAME = "postscript";

  ImageInputStream iis = null;
  protected String dictionaryStartToken = "<<";
  protected String dictionaryEndToken = ">>";
  /**
   * The array tokens are escaped because they are spliced into postscriptRegexp. indexOf still
   * finds the bare bracket in them, so the token tests in _parseIntoChild work.
   */
  protected String arrayStartToken = "\\[";
  protected String arrayEndToken = "\\]";
  protected String variableToken = "/";
  protected String postscriptRegexp;
  protected Pattern postscript;

  public static
      String TEXT_ATTRIBUTE = "value";
  public static String TYPE_ATTRIBUTE = "type";
  public static String DICTIONARY_TYPE = "dict";
  public static String ARRAY_TYPE = "array";
  public static String TEXT_TYPE = "text";
  public static String VARIABLE_TYPE = "var";
  public static String POSTSCRIPT_TYPE = "postscript";

  private IIOMetadataNode _tree = null;

  private static int ANY_TOKEN = 0;
  private static int OPEN_TOKEN = 1;
  private static int CLOSE_TOKEN = -1;
  private static int VARIABLE_TOKEN = 2;

  /**
   * Put between joined lines in place of the line break; _cleanBitmapString also places it in a
   * character class and compiles it as the split pattern.
   */
  private String _newlineReplacement = " ";

  /**
   * Current nesting depth; it becomes the numeric suffix of child node names, so siblings at the
   * same depth share a name such as array_2.
   */
  private int treeDepth = 0;

  /**
   * Parses the whole stream before returning, so the pattern must be compiled first; an
   * IOException from reading reaches the caller.
   */
  public TreePostscriptReader(ImageInputStream stream) throws IOException {
    iis = stream;
    _compileRegexPatterns();
    this.parseInputStream(iis);
  }

  public Node getTree() { return _tree; }

  /**
   * The top-level call wraps everything in a child named postscript under the root. Whatever
   * follows a closing token with no opener at top level comes back as tail and is appended to the
   * root's node value.
   */
  public void parseInputStream(ImageInputStream inputStream)
      throws IOException {
    String head, childType, childName;
    head = "";
    childType = POSTSCRIPT_TYPE;
    childName = "postscript";

    IIOMetadataNode root = new IIOMetadataNode(ROOT_NAME);

    String tail =
        _parseIntoChild(inputStream, root, head, childType, childName);

    String value = new StringBuffer()
                       .append(root.getNodeValue())
                       .append(tail)
                       .toString();

    root.setNodeValue(value);

    _tree = root;
  }
  /**
   * Creates a node named name under parent, then reads lines until a closing token or the end of
   * the stream. Lines are always read from the iis field; the inputStream argument is only handed
   * on to recursive calls.
   */
  private String _parseIntoChild(ImageInputStream inputStream, Node parent,
                                 String head, String type, String name)
      throws IOException {
    String inputLine;
    String tail = null;
    String unmatched = null;
    Matcher postscriptMatcher = postscript.matcher("");
    Matcher variableMatcher = postscript.matcher("");

    Matcher matched = null;
    int tailGroup;
    StringBuffer buffer = new StringBuffer(head);
    StringBuffer value = new StringBuffer();

    String childType = "";
    String childName = "";
    int tokenType = ANY_TOKEN;

    IIOMetadataNode node = new IIOMetadataNode(name);
    node.setAttribute(TYPE_ATTRIBUTE, type);
    parent.appendChild(node);

    // Each call reads one fresh line on entry and appends it after head, the text its caller left
    // after the opening token.
    inputLine = iis.readLine();
    _appendInputLine(buffer, inputLine);

    // The tail is the last group, found by count so it stays correct if alternatives are added to
    // the pattern.
    tailGroup = postscriptMatcher.groupCount();

    // Ends once a read finds no more lines and the buffer has been emptied, since a null line
    // appends nothing.
    while (buffer.length() > 0 && buffer != null) {
      matched = null;
      tokenType = ANY_TOKEN;
      postscriptMatcher.reset(buffer);
      // matches() needs the whole buffer, and with the lazy head the earliest token wins: for " /A
      // << /B [1 2] >>" head is " /A ", token is "<<" and tail is " /B [1 2] >>".
      if (postscriptMatcher.matches()) {
        head = postscriptMatcher.group(1);
        String token = postscriptMatcher.group(2);
        tail = postscriptMatcher.group(tailGroup);

        if (dictionaryStartToken.indexOf(token) > -1) {
          tokenType = OPEN_TOKEN;
          childType = DICTIONARY_TYPE;
        } else if (dictionaryEndToken.indexOf(token) > -1) {
          tokenType = CLOSE_TOKEN;
          childType = DICTIONARY_TYPE;
        } else if (arrayStartToken.indexOf(token) > -1) {
          tokenType = OPEN_TOKEN;
          childType = ARRAY_TYPE;
        } else if (arrayEndToken.indexOf(token) > -1) {
          tokenType = CLOSE_TOKEN;
          childType = ARRAY_TYPE;
        } else if (token.startsWith(variableToken)) {
          tokenType = VARIABLE_TOKEN;
          childType = VARIABLE_TYPE;
        }

        if (tokenType == OPEN_TOKEN) {
          // Making a new child node
          value.append(head);

          treeDepth++;

          // Names the child by kind and depth, for example dict_1 for the first dictionary under
          // the top level.
          childName = new StringBuffer()
                          .append(childType)
                          .append("_")
                          .append(treeDepth)
                          .toString();
          unmatched = _parseIntoChild(inputStream, node, tail, childType,
                                      childName);
          treeDepth--;
          // The child returns the text after its closing token, which is parsed next in this node.
          buffer = new StringBuffer(unmatched);
        }  // OPEN_TOKEN

        if (tokenType == CLOSE_TOKEN) {
          value.append(head);
          // Continuing the example, the array node stores value "1 2" and hands back " >>" plus
          // any appended line to the dictionary.
          value = _cleanBitmapString(value);
          // End of node, so set text and return
          node.setAttribute(TEXT_ATTRIBUTE, value.toString());
          return tail;
        }  // CLOSE_TOKEN

        if (tokenType == VARIABLE_TOKEN) {
          if (token.startsWith(variableToken)) {
            // Strip out preceeding /
            childName = token.substring(variableToken.length());
          }
          value.append(head);

          treeDepth++;
          unmatched = _parseIntoChild(inputStream, node, tail, childType,
                                      childName);
          treeDepth--;
          buffer = new StringBuffer(unmatched);
        }  // VARIABLE_TOKEN

      } else {
        // With no bracket token, the whole buffer is plain text for this node.
        value.append(buffer);
        buffer = new StringBuffer();
      }

      inputLine = iis.readLine();
      _appendInputLine(buffer, inputLine);
    }

    // Reached only at the end of input without a matching closing token; the node keeps its text
    // and an empty tail is returned.
    value = _cleanBitmapString(value);
    // End of node, so set text and return
    node.setAttribute(TEXT_ATTRIBUTE, value.toString());
    return "";
  }

  private void _appendInputLine(StringBuffer buffer, String inputLine) {
    if (inputLine != null) {
      buffer.append(
          new StringBuffer().append(_newlineReplacement)
              .append(inputLine.trim())
              .toString());
    }
  }

  /**
   * One hex string is cleaned per call, the one after the last BitmapString that is followed by a
   * valid lowercase-hex group; other values come back unchanged. Example: "BitmapString <0a 1b>"
   * becomes "BitmapString <0a1b>".
   */
  private StringBuffer _cleanBitmapString(StringBuffer value) {
    // This only works if replacement is a single character
    // the trim() and replacing with a single character must occur
    if (value.toString().indexOf("Bitmap") > -1) {
      // Hit a bitmap, remove intranode newlines before going on
      String regexp = new StringBuffer()
                          .append("(.*BitmapString\\s+)(<[0-9a-f")
                          .append(_newlineReplacement)
                          .append("]*>)(.*)")
                          .toString();
      Pattern p = Pattern.compile(regexp);
      Matcher m = p.matcher(value);
      if (m.find()) {
        String cleanable = m.group(2);
        Pattern p2 = Pattern.compile(_newlineReplacement);
        String[] segments = p2.split(cleanable);
        String reconstructed = "";

        for (int i = 0; i < segments.length; i++) {
          reconstructed = new StringBuffer()
                              .append(reconstructed)
                              .append(segments[i])
                              .toString();
        }
        value = new StringBuffer(
            new StringBuffer()
                .append(m.group(1))
                .append(reconstructed)
                .append(m.group(3))
                .toString());

        return value;
      }
      // else not correctly formed bitmap
      // silently fail and return what was passed
    }

    return value;
  }

  private void _compileRegexPatterns() {
    // Group 1 is the head, group 2 the token found among the bracket alternatives, and the final
    // group the tail; the escaped array tokens make the brackets literal.
    postscriptRegexp = new StringBuffer()
                           .append("(.*?)((")
                           .append(arrayStartToken)
                           .append(")")
                           .append("|")
                           .append("(")
                           .append(arrayEndToken)
                           .append(")")
                           .append("|")
                           .append("(")
                           .append(dictionaryStartToken)
                           .append(")")
                           .append("|")
                           .append("(")
                           .append(dictionaryEndToken)
                           .append(")")
                           .append("|")
                           .append("(")
                           .append(arrayStartToken)
                           .append(")")
                           .append("|")
                           .append("(")
                           .append(arrayEndToken)
                           .append(")")
                           .append(")")
                           .append("(.*?)")
                           .toString();

    postscript = Pattern.compile(postscriptRegexp);
  }
}
