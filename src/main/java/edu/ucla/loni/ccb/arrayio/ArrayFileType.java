/*
 * Lists the kinds of array file, each carrying a display identifier that toString returns in place
 * of the constant name.
 */
package edu.ucla.loni.ccb.arrayio;

public enum ArrayFileType {
    MINC_ASCII_OBJ("MincXFM"), AIR_LINEAR("AIRLinear"), RDD("RDD"), NONE("Untyped");
    
    private String _typeID = "";
    
    @Override
    public String toString() {
        return new String(_typeID);
    }
    
    ArrayFileType() {
    }
    
    ArrayFileType (String id) {
        _typeID = id;
    }

}
