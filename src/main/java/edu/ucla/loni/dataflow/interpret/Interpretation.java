/*
 * Pairs a supplier metadata tree with a receiver metadata tree as one tree mapping, registering
 * both through _addTree and handing them back through the getters.
 */
package edu.ucla.loni.dataflow.interpret;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeMapping;

/**
 * The mapping of the values of one metadata tree to another.
 */
public class Interpretation extends TreeMapping
{
  private MetadataTree _supplierTree;
  private MetadataTree _receiverTree;

  public Interpretation(String name, String description,
                        MetadataTree supplierTree, MetadataTree receiverTree)
  {
    super(name, description);
    _supplierTree = supplierTree;
    _receiverTree = receiverTree;
    // The supplier is registered before the receiver, and the getters return these same objects.
    _addTree(_supplierTree);
    _addTree(_receiverTree);
  }

  public MetadataTree getSupplierMetadataTree()
  {
    return _supplierTree;
  }

  public MetadataTree getReceiverMetadataTree()
  {
    return _receiverTree;
  }
}
