package edu.ucla.loni.ccb.shapeviewer;

import edu.ucla.loni.ccb.applications.license.Approval;
import edu.ucla.loni.ccb.applications.license.DatedApproval;

/**
 * Gives the shape viewer's licence approval. The viewer asks for it at start; a denied approval
 * stops the start with the reason.
 */
public final class ShapeViewerProxy
{
	/**
	 * One approval object shared by all callers.
	 */
	private static final Approval APPROVAL = new DatedApproval();

	private ShapeViewerProxy()
	{
	}

	/**
	 * @return the approval, when it approves now
	 * @throws IllegalStateException with the reason, when it does not
	 */
	public static Approval getApproval()
	{
		// Checked on every call, so an approval granted earlier can still be denied later.
		if (!APPROVAL.isApproved())
		{
			throw new IllegalStateException(APPROVAL.explainDenial());
		}
		return APPROVAL;
	}
}
