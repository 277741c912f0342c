/*
 * Decodes a contour file: the constructor takes the data file name from its plugin, which must be
 * an MCFDecoderPlugin, and loads it at once for getData.
 */
package edu.ucla.loni.LOVE.plugins.decoders.contour;

import edu.ucla.loni.LOVE.ContourDecoder;
import edu.ucla.loni.LOVE.DecoderPlugin;
import edu.ucla.loni.LOVE.plugins.decoders.MCFDecoderPlugin;
import edu.ucla.loni.LOVE.volume.MultiContour;

public class MCFDecoder extends ContourDecoder {

  MultiContour _data;
  String _fileName;
  public MCFDecoder(DecoderPlugin plugin) {
    super(plugin);
    _formatName = _plugin.getFormatName();
    _fileName = ((MCFDecoderPlugin)_plugin).getDataFileName();
    _readData();

  }

  public MultiContour getData() { return _data; }
  private void _readData() {
    try {
      // A failed load is only printed, so _data stays null.
      _data = new MultiContour(_fileName);
    }
    catch (Exception e) { e.printStackTrace(); }
  }


}
