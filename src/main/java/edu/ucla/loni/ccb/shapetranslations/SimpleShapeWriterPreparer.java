/*
 * Prepares a Shape for writing in one target file format by adding whatever that format requires:
 * triangular faces, vertex colors, vertex normals and face colors. The constructor resolves the
 * target FileFormatProperties, and prepare() triangulates first and then fills each mandatory
 * attribute. Each attribute is taken from the first of these that exists: the target attribute
 * itself, a replacement attribute, a caller-supplied values array, or a tuple filled with default
 * values. The setters for replacement IDs, value arrays and defaults only take effect if called
 * before prepare(). Messages from every instance collect in one static buffer that nothing in the
 * class clears.
 */
package edu.ucla.loni.ccb.shapetranslations;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.INumberTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.geometry.measurements.VertexNormals;
import edu.ucla.loni.ccb.shape.geometry.transformations.MeshTriangulation;
import edu.ucla.loni.ccb.shape.geometry.transformations.Resampler;
import edu.ucla.loni.ccb.shape.math.CalculationException;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;
import edu.ucla.loni.mast.shape.attribute.array.NDimArrayAttributeUtility;

public class SimpleShapeWriterPreparer implements IShapeWriterPreparer {
	public static final float VERSION = 1.0f;
	public static final int NORMALS_VECTOR_LENGTH = 3;
	/**
	 * Minimum RGBA tuple length; the color setters reject shorter tuples, and longer ones are
	 * accepted.
	 */
	public static final int COLOR_VECTOR_LENGTH = 4;
	/**
	 * Replacement attribute names; prepare() overwrites them with the source format's names
	 * whenever the source format has that attribute, and the new value stays for later calls.
	 */
	private String _vertexColorsAttributeID = null;
	private String _vertexNormalsAttributeID = null;
	private String _faceColorsAttributeID = null;
	/**
	 * Replacement values, used only when neither the target nor the replacement attribute exists;
	 * tuple length is checked by the setters, but tuple count is not checked against the vertex or
	 * face count.
	 */
	private float[][] _faceColors = null;
	private float[][] _vertexNormals = null;
	private float[][] _vertexColors = null;
	/**
	 * Serves both vertex and face colors; addDefaultValuedFloatTupleAttribute copies it into every
	 * tuple.
	 */
	private float[] _defaultColor = { 0.5f, 0.5f, 0.5f, 1.0f };
	private float[] _defaultNormal = { 1f, 1f, 1f };
	protected FileFormatProperties _properties;
	/**
	 * Static, so messages from all preparers and all prepare() calls pile up in one string.
	 */
	private static StringBuffer _messages = new StringBuffer();
	/**
	 * Stays null until setOptions receives a non-null value.
	 */
	private String _preparationOptions;

	/**
	 * Constructor - It is necessary to have a <code>String</code> that
	 * describes the <code>FileType</code> to be prepared.
	 * 
	 * @param fileType
	 *            descriptor of the <code>FileType</code> to be prepared.
	 * @throws IllegalArgumentException
	 *             when the descriptor is not valid.
	 */
	public SimpleShapeWriterPreparer(String fileType)
			throws IllegalArgumentException {
		// A null result means the descriptor matched no known format.
		this._properties = FileType.getProperties(fileType);
		if (this._properties == null) {
			throw new IllegalArgumentException("Unknown FileType:" + fileType);
		}
	}

	/**
	 * Returns true only if the shape has at least one vertex and at least one face; faces are not
	 * looked at when vertices are missing.
	 */
	public boolean canPrepare(Shape shape) {
		boolean canBePrepared = true;
		IPointSet points = shape.getVertices();
		if (points == null || points.size() < 1) {
			canBePrepared = false;
		} else {
			IFaceSet faces = shape.getFaces();
			if (faces == null || faces.size() < 1) {
				canBePrepared = false;
			}
		}
		return canBePrepared;
	}

	public String getFaceColorsAttributeID() {
		return (this._faceColorsAttributeID == null ? null : new String(
				this._faceColorsAttributeID));
	}

