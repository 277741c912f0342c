/*
 * Collects images across successive runs and keeps them ordered by their DICOM position along one
 * chosen Talairach direction. Each run adds the incoming image with its optional x, y and z
 * position to _sortedImages, re-sorts the whole collection, and then outputs three things: all
 * images in order, the average gap between neighbours along the chosen axis, and the position of
 * the first sorted image. The collection persists between runs until reinitializeState replaces
 * it. _sortingCoordinate is set at the start of each run and is read later by both the comparator
 * and the spacing computation.
 */
package edu.ucla.loni.debabel.processors.scott.talairach;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.loop.Stateful;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * A <code>DicomImageSorter</code> is a process that sorts images from
 * a Dicom volume based on their position within the Dicom volume.
 *
 **/
public class DicomImageSorter extends Processor implements Stateful {

  //////////////////////
  // private constants
  //////////////////////

  private static String
    DESC = "Sorts DICOM images.";

  /**
   * The position inputs may be left unset; the null is stored with the image, and sorting only
   * fails once two images have to be compared.
   */
  private static String
    X_NAME = "Image Position (X)",
    X_DESC = "X coordinate of the first image pixel.";

  private static String
    Y_NAME = "Image Position (Y)",
    Y_DESC = "Y coordinate of the first image pixel.";

  private static String
    Z_NAME = "Image Position (Z)",
    Z_DESC = "Z coordinate of the first image pixel.";

  /**
   * The sorting value is matched against the Talairach direction constants. A value matching none
   * of them makes every comparison return 0, so images keep their arrival order, and the spacing
   * stays 0.
   */
  private static String
    SORT_NAME = "Sorting Talairach Coordinate",
    SORT_DESC = "Talairach Coordinate to sort along.";

  private static String
    IMAGE_NAME = "Image",
    IMAGE_DESC = "Image to sort.";

  /**
   * The name strings are the keys used both to create the nodes and to read or set their values,
   * so each pair must stay identical.
   */
  private static String
    ARRAY_NAME = "Sorted Image Array.",
    ARRAY_DESC = "Images sorted by DICOM field.";

  private static String
    SPACING_NAME = "Average Slice Spacing",
    SPACING_DESC = "Average spacing between slices.";

  private static String
    ORIGIN_X_NAME = "Origin (X)",
    ORIGIN_X_DESC = "X coordinate of the first sorted image's pixel.";

  private static String
    ORIGIN_Y_NAME = "Origin (Y)",
    ORIGIN_Y_DESC = "Y coordinate of the first sorted image's pixel.";

  private static String
    ORIGIN_Z_NAME = "Origin (Z)",
    ORIGIN_Z_DESC = "Z coordinate of the first sorted image's pixel.";

  /**
   * Cached node classes are shared by all instances and filled lazily through loadClass by the
   * first constructor that needs them.
   */
  static Class doubleClass;
  static Class stringClass;
  static Class bufferedImageClass;
  static Class bufferedImageArrayClass;

  ////////////////////
  // private members
  ////////////////////

  // the sorted images
  private Vector _sortedImages;

  // the coordinate to sort along
  private String _sortingCoordinate;

  ////////////////
  // constructor
  ////////////////

  /**
   * Constructs a generic <code>DicomImageSorter</code>.
   **/
  public DicomImageSorter(String name) {

    // create the processor
    super(name, DESC);

    // create the x input node
    _addInputNode(new InputNode(
      X_NAME,
      X_DESC,
      doubleClass == null
        ? doubleClass = loadClass("java.lang.Double")
        : doubleClass
    ));

    // create the y input node
    _addInputNode(new InputNode(
      Y_NAME,
      Y_DESC,
      doubleClass == null
        ? doubleClass = loadClass("java.lang.Double")
        : doubleClass
    ));

    // create the z input node
    _addInputNode(new InputNode(
      Z_NAME,
      Z_DESC,
      doubleClass == null
        ? doubleClass = loadClass("java.lang.Double")
        : doubleClass
    ));

    // create the sorting coordinate input node
    _addInputNode(new InputNode(
      SORT_NAME,
      SORT_DESC,
      stringClass == null
        ? stringClass = loadClass("java.lang.String")
        : stringClass
    ));

    // create the image input node
    _addInputNode(new InputNode(
      IMAGE_NAME,
      IMAGE_DESC,
      bufferedImageClass == null
        ? bufferedImageClass = loadClass("java.awt.image.BufferedImage")
        : bufferedImageClass
    ));

    // create the sorted image array output node
    _addOutputNode(new OutputNode(
      ARRAY_NAME,
      ARRAY_DESC,
      bufferedImageArrayClass == null
        ? bufferedImageArrayClass = loadClass("[Ljava.awt.image.BufferedImage;")
        : bufferedImageArrayClass
    ));

    // create the spacing output node
    _addOutputNode(new OutputNode(
      SPACING_NAME,
      SPACING_DESC,
      doubleClass == null
        ? doubleClass = loadClass("java.lang.Double")
        : doubleClass
    ));

    // create the first image x output node
    _addOutputNode(new OutputNode(
      ORIGIN_X_NAME,
      ORIGIN_X_DESC,
      doubleClass == null
        ? doubleClass = loadClass("java.lang.Double")
        : doubleClass
    ));

    // create the first image y output node
    _addOutputNode(new OutputNode(
      ORIGIN_Y_NAME,
      ORIGIN_Y_DESC,
      doubleClass == null
        ? doubleClass = loadClass("java.lang.Double")
        : doubleClass
    ));

    // create the first image z output node
    _addOutputNode(new OutputNode(
      ORIGIN_Z_NAME,
      ORIGIN_Z_DESC,
      doubleClass == null
        ? doubleClass = loadClass("java.lang.Double")
        : doubleClass
    ));

    // initialize the sorted images
    reinitializeState();

  }

