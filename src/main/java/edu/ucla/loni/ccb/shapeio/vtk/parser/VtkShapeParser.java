package edu.ucla.loni.ccb.shapeio.vtk.parser;

import edu.ucla.loni.ccb.shapeio.ShapeParser;

public abstract class VtkShapeParser extends ShapeParser {

    
    /**
     * Validates the format type for the vtk file
     * 
     * @param format String
     * @return true if the format is ASCII or BINARY
     */
    protected boolean _validateFormatType(String format) {
        boolean isValid = true;;
        // The comparison ignores case, so "ascii" and "Binary" pass. A null format throws
        // NullPointerException.
        if( !format.equalsIgnoreCase("ASCII")
            && !format.equalsIgnoreCase("BINARY")){
            isValid = false;
        }
        return isValid;
    }
    
}
