/*
 * Shows a processor as a module view, using it as the module whose nodes become node views.
 */
package edu.ucla.loni.flow.view;

import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.view.properties.ProcessorViewProperties;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * The view of a processor.
 */
public class ProcessorView extends ModuleView
{
  private Processor _processor;

  public ProcessorView(Processor processor, Rectangle bounds,
                       ProcessorViewProperties properties)
  {
    super(bounds, properties);
    // The processor must be set before updateNodeViews, which reads the nodes through getModule.
    _processor = processor;
    setDisplayName(processor.getName());
    updateNodeViews();
  }

  public Processor getProcessor()
  {
    return _processor;
  }

  public Module getModule()
  {
    return _processor;
  }

  /** Shows another processor (e.g. one with edited properties). */
  public void setProcessor(Processor processor)
  {
    _processor = processor;
    // Emptying both lists first keeps updateNodeViews from reusing views by node or name, so every
    // node of the new processor gets a new view.
    _inputNodeViews = new Vector();
    _outputNodeViews = new Vector();
    updateNodeViews();
  }
}
