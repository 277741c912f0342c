/*
 * Turns data-flow processors and the trees they carry into DOM elements by extending the base flow
 * encoder. Each public createElement overload encodes one kind of object and calls the others on
 * its parts. Processors embed their trees, data trees embed a source tree and a payload tree, and
 * payload trees embed metadata trees, which in turn embed input nodes and nested metadata trees or
 * arrays. A tree array is written as a single clone of its contained tree. The protected overrides
 * hook into the base class: they nest a separate element for a node's own carrier, and they write
 * database and tree-array processors inside a macro ahead of its other children.
 */
package edu.ucla.loni.dataflow.xml;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.MetadataTreeArray;
import edu.ucla.loni.dataflow.MetadataTreeInputNode;
import edu.ucla.loni.dataflow.SourceTree;
import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.database.DatabaseTree;
import edu.ucla.loni.dataflow.database.Insert;
import edu.ucla.loni.dataflow.database.Query;
import edu.ucla.loni.dataflow.database.Update;
import edu.ucla.loni.dataflow.group.GroupAssignment;
import edu.ucla.loni.dataflow.identify.GeneralMetadataTree;
import edu.ucla.loni.dataflow.identify.GeneralMetadataValueTree;
import edu.ucla.loni.dataflow.identify.SourceIdentification;
import edu.ucla.loni.dataflow.interpret.Interpretation;
import edu.ucla.loni.dataflow.source.FixedFileTree;
import edu.ucla.loni.dataflow.source.VariableFileTree;
import edu.ucla.loni.dataflow.translate.DataTree;
import edu.ucla.loni.dataflow.translate.MultipleSourceDataTree;
import edu.ucla.loni.dataflow.translate.SingleSourceDataTree;
import edu.ucla.loni.dataflow.translate.SingleSourceDataTreeArray;
import edu.ucla.loni.dataflow.translate.Translation;
import edu.ucla.loni.dataflow.translate.blob.BlobStreamTree;
import edu.ucla.loni.dataflow.translate.blob.BlobTree;
import edu.ucla.loni.dataflow.translate.contour.ContourSetTree;
import edu.ucla.loni.dataflow.translate.contour.ContourStreamTree;
import edu.ucla.loni.dataflow.translate.contour.ContourTree;
import edu.ucla.loni.dataflow.translate.contour.OneContourAndMetadataSetTree;
import edu.ucla.loni.dataflow.translate.contour.OneContourNoMetadataSetTree;
import edu.ucla.loni.dataflow.translate.contour.OneContourSetStreamTree;
import edu.ucla.loni.dataflow.translate.image.ImageStreamTree;
import edu.ucla.loni.dataflow.translate.image.ImageTree;
import edu.ucla.loni.dataflow.translate.image.OneImageAndMetadataStreamTree;
import edu.ucla.loni.dataflow.translate.image.OneImageNoMetadataStreamTree;
import edu.ucla.loni.dataflow.translate.text.TextTree;
import edu.ucla.loni.dataflow.util.TreeArrayCompactor;
import edu.ucla.loni.dataflow.util.TreeArrayExpander;
import edu.ucla.loni.dataflow.util.TreeProcessor;
import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.Node;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.xml.FlowEncoder;

import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The overloads are picked at compile time by the argument's static type. Several methods
 * therefore test the runtime type with instanceof and cast before recursing, so that the more
 * specific overload is reached.
 */
public class DataFlowEncoder extends FlowEncoder {

