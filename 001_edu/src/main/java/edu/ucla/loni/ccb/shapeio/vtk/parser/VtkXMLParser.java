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

/**
 * VtkXMLParser is an abstract base class that defines capabilities
 * used to parse any type of VTK XML shape.
 */
public abstract class VtkXMLParser extends ShapeParser {

	/** Character used to merge the name of the attribute with the id of the attribute. */
	public static final String ATTRIBUTE_ID_DELIMITER = "_";


	protected String        _vtkXMLFileID;
	protected IXMLElement   _vtkXMLRoot;
	protected Shape         _shape;	  
	
	/** The data of the &lt;AppendedData&gt; element, or null if there is none. */
	AppendedData   _appendedData=null;	
	   
	/**
	 * Read the Points out of the Points element.<br>
	 * @param pointsElement The &lt;Points> XML element.
	 * @param byteOrder The byte order of the file. 
	 * @param appended An object that contains the data referenced in the
	 * ASCII data portion of the XML.  May be null.
	 * @return the vertices as a VtkXML Vector
	 * @throws VtkXMLPieceException
	 */
	public static VtkXMLVectorDataArray readPoints( IXMLElement pointsElement, 
													ByteOrder byteOrder,
													AppendedData appended )
			throws VtkXMLPieceException {
		try{
			IXMLElement dataArrayElement = NanoXMLUtil.getNamedChild(pointsElement, "DataArray");
			VtkXMLDataArray pointsDataArray = VtkXMLDataArrayFactory.createDataArray(dataArrayElement, byteOrder, appended);
			// The Points element must hold a vector DataArray; any other kind of array is rejected
			// here rather than later cast.
			if(!(pointsDataArray instanceof VtkXMLVectorDataArray))
				throw new VtkXMLPieceException("Points Element does not contain a Vector DataArray.");
			return (VtkXMLVectorDataArray)pointsDataArray;
		}catch(VtkXMLDataArrayException vxdae){
			// Only the message is carried over, so the original exception type and stack trace are
			// lost.
			throw new VtkXMLPieceException(vxdae.getMessage());
		}
	} // end readPoints


	
	/**
	 * Parses the contents of DataReader. Initializes the following class attributes:
	 *  -# _vtkXMLRoot
	 *  -# _appendedData
	 *  
	 * @throws IOException if the XML cannot be parsed
	 * @throws IllegalStateException if the DataReader is null
	 */
	protected void parseDataSource()
		throws IllegalStateException, IOException {
		
		if(_dataReader==null)
			throw new IllegalStateException("DataSource must be set to parse XML");
		try{
			// The adapter is closed once parsing ends, but it is left open if parsing throws.
			DataReaderToBufferedReaderAdapter reader = new DataReaderToBufferedReaderAdapter(_dataReader);
			_vtkXMLRoot = NanoXMLUtil.parse(reader);
			reader.close();
			// Appended data is decoded only when the root has an AppendedData child; otherwise
			// _appendedData stays null.
			if(NanoXMLUtil.hasNamedChild(_vtkXMLRoot, "AppendedData")){
				// An absent compressor attribute is treated as "vtkZLibDataCompressor", and an
				// absent byte_order as "BigEndian".
				String compressor = _vtkXMLRoot.getAttribute("compressor", "vtkZLibDataCompressor");
				String byteOrderString = _vtkXMLRoot.getAttribute("byte_order", "BigEndian");
				ByteOrder byteOrder = VtkXMLCommon.getByteOrder(byteOrderString);
				IXMLElement appendedDataElement = NanoXMLUtil.getNamedChild(_vtkXMLRoot, "AppendedData");
				_appendedData = AppendedDataFactory.createAppendedData(appendedDataElement, byteOrder, compressor);
			}
		}catch(XMLException vxe){
			// Both XML and VTK errors surface as IOException carrying only the message.
			throw new IOException(vxe.getMessage());
		}catch(VtkXMLException vxe){
			throw new IOException(vxe.getMessage());
		}
	} // end parseDataSource
	

	
	/**
	 * Decode the byte order described by the string read from the XML file.<br>
	 * @param byteOrderString e.g. "BigEndian" or "LittleEndian".
	 * @return the decoded ByteOrder.
	 */
	protected ByteOrder _decodeVtkXMLByteOrder(String byteOrderString){
		ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
		// The match is case-sensitive, so any other string, including "LittleEndian", yields
		// little endian. A null string throws NullPointerException.
		if(byteOrderString.equals("BigEndian"))
			byteOrder = ByteOrder.BIG_ENDIAN;
		return byteOrder;
	} 
	
	
	
	/**
	 * @return the _vtkXMLFileID
	 */
	protected String _getVtkXMLFileID() {
		return _vtkXMLFileID;
	}
	
	

	/**
	 * @param id the _vtkXMLFileID to set
	 */
	protected void _setVtkXMLFileID(String id) {
		this._vtkXMLFileID = id;
	}
	
	

	/**
	 * Validates the format type for the vtk file.<br>
	 * @param format String
	 * @return true if the format is ASCII or BINARY
	 */
	protected boolean _validateFormatType(String format) {
		boolean isValid = true;;
		// The comparison ignores case, so "ascii" and "Binary" are accepted. A null format throws
		// NullPointerException.
		if( !format.equalsIgnoreCase("ASCII")
				&& !format.equalsIgnoreCase("BINARY")){
			isValid = false;
		}
		return isValid;
	}
	
	