	/**
	 * Hash and equals depend only on _properties, so two preparers for the same format are equal
	 * even if their defaults, colors or IDs differ.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((this._properties == null) ? 0 : this._properties.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SimpleShapeWriterPreparer other = (SimpleShapeWriterPreparer) obj;
		if (this._properties == null) {
			if (other._properties != null)
				return false;
		} else if (!this._properties.equals(other._properties))
			return false;
		return true;
	}

	public String getFileFormat() {
		// The constructor rejects null properties, so "Untyped" can appear only if a subclass sets
		// the protected field to null.
		return (this._properties == null ? "Untyped" : this._properties
				.getShapeToolsFileType());
	}

	public String getMessages() {
		return _messages.toString();
	}

	public String getOptions() {
		return new String(this._preparationOptions);
	}

	public String getVertexColorsAttributeID() {
		return (this._vertexColorsAttributeID == null ? null : new String(
				this._vertexColorsAttributeID));
	}

	public String getVertexNormalsAttributeID() {
		return (this._vertexNormalsAttributeID == null ? null : new String(
				this._vertexNormalsAttributeID));
	}

	/**
	 * Perform the preparation of a shape for writing. Mandatory properties of
	 * the target file format are checked and the missing ones are created on
	 * the <code>Shape</code>.
	 * 
	 * @param shape
	 *            Shape to prepare for writing.
	 * 
	 * @throws ShapePreparerException
	 * @see Shape
	 */
	public void prepare(Shape shape) throws ShapePreparerException {
		// Properties of the shape's own format, which may be null; they are used only to look up
		// replacement attribute names.
		FileFormatProperties shapeFileFormatProperties = FileType
				.getProperties(shape);
		// Called for its effect on the vertex attribute set, before any attribute is read from it.
		NDimArrayAttributeUtility.toArrayAttribute(shape.getVertices()
				.getAttributeSet());
		// Triangulate faces if mandatory
		if (this._properties.hasMandatoryTriangularFaces()) {
			try {
				// The simple triangulation keeps the existing vertices; if it fails, the full
				// triangulation replaces them. A failure there propagates out of prepare().
				shape = _simpleMeshTriangulation(shape);
			} catch (ShapePreparerException spe) {
				shape = _meshTriangulation(shape);
			}
		}
		// prepare for mandatory vertex colors:
		if (this._properties.hasMandatoryVertexColors()) {
			if (shapeFileFormatProperties != null
					&& shapeFileFormatProperties.hasVertexColors()) {
				_vertexColorsAttributeID = shapeFileFormatProperties
						.getVertexColorsAttributeName();
			}
			AttributeSet attrSet = this._properties
					.getVertexColorsAttributeSet(shape);
			String attributeID = this._properties.getVertexColorsAttributeName();
			// Fallback order: existing attribute, replacement attribute, _vertexColors, then
			// _defaultColor copied once per vertex.
			if (!prepareFloatTupleAttribute(attrSet, attributeID,
					_vertexColorsAttributeID, _vertexColors)) {
				addDefaultValuedFloatTupleAttribute(attributeID, attrSet, shape
						.getVertices().size(), this._defaultColor);
			}
		}
		// prepare for mandatory vertex normals:
		if (this._properties.hasMandatoryVertexNormals()) {
			AttributeSet attrSet = this._properties
					.getVertexNormalsAttributeSet(shape);
			String attributeID = this._properties
					.getVertexNormalsAttributeName();
			// Normals are computed only when the target attribute is missing and no replacement
			// attribute exists.
			if (!attrSet.hasAttribute(attributeID)) {
				if (shapeFileFormatProperties != null
						&& shapeFileFormatProperties.hasVertexNormals()) {
					this._vertexNormalsAttributeID = shapeFileFormatProperties
							.getVertexNormalsAttributeName();
				}
				// compute normals only when no replacement attribute exists
				if (this._vertexNormalsAttributeID == null
						|| !attrSet.hasAttribute(this._vertexNormalsAttributeID)) {
					VertexNormals normalsCalculator = new VertexNormals(shape);
					try {
						float[][] normals = normalsCalculator.normals();
						FloatTupleArrayAttribute attr = new FloatTupleArrayAttribute(
								attributeID, normals);
						attrSet.addAttribute(attr);
					} catch (IllegalArgumentException iae) {
						// A failed computation is only logged; the fallback below still supplies
						// _vertexNormals or the default normals.
						_messages
								.append("Unable to prepare vertex normals. "
										+ iae.getLocalizedMessage());
					}
				}
			}
			// Once normals have been computed, the target attribute exists, and this call returns
			// true without changing anything.
			if (!prepareFloatTupleAttribute(attrSet, attributeID,
					_vertexNormalsAttributeID, _vertexNormals)) {
				addDefaultValuedFloatTupleAttribute(attributeID, attrSet, shape
						.getVertices().size(), this._defaultNormal);
			}
		}
		// prepare for mandatory face colors:
		if (this._properties.hasMandatoryFaceColors()) {
			if (shapeFileFormatProperties != null
					&& shapeFileFormatProperties.hasFaceColors()) {
				_faceColorsAttributeID = shapeFileFormatProperties
						.getFaceColorsAttributeName();
			}
			AttributeSet attrSet = this._properties
					.getFaceColorsAttributeSet(shape);
			String attributeID = this._properties.getFaceColorsAttributeName();
			if (!prepareFloatTupleAttribute(attrSet, attributeID,
					_faceColorsAttributeID, _faceColors)) {
				// Face colors get one default tuple per face, not per vertex.
				addDefaultValuedFloatTupleAttribute(attributeID, attrSet, shape
						.getFaces().size(), this._defaultColor);
			}
		}
	}

