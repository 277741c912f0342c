package edu.ucla.loni.LOVE.volume;

import edu.ucla.loni.LOVE.BoundedModelImpl;
import edu.ucla.loni.LOVE.colormap.BoundedColorMap;
import edu.ucla.loni.pelrinia.adaptors.RawVolumeProperty;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.JComponent;

/**
 * This class defines the abstract SliceView objects for volume visualization
 *
 */
public abstract class VolumeSliceView
			   extends BoundedModelImpl
			   implements SliceView, PropertyChangeListener {

	/** The storage of the imaging data. The elements of this buffer are
	 * read as <code>int</code> values.
	 * @see java.awt.image.DataBuffer#getElem for more details
	 */
	protected DataBuffer _volumeBuffer;
	/** The storage of the imaging data of type <code>short</code>.
	 * The elements of this buffer are of type <code>short</code>.
	 * Acceptable values range from [-32768, +32767].
	 */
	protected short[] _ShortVolume;
	/** The storage of the imaging data of type <code>integer</code>.
	 * The elements of this buffer are of type <code>int</code>.
	 * Acceptable values range from [-2147483648, +2147483647].
	 */
	protected int[] _IntVolume;
	/** The object to describe the metadata associated with imaging data */
	protected RawVolumeProperty _volumeProperty;
	/** The object to describe the colormap associated with imaging data */
	protected BoundedColorMap _colorMap; 
	/** The {@link java.awt.image.ColorModel} taken from the colormap.
	 */
	protected ColorModel _colorModel;
	
	protected Hashtable _intensityTable = null;
	
	/**
	 * Default constructor
	 */
	public VolumeSliceView() {
		// Runs before subclass field initializers, so an implementation must not rely on its own
		// fields being set yet.
		_initColorMap();
	}

	/**
	 * Only this buffer is read by getElementAt and findIntensity; the short and int arrays set
	 * below are not.
	 */
	public void setVolume(DataBuffer volume, RawVolumeProperty volumeProperty) {
		this._volumeBuffer = volume;
		_volumeProperty = volumeProperty;
	}	

	public void setShortVolume(short[] volume, RawVolumeProperty volumeProperty) {
		this._ShortVolume = volume;
				
		// Each setter overwrites the shared metadata, so the last volume set defines the
		// dimensions and spacing.
		_volumeProperty = volumeProperty;
	}	
	
	public void setIntVolume(int[] volume, RawVolumeProperty volumeProperty) {
		this._IntVolume = volume;
				
		_volumeProperty = volumeProperty;
	}	
	
	/**
	 * Method to get the colormap of this view
	 * @return An object of type BoundedColorMap which contains
	 * the colormap information of the imaging data
	 */	
	public BoundedColorMap getColorMap() {
		return _colorMap;
	}

	public RawVolumeProperty getVolumeProperty() {
		return _volumeProperty;
	}
	
	public DataBuffer getData() {
		return _volumeBuffer;
	}	
	
	public int getElementAt(double x, double y, double z) {
		
		Point3D voxelCoord = worldToVoxel(x,y,z);
		int intensity = 0;
		// Casting truncates toward zero, so a coordinate of -0.5 becomes 0 and still passes the
		// bounds check.
		int xv = (int) voxelCoord.getX();
		int yv = (int) voxelCoord.getY();
		int zv = (int) voxelCoord.getZ();
		
		if ((xv >= 0) && (yv >= 0) && (zv >= 0)) {
			RawVolumeProperty p = _volumeProperty;	
			if ((xv < p.x_dim) && (yv < p.y_dim) && (zv < p.z_dim)) {
				// x varies fastest, then y, then z; e.g. x_dim 4, y_dim 3, voxel (1,2,1) gives 1 +
				// 8 + 12 = 21.
				int index = xv + yv * p.x_dim + zv * p.x_dim * p.y_dim;
				intensity = _volumeBuffer.getElem(index);
			}
		}
		// Points outside the volume yield 0.
		return intensity;
	}
	
	public Point3D worldToVoxel(double x, double y, double z) { 
		// E.g. x_start -90, x_step 2, world x 10 gives voxel 50.0.
		double xv = (x - _volumeProperty.x_start) / _volumeProperty.x_step;
		double yv = (y - _volumeProperty.y_start) / _volumeProperty.y_step;
		double zv = (z - _volumeProperty.z_start) / _volumeProperty.z_step;
		return new Point3D(xv,yv,zv);
	}

	public double[] findIntensity(int intensity) {
		// The table is built on the first call only and reused afterwards.
		if(this._intensityTable == null) {
			_intensityTable = new Hashtable();
			int[] voxelPoint = new int[3];			
			RawVolumeProperty vp = _volumeProperty;
			for(int x = 0; x < vp.x_dim; x++) {
				for(int y = 0; y < vp.y_dim; y++) {
					for(int z= 0; z < vp.z_dim; z++) {
						int index = x + y*vp.x_dim + z*vp.x_dim*vp.y_dim;
						int value = _volumeBuffer.getElem(index);
						// Keeps the first voxel met for each value, so the smallest x wins, then
						// y, then z.
						if(_intensityTable.get(new Integer(value)) == null) {
							double xW = x * vp.x_step + vp.x_start;
							double yW = y * vp.y_step + vp.y_start;
							double zW = z * vp.z_step + vp.z_start;
							Point3D point = new Point3D(xW,yW,zW);
							_intensityTable.put(new Integer(value), point);
						}
					}
				}
			}
		}
		System.out.println("Searching for: " + intensity);
		double[] dPoint = new double[3];
		Point3D p = (Point3D)_intensityTable.get(new Integer(intensity));
		// Returns null when no voxel holds this intensity; otherwise world coordinates {x, y, z}.
		if(p == null)
			return null;
		dPoint[0] = p.getX();
		dPoint[1] = p.getY();
		dPoint[2] = p.getZ();
		return dPoint;
	}
	

	public void drawAxialImage(AffineTransform world2ScreenXform, Graphics2D g, double sliceWorld) {

	}

	public void drawCoronalImage(AffineTransform world2ScreenXform, Graphics2D g, double sliceWorld) {

	}

	public void drawSagittalImage(AffineTransform world2ScreenXform, Graphics2D g, double sliceWorld) {

	}
	
	/**
	 * this method will be invoked when the <code>PropertyChangeEvent</code>
	 * is triggered. A change of the colormap updates the color model, and a
	 * "ColorMap" change is fired in every case.
	 * @param evt The event object
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() == _colorMap) {
			_colorModel = _colorMap.getColorModel();
		}
		// The old value is null, so the event is delivered even when the color model is unchanged.
		firePropertyChange("ColorMap", null, _colorModel);
	}
	
	/**
	 * Method  that Initializes the ColorMap
	 */
	protected abstract void _initColorMap();
	
	/**
	 * Method to get the graphical user interface component that
	 * controls this view
	 * @return JComponent.
	 */	
	public abstract JComponent getControlComponent();

}
