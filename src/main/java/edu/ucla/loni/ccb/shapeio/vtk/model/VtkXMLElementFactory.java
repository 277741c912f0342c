package edu.ucla.loni.ccb.shapeio.vtk.model;

import edu.ucla.loni.ccb.shapeio.util.nanoxml.NanoXMLUtil;

import java.nio.ByteOrder;

import net.n3.nanoxml.IXMLElement;

/** This factory is used to create the elements for a vtk PolyData.
 */
public class VtkXMLElementFactory
{

    /**
     * Return the AppendedData XML element.
     * 
     * @param appendedData
     * @param encodingAttributeName
     * @param encoding
     * @return
     */
    public static IXMLElement vtkAppendedData(String appendedData, String encodingAttributeName, String encoding)
    {

        // The encoding attribute name is passed in rather than fixed, so callers choose the
        // attribute under which the encoding is written.
        IXMLElement appendeDataElement = NanoXMLUtil.newXMLElement();
        appendeDataElement.setName("AppendedData");
        appendeDataElement.setAttribute(encodingAttributeName, encoding);

        String nl = VtkXMLCommon.NEWLINE;
        // Newlines put the payload on its own lines, between the opening and closing tags.
        appendeDataElement.setContent(nl + appendedData + nl);

        return appendeDataElement;
    }

    /**
     * Return the VTKFile XML element.
     * 
     * @param fileType
     * @param byteOrder
     * @param dataCompressor
     * @return
     */
    public static IXMLElement vtkFileElement(VtkXMLFileType fileType, ByteOrder byteOrder, String dataCompressor)
    {

        IXMLElement fileElement = NanoXMLUtil.newXMLElement();
        fileElement.setName("VTKFile");
        fileElement.setAttribute("type", fileType.fileType());
        // The version attribute is always written as "0.1".
        fileElement.setAttribute("version", "0.1");
        // Any byte order other than LITTLE_ENDIAN is written as "BigEndian".
        if (byteOrder == ByteOrder.LITTLE_ENDIAN)
        {
            fileElement.setAttribute("byte_order", "LittleEndian");
        }
        else
        {
            fileElement.setAttribute("byte_order", "BigEndian");
        }
        // A null compressor is passed straight to setAttribute without being checked.
        fileElement.setAttribute("compressor", dataCompressor);

        return fileElement;
    }

    /**
     * Return the Piece XML element.
     * 
     * @param numberOfPoints
     * @param numberOfVertexes
     * @param numberOfLines
     * @param numberOfStrips
     * @param numberOfPolys
     * @return
     */
    public static IXMLElement vtkPieceElement(int numberOfPoints, 
                                              int numberOfVertexes, 
                                              int numberOfLines, 
                                              int numberOfStrips, 
                                              int numberOfPolys)
    {

        IXMLElement pieceElement = NanoXMLUtil.newXMLElement();
        pieceElement.setName("Piece");
        NanoXMLUtil.setInt(pieceElement, "NumberOfPoints", numberOfPoints);
        NanoXMLUtil.setInt(pieceElement, "NumberOfVerts", numberOfVertexes);
        NanoXMLUtil.setInt(pieceElement, "NumberOfLines", numberOfLines);
        NanoXMLUtil.setInt(pieceElement, "NumberOfStrips", numberOfStrips);
        NanoXMLUtil.setInt(pieceElement, "NumberOfPolys", numberOfPolys);

        return pieceElement;
    }

    /**
     * Return the PolyData XML element.
     * 
     * @return
     */
    public static IXMLElement vtkPolyDataElement()
    {

        IXMLElement polyDataElement = NanoXMLUtil.newXMLElement();
        // The element name comes from the POLYDATA file type, so it always matches the VTKFile
        // type attribute.
        polyDataElement.setName(VtkXMLFileType.POLYDATA.fileType());

        return polyDataElement;
    }
}
