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
import edu.ucla.loni.dataflow.translate.blob.MultiBlobAndMetadataStreamTree;
import edu.ucla.loni.dataflow.translate.blob.MultiBlobNoMetadataStreamTree;
import edu.ucla.loni.dataflow.translate.contour.ContourSetTree;
import edu.ucla.loni.dataflow.translate.contour.ContourStreamTree;
import edu.ucla.loni.dataflow.translate.contour.ContourTree;
import edu.ucla.loni.dataflow.translate.contour.MultiContourAndMetadataSetTree;
import edu.ucla.loni.dataflow.translate.contour.MultiContourNoMetadataSetTree;
import edu.ucla.loni.dataflow.translate.contour.MultiContourSetStreamTree;
import edu.ucla.loni.dataflow.translate.contour.OneContourAndMetadataSetTree;
import edu.ucla.loni.dataflow.translate.contour.OneContourNoMetadataSetTree;
import edu.ucla.loni.dataflow.translate.contour.OneContourSetStreamTree;
import edu.ucla.loni.dataflow.translate.image.ImageStreamTree;
import edu.ucla.loni.dataflow.translate.image.ImageTree;
import edu.ucla.loni.dataflow.translate.image.MultiImageAndMetadataStreamTree;
import edu.ucla.loni.dataflow.translate.image.MultiImageNoMetadataStreamTree;
import edu.ucla.loni.dataflow.translate.image.OneImageAndMetadataStreamTree;
import edu.ucla.loni.dataflow.translate.image.OneImageNoMetadataStreamTree;
import edu.ucla.loni.dataflow.translate.text.TextTree;
import edu.ucla.loni.dataflow.util.TreeArrayCompactor;
import edu.ucla.loni.dataflow.util.TreeArrayExpander;
import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.xml.DecodingException;
import edu.ucla.loni.flow.xml.FlowDecoder;

import java.util.Enumeration;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**  The DataFlowDecoder class can be used to convert XML nodes into
  *  data flow components.
  *
  */
public class DataFlowDecoder extends FlowDecoder
{
    //////////////////////////////////////////////////
    ////                public methods            ////

    /**  Return true if the node represents a Query Processor.  False
      *  otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Query Processor.
      *          False otherwise.
      */
    public static boolean isQueryProcessor(Node node)
    {
        // These predicates match on the element name only; attributes and children are checked
        // later by the create methods.
        return isNamed(node, "query");
    }

    /**  Return true if the node represents an Insert Processor.  False
      *  otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents an Insert Processor.
      *          False otherwise.
      */
    public static boolean isInsertProcessor(Node node)
    {
        return isNamed(node, "insert");
    }

    /**  Return true if the node represents an Update Processor.  False
      *  otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents an Update Processor.
      *          False otherwise.
      */
    public static boolean isUpdateProcessor(Node node)
    {
        return isNamed(node, "update");
    }

    /**  Return true if the node represents a Tree Array Expander.
      *  False otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Tree Array Expander.
      *          False otherwise.
      */
    public static boolean isTreeArrayExpander(Node node)
    {
        return isNamed(node, "expander");
    }

    /**  Return true if the node represents a Tree Array Compactor.
      *  False otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Tree Array Compactor.
      *          False otherwise.
      */
    public static boolean isTreeArrayCompactor(Node node)
    {
        return isNamed(node, "compactor");
    }

    /**  Return true if the node represents a Source Identification.
      *  False otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Source Identification.
      *          False otherwise.
      */
    public static boolean isSourceIdentification(Node node)
    {
        return isNamed(node, "identify");
    }

    /**  Return true if the node represents a Group Assignment.  False
      *  otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Group Assignment.  False
      *          otherwise.
      */
    public static boolean isGroupAssignment(Node node)
    {
        return isNamed(node, "group");
    }

    /**  Return true if the node represents an Interpretation.  False
      *  otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents an Interpretation.  False
      *          otherwise.
      */
    public static boolean isInterpretation(Node node)
    {
        return isNamed(node, "interpret");
    }

    /**  Return true if the node represents a Translation.  False
      *  otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Translation.  False
      *          otherwise.
      */
    public static boolean isTranslation(Node node)
    {
        return isNamed(node, "translate");
    }

    /**  Return true if the node represents a General Metadata Tree.
      *  False otherwise.
      *
      *  @param node An XML node.
      */
    public static boolean isGeneralMetadataTree(Node node)
    {
        return isNamed(node, "general");
    }

    /**  Return true if the node represents a General Metadata
      *  Value Tree.  False otherwise.
      *
      *  @param node An XML node.
      */
    public static boolean isGeneralMetadataValueTree(Node node)
    {
        return isNamed(node, "generalValue");
    }

    /**  Return true if the node represents a Data Tree.  False
      *  otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Data Tree.  False
      *          otherwise.
      */
    public static boolean isDataTree(Node node)
    {
        // Any of the three data tree element names qualifies; createDataTree relies on this to
        // reject other nodes before branching.
        return isSingleSourceDataTree(node) ||
               isSingleSourceDataTreeArray(node) ||
               isMultipleSourceDataTree(node);
    }

    /**  Return true if the node represents a Single Source Data Tree.
      *  False otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Single Source Data Tree.
      *          False otherwise.
      */
    public static boolean isSingleSourceDataTree(Node node)
    {
        return isNamed(node, "data");
    }

    /**  Return true if the node represents a Single Source Data Tree
      *  Array.  False otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Single Source Data Tree
      *          Array.  False otherwise.
      */
    public static boolean isSingleSourceDataTreeArray(Node node)
    {
        return isNamed(node, "dataArray");
    }

    /**  Return true if the node represents a Multiple Source Data
      *  Tree.  False otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Multiple Source Data
      *          Tree.  False otherwise.
      */
    public static boolean isMultipleSourceDataTree(Node node)
    {
        return isNamed(node, "multipleData");
    }

    /**  Return true if the node represents an Image Stream Tree.
      *  False otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents an Image Stream Tree.
      *          False otherwise.
      */
    public static boolean isImageStreamTree(Node node)
    {
        return isNamed(node, "imageStream");
    }

    /**  Return true if the node represents an Image Tree.  False
      *  otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents an Image Tree.  False
      *          otherwise.
      */
    public static boolean isImageTree(Node node)
    {
        return isNamed(node, "image");
    }

