/*
 * Reads contour data through a ContourReader found for a source set and turns it into trees: a
 * stream tree holding contour set trees, each holding contour trees. One reader is made lazily by
 * _getReader and then reused for every read. At each level the IIOMetadata is converted to a DOM
 * tree in its first listed format. setData copies that tree into existing trees, and
 * createDataStructure builds new metadata trees from it. canDecode and the static
 * getCharacteristicMetadata need no decoder instance.
 */
package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.contourio.ContourIO;
import edu.ucla.loni.contourio.ContourReader;
import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.interpret.Interpreter;
import edu.ucla.loni.dataflow.translate.contour.ContourSetTree;
import edu.ucla.loni.dataflow.translate.contour.ContourStreamTree;
import edu.ucla.loni.dataflow.translate.contour.ContourTree;
import edu.ucla.loni.dataflow.translate.contour.MultiContourAndMetadataSetTree;
import edu.ucla.loni.dataflow.translate.contour.MultiContourNoMetadataSetTree;
import edu.ucla.loni.dataflow.translate.contour.MultiContourSetStreamTree;

import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

/**
 * Decodes a source read by a Contour Reader (ContourIO): its stream
 * metadata, contour sets and contours.
 */
public class ContourSourceDecoder extends SourceDecoder
{
  private ContourReader _contourReader;

  public ContourSourceDecoder(SourceSet set)
  {
    super(set);
  }

  /**
   * Probes by building a reader that is then discarded; any exception, not only a missing reader,
   * gives false.
   */
  public static boolean canDecode(SourceSet set)
  {
    try {
      getContourReader(set);
      return true;
    }
    catch (Exception e) {
      return false;
    }
  }

  /**
   * Walks down from stream to set to contour and returns the first level that has metadata. A
   * stream with no stream metadata asks a clone of its set tree, which in turn may ask a clone of
   * its contour tree; any other tree type gives null.
   */
  public static MetadataTree getCharacteristicMetadata(TreeModule tree)
  {
    if (tree instanceof ContourStreamTree) {
      ContourStreamTree stream = (ContourStreamTree)tree;
      if (stream.getStreamMetadata() != null) return stream.getStreamMetadata();
      return getCharacteristicMetadata(stream.getContourSetTreeClone());
    }
    if (tree instanceof ContourSetTree) {
      ContourSetTree set = (ContourSetTree)tree;
      if (set.getSetMetadata() != null) return set.getSetMetadata();
      return getCharacteristicMetadata(set.getContourTreeClone());
    }
    if (tree instanceof ContourTree) {
      return ((ContourTree)tree).getContourMetadata();
    }
    return null;
  }

  /**
   * Uses the same fallback order on the source itself: stream metadata, then the metadata of set
   * 0, then that of contour 0 in set 0.
   */
  public Node getCharacteristicMetadata() throws IOException
  {
    Node metadata = _getTree(_getReader().getStreamMetadata());
    if (metadata != null) return metadata;
    metadata = _getTree(_getReader().getContourSetMetadata(0));
    if (metadata != null) return metadata;
    return _getTree(_getReader().getContourMetadata(0, 0));
  }

  public void setData(TreeModule tree) throws IOException
  {
    ContourReader reader = _getReader();
    if (tree instanceof ContourStreamTree) {
      ContourStreamTree stream = (ContourStreamTree)tree;
      stream.setStreamMetadata(_getTree(reader.getStreamMetadata()));
      int sets = reader.getNumberOfContourSets(true);
      // Each set the reader reports is written into the stream tree's set of the same index.
      for (int i = 0; i < sets; i++) _setData(stream.getContourSet(i), i);
    }
    else if (tree instanceof ContourSetTree) {
      // A lone set tree takes only set 0, and a lone contour tree takes only contour 0 of set 0.
      _setData((ContourSetTree)tree, 0);
    }
    else if (tree instanceof ContourTree) {
      _setData((ContourTree)tree, 0, 0);
    }
  }

  public TreeModule createDataStructure() throws IOException
  {
    ContourReader reader = _getReader();
    MetadataTree stream = _createTree(reader.getStreamMetadata());
    MetadataTree set = _createTree(reader.getContourSetMetadata(0));
    MetadataTree contour = _createTree(reader.getContourMetadata(0, 0));
    // The metadata of contour 0 in set 0 picks the set tree type: without it, a set tree with no
    // contour metadata; with it, a set tree carrying both kinds.
    ContourSetTree setTree = (contour == null)
      ? (ContourSetTree)new MultiContourNoMetadataSetTree(set)
      : new MultiContourAndMetadataSetTree(set, contour);
    return new MultiContourSetStreamTree(stream, setTree);
  }

  private void _setData(ContourSetTree tree, int setIndex) throws IOException
  {
    ContourReader reader = _getReader();
    tree.setSetMetadata(_getTree(reader.getContourSetMetadata(setIndex)));
    int contours = reader.getNumberOfContours(true, setIndex);
    // When the set tree holds exactly one contour, the count is clamped to 1, so a set of 5
    // contours in the source has only contour 0 read.
    if (tree.getNumberOfContours() == 1 && contours > 1) contours = 1;
    for (int i = 0; i < contours; i++) _setData(tree.getContour(i), setIndex, i);
  }

  private void _setData(ContourTree tree, int setIndex, int contourIndex)
    throws IOException
  {
    ContourReader reader = _getReader();
    // The metadata is set before the contour data, and a null node is passed on to the tree as it
    // is.
    tree.setContourMetadata(_getTree(
      reader.getContourMetadata(setIndex, contourIndex)));
    tree.setData(reader.getContour(setIndex, contourIndex));
  }

  private MetadataTree _createTree(IIOMetadata metadata)
  {
    Node node = _getTree(metadata);
    // A null node here means no metadata, and createDataStructure relies on that null to choose
    // the set tree type.
    return (node == null) ? null : Interpreter.createMetadataTree(node);
  }

  private static Node _getTree(IIOMetadata metadata)
  {
    if (metadata == null) return null;
    String[] names = metadata.getMetadataFormatNames();
    // Metadata that lists no formats counts as absent; otherwise only the first listed format is
    // converted.
    if (names == null || names.length == 0) return null;
    return metadata.getAsTree(names[0]);
  }

  private ContourReader _getReader() throws IOException
  {
    // Made on first use and cached, so every read in this decoder goes through one reader bound to
    // one stream.
    if (_contourReader == null) _contourReader = getContourReader(_set);
    return _contourReader;
  }

  /** Returns a Contour Reader for a file of the set (or by its suffix). */
  public static ContourReader getContourReader(SourceSet set)
    throws IOException
  {
    // Tries each stream in order, first by its content and then by the suffix after the last dot
    // of its URI path; for example, "scan.v2.obj" gives "obj". A path without a dot gets no suffix
    // lookup. The first reader found is bound to its stream and returned, and no streams or no
    // match throws an IIOException.
    ImageInputStream[] streams = set.getInputStreams();
    for (int i = 0; i < streams.length; i++) {
      Iterator iter = ContourIO.getContourReaders(streams[i]);
      if (!iter.hasNext()) {
        String[] parts = set.getURIs()[i].getRawPath().split("\\.");
        if (parts.length > 1) {
          iter = ContourIO.getContourReadersByFileSuffix(parts[parts.length - 1]);
        }
      }
      if (iter.hasNext()) {
        ContourReader reader = (ContourReader)iter.next();
        reader.setInput(streams[i]);
        return reader;
      }
    }
    throw new IIOException("Cannot find a Contour Reader for the source.");
  }
}
