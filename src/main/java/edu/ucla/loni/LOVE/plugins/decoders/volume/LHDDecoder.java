/*
 * Decodes a raw image volume described by a separate header file into a java.awt DataBuffer,
 * optionally cropping, subsampling and flipping it on the way. The constructor takes the data and
 * header file names from the plugin and parses the header through getFullVolumeProperty, which
 * fills the dimension, step and start fields and caches a RawVolumeProperty. getData then reads
 * the data file when _needRead is set, choosing getStationaryData or getTemporalData by modality.
 * Both readers use the full property for the file layout and the sampled properties for the output
 * layout. Float and 32-bit integer voxels are rescaled into unsigned 16-bit samples using range
 * fields that accumulate while reading.
 */
package edu.ucla.loni.LOVE.plugins.decoders.volume;

import edu.ucla.loni.LOVE.Decoder;
import edu.ucla.loni.LOVE.DecoderPlugin;
import edu.ucla.loni.LOVE.VolumeDecoder;
import edu.ucla.loni.LOVE.plugins.decoders.LHDDecoderPlugin;
import edu.ucla.loni.pelrinia.adaptors.RawVolumeProperty;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

public class LHDDecoder extends VolumeDecoder
{
	private String _dataFileName;
	private String _headerFileName;
	private String _orientation = "" ;

	/**
     * number of samples in x, y and z
     */
    int x_dim=1, y_dim=1, z_dim=1;
    /**
     * steps (coefficient/scale)
     */
    double x_step =1.0, y_step=1.0, z_step=1.0, t_step=1.0;
    /**
     * starts = min value
     */
    double x_start=0.0, y_start=0.0, z_start=0.0, t_start=0.0;

	/**
	 * Holds the value of a header line whose name starts with "high_resolution"; when non-null,
	 * _setProperties publishes it as "Pelrinia ID".
	 */
	String pelriniaID;
   	/**
   	 * Number of time points. It stays 0 for .hdr headers because their time dimension is read and
   	 * discarded, and 0 makes checkDimensions leave time out of the voxel count.
   	 */
   	private int _timeDim = 0;
    /**
     * Largest 16-bit voxel seen. It starts at Integer.MIN_VALUE so the first voxel read replaces
     * it, and only the 16/17-bit branch of getStationaryData updates it.
     */
    private int _maxIntensity = Integer.MIN_VALUE;
    private int _minIntensity = Integer.MAX_VALUE;
    /**
     * Running float range. The lower sentinel is -Float.MAX_VALUE, not Float.MIN_VALUE (the
     * smallest positive float), so a volume of all-negative values still sets the maximum.
     */
    private float _maxIntensityFloat = -Float.MAX_VALUE;
    private float _minIntensityFloat = Float.MAX_VALUE;
    /**
     * Running range of 32-bit integer voxels, filled the same way for headers whose data type is
     * "integer".
     */
    private int _maxIntensityInt = Integer.MIN_VALUE;
    private int _minIntensityInt = Integer.MAX_VALUE;

	/**
	 * Parses the header during construction, so the dimension fields and _fullVolumeProperty are
	 * filled before the sample property is set. Header errors are printed inside
	 * getFullVolumeProperty rather than thrown, so construction can finish with
	 * _fullVolumeProperty still null.
	 */
	public LHDDecoder(DecoderPlugin plugin)
	{
		super(plugin);
        // The cast throws ClassCastException unless the plugin is an LHDDecoderPlugin.
        _dataFileName = ((LHDDecoderPlugin) _plugin).getDataFileName();
        _headerFileName = ((LHDDecoderPlugin) _plugin).getHeaderFileName();
		_formatName = _plugin.getFormatName();
		
		// Called for its side effect of filling the fields and the cached property; the return
		// value is not needed here.
		getFullVolumeProperty();
		
		setSampleProperty(getDefaultSubSampleProperty());
	}
	
