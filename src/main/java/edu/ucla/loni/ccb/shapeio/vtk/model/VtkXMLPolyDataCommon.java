package edu.ucla.loni.ccb.shapeio.vtk.model;

/**
 * Constants of the VTK XML PolyData documents.
 */
public class VtkXMLPolyDataCommon
{
    /**
     * Alias of VtkXMLCommon.NEWLINE, so both classes use one line separator.
     */
    public static final String NEW_LINE = VtkXMLCommon.NEWLINE;
}
