package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.network.path.IdentityPath;

import javax.swing.JPanel;

/**
  * A panel that allows the user to edit identity paths.
  *
  */
public class IdentityPathPanel extends InOutPathPanel
{

  /**
    * Constructs an identity path edit panel with the given dims.
    * @param path The identity path.
    * @param dims The maximum grid dimensions.
    */
  public IdentityPathPanel(IdentityPath path, Dimension3d dims)
  {
    super(path, dims);
  }

  /**
    * Creates the main editor for this input output.  Sub-classes should
    * override.
    * 
    * @return the main editor for this input output.
    */
  protected JPanel _createInOutPanel(Dimension3d dims)
  {
    // Identity paths have no parameters, so the editor is an empty panel.
    return new JPanel();
  }

}