  /**
   * Chooses the element name and the tree from the processor's runtime class. Database processors
   * give their SQL tree, and the expander and compactor give their tree module. The tree is then
   * sent to the first overload whose type matches. A tree that matches none of the branches leaves
   * the element with only its name attribute.
   */
  public Element createElement(Document doc, TreeProcessor proc) {
    String name = null;
    TreeModule tree = null;
    if (proc instanceof Query) {
      name = DataFlowNames.QUERY_PROCESSOR;
      tree = ((Query)proc).getSqlSelectTree();
    } else if (proc instanceof Insert) {
      name = DataFlowNames.INSERT_PROCESSOR;
      tree = ((Insert)proc).getSqlInsertTree();
    } else if (proc instanceof Update) {
      name = DataFlowNames.UPDATE_PROCESSOR;
      tree = ((Update)proc).getSqlUpdateTree();
    } else if (proc instanceof TreeArrayExpander) {
      name = DataFlowNames.TREE_ARRAY_EXPANDER;
      tree = proc.getTreeModule();
    } else if (proc instanceof TreeArrayCompactor) {
      name = DataFlowNames.TREE_ARRAY_COMPACTOR;
      tree = proc.getTreeModule();
    }
    Element procElem = doc.createElement(name);
    // The name variable is reused here to hold the attribute name, not the element name.
    name = "name";
    procElem.setAttribute(name, proc.getName());
    if (tree instanceof DataTree) {
      Element treeElem = createElement(doc, (DataTree)tree);
      procElem.appendChild(treeElem);
    } else if (tree instanceof ImageTree) {
      Element treeElem = createElement(doc, (ImageTree)tree);
      procElem.appendChild(treeElem);
    } else if (tree instanceof BlobTree) {
      Element treeElem = createElement(doc, (BlobTree)tree);
      procElem.appendChild(treeElem);
    } else if (tree instanceof ContourSetTree) {
      Element treeElem = createElement(doc, (ContourSetTree)tree);
      procElem.appendChild(treeElem);
    } else if (tree instanceof ContourTree) {
      Element treeElem = createElement(doc, (ContourTree)tree);
      procElem.appendChild(treeElem);
    } else if (tree instanceof TextTree) {
      Element treeElem = createElement(doc, (TextTree)tree);
      procElem.appendChild(treeElem);
    } else if (tree instanceof MetadataTree) {
      Element treeElem = createElement(doc, (MetadataTree)tree);
      procElem.appendChild(treeElem);
    } else if (tree instanceof GeneralMetadataTree) {
      // General metadata trees are written as empty marker elements, with no name, attributes or
      // children.
      name = DataFlowNames.GENERAL_TREE;
      Element treeElem = doc.createElement(name);
      procElem.appendChild(treeElem);
    } else if (tree instanceof GeneralMetadataValueTree) {
      name = DataFlowNames.GENERAL_VALUE_TREE;
      Element treeElem = doc.createElement(name);
      procElem.appendChild(treeElem);
    }
    procElem.normalize();
    return procElem;
  }

  public Element createElement(Document doc, SourceIdentification proc) {
    // The base class builds the flow element. The source tree is then inserted as the first child,
    // so it comes before everything the base class wrote.
    Element flowElem = _createElement(doc, proc, 
                                      DataFlowNames.SOURCE_IDENTIFICATION);
    SourceTree sourceTree = proc.getSourceTree();
    Element element = createElement(doc, sourceTree);
    // Prepend to top of DataFlow element
    flowElem.insertBefore(element, flowElem.getFirstChild()); 
    flowElem.normalize();
    return flowElem;
  }

  /**
   * Both trees are prepended, so the later insert ends up on top. The source tree is inserted
   * second, which makes the final order source, then metadata, then the base children.
   */
  public Element createElement(Document doc, GroupAssignment group) {
    Element flowElem = _createElement(doc, group, DataFlowNames.GROUP_ASSIGNMENT);
    MetadataTree metadataTree = group.getMetadataTree();
    Element element = createElement(doc, metadataTree);
    // Prepend to top of DataFlow element
    flowElem.insertBefore(element, flowElem.getFirstChild()); 
    SourceTree sourceTree = group.getSourceTree();
    element = createElement(doc, sourceTree);
    // Prepend to top of DataFlow element
    flowElem.insertBefore(element, flowElem.getFirstChild()); 
    flowElem.normalize();
    return flowElem;
  }

