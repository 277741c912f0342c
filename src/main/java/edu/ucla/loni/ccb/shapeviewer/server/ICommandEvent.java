/*
 * A serializable command that is sent to a listener and run there through execute.
 */
package edu.ucla.loni.ccb.shapeviewer.server;

import java.io.Serializable;

public interface ICommandEvent extends Serializable {

    public void execute();

}
