/*
 * Turns one base file name into a pair of ANALYZE file names by appending ".hdr" and ".img". The
 * constructor registers one String input node and two String output nodes. generateOutputValues
 * reads the input by its node name and writes both outputs under their own names, so the name
 * constants must match in both places.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

/**
 * Generates ANALYZE header and image file names from a base file name.
 */
public
class AnalyzeFileNamer
  extends Processor
{
  /**
   * Constructs an AnalyzeFileNamer.
   */
  public
  AnalyzeFileNamer(
    String name)
  {
    super(name, DESC);

    this._addInputNode(
      new InputNode(BASE_NODE_NAME, BASE_NODE_DESC, String.class));

    this._addOutputNode(
      new OutputNode(HDR_NODE_NAME, HDR_NODE_DESC, String.class));
    this._addOutputNode(
      new OutputNode(IMG_NODE_NAME, IMG_NODE_DESC, String.class));
  }

  /**
   * @see #AnalyzeFileNamer(String)
   */
  public
  AnalyzeFileNamer(
    String            name,
    ProcessorProperty propertys[])
  {
    // The property array is not used; this processor has no properties.
    this(name);
  }

  public void
  generateOutputValues()
    throws ProcessingException
  {
    try
    {
      String fileBaseName = (String)this._getInputValue(
        BASE_NODE_NAME, null);

      // A null base name sets neither output; for "brain" the outputs are "brain.hdr" and
      // "brain.img".
      if (fileBaseName != null)
      {
        this._setOutputValue(
          HDR_NODE_NAME, fileBaseName + ".hdr");

        this._setOutputValue(
          IMG_NODE_NAME, fileBaseName + ".img");
      }
    }
    catch (Exception e)
    {
      // Any failure is rewrapped as a ProcessingException that names this processor.
      String msg =
        "Unable to generate output values for \"" + this + "\".";

      throw (new ProcessingException(msg, e));
    }
  }

  private static String DESC =
    "Produces file names for the ANALYZE file format.";

  private static String BASE_NODE_NAME = "Base File Name";
  private static String BASE_NODE_DESC =
    "File name from which to construct the ANALYZE file names.";

  private static String HDR_NODE_NAME = "Header File Name";
  private static String HDR_NODE_DESC =
    "Header file name for the ANALYZE file format.";

  private static String IMG_NODE_NAME = "Image File Name";
  private static String IMG_NODE_DESC =
    "Image file name for the ANALYZE file format.";
}
