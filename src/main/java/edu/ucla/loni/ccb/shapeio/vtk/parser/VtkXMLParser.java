/*
 * Abstract groundwork for reading VTK XML shape files. parseDataSource reads the whole document
 * from _dataReader into _vtkXMLRoot. When the root has an AppendedData child, it also decodes that
 * block into _appendedData, using the root's byte_order and compressor attributes. readPoints
 * turns a Points element into a vector array, taking values from appended data when some is given.
 * _setVtkXMLDocumentLevelElementAttributes records header strings on _shape, and
 * _addVertexAttributes merges point data from several pieces into one attribute set, placing each
 * piece after the points of the pieces before it. parseDataSource must run before the tree or
 * appended data is used, and _shape must be set before the attribute methods run.
 */
package edu.ucla.loni.ccb.shapeio.vtk.parser;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.ITupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.StringAttribute;
import edu.ucla.loni.ccb.shape.attribute.util.AttributeUtility;
import edu.ucla.loni.ccb.shape.data.DataReaderToBufferedReaderAdapter;
import edu.ucla.loni.ccb.shapeio.ShapeParser;
import edu.ucla.loni.ccb.shapeio.util.nanoxml.NanoXMLUtil;
import edu.ucla.loni.ccb.shapeio.vtk.exception.VtkXMLDataArrayException;
import edu.ucla.loni.ccb.shapeio.vtk.exception.VtkXMLException;
import edu.ucla.loni.ccb.shapeio.vtk.exception.VtkXMLPieceException;
import edu.ucla.loni.ccb.shapeio.vtk.model.AppendedData;
import edu.ucla.loni.ccb.shapeio.vtk.model.AppendedDataFactory;
import edu.ucla.loni.ccb.shapeio.vtk.model.VtkXMLCommon;
import edu.ucla.loni.ccb.shapeio.vtk.model.VtkXMLDataArray;
import edu.ucla.loni.ccb.shapeio.vtk.model.VtkXMLDataArrayFactory;
import edu.ucla.loni.ccb.shapeio.vtk.model.VtkXMLPolyDataPiece;
import edu.ucla.loni.ccb.shapeio.vtk.model.VtkXMLVectorDataArray;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLException;

public abstract class VtkXMLParser extends ShapeParser {

    public static final String ATTRIBUTE_ID_DELIMITER = "_";

    /**
     * Identifier read and written here only through _getVtkXMLFileID and _setVtkXMLFileID.
     */
    protected String _vtkXMLFileID;

    /**
     * Root of the parsed document; it stays null until parseDataSource succeeds.
     */
    protected IXMLElement _vtkXMLRoot;

    /**
     * Target of the document-level attributes; it must be non-null when
     * _setVtkXMLDocumentLevelElementAttributes runs, because that method dereferences it without a
     * check.
     */
    protected Shape _shape;

    /**
     * Package-private decoded appended block; it keeps its null value when the document has no
     * AppendedData element.
     */
    AppendedData _appendedData = null;

    /**
     * Parses a Vtk XML Points element and creates the matching points array.
     * 
     * @throws VtkXMLPieceException
     */
    public static VtkXMLVectorDataArray readPoints(IXMLElement pointsElement,
            ByteOrder byteOrder, AppendedData appendedData) throws VtkXMLPieceException {
        // Any VtkXMLDataArrayException from decoding is rethrown as a VtkXMLPieceException that
        // carries only its message, so callers handle one piece-level error type.
        try {
            IXMLElement dataArrayElement = NanoXMLUtil.getNamedChild(pointsElement, "DataArray");

            VtkXMLDataArray pointsDataArray = VtkXMLDataArrayFactory.createDataArray(
                    dataArrayElement, byteOrder, appendedData);

            // Points need tuple values, so any factory result that is not a vector array is
            // rejected.
            if (!(pointsDataArray instanceof VtkXMLVectorDataArray)) {
                throw new VtkXMLPieceException("Points Element does not contain a Vector DataArray.");
            }

            return (VtkXMLVectorDataArray) pointsDataArray;
        } catch (VtkXMLDataArrayException vxdae) {
            throw new VtkXMLPieceException(vxdae.getMessage());
        }
    }