  /**
   * Constructs a <code>DicomImageSorter</code> using a set of properties.
   **/
  public DicomImageSorter(String name, ProcessorProperty[] properties) {

    // create generic sorter
    this(name);

  }

  /**
   * One call handles one image. The outputs always describe every image received since the last
   * reset, not just the current one.
   */
  public void generateOutputValues() throws ProcessingException {

    try {

      // get the position
      Double x = (Double)_getInputValue(X_NAME, null);
      Double y = (Double)_getInputValue(Y_NAME, null);
      Double z = (Double)_getInputValue(Z_NAME, null);

      // get the sorting coordinate
      _sortingCoordinate = (String)_getInputValue(SORT_NAME, null);
      // Both input checks run before anything is added, so a rejected run leaves the collection
      // unchanged. Their exceptions are caught below and rewrapped.
      if (_sortingCoordinate == null) {
        throw new ProcessingException("No Talairach coordinate to sort along.");
      }

      // get the image to sort
      BufferedImage image =
        (BufferedImage)_getInputValue(IMAGE_NAME, null);
      if (image == null) {
        throw new ProcessingException("No image to sort.");
      }

      // create the representation of the image and place it into the sorted
      // images vector
      DicomImage dicomImage = new DicomImage(x, y, z, image);
      // Images are only ever appended, including duplicates. They are removed only when
      // reinitializeState replaces the vector.
      _sortedImages.add(dicomImage);

      // sort the vector of images
      Collections.sort(_sortedImages, _getComparator());

      // create and output an array of the images
      BufferedImage[] images = new BufferedImage[_sortedImages.size()];
      // The output array is rebuilt on every call, so its length equals the number of images
      // accepted since the last reset.
      for (int i = 0; i < _sortedImages.size(); i++) {
        images[i] = ((DicomImage)_sortedImages.elementAt(i)).getBufferedImage();
      }
      _setOutputValue(ARRAY_NAME, images);

      // compute and output the average slice spacing
      double spacing = _computeAverageSliceSpacing(_sortedImages);
      // With z positions 10, 12.5 and 15 sorted along a Z direction, the output is (2.5 + 2.5) / 2
      // = 2.5.
      _setOutputValue(SPACING_NAME, new Double(spacing));

      // output the first image's origin
      if (_sortedImages.size() > 0) {
        // The vector always holds at least the image just added. If it is the only image and its
        // position was missing, these outputs are set to null.
        DicomImage sortedImage = (DicomImage)_sortedImages.elementAt(0);
        _setOutputValue(ORIGIN_X_NAME, sortedImage.getX());
        _setOutputValue(ORIGIN_Y_NAME, sortedImage.getY());
        _setOutputValue(ORIGIN_Z_NAME, sortedImage.getZ());
      }

    }

    // create exception and pass up
    catch (Exception exception) {
      // This also wraps the comparator's IllegalArgumentException and the two ProcessingExceptions
      // above, so callers see a single exception type.
      throw new ProcessingException(
        "Unable to generate output values for \"" + this + "\".",
        exception
      );
    }

  }

  /**
   * Stateful reset, also called by the constructor so that _sortedImages is never null.
   */
  public void reinitializeState() {
    _sortedImages = new Vector();
  }

