package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.network.AdvancerPath;
import edu.ucla.loni.ice.engine.network.ClassifierPath;
import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.engine.network.path.ChainedPath;
import edu.ucla.loni.ice.engine.network.path.IdentityPath;
import edu.ucla.loni.ice.engine.network.path.InOutPath;
import edu.ucla.loni.ice.engine.network.path.SplitPath;

import java.awt.CardLayout;

import javax.swing.JPanel;

/**
  * A panel that automatically updated using the cardlayout to reflect
  * discriminator paths.
  *
  */
public class IceNetworkEditPanel extends JPanel
{
  private Dimension3d _dims;

  /**
    * Creates an edit pane
    * @param dims The maximum grid dimensions.
    */
  public IceNetworkEditPanel(Dimension3d dims)
  {
    super(new CardLayout());

    // A copy is kept, so later changes to the caller's object do not reach the panels.
    _dims = (Dimension3d) dims.clone();
  }

  /**
    * Displays the panel associated with the given inOutPath.
    * @param panel The inOutPath panel to display.
    */
  public void displayPanel(InOutPathPanel panel)
  {
    CardLayout cardLayout;

    cardLayout = (CardLayout) getLayout();

    // The card key is the panel's hash code as a string, the same key createPanel uses when it
    // adds the panel.
    cardLayout.show(this, panel.hashCode() + "");
  }

  /**
    * Clears all edits and removes listeners associated with the panels.
    */
  public void clear()
  {
    int i;
    int count;
    InOutPathPanel panel;

    count = getComponentCount();

    for(i = 0; i < count; i++)
    {
      // Assumes every component is an InOutPathPanel, which holds as long as components are added
      // only through createPanel.
      panel = (InOutPathPanel) getComponent(i);

      panel.clear();
    }
  }

  /**
    * Creates the panel for configuring the in/out path component.
    * It adds this panel to the card layout.
    * @param inOutPath The inOutPath to obtain configuration information from.
    */
  public InOutPathPanel createPanel(InOutPath inOutPath)
  {
    InOutPathPanel panel = null;

    if(inOutPath instanceof AdvancerPath)
    {
      AdvancerPath path = (AdvancerPath) inOutPath;
      panel = new AdvancerPathPanel(path, _dims);
    }
    else if(inOutPath instanceof ClassifierPath) 
    {
      ClassifierPath path = (ClassifierPath) inOutPath;
      panel = new ClassifierPathPanel(path, _dims);
    }
    else if(inOutPath instanceof ChainedPath) 
    {
      ChainedPath path = (ChainedPath) inOutPath;
      panel = new ChainedPathPanel(path, _dims);
    }
    else if(inOutPath instanceof IdentityPath) 
    {
      IdentityPath path = (IdentityPath) inOutPath;
      panel = new IdentityPathPanel(path, _dims);
    }
    else if(inOutPath instanceof MainPath) 
    {
      MainPath path = (MainPath) inOutPath;
      panel = new MainPathPanel(path, _dims);
    }
    else
    {
      // Any path type not listed above is cast to SplitPath, so an unknown type throws
      // ClassCastException here.
      SplitPath path = (SplitPath) inOutPath;
      panel = new SplitPathPanel(path, _dims);
    }

    this.add(panel, panel.hashCode() + "");

    return panel;
  }

}
