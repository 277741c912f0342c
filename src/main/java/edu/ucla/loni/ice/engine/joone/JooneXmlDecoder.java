package edu.ucla.loni.ice.engine.joone;

import edu.ucla.loni.ice.engine.io.NetworkXmlDecoder;
import edu.ucla.loni.ice.engine.io.xml.XmlErrorListener;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.Grid;

import java.io.IOException;
import java.util.Vector;

import org.joone.engine.FullSynapse;
import org.joone.engine.Layer;
import org.joone.engine.LinearLayer;
import org.joone.engine.Matrix;
import org.joone.engine.SigmoidLayer;
import org.joone.net.NeuralNet;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class for decoding Joone neural network from XML
 *
 */
public class JooneXmlDecoder extends NetworkXmlDecoder
  {
  /**
   * Constructor
   * @param errorListener encapsulates XML warnings and errors
   */
  public JooneXmlDecoder(XmlErrorListener errorListener)
    {
    super(errorListener);
    }
  //end---- Constructor


  /**
   * Function to decode an advancer
   * @param node XML node containing advancer
   * @param inputGrid input data grid
   * @param sampleGrid data sample grid (dimensions of sample)
   * @param magX magnitude for X axis normalization
   * @param magY magnitude for Y axis normalization
   * @param offX offset for X axis normalization
   * @param offY offset for Y axis normalization
   * @return advancer object
   * @throws IOException
   */
  public Advancer decodeTrainedNetwork(Node node, Grid inputGrid, Grid sampleGrid,
   long id, double magX, double magY, double magZ, double offX, double offY, double offZ)
    throws IOException
    {
    // create factory and advancer object to decode into
    JooneNetworkerFactory factory = new JooneNetworkerFactory();
    // The factory builds a JooneAdvancer, so the cast below holds.
    Advancer advancer = factory.createAdvancer(inputGrid, sampleGrid, id);

    // decode the neural network
    Element neuralNetNode = (Element)node.getFirstChild();
    NeuralNet neuralNet = _decodeNeuralNet(neuralNetNode);

    // set advancer parameters
    JooneAdvancer jAdvancer = (JooneAdvancer)advancer;
    // Normalization values are passed in X, Y, Z magnitude then offset pairs in the order
    // setNeuralNet expects.
    jAdvancer.setNeuralNet(neuralNet, magX, offX, magY, offY, magZ, offZ);

    return advancer;
    }
  //end---- decodeTrainedNetwork


  /**
   * Function to decode a neural network
   * @param node XML node containing neural network
   * @param classifier neural net classifier to decode into
   * @throws IOException
   */
  public void decodeNeuralNetwork(Node node, Classifier classifier)
    throws IOException
  	{
    // decode the neural network
    Element neuralNetNode = (Element)node.getFirstChild();
    // Expects the network element as the first child, as for advancers.
    NeuralNet neuralNet = _decodeNeuralNet(neuralNetNode);

    // set network parameters
    JooneClassifier jClassifier = (JooneClassifier)classifier;
    jClassifier.setNeuralNet(neuralNet);
    }
  //end---- decodeNeuralNetwork


  /**
   * Function to decode a neural network
   * @param neuralElem XML element containing neural network
   * @return neural network object
   * @throws IOException
   */
  private NeuralNet _decodeNeuralNet(Element neuralElem) throws IOException
    {
    // Layer order matters: all linear layers come first, then all sigmoid layers, and the first
    // and last become input and output.
    Vector layers = new Vector();

    // decode neural network layers
    String linearName = "linear";
    NodeList linElems = neuralElem.getElementsByTagName(linearName);
  	for (int i = 0; i < linElems.getLength(); i ++)
  	  {
      Element linElem = (Element)linElems.item(i);
      layers.add(_decodeLayer(linElem));
  	  }

    String sigmoidName = "sigmoid";
    NodeList sigElems = neuralElem.getElementsByTagName(sigmoidName);
  	for (int i = 0; i < sigElems.getLength(); i ++)
  	  {
      Element sigElem = (Element)sigElems.item(i);
      layers.add(_decodeLayer(sigElem));
  	  }

    // decode neural network synapses
    String synapseName = "synapse";
    NodeList synElems = neuralElem.getElementsByTagName(synapseName);
  	// Synapse i joins layer i to layer i + 1, so there must be fewer synapses than layers or get(i
  	// + 1) throws.
  	for (int i = 0; i < synElems.getLength(); i ++)
  	  {
      Element synElem = (Element)synElems.item(i);
      FullSynapse synapse = _decodeFullSynapse(synElem);

      Layer leftLayer = (Layer)layers.get(i);
      Layer rightLayer = (Layer)layers.get(i + 1);

      leftLayer.addOutputSynapse(synapse);
      rightLayer.addInputSynapse(synapse);
  	  }

    // assemble elements into neural network
    NeuralNet neuralNet = new NeuralNet();
    for (int i = 0; i < layers.size(); i ++)
      {
      // assign the proper layer type
      int layerType;
      // With a single layer it is marked as input only, since i == 0 is checked first.
      if (i == 0)
        layerType = NeuralNet.INPUT_LAYER;
      else if (i == layers.size() - 1)
        layerType = NeuralNet.OUTPUT_LAYER;
      else
       layerType = NeuralNet.HIDDEN_LAYER;

      neuralNet.addLayer((Layer)layers.get(i), layerType);
  	  }

    return neuralNet;
    }
  //end---- _decodeNeuralNet


  /**
   * Function to decode a neural layer
   * @param layerElem XML element containing neural layer
   * @return neural layer object
   * @throws IOException
   */
  private Layer _decodeLayer(Element layerElem) throws IOException
    {
    // determine type of layer
    Layer layer = new LinearLayer();
    // Any element not named sigmoid is decoded as a linear layer.
    if ("sigmoid".equals(layerElem.getNodeName()))
      layer = new SigmoidLayer();

    // decode number of neurons in layer
    int neurons = _parseInt(layerElem, "neurons");
    layer.setRows(neurons);

    // decode layer's matrix
    String matrixName = "matrix";
    NodeList matrixElems = layerElem.getElementsByTagName(matrixName);

    // Only the first matrix element is used as the layer bias.
    Matrix matrix = _decodeMatrix((Element)matrixElems.item(0));

    // assign matrix into layer
    layer.setBias(matrix);

    return layer;
    }
  //end---- _decodeLayer


  /**
   * Function to decode a neural synapse
   * @param synElem XML element containing neural synapse
   * @return neural synapse object
   * @throws IOException
   */
  private FullSynapse _decodeFullSynapse(Element synElem) throws IOException
    {
    FullSynapse synapse = new FullSynapse();

    int inDim = _parseInt(synElem, "inputs");
    int outDim = _parseInt(synElem, "outputs");
    synapse.setInputDimension(inDim);
    synapse.setOutputDimension(outDim);

    String matrixName = "matrix";
    NodeList matrixElems = synElem.getElementsByTagName(matrixName);

    // Only the first matrix element is used as the weights.
    Matrix matrix = _decodeMatrix((Element)matrixElems.item(0));

    synapse.setWeights(matrix);

    return synapse;
    }
  //end---- _decodeFullSynapse


  /**
   * Function to decode matrix
   * @param matrixElem XML element containing matrix
   * @return matrix object
   * @throws IOException
   */
  private Matrix _decodeMatrix(Element matrixElem) throws IOException
    {
    int rows = _parseInt(matrixElem, "rows");
    int cols = _parseInt(matrixElem, "columns");

    double[][] values = new double[rows][cols];

    String rowName = "row";
    NodeList rElems = matrixElem.getElementsByTagName(rowName);
	  // The row count attribute must match the row elements found, otherwise the decode fails with
	  // IOException.
	  if (rElems.getLength() != rows)
  	  {
  		String msg = "Inconsistent number of rows:  " + rElems.getLength() +
       " != " + rows;
  		throw new IOException(msg);
  	  }

	  for (int row = 0; row < rows; row++)
  		{
      Element rowElem = (Element)rElems.item(row);

      String colName = "column";
  		NodeList cElems = rowElem.getElementsByTagName(colName);
		  // Each row must hold exactly the declared number of columns.
		  if (cElems.getLength() != cols)
	 	    {
			  String msg = "Inconsistent number of columns:  " + cElems.getLength() +
         " != " + cols;
  			throw new IOException(msg);
		    }

	  	for (int col = 0; col < cols; col++)
  			{
        Element colElem = (Element)cElems.item(col);

  		  values[row][col] = _parseDouble(colElem, "value");
  		  }
  		}

    Matrix matrix = new Matrix(rows, cols);
    matrix.setValue(values);

    return matrix;
    }
  //end---- _decodeMatrix
  }
//end==== JooneXmlDecoder
