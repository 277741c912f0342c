package edu.ucla.loni.ccb.shapeio.vtk.model;

import edu.ucla.loni.ccb.shape.data.encoded.Base64GZipCompressionHeaderEncodedData;
import edu.ucla.loni.ccb.shape.data.encoded.EncodedDataException;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Representation of a VTK appended file data section.
 */
public class AppendedData
{        
    //-------------------------------------------------------------
	// Class Constants
	//-------------------------------------------------------------

    public static final String START_BASE64 = "_";
    public static final char BASE64_PAD_CHAR = '=';
    public static final String BASE_64_ENCODING = "base64";
    public static final String ENCODING_ATTRBUTE_NAME = "encoding";
    public static final String NO_ENCODING = "none";
    public static final String NO_COMPRESSION = "none";
      
	//-------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------
  
	/**
	 * Create an empty AppendedData object.
	 */
	public AppendedData(ByteOrder binaryByteOrder, String encoding, String compressor)
	{
		this._compressor = compressor;
		this._encoding = encoding;
		this._byteOrder = binaryByteOrder;
	}
  
	/**
	 * Constructor an AppendedData for a single array of data.
	 * @param encodedData The encoded Base 64 data that the AppendData object represents.
	 * @param binaryByteOrder The byte order of the binary data.
	 * @param encoding The encoding of the data (e.g. "base64" or "none").
	 * @param compressor The compressor used to compress the data. Else "none".
	 */
	public AppendedData(String encodedData, ByteOrder binaryByteOrder, 
						String encoding, String compressor)
	{
		this._compressor = compressor;
		this._encoding = encoding;
		// Drop everything up to and including the leading _ marker.
		encodedData = encodedData.trim();
		// Everything up to and including the first underscore is dropped, so "  _ABC" is stored as
		// "ABC". Text without an underscore is kept whole.
		int underscoreIndex = encodedData.indexOf("_");
  
		if (underscoreIndex > -1)
		{
			encodedData = encodedData.substring(underscoreIndex+1);
		}
  
		// No offset is recorded here, so callers must add offsets themselves with addOffset()
		// before calling getSubset().
		this._base64Data.append(encodedData);
		this._byteOrder = binaryByteOrder;
	}

	//-----------------------------------------------------------
	// Methods
	//-----------------------------------------------------------

	/**
	 * Add the offset to the list of valid offsets that this
	 * appended data object has.
	 * @param offset The offset to add.
	 */
	public void addOffset(int offset)
	{
		// Offsets are kept sorted and without duplicates, so adding the same value twice has no
		// effect.
		this._offsets.add(new Integer(offset));
	}
  
	/**
	 * Append the encoded data to the appended object as separate data element.
	 * @param encodedData The encoded data to append.
	 * @return The starting offset of the element.
	 */
	public int append(String encodedData)
	{
		// The offset is the length of the buffer before this append. After "AB" and then "CDE",
		// the second element starts at offset 2.
		Integer offsetInt = _base64Data.length();
		this._base64Data.append(encodedData);
		this._offsets.add(offsetInt);
		return offsetInt.intValue();
	}
  
	/**
	 * Encode and Append the data to as a Base64 encoding.
	 * @param data The data to Base64 encode and append to the appended data.
	 * @return The offset of the first data element.
	 */
	public int append(byte[] data)
	{
		// Uses the encoding utility in the shape package.
		String base64Encoded =
			Base64GZipCompressionHeaderEncodedData.encode(
			data, this._byteOrder );
		return append(base64Encoded);
	}
  
	/**
	 * Return the Base64 data associated with the appended data element.
	 * @return The Base64 encoded data.
	 */
	public String getBase64Encoded()
	{
		// The leading marker is put back on output, so this string can be fed to the second
		// constructor to get the same buffer again.
		return START_BASE64 + this._base64Data.toString();
	}
  

	/**
	 * Return the byte order of the appended data.
	 * @return The byte order associated with the appended data.
	 */	
	public ByteOrder getByteOrder()
	{
		return this._byteOrder;
	}
  
	/**
	 * Return the compressor associated with the appended data.
	 * @return The compressor type associated with the data (i.e. "none").
	 */
	public String getCompressor()
	{
		// A null compressor or encoding makes these copies throw a NullPointerException.
		return new String(this._compressor);
	}
  
	/**
	 * Get the data encoding.
	 * @return The data encoding form (i.e. "base64").
	 */
	public String getEncoding()
	{
		return new String(this._encoding);
	}
  
	/**
	 * Return the subset of the data starting from offset to
	 * the next offset. If the offset is the last one then the offset 
	 * will just be the data from that offset to the end.
	 * @param offset The offset to seek.
	 * @return The subset of the data present at that offset.
	 */
	public String getSubset(int offset)
	throws IllegalArgumentException
	{
		Integer startAt = offset;
		Integer endAt = 0;
		String subset = null;
  
		// Only offsets that were recorded earlier are accepted; an arbitrary position inside an
		// element is rejected.
		if (this._offsets.contains(startAt))
		{
			// The element ends where the next recorded offset begins. With offsets {0, 2} and a
			// length of 5, offset 0 gives [0, 2) and offset 2 gives [2, 5).
			endAt = this.getNextOffset(offset);
		
			if (endAt == null)
			{ // No subsequent ending offset found.
				// Use the end of the data.
				endAt = this._base64Data.length();
			}
      
			subset = this._base64Data.substring(startAt.intValue(), endAt.intValue());
			return subset;
		}
		else
		{
			throw new IllegalArgumentException("AppendedData offset of " + offset + " is invalid.");
		}
	}  
  
