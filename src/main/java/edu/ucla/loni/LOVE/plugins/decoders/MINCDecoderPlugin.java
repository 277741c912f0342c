/*
 * Accepts an existing MINC file by its extension and records the path, which getDataFileName
 * returns; createDecoder passes this plugin to a MINCDecoder, so canDecode must have succeeded
 * first.
 */
package edu.ucla.loni.LOVE.plugins.decoders;

import edu.ucla.loni.LOVE.Decoder;
import edu.ucla.loni.LOVE.DecoderPlugin;
import edu.ucla.loni.LOVE.plugins.decoders.volume.MINCDecoder;

import java.io.File;

/**
 * A DecoderPlugin to parse minc format.
 */
public class MINCDecoderPlugin extends DecoderPlugin {

	private String _fileName;

	public String getFormatName() {
		return "MINC File";
	}

	public boolean canDecode(Object obj) {
		if (!(obj instanceof String))
			return false;

		String fileName = (String) obj;

		// ".mnc" matches in any letter case, but ".mnc.gz" only in lowercase.
		if (fileName.toLowerCase().endsWith(".mnc") || fileName.endsWith(".mnc.gz")) {
			File tempFile = new File(fileName);

			if (!tempFile.exists())
				return false;

			_fileName = fileName; //image file name
			return true;
		}
		return false;
	}

	public String getDataFileName() {
		return _fileName;
	}

	/**
     * Create a decoder for the file.
     */
	public Decoder createDecoder() {
		return new MINCDecoder(this);
	}
}
