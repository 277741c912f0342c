/*
 * Builds views for modules and mappings, taking every display setting from the groups of the
 * shared PropertyManager. createModuleView picks the view class from the module's type. For macro
 * and loop modules, and for mappings through createTreeMappingView, it then calls addContentViews,
 * which calls createModuleView again for each inner module, so nested content is built depth
 * first. addContentViews also adds connection views and passes the new module views to _layOut.
 * _layOut gives each view a column one past its furthest supplier among them and places the
 * columns from left to right.
 */
package edu.ucla.loni.debabel.events.edit;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.SourceTree;
import edu.ucla.loni.dataflow.TreeMapping;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.group.GroupAssignment;
import edu.ucla.loni.dataflow.identify.SourceIdentification;
import edu.ucla.loni.dataflow.translate.DataTree;
import edu.ucla.loni.dataflow.translate.Translation;
import edu.ucla.loni.dataflow.util.TreeProcessor;
import edu.ucla.loni.dataflow.view.GroupAssignmentView;
import edu.ucla.loni.dataflow.view.SourceIdentificationView;
import edu.ucla.loni.dataflow.view.TranslationView;
import edu.ucla.loni.dataflow.view.TreeMappingView;
import edu.ucla.loni.dataflow.view.TreeModuleView;
import edu.ucla.loni.dataflow.view.TreeProcessorView;
import edu.ucla.loni.dataflow.view.properties.TreeElementViewProperties;
import edu.ucla.loni.dataflow.view.properties.TreeModuleViewProperties;
import edu.ucla.loni.debabel.events.PropertyManager;
import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.ModuleConnection;
import edu.ucla.loni.flow.loop.LoopModule;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorFactory;
import edu.ucla.loni.flow.view.InputNodeView;
import edu.ucla.loni.flow.view.LoopModuleView;
import edu.ucla.loni.flow.view.MacroModuleView;
import edu.ucla.loni.flow.view.ModuleConnectionView;
import edu.ucla.loni.flow.view.ModuleView;
import edu.ucla.loni.flow.view.OutputNodeView;
import edu.ucla.loni.flow.view.ProcessorView;
import edu.ucla.loni.flow.view.properties.ConnectionViewProperties;
import edu.ucla.loni.flow.view.properties.LoopModuleViewProperties;
import edu.ucla.loni.flow.view.properties.MacroModuleViewProperties;
import edu.ucla.loni.flow.view.properties.ProcessorViewProperties;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * Creates the views of new processors and mappings, with the display
 * properties of the PropertyManager.  Views of the contents of a macro module
 * (e.g. a mapping read without display information) are laid out in columns,
 * each module right of the modules that feed it.
 */
public class ModuleViewFactory
{
  /**
   * There are 60 pixels between columns. A third of that, 20, is the margin from the top and left
   * edges and the vertical space between stacked views.
   */
  private static final int GAP = 60;

  /**
   * Returns the group as Object, and each caller casts it to that group's properties class. An
   * unknown group throws IllegalArgumentException from PropertyManager.
   */
  private static Object _props(String group)
  {
    return PropertyManager.getInstance().getViewProperties(group);
  }

  /** Creates a processor of the class, with its default properties. */
  public static ProcessorView createProcessorView(String name,
                                                  String className)
    throws Exception
  {
    Processor processor = new ProcessorFactory(name, className)
      .createProcessor();
    return (ProcessorView)createModuleView(processor);
  }

  /** A source with no characteristic metadata (null) gets an empty tree. */
  public static GroupAssignmentView createGroupView(String name,
                                                    String description,
                                                    SourceTree sourceTree,
                                                    MetadataTree metadataTree)
  {
    // A null metadata tree is replaced by a new one named "Metadata" before the assignment is
    // built.
    if (metadataTree == null) {
      metadataTree = new MetadataTree("Metadata",
                                      "Characteristic metadata.");
    }
    GroupAssignment group = new GroupAssignment(name, description,
                                                sourceTree, metadataTree);
    return (GroupAssignmentView)createTreeMappingView(group);
  }

