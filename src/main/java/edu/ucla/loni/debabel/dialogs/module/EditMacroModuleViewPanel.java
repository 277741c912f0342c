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
 * Editor for a MacroModuleView. The output table lists every output node view of the inner module
 * views, except those of loop counters. A row's visibility checkbox decides whether that node
 * becomes one of the macro's outputs.
 */
public class EditMacroModuleViewPanel extends EditModuleViewPanel
{
/**
 * The final true makes the description field editable, so the macro module's description can be
 * changed here.
 */
public EditMacroModuleViewPanel()
   {super(new EditNodeViewTableModel(),
          new VisibleEditNodeViewTableModel(),
          true);
   }



public void applyEdits()
   {
   // stop any table editing that is in progress so that the underlying
   // values are correct
   MacroModuleView mmv = (MacroModuleView)_moduleView;
   // Any cell edit still in progress is committed, so the models hold the text typed in it. The
   // cast comes before the null check, which is harmless because casting null succeeds.
   _stopTableCellEditing();
   if (mmv == null)
      return;

   // stack these together (we're editing a macro module by editing
   // its macro module view)
   mmv.setDisplayName(_displayNameField.getText());
   mmv.getMacroModule().setDescription(_descriptionField.getText());

   // update the input node views
   for (int i = 0; i < _inputNodeTableModel.getRowCount(); i++)
      {
      // get the impacted objects
      InputNode             node = (InputNode)_inputNodeTableModel.getNode(i);
      // An input row whose node has no view in this macro module is skipped.
      NodeView nv = mmv.getInputNodeView(node);
      if (nv != null)
         {
         // set the new display name
         String displayName = _inputNodeTableModel.getDisplayName(i);
         nv.setDisplayName(displayName);
         }
      }

   // update the output node views (which must be one of the ones in the
   // allowable list)
   Vector allowableNodeViews = _getAllowableOutputNodeViews(mmv);
   for (int i = 0; i < _outputNodeTableModel.getRowCount(); i++)
      {
      // get the impacted objects
      Node node = _outputNodeTableModel.getNode(i);
      // The match runs against all allowable views, not only the macro's current outputs, so
      // unchecked rows can be renamed too.
      NodeView nv = _getNodeView(node, allowableNodeViews);
      if (nv != null)
         {
         // set the new display name
         String displayName = _outputNodeTableModel.getDisplayName(i);
         nv.setDisplayName(displayName);
         }
      }

   // update the output node list for the actual module view (note that the
   // viewed output nodes will be a subset consisting of those leading
   // out of the module views from the list of all allowable)
   VisibleEditNodeViewTableModel outputNodeTableModel =
                        (VisibleEditNodeViewTableModel)_outputNodeTableModel;
   // The output list is rebuilt from the checked rows only, in table order. Unchecked nodes are
   // dropped, and with nothing checked the macro gets an empty output list.
   Vector outputNodes = new Vector();
   for (int i = 0; i < outputNodeTableModel.getRowCount(); i++)
      {
      if (outputNodeTableModel.isVisible(i))
         {
         Node node = outputNodeTableModel.getNode(i);
         outputNodes.add(node);
         }
      }
   mmv.getMacroModule().setOutputNodes(outputNodes);

   // refresh to make sure everything is updated
   mmv.updateNodeViews();
   }



protected void _setGeneralInfoPanel(ModuleView mv)
   {super._setGeneralInfoPanel(mv);

   // the superclass will have set the formatted class name of the module;
   // here show Loop or Macro instead, according to the view type
   if (mv instanceof LoopModuleView)
      {_classField.setText("Loop");
       _classField.setCaretPosition(0);
      }
   else if (mv instanceof MacroModuleView)
      {_classField.setText("Macro");
       _classField.setCaretPosition(0);
      }
   }



protected void _setNodeAndPropertiesPane(ModuleView mv)
   {MacroModuleView mmv = (MacroModuleView)mv;

   // input nodes 
   Vector inNodeViews = new Vector();
   for (Enumeration e=mmv.getInputNodeViews(); e.hasMoreElements(); )
      inNodeViews.add(e.nextElement());
   _inputNodeTableModel.setNodeViews(inNodeViews);

   // the full suite of allowable output node views
   Vector allowableNodeViews = _getAllowableOutputNodeViews(mmv);
   _outputNodeTableModel.setNodeViews(allowableNodeViews);

   // check the boxes of those output nodes included in the macro module 
   // view
   VisibleEditNodeViewTableModel outputNodeTableModel =
                        (VisibleEditNodeViewTableModel)_outputNodeTableModel;
   // Only rows whose node is already among the macro's outputs are checked here (the macro's own
   // views are matched to the inner views by node). Every other row keeps the model's default
   // visibility.
   for (Enumeration e=mmv.getOutputNodeViews(); e.hasMoreElements(); )
      {
      NodeView nv = (NodeView)e.nextElement();
      outputNodeTableModel.setVisibility(_getNodeView(nv.getNode(), allowableNodeViews), true);
      }
   }



// get a vector of all NodeViews that are allowable as output nodes for this
// mmv (loop counters are skipped)
private Vector _getAllowableOutputNodeViews(MacroModuleView mmv)
   {Vector allowableNodeViews = new Vector();
    for (Enumeration e=mmv.getModuleViews(); e.hasMoreElements(); )
       {ModuleView mvNext = (ModuleView)e.nextElement();
        // Loop counter outputs are never offered, so they can never become macro outputs.
        if (mvNext.getModule() instanceof LoopCounter)
           continue;

        for (Enumeration f=mvNext.getOutputNodeViews(); f.hasMoreElements(); )
           allowableNodeViews.add(f.nextElement());
        }

    return allowableNodeViews;
   }



private NodeView _getNodeView(Node nodeFor, Vector allowableNodeViews)
   {for (Enumeration e=allowableNodeViews.elements(); e.hasMoreElements(); )
       {NodeView nv = (NodeView)e.nextElement();
        // Nodes are matched by reference with ==, not equals. The first matching view wins, and
        // null means no view.
        if (nv.getNode() == nodeFor)
           return nv;
        }
    return null;
   }



}
