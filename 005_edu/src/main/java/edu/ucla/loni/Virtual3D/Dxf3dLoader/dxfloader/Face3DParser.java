/*
 * Parses each 3DFACE entity, appends it to the document's face list and counts it as a triangle
 * when its polygon type is 1, otherwise as a quad. Across calls on the same parser it also tracks
 * the highest z seen on qualifying faces and stores the face holding that point as the list's
 * faceDirection.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.PairContainer;

import javax.vecmath.Point3d;

class Face3DParser implements EParser {
    /**
     * Kept across Parse calls; negative infinity lets the first qualifying face with a finite z
     * take the lead.
     */
    double maxz = Double.NEGATIVE_INFINITY;

    public DxfEntity Parse(DxfDocument pdoc, PairContainer pc, String entityType) {
        DxfE_Face3D newent = new DxfE_Face3D(pdoc, pc, entityType);

        pdoc.faces3D.add(newent);
        if (newent.getPolygonType() == 1)
            pdoc.faces3D.triangles++;
        else
            pdoc.faces3D.quads++;

        // faces whose first three points share x or y are not candidates
        if ((newent.m_points[0].x == newent.m_points[1].x && newent.m_points[1].x == newent.m_points[2].x)
                || (newent.m_points[0].y == newent.m_points[1].y && newent.m_points[1].y == newent.m_points[2].y)) {
            return newent;
        }

        // All four points are read, so m_points must have four entries even for a triangle.
        for (int i = 0; i < 4; i++) {
            Point3d ptemp = newent.m_points[i];
            if (ptemp.z > maxz) {
                maxz = ptemp.z;
                pdoc.faces3D.faceDirection = newent;
            }
        }

        return newent;
    }
}
