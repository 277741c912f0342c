package edu.ucla.loni.dataflow;

import edu.ucla.loni.dataflow.exceptions.DuplicateMappingException;
import edu.ucla.loni.dataflow.group.GroupAssignment;
import edu.ucla.loni.dataflow.identify.SourceIdentification;
import edu.ucla.loni.dataflow.interpret.Interpretation;
import edu.ucla.loni.dataflow.translate.Translation;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds the mappings of a run: one source identification, and the group
 * assignments (one per source name), interpretations and translations.  The
 * source names of the group assignments and translations are the names the
 * source identification may give.
 */
public class TreeMappingRegistry
{
  private SourceIdentification _identification;
  private Vector _groupAssignments = new Vector();
  private Vector _interpretations = new Vector();
  private Vector _translations = new Vector();

  public TreeMappingRegistry(SourceIdentification identification)
  {
    _identification = identification;
  }

  public SourceIdentification getSourceIdentification()
  {
    return _identification;
  }

  /**
   * Registers a group assignment.
   *
   * @exception DuplicateMappingException if one is registered for its source
   */
  public void registerGroupAssignment(GroupAssignment groupAssignment)
    throws DuplicateMappingException
  {
    // One group assignment per source name; a second for the same name is refused.
    String sourceName = groupAssignment.getSourceTree().getSourceName();
    if (getGroupAssignment(sourceName) != null) {
      String msg = "A Group Assignment is already registered for the source \"" +
        sourceName + "\".";
      throw new DuplicateMappingException(msg);
    }
    _groupAssignments.addElement(groupAssignment);
    // The source name joins the identification's source names; unregistering the assignment does
    // not remove it.
    _identification.getSourceNameTree().addSourceName(sourceName);
  }

  public boolean unregisterGroupAssignment(GroupAssignment groupAssignment)
  {
    return _groupAssignments.removeElement(groupAssignment);
  }

  public Enumeration getGroupAssignments()
  {
    return _groupAssignments.elements();
  }

  /** Returns the group assignment of the source, or null. */
  public GroupAssignment getGroupAssignment(String sourceName)
  {
    for (int i = 0; i < _groupAssignments.size(); i++) {
      GroupAssignment ga = (GroupAssignment)_groupAssignments.elementAt(i);
      // The first match is returned; a null sourceName never matches.
      if (ga.getSourceTree().getSourceName().equals(sourceName)) return ga;
    }
    return null;
  }

  /**
   * Registers an interpretation.
   *
   * @exception DuplicateMappingException if one is registered for its trees
   */
  public void registerInterpretation(Interpretation interpretation)
    throws DuplicateMappingException
  {
    // Interpretations are keyed by both tree names in order, so the reverse direction is a
    // different key.
    String supplier = interpretation.getSupplierMetadataTree().getName();
    String receiver = interpretation.getReceiverMetadataTree().getName();
    if (getInterpretation(supplier, receiver) != null) {
      String msg = "An Interpretation is already registered from \"" +
        supplier + "\" to \"" + receiver + "\".";
      throw new DuplicateMappingException(msg);
    }
    _interpretations.addElement(interpretation);
  }

  public boolean unregisterInterpretation(Interpretation interpretation)
  {
    return _interpretations.removeElement(interpretation);
  }

  public Enumeration getInterpretations()
  {
    return _interpretations.elements();
  }

  /** Returns the interpretation between the two metadata trees, or null. */
  public Interpretation getInterpretation(String supplierName,
                                          String receiverName)
  {
    for (int i = 0; i < _interpretations.size(); i++) {
      Interpretation in = (Interpretation)_interpretations.elementAt(i);
      if (in.getSupplierMetadataTree().getName().equals(supplierName) &&
          in.getReceiverMetadataTree().getName().equals(receiverName))
      {
        return in;
      }
    }
    return null;
  }

  /**
   * Registers a translation.
   *
   * @exception DuplicateMappingException if it is registered already
   */
  public void registerTranslation(Translation translation)
    throws DuplicateMappingException
  {
    // The duplicate test is contains, which uses equals; two distinct translations between the
    // same sources are both accepted.
    if (_translations.contains(translation)) {
      String msg = "The Translation \"" + translation + "\" is already " +
        "registered.";
      throw new DuplicateMappingException(msg);
    }
    _translations.addElement(translation);
    // Only the supplier's source names are added to the identification, not the receiver's.
    String[] names = translation.getSupplierDataTree().getSourceNames();
    for (int i = 0; i < names.length; i++) {
      _identification.getSourceNameTree().addSourceName(names[i]);
    }
  }

  public boolean unregisterTranslation(Translation translation)
  {
    return _translations.removeElement(translation);
  }

  public Enumeration getTranslations()
  {
    return _translations.elements();
  }

  /**
   * Returns the translations from exactly the given sources to exactly the
   * given targets (in any order).
   */
  public Translation[] getTranslations(String[] sourceNames,
                                       String[] targetNames)
  {
    Vector found = new Vector();
    for (int i = 0; i < _translations.size(); i++) {
      Translation t = (Translation)_translations.elementAt(i);
      if (areEqual(t.getSupplierDataTree().getSourceNames(), sourceNames) &&
          areEqual(t.getReceiverDataTree().getSourceNames(), targetNames))
      {
        // More than one translation may match; the result is empty, never null, when none does.
        found.addElement(t);
      }
    }
    return (Translation[])found.toArray(new Translation[found.size()]);
  }

  /** Tests whether two arrays hold the same names, in any order. */
  public static boolean areEqual(String[] names1, String[] names2)
  {
    // Two nulls are equal; one null and one array are not.
    if (names1 == null || names2 == null) return names1 == names2;
    // Duplicates collapse, so {"a", "a", "b"} equals {"b", "a"}.
    Vector v1 = new Vector();
    for (int i = 0; i < names1.length; i++) {
      if (!v1.contains(names1[i])) v1.add(names1[i]);
    }
    Vector v2 = new Vector();
    for (int i = 0; i < names2.length; i++) {
      if (!v2.contains(names2[i])) v2.add(names2[i]);
    }
    // With duplicates gone, equal sizes plus containment mean the same set of names.
    return v1.size() == v2.size() && v1.containsAll(v2);
  }
}