  /**
   * The receiver is prepended first and the supplier second, so the output reads supplier,
   * receiver, then whatever the base class produced.
   */
  public Element createElement(Document doc, Interpretation proc) {
    Element flowElem = _createElement(doc, proc, 
                                      DataFlowNames.INTERPRETATION);
    MetadataTree receiverTree = proc.getReceiverMetadataTree();
    Element element = createElement(doc, receiverTree);
    // Prepend to top of DataFlow element
    flowElem.insertBefore(element, flowElem.getFirstChild()); 
    MetadataTree supplierTree = proc.getSupplierMetadataTree();
    element = createElement(doc, supplierTree);
    // Prepend to top of DataFlow element
    flowElem.insertBefore(element, flowElem.getFirstChild()); 
    flowElem.normalize();
    return flowElem;
  }

  /**
   * Uses the same double prepend as the interpretation encoder, so the supplier data tree lands
   * before the receiver data tree.
   */
  public Element createElement(Document doc, Translation proc) {
    Element flowElem = _createElement(doc, proc, DataFlowNames.TRANSLATION);
    DataTree receiverTree = proc.getReceiverDataTree();
    Element element = createElement(doc, receiverTree);
    // Prepend to top of DataFlow element
    flowElem.insertBefore(element, flowElem.getFirstChild()); 
    DataTree supplierTree = proc.getSupplierDataTree();
    element = createElement(doc, supplierTree);
    // Prepend to top of DataFlow element
    flowElem.insertBefore(element, flowElem.getFirstChild()); 
    flowElem.normalize();
    return flowElem;
  }

  /////////////////////////////////////////////////////////////////////////////
  //
  // DataTree Elements
  //
  /////////////////////////////////////////////////////////////////////////////
  
  public Element createElement(Document doc, DataTree root) {
    // For a multiple-source tree there are two passes over the source names. All single-source
    // trees are written first and all arrays after, whatever order the names come in. For example,
    // names [a, b, c] where only b is an array produce children a, c, b. A tree of any other type
    // is skipped.
    if (root instanceof MultipleSourceDataTree) {
      MultipleSourceDataTree mst = (MultipleSourceDataTree)root;
      String name = DataFlowNames.MULTI_DATA_TREE;
      Element sstElem = doc.createElement(name);
      name = "name";
      sstElem.setAttribute(name, mst.getName());
      name = "description";
      sstElem.setAttribute(name, mst.getDescription());
      String[] names = mst.getSourceNames();
      for (int i=0; i<names.length; i++) {
        DataTree tree = mst.getDataTree(names[i]);
        if (tree instanceof SingleSourceDataTree) {
          // The static type is DataTree, so this call recurses into this same method and is
          // handled by its single-source branch.
          Element treeElem = createElement(doc, tree);
          sstElem.appendChild(treeElem);
        }
      }
      for (int i=0; i<names.length; i++) {
        DataTree tree = mst.getDataTree(names[i]);
        if (tree instanceof SingleSourceDataTreeArray) {
          Element treeElem = createElement(doc, tree);
          sstElem.appendChild(treeElem);
        }
      }
      sstElem.normalize();
      return sstElem;
    } else if (root instanceof SingleSourceDataTreeArray) {
      SingleSourceDataTreeArray array = (SingleSourceDataTreeArray)root;
      String name = DataFlowNames.SINGLE_DATA_TREE_ARRAY;
      Element element = doc.createElement(name);
      // Only one clone of the array's template tree is encoded, not each element of the array.
      DataTree tree = array.createDataTreeClone();
      Element treeElem = createElement(doc, tree);
      element.appendChild(treeElem);
      element.normalize();
      return element;
    } else { // SingleSource
      // Anything that is neither a multiple-source tree nor an array is cast here without a check.
      // Any other DataTree subclass would throw ClassCastException.
      SingleSourceDataTree sst = (SingleSourceDataTree)root;
      String name = DataFlowNames.SINGLE_DATA_TREE;
      Element sstElem = doc.createElement(name);
      SourceTree source = sst.getSourceTree();
      Element sourceElem = createElement(doc, source);
      sstElem.appendChild(sourceElem);
      TreeModule tree = sst.getData();
      // The image tests form their own chain, separate from the blob, contour and text chain
      // below. Within each chain a stream type is tested before its element type.
      if (tree instanceof ImageStreamTree) {
        ImageStreamTree istree = (ImageStreamTree)tree;
        sourceElem = createElement(doc, istree);
        sstElem.appendChild(sourceElem);
      } else if (tree instanceof ImageTree) {
        ImageTree itree = (ImageTree)tree;
        sourceElem = createElement(doc, itree);
        sstElem.appendChild(sourceElem);
      }
      if (tree instanceof BlobStreamTree) {
        BlobStreamTree bstree = (BlobStreamTree)tree;
        sourceElem = createElement(doc, bstree);
        sstElem.appendChild(sourceElem);
      } else if (tree instanceof BlobTree) {
        BlobTree btree = (BlobTree)tree;
        sourceElem = createElement(doc, btree);
        sstElem.appendChild(sourceElem);
      } else if (tree instanceof ContourStreamTree) {
        ContourStreamTree cstree = (ContourStreamTree)tree;
        sourceElem = createElement(doc, cstree);
        sstElem.appendChild(sourceElem);
      } else if (tree instanceof ContourSetTree) {
        ContourSetTree cstree = (ContourSetTree)tree;
        sourceElem = createElement(doc, cstree);
        sstElem.appendChild(sourceElem);
      } else if (tree instanceof ContourTree) {
        ContourTree ctree = (ContourTree)tree;
        sourceElem = createElement(doc, ctree);
        sstElem.appendChild(sourceElem);
      } else if (tree instanceof TextTree) {
        TextTree ttree = (TextTree)tree;
        sourceElem = createElement(doc, ttree);
        sstElem.appendChild(sourceElem);
      }
      sstElem.normalize();
      return sstElem;
    }
  }


