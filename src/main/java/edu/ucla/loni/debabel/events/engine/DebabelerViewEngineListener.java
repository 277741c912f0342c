package edu.ucla.loni.debabel.events.engine;

import edu.ucla.loni.dataflow.source.SourceTranslationListener;
import edu.ucla.loni.debabel.events.xml.DebabelerErrorHandler;

/**
 * Listens to a DebabelerViewEngine: the steps of a translation, XML errors,
 * and the registration of mapping views.
 */
public interface DebabelerViewEngineListener
  extends SourceTranslationListener, DebabelerErrorHandler
{
  /**
   * Called with a mapping's display name once the mapping is in the registry.
   */
  public void treeMappingRegistered(String displayName);

  /**
   * For the default mappings, displayName is the mappings file name rather than a view name.
   */
  public void treeMappingNotRegistered(Exception e, String displayName);
}
