package edu.ucla.loni.jdicom;

import java.util.HashMap;
import java.util.Map;

/***************************************************************************
 * <p>Base of the data dictionaries: a registry of the value representation,
 * name and value multiplicity of each tag, filled by the subclass in
 * _loadRegistry().
 *
 * <p>Tags are eight hex digits, group then element ("20011003" is tag
 * (2001,1003)); they are looked up as written there.
 */
public abstract class DataDictionary {

  // value representations
  public static final String CS = "CS";
  public static final String DS = "DS";
  public static final String DT = "DT";
  public static final String FD = "FD";
  public static final String FL = "FL";
  public static final String IS = "IS";
  public static final String LO = "LO";
  public static final String OB = "OB";
  public static final String SH = "SH";
  public static final String SL = "SL";
  public static final String SQ = "SQ";
  public static final String SS = "SS";
  public static final String ST = "ST";
  public static final String UI = "UI";
  public static final String UL = "UL";
  public static final String US = "US";
  public static final String UT = "UT";

  // value multiplicities
  public static final String VM_1 = "1";
  /**
   * Multiplicities that have no constant here, such as "3" or "3-4", are passed as string
   * literals.
   */
  public static final String VM_1_N = "1-n";

  // tag -> { VR, name, VM }
  private Map<String, String[]> _registry = new HashMap<String, String[]>();

  /**
   * Fills the registry through _loadRegistry().
   */
  protected DataDictionary() {
    // The _registry field initializer has already run at this point, so _add() works. This call
    // runs before any subclass field initializer or constructor body.
    _loadRegistry();
  }

  /**
   * Method to load all of the tags and descriptions into the
   * registry with _add().
   */
  protected abstract void _loadRegistry();

  /**
   * Registers a tag; a later entry for the same tag replaces the earlier.
   *
   * @param tag eight hex digits, group then element
   * @param vr value representation
   * @param name name of the tag, may be empty
   * @param vm value multiplicity
   */
  protected void _add(String tag, String vr, String name, String vm) {
    // put replaces an existing entry, so the last _add for a tag wins. Keys are compared as plain
    // strings, so "0019100f" and "0019100F" are different tags.
    _registry.put(tag, new String[] {vr, name, vm});
  }

  /**
   * @return the value representation of the tag, or null if the tag is
   *         not in this dictionary
   */
  public String getValueRepresentation(String tag) {
    String[] entry = _registry.get(tag);
    return entry == null ? null : entry[0];
  }

  /**
   * @return the name of the tag, or null if the tag is not in this
   *         dictionary
   */
  public String getName(String tag) {
    String[] entry = _registry.get(tag);
    // A tag added with a null name also gives null here, so null does not always mean the tag is
    // absent.
    return entry == null ? null : entry[1];
  }

  /**
   * @return the value multiplicity of the tag, or null if the tag is not
   *         in this dictionary
   */
  public String getValueMultiplicity(String tag) {
    String[] entry = _registry.get(tag);
    return entry == null ? null : entry[2];
  }
}
