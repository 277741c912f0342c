package edu.ucla.loni.ccb.shapeio.vtk.model;

import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.StringAttribute;
import edu.ucla.loni.ccb.shapeio.util.nanoxml.NanoXMLUtil;

import net.n3.nanoxml.IXMLElement;

/**
 * The piece layout of a VTK XML PolyData file, kept on the shape as an XML string attribute so
 * that the pieces can be told apart after they are merged into one shape.
 */
public class VtkXMLMetaData
{
    /**
     * Key of the shape's string attribute that holds the serialized metadata element.
     */
    public static final String METADATA_ATTRIBUTE_ID = "VtkXMLMetaData";
    public static final String METADATA_ELEMENT_NAME = "VtkXMLMetaData";

    /**
     * Adds a Piece element describing the piece to the metadata element, which is made when null.
     *
     * @param name optional name of the piece (may be null)
     * @return the metadata element
     */
    public static IXMLElement createPieceMetadataElement(IXMLElement metadata, VtkXMLPolyDataPiece piece,
        int pieceIndex, String name)
    {
        // A null metadata starts a new root element. Callers pass the returned element back in for
        // each further piece, so all pieces collect under one root.
        if (metadata == null)
        {
            metadata = NanoXMLUtil.newXMLElement(METADATA_ELEMENT_NAME);
        }
        IXMLElement pieceElement = NanoXMLUtil.newXMLElement("Piece");
        VtkXMLPieceDescription d = piece.getDescription();
        // Records the piece's position among the pieces, since the merged shape no longer shows
        // it.
        NanoXMLUtil.setInt(pieceElement, "index", pieceIndex);
        if (name != null)
        {
            pieceElement.setAttribute("Name", name);
        }
        NanoXMLUtil.setInt(pieceElement, "NumberOfPoints", d.getNumberOfPoints());
        NanoXMLUtil.setInt(pieceElement, "NumberOfVerts", d.getNumberOfVerts());
        NanoXMLUtil.setInt(pieceElement, "NumberOfLines", d.getNumberOfLines());
        NanoXMLUtil.setInt(pieceElement, "NumberOfStrips", d.getNumberOfStrips());
        NanoXMLUtil.setInt(pieceElement, "NumberOfPolys", d.getNumberOfPolys());
        // These come from the description's setters, not from the file, so both are 0 unless set
        // before this call.
        NanoXMLUtil.setInt(pieceElement, "StartPointIndex", d.getStartPointIndex());
        NanoXMLUtil.setInt(pieceElement, "EndPointIndex", d.getEndPointIndex());
        metadata.addChild(pieceElement);
        return metadata;
    }

    public static void setNumberOfPieces(IXMLElement metadata, int numberOfPieces)
    {
        // Null means no piece was added, so there is nothing to set.
        if (metadata == null)
        {
            return;
        }
        NanoXMLUtil.setInt(metadata, "NumberOfPieces", numberOfPieces);
    }

    /** The metadata as a string attribute of the shape. */
    public static IAttribute toShapeToolsAttribute(IXMLElement metadata)
    {
        // A null metadata still yields the attribute, with an empty string as its value.
        String xml = (metadata == null) ? "" : NanoXMLUtil.toString(metadata);
        return new StringAttribute(METADATA_ATTRIBUTE_ID, xml);
    }
}
