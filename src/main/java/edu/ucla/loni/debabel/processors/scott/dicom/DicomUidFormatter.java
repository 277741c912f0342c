package edu.ucla.loni.debabel.processors.scott.dicom;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

/**
 * Builds a valid DICOM UID from a root and a suffix.  A DICOM UID is made of
 * numeric components separated by periods; a component has no leading zero
 * (except "0" itself) and the UID has at most 64 characters.  Characters
 * other than digits and periods are dropped, as are empty components.
 */
public class DicomUidFormatter extends Processor {

  private static String DESC = "Formats a DICOM UID from a root and a suffix.";

  private static String ROOT_NAME = "UID Root";
  private static String ROOT_DESC = "Root of the UID, such as an organization root.";

  private static String SUFFIX_NAME = "UID Suffix";
  private static String SUFFIX_DESC = "Suffix appended to the root.";

  private static String UID_NAME = "DICOM UID";
  private static String UID_DESC = "Valid DICOM UID.";

  /** The largest length of a DICOM UID. */
  private static int MAX_LENGTH = 64;

  /**
   * Constructs a <code>DicomUidFormatter</code>.
   *
   * @param name the name of the processor
   */
  public DicomUidFormatter(String name) {
    this(name, new ProcessorProperty[0]);
  }

  /**
   * Constructs a <code>DicomUidFormatter</code>; it has no properties.
   *
   * @param name the name of the processor
   * @param properties not used
   */
  public DicomUidFormatter(String name, ProcessorProperty[] properties) {
    super(name, DESC);
    _addInputNode(new InputNode(ROOT_NAME, ROOT_DESC, String.class));
    _addInputNode(new InputNode(SUFFIX_NAME, SUFFIX_DESC, String.class));
    _addOutputNode(new OutputNode(UID_NAME, UID_DESC, String.class));
  }

  /** Joins and cleans the root and the suffix. */
  public void generateOutputValues() throws ProcessingException {
    try {
      // A missing root or suffix defaults to the empty string, which adds no components.
      String root = (String)_getInputValue(ROOT_NAME, "");
      String suffix = (String)_getInputValue(SUFFIX_NAME, "");

      // Root components come first, then suffix components. Both share one separator rule, so root
      // "1.2" and suffix "3" give "1.2.3".
      StringBuffer uid = new StringBuffer();
      _appendComponents(uid, root);
      _appendComponents(uid, suffix);

      String result = uid.toString();
      // Truncation can cut the last component short. For example, a 70-character UID keeps its
      // first 64 characters.
      if (result.length() > MAX_LENGTH) {
        result = result.substring(0, MAX_LENGTH);
        // Do not end on a period.
        while (result.endsWith(".")) {
          // If character 64 is a period the result drops to 63 characters. Every kept component is
          // non-empty, so at most one period is removed.
          result = result.substring(0, result.length() - 1);
        }
      }
      // If both inputs are empty or contain no digits, the output is the empty string.
      _setOutputValue(UID_NAME, result);
    } catch (Exception e) {
      String msg = "Unable to generate output values for \"" + this + "\".";
      throw new ProcessingException(msg, e);
    }
  }

  /** Appends the cleaned components of a text to a UID. */
  private static void _appendComponents(StringBuffer uid, String text) {
    if (text == null) {
      return;
    }
    // Empty pieces from "..", from a leading period or from a trailing period add nothing. For
    // example, ".1..2." gives "1.2".
    String[] components = text.split("\\.");
    for (int i = 0; i < components.length; i++) {
      StringBuffer digits = new StringBuffer();
      String component = components[i];
      for (int j = 0; j < component.length(); j++) {
        char c = component.charAt(j);
        // Every non-digit is dropped, so "1a2" becomes "12". A piece with no digits is skipped
        // entirely.
        if (c >= '0' && c <= '9') {
          digits.append(c);
        }
      }
      // Drop leading zeros, but keep a single "0".
      while (digits.length() > 1 && digits.charAt(0) == '0') {
        digits.deleteCharAt(0);
      }
      if (digits.length() > 0) {
        // A period is added only before a second or later component, so the UID never starts with
        // a period.
        if (uid.length() > 0) {
          uid.append('.');
        }
        uid.append(digits);
      }
    }
  }
}
