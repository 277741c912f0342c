package edu.ucla.loni.mast.gifti.parser;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.math.MatrixMath;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapeParser;
import edu.ucla.loni.ccb.shapeio.util.nanoxml.NanoXMLUtil;
import edu.ucla.loni.mast.gifti.model.ArrayIndexingOrder;
import edu.ucla.loni.mast.gifti.model.CoordinateSystemTransformMatrix;
import edu.ucla.loni.mast.gifti.model.Data;
import edu.ucla.loni.mast.gifti.model.DataArray;
import edu.ucla.loni.mast.gifti.model.DataArrayFactory;
import edu.ucla.loni.mast.gifti.model.DataType;
import edu.ucla.loni.mast.gifti.model.Dim2DataArray;
import edu.ucla.loni.mast.gifti.model.Encoding;
import edu.ucla.loni.mast.gifti.model.Endian;
import edu.ucla.loni.mast.gifti.model.Gifti;
import edu.ucla.loni.mast.gifti.model.GiftiCommon;
import edu.ucla.loni.mast.gifti.model.LabelTable;
import edu.ucla.loni.mast.gifti.model.MetaData;
import edu.ucla.loni.mast.gifti.model.NiftiIntent;
import edu.ucla.loni.mast.gifti.xml.DataReaderAdapter;
import edu.ucla.loni.mast.gifti.xml.GiftiXMLException;
import edu.ucla.loni.mast.gifti.xml.GiftiXMLFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLException;

/** This class is responsible for reading the Gifti XML files
 *  and creation of the Shape objects.
 *
 */

public class GiftiParser extends ShapeParser
{

	/**
	 * GiftiParser constructor
	 *
	 * @param dataReader DataReader which can be used to read underlying data source
	 * @throws GiftiParseException if an error occurs
	 *
	 */

	public GiftiParser(DataReader dataReader)
		throws GiftiParseException
	{
		_dataReader = dataReader;
	}

	/**
	 * Access the content of a ShapeToolsDataArray in a form that shapetools like.
	 *
	 * @param dataArray Gifti data array containing face point indexes
	 */

	int[][] _dataArrayToShapeToolsFaceIndices(DataArray dataArray)
	{
		int[][] indices = (int[][])null;

		if (dataArray instanceof Dim2DataArray)
		{
			// Face specification are two dimensional arrays
			// First dimension specifies the face index
			// Second dimension specifies the point index that
			// make up the face.

			Dim2DataArray faceIndicesDataArray = (Dim2DataArray) dataArray;
			// Unlike the points, face indices are used without transposing, so getIntegers() must
			// already be face-major, e.g. int[F][3] for F triangles.
			indices = faceIndicesDataArray.getIntegers();

		}
		else
		{
			// This is unchecked, so it is not turned into an IOException by read() and reaches the
			// caller as is.
			throw new IllegalArgumentException("dataArray is not a 2 dimensional array.");
		}

		return indices;
	}

	/**
	 * Read shape objects from the data source.
	 * The shape data source was provided earlier to this object
	 */

	@Override
	public Shape read()
			throws IOException
	{

		// read() needs the reader given to the constructor; it is the only data source.
		if (_dataReader == null)
		{
			throw (new IllegalStateException("DataSource must be set to parse XML"));
		}

		// Progress goes 0, 35 after XML parsing, 70 after building the model, and 100 at the end.
		setProgress(0);

		Shape shape = null;
		IXMLElement root;

		try
		{
			root = _parseXML();

			if (root == null)
			{
				// NanoXMLUtil may return no root, which is reported as an I/O failure.
				throw new IOException("No xml found in data source:" + _dataReader);
			}

			setProgress(35);
			Gifti gifti = _parseGiftiNode(root);

			setProgress(70);

			// A root element with any other name yields a null Gifti, so read() returns a null
			// shape without error but still reports 100% progress.
			if (gifti != null)
			{
				shape = _createShapeFromGifti(gifti);
			}
		}
		catch (GiftiParseException gpe)
		{
			// Only the message text is carried into the IOException; the GiftiParseException
			// itself is not attached as the cause.
			throw (new IOException(gpe.getMessage()));
		}

		// terminate the progress bar
		setProgress(100);
		return shape;
	}

