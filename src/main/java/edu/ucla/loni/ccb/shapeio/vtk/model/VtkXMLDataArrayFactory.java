/*
 * Converts between VTK XML DataArray elements and shape attributes in both directions. Reading
 * goes through createDataArray, which builds a description from the element and sends it to the
 * vector or scalar path. Each path treats inline binary content as appended data at offset 0,
 * hands appended arrays their offset into the shared block, and parses ascii content through a
 * PrimitiveDataReader. Writing goes through createDataArrayElement, which sets the Name, type and
 * format attributes and fills the element with ascii text, an encoded block, or an offset into the
 * shared appended data. getArrayAttribute turns a parsed array back into an attribute.
 */
package edu.ucla.loni.ccb.shapeio.vtk.model;

import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.INumberArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.INumberTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.NumberArrayAttributeImpl;
import edu.ucla.loni.ccb.shape.attribute.NumberTupleArrayAttributeImpl;
import edu.ucla.loni.ccb.shape.attribute.util.AttributeUtility;
import edu.ucla.loni.ccb.shape.data.DataInputStreamDataReader;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.encoded.Base64;
import edu.ucla.loni.ccb.shape.data.encoded.Base64GZipCompressionHeaderEncodedData;
import edu.ucla.loni.ccb.shape.data.util.DataStreamType;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shape.data.util.StreamFactory;
import edu.ucla.loni.ccb.shape.data.util.VectorReader;
import edu.ucla.loni.ccb.shapeio.util.nanoxml.NanoXMLUtil;
import edu.ucla.loni.ccb.shapeio.vtk.exception.VtkXMLDataArrayException;
import edu.ucla.loni.ccb.shapeio.vtk.exception.VtkXMLException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.text.NumberFormat;
import java.util.Vector;

import net.n3.nanoxml.IXMLElement;

public class VtkXMLDataArrayFactory
{

    /**
     * Identifier that createVectorDataArray falls back to when the description has no data array
     * name.
     */
    public static final String DEFAULT_ID = "DataArrayID";

    /**
     * Get the bytes from the attribute for the VTK data type.
     * 
     * @param attr
     * @param byteOrder
     * @param vtkDataType
     * @return
     * @throws VtkXMLDataArrayException
     */
    private static byte[] _getAttributeBytes(IAttribute attr, ByteOrder byteOrder, VtkXMLDataArrayDataType vtkDataType) throws VtkXMLDataArrayException
    {

        // Stays null when vtkDataType matches none of the six handled types (Float64, Float32,
        // Int64, Int32, Int16, Int8), so the caller gets null rather than an exception in that
        // case.
        byte[] dataBytes = null;
        // Each branch converts every value to the Java primitive that matches the VTK type, then
        // serializes the values in the given byte order.
        if (attr instanceof INumberTupleArrayAttribute)
        {
            INumberTupleArrayAttribute numberAttr = (INumberTupleArrayAttribute) attr;
            if (vtkDataType.equals(VtkXMLDataArrayDataType.Float64)) dataBytes = StreamFactory.toBytes(numberAttr.asDouble(), byteOrder);
            else if (vtkDataType.equals(VtkXMLDataArrayDataType.Float32)) dataBytes = StreamFactory.toBytes(numberAttr.asFloat(), byteOrder);
            else if (vtkDataType.equals(VtkXMLDataArrayDataType.Int64)) dataBytes = StreamFactory.toBytes(numberAttr.asLong(), byteOrder);
            else if (vtkDataType.equals(VtkXMLDataArrayDataType.Int32)) dataBytes = StreamFactory.toBytes(numberAttr.asInt(), byteOrder);
            else if (vtkDataType.equals(VtkXMLDataArrayDataType.Int16)) dataBytes = StreamFactory.toBytes(numberAttr.asShort(), byteOrder);
            else if (vtkDataType.equals(VtkXMLDataArrayDataType.Int8)) dataBytes = StreamFactory.toBytes(numberAttr.asByte());
        }
        else if (attr instanceof INumberArrayAttribute)
        {
            INumberArrayAttribute numberAttr = (INumberArrayAttribute) attr;
            if (vtkDataType.equals(VtkXMLDataArrayDataType.Float64)) dataBytes = StreamFactory.toBytes(numberAttr.asDouble(), byteOrder);
            else if (vtkDataType.equals(VtkXMLDataArrayDataType.Float32)) dataBytes = StreamFactory.toBytes(numberAttr.asFloat(), byteOrder);
            else if (vtkDataType.equals(VtkXMLDataArrayDataType.Int64)) dataBytes = StreamFactory.toBytes(numberAttr.asLong(), byteOrder);
            else if (vtkDataType.equals(VtkXMLDataArrayDataType.Int32)) dataBytes = StreamFactory.toBytes(numberAttr.asInt(), byteOrder);
            else if (vtkDataType.equals(VtkXMLDataArrayDataType.Int16)) dataBytes = StreamFactory.toBytes(numberAttr.asShort(), byteOrder);
            else if (vtkDataType.equals(VtkXMLDataArrayDataType.Int8)) dataBytes = numberAttr.asByte();
        }
        else
        {
            throw new VtkXMLDataArrayException("Cannot create DataArray element : Unsuported IAttribute class: " + attr.getClass().getName());
        }

        return dataBytes;
    }

