package edu.ucla.loni.ccb.dx;

import edu.ucla.loni.ccb.applications.About;
import edu.ucla.loni.ccb.shape.data.DataReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.imageio.stream.ImageInputStream;

/**
 * This class reads IBM open visualization data DX files.
 * <p/>
 * 
 * The DX file format consists of three files, one that describes in a text
 * format the organization and content of the 2 data file, which when present
 * present contain the values. However the data may also be included in the
 * "main" DX descriptive file. The IBM DX format is described in a general way
 * in the IBM Visualization Data Explorer Data Prepeartion and Import Modules
 * book.
 * 
 * The main DX file contains definitions for 3 kinds of items: 1) DXArray
 * constructs 2) DXField constructs 3) DXAttributes
 * 
 * Thes can be collected into categories : 1) Array objects (any data value
 * arrays) 2) Field objects (which can be both image data or information about
 * vector fields.
 * 
 * When Arrays become sub-objects of Fields they are Components.
 * 
 * Within either DXFields or DXArrayObjects, may appear DXAttributes.
 * DXAttributes provide Metadata for either the previously mentioned DXArrays
 * or DXFields.
 * 
 * The DX format is described in the IBM DX documnetation in a set of grammar
 * rules for use with the lex and yacc utilities. These rules have been
 * reproduced as pseudo cold below.
 * 
 * Supported DX Constructs and order of appearance (other items may not be in
 * this order if characters are skipped as indicated above: for lists an item
 * followed by on asterist(*) is one or more items and two astericks(**)
 * indicates one or more comma separated items, and a plus sign indicates one
 * or item with comma separation(+ = IS NEED TO SUPPORT ?) (TOK = terminal token
 * raw data words follow) The raw data words provie the data in array objects.
 * 
 * file -> file_terminal | file_terminal TOK_OBJECT object*
 * file_terminal -> TOK_ZERO_STRING object_definition_part* file_type default |
 * file_terminal -> TOK_ZERO_STRING object_definition_part* field_definition |
 * file_terminal -> TOK_ZERO_STRING object_definition_part* field -- only used
 * for field descriptor data files must have a zero string at the very top
 * object_definition_part* array_definition array_data
 * object_definition_part* -- attributes (can appear after ZERO STRING or after
 * array).
 * 
 * 
 * Rather than creating two or three grammer files with both lex and yacc, this
 * DX implementation uses a forward reading parser.
 * 
 * The order of attributes, components, objects is determined by namespaces.
 * Namespaces apply to id's.
 *  
 */
public class DXFileReader
{
	// EXTERNAL COMPONENT TRANSLATION TABLE - non-field objects keyed by id
	protected Hashtable _components = new Hashtable();

	// InputStreamStringTokenizer is used to provide
	// white space delimited Strings to make it possible
	// to parse a DX file.
	protected InputStreamStringTokenizer _iist;

	// arrays keyed by their Integer data offset, for arrays
	// that read data from the DX file itself rather than from external files.
	private TreeMap _dataOffsetArrays = new TreeMap();


	/**
	 * Construct an instance of DXFile by supplying a Java IO Reader.
	 * 
	 * @param reader
	 */
	public DXFileReader(DataReader reader)
	{
		if (reader == null)
		{
			throw new IllegalArgumentException("DataInputStream may not be null.");
		}
		
		// Each instance reads from the stream given to its own constructor.
		_iist = new DataReaderStringTokenizer(reader);
	}
	

	/**
	 * Construct an instance of DXFile by supplying a Java IO
	 * ImageImputStream.
	 * 
	 * @param iis
	 */
	public DXFileReader(ImageInputStream iis)
	{
		if (iis == null)
		{
			throw new IllegalArgumentException("ImageInputStream may not be null.");
		}
		
		_iist = new IIStreamStringTokenizer(iis);
	}

	/**
	 * Construct an instance of DXFile by supplying a Java IO DataInputStream.
	 * 
	 * @param dis
	 */
	public DXFileReader(DataInputStream dis)
	{
		if (dis == null)
		{
			throw new IllegalArgumentException("DataInputStream may not be null.");
		}
		
		_iist = new DataInputStreamStringTokenizer(dis);
	}



