/*
 * Walks every ProcessorSpi that ModuleIO reports and creates each processor class it lists through
 * ProcessorFactory, checking that the object has exactly that class. It then checks that five
 * named providers were among them and that more than 60 processors were created in all.
 */
package edu.ucla.loni.moduleio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorFactory;
import edu.ucla.loni.moduleio.spi.ProcessorSpi;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Test;

public class ModuleIOTest {

  /**
   * Every processor library is registered; every class it lists loads and is created with its
   * default properties.
   */
  @Test
  public void everyListedProcessorIsCreatedWithItsDefaults() throws Exception {
    // Provider class names go into a HashSet, so a provider seen twice counts once.
    Set libraries = new HashSet();
    int processors = 0;
    Iterator spis = ModuleIO.getProcessorSpis();
    while (spis.hasNext()) {
      ProcessorSpi spi = (ProcessorSpi)spis.next();
      libraries.add(spi.getClass().getName());
      String[] classNames = spi.getProcessorClassNames();
      for (int i = 0; i < classNames.length; i++) {
        Processor processor = new ProcessorFactory("Processor", classNames[i]).createProcessor();
        // The comparison is by exact class name, so a subclass or wrapper would fail it.
        assertEquals(classNames[i], processor.getClass().getName());
        // This counts each listed name, so a class listed by two providers counts twice toward the
        // total.
        processors++;
      }
    }
    String p = "edu.ucla.loni.debabel.processors.";
    assertTrue(libraries.contains(p + "scott.ScottProcessorSpi"));
    assertTrue(libraries.contains(p + "vann.VannProcessorSpi"));
    assertTrue(libraries.contains(p + "stdlib.StdlibProcessorSpi"));
    assertTrue(libraries.contains(p + "keith.KeithProcessorSpi"));
    assertTrue(libraries.contains("edu.ucla.loni.debabel.events.engine.DebabelerEngineProcessorSpi"));
    assertTrue(processors > 60);
  }
}
