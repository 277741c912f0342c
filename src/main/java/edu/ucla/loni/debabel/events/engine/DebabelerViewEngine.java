/*
 * Extends DebabelerEngine so that each registered mapping has a view, kept in a map from mapping
 * to view. The public register and unregister methods store or drop the caller's view, then call
 * the engine's registration. The overrides at the end extend that registration to report each
 * success to the listener by display name. Views are looked up through _getView, which makes one
 * with ModuleViewFactory for any mapping that lacks it, so every mapping the engine returns comes
 * back with a view.
 */
package edu.ucla.loni.debabel.events.engine;

import edu.ucla.loni.dataflow.TreeMapping;
import edu.ucla.loni.dataflow.exceptions.DuplicateMappingException;
import edu.ucla.loni.dataflow.group.GroupAssignment;
import edu.ucla.loni.dataflow.identify.SourceIdentification;
import edu.ucla.loni.dataflow.translate.Translation;
import edu.ucla.loni.dataflow.view.GroupAssignmentView;
import edu.ucla.loni.dataflow.view.SourceIdentificationView;
import edu.ucla.loni.dataflow.view.TranslationView;
import edu.ucla.loni.dataflow.view.TreeMappingView;
import edu.ucla.loni.dataflow.view.properties.TreeElementViewProperties;
import edu.ucla.loni.dataflow.view.properties.TreeModuleViewProperties;
import edu.ucla.loni.debabel.events.edit.ModuleViewFactory;
import edu.ucla.loni.flow.view.properties.MacroModuleViewProperties;

import java.util.HashMap;
import java.util.Vector;

/**
 * The Debabeler engine of the editor: it keeps a view of every registered
 * mapping.  It starts with the default mappings (mappings.xml on the class
 * path); mappings registered without a view get one from the
 * ModuleViewFactory.
 */
public class DebabelerViewEngine extends DebabelerEngine
{
  private DebabelerViewEngineListener _viewListener;

  /** Mapping -> its view. */
  private HashMap _views = new HashMap();

  public DebabelerViewEngine(DebabelerViewEngineListener listener,
                             MacroModuleViewProperties macroProperties,
                             TreeModuleViewProperties treeModuleProperties,
                             TreeElementViewProperties treeProperties)
  {
    super(listener);
    // The views are made by the ModuleViewFactory with the properties of the
    // PropertyManager, which are the ones handed in here.
    _viewListener = listener;
    try {
      registerDefaultMappings(listener);
    }
    catch (Exception e) {
      listener.treeMappingNotRegistered(e, MAPPINGS_FILE);
    }
  }

  //  Views

  public void setSourceIdentificationView(SourceIdentificationView view)
  {
    // The view is stored before registration, so the override's _getView call finds this view
    // rather than building a new one.
    _views.put(view.getSourceIdentification(), view);
    _setSourceIdentification(view.getSourceIdentification());
  }

  public SourceIdentificationView getSourceIdentificationView()
  {
    return (SourceIdentificationView)_getView(_getSourceIdentification());
  }

  public void registerGroupAssignmentView(GroupAssignmentView view)
  {
    try {
      // Stored first for the same reason. If registration throws, for example a
      // DuplicateMappingException, the view is removed again and the listener gets the error with
      // the view's display name; nothing is thrown to the caller.
      _views.put(view.getGroupAssignment(), view);
      _registerGroupAssignment(view.getGroupAssignment());
    }
    catch (Exception e) {
      _views.remove(view.getGroupAssignment());
      _viewListener.treeMappingNotRegistered(e, view.getDisplayName());
    }
  }

  public boolean unregisterGroupAssignmentView(GroupAssignmentView view)
  {
    // The view is dropped whether or not the engine reports the mapping as unregistered, and the
    // boolean returned is the engine's.
    _views.remove(view.getGroupAssignment());
    return _unregisterGroupAssignment(view.getGroupAssignment());
  }

  public void registerTranslationView(TranslationView view)
  {
    try {
      _views.put(view.getTranslation(), view);
      _registerTranslation(view.getTranslation());
    }
    catch (Exception e) {
      _views.remove(view.getTranslation());
      _viewListener.treeMappingNotRegistered(e, view.getDisplayName());
    }
  }

  public boolean unregisterTranslationView(TranslationView view)
  {
    _views.remove(view.getTranslation());
    return _unregisterTranslation(view.getTranslation());
  }

  /** The source identification first, then groups, then translations. */
  public TreeMappingView[] getTreeMappingViews()
  {
    // The order comes from the engine's list of mappings. Any mapping without a view gets one
    // created and cached here.
    TreeMapping[] mappings = _getTreeMappings();
    TreeMappingView[] views = new TreeMappingView[mappings.length];
    for (int i = 0; i < mappings.length; i++) {
      views[i] = _getView(mappings[i]);
    }
    return views;
  }

  public TranslationView[] getTranslationViewArray()
  {
    TreeMappingView[] views = getTreeMappingViews();
    Vector translations = new Vector();
    for (int i = 0; i < views.length; i++) {
      if (views[i] instanceof TranslationView) {
        translations.add(views[i]);
      }
    }
    // Keeps the order of getTreeMappingViews, filtered to translation views.
    return (TranslationView[])translations.toArray(
      new TranslationView[translations.size()]);
  }

  private TreeMappingView _getView(TreeMapping mapping)
  {
    TreeMappingView view = (TreeMappingView)_views.get(mapping);
    if (view == null) {
      view = ModuleViewFactory.createTreeMappingView(mapping);
      _views.put(mapping, view);
    }
    return view;
  }

  //  Registration (also of the default mappings)

  protected void _setSourceIdentification(SourceIdentification identification)
  {
    // The listener hears of a mapping only after the superclass registration returns. In the two
    // methods below, a thrown DuplicateMappingException skips the report.
    super._setSourceIdentification(identification);
    _viewListener.treeMappingRegistered(_getView(identification)
                                        .getDisplayName());
  }

  protected void _registerGroupAssignment(GroupAssignment groupAssignment)
    throws DuplicateMappingException
  {
    super._registerGroupAssignment(groupAssignment);
    _viewListener.treeMappingRegistered(_getView(groupAssignment)
                                        .getDisplayName());
  }

  protected void _registerTranslation(Translation translation)
    throws DuplicateMappingException
  {
    super._registerTranslation(translation);
    _viewListener.treeMappingRegistered(_getView(translation)
                                        .getDisplayName());
  }
}
