/*
 * Converts between OpenDX fields and Shape objects. getShape parses one DXField from the inherited
 * _dataReader with DXFileReader and hands it to DxCommon.toShape, reporting progress at 0, 50 and
 * 100. toField goes the other way: it writes the vertex coordinates, the point, edge, face and
 * shape attribute sets, and the face connections as numbered DX components. The other public
 * methods turn a DXArray into a typed shape attribute, chosen by rank, type code and data array
 * class, and turn a connections array into a CGALFaceSet.
 */
package edu.ucla.loni.ccb.shapeio.dx.plugin;

import edu.ucla.loni.ccb.dx.DXArray;
import edu.ucla.loni.ccb.dx.DXField;
import edu.ucla.loni.ccb.dx.DXFile;
import edu.ucla.loni.ccb.dx.DXFileReader;
import edu.ucla.loni.ccb.dx.DXObject;
import edu.ucla.loni.ccb.dx.UnsupportedDXElementException;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.DoubleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.DoubleAttribute;
import edu.ucla.loni.ccb.shape.attribute.DoubleTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ObjectArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ObjectAttribute;
import edu.ucla.loni.ccb.shape.attribute.ObjectTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.StringAttribute;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.CoordinateDimensionArray;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.math.MatrixMath;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.util.Vector;

public class DxShapeReader extends ShapeReader
{

	/**
	 * Creates a new instance of DxShapeReader based on the specified
	 * originatingProvider.
	 * 
	 * @param originatingProvider
	 *            The provider to base this reader upon.
	 */
	public DxShapeReader(ShapeReaderSpi originatingProvider)
	{
		// The superclass constructor has to run first, so the provider type can only be checked
		// afterwards; DxShapeReaderSpi.createReaderInstance passes itself here and satisfies the
		// check.
		super(originatingProvider);

		// check that the SPI is of the correct type
		if (!(originatingProvider instanceof DxShapeReaderSpi))
		{
			String msg = "Originating provider must be a DxShapeReaderSpi.";
			throw new IllegalArgumentException(msg);
		}
	}

	/**
	 * Returns the number of shape objects that are contained in this file.
	 * Always returns a 1 since this only reads one shape.
	 * 
	 * @param allowSearch
	 *            Parameter not used.
	 * @return the number of surfaces contained within the input.
	 */
	public int getNumberOfShapes(boolean allowSearch) throws IOException
	{
		// The count is fixed and the source is never read, so allowSearch changes nothing.
		return 1;
	}

	/**
	 * Returns a Shape that was read from the file.
	 * 
	 * @return the shape that is read in from the file.
	 */
	public Shape getShape() throws IOException
	{
		setProgress(0);
		// Parsing reads from the inherited _dataReader as it stands when this is called, and
		// readDX consumes the whole field before progress moves to 50.
		DXFileReader dxReader = new DXFileReader(_dataReader);
		DXField dxFields = dxReader.readDX();
		setProgress(50);
		// The conversion from field to shape covers the second half of the progress range.
		Shape shape = toShape(dxFields);
		setProgress(100);
		return shape;

	}

