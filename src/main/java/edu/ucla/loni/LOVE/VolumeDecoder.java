/*
 * Base for decoders that read a volume image, pairing the full volume's geometry with a chosen
 * subsampling region and the geometry that region yields. Subclasses provide the full-volume
 * property, the data buffer, the modality and the maximum intensity. This class derives the
 * sampled geometry whenever a SubSampleProperty is set, and it raises the read flag at the same
 * time. _fullVolumeProperty has to be loaded before a sample property is set, because the
 * derivation reads it. Decoded voxels can be exposed through typed array fields that subclasses
 * fill.
 */
package edu.ucla.loni.LOVE;

import edu.ucla.loni.LOVE.dialog.GetUserSubsamplingRatios;
import edu.ucla.loni.LOVE.volume.properties.SubSampleProperty;
import edu.ucla.loni.pelrinia.adaptors.RawVolumeProperty;

import java.awt.image.DataBuffer;

/**
 * Reads volume file contents.
 */
public abstract class VolumeDecoder
	extends ProgressMonitoredDecoder {


	protected RawVolumeProperty _fullVolumeProperty;
	protected RawVolumeProperty _sampledVolumeProperty;
	protected SubSampleProperty _sampleProperty;
	
	protected DataBuffer _volumeData;

    /**
     * Raised again by setSampleProperty whenever the sample region changes.
     */
    protected boolean _needRead = true;
    protected byte[] _byteVolume;
    protected short[] _shortVolume;
    protected int[] _intVolume;
    protected float[] _floatVolume;
    protected int _bitsPerPixel;
    protected String _modality;

    public VolumeDecoder(DecoderPlugin plugin, boolean needMonitor) {
        super(plugin);
        setNeedMonitor(needMonitor);
        setMaximum(100);
    }

    public VolumeDecoder(DecoderPlugin plugin) {
        this(plugin, true);
    }


	public abstract RawVolumeProperty getFullVolumeProperty();

	/**
	 * @return Returns {@link RawVolumeProperty}.
	 */
	public RawVolumeProperty getSampledVolumeProperty() {
		return _sampledVolumeProperty;
	}

	/**
	 * @return Returns a SampleProperty covering the whole volume with ratio 1.
	 */
	public SubSampleProperty getDefaultSubSampleProperty() {
		// Called for its effect; the next line reads _fullVolumeProperty. The region returned
		// spans indices 0 to dim-1 on each axis with ratio 1, e.g. 0..255 for a 256-wide X axis.
		getFullVolumeProperty();
		return new SubSampleProperty(0, _fullVolumeProperty.x_dim - 1,
									 0, _fullVolumeProperty.y_dim - 1,
									 0, _fullVolumeProperty.z_dim - 1,
									 1, 1, 1);
	}

    public DataBuffer getData(boolean needMonitor) {
        // Records the monitor choice before delegating, so it also stays in effect for later
        // calls.
        setNeedMonitor(needMonitor);
        return getData();
    }

    public abstract DataBuffer getData();

	/**
	 * Sets the SubSampleProperty of the Volume.
	 */
	public void setSampleProperty(SubSampleProperty sampleProperty) {
		_sampleProperty = sampleProperty;

		_needRead = true;
		
		// Recomputes the sampled geometry at once, so _fullVolumeProperty must already be loaded
		// and no ratio may be zero.
		_calculateSampledVolumeProperty();
	}

	/**
	 * @return Returns the SampleProperty of the Volume.
	 */
	public SubSampleProperty getSampleProperty() {
		return _sampleProperty;
	}
	
	/**
	 * Asks user the sub sampling ratios
	 */
	public void showDefaultReadControl() {
		getFullVolumeProperty();
		// Offers the full-volume region as the starting choice, applies whatever region the dialog
		// returns, then disposes of the dialog.
		SubSampleProperty defaultSampleProperty = getDefaultSubSampleProperty();
		GetUserSubsamplingRatios usrRatio
			= new GetUserSubsamplingRatios(_fullVolumeProperty, defaultSampleProperty);
		usrRatio.show();

		setSampleProperty(usrRatio.getSubSampleProperty());
		usrRatio.dispose();
	}

	//========================================================================
	// Private Methods
	//========================================================================

	private void _calculateSampledVolumeProperty() {

		// Inclusive index range divided by the ratio, plus one: min 0, max 255 and ratio 2 give
		// 255/2 = 127, so 128 samples. Integer division drops a partial last step, and a zero
		// ratio throws ArithmeticException.
		int x_dim = (_sampleProperty.x_max - _sampleProperty.x_min)/_sampleProperty.x_ratio + 1;
		int y_dim = (_sampleProperty.y_max - _sampleProperty.y_min)/_sampleProperty.y_ratio + 1;
		int z_dim = (_sampleProperty.z_max - _sampleProperty.z_min)/_sampleProperty.z_ratio + 1;

		double x_start,y_start,z_start;
		
		//calculate x start
		if (_fullVolumeProperty.x_step > 0)
		{
			// With a positive step, index x_min lies at the lowest coordinate: start -100, step
			// 0.5 and x_min 10 give -95.
			x_start = _fullVolumeProperty.x_start + _sampleProperty.x_min*_fullVolumeProperty.x_step;			
		}
		else
		{
			// With a negative step the highest index lies lowest, so the start uses x_max: start
			// 100, step -0.5 and x_max 200 give 0. Y and Z follow the same rule.
			x_start = _sampleProperty.x_max*_fullVolumeProperty.x_step + _fullVolumeProperty.x_start; 			
		}
		//calculate y start
		if (_fullVolumeProperty.y_step > 0)
		{
			y_start = _fullVolumeProperty.y_start + _sampleProperty.y_min*_fullVolumeProperty.y_step;			
		}
		else
		{
			y_start = _sampleProperty.y_max*_fullVolumeProperty.y_step + _fullVolumeProperty.y_start; 			
		}
		//calculate z start
		if (_fullVolumeProperty.z_step > 0)
		{
			z_start = _fullVolumeProperty.z_start + _sampleProperty.z_min*_fullVolumeProperty.z_step;			
		}
		else
		{
			z_start = _sampleProperty.z_max*_fullVolumeProperty.z_step + _fullVolumeProperty.z_start; 			
		}

		double x_step, y_step, z_step;
		// Step sizes are made positive and widened by the ratio, so a step of -0.5 with ratio 2
		// gives 1.0; the time axis is copied unchanged.
		x_step = Math.abs(_fullVolumeProperty.x_step)*_sampleProperty.x_ratio;
		y_step = Math.abs(_fullVolumeProperty.y_step)*_sampleProperty.y_ratio;
		z_step = Math.abs(_fullVolumeProperty.z_step)*_sampleProperty.z_ratio;
		
		int bitsPerPixel = _fullVolumeProperty.bitsPerPixel;

		_sampledVolumeProperty = new RawVolumeProperty(	x_dim, y_dim, z_dim, _fullVolumeProperty.t_dim,
														x_step, y_step, z_step, _fullVolumeProperty.t_step,
														x_start, y_start, z_start, _fullVolumeProperty.t_start,
														bitsPerPixel);
	}

	/**
	 * Add more properties to internal _properties.
	 */
	protected void _setProperties() {
		// Needs both _fullVolumeProperty and _sampleProperty to be set; if either is null, its
		// first field read throws NullPointerException.
		super._setProperties();

		RawVolumeProperty r = _fullVolumeProperty;
		_properties.put("Raw volume size X", new Integer(r.x_dim));
		_properties.put("Raw volume size Y", new Integer(r.y_dim));
		_properties.put("Raw volume size Z", new Integer(r.z_dim));
		_properties.put("Raw volume step size X", new Double(r.x_step));
		_properties.put("Raw volume step size Y", new Double(r.y_step));
		_properties.put("Raw volume step size Z", new Double(r.z_step));
		_properties.put("Raw volume start point X", new Double(r.x_start));
		_properties.put("Raw volume start point Y", new Double(r.y_start));
		_properties.put("Raw volume start point Z", new Double(r.z_start));
		_properties.put("Raw volume Bits Per Pixel", new Integer(r.bitsPerPixel));
		_properties.put("Raw volume orientation", r.orientation);

		SubSampleProperty s = _sampleProperty;
		_properties.put("Subsample X Min", new Integer(s.x_min));
		_properties.put("Subsample Y Min", new Integer(s.y_min));
		_properties.put("Subsample Z Min", new Integer(s.z_min));
		_properties.put("Subsample X Max", new Integer(s.x_max));
		_properties.put("Subsample Y Max", new Integer(s.y_max));
		_properties.put("Subsample Z Max", new Integer(s.z_max));
		_properties.put("Subsample X Ratio", new Integer(s.x_ratio));
		_properties.put("Subsample Y Ratio", new Integer(s.y_ratio));
		_properties.put("Subsample Z Ratio", new Integer(s.z_ratio));
	}

    /**
     * These getters return the arrays themselves, so callers share and can change the decoder's
     * storage.
     */
    public byte[] getByteVolume() {
        return _byteVolume;
    }

    public short[] getShortVolume() {
        return _shortVolume;
    }

    public int[] getIntVolume() {
        return _intVolume;
    }

    public float[] getFloatVolume() {
        return _floatVolume;
    }

    public int getBitsPerPixel() {
        return _bitsPerPixel;
    }

    public abstract String getModality();

    public abstract int getMaxIntensity();

}
