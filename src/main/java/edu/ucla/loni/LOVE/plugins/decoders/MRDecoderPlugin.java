/*
 * Recognises a GE MR image by its first four characters rather than by its extension. canDecode
 * stores the path only when they are "IMGF"; createDecoder passes this plugin to an MRDecoder, and
 * getFileName returns null until a file has matched.
 */
package edu.ucla.loni.LOVE.plugins.decoders;

import edu.ucla.loni.LOVE.Decoder;
import edu.ucla.loni.LOVE.DecoderPlugin;
import edu.ucla.loni.LOVE.plugins.decoders.volume.MRDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * A DecoderPlugin to parse GE_MR format. Files in this format start with ASCII "IMGF".
 */
public class MRDecoderPlugin extends DecoderPlugin {

	private String _fileName;
	
	
	public String getFormatName() { return "GE_MR"; }
	
	public boolean canDecode(Object obj) {
	
		if (!(obj instanceof String))
			return false;  // MR should be String
		
		String fileName = (String) obj;
		
		File tempFile = new File(fileName);
		
		if (!tempFile.exists())
			return false;
		
		try {
			FileReader fileReader = new FileReader(fileName);
			BufferedReader buffReader = new BufferedReader(fileReader);
			// A file shorter than four characters yields -1 from read, so the comparison fails;
			// any I/O error also returns false. The reader decodes bytes with the platform's
			// default charset.
			int ch1 = buffReader.read();
			int ch2 = buffReader.read();
			int ch3 = buffReader.read();
			int ch4 = buffReader.read();
			buffReader.close();
			
			if (ch1 == 'I' && ch2 == 'M' && ch3 == 'G' && ch4 == 'F') {
				
				_fileName = fileName;
				
				return true;
				
			}
			else {
				
				return false;
				
			}
			
		}
		catch (Exception e) {
		
			return false;
			
		}
		
	}
	
	/**
     * Create a decoder for the file.
     */
    public Decoder createDecoder() {
    
		return new MRDecoder(this);
	
	}

    public String getFileName() { return _fileName; }
	
}
