package edu.ucla.loni.flow.view;

import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.ModuleConnection;
import edu.ucla.loni.flow.view.properties.ConnectionViewProperties;
import edu.ucla.loni.flow.view.properties.MacroModuleViewProperties;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The view of a macro module.  Inside another macro it is drawn as a box;
 * shown on the canvas, its module views and connection views are drawn and
 * edited through its MacroModuleViewManager.
 */
public class MacroModuleView extends ModuleView
{
  private MacroModule _macroModule;
  private Vector _moduleViews = new Vector();
  private Vector _connectionViews = new Vector();
  private Vector _listeners = new Vector();
  private MacroModuleViewManager _manager;

  public MacroModuleView(String name, String description, Rectangle bounds,
                         MacroModuleViewProperties properties)
  {
    this(new MacroModule(name, description), bounds, properties);
  }

  /** Shows a macro module; views of its contents are added by the caller. */
  public MacroModuleView(MacroModule macroModule, Rectangle bounds,
                         MacroModuleViewProperties properties)
  {
    super(bounds, properties);
    _macroModule = macroModule;
    // The name is copied once, so a later rename of the MacroModule does not change the display
    // name.
    setDisplayName(macroModule.getName());
    updateNodeViews();
  }

  public MacroModule getMacroModule()
  {
    return _macroModule;
  }

  public Module getModule()
  {
    return _macroModule;
  }

  /** Registers an object (e.g. the control panel) that watches this view. */
  public void register(Object listener)
  {
    // Listeners that are equal are registered only once.
    if (!_listeners.contains(listener)) {
      _listeners.add(listener);
    }
  }

  public MacroModuleViewManager getMacroModuleViewManager()
  {
    // The manager is created on the first call, and the same one is returned afterwards.
    if (_manager == null) {
      _manager = new MacroModuleViewManager(this);
    }
    return _manager;
  }

  /**
   * Adds the view, and its module to the macro module unless it is there
   * already.  A view shown earlier for the same module is replaced.
   */
  public void addModuleView(ModuleView moduleView)
  {
    Module module = moduleView.getModule();
    // Views are matched by Module identity. A replaced view's Module stays in the MacroModule and
    // is not added again.
    ModuleView old = getModuleView(module);
    if (old != null) {
      _moduleViews.remove(old);
    }
    else if (!_contains(module)) {
      try {
        _macroModule.addModule(module);
      }
      catch (Exception e) {
        String msg = "Unable to add the module \"" + module.getName() + "\".";
        // The failure is thrown unchecked with the Module's name, and the view is not added.
        throw new IllegalArgumentException(msg + "  " + e.getMessage());
      }
    }
    _moduleViews.add(moduleView);
    updateNodeViews();
  }

  private boolean _contains(Module module)
  {
    Enumeration enu = _macroModule.getModules();
    while (enu.hasMoreElements()) {
      if (enu.nextElement() == module) {
        return true;
      }
    }
    return false;
  }

  /** Removes the view, its module and every connection to it. */
  public boolean removeModuleView(ModuleView moduleView)
  {
    if (!_moduleViews.remove(moduleView)) {
      return false;
    }
    // This is a copy because removeModuleConnectionView takes views out of _connectionViews during
    // the loop.
    Object[] views = _connectionViews.toArray();
    for (int i = 0; i < views.length; i++) {
      ModuleConnectionView cView = (ModuleConnectionView)views[i];
      if (cView.getInputNodeView().getModuleView() == moduleView ||
          cView.getOutputNodeView().getModuleView() == moduleView) {
        removeModuleConnectionView(cView);
      }
    }
    // Connections go before the Module, so the MacroModule never holds a Connection to a missing
    // Module.
    _macroModule.removeModule(moduleView.getModule());
    updateNodeViews();
    return true;
  }

