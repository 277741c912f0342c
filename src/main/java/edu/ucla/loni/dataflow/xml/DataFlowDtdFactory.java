/*
 * Builds the DTD element descriptions for data-flow XML and writes them as one DTD. Each getter
 * creates a DtdElement with a tag name and description, adds content categories and then
 * attributes. The category strings use DTD content-model syntax: "*" means zero or more, "?" means
 * optional and "|" means a choice. The macro-module getters start from the overridden
 * _getMacroModuleDtd and prepend their own categories on top of it. writeDataFlowDtd writes a
 * header, then every data-flow element, then the inherited flow elements.
 */
package edu.ucla.loni.dataflow.xml;

import edu.ucla.loni.flow.xml.DtdAttribute;
import edu.ucla.loni.flow.xml.DtdElement;
import edu.ucla.loni.flow.xml.FlowDtdFactory;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Apart from the macro-module getters, which delegate to the parent, every getter builds a new
 * DtdElement on each call and caches nothing, so a caller can change the result without affecting
 * later calls.
 */
public class DataFlowDtdFactory extends FlowDtdFactory {
//Query Processors/////////////////////////////////////////////////////////////////////////////////
  public DataFlowDtdFactory() {
  }

  /**
   * The query, insert and update processors share one shape: a single metadata category and a name
   * attribute made with the one-argument DtdAttribute constructor. Only the tag name and
   * description differ between them.
   */
  public DtdElement getQueryProcessorDtd() {
    String name = "query";
    String description = "Processor that queries a database";
    DtdElement queryDtd = new DtdElement(name, description);
    queryDtd.addCategory("metadata");
    name = "name";
    DtdAttribute nameDtd = new DtdAttribute(name);
    queryDtd.addAttribute(nameDtd);
    return queryDtd;
  }

  public DtdElement getInsertProcessorDtd() {
    String name = "insert";
    String description = "Processor that inserts data into a database";
    DtdElement insertDtd = new DtdElement(name, description);
    insertDtd.addCategory("metadata");
    name = "name";
    DtdAttribute nameDtd = new DtdAttribute(name);
    insertDtd.addAttribute(nameDtd);
    return insertDtd;
  }

  public DtdElement getUpdateProcessorDtd() {
    String name = "update";
    String description = "Processor that updates data in a database";
    DtdElement updateDtd = new DtdElement(name, description);
    updateDtd.addCategory("metadata");
    name = "name";
    DtdAttribute nameDtd = new DtdAttribute(name);
    updateDtd.addAttribute(nameDtd);
    return updateDtd;
  }

//Expanders and Compactors/////////////////////////////////////////////////////////////////////////
  public DtdElement getTreeArrayExpanderDtd() {
    String name = "expander";
    String description = "Tree Array Expander";
    DtdElement arrayDtd = new DtdElement(name, description);
    // The category is one parenthesised choice, so an expander holds exactly one child of any
    // listed kind. The compactor below uses the identical string.
    arrayDtd.addCategory("(data | image | blob | contourSet | contour | text | metadata | general " +
      "| generalValue)");
    name = "name";
    DtdAttribute nameDtd = new DtdAttribute(name);
    arrayDtd.addAttribute(nameDtd);
    return arrayDtd;
  }

  public DtdElement getTreeArrayCompactorDtd() {
    String name = "compactor";
    String description = "Tree Array Compactor";
    DtdElement arrayDtd = new DtdElement(name, description);
    arrayDtd.addCategory("(data | image | blob | contourSet | contour | text | metadata | general " +
      "| generalValue)");
    name = "name";
    DtdAttribute nameDtd = new DtdAttribute(name);
    arrayDtd.addAttribute(nameDtd);
    return arrayDtd;
  }

//Macro Modules////////////////////////////////////////////////////////////////////////////////////
  public DtdElement getSourceIdentificationDtd() {
    String name = "identify";
    String description = "Source Identification";
    // The prepend runs after the override at the end of this class has added its categories, so
    // "source" goes ahead of the expander, compactor and processor entries.
    DtdElement macroDtd = _getMacroModuleDtd(name, description);
    macroDtd.prependCategory("source");
    return macroDtd;
  }

