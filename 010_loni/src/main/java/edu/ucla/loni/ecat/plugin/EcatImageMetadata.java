package edu.ucla.loni.ecat.plugin;

import edu.ucla.loni.ecat.Ecat7ImageHeader;
import edu.ucla.loni.imageio.AppletFriendlyIIOMetadata;
import edu.ucla.loni.imageio.BasicMetadataFormat;
import edu.ucla.loni.imageio.BasicMetadataTreeMaker;
import edu.ucla.loni.imageio.Utilities;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class serves as the in-memory model of ECAT metadata information.  This
 * metadata information is specific to the ECAT file format, but can be
 * translated to the javax_imageio_1.0 metadata format which is the
 * standard metadata format.
 */
public class EcatImageMetadata extends AppletFriendlyIIOMetadata {

    // Private Member Data
    private Ecat7ImageHeader _originalImageHeader;
    private Ecat7ImageHeader _currentImageHeader;
    
    /**
     * Public constructor.
     * @param imageHeader The ECAT image header used by this metadata object.
     */
    public EcatImageMetadata(Ecat7ImageHeader imageHeader) {
        // The native format is the ECAT 7 image tree and the basic format is the only extra one;
        // the first argument enables the standard format, which getAsTree answers through
        // getStandardTree.
        super(true, "edu_ucla_loni_ecat7_image_1.0",
                EcatImageMetadataFormat.class.getName(), 
                new String[]{"edu_ucla_loni_imageio_basic_1.0"},
                new String[]{BasicMetadataFormat.class.getName()});
        
        // Both references start on the same header. mergeTree only reassigns _currentImageHeader
        // and nothing reassigns _originalImageHeader, so reset can rewind by copying the reference
        // back.
        _originalImageHeader = imageHeader;
        _currentImageHeader = imageHeader;
    }

    /**
     * Returns false to indicate this metadata object can be modified.  Since
     * this object wraps {@link Ecat7ImageHeader}, which is NOT unmodifiable,
     * then this will always return false.
     * @return false.
     */
     public boolean isReadOnly() {
        return false;
    }

    /**
     * Returns an XML DOM Node object that represents the metadata held in
     * this object under a given format name.
     * @param formatName The desired metadata format.
     * @return An XML DOM Node object containing the metadata.
     */
    public Node getAsTree(String formatName) {
        // Names are compared exactly and case-sensitively. Any other name, including null, ends in
        // IllegalArgumentException.
        String standard = "javax_imageio_1.0";
        
        // Standard Tree
        if (standard.equals(formatName)) {
            return getStandardTree();
        }
        // Native Tree
        else if (this.nativeMetadataFormatName.equals(formatName)) {
            return EcatMetadataConversions.toTree(_currentImageHeader);
        }
        // Basic Tree
        else if ("edu_ucla_loni_imageio_basic_1.0".equals(formatName)) {
            return _getBasicTree();
        }
        else {
            String msg = "The format name \"" + formatName + "\" is not a " +
                    "supported metadata format name.";
            throw new IllegalArgumentException(msg);
        }

    }
    
    /**
     * Alters the internal state of this IIOMetadata object from a tree whose
     * syntax or semantics are defined by the format on which this format is
     * named. (i.e., this allows to merge an XML DOM Node object into this
     * object).
     * @param formatName The metadata format.
     * @param root The XML DOM Node object representing the metadata.
     * @throws IIOInvalidTreeException If the provided tree cannot be parsed.
     */
    public void mergeTree(String formatName, Node root) 
            throws IIOInvalidTreeException {

        if (root == null) {
            String msg = "A null root Node is not allowed.";
            throw new IllegalArgumentException(msg);
        }

        // Only the root name is checked here. When there is a current header, only the root's own
        // attributes are used, not its children.
        if (!root.getNodeName().equals(this.nativeMetadataFormatName)) {
            String msg = "Root node must be named \"" +
                    nativeMetadataFormatName + "\".";
            throw new IIOInvalidTreeException(msg, root);
        }
        
        Node r;
        // With no current header there is nothing to merge into, so the given tree is converted as
        // it is.
        if (_currentImageHeader == null) {
            r = root;
        }
        else {
            // Get the current node.
            Node imageNode = getAsTree(formatName);
            // Attributes the current tree does not already define are dropped, so a merge can
            // change existing header elements but never add new ones.
            r = _getMergedNode(imageNode, root.getAttributes());
        }
        
        // Generate the updated header
        _currentImageHeader = EcatMetadataConversions.toEcat7ImageHeader(r);
        
    }
    
