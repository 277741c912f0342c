package edu.ucla.loni.ccb.shapeio.lwo.plugin;

import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

public class LwoFormatProperties extends FileFormatProperties
{




  public LwoFormatProperties( )
  {

    _shapeToolsfileType = FileTypes.BRAIN_VISA_ASCII_MESH;

    setProperty( "asciiFile", 1 );

  }


}