    /**
     * Get the appropriate data reader based on the data array description.
     * 
     * @param description
     * @param values
     * @return
     * @throws IOException
     */
    private static PrimitiveDataReader _getDataReader(VtkXMLDataArrayDescription description, String values) throws IOException
    {

        // Only the exact lowercase string binary triggers Base64 decoding. Any other format uses
        // the raw characters of the content, encoded with the platform default charset.
        boolean isBinary = description.getDataArrayFormat().equals("binary");
        byte[] valueBytes = isBinary ? Base64.decode(values) : values.getBytes();
        ByteArrayInputStream bais = new ByteArrayInputStream(valueBytes);
        // The stream chain lets PrimitiveDataReader pull values one at a time, in the stream type
        // chosen below.
        DataInputStream dis = new DataInputStream(new BufferedInputStream(bais));
        DataReader dataReader = new DataInputStreamDataReader(dis);
        DataStreamType streamType = _getDataStreamType(description);
        return new PrimitiveDataReader(dataReader, streamType);
    }

    /**
     * Return the stream type for the data array; always ASCII.
     * 
     * @param description
     * @return
     */
    private static DataStreamType _getDataStreamType(VtkXMLDataArrayDescription description)
    {

        // The description argument is not consulted, so every reader built by _getDataReader reads
        // in ASCII mode.
        return DataStreamType.ASCII;
    }

    /**
     * Return a DataArray.
     * 
     * @param dataArrayElement
     * @param byteOrder
     * @param appendedData
     * @return
     * @throws VtkXMLDataArrayException
     */
    public static VtkXMLDataArray createDataArray(IXMLElement dataArrayElement, 
                                                  ByteOrder byteOrder,
                                                  AppendedData appendedData) throws VtkXMLDataArrayException
    {
        // The description reads the element's attributes (format, type, offset, component count)
        // once, and both creation paths take their settings from it.
        VtkXMLDataArrayDescription description = new VtkXMLDataArrayDescription(dataArrayElement);
        // For appended arrays this text is not parsed, because the values come from appendedData.
        String dataArrayValues = dataArrayElement.getContent();

        VtkXMLDataArray dataArray = null;
        // A component count of 1 or more selects the vector path, and 0 or less selects the scalar
        // path. For example, NumberOfComponents of 3 yields a VtkXMLVectorDataArray.
        if (description.getNumberOfComponent() > 0)
        {
            dataArray = VtkXMLDataArrayFactory.createVectorDataArray(description,
                                                                     dataArrayValues,
                                                                     byteOrder,
                                                                     appendedData);
        }
        else
        {
            dataArray = VtkXMLDataArrayFactory.createScalarDataArray(description,
                                                                     dataArrayValues,
                                                                     byteOrder,
                                                                     appendedData);

        }

        return dataArray;
    }