  public DtdElement getGroupAssignmentDtd() {
    String name = "group";
    String description = "Group Assignment";
    DtdElement macroDtd = _getMacroModuleDtd(name, description);
    macroDtd.prependCategory("metadata");
    // "metadata" is prepended first and "source" second, so the element's model opens with source,
    // then metadata, then the entries from _getMacroModuleDtd.
    macroDtd.prependCategory("source");
    return macroDtd;
  }

  public DtdElement getInterpretationDtd() {
    String name = "interpret";
    String description = "Interpretation";
    DtdElement macroDtd = _getMacroModuleDtd(name, description);
    // The same string is prepended twice, so two consecutive metadata entries lead this element's
    // model.
    macroDtd.prependCategory("metadata");
    macroDtd.prependCategory("metadata");
    return macroDtd;
  }

  public DtdElement getTranslationDtd() {
    String name = "translate";
    String description = "Translation";
    DtdElement macroDtd = _getMacroModuleDtd(name, description);
    // As in getInterpretationDtd, the same choice is prepended twice. The model therefore opens
    // with two data, dataArray or multipleData entries in a row.
    macroDtd.prependCategory("(data | dataArray | multipleData)");
    macroDtd.prependCategory("(data | dataArray | multipleData)");
    return macroDtd;
  }

//Metadata Trees///////////////////////////////////////////////////////////////////////////////////
  public DtdElement getGeneralMetadataTreeDtd() {
    String name = "general";
    String description = "General Tree of Metadata";
    DtdElement generalDtd = new DtdElement(name, description);
    // Leave this empty.  No general trees are allowed as children of general trees
    return generalDtd;
  }

  public DtdElement getGeneralMetadataValueTreeDtd() {
    String name = "generalValue";
    String description = "General Metadata Value";
    DtdElement generalDtd = new DtdElement(name, description);
    // Leave this empty, since it's always empty.
    return generalDtd;
  }

//Data Trees///////////////////////////////////////////////////////////////////////////////////////
  public DtdElement getMultipleSourceDataTreeDtd() {
    String name = "multipleData";
    String description = "Data From Multiple Sources";
    DtdElement dataDtd = new DtdElement(name, description);
    // The two categories are added in this order: any number of data children, then any number of
    // dataArray children.
    dataDtd.addCategory("data*");
    dataDtd.addCategory("dataArray*");
    name = "name";
    DtdAttribute nameDtd = new DtdAttribute(name);
    dataDtd.addAttribute(nameDtd);
    name = "description";
    // The description attribute gets an empty-string second argument, while name uses the
    // one-argument form. The same split appears on every name/description pair in this class.
    DtdAttribute descDtd = new DtdAttribute(name, "");
    dataDtd.addAttribute(descDtd);
    return dataDtd;
  }

  public DtdElement getSingleSourceDataTreeArrayDtd() {
    String name = "dataArray";
    String description = "Multiple Data From One Source";
    DtdElement dataDtd = new DtdElement(name, description);
    // A dataArray has no attributes, and its model names data with no repetition mark.
    dataDtd.addCategory("data");
    return dataDtd;
  }

  public DtdElement getSingleSourceDataTreeDtd() {
    String name = "data";
    String description = "Data From One Source";
    DtdElement dataDtd = new DtdElement(name, description);
    // The source child comes first, then exactly one child from the parenthesised choice of stream
    // or item kinds.
    dataDtd.addCategory("source");
    dataDtd.addCategory("(imageStream | image | blobStream | blob | contourStream | contourSet | " +
      "contour | text)");
    return dataDtd;
  }

  public DtdElement getImageStreamTreeDtd() {
    String name = "imageStream";
    String description = "Image Stream Tree";
    DtdElement imageDtd = new DtdElement(name, description);
    // The model allows at most one metadata or general tree, followed by an image. The hasOneImage
    // attribute gets "false" as its second argument.
    imageDtd.addCategory("(metadata | general)?");
    imageDtd.addCategory("image");
    name = "hasOneImage";
    DtdAttribute nameDtd = new DtdAttribute(name, "false");
    imageDtd.addAttribute(nameDtd);
    return imageDtd;
  }

