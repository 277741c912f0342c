package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.network.path.ChainedPath;

import javax.swing.JPanel;

/**
 * A <code>JPanel</code> that describes the properties of a
 * <code>ChainedPath</code> object.
 *
 */
public class ChainedPathPanel extends InOutPathPanel {
    /**
     * Constructs a <code>ChainedPathPanel</code> object.
     *
     * @param path
     *            Path of the chained object
     * @param dims
     *            Dimension used for the panel
     */
    public ChainedPathPanel(ChainedPath path, Dimension3d dims) {
        // Unlike AdvancerPathPanel, no third flag is passed.
        super(path, dims);
    }

    /**
     * Creates and returns the actual panel for the <code>ChainedPath</code>
     * object.
     *
     * @param dims
     *            Dimension used for the panel
     * @return The panel that contains the chained object
     */
    protected JPanel _createInOutPanel(Dimension3d dims) {
        // A chained path has no settings of its own to show, so an empty panel is returned.
        return new JPanel();
    }
}
