package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.network.AdvancerPath;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * An inherited panel that displays the interface and description of an
 * <code>AdvancerPath</code> object. It displays the grids so relationships
 * between them can be seen.
 *
 */
public class AdvancerPathPanel extends InOutPathPanel {
    /**
     * Constructs. <code>AdvancerPathPanel</code> objects.
     *
     * @param path
     *            The path that contains the used plug-in.
     * @param dims
     *            The default dimensions of displayed grids.
     * @see edu.ucla.loni.ice.engine.Dimension3d
     */
    public AdvancerPathPanel(AdvancerPath path, Dimension3d dims) {
        // The extra true flag is passed only by this panel among those shown; its meaning lies in
        // InOutPathPanel, so keep it when changing the constructor.
        super(path, dims, true);
    }

    /**
     * Creates the inner grids specific to the <code>AdvancerPath</code>
     * interface.
     *
     * @param dims
     *            The default grid dimensions
     * @return Panels with the <code>AdvancerPath</code> specific grids
     */
    protected JPanel _createInOutPanel(Dimension3d dims) {
        // The cast holds because the constructor only accepts an AdvancerPath.
        AdvancerPath path = (AdvancerPath) getInOutPath();

        // Create the advancer panel
        JPanel panel = new JPanel();

        // Create the input grid panel and add the grid into that panel
        JPanel inputPanel = new JPanel();
        Border border = BorderFactory.createTitledBorder("Input Grid");
        inputPanel.setBorder(border);
        // Each grid is shown with the same default dimensions, so input and sample grids line up
        // for comparison.
        inputPanel.add(new GridPanel(path.getAdvancer().getInputGrid(), dims));

        // Add the input panel into the main advancer panel
        panel.add(inputPanel);

        // Create the sample grid panel and add the grid into that panel
        JPanel samplePanel = new JPanel();
        border = BorderFactory.createTitledBorder("Sample Points");
        samplePanel.setBorder(border);
        // The sample grid sits beside the input grid in the same flow panel, in that order.
        samplePanel.add(new GridPanel(path.getAdvancer().getSampleGrid(), dims));

        // Add the sample panel into the main advancer panel
        panel.add(samplePanel);

        // Return the main panel into which we've added the two inner panels
        // with grids
        return panel;
    }
}