  /////////////////////////////////////////////////////////////////////////////
  //
  // ImageTree Elements
  //
  /////////////////////////////////////////////////////////////////////////////
  
  public Element createElement(Document doc, ImageStreamTree tree) {
    // The hasOneImage attribute is "true" only for the two one-image stream classes and "false"
    // for every other image stream. The stream metadata is then written, followed by a clone of
    // the image template.
    String name = DataFlowNames.IMAGE_STREAM_TREE;
    Element treeElem = doc.createElement(name);
    name = DataFlowNames.IMAGE_STREAM_TREE_MULTIPLICITY;
    boolean multiplicity = false;
    if (tree instanceof OneImageAndMetadataStreamTree ||
        tree instanceof OneImageNoMetadataStreamTree) {
      multiplicity = true;
    }
    String value = Boolean.toString(multiplicity);
    // hasOneImage="true"
    treeElem.setAttribute(name, value);
    MetadataTree metadata = tree.getStreamMetadata();
    // Stream metadata is written in full only when it exists and is fixed. Otherwise an empty
    // general marker takes its place, so this element always gets exactly one metadata child.
    if (metadata!=null && tree.hasFixedStreamMetadata()) {
      Element metaTreeElem = createElement(doc, metadata);
      treeElem.appendChild(metaTreeElem);
    } else {
      name = DataFlowNames.GENERAL_TREE;
      Element element = doc.createElement(name);
      treeElem.appendChild(element);
    }
    ImageTree itree = tree.getImageTreeClone();
    Element itreeElem = createElement(doc, itree);
    treeElem.appendChild(itreeElem);
    treeElem.normalize();
    return treeElem;
  }