	/**
	 * Run through the contents of a DX file NORMAL DX handling of external
	 * components and external data should be performed by the application
	 * employing DXFile. This code only handles internal components and internal
	 * data.
	 * 
	 * @return DXField
	 * @throws IOException
	 */
	public DXField readDX() throws IOException
	{
		DXObject current = null;
		DXField field = null;

		try
		{
			String token = "";
			
			// Reading stops at the "end" token or when the tokenizer returns null. Either way the
			// last field seen is returned, or null if there was none.
			while (!token.equals("end"))
			{
				token = _iist.nextToken();
				
				if (token==null)
				{
					break;
				}
				
				if (token.equals("object"))
				{
					current = _readDXObject();

					if (current instanceof DXField)
					{
						// A later field object replaces an earlier one; only the last field is
						// returned.
						field = (DXField) current;
					}
					else
					// any object not a field e.g. array objects are hashed
					// by keys given using id. Note that there is only one id so
					// it should only be used to reference 1 type of object.
					// this way arrays can be looked up to be inserted into
					// other ids.
					{
						// Non-field objects are stored by id so that field components read later
						// can refer to them. A repeated id replaces the earlier entry.
						_components.put(current.getId(), current);
					}
				}
				else if (token.equals("attribute"))
				{
					// add to the most current alteady completed data structure
					DXAttribute attr = _readDXAttribute();
					current.setAttribute(attr.getId(), attr.getValue());
				}
				else
				{
					throw new UnsupportedDXElementException(
							"Unsupported DX Object: \"" + token
									+ "\" found near line #"
									+ _iist.getLineNumber());
				}
			}
		}
		catch (UnsupportedDXElementException uate)
		{
			// Only this exception type is rewrapped as IOException with the line number.
			// IllegalArgumentException and other runtime exceptions raised while reading fields
			// pass through unchanged.
			throw new IOException("Cannot parse input. " + uate.getMessage()
					+ " Error occured near line # " + _iist.getLineNumber());
		}

		return field;
	}

	/**
	 * Read (and return) the next object (array or field) from the DX stream.
	 * Omit newlines in following rules [ ] means optional clause, * means zero
	 * or more.
	 * 
	 * object { [ attribute]* class array
	 * [attribute]* [component]* :|: TOK_DATA followed by a source), ... , }
	 * object { [ attribute]* class field [attribute]* [component]*,
	 * } object { object referenced by a
	 * [component]* : }
	 */
	private DXObject _readDXObject() throws IOException,
			UnsupportedDXElementException
	{
		DXObject obj = null;

		// id
		String id = _iist.nextToken();

		// string "class" or "field"
		String keyword = _iist.nextToken();

		if (keyword.equals("class"))
		{
			// array
			String classType = _iist.nextToken();

			if (classType.equals("array"))
			{
				obj = _readDXArray();
			}
			else if (classType.equals("field"))
			{
				obj = _readDXField();
			}
			else if (classType.equals("gridconnections"))
			{
				throw new UnsupportedDXElementException(
						"Unsupported object type:" + classType
								+ "\" found near line #"
								+ _iist.getLineNumber());
			}
			else if (classType.equals("series"))
			{
				throw new UnsupportedDXElementException(
						"Unsupported object type:" + classType
								+ "\" found near line #"
								+ _iist.getLineNumber());
			}
			else
			{
				throw new UnsupportedDXElementException(
						"Unsupported class type: \"" + classType
								+ "\" found near line #"
								+ _iist.getLineNumber());
			}

		}
		// support non-compliant field objects
		else if (keyword.equals("field"))
		{
			obj = _readDXField();
		}
		else
		{
			throw new UnsupportedDXElementException(
					"Unsupported Object type: \"" + keyword
							+ "\" found near line #" + _iist.getLineNumber());
		}

		// The id is set only after the whole object body has been read.
		obj.setId(id);

		return obj;

	}

	/**
	 * object:attribute attribute TOK_STRING TOK_STRING TOK_STRING | attribute
	 * TOK_STRING TOK_STRING allow another String to be attached to Attributes
	 * 
	 * @return DXAtribute
	 * @throws IOException
	 *             from underlying StringReader.
	 */
	private DXAttribute _readDXAttribute() throws IOException,
			UnsupportedDXElementException
	{
		String id = _iist.nextToken();

		String type = _iist.nextToken();

		String value = null;

		if (type.equals("string"))
		{
			value = _iist.nextToken();
			return new DXAttribute(id, value);
		}
		throw new UnsupportedDXElementException(
				"Unsupported Attribute type:" + type);
	}