	public void setDefaultVertexColor(float[] color)
			throws IllegalArgumentException {
		if (color.length < COLOR_VECTOR_LENGTH) {
			throw new IllegalArgumentException(
					"An RGBA color must have at least "
							+ COLOR_VECTOR_LENGTH + " elements.");
		}
		// The array is kept by reference, so later changes the caller makes to it change the
		// default. For example, {1,0,0} has length 3 and is rejected.
		this._defaultColor = color;
	}

	public void setDefaultVertexNormal(float[] normal)
			throws IllegalArgumentException {
		if (normal.length < NORMALS_VECTOR_LENGTH) {
			throw new IllegalArgumentException(
					"A vertex normal must have at least "
							+ NORMALS_VECTOR_LENGTH + " elements.");
		}
		this._defaultNormal = normal;
	}

	public void setFaceColors(float[][] colors) throws IllegalArgumentException {
		// Checks only each tuple's minimum length; the number of tuples is not compared with
		// anything.
		_verifyArrayTuples(colors, COLOR_VECTOR_LENGTH);
		this._faceColors = colors;
	}

	public void setFaceColorsAttributeID(String attributeID) {
		this._faceColorsAttributeID = new String(attributeID);
	}

	public void setOptions(String options) {
		// Null is ignored, so the previous options are kept.
		if (options != null) {
			this._preparationOptions = new String(options);
		}
	}

	public void setVertexColors(float[][] colors) {
		_verifyArrayTuples(colors, COLOR_VECTOR_LENGTH);
		this._vertexColors = colors;
	}

	public void setVertexColorsAttributeID(String attributeID) {
		this._vertexColorsAttributeID = new String(attributeID);
	}

	public void setVertexNormals(float[][] normals) throws IllegalArgumentException {
		_verifyArrayTuples(normals, NORMALS_VECTOR_LENGTH);
		this._vertexNormals = normals;
	}

