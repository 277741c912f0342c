/*
 * Records one viewer attribute as a name plus a text value and later applies it to the viewer
 * returned by ShapeViewerApplet.getViewer(), keeping the matching menu action's selection in step.
 * The constructor turns non-string values into text: colors become their ARGB int, flags and draw
 * modes go through toString, and float arrays go through GUIUTIL.fs2a. doexecute parses that text
 * back according to the attribute name, and execute wraps it so any exception is logged instead of
 * thrown. toString renders the stored pair as a setViewerProperty call.
 */
package edu.ucla.loni.ccb.shapeviewer.server;

import edu.ucla.loni.ccb.shapeviewer.DrawMode;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.action.ActionManager;
import edu.ucla.loni.ccb.shapeviewer.action.STDOrientationAction;
import edu.ucla.loni.ccb.shapeviewer.action.SetDrawModeAction;
import edu.ucla.loni.ccb.shapeviewer.action.SetLightDirectionAction;
import edu.ucla.loni.ccb.shapeviewer.action.SetViewDirectionAction;
import edu.ucla.loni.ccb.shapeviewer.action.ViewMenuAction;
import edu.ucla.loni.ccb.shapeviewer.gui.GUIUTIL;

import java.awt.Color;

import org.apache.log4j.Logger;

//................................................................................
public class ViewerAttributeCommand implements ICommandEvent
{
    //____________________________________________________________________________
    /** logging */
    public static final Logger LOGGER = Logger.getLogger(ViewerAttributeCommand.class);
    
    
    /**
     * Attribute name that selects the branch in both the constructor and doexecute.
     */
    String              m_attname;
    /**
     * Attribute value as text, which is null when the value is not a String and the constructor
     * has no branch for the name (for example show_control_pane or perspective_projection).
     */
    String              m_attvalue;
    
    //____________________________________________________________________________
    /**
     * @param attribute  shapeViewer attribute
     * @param value  value of the attribute
     */
    public ViewerAttributeCommand(String attribute, Object value)
    {
        m_attname = attribute;
        
        // A String is kept as given for every name, so callers passing text must already use the
        // format doexecute parses.
        if (value instanceof String) {
            m_attvalue = (String)value;
        }
        else if ("background_color".equals(m_attname))
            m_attvalue = "" + ((Color)value).getRGB();
        else if ("show_msg_pane".equals(m_attname))
            m_attvalue = value.toString();
        else if ("draw_mode".equals(m_attname))
            m_attvalue = value.toString();
        else if ("draw_start_point".equals(m_attname))
            m_attvalue = value.toString();
        else if ("draw_end_point".equals(m_attname))
            m_attvalue = value.toString();
        else if ("transform".equals(m_attname))
            m_attvalue = GUIUTIL.fs2a((float[])value);
        else if ("rotation_transform".equals(m_attname))
            m_attvalue = GUIUTIL.fs2a((float[])value);
        else if ("light_direction".equals(m_attname))
            m_attvalue = GUIUTIL.fs2a((float[])value);
        else if ("view_direction".equals(m_attname))
            m_attvalue = GUIUTIL.fs2a((float[])value);
        else if ("standard_orientations".equals(m_attname))
            m_attvalue = GUIUTIL.fs2a((float[])value);
    }
    
    //____________________________________________________________________________
    /**
     * @return attribute name
     */
    public String getAttName()
    {
        return m_attname;
    }
    
    //_ ICommandEvent ____________________________________________________________
    public void execute()
    {
        // Parse errors, failed casts and null values from the helpers all end here and are logged
        // at info level, so the caller cannot tell whether the attribute was applied.
        try {
            doexecute();
        } catch (Exception e) {
            LOGGER.info(e, e);
        }
    } // method
    
