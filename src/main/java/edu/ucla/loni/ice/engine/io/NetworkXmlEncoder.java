/*
 * Serializes one or more network trees into an "ice" XML document, after checking that every tree
 * works in the same volume size. The volume size is written once on the "networks" element. Each
 * tree becomes a "main" element carrying its name, its input coordinates, an optional "outputs"
 * element and its central path. The central path is encoded by a recursive walk through split,
 * chained, advancer and classifier paths. Advancers and classifiers add grid settings and, when
 * trained, normalization values and a neural-network element supplied by the subclass hooks. The
 * output file is opened only after the whole DOM tree is built, and the inherited writer then
 * emits it against "ice.dtd".
 */
package edu.ucla.loni.ice.engine.io;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.Rectangle3d;
import edu.ucla.loni.ice.engine.io.xml.XmlEncoder;
import edu.ucla.loni.ice.engine.io.xml.XmlErrorListener;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.AdvancerPath;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.ClassifierPath;
import edu.ucla.loni.ice.engine.network.Grid;
import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.engine.network.path.ChainedPath;
import edu.ucla.loni.ice.engine.network.path.FixedPath;
import edu.ucla.loni.ice.engine.network.path.IdentityPath;
import edu.ucla.loni.ice.engine.network.path.InOutPath;
import edu.ucla.loni.ice.engine.network.path.SplitPath;

import java.io.FileOutputStream;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes encoded ICE network trees to an XML file.
 */
public abstract class NetworkXmlEncoder extends XmlEncoder {
  protected NetworkXmlEncoder(XmlErrorListener errorListener) {
    super(errorListener);
  }

  /**
   * Always returns a CombinationXmlEncoder, so callers receive a concrete subclass that supplies
   * both encodeNeuralNetwork hooks.
   */
  public static NetworkXmlEncoder getEncoder(
    XmlErrorListener errorListener) {
    return new CombinationXmlEncoder(errorListener);
  }

  /**
   * Requires at least one main path and a name for each one, taken by index. If there are more
   * names than paths, the extra names are ignored; for example, two paths with three names writes
   * only the first two.
   */
  public void writeMainPaths(MainPath[] mainPaths,
    String[] mainNames, String fileName) throws IOException {
    if (mainPaths == null || mainPaths.length == 0) {
      throw new IllegalArgumentException("No networks to write.");
    }
    if ((mainNames == null) || (mainNames.length < mainPaths.length)) {
      throw new IllegalArgumentException("Missing names.");
    }

    // Every tree is compared with the first one, and any mismatch rejects the whole call. Because
    // of this, a single set of volume attributes on the "networks" element describes all of them.
    Dimension3d dim = mainPaths[0].getDimensions();
    for (int i = 1; i < mainPaths.length; i++) {
      if (!mainPaths[i].getDimensions().equals(dim)) {
        String msg = "Networks are defined in different spaces.";
        throw new IllegalArgumentException(msg);
      }
    }

    Document doc = _createXmlDocument("ice");
    Element mainElement = doc.getDocumentElement();
    mainElement.setAttribute("version", "1.0");

    Element networksElement = doc.createElement("networks");
    mainElement.appendChild(networksElement);

    // Write the dimensions of the space in which the Networks operate.
    networksElement.setAttribute("volumeWidth", dim.width + "");
    networksElement.setAttribute("volumeHeight", dim.height + "");
    networksElement.setAttribute("volumeLength", dim.length + "");

    // Encode & write each main path.
    for (int i = 0; i < mainPaths.length; i++) {
      // Encode the main path element.
      Element mainPathElement = doc.createElement("main");
      networksElement.appendChild(mainPathElement);

      mainPathElement.setAttribute("name", mainNames[i]);

      FixedPath inputPath = mainPaths[i].getInputPath();
      // These calls require all three input coordinates of the main path to be non-null.
      // _encodeFixedPath, by contrast, skips null coordinates.
      mainPathElement.setAttribute("fixedX", inputPath.getFixedX().toString());
      mainPathElement.setAttribute("fixedY", inputPath.getFixedY().toString());
      mainPathElement.setAttribute("fixedZ", inputPath.getFixedZ().toString());

      FixedPath outputPath = mainPaths[i].getOutputPath();
      // An output path with no fixed coordinate yields null, and then no "outputs" child is added.
      Element outElement = _encodeFixedPath(doc, outputPath, false);
      if (outElement != null) {
        mainPathElement.appendChild(outElement);
      }

      InOutPath centralPath = mainPaths[i].getCentralPath();
      // A main path may have no central path, in which case its element holds only its attributes
      // and optional outputs.
      if (centralPath != null) {
        Element centralElem = _encodeInOutPath(doc, centralPath);
        mainPathElement.appendChild(centralElem);
      }
    }

    FileOutputStream outputStream;
    try {
      // Creating the stream truncates any existing file. Doing it after encoding means an
      // exception thrown while building the tree leaves the old file untouched.
      outputStream = new FileOutputStream(fileName);
    } catch (IOException e) {
      // An open failure is reported to the error listener and then rethrown to the caller.
      _errorListener.writeError(e);
      throw e;
    }
    // Standard DOM normalization merges adjacent text nodes before the document is serialized.
    mainElement.normalize();

    _writeXmlDocument(doc, "ice.dtd", outputStream);
  }

