/*
 * Wraps one set of AFNI header attributes as Image I/O stream metadata. getAsTree renders the
 * current attributes in one of three forms: the native tree through AFNIMetadataConversions, the
 * basic LONI tree built from DATASET_DIMENSIONS, DATASET_RANK, BRICK_TYPES and DELTA, or the
 * standard tree from the standard node hooks. mergeTree swaps in attributes parsed from a native
 * tree, and reset goes back to those given to the constructor. Lookups of missing or mistyped
 * attributes fall back to -1 or 1 instead of failing.
 */
package edu.ucla.loni.afni.plugin;

import edu.ucla.loni.afni.AFNIAttribute;
import edu.ucla.loni.afni.AFNIAttributes;
import edu.ucla.loni.afni.AFNIFloatAttribute;
import edu.ucla.loni.afni.AFNIIntegerAttribute;
import edu.ucla.loni.imageio.AppletFriendlyIIOMetadata;
import edu.ucla.loni.imageio.BasicMetadataTreeMaker;
import edu.ucla.loni.imageio.Utilities;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Node;

/**
 * Stream metadata of an AFNI data set: the header attributes as an
 * edu_ucla_loni_afni_1.0 tree (see AFNIMetadataFormat), the basic LONI
 * format and the standard format.
 */
public class AFNIMetadata extends AppletFriendlyIIOMetadata
{
    /**
     * Holds the attributes given at construction, so reset can restore them after mergeTree.
     */
    private AFNIAttributes _originalAttributes;
    private AFNIAttributes _attributes;

    /**
     * Constructs the metadata of the attributes (null for empty metadata,
     * e.g. to be filled by mergeTree before writing).
     */
    public AFNIMetadata( AFNIAttributes attributes ) {
        // Declares the standard format as supported, the AFNI format as native, and the basic LONI
        // format as the one extra.
        super( true, AFNIMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
               AFNIMetadataFormat.class.getName(),
               new String[] { "edu_ucla_loni_imageio_basic_1.0" },
               new String[] { "edu.ucla.loni.imageio.BasicMetadataFormat" } );
        _originalAttributes = attributes;
        _attributes = attributes;
    }

    public boolean isReadOnly( ) {
        return false;
    }

    public Node getAsTree( String formatName ) {
        if ( nativeMetadataFormatName.equals( formatName ) )
            return AFNIMetadataConversions.toTree( _attributes );
        if ( "javax_imageio_1.0".equals( formatName ) )
            return getStandardTree();
        if ( "edu_ucla_loni_imageio_basic_1.0".equals( formatName ) )
            return _getBasicTree();
        throw new IllegalArgumentException( "The format name \""+formatName+
            "\" is not a supported metadata format name." );
    }

    /**
     * Replaces the attributes by those of the edu_ucla_loni_afni_1.0 tree.
     */
    public void mergeTree( String formatName, Node root )
        throws IIOInvalidTreeException {
        if ( root == null )
            throw new IllegalArgumentException( "A null root Node is not "+
                                                "allowed." );
        // Both the format argument and the root's own name must be the native name.
        if ( !nativeMetadataFormatName.equals( formatName ) ||
             !nativeMetadataFormatName.equals( root.getNodeName() ) ) {
            throw new IIOInvalidTreeException( "Root node must be named \""+
                nativeMetadataFormatName+"\".", root );
        }
        try {
            // The whole attribute set is replaced by what the tree holds, not merged. A
            // NumberFormatException from a bad value is an IllegalArgumentException, so it is
            // reported here as an invalid tree.
            _attributes = AFNIMetadataConversions.toAFNIAttributes( root );
        } catch ( IllegalArgumentException e ) {
            throw new IIOInvalidTreeException( e.getMessage(), e, root );
        }
    }

    public void reset( ) {
        _attributes = _originalAttributes;
    }

    protected IIOMetadataNode getStandardChromaNode( ) {
        return Utilities.getGrayScaleChromaNode( false );
    }

    protected IIOMetadataNode getStandardDataNode( ) {
        int bits = _getBitsPerPixel();
        // An unknown brick type gives no Data node in the standard tree.
        if ( bits == -1 )
            return null;
        return Utilities.getGrayScaleDataNode( bits );
    }

    protected IIOMetadataNode getStandardDimensionNode( ) {
        return Utilities.getDimensionNode( _getDelta(0), _getDelta(1) );
    }

    private Node _getBasicTree( ) {
        int width = _getInt( "DATASET_DIMENSIONS", 0 );
        int height = _getInt( "DATASET_DIMENSIONS", 1 );
        int depth = _getInt( "DATASET_DIMENSIONS", 2 );
        // Index 1 of DATASET_RANK is read as the number of sub-bricks.
        int briks = _getInt( "DATASET_RANK", 1 );
        int bits = _getBitsPerPixel();
        String dataType = "Unknown";
        if ( bits == 8 )
            dataType = "Unsigned Byte";
        if ( bits == 16 )
            dataType = "Unsigned Short";
        // Images are counted as slices times sub-bricks, e.g. depth 30 with 4 sub-bricks gives
        // 120; if either is unknown (-1), the count is -1.
        return BasicMetadataTreeMaker.getTree( width, height,
            ( depth == -1 || briks == -1 ? -1 : depth * briks ), _getDelta(0),
            _getDelta(1), _getDelta(2), dataType, bits, "Grayscale" );
    }

    /** Returns 8 or 16 as the reader reads BRICK_TYPES, else -1. */
    private int _getBitsPerPixel( ) {
        // Only the first sub-brick's type is looked at.
        int type = _getInt( "BRICK_TYPES", 0 );
        if ( type == 0 )
            return 8;
        if ( type == 1 )
            return 16;
        return -1;
    }

    /** Returns the value of an integer attribute, or -1 if there is none. */
    private int _getInt( String name, int index ) {
        AFNIAttribute a = ( _attributes == null ? null :
                            _attributes.getAttribute( name ) );
        // Also returns -1 when the attribute is not an integer one or has no value at that index,
        // e.g. index 2 of a two-value attribute.
        if ( !(a instanceof AFNIIntegerAttribute) || a.getCount() <= index )
            return -1;
        return ((AFNIIntegerAttribute)a).getValue( index );
    }

    /** Returns the absolute DELTA value, or 1 if there is none. */
    private float _getDelta( int index ) {
        AFNIAttribute a = ( _attributes == null ? null :
                            _attributes.getAttribute( "DELTA" ) );
        if ( !(a instanceof AFNIFloatAttribute) || a.getCount() <= index )
            return 1;
        // The sign is dropped, so a DELTA of -2.5 reports a spacing of 2.5.
        return Math.abs( ((AFNIFloatAttribute)a).getValue( index ) );
    }
}