  /**
   * Adds the absolute difference between each adjacent pair along the axis named by
   * _sortingCoordinate, then divides by the pair count. The list must already be sorted for the
   * neighbours to be adjacent slices.
   */
  private double _computeAverageSliceSpacing(Vector images) {

    // compute the overall spacing
    double spacing = 0;
    int numImages = images.size();
    for (int i = 0; i < numImages - 1; i++) {
      DicomImage image1 = (DicomImage)images.elementAt(i);
      DicomImage image2 = (DicomImage)images.elementAt(i + 1);
      // Pairs with a missing coordinate add nothing but still count in the divisor below.
      if (
        image1.getX() == null || image1.getY() == null || image1.getZ() == null
        || image2.getX() == null || image2.getY() == null || image2.getZ() == null
      ) {
        continue;
      }
      if (_sortingCoordinate.equals(Talairach.POSITIVE_X) || _sortingCoordinate.equals(Talairach.NEGATIVE_X)) {
        double x1 = image1.getX().doubleValue();
        double x2 = image2.getX().doubleValue();
        spacing += Math.abs(x2 - x1);
      }
      if (_sortingCoordinate.equals(Talairach.POSITIVE_Y) || _sortingCoordinate.equals(Talairach.NEGATIVE_Y)) {
        double y1 = image1.getY().doubleValue();
        double y2 = image2.getY().doubleValue();
        spacing += Math.abs(y2 - y1);
      }
      if (_sortingCoordinate.equals(Talairach.POSITIVE_Z) || _sortingCoordinate.equals(Talairach.NEGATIVE_Z)) {
        double z1 = image1.getZ().doubleValue();
        double z2 = image2.getZ().doubleValue();
        spacing += Math.abs(z2 - z1);
      }
    }

    // convert to an average
    int sizeMinusOne = numImages - 1;
    // With zero or one image there are no pairs, and the result stays 0.
    if (sizeMinusOne > 0) {
      spacing /= (double)sizeMinusOne;
    }

    return(spacing);

  }

  /**
   * The comparator reads _sortingCoordinate each time it compares, so that field must be set
   * before Collections.sort runs.
   */
  private Comparator _getComparator() {
    return(
      new Comparator() {

        public int compare(Object o1, Object o2) {

          DicomImage image1 = (DicomImage)o1;
          DicomImage image2 = (DicomImage)o2;

          // Every coordinate of both images is required, even though only one axis is compared. A
          // single-image sort never calls compare, so a lone image without a position is accepted.
          if (
            image1.getX() != null
            && image1.getY() != null
            && image1.getZ() != null
            && image2.getX() != null
            && image2.getY() != null
            && image2.getZ() != null
          ) {

            double x1 = image1.getX().doubleValue();
            double y1 = image1.getY().doubleValue();
            double z1 = image1.getZ().doubleValue();
            double x2 = image2.getX().doubleValue();
            double y2 = image2.getY().doubleValue();
            double z2 = image2.getZ().doubleValue();
            double a = 0;
            double b = 0;

            // For X and Y, the POSITIVE direction compares the second value against the first,
            // which orders images by descending coordinate. For example, x values 3 and 5 give
            // compare = 1 for (3, 5), so 5 comes first. The NEGATIVE direction orders them
            // ascending.
            if (_sortingCoordinate.equals(Talairach.POSITIVE_X)) {
              a = x2;
              b = x1;
            }
            if (_sortingCoordinate.equals(Talairach.NEGATIVE_X)) {
              a = x1;
              b = x2;
            }
            if (_sortingCoordinate.equals(Talairach.POSITIVE_Y)) {
              a = y2;
              b = y1;
            }
            if (_sortingCoordinate.equals(Talairach.NEGATIVE_Y)) {
              a = y1;
              b = y2;
            }
            // For Z the pairing is the other way round: POSITIVE_Z orders images by ascending z
            // and NEGATIVE_Z by descending z.
            if (_sortingCoordinate.equals(Talairach.POSITIVE_Z)) {
              a = z1;
              b = z2;
            }
            if (_sortingCoordinate.equals(Talairach.NEGATIVE_Z)) {
              a = z2;
              b = z1;
            }

            // Collections.sort is stable, so images with equal values keep the order in which they
            // arrived.
            if (a < b) {
              return(-1);
            }
            else if (a == b) {
              return(0);
            }
            else {
              return(1);
            }

          }
          else {
            // This propagates out of Collections.sort and is rewrapped as a ProcessingException by
            // generateOutputValues. The collection keeps the new image in whatever order the sort
            // left it.
            throw new IllegalArgumentException("Not enough information to sort DICOM images.");
          }

        }

        // Uses the inherited identity equality, so two comparator instances are never considered
        // equal.
        public boolean equals(Object object) {
          return(super.equals(object));
        }

      }
    );
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked error, so class lookup can sit
   * inside the constructors' field initialisation expressions.
   */
  static Class loadClass(String name) {
    try {
      return(Class.forName(name));
    }
    catch (ClassNotFoundException exception) {
      throw(new NoClassDefFoundError(exception.getMessage()));
    }
  }

  //////////////////////////////////////////
  // private class for holding Dicom images
  //////////////////////////////////////////

  private class DicomImage {

    /**
     * Any coordinate may be null when its input was not supplied. The comparator and the spacing
     * computation each check for this before unboxing.
     */
    private Double _x;
    private Double _y;
    private Double _z;
    private BufferedImage _image;

    public DicomImage(Double x, Double y, Double z, BufferedImage image) {
      _x = x;
      _y = y;
      _z = z;
      _image = image;
    }

    public boolean hasValidCoordinates() {
      return(_x != null && _y != null && _z != null);
    }

    public Double getX() {
      return(_x);
    }

    public Double getY() {
      return(_y);
    }

    public Double getZ() {
      return(_z);
    }

    public BufferedImage getBufferedImage() {
      return(_image);
    }

  }

}
