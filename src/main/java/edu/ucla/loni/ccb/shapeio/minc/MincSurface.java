package edu.ucla.loni.ccb.shapeio.minc;

import java.awt.image.DataBufferFloat;

/**
 * The content of an MNI .obj polygon surface: lighting parameters, the vertex
 * coordinates (banks X, Y, Z of a DataBufferFloat), the per-vertex values
 * (banks NORMAL_X..Z and RED..ALPHA), and the faces as indices into the loop
 * list, each loop giving the start of its vertex indices in the edge list.
 */
public class MincSurface
{
    public static final int X_ELEMENT_NUMBER = 0;
    public static final int Y_ELEMENT_NUMBER = 1;
    public static final int Z_ELEMENT_NUMBER = 2;
    /**
     * Normal and colour indices address the vertexValues banks, not vertices, so NORMAL_X reuses 0
     * and RED starts at 3.
     */
    public static final int NORMAL_X_ELEMENT_NUMBER = 0;
    public static final int NORMAL_Y_ELEMENT_NUMBER = 1;
    public static final int NORMAL_Z_ELEMENT_NUMBER = 2;
    public static final int RED_ELEMENT_NUMBER = 3;
    public static final int GREEN_ELEMENT_NUMBER = 4;
    public static final int BLUE_ELEMENT_NUMBER = 5;
    public static final int ALPHA_ELEMENT_NUMBER = 6;
    /** Number of banks of the vertex and vertex value buffers. */
    public static final int VERTEX_DATA_ELEMENT_COUNT = 7;

    /**
     * Records whether the surface came from the binary form; nothing here acts on it.
     */
    private boolean _fromBinary;
    private float _ambience;
    private float _diffusion;
    private float _specularity;
    private float _specularityExponent;
    private float _opacity;
    private DataBufferFloat _vertices;
    private DataBufferFloat _vertexValues;
    /**
     * Faces index into loops, and each loop gives where its vertex indices start in edges. For
     * example, a loop value of 6 means that face's indices begin at edges[6].
     */
    private int[] _faces;
    private int[] _loops;
    private int[] _edges;

    /**
     * Every field keeps its Java default until set: false, zeros, and null buffers and arrays.
     */
    public MincSurface()
    {
    }

    public boolean getFromBinary() { return _fromBinary; }
    public void setFromBinary(boolean fromBinary) { _fromBinary = fromBinary; }
    public float getAmbience() { return _ambience; }
    public void setAmbience(float value) { _ambience = value; }
    public float getDiffusion() { return _diffusion; }
    public void setDiffusion(float value) { _diffusion = value; }
    public float getSpecularity() { return _specularity; }
    public void setSpecularity(float value) { _specularity = value; }
    public float getSpecularityExponent() { return _specularityExponent; }
    public void setSpecularityExponent(float value) { _specularityExponent = value; }
    public float getOpacity() { return _opacity; }
    public void setOpacity(float value) { _opacity = value; }
    /**
     * Buffers and arrays are stored and returned by reference, not copied.
     */
    public DataBufferFloat getVertices() { return _vertices; }
    public void setVertices(DataBufferFloat vertices) { _vertices = vertices; }
    public DataBufferFloat getVertexValues() { return _vertexValues; }
    public void setVertexValues(DataBufferFloat values) { _vertexValues = values; }
    public int[] getFaces() { return _faces; }
    public void setFaces(int[] faces) { _faces = faces; }
    public int[] getLoops() { return _loops; }
    public void setLoops(int[] loops) { _loops = loops; }
    public int[] getEdges() { return _edges; }
    public void setEdges(int[] edges) { _edges = edges; }
}
