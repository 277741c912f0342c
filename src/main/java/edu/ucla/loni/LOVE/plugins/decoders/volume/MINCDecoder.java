/*
 * Decodes a MINC volume stored as NetCDF, optionally gzip-compressed, into an 8-bit buffer. The
 * constructor fixes the call order. setNetCDF opens the file, first unpacking .gz input into a
 * temporary copy. setDataType and setOrientation then inspect the image variable and the dimension
 * order, and getFullVolumeProperty reads sizes, steps and starts before the sample property is
 * set. getData walks the sampled grid one slice at a time, using image2real_transform to choose
 * which file dimensions to slice so that each row it reads runs along xspace, and it reverses any
 * axis whose step is negative; byte data is copied (signed bytes shifted by 128), while short and
 * int data are stretched over their own min..max into 0..255.
 */
package edu.ucla.loni.LOVE.plugins.decoders.volume;

import edu.ucla.loni.LOVE.Decoder;
import edu.ucla.loni.LOVE.DecoderPlugin;
import edu.ucla.loni.LOVE.VolumeDecoder;
import edu.ucla.loni.LOVE.plugins.decoders.MINCDecoderPlugin;
import edu.ucla.loni.pelrinia.adaptors.RawVolumeProperty;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import javax.swing.JOptionPane;

import ucar.ma2.Array;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFile;
import ucar.nc2.Variable;

/**
 * Holds the open NetcdfFile, the image variable and the per-axis geometry as instance state shared
 * between the constructor steps and getData; only the temp-file counter is static.
 */
public class MINCDecoder extends VolumeDecoder {

    /**
     * Path of the file actually opened; setNetCDF replaces a .gz path with the unpacked temp copy,
     * so _setProperties reports that copy.
     */
    private String _fileName = null;
    /**
     * Suffix for temp file names, shared by every decoder in the process and raised only after a
     * successful unpack, so a second .gz load gets a different name.
     */
    private static int count = 1;

    private NetcdfFile _netcdf = null;
    /**
     * The file's "image" variable, looked up in setDataType and sliced in getData.
     */
    private Variable imageValue;
    /**
     * One of "axial", "sagittal", "coronal" or an error text, chosen from the file's dimension
     * order.
     */
    private String _orientation = null;
    /**
     * Type code from setDataType: 8/9 byte, 16/17 short, 32/33 int (the odd code is signed), 34
     * float, 64 double, and 0 if nothing matches; getData has branches only for the first six.
     */
    private int _data_type;

    /**
     * Default 1 until getFullVolumeProperty overwrites them with the file's dimension lengths.
     */
    private int x_dim = 1, y_dim = 1, z_dim = 1;
    /**
     * A negative step makes getData read that axis from its max index downward.
     */
    private double x_step, y_step, z_step;
    private double x_start, y_start, z_start;

    public MINCDecoder(DecoderPlugin plugin) {
        super(plugin);
        _fileName = ((MINCDecoderPlugin) _plugin).getDataFileName();
        _formatName = _plugin.getFormatName();

        // Order matters: setDataType and setOrientation both read _netcdf, so the file must be
        // opened first, and getFullVolumeProperty runs before setSampleProperty so the geometry
        // fields are filled by then.
        setNetCDF();
        setDataType();
        setOrientation();
        System.out.println("Orientation= " + _orientation);
        getFullVolumeProperty();
        setSampleProperty(getDefaultSubSampleProperty());
        _modality = "MRI";
    }

