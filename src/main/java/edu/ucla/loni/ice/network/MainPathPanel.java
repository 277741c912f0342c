/*
 * Editor panel for a MainPath that keeps the shared input, controls and output layout and adds an
 * empty middle panel.
 */
package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.network.MainPath;

import javax.swing.JPanel;

public class MainPathPanel extends InOutPathPanel
{
    public MainPathPanel
        (MainPath mainPath
        ,Dimension3d dims
        )
    {
        // Uses the two-argument constructor, so output fixing stays off.
        super(mainPath, dims);
    }

    protected JPanel _createInOutPanel(Dimension3d dims)
    {
        // No extra panel to add for a Main
        return new JPanel();
    }
}