  public static TranslationView createTranslationView(String name,
                                                      String description,
                                                      DataTree supplierTree,
                                                      DataTree receiverTree)
  {
    Translation translation = new Translation(name, description,
                                              supplierTree, receiverTree);
    return (TranslationView)createTreeMappingView(translation);
  }

  /** Creates the view of a mapping with views of all that it holds. */
  public static TreeMappingView createTreeMappingView(TreeMapping mapping)
  {
    MacroModuleViewProperties p =
      (MacroModuleViewProperties)_props(PropertyManager.MACRO_GROUP);
    TreeMappingView view;
    // The most specific view class of the three mapping kinds is chosen, and any other mapping
    // gets a plain TreeMappingView.
    if (mapping instanceof SourceIdentification) {
      view = new SourceIdentificationView((SourceIdentification)mapping, p);
    }
    else if (mapping instanceof GroupAssignment) {
      view = new GroupAssignmentView((GroupAssignment)mapping, p);
    }
    else if (mapping instanceof Translation) {
      view = new TranslationView((Translation)mapping, p);
    }
    else {
      view = new TreeMappingView(mapping, p);
    }
    // Views for the mapping's inner modules and connections are created and laid out before the
    // view is returned.
    addContentViews(view);
    return view;
  }

  /** Creates the view of a module (and of what it holds). */
  public static ModuleView createModuleView(Module module)
  {
    ProcessorViewProperties pp =
      (ProcessorViewProperties)_props(PropertyManager.PROCESSOR_GROUP);
    TreeElementViewProperties tp =
      (TreeElementViewProperties)_props(PropertyManager.TREE_GROUP);
    // Tested before the plain Processor case, so a module matching both gets the tree view. The 10
    // by 10 bounds are only a start, and the branch size comes from the tree group's width and
    // height properties.
    if (module instanceof TreeProcessor) {
      TreeProcessorView view = new TreeProcessorView((TreeProcessor)module,
        new Rectangle(0, 0, 10, 10), pp, tp);
      view.setTreeBranchSize(new Dimension(
        tp.getIntegerProperty("Width of a tree branch."),
        tp.getIntegerProperty("Height of a tree branch.")));
      return view;
    }
    if (module instanceof Processor) {
      Processor processor = (Processor)module;
      // The height grows by 22 pixels for each node on the busier side, with 40 as the floor.
      // Three inputs and one output give 66, and a single node gives 40.
      int n = Math.max(_count(processor.getInputNodes()),
                       _count(processor.getOutputNodes()));
      return new ProcessorView(processor,
                               new Rectangle(0, 0, 150, Math.max(40, n * 22)),
                               pp);
    }
    if (module instanceof TreeModule) {
      return new TreeModuleView((TreeModule)module, new Rectangle(),
        (TreeModuleViewProperties)_props(PropertyManager.TREE_MODULE_GROUP),
        tp);
    }
    // A module not matched above is cast to MacroModule unless it is a LoopModule. Any other kind
    // fails with a ClassCastException, which is not caught here.
    MacroModuleView view;
    if (module instanceof LoopModule) {
      view = new LoopModuleView((LoopModule)module,
        new Rectangle(0, 0, 150, 60),
        (LoopModuleViewProperties)_props(PropertyManager.LOOP_GROUP), pp);
    }
    else {
      view = new MacroModuleView((MacroModule)module,
        new Rectangle(0, 0, 150, 60),
        (MacroModuleViewProperties)_props(PropertyManager.MACRO_GROUP));
    }
    addContentViews(view);
    return view;
  }

