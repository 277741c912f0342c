package edu.ucla.loni.ccb.shapeviewer.gui;

/**
 * A panel made of the 3-D display and the status (message) panel below it.
 */
public interface IDisplayAndStatusPanel
{
}
