package edu.ucla.loni.ccb.applications.license;

/**
 * A permission to run a program: isApproved() tells whether the program
 * may run now, explainDenial() tells why not.
 */
public interface Approval
{
    /** @return true if the program may run now */
    public boolean isApproved();

    /** @return a text explaining why the approval is denied */
    public String explainDenial();
}
