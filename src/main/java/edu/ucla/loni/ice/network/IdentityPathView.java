package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.network.path.IdentityPath;

/**
  * An ice view of an identity path.
  *
  */
public class IdentityPathView extends InOutPathView
{

  /**
    * Create the view from the path.
    * @param path The ice path.
    * @param parentView the parent view.
    */
  public IdentityPathView(IdentityPath path, InOutPathView parentView)
  {
    super(path, parentView);
  }

  /**
    * Returns the IdentityPath for this view.
    * @return the IdentityPath for this view.
    */
  public IdentityPath getIdentityPath()
  {
    // The cast holds because the constructor accepts only an IdentityPath.
    return (IdentityPath) getPointPath();
  }

}
