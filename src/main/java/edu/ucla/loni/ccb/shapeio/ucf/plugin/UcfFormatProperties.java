package edu.ucla.loni.ccb.shapeio.ucf.plugin;

import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatPropertyNames;

/**
 * Format properties of the UCF contour readers and writers: an ASCII file of
 * polylines (one per contour, given by their start and end vertex indices),
 * with optional per-vertex data values.
 */
public class UcfFormatProperties extends FileFormatProperties {

    public UcfFormatProperties() {
        // This file type must match the one the writer Spi gives its preparer.
        _shapeToolsfileType = FileType.LONI_CONTOUR_UCF;
        setProperty(FileFormatPropertyNames.ASCII_FILE, 1);
        // Only the polyline start and end indices are mandatory. The ASCII and vertex-scalar flags
        // are plain properties.
        setMandatoryProperty(FileFormatPropertyNames.POLYLINE_STARTS_AND_ENDS, 1);
        setProperty(FileFormatPropertyNames.HAS_VERTEX_SCALARS, 1);
    }
}
