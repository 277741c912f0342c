package edu.ucla.loni.dataflow.identify;

import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

/**
 * The source names a source identification may give.  It remembers the last
 * name it checked, so that a name that is given but not allowed can be
 * reported.
 */
public class SourceNameRestriction extends SetRestriction
{
  private String _lastCheckedSourceName;

  public SourceNameRestriction(String name, String description, Vector options)
  {
    super(name, description, options);
  }

  public boolean satisfiesRestriction(Object value)
  {
    // The name is recorded before the check, so a rejected name is still remembered. A null value
    // clears it.
    _lastCheckedSourceName = (value == null) ? null : value.toString();
    return super.satisfiesRestriction(value);
  }

  /** Returns the last name checked, or null. */
  public String getLastCheckedSourceName()
  {
    return _lastCheckedSourceName;
  }
}
