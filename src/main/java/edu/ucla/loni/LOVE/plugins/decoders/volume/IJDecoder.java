package edu.ucla.loni.LOVE.plugins.decoders.volume;

import edu.ucla.loni.LOVE.DecoderPlugin;
import edu.ucla.loni.LOVE.VolumeDecoder;
import edu.ucla.loni.LOVE.plugins.decoders.IJDecoderPlugin;
import edu.ucla.loni.LOVE.utility.FileUtility;
import edu.ucla.loni.pelrinia.adaptors.RawVolumeProperty;

import ij.ImagePlus;
import ij.io.Opener;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builds one byte volume from every file in the directory of _fileName, one image per slice, in
 * sorted name order.
 */
public class IJDecoder extends VolumeDecoder {

  private String _fileName;
  private Class _imageType;
  // These aren't implemented yet:
  private String _orientation = "";
  private int _data_type;
  int     x_dim = 1,   // Size along x-axes
          y_dim = 1,   // Size along y-axes
	  z_dim = 1;   // Size along z-axes
  double  x_step = 1.0,  // x-units over each x-set increase/decrease
	  y_step = 1.0,  // y-units over each y-set increase/decrease
	  z_step = 1.0;  // z-units over each z-set increase/decrease
  double  x_start = 0.0, // x-Start of all 3D-data-set in real units
	  y_start = 0.0, // y-Start of all 3D-data-set in real units
	  z_start = 0.0; // z-Start of all 3D-data-set in real units


  public IJDecoder(DecoderPlugin plugin) {
    super(plugin);
System.out.println("IJDecoder constructor!");
    _formatName = _plugin.getFormatName();
    _fileName = ((IJDecoderPlugin)_plugin).getFileName();
    _imageType = ((IJDecoderPlugin)_plugin).getImageType();

    getFullVolumeProperty();
    setSampleProperty(getDefaultSubSampleProperty());
  }

  public RawVolumeProperty getFullVolumeProperty() {
    // Some fake numbers near a real BrainMap;
    // the dims and deltas are fixed rather than read from a header file
    _fullVolumeProperty =
        new RawVolumeProperty(128, 256, 256, 0, 1.2, 0.78, 0.78, 1.0, 0.0, 0.0, 0.0, 1.0);
    return _fullVolumeProperty;
  }

  public DataBuffer getData() {
    if (_needRead) {
      try {
	Opener opener = new Opener();
	String dirName = FileUtility.getDirectory(_fileName);
	File imageDir = new File(dirName);
	String[] fileList = imageDir.list();
	List l = Arrays.asList(fileList);
	Collections.sort(l);
	fileList = (String[])l.toArray(new String[0]);
	// index = i + (255-k)*128 + (255-j)*32768, so slice i varies fastest and rows and columns are
	// flipped: i=0,k=255,j=255 gives 0, and i=127,k=0,j=0 gives 8388607, the last element. More
	// than 128 files overflow the array, and getData then returns null.
	byte[] volume = new byte[256*256*128];

	for (int i = 0;i<fileList.length;i++) {
	  String fileName = dirName + fileList[i];
	  String dName = FileUtility.getDirectory(fileName);
	  String fName = FileUtility.getFileName(fileName);
	  ImagePlus imagePlus = opener.openImage(dName, fName);
	  for (int j = 0;j<256;j++) {
	    for (int k = 0;k<256;k++) {
	      int index = i + (255-k)*128 + (255-j)*128*256;
	      if (_imageType == byte.class) {
	        volume[index] = (byte)imagePlus.getPixel(k, j)[0];
	      }
	      else if (_imageType == short.class) {
	        // 255*v/2000 maps 2000 to 255 and 1000 to 127; values above 2000 wrap in the byte
	        // cast, for example 4000 gives 510, stored as 254 unsigned.
	        volume[index] = (byte)((255*imagePlus.getPixel(k, j)[0])/2000); // rough scaling into byte range
	      }
	      else if (_imageType == int.class) {
		volume[index] = (byte)imagePlus.getPixel(k, j)[0];
	      }
	      else if (_imageType == float.class) {
		volume[index] = (byte)imagePlus.getPixel(k, j)[0];
	      }
	    }
	  }
	  // For example, after 64 of 128 files the progress is 50.
	  setProgress(i*100/fileList.length);
	}
        setProgress(100);      
	_volumeData = new DataBufferByte(volume, volume.length);
      }
      catch (Exception e) {
        e.printStackTrace();
        // _needRead stays true here, so the next call tries the read again.
        return null;
      }

    }

    _needRead = false;
    return _volumeData;
  }

  protected void _setProperties() {
    super._setProperties();
    _properties.put("Data File Name", _fileName);
  }

  public String getModality() { return _modality; }

  public int getMaxIntensity() {
    return 0;
  }
}
