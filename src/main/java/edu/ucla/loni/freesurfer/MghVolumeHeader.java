package edu.ucla.loni.freesurfer;

import java.util.Vector;

/**
 * Encapsulates the MGH header information.  No additional information is
 * maintained.
 */
public class MghVolumeHeader {

    /**
     * Every field except _floats and _tags is fixed at construction, since no setters exist for
     * them.
     */
    private int _version;
    private int _width;
    private int _height;
    private int _depth;
    private int _nframes;
    private int _type;
    private int _dof;
    private Vector _floats;
    private Vector _tags;
    
    /**
     * Constructor to setup all required parameters.
     * @param version The version of the MGH VOLUME format.
     * @param width The width of the volume (number of columns).
     * @param height The height of the volume (number of rows).
     * @param depth The depth of the volume (number of slices).
     * @param nframes The number of frames in the volume.
     * @param type The type of volume.
     * @param dof The degrees of freedom of the volume.
     */
    public MghVolumeHeader(int version, int width, int height, int depth,
            int nframes, int type, int dof){
        _version = version;
        _width = width;
        _height = height;
        _depth = depth;
        _nframes = nframes;
        _type = type;
        _dof = dof;
        // Both lists start empty, so getFloats and getTags return empty arrays rather than null
        // before anything is set.
        _floats = new Vector();
        _tags = new Vector();
    }
    
    /**
     * Set the TR float values for the volume.
     * @param tr The TR value for the volume.
     */
    public void setFloats(float tr) {
        // Every setFloats overload starts from a fresh list, so a call replaces any earlier float
        // values instead of appending to them.
        _floats = new Vector();
        _floats.add( new MghFloat("tr", tr) );
    }
    
    /**
     * Set the TR and FA float values for the volume.
     * @param tr The TR value for the volume.
     * @param flipAngle The flip angle used in the volume.
     */
    public void setFloats(float tr, float flipAngle) {
        // The overloads chain, so the list order is always tr, flipAngle, te, ti, fov, and a
        // shorter call stores a prefix of that order.
        setFloats( tr );
        _floats.add( new MghFloat("flipAngle", flipAngle) );
    }
    
    /**
     * Set the TR, FA, and TE float values for the volume.
     * @param tr The TR value for the volume.
     * @param flipAngle The flip angle used in the volume.
     * @param te The TE value for the volume.
     */
    public void setFloats(float tr, float flipAngle, float te) {
        setFloats(tr, flipAngle);
        _floats.add( new MghFloat("te", te) );
    }
    
    /**
     * Set the TR, FA, TE, and TI float values for the volume.
     * @param tr The TR value for the volume.
     * @param flipAngle The flip angle used in the volume.
     * @param te The TE value for the volume.
     * @param ti The TI value for the volume.
     */
    public void setFloats(float tr, float flipAngle, float te, float ti) {
        setFloats(tr, flipAngle, te);
        _floats.add( new MghFloat("ti", ti) );
    }
    
    /**
     * Set the TR, FA, TE, TI, and FOV float values for the volume.
     * @param tr The TR value for the volume.
     * @param flipAngle The flip angle used in the volume.
     * @param te The TE value for the volume.
     * @param ti The TI value for the volume.
     * @param fov  The FOV value for the volume.
     */
    public void setFloats(float tr, float flipAngle, float te, 
            float ti, float fov) {
        setFloats(tr, flipAngle, te, ti);
        _floats.add( new MghFloat("fov", fov) );
    }
    
    /**
     * Returns the volumes float array.
     * @return The volumes float array.
     */
    public MghFloat[] getFloats() {
        // The caller gets a separate array; changing its slots does not change the header's list.
        return (MghFloat[]) _floats.toArray( new MghFloat[0] );
    }
    
    /**
     * Allows for the addition of a tag to the volume.
     * @param code The integer tag code.
     * @param value The String tag value.
     */
    public void addTag(int code, String value) {
        // Tags keep their insertion order, and duplicate codes are kept as separate entries.
        _tags.add( new MghTag(code, value) );
    }
    
    /**
     * Returns the volumes tag array.
     * @return The volumes tag array.
     */
    public MghTag[] getTags() {
        return (MghTag[]) _tags.toArray( new MghTag[0] );
    }
    
    /**
     * Returns the version of the MGH VOLUME format.
     * @return The version of the MGH VOLUME format.
     */
    public int getVersion() {
        return _version;
    }
    
    /**
     * Returns the width of the volume (number of columns).
     * @return The width of the volume (number of columns).
     */
    public int getWidth() {
        return _width;
    }
    
    /**
     * Returns the height of the volume (number of rows).
     * @return The height of the volume (number of rows).
     */
    public int getHeight() {
        return _height;
    }
    
    /**
     * Returns the depth of the volume (number of slices).
     * @return The depth of the volume (number of slices).
     */
    public int getDepth() {
        return _depth;
    }
    
    /**
     * Returns the number of frames in the volume.
     * @return The number of frames in the volume.
     */
    public int getNframes() {
        return _nframes;
    }
    
    /**
     * Returns the type of volume.
     * @return The type of volume.
     */
    public int getType() {
        return _type;
    }
 
    /**
     * Returns the degrees of freedom of the volume.
     * @return The degrees of freedom of the volume.
     */
   public int getDof() {
        return _dof;
    }
    
}