	/**
	 * Given an offset then return the next offset in a list. If there
	 * is no subsequent offset then just return null.
	 * @param offset The offset to seek.
	 * @return The next subsequent offset or null.
	 */
	public Integer getNextOffset(int offset)
	{
		// Iterating the synchronized sorted set is not itself synchronized, so this walk can race
		// with a concurrent addOffset().
		Iterator<Integer> offsetIterator = this._offsets.iterator();
		Integer currentOffset;
		Integer endAt = null;
  
		while(offsetIterator.hasNext())
		{
			currentOffset = offsetIterator.next();
  
			// The search relies on the set being sorted, so the element after a match is the next
			// larger offset.
			if (currentOffset.intValue() == offset)
			{
				if (offsetIterator.hasNext())
				{
					endAt = offsetIterator.next();
				}
  
				break;
			}
		}
  
		return endAt;
	}
  
	/**
	 * Return the data as vectors. The individual vectors can be retrieved using
	 * the dimension parameter.
	 * @param offset The offset of the data parts to retrieve.
	 * @param numberType The data type (i.e. subclass of Number) of the vectors.
	 * @param dimension The vector dimension.
	 * @return The vectors decoded from the data.
	 * @exception IllegalArgumentException Thrown if the offset is not valid.
	 * @exception IOException Thrown if there is a problem getting the data.
	 */
	public Number [][] getSubsetAsVectors(
		int offset, 
		Class<? extends Number> numberType, 
		int dimension)
	throws IllegalArgumentException,
      	IOException
	{
		String encodedVectors = this.getSubset(offset);
		Base64GZipCompressionHeaderEncodedData encodedData = null;
		Number [][] values = null;
  
		try
		{
			// The raw Class cast is needed to pass the wildcard number type to the decoder's
			// constructor.
			encodedData = new Base64GZipCompressionHeaderEncodedData(encodedVectors, (Class) numberType, this._byteOrder);
			values = encodedData.getVectors(dimension);
		}
		catch(EncodedDataException ede)
		{ // Transform to an IOException.
			// Only the decoder's message is kept; the original exception is not attached as the
			// cause.
			throw new IOException(ede.getLocalizedMessage());
		}
		   
		return values;
	}
  
	/**
	 * Return the data as an array of scalars.
	 * @param offset The offset of the data to retrieve.
	 * @return Array of scalars corresponding to the offset.
	 * @exception IllegalArgumentException Thrown if the offset is not valid.
	 * @exception IOException Thrown if there is a problem getting the data.
	 */
	public int[] getSubsetAsScalars(int offset)
	throws IllegalArgumentException, 
		IOException
	{
		String encodedScalars = this.getSubset(offset);
		Base64GZipCompressionHeaderEncodedData encodedData = null;
		int[] scalars = null;
  
		try
		{
			encodedData = new Base64GZipCompressionHeaderEncodedData(encodedScalars, Integer.class, this._byteOrder);
			scalars = encodedData.getScalarsAsInt();
		}
		catch(EncodedDataException ede)
		{ // Transform to an IOException.
			throw new IOException(ede.getLocalizedMessage());
		}
  
		return scalars;
	}
  
	/**
	 * Return the data as an array of scalars.
	 * @param offset The offset of the data to retrieve.
	 * @param numberType The data type (i.e. subclass of Number) of the vectors.
	 * @return Array of scalars corresponding to the offset.
	 * @exception IllegalArgumentException Thrown if the offset is not valid.
	 * @exception IOException Thrown if there is a problem getting the data.
	 */
	public Number[] getSubsetAsScalars(int offset, Class<? extends Number> numberType)
	throws IllegalArgumentException, 
		IOException
	{
		String encodedScalars = this.getSubset(offset);
		Base64GZipCompressionHeaderEncodedData encodedData = null;
		Number[] scalars = null;
  
		try
		{
			encodedData = new Base64GZipCompressionHeaderEncodedData(encodedScalars, (Class) numberType, this._byteOrder);
			scalars = encodedData.getScalars();
		}
		catch(EncodedDataException ede)
		{ // Transform to an IOException.
			throw new IOException(ede.getLocalizedMessage());
		}
  
		return scalars;
	}
  
	/**
	 * Output a description of the Base64 encoded data.
	 * @return Descriptive string.
	 */
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer("AppendedData");
  
		buf.append(" NumSubsets: " + this._offsets.size());
		buf.append(" EncodedSize =" + this._base64Data.length());
		buf.append(" Encoding: " + this._encoding);
		buf.append(" Compressor: " + this._compressor);
		// There is no leading space here, so the output reads "...Compressor: noneByteOrder :".
		buf.append("ByteOrder :");
		// Any byte order other than little-endian is printed as BigEndian.
		buf.append((this._byteOrder == ByteOrder.LITTLE_ENDIAN ? "LittleEndian" : "BigEndian"));
		return buf.toString();
	}

	//-----------------------------------------------------------
	// Data Members
	//-----------------------------------------------------------

	/** Compression of the data: "none" or else a particular compression method. */
	private String _compressor;
	/** Encoding of the data generally "base64". */
	private String _encoding;
	/** The main buffer that holds the Base64 data. */
	private StringBuffer _base64Data = new StringBuffer();
	/** The collection of offsets associated with the Base64 data, which represent objects. */
	private SortedSet<Integer> _offsets = Collections.synchronizedSortedSet(new TreeSet<Integer>());	
	/** The compressor type for non-zlib support. */
	public final static String DATA_COMPRESSOR_RAW = "raw";
	/** The ZLib compressor type. */
	public final static String DATA_COMPRESSOR_ZLIB = "vtkZLibDataCompressor";
	/** Byte order of the binary data. */
	private ByteOrder _byteOrder;

}
