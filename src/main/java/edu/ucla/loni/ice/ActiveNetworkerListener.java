/*
 * Declares the callbacks that receive the active networker with its input and output paths, or
 * learn that none is active.
 */
package edu.ucla.loni.ice;

import edu.ucla.loni.ice.engine.network.Networker;
import edu.ucla.loni.ice.engine.network.path.FixedPath;

public interface ActiveNetworkerListener
{
  public void activeNetworkerIsUpdated(Networker networker,
    FixedPath inputPath, FixedPath outputPath);

  public void noNetworkerIsActive();
}