    /**
     * Resets all the data stored in this object to the original values.
     */
    public void reset() {
        // rewind to the original header
        _currentImageHeader = _originalImageHeader;
    }

    /**
     * Returns the functional image width of the corresponding image.
     * @return The functional image width of the corresponding image.
     */
    public int getImageWidth() {
        // Any failure yields -1 instead of an exception: a null header, a missing element, or a
        // value that is not a Short.
        try {
            String name = "x_dimension";
            Object value = _currentImageHeader.getElementValue(name);
            return ((Short) value).intValue();
        }
        catch (Exception e) {
            return -1;
        }
    }
    
    /**
     * Returns the functional image height of the corresponding image.
     * @return The functional image height of the corresponding image.
     */
    public int getImageHeight() {
        // Same rule as getImageWidth: any failure gives -1.
        try {
            String name = "y_dimension";
            Object value = _currentImageHeader.getElementValue(name);
            return ((Short) value).intValue();
        }
        catch (Exception e) {
            return -1;
        }
    }
    
    /**
     * Returns the number of bits per pixel as determined from the decoded
     * ECAT 7 Image data type.
     * @return The number of bits per pixel.
     */
    public int getBitsPerPixel() {
            
        // Only data type 6 (ECAT7_SUNI2) is mapped, to 16 bits. Every other type gives -1, which
        // makes getStandardDataNode return null and _getBasicTree report "Undetermined".
        final int ECAT7_SUNI2 = 6;
        
        try {
            String name = "data_type";
            Object value = _currentImageHeader.getElementValue(name);
            short dataType = ((Number) value).shortValue();
            if (dataType != ECAT7_SUNI2) {
                return -1;
            }
            return 16;
        }
        catch (Exception e) {
            return -1;
        }
        
    }
    
    /**
     * Returns a boolean to indicate whether this image contains signed data.
     * @return True if the image data is signed, false otherwise.
     */
    public boolean hasSignedData() {
            
        try {
            String name = "image_min";
            Object value = _currentImageHeader.getElementValue(name);
            // Signedness comes only from the header minimum: any negative minimum means signed. A
            // failed lookup reports unsigned.
            short min = ((Number) value).shortValue();
            return min < 0;
        }
        catch (Exception e) {
            return false;
        }
        
    }
    