  /**
   * Records whether the image has an accessor. Metadata has three cases: fixed metadata is written
   * in full, metadata that is not fixed but allowed becomes an empty general marker, and if
   * neither holds no metadata child is added.
   */
  public Element createElement(Document doc, ImageTree tree) {
    String name = DataFlowNames.IMAGE_TREE;
    Element treeElem = doc.createElement(name);
    String value = Boolean.toString(tree.hasAccessor());
    name = DataFlowNames.IMAGE_TREE_REPRESENTATION;
    // hasAccessor="true"
    treeElem.setAttribute(name, value);
    MetadataTree metadata = tree.getImageMetadata();
    if (metadata!=null && tree.hasFixedImageMetadata()) {
      Element metaTreeElem = createElement(doc, metadata);
      treeElem.appendChild(metaTreeElem);
    } else if (tree.canHoldMetadata()) {
      name = DataFlowNames.GENERAL_TREE;
      Element element = doc.createElement(name);
      treeElem.appendChild(element);
    }
    treeElem.normalize();
    return treeElem;
  }
      

  /////////////////////////////////////////////////////////////////////////////
  //
  // BlobTree Elements
  //
  /////////////////////////////////////////////////////////////////////////////
  
  public Element createElement(Document doc, BlobStreamTree tree) {
    // Unlike the image stream, there is no multiplicity attribute and no general placeholder here.
    // Metadata appears only when it is non-null, and the blob template clone always follows it.
    String name = DataFlowNames.BLOB_STREAM_TREE;
    Element treeElem = doc.createElement(name);
    MetadataTree metadata = tree.getStreamMetadata();
    if (metadata!=null) {
      Element metaTreeElem = createElement(doc, metadata);
      treeElem.appendChild(metaTreeElem);
    }
    BlobTree btree = tree.getBlobTreeClone();
    Element btreeElem = createElement(doc, btree);
    treeElem.appendChild(btreeElem);
    treeElem.normalize();
    return treeElem;
  }

  /**
   * The hasAccessor attribute name is shared with image elements. The blob metadata child is
   * omitted when it is null.
   */
  public Element createElement(Document doc, BlobTree tree) {
    String name = DataFlowNames.BLOB_TREE;
    Element treeElem = doc.createElement(name);
    String value = Boolean.toString(tree.hasAccessor());
    name = DataFlowNames.BLOB_TREE_REPRESENTATION;
    // hasAccessor="true"
    treeElem.setAttribute(name, value);
    MetadataTree metadata = tree.getBlobMetadata();
    if (metadata!=null) {
      Element metaTreeElem = createElement(doc, metadata);
      treeElem.appendChild(metaTreeElem);
    }
    treeElem.normalize();
    return treeElem;
  }
      

  /////////////////////////////////////////////////////////////////////////////
  //
  // ContourTree Elements
  //
  /////////////////////////////////////////////////////////////////////////////
  
  public Element createElement(Document doc, ContourStreamTree tree) {
    // The hasOneSet attribute is "true" only for OneContourSetStreamTree. Optional stream metadata
    // comes next, then a clone of the contour-set template, which is encoded recursively.
    String name = DataFlowNames.CONTOUR_STREAM_TREE;
    Element treeElem = doc.createElement(name);
    name = DataFlowNames.CONTOUR_STREAM_TREE_MULTIPLICITY;
    boolean multiplicity = false;
    if (tree instanceof OneContourSetStreamTree) {
      multiplicity = true;
    }
    String value = Boolean.toString(multiplicity);
    // hasOneSet="true"
    treeElem.setAttribute(name, value);
    MetadataTree metadata = tree.getStreamMetadata();
    if (metadata!=null) {
      Element metaTreeElem = createElement(doc, metadata);
      treeElem.appendChild(metaTreeElem);
    }
    ContourSetTree ctree = tree.getContourSetTreeClone();
    Element ctreeElem = createElement(doc, ctree);
    treeElem.appendChild(ctreeElem);
    treeElem.normalize();
    return treeElem;
  }

