/*
 * Records the outcome of the most recent run of one main path as nested "module" elements under
 * "results". Each module stores the last input and output points of a path node. The recursion
 * follows only what the run used: every chained subpath, only the selected branch of a classifier
 * (named in a "type" attribute), a main path's central path, and the two or three parts of a
 * split. The finished document is written through the inherited writer against "ice.dtd".
 */
package edu.ucla.loni.ice.engine.io;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.io.xml.XmlEncoder;
import edu.ucla.loni.ice.engine.io.xml.XmlErrorListener;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.ClassifierPath;
import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.engine.network.path.ChainedPath;
import edu.ucla.loni.ice.engine.network.path.FixedPath;
import edu.ucla.loni.ice.engine.network.path.InOutPath;
import edu.ucla.loni.ice.engine.network.path.SplitPath;

import java.io.FileOutputStream;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Encodes the outputs obtained by running an ICE network tree on a
 * data set.
 */
public class ResultsXmlEncoder extends XmlEncoder {
  public ResultsXmlEncoder(XmlErrorListener errorListener) {
    super(errorListener);
  }

  public void writeResults(MainPath mainPath,
                           String fileName) throws IOException {
    // A null path, or one with no last output, is reported to the error listener and then thrown.
    // No file is created in that case.
    if (mainPath == null || mainPath.getLastOutputPoint() == null) {
      IllegalArgumentException iae =
        new IllegalArgumentException("No output to write.");
      _errorListener.writeError(iae);
      throw iae;
    }

    Document doc = _createXmlDocument("ice");
    Element mainElement = doc.getDocumentElement();
    mainElement.setAttribute("version", "1.0");

    Element resultsElement = doc.createElement("results");
    mainElement.appendChild(resultsElement);

    // The main path itself becomes the outermost module through the MainPath branch of the
    // recursion.
    Element mainPathElement = _encodeInOutPath(doc, mainPath);
    resultsElement.appendChild(mainPathElement);

    FileOutputStream outputStream;
    try {
      outputStream = new FileOutputStream(fileName);
    } catch (IOException e) {
      _errorListener.writeError(e);
      throw e;
    }
    mainElement.normalize();

    _writeXmlDocument(doc, "ice.dtd", outputStream);
  }

  private Element _encodeInOutPath(Document doc, InOutPath inOutPath) {
    Element inOutElement = doc.createElement("module");

    FixedPath inputPath = inOutPath.getInputPath();
    // Every visited input and output path must have a non-null last output point, because each
    // coordinate is read without a check.
    Point3d inputPt = inputPath.getLastOutputPoint();
    inOutElement.setAttribute("inputX", inputPt.x + "");
    inOutElement.setAttribute("inputY", inputPt.y + "");
    inOutElement.setAttribute("inputZ", inputPt.z + "");

    FixedPath outputPath = inOutPath.getOutputPath();
    Point3d outputPt = outputPath.getLastOutputPoint();
    inOutElement.setAttribute("outputX", outputPt.x + "");
    inOutElement.setAttribute("outputY", outputPt.y + "");
    inOutElement.setAttribute("outputZ", outputPt.z + "");

    if (inOutPath instanceof ChainedPath) {
      ChainedPath chainedPath = (ChainedPath)inOutPath;
      for (int i = 0; i < chainedPath.getNumberOfPaths(); i++) {
        Element elem = _encodeInOutPath(doc, chainedPath.getPath(i));
        inOutElement.appendChild(elem);
      }
    } else if (inOutPath instanceof ClassifierPath) {
      ClassifierPath classifierPath = (ClassifierPath)inOutPath;
      Classifier classifier = classifierPath.getClassifier();
      // The same selected index that names the branch in "type" should match getSelectedPath(),
      // which is the only subpath encoded.
      int selectedIndex = classifierPath.getSelectedPathIndex();
      String typeName = classifier.getClassificationName(selectedIndex);
      inOutElement.setAttribute("type", typeName);

      Element elem = _encodeInOutPath(doc, classifierPath.getSelectedPath());
      inOutElement.appendChild(elem);
    } else if (inOutPath instanceof MainPath) {
      MainPath mainPath = (MainPath)inOutPath;
      InOutPath centralPath = mainPath.getCentralPath();
      if (centralPath != null) {
        Element elem = _encodeInOutPath(doc, centralPath);
        inOutElement.appendChild(elem);
      }
    } else if (inOutPath instanceof SplitPath) {
      SplitPath splitPath = (SplitPath)inOutPath;
      Element elem1 = _encodeInOutPath(doc, splitPath.getPath(0));
      inOutElement.appendChild(elem1);
      Element elem2 = _encodeInOutPath(doc, splitPath.getPath(1));
      inOutElement.appendChild(elem2);
      // The type is read only after the first two subpaths are encoded, because only the third
      // subpath depends on it.
      int type = splitPath.getType();
      // Split types 6 to 8 have a third subpath.
      if (type == SplitPath.XYZ ||
          type == SplitPath.ZXY ||
          type == SplitPath.YZX) {
        Element elem3 = _encodeInOutPath(doc, splitPath.getPath(2));
        inOutElement.appendChild(elem3);
      }
    }

    return inOutElement;
  }
}
