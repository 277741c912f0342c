package ru.ixbelix.spline;

import java.io.Serializable;

import ru.ixbelix.util.data.RealContainer;

/**
 * Inner spline class for derivation of {@link Spline} and {@link Splines}.
 */
public class BaseSpline implements Serializable, Cloneable {

    /**
     * Spline body.
     */
    protected SplineBody body;

    /**
     * Container.
     */
    protected RealContainer data;

    /**
     * Cached per spline and excluded from serialization. workspace() builds it on demand and
     * flush() drops it, so it is rebuilt after deserialization or cloning.
     */
    protected transient SplineWorkspace workspace = null;

    /**
     * The constructor.
     * @param body spline body
     * @param data container for spline coefficients; dimension should correspond to the body
     */
    protected BaseSpline(SplineBody body, RealContainer data) {
        this.body = body;
        this.data = data;
    }

    /**
     * Spline body.
     * @return {@link SplineBody}
     */
    public final SplineBody body() {
        return body;
    }

    /**
     * Clone this {@link BaseSpline}. The container is shared with the copy,
     * the internal workspace of the copy is flushed.
     * @return clone of this {@link BaseSpline}
     */
    public Object clone() {
        try {
            // The shallow copy shares body and data. Flushing stops the copy from evaluating
            // through the original's workspace object.
            BaseSpline copy = (BaseSpline)super.clone();
            copy.flush();
            return copy;
        } catch(CloneNotSupportedException ex) {
            // Not reached while this class implements Cloneable; null is returned instead of a
            // checked exception.
            return null;
        }
    }

    /**
     * Container, that the spline is based on.
     * @return {@link ru.ixbelix.util.data.RealContainer}
     */
    public final RealContainer container() {
        return data;
    }

    /**
     * The spline dimension.
     * @return non-negative integer, or
     * <code>ReducedMesh.GENERAL_DIMENSION</code> in the general case
     */
    public final int dimension() {
        return body.dimension();
    }

    /**
     * Flushes the internal workspace.
     */
    public final void flush() {
        workspace = null;
    }

    /**
     * Internal workspace, created lazily by the body.
     * @return workspace of this spline
     */
    public final SplineWorkspace workspace() {
        if(workspace == null) {
            // The workspace is built over the container's pointer at first use. If data is
            // replaced later, the workspace keeps the old pointer until flush().
            workspace = body.createWorkspace(data.pointer());
        }
        return workspace;
    }
}
