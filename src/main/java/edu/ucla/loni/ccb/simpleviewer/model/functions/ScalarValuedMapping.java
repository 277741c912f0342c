/*
 * Declares a single function that maps one float to another.
 */
package edu.ucla.loni.ccb.simpleviewer.model.functions;

public interface ScalarValuedMapping {

    public float map(float ordinate);

}
