package edu.ucla.loni.debabel.dialogs.module;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.Node;
import edu.ucla.loni.flow.loop.LoopCounter;
import edu.ucla.loni.flow.view.LoopModuleView;
import edu.ucla.loni.flow.view.MacroModuleView;
import edu.ucla.loni.flow.view.ModuleView;
import edu.ucla.loni.flow.view.NodeView;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Editor for macro and loop module views, with an editable description. The output table lists the
 * outputs of every inner module except loop counters. Its visibility flags decide which of them
 * become the macro's outputs.
 */
public class EditMacroModuleViewPanel extends EditModuleViewPanel {

  /* =============================================================
   *
   * C O N S T R U C T O R S

   * ============================================================= */
  public EditMacroModuleViewPanel() {
    super(new EditNodeViewTableModel(),
          new VisibleEditNodeViewTableModel(), true);
  }


  /* =============================================================
   *
   * P U B L I C  M E T H O D

   * ============================================================= */
  public void applyEdits() {

    MacroModuleView macroView = (MacroModuleView) _moduleView;
    // Stopping commits any cell edit still in progress, so the text typed in it is applied.
    _stopTableCellEditing();
    if (macroView == null)    { return; }


    // APPLY THE NAME AND DESCRIPTION EDITS
    macroView.setDisplayName(_displayNameField.getText());
    macroView.getMacroModule().setDescription(_descriptionField.getText());


    // APPLY THE INPUT NODE VIEW EDITS
    for (int i = 0; i < _inputNodeTableModel.getRowCount(); i++) {

      InputNode inputNode = (InputNode) _inputNodeTableModel.getNode(i);
      NodeView  nodeView  = macroView.getInputNodeView(inputNode);
      if (nodeView != null) {
        String displayName = _inputNodeTableModel.getDisplayName(i);
        nodeView.setDisplayName(displayName);
      }
    }


    // APPLY THE OUTPUT NODE VIEW EDITS
    Vector outputNodeViews = _getAllowableOutputNodeViews(macroView);

    for (int i = 0; i < _outputNodeTableModel.getRowCount(); i++) {

      Node     node     = _outputNodeTableModel.getNode(i);
      NodeView nodeView = _getNodeView(node, outputNodeViews);
      if (nodeView != null) {
        String displayName = _outputNodeTableModel.getDisplayName(i);
        nodeView.setDisplayName(displayName);
      }
    }


    // APPLY THE OUTPUT VISIBILITY EDITS
    VisibleEditNodeViewTableModel visibleModel =
             (VisibleEditNodeViewTableModel) _outputNodeTableModel;

    Vector visibleOutputNodes = new Vector();

    for (int i = 0; i < visibleModel.getRowCount(); i++) {

      if (visibleModel.isVisible(i)) {
        visibleOutputNodes.add(visibleModel.getNode(i));
      }
    }

    // Checked rows become the macro's output nodes in table row order. The node views are updated
    // afterwards so they reflect the new outputs.
    macroView.getMacroModule().setOutputNodes(visibleOutputNodes);
    macroView.updateNodeViews();
  }


  /* =============================================================
   *
   * P R O T E C T E D  M E T H O D S

   * ============================================================= */
  protected void _setGeneralInfoPanel(final ModuleView moduleView) {
    super._setGeneralInfoPanel(moduleView);
    // Loop is tested before Macro, so a loop view is labelled "Loop" even if it also matches
    // MacroModuleView.
    if (moduleView instanceof LoopModuleView) {
      _classField.setText("Loop");
      _classField.setCaretPosition(0);
    } else if (moduleView instanceof MacroModuleView) {
      _classField.setText("Macro");
      _classField.setCaretPosition(0);
    }
  }

  protected void _setNodeAndPropertiesPane(final ModuleView moduleView) {

    MacroModuleView macroView = (MacroModuleView) moduleView;
    Vector          inputNodeViews = new Vector();
    Enumeration     enu = macroView.getInputNodeViews();
    while (enu.hasMoreElements()) {
      inputNodeViews.add(enu.nextElement());
    }
    _inputNodeTableModel.setNodeViews(inputNodeViews);


    Vector outputNodeViews = _getAllowableOutputNodeViews(macroView);
    // The node views must be in the model before visibility can be set for them.
    _outputNodeTableModel.setNodeViews(outputNodeViews);
    VisibleEditNodeViewTableModel visibleModel =
             (VisibleEditNodeViewTableModel) _outputNodeTableModel;
    // The macro's current outputs start out checked, and all other candidates start unchecked.
    // The macro's own views are matched to the candidates by node.
    enu = macroView.getOutputNodeViews();
    while (enu.hasMoreElements()) {
      visibleModel.setVisibility(_getNodeView(((NodeView) enu.nextElement()).getNode(),
                                              outputNodeViews), true);
    }
  }


  /* =============================================================
   *
   * P R I V A T E  M E T H O D S

   * ============================================================= */
  private Vector _getAllowableOutputNodeViews(final MacroModuleView macroView) {

    Vector      outputNodeViews = new Vector();
    Enumeration enumMod = macroView.getModuleViews();
    while (enumMod.hasMoreElements()) {
      ModuleView nextModuleView = (ModuleView) enumMod.nextElement();

      // Loop counter outputs are never offered as macro outputs.
      if (nextModuleView.getModule() instanceof LoopCounter)    { continue; }

      Enumeration enu = nextModuleView.getOutputNodeViews();
      while (enu.hasMoreElements()) {
        outputNodeViews.add(enu.nextElement());
      }
    }

    return outputNodeViews;
  }

  private NodeView _getNodeView(final Node node, final Vector nodeViews) {

    Enumeration enu = nodeViews.elements();
    while (enu.hasMoreElements()) {
      NodeView nodeView = (NodeView) enu.nextElement();
      // The match is by object identity, and the first match wins. Null is returned when no view
      // wraps the node.
      if (nodeView.getNode() == node)    { return nodeView; }
    }
    return null;
  }
}