	/**
	 * Set the attributes for the &lt;VTKFile&gt; element.
	 *  
	 * @param xmlVersion
	 * @param version
	 * @param type
	 * @param byteOrder
	 */
	protected void _setVtkXMLDocumentLevelElementAttributes(String xmlVersion,
                                                            String version,
                                                            String type,
                                                            String byteOrder) {
		IAttribute xmlVersionAttr = new StringAttribute("xmlversion", xmlVersion);
		IAttribute versionAttr = new StringAttribute("version", version);
		IAttribute typeAttr = new StringAttribute("type", type);
		IAttribute byteOrderAttr = new StringAttribute("byte_order", byteOrder);

		// _shape must be set before this is called. A shape without an attribute set gets a new
		// one, which only reaches the shape through the setter below.
		AttributeSet attrSet = _shape.getAttributeSet();
		if(attrSet==null)
			attrSet = new AttributeSet();
		attrSet.addAttribute(xmlVersionAttr);
		attrSet.addAttribute(versionAttr);
		attrSet.addAttribute(typeAttr);
		attrSet.addAttribute(byteOrderAttr);
	
		_shape.setAttributeSet(attrSet);
	} // end setVtkXMLDocumentLevelElementAttributes




	/**
	 * Add POINT_DATA attributes to the attribute set
	 * @throws VtkXMLException
	 */
	protected void _addVertexAttributes(AttributeSet attrSet, Vector<VtkXMLPolyDataPiece> pieces) throws VtkXMLException {
									
		// First, we have to figure out the total size of all the all the arrays.
		// makes use of the fact that all arrays must appear in each piece, and, according
		// to the VTK docs, must be the same length.
		int totalNumberOfPoints=0;
		// Total length of each merged array: pieces of 3 and 5 points give 8.
		for(int whichPieceIndex=0; whichPieceIndex<pieces.size(); whichPieceIndex++){                
			VtkXMLPolyDataPiece piece = pieces.elementAt(whichPieceIndex);                
			totalNumberOfPoints = totalNumberOfPoints + piece.getNumberOfPoints();
		}                
		// Now, make sure the the arrays get resized before we copy in any data!
		int offset=0;
		// Arrays are matched across pieces by DataArray name, and each piece's values start at the
		// running offset (0, then 3, in the example above).
		for(int whichPieceIndex=0; whichPieceIndex<pieces.size(); whichPieceIndex++){                
			VtkXMLPolyDataPiece piece = pieces.elementAt(whichPieceIndex);
			Vector<VtkXMLDataArray> vertexDataArrays = piece.getPointData();
			for(VtkXMLDataArray dataArray : vertexDataArrays){
				String id = dataArray.getDescription().getDataArrayName();
				// A later piece copies its values into the full-length array already in the set.
				// Its attribute must be the same kind as the first piece's, or the cast throws
				// ClassCastException.
				if(attrSet.hasAttribute(id)){
					IAttribute attr = attrSet.getAttribute(id);
					IAttribute thisPieceAttr = VtkXMLDataArrayFactory.getArrayAttribute(dataArray, id);
					if(attr instanceof ITupleArrayAttribute){
						ITupleArrayAttribute arrayAttr = (ITupleArrayAttribute)attr;
						ITupleArrayAttribute thisPieceArrayAttr = (ITupleArrayAttribute)thisPieceAttr;
						// The copy length is the DataArray size, while the offset advances by the
						// point count.
						AttributeUtility.attrCopy(thisPieceArrayAttr, 0, arrayAttr, offset, dataArray.size());
					}else if(attr instanceof IArrayAttribute){
						IArrayAttribute arrayAttr = (IArrayAttribute)attr;
						IArrayAttribute thisPieceArrayAttr = (IArrayAttribute)thisPieceAttr;
						AttributeUtility.attrCopy(thisPieceArrayAttr, 0, arrayAttr, offset, dataArray.size());
					}else{
						throw new IllegalArgumentException("Cannot copy elements of attribute class"+attr.getClass().getName());
					}
				}else{
					// Positions not yet covered by a piece are filled with this value.
					String defaultValue = "0";
					IAttribute attr = VtkXMLDataArrayFactory.getArrayAttribute(dataArray, id); 
					IArrayAttribute resized = null;
					if(attr instanceof ITupleArrayAttribute){
						ITupleArrayAttribute arrayAttr = (ITupleArrayAttribute)attr;
						// Need to resize and copy existing values
						resized = AttributeUtility.resize(arrayAttr, totalNumberOfPoints, offset, defaultValue);
					}else if(attr instanceof IArrayAttribute){
						IArrayAttribute arrayAttr = (IArrayAttribute)attr;
						// Need to resize and copy existing values
						resized = AttributeUtility.resize(arrayAttr, totalNumberOfPoints, offset, defaultValue);
					}else{
						throw new IllegalArgumentException("Cannot resize attribute of class"+attr.getClass().getName());
					}
					attrSet.addAttribute(resized);
				}
			}
			// The offset advances by the piece's point count, so the next piece's values land
			// right after this one's.
			offset=offset+piece.getNumberOfPoints();
		}                
	} // add vertex attributes
    
    
    
	
} // end VtkXMLParser