	/**
	 * This methods reads Gifti XML element
	 * (tree structure of data nodes )
	 *
	 * @param giftiNode Top node of the Gifti XML structure
	 *
	 * @return GIFTI data model including all child elements
	 *
	 * @throws GiftiParseException Invalid data is parsed
	 *
	 */

	protected Gifti _parseGiftiNode(IXMLElement giftiNode)
			throws GiftiParseException
	{
		Gifti gifti = null;
		String nodeName = giftiNode.getName();

		try
		{
			// ensure that the correct node element is processed

			if (nodeName.equals(GiftiCommon.GIFTI_XML_ELEMENT_NAME))
			{
				// grab attributes and use to create an Gifti object

				int numOfDataArrays = NanoXMLUtil.getInt
				                      (giftiNode,
				                       GiftiCommon.NUMBER_OF_DATA_ARRAYS_ATTRIBUTE_NAME,
				                       0);

				String version = giftiNode.getAttribute(GiftiCommon.GIFTI_VERSION_ATTRIBUTE_NAME,
				                                        null); // ok to leave as a simple string

				String schemaLocation = giftiNode.getAttribute
				                        (GiftiCommon.NAMESPACE_SCHEMA_LOCATION_ATTRIBUTE_NAME,
				                         null); // ok to leave as a simple string

				URL schemaURL = null;

				if (schemaLocation != null)
				{
					try
					{
						schemaURL = new URL(schemaLocation);
					}
					catch (MalformedURLException e)
					{
						// A malformed schema location fails the whole parse even though the URL is
						// only stored.
						throw new GiftiParseException(e.getMessage());
					}
				}

				String xmlNamespace = giftiNode.getAttribute
				                      (GiftiCommon.NAMESPACE_INSTANCE_ATTRIBUTE_NAME,
				                       null); // ok to leave as a simple string

				gifti = new Gifti(numOfDataArrays, version, schemaURL,
				                  xmlNamespace);

				// iterate over all child nodes of this node
				Vector<IXMLElement> giftiNodes = giftiNode.getChildren();
				for (IXMLElement ele : giftiNodes)
				{
					String name = ele.getName();

					if (name.equals(GiftiCommon.DATA_ARRAY_XML_ELEMENT_NAME))
					{
						// parse the data array element and add the
						// resulting DataArray to the Gifti object
						DataArray dataArray = _parseDataArray(ele);

						// Arrays are appended in document order, which later decides attribute
						// numbering.
						gifti.addDataArray(dataArray);
					}
					else if (name.equals(GiftiCommon.LABEL_TABLE_XML_ELEMENT_NAME))
					{
						LabelTable labelTable = LabelTableTranslations.toLabelTable(ele);

						gifti.setLabelTable(labelTable);
					}
					else if (name.equals(GiftiCommon.METADATA_XML_ELEMENT_NAME))
					{
						MetaData metaData = MetaDataTranslations.toMetaData(ele);

						gifti.setMetaData(metaData);
					}
					else
					{
						// An unknown child aborts the whole parse rather than being skipped.
						throw new GiftiParseException
						("Unrecognized Gifti XML Element: \"" + name + "\"");
					}

					// in an attempt to help out the garbage collector,
					// null the ref
					ele = null;
				}

			}
		}
		catch (GiftiXMLException e)
		{
			throw new GiftiParseException(e.getMessage());
		}
		catch (XMLException e)
		{
			throw new GiftiParseException(e.getMessage());
		}

		return gifti;

	}

