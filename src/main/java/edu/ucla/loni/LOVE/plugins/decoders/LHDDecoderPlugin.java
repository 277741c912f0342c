/*
 * Pairs an image data file with its header file, whichever of the two is passed in. canDecode
 * records both paths only when the partner file exists beside it under the same root name.
 * createDecoder then passes this plugin to an LHDDecoder, and the getters expose the two paths,
 * which stay null until a successful canDecode.
 */
package edu.ucla.loni.LOVE.plugins.decoders;

import edu.ucla.loni.LOVE.Decoder;
import edu.ucla.loni.LOVE.DecoderPlugin;
import edu.ucla.loni.LOVE.plugins.decoders.volume.LHDDecoder;

import java.io.File;

/**
 * A DecoderPlugin to parse LHD format.
 */
public class LHDDecoderPlugin extends DecoderPlugin {

	private String _fileName;
	private String _headerName;
	
	public String getFormatName() { return "LONI Header"; }
	
	public boolean canDecode(Object obj) {
		
		if (!(obj instanceof String))
			return false;
		
		String fileName = (String) obj;
		
		if (!fileName.endsWith(".img") && !fileName.endsWith(".img.gz")) {
						
			if ( fileName.endsWith(".lhd") || fileName.endsWith(".LHD") ||
				 fileName.endsWith(".header") || fileName.endsWith(".hdr") ) {
				
				File tempFile = new File(fileName);
		
				if (!tempFile.exists()) return false;
				
				_headerName = fileName;
				
				// Only the last extension is stripped, so "scan.hdr" gives root "scan"; "scan.img"
				// is tried before "scan.img.gz". The header path stays set even when neither data
				// file exists and false is returned.
				String rootFileName = fileName.substring(0, fileName.lastIndexOf('.'));
				
				File tmpFile = new File(rootFileName + ".img");
				
				if (tmpFile.exists()) {
					_fileName = rootFileName + ".img";
					
					return true;
				}
				
				tmpFile = new File (rootFileName + ".img.gz");
				if (tmpFile.exists()) {
					_fileName = rootFileName + ".img.gz";
					
					return true;
				}
							
			}
			
			return false;
			
		} else {
		
			File tempFile = new File(fileName);
			
			if (!tempFile.exists())
				return false;
			
			_fileName = fileName;
			String rootFileName =null;
			// Strips ".img" (4 characters) or ".img.gz" (7 characters), so "scan.img.gz" gives
			// root "scan".
			if (_fileName.endsWith(".img"))
				rootFileName = _fileName.substring(0, _fileName.length() - 4);
			else
				rootFileName = _fileName.substring(0, _fileName.length() - 7);
			
			// Probed in this order; the first header that exists wins, so "scan.lhd" is chosen
			// over "scan.hdr" when both are present.
			String[] extensions = {".lhd", ".LHD", ".header", ".hdr"};
			for (int i = 0; i < extensions.length; i ++) {
			
				String headerName = rootFileName + extensions[i];
				File headerFile = new File(headerName);
				
				if (headerFile.exists()) {
				
					_headerName = headerName;
					return true;
					
				}
				
			}
			
			return false;
				
		}
		
	}
    
    public String getHeaderFileName() { return _headerName; }
    public String getDataFileName() { return _fileName; }
	
	/**
     * Create a decoder for the file.
     */
    public Decoder createDecoder() {
		return new LHDDecoder(this);
	}
}