    // Reads the volume dimensions from a .hdr or .lhd header file
    public RawVolumeProperty  getFullVolumeProperty(){
    	// Parsing happens only while nothing is cached. A failed parse leaves the field null, so
    	// the next call reads the header file again.
    	if(_fullVolumeProperty==null)
    	{
    		try {
		// The header type is chosen by file extension. With neither ".hdr" nor ".lhd" no file is
		// read, and the defaults (1x1x1 samples, steps 1, starts 0) go straight to checkDimensions
		// and the property.
		if (_headerFileName.endsWith(".hdr")) {
		    // Read the header file
		    System.out.println("img header is a *.hdr file!");
		
			// A fixed 348-byte binary header read through DataInputStream, which is big-endian.
			// After the 42-byte skip, the three spatial dimensions are shorts at byte offsets 42,
			// 44 and 46, and the time dimension is at 48.
			byte[] header = new byte[348];
			FileInputStream FIS = new FileInputStream(_headerFileName);
			FIS.read(header);
			FIS.close();
			DataInputStream DIS =
				new DataInputStream(new ByteArrayInputStream(header));
			DIS.skipBytes(42);
			x_dim = DIS.readShort(); // x dim(in voxels)
			y_dim = DIS.readShort(); // y dim(in voxels)
			z_dim = DIS.readShort(); // z dim(in voxels)
			DIS.readShort(); // t dim
			// 50 + 22 puts the bits-per-voxel short at byte offset 72.
			DIS.skipBytes(22);
			_bitsPerPixel = DIS.readShort(); // bits/pixel voxel
			// 74 + 6 puts the three voxel-size floats at offsets 80, 84 and 88.
			DIS.skipBytes(6);
			x_step = DIS.readFloat(); // x voxel size(in mm)
			y_step = DIS.readFloat(); // y voxel size(in mm)
			z_step = DIS.readFloat(); // z voxel size(in mm)
			// 92 + 48 moves to offset 140; the two ints at 140 and 144 are read and discarded.
			DIS.skipBytes(48);
			
			DIS.readInt();
			DIS.readInt();
			DIS.close();
		    } else if (_headerFileName.endsWith(".lhd")) {
			FileReader fileReader = new FileReader(_headerFileName);
			BufferedReader buffReader =
			    new BufferedReader(fileReader);
			
			String line;
			while ((line = buffReader.readLine()) != null) {
			    // Splits on "=" with no trimming. "a=b=c" uses a and b, and "=5" gives one token
			    // and is skipped. In "x_dim = 5" the name "x_dim " still matches by prefix, but
			    // Integer.parseInt rejects the value " 5". That exception ends the parse at the
			    // outer catch and nothing is cached. Double.parseDouble accepts surrounding
			    // spaces.
			    StringTokenizer myTokens =
				new StringTokenizer(line, "=");
			    
			    // Skip lines that are not of the form name=value
			    if (myTokens.countTokens() < 2)  continue; 
			    
			    String str1 = myTokens.nextToken(); //variable name
			    String str2 = myTokens.nextToken(); //variable value
			    
			    /**
			     * The parameter name is matched by its prefix, e.g. a line beginning
			     * with "x_d" holds the number of samples in x. Lines beginning with
			     * "vol" are ignored.
			     */
			    if (str1.startsWith("vol")) { 
			    } else if (str1.startsWith("bit") || str1.startsWith("data_ty")) {
				// Data types are compared ignoring case and stored as the markers -200 (float) and
				// -100 (integer), which the readers test for. Any other value must be a plain
				// integer bit count such as "16".
				if (str2.equalsIgnoreCase("float")) {
				    _bitsPerPixel = -200;
				} else if (str2.equalsIgnoreCase("integer")) {
				    _bitsPerPixel = -100;
				} else {
				    _bitsPerPixel = Integer.parseInt(str2);
				}
			    } else if (str1.startsWith("orient")) {
				_orientation = str2.toLowerCase();
			    } else if (str1.startsWith("x_d") || str1.startsWith("x_siz")) {
				x_dim = Integer.parseInt(str2);
			    } else if (str1.startsWith("y_d") || str1.startsWith("y_siz")) {
				y_dim = Integer.parseInt(str2);
			    } else if (str1.startsWith("z_d") || str1.startsWith("z_siz")) {
				z_dim = Integer.parseInt(str2);
			    } else if (str1.startsWith("t_d") || str1.startsWith("t_siz")) {
				_timeDim = Integer.parseInt(str2);
			    } else if (str1.startsWith("x_ste")) {
				x_step = Double.parseDouble(str2);
			    } else if (str1.startsWith("y_ste")) {
				y_step = Double.parseDouble(str2);
			    } else if (str1.startsWith("z_ste")) {
				z_step = Double.parseDouble(str2);
			    } else if (str1.startsWith("t_ste")) {
				t_step = Double.parseDouble(str2);
			    } else if (str1.startsWith("x_sta")) {
				x_start = Double.parseDouble(str2);
			    } else if (str1.startsWith("y_sta")) {
				y_start = Double.parseDouble(str2);
			    } else if (str1.startsWith("z_sta")) {
				z_start = Double.parseDouble(str2);
			    } else if (str1.startsWith("t_sta")) {
				t_start = Double.parseDouble(str2);
			    } else if (str1.startsWith("modality")) {
				_modality=str2;
			    } else if (str1.startsWith("high_resolution")) {
				pelriniaID=str2;
			    }
			    
			} // while
			fileReader.close();
			
		    } // if
    		
		// Validation comes before the property is built, so invalid or oversized dimensions throw
		// into the catch below and nothing is cached.
		checkDimensions(x_dim, y_dim, z_dim, _timeDim);
		// _bitsPerPixel may be one of the negative type markers rather than a real bit count.
		_fullVolumeProperty = new RawVolumeProperty(x_dim, y_dim, z_dim, _timeDim, x_step,  y_step,  z_step, t_step, x_start, y_start, z_start, t_start, _bitsPerPixel);
		} catch (Exception e) {
		    e.printStackTrace();
		}
    	}
    	return _fullVolumeProperty;
    }

    /**
     * Rejects a spatial dimension below 1 or a negative time count. It then builds the voxel count
     * in a long, stopping once the count passes Integer.MAX_VALUE, so the long never overflows.
     * For example, 2048x2048x1024 = 4,294,967,296 exceeds 2,147,483,647 and throws. With t = 0 the
     * count is just the spatial product.
     */
    private static void checkDimensions(int x, int y, int z, int t) throws IOException {
    	if (x <= 0 || y <= 0 || z <= 0 || t < 0) {
    		throw new IOException("Invalid volume dimensions: " + x + "x" + y + "x" + z + "x" + t);
    	}
    	long n = (long) x * y;
    	if (n <= Integer.MAX_VALUE) n *= z;
    	if (n <= Integer.MAX_VALUE && t > 0) n *= t;
    	if (n > Integer.MAX_VALUE) {
    		throw new IOException("Volume too large: " + x + "x" + y + "x" + z + "x" + t);
    	}
    }

    /**
     * Joins three bytes big-endian into an unsigned 24-bit value. Masking with 0xff removes sign
     * extension, so {0x01, 0x02, (byte)0xFF} gives 0x0102FF = 66303. Valid results lie in
     * 0..16777215, which keeps -1 apart as the wrong-length result.
     */
    public int merge3Bytes(byte[] threeBytes){
		if (threeBytes.length!=3) {
			System.out.println("Wrong argument in merge3Bytes!!");
			return -1; 
		}
		else{
			int first=threeBytes[0]; first &= 0xff; first <<=16;
			int second=threeBytes[1]; second &=0xff; second <<=8;
			int third=threeBytes[2]; third &=0xff;
			int threeBytesInteger=(first|second|third);
			return threeBytesInteger;
		}
	}


    /**
     * Only the exact modality "fMRI" selects the reader that keeps every time point; anything
     * else, including an empty modality, reads a single volume. _needRead is cleared even when the
     * read threw, so a later call returns the existing _volumeData without reading again.
     */
    public DataBuffer getData() {
        if (_needRead) {
        	if(!getModality().equals("fMRI")){
        		System.out.println("Time series: Static");
        		getStationaryData();
        	}
        	else {
				System.out.println("Time series: Temporal (fMRI data)");
				getTemporalData();
        	}
        }
		_needRead = false;
        return _volumeData;
    }


