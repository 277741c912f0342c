/*
 * Keeps one process-wide record of the active networker and its input and output paths, and pushes
 * it to registered ActiveNetworkerListeners. It listens to the engine's volume changes, to both
 * grids of the active networker and to both active paths. Each of those events re-sends the
 * current state through updateListeners. Switching networkers moves those subscriptions from the
 * old objects to the new ones, and a canBeActive flag gates every broadcast.
 */
package edu.ucla.loni.ice;

import edu.ucla.loni.ice.engine.ActiveVolumeListener;
import edu.ucla.loni.ice.engine.IceEngine;
import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.network.Grid;
import edu.ucla.loni.ice.engine.network.GridListener;
import edu.ucla.loni.ice.engine.network.Networker;
import edu.ucla.loni.ice.engine.network.path.FixedPath;
import edu.ucla.loni.ice.engine.network.path.PathListener;
import edu.ucla.loni.ice.engine.network.path.PointPath;

import java.util.Iterator;
import java.util.Vector;

public class ActiveNetworkerManager implements ActiveVolumeListener,
  GridListener, PathListener
{
  /**
   * Created eagerly when the class loads, so the constructor's engine subscription happens at that
   * moment.
   */
  private static ActiveNetworkerManager _mgr = new ActiveNetworkerManager();


  public static ActiveNetworkerManager getManager()
  {
    return _mgr;
  }
  //
  // End of static members.
  //


  private Networker         _activeNetworker;
  private FixedPath         _activeInputPath;
  private FixedPath         _activeOutputPath;
  /**
   * While false, updateListeners sends nothing, though the networker state is still tracked.
   */
  private boolean           _canBeActive;
  /**
   * Holds ActiveNetworkerListener objects in registration order, with duplicates refused by
   * addNetworkerListener.
   */
  private Vector            _listeners;

  private ActiveNetworkerManager()
  {
    _listeners = new Vector();
    _canBeActive = true;

    IceEngine.getEngine().addVolumeListener(this);
  }

  public void addNetworkerListener(ActiveNetworkerListener listener)
  {
    if (_listeners.contains(listener) == false)
      _listeners.add(listener);
  }

  public void removeNetworkerListener(ActiveNetworkerListener listener)
  {
    _listeners.remove(listener);
  }

  /**
   * Each listener gets either the current networker with its two paths or, when none is set,
   * noNetworkerIsActive.
   */
  public void updateListeners()
  {
    if (_canBeActive == false)
      return;

    Iterator iter = _listeners.iterator();
    while (iter.hasNext() == true)
    {
      ActiveNetworkerListener lstr = (ActiveNetworkerListener)iter.next();
      if (_activeNetworker != null)
      {
        lstr.activeNetworkerIsUpdated(_activeNetworker, _activeInputPath,
          _activeOutputPath);
      }
      else
        lstr.noNetworkerIsActive();
    }
  }

  public boolean canBeActive()
  {
    return _canBeActive;
  }

  public void setCanBeActive(boolean canBeActive)
  {
    // Turning off tells listeners nothing is active before the flag drops, while keeping the
    // stored state. Turning on sets the flag first, because updateListeners would otherwise return
    // at once, so listeners get the stored state back. Passing the current value only reassigns
    // it.
    if ((_canBeActive == true) && (canBeActive == false))
    {
      Iterator iter = _listeners.iterator();
      while (iter.hasNext() == true)
        ((ActiveNetworkerListener)iter.next()).noNetworkerIsActive();
    }
    else if ((_canBeActive == false) && (canBeActive == true))
    {
      _canBeActive = true;
      updateListeners();
    }
    _canBeActive = canBeActive;
  }

  public void setActiveNetworker(Networker networker, FixedPath inputPath,
    FixedPath outputPath)
  {
    // Any null argument throws before state changes, leaving the old subscriptions intact.
    if ((networker == null) || (inputPath == null) || (outputPath == null))
      throw new NullPointerException("Null Networker parameter.");

    // The replaced networker's grids are unsubscribed so their edits no longer trigger broadcasts.
    if (_activeNetworker != null)
    {
      _activeNetworker.getInputGrid().removeGridListener(this);
      _activeNetworker.getSampleGrid().removeGridListener(this);
    }
    _activeNetworker = networker;
    _activeNetworker.getInputGrid().addGridListener(this);
    _activeNetworker.getSampleGrid().addGridListener(this);

    if (_activeInputPath != null)
      _activeInputPath.removePathListener(this);
    if (_activeOutputPath != null)
      _activeOutputPath.removePathListener(this);
    _activeInputPath = inputPath;
    _activeInputPath.addPathListener(this);
    _activeOutputPath = outputPath;
    _activeOutputPath.addPathListener(this);

    updateListeners();
  }

  /**
   * Drops all four subscriptions and clears the state, then listeners receive noNetworkerIsActive
   * unless broadcasts are gated off.
   */
  public void setNoActiveNetworker()
  {
    if (_activeNetworker != null)
    {
      _activeNetworker.getInputGrid().removeGridListener(this);
      _activeNetworker.getSampleGrid().removeGridListener(this);
    }
    _activeNetworker = null;

    if (_activeInputPath != null)
      _activeInputPath.removePathListener(this);
    _activeInputPath = null;

    if (_activeOutputPath != null)
      _activeOutputPath.removePathListener(this);
    _activeOutputPath = null;

    updateListeners();
  }

  // implements ActiveVolumeListener:  BEGIN.
  public void volumeIsAdded(String name) {}

  public void volumeIsRemoved(String name) {}

  /**
   * Adding or removing volumes is ignored; only a change of active volume triggers a broadcast.
   */
  public void volumeIsActive(String name)
  {
    updateListeners();
  }
  //
  // implements ActiveVolumeListener:  END.
  //

  // implements GridListener:  BEGIN.
  public void gridIsModified(Grid grid)
  {
    updateListeners();
  }
  //
  // implements GridListener:  END.
  //

  // implements PathListener:  BEGIN.
  public void pathHasChanged(PointPath path)
  {
    updateListeners();
  }

  /**
   * Point advances do not broadcast; only whole-path changes do.
   */
  public void pointIsAdvanced(PointPath path, Point3d inputPoint,
    Point3d outputPoint) {}
  //
  // implements PathListener:  END.
  //
}