	public DXField toField(Shape shape)
	{

		// DX object ids are consecutive integers written as strings, starting at 1. Each helper
		// call returns how many objects it added, so the next id carries on from there. For
		// example, positions take id 1, and if the point attributes add two objects, objectNumber
		// is 4 before the edge attributes are written.
		int objectNumber = 1;

		DXField field = new DXField();

		field.setId(shape.getId());
		IPointSet points = shape.getVertices();
		// The shape's point array is transposed before it is written, so an a-by-b array goes out
		// as b-by-a; toShapeOld applies the same transpose to DX data on read.
		float[][] dxCoords = MatrixMath.transpose(points.getPoints());

		// processed collects component:attribute keys and is passed to the DxCommon helpers along
		// with the current attribute set. It is seeded with positions:dep because the dep
		// attribute on positions is set directly just below.
		Vector processed = new Vector();
		// add position
		DXObject o = DxCommon._toDXArray(Integer.toString(objectNumber),
				dxCoords);
		// Marking positions with dep=positions matches the dep convention that DX components use
		// to say which part they are tied to.
		o.setAttribute("dep", "positions");
		processed.add("positions:dep");
		field.addComponent("positions", o);
		objectNumber++;

		AttributeSet attr = points.getAttributeSet();
		objectNumber += DxCommon._addShapeAttributes(field, attr, objectNumber,
				processed);

		// Each attribute set (edges, faces, shape) gets a fresh processed list, so keys recorded
		// for one set do not carry over to the next.
		processed = new Vector();
		IEdgeSet edges = shape.getEdges();

		attr = edges.getAttributeSet();
		objectNumber += DxCommon._addShapeAttributes(field, attr, objectNumber,
				processed);

		processed = new Vector();
		IFaceSet faces = shape.getFaces();
		int numFaces = faces.size();
		// A shape with no faces gets no connections component, and objectNumber does not advance
		// for it.
		if (numFaces > 0)
		{
			int[][] faceConnections = new int[numFaces][];
			// The first face fixes the polygon size, which must be 3 or 4. Every later face must
			// match it, so a quad at face 5 of a triangle mesh throws with "expected 3 found 4".
			int numVerticesPerPolygon = faces.getVertexIndices(0).length;
			if (numVerticesPerPolygon != 3 && numVerticesPerPolygon != 4)
				throw new IllegalArgumentException(
						"All face polygons must be either quads or triangles.");
			for (int faceIndex = 0; faceIndex < numFaces; faceIndex++)
			{
				faceConnections[faceIndex] = faces
						.getVertexIndices(faceIndex);
				if (numVerticesPerPolygon != faceConnections[faceIndex].length)
				{
					throw new IllegalArgumentException(
							"All face polygons must have same number of vertices.  At face # "
									+ faceIndex + " expected "
									+ numVerticesPerPolygon + " found "
									+ faceConnections[faceIndex].length);

				}
			}
			// add connections
			DXObject o2 = DxCommon._toDXArray(Integer.toString(objectNumber),
					faceConnections);
			// The face set's attributes are attached to the connections object itself, and its
			// keys go into processed so the component pass on the next lines can work from the
			// same list.
			DxCommon._addDXObjectAttributes("connections", o2, faces
					.getAttributeSet(), processed);
			field.addComponent("connections", o2);
			objectNumber++;

			// Any face attributes left over are written as their own components, numbered after
			// the connections object.
			objectNumber += DxCommon._addShapeAttributes(field, faces
					.getAttributeSet(), objectNumber, processed);
		}

		processed = new Vector();
		attr = shape.getAttributeSet();
		objectNumber += DxCommon._addShapeAttributes(field, attr, objectNumber,
				processed);

		// Ids are unique across the whole field because objectNumber is shared by every section in
		// the order positions, point attributes, edge attributes, connections, face attributes,
		// shape attributes.
		return field;
	}

	public Shape toShape(DXField field)
	{
		// Progress for the conversion is passed on through the inherited _progress field.
		return DxCommon.toShape(field, _progress);
	}