	/**
	 * The file holds full x_dim*y_dim slices in z order. The method skips the slices before z_min,
	 * then for each sampled slice reads one whole full slice, copies the sampled voxels and skips
	 * z_ratio-1 slices. The bit depth picks the element type: 8/9 bytes, 16/17 shorts, 24/25
	 * three-byte ints, -200 floats, -100 ints. For any other depth _volumeData is left unchanged.
	 * Any exception ends the read after a printed message.
	 */
	private void getStationaryData() {
		try {

			FileInputStream file_stream = new FileInputStream(_dataFileName);
			BufferedInputStream bufferedInput = new BufferedInputStream(file_stream);

			// if it is a zipped data file
			if (_dataFileName.endsWith(".gz")) {
				try {

					// Open the GZIP stream
					GZIPInputStream zipStream = new GZIPInputStream(file_stream);
					bufferedInput = new BufferedInputStream(zipStream);
				} catch (Exception e) {
					System.out.print("Failed to decompress the zip file.");
				}
			}

			DataInputStream input_stream = new DataInputStream(bufferedInput);
			// the slices before z_min; float and integer voxels take 4 bytes
			input_stream.skipBytes(_fullVolumeProperty.x_dim * _fullVolumeProperty.y_dim * (_sampleProperty.z_min) * (_bitsPerPixel < 0 ? 4 : _bitsPerPixel / 8));

			if (_bitsPerPixel == 8 || _bitsPerPixel == 9) {
				System.out.println("There are: " + _bitsPerPixel+ " bits/pixel");
				_byteVolume = new byte[_sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim * _sampledVolumeProperty.z_dim];
	
				byte[] tempSlice = new byte[_fullVolumeProperty.x_dim
						* _fullVolumeProperty.y_dim];
				for (int z = 0; z < _sampledVolumeProperty.z_dim; z++) {
					input_stream.read(tempSlice, 0, _fullVolumeProperty.x_dim
							* _fullVolumeProperty.y_dim);
					for (int y = 0; y < _sampledVolumeProperty.y_dim; y++) {
						for (int x = 0; x < _sampledVolumeProperty.x_dim; x++) {
							int x1, y1, z1;
							// A non-negative step walks up from x_min in strides of x_ratio; a
							// negative step walks down from x_max, mirroring the axis. With x_min
							// 10, x_max 100, ratio 2 and x = 3, this gives 16 or 94.
							if (x_step >= 0)
								x1 = _sampleProperty.x_min + _sampleProperty.x_ratio
										* x;
							else
								x1 = _sampleProperty.x_max - _sampleProperty.x_ratio
										* x;
							if (y_step >= 0)
								y1 = _sampleProperty.y_min + _sampleProperty.y_ratio
										* y;
							else
								y1 = _sampleProperty.y_max - _sampleProperty.y_ratio
										* y;
							// A negative z step only reverses where sampled slices land in the
							// output (z = 0 goes to z_dim-1); the file is still read front to
							// back.
							if (z_step >= 0)
								z1 = z;
							else
								z1 = _sampledVolumeProperty.z_dim - 1 - z;
							// Source index within the full slice; the destination is row-major in
							// the sampled volume with x fastest. For a 4x3 sampled slice, x=1,
							// y=2, z1=1 gives 1 + 8 + 12 = 21.
							int indexSrc = x1 + y1 * _fullVolumeProperty.x_dim;
							int indexDest = x + y * _sampledVolumeProperty.x_dim
									+ z1 * _sampledVolumeProperty.x_dim
									* _sampledVolumeProperty.y_dim;
							if (_bitsPerPixel == 8)
								 _byteVolume[indexDest] = tempSlice[indexSrc];
								else {
								// Adding 128 and casting back to byte toggles the top bit: 0
								// becomes -128 (0x80), -128 becomes 0, and 127 becomes -1 (0xFF).
								_byteVolume[indexDest] = (byte) (128 + tempSlice[indexSrc]);
							}
						}
					}
					// Progress is reported every tenth slice as a whole percent; with z_dim 37,
					// slice 30 reports 30*100/37 = 81.
					if ((z % 10) == 0) {
						System.out.print(".");
						setProgress(z * 100 / _sampledVolumeProperty.z_dim);
					}
	
					if ((z % 50) == 0) {
						System.out.print(z * 100 / _sampledVolumeProperty.z_dim + "%");
					}
					// A ratio of 1 skips nothing. A short skip is reported except after the final
					// slice, where running into the end of the file is expected.
					int nSkip=_fullVolumeProperty.x_dim * _fullVolumeProperty.y_dim* (_sampleProperty.z_ratio - 1);
					int nSkipped=input_stream.skipBytes(nSkip);
				
				if ((nSkipped!=nSkip)&(z!=_sampledVolumeProperty.z_dim-1)) {
					System.out.println("Error in reading this volume, suggest check the integrity of your data or try reload file again");
											
				}
				
				}
				_volumeData=new DataBufferByte(_byteVolume, _byteVolume.length);
				System.out.println("");
				System.out.println("LHDDecoder::Total bytes read: " + _byteVolume.length);
			}
			else if (_bitsPerPixel == 16 || _bitsPerPixel == 17) {
					System.out.println("There are: " + _bitsPerPixel+ " bits/pixel");
					_shortVolume = new short[_sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim
											* _sampledVolumeProperty.z_dim];
					
					 // Shorts are read big-endian. Every voxel of each slice read updates
					 // _maxIntensity, sampled or not, and the comparison is signed, so values
					 // 0x8000 and above count as negative.
					 short[] tempSlice=new short[_fullVolumeProperty.x_dim*_fullVolumeProperty.y_dim];
					 for (int z = 0; z < _sampledVolumeProperty.z_dim; z++) {
					  for(int id=0;id<tempSlice.length;id++){
						  tempSlice[id]=input_stream.readShort();
						  if (tempSlice[id]>_maxIntensity) _maxIntensity=tempSlice[id];
					  }
					  
					 for (int y = 0; y < _sampledVolumeProperty.y_dim; y++) {
							for (int x = 0; x < _sampledVolumeProperty.x_dim; x++) {
								int x1, y1, z1;
								if (x_step >= 0)
									x1 = _sampleProperty.x_min + _sampleProperty.x_ratio
											* x;
								else
									x1 = _sampleProperty.x_max - _sampleProperty.x_ratio
											* x;
								if (y_step >= 0)
									y1 = _sampleProperty.y_min + _sampleProperty.y_ratio
											* y;
								else
									y1 = _sampleProperty.y_max - _sampleProperty.y_ratio
											* y;
								if (z_step >= 0)
									z1 = z;
								else
									z1 = _sampledVolumeProperty.z_dim - 1 - z;
								int indexSrc = x1 + y1 * _fullVolumeProperty.x_dim;
								int indexDest = x + y * _sampledVolumeProperty.x_dim
										+ z1 * _sampledVolumeProperty.x_dim
										* _sampledVolumeProperty.y_dim;
								_shortVolume[indexDest]=tempSlice[indexSrc];
							}
						}
					
						if ((z % 10) == 0) {
							System.out.print(".");
							setProgress(z * 100 / _sampledVolumeProperty.z_dim);
						}
						if ((z % 50) == 0) {
							System.out.print(z * 100 / _sampledVolumeProperty.z_dim + "%");
						}
						// Two bytes per skipped voxel.
						input_stream.skipBytes(_fullVolumeProperty.x_dim * _fullVolumeProperty.y_dim
								* (_sampleProperty.z_ratio - 1) * 2);
					 } // end outter for
					System.out.println("");
					setProgress(100);
					// DataBufferUShort reads the stored shorts as unsigned 0..65535.
					_volumeData=new DataBufferUShort(_shortVolume, _shortVolume.length);
					System.out.println("LHDDecoder::Total bytes read: " + _shortVolume.length*2);
			}
			
			else if (_bitsPerPixel == 24 || _bitsPerPixel == 25) {
				System.out.println("There are: " + _bitsPerPixel+ " bits/pixel");
				_intVolume = new int[_sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim * _sampledVolumeProperty.z_dim];
	
				// Each voxel is three consecutive bytes joined by merge3Bytes; the output is an
				// int buffer.
				int[] tempSlice=new int[_fullVolumeProperty.x_dim*_fullVolumeProperty.y_dim];
				byte[] ThreeBytes=new byte[3];
				for (int z = 0; z < _sampledVolumeProperty.z_dim; z++) {
					for(int id=0;id<tempSlice.length;id++){
						input_stream.read(ThreeBytes, 0, 3);
						tempSlice[id] = merge3Bytes(ThreeBytes);
					}				
					int y,x;				
					
					for (y = 0; y < _sampledVolumeProperty.y_dim; y++) {
						for (x = 0; x < _sampledVolumeProperty.x_dim; x++) {
							int x1, y1, z1;
							if (x_step >= 0)
								x1 = _sampleProperty.x_min + _sampleProperty.x_ratio	* x;
							else
								x1 = _sampleProperty.x_max - _sampleProperty.x_ratio * x;
							if (y_step >= 0)
								y1 = _sampleProperty.y_min + _sampleProperty.y_ratio * y;
							else
								y1 = _sampleProperty.y_max - _sampleProperty.y_ratio * y;
							if (z_step >= 0)
								z1 = z;
							else
								z1 = _sampledVolumeProperty.z_dim - 1 - z;
							int indexSrc = x1 + y1 * _fullVolumeProperty.x_dim;
							int indexDest = x + y * _sampledVolumeProperty.x_dim + z1 * _sampledVolumeProperty.x_dim	* _sampledVolumeProperty.y_dim;
							_intVolume[indexDest]=tempSlice[indexSrc];
								}
							}									
						if ((z % 10) == 0) {
							System.out.print(".");
							setProgress(z * 100 / _sampledVolumeProperty.z_dim);
						}
						if ((z % 50) == 0) {
							System.out.print(z * 100 / _sampledVolumeProperty.z_dim + "%");
						}
						input_stream.skipBytes(_fullVolumeProperty.x_dim * _fullVolumeProperty.y_dim* (_sampleProperty.z_ratio - 1)*3);
					 } // end outter for
			
					System.out.println("");
					setProgress(100);
					_volumeData=new DataBufferInt(_intVolume, _intVolume.length);
					// The reported count is sampled voxels times three bytes, not the bytes
					// actually consumed from the file.
					System.out.println("Total bytes read: " + _intVolume.length*3);
			}
			
			else if (_bitsPerPixel == -200) { // float type
				// The samples are collected in sampledFloats first because scaling needs the final
				// minimum and maximum. That range covers every voxel of every slice read,
				// unsampled x/y positions included, but not skipped slices.
				_shortVolume = new short[_sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim* _sampledVolumeProperty.z_dim];
				
				float[] sampledFloats =new float[_shortVolume.length]; // scaled to 16 bits once the range of every slice read is known
				float[] tempFloatSlice =new float[_fullVolumeProperty.x_dim* _fullVolumeProperty.y_dim]; 
				for (int z = 0; z < _sampledVolumeProperty.z_dim; z++) {
					// Now read the data for one page:
					for (int id=0;id<tempFloatSlice.length;id++){
						tempFloatSlice[id]=input_stream.readFloat();
						if (tempFloatSlice[id]>_maxIntensityFloat) {
							_maxIntensityFloat=tempFloatSlice[id];
						}
						if (tempFloatSlice[id]<_minIntensityFloat) {
							_minIntensityFloat=tempFloatSlice[id];
						}
					}
					
					 for (int y = 0; y < _sampledVolumeProperty.y_dim; y++) {
							for (int x = 0; x < _sampledVolumeProperty.x_dim; x++) {
								int x1, y1, z1;
								if (x_step >= 0)
									x1 = _sampleProperty.x_min + _sampleProperty.x_ratio* x;
								else
									x1 = _sampleProperty.x_max - _sampleProperty.x_ratio* x;
								if (y_step >= 0)
									y1 = _sampleProperty.y_min + _sampleProperty.y_ratio* y;
								else
									y1 = _sampleProperty.y_max - _sampleProperty.y_ratio* y;
								if (z_step >= 0)
									z1 = z;
								else
									z1 = _sampledVolumeProperty.z_dim - 1 - z;
								int indexSrc = x1 + y1 * _fullVolumeProperty.x_dim;
								int indexDest = x + y * _sampledVolumeProperty.x_dim
										+ z1 * _sampledVolumeProperty.x_dim
										* _sampledVolumeProperty.y_dim;
								sampledFloats[indexDest]=tempFloatSlice[indexSrc];
							}
						}								
		
					if ((z % 10) == 0) {
						System.out.print(".");
						setProgress(z * 100 / _sampledVolumeProperty.z_dim);
					}
		
					if ((z % 50) == 0) {
						System.out.print(z * 100 / _sampledVolumeProperty.z_dim	+ "%");
					}
		
					input_stream.skipBytes(_fullVolumeProperty.x_dim * _fullVolumeProperty.y_dim* (_sampleProperty.z_ratio - 1)*4);
				} // end outter for
				for (int id=0;id<_shortVolume.length;id++) {
					// Worked example: with min -1 and max 3, the value 1 gives 65535*2/4 =
					// 32767.5, truncated to 32767. The maximum gives 65535, stored as short -1 and
					// read back as 65535 by DataBufferUShort.
					float yf=65535*(sampledFloats[id]-_minIntensityFloat)/(_maxIntensityFloat-_minIntensityFloat);  // scale to the 16-bit range
					_shortVolume[id]=(short)yf;
				}
				System.out.println("");
				setProgress(100);
				_volumeData=new DataBufferUShort(_shortVolume, _shortVolume.length);
				
				System.out.println("LHDDecorder::Total bytes read: " + _shortVolume.length*2);
			}
			
			else if (_bitsPerPixel == -100) { // Integer type
				// Same two-pass approach as the float branch, with the range taken from the
				// integer fields.
				_shortVolume = new short[_sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim* _sampledVolumeProperty.z_dim];
				
				int[] sampledInts =new int[_shortVolume.length]; // scaled to 16 bits once the range of every slice read is known
				int[] tempIntSlice =new int[_fullVolumeProperty.x_dim* _fullVolumeProperty.y_dim]; 
				for (int z = 0; z < _sampledVolumeProperty.z_dim; z++) {
					// Now read the data for one page:
					for (int id=0;id<tempIntSlice.length;id++){
						tempIntSlice[id]=input_stream.readInt();
						if (tempIntSlice[id]>_maxIntensityInt) {
							_maxIntensityInt=tempIntSlice[id];
						}
						if (tempIntSlice[id]<_minIntensityInt) {
							_minIntensityInt=tempIntSlice[id];
						}
					}					
					 for (int y = 0; y < _sampledVolumeProperty.y_dim; y++) {
							for (int x = 0; x < _sampledVolumeProperty.x_dim; x++) {
								int x1, y1, z1;
								if (x_step >= 0)
									x1 = _sampleProperty.x_min + _sampleProperty.x_ratio* x;
								else
									x1 = _sampleProperty.x_max - _sampleProperty.x_ratio* x;
								if (y_step >= 0)
									y1 = _sampleProperty.y_min + _sampleProperty.y_ratio* y;
								else
									y1 = _sampleProperty.y_max - _sampleProperty.y_ratio* y;
								if (z_step >= 0)
									z1 = z;
								else
									z1 = _sampledVolumeProperty.z_dim - 1 - z;
								int indexSrc = x1 + y1 * _fullVolumeProperty.x_dim;
								int indexDest = x + y * _sampledVolumeProperty.x_dim
										+ z1 * _sampledVolumeProperty.x_dim
										* _sampledVolumeProperty.y_dim;
								sampledInts[indexDest]=tempIntSlice[indexSrc];
							}
						}								
		
					if ((z % 10) == 0) {
						System.out.print(".");
						setProgress(z * 100 / _sampledVolumeProperty.z_dim);
					}
		
					if ((z % 50) == 0) {
						System.out.print(z * 100 / _sampledVolumeProperty.z_dim	+ "%");
					}
		
					input_stream.skipBytes(_fullVolumeProperty.x_dim * _fullVolumeProperty.y_dim* (_sampleProperty.z_ratio - 1)*4);
				} // end outter for
				for (int id=0;id<_shortVolume.length;id++) {
					// A zero range means a constant volume; every sample becomes -1, read as
					// 65535, and the division is avoided.
					if((_maxIntensityInt-_minIntensityInt)==0) {
						_shortVolume[id]=(short)-1;
					}else{
						// The 65535L literal makes the product a long, so a difference of 100,000
						// times 65535 (about 6.5 billion) does not wrap. With min 0 and max 1000,
						// the value 250 gives 16383.
						int yi=(int)(65535L*(sampledInts[id]-_minIntensityInt)/(_maxIntensityInt-_minIntensityInt));  // scale to the 16-bit range
						_shortVolume[id]=(short)yi;
					}
				}
				System.out.println("");
				setProgress(100);
				_volumeData=new DataBufferUShort(_shortVolume, _shortVolume.length);
				System.out.println("LHDDecorder::Total bytes read: " + _shortVolume.length*2);
			} //else if 

			setProgress(100);
		} catch (Exception e) {
			System.out.println("Exception happened in reading data, ignore the message if you just canceled the file reading process!");
			e.printStackTrace();
		}
	}

