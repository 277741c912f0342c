package edu.ucla.loni.ccb.shapeviewer;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.lang.math.FloatRange;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.IColorAttribute;
import edu.ucla.loni.ccb.shape.attribute.INumberArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.INumberTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ShapeAttribute;
import edu.ucla.loni.ccb.shapeviewer.j3d.J3DShape;
import edu.ucla.loni.ccb.shapeviewer.j3d.J3DViewer;

/**
 * The vertex data of one shape as the viewer draws it: coordinates, normals and RGBA colours
 * (3, 3 and 4 floats a vertex), the index lists of its surfaces and contours, the draw mode and
 * the attribute that colours it. Subclasses turn these into Java3D geometry of mShapeJ3D.
 */
public abstract class GeometrySource
{
	/** The shape core model shown. */
	protected Shape _shape;
	protected IColorMap _colorMap;
	protected DrawMode _drawMode;
	protected int _numVertices;
	protected float[] _vertexCoordinates;
	protected float[] _vertexNormals;
	protected float[] _vertexColors;
	protected int _numColors;
	protected IProgressNotifier _progress;

	protected Color mColor = J3DViewer.SHAPE_DEFAULT_COLOR;
	protected boolean mColorInitialized;
	/** Index lists of the lines drawn in LINES mode, one list per strip set. */
	protected List<int[]> mContourList = new ArrayList<int[]>();
	/** Triangle index lists drawn in the surface modes. */
	protected List<int[]> mSurfaceList = new ArrayList<int[]>();
	/** Strip lengths matching mContourList, or null for one strip a list. */
	protected List<int[]> mStripCount;
	protected ShapeAttribute mSelectedAtt;
	protected boolean mContourVertexNotAvailable;
	protected boolean mSurfaceVertexNotAvailabe;
	/** The Java3D shape the geometry is put in. */
	protected J3DShape mShapeJ3D;

	private List<ShapeAttribute> _attributes;

	/**
	 * Reads the shape before _init, which needs _shape.
	 */
	protected GeometrySource(InputStream input, LoadParameter parameter, IProgressNotifier progress, J3DShape shape)
		throws IOException
	{
		mShapeJ3D = shape;
		_progress = progress;
		createCCBShape(input);
		_init(parameter);
	}

	protected GeometrySource(Shape ccbshape, IProgressNotifier progress, J3DShape shape)
	{
		mShapeJ3D = shape;
		_progress = progress;
		createCCBShape(ccbshape);
		_init(null);
	}

	/**
	 * This form leaves _progress null.
	 */
	protected GeometrySource(Shape ccbshape, LoadParameter parameter, J3DShape shape)
	{
		mShapeJ3D = shape;
		createCCBShape(ccbshape);
		_init(parameter);
	}

	private void _init(LoadParameter parameter)
	{
		// Order matters: getVertexCoordinates sets _numVertices, which sizes the colour array and
		// drives computeNormals, and computeNormals reads _vertexCoordinates.
		IPointSet vertices = _shape.getVertices();
		_vertexCoordinates = getVertexCoordinates(vertices);
		// One colour a vertex, 4 floats each; 1000 vertices give 4000 floats.
		_numColors = _numVertices;
		_vertexColors = new float[_numVertices * 4];
		_vertexNormals = computeNormals();
		if (!mSurfaceVertexNotAvailabe)
		{
			setUpSurfaceVertex();
		}
		IFaceSet faces = _shape.getFaces();
		// Contour lines are set up only when the shape has faces; otherwise
		// mContourVertexNotAvailable keeps its value.
		if (faces != null && faces.size() > 0)
		{
			setUpContourVertex();
			mContourVertexNotAvailable = false;
		}
		// Taken before the colour attribute is read, so a shape without one is filled with the
		// scene's colour.
		if (parameter != null && parameter.mColor != null)
		{
			mColor = parameter.mColor;
		}
		createColorFromAttribute(ShapeComponent.COLOR_ATTRIBUTE);
		if (!mColorInitialized)
		{
			initializedColorFromAttributes();
		}
		DrawMode mode = J3DViewer.getDefaultDrawMode();
		// SURFACE_FILL when the viewer has no default mode.
		_drawMode = (mode == null) ? DrawMode.SURFACE_FILL : mode;
	}

	// --- what subclasses draw

	protected abstract void createCCBShape(InputStream input) throws IOException;

	protected abstract void createCCBShape(Shape shape);

	protected abstract void setUpSurfaceVertex();

	protected abstract void setUpContourVertex();

	protected abstract void drawPoints();

	protected abstract void drawLines();

	protected abstract void drawWiredSurface();

	protected abstract void drawSolidSurface();

	protected abstract void drawmodeChanged();

	protected abstract void colorChanged();

	public abstract void rotationPointChanged();

	protected abstract void updateColors(ShapeAttribute att, IColorMap colorMap) throws IllegalArgumentException;

	// --- shape

	public Shape getCCBShape()
	{
		return _shape;
	}

	protected void setCCBShape(Shape shape)
	{
		_shape = shape;
	}

