package edu.ucla.loni.mast.shapeio.trackvis.parser;

import edu.ucla.loni.mast.shapeio.trackvis.TrackVisIOPluginConstants;

import java.nio.ByteOrder;

/**
 * The values read from a TrackVis file header.
 */
public class TrackVisHeader {
    
    /** indicates byte order of the file; set to big endian as default */
    private ByteOrder _byteOrder = ByteOrder.BIG_ENDIAN;
    
    /** number of properties per track */
    private int _numProperties = 0;
    
    /** number of scalars defined in header */
    private int _numScalars = 0;
    
    /** number of tracks in file */
    private int _numTracks;
    
    /** names of the properties, padded with blanks to the name length */
    private String[] _propertyNames = null;
    
    /** names of the scalars, padded with blanks to the name length */
    private String[] _scalarNames = null;
    
    private char[] _blanks = new char[TrackVisIOPluginConstants.SCALAR_NAME_LENGTH];
    
    public TrackVisHeader(int numTracks, int numScalars, String[] scalarNames, 
                          int numProperties, String[] propertyNames, 
                          ByteOrder byteOrder) {
            
        // Must run before the names are built, since _createBlankNames copies _blanks; otherwise
        // the padding would be NUL characters.
        for (int i=0; i < _blanks.length; i++) _blanks[i] = ' ';
        
        _numTracks = numTracks;
        _numScalars = numScalars;
        // Both name arrays always get MAX_NUM_SCALARS (10) slots, whatever numScalars or
        // numProperties say; the counts are not checked against the names.
        _scalarNames = _createBlankNames(scalarNames);
        _numProperties = numProperties;
        _propertyNames = _createBlankNames(propertyNames);
        // Replaces the big endian default; a null argument is stored as is.
        _byteOrder = byteOrder;
    }
    
    public ByteOrder getByteOrder() {
        
        return _byteOrder;
    }
    
    public int getNumProperties() {
        
        return _numProperties;
    }

    public int getNumScalars() {
        
        return _numScalars;
    }

    public int getNumTracks() {
        
        return _numTracks;
    }

    public String[] getPropertyNames() {
        
        // Returns a copy so callers cannot change the header's names.
        return _propertyNames == null? new String[]{} : _propertyNames.clone();
    }

    public String[] getScalarNames() {
        
        return _scalarNames == null? new String[]{} : _scalarNames.clone();
    }

    /**
     * Copies the argument names over a set of blank names.
     * 
     * @param names the names to copy; may be null
     * 
     * @return the blank padded names
     */
    private String[] _createBlankNames(String[] names) {
        
        String[] blankNames = _createBlankNames();
        
        if (names != null) {
        
            for (int i = 0; i < blankNames.length; i++) {
                
                // Names past slot 10 are dropped, and null entries stay all blanks.
                if (i < names.length && names[i] != null) {
                    
                    char[] blankChars = blankNames[i].toCharArray();
                    // Shorter names keep trailing blanks, e.g. "FA" becomes "FA" and 18 spaces. A
                    // name longer than 20 characters makes getChars throw
                    // IndexOutOfBoundsException.
                    names[i].getChars(0, names[i].length(), blankChars, 0);
                    blankNames[i] = new String(blankChars);
                } 
            }
        }
        
        return blankNames;
    }
    
    private String[] _createBlankNames() {
        
        String[] names = new String[TrackVisIOPluginConstants.MAX_NUM_SCALARS];
        
        for (int i = 0; i < names.length; i++) {
            
            names[i] = new String(_blanks.clone());
        }
        
        return names;
    }  
    
}