    /**
     * Builds the property once and caches it in _fullVolumeProperty; later calls return the cached
     * object without touching the file, so the dimension and step fields keep their first values.
     */
    public RawVolumeProperty getFullVolumeProperty() {
        if (_fullVolumeProperty == null) {
            System.out.println(_fileName);

            // Lengths come from the named dimensions, not from the order in which the image
            // variable lists them, so x_dim is the xspace length whatever the orientation.
            z_dim = _netcdf.findDimension("zspace").getLength();
            y_dim = _netcdf.findDimension("yspace").getLength();
            x_dim = _netcdf.findDimension("xspace").getLength();
            System.out.println("DIMENSIONS: (x=" + x_dim + ",y=" + y_dim + ",z=" + z_dim + ")");

            Variable zspace = _netcdf.findVariable("zspace");
            Variable yspace = _netcdf.findVariable("yspace");
            Variable xspace = _netcdf.findVariable("xspace");

            // The three steps are read in one try block. If any attribute is missing or
            // unreadable, all three fall back to 1.0, even ones already read; for example, a z
            // step of 2.0 with no y step ends as (1.0, 1.0, 1.0).
            try {
                z_step = zspace.findAttribute("step").getNumericValue().doubleValue();
                y_step = yspace.findAttribute("step").getNumericValue().doubleValue();
                x_step = xspace.findAttribute("step").getNumericValue().doubleValue();
            } catch (Exception e) {
                System.out.println("MINC file has UNKNOWN step-sizes ...assigning isotropic 1mm steps!");
                x_step = 1.0;
                y_step = 1.0;
                z_step = 1.0;
            }
            System.out.println("STEPS: (x=" + x_step + ",y=" + y_step + ",z=" + z_step + ")");
            // Same all-or-nothing fallback as for the steps, here to a start of (0, 0, 0).
            try {
                // Starts are stored as read, fractional parts included, e.g. -98.5 stays -98.5.
                z_start = zspace.findAttribute("start").getNumericValue().doubleValue();
                y_start = yspace.findAttribute("start").getNumericValue().doubleValue();
                x_start = xspace.findAttribute("start").getNumericValue().doubleValue();
            } catch (Exception e) {
                System.out.println("MINC file has UNKNOWN starts ...assigning trivial (0,0,0) start!");
                x_start = 0.0;
                y_start = 0.0;
                z_start = 0.0;
            }

            // Each group is passed as x, y, z and then a fourth component: length 0, step 1.0 and
            // start 0.0.
            _fullVolumeProperty =
                    new RawVolumeProperty(x_dim, y_dim, z_dim, 0, x_step, y_step, z_step, 1.0, x_start, y_start, z_start, 0.0);
        }

        return _fullVolumeProperty;
    }

