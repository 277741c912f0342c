/*
 * Builds a tree of network path objects from an XML description of the network. readMainPaths
 * takes the volume size from the first networks element and decodes each main element into a
 * MainPath, recording the element's name attribute in a map that getName reads. _decodeInOutPath
 * picks a decoder by element name; the chained, classifier and split decoders call it again for
 * their children, and every decoder then applies fixed coordinates from its element's inputs and
 * outputs children. Trained advancer and classifier data are decoded by subclasses through the two
 * abstract methods, and getDecoder hands out a CombinationXmlDecoder.
 */
package edu.ucla.loni.ice.engine.io;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.Rectangle3d;
import edu.ucla.loni.ice.engine.io.xml.XmlDecoder;
import edu.ucla.loni.ice.engine.io.xml.XmlErrorListener;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.AdvancerPath;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.ClassifierPath;
import edu.ucla.loni.ice.engine.network.Grid;
import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.engine.network.NetworkerFactory;
import edu.ucla.loni.ice.engine.network.path.ChainedPath;
import edu.ucla.loni.ice.engine.network.path.IdentityPath;
import edu.ucla.loni.ice.engine.network.path.InOutPath;
import edu.ucla.loni.ice.engine.network.path.SplitPath;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Decodes an XML file representing a network
 * (an ice.dtd adhering XML file), and creates the
 * appropriate Java objects (in/out paths, networkers, etc) out of it. It also keeps track
 * of which {@link MainPath}s match which names as specified in the XML file.
 *
 */
public abstract class NetworkXmlDecoder extends XmlDecoder {

		protected NetworkXmlDecoder(XmlErrorListener errorListener) {
            super(errorListener);
        }

		/**
		 * Returns a <code>NetworkXmlDecoder</code> instance.
		 */
		public static NetworkXmlDecoder getDecoder(XmlErrorListener errorListener) {
				// Each call creates a new decoder, so decoders do not share a name map.
				return new CombinationXmlDecoder(errorListener);
		}


    /**
     * Maps each MainPath built by readMainPaths to the name attribute of its main element. Entries
     * are added on every read and never removed, so the map grows when one decoder reads several
     * files.
     */
    private HashMap _pathsToNames = new HashMap();

    /**
     * Reads the given filename as an ice.dtd-adhering XML file, and returns an array
     * of {@link MainPath} objects representing the network as specified in the XML file.
     */
    public MainPath[] readMainPaths(String fileName) throws IOException {
        try {
            InputStream inputStream = new FileInputStream(fileName);
            return readMainPaths(inputStream);
        } catch (IOException e) {
            // The error goes to the listener and is then rethrown, so the caller sees it as well.
            // This also covers IOExceptions raised while parsing the stream.
            _errorListener.readError(e);
            throw e;
        }
    }

    /**
     * Same as {@link #readMainPaths(String)}, but takes a stream as input.
     */
    public MainPath[] readMainPaths(InputStream inputStream) throws IOException {
        // Parses the stream into a DOM document, passing the DTD name ice.dtd to the base decoder.
        Document doc = _getXmlDocument(inputStream, "ice.dtd");

        Element mainElement = doc.getDocumentElement();
        NodeList networksNodes = mainElement.getElementsByTagName("networks");
        // Only the first networks element is used; any later ones are ignored.
        Element networkNode = (Element) networksNodes.item(0);

        // All main paths get the same volume dimensions.
        int width = _parseInt(networkNode, "volumeWidth");
        int height = _parseInt(networkNode, "volumeHeight");
        int length = _parseInt(networkNode, "volumeLength");
        Dimension3d volDim = new Dimension3d(width, height, length);

        // getElementsByTagName returns every descendant named main in document order, not only
        // direct children.
        NodeList mainPathNodes = networkNode.getElementsByTagName("main");
        Vector mainPaths = new Vector();
        for (int i = 0; i < mainPathNodes.getLength(); i++) {
            Element mainPathNode = (Element) mainPathNodes.item(i);
            MainPath mainPath = _decodeMainPath(mainPathNode, volDim);
						mainPaths.add(mainPath);
            NamedNodeMap attrs = mainPathNode.getAttributes();
						String attrName = "name";
            // The name attribute is required here: if it is absent, getNamedItem returns null and
            // a NullPointerException follows.
            _pathsToNames.put(mainPath, attrs.getNamedItem(attrName).getNodeValue());
        }
        return (MainPath[]) mainPaths.toArray(new MainPath[0]);
    }

