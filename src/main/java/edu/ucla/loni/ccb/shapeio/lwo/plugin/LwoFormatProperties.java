/*
 * Format properties for the LightWave object reader: it sets the file type constant and an
 * asciiFile property of 1.
 */
package edu.ucla.loni.ccb.shapeio.lwo.plugin;

import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

public class LwoFormatProperties extends FileFormatProperties
{




  public LwoFormatProperties( )
  {

    _shapeToolsfileType = FileTypes.LightWaveObjectV5;

    setProperty( "asciiFile", 1 );

  }


}
