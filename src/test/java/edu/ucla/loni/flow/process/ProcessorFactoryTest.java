package edu.ucla.loni.flow.process;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import edu.ucla.loni.flow.Node;

import org.junit.Test;

public class ProcessorFactoryTest {

  /**
   * Saved values replace the defaults; values of properties that only exist for the saved
   * values (the elements of a larger array) are handed on; a value outside its restriction
   * is refused.
   */
  @Test
  public void savedPropertyValuesReachTheProcessor() throws Exception {
    ProcessorFactory factory = new ProcessorFactory("Names",
        "edu.ucla.loni.debabel.processors.scott.StringArray");
    // "size" is set first; "element 2" only exists once the array has three elements.
    factory.setPropertyValue("size", new Integer(3));
    factory.setPropertyValue("element 0", "a");
    factory.setPropertyValue("element 2", "c");
    Processor processor = factory.createProcessor();
    processor.generateOutputValues();
    Node output = (Node)processor.getOutputNodes().nextElement();
    // Element 1 was never saved and keeps its default, the empty string.
    assertArrayEquals(new String[] {"a", "", "c"}, (String[])output.getValue());

    factory = new ProcessorFactory("Sum",
        "edu.ucla.loni.debabel.processors.stdlib.ArithmeticOperator");
    factory.setPropertyValue("operation", "%");
    try {
      // The refusal comes from createProcessor(), not from setPropertyValue().
      factory.createProcessor();
      fail("an operation outside the restriction was accepted");
    } catch (IllegalArgumentException e) {
      // expected
    }
  }
}