	/**
	 * Read an array from the DX containerStream. DXArrayObjects __ _________ |
	 * type TOK_DOUBLE rank TOK_nn shape TOK_nn shape TOK_mm items TOK_DATA
	 * 1.1d0 .............. ,
	 * 
	 * ie:
	 * 
	 * |type TOK_DOUBLE rank TOK_1 shape TOK_2 items TOK_HOWMANY data follows
	 * 
	 * @return DXArray
	 */
	private DXArray _readDXArray() throws IOException,
			UnsupportedDXElementException
	{
		int rank = 0;
		int shape = -1;
		int items = -1;
		int dataOffset = -1;
		boolean dataRead = false;
		String dataFile = null;

		String category = "real";
		String type = "float";

		String dataLocation = null;

		// Keywords are read until items, shape and a data clause have all been seen. type starts
		// as "float", so it is never null here. Any keyword other than the ones handled is skipped
		// as a single token.
		while (!(items != -1 && shape != -1 && dataRead && (type != null)))
		{
			String keyword = _iist.nextToken();

			if (keyword.equals("type"))
			{
				type = _iist.nextToken();
				if (type.equals("double") || type.equals("float") || type.equals("int"))
				{
				}
				else
				{
					throw new UnsupportedDXElementException(
							"Unsupported Array type:" + type);
				}
			}
			else if (keyword.equals("rank"))
			{
				rank = Integer.parseInt(_iist.nextToken());

				// Rank 0 means scalar items, so shape need not be given. It is forced to 0 here
				// and again after items, whichever of rank and items comes first.
				if (rank == 0)
				{
					shape = 0;
				}
			}
			else if (keyword.equals("shape"))
			{
				shape = Integer.parseInt(_iist.nextToken());
			}
			else if (keyword.equals("items"))
			{
				items = Integer.parseInt(_iist.nextToken());

				if (rank == 0)
				{
					shape = 0;
				}
			}
			else if (keyword.equals("data"))
			{
				// The data clause comes last: a shape not given by then is 1.
				if (shape == -1)
				{
					shape = (rank == 0) ? 0 : 1;
				}
				dataLocation = _iist.nextToken();
				if (!dataLocation.equals("follows"))
				{
					if (dataLocation.equals("file"))
					{
						// clause is "file name[,offset]"
						StringTokenizer locationTokenizer = new StringTokenizer(_iist.nextToken(), ",");
						
						int numTokens = locationTokenizer.countTokens();
						
						if (numTokens==0)
						{
							throw new IOException("Incorrect \"data file\" clause at line:" + _iist.getLineNumber());
						}
						else
						{
							dataFile = locationTokenizer.nextToken();
							
							if (!(numTokens > 1))
							{
								dataOffset = 0;
							}
							else
							{
								dataOffset = Integer.parseInt(locationTokenizer.nextToken());
							}
						}
					}
					else
					{
						// Any other token is taken as a numeric offset into the data of this same
						// stream.
						dataOffset = Integer.parseInt(dataLocation);
					}
				}
				dataRead = true;
			}
			else
			{
				if (keyword.equals("category"))
				{
				    if (_iist.nextToken().equals("complex"))
				    {
				        throw new UnsupportedDXElementException("Complex numbers are not supported.");
				    }
				}
			}
		}



		// CHECK TYPES
		if (rank > 0)
		{
			if (shape < 1)
				throw new UnsupportedDXElementException(
						"Arrays whose rank is > 0 "
								+ "must have shape > 0  (Array ending near line # "
								+ _iist.getLineNumber() + ").");
		}

		if (rank == 0)
		{
			if (shape != 0)
				throw new UnsupportedDXElementException(
						"Arrays whose rank is 0 "
								+ "must have shape equal to 0 or unspecified  (Array ending near line # "
								+ _iist.getLineNumber() + ").");
		}

		// category is never reassigned, because a category clause is only checked for "complex"
		// and not stored, so it is always "real" here.
		int dxType = DXFile.getDXType(type);

		Object data = null;

		DXArray theArray = null;

		// dataLocation is non-null here because the loop only ends after a data clause. With
		// "follows" the values come next in the token stream and are read now. Otherwise the array
		// is created empty and filled later.
		if (dataLocation.equals("follows"))
		{
			

			// create the array
			data = _readArrayData(dxType, DXFile.getDXCategory(category), rank, shape, items);
			theArray = new DXArray(dxType, rank, shape, items, data);
		}
		else
		{
			theArray = new DXArray(dxType, rank, shape, items, null);

			if (dataFile != null)
			{
				// External data files are rejected before the array is registered for later
				// filling.
				throw new UnsupportedDXElementException(
						"Cannot read data from external file: \"" + dataFile
								+ "\"");
			}
			// Arrays are keyed by offset in a TreeMap, so they are filled in ascending offset
			// order. A second array with the same offset replaces the first.
			_dataOffsetArrays.put(new Integer(dataOffset), theArray);
		}
		return theArray;
	}