	/**
	 * Once a complete gifti object has been created by _parseGiftiNode(),
	 * a shape needs to be created.
	 *
	 * @param gifti Gifti data source
	 *
	 * @return Shape that will be identical to the Gifti data model
	 *
	 * @throws GiftiParseException data model contains invalid data
	 */
	private Shape _createShapeFromGifti(Gifti gifti)
			throws GiftiParseException
	{

		Shape shape = new ShapeImpl();

		FileFormatSpecificDataManager.addMetadata(gifti.getMetaData(), shape);
		FileFormatSpecificDataManager.addLabelTable(gifti.getLabelTable(), shape);

		// Verticies (points), and Face Indexes (faces) are added explicity to the shape
		// all other data is stored using FileFormatSpecificDataManager;

		NiftiIntent intent = NiftiIntent.NIFTI_INTENT_POINTSET;

		DataArray[] pointDataArrays = gifti.getIntentionalDataArrays(intent);
		if (pointDataArrays != null)
		{

			// Only the first point-set array becomes the vertices; any further point-set arrays
			// are skipped here and also by the attribute loop below.
			DataArray dataArray = pointDataArrays[0];

			float[][] coordinates = _dataArrayToShapeToolsPoints(dataArray);
			IrregularPointSet points = new IrregularPointSet(coordinates);

			FileFormatSpecificDataManager.addDataArray(dataArray, dataArray.getIntent().name(), shape);

			// Now need to pickup the face list
			intent = NiftiIntent.NIFTI_INTENT_TRIANGLE;
			// Faces are looked up only when a point set exists, because CGALFaceSet is built over
			// those points.
			DataArray[] faceDataArrays = gifti.getIntentionalDataArrays(intent);

			if (faceDataArrays == null)
			{
				shape.setVertices(points);
			}
			else
			{
				// Only the first triangle array is used; the edges are derived from these faces
				// rather than read from the file.
				DataArray faceDataArray = faceDataArrays[0];
				int[][] faceIndices = _dataArrayToShapeToolsFaceIndices(faceDataArray);
				FileFormatSpecificDataManager.addDataArray(faceDataArray, faceDataArray.getIntent().name(), shape);

				CGALFaceSet faces = new CGALFaceSet(points, faceIndices);
				IEdgeSet edges = faces.getEdges();

				shape.setVertices(points);
				shape.setEdges(edges);
				shape.setFaces(faces);
			}

		}

		// We should have our points now
		IPointSet points = shape.getVertices();
		AttributeSet pointAttrSet = points.getAttributeSet();
		AttributeSet shapeAttrSet = shape.getAttributeSet();
		int attribute_id_counter = 1;
		// NumberFormatter to help with ID names
		DecimalFormat attributeIdFormatter = new DecimalFormat("##");
		// Iterate through all the Gifti data arrays, converting
		// data arrays into shape attributes

		for (DataArray dataArray : gifti.getDataArrrays())
		{
			intent = dataArray.getIntent();

			// Point-set and triangle arrays were already stored above and must not be added again
			// as attributes.
			if (!intent.equals(NiftiIntent.NIFTI_INTENT_POINTSET) &&
			        !intent.equals(NiftiIntent.NIFTI_INTENT_TRIANGLE))
			{

				IAttribute dataArrayAttribute = null;

				// RGB arrays go into the vertex attribute set because they hold one colour per
				// point.
				if (intent.equals(NiftiIntent.NIFTI_INTENT_RGB_VECTOR))
				{
					dataArrayAttribute =
					    GiftiArrayAttributeTranslations
					    .rgbDataArrayToAttribute(dataArray);

					pointAttrSet.addAttribute(dataArrayAttribute, true);

					FileFormatSpecificDataManager.addDataArray(dataArray, dataArray.getIntent().name(), shape);
				}
				else if (intent.equals(NiftiIntent.NIFTI_INTENT_RGB_VECTOR))
				{
					dataArrayAttribute =
					    GiftiArrayAttributeTranslations
					    .rgbDataArrayToAttribute(dataArray);

					pointAttrSet.addAttribute(dataArrayAttribute, true);

					FileFormatSpecificDataManager.addDataArray(dataArray, dataArray.getIntent().name(), shape);
				}
				else if (intent.equals(NiftiIntent.NIFTI_INTENT_VECTOR))
				{
					dataArrayAttribute =
					    GiftiArrayAttributeTranslations
					    .vectorDataArrayToAttribute(intent.toString(),
					                                dataArray);

					// The ID is the intent text alone, so every vector array gets the same
					// attribute ID.
					shapeAttrSet.addAttribute(dataArrayAttribute, true);

					FileFormatSpecificDataManager.addDataArray(dataArray, dataArray.getIntent().name(), shape);
				}
				else if (intent.equals(NiftiIntent.NIFTI_INTENT_NONE))
				{
					// Since the attribute_id_counter is appended to ID name
					// uniquness of the attribute id is assured.

					String attributeID = intent.toString()
					                     + attributeIdFormatter.format(attribute_id_counter);

					FileFormatSpecificDataManager.addDataArray(dataArray, attributeID, shape);

					dataArrayAttribute =
					    GiftiArrayAttributeTranslations
					    .unintentionalDataArrayToAttribute(attributeID,
					                                       dataArray);

					if (dataArrayAttribute != null)
					{
						shapeAttrSet.addAttribute(dataArrayAttribute, true);

						// The counter advances only when an attribute was produced, so a null
						// result leaves its number free for the next array.
						attribute_id_counter += 1;
					}
				}
				else
				{
					// Since the attribute_id_counter is appended to ID name
					// uniquness of the attribute id is assured.

					String attributeID = intent.toString()
					                     + attributeIdFormatter.format(attribute_id_counter);

					FileFormatSpecificDataManager.addDataArray(dataArray, attributeID, shape);

					dataArrayAttribute =
					    GiftiArrayAttributeTranslations
					    .unintentionalDataArrayToAttribute(attributeID,
					                                       dataArray);

					if (dataArrayAttribute != null)
					{
						shapeAttrSet.addAttribute(dataArrayAttribute, true);

						attribute_id_counter += 1;
					}
				}
			}
		} // end of "each data array loop"

		// The file type id carries the encoding and endian information.
		String fileTypeId = _createFileID(pointDataArrays);
		// The same string serves as both the file type and the shape ID.
		FileType.setType(shape, fileTypeId);
		shape.setId(fileTypeId);
		return shape;
	}

