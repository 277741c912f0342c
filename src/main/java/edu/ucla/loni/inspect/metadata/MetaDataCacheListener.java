/*
 * Callbacks for additions to and removals from the cache's original list.
 */
package edu.ucla.loni.inspect.metadata;

public interface MetaDataCacheListener {
  public void metaDataAdded(SourceSetMetaData data);
  public void metaDataRemoved();
}