    /**
     * Return the XML element for the array.
     * 
     * @param dataAttribute
     * @param format
     * @param byteOrder
     * @param appendedData
     * @return
     * @throws VtkXMLDataArrayException
     */
    public static IXMLElement createDataArrayElement(IAttribute dataAttribute, 
                                                     String format, 
                                                     ByteOrder byteOrder,
                                                     AppendedData appendedData) throws VtkXMLDataArrayException
    {
        // The format is checked without regard to case here and in the ascii, appended and binary
        // branches below.
        if (!format.equalsIgnoreCase("appended") && 
            !format.equalsIgnoreCase("ascii") && 
            !format.equalsIgnoreCase("binary"))
        {
            // The format is rejected before any element is built, so an unknown format never
            // yields a partly filled element.
            throw new VtkXMLDataArrayException("Unrecognized DataArray format:" + format);
        }

        // This check runs after the format check, so a bad format is reported first even for an
        // unsupported attribute.
        if (!(dataAttribute instanceof IArrayAttribute))
        {
            throw new VtkXMLDataArrayException("Unsupported Attribute class:" + dataAttribute.getClass().getName());
        }

        IArrayAttribute attr = (IArrayAttribute) dataAttribute;

        IXMLElement dataArrayElement = NanoXMLUtil.newXMLElement();

        Class dataClass = attr.getClass();
        // The VTK type first comes from the attribute class. For the two generic implementations
        // it is replaced below by the class of their first value.
        VtkXMLDataArrayDataType vtkDataType = VtkXMLDataArrayDataType.toDataArrayType(dataClass);
        if (dataClass == NumberArrayAttributeImpl.class)
        {
            // The Number subclass of element 0 decides the VTK type, and the whole array is then
            // written as that type.
            Number example = (Number) attr.getElement(0);
            Class numberClass = example.getClass();
            vtkDataType = VtkXMLDataArrayDataType.toDataArrayType(numberClass);
        }

        if (dataClass == NumberTupleArrayAttributeImpl.class)
        {
            NumberTupleArrayAttributeImpl tuples = (NumberTupleArrayAttributeImpl) attr;
            // Tuple attributes are typed from the first component of the first tuple.
            Number example = (Number) tuples.getElement(0, 0);
            Class numberClass = example.getClass();
            vtkDataType = VtkXMLDataArrayDataType.toDataArrayType(numberClass);
        }

        int numberOfComponents = 1;
        if (attr instanceof INumberTupleArrayAttribute)
        {
            INumberTupleArrayAttribute tupleAttr = (INumberTupleArrayAttribute) attr;
            // The width of tuple 0 stands for the width of every tuple; for example, a width of 3
            // writes NumberOfComponents="3".
            numberOfComponents = tupleAttr.tupleSize(0);
        }

        dataArrayElement.setName("DataArray");
        dataArrayElement.setAttribute("Name", attr.getId());
        dataArrayElement.setAttribute("type", vtkDataType.type());
        dataArrayElement.setAttribute("format", format.toLowerCase());
        // NumberOfComponents is written only when it is above 1, so scalar arrays and one-wide
        // tuple arrays produce the same attributes.
        if (numberOfComponents > 1)
        {
            NanoXMLUtil.setInt(dataArrayElement, "NumberOfComponents", numberOfComponents);
        }
        String nl = VtkXMLPolyDataCommon.NEW_LINE;
        if (format.equalsIgnoreCase("ascii"))
        {
            String del = " ";
            NumberFormat formatter = VtkXMLDataArrayDataType.getNumberFormat(vtkDataType);
            // Values are joined with single spaces and printed with the number format chosen for
            // the VTK type.
            String asciiValue = AttributeUtility.toString(attr, del, 10, formatter);

            // The surrounding newlines put the values on their own lines between the tags.
            dataArrayElement.setContent(nl + asciiValue + nl);
        }
        else
        {
            // A non-null appendedData overrides the byteOrder argument, for binary as well as
            // appended output.
            if (appendedData != null) byteOrder = appendedData.getByteOrder();
            byte[] dataBytes = VtkXMLDataArrayFactory._getAttributeBytes(attr, byteOrder, vtkDataType);
            if (format.equalsIgnoreCase("appended"))
            {
                // append returns the position where these bytes start in the shared block, and
                // that position becomes the offset attribute; appendedData must be non-null on
                // this path.
                int offset = appendedData.append(dataBytes);
                NanoXMLUtil.setInt(dataArrayElement, "offset", offset);
            }
            else if (format.equalsIgnoreCase("binary"))
            {
                String encoded = Base64GZipCompressionHeaderEncodedData.encode(dataBytes, byteOrder);
                // content between <DataArray ....> and </DataArray> is the encoded data
                dataArrayElement.setContent(nl + encoded + nl);
            }
        }

        return dataArrayElement;
    }