	private String _createFileID(DataArray[] dataArrays)
	{

		// Derive the file type id from the encoding and endian of the first point data array
		String id = "GiftiAscii";

		if (dataArrays != null && dataArrays.length > 0)
		{
			DataArray array = dataArrays[0];

			Encoding encoding = array.getDataEncoding();

			Endian endian = array.getDataEndian();

			if (encoding.equals(Encoding.Base64Binary))
			{
				if (endian.equals(Endian.LittleEndian))
				{
					id = "GiftiLittleEndianBase64";
				}
				else if (endian.equals(Endian.BigEndian))
				{
					id = "GiftiBigEndianBase64";
				}
			}
			else if (encoding.equals(Encoding.GZipBase64Binary))
			{
				if (endian.equals(Endian.LittleEndian))
				{
					id = "GiftiLittleEndianGzipBase64";
				}
				else if (endian.equals(Endian.BigEndian))
				{
					id = "GiftiBigEndianGzipBase64";
				}
			}

		}

		return id;

	}

	/**
	 * Uses the same mapping as _createFileID, so the two must be changed together.
	 */
	private FileType _createFileType(DataArray[] dataArrays)
	{
		// Derive the file type from the encoding and endian of the first point data array
		FileType type = FileType.getType("GiftiAscii");

		if (dataArrays != null && dataArrays.length > 0)
		{
			DataArray array = dataArrays[0];

			Encoding encoding = array.getDataEncoding();

			Endian endian = array.getDataEndian();

			if (encoding.equals(Encoding.Base64Binary))
			{
				if (endian.equals(Endian.LittleEndian))
				{
					type = FileType.getType("GiftiLittleEndianBase64");
				}
				else if (endian.equals(Endian.BigEndian))
				{
					type = FileType.getType("GiftiBigEndianBase64");
				}
			}
			else if (encoding.equals(Encoding.GZipBase64Binary))
			{
				if (endian.equals(Endian.LittleEndian))
				{
					type = FileType.getType("GiftiLittleEndianGzipBase64");
				}
				else if (endian.equals(Endian.BigEndian))
				{
					type = FileType.getType("GiftiBigEndianGzipBase64");
				}
			}

		}

		return type;
	}

