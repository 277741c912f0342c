/*
 * Accepts a multi-contour file by name alone: an existing path ending in ".mcf" or ".MCF" is
 * recorded, and its contents are not read here. createDecoder gives this plugin to an MCFDecoder,
 * and getDataFileName returns null until canDecode succeeds.
 */
package edu.ucla.loni.LOVE.plugins.decoders;

import edu.ucla.loni.LOVE.Decoder;
import edu.ucla.loni.LOVE.DecoderPlugin;
import edu.ucla.loni.LOVE.plugins.decoders.contour.MCFDecoder;

import java.io.File;

/**
 * A DecoderPlugin to parse mcf (multi-contour file) format.
 */
public class MCFDecoderPlugin extends DecoderPlugin {

    private String _fileName;

	public String getFormatName() { return "Multi-Contour File"; }
	
	public boolean canDecode(Object obj) {
	
		if (!(obj instanceof String))
			return false;
		
		String fileName = (String) obj;	
		
		if (fileName.endsWith(".mcf") || fileName.endsWith(".MCF")) {
			
			File tempFile = new File(fileName);
			
			if (!tempFile.exists()) return false;
			
			_fileName = fileName;

			return true;
			
			
		} else return false;
		
	}
	
	public String getDataFileName() {
		
		return _fileName;
		
	}
	
	/**
     * Create a decoder for the file.
     */
	public Decoder createDecoder() {
		return new MCFDecoder(this);
	}
}
