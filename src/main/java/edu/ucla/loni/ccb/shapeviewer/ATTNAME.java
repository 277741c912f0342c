/*
 * Collects the string keys for shared settings such as background colour, panel visibility, draw
 * mode, transforms, light and view direction, and projection, so each key has one spelling. Fields
 * in an interface are implicitly public, static and final, which makes these compile-time
 * constants.
 */
package edu.ucla.loni.ccb.shapeviewer;

/**
 * Names of common attributes.
 */
public interface ATTNAME {
    static final String BACKGROUND_COLOR = "background_color";
    static final String SHOW_MESSAGE_PANEL = "show_msg_pane";
    static final String SHOW_CONTROL_PANEL = "show_control_pane";
    static final String SHOW_PLUGIN_PANEL = "show_plugin_pane";
    static final String DRAW_MODE = "draw_mode";
    static final String COLOR = "color";
    static final String TRANSFORM = "transform";
    static final String ROTATION_TRANSFORM = "rotation_transform";
    static final String LIGHT_DIRECTION = "light_direction";
    static final String VIEW_DIRECTION = "view_direction";
    static final String DRAW_START_POINT = "draw_start_point";
    static final String DRAW_END_POINT = "draw_end_point";
    static final String VISIBLE = "visible";
    static final String SELECTED = "selected";
    static final String NORMAL_MODE = "normal_mode";
    static final String STD_ORIENTATIONS = "standard_orientations";
    static final String PERSPECTIVE = "perspective_projection";
}
