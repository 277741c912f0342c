package edu.ucla.loni.dataflow.translate;

import edu.ucla.loni.dataflow.TreeMapping;

/**
 * The mapping of the data of sources (supplier data tree) to the data of
 * targets (receiver data tree).
 */
public class Translation extends TreeMapping
{
  private DataTree _supplierTree;
  private DataTree _receiverTree;

  public Translation(String name, String description,
                     DataTree supplierTree, DataTree receiverTree)
  {
    super(name, description);
    _supplierTree = supplierTree;
    _receiverTree = receiverTree;
    // Both trees are kept as given and added to the mapping, supplier first.
    _addTree(_supplierTree);
    _addTree(_receiverTree);
  }

  public DataTree getSupplierDataTree()
  {
    return _supplierTree;
  }

  public DataTree getReceiverDataTree()
  {
    return _receiverTree;
  }
}
