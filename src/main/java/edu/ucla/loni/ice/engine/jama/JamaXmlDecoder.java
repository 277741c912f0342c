package edu.ucla.loni.ice.engine.jama;

import edu.ucla.loni.ice.engine.io.NetworkXmlDecoder;
import edu.ucla.loni.ice.engine.io.xml.XmlErrorListener;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.Grid;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import Jama.Matrix;

/**
 * Class for decoding a Jama advancer (jama element holding its weights matrix) from XML
 *
 */
public class JamaXmlDecoder extends NetworkXmlDecoder
  {
  public JamaXmlDecoder(XmlErrorListener errorListener)
    {
    super(errorListener);
    }
  //end---- Constructor


  /**
   * Function to decode an advancer
   * @param node the jama element
   * @return advancer object
   * @throws IOException if the matrix is inconsistent
   */
  public Advancer decodeTrainedNetwork(Node node, Grid inputGrid, Grid sampleGrid,
   long id, double magX, double magY, double magZ, double offX, double offY, double offZ)
    throws IOException
    {
    // The advancer is built untrained and only gets its weights once the whole matrix has parsed.
    JamaAdvancer advancer = new JamaAdvancer(inputGrid, sampleGrid, id);

    // The first child of the jama node must be the matrix element; anything else fails the cast.
    Element matrixElem = (Element)node.getFirstChild();
    int rows = _parseInt(matrixElem, "rows");
    int cols = _parseInt(matrixElem, "columns");

    // This counts every row element under the matrix, nested or not, and the count must equal the
    // rows attribute.
    NodeList rElems = matrixElem.getElementsByTagName("row");
    if (rElems.getLength() != rows)
      throw new IOException("Inconsistent number of rows:  " + rElems.getLength() +
       " != " + rows);

    double[][] values = new double[rows][cols];
    for (int row = 0; row < rows; row ++)
      {
      NodeList cElems = ((Element)rElems.item(row)).getElementsByTagName("column");
      // Every row must hold exactly the declared number of columns, so the matrix is rectangular.
      if (cElems.getLength() != cols)
        throw new IOException("Inconsistent number of columns:  " + cElems.getLength() +
         " != " + cols);
      for (int col = 0; col < cols; col ++)
        values[row][col] = _parseDouble(cElems.item(col), "value");
      }

    // The normalization values come from the caller, not from this node.
    advancer.setWeights(new Matrix(values), magX, offX, magY, offY, magZ, offZ);
    return advancer;
    }
  //end---- decodeTrainedNetwork


  /**
   * Jama networks hold advancers only
   * @throws IOException always
   */
  public void decodeNeuralNetwork(Node node, Classifier classifier)
    throws IOException
    {
    // This always throws, because a jama node never holds a classifier.
    throw new IOException("Jama networks hold advancers only");
    }
  //end---- decodeNeuralNetwork
  }
//end==== JamaXmlDecoder
