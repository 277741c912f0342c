package edu.ucla.loni.ccb.shapeio.vtk.model;

import edu.ucla.loni.ccb.shapeio.vtk.exception.VtkXMLException;

import java.nio.ByteOrder;

import net.n3.nanoxml.IXMLElement;

/**
 * Makes the AppendedData of a VTK XML document from its AppendedData element, whose text starts
 * with "_" followed by the base64 data of the arrays.
 */
public class AppendedDataFactory
{
    public static AppendedData createAppendedData(IXMLElement appendedDataElement, ByteOrder byteOrder,
        String compressor) throws VtkXMLException
    {
        // A missing encoding attribute defaults to base64, so only an explicit other value is
        // rejected.
        String encoding = appendedDataElement.getAttribute(AppendedData.ENCODING_ATTRBUTE_NAME,
            AppendedData.BASE_64_ENCODING);
        // The comparison is case sensitive, so "Base64" is rejected.
        if (!AppendedData.BASE_64_ENCODING.equals(encoding))
        {
            throw new VtkXMLException("Unsupported AppendedData encoding \"" + encoding + "\"");
        }
        String content = appendedDataElement.getContent();
        // Missing content gives an empty buffer with no offsets.
        return new AppendedData(content == null ? "" : content, byteOrder, encoding, compressor);
    }
}