  public DtdElement getImageTreeDtd() {
    String name = "image";
    String description = "Image Tree";
    DtdElement imageDtd = new DtdElement(name, description);
    // An image has only the optional metadata or general child and no image children. The
    // hasAccessor attribute also gets "false".
    imageDtd.addCategory("(metadata | general)?");
    name = "hasAccessor";
    DtdAttribute nameDtd = new DtdAttribute(name, "false");
    imageDtd.addAttribute(nameDtd);
    return imageDtd;
  }

  public DtdElement getBlobStreamTreeDtd() {
    String name = "blobStream";
    String description = "Blob Stream Tree";
    DtdElement blobDtd = new DtdElement(name, description);
    // Unlike blob, contour and text, a blobStream lists metadata with no "?", so the metadata
    // entry carries no optional mark.
    blobDtd.addCategory("metadata");
    blobDtd.addCategory("blob");
    return blobDtd;
  }

  public DtdElement getBlobTreeDtd() {
    String name = "blob";
    String description = "Blob Tree";
    DtdElement blobDtd = new DtdElement(name, description);
    blobDtd.addCategory("metadata?");
    name = "hasAccessor";
    DtdAttribute nameDtd = new DtdAttribute(name, "false");
    blobDtd.addAttribute(nameDtd);
    return blobDtd;
  }

  public DtdElement getContourStreamTreeDtd() {
    String name = "contourStream";
    String description = "Contour Stream Tree";
    DtdElement contourDtd = new DtdElement(name, description);
    // The contour stream, contour set and contour form a three-level chain. Each level takes
    // optional metadata and then the next level down, and the contour itself is the leaf.
    contourDtd.addCategory("metadata?");
    contourDtd.addCategory("contourSet");
    name = "hasOneSet";
    DtdAttribute nameDtd = new DtdAttribute(name, "false");
    contourDtd.addAttribute(nameDtd);
    return contourDtd;
  }

  public DtdElement getContourSetTreeDtd() {
    String name = "contourSet";
    String description = "Contour Set Tree";
    DtdElement contourDtd = new DtdElement(name, description);
    contourDtd.addCategory("metadata?");
    contourDtd.addCategory("contour");
    name = "hasOneContour";
    DtdAttribute nameDtd = new DtdAttribute(name, "false");
    contourDtd.addAttribute(nameDtd);
    return contourDtd;
  }

  public DtdElement getContourTreeDtd() {
    String name = "contour";
    String description = "Contour Tree";
    DtdElement contourDtd = new DtdElement(name, description);
    contourDtd.addCategory("metadata?");
    return contourDtd;
  }

  public DtdElement getTextTreeDtd() {
    String name = "text";
    String description = "Text Tree";
    DtdElement textDtd = new DtdElement(name, description);
    textDtd.addCategory("metadata?");
    return textDtd;
  }

//Metadata Subtypes////////////////////////////////////////////////////////////////////////////////
  public DtdElement getMetadataTreeDtd() {
    String name = "metadata";
    String description = "Metadata Tree";
    DtdElement metadataDtd = new DtdElement(name, description);
    // A metadata tree is recursive: any number of attribute children, then any mix of nested
    // metadata or metadataArray children.
    metadataDtd.addCategory("attribute*");
    metadataDtd.addCategory("(metadata | metadataArray)*");
    name = "name";
    DtdAttribute nameDtd = new DtdAttribute(name);
    metadataDtd.addAttribute(nameDtd);
    name = "description";
    DtdAttribute descDtd = new DtdAttribute(name, "");
    metadataDtd.addAttribute(descDtd);
    return metadataDtd;
  }