	public void setVertexNormalsAttributeID(String attributeID) {
		_vertexNormalsAttributeID = new String(attributeID);
	}

	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("Prepare File Format: " + getFileFormat());
		return buf.toString();
	}

	public String version() {
		return Float.toString(VERSION);
	}

	public float versionNumber() {
		return VERSION;
	}

	/**
	 * Adds an attribute in which every tuple is a copy of the default tuple.
	 */
	protected void addDefaultValuedFloatTupleAttribute(String attributeID,
			AttributeSet attrSet, int numTuples, float[] defaultTuple) {
		// Each row is a fresh copy, so editing one tuple cannot affect the others or the default;
		// for example, numTuples 3 with an RGBA default gives a 3x4 array.
		float[][] tupleValues = new float[numTuples][];
		for (int i = 0; i < numTuples; i++) {
			float[] row = new float[defaultTuple.length];
			System.arraycopy(defaultTuple, 0, row, 0, defaultTuple.length);
			tupleValues[i] = row;
		}
		FloatTupleArrayAttribute attr = new FloatTupleArrayAttribute(
				attributeID, tupleValues);
		attrSet.addAttribute(attr, true);
		// Appended with no separator, directly after earlier messages.
		_messages.append("Created attribute \"" + attributeID
				+ " from default values");
	}

	/**
	 * Makes sure the attribute exists, creating it from a replacement
	 * attribute or from replacement values when missing.
	 * 
	 * @return <code>true</code> if attribute exists or successfully replaced,
	 *         otherwise <code>false</code>.
	 */
	protected boolean prepareFloatTupleAttribute(AttributeSet attrSet,
			String tupleAttributeID, String replacementTupleAttributeID,
			float[][] replacementTupleValues) {
		boolean prepared = true;
		// A null target ID counts as prepared and leaves the set unchanged.
		if (tupleAttributeID != null) {
			if (!attrSet.hasAttribute(tupleAttributeID)) {
				if (attrSet.hasAttribute(replacementTupleAttributeID)) {
					// The replacement attribute is assumed to be a numeric tuple array; it is
					// converted to floats and stored under the target name.
					INumberTupleArrayAttribute replacementAttribute = (INumberTupleArrayAttribute) attrSet
							.getAttribute(replacementTupleAttributeID);
					float[][] replacementValues = replacementAttribute
							.asFloat();
					FloatTupleArrayAttribute newAttr = new FloatTupleArrayAttribute(
							tupleAttributeID, replacementValues);
					attrSet.addAttribute(newAttr);
					// Removing the replacement after copying it effectively renames it, so the set
					// ends up holding only the target name.
					attrSet.removeAttribute(replacementTupleAttributeID);
					_messages.append("Created attribute \"" + tupleAttributeID
							+ " from existing attriubte \""
							+ replacementTupleAttributeID + "\"");
				} else {
					// Used when no attribute provides the data; with no values array either, the
					// method returns false and the caller adds defaults.
					if (replacementTupleValues != null) {
						FloatTupleArrayAttribute newAttr = new FloatTupleArrayAttribute(
								tupleAttributeID, replacementTupleValues);
						attrSet.addAttribute(newAttr);
						_messages
								.append("Created attribute \""
										+ tupleAttributeID
										+ " from existing attriubte values array");
					} else {
						prepared = false;
						_messages
								.append("Unable to find or create attribute \""
										+ tupleAttributeID);
					}
				}
			}
		}
		return prepared;
	}

	private Shape _meshTriangulation(Shape shape) throws ShapePreparerException {
		Resampler triangulator = new MeshTriangulation(shape);
		if (triangulator.canResample()) {
			try {
				Shape triangulatedShape = triangulator.resample();
				IPointSet points = triangulatedShape.getVertices();
				// The original vertex attribute set is moved onto the new point set, so colors and
				// normals survive when the vertices are replaced.
				points.setAttributeSet(shape.getVertices().getAttributeSet());
				// Vertices, edges and faces are all swapped into the given shape, which is changed
				// in place and returned.
				shape.setVertices(triangulatedShape.getVertices());
				shape.setEdges(triangulatedShape.getEdges());
				IFaceSet faces = triangulatedShape.getFaces();
				shape.setFaces(faces);
			} catch (CalculationException ce) {
				throw new ShapePreparerException(
						"Unable to triangulate faces of shape \""
								+ shape.getId() + ce.getMessage());
			} catch (InappropriateGeometryException ige) {
				throw new ShapePreparerException(
						"Unable to triangulate faces of shape \""
								+ shape.getId() + ige.getMessage());
			}
		} else {
			// prepare() catches this only from the simple path; from this full path it reaches the
			// caller.
			throw new ShapePreparerException("Shape \"" + shape.getId() 
					+ "\" requires triangular faces but cannot be triangulated.");
		}
		return shape;
	}

	private Shape _simpleMeshTriangulation(Shape shape)
			throws ShapePreparerException {
		// Only edges and faces are replaced; vertices and their attributes stay as they are.
		Resampler triangulator = new SimpleMeshTriangulation(shape);
		if (triangulator.canResample()) {
			try {
				Shape triangulatedShape = triangulator.resample();
				shape.setEdges(triangulatedShape.getEdges());
				shape.setFaces(triangulatedShape.getFaces());
			} catch (CalculationException ce) {
				throw new ShapePreparerException(
						"Unable to triangulate faces of shape \""
								+ shape.getId() + ce.getMessage());
			} catch (InappropriateGeometryException ige) {
				throw new ShapePreparerException(
						"Unable to triangulate faces of shape \""
								+ shape.getId() + ige.getMessage());
			}
		} else {
			// Thrown when simple triangulation cannot run; prepare() catches it and tries the full
			// triangulation.
			throw new ShapePreparerException("Shape \"" + shape.getId() 
					+ "\" requires triangular faces but cannot be triangulated.");
		}
		return shape;
	}

	private void _verifyArrayTuples(float[][] tuples, int tupleSize)
			throws IllegalArgumentException {
		for (int i = 0; i < tuples.length; i++) {
			// A tuple longer than tupleSize passes; for example, with tupleSize 4, row {1,0,0} at
			// index 2 gives "Tuple #2".
			if (tuples[i].length < tupleSize) {
				throw new IllegalArgumentException("Tuple #" + i
						+ " is to short.");
			}
		}
	}
}