    /**
     * Gets the name (as defined in the XML file) of the main path object.
     */
    public String getName(MainPath mainPath) {
        // Returns null for a path that this decoder did not produce.
        return (String) _pathsToNames.get(mainPath);
    }

		/**
		 * Decodes the training data of the network and returns an advancer with its
		 * structure set
		 * up appropriately.
		 */
		public abstract Advancer decodeTrainedNetwork(Node node, Grid inputGrid,
																		Grid sampleGrid, long id, double magX, double magY,
																		double magZ, double offX, double offY, double offZ)
		throws IOException;

		/**
		 * Decodes the trained neural network and sets the given classifier up properly.
		 */
		public abstract void decodeNeuralNetwork(Node node, Classifier classifier)
				throws IOException;

    private MainPath _decodeMainPath(Element node, Dimension3d dims) throws IOException {
        NamedNodeMap attrs = node.getAttributes();
        int fixedX = _parseInt(node, "fixedX");
        int fixedY = _parseInt(node, "fixedY");
        int fixedZ = _parseInt(node, "fixedZ");
        // The main element's own fixedX/fixedY/fixedZ attributes go to the constructor. Fixed
        // values on its inputs/outputs children are applied separately in the next step.
        MainPath mainPath = new MainPath(dims, null, fixedX, fixedY, fixedZ);

        _setFixedValues(mainPath, node);

        // Only the last child node can become the central path. If that node is not a known path
        // element, for example a text node, nothing is set.
        Node lastChild = node.getLastChild();
        if (lastChild != null) {
            InOutPath centralPath = _decodeInOutPath(lastChild);
            if (centralPath != null)
                mainPath.setCentralPath(centralPath);
        }
        return mainPath;
    }

    private InOutPath _decodeInOutPath(Node node) throws IOException {
        String pathType = node.getNodeName();
				// An unrecognized element name yields null. Chained and main decoding skip null,
				// while classifier and split decoding pass it on to setPath.
				if ("advancer".equals(pathType))
						return _decodeAdvancerPath(node);
				else if ("chained".equals(pathType))
						return _decodeChainedPath(node);
				else if ("classifier".equals(pathType))
						return _decodeClassifierPath(node);
				else if ("identity".equals(pathType))
						return _decodeIdentityPath(node);
				else if ("split".equals(pathType))
						return _decodeSplitPath(node);
				else
						return null;
    }

    /**
     * The path element's last child is the advancer element. Its first child is the input grid and
     * the next sibling is the sample grid, so no other nodes may sit between them.
     */
    private AdvancerPath _decodeAdvancerPath(Node node) throws IOException {
        Node advancerNode = node.getLastChild();
        Node inputGridNode = advancerNode.getFirstChild();

        Grid inputGrid = _decodeGrid(inputGridNode);
        Grid sampleGrid = _decodeGrid(inputGridNode.getNextSibling());
        long id = _parseLong(advancerNode, "id");
        Node lastChild = advancerNode.getLastChild();
        String lastChildName = lastChild.getNodeName();
        Advancer advancer;
        // A trained advancer is recognized only when advanceTrain is the advancer element's last
        // child. Its magnitude and offset attributes are read as doubles, while the error box
        // attributes are read as ints.
        if ("advanceTrain".equals(lastChildName)) {
            double magX = _parseDouble(lastChild, "magX");
            double magY = _parseDouble(lastChild, "magY");
            double magZ = _parseDouble(lastChild, "magZ");
            double offX = _parseDouble(lastChild, "offX");
            double offY = _parseDouble(lastChild, "offY");
            double offZ = _parseDouble(lastChild, "offZ");

            advancer = decodeTrainedNetwork(lastChild.getFirstChild(),
																						inputGrid, sampleGrid, id,
																						magX, magY, magZ, offX, offY, offZ);
						int errMagX = _parseInt(lastChild, "errMagX");
						int errMagY = _parseInt(lastChild, "errMagY");
						int errMagZ = _parseInt(lastChild, "errMagZ");
						int errOffX = _parseInt(lastChild, "errOffX");
						int errOffY = _parseInt(lastChild, "errOffY");
						int errOffZ = _parseInt(lastChild, "errOffZ");
            // The Rectangle3d arguments are offsets first, then magnitudes. For example, errOffX=2
            // and errMagX=5 are passed as the first and fourth arguments.
            advancer.setError(new Rectangle3d(errOffX, errOffY, errOffZ,
																							errMagX, errMagY, errMagZ));
        }
        else {
            NetworkerFactory factory = NetworkerFactory.getFactory();
            // Without training data, an untrained advancer comes from the shared factory using the
            // same grids and id.
            advancer = factory.createAdvancer(inputGrid, sampleGrid, id);
        }
        AdvancerPath advancerPath = new AdvancerPath(advancer);

        // Fixed values come from the path element itself, not from the inner advancer element.
        _setFixedValues(advancerPath, node);

        return advancerPath;
    }