    /**
     * Reads the sampled subvolume while _needRead is set and returns the cached buffer otherwise.
     * Source indices are min + ratio * i for a positive step and max - ratio * i for a negative
     * one; e.g. z_min 0 with z_ratio 2 reads slices 0, 2, 4. The destination is x-fastest: x +
     * y*xdim + z*xdim*ydim.
     */
    public DataBuffer getData() {
        if (_needRead) {
            // The shape follows the variable's own dimension order; the x, y, z labels here match
            // only for axial files and are used just for logging.
            int[] imageShape = imageValue.getShape();
            int image_x_dim = imageShape[2];
            int image_y_dim = imageShape[1];
            int image_z_dim = imageShape[0];
            System.out.println("image X dim=" + image_x_dim + " image Y dim=" + image_y_dim +
                    " image Z dim=" + image_z_dim);
            System.out.println("Sample ratio x:" + _sampleProperty.x_ratio + "  y:" + _sampleProperty.y_ratio +
                    "  z:" + _sampleProperty.z_ratio);

            // 8-bit result for every type; entries never written stay 0, which is also what a type
            // code with no branch below returns.
            byte[] volume = new byte[_sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim *
                    _sampledVolumeProperty.z_dim];

            System.out.println("read volume...");

            // Byte data needs no rescaling, only the signed shift.
            if ((_data_type == 8) || (_data_type == 9)) {
                _byteVolume = new byte[_sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim *
                        _sampledVolumeProperty.z_dim];
                int indexSrcZ, indexSrcY, indexSrcX, indexDest;
                try {
                    for (int z = 0; z < _sampledVolumeProperty.z_dim; z++) {
                        if (z_step >= 0) {
                            indexSrcZ = _sampleProperty.z_min + _sampleProperty.z_ratio * z;
                        } else {
                            // Negative step walks down from z_max; e.g. z_max 99 with ratio 1
                            // reads slice 99 when z = 0.
                            indexSrcZ = _sampleProperty.z_max - _sampleProperty.z_ratio * z;
                        }
                        // Gives the file dimension to slice for z and the relative positions of y
                        // and x; it depends only on _orientation, so each slice gets the same
                        // array.
                        int[] index = image2real_transform();

                        // Fixes file dimension index[0] at indexSrcZ, leaving a 2-D plane of the
                        // other two dimensions in file order, which slice.read() loads into
                        // memory.
                        Variable slice = imageValue.slice(index[0], indexSrcZ);
                        Array plane = slice.read();

                        for (int y = 0; y < _sampledVolumeProperty.y_dim; y++) {
                            try {
                                if (y_step >= 0) {
                                    indexSrcY = _sampleProperty.y_min + _sampleProperty.y_ratio * y;
                                } else {
                                    indexSrcY = _sampleProperty.y_max - _sampleProperty.y_ratio * y;
                                }
                                Array stripe;
                                // Picks which plane axis to fix at indexSrcY so the remaining row
                                // runs along xspace. Axial: plane (yspace, xspace), and 1 < 2
                                // fixes axis 0. Coronal: plane (yspace, xspace), and 0 < 2 fixes
                                // axis 0. Sagittal: plane (xspace, yspace), and 2 > 0 fixes axis
                                // 1, leaving xspace.
                                if (index[1] < index[2]) {
                                    stripe = plane.slice(0, indexSrcY);
                                } else {
                                    stripe = plane.slice(1, indexSrcY);
                                }
                                // The cast holds only when the variable is stored as bytes, which
                                // codes 8 and 9 imply.
                                byte[] tempByte = (byte[]) stripe.copyTo1DJavaArray();
                                for (int x = 0; x < _sampledVolumeProperty.x_dim; x++) {
                                    indexDest = x +
                                            y * _sampledVolumeProperty.x_dim +
                                            z * _sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim;
                                    if (x_step >= 0) {
                                        indexSrcX = _sampleProperty.x_min + _sampleProperty.x_ratio * x;
                                    } else {
                                        indexSrcX = _sampleProperty.x_max - _sampleProperty.x_ratio * x;
                                    }
                                    if (_data_type == 8) {
                                        volume[indexDest] = tempByte[indexSrcX];
                                        _byteVolume[indexDest] = tempByte[indexSrcX];
                                    } else {
                                        // Signed bytes are shifted into unsigned order: -128
                                        // becomes 0, 0 becomes 128 and 127 becomes 255, each kept
                                        // in the byte's bits.
                                        volume[indexDest] = (byte) (128 + tempByte[indexSrcX]);
                                        _byteVolume[indexDest] = (byte) (128 + tempByte[indexSrcX]);
                                    }
                                }
                            } catch (Exception e) {
                                // A failing row is logged and skipped, leaving its destination
                                // entries at 0, and the loop goes on with the next y; the outer
                                // catch instead ends the whole read.
                                System.out.println("Error when read at\t" + "y=" + y + "\tz=" +
                                        z);
                            }
                        }
                        // Progress every tenth slice; e.g. z 50 of 100 reports 50 and z 0 reports
                        // 0. The value 100 is set once after the loop.
                        if ((z % 10) == 0) {
                            System.out.print(".");
                            setProgress((z * 100) / _sampledVolumeProperty.z_dim);
                        }
                        if ((z % 50) == 0) {
                            System.out.print((z * 100) / _sampledVolumeProperty.z_dim + "%");
                        }
                    }
                    setProgress(100);
                    System.out.println(" ");
                } catch (Exception e) {
                    System.out.println("Error");
                }
            } else if ((_data_type == 16) || (_data_type == 17)) {
                // Full-precision staging array; the scaled bytes go into volume after the min/max
                // pass.
                short[] shortVolume = new short[_sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim *
                        _sampledVolumeProperty.z_dim];
                int indexSrcZ, indexSrcY, indexSrcX, indexDest;
                try {
                    for (int z = 0; z < _sampledVolumeProperty.z_dim; z++) {
                        if (z_step >= 0) {
                            indexSrcZ = _sampleProperty.z_min + _sampleProperty.z_ratio * z;
                        } else {
                            indexSrcZ = _sampleProperty.z_max - _sampleProperty.z_ratio * z;
                        }
                        int[] index = image2real_transform();

                        Variable slice = imageValue.slice(index[0], indexSrcZ);
                        Array plane = slice.read();

                        for (int y = 0; y < _sampledVolumeProperty.y_dim; y++) {
                            try {
                                if (y_step >= 0) {
                                    indexSrcY = _sampleProperty.y_min + _sampleProperty.y_ratio * y;
                                } else {
                                    indexSrcY = _sampleProperty.y_max - _sampleProperty.y_ratio * y;
                                }

                                Array stripe;
                                if (index[1] < index[2]) {
                                    stripe = plane.slice(0, indexSrcY);
                                } else {
                                    stripe = plane.slice(1, indexSrcY);
                                }
                                short[] tempShort = (short[]) stripe.copyTo1DJavaArray();
                                for (int x = 0; x < _sampledVolumeProperty.x_dim; x++) {
                                    indexDest = x +
                                            y * _sampledVolumeProperty.x_dim +
                                            z * _sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim;
                                    if (x_step >= 0) {
                                        indexSrcX = _sampleProperty.x_min + _sampleProperty.x_ratio * x;
                                    } else {
                                        indexSrcX = _sampleProperty.x_max - _sampleProperty.x_ratio * x;
                                    }
                                    shortVolume[indexDest] = tempShort[indexSrcX];
                                }
                            } catch (Exception e) {
                                System.out.println("Error when read at\t" + "y=" + y + "\tz=" +
                                        z);
                            }
                        }
                        if ((z % 10) == 0) {
                            System.out.print(".");
                            setProgress((z * 100) / _sampledVolumeProperty.z_dim);
                        }
                        if ((z % 50) == 0) {
                            System.out.print((z * 100) / _sampledVolumeProperty.z_dim + "%");
                        }
                    }
                    setProgress(100);
                    System.out.println(" ");
                } catch (Exception e) {
                    System.out.println("Error");
                }
                // The range is taken over the whole staged volume, including zeros left by skipped
                // rows, so those can lower min. Code 16 reads each short as unsigned, e.g. a
                // stored -1 counts as 65535.
                int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE, v;
                for (int i = 0; i < shortVolume.length; i++) {
                    v = (_data_type == 16) ? shortVolume[i] & 0xffff : (int) shortVolume[i];
                    if (v > max) {
                        max = v;
                    }
                    if (v < min) {
                        min = v;
                    }
                }
                for (int i = 0; i < shortVolume.length; i++) {
                    if (_data_type == 16) {
                        // Values are stretched linearly over min..max into 0..255 before the byte
                        // cast; the unsigned-short branch reads the samples as 0..65535. If every
                        // sample is equal, max - min is 0, the float division yields NaN, and the
                        // cast stores 0.
                        volume[i] = (byte) (255 * ((float) ((shortVolume[i] & 0xffff) - min) / (max - min)));
                    } else {
                        // Signed shorts are stretched the same way without masking: with min -100
                        // and max 100, a value of 0 maps to 255 * 0.5 = 127.5, cast to 127.
                        volume[i] = (byte) (255 * ((float) ((int) shortVolume[i] - min) / (max - min)));
                    }
                }
            } else if ((_data_type == 32) || (_data_type == 33)) {
                // Full-precision staging array for int data, scaled into volume after the min/max
                // pass.
                int[] intVolume = new int[_sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim *
                        _sampledVolumeProperty.z_dim];
                int indexSrcZ, indexSrcY, indexSrcX, indexDest;
                try {
                    for (int z = 0; z < _sampledVolumeProperty.z_dim; z++) {
                        if (z_step >= 0) {
                            indexSrcZ = _sampleProperty.z_min + _sampleProperty.z_ratio * z;
                        } else {
                            indexSrcZ = _sampleProperty.z_max - _sampleProperty.z_ratio * z;
                        }
                        int[] index = image2real_transform();

                        Variable slice = imageValue.slice(index[0], indexSrcZ);
                        Array plane = slice.read();

                        for (int y = 0; y < _sampledVolumeProperty.y_dim; y++) {
                            try {
                                if (y_step >= 0) {
                                    indexSrcY = _sampleProperty.y_min + _sampleProperty.y_ratio * y;
                                } else {
                                    indexSrcY = _sampleProperty.y_max - _sampleProperty.y_ratio * y;
                                }
                                Array stripe;
                                if (index[1] < index[2]) {
                                    stripe = plane.slice(0, indexSrcY);
                                } else {
                                    stripe = plane.slice(1, indexSrcY);
                                }
                                // The cast needs int storage; codes 32 and 33 share this path.
                                int[] tempint = (int[]) stripe.copyTo1DJavaArray();
                                for (int x = 0; x < _sampledVolumeProperty.x_dim; x++) {
                                    indexDest = x +
                                            y * _sampledVolumeProperty.x_dim +
                                            z * _sampledVolumeProperty.x_dim * _sampledVolumeProperty.y_dim;
                                    if (x_step >= 0) {
                                        indexSrcX = _sampleProperty.x_min + _sampleProperty.x_ratio * x;
                                    } else {
                                        indexSrcX = _sampleProperty.x_max - _sampleProperty.x_ratio * x;
                                    }
                                    intVolume[indexDest] = tempint[indexSrcX];
                                }
                            } catch (Exception e) {
                                System.out.println("Error when read at\t" + "y=" + y + "\tz=" +
                                        z);
                            }
                        }
                        if ((z % 10) == 0) {
                            System.out.print(".");
                            setProgress((z * 100) / _sampledVolumeProperty.z_dim);
                        }
                        if ((z % 50) == 0) {
                            System.out.print((z * 100) / _sampledVolumeProperty.z_dim + "%");
                        }
                    }
                    setProgress(100);
                    System.out.println(" ");
                } catch (Exception e) {
                    System.out.println("Error");
                }
                // Codes 32 and 33 are treated alike: values are compared as signed ints, and the
                // range starts from the first element.
                int min = intVolume[0], max = intVolume[0], v;
                for (int i = 0; i < intVolume.length; i++) {
                    v = intVolume[i];
                    if (v > max) {
                        max = v;
                    }
                    if (v < min) {
                        min = v;
                    }
                }
                for (int i = 0; i < intVolume.length; i++) {
                    // Same linear stretch as the short branch, with the same 0 result when all
                    // values are equal; e.g. min 0, max 400 and value 400 give 255, stored as byte
                    // bits 0xFF.
                    volume[i] = (byte) (255 * ((float) (intVolume[i] - min) / (max - min)));
                }
            }

            System.out.println("FullVolume dimension x:" + _fullVolumeProperty.x_dim + " y:" + _fullVolumeProperty.y_dim +
                    " z:" + _fullVolumeProperty.z_dim);
            System.out.println("Sample dimension x:" + _sampledVolumeProperty.x_dim + " y:" + _sampledVolumeProperty.y_dim +
                    " z:" + _sampledVolumeProperty.z_dim);
            // For byte data this replaces the separately filled _byteVolume with an array holding
            // the same values; for the other types _byteVolume is first set here.
            _byteVolume = volume;
            _volumeData = new DataBufferByte(volume, volume.length);
        }
        // Cleared even when reading failed, so a later call returns the same buffer without
        // retrying.
        _needRead = false;
        return _volumeData;
    }