	private Shape toShapeOld(DXField field)
	{
		Shape shape = new ShapeImpl();

		IPointSet points = null;
		IFaceSet faces = null;

		// //////////////////////
		// positions
		// ///////////////////////
		DXArray positions = (DXArray) field.getComponent("positions");
		if (positions != null)
		{
			float[][] coordinates = MatrixMath
					.transpose((float[][]) positions.getData());
			points = new IrregularPointSet(new CoordinateDimensionArray(
					coordinates));
			if (positions.getRank() != 1)
				throw new IllegalArgumentException("Positions are not rank 1");

			shape.setVertices(points);

			// add positions attributes
			String[] attrNames = positions.getAttributes();
			for (int i = 0; i < attrNames.length; i++)
			{
				DxCommon._addDXStringAttribute(field, "positions",
						attrNames[i], points.getAttributeSet());
			}
		}
		setProgress(60);

		// /////////////////////
		// connections
		// ///////////////////////
		DXArray connections = (DXArray) field.getComponent("connections");

		if (connections != null)
		{
			try
			{
				faces = dxConnectionsToFaceSet(points, connections);
				shape.setEdges(faces.getEdges());
				shape.setFaces(faces);
			} catch (UnsupportedDXElementException udxee)
			{
				throw new IllegalArgumentException(udxee.getMessage());
			}

			String[] attrNames = connections.getAttributes();
			for (int i = 0; i < attrNames.length; i++)
			{
				DxCommon._addDXStringAttribute(field, "connections",
						attrNames[i], faces.getAttributeSet());
			}

		}
		setProgress(70);
		// /////////////////////////////////
		// get other components
		// /////////////////////////////////
		String[] allComponents = field.getComponents();
		for (int i = 0; i < allComponents.length; i++)
		{
			String componentName = allComponents[i];

			// positions/connections handled above
			if (componentName.equals("positions")
					|| componentName.equals("connections"))
				continue;

			DXArray component = (DXArray) field.getComponent(componentName);

			// assume this is associated with the shape
			AttributeSet attrSet = shape.getAttributeSet();

			String dependsUpon = component.getAttributeValue("dep");
			// use the parts attr set if we can
			if (dependsUpon != null)

			{
				if (dependsUpon.equals("positions"))
				{
					if (points == null)
						throw new IllegalArgumentException(
								"Malformed DX field refers to non-existent positions component");
					attrSet = points.getAttributeSet();
				} else if (dependsUpon.equals("connections"))
				{
					if (faces == null)
						throw new IllegalArgumentException(
								"Malformed DX field refers to non-existent connections component");
					attrSet = faces.getAttributeSet();
				}
			} else
			{
				// the "data" component is assigned to the points
				if (componentName.equals("data"))
				{
					attrSet = points.getAttributeSet();
					StringAttribute dataAttribute = new StringAttribute(
							componentName + ":" + "dep", "positions");
					attrSet.addAttribute(dataAttribute);
				}

			}

			IAttribute attr = toShapeAttribute(componentName, component);
			attrSet.addAttribute(attr);

			// get all the attribute components
			String[] componentAttrNames = component.getAttributes();
			for (int j = 0; j < componentAttrNames.length; j++)
			{
				try
				{
					DxCommon._addDXStringAttribute(field, componentName,
							componentAttrNames[j], attrSet);
				} catch (Exception e)
				{
					System.out.println("exception " + e.getMessage());
				}
			}
		}
		setProgress(80);
		FileTypes.setType(shape, FileTypes.OPENDX_NATIVE);
		shape.setId(field.getId());
		return shape;
	}

	public boolean hasComponent(DXField field, String name)
	{
		// True for any non-null component stored under the name; the value is fetched as a
		// DXArray.
		DXArray component = (DXArray) field.getComponent(name);
		if (component != null)
			return true;
		return false;
	}

	public IAttribute toShapeAttribute(String name, DXArray component)
	{
		IAttribute attr = null;
		// Rank 0 with exactly one item gives a scalar attribute. Rank 0 with several items, or
		// rank 1, gives an array attribute, and any other rank throws. For example, rank 1 with
		// shape 3 over ten items goes to toVectorAttribute.
		int rank = component.getRank();
		switch (rank)
		{
		case 0:
			if (component.getItems() == 1)
				attr = toScalarAttribute(name, component);
			else
				attr = toVectorAttribute(name, component);
			break;
		case 1:
			attr = toVectorAttribute(name, component);
			break;

		default:
			throw new IllegalArgumentException(
					"Unable to create shape Scalar Attribute due to Unsuported DX data rank: \""
							+ rank + "\"");
		}
		return attr;
	}

	public IAttribute toScalarAttribute(String name, DXArray component)
	{
		// Only the first element of the data array is kept. Code 512 takes the data object whole
		// as a String, and codes 32 and 16 both read an int[].
		int type = component.getType();
		IAttribute attr = null;
		if (type == 512)
		{
			String s = (String) component.getData();
			attr = new ObjectAttribute(name, s);

		} else if (type == 128)
		{
			float[] values = (float[]) component.getData();
			attr = new FloatAttribute(name, values[0]);

		} else if (type == 256)
		{
			double[] values = (double[]) component.getData();
			double v = values[0];
			attr = new DoubleAttribute(name, v);
		} else if (type == 32)
		{
			int[] values = (int[]) component.getData();
			attr = new IntAttribute(name, values[0]);
		} else if (type == 16)
		{
			int[] values = (int[]) component.getData();
			attr = new IntAttribute(name, values[0]);
		} else
			throw new IllegalArgumentException(
					"Unable to create shape Scalar Attribute due  to Unsuported DX data type: "
							+ type);
		return attr;
	}

