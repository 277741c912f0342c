/*
 * Lets ImageJ decide whether a file is readable: canDecode opens the whole image with ImageJ's
 * Opener and, on success, records the path and a Java primitive type matching the pixel type.
 * createDecoder then hands this plugin to an IJDecoder, so canDecode must have returned true
 * first; until then both getters return null.
 */
package edu.ucla.loni.LOVE.plugins.decoders;

import edu.ucla.loni.LOVE.Decoder;
import edu.ucla.loni.LOVE.DecoderPlugin;
import edu.ucla.loni.LOVE.plugins.decoders.volume.IJDecoder;
import edu.ucla.loni.LOVE.utility.FileUtility;

import ij.ImagePlus;
import ij.io.Opener;

import java.io.File;

/**
 * A DecoderPlugin to parse image format attempted by ImageJ.
 */
public class IJDecoderPlugin extends DecoderPlugin {

	private String _fileName;
	private Class _imageType;
	
	public String getFormatName() { return "Other-Format-By-IJ"; }
	
	public boolean canDecode(Object obj) {
	
		if (!(obj instanceof String))
			return false;
		
		String fileName = (String) obj;
		
		File tempFile = new File(fileName);
		
		if (!tempFile.exists())
			return false;
		
		try {
			
			Opener opener = new Opener();
			String dName = FileUtility.getDirectory(fileName);
			String fName = FileUtility.getFileName(fileName);
			// The path is split into directory and name for Opener; a null result means ImageJ
			// could not read the file, and any exception thrown while reading also makes canDecode
			// return false.
			ImagePlus imagePlus = opener.openImage(dName, fName); 
			if (imagePlus != null) { 
				
				// The path is stored before the pixel type is checked, so an unsupported type
				// returns false with _fileName already updated.
				_fileName = fileName;
				// need to find out the type of the image
				switch (imagePlus.getType()) {
				
					// 8-bit gray maps to byte, 16-bit gray to short, 32-bit gray to float and
					// packed RGB to int; any other ImagePlus type is rejected.
					case ImagePlus.GRAY8: 
						_imageType = byte.class; 
						System.out.println("Byte");
						break;
						
					case ImagePlus.GRAY16: _imageType = short.class; System.out.println("Short"); break;
					
					case ImagePlus.GRAY32: System.out.println("Float");
					                       _imageType = float.class; break;
					                       
					case ImagePlus.COLOR_RGB: System.out.println("RGB");
					                          _imageType = int.class; break;
					                       
					default: return false;
				}
			}else 
				return false;
		}
		catch (Exception e) {
			return false;
		}
		return true;
		
	}
	
	/**
     * Create a decoder for the file.
     */
    public Decoder createDecoder() {
    	
		return new IJDecoder(this);
	
	}
	
	public String getFileName() { return _fileName; }
	
	public Class getImageType() { return _imageType; }
	
}
