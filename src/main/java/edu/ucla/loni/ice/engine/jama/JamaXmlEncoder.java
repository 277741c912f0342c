package edu.ucla.loni.ice.engine.jama;

import edu.ucla.loni.ice.engine.io.NetworkXmlEncoder;
import edu.ucla.loni.ice.engine.io.xml.XmlErrorListener;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.Classifier;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a Jama advancer as XML: a jama element holding its weights matrix (same matrix layout
 * as the Joone format).
 */
public class JamaXmlEncoder extends NetworkXmlEncoder
  {
  public JamaXmlEncoder(XmlErrorListener errorListener)
    {
    super(errorListener);
    }
  //end---- Constructor


  public Element encodeNeuralNetwork(Document doc, Advancer advancer)
    {
    // This needs a trained JamaAdvancer. Any other advancer fails the cast, and untrained weights
    // throw NullPointerException.
    JamaAdvancer jAdvancer = (JamaAdvancer)advancer;
    double[][] values = jAdvancer.getWeights().getArray();

    Element jamaElem = doc.createElement("jama");
    Element matrixElem = doc.createElement("matrix");
    jamaElem.appendChild(matrixElem);
    matrixElem.setAttribute("rows", values.length + "");
    // The column count is taken from the first row; an empty matrix writes 0.
    matrixElem.setAttribute("columns", (values.length == 0 ? 0 : values[0].length) + "");

    // Rows and columns are written in index order, which is the order the decoder reads them back.
    for (int row = 0; row < values.length; row ++)
      {
      Element rowElem = doc.createElement("row");
      matrixElem.appendChild(rowElem);
      for (int col = 0; col < values[row].length; col ++)
        {
        Element colElem = doc.createElement("column");
        rowElem.appendChild(colElem);
        // Double's string form keeps enough digits to recover the same value when parsed.
        colElem.setAttribute("value", values[row][col] + "");
        }
      }
    return jamaElem;
    }
  //end---- encodeNeuralNetwork


  /**
   * Jama networks hold advancers only
   * @throws UnsupportedOperationException always
   */
  public Element encodeNeuralNetwork(Document doc, Classifier classifier)
    {
    // This always throws, because a Jama network holds only advancers.
    throw new UnsupportedOperationException("Jama networks hold advancers only");
    }
  //end---- encodeNeuralNetwork
  }
//end==== JamaXmlEncoder