	/**
	 * @return the vertices as x,y,z floats; sets _numVertices. Points of fewer than 3 dimensions
	 *         get 0 for the missing ones.
	 */
	protected float[] getVertexCoordinates(IPointSet vertices)
	{
		// Dimensions beyond 3 are dropped and missing ones stay 0; a 2-D point (1, 2) becomes 1,
		// 2, 0.
		_numVertices = vertices.size();
		float[] coordinates = new float[_numVertices * 3];
		int dims = Math.min(3, vertices.getPointDimensions());
		for (int i = 0; i < _numVertices; i++)
		{
			float[] p = vertices.getPoint(i);
			for (int d = 0; d < dims; d++)
			{
				coordinates[i * 3 + d] = p[d];
			}
		}
		return coordinates;
	}

	/**
	 * Vertex normals: the normal attribute of the vertices when there is one, else the normalized
	 * sum of the normals of the faces around each vertex; null without faces.
	 */
	protected float[] computeNormals()
	{
		IAttribute normals = _attributeOfRole(ShapeComponent.NORMAL_ATTRIBUTE);
		if (normals instanceof INumberTupleArrayAttribute)
		{
			float[][] n = ((INumberTupleArrayAttribute) normals).asFloat();
			// A normal attribute is used only when it has one row a vertex; rows shorter than 3
			// leave 0 for the rest.
			if (n.length == _numVertices)
			{
				float[] result = new float[_numVertices * 3];
				for (int i = 0; i < _numVertices; i++)
				{
					for (int d = 0; d < 3 && d < n[i].length; d++)
					{
						result[i * 3 + d] = n[i][d];
					}
				}
				return result;
			}
		}
		IFaceSet faces = _shape.getFaces();
		if (faces == null || faces.size() == 0)
		{
			return null;
		}
		float[] result = new float[_numVertices * 3];
		float[] c = _vertexCoordinates;
		int numFaces = faces.size();
		for (int f = 0; f < numFaces; f++)
		{
			int[] v = faces.getVertexIndices(f);
			// Fans each face from its first vertex: a face of n vertices makes n - 2 triangles.
			for (int k = 1; k + 1 < v.length; k++)
			{
				int a = v[0] * 3, b = v[k] * 3, e = v[k + 1] * 3;
				float ux = c[b] - c[a], uy = c[b + 1] - c[a + 1], uz = c[b + 2] - c[a + 2];
				float wx = c[e] - c[a], wy = c[e + 1] - c[a + 1], wz = c[e + 2] - c[a + 2];
				// Cross product (b - a) x (e - a), left unnormalized so larger triangles weigh
				// more; for a = (0,0,0), b = (1,0,0), e = (0,1,0) it is (0,0,1).
				float nx = uy * wz - uz * wy, ny = uz * wx - ux * wz, nz = ux * wy - uy * wx;
				// Added to every vertex of the face, not just the triangle's three.
				for (int j = 0; j < v.length; j++)
				{
					result[v[j] * 3] += nx;
					result[v[j] * 3 + 1] += ny;
					result[v[j] * 3 + 2] += nz;
				}
			}
		}
		for (int i = 0; i < _numVertices; i++)
		{
			float x = result[i * 3], y = result[i * 3 + 1], z = result[i * 3 + 2];
			float length = (float) Math.sqrt(x * x + y * y + z * z);
			// Vertices on no face, or whose sums cancel, keep the zero normal.
			if (length > 0)
			{
				result[i * 3] = x / length;
				result[i * 3 + 1] = y / length;
				result[i * 3 + 2] = z / length;
			}
		}
		return result;
	}

	private IAttribute _attributeOfRole(String role)
	{
		IPointSet vertices = _shape.getVertices();
		AttributeSet set = vertices.getAttributeSet();
		// Null when the vertices have no attribute set or no attribute holds that role.
		if (set == null)
		{
			return null;
		}
		String name = vertices.getCommonAttributeName(role);
		return (name == null) ? null : set.getAttribute(name);
	}

	// --- draw mode

	public DrawMode getDrawmode()
	{
		return _drawMode;
	}

	public void setDrawmode(DrawMode drawMode)
	{
		// A null or unchanged mode does nothing, so drawmodeChanged fires only on a real change.
		if (drawMode != null && drawMode != _drawMode)
		{
			_drawMode = drawMode;
			drawmodeChanged();
		}
	}

	protected boolean drawModeSupported(DrawMode mode)
	{
		if (mode == DrawMode.SURFACE || mode == DrawMode.SURFACE_FILL)
		{
			// Surface modes also need at least one triangle list.
			return !mSurfaceVertexNotAvailabe && !mSurfaceList.isEmpty();
		}
		if (mode == DrawMode.LINES)
		{
			return !mContourVertexNotAvailable;
		}
		// POINTS needs only a vertex.
		return _numVertices > 0;
	}

	// --- colours

	public Color getColor()
	{
		return mColor;
	}