    /**
     * Maps _orientation to three file-dimension positions: [0] is the position of zspace, used to
     * cut a plane, and [1] and [2] are the positions of yspace and xspace, compared only to order
     * them. Axial (z,y,x) gives {0,1,2}, coronal (y,z,x) gives {1,0,2} and sagittal (x,z,y) gives
     * {1,2,0}. Any other text is printed to stderr and leaves {0,0,0}.
     */
    private int[] image2real_transform() {
        int[] transformed = new int[3];
        if (_orientation.equals("coronal")) {
            transformed[0] = 1;
            transformed[1] = 0;
            transformed[2] = 2;
        } else if (_orientation.equals("sagittal")) {
            transformed[0] = 1;
            transformed[1] = 2;
            transformed[2] = 0;
        } else if (_orientation.equals("axial")) {
            transformed[0] = 0;
            transformed[1] = 1;
            transformed[2] = 2;
        } else {
            System.err.println(_orientation);
        }
        return transformed;
    }

    public String getOrientation() {
        return _orientation;
    }

    /**
     * Classifies the file by the order of its declared dimensions, which are expected to be
     * exactly three, since dimName holds three names and each test compares all three. getData
     * slices correctly only when the result is one of the strings image2real_transform recognizes.
     */
    protected void setOrientation() {
        String[] dimName = new String[3];
        Iterator dimIter = _netcdf.getDimensions().iterator();
        int index = 0;
        while (dimIter.hasNext()) {
            dimName[index++] = ((Dimension) dimIter.next()).getName();
        }

        if (dimName[0].equals("zspace") && dimName[1].equals("yspace") && dimName[2].equals("xspace")) {
            _orientation = "axial";
        } else if (dimName[0].equals("xspace") && dimName[1].equals("zspace") && dimName[2].equals("yspace")) {
            _orientation = "sagittal";
        } else if (dimName[0].equals("yspace") && dimName[1].equals("zspace") && dimName[2].equals("xspace")) {
            _orientation = "coronal";
        } else {
            _orientation = "IMPROPER NetCDF/MNC volume orientation";
        }

        System.out.println("index 0:" + dimName[0] + " index 1:" + dimName[1] + " index 2:" + dimName[2]);
    }

