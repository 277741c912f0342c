/*
 * Abstract base for decoders that produce MultiContour data; each decoder starts flagged as
 * needing a read, with a progress maximum of 100.
 */
package edu.ucla.loni.LOVE;

import edu.ucla.loni.LOVE.volume.MultiContour;

public abstract class ContourDecoder extends ProgressMonitoredDecoder
{
  protected boolean _needRead;

  public ContourDecoder(DecoderPlugin dp)
  {
    super(dp);
    _needRead = true;
    setMaximum(100);
  }

  public void showDefaultReadControl() {
  }

  public abstract MultiContour getData();
}