  /**
   * The hasOneContour attribute is "true" for the two one-contour set classes. Optional set
   * metadata is followed by a clone of the contour template.
   */
  public Element createElement(Document doc, ContourSetTree tree) {
    String name = DataFlowNames.CONTOUR_SET_TREE;
    Element treeElem = doc.createElement(name);
    name = DataFlowNames.CONTOUR_SET_TREE_MULTIPLICITY;
    boolean multiplicity = false;
    if (tree instanceof OneContourAndMetadataSetTree ||
        tree instanceof OneContourNoMetadataSetTree) {
      multiplicity = true;
    }
    String value = Boolean.toString(multiplicity);
    // hasOneContour="true"
    treeElem.setAttribute(name, value);
    MetadataTree metadata = tree.getSetMetadata();
    if (metadata!=null) {
      Element metaTreeElem = createElement(doc, metadata);
      treeElem.appendChild(metaTreeElem);
    }
    ContourTree ctree = tree.getContourTreeClone();
    Element ctreeElem = createElement(doc, ctree);
    treeElem.appendChild(ctreeElem);
    treeElem.normalize();
    return treeElem;
  }

  /**
   * A contour element has no attributes, and its only possible child is the contour metadata.
   */
  public Element createElement(Document doc, ContourTree tree) {
    String name = DataFlowNames.CONTOUR_TREE;
    Element treeElem = doc.createElement(name);
    MetadataTree metadata = tree.getContourMetadata();
    if (metadata!=null) {
      Element elem = createElement(doc, metadata);
      treeElem.appendChild(elem);
    }
    treeElem.normalize();
    return treeElem;
  }
      

  /////////////////////////////////////////////////////////////////////////////
  //
  // TextTree Element
  //
  /////////////////////////////////////////////////////////////////////////////
  
  public Element createElement(Document doc, TextTree tree) {
    // A text element has no attributes. The metadata child is added only when the text metadata is
    // non-null.
    String name = DataFlowNames.TEXT_TREE;
    Element treeElem = doc.createElement(name);
    MetadataTree metadata = tree.getTextMetadata();
    if (metadata!=null) {
      Element metaTreeElem = createElement(doc, metadata);
      treeElem.appendChild(metaTreeElem);
    }
    treeElem.normalize();
    return treeElem;
  }
      

  /////////////////////////////////////////////////////////////////////////////
  //
  // MetadataTree Elements
  //
  /////////////////////////////////////////////////////////////////////////////
  
  public Element createElement(Document doc, MetadataTree tree) {
    // Primary input nodes become attribute children first, followed by nested modules in
    // enumeration order. Every primary input node is cast to MetadataTreeInputNode. A module that
    // is neither a metadata tree nor a metadata tree array is ignored.
    String name = DataFlowNames.METADATA_TREE;
    Element treeElem = doc.createElement(name);
    name = "name";
    treeElem.setAttribute(name, tree.getName());
    name = "description";
    treeElem.setAttribute(name, tree.getDescription());
    Enumeration enu = tree.getPrimaryInputNodes();
    while (enu.hasMoreElements()) {
      MetadataTreeInputNode node = (MetadataTreeInputNode)enu.nextElement();
      Element nodeElem = createElement(doc, node);
      treeElem.appendChild(nodeElem);
    }
    enu = tree.getModules();
    while (enu.hasMoreElements()) {
      Object subTree = enu.nextElement();
      if (subTree instanceof MetadataTree) {
        // This recursion walks nested metadata trees to any depth.
        Element elem = createElement(doc, (MetadataTree)subTree);
        treeElem.appendChild(elem);
      } else if (subTree instanceof MetadataTreeArray) {
        Element elem = createElement(doc, (MetadataTreeArray)subTree);
        treeElem.appendChild(elem);
      }
    }
    treeElem.normalize();
    return treeElem;
  }