    /**
     * Opens _fileName as NetCDF; a name ending in .gz is first unpacked to a temp file, and
     * _fileName then points at that copy. Failures are only printed, and _netcdf then stays null.
     */
    private void setNetCDF() {
        boolean keep_reading = true;

        if (_fileName.endsWith(".gz")) {
            //	Gzipped files are unpacked into a temp file first
            try {
                String temp_str = new StringBuffer(".LOVE_gz").append(count).append(".mnc").toString();

                // createTempFile adds its own generated part to the prefix and places the file in
                // the system temp directory; temp_str is the fixed name used at the fallback
                // locations.
                File temp_file = File.createTempFile(new StringBuffer(".LOVE_gz").append(count).toString(), ".mnc");

                FileInputStream FIS = new FileInputStream(_fileName);

                //  try "tmp" sub-directory
                if (!temp_file.canWrite()) {
                    temp_file = new File("tmp", temp_str);
                    if (!temp_file.canWrite()) {
                        //  try default (current) directory
                        temp_file = new File(temp_str);
                        // As a last resort the user is asked for a directory; if that location is
                        // not writable either, a message is shown and the method returns before
                        // opening anything, so _netcdf stays null.
                        if (!temp_file.canWrite()) {
                            FileDialog file_dialog = new FileDialog(new Frame(), "Select TEMP directory", FileDialog.LOAD);
                            file_dialog.show();
                            String directory_file = file_dialog.getDirectory();

                            temp_file = new File(directory_file, temp_str);
                            if (!temp_file.canWrite()) {
                                JOptionPane.showMessageDialog(null, "You're NOT authorized to WRITE to file: " +
                                        temp_file.getPath() + " !");
                                return;
                            }
                        }
                    }
                }
                //  make it an Gzip InputStream
                DataInputStream input_stream = new DataInputStream(new GZIPInputStream(FIS));
                //  write temp file OutputStream 
                FileOutputStream FOS = new FileOutputStream(temp_file.getPath());
                DataOutputStream output_stream = new DataOutputStream(new DataOutputStream(FOS));
                System.out.println("Un-zipping .... Please wait ...");

                //  available() does not give the uncompressed size, so the rest
                //  is copied a byte at a time until EOF
                byte[] buffer = new byte[input_stream.available()];
                input_stream.readFully(buffer);
                output_stream.write(buffer, 0, input_stream.available());
                // The loop stops at the first exception, normally the EOFException that readByte
                // throws at the end of the stream.
                while (keep_reading) {
                    try {
                        output_stream.writeByte(input_stream.readByte());
                    } catch (Exception e) {
                        keep_reading = false;
                    }
                }
                buffer = null;
                FIS.close();
                input_stream.close();
                FOS.close();
                output_stream.close();
                System.out.println("Done 'gunzip'-ing!");

                //  Swap _fileName with the temp file ...
                _fileName = temp_file.getPath();
                ++count;  //  counter for unique temp file names
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            _netcdf = new NetcdfFile(_fileName);  //  _fileName has already been changed (temp)
        } catch (IOException e) {
            System.out.println("fail to open  NetcdfFile");
        }
    }

    /**
     * Looks up the image variable and turns its storage type and signtype attribute into
     * _data_type. Only a signtype text starting with "sign" marks signed data, so "unsigned" or
     * any other value counts as unsigned. Type names are matched by prefix; float and double get a
     * code whatever their sign, and an unmatched type leaves _data_type at 0.
     */
    private void setDataType() {
        imageValue = _netcdf.findVariable("image");
        //  MINC convention: only sign/unsign of img-type = byte, short or int!
        boolean no_sign = true;
        if (imageValue.findAttribute("signtype").getStringValue().startsWith("sign")) {
            no_sign = false;  //  yep, signed data
        }

        //  type codes: bit width, plus one for signed
        if (imageValue.getDataType().toString().startsWith("byt") && no_sign) {
            _data_type = 8;
            System.out.println("data type: unsign byte");
        } else if (imageValue.getDataType().toString().startsWith("byt") && !no_sign) {
            _data_type = 9;
            System.out.println("data type: sign byte");
        } else if (imageValue.getDataType().toString().startsWith("short") && no_sign) {
            _data_type = 16;
            System.out.println("data type: unsign short");
        } else if (imageValue.getDataType().toString().startsWith("short") && !no_sign) {
            _data_type = 17;
            System.out.println("data type: sign short");
        } else if (imageValue.getDataType().toString().startsWith("int") && no_sign) {
            _data_type = 32;
            System.out.println("data type: unsign int");
        } else if (imageValue.getDataType().toString().startsWith("int") && !no_sign) {
            _data_type = 33;
            System.out.println("data type: sign int");
        } else if (imageValue.getDataType().toString().startsWith("float")) {
            _data_type = 34;
        } else if (imageValue.getDataType().toString().startsWith("doubl")) {
            _data_type = 64;
        }
    }

    /**
     * Command-line check: decodes the file named by the first argument and prints the byte count,
     * which equals the sampled x*y*z product.
     */
    public static void main(String[] args) {
        String fileName;
        fileName = args[0];
        DecoderPlugin plugin = new MINCDecoderPlugin();
        Decoder decoder;

        if (plugin.canDecode(fileName)) {
            decoder = plugin.createDecoder();

            decoder.showDefaultReadControl();

            DataBuffer buffer = ((MINCDecoder) decoder).getData();
            // getData here wraps the 8-bit volume in a DataBufferByte, so this cast holds once
            // data has been read.
            byte[] data = ((DataBufferByte) buffer).getData();
            System.out.println("data length: " + data.length);
        } else {
            System.out.println("This file format is not recognized as:" + plugin.getFormatName());
        }
        // System.exit ends the process even if AWT frames, such as the one made for the
        // temp-directory dialog, are still open.
        System.exit(0);
    }

    /**
     * Adds the data file path to the inherited properties; after a .gz load this is the temporary
     * copy, not the path the plugin supplied.
     */
    protected void _setProperties() {
        super._setProperties();
        _properties.put("File Name-Data", _fileName);
    }

    /**
     * Returns the fixed "MRI" set in the constructor.
     */
    public String getModality() {
        return _modality;
    }

    /**
     * Constant 0; no intensity maximum is computed from the data here.
     */
    public int getMaxIntensity() {
        return 0;
    }

}