    /**
     * Throws IllegalStateException when no data reader has been set. Otherwise it builds
     * _vtkXMLRoot and, if the document has one, _appendedData; XML and VTK XML errors become
     * IOException with only their message kept.
     */
    protected void parseDataSource() throws IllegalStateException, IOException {
        // The appended data, if present, is read separately from the XML tree.
        if (_dataReader == null) {
            throw new IllegalStateException("DataSource must be set to parse XML");
        }

        try {
            // Read the XML.
            DataReaderToBufferedReaderAdapter reader = new DataReaderToBufferedReaderAdapter(
                    _dataReader);
            _vtkXMLRoot = NanoXMLUtil.parse(reader);
            reader.close();

            // Without an AppendedData element, _appendedData is left unchanged.
            if (NanoXMLUtil.hasNamedChild(_vtkXMLRoot, "AppendedData")) {
                // Attributes missing from the root fall back to vtkZLibDataCompressor and
                // BigEndian.
                String compressor = _vtkXMLRoot.getAttribute("compressor",
                        "vtkZLibDataCompressor");
                String byteOrderString = _vtkXMLRoot.getAttribute("byte_order",
                        "BigEndian");

                // The string is decoded by VtkXMLCommon.getByteOrder, not by
                // _decodeVtkXMLByteOrder below.
                ByteOrder byteOrder = VtkXMLCommon.getByteOrder(byteOrderString);

                IXMLElement appendedDataElement = NanoXMLUtil.getNamedChild(_vtkXMLRoot,
                        "AppendedData");

                _appendedData = AppendedDataFactory.createAppendedData(appendedDataElement,
                        byteOrder, compressor);
            }
        } catch (XMLException vxe) {
            throw new IOException(vxe.getMessage());
        } catch (VtkXMLException vxe) {
            throw new IOException(vxe.getMessage());
        }

    }

    /**
     * Only the exact, case-sensitive string "BigEndian" gives big endian; "LittleEndian",
     * "bigendian" or any other text gives little endian, and null throws NullPointerException.
     */
    protected ByteOrder _decodeVtkXMLByteOrder(String byteOrderString) {
        ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
        if (byteOrderString.equals("BigEndian")) {
            byteOrder = ByteOrder.BIG_ENDIAN;
        }
        return byteOrder;
    }

    protected String _getVtkXMLFileID() {
        return _vtkXMLFileID;
    }

    protected void _setVtkXMLFileID(String id) {
        _vtkXMLFileID = id;
    }