  /**
   * Like the data-tree array, only a clone of the template metadata tree is written, wrapped in a
   * metadataArray element.
   */
  public Element createElement(Document doc, MetadataTreeArray array) {
    String name = DataFlowNames.METADATA_TREE_ARRAY;
    Element element = doc.createElement(name);
    MetadataTree tree = array.createMetadataTreeClone();
    Element treeElem = createElement(doc, tree);
    element.appendChild(treeElem);
    element.normalize();
    return element;
  }

  /**
   * The class attribute holds the fully qualified type name, such as java.lang.String. The default
   * value and the restriction are added only when present. The restriction is encoded by the
   * inherited Restriction overload.
   */
  public Element createElement(Document doc, MetadataTreeInputNode node) {
    String name = DataFlowNames.METADATA_TREE_INPUT_NODE;
    Element nodeElem = doc.createElement(name);
    name = "name";
    nodeElem.setAttribute(name, node.getName());
    name = "description";
    nodeElem.setAttribute(name, node.getDescription());
    name = DataFlowNames.METADATA_TREE_INPUT_NODE_CLASS;
    Class nodeClass = node.getType();
    nodeElem.setAttribute(name, nodeClass.getName());
    // This is a reference comparison, so a default that equals EMPTY_VALUE but is a different
    // object is still written out through toString.
    if (node.getDefaultValue()!=Node.EMPTY_VALUE) {
      name = DataFlowNames.METADATA_TREE_INPUT_NODE_DEFAULT;
      nodeElem.setAttribute(name, node.getDefaultValue().toString());
    }
    Restriction rest = node.getRestriction();
    if (rest!=null) {
      Element elem = createElement(doc, rest);
      nodeElem.appendChild(elem);
    }
    nodeElem.normalize();
    return nodeElem;
  }


  /////////////////////////////////////////////////////////////////////////////
  //
  // SourceTree Elements
  //
  /////////////////////////////////////////////////////////////////////////////
  
  public Element createElement(Document doc, SourceTree tree) {
    // Writes four attributes, then adds children by source kind. A fixed file tree gets one file
    // element per primary input node, a variable file tree gets one fileArray element, and a
    // database tree gets an empty database marker. The three tests are independent ifs, so a tree
    // matching several of them gets each kind of child.
    String name = DataFlowNames.SOURCE_TREE;
    Element treeElem = doc.createElement(name);
    name = "name";
    treeElem.setAttribute(name, tree.getName());
    name = "description";
    treeElem.setAttribute(name, tree.getDescription());
    name = DataFlowNames.SOURCE_TREE_NAME;
    treeElem.setAttribute(name, tree.getSourceName());
    name = DataFlowNames.SOURCE_TREE_DESC;
    treeElem.setAttribute(name, tree.getSourceDescription());
    if (tree instanceof FixedFileTree) {
      Enumeration enu = tree.getPrimaryInputNodes();
      while (enu.hasMoreElements()) {
        TreeInputNode node = (TreeInputNode)enu.nextElement();
        name = DataFlowNames.SOURCE_TREE_FILE;
        Element elem = doc.createElement(name);
        treeElem.appendChild(elem);
        name = DataFlowNames.SOURCE_TREE_FILE_NAME;
        elem.setAttribute(name, node.getName());
        name = DataFlowNames.SOURCE_TREE_FILE_DESC;
        elem.setAttribute(name, node.getDescription());
      }
    }
    if (tree instanceof VariableFileTree) {
      name = DataFlowNames.SOURCE_TREE_FILE_LIST;
      Element elem = doc.createElement(name);
      treeElem.appendChild(elem);
      Enumeration enu = tree.getPrimaryInputNodes();
      // Only the first input node is read. A variable file tree with no input nodes makes
      // nextElement throw NoSuchElementException.
      TreeInputNode node = (TreeInputNode)enu.nextElement();
      name = DataFlowNames.SOURCE_TREE_FILE_NAME;
      elem.setAttribute(name, node.getName());
      name = DataFlowNames.SOURCE_TREE_FILE_DESC;
      elem.setAttribute(name, node.getDescription());
    }
    if (tree instanceof DatabaseTree) {
      name = DataFlowNames.SOURCE_TREE_DATABASE;
      Element elem = doc.createElement(name);
      treeElem.appendChild(elem);
    }
    treeElem.normalize();
    return treeElem;
  }

