package edu.ucla.loni.pelrinia.resampler;

/**
 * Volume index location.
 *
 */
public class VolumeIndex extends Point3D {

    public int x, y, z;

    public VolumeIndex() {
        x = 0;
        y = 0;
        z = 0;
    }

    public VolumeIndex(int pX, int pY, int pZ) {
        x = pX;
        y = pY;
        z = pZ;
    }

    public VolumeIndex(VolumeIndex index) {
        x = index.x;
        y = index.y;
        z = index.z;
    }

    /**
     * Return the total count of voxels.
     *
     * Note: there is no overflow checks. The user
     *       must only use the correctly size dim.
     */
    public long count() {
        // The product is taken with int arithmetic before it is stored as a long, so it is exact
        // only while it fits in an int. For example, dims 4, 5, 6 give 120.
        long c = x*y*z;
        return c;
    }

    public String toString() {
        StringBuffer s = new StringBuffer("[").append(x).append(",").append(y).append(",").append(z).append("]");
        return s.toString();
    }

    public String getXml() {
        // Wraps the values from xmlValues in one index element.
        return "<index>"+xmlValues()+"</index>";
    }
}