	/**
	 * Colours every vertex with one colour, dropping any attribute colouring.
	 */
	public void setColor(Color color)
	{
		mColor = color;
		// Deselects the colouring attribute so it no longer shows as the current one.
		if (mSelectedAtt != null)
		{
			mSelectedAtt.setSelected(false);
			mSelectedAtt = null;
		}
		_fill(color);
		colorChanged();
	}

	/**
	 * Colours the vertices by an attribute through its colour map.
	 */
	public void setColors(ShapeAttribute att)
	{
		updateColors(att, att == null ? null : att.getColorMap());
		colorChanged();
	}

	public ShapeAttribute getSelectedAttribute()
	{
		return mSelectedAtt;
	}

	private void _fill(Color color)
	{
		// getRGBComponents gives r, g, b, a in 0..1, copied into each vertex's four slots.
		float[] rgba = color.getRGBComponents(null);
		for (int i = 0; i < _numColors; i++)
		{
			System.arraycopy(rgba, 0, _vertexColors, i * 4, 4);
		}
	}

	/**
	 * Takes the vertex colours from a colour attribute of that name (or role), when the shape
	 * has one; sets mColorInitialized when it did.
	 */
	protected void createColorFromAttribute(String name)
	{
		mColorInitialized = false;
		AttributeSet set = _shape.getVertices().getAttributeSet();
		if (set == null)
		{
			return;
		}
		IAttribute attribute = set.getAttribute(name);
		if (attribute == null)
		{
			// Falls back to treating the name as a role, as _init does with COLOR_ATTRIBUTE.
			attribute = _attributeOfRole(name);
		}
		// Colours come as a colour attribute or as rows of r, g, b (and a) floats
		if ((attribute instanceof IColorAttribute || attribute instanceof INumberTupleArrayAttribute)
				&& ((IArrayAttribute) attribute).size() == _numColors)
		{
			// Only an attribute with one entry a vertex is used; any other size leaves the colours
			// as they were and mColorInitialized false.
			for (int i = 0; i < _numColors; i++)
			{
				float[] c = (attribute instanceof IColorAttribute) ? ((IColorAttribute) attribute).getFloat(i)
						: ((INumberTupleArrayAttribute) attribute).asFloat(i);
				for (int k = 0; k < 4; k++)
				{
					// Missing components become 1, so an RGB row (1, 0, 0) gives opaque red 1, 0,
					// 0, 1.
					_vertexColors[i * 4 + k] = (k < c.length) ? c[k] : 1f;
				}
			}
			mColorInitialized = true;
		}
	}

	/**
	 * Colours all vertices with the shape's colour.
	 */
	protected void initializedColorFromAttributes()
	{
		_fill(mColor);
		mColorInitialized = true;
	}

	// --- attributes

	/**
	 * @return a ShapeAttribute (name and value range) for each numeric vertex attribute
	 */
	public List getAttributes()
	{
		// Built once and cached; buildVertexShapeAttributes rebuilds the list after the attributes
		// change.
		if (_attributes == null)
		{
			buildVertexShapeAttributes();
		}
		return _attributes;
	}

	public void buildVertexShapeAttributes()
	{
		List<ShapeAttribute> list = new ArrayList<ShapeAttribute>();
		AttributeSet set = _shape.getVertices().getAttributeSet();
		if (set != null)
		{
			for (Enumeration e = set.getIds(); e.hasMoreElements();)
			{
				String id = (String) e.nextElement();
				IAttribute attribute = set.getAttribute(id);
				// Numeric attributes carry their value range, colour attributes a null range;
				// other kinds are left out.
				if (attribute instanceof INumberArrayAttribute)
				{
					float[] values = ((INumberArrayAttribute) attribute).asFloat();
					list.add(new ShapeAttribute(id, _range(values), ShapeAttribute.VERTEX_SCALAR));
				}
				else if (attribute instanceof IColorAttribute)
				{
					list.add(new ShapeAttribute(id, null, ShapeAttribute.VERTEX__COLOR));
				}
			}
		}
		_attributes = list;
	}

	private static FloatRange _range(float[] values)
	{
		// An empty attribute gets the range 0..0 instead of the MAX_VALUE sentinels.
		if (values.length == 0)
		{
			return new FloatRange(0f);
		}
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		// Values {3, -1, 2} give the range -1..3.
		for (int i = 0; i < values.length; i++)
		{
			min = Math.min(min, values[i]);
			max = Math.max(max, values[i]);
		}
		return new FloatRange(min, max);
	}

	// --- extent

	public float[] getXrange()
	{
		return _range(0);
	}

	public float[] getYrange()
	{
		return _range(1);
	}

	public float[] getZrange()
	{
		return _range(2);
	}

	private float[] _range(int d)
	{
		// d is 0, 1 or 2 for x, y, z; returns {min, max}, or {0, 0} without vertices.
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (int i = 0; i < _numVertices; i++)
		{
			float v = _vertexCoordinates[i * 3 + d];
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		return (_numVertices == 0) ? new float[] { 0f, 0f } : new float[] { min, max };
	}
}