  public DtdElement getMetadataTreeInputNodeDtd() {
    String name = "attribute";
    String description = "Attribute of a Metadata Tree";
    DtdElement nodeDtd = new DtdElement(name, description);
    // An attribute node may hold at most one restriction, chosen from range, regular expression or
    // set.
    nodeDtd.addCategory("(rangeRestriction | regExpRestriction | setRestriction)?");
    name = "name";
    DtdAttribute nameDtd = new DtdAttribute(name);
    nodeDtd.addAttribute(nameDtd);
    name = "description";
    DtdAttribute descDtd = new DtdAttribute(name, "");
    nodeDtd.addAttribute(descDtd);
    name = "class";
    DtdAttribute classDtd = new DtdAttribute(name);
    nodeDtd.addAttribute(classDtd);
    name = "default";
    // "#IMPLIED" is the DTD keyword for an attribute that may be left out and has no default
    // value. It is the only place this class passes it.
    DtdAttribute defaultDtd = new DtdAttribute(name, "#IMPLIED");
    nodeDtd.addAttribute(defaultDtd);
    return nodeDtd;
  }

  public DtdElement getMetadataTreeArrayDtd() {
    String name = "metadataArray";
    String description = "Array of Metadata Trees";
    DtdElement nodeDtd = new DtdElement(name, description);
    nodeDtd.addCategory("metadata");
    return nodeDtd;
  }

//Source Trees/////////////////////////////////////////////////////////////////////////////////////
  public DtdElement getSourceTreeDtd() {
    String name = "source";
    String description = "Source Tree";
    DtdElement sourceDtd = new DtdElement(name, description);
    // The string has no outer parentheses. It reads as one choice: any number of files, a single
    // fileArray, or a single database.
    sourceDtd.addCategory("file* | fileArray | database");
    name = "name";
    DtdAttribute nameDtd = new DtdAttribute(name);
    sourceDtd.addAttribute(nameDtd);
    name = "description";
    DtdAttribute descDtd = new DtdAttribute(name, "");
    sourceDtd.addAttribute(descDtd);
    // The nameDtd and descDtd variables are reused for sourceName and sourceDescription. These two
    // follow the same pattern as the pair above: the name uses the one-argument form and the
    // description gets an empty-string argument.
    name = "sourceName";
    nameDtd = new DtdAttribute(name);
    sourceDtd.addAttribute(nameDtd);
    name = "sourceDescription";
    descDtd = new DtdAttribute(name, "");
    sourceDtd.addAttribute(descDtd);
    return sourceDtd;
  }

  public DtdElement getSourceTreeFileDtd() {
    String name = "file";
    String description = "File in a Source Tree";
    DtdElement fileDtd = new DtdElement(name, description);
    // The file and fileArray elements carry the same two attributes and no categories. They differ
    // only in tag name and description.
    name = "name";
    DtdAttribute nameDtd = new DtdAttribute(name);
    fileDtd.addAttribute(nameDtd);
    name = "description";
    DtdAttribute descDtd = new DtdAttribute(name, "");
    fileDtd.addAttribute(descDtd);
    return fileDtd;
  }

  public DtdElement getSourceTreeFileListDtd() {
    String name = "fileArray";
    String description = "File list in a Source Tree";
    DtdElement fileDtd = new DtdElement(name, description);
    name = "name";
    DtdAttribute nameDtd = new DtdAttribute(name);
    fileDtd.addAttribute(nameDtd);
    name = "description";
    DtdAttribute descDtd = new DtdAttribute(name, "");
    fileDtd.addAttribute(descDtd);
    return fileDtd;
  }

  public DtdElement getSourceTreeDatabaseDtd() {
    String name = "database";
    String description = "Database in a Source Tree";
    // A database element has neither categories nor attributes.
    DtdElement dbDtd = new DtdElement(name, description);
    return dbDtd;
  }

//Miscellaneous////////////////////////////////////////////////////////////////////////////////////
  public void writeDataFlowDtd(OutputStream outputStream) {
    // The header has to be written before the element declarations, so that it opens the output.
    writeDtdHeader(outputStream, "DTD for Data Flow Elements");
    writeDataFlowElementDtds(outputStream);
  }