	/**
	 * Only the 16/17-bit stationary read updates this value; after any other read it is still
	 * Integer.MIN_VALUE.
	 */
	public int getMaxIntensity() {
		return _maxIntensity;
	}


	/**
	 * Works like getStationaryData but loops over _timeDim time points and stores each point's
	 * sampled volume one after another, so outputs are _timeDim times larger. With _timeDim 0 the
	 * arrays are empty and only the initial skip touches the file.
	 */
	private void getTemporalData() {
		try {

			FileInputStream file_stream = new FileInputStream(_dataFileName);
			BufferedInputStream bufferedInput = new BufferedInputStream(file_stream);

			// if it is a zipped data file
			if (_dataFileName.endsWith(".gz")) {
				try {

					// Open the GZIP stream
					GZIPInputStream zipStream = new GZIPInputStream(file_stream);
					bufferedInput = new BufferedInputStream(zipStream);
				} catch (Exception e) {
					System.out.print("Failed to decompress the zip file.");
				}
			}

			DataInputStream input_stream = new DataInputStream(bufferedInput);
			// the slices before z_min; float and integer voxels take 4 bytes
			input_stream.skipBytes(_fullVolumeProperty.x_dim * _fullVolumeProperty.y_dim * (_sampleProperty.z_min) * (_bitsPerPixel < 0 ? 4 : _bitsPerPixel / 8));

			if (_bitsPerPixel == 8 || _bitsPerPixel == 9) {
				System.out.println("There are: " + _bitsPerPixel+ " bits/pixel");
			
			    // timeVolume collects every time point; volume is a per-point copy that is
			    // overwritten for each t.
			    byte[] timeVolume = new byte[_sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim * _sampledVolumeProperty.z_dim*_timeDim];
			
				byte[] volume = new byte[_sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim * _sampledVolumeProperty.z_dim];
	
				byte[] tempSlice = new byte[_fullVolumeProperty.x_dim
						* _fullVolumeProperty.y_dim];
				for (int t = 0; t < _timeDim; t++) {
					for (int z = 0; z < _sampledVolumeProperty.z_dim; z++) {
						input_stream.read(tempSlice, 0, _fullVolumeProperty.x_dim * _fullVolumeProperty.y_dim);
						for (int y = 0; y < _sampledVolumeProperty.y_dim; y++) {
							for (int x = 0; x < _sampledVolumeProperty.x_dim; x++) {
								int x1, y1, z1;
								if (x_step >= 0)
									x1 = _sampleProperty.x_min + _sampleProperty.x_ratio
											* x;
								else
									x1 = _sampleProperty.x_max - _sampleProperty.x_ratio
											* x;
								if (y_step >= 0)
									y1 = _sampleProperty.y_min + _sampleProperty.y_ratio
											* y;
								else
									y1 = _sampleProperty.y_max - _sampleProperty.y_ratio
											* y;
								if (z_step >= 0)
									z1 = z;
								else
									z1 = _sampledVolumeProperty.z_dim - 1 - z;
								int index2D = x1 + y1 * _fullVolumeProperty.x_dim;
								int index3D = x + y * _sampledVolumeProperty.x_dim + z1 * _sampledVolumeProperty.x_dim
										* _sampledVolumeProperty.y_dim;
								// Each time point occupies one sampled-volume block; with a 4x3x2
								// sampled volume (24 voxels), t = 2 adds 48.
								int index4D = index3D + t*_sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim*_sampledVolumeProperty.z_dim;										
							
								if (_bitsPerPixel == 8) {
								    volume[index3D] = tempSlice[index2D];
								    timeVolume[index4D]=volume[index3D];
								} else {
									volume[index3D] = (byte) (128 + tempSlice[index2D]);
									timeVolume[index4D]=volume[index3D];
								}
																			
							}
						}
						// after the last slice: the rest of this time point and the slices before z_min of the next
						int nSkip=_fullVolumeProperty.x_dim * _fullVolumeProperty.y_dim* (z < _sampledVolumeProperty.z_dim - 1 ? _sampleProperty.z_ratio - 1 : _fullVolumeProperty.z_dim - 1 - z * _sampleProperty.z_ratio);
						// Worked example: full z_dim 10, z_min 2, z_ratio 2 and 4 sampled slices
						// read slices 2, 4, 6 and 8. After slice 8 the stream is at 9, and
						// skipping 10-1-3*2 = 3 lands on slice 12, which is slice 2 of the next
						// time point.
						int nSkipped=input_stream.skipBytes(nSkip);
					
					 if ((nSkipped!=nSkip)&(z!=_sampledVolumeProperty.z_dim-1)) {
						System.out.println("Error in reading this volume, suggest check the integrity of your data or try reload file again");
												
					 }
				}
					
					// This branch reports progress by time point. The other temporal branches
					// report it per slice and start again at each time point.
					if ((t % 10) == 0) {
						System.out.print(".");
						setProgress(t* 100 /_timeDim );
					}
		
					if ((t % 50) == 0) {
						System.out.print((t * 100 ) / _timeDim+ "%");
					}	
					
			} // end for (time series)	
				
				_volumeData=new DataBufferByte(timeVolume, timeVolume.length);
				System.out.println("");
				System.out.println("Total bytes read: " + timeVolume.length);
			}
			
			else if (_bitsPerPixel == 16 || _bitsPerPixel == 17) {
					System.out.println("There are: " + _bitsPerPixel+ " bits/pixel");
					_shortVolume = new short[_sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim
											* _sampledVolumeProperty.z_dim*_timeDim];
					
					 short[] tempSlice=new short[_fullVolumeProperty.x_dim*_fullVolumeProperty.y_dim];
					 for (int t = 0; t < _timeDim; t++) {
					 for (int z = 0; z < _sampledVolumeProperty.z_dim; z++) {
					  for(int id=0;id<tempSlice.length;id++){
						  // Unlike the stationary reader, this branch does not update
						  // _maxIntensity.
						  tempSlice[id]=input_stream.readShort();
					  }
					  
					 for (int y = 0; y < _sampledVolumeProperty.y_dim; y++) {
							for (int x = 0; x < _sampledVolumeProperty.x_dim; x++) {
								int x1, y1, z1;
								if (x_step >= 0)
									x1 = _sampleProperty.x_min + _sampleProperty.x_ratio
											* x;
								else
									x1 = _sampleProperty.x_max - _sampleProperty.x_ratio
											* x;
								if (y_step >= 0)
									y1 = _sampleProperty.y_min + _sampleProperty.y_ratio
											* y;
								else
									y1 = _sampleProperty.y_max - _sampleProperty.y_ratio
											* y;
								if (z_step >= 0)
									z1 = z;
								else
									z1 = _sampledVolumeProperty.z_dim - 1 - z;
								int indexSrc = x1 + y1 * _fullVolumeProperty.x_dim;
								// The time term places each point after the previous sampled
								// volume.
								int indexDest = x + y * _sampledVolumeProperty.x_dim
										+ z1 * _sampledVolumeProperty.x_dim
										* _sampledVolumeProperty.y_dim
										+ t * _sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim * _sampledVolumeProperty.z_dim;
								_shortVolume[indexDest]=tempSlice[indexSrc];
							}
						}
					
						if ((z % 10) == 0) {
							System.out.print(".");
							setProgress(z * 100 / _sampledVolumeProperty.z_dim);
						}
						if ((z % 50) == 0) {
							System.out.print(z * 100 / _sampledVolumeProperty.z_dim + "%");
						}
						// after the last slice: the rest of this time point and the slices before z_min of the next
						input_stream.skipBytes(_fullVolumeProperty.x_dim * _fullVolumeProperty.y_dim
								* (z < _sampledVolumeProperty.z_dim - 1 ? _sampleProperty.z_ratio - 1 : _fullVolumeProperty.z_dim - 1 - z * _sampleProperty.z_ratio) * 2);
					 } // end outter for
					 } // end for (time series)
					System.out.println("");
					setProgress(100);
					_volumeData=new DataBufferUShort(_shortVolume, _shortVolume.length);
					System.out.println("Total bytes read: " + _shortVolume.length*2);
			}
			
			else if (_bitsPerPixel == 24 || _bitsPerPixel == 25) {
					System.out.println("There are: " + _bitsPerPixel+ " bits/pixel");
					_intVolume = new int[_sampledVolumeProperty.x_dim* _sampledVolumeProperty.y_dim* _sampledVolumeProperty.z_dim*_timeDim];
			
					int[] tempSlice=new int[_fullVolumeProperty.x_dim*_fullVolumeProperty.y_dim];
					byte[] ThreeBytes=new byte[3];
					
					// Same per-slice layout as the byte and short branches, with three bytes per
					// voxel.
					for (int t = 0; t < _timeDim; t++) {
					for (int z = 0; z < _sampledVolumeProperty.z_dim; z++) {
						for(int id=0;id<tempSlice.length;id++){
							input_stream.read(ThreeBytes, 0, 3);
							tempSlice[id] = merge3Bytes(ThreeBytes);
						}	
						for (int y = 0; y < _sampledVolumeProperty.y_dim; y++) {
							for (int x = 0; x < _sampledVolumeProperty.x_dim; x++) {
								int x1, y1, z1;
								if (x_step >= 0)
									x1 = _sampleProperty.x_min + _sampleProperty.x_ratio	* x;
								else
									x1 = _sampleProperty.x_max - _sampleProperty.x_ratio * x;
								if (y_step >= 0)
									y1 = _sampleProperty.y_min + _sampleProperty.y_ratio * y;
								else
									y1 = _sampleProperty.y_max - _sampleProperty.y_ratio * y;
								if (z_step >= 0)
									z1 = z;
								else
									z1 = _sampledVolumeProperty.z_dim - 1 - z;
								int indexSrc = x1 + y1 * _fullVolumeProperty.x_dim;
								int indexDest = x + y * _sampledVolumeProperty.x_dim + z1 * _sampledVolumeProperty.x_dim	* _sampledVolumeProperty.y_dim + t * _sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim * _sampledVolumeProperty.z_dim;
								_intVolume[indexDest]=tempSlice[indexSrc];
									}
								}
						
						if ((z % 10) == 0) {
							System.out.print(".");
							setProgress(z * 100 / _sampledVolumeProperty.z_dim);
						}
						if ((z % 50) == 0) {
							System.out.print(z * 100 / _sampledVolumeProperty.z_dim + "%");
						}
						// after the last slice: the rest of this time point and the slices before z_min of the next
						input_stream.skipBytes(_fullVolumeProperty.x_dim * _fullVolumeProperty.y_dim* (z < _sampledVolumeProperty.z_dim - 1 ? _sampleProperty.z_ratio - 1 : _fullVolumeProperty.z_dim - 1 - z * _sampleProperty.z_ratio)*3);
					} // end outter for
					} // end for (time series)
						System.out.println("");
						setProgress(100);
						_volumeData=new DataBufferInt(_intVolume, _intVolume.length);
						System.out.println("Total bytes read: " + _intVolume.length*3);
			}
			
			else if (_bitsPerPixel == -200) { // float type
				// The float range spans every time point read, so one scale applies to the whole
				// series and intensities stay comparable across time.
				_shortVolume = new short[_sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim* _sampledVolumeProperty.z_dim*_timeDim];
				
				float[] sampledFloats =new float[_shortVolume.length]; // scaled to 16 bits once the range of every slice read is known
				float[] tempFloatSlice =new float[_fullVolumeProperty.x_dim* _fullVolumeProperty.y_dim]; 
				for (int t = 0; t < _timeDim; t++) {
				for (int z = 0; z < _sampledVolumeProperty.z_dim; z++) {
					// Now read the data for one page:
					for (int id=0;id<tempFloatSlice.length;id++){
						tempFloatSlice[id]=input_stream.readFloat();
						if (tempFloatSlice[id]>_maxIntensityFloat) {
							_maxIntensityFloat=tempFloatSlice[id];
						}
						if (tempFloatSlice[id]<_minIntensityFloat) {
							_minIntensityFloat=tempFloatSlice[id];
						}
					}
					
					 for (int y = 0; y < _sampledVolumeProperty.y_dim; y++) {
							for (int x = 0; x < _sampledVolumeProperty.x_dim; x++) {
								int x1, y1, z1;
								if (x_step >= 0)
									x1 = _sampleProperty.x_min + _sampleProperty.x_ratio* x;
								else
									x1 = _sampleProperty.x_max - _sampleProperty.x_ratio* x;
								if (y_step >= 0)
									y1 = _sampleProperty.y_min + _sampleProperty.y_ratio* y;
								else
									y1 = _sampleProperty.y_max - _sampleProperty.y_ratio* y;
								if (z_step >= 0)
									z1 = z;
								else
									z1 = _sampledVolumeProperty.z_dim - 1 - z;
								int indexSrc = x1 + y1 * _fullVolumeProperty.x_dim;
								int indexDest = x + y * _sampledVolumeProperty.x_dim
										+ z1 * _sampledVolumeProperty.x_dim
										* _sampledVolumeProperty.y_dim
										+ t * _sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim * _sampledVolumeProperty.z_dim;
								sampledFloats[indexDest]=tempFloatSlice[indexSrc];
							}
						}								
		
					if ((z % 10) == 0) {
						System.out.print(".");
						setProgress(z * 100 / _sampledVolumeProperty.z_dim);
					}
		
					if ((z % 50) == 0) {
						System.out.print(z * 100 / _sampledVolumeProperty.z_dim	+ "%");
					}
		
					// after the last slice: the rest of this time point and the slices before z_min of the next
					input_stream.skipBytes(_fullVolumeProperty.x_dim * _fullVolumeProperty.y_dim* (z < _sampledVolumeProperty.z_dim - 1 ? _sampleProperty.z_ratio - 1 : _fullVolumeProperty.z_dim - 1 - z * _sampleProperty.z_ratio)*4);
				} // end outter for
				} // end for (time series)
				// Same mapping as in getStationaryData, using the range gathered across all time
				// points.
				for (int id=0;id<_shortVolume.length;id++) {
					float yf=65535*(sampledFloats[id]-_minIntensityFloat)/(_maxIntensityFloat-_minIntensityFloat);  // scale to the 16-bit range
					_shortVolume[id]=(short)yf;
				}
				
				System.out.println("");
				setProgress(100);
				_volumeData=new DataBufferUShort(_shortVolume, _shortVolume.length);
				System.out.println("Total bytes read: " + _shortVolume.length*2);
			}
			
			else if (_bitsPerPixel == -100) { // Integer type
				_shortVolume = new short[_sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim* _sampledVolumeProperty.z_dim*_timeDim];
				
				int[] sampledInts =new int[_shortVolume.length]; // scaled to 16 bits once the range of every slice read is known
				int[] tempIntSlice =new int[_fullVolumeProperty.x_dim* _fullVolumeProperty.y_dim]; 
				// Integer series follow the float approach: raw values first, then one scaling
				// over the whole series.
				for (int t = 0; t < _timeDim; t++) {
				for (int z = 0; z < _sampledVolumeProperty.z_dim; z++) {
					// Now read the data for one page:
					for (int id=0;id<tempIntSlice.length;id++){
						tempIntSlice[id]=input_stream.readInt();
						if (tempIntSlice[id]>_maxIntensityInt) {
							_maxIntensityInt=tempIntSlice[id];
						}
						if (tempIntSlice[id]<_minIntensityInt) {
							_minIntensityInt=tempIntSlice[id];
						}
					}					
					 for (int y = 0; y < _sampledVolumeProperty.y_dim; y++) {
							for (int x = 0; x < _sampledVolumeProperty.x_dim; x++) {
								int x1, y1, z1;
								if (x_step >= 0)
									x1 = _sampleProperty.x_min + _sampleProperty.x_ratio* x;
								else
									x1 = _sampleProperty.x_max - _sampleProperty.x_ratio* x;
								if (y_step >= 0)
									y1 = _sampleProperty.y_min + _sampleProperty.y_ratio* y;
								else
									y1 = _sampleProperty.y_max - _sampleProperty.y_ratio* y;
								if (z_step >= 0)
									z1 = z;
								else
									z1 = _sampledVolumeProperty.z_dim - 1 - z;
								int indexSrc = x1 + y1 * _fullVolumeProperty.x_dim;
								int indexDest = x + y * _sampledVolumeProperty.x_dim
										+ z1 * _sampledVolumeProperty.x_dim
										* _sampledVolumeProperty.y_dim
										+ t * _sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim * _sampledVolumeProperty.z_dim;
								sampledInts[indexDest]=tempIntSlice[indexSrc];
							}
						}								
					 		
					if ((z % 10) == 0) {
						System.out.print(".");
						setProgress(z * 100 / _sampledVolumeProperty.z_dim);
					}
		
					if ((z % 50) == 0) {
						System.out.print(z * 100 / _sampledVolumeProperty.z_dim	+ "%");
					}
		
					// after the last slice: the rest of this time point and the slices before z_min of the next
					input_stream.skipBytes(_fullVolumeProperty.x_dim * _fullVolumeProperty.y_dim* (z < _sampledVolumeProperty.z_dim - 1 ? _sampleProperty.z_ratio - 1 : _fullVolumeProperty.z_dim - 1 - z * _sampleProperty.z_ratio)*4);
				} // end outter for
				} // end for (time series)
				// A constant series maps every sample to -1, read back as 65535.
				for (int id=0;id<_shortVolume.length;id++) {
					if((_maxIntensityInt-_minIntensityInt)==0) {
						_shortVolume[id]=(short)-1;
					}else{
						int yi=(int)(65535L*(sampledInts[id]-_minIntensityInt)/(_maxIntensityInt-_minIntensityInt));  // scale to the 16-bit range
						_shortVolume[id]=(short)yi;
					}
				}
				System.out.println("");
				setProgress(100);
				_volumeData=new DataBufferUShort(_shortVolume, _shortVolume.length);
				// Printed range is the raw integer range over all slices read, before scaling.
				System.out.println("Max: " + _maxIntensityInt);
				System.out.println("Min: " + _minIntensityInt);
				System.out.println("LHDDecorder::Total bytes read: " + _shortVolume.length*2);
			} //else if 

			setProgress(100);
		} catch (Exception e) {
			System.out.println("Exception happened in reading data, ignore the message if you just canceled the file reading process!");
			e.printStackTrace();
		}
	} //end of getTemporalData

