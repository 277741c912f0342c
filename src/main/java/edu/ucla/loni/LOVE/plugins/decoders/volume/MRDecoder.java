/*
 * Decodes a volume from a directory of per-slice MR image files into one byte volume. The
 * constructor parses the header of the named file into _header and sets the full volume geometry,
 * and _setProperties later reports fields from that header. getData reads every file in the same
 * directory and places each file's pixels by its header image number. It caches the result, so
 * later calls return it without reading again.
 */
package edu.ucla.loni.LOVE.plugins.decoders.volume;

import edu.ucla.loni.LOVE.DecoderPlugin;
import edu.ucla.loni.LOVE.VolumeDecoder;
import edu.ucla.loni.LOVE.plugins.decoders.MRDecoderPlugin;
import edu.ucla.loni.LOVE.utility.FileUtility;
import edu.ucla.loni.pelrinia.adaptors.RawVolumeProperty;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class MRDecoder extends VolumeDecoder {
    private String _fileName;
    private String _orientation = "";
    private int _data_type;
    private MRHeader _header;

    int x_dim = 1;
    int y_dim = 1;
    int z_dim = 1;
    double x_step = 1.0;
    double y_step = 1.0;
    double z_step = 1.0;
    double x_start = 0.0;
    double y_start = 0.0;
    double z_start = 0.0;
    /**
     * Constructor
     *
     * @param decoderPlugin DecoderPlugin -- the plugin supplying the format and file name
     */
    public MRDecoder(DecoderPlugin decoderPlugin) {
        super(decoderPlugin);
	_formatName = _plugin.getFormatName();
	// _fileName must be set before getFullVolumeProperty runs, because that call parses this
	// file's header and _setProperties later reads the parsed fields.
	_fileName = ((MRDecoderPlugin)_plugin).getFileName();
	getFullVolumeProperty();
	setSampleProperty(getDefaultSubSampleProperty());
    }

    public RawVolumeProperty getFullVolumeProperty() {

        _header = new MRHeader(_fileName);

	// The dimensions and step sizes here are constants and match the 256*124*256 array that
	// getData fills.
	_fullVolumeProperty = new RawVolumeProperty(256, 124,
	  256, 0, 0.859375, 1.6, 0.859375, 1.0, 0.0, 0.0, 0.0, 0.0);
	
	return _fullVolumeProperty;
    }

    public String getModality() {
	return null;
    }

    public DataBuffer getData() {
        if (_needRead) {
            try {
                String dirName = FileUtility.getDirectory(_fileName);
                File imageDir = new File(dirName);
	        String[] fileList = imageDir.list();
                byte[] volume = new byte[256*124*256];
                // An empty directory leaves the volume all zero and still reports 100 percent
                // progress.
                for (int i = 0; i < fileList.length; i++) {
                    String fileName = dirName + fileList[i];
                    MRHeader header = new MRHeader(fileName);
                    FileInputStream fi = new FileInputStream(fileName);
                    BufferedInputStream bi = new BufferedInputStream(fi);
                    DataInputStream in = new DataInputStream(bi);
                    in.skipBytes(header.ptrPixelData);
                    int slice = header.imageNumber;
                    for (int j = 0; j < 256; j++) {
                        for (int k = 0; k < 256; k++) {
                            // Each pixel takes two bytes; the first is skipped and only the second
                            // is kept.
                            in.skipBytes(1);
                            // Columns k run fastest, the image number picks a 256-sample block
                            // within a 256*124 plane, and rows are flipped into the slowest axis.
                            // For image 3, row 255, column 10, the index is 10+2*256+0 = 522. An
                            // image number outside 1 to 124 throws, and the catch turns that into
                            // a null result.
                            int index = k + (slice - 1)*256 + (255 - j)*256*124;
                            volume[index] = (byte)in.readUnsignedByte();
                        }
                    }
                    in.close();
                    setProgress((i*100/fileList.length));
                }
                setProgress(100);
                _volumeData = new DataBufferByte(volume, volume.length);
            } catch(Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        _needRead = false;
	return _volumeData;
    }

    protected void _setProperties() {
        super._setProperties();


        _properties.put("Data File Name", _fileName);
        _properties.put("MR Suite ID", _header.suiteID);
        _properties.put("MR Exam Number", new Integer(_header.examNumber));
        _properties.put("MR Patient ID", _header.patientID);
        _properties.put("MR Patient Name", _header.patientName);
        _properties.put("MR Patient Age", new Integer(_header.patientAge));
        _properties.put("MR Exam Type", _header.examType);
        _properties.put("MR Series Number",
          new Integer(_header.seriesNumber));
        _properties.put("MR anatomicalReference",
          _header.anatomicalReference);
        _properties.put("MR Scan Protocol", _header.scanProtocolName);
        }

    public int getMaxIntensity() {
        return 0;
    }
}
