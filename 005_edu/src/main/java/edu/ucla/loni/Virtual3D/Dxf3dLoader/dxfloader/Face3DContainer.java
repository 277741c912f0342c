/*
 * List of parsed 3D faces, with triangle and quad counts and a reference face.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import java.util.LinkedList;

class Face3DContainer extends LinkedList {
    boolean vectorizationDone;
    int triangles;
    int quads;
    DxfE_Face3D faceDirection;
}