    /**
     * Every child node is tried as a sub-path, and nodes that decode to null (inputs, outputs,
     * text) are dropped. The chain order therefore follows document order.
     */
    private ChainedPath _decodeChainedPath(Node node) throws IOException {
        Vector childPaths = new Vector();
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            InOutPath childPath = _decodeInOutPath(childNodes.item(i));
            if (childPath != null)
                childPaths.add(childPath);
        }
        InOutPath[] paths = (InOutPath[]) childPaths.toArray(new InOutPath[0]);
        ChainedPath chainedPath = new ChainedPath(paths);

        _setFixedValues(chainedPath, node);
        return chainedPath;
    }

    private ClassifierPath _decodeClassifierPath(Node node) throws IOException {
        // As with advancers, the classifier element is the last child, and its first two children
        // are the input and sample grids.
        Element classifierNode = (Element) node.getLastChild();
        Node inputGridNode = classifierNode.getFirstChild();
        Grid inputGrid = _decodeGrid(inputGridNode);
        Grid sampleGrid = _decodeGrid(inputGridNode.getNextSibling());

        long id = _parseLong(classifierNode, "id");
        Vector classNodes = new Vector();
        NodeList childNodes = classifierNode.getChildNodes();
        // Classification children are collected in document order. Index i ties together the i-th
        // id, the i-th name and sub-path slot i.
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            if ("classification".equals(childNode.getNodeName()))
                classNodes.add(childNode);
        }

        // For example, two classification elements with ids 3 and 7 give ids {3, 7}, names[0] and
        // names[1], and sub-paths set at slots 0 and 1.
        long[] ids = new long[classNodes.size()];
        for (int i = 0; i < ids.length; i++) {
            Node classNode = (Node) classNodes.get(i);
            ids[i] = _parseLong(classNode, "id");
        }

        NetworkerFactory factory = NetworkerFactory.getFactory();
        Classifier classifier = factory.createClassifier(inputGrid, sampleGrid, id, ids);

        String[] names = new String[classNodes.size()];
        for (int i = 0; i < classNodes.size(); i++) {
            Node classNode = (Node) classNodes.get(i);
            NamedNodeMap attrs = classNode.getAttributes();
						String attrName = "name";
            // As in readMainPaths, a classification without a name attribute raises a
            // NullPointerException.
            names[i] = attrs.getNamedItem(attrName).getNodeValue();
        }
        classifier.setClassificationNames(names);

        Node lastChild = classifierNode.getLastChild();
        String lastChildName = lastChild.getNodeName();
        // The trained network is loaded into the classifier before it is wrapped in a path, and
        // only when classifyTrain is the last child.
        if ("classifyTrain".equals(lastChildName))
            decodeNeuralNetwork(lastChild.getFirstChild(), classifier);

        ClassifierPath classifierPath = new ClassifierPath(classifier);

        _setFixedValues(classifierPath, node);

        for (int i = 0; i < classNodes.size(); i++) {
            // The first child node of each classification is its sub-path. If that node is not a
            // path element, null is passed to setPath.
            Node childNode = ((Node) classNodes.get(i)).getFirstChild();
            classifierPath.setPath(_decodeInOutPath(childNode), i);
        }
        return classifierPath;
    }

    /**
     * Identity paths carry no data of their own beyond fixed inputs and outputs.
     */
    private IdentityPath _decodeIdentityPath(Node node) throws IOException {
        IdentityPath identityPath = new IdentityPath();

        _setFixedValues(identityPath, node);

        return identityPath;
    }

    private SplitPath _decodeSplitPath(Node node) throws IOException {
        // The split kind comes from the name of the path element's last child. A name not listed
        // below leaves type at -1, which is passed on to SplitPath.
        Element typeNode = (Element) node.getLastChild();
        String typeName = typeNode.getNodeName();
        int type = -1;
        if ("splitX-YZ".equals(typeName))
						type = SplitPath.X_YZ;
        else if ("splitY-ZX".equals(typeName))
						type = SplitPath.Y_ZX;
        else if ("splitZ-XY".equals(typeName))
						type = SplitPath.Z_XY;
        else if ("splitXY-Z".equals(typeName))
						type = SplitPath.XY_Z;
        else if ("splitYZ-X".equals(typeName))
						type = SplitPath.YZ_X;
        else if ("splitZX-Y".equals(typeName))
						type = SplitPath.ZX_Y;
        else if ("splitXYZ".equals(typeName))
						type = SplitPath.XYZ;
        else if ("splitZXY".equals(typeName))
						type = SplitPath.ZXY;
        else if ("splitYZX".equals(typeName))
						type = SplitPath.YZX;

        SplitPath splitPath = new SplitPath(type);
        _setFixedValues(splitPath, node);

        // Sub-paths are taken by position among the type element's child nodes, so child 0 fills
        // slot 0 and child 1 fills slot 1.
        NodeList childNodes = typeNode.getChildNodes();
        splitPath.setPath(_decodeInOutPath(childNodes.item(0)), 0);
        splitPath.setPath(_decodeInOutPath(childNodes.item(1)), 1);
        // three-way splits carry a third sub-path
        if (type == SplitPath.XYZ || type == SplitPath.ZXY
						|| type == SplitPath.YZX)
            splitPath.setPath(_decodeInOutPath(childNodes.item(2)), 2);

        return splitPath;
    }

    /**
     * Reads the grid's width, height and length attributes into one Dimension3d and the cell
     * width, height and length into a second, then builds the Grid from both.
     */
    private Grid _decodeGrid(Node node) throws IOException {
        NamedNodeMap attrs = node.getAttributes();
        int width = _parseInt(node, "gridWidth");
        int height = _parseInt(node, "gridHeight");
        int length = _parseInt(node, "gridLength");
        Dimension3d gridSize = new Dimension3d(width, height, length);
        width = _parseInt(node, "cellWidth");
        height = _parseInt(node, "cellHeight");
        length = _parseInt(node, "cellLength");
        Dimension3d gridCellSize = new Dimension3d(width, height, length);
        return new Grid(gridSize, gridCellSize);
    }

    /**
     * Scans only direct children, so inputs and outputs elements belonging to nested paths do not
     * affect this path. An attribute that is absent stays null when passed to setFixed, and each
     * matching element makes its own setFixed call in document order.
     */
    private void _setFixedValues(InOutPath inOutPath, Node node) throws IOException {
        NodeList inputNodes = node.getChildNodes();
        for (int i = 0; i < inputNodes.getLength(); i++) {
            Node inputNode = inputNodes.item(i);
            if ("inputs".equals(inputNode.getNodeName())) {
                NamedNodeMap attrs = inputNode.getAttributes();
                Integer fixedX = null, fixedY = null, fixedZ = null;
                if (attrs.getNamedItem("fixedX") != null)
                    fixedX = new Integer(_parseInt(inputNode, "fixedX"));
                if (attrs.getNamedItem("fixedY") != null)
                    fixedY = new Integer(_parseInt(inputNode, "fixedY"));
                if (attrs.getNamedItem("fixedZ") != null)
                    fixedZ = new Integer(_parseInt(inputNode, "fixedZ"));
                inOutPath.getInputPath().setFixed(fixedX, fixedY, fixedZ);
            }
        }
        NodeList outputNodes = node.getChildNodes();
        for (int i = 0; i < outputNodes.getLength(); i++) {
            Node outputNode = outputNodes.item(i);
            // The same handling as for inputs, applied to the output side of the path.
            if ("outputs".equals(outputNode.getNodeName())) {
                NamedNodeMap attrs = outputNode.getAttributes();
                Integer fixedX = null, fixedY = null, fixedZ = null;
                if (attrs.getNamedItem("fixedX") != null)
                    fixedX = new Integer(_parseInt(outputNode, "fixedX"));
                if (attrs.getNamedItem("fixedY") != null)
                    fixedY = new Integer(_parseInt(outputNode, "fixedY"));
                if (attrs.getNamedItem("fixedZ") != null)
                    fixedZ = new Integer(_parseInt(outputNode, "fixedZ"));
                inOutPath.getOutputPath().setFixed(fixedX, fixedY, fixedZ);
            }
        }
    }
}