    /**
     * Accepts "ASCII" or "BINARY" in any letter case, such as "ascii" or "Binary"; any other
     * value, such as "appended", gives false, and null throws NullPointerException.
     */
    protected boolean _validateFormatType(String format) {
        boolean isValid = true;
        if (!format.equalsIgnoreCase("ASCII") && !format.equalsIgnoreCase("BINARY")) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Adds string attributes named xmlversion, version, type and byte_order to the shape's
     * attribute set, creating a set when the shape has none and storing the set back on the shape
     * either way.
     */
    protected void _setVtkXMLDocumentLevelElementAttributes(String xmlVersion, String version,
            String type, String byteOrder) {
        IAttribute xmlVersionAttr = new StringAttribute("xmlversion", xmlVersion);
        IAttribute versionAttr = new StringAttribute("version", version);
        IAttribute typeAttr = new StringAttribute("type", type);
        IAttribute byteOrderAttr = new StringAttribute("byte_order", byteOrder);

        AttributeSet attrSet = _shape.getAttributeSet();
        if (attrSet == null) {
            attrSet = new AttributeSet();
        }

        attrSet.addAttribute(xmlVersionAttr);
        attrSet.addAttribute(versionAttr);
        attrSet.addAttribute(typeAttr);
        attrSet.addAttribute(byteOrderAttr);

        _shape.setAttributeSet(attrSet);
    }

    /**
     * Merges the point data arrays of all pieces into attrSet, one attribute per array name, each
     * sized to the total point count of all pieces. For pieces of 3 and 5 points the total is 8;
     * the first piece writes at offset 0 and the second at offset 3. An array first seen in piece
     * two is created through AttributeUtility.resize with size 8, offset 3 and default "0", while
     * an array seen earlier has piece two's values copied in at offset 3.
     */
    protected void _addVertexAttributes(AttributeSet attrSet,
            Vector<VtkXMLPolyDataPiece> pieces)
            throws VtkXMLException {
        // Calculate how big the vertex attributes must be.
        int totalNumberOfPoints = 0;
        int whichPieceIndex;
        // The total is summed in a first pass so that an attribute created for any piece can be
        // sized for all pieces at once.
        for (whichPieceIndex = 0; whichPieceIndex < pieces.size(); whichPieceIndex++) {
            VtkXMLPolyDataPiece piece = pieces.elementAt(whichPieceIndex);
            totalNumberOfPoints += piece.getNumberOfPoints();
        }

        int offset = 0;
        for (whichPieceIndex = 0; whichPieceIndex < pieces.size(); whichPieceIndex++) {
            VtkXMLPolyDataPiece piece = pieces.elementAt(whichPieceIndex);
            Vector<VtkXMLDataArray> vertexDataArrays = piece.getPointData();

            // For each array in the point data, fill or create the matching attribute in the set.
            for (VtkXMLDataArray dataArray : vertexDataArrays) {
                // Get the ID of the dataArray.
                String id = dataArray.getDescription().getDataArrayName();

                // Arrays are matched by name alone, so arrays with the same name in different
                // pieces land in one attribute.
                if (attrSet.hasAttribute(id)) {
                    // If this shape already has an attribute with the proper ID...
                    // 1. Find the attribute with that ID in the attribute set.
                    IAttribute attr = attrSet.getAttribute(id);
                    // 2. Copy the data into that attribute.
                    IAttribute thisPieceAttr = VtkXMLDataArrayFactory.getArrayAttribute(dataArray,
                            id);
                    if (attr instanceof ITupleArrayAttribute) {
                        ITupleArrayAttribute arrayAttr = (ITupleArrayAttribute) attr;
                        // The piece attribute is cast to the same kind as the stored one; if a
                        // later piece yields a different kind for the same name, the cast throws
                        // ClassCastException.
                        ITupleArrayAttribute thisPieceArrayAttr = (ITupleArrayAttribute) thisPieceAttr;

                        // Copies dataArray.size() entries from the start of this piece's attribute
                        // to this piece's offset in the merged attribute.
                        AttributeUtility.attrCopy(thisPieceArrayAttr, 0, arrayAttr, offset,
                                dataArray.size());

                    } else if (attr instanceof IArrayAttribute) {
                        IArrayAttribute arrayAttr = (IArrayAttribute) attr;
                        IArrayAttribute thisPieceArrayAttr = (IArrayAttribute) thisPieceAttr;

                        AttributeUtility.attrCopy(thisPieceArrayAttr, 0, arrayAttr, offset,
                                dataArray.size());
                    } else {
                        String errString = "Cannot copy elements of attribute class"
                                + attr.getClass().getName();
                        // Attribute kinds other than the two array kinds fail with
                        // IllegalArgumentException rather than VtkXMLException.
                        throw new IllegalArgumentException(errString);
                    }

                } else {
                    // If the current attribute set does not have an element which
                    // matches the current ID, we need to insert the new attribute into the set.
                    String defaultValue = "0";
                    IAttribute attr = VtkXMLDataArrayFactory.getArrayAttribute(dataArray, id);

                    IAttribute resized = null;
                    if (attr instanceof ITupleArrayAttribute) {
                        ITupleArrayAttribute arrayAttr = (ITupleArrayAttribute) attr;
                        ITupleArrayAttribute tmp = AttributeUtility.resize(arrayAttr,
                                totalNumberOfPoints, offset, defaultValue);
                        resized = tmp;
                    } else if (attr instanceof IArrayAttribute) {
                        IArrayAttribute arrayAttr = (IArrayAttribute) attr;
                        resized = AttributeUtility.resize(arrayAttr, totalNumberOfPoints, offset,
                                defaultValue);
                    } else {
                        String errString = "Cannot resize attribute of class"
                                + attr.getClass().getName();
                        throw new IllegalArgumentException(errString);
                    }
                    attrSet.addAttribute(resized);
                }
            }
            // The offset advances by the piece's point count even when the piece has no point
            // data, which keeps later pieces aligned with their points.
            offset += piece.getNumberOfPoints();
        }
    }
}