    //____________________________________________________________________________
    /** Applies the attribute value to the viewer and its menu actions. */
    public void doexecute()
    {
        // set up viewer attribute to the new value
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("attname=" + m_attname + ", attvalue=" + m_attvalue);
        
        if ("background_color".equals(m_attname)) {
            // The text comes from Color.getRGB, a signed int such as -1 for opaque white, which
            // parseInt accepts. Passing true to Color keeps the alpha byte, so transparency
            // survives the round trip.
            int i = Integer.parseInt(m_attvalue);
            Color c = new Color(i, true);

            ShapeViewerApplet   shapeViewerApplet = ShapeViewerApplet.getViewer();
            shapeViewerApplet.setBackGroundColor(c);
        }
        
        else if ("show_msg_pane".equals(m_attname)) {
            // Boolean.valueOf returns true only for "true" in any letter case, so null or any
            // other text turns the pane off.
            boolean b = Boolean.valueOf(m_attvalue).booleanValue();
            
            ShapeViewerApplet   shapeViewerApplet = ShapeViewerApplet.getViewer();
            shapeViewerApplet.showMessagePane(b);
            
            // After the viewer changes, the View menu check box is set to the same flag so the
            // menu shows the actual pane state.
            ViewMenuAction a = (ViewMenuAction)ActionManager.getAction(
                "ViewMenuAction");
            a.getGUIItem("show_msg_pane").setSelected(b);
        }
        
        else if ("show_control_pane".equals(m_attname)) {
            boolean b = Boolean.valueOf(m_attvalue).booleanValue();
            
            ShapeViewerApplet   shapeViewerApplet = ShapeViewerApplet.getViewer();
            shapeViewerApplet.showControlPane(b);
            
            ViewMenuAction a = (ViewMenuAction)ActionManager.getAction(
                "ViewMenuAction");
            a.getGUIItem("show_control_pane").setSelected(b);
        }
        
        else if ("show_plugin_pane".equals(m_attname)) {
            boolean b = Boolean.valueOf(m_attvalue).booleanValue();

            ShapeViewerApplet   shapeViewerApplet = ShapeViewerApplet.getViewer();
            shapeViewerApplet.showPluginPane(b);
            
            ViewMenuAction a = (ViewMenuAction)ActionManager.getAction(
                "ViewMenuAction");
            a.getGUIItem("show_plugin_pane").setSelected(b);
        }
        
        else if ("perspective_projection".equals(m_attname)) {
            boolean b = Boolean.valueOf(m_attvalue).booleanValue();
            
            ShapeViewerApplet   shapeViewerApplet = ShapeViewerApplet.getViewer();
            shapeViewerApplet.setPerspectiveProjection(b);
            
            ViewMenuAction a = (ViewMenuAction)ActionManager.getAction(
                "ViewMenuAction");
            a.getGUIItem("perspective_projection").setSelected(b);
        }
        
        else if ("draw_mode".equals(m_attname)) {
            // The constructor stored value.toString(), so the draw mode object must print as an
            // integer for this parse and DrawMode.getMode to round-trip.
            int i = Integer.parseInt(m_attvalue);
            DrawMode mode = DrawMode.getMode(i);
            
            ShapeViewerApplet   shapeViewerApplet = ShapeViewerApplet.getViewer();
            shapeViewerApplet.setDrawMode(mode);
            
            SetDrawModeAction   a = (SetDrawModeAction)ActionManager.getAction(
                "Draw Mode");
            // The draw-mode action gets the attribute name and raw text rather than a parsed
            // value, and the same call serves draw_mode, draw_start_point and draw_end_point.
            a.setItemSelected(m_attname, m_attvalue);
        }

        else if ("draw_start_point".equals(m_attname)) {
            // Start-point drawing follows the same rule as the pane flags: only "true", in any
            // case, enables it.
            boolean b = Boolean.valueOf(m_attvalue).booleanValue();
            
            ShapeViewerApplet   shapeViewerApplet = ShapeViewerApplet.getViewer();
            shapeViewerApplet.setDrawStartPoint(b);
            
            SetDrawModeAction   a = (SetDrawModeAction)ActionManager.getAction(
                "Draw Mode");
            a.setItemSelected(m_attname, m_attvalue);
        }
        
        else if ("draw_end_point".equals(m_attname)) {
            boolean b = Boolean.valueOf(m_attvalue).booleanValue();
            
            ShapeViewerApplet   shapeViewerApplet = ShapeViewerApplet.getViewer();
            shapeViewerApplet.setDrawEndPoint(b);
            
            SetDrawModeAction   a = (SetDrawModeAction)ActionManager.getAction(
                "Draw Mode");
            a.setItemSelected(m_attname, m_attvalue);
        }
        
        else if ("transform".equals(m_attname)) {
            ShapeViewerApplet   shapeViewerApplet = ShapeViewerApplet.getViewer();
            // The transform text is parsed into exactly 16 floats, the count the constructor's
            // fs2a output is expected to hold.
            shapeViewerApplet.setTransform(GUIUTIL.a2fs(m_attvalue, 16));
        }
        
        else if ("rotation_transform".equals(m_attname)) {
            ShapeViewerApplet   shapeViewerApplet = ShapeViewerApplet.getViewer();
            shapeViewerApplet.setRotationTransform(GUIUTIL.a2fs(m_attvalue, 16));
        }
        
        else if ("light_direction".equals(m_attname)) {
            // The light direction is parsed into three floats, and the same array goes to the
            // viewer and to the Light Direction menu so both agree.
            float[] xyz = GUIUTIL.a2fs(m_attvalue, 3);
            
            ShapeViewerApplet   shapeViewerApplet = ShapeViewerApplet.getViewer();
            shapeViewerApplet.setLightDirection(xyz);
            
            SetLightDirectionAction a = (SetLightDirectionAction)ActionManager.getAction(
                "Light Direction");
            a.setItemSelected(xyz);
        }
        
        else if ("view_direction".equals(m_attname)) {
            // A null value or the literal text "null" leaves the view direction and its menu
            // unchanged, and nothing is logged.
            if (m_attvalue!=null && m_attvalue.equals("null")==false) {
                float[] xyz = GUIUTIL.a2fs(m_attvalue, 3);

                ShapeViewerApplet   shapeViewerApplet = ShapeViewerApplet.getViewer();
                shapeViewerApplet.setViewDirection(xyz);

                SetViewDirectionAction a = (SetViewDirectionAction)ActionManager.getAction(
                    "View Direction");
                a.setItemSelected(xyz);
            }
        }
        
        else if ("standard_orientations".equals(m_attname)) {
            // Standard orientations use the same three-float text as light and view direction and
            // are applied through setOrientation.
            float[] xyz = GUIUTIL.a2fs(m_attvalue, 3);
            
            ShapeViewerApplet   shapeViewerApplet = ShapeViewerApplet.getViewer();
            shapeViewerApplet.setOrientation(xyz);
            
            STDOrientationAction a = (STDOrientationAction)ActionManager.getAction(
                "Standard Orientations");
            a.setItemSelected(xyz);
        }
        
        else {
            // Names with no branch, including any the constructor accepted as a String, change
            // nothing and are only logged as warnings.
            LOGGER.warn(m_attname + " unknown shapeViewerApplet attribute name");
        } // end of else
    }
    
    
    //____________________________________________________________________________
    /** @return command string */
    public String toString()
    {
        // Produces a script-style line. For example, name draw_end_point with value "true" gives
        // setViewerProperty("draw_end_point", "true");
        String s = "setViewerProperty(" + "\"" +
            m_attname + "\", \"" + m_attvalue + "\");";
        return s;
    }

} // class
//..............................................................................
