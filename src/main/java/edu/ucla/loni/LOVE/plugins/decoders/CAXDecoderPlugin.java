package edu.ucla.loni.LOVE.plugins.decoders;

import edu.ucla.loni.LOVE.Decoder;
import edu.ucla.loni.LOVE.DecoderPlugin;
import edu.ucla.loni.LOVE.LOVE;
import edu.ucla.loni.LOVE.plugins.decoders.other.CAXParser;

import java.io.File;
import java.util.HashMap;

/**
 * A DecoderPlugin to parse coordinate Affine transformation file (.cax). A .cax file is about
 * how to transform coordinates of a 3D wire frame. Such transformation can be used to change
 * the spatial relation of brain structures.
 */
public class CAXDecoderPlugin extends DecoderPlugin {

	private LOVE _love;
	private String _fileName;
	
	public CAXDecoderPlugin () {
		_love = LOVE.getInstance();
	}
	
	public String getFormatName() { return "Coordinate Affine Transformation"; }
	
	/**
	 * canDecode does all the work for this format. When the parser returns matrices, they are
	 * stored in LOVE here as a side effect, so true means they are already loaded.
	 */
	public boolean canDecode(Object obj) {
	
		_love = LOVE.getInstance();
	
		if (!(obj instanceof String))
			return false;
		
		String fileName = (String) obj;
		
		if (fileName.endsWith(".cax")) {
		
			File file = new File(fileName);
			
			if (!file.exists()) return false;
			
			_fileName = fileName;
			CAXParser parser = new CAXParser(fileName);
			
			HashMap matrices = parser.parse();
			
			if (matrices != null) {
			
				_love.setMatrices(matrices);
				
				System.out.println("Finished reading coordinate transformation file: " + fileName);
	
				return true;
				
			} else
				return false;
			
			
			
		} else
			return false;
		
	}
	
	/**
	 * canDecode has already delivered the matrices, so there is no decoder to return.
	 */
	public Decoder createDecoder() { return null; } // treat .cax file differently
	
	
	
}