	/**
	 * Adds the two file names to the properties set by the superclass. Modality and ID are added
	 * only when the header supplied them, so absent keys stay absent rather than mapping to null.
	 */
	protected void _setProperties()
	{
		super._setProperties();
		_properties.put("File Name-Data", _dataFileName);
		_properties.put("File Name-Header", _headerFileName);
		if(_modality!=null)_properties.put("modality", _modality); //_modality might be null
		if(pelriniaID!=null)_properties.put("Pelrinia ID", pelriniaID);
	}

	/**
	 * Returning "" for a header with no modality line lets getData call equals without a null
	 * check.
	 */
	public String getModality() {
		if(_modality==null) return new String("");
		else return _modality;
	}

	/**
	 * Command-line check of a single file: args[0] must be given. Both branches end the JVM with
	 * status 0.
	 */
	public static void main(String[] args) {

		DecoderPlugin plugin = new LHDDecoderPlugin();
		// Only a file the plugin accepts is decoded; the decoder comes from the plugin and is cast
		// back to LHDDecoder for getData.
		if (plugin.canDecode(args[0])) {
			Decoder decoder = plugin.createDecoder();
			decoder.showDefaultReadControl();
			DataBuffer buffer = ((LHDDecoder) decoder).getData();
			System.out.println("data length: " + buffer.getSize());
		}
		else {
			System.out.println("This file format is not recognized as:"+plugin.getFormatName());
		}

		System.exit(0);
	}
}
