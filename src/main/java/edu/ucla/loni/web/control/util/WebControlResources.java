package edu.ucla.loni.web.control.util;

import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

/**
 * The resources shared by the servlets of an application: their
 * configuration parameters and the named loggers (java.util.logging).  One
 * instance is kept in each servlet context.
 */
public class WebControlResources
{
  /**
   * Keyed by the class name, so every servlet of one context finds the same instance.
   */
  private static String ATTRIBUTE = WebControlResources.class.getName();

  private ConfigurationParameters _configParams =
    new ConfigurationParameters();

  /**
   * Returns the resources of the application of the given session.
   *
   * @param  session  the HTTP session
   * @return the resources
   */
  public static WebControlResources getResources( HttpSession session )
  {
    return( getResources( session.getServletContext() ) );
  }

  /**
   * Returns the resources of the given application, made on first use.
   *
   * @param  context  the servlet context
   * @return the resources
   */
  public static WebControlResources getResources( ServletContext context )
  {
    // Locking the context makes the check and set one step among callers of this method. Servlets
    // starting together therefore share one instance rather than each storing its own.
    synchronized( context )
    {
      WebControlResources resources =
        (WebControlResources) context.getAttribute( ATTRIBUTE );
      if( resources == null )
      {
        resources = new WebControlResources();
        context.setAttribute( ATTRIBUTE, resources );
      }
      return( resources );
    }
  }

  /**
   * Returns the configuration parameters of the application's servlets.
   *
   * @return the configuration parameters
   */
  public ConfigurationParameters getConfigParams()
  {
    return( _configParams );
  }

  /**
   * Returns the named logger.
   *
   * @param  name  the name of the logger
   * @return the logger
   */
  public Logger getLogger( String name )
  {
    // Loggers come from the JVM-wide java.util.logging registry, not from this context. The same
    // name returns the same logger to every application in the JVM.
    return( Logger.getLogger( name ) );
  }
}