    /**
     * Create and return a DataArray from a vector of int values.
     * 
     * @param data
     * @param name
     * @param format
     * @param byteOrder
     * @param appendedData
     * @return
     * @throws VtkXMLDataArrayException
     */
    public static IXMLElement createDataArrayElement(Vector<Integer> data, 
                                                     String name, 
                                                     String format, 
                                                     ByteOrder byteOrder,
                                                     AppendedData appendedData) throws VtkXMLDataArrayException
    {

        // Each Integer is unboxed into a plain int array; a null entry throws NullPointerException
        // during unboxing.
        int[] values = new int[data.size()];
        for (int i = 0; i < data.size(); i++)
        {
            values[i] = data.get(i);
        }
        IntArrayAttribute dataAttribute = new IntArrayAttribute(name, values);
        // Delegating here means the int data goes through the same format checks and writing rules
        // as any attribute, with name as the DataArray Name.
        return VtkXMLDataArrayFactory.createDataArrayElement(dataAttribute, format, byteOrder, appendedData);
    }

    /**
     * Create and return a ScalarDataArray.
     * 
     * @param description
     * @param values
     * @param byteOrder
     * @param appendedData
     * @return
     * @throws VtkXMLDataArrayException
     */
    public static VtkXMLDataArray createScalarDataArray(VtkXMLDataArrayDescription description, 
                                                        String values, 
                                                        ByteOrder byteOrder,
                                                        AppendedData appendedData) throws VtkXMLDataArrayException
    {

        VtkXMLDataArray dataArray = null;

        try
        {
            // Only the appended branch uses the offset from the description; the binary branch
            // replaces it with 0.
            int offset = description.getDataArrayOffset();
            if (description.getDataArrayFormat().equals("binary"))
            {
                // inline binary data is read like appended data starting at offset 0
                appendedData = new AppendedData(values, byteOrder, "base64", "vtkZLibDataCompressor");
                offset = 0;

                // Records offset 0 on the new block, which matches the offset handed to the array
                // below.
                appendedData.addOffset(offset);

                dataArray = new VtkXMLScalarDataArray(description, offset, appendedData);
            }
            else if (description.getDataArrayFormat().equals("appended"))
            {
                // Appended arrays keep the caller's shared appendedData and the description's
                // offset; the element content is not read.
                dataArray = new VtkXMLScalarDataArray(description, offset, appendedData);
            }
            else
            { // data array type ascii
                PrimitiveDataReader primitiveDataReader = _getDataReader(description, values);
                String dataType = description.getDataType();
                // Only the exact string Int32 produces a primitive int array. Every other type,
                // including Int64 and Float32, is read as boxed Numbers of the mapped class.
                if (dataType.equals("Int32"))
                {
                    int[] scalars = readScalarInts(primitiveDataReader);
                    dataArray = new VtkXMLintScalarDataArray(description, scalars);
                }
                else
                {
                    Number[] scalars = readScalarValues(primitiveDataReader, dataType);
                    dataArray = new VtkXMLScalarDataArray(description, scalars);
                }
            }

        }
        catch (IOException ioe)
        {
            // IO failures are rethrown with only their message, and the original exception is not
            // attached as the cause.
            throw new VtkXMLDataArrayException(ioe.getLocalizedMessage());
        }

        return dataArray;
    }