	/**
	 * 2 dimensional coordinate arrays represent 2 dimensional data.
	 * The data array is transposed so that the first index specifies
	 * the vertex and the second index specifies the dimension.
	 *
	 * @param dataArray gifti 2 dimensional data array
	 *
	 * @return 2 dimensional array float[vertexIndex][dimension]
	 */

	private float[][] _dataArrayToShapeToolsPoints(DataArray dataArray)
	{

		if (!(dataArray instanceof Dim2DataArray))
		{
			throw new IllegalArgumentException("dataArray is not a 2 dimensional array.");
		}

		Dim2DataArray pointsDataArray = (Dim2DataArray) dataArray;

		// transform the multi dimensional float array. The first dimension
		// of the float array specifies x,y,z.

		float[][] tmp = pointsDataArray.getFloats();
		// For example, 4 vertices arrive as tmp[3][4] and come out as coords[4][3], one x,y,z row
		// per vertex.
		float[][] coords = MatrixMath.transpose(tmp);

		return coords;
	}



	/**
	 * This method parses each data array
	 * of the XML Gifti file.
	 *
	 * This gifti version assumes that dimensions are specified in the
	 * order that they appear in the DataArray elements.
	 *
	 * @param ele IXMLElement which must be a DataArray element.
	 *
	 * @return The resulting DataArray object built from the
	 * IXMLElement object

	 * @throws GiftiParseException if an error occurred parsing the xml data tag.
	 */
	private DataArray _parseDataArray(IXMLElement ele)
			throws GiftiParseException
	{

		if (ele == null)
		{
			throw (new GiftiParseException("DataArray XML Element may not be null."));
		}

		String nodeName = ele.getName();

		if (!nodeName.equals(GiftiCommon.DATA_ARRAY_XML_ELEMENT_NAME))
		{
			throw new GiftiParseException
			("Incorrect name of a DataArray Element (\"" + nodeName + "\"");
		}

		DataArray dataArray = null;

		try
		{
			String attributeValue = null;
			attributeValue = ele.getAttribute(GiftiCommon.ARRAY_INDEXING_ORDER_XML_ATTRIBUTE_NAME,
			                                  null);

			ArrayIndexingOrder indexingOrder =
			    ArrayIndexingOrder.toArrayIndexingOrder(attributeValue);

			// grab the data type element

			attributeValue = ele.getAttribute(GiftiCommon.DATA_TYPE_XML_ATTRIBUTE_NAME,
			                                  null);

			DataType dataType = DataType.toDataType(attributeValue);

			// Only the data type is checked here; the indexing order, encoding, endian and intent
			// are passed on as they are returned.
			if (dataType == null)
			{
				throw new GiftiParseException("Unsupported dataType:" + attributeValue);
			}

			// create the dimensionality array for creating a
			// DataArray or subclass

			int dimensionality = NanoXMLUtil.getInt(ele,
			                                        GiftiCommon.DIMENSIONALITY_XML_ATTRIBUTE_NAME, 0);
			int[] counts = new int[dimensionality];

			for (int i = 0; i < dimensionality; i++)
			{
				// create the Dim<i> element name
				// i.e. Dim0, Dim1, Dim2, Dim3, etc.

				String dimAttrName = GiftiCommon.DIM_XML_ATTRIBUTE_NAME + Integer.toString(i);

				int dimCount = NanoXMLUtil.getInt(ele, dimAttrName, 0);

				counts[i] = dimCount;
			}

			// obtain the data encoding

			attributeValue = ele.getAttribute(GiftiCommon.ENCODING_ATTRIBUTE_NAME,
			                                  null);

			Encoding encoding = Encoding.toEncoding(attributeValue);

			// obtain the data Endianness

			attributeValue = ele.getAttribute(GiftiCommon.ENDIAN_ATTRIBUTE_NAME,
			                                  null);
			Endian endian = Endian.toEndian(attributeValue);

			// get other DataArray information

			String externalFileName = ele.getAttribute(GiftiCommon.EXTERNAL_FILE_NAME_ATTRIBUTE_NAME,
			                                           null);

			int externalFileOffset = NanoXMLUtil.getInt
			                         (ele,
			                          GiftiCommon.EXTERNAL_FILE_OFFSET_ATTRIBUTE_NAME, 0);

			// get intention code of Data Array

			attributeValue = ele.getAttribute(GiftiCommon.INTENT_ATTRIBUTE_NAME,
			                                  null);

			NiftiIntent intent = NiftiIntent.toIntention(attributeValue);

			// retrieve the child elements of the DataArray element

			Data data = null;
			MetaData metaData = null; // optional
			Vector<CoordinateSystemTransformMatrix> transformVector =
			    new Vector<CoordinateSystemTransformMatrix>();

			Vector<IXMLElement> elementChildren = ele.getChildren();
			for (IXMLElement child : elementChildren)
			{
				String name = child.getName();

				// Encoding, type, endian, counts and the external file values must all be read
				// before this point because they drive how the Data is decoded.
				if (name.equals(GiftiCommon.DATA_XML_ELEMENT_NAME))
				{
					// create the Data correct subclass
					// based on data type
					data = GiftiXMLFactory.parseData
					       (child,
					        encoding, dataType,
					        endian, counts,
					        externalFileName,
					        externalFileOffset);
				}
				else if (name.equals(GiftiCommon.METADATA_XML_ELEMENT_NAME))
				{
					// A repeated MetaData child replaces the earlier one.
					metaData = MetaDataTranslations.toMetaData(child);
				}
				else if (name.equals(GiftiCommon.COORDINATE_SYSTEM_TRANSFORM_MATRIX))
				{
					// Transforms are kept in document order and any number of them are allowed.
					transformVector.add(CoordinateTransformTranslations.toTransformMatrix(child));
				}
				else
				{
					// Any other child aborts parsing of the whole file.
					throw new GiftiParseException
					("Unrecognized Gifti XML Element: \"" + name + "\"");
				}
			}

			// now take the transformation matrix Vector and
			// create an array

			CoordinateSystemTransformMatrix[] transforms =
			    new CoordinateSystemTransformMatrix[0];

			// Passing a zero-length array lets toArray allocate one of the exact size, so no
			// transforms gives an empty array, not null.
			transforms = transformVector.toArray(transforms);

			// create a Gifti DataArray object based on data, dimensionality
			// and other obtained info

			dataArray =
			    DataArrayFactory.
			    createDataArray(data, encoding, dataType, endian,
			                    transforms, dimensionality,
			                    counts, indexingOrder,
			                    metaData,
			                    externalFileName, externalFileOffset,
			                    intent);

		}
		catch (GiftiXMLException xe)
		{
			throw new GiftiParseException(xe.getMessage());
		}
		catch (XMLException xe)
		{
			throw new GiftiParseException(xe.getMessage());
		}

		return dataArray;
	}

	/**
	 * parse the XML data source into a XML Tree .
	 *
	 * @return root node of the XML tree representing the
	 * XML input.
	 *
	 *
	 * @throws IOException error parsing XML
	 * @throws IllegalStateException internal error
	 *
	 */
	private IXMLElement _parseXML()
	throws IllegalStateException, IOException
	{

		IXMLElement root = null;

		InputStream readerAdapter = new BufferedInputStream(new DataReaderAdapter(_dataReader));

		try
		{
			// XMLException is turned into an IOException carrying only its message.
			root = NanoXMLUtil.parse(readerAdapter);

			// flush and close the data source.

			readerAdapter.close();

		}
		catch (XMLException ex)
		{
			throw (new IOException(ex.getMessage()));
		}

		return root;
	}

}