  /**
   * When the module is a tree module, it is asked which module actually holds the node. If the
   * answer is a different module, a nested element with the same name is built for it. This
   * repeats until a carrier returns itself or a non-tree module. For example, a node two carriers
   * deep yields an element containing a child that itself contains a child.
   */
  protected Element _createElement(Document doc, Node node, Module module,
                                   String name) {
    Element element = super._createElement(doc, node, module, name);
    if (module instanceof TreeModule) {
      TreeModule carrier = (TreeModule)module;
      Module subModule = carrier.getModule(node);
      // create a separate element for where the sub-module is a separate
      // carrier than this carrier
      if (subModule!=carrier) {
        Element elem =  _createElement(doc, node, subModule, name);
        element.appendChild(elem);
      }
    }
    element.normalize();
    return element;
  }

  /**
   * Makes five passes over the macro's modules, one each for updates, inserts, queries, compactors
   * and expanders, and each match is prepended. The final order is therefore expanders,
   * compactors, queries, inserts, updates, then the base children. Within one kind the enumeration
   * order is reversed: queries q1 then q2 come out as q2, q1.
   */
  protected Element _createElement(Document doc, MacroModule macro, 
                                   String name) {
    Element element = super._createElement(doc, macro, name);
    Enumeration enu = macro.getModules();
    while (enu.hasMoreElements()) {
      Module module = (Module)enu.nextElement();
      if (module instanceof Update) {
        Update proc = (Update)module;
        Element procElem = createElement(doc, proc);
        // Prepend to top of DataFlow element
        element.insertBefore(procElem, element.getFirstChild());  
      }
    }
    // A fresh enumeration is needed because the previous pass used up the last one.
    enu = macro.getModules();
    while (enu.hasMoreElements()) {
      Module module = (Module)enu.nextElement();
      if (module instanceof Insert) {
        Insert proc = (Insert)module;
        Element procElem = createElement(doc, proc);
        // Prepend to top of DataFlow element
        element.insertBefore(procElem, element.getFirstChild());  
      }
    }
    enu = macro.getModules();
    while (enu.hasMoreElements()) {
      Module module = (Module)enu.nextElement();
      if (module instanceof Query) {
        Query proc = (Query)module;
        Element procElem = createElement(doc, proc);
        // Prepend to top of DataFlow element
        element.insertBefore(procElem, element.getFirstChild());  
      }
    }
    enu = macro.getModules();
    while (enu.hasMoreElements()) {
      Module module = (Module)enu.nextElement();
      if (module instanceof TreeArrayCompactor) {
        TreeArrayCompactor proc = (TreeArrayCompactor)module;
        Element procElem = createElement(doc, proc);
        // Prepend to top of DataFlow element
        element.insertBefore(procElem, element.getFirstChild());  
      }
    }
    enu = macro.getModules();
    while (enu.hasMoreElements()) {
      Module module = (Module)enu.nextElement();
      if (module instanceof TreeArrayExpander) {
        TreeArrayExpander proc = (TreeArrayExpander)module;
        Element procElem = createElement(doc, proc);
        // Prepend to top of DataFlow element
        element.insertBefore(procElem, element.getFirstChild());  
      }
    }
    return element;
  }

  /**
   * Returns null for exactly the five processor kinds that the macro override writes itself. Every
   * other processor goes to the base encoder.
   */
  protected Element _createElement(Document doc, Processor proc) {
    if (proc instanceof TreeArrayExpander ||
        proc instanceof TreeArrayCompactor ||
        proc instanceof Update ||
        proc instanceof Insert ||
        proc instanceof Query) {
      return null;
    } else {
      return super._createElement(doc, proc);
    }
  }

}
