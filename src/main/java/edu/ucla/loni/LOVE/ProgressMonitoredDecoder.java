package edu.ucla.loni.LOVE;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.swing.ProgressMonitor;

/**
 * Progress monitored decoder is decoder which simple monitors its decoding
 * progress on the ProgressMonitor. To use a progress monitor in the decoder,
 * the decoder should call setProgress() and setMaximum(); both do nothing
 * after setNeedMonitor(false). The decoder can also use getProgressMonitor() to
 * obtain the ProgressMonitor.
 */
public abstract class ProgressMonitoredDecoder extends Decoder {
  private ProgressMonitor _monitor;

  private int _nRead = 0, _size = 0;
  private boolean _needMonitor = true;

  public ProgressMonitoredDecoder(DecoderPlugin plugin) {
    super(plugin);
  }

  private void _createProgressMonitor() {
    // Created lazily with a 0 to 0 range; setMaximum sets the real range. It has no parent
    // component.
    if (_monitor == null)
      _monitor = new ProgressMonitor(null, "Reading Data", null, 0, 0);
  }

  /**
   * provides the progress monitor to the decoder
   */
  public ProgressMonitor getProgressMonitor() {
    // Creates the monitor even after setNeedMonitor(false).
    _createProgressMonitor();
    return _monitor;
  }

  /**
   * the other way to change the progress status; throws an
   * InterruptedIOException when the user has canceled the monitor
   */
  public void setProgress(int progress) throws IOException {
    // With monitoring off, no monitor is made and cancellation is never checked.
    if (_needMonitor) {
      _createProgressMonitor();
      _monitor.setProgress(progress);
      // Cancelling shows up as an InterruptedIOException, an IOException, so reading stops through
      // the decoder's usual error path.
      if (_monitor.isCanceled()) {
	throw new InterruptedIOException("progress");
      }
    }
  }

  public void setMaximum(int max) {
    if (_needMonitor) {
      _createProgressMonitor();
      _monitor.setMaximum(max);
    }
  }

  public void setNeedMonitor(boolean needMonitor) {
    _needMonitor = needMonitor;
  }
}