	/**
	 * Read a Field from the DX by substituting with C objects stored by the id
	 * string. Field's Objects, not vectore fields only! index TOK_STRING value
	 * , TOK_STRING TOK_COMPONENT TOK_STRING
	 * 
	 * field:field TOK_STRING TOK_STRING TOK_STRING TOK_STRING TOK_STRING;
	 * field:field TOK_STRING TOK_COMPONENT field;
	 * 
	 * The handling of field is messy, since it is not well formed. That may
	 * cause serious bugs and the field object should be thorough-checked.
	 * 
	 * @return DXField
	 */
	private DXField _readDXField() throws IOException
	{
		DXField field = new DXField();

		boolean done = false;

		while (!done)
		{
			String keyword = this._iist.nextToken();

			if (keyword.equals("component"))
			{
				// field:field component data data
				// field:field component data value
				String name = this._iist.nextToken();

				// Object -get value either as one token
				// or as a word plus a token.
				String reference = this._iist.nextToken();
				// The component reference may be written as "value id" or as the id alone.
				if (reference.equals("value"))
				{
					reference = this._iist.nextToken();
				}

				// Components are looked up among objects already read, so an array must appear
				// before the field that uses it.
				DXObject component = (DXObject) _components.get(reference);
				if (component == null)
				{
					throw new IllegalArgumentException(" Field component \""
							+ name + "\" not found id=\"" + reference + "\"");
				}
				// Every component name is added the same way; the branches only list the names
				// expected.
				if (name.equals("data"))
				{
					field.addComponent(name, component);
				}
				else if (name.equals("positions"))
				{
					field.addComponent(name, component);
				}
				else if (name.equals("connections"))
				{
					field.addComponent(name, component);
				}
				else if (name.equals("faces"))
				{
					field.addComponent(name, component);
				}
				else if (name.equals("loops"))
				{
					field.addComponent(name, component);
				}
				else if (name.equals("edges"))
				{
					field.addComponent(name, component);
				}
				else
				{ // all else might barf somewhere else
					field.addComponent(name, component);
				}
			}
			else if (keyword.equals("attribute"))
			{ // add attribute to last complete
				// object/component
				try
				{
					DXAttribute attr = _readDXAttribute();
					field.setAttribute(attr.getId(), attr.getValue());
				}
				catch (UnsupportedDXElementException e)
				{
					// Attribute errors inside a field surface as IllegalArgumentException, which
					// readDX does not convert to IOException.
					throw new IllegalArgumentException(e.getMessage());
				}
			}
			else if (keyword.equals("object"))
			{
				// finish field read, and return control to next level; the keyword is pushed back
				// for readDX (a DataReader tokenizer's reset rewinds its stream, not the tokens)
				this._iist._markedToken = keyword;
				done = true;
			}
			else if (keyword.equals("end"))
			{
				// handle any external data
				_readOffsetArrayData();
				done = true;
			}
			else
			{
				throw new IllegalArgumentException(
						"Unsupported Field element:" + keyword);
			}
		}
		return field;
	}

	/**
	 * After Arrays are read in from the Field section (and it is confirmed the
	 * array data is not part of the Field structure) then read the offset data
	 * from local file.
	 * 
	 * @throws IOException
	 */
	private void _readOffsetArrayData() throws IOException
	{
		// Data is read sequentially from the current stream position in ascending key order. The
		// offset value itself only sets the order and is never used to seek.
		Iterator iter = _dataOffsetArrays.keySet().iterator();

		while (iter.hasNext())
		{
			Integer offset = (Integer) iter.next();
			DXArray array = (DXArray) _dataOffsetArrays.get(offset);

			Object data = _readArrayData(array.getType(), 
					array.getCategory(), array.getRank(),
					array.getShape(), array.getItems());
			array.setData(data);
		}
		// The arrays are read: a later file must not read them again.
		_dataOffsetArrays.clear();
	}


