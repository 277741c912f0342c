package edu.ucla.loni.ccb.applications.license;

/**
 * Not useful except for testing an application with a non-null Approval
 * member.
 *
 */
public class UnconditionalApproval
    implements Approval
{
    /**
     * Always approves.
     */
    public boolean isApproved()
    {
        // This never returns false, so explainDenial is only reached by a caller that skips
        // isApproved.
        return true;
    }

    /**
     * Should NEVER be called.
     *
     * @return A string
     */
    public String explainDenial()
    {
        return "This Approval is never denied.";
    }

    @Override
    public String toString()
    {
        return "Unconditional Approval";
    }
}