  public void writeDataFlowElementDtds(OutputStream outputStream) {
    // The PrintWriter wraps the same stream that write() receives. Each println is flushed
    // straight away, so the blank line lands between two declarations instead of staying buffered
    // and showing up later out of order. The writer is never closed, which leaves the stream open
    // for writeFlowElementDtds and for the caller.
    PrintWriter writer = new PrintWriter(outputStream);
    write(outputStream, getQueryProcessorDtd());
    writer.println();
    writer.flush();
    write(outputStream, getInsertProcessorDtd());
    writer.println();
    writer.flush();
    write(outputStream, getUpdateProcessorDtd());
    writer.println();
    writer.flush();
    write(outputStream, getTreeArrayExpanderDtd());
    writer.println();
    writer.flush();
    write(outputStream, getTreeArrayCompactorDtd());
    writer.println();
    writer.flush();
    write(outputStream, getSourceIdentificationDtd());
    writer.println();
    writer.flush();
    write(outputStream, getGroupAssignmentDtd());
    writer.println();
    writer.flush();
    write(outputStream, getInterpretationDtd());
    writer.println();
    writer.flush();
    write(outputStream, getTranslationDtd());
    writer.println();
    writer.flush();
    write(outputStream, getGeneralMetadataTreeDtd());
    writer.println();
    writer.flush();
    write(outputStream, getGeneralMetadataValueTreeDtd());
    writer.println();
    writer.flush();
    write(outputStream, getMultipleSourceDataTreeDtd());
    writer.println();
    writer.flush();
    write(outputStream, getSingleSourceDataTreeArrayDtd());
    writer.println();
    writer.flush();
    write(outputStream, getSingleSourceDataTreeDtd());
    writer.println();
    writer.flush();
    write(outputStream, getImageStreamTreeDtd());
    writer.println();
    writer.flush();
    write(outputStream, getImageTreeDtd());
    writer.println();
    writer.flush();
    write(outputStream, getBlobStreamTreeDtd());
    writer.println();
    writer.flush();
    write(outputStream, getBlobTreeDtd());
    writer.println();
    writer.flush();
    write(outputStream, getContourStreamTreeDtd());
    writer.println();
    writer.flush();
    write(outputStream, getContourSetTreeDtd());
    writer.println();
    writer.flush();
    write(outputStream, getContourTreeDtd());
    writer.println();
    writer.flush();
    write(outputStream, getTextTreeDtd());
    writer.println();
    writer.flush();
    write(outputStream, getMetadataTreeDtd());
    writer.println();
    writer.flush();
    write(outputStream, getMetadataTreeInputNodeDtd());
    writer.println();
    writer.flush();
    write(outputStream, getMetadataTreeArrayDtd());
    writer.println();
    writer.flush();
    write(outputStream, getSourceTreeDtd());
    writer.println();
    writer.flush();
    write(outputStream, getSourceTreeFileDtd());
    writer.println();
    writer.flush();
    write(outputStream, getSourceTreeFileListDtd());
    writer.println();
    writer.flush();
    write(outputStream, getSourceTreeDatabaseDtd());
    writer.println();
    writer.flush();
    // The inherited flow element declarations follow all the data-flow ones, so this call must
    // remain last.
    writeFlowElementDtds(outputStream);
  }

//Utility//////////////////////////////////////////////////////////////////////////////////////////
// Overriding this method in order to add the Data Flow expanders/compactors and
// query/insert/update processors as children of macro modules.
  protected DtdElement _getMacroModuleDtd(String macroName, String description) {
    // The five prepends run in reverse, so the finished order is expander*, compactor*, query*,
    // insert*, update*, followed by whatever the parent placed. For example, getGroupAssignmentDtd
    // then prepends two more, which gives source, metadata, expander*, compactor*, query*,
    // insert*, update* and then the parent's entries.
    DtdElement macroDtd = super._getMacroModuleDtd(macroName, description);
    macroDtd.prependCategory("update*");
    macroDtd.prependCategory("insert*");
    macroDtd.prependCategory("query*");
    macroDtd.prependCategory("compactor*");
    macroDtd.prependCategory("expander*");
    return macroDtd;
  }
}