  /**
   * Puts the module now shown by the view (e.g. a processor with new
   * properties) in the place of the old one; connections are made again to
   * the nodes of the same names, where they still fit.
   */
  public void replaceModule(ModuleView moduleView, Module oldModule)
  {
    Vector old = new Vector();
    // A copy for the same reason as in removeModuleView. The removed views are kept to connect the
    // new Module again.
    Object[] views = _connectionViews.toArray();
    for (int i = 0; i < views.length; i++) {
      ModuleConnectionView cView = (ModuleConnectionView)views[i];
      if (cView.getInputNodeView().getModuleView() == moduleView ||
          cView.getOutputNodeView().getModuleView() == moduleView) {
        removeModuleConnectionView(cView);
        old.add(cView);
      }
    }
    // The old Module must be passed in because the view already shows the new one.
    _macroModule.removeModule(oldModule);
    try {
      _macroModule.addModule(moduleView.getModule());
    }
    catch (Exception e) {
      // If adding fails, the old Module and its Connections are already gone.
      throw new IllegalArgumentException(e.getMessage());
    }
    for (int i = 0; i < old.size(); i++) {
      ModuleConnectionView cView = (ModuleConnectionView)old.elementAt(i);
      OutputNodeView out = cView.getOutputNodeView();
      InputNodeView in = cView.getInputNodeView();
      if (out.getModuleView() == moduleView) {
        out = moduleView.getOutputNodeView(out.getNode().getName());
      }
      if (in.getModuleView() == moduleView) {
        in = moduleView.getInputNodeView(in.getNode().getName());
      }
      try {
        addModuleConnectionView(new ModuleConnectionView(out, in,
          (ConnectionViewProperties)cView.getViewProperties()));
      }
      catch (Exception e) {
        // A node that is gone or has another type loses its connection.
      }
    }
    updateNodeViews();
  }

  public Enumeration getModuleViews()
  {
    return _moduleViews.elements();
  }

  public ModuleView getModuleView(String moduleName)
  {
    for (int i = 0; i < _moduleViews.size(); i++) {
      ModuleView view = (ModuleView)_moduleViews.elementAt(i);
      // Names are compared, and the first view whose Module has this name is returned.
      if (view.getModule().getName().equals(moduleName)) {
        return view;
      }
    }
    return null;
  }

  public ModuleView getModuleView(Module module)
  {
    for (int i = 0; i < _moduleViews.size(); i++) {
      ModuleView view = (ModuleView)_moduleViews.elementAt(i);
      if (view.getModule() == module) {
        return view;
      }
    }
    return null;
  }

  /**
   * Adds the view, and its connection to the macro module unless it is there
   * already.
   */
  public void addModuleConnectionView(ModuleConnectionView connectionView)
  {
    ModuleConnection connection = connectionView.getModuleConnection();
    boolean isThere = false;
    Enumeration enu = _macroModule.getConnections();
    while (enu.hasMoreElements()) {
      ModuleConnection c = (ModuleConnection)enu.nextElement();
      // Node identity decides whether a Connection is there already. The view then uses the
      // existing Connection, so a later remove takes out the one the MacroModule holds.
      if (c.getInputNode() == connection.getInputNode() &&
          c.getOutputNode() == connection.getOutputNode()) {
        connectionView.setModuleConnection(c);
        isThere = true;
      }
    }
    if (!isThere) {
      try {
        _macroModule.addConnection(connection);
      }
      catch (Exception e) {
        throw new IllegalArgumentException(e.getMessage());
      }
    }
    // The view is added even when its Connection was there already.
    _connectionViews.add(connectionView);
    updateNodeViews();
  }

  public boolean removeModuleConnectionView(ModuleConnectionView view)
  {
    if (!_connectionViews.remove(view)) {
      return false;
    }
    // Only the Connection is removed; its Modules stay.
    _macroModule.removeConnection(view.getModuleConnection());
    updateNodeViews();
    return true;
  }

  public Enumeration getModuleConnectionViews()
  {
    return _connectionViews.elements();
  }
}