    /**
     * Create and return a vectorDataArray.
     * 
     * @param description
     * @param values
     * @param byteOrder
     * @param appendedData
     * @return
     * @throws VtkXMLDataArrayException
     */
    public static VtkXMLDataArray createVectorDataArray(VtkXMLDataArrayDescription description, 
                                                        String values, 
                                                        ByteOrder byteOrder,
                                                        AppendedData appendedData) throws VtkXMLDataArrayException
    {

        VtkXMLVectorDataArray vectorDataArray = null;

        // Number of values per tuple, for example 3 for xyz points; the ascii branch uses it to
        // shape the parsed rows.
        int vectorDimension = description.getNumberOfComponent();
        int offset = description.getDataArrayOffset();

        try
        {
            if (description.getDataArrayFormat().equals("binary"))
            {
                // inline binary data is read like appended data starting at offset 0
                appendedData = new AppendedData(values, byteOrder, "base64", "vtkZLibDataCompressor");
                // Inline content is the only array in its own block, so reading starts at position
                // 0 regardless of any offset attribute.
                offset = 0;

                appendedData.addOffset(offset);

                vectorDataArray = new VtkXMLVectorDataArray(description, offset, appendedData);
            }
            else if (description.getDataArrayFormat().equals("appended"))
            {
                // Appended vector arrays read from the caller's shared block at the offset given
                // in the description.
                vectorDataArray = new VtkXMLVectorDataArray(description, offset, appendedData);
            }
            else
            { // data array type ascii

                PrimitiveDataReader primitiveDataReader = _getDataReader(description, values);

                String dataType = description.getDataType();

                String id = description.getDataArrayName() == null ? DEFAULT_ID : description.getDataArrayName();

                // Reads tuples of vectorDimension values each, as Number objects of the class
                // mapped from dataType.
                Number[][] vectorDataAttribute = readTupleValues(primitiveDataReader,
                                                                 dataType,
                                                                 vectorDimension);
                vectorDataArray = new VtkXMLVectorDataArray(description, vectorDataAttribute);
            }
        }
        catch (IOException ioe)
        {
            // IO failures are rethrown with only their message, as in the scalar path.
            throw new VtkXMLDataArrayException(ioe.getLocalizedMessage());
        }

        return vectorDataArray;
    }

    /**
     * Return an IArrayAttribute.
     * 
     * @param dataArray
     * @param id
     * @return
     * @throws VtkXMLException
     */
    public static IArrayAttribute getArrayAttribute(VtkXMLDataArray dataArray, String id) throws VtkXMLException
    {

        IArrayAttribute attr = null;
        // For scalar arrays only row 0 of getNumbers is kept, and it becomes a flat number
        // attribute.
        if (dataArray instanceof VtkXMLScalarDataArray)
        {
            Number[][] values = dataArray.getNumbers();
            attr = new NumberArrayAttributeImpl(id, values[0]);
        }
        else if (dataArray instanceof VtkXMLVectorDataArray)
        {
            // For vector arrays every row of getNumbers becomes one tuple of the attribute.
            Number[][] values = dataArray.getNumbers();
            attr = new NumberTupleArrayAttributeImpl(id, values);
        }

        // Null is returned when the array is neither a VtkXMLScalarDataArray nor a
        // VtkXMLVectorDataArray.
        return attr;
    }

    /**
     * Return a vector of scalar values from a data array element.
     * 
     * @param reader
     * @param dataType
     * @return
     */
    public static Number[] readScalarValues(PrimitiveDataReader reader, String dataType)
    {

        // The VTK type name is resolved to its enum constant, then to the Java Number class that
        // the reader creates for each value.
        VtkXMLDataArrayDataType type = VtkXMLDataArrayDataType.type(dataType);

        Class<? extends Number> numberClass = VtkXMLDataArrayDataType.toJavaNumberClass(type);

        return VectorReader.read(reader, numberClass);
    }

    /**
     * Return an array of ints from a data array element.
     * 
     * @param reader
     * @return
     */
    public static int[] readScalarInts(PrimitiveDataReader reader)
    {

        // Reads without a target class and returns primitive ints; createScalarDataArray calls it
        // for Int32 scalars.
        return VectorReader.read(reader);
    }

    /**
     * Return a vector of vector values from a data array element.
     * 
     * @param reader
     * @param dataType
     * @param dimension
     * @return
     */
    public static Number[][] readTupleValues(PrimitiveDataReader reader, String dataType, int dimension)
    {

        // Same type resolution as readScalarValues; dimension sets how many values make up each
        // tuple.
        VtkXMLDataArrayDataType type = VtkXMLDataArrayDataType.type(dataType);

        Class<? extends Number> numberClass = VtkXMLDataArrayDataType.toJavaNumberClass(type);

        return VectorReader.read(reader, numberClass, dimension);
    }
}