	/**
	 * Creates data structure arrays.
	 * 
	 * @param type
	 * @throws IOException
	 */
	private Object _readArrayData(int type, int category, int rank, int shape, int items)
		throws IOException, IllegalArgumentException
	{
		// complex category is not supported.
	    if (category == 2)
	    {
	        throw new IllegalArgumentException("Category \"complex\" is not supported in DXJava version " +
	                About.version());
	    }

		// Negative items or shape are rejected before anything is allocated.
		if (items < 0 || shape < 0)
		{
			throw new IllegalArgumentException("Invalid DXArray size: items=" + items
					+ ", shape=" + shape);
		}
	    
		Class rank1class = null;
		Class rank2class = null;
		
		// Codes 16 and 32 both produce int arrays, 128 float arrays and 256 double arrays. Any
		// other code is rejected here, before any token is read.
		switch (type)
		{
		case 16:
			rank1class = int[].class;
			rank2class = int[][].class;
			break;
		case 32:
			rank1class = int[].class;
			rank2class = int[][].class;
			break;
		case 128:
		    rank1class = float[].class;
		    rank2class = float[][].class;
		    break;
		case 256:
			rank1class = double[].class;
			rank2class = double[][].class;
			break;
		default:
			throw new IllegalArgumentException("Unsupported DXArray data type:"
					+ type);
		}

		Object data = null;

		switch (rank)
		{
		// Rank 0 gives one flat array of items values.
		case 0:
			data = _readArrayData(type, items);
			break;
		// Rank 1 reads items rows of shape values each. With items 3 and shape 2 it reads 6 tokens
		// into a double[3][2] for a double array.
		case 1:
		{
			ArrayList rows = new ArrayList();
			
			for (int i=0; i<items; i++)
			{
				rows.add(_readArrayData(type, shape));
			}
			data = _toArray(rank1class, rows);
			break;
		}
		// Rank 2 reads items blocks, each a rank-1 read of shape rows. With items 2 and shape 3 it
		// reads 2 × 3 × 3 = 18 tokens into a [2][3][3] array.
		case 2: // shape here indicates a "element structure".
		{
			ArrayList rows = new ArrayList();
			
			for (int i=0; i<items; i++)
			{
				rows.add(_readArrayData(type, category, rank-1, shape, shape));
			}
			data = _toArray(rank2class, rows);
			break;
		}
		default:

			throw new IllegalArgumentException("Unsupported DXArray data rank:"
					+ rank);

		}

		return data;
	}

	/**
	 * Read elements from the file.
	 * 
	 * @param type
	 * @param items
	 */
	private Object _readArrayData(int type, int items) throws IOException
	{
		if (items < 0)
		{
			throw new IOException("DXJava invalid array item count " + items
					+ ", near line: " + _iist.getLineNumber());
		}

		Object data = null;

		String dataToken = "";
		try
		{
			ArrayList values = new ArrayList();
			Object oValue = null;
			// Values are first collected as boxed objects. Array.set below unwraps each one into
			// the primitive array.
			for (int i = 0; i < items; i++)
			{
				dataToken = _iist.nextToken();

				switch (type)
				{
				// Only codes 32, 128 and 256 parse a token; any other code leaves oValue
				// unchanged.
				case 32:
					oValue = Integer.valueOf(dataToken);
					break;
				case 128:
				    oValue = Float.valueOf(dataToken);
					break;
				case 256:
					oValue = Double.valueOf(dataToken);
					break;
				default:
					break;
				}
				values.add(oValue);
			}

			switch (type)
			{
			case 16:
			case 32:
				data = new int[values.size()];
				break;
			case 128:
			    data = new float[values.size()];
				break;
			case 256:
				data = new double[values.size()];
				break;
			default:
				break;
			}

			for (int i = 0; i < values.size(); i++)
			{
				Array.set(data, i, values.get(i));
			}
		}
		catch (NumberFormatException nfe)
		{
			throw new IOException("DXJava unable to parse array data token \"" + dataToken
					+ "\", reading " + items + " items, near line: " + _iist.getLineNumber());
		}
		catch (NullPointerException npe)
		{
			throw new IOException("DXJava unable to parse array data, reading " + items
					+ " items, near line: " + _iist.getLineNumber());
		}

		return data;
	}

	/**
	 * Copies the given elements into a new array of the given component type.
	 */
	private static Object _toArray(Class componentType, ArrayList values)
	{
		// The new array's elements are of componentType, so int[].class yields an int[][] with one
		// slot per row.
		Object array = Array.newInstance(componentType, values.size());
		for (int i = 0; i < values.size(); i++)
		{
			Array.set(array, i, values.get(i));
		}
		return array;
	}
}
