/*
 * Tool bar that holds a radio-style group of tool buttons and routes mouse and action events from
 * the monitored slice viewports to the tool whose button is selected. Switching buttons
 * deactivates the old tool and activates the new one. Free drawing gets special handling: pressing
 * its button a second time asks for confirmation and, on yes, falls back to the Normal tool. A
 * tool must be added before any viewport is monitored, because the mouse handlers call the
 * selected tool without a null check.
 */
package edu.ucla.loni.LOVE;

import edu.ucla.loni.LOVE.viewport.SliceViewPanel;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

public class LONIToolBar extends JToolBar 
    implements MouseListener, MouseMotionListener
{
    protected ButtonGroup _buttonGroup = new ButtonGroup();
    Vector _monitoredComponents = new Vector();
    LOVEToolButton _selectedButton;
    
    /**
     * The first tool added becomes the selected, activated one. The buttons for tools named
     * "FreeDrawing", "FreeDrawingEdit" and "Normal" are remembered so that resetButton can jump to
     * them.
     */
    public void addTool(LOVE_Tool tool){
        LOVEToolButton tb = new LOVEToolButton(tool,this);
        add(tb);
        //see if it is drawing button
        
        if(tb.getTool().getToolName().equals("FreeDrawing")){
            drawingToolButton = tb;
        }else if(tb.getTool().getToolName().equals("FreeDrawingEdit")){
            editToolButton = tb;
        }else if(tb.getTool().getToolName().equals("Normal")){
            normalToolButton = tb;
        }
        
        // This check runs before the new button joins the group, so an empty enumeration means
        // this is the first tool.
        if (!getTools().hasMoreElements()){
            _buttonGroup.add(tb);
            _buttonGroup.setSelected(tb.getModel(), true);
            tb.getTool().activated();
            _selectedButton = tb;
        }else
            _buttonGroup.add(tb);
    }
    
    /**
     * True once the FreeDrawing tool has been selected, until the user confirms leaving it.
     */
    private boolean freeDrawing = false;

    private LOVEToolButton drawingToolButton;

    private LOVEToolButton editToolButton;

    private LOVEToolButton normalToolButton;

    /**
     * Passing along the actionPerformed a tool
     * @param e the ActionEvent
     */
    public void actionPerformed(ActionEvent e){
        LOVEToolButton tb = getSelectedButton();
        if (tb != null){
            LOVE_Tool tool = tb.getTool();
            if (tool != null)
                tool.actionPerformed(e);
        }
    }
    
    /**
     * "Edit" selects the FreeDrawingEdit button. Any other string is ignored, and a name whose
     * tool was never added passes null and throws.
     */
    public void resetButton(String newTool){
        if(newTool.equals("Normal")){
        	setSelectedButton(normalToolButton);
        }else if(newTool.equals("Edit")){
            setSelectedButton(editToolButton);
        }        
    }
    
    public void setSelectedButton(LOVEToolButton selectedButton){
        //see if it is drawing button
        if (selectedButton.getTool().getToolName().equals("FreeDrawing") && (!freeDrawing)){
            _buttonGroup.setSelected(selectedButton.getModel(), true);
            _selectedButton.getTool().deActivated();
            _selectedButton = selectedButton;
            _selectedButton.getTool().activated();
            //set the freeDrawing boolean true
            freeDrawing = true;
        }else if (selectedButton.getTool().getToolName().equals("FreeDrawing") && (freeDrawing)){
            //show warning message
            JFrame exitConfirmFrame = new JFrame();
            // FreeDrawing was selected again while already active, so the user is warned that the
            // drawing will be lost.
            int yesNo = JOptionPane.showConfirmDialog(exitConfirmFrame,
                    "You will lose what you have drawn\nDo you want to quit free drawing anyway?\n ",
                    null,JOptionPane.YES_NO_OPTION);         
            // On yes, FreeDrawing is briefly reactivated, then resetButton deactivates it and
            // moves to the Normal tool.
            if(yesNo == JOptionPane.YES_OPTION){
                _buttonGroup.setSelected(selectedButton.getModel(), true);
                _selectedButton.getTool().deActivated();
                _selectedButton = selectedButton;
                _selectedButton.getTool().activated();
                freeDrawing = false;                
                 resetButton("Normal");
            }else if(yesNo == JOptionPane.NO_OPTION && (!_selectedButton.getTool().getToolName().equals("FreeDrawing"))){
                setSelectedButton(_selectedButton);
            }            
        }else{
            _buttonGroup.setSelected(selectedButton.getModel(), true);
            _selectedButton.getTool().deActivated();
            _selectedButton = selectedButton;
            _selectedButton.getTool().activated();
        }
    }
    
    public LOVEToolButton getSelectedButton(){
        return _selectedButton;
    }
    
    public LOVE_Tool getSelectedTool(){
        LOVEToolButton button = getSelectedButton();
        if (button != null)
            return button.getTool();
        else
            return null;
    }
    
    public Enumeration getTools(){
        return _buttonGroup.getElements();
    }
    
    public void addMonitoredPanel(SliceViewPanel _panel){
        // The tool bar listens on each panel's image viewport, not on the panel, so the mouse
        // handlers below receive viewport events.
        JComponent viewport = _panel.getImageViewport();
        viewport.addMouseListener(this);
        viewport.addMouseMotionListener(this);
        _monitoredComponents.add(_panel);
        // Reactivating the current tool lets it take in the newly added panel. This throws if no
        // tool has been added yet.
        _selectedButton.getTool().activated();
    }
    
    public Vector getMonitoredComponents(){
        return _monitoredComponents;
    }
    
    
    /**
     * Each mouse event is forwarded to whichever tool is selected at the moment the event arrives.
     */
    public void mouseClicked(MouseEvent e) {
        LOVE_Tool tool = getSelectedTool();
        tool.mouseClicked(e);
    }
        
    public void mouseEntered(MouseEvent e) {
        LOVE_Tool tool = getSelectedTool();
        tool.mouseEntered(e);
    }
       
    public void mouseExited(MouseEvent e) {
        LOVE_Tool tool = getSelectedTool();
        tool.mouseExited(e);
    }
        
    public void mousePressed(MouseEvent e) {
        LOVE_Tool tool = getSelectedTool();
        tool.mousePressed(e);
    }
       
    public void mouseReleased(MouseEvent e) {
        LOVE_Tool tool = getSelectedTool();
        tool.mouseReleased(e);
    }
    
    public void mouseDragged(MouseEvent e) {
        LOVE_Tool tool = getSelectedTool();
        tool.mouseDragged(e);
    }
    
    public void mouseMoved(MouseEvent e) {
        LOVE_Tool tool = getSelectedTool();
        tool.mouseMoved(e);
    }
} // end class LONIToolBar
