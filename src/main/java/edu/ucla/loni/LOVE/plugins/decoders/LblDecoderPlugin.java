/*
 * Reads a label file that names numbered structures and pushes the result into the shared LOVE
 * instance instead of producing a decoder, so createDecoder returns null. canDecode checks the
 * first line: "V1.0" selects the three-column parser, "V2.0" the four-column one, and anything
 * else goes to ParseAtlasLabels, whose tissue and name lists go to the layer manager. Both column
 * parsers fill the public id2Abbr, abbr2Id and fullNames fields and hand them to LOVE.setLabel.
 */
package edu.ucla.loni.LOVE.plugins.decoders;

import edu.ucla.loni.LOVE.Decoder;
import edu.ucla.loni.LOVE.DecoderPlugin;
import edu.ucla.loni.LOVE.LOVE;
import edu.ucla.loni.LOVE.plugins.decoders.other.ParseAtlasLabels;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A DecoderPlugin to parse label file (.lbl). A label file is about
 * provide the label for each brain structure in ROI.
 */
public class LblDecoderPlugin extends DecoderPlugin {

	private LOVE _love;
	private String _fileName;

	/**
	 * fullNames is indexed by label id, not by line order; slots with no matching line stay null.
	 */
	public Vector fullNames;
	public HashMap id2Abbr;
	public HashMap abbr2Id;
                        
    public LblDecoderPlugin () {
		_love = LOVE.getInstance();
	}
	
	public String getFormatName() { return "LONI Label File"; }
	
	public boolean canDecode(Object obj) {
	
		_love = LOVE.getInstance();
	
		if (!(obj instanceof String))
			return false;
		
		String fileName = (String) obj;
		
		// Only the lowercase ".lbl" extension is accepted.
		if (fileName.endsWith(".lbl")) {
		
			File tempFile = new File(fileName);

			if (!tempFile.exists()) {
				System.out.println ("No such file.");
				return false;
			}
			
			_fileName = fileName;
			
		   	try {
		 		BufferedReader buffRead = new BufferedReader(new FileReader(_fileName));
				String line = buffRead.readLine();
				
				// An empty file makes readLine return null, so the equals call throws; that
				// exception, and any RuntimeException from the parsers, is printed and canDecode
				// returns false.
				if (line.equals("V1.0")){
					
					_parseLabels();
					System.out.println("Finish reading 3-column label file: " + _fileName);
					return true;
					
				}else if (line.equals("V2.0")){
					
					_parseLabels_4Col();
					System.out.println("Finish reading 4-column label file: " + _fileName);
					return true;
					
				}else{
					//Atlas labels
					ParseAtlasLabels parser = new ParseAtlasLabels(fileName);
					Vector ROI_labels=parser.getROI_Tissue();
					Vector ROI_names=parser.getROI_Name();
					_love.getLayerManager().setLabel(ROI_labels,ROI_names);
					return true;
				}
			}catch (Exception e) {
            	e.printStackTrace();
			}
			
		} 
		return false;
	}
	
	public Decoder createDecoder () { return null; }
	
	/**
     * Parse label file.
     */	
	private void _parseLabels () {
		
		try {
			BufferedReader buffRead = new BufferedReader(new FileReader(_fileName));
			// The first line is the version tag already checked by canDecode, so it is read and
			// dropped here.
			String line = buffRead.readLine();
						
			id2Abbr = new HashMap();
			abbr2Id = new HashMap();
			fullNames = new Vector(1000);
			// setSize fills 1000 null slots so setElementAt can place any id from 0 to 999; a
			// larger id throws and is rethrown wrapped in a RuntimeException.
			fullNames.setSize(1000);
			while ((line = buffRead.readLine()) != null) {
				
				StringTokenizer token = new StringTokenizer(line);
				
				// Each line is id, abbreviation, then a full name of one or more words re-joined
				// with single spaces; "7 ABC Some Name" maps 7 to ABC, ABC to 7, and slot 7 to
				// "Some Name". A repeated id or abbreviation overwrites the earlier map entry.
				Integer id = new Integer (token.nextToken());
				
				String abbr = token.nextToken();
				
				id2Abbr.put(id, abbr);
				abbr2Id.put(abbr, id);
				
				StringBuffer fullName = new StringBuffer (token.nextToken());
				
				while (token.hasMoreTokens()) {
					
					fullName.append(" ");
					fullName.append(token.nextToken());
				}
					
				fullNames.setElementAt(fullName.toString(), id.intValue() );
				
			}
			_love.setLabel(id2Abbr, abbr2Id, fullNames);
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}
	
	/**
     * Parse label file for 4 column. Earlier label files had only 3 columns.
     */	
	private void _parseLabels_4Col () {
		
		try {
			BufferedReader buffRead = new BufferedReader(new FileReader(_fileName));
			String line = buffRead.readLine();
						
			id2Abbr = new HashMap();
			abbr2Id = new HashMap();
			fullNames = new Vector(300);
			fullNames.setSize(300);
			
			while ((line = buffRead.readLine()) != null) {
				
				StringTokenizer token = new StringTokenizer(line);
				
				Integer id = new Integer (token.nextToken());
				
				// The four-column layout has one extra column after the id, which is skipped; ids
				// must be below 300 here because of the smaller vector.
				token.nextToken();
				
				String abbr = token.nextToken();
				
				id2Abbr.put(id, abbr);
				abbr2Id.put(abbr, id);
				
				StringBuffer fullName = new StringBuffer (token.nextToken());
				
				while (token.hasMoreTokens()) {
					
					fullName.append(" ");
					fullName.append(token.nextToken());
				}
					
				fullNames.setElementAt(fullName.toString(), id.intValue() );
				
			}
			_love.setLabel(id2Abbr, abbr2Id, fullNames);
			
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}
}
