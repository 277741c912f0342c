package edu.ucla.loni.ccb.shapeviewer.server;

import bsh.EvalError;
import bsh.Interpreter;

import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.ViewerBSH;

import org.apache.log4j.Logger;

/**
 * A command given as a BeanShell script string, evaluated by the global interpreter.
 */

public class StringCommandEvent implements ICommandEvent {
    //~ Static fields/initializers ===============================================================

    /** Logger */
    private static final Logger LOGGER = Logger.getLogger(ShapeViewerApplet.class);

    //~ Instance fields ==========================================================================

    private String m_commandStr;
    /**
     * Defaults to false, so events built from a string alone are never forwarded to clients.
     */
    private boolean _notify=false;

    //~ Constructors =============================================================================

    public StringCommandEvent(String cmd) {
        super();
        m_commandStr = cmd;
    }

    /**
     * Creates a StringCommandEvent object.
     *
     * @param cmd
     * @param notify indicate if the event should be passed on to the connected clients once
     *               executed locally
     */
    public StringCommandEvent(String cmd, boolean notify) {
        super();
        m_commandStr = cmd;
        _notify=notify;
    }

    //~ Methods ==================================================================================

    public String toString() {
        // Returns the raw script, which is what the debug log shows.
        return this.m_commandStr ;
    }

    public void execute() {
        try {
            LOGGER.debug("StringCommandEvent.execute() = " + this.toString());

            Interpreter interpreter = ViewerBSH.getGlobalInterpreter();
            // Runs in the shared global interpreter, so variables set by one command stay visible
            // to later ones.
            interpreter.eval(this.m_commandStr);

            // Clients are notified only after eval succeeds. An EvalError skips notification and
            // is only logged, so callers never see it.
            if (_notify) {
                CommandCenter.notifyClients(this);
            }
        } catch (EvalError e) {
            LOGGER.error("String Command Error. commandString:\"" + m_commandStr + "\" error:" + e.getMessage());
        }

    }

}