    /**  Return true if the node represents a Blob Stream Tree.  False
      *  otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Blob Stream Tree.  False
      *          otherwise.
      */
    public static boolean isBlobStreamTree(Node node)
    {
        return isNamed(node, "blobStream");
    }

    /**  Return true if the node represents a Blob Tree.  False
      *  otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Blob Tree.  False
      *          otherwise.
      */
    public static boolean isBlobTree(Node node)
    {
        return isNamed(node, "blob");
    }

    /**  Return true if the node represents a Contour Stream Tree.
      *  False otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Contour Stream Tree.
      *          False otherwise.
      */
    public static boolean isContourStreamTree(Node node)
    {
        return isNamed(node, "contourStream");
    }

    /**  Return true if the node represents a Contour Set Tree.
      *  False otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Contour Set Tree.
      *          False otherwise.
      */
    public static boolean isContourSetTree(Node node)
    {
        return isNamed(node, "contourSet");
    }

    /**  Return true if the node represents a Contour Tree.  False
      *  otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Contour Tree.  False
      *          otherwise.
      */
    public static boolean isContourTree(Node node)
    {
        return isNamed(node, "contour");
    }

    /**  Return true if the node represents a Text Tree.  False
      *  otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Text Tree.  False
      *          otherwise.
      */
    public static boolean isTextTree(Node node)
    {
        return isNamed(node, "text");
    }

    /**  Return true if the node represents a Metadata Tree.  False
      *  otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Metadata Tree.  False
      *          otherwise.
      */
    public static boolean isMetadataTree(Node node)
    {
        return isNamed(node, "metadata");
    }

    /**  Return true if the node represents a Metadata Tree Array.
      *  False otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Metadata Tree Array.
      *          False otherwise.
      */
    public static boolean isMetadataTreeArray(Node node)
    {
        return isNamed(node, "metadataArray");
    }

    /**  Return true if the node represents a Metadata Tree Input
      *  Node.  False otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Metadata Tree Input
      *          Node.  False otherwise.
      */
    public static boolean isMetadataTreeInputNode(Node node)
    {
        return isNamed(node, "attribute");
    }

    /**  Return true if the node represents a Source Tree.  False
      *  otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Source Tree.  False
      *          otherwise.
      */
    public static boolean isSourceTree(Node node)
    {
        return isNamed(node, "source");
    }

    /**  Return true if the node represents a Fixed File Tree.  False
      *  otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Fixed File Tree.  False
      *          otherwise.
      */
    public static boolean isSourceTreeFile(Node node)
    {
        return isNamed(node, "file");
    }

    /**  Return true if the node represents a Variable File Tree.  False
      *  otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Variable File Tree.  False
      *          otherwise.
      */
    public static boolean isSourceTreeFileList(Node node)
    {
        return isNamed(node, "fileArray");
    }

    /**  Return true if the node represents a Database Tree.  False
      *  otherwise.
      *
      *  @param node An XML node.
      *  @return True if the node represents a Database Tree.  False
      *          otherwise.
      */
    public static boolean isSourceTreeDatabase(Node node)
    {
        return isNamed(node, "database");
    }

