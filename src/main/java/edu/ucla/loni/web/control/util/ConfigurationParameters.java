package edu.ucla.loni.web.control.util;

import java.util.Hashtable;

/**
 * The configuration parameter values of the servlets of an application,
 * kept by servlet name and parameter name.
 */
public class ConfigurationParameters
{
  /**
   * This maps a servlet name to a Hashtable of parameter name to value. The synchronized methods
   * make the get-or-create of the inner table atomic.
   */
  private Hashtable _values = new Hashtable();

  /**
   * Returns the value of a parameter of a servlet.
   *
   * @param  servletName  the name of the servlet
   * @param  paramName    the name of the parameter
   * @return the value, or null if the servlet has no such parameter
   */
  public synchronized String getServletParameter( String servletName,
    String paramName )
  {
    Hashtable params = (Hashtable) _values.get( servletName );
    if( params == null )
    {
      return( null );
    }
    return( (String) params.get( paramName ) );
  }

  /**
   * Sets the value of a parameter of a servlet.
   *
   * @param  servletName  the name of the servlet
   * @param  paramName    the name of the parameter
   * @param  value        the value
   */
  public synchronized void setServletParameter( String servletName,
    String paramName, String value )
  {
    Hashtable params = (Hashtable) _values.get( servletName );
    if( params == null )
    {
      params = new Hashtable();
      // A servlet's table is made on its first set.
      _values.put( servletName, params );
    }
    // Replaces any earlier value. Hashtable throws NullPointerException for a null name or value.
    params.put( paramName, value );
  }
}
