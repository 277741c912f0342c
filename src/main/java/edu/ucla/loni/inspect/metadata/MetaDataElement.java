/*
 * Holds an ordered list of string values under one MetaDataIndex, compared first by index and then
 * value by value.
 */
package edu.ucla.loni.inspect.metadata;

import java.util.Vector;

public class MetaDataElement {

  public MetaDataElement(MetaDataIndex index) {
    _index = index;
    _values = new Vector();
  }

  public void addValue(String value) {
    _values.add(value);
  }

  public String[] getValues() {
    return (String[]) _values.toArray(new String[]{});
  }

  public int getNumberOfValues() {
    return _values.size();
  }

  public String getValueAt(int index) {
    return (String) _values.get(index);
  }

  public MetaDataIndex getMetaDataIndex() {
    return _index;
  }

  public void removeValueAt(int index) {
    _values.remove(index);
  }

  /**
   * Overloads rather than overrides Object.equals, so Vector.contains and hash maps still compare
   * elements by identity. Values must match in order, e.g. [a, b] is not equal to [b, a].
   */
  public boolean equals(MetaDataElement element) {
    MetaDataIndex index = element.getMetaDataIndex();
    
    if (!_index.equals(index)) {
      return false;
    }

    if (_values.size() != element.getNumberOfValues()) {
      return false;
    }

    for (int i = 0; i < element.getNumberOfValues(); i++) {
      String value = element.getValueAt(i);
      String targetValue = (String) _values.get(i);

      if (!value.equals(targetValue)) {
        return false;
      }
    }

    return true;
  }

  private MetaDataIndex _index;
  private Vector _values;
}
