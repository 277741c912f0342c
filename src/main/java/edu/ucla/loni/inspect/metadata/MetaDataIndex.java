/*
 * Identifies a metadata column by name, description and unique key, which drive equals and a hash
 * computed once at construction, while compareTo orders by sort key alone. Two unequal indexes
 * with the same sort key therefore compare as 0, and comparing with a non-index also gives 0. The
 * number of leading '>' characters in the name is stored as its depth.
 */
package edu.ucla.loni.inspect.metadata;

public class MetaDataIndex implements Comparable{

  /**
   * Uses an empty unique key, so the result equals a four-argument index built with "" as the key.
   */
  public MetaDataIndex(String name, String description, String sortKey) {
    this(name, description, "", sortKey);
  }


  public MetaDataIndex(String name, String description, String uniqueKey, String sortKey) {
    _name = name;
    _description = description;
    _uniqueKey = uniqueKey;
    _sortKey = sortKey;
    _nameDepth = _getNameDepth(name);
    _hashCode = _getHashCode(name,description,uniqueKey);
  }

  /**
   * Sets only the hash and depth and leaves every string null.
   */
  protected MetaDataIndex(int hashCode, int nameDepth){
    _hashCode = hashCode;
    _nameDepth = nameDepth;
  }

  // get the column description
  public String getDescription() {
    return _description;
  }

  // get the column name
  public String getName() {
    return _name;
  }

  // get it's sort key
  public String getSortKey() {
    return _sortKey;
  }

  public int hashCode() {
    return _hashCode;
  }

  /**
   * Writes name, three '@', description, three '@' and unique key into a static buffer that grows
   * on demand, then applies the 31-multiplier hash over exactly those characters. This gives the
   * same value as String.hashCode of the joined text, e.g. name "a" with an empty description and
   * key hashes "a@@@@@@". Null arguments throw.
   */
  protected static int _getHashCode(String name, String description, String uniqueKey){
    // generate the hash code
    int size =  6 + name.length() + description.length() + uniqueKey.length();
    if(_hashCache.length < size) _hashCache = new char[size];

    int offset = 0;
    for(int i=0; i < name.length(); i++)
      _hashCache[offset++] = name.charAt(i);
    for(int i=0; i < 3; i++)
      _hashCache[offset++] = '@';
    for(int i=0; i < description.length(); i++)
      _hashCache[offset++] = description.charAt(i);
    for(int i=0; i < 3; i++)
      _hashCache[offset++] = '@';
    for(int i=0; i < uniqueKey.length(); i++)
      _hashCache[offset++] = uniqueKey.charAt(i);

    int hash = 0;
    for(int i=0; i < size; i++){
      hash = 31*hash + _hashCache[i];
    }
    return hash;
  }

  public boolean equals(Object obj) {
    if (obj instanceof MetaDataIndex) {
      MetaDataIndex mda = (MetaDataIndex) obj;

      if (!getName().equals(mda.getName())) {
        return false;
      }

      if (!getDescription().equals(mda.getDescription())) {
        return false;
      }

      return _getUniqueKey().equals(mda._getUniqueKey());
    } else {
      return super.equals(obj);
    }
  }
  
  protected String _getUniqueKey() {
    return _uniqueKey;
  }

  public int compareTo(Object obj) {
    if (obj instanceof MetaDataIndex) {
      String thatSortKey = ((MetaDataIndex) obj).getSortKey();
      return getSortKey().compareTo(thatSortKey);
    } else {
      return 0;
    }
  }

  // Get the depth of the name
  public int getNameDepth(){
    return _nameDepth;
  }

  /**
   * Counts leading '>' characters: ">>x" gives 2, while "x", an empty name or null give 0.
   */
  protected static int _getNameDepth(String name){
    int depth = 0;
    if ((name == null) || (name.length() == 0) || (name.charAt(0) != '>')) {
      return 0;

    }
    else{
      for (int i = 0; (i < name.length()) && (name.charAt(i) == '>'); i++) {
        depth++;
      }
      return depth;
    }
  }
  private String _name;
  private String _description;
  private String _uniqueKey;
  private String _sortKey;
  private int _hashCode;
  private int _nameDepth;

  private static char[] _hashCache = new char[0];
}
