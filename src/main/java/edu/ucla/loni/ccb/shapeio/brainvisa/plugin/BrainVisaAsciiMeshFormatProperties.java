/*
 * Format properties that tag the BrainVisa ASCII mesh file type and mark the format as ASCII
 * through the asciiFile property.
 */
package edu.ucla.loni.ccb.shapeio.brainvisa.plugin;

import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

public class BrainVisaAsciiMeshFormatProperties
    extends FileFormatProperties
{
    public BrainVisaAsciiMeshFormatProperties ()
    {
	_shapeToolsfileType = FileTypes.BRAIN_VISA_ASCII_MESH;
	setProperty ("asciiFile", 1);
    }
    
}
