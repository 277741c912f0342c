package edu.ucla.loni.ccb.applications.license;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * An Approval that is granted until a fixed expiration date.
 *
 */
public class DatedApproval
    implements Approval
{
    /* The date after which this object is not approved;
       the approval ceases exactly on the moment this date represents. */
    private Date _expirationDate;

    /**
     * Constructor based on existing Date object.
     * 
     * @param expirationDate In exact terms, the LAST date this object will
     *                       approve; the approval ceases exactly on the moment
     *                       this date represents.
     */
    public DatedApproval(Date expirationDate)
    {
        // The given Date is stored as is, so later changes made through the caller's reference
        // move the expiry.
        _expirationDate = expirationDate;
    }
    
    /**
     * Constructor based on year/month/date.
     * <p>
     * NOTE: This constructor for a DatedApproval assumes the approval ends
     * at midnight (hour and minute zero) on the translated date, local time.
     * 
     * @param year See Calendar.set()
     * @param month See Calendar.set()
     * @param date See Calendar.set()
     */
    public DatedApproval(int year, int month, int date)
    {
        Calendar cal = Calendar.getInstance();
        // This call sets the minute to 0 but does not touch seconds or milliseconds, so those keep
        // the current time's values from getInstance.
        cal.set(year,month,date,0,0); // (Months are indexed from 0!)
    
        _expirationDate = cal.getTime();
    }

    /**
     * Default constructor represents a dated approval for all practical time.
     */
    public DatedApproval()
    {
        Calendar cal = Calendar.getInstance();
        // Expiry falls on 1 January 3000 in local time.
        cal.set(3000,0,1,0,0); // Hopefully, this makes expiration unlikely
        _expirationDate = cal.getTime();
    }

    /**
     * {@inheritDoc}.
     */
    public boolean isApproved()
    {
        Date now = new Date();
        // The comparison is strict: at the exact expiration moment the approval is already denied.
        return (now.before(_expirationDate));
    }

    /**
     * {@inheritDoc}.
     */    
    public String explainDenial()
    {
        return "The expiration date of "+getExpiration()+" has passed.";
    }

    /**
     * @return The Date after which an object of this class returns false from
     *         isApproved.
     * This Date is exactly at the moment the object expires.
     */
    public Date getExpirationDate()
    {
        return _expirationDate;
    }

    public String getExpiration()
    {
        // Uses the default locale's short date and time style.
        DateFormat dFmt = DateFormat.getInstance();
        return dFmt.format(_expirationDate);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public String toString()
    {
        return "Expiration date is "+getExpiration();
    }
    
}
