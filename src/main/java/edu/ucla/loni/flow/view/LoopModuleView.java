/*
 * Shows a loop module as a macro module view that holds a processor view for its loop counter,
 * built by each constructor and added like any other module view, while addModuleView keeps the
 * reference to that view current.
 */
package edu.ucla.loni.flow.view;

import edu.ucla.loni.flow.loop.LoopCounter;
import edu.ucla.loni.flow.loop.LoopModule;
import edu.ucla.loni.flow.view.properties.LoopModuleViewProperties;
import edu.ucla.loni.flow.view.properties.ProcessorViewProperties;

import java.awt.Rectangle;

/**
 * The view of a loop module; its loop counter has a processor view inside.
 */
public class LoopModuleView extends MacroModuleView
{
  /**
   * Points to the last view added for the loop counter, so it follows replacements.
   */
  private ProcessorView _loopCounterView;

  public LoopModuleView(String name, String description,
                        LoopCounter loopCounter, Rectangle bounds,
                        LoopModuleViewProperties properties,
                        ProcessorViewProperties counterProperties)
  {
    super(new LoopModule(name, description, loopCounter), bounds, properties);
    _loopCounterView = new ProcessorView(loopCounter,
                                         new Rectangle(20, 20, 120, 60),
                                         counterProperties);
    addModuleView(_loopCounterView);
  }

  /** Shows a loop module; views of its contents are added by the caller. */
  public LoopModuleView(LoopModule loopModule, Rectangle bounds,
                        LoopModuleViewProperties properties,
                        ProcessorViewProperties counterProperties)
  {
    super(loopModule, bounds, properties);
    _loopCounterView = new ProcessorView(loopModule.getLoopCounter(),
                                         new Rectangle(20, 20, 120, 60),
                                         counterProperties);
    addModuleView(_loopCounterView);
  }

  public LoopModule getLoopModule()
  {
    return (LoopModule)getMacroModule();
  }

  public ProcessorView getLoopCounterView()
  {
    return _loopCounterView;
  }

  public void addModuleView(ModuleView moduleView)
  {
    // MacroModuleView replaces an earlier view of the same module, so a caller's own view of the
    // counter takes the place of the default one; that view must be a ProcessorView, or the cast
    // throws a ClassCastException.
    if (moduleView.getModule() == getLoopModule().getLoopCounter()) {
      _loopCounterView = (ProcessorView)moduleView;
    }
    super.addModuleView(moduleView);
  }
}