  /**
   * Subclass hook that returns the element describing a trained advancer's neural network. It is
   * called only when isTrained() is true.
   */
  public abstract Element encodeNeuralNetwork(Document doc,
    Advancer advancer);

  /**
   * Subclass hook for a trained classifier's network, likewise called only when the classifier is
   * trained.
   */
  public abstract Element encodeNeuralNetwork(Document doc,
    Classifier classifier);

  /**
   * Recursively builds the element for one path node. The tag comes from the first instanceof test
   * that matches. Children are added in a fixed order: optional inputs, optional outputs, then the
   * type-specific content. That content is computed by recursing into subpaths.
   */
  private Element _encodeInOutPath(Document doc, InOutPath inOutPath) {
    Element inOutElement = null;
    if (inOutPath instanceof AdvancerPath) {
      inOutElement = doc.createElement("advancer");
    } else if (inOutPath instanceof ChainedPath) {
      inOutElement = doc.createElement("chained");
    } else if (inOutPath instanceof ClassifierPath) {
      inOutElement = doc.createElement("classifier");
    } else if (inOutPath instanceof IdentityPath) {
      inOutElement = doc.createElement("identity");
    } else if (inOutPath instanceof SplitPath) {
      inOutElement = doc.createElement("split");
    }

    FixedPath inputPath = inOutPath.getInputPath();
    Element inElement = _encodeFixedPath(doc, inputPath, true);
    if (inElement != null) {
      inOutElement.appendChild(inElement);
    }

    FixedPath outputPath = inOutPath.getOutputPath();
    Element outElement = _encodeFixedPath(doc, outputPath, false);
    if (outElement != null) {
      inOutElement.appendChild(outElement);
    }

    // Both first subpaths are encoded before the split type is examined. The type then picks the
    // name of a wrapper element, which receives the subpath elements in index order.
    if (inOutPath instanceof SplitPath) {
      SplitPath splitPath = (SplitPath)inOutPath;
      int type = splitPath.getType();
      Element pathElem1 = _encodeInOutPath(doc, splitPath.getPath(0));
      Element pathElem2 = _encodeInOutPath(doc, splitPath.getPath(1));
      if (type == SplitPath.X_YZ) {
        Element typeElem = doc.createElement("splitX-YZ");
        inOutElement.appendChild(typeElem);

        typeElem.appendChild(pathElem1);
        typeElem.appendChild(pathElem2);
      } else if (type == SplitPath.Y_ZX) {
        Element typeElem = doc.createElement("splitY-ZX");
        inOutElement.appendChild(typeElem);

        typeElem.appendChild(pathElem1);
        typeElem.appendChild(pathElem2);
      } else if (type == SplitPath.Z_XY) {
        Element typeElem = doc.createElement("splitZ-XY");
        inOutElement.appendChild(typeElem);

        typeElem.appendChild(pathElem1);
        typeElem.appendChild(pathElem2);
      } else if (type == SplitPath.XY_Z) {
        Element typeElem = doc.createElement("splitXY-Z");
        inOutElement.appendChild(typeElem);

        typeElem.appendChild(pathElem1);
        typeElem.appendChild(pathElem2);
      } else if (type == SplitPath.YZ_X) {
        Element typeElem = doc.createElement("splitYZ-X");
        inOutElement.appendChild(typeElem);

        typeElem.appendChild(pathElem1);
        typeElem.appendChild(pathElem2);
      } else if (type == SplitPath.ZX_Y) {
        Element typeElem = doc.createElement("splitZX-Y");
        inOutElement.appendChild(typeElem);

        typeElem.appendChild(pathElem1);
        typeElem.appendChild(pathElem2);
      } else {
        // The remaining split types have three subpaths.
        Element pathElem3 = _encodeInOutPath(doc, splitPath.getPath(2));
        // A three-way type that matches none of these branches gets no wrapper element, and the
        // encoded third subpath is not attached.
        if (type == SplitPath.XYZ) {
          Element typeElem = doc.createElement("splitXYZ");
          inOutElement.appendChild(typeElem);

          typeElem.appendChild(pathElem1);
          typeElem.appendChild(pathElem2);
          typeElem.appendChild(pathElem3);
        } else if (type == SplitPath.ZXY) {
          Element typeElem = doc.createElement("splitZXY");
          inOutElement.appendChild(typeElem);

          typeElem.appendChild(pathElem1);
          typeElem.appendChild(pathElem2);
          typeElem.appendChild(pathElem3);
        } else if (type == SplitPath.YZX) {
          Element typeElem = doc.createElement("splitYZX");
          inOutElement.appendChild(typeElem);

          typeElem.appendChild(pathElem1);
          typeElem.appendChild(pathElem2);
          typeElem.appendChild(pathElem3);
        }
      }
    }

    if (inOutPath instanceof ChainedPath) {
      ChainedPath chainedPath = (ChainedPath)inOutPath;
      // Chained subpaths are appended directly under the "chained" element, in chain order.
      for (int i = 0; i < chainedPath.getNumberOfPaths(); i++) {
        Element pathElem = _encodeInOutPath(doc, chainedPath.getPath(i));
        inOutElement.appendChild(pathElem);
      }
    }

    // The advancer's "advance" element holds its id, then its input grid, then its sample grid. It
    // holds training data only when the advancer is trained.
    if (inOutPath instanceof AdvancerPath) {
      AdvancerPath advancerPath = (AdvancerPath)inOutPath;
      Element advancerElem = doc.createElement("advance");
      inOutElement.appendChild(advancerElem);

      Advancer advancer = advancerPath.getAdvancer();

      advancerElem.setAttribute("id", advancer.getId() + "");

      Grid inputGrid = advancer.getInputGrid();
      Element inputElem = _encodeGrid(doc, inputGrid);
      advancerElem.appendChild(inputElem);

      Grid sampleGrid = advancer.getSampleGrid();
      Element sampleElem = _encodeGrid(doc, sampleGrid);
      advancerElem.appendChild(sampleElem);

      if (advancer.isTrained()) {
        Element trainElem = doc.createElement("advanceTrain");
        advancerElem.appendChild(trainElem);

        // Normalization magnitudes and offsets are written per axis, using Java's default
        // double-to-string conversion.
        double magX = advancer.getNormMagnitude(Advancer.X_DIRECTION);
        trainElem.setAttribute("magX", magX + "");

        double magY = advancer.getNormMagnitude(Advancer.Y_DIRECTION);
        trainElem.setAttribute("magY", magY + "");

        double magZ = advancer.getNormMagnitude(Advancer.Z_DIRECTION);
        trainElem.setAttribute("magZ", magZ + "");

        double offX = advancer.getNormOffset(Advancer.X_DIRECTION);
        trainElem.setAttribute("offX", offX + "");

        double offY = advancer.getNormOffset(Advancer.Y_DIRECTION);
        trainElem.setAttribute("offY", offY + "");

        double offZ = advancer.getNormOffset(Advancer.Z_DIRECTION);
        trainElem.setAttribute("offZ", offZ + "");

        Rectangle3d error = advancer.getError();
        // The error rectangle is optional. Its width, height and length become the errMag
        // attributes, and its x, y and z become the errOff attributes.
        if (error != null) {
          trainElem.setAttribute("errMagX", error.width + "");
          trainElem.setAttribute("errMagY", error.height + "");
          trainElem.setAttribute("errMagZ", error.length + "");
          trainElem.setAttribute("errOffX", error.x + "");
          trainElem.setAttribute("errOffY", error.y + "");
          trainElem.setAttribute("errOffZ", error.z + "");
        }

        // Encode the trained neural network.
        Element neuralElem = encodeNeuralNetwork(doc, advancer);
        trainElem.appendChild(neuralElem);
      }
    }

    if (inOutPath instanceof ClassifierPath) {
      ClassifierPath classifierPath = (ClassifierPath)inOutPath;
      Element classifierElem = doc.createElement("classify");
      inOutElement.appendChild(classifierElem);

      Classifier classifier = classifierPath.getClassifier();
      classifierElem.setAttribute("id", classifier.getId() + "");

      Grid inputGrid = classifier.getInputGrid();
      Element inputElem = _encodeGrid(doc, inputGrid);
      classifierElem.appendChild(inputElem);

      Grid sampleGrid = classifier.getSampleGrid();
      Element sampleElem = _encodeGrid(doc, sampleGrid);
      classifierElem.appendChild(sampleElem);

      // Classification i pairs the classifier's id and name at index i with
      // classifierPath.getPath(i). The path must therefore have at least as many subpaths as the
      // classifier has classifications.
      for (int i = 0; i < classifier.getNumberOfClassifications(); i++) {
        Element classElem = doc.createElement("classification");
        classifierElem.appendChild(classElem);

        classElem.setAttribute("id",
          classifier.getClassificationId(i) + "");
        classElem.setAttribute("name",
          classifier.getClassificationName(i));

        Element pathElem = _encodeInOutPath(doc, classifierPath.getPath(i));
        classElem.appendChild(pathElem);
      }

      // Only a trained classifier gets a "classifyTrain" child, and that child wraps the
      // subclass-encoded network.
      if (classifier.isTrained()) {
        Element trainElem = doc.createElement("classifyTrain");
        classifierElem.appendChild(trainElem);

        Element neuralElem = encodeNeuralNetwork(doc, classifier);
        trainElem.appendChild(neuralElem);
      }
    }

    return inOutElement;
  }
  /**
   * Writes the grid's cell counts and its per-cell size as six integer attributes on a single
   * "grid" element.
   */
  private Element _encodeGrid(Document doc, Grid grid) {
    Element gridElement = doc.createElement("grid");

    Dimension3d gridSize = grid.getGridSize();
    gridElement.setAttribute("gridWidth", gridSize.width + "");
    gridElement.setAttribute("gridHeight", gridSize.height + "");
    gridElement.setAttribute("gridLength", gridSize.length + "");

    Dimension3d gridCellSize = grid.getGridCellSize();
    gridElement.setAttribute("cellWidth", gridCellSize.width + "");
    gridElement.setAttribute("cellHeight", gridCellSize.height + "");
    gridElement.setAttribute("cellLength", gridCellSize.length + "");

    return gridElement;
  }

  /**
   * Returns null when no coordinate is fixed, and callers then skip the child. Otherwise only the
   * non-null coordinates become attributes. For example, fixedX=5 with Y and Z null gives an
   * element with just fixedX="5".
   */
  private Element _encodeFixedPath(Document doc, FixedPath fixedPath,
    boolean isInput) {

    Integer fixedX = fixedPath.getFixedX();
    Integer fixedY = fixedPath.getFixedY();
    Integer fixedZ = fixedPath.getFixedZ();
    if ((fixedX == null) && (fixedY == null) && (fixedZ == null)) {
      return null;
    }

    // An "outputs" element is always created. For input paths it is replaced by an "inputs"
    // element, and the discarded one is never attached.
    Element fixedElement = doc.createElement("outputs");
    if (isInput) {
      fixedElement = doc.createElement("inputs");
    }

    if (fixedX != null) {
      fixedElement.setAttribute("fixedX", fixedX.toString());
    }
    if (fixedY != null) {
      fixedElement.setAttribute("fixedY", fixedY.toString());
    }
    if (fixedZ != null) {
      fixedElement.setAttribute("fixedZ", fixedZ.toString());
    }
    return fixedElement;
  }
}
