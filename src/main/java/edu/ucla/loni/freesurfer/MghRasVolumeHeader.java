/*
 * Extends the basic MGH volume header with fifteen floats: the voxel spacing along x, y and z, the
 * R, A and S components of the x, y and z direction vectors, and the R, A and S coordinates of the
 * center. They are set once in the constructor and only read back through the getters, so an
 * instance never changes after it is built.
 */
package edu.ucla.loni.freesurfer;

/**
 * MGH volume header with the voxel spacing and the RAS orientation (the
 * direction cosines x, y, z and the center c).
 */
public class MghRasVolumeHeader extends MghVolumeHeader {
    private float _spacingX, _spacingY, _spacingZ;
    private float _xR, _xA, _xS;
    private float _yR, _yA, _yS;
    private float _zR, _zA, _zS;
    private float _cR, _cA, _cS;

    /**
     * The floats are positional: spacing X, Y, Z, then the x, y and z vectors each as R, A, S,
     * then the center. Swapping two of them compiles but silently scrambles the orientation.
     */
    public MghRasVolumeHeader(int version, int width, int height, int depth,
            int nframes, int type, int dof,
            float spacingX, float spacingY, float spacingZ,
            float xR, float xA, float xS, float yR, float yA, float yS,
            float zR, float zA, float zS, float cR, float cA, float cS) {
        super(version, width, height, depth, nframes, type, dof);
        _spacingX = spacingX;
        _spacingY = spacingY;
        _spacingZ = spacingZ;
        _xR = xR;
        _xA = xA;
        _xS = xS;
        _yR = yR;
        _yA = yA;
        _yS = yS;
        _zR = zR;
        _zA = zA;
        _zS = zS;
        _cR = cR;
        _cA = cA;
        _cS = cS;
    }

    public float getSpacingX() { return _spacingX; }
    public float getSpacingY() { return _spacingY; }
    public float getSpacingZ() { return _spacingZ; }
    public float getXr() { return _xR; }
    public float getXa() { return _xA; }
    public float getXs() { return _xS; }
    public float getYr() { return _yR; }
    public float getYa() { return _yA; }
    public float getYs() { return _yS; }
    public float getZr() { return _zR; }
    public float getZa() { return _zA; }
    public float getZs() { return _zS; }
    public float getCr() { return _cR; }
    public float getCa() { return _cA; }
    public float getCs() { return _cS; }
}
