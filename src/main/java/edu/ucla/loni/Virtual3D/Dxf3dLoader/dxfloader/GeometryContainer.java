/*
 * Collects the Shape3D nodes and transform groups produced during vectorization, so a caller can
 * attach them all to one parent. addShape3D wraps each geometry in a Shape3D, using the given
 * appearance unless it is null, in which case Java 3D's default appearance applies. clear3D and
 * clearGroups empty the two lists independently.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import java.util.Iterator;
import java.util.LinkedList;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransformGroup;

class GeometryContainer {
    /**
     * Raw list holding only the Shape3D objects built by addShape3D.
     */
    LinkedList shapes3D = new LinkedList();
    LinkedList groups = new LinkedList();

    public GeometryContainer() {

    }

    public void addGroup(TransformGroup group) {
        groups.add(group);
    }

    public Iterator getGroupsIterator() {
        return groups.iterator();
    }

    public int getGroupsCount() {
        return groups.size();
    }

    public void clearGroups() {
        groups.clear();
    }

    public void addShape3D(Geometry geom, Appearance appear) {
        if (appear == null)
            shapes3D.add(new Shape3D(geom));
        else
            shapes3D.add(new Shape3D(geom, appear));
    }

    public Iterator getShape3DIterator() {
        return shapes3D.iterator();
    }

    public int getShape3DCount() {
        return shapes3D.size();
    }

    public void clear3D() {
        shapes3D.clear();
    }
}
