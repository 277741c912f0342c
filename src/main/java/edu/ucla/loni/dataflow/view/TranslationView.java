/*
 * Wraps a translation in a tree mapping view with the given properties; the getter casts the
 * superclass's stored mapping back to Translation.
 */
package edu.ucla.loni.dataflow.view;

import edu.ucla.loni.dataflow.translate.Translation;
import edu.ucla.loni.flow.view.properties.MacroModuleViewProperties;

/**
 * The view of a translation.
 */
public class TranslationView extends TreeMappingView
{
  public TranslationView(Translation mapping, MacroModuleViewProperties properties)
  {
    super(mapping, properties);
  }

  public Translation getTranslation()
  {
    return (Translation)getTreeMapping();
  }
}
