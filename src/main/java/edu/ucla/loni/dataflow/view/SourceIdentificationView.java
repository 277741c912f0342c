/*
 * Wraps a source identification in a tree mapping view with the given display properties; the
 * getter casts the mapping kept by the superclass back to SourceIdentification.
 */
package edu.ucla.loni.dataflow.view;

import edu.ucla.loni.dataflow.identify.SourceIdentification;
import edu.ucla.loni.flow.view.properties.MacroModuleViewProperties;

/**
 * The view of a source identification.
 */
public class SourceIdentificationView extends TreeMappingView
{
  public SourceIdentificationView(SourceIdentification mapping, MacroModuleViewProperties properties)
  {
    // The superclass gives the view a starting bounds of 120 by 60.
    super(mapping, properties);
  }

  public SourceIdentification getSourceIdentification()
  {
    return (SourceIdentification)getTreeMapping();
  }
}