  /**
   * Adds views of the modules and connections of the macro module that have
   * none yet, and lays the new module views out.
   */
  public static void addContentViews(MacroModuleView macroView)
  {
    MacroModule macro = macroView.getMacroModule();
    Vector added = new Vector();
    Enumeration enu = macro.getModules();
    while (enu.hasMoreElements()) {
      Module module = (Module)enu.nextElement();
      // A module gets a new view when the macro view has none for it. The loop counter of a loop
      // view gets a new view in any case.
      if (macroView.getModuleView(module) == null ||
          (macroView instanceof LoopModuleView &&
           module == ((LoopModuleView)macroView).getLoopModule()
                                                .getLoopCounter())) {
        ModuleView view = createModuleView(module);
        macroView.addModuleView(view);
        added.add(view);
      }
    }
    ConnectionViewProperties cp =
      (ConnectionViewProperties)_props(PropertyManager.CONNECTION_GROUP);
    enu = macro.getConnections();
    while (enu.hasMoreElements()) {
      ModuleConnection c = (ModuleConnection)enu.nextElement();
      ModuleView out = macroView.getModuleView(c.getOutputNodeModule());
      ModuleView in = macroView.getModuleView(c.getInputNodeModule());
      // Connections whose two ends both had views before this call are skipped.
      if (added.contains(out) || added.contains(in)) {
        OutputNodeView outView = out.getOutputNodeView(c.getOutputNode());
        InputNodeView inView = in.getInputNodeView(c.getInputNode());
        macroView.addModuleConnectionView(
          new ModuleConnectionView(outView, inView, cp));
      }
    }
    // Only the new views are moved; the existing ones keep their places.
    _layOut(macro, added);
  }

  private static int _count(Enumeration enu)
  {
    int n = 0;
    // Walks the enumeration to its end, so it cannot be read again afterwards.
    for (; enu.hasMoreElements(); enu.nextElement()) {
      n++;
    }
    return n;
  }

  private static void _layOut(MacroModule macro, Vector views)
  {
    // Columns are computed for all views first. A view with no supplier among the views is in
    // column 0; any other view is one past its highest supplier, so a chain A to B to C gives 0,
    // 1, 2.
    HashMap columns = new HashMap();
    for (int i = 0; i < views.size(); i++) {
      _column((ModuleView)views.elementAt(i), views, macro, columns,
              new Vector());
    }
    int x = GAP / 3;
    // Column numbers with no views add no width. With views 150 pixels wide, the columns start at
    // x 20, 230 and 440. Views in one column start at y 20, and each sits 20 below the bottom of
    // the one before.
    for (int column = 0; column < views.size(); column++) {
      int y = GAP / 3;
      int width = 0;
      for (int i = 0; i < views.size(); i++) {
        ModuleView view = (ModuleView)views.elementAt(i);
        if (((Integer)columns.get(view)).intValue() == column) {
          Rectangle b = view.getBounds();
          view.setBounds(new Rectangle(x, y, b.width, b.height));
          y += b.height + GAP / 3;
          width = Math.max(width, b.width);
        }
      }
      x += (width == 0) ? 0 : width + GAP;
    }
  }

  private static int _column(ModuleView view, Vector views,
                             MacroModule macro, HashMap columns,
                             Vector visiting)
  {
    // Results are cached in columns, so each view is computed once however many paths reach it.
    Integer known = (Integer)columns.get(view);
    if (known != null) {
      return known.intValue();
    }
    int column = 0;
    // A view being computed is in visiting, and suppliers already on that path are skipped. This
    // stops a loop of connections from recursing forever.
    visiting.add(view);
    Enumeration enu = macro.getConnectionsToInputNodes(view.getModule());
    while (enu.hasMoreElements()) {
      Module supplier = ((ModuleConnection)enu.nextElement())
        .getOutputNodeModule();
      for (int i = 0; i < views.size(); i++) {
        ModuleView other = (ModuleView)views.elementAt(i);
        if (other.getModule() == supplier && !visiting.contains(other)) {
          column = Math.max(column,
                            _column(other, views, macro, columns, visiting)
                            + 1);
        }
      }
    }
    visiting.remove(view);
    columns.put(view, new Integer(column));
    return column;
  }
}
