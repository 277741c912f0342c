/*
 * Holds a VTK XML file header after validating it. The constructor accepts only BigEndian or
 * LittleEndian, in any letter case, mapping either to a binary DataStreamType with format binary.
 * It accepts only the PolyData type, matched exactly. Any other byte order or type throws
 * IllegalArgumentException. After that, the getters return the stored values, and toString prints
 * the version, format, byte order and type.
 */
package edu.ucla.loni.ccb.shapeio.vtk.model;

import edu.ucla.loni.ccb.shape.data.util.DataStreamType;

public class VtkXMLHeader
{
	private String _xmlVersion;
	private String _versionAndId;
        private String _header;
	private DataStreamType _byteOrder;
	private String _format;
	private String _type;
	/**
	 * Stored as given, possibly null, and never validated.
	 */
	private String _compressor = null;

	public VtkXMLHeader(String xmlVersion, 
            String version,	
            String header,
			String type,
			String byteOrder,
			String compressor )throws IllegalArgumentException
	{
		_format = "ascii";

		_compressor = compressor;

		// Byte order is checked before type, so a header that fails both checks reports the byte
		// order.
		if( byteOrder.equalsIgnoreCase("BigEndian") )
		{
			_format = "binary";
			_byteOrder = DataStreamType.BIG_ENDIAN_BINARY;	
		}
		else if( byteOrder.equalsIgnoreCase("LittleEndian"))
		{
			_format = "binary";
			_byteOrder = DataStreamType.LITTLE_ENDIAN_BINARY;
		}
		else
		{
			throw new IllegalArgumentException("Unknown XML vtk header byte order: " + byteOrder );
		}

		
        // The type must equal PolyData exactly, letter case included, unlike the case-insensitive
        // byte order check.
        if( !type.equals(VtkXMLFileType.POLYDATA.fileType() ))
        {
            throw new IllegalArgumentException("unsupported XML vtk header geometry type: \"" + type + "\"");
        }

        _xmlVersion = xmlVersion;
        _type = type;
        _versionAndId = version;
        _header = header;

	}

	public String getXmlVersion() { return _xmlVersion; }
	
	public String getVersionAndID() { return _versionAndId; }
	
	public DataStreamType getByteOrder() { return _byteOrder; }

	public String getCompressor()
	{
		return _compressor;
	}


	public String getType() { return _type; }

	public String getFormat() { return _format; }

	
	public String getHeader() { return _header; }

	
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();

		buf.append(" Version:" + _versionAndId );
		buf.append(" Format: " + _format );
		buf.append(" Byte Order: " + _byteOrder );
		buf.append(" Type: " + _type );

		return buf.toString();

	}

}