    /**  Creates a Query Processor from the node.  If the node does
      *  not represent a Query Processor, an exception is thrown.
      *
      *  @param node An XML node.
      *  @return A Query Processor based on the node.
      *  @exception DecodingException If a Query Processor cannot be
      *             created from the given node.
      */
    public Query createQueryProcessor(Node node)
    {
        // Because the type check runs before the try, a wrong node name is reported directly
        // rather than wrapped; a null node fails in getNodeName instead.
        if (!isQueryProcessor(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent a Query Processor.";
            throw new DecodingException(msg);
        }

        try {
            // get "name"
            NamedNodeMap attributes = node.getAttributes();
            String attributeName = "name";
            Node nameNode = attributes.getNamedItem(attributeName);
            // A missing name attribute gives a null node here, and the resulting
            // NullPointerException is wrapped as a DecodingException by the catch below.
            String name = nameNode.getNodeValue();

            // get first child node
            Node firstChild = node.getChildNodes().item(0);
            MetadataTree metadataTree = createMetadataTree(firstChild);
            return new Query(name, metadataTree);
        } catch (Exception e) {
            String msg = "Unable to create a Query Processor from the " +
                "Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates an Insert Processor from the node.  If the node does
      *  not represent an Insert Processor, an exception is thrown.
      *
      *  @param node An XML node.
      *  @return An Insert Processor based on the node.
      *  @exception DecodingException If an Insert Processor cannot be
      *             created from the given node.
      */
    public Insert createInsertProcessor(Node node)
    {
        if (!isInsertProcessor(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent an Insert Processor.";
            throw new DecodingException(msg);
        }

        try {
            // get "name"
            NamedNodeMap attributes = node.getAttributes();
            String attributeName = "name";
            Node nameNode = attributes.getNamedItem(attributeName);
            String name = nameNode.getNodeValue();

            // get first child node
            Node firstChild = node.getChildNodes().item(0);
            MetadataTree metadataTree = createMetadataTree(firstChild);
            return new Insert(name, metadataTree);
        } catch (Exception e) {
            String msg = "Unable to create an Insert Processor from the " +
                "Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates an Update Processor from the node.  If the node does
      *  not represent an Update Processor, an exception is thrown.
      *
      *  @param node An XML node.
      *  @return An Update Processor based on the node.
      *  @exception DecodingException If an Update Processor cannot be
      *             created from the given node.
      */
    public Update createUpdateProcessor(Node node)
    {
        if (!isUpdateProcessor(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent an Update Processor.";
            throw new DecodingException(msg);
        }

        try {
            // get "name"
            NamedNodeMap attributes = node.getAttributes();
            String attributeName = "name";
            Node nameNode = attributes.getNamedItem(attributeName);
            String name = nameNode.getNodeValue();

            // get first child node
            Node firstChild = node.getChildNodes().item(0);
            MetadataTree metadataTree = createMetadataTree(firstChild);
            return new Update(name, metadataTree);
        } catch (Exception e) {
            String msg = "Unable to create an Update Processor from the " +
                "Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates a Tree Array Expander from the node.
      *
      *  @param node An XML node.
      *  @return A Tree Array Expander based on the node.
      *  @exception DecodingException If a Tree Array Expander cannot
      *             be created from the given node, or if a contained
      *             data tree type cannot be created from the node.
      */
    public TreeArrayExpander createTreeArrayExpander(Node node)
    {
        if (!isTreeArrayExpander(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent a Tree Array Expander.";
            throw new DecodingException(msg);
        }

        try {
            // get "name"
            NamedNodeMap attributes = node.getAttributes();
            String attributeName = "name";
            Node nameNode = attributes.getNamedItem(attributeName);
            String name = nameNode.getNodeValue();

            // get first child node
            TreeModule treeModule = null;
            Node firstChild = node.getChildNodes().item(0);
            // The first child picks the contained tree type; an unmatched or missing child leaves
            // treeModule null and the expander is still created with it.
            if (isDataTree(firstChild)) {
                treeModule = createDataTree(firstChild);
            } else if (isImageTree(firstChild)) {
                treeModule = createImageTree(firstChild);
            } else if (isBlobTree(firstChild)) {
                treeModule = createBlobTree(firstChild);
            } else if (isContourSetTree(firstChild)) {
                treeModule = createContourSetTree(firstChild);
            } else if (isContourTree(firstChild)) {
                treeModule = createContourTree(firstChild);
            } else if (isTextTree(firstChild)) {
                treeModule = createTextTree(firstChild);
            } else if (isMetadataTree(firstChild)) {
                treeModule = createMetadataTree(firstChild);
            } else if (isGeneralMetadataTree(firstChild)) {
                // General metadata trees are created empty; any attributes or children of that XML
                // node are not read.
                treeModule = new GeneralMetadataTree();
            } else if (isGeneralMetadataValueTree(firstChild)) {
                treeModule = new GeneralMetadataValueTree();
            }
            return new TreeArrayExpander(name, treeModule);
        } catch (Exception e) {
            String msg = "Unable to create a Tree Array Expander from " +
                "the Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates a Tree Array Compactor from the node.
      *
      *  @param node An XML node.
      *  @return A Tree Array Compactor based on the node.
      *  @exception DecodingException If a Tree Array Compactor cannot
      *             be created from the given node, or if a contained
      *             data tree type cannot be created from the node.
      */
    public TreeArrayCompactor createTreeArrayCompactor(Node node)
    {
        if (!isTreeArrayCompactor(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent a Tree Array Compactor.";
            throw new DecodingException(msg);
        }

        try {
            // get "name"
            NamedNodeMap attributes = node.getAttributes();
            String attributeName = "name";
            Node nameNode = attributes.getNamedItem(attributeName);
            String name = nameNode.getNodeValue();

            // get first child node
            TreeModule treeModule = null;
            Node firstChild = node.getChildNodes().item(0);
            // Same dispatch as the expander: an unmatched first child produces a compactor with a
            // null contained tree.
            if (isDataTree(firstChild)) {
                treeModule = createDataTree(firstChild);
            } else if (isImageTree(firstChild)) {
                treeModule = createImageTree(firstChild);
            } else if (isBlobTree(firstChild)) {
                treeModule = createBlobTree(firstChild);
            } else if (isContourSetTree(firstChild)) {
                treeModule = createContourSetTree(firstChild);
            } else if (isContourTree(firstChild)) {
                treeModule = createContourTree(firstChild);
            } else if (isTextTree(firstChild)) {
                treeModule = createTextTree(firstChild);
            } else if (isMetadataTree(firstChild)) {
                treeModule = createMetadataTree(firstChild);
            } else if (isGeneralMetadataTree(firstChild)) {
                treeModule = new GeneralMetadataTree();
            } else if (isGeneralMetadataValueTree(firstChild)) {
                treeModule = new GeneralMetadataValueTree();
            }
            return new TreeArrayCompactor(name, treeModule);
        } catch (Exception e) {
            String msg = "Unable to create a Tree Array Compactor from " +
                "the Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates a Source Identification from the node.  If the node
      *  does not represent a Source Identification, an exception is
      *  thrown.
      *
      *  @param node An XML node.
      *  @return A Source Identification based on the node.
      *  @exception DecodingException If a Source Identification
      *             cannot be created from the node.
      */
    public SourceIdentification createSourceIdentification(Node node)
    {
        if (!isSourceIdentification(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent a Source Identification.";
            throw new DecodingException(msg);
        }

        try {
            // get "name" and "description"
            NamedNodeMap attributes = node.getAttributes();
            Node nameNode = attributes.getNamedItem("name");
            String name = nameNode.getNodeValue();
            Node descNode = attributes.getNamedItem("description");
            String desc = descNode.getNodeValue();

            // get first child node
            SourceTree sourceTree =
                createSourceTree(node.getChildNodes().item(0));
            SourceIdentification sourceIdentification =
                new SourceIdentification(name, desc, sourceTree);

            // cycle through remaining nodes
            _fillMacroModule(node, sourceIdentification);
            return sourceIdentification;
        } catch (Exception e) {
            String msg = "Unable to create Source Identification from " +
                "the Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates a Group Assignment from the node.  If the node does
      *  not represent a Group Assignment, an exception is thrown.
      *
      *  @param node An XML node.
      *  @return A Group Assignment based on the node.
      *  @exception DecodingException If a Group Assignment can not be
      *             created from the given node.
      */
    public GroupAssignment createGroupAssignment(Node node)
    {
        if (!isGroupAssignment(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent a Group Assignment.";
            throw new DecodingException(msg);
        }

        try {
            // get "name" and "description"
            NamedNodeMap attributes = node.getAttributes();
            Node nameNode = attributes.getNamedItem("name");
            String name = nameNode.getNodeValue();
            Node descNode = attributes.getNamedItem("description");
            String desc = descNode.getNodeValue();

            // get first child node
            Node firstChild = node.getChildNodes().item(0);
            SourceTree sourceTree = createSourceTree(firstChild);

            // get second child node
            Node secondChild = node.getChildNodes().item(1);
            MetadataTree metadataTree = createMetadataTree(secondChild);
            GroupAssignment groupAssignment =
                new GroupAssignment(name, desc, sourceTree, metadataTree);

            // cycle through remaining nodes
            _fillMacroModule(node, groupAssignment);
            return groupAssignment;
        } catch (Exception e) {
            String msg = "Unable to create a Group Assignment from the " +
                "Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates an Interpretation from the node.  If the node does not
      *  represent an Interpretation, an exception is thrown.
      *
      *  @param node An XML node.
      *  @return An Interpretation based on the node.
      *  @exception DecodingException If an Interpretation cannot be
      *             created from the given node.
      */
    public Interpretation createInterpretation(Node node)
    {
        if (!isInterpretation(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent an Interpretation.";
            throw new DecodingException(msg);
        }
        try {

            // get "name", and "description"
            NamedNodeMap attributes = node.getAttributes();
            Node nameNode = attributes.getNamedItem("name");
            String name = nameNode.getNodeValue();
            Node descNode = attributes.getNamedItem("description");
            String dsc = descNode.getNodeValue();

            // get first child node
            Node firstChild = node.getChildNodes().item(0);
            MetadataTree supplierTree = createMetadataTree(firstChild);

            // get second child node
            Node secondChild = node.getChildNodes().item(1);
            MetadataTree receiverTree = createMetadataTree(secondChild);
            Interpretation i =
                new Interpretation(name, dsc, supplierTree, receiverTree);

            // cycle through remaining nodes
            _fillMacroModule(node, i);
            return i;

        } catch (Exception e) {
            String msg = "Unable to create an Interpretation from the " +
                "Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates a Translation from the node.  If the node does not
      *  represent a Translation, an exception is thrown.
      *
      *  @param node An XML node.
      *  @return A Translation based on the node.
      *  @exception DecodingException If a Translation cannot be
      *             created from the given node.
      */
    public Translation createTranslation(Node node)
    {
        if (!isTranslation(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent a Translation.";
            throw new DecodingException(msg);
        }
        try {

            // get "name", and "description"
            NamedNodeMap attributes = node.getAttributes();
            Node nameNode = attributes.getNamedItem("name");
            String name = nameNode.getNodeValue();
            Node descNode = attributes.getNamedItem("description");
            String dsc = descNode.getNodeValue();

            // get first child node
            Node firstChild = node.getChildNodes().item(0);
            DataTree supplierTree = createDataTree(firstChild);

            // get second child node
            Node secondChild = node.getChildNodes().item(1);
            DataTree receiverTree = createDataTree(secondChild);
            Translation t =
                new Translation(name, dsc, supplierTree, receiverTree);

            // cycle through remaining nodes
            _fillMacroModule(node, t);
            return t;
        } catch (Exception e) {
            String msg = "Unable to create a Translation from the Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates a Data Tree from the node.  If the node does not
      *  represent a Data Tree, an exception is thrown.
      *
      *  @param node An XML node.
      *  @return A Data Tree based on the node.
      *  @exception DecodingException If a Data Tree cannot be created
      *             from the given node.
      */
    public DataTree createDataTree(Node node)
    {
        if (!isDataTree(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent a Data Tree.";
            throw new DecodingException(msg);
        }

        try {
            // The multiple source and array forms return early; every other data tree falls
            // through to the single source layout of a source tree followed by a data description.
            if (isMultipleSourceDataTree(node)) {
                // get "description" and "name"
                NamedNodeMap attributes = node.getAttributes();
                String attributeName = "name";
                Node nameNode = attributes.getNamedItem(attributeName);
                String name = nameNode.getNodeValue();
                attributeName = "description";
                Node descNode = attributes.getNamedItem(attributeName);
                String desc = descNode.getNodeValue();

                // cycle through child nodes
                MultipleSourceDataTree tree =
                    new MultipleSourceDataTree(name, desc);
                NodeList childNodes = node.getChildNodes();
                for (int childIndex=0; childIndex<childNodes.getLength();
                        childIndex++) {
                    Node childNode = childNodes.item(childIndex);
                    DataTree subTree = createDataTree(childNode);
                    // Children must themselves be data trees; a non data tree child throws and
                    // aborts the whole tree, and a nested multiple source tree is neither single
                    // source kind and is dropped.
                    if (subTree instanceof SingleSourceDataTree) {
                        tree.addDataTree((SingleSourceDataTree) subTree);
                    } else if (subTree instanceof SingleSourceDataTreeArray) {
                        tree.addDataTree((SingleSourceDataTreeArray) subTree);
                    }
                }
                return tree;
            } else if (isSingleSourceDataTreeArray(node)) {
                // get child node
                Node firstChild = node.getChildNodes().item(0);
                DataTree dataTree = createDataTree(firstChild);
                // The array must wrap a plain single source data tree; a nested array or multiple
                // source tree fails this cast and is wrapped as a DecodingException.
                SingleSourceDataTree ssdt = (SingleSourceDataTree) dataTree;
                return new SingleSourceDataTreeArray(ssdt);
            }

            // get first child node
            Node firstChild = node.getChildNodes().item(0);
            SourceTree sourceTree = createSourceTree(firstChild);
            TreeModule data = null;

            // get second child node
            Node secondChild = node.getChildNodes().item(1);
            // The stream checks come before their plain counterparts, although each name test is
            // an exact match, so order does not affect the result.
            if (isImageStreamTree(secondChild)) {
                data = createImageStreamTree(secondChild);
            } else if (isImageTree(secondChild)) {
                data = createImageTree(secondChild);
            } else if (isBlobStreamTree(secondChild)) {
                data = createBlobStreamTree(secondChild);
            } else if (isBlobTree(secondChild)) {
                data = createBlobTree(secondChild);
            } else if (isContourStreamTree(secondChild)) {
                data = createContourStreamTree(secondChild);
            } else if (isContourSetTree(secondChild)) {
                data = createContourSetTree(secondChild);
            } else if (isContourTree(secondChild)) {
                data = createContourTree(secondChild);
            } else if (isTextTree(secondChild)) {
                data = createTextTree(secondChild);
            }
            return new SingleSourceDataTree(sourceTree, data);
        } catch (Exception e) {
            String msg = "Unable to create a Data Tree from the Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates an Image Stream Tree from the node.  If the node
      *  does not represent an Image Stream Tree, an exception is
      *  thrown.
      *
      *  @param node An XML node.
      *  @return An Image Stream Tree based on the node.
      *  @exception DecodingException If an Image Stream Tree cannot
      *             be created from the given node.
      */
    public ImageStreamTree createImageStreamTree(Node node)
    {
        if (!isImageStreamTree(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent an Image Stream Tree.";
            throw new DecodingException(msg);
        }


        try {
            // get "hasOneImage"
            NamedNodeMap attributes = node.getAttributes();
            String attributeName = "hasOneImage";
            String value =
                attributes.getNamedItem(attributeName).getNodeValue();
            // Boolean.valueOf is true only for "true" ignoring case, so any other value, such as
            // "yes", means false; a missing attribute instead throws and is wrapped.
            boolean hasOneImage = Boolean.valueOf(value).booleanValue();

            // get first child node
            MetadataTree streamMetadata = null;
            // Leading stream metadata is optional; when the first child is a metadata tree or a
            // general metadata tree, the image description is the second child, otherwise the
            // first.
            Node imageChild, firstChild = node.getChildNodes().item(0);
            if (isMetadataTree(firstChild)) {
                streamMetadata = createMetadataTree(firstChild);
                // A general metadata tree first child leaves streamMetadata null, the same as
                // having no stream metadata at all.
                imageChild = node.getChildNodes().item(1);
            } else if (isGeneralMetadataTree(firstChild)) {
                imageChild = node.getChildNodes().item(1);
            } else {
                imageChild = firstChild;
            }

            // determine image stream tree type
            ImageTree imageTree = createImageTree(imageChild);
            boolean canHoldMetadata = imageTree.canHoldMetadata();
            MetadataTree imageMetadata = imageTree.getImageMetadata();
            boolean hasAccessors = imageTree.hasAccessor();
            // Four stream classes cover the combinations of one or many images and whether each
            // image can carry metadata; for example hasOneImage "true" with an image that cannot
            // hold metadata yields OneImageNoMetadataStreamTree.
            if (hasOneImage) {
                if (!canHoldMetadata) {
                    return new OneImageNoMetadataStreamTree(
                            streamMetadata, hasAccessors);
                } else {
                    return new OneImageAndMetadataStreamTree(
                            streamMetadata, imageMetadata, hasAccessors);
                }
            } else {
                if (!canHoldMetadata) {
                    return new MultiImageNoMetadataStreamTree(
                            streamMetadata, hasAccessors);
                } else {
                    return new MultiImageAndMetadataStreamTree(
                            streamMetadata, imageMetadata, hasAccessors);
                }
            }
        } catch (Exception e) {
            String msg = "Unable to create an Image Stream Tree from " +
                "the Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates an Image Tree from the node.  If the node does not
      *  represent an Image Tree, an exception is thrown.
      *
      *  @param node An XML node.
      *  @return An Image Tree based on the node.
      *  @exception DecodingException If an Image Tree cannot be
      *             created from the given node.
      */
    public ImageTree createImageTree(Node node)
    {
        if (!isImageTree(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent an Image Tree.";
            throw new DecodingException(msg);
        }

        try {
            // get "hasAccessor"
            NamedNodeMap attributes = node.getAttributes();
            String attributeName = "hasAccessor";
            String value =
                attributes.getNamedItem(attributeName).getNodeValue();
            boolean hasAccessor = Boolean.valueOf(value).booleanValue();

            // get first child node
            MetadataTree imageMetadata = null;
            Node firstChild = node.getChildNodes().item(0);
            if (isMetadataTree(firstChild)) {
                imageMetadata = createMetadataTree(firstChild);
            }

            // create data tree
            boolean hasGeneralMetadata = isGeneralMetadataTree(firstChild);
            if (imageMetadata == null && !hasGeneralMetadata) {
                return new ImageTree(hasAccessor);
            } else {
                return new ImageTree(imageMetadata, hasAccessor);
            }
        } catch (Exception e) {
            String msg = "Unable to create an Image Tree from the " +
                "Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates a Blob Stream Tree from the node.  If the node does
      *  not represent a Blob Stream Tree, an exception is thrown.
      *
      *  @param node An XML node.
      *  @return A Blob Stream Tree based on the node.
      *  @exception DecodingException If a Blob Stream Tree cannot be
      *             created from the given node.
      */
    public BlobStreamTree createBlobStreamTree(Node node)
    {
        if (!isBlobStreamTree(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent a Blob Stream Tree.";
            throw new DecodingException(msg);
        }


        try {
            // get first child node
            MetadataTree streamMetadata = null;
            // Unlike the image stream, a general metadata first child is not skipped here, so it
            // would be passed to createBlobTree and fail the blob name check.
            Node blobChild, firstChild = node.getChildNodes().item(0);
            if (isMetadataTree(firstChild)) {
                streamMetadata = createMetadataTree(firstChild);
                blobChild = node.getChildNodes().item(1);
            } else {
                blobChild = firstChild;
            }

            // determine blob stream tree type
            BlobTree blobTree = createBlobTree(blobChild);
            boolean canHoldMetadata = blobTree.canHoldMetadata();
            MetadataTree blobMetadata = blobTree.getBlobMetadata();
            boolean hasAccessors = blobTree.hasAccessor();
            // The blob stream is always the multi-blob kind; only whether the blob carries
            // metadata picks between the two classes.
            if (!canHoldMetadata) {
                return new MultiBlobNoMetadataStreamTree(
                        streamMetadata, hasAccessors);
            } else {
                return new MultiBlobAndMetadataStreamTree(
                        streamMetadata, blobMetadata, hasAccessors);
            }
        } catch (Exception e) {
            String msg = "Unable to create a Blob Stream Tree from the " +
                "Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates a Blob Tree from the node.  If the node does not
      *  represent a Blob Tree, an exception is thrown.
      *
      *  @param node An XML node.
      *  @return A Blob Tree based on the node.
      *  @exception DecodingException If a Blob Tree cannot be
      *             created from the given node.
      */
    public BlobTree createBlobTree(Node node)
    {
        if (!isBlobTree(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent a Blob Tree.";
            throw new DecodingException(msg);
        }

        try {
            // get "hasAccessor"
            NamedNodeMap attributes = node.getAttributes();
            String attributeName = "hasAccessor";
            String value =
                attributes.getNamedItem(attributeName).getNodeValue();
            boolean hasAccessor = Boolean.valueOf(value).booleanValue();

            // get first child node
            MetadataTree blobMetadata = null;
            Node firstChild = node.getChildNodes().item(0);
            // Blob metadata is optional; the blob tree is always built with the two-argument
            // constructor, passing null when absent.
            if (isMetadataTree(firstChild)) {
                blobMetadata = createMetadataTree(firstChild);
            }

            // create blob tree
            return new BlobTree(blobMetadata, hasAccessor);
        } catch (Exception e) {
            String msg = "Unable to create a Blob Tree from the Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates a Contour Stream Tree from the node.  If the node
      *  does not represent a Contour Stream Tree, an exception is
      *  thrown.
      *
      *  @param node An XML node.
      *  @return A Contour Stream Tree based on the node.
      *  @exception DecodingException If a Contour Stream Tree cannot
      *             be created from the given node.
      */
    public ContourStreamTree createContourStreamTree(Node node)
    {
        if (!isContourStreamTree(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent a Contour Stream Tree.";
            throw new DecodingException(msg);
        }

        try {
            // get "hasOneSet"
            NamedNodeMap attributes = node.getAttributes();
            String attributeName = "hasOneSet";
            String value =
                attributes.getNamedItem(attributeName).getNodeValue();
            boolean hasOneSet = Boolean.valueOf(value).booleanValue();

            // get first child node
            MetadataTree streamMetadata = null;
            Node firstChild = node.getChildNodes().item(0);
            ContourSetTree setTree;
            // Set metadata is optional; when present the contour set is the second child,
            // otherwise the first.
            if (isMetadataTree(firstChild)) {
                streamMetadata = createMetadataTree(firstChild);
                Node secondChild = node.getChildNodes().item(1);
                setTree = createContourSetTree(secondChild);
            } else {
                setTree = createContourSetTree(firstChild);
            }

            if (hasOneSet) {
                return new OneContourSetStreamTree(streamMetadata, setTree);
            } else {
                return new MultiContourSetStreamTree(
                        streamMetadata, setTree);
            }
        } catch (Exception e) {
            String msg = "Unable to create a Contour Stream Tree from the " +
                "Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates a Contour Set Tree from the node.  If the node
      *  does not represent a Contour Set Tree, an exception is
      *  thrown.
      *
      *  @param node An XML node.
      *  @return A Contour Set Tree based on the node.
      *  @exception DecodingException If a Contour Set Tree cannot
      *             be created from the given node.
      */
    public ContourSetTree createContourSetTree(Node node)
    {
        if (!isContourSetTree(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent a Contour Set Tree.";
            throw new DecodingException(msg);
        }
        try {
            // get "hasOneContour"
            NamedNodeMap attributes = node.getAttributes();
            String attributeName = "hasOneContour";
            String value =
                attributes.getNamedItem(attributeName).getNodeValue();
            boolean hasOneContour = Boolean.valueOf(value).booleanValue();

            // get first child node
            MetadataTree setMetadata = null;
            Node firstChild = node.getChildNodes().item(0);
            ContourTree contourTree;
            if (isMetadataTree(firstChild)) {
                setMetadata = createMetadataTree(firstChild);
                Node secondChild = node.getChildNodes().item(1);
                contourTree = createContourTree(secondChild);
            } else {
                contourTree = createContourTree(firstChild);
            }

            MetadataTree contourMetadata = contourTree.getContourMetadata();
            // The set class is chosen from the one-or-many flag and whether the contour carries
            // metadata; for example hasOneContour "false" with metadata-free contours gives
            // MultiContourNoMetadataSetTree.
            if (hasOneContour) {
                if (contourMetadata == null) {
                    return new OneContourNoMetadataSetTree(setMetadata);
                } else {
                    return new OneContourAndMetadataSetTree(
                            setMetadata, contourMetadata);
                }
            } else {
                if (contourMetadata == null) {
                    return new MultiContourNoMetadataSetTree(setMetadata);
                } else {
                    return new MultiContourAndMetadataSetTree(
                            setMetadata, contourMetadata);
                }
            }
        } catch (Exception e) {
            String msg = "Unable to create a Contour Set Tree from the " +
                "Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates a Contour Tree from the node.  If the node does not
      *  represent a Contour Tree, an exception is thrown.
      *
      *  @param node An XML node.
      *  @return A Contour Tree based on the node.
      *  @exception DecodingException If a Contour Tree cannot be
      *             created from the given node.
      */
    public ContourTree createContourTree(Node node)
    {
        if (!isContourTree(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent a Contour Tree.";
            throw new DecodingException(msg);
        }

        try {
            // get first child node
            MetadataTree contourMetadata = null;
            // A contour tree's metadata is taken only from a metadata first child; any other or
            // missing first child leaves it null.
            Node firstChild = node.getChildNodes().item(0);
            if (isMetadataTree(firstChild)) {
                contourMetadata = createMetadataTree(firstChild);
            }

            // create contour tree
            return new ContourTree(contourMetadata);
        } catch (Exception e) {
            String msg = "Unable to create a Contour Tree from the Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates a Text Tree from the node.  If the node does not
      *  represent a Text Tree, an exception is thrown.
      *
      *  @param node An XML node.
      *  @return A Text Tree based on the node.
      *  @exception DecodingException If a Text Tree cannot be
      *             created from the given node.
      */
    public TextTree createTextTree(Node node)
    {
        if (!isTextTree(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent a Text Tree.";
            throw new DecodingException(msg);
        }

        try {
            // get first child node
            MetadataTree textMetadata = null;
            // Text metadata is optional and read only from the first child.
            Node firstChild = node.getChildNodes().item(0);
            if (isMetadataTree(firstChild)) {
                textMetadata = createMetadataTree(firstChild);
            }
            return new TextTree(textMetadata);
        } catch (Exception e) {
            String msg = "Unable to create a Text Tree from the Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates a Metadata Tree, with the given node as the root of
      *  the new tree.  If the node does not represent a Metadata Tree,
      *  an exception is thrown.
      *
      *  @param node An XML node.
      *  @return A Metadata Tree based on the node.
      *  @exception DecodingException If a Metadata Tree cannot be
      *             created from the given node.
      */
    public MetadataTree createMetadataTree(Node node)
    {
        if (!isMetadataTree(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent a Metadata Tree.";
            throw new DecodingException(msg);
        }

        try {

            // get "description" and "name"
            NamedNodeMap attributes = node.getAttributes();
            String attributeName = "name";
            Node nameNode = attributes.getNamedItem(attributeName);
            String name = nameNode.getNodeValue();

            attributeName = "description";
            Node descNode = attributes.getNamedItem(attributeName);
            String description = descNode.getNodeValue();
            MetadataTree tree = new MetadataTree(name, description);
            NodeList childNodes = node.getChildNodes();
            // Children are added in document order, and any child that is not a metadata tree,
            // metadata tree array or attribute is silently skipped.
            for (int childIndex=0; childIndex<childNodes.getLength();
                    childIndex++) {
                Node childNode = childNodes.item(childIndex);
                if (isMetadataTree(childNode)) {
                    tree.addModule(createMetadataTree(childNode));
                } else if (isMetadataTreeArray(childNode)) {
                    tree.addModule(createMetadataTreeArray(childNode));
                } else if (isMetadataTreeInputNode(childNode)) {
                    tree.addInputNode(createMetadataTreeInputNode(childNode));
                }
            }
            return tree;
        } catch (Exception e) {
            String msg = "Unable to create a Metadata Tree from the Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates a Metadata Tree Array, with the given node as the
      *  contained tree type of the array.  If the node does not
      *  represent a Metadata Tree Array, an exception is thrown.
      *
      *  @param node An XML node.
      *  @return A Metadata Tree Array based on the node.
      *  @exception DecodingException If a Metadata Tree Array cannot
      *             be created from the given node.
      */
    public MetadataTreeArray createMetadataTreeArray(Node node)
    {
        if (!isMetadataTreeArray(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent a Metadata Tree Array.";
            throw new DecodingException(msg);
        }

        try {
            // get first child node
            Node childNode = node.getChildNodes().item(0);
            // The array wraps exactly one metadata tree taken from the first child; further
            // children are ignored.
            MetadataTree tree = createMetadataTree(childNode);
            return new MetadataTreeArray(tree);
        } catch (Exception e) {
            String msg = "Unable to create a Metadata Tree Array from " +
                "the Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates a Metadata Tree Input Node from the given node.  If
      *  the node does not represent a Metadata Tree Input Node,
      *  an exception is thrown.
      *
      *  @param node An XML node.
      *  @return A Metadata Tree Input Node based on the node.
      *  @exception DecodingException If a Metadata Tree Input Node
      *             cannot be created from the given node.
      */
    public MetadataTreeInputNode createMetadataTreeInputNode(Node node)
    {
        if (!isMetadataTreeInputNode(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent an Input Node for a " +
                "Metadata Tree.";
            throw new DecodingException(msg);
        }
        try {
            // get "name", "description", and "class"
            NamedNodeMap attributes = node.getAttributes();
            String attributeName = "name";
            Node nameNode = attributes.getNamedItem(attributeName);
            String name = nameNode.getNodeValue();
            attributeName = "description";
            Node descNode = attributes.getNamedItem(attributeName);
            String desc = descNode.getNodeValue();
            attributeName = "class";
            Node classNode = attributes.getNamedItem(attributeName);
            String className = classNode.getNodeValue();
            // The class attribute must name a class loadable by Class.forName; an unknown name
            // raises ClassNotFoundException, which surfaces as a DecodingException.
            Class inputClass = Class.forName(className);
            MetadataTreeInputNode iNode =
                new MetadataTreeInputNode(name, desc, inputClass);

            // handle default attribute, if exists
            attributeName = "default";
            Node defaultNode = attributes.getNamedItem(attributeName);
            // The default attribute is optional; when absent no default value is set, unlike name,
            // description and class, whose absence fails on the null attribute node.
            if (defaultNode != null) {
                iNode.setDefaultValue(defaultNode.getNodeValue());
            }

            // get first child node
            Node childNode = node.getChildNodes().item(0);
            // Only a restriction as the very first child is applied; a restriction in any later
            // position is ignored.
            if (isRestriction(childNode)) {
                Restriction restriction = createRestriction(childNode);
                iNode.setRestriction(restriction);
            }
            return iNode;
        } catch (Exception e) {
            String msg = "Unable to create an Input Node for a Metadata " +
                "Tree from the Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Creates a Source Tree from the given node.  If the node does
      *  not represent a Source Tree, an exception is thrown.
      *
      *  @param node An XML node.
      *  @return A Source Tree based on the node.
      *  @exception DecodingException If a source cannot be created
      *             from the given node.
      */
    public SourceTree createSourceTree(Node node)
    {
        if (!isSourceTree(node)) {
            String msg = "The Node \"" + node.getNodeName() +
                "\" does not " + "represent a Source Tree.";
            throw new DecodingException(msg);
        }

        try {

            // get "description" and "name"
            NamedNodeMap attributes = node.getAttributes();
            String attributeName = "name";
            Node nameNode = attributes.getNamedItem(attributeName);
            String name = nameNode.getNodeValue();
            attributeName = "description";
            Node descNode = attributes.getNamedItem(attributeName);
            String description = descNode.getNodeValue();

            // get the source name and description
            attributeName = "sourceName";
            // The sourceName and sourceDescription attributes are required for every source kind;
            // either missing fails before the kind is examined.
            Node srcNameNode = attributes.getNamedItem(attributeName);
            String sourceName = srcNameNode.getNodeValue();
            attributeName = "sourceDescription";
            Node srcDescNode = attributes.getNamedItem(attributeName);
            String sourceDesc = srcDescNode.getNodeValue();

            // determine which source type we have
            NodeList childNodes = node.getChildNodes();
            // The kind of source is decided by the first child alone; a file child later in a list
            // that starts with something else is never read.
            if (isSourceTreeFile(childNodes.item(0))) {
                FixedFileTree fileTree = new FixedFileTree(sourceName,
                        sourceDesc, name, description);
                // Non-file children mixed among the file children are ignored, and each file child
                // adds one name in document order.
                for (int childIndex=0; childIndex<childNodes.getLength();
                        childIndex++) {
                    Node childNode = childNodes.item(childIndex);
                    if (isSourceTreeFile(childNode)) {
                        attributes = childNode.getAttributes();
                        attributeName = "name";
                        Node fileNameNode =
                            attributes.getNamedItem(attributeName);
                        String fileName = fileNameNode.getNodeValue();
                        attributeName = "description";
                        Node fileDescNode =
                            attributes.getNamedItem(attributeName);
                        String fileDesc = fileDescNode.getNodeValue();
                        fileTree.addFileName(fileName, fileDesc);
                    }
                }
                return fileTree;
            } else if (isSourceTreeFileList(childNodes.item(0))) {
                // Only the first file array child is read, giving one variable file entry.
                attributes = childNodes.item(0).getAttributes();
                attributeName = "name";
                Node fileNameNode = attributes.getNamedItem(attributeName);
                String fileName = fileNameNode.getNodeValue();
                attributeName = "description";
                Node fileDescNode = attributes.getNamedItem(attributeName);
                String fileDesc = fileDescNode.getNodeValue();
                return new VariableFileTree(sourceName, sourceDesc,
                        name, description, fileName, fileDesc);
            } else if (isSourceTreeDatabase(childNodes.item(0))) {
                // The database child's attributes are fetched but not used; the database tree is
                // built from the parent source attributes only.
                attributes = childNodes.item(0).getAttributes();
                return new DatabaseTree(
                        sourceName, sourceDesc, name, description);
            } else {
                String msg = "The Node \"" + node.getNodeName() +
                    "\" does not " + "contain recognizable source types.";
                throw new DecodingException(msg);
            }
        } catch (Exception e) {
            String msg = "Unable to create a Source Tree from the Node.";
            throw new DecodingException(msg, e);
        }
    }


    //////////////////////////////////////////////////
    ////            protected methods             ////

    /**  Fill the macro module.
     *
     *  @param node The node that is the macro module.
     *  @param macroModule The macro module.
     *  @exception DecodingException If the macro module cannot be
     *             filled from the node.
     */
    protected void _fillMacroModule(Node node, MacroModule macroModule)
    {
        try {
            // handle submodules and then superclass
            NodeList childNodes = node.getChildNodes();
            // Every child is tested, including the leading source or metadata trees already
            // consumed by the caller; those match none of the names below and are skipped here.
            for (int i=0; i<childNodes.getLength(); i++) {
                Node childNode = childNodes.item(i);
                if (isQueryProcessor(childNode)) {
                    macroModule.addModule(createQueryProcessor(childNode));
                } else if (isInsertProcessor(childNode)) {
                    macroModule.addModule(createInsertProcessor(childNode));
                } else if (isUpdateProcessor(childNode)) {
                    macroModule.addModule(createUpdateProcessor(childNode));
                } else if (isTreeArrayExpander(childNode)) {
                    macroModule.addModule(
                            createTreeArrayExpander(childNode));
                } else if (isTreeArrayCompactor(childNode)) {
                    macroModule.addModule(
                            createTreeArrayCompactor(childNode));
                }
            }
            // The superclass pass runs after the submodules have been added, so anything it
            // resolves against this macro module can already see the query, insert, update,
            // expander and compactor children.
            super._fillMacroModule(node, macroModule);
        } catch (Exception e) {
            String msg = "Unable to fill the Macro Module \"" +
                macroModule + "\" from the Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**  Get a Module from within a parent Module and return it.
     *
     *  @param node An XML node.
     *  @param module The parent Module.
     *  @param useDeepSearch True if deep searching is requested
     *         to find the Module within the parent Module.
     *  @exception DecodingException If a subModule cannot be found
     *             from the given node.
     */
    protected Module _getSubModule(Node node, Module module,
            boolean useDeepSearch)
    {
        try {
            if (module instanceof TreeModule) {
                TreeModule treeModule = (TreeModule) module;
                // The name attribute is required on each path node for tree modules; its absence
                // throws and is wrapped with the parent module in the message.
                NamedNodeMap attributes = node.getAttributes();
                String attributeName = "name";
                String moduleName =
                    attributes.getNamedItem(attributeName).getNodeValue();

                // look for topmost matchings
                for (Enumeration modules = treeModule.getModules();
                        modules.hasMoreElements();) {
                    Module subModule = (Module) modules.nextElement();
                    // Only the first submodule with a matching name is used, so duplicate names
                    // among submodules shadow all but the earliest in enumeration order.
                    if (subModule.getName().equals(moduleName)) {
                        // check for deep searching
                        Node childNode = node.getChildNodes().item(0);
                        // Deep search descends only while the XML path has another child; at the
                        // last path element the matched submodule itself is returned even if deep
                        // search was requested.
                        if (useDeepSearch && childNode != null) {
                            return _getSubModule(childNode,
                                    subModule, useDeepSearch);
                        } else {
                            return subModule;
                        }
                    }
                }
                // Reached when no direct submodule has the requested name, so lookup falls back to
                // the superclass rules instead of failing here.
                return super._getSubModule(node, module, useDeepSearch);
            } else {
                return super._getSubModule(node, module, useDeepSearch);
            }
        } catch (Exception e) {
            String msg = "Unable to find a subModule in the Module \"" +
                module + "\".";
            throw new DecodingException(msg, e);
        }
    }

    /**  Get the specified Input Node from a Module and return it.
      *
      *  @param module The Module.
      *  @param inputNodeName The name of the Input Node.
      *  @return The specified Input Node, or null if there is no
      *          such Input Node.
      */
    protected InputNode _getInputNode(Module module, String inputNodeName)
    {
        if (module instanceof TreeModule) {
            TreeModule treeModule = (TreeModule) module;
            // For tree modules the input node comes from the primary input nodes only; the
            // superclass lookup is never consulted, even when this returns null.
            return treeModule.getPrimaryInputNode(inputNodeName);
        } else {
            return super._getInputNode(module, inputNodeName);
        }
    }

    /**  Get the specified Output Node from a Module and return it.
      *
      *  @param module The Module.
      *  @param outputNodeName The name of the Output Node.
      *  @return The specified Output Node, or null if there is no
      *          such Output Node.
      */
    protected OutputNode _getOutputNode(Module module, String outputNodeName)
    {
        if (module instanceof TreeModule) {
            TreeModule treeModule = (TreeModule) module;
            // An output node is looked up through the primary input node of the same name, so a
            // tree module exposes its outputs only through its input nodes; a missing name yields
            // null rather than an exception.
            TreeInputNode iNode =
                treeModule.getPrimaryInputNode(outputNodeName);
            if (iNode != null) {
                return iNode.getOutputNode();
            } else {
                return null;
            }
        } else {
            return super._getOutputNode(module, outputNodeName);
        }
    }
}
