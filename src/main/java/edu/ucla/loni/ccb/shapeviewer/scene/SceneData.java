package edu.ucla.loni.ccb.shapeviewer.scene;

import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapeviewer.LoadParameter;

import java.io.InputStream;
import java.util.Vector;

import javax.media.j3d.Transform3D;

/**
 * A place for storing information about the scene being shown by the viewer.
 */
public class SceneData {
	/** The point the scene is rotated about. */
	private float[] _rotationPoint;

	/** The transform to apply to the scene object. */
	private Transform3D _sceneTransform;

	/** Collection of shapes being displayed. */
	Vector<LoadData> _shapeLoadData = new Vector<LoadData>();

	/** Collection of colormaps used by shapes in this scene. */
	Vector<IColorMap> _colorMaps = new Vector<IColorMap>();

	/**
	 * Gets the transform to apply to the scene object.
	 * @return the transform to apply to the scene
	 */
	public Transform3D getSceneTransform() {
		return _sceneTransform;
	}

	/**
	 * Sets the transform to apply onto the scene object.
	 * @param transform the transform to apply onto the scene object.
	 */
	public void setSceneTransform(Transform3D transform) {
		// Stores the reference; later changes to the transform show through getSceneTransform().
		_sceneTransform = transform;
	}

	/**
	 * Gets the color maps used by shapes in this scene.
	 * @return an array of color maps used by Shape3Ds in this scene.
	 */
	public IColorMap[] getColorMaps() {
		// Always returns a new array, zero-length rather than null when no maps have been added.
		int numMaps = _colorMaps.size();
		IColorMap[] maps = new IColorMap[numMaps];
		if (numMaps > 0) {
			// The array already has exactly numMaps slots, so toArray fills and returns it.
			maps = _colorMaps.toArray(maps);
		}
		return maps;
	}

	/**
	 * Adds a color map to the list of color maps used by shapes in this scene.
	 * @param map a color maps used by a Shape3D in this scene.
	 */
	public void addColorMap(IColorMap map) {
		// Null and duplicate maps are stored as given.
		_colorMaps.add(map);
	}

	/**
	 * Gets the number of shapes displayed in this scene.
	 * @return the number of shapes that will be shown in this scene
	 */
	public int getNumShapes() {
		return _shapeLoadData.size();
	}

	/**
	 * Sets the rotation point for this scene.
	 * @param point the point to rotate about. Will set this to be point a copy
	 *        of the passed in array's values
	 */
	public void setRotationPoint(float[] point) {
		if (point != null) {
			// Copies exactly three values. A shorter array throws ArrayIndexOutOfBoundsException,
			// and extra values are ignored. Later edits to the caller's array do not affect the
			// stored point.
			_rotationPoint = new float[3];
			System.arraycopy(point, 0, _rotationPoint, 0, 3);
		} else {
			// Null clears the point, so getRotationPoint() returns null again.
			_rotationPoint = null;
		}
	}

	/**
	 * Gets the rotation point. Assumes this array is 3 points long. Or this
	 * value has never been set.
	 * @return the 3D point to rotate about, or null if the point has never been
	 *         set.
	 */
	public float[] getRotationPoint() {
		// Returns the stored array itself, so edits by the caller change the scene's rotation
		// point.
		return _rotationPoint;
	}

	/**
	 * Adds a shape to be displayed in this scene.
	 * @param shapeLoadData shape input data plus its load parameter
	 */
	public void add(LoadData shapeLoadData) {
		_shapeLoadData.add(shapeLoadData);
	}

	/**
	 * Adds a shape to be displayed in this scene.
	 * @param stream contains input data for a shape
	 * @param parameters describes how to load this shape
	 */
	public void add(InputStream stream, LoadParameter parameters) {
		// The stream and its parameter share one index, which the three index-based getters rely
		// on.
		_shapeLoadData.add(new LoadData(stream, parameters));
	}

	/**
	 * Gets the shape-loading data for one shape of the scene.
	 * @param index the index of the LoadData to get
	 * @return LoadData for a shape in this scene
	 */
	public LoadData getLoadData(int index) {
		// Valid indexes run from 0 to getNumShapes() - 1. Anything else throws with the index in
		// the message.
		if (index < getNumShapes() && index > -1) {
			return _shapeLoadData.get(index);
		}
		throw new IndexOutOfBoundsException("SceneData index \"" + index
				+ "\" is out of range.");
	}

	/**
	 * Gets data to load a shape from.
	 * @param index the index of the input stream to return
	 * @return the InputStream holding the data for one of the scene's shapes
	 */
	public InputStream getInputStream(int index) {
		if (index < getNumShapes() && index > -1) {
			return _shapeLoadData.get(index).getInputStream();
		}
		throw new IndexOutOfBoundsException("SceneData index \"" + index
				+ "\" is out of range.");
	}

	/**
	 * Gets the load parameters needed by a shape in this scene.
	 * @param index the index of the LoadParameter to return
	 * @return the load parameter for the input stream at the same index
	 */
	public LoadParameter getLoadParameter(int index) {
		if (index < getNumShapes() && index > -1) {
			return _shapeLoadData.get(index).getLoadParameter();
		}
		throw new IndexOutOfBoundsException("SceneData index \"" + index
				+ "\" is out of range.");
	}

	/**
	 * Stores information about the shape to be displayed in this scene.
	 */
	class LoadData {
		/** Load settings for a shape in the scene. */
		LoadParameter _loadParameter;

		/** Data used to construct a shape in the scene. */
		InputStream _stream;

		/**
		 * Main constructor.
		 * @param stream data used to construct a shape in the scene
		 * @param parameter the LoadParameter to use when this shape is actually
		 *        loaded
		 */
		public LoadData(InputStream stream, LoadParameter parameter) {
			// The stream is only held here and is never read or closed by this class.
			_stream = stream;
			_loadParameter = parameter;
		}

		/**
		 * @return the load parameter to use for the shape that would be created
		 *         from this LoadData.
		 */
		public LoadParameter getLoadParameter() {
			return _loadParameter;
		}

		/**
		 * @return the input used to make the shape that this object represents.
		 */
		public InputStream getInputStream() {
			return _stream;
		}
	}
}
