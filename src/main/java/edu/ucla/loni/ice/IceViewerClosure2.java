/*
 * Loads one image volume and gives it to an IceViewer, either as a mask or as the main volume. run
 * reads the volume through IceEngine and refuses one whose name the engine already holds. A main
 * volume is added to the engine, made active, and then installed in the viewer on the Swing event
 * thread; a mask goes straight to the viewer. Every exception is reported through the supplied
 * error handler with the volume name.
 */
package edu.ucla.loni.ice;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.IceEngine;
import edu.ucla.loni.ice.engine.VolumeManager;
import edu.ucla.loni.ice.util.ErrorHandler;
import edu.ucla.loni.ice.util.VolumeProgressMonitor;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/* package private */ class IceViewerClosure2 implements Runnable {

    private final String _name;
    private final Dimension3d _dims;
    private final VolumeProgressMonitor _monitor;
    private final JFrame _frame;
    private final boolean _isMask;
    private final ErrorHandler _errorHandler;
    private final IceViewer _viewer;


    /* package private */ IceViewerClosure2(IceViewer viewer, String name,
                                            Dimension3d dims,
                                            VolumeProgressMonitor monitor,
                                            JFrame frame, boolean isMask,
                                            ErrorHandler errorHandler) {
        _viewer = viewer;
        _name = name;
        _dims = dims;
        _monitor = monitor;
        _frame = frame;
        _isMask = isMask;
        _errorHandler = errorHandler;
    }

    public void run() {
        try {
            VolumeManager volumeManager = IceEngine
                    .readImageVolume(_name, _dims, _monitor);

            // A null result from the reader ends the run quietly, with nothing registered or
            // shown.
            if (volumeManager == null) {
                return;
            }

            String volumeName = volumeManager.getName();
            IceEngine engine = IceEngine.getEngine();

            // Volumes are matched by the name the manager reports, so loading a name a second time
            // stops here, before the engine or the viewer is touched.
            if (engine.getVolume(volumeName) != null) {
                String msg = "Image volume is already loaded.";
                String title = "Volume Exists";
                JOptionPane.showMessageDialog(_frame, msg, title,
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Only main volumes enter the engine, and each one is added first, then made active
            // under the same name.
            if (!_isMask) {
                engine.addVolume(volumeManager);
                engine.setActiveVolume(volumeName);
            }

            if (_isMask) {
                _viewer._setMaskVolume(volumeManager);
            } else {
                final VolumeManager loaded = volumeManager;
                // The viewer's fields, menu bar and volume are updated through invokeLater, so
                // these Swing changes run on the event dispatch thread. A failure there needs its
                // own catch because the outer try has already returned.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            _viewer._volumeManager = loaded;
                            _viewer.setJMenuBar(_viewer._getMenuBar());
                            _viewer._setImageVolume(loaded);
                        } catch (Exception e) {
                            String msg = "Unable to load \"" + _name + "\"";
                            _errorHandler.showErrorDialog(msg, e);
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            String msg = "Unable to load \"" + _name + "\"";
            _errorHandler.showErrorDialog(msg, e);
            e.printStackTrace();
        }
    }
}
