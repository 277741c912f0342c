/*
 * Loads a MultiContourObject from a file and keeps its slicing orientation as one of three
 * constants, together with its volume property. findROIName scans the contour planes in order for
 * the first contour whose name matches case-insensitively. It turns that contour's first vertex
 * into a voxel point whose axes depend on the orientation, then into world coordinates through the
 * step and start values. hasContour answers by running that same search.
 */
package edu.ucla.loni.LOVE.volume;

import edu.ucla.loni.LOVE.MultiContourObject;
import edu.ucla.loni.LOVE.SingleContourObject;
import edu.ucla.loni.pelrinia.adaptors.RawVolumeProperty;

import java.util.Vector;

public class MultiContour {

    public static final int AXIAL = 0;
    public static final int SAGITTAL = 1;
    public static final int CORONAL = 2;

    private int _orientation;
    private RawVolumeProperty _volumeProperty;
    MultiContourObject _multiContour;
    
    public MultiContour(String fileName) {
        _multiContour = new MultiContourObject(fileName);
        // startsWith is case-sensitive: "axial" gives AXIAL, but "Sagittal" matches no prefix and
        // falls back to AXIAL with the warning.
        String orientation = _multiContour.getOrientation();
        if(orientation.startsWith("axi"))
            _orientation = AXIAL;
        else if(orientation.startsWith("sag"))
            _orientation = SAGITTAL;
        else if(orientation.startsWith("cor"))
            _orientation = CORONAL;
        else {
            System.out.println("Warninng: no orientation information available for the contour file, use default value: axial");
            _orientation = AXIAL;
        }
        // The voxelToWorld methods read this property, so it must be non-null before findROIName
        // can find a match.
        _volumeProperty = _multiContour.getVolumeProperty();
    }
    
    public int getOrientation() { return _orientation; }
    public RawVolumeProperty getVolumeProperty() { return _volumeProperty; }
    public MultiContourObject getMCO() { return _multiContour; }

    /**
     * slice is a contour-plane index in the file's own orientation.
     */
    public Vector getContours(int slice) {
        return(_multiContour.getAllContoursAtCurrentZLevel(slice));
    }

    public Vector getContours() {
        return(null);
    }

    /**
     * Runs the full search of findROIName, so the cost grows with the number of planes and
     * contours.
     */
    public boolean hasContour(String name) {
        if(findROIName(name) != null)
            return(true);
        else
            return(false);        
    }

    /**
     * Returns world coordinates for the first vertex of the first matching contour, searching
     * planes in ascending order and then contours in order within a plane; it returns null when
     * nothing matches. The loop variable y is the plane index whatever the orientation.
     */
    public double[] findROIName(String name) {
        double dPoint[] = new double[3];
        int[] point = new int[3];
        int x=0, y=0, z=0;
        int cont_num, cont_ind;
        MultiContourObject MCO = _multiContour;
        String given_ROIname = name;
        
        point[0] = 0;
        point[1] = 0;
        point[2] = 0;

        // for each slice
        for( y=0; y< MCO.getTotalNumZContourPlanes(); ++y) {
            // For each contour in this slice y
            cont_num = MCO.getNumberOfContoursAtCurrentZLevel( y );
            for( cont_ind=0; cont_ind <cont_num; ++cont_ind) {
                SingleContourObject SCO = MCO.getOneContourAtCurrentZLevel(y, cont_ind);

                // Test for the current ROI name matching the given name, ignoring case
                if(0 == SCO.getContourName().toUpperCase().compareTo(given_ROIname.toUpperCase())) {
                    // An axial plane supplies z; x and y come from the contour's first vertex.
                    if(_orientation == AXIAL) {
                        point[0] = (SCO.getXCoordinates())[0];
                        point[1] = (SCO.getYCoordinates())[0];
                        point[2] = y;
                        System.err.println("findFirstLocaleOfSpecificROIname: ROI_name=" + given_ROIname + 
                                           " Returning Point==(" + point[0] + "," + 
                                           point[1] + "," + point[2] +")!");

                        dPoint[0] = voxelToWorldX(point[0]);
                        dPoint[1] = voxelToWorldY(point[1]);
                        dPoint[2] = voxelToWorldZ(point[2]);
                        return(dPoint);
                    } else if(_orientation == SAGITTAL) {
                        // Sagittal puts the plane index in the first slot and the contour's y and
                        // z coordinates in the last two.
                        point[0] = y;
                        point[1] = (SCO.getYCoordinates())[0];
                        point[2] = (SCO.getZCoordinates())[0];

                        System.err.println("findFirstLocaleOfSpecificROIname: ROI_name=" + given_ROIname + 
                                           " Returning Point==(" + point[0] + "," + 
                                           point[1] + "," + point[2] +")!");

                        dPoint[0] = voxelToWorldX(point[0]);
                        dPoint[1] = voxelToWorldY(point[1]);
                        dPoint[2] = voxelToWorldZ(point[2]);
                        return(dPoint);
                    } else if(_orientation == CORONAL) {
                        // A coronal plane supplies y; x and z come from the contour's first
                        // vertex.
                        point[0] = (SCO.getXCoordinates())[0];
                        point[1] = y;
                        point[2] = (SCO.getZCoordinates())[0];

                        System.err.println("findFirstLocaleOfSpecificROIname: ROI_name=" + given_ROIname + 
                                           " Returning Point==(" + point[0] + "," + 
                                           point[1] + "," + point[2] +")!");

                        dPoint[0] = voxelToWorldX(point[0]);
                        dPoint[1] = voxelToWorldY(point[1]);
                        dPoint[2] = voxelToWorldZ(point[2]);
                        return(dPoint);
                    }
                }
            }
        }
        return(null);
    }

    /**
     * world = voxel*step + start; for voxel 10, step 2 and start -100 this gives -80. The Y and Z
     * versions below work the same way.
     */
    public double voxelToWorldX(double voxelX) {
        double world = voxelX*_volumeProperty.x_step + _volumeProperty.x_start;
        return world;
    }
    public double voxelToWorldY(double voxelY) {
        double world = voxelY*_volumeProperty.y_step + _volumeProperty.y_start;
        return world;
    }
    public double voxelToWorldZ(double voxelZ) {
        double world = voxelZ*_volumeProperty.z_step + _volumeProperty.z_start;
        return world;
    }
}