	public IAttribute toVectorAttribute(String name, DXArray component)
	{
		int type = component.getType();
		// shape is used only for code 512: shape 1 reads an Object[], and anything else reads an
		// Object[][]. The other codes choose by the runtime class of getData, with a
		// two-dimensional array giving a tuple attribute and a one-dimensional array a flat array
		// attribute.
		int shape = component.getShape();
		IAttribute attr = null;
		if (type == 512)
		{
			if (shape == 1)
			{
				attr = new ObjectArrayAttribute(name, (Object[]) component
						.getData());
			} else
			{
				attr = new ObjectTupleArrayAttribute(name,
						(Object[][]) component.getData());
			}
		}

		else if (type == 128)
		{
			// getData is checked against the 2-D class first, so per-item tuples win over a flat
			// array.
			if (component.getData() instanceof float[][])
			{
				attr = new FloatTupleArrayAttribute(name,
						(float[][]) component.getData());
			} else if (component.getData() instanceof float[])
			{
				attr = new FloatArrayAttribute(name,
						(float[]) component.getData());
			}
		} else if (type == 256)
		{
			if (component.getData() instanceof double[][])
			{
				attr = new DoubleTupleArrayAttribute(name,
						(double[][]) component.getData());

			} else if (component.getData() instanceof double[])
			{

				attr = new DoubleArrayAttribute(name,
						(double[]) component.getData());
			}
		} else if (type == 32)
		{
			// Codes 32 and 16 are handled the same way, both as int data.
			if (component.getData() instanceof int[][])
			{
				attr = new IntTupleArrayAttribute(name,
						(int[][]) component.getData());
			} else if (component.getData() instanceof int[])
			{
				attr = new IntArrayAttribute(name, (int[]) component.getData());
			}
		} else if (type == 16)
		{
			if (component.getData() instanceof int[][])
			{
				attr = new IntTupleArrayAttribute(name,
						(int[][]) component.getData());
			} else if (component.getData() instanceof int[])
			{
				attr = new IntArrayAttribute(name, (int[]) component.getData());
			}
		} else
			throw new IllegalArgumentException(
					"Unable to create shape Vector Attribute due to Unsupported DX data type: "
							+ type);
		return attr;
	}

	/**
	 * DX stores faces (connections) as vert indices.
	 * 
	 * @param positions
	 *            IShape positions.
	 * @param connectionArray
	 *            DX array storing indices into the array of positions.
	 * @return an IFaceSet defined by the vertex positions and connections
	 *         (face to vertex indices).
	 * @throws UnsupportedDXElementException
	 *             if the DX array is not of type int or is unequal to a 3 or 4
	 *             element vector.
	 */
	public IFaceSet dxConnectionsToFaceSet(IPointSet positions,
			DXArray connectionArray) throws UnsupportedDXElementException
	{
		// Checks run in this order: type code 32 or 16, shape 3 or 4, an optional element type
		// attribute that is triangles or quads, then data that can be cast to int[][]. The first
		// check that fails throws UnsupportedDXElementException.
		int type = connectionArray.getType();
		if (type != 32 && type != 16)
			throw new UnsupportedDXElementException(
					"Connections must be of type int. Actual type = "
							+ DXFile.getDXType(type));

		int shape = connectionArray.getShape();
		if (shape != 3 && shape != 4)
			throw new UnsupportedDXElementException(
					"The \"connections\" component must define faces with 3 or 4 vertices. The actual vertex count is = "
							+ shape);

		// the element type, if given, must be triangles or quads
		String elementType = connectionArray.getAttributeValue("element type");
		// A missing element type attribute is accepted; only a value present and not equal to
		// triangles or quads is rejected.
		if (elementType != null && !elementType.equals("triangles")
				&& !elementType.equals("quads"))
			throw new UnsupportedDXElementException(
					"Only triangular or quad faces. are supported.element type= "
							+ elementType + " is not.");

		int[][] faceVertices = null;
		try
		{
			// A ClassCastException is rethrown as UnsupportedDXElementException, so callers handle
			// a single checked exception for every rejection.
			faceVertices = (int[][]) connectionArray.getData();
		} catch (ClassCastException cce)
		{
			throw new UnsupportedDXElementException(
					"Unable to convert connections indices to int [][]");
		}

		// positions is passed on unchanged, so a field with connections but no positions gives
		// CGALFaceSet a null point set.
		return new CGALFaceSet(positions, faceVertices);
	}

} // end DxShapeReader