    /**
     * Returns the matrix id stored in the image header.
     * @return The matrix id, or -1 if it cannot be determined.
     */
    public int getMatrixId() {
        try {
            String name = "matrix_id";
            Object value = _currentImageHeader.getElementValue(name);
            // This expects an Integer exactly. A Short or other Number lands in the catch and
            // gives -1, whereas getBitsPerPixel accepts any Number.
            return ((Integer) value).intValue();
        }
        catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns an XML DOM Node that represents the portion of the metadata
     * associated with the javax_imageio_1.0 metadata format.
     * @return An XML DOM Node that represents the javax_imageio_1.0 metadata.
     */
    protected IIOMetadataNode getStandardChromaNode() {
        return Utilities.getGrayScaleChromaNode(false);
    }

    /**
     * Returns an XML DOM Node that represents the portion of the metadata
     * associated with the javax_imageio_1.0 metadata format.
     * @return An XML DOM Node that represents the javax_imageio_1.0 metadata.
     */
    protected IIOMetadataNode getStandardDataNode() {
        int bitsPerPixel = this.getBitsPerPixel();
        // An unknown bit depth yields no data node rather than one with a wrong depth.
        if (bitsPerPixel == -1) {
            return null;
        }
        return Utilities.getGrayScaleDataNode(bitsPerPixel);
    }

    /**
     * Returns an XML DOM Node that represents the portion of the metadata
     * associated with the javax_imageio_1.0 metadata format.
     * @return An XML DOM Node that represents the javax_imageio_1.0 metadata.
     */
    protected IIOMetadataNode getStandardDimensionNode() {
        
        try {
            String name = "x_pixel_size";
            Object value = _currentImageHeader.getElementValue(name);
            // Header pixel sizes are scaled by 10; for example, 0.25 becomes 2.5.
            float pixelWidth = 10f * ((Number) value).floatValue();
            name = "y_pixel_size";
            value = _currentImageHeader.getElementValue(name);
            float pixelHeight = 10f * ((Number) value).floatValue();
            return Utilities.getDimensionNode(pixelWidth, pixelHeight);
        }
        catch (Exception e) {
            return null;
        }
        
    }

    /**
     * Returns an XML DOM Node that represents the portion of the metadata
     * associated with the basic metadata format.
     * @return An XML DOM Node that represents the basic metadata format.
     */
    private Node _getBasicTree() {
        // Width and height may be -1 here. The pixel-size reads below are not guarded, so a null
        // header or missing element throws out of getAsTree.
        int imageWidth = this.getImageWidth();
        int imageHeight = this.getImageHeight();
        // Each metadata object describes a single image, so the count is fixed at 1.
        int numberOfImages = 1;
        String name = "x_pixel_size";
        Object value = _currentImageHeader.getElementValue(name);
        float pixelWidth = 10f * ((Number) value).floatValue();
        name = "y_pixel_size";
        value = _currentImageHeader.getElementValue(name);
        float pixelHeight = 10f * ((Number) value).floatValue();
        name = "z_pixel_size";
        value = _currentImageHeader.getElementValue(name);
        float sliceThickness = 10f * ((Number) value).floatValue();
        int bitsPerPixel = this.getBitsPerPixel();
        String dataType = "Undetermined";
        if (bitsPerPixel == 8) {
            dataType = "Byte";
        }
        if (bitsPerPixel == 16) {
            // For 16 bits, signedness is decided by image_min through hasSignedData.
            if (this.hasSignedData()) {
                dataType = "Signed Short";
            }
            else {
                dataType = "Unsigned Short";
            }
        }
        String colorType = "Grayscale";
        return BasicMetadataTreeMaker.getTree(imageWidth, imageHeight, 
                numberOfImages, pixelWidth, pixelHeight, sliceThickness, 
                dataType, bitsPerPixel, colorType);
    }

    /**
     * Returns the XML DOM Node object containing the merged information of the
     * node and the given attributes.  The attributes of the node are copied
     * first and then overwritten by those input attributes the node defines.
     * @param node The node whose attributes form the base of the merged node.
     * @param attributes The partial or complete set of attributes whose values
     * override those of the node; attributes the node does not define are
     * ignored.
     * @return The merged node information.
     */
    private Node _getMergedNode(Node node, NamedNodeMap attributes) {

        // The result holds attributes only; children of node are not copied.
        IIOMetadataNode mergedNode = new IIOMetadataNode(node.getNodeName());
        
        // Set all attributes from node
        NamedNodeMap map = node.getAttributes();
        if (map != null) {
            for (int i = 0; i < map.getLength(); i++) {
                Node attr = map.item(i);
                mergedNode.setAttribute(attr.getNodeName(), 
                        attr.getNodeValue());
            }
        }
        
        // Overwrite attributes with the input attributes
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                Node attribute = attributes.item(i);
                String attributeName = attribute.getNodeName();
                // The input may hold only some attributes; those that node lacks are skipped.
                if (mergedNode.hasAttribute(attributeName)) {
                    mergedNode.setAttribute(attributeName, 
                            attribute.getNodeValue());
                }
            }
        }

        return mergedNode;
    }

}
