/*
 * Reverses the byte order of a single value or of image sample data, as a flow processor. The node
 * type comes from its "type" property. The constructor registers default properties together with
 * any supplied ones, then reads the type back and creates one input and one output of that class.
 * generateOutputValues checks the input's runtime class. Byte and String pass through unchanged,
 * wrapper numbers are swapped with shifts and masks, and images get a new raster holding swapped
 * elements. Float and double values are swapped through their raw IEEE 754 bit patterns rather
 * than their numeric values.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;
import java.util.Vector;

public class ByteSwapper extends Processor {

  private static String DESC = "Byte swaps the input.";
  private static String INPUT_NAME = "Value";
  private static String INPUT_DESC = "Value to byte swap.";
  private static String OUTPUT_NAME = "Byte Swapped Value";
  private static String OUTPUT_DESC = "Value that is byte swapped.";
  private static String PROP_NAME = "type";
  private static String PROP_DESC = "Type of input to byte swap.";

  // lazily resolved option types
  static Class byteClass;
  /**
   * Cached Class objects shared by all instances, each filled on first lookup in
   * _getDefaultProperties and reused afterwards.
   */
  static Class doubleClass;
  static Class floatClass;
  static Class integerClass;
  static Class longClass;
  static Class shortClass;
  static Class stringClass;
  static Class bufferedImageClass;
  static Class bufferedImageArrayClass;

  public ByteSwapper(String name) {
    // With the default properties, both nodes are typed Integer.
    this(name, _getDefaultProperties());
  }

  public ByteSwapper(String name, ProcessorProperty[] properties) {
    super(name, DESC);
    // Properties must be registered before the type is read back, since both node types come from
    // the "type" property value.
    _addProperties(_getDefaultProperties(), properties);
    Class type = (Class) _getPropertyValue(PROP_NAME);
    InputNode inputNode = new InputNode(INPUT_NAME, INPUT_DESC, type);
    _addInputNode(inputNode);
    OutputNode node = new OutputNode(OUTPUT_NAME, OUTPUT_DESC, type);
    _addOutputNode(node);
  }

  public void generateOutputValues() throws ProcessingException {
    try {

      // A null input matches none of the instanceof checks below, so the output is set to null.
      Object value = _getInputValue(INPUT_NAME, null);

      Object byteSwappedValue = null;

      // A Byte has one byte, so there is nothing to reorder, and a String is passed along
      // untouched.
      if (value instanceof Byte || value instanceof String)
        byteSwappedValue = value;

      if (value instanceof Short) {
        int v = ((Short) value).intValue();
        short s = _byteSwapShort(v);
        byteSwappedValue = new Short(s);
      }
      if (value instanceof Integer) {
        int i = ((Integer) value).intValue();
        i = _byteSwapInt(i);
        byteSwappedValue = new Integer(i);
      }
      if (value instanceof Long) {
        long l = ((Long) value).longValue();
        l = _byteSwapLong(l);
        byteSwappedValue = new Long(l);
      }
      if (value instanceof Float) {
        float f = ((Float) value).floatValue();
        f = _byteSwapFloat(f);
        byteSwappedValue = new Float(f);
      }
      if (value instanceof Double) {
        double d = ((Double) value).doubleValue();
        d = _byteSwapDouble(d);
        byteSwappedValue = new Double(d);
      }

      // A single image is wrapped in a one-element array so it shares the array path.
      if (value instanceof BufferedImage) {
        BufferedImage im = (BufferedImage) value;
        BufferedImage[] swapImages = _byteSwap(new BufferedImage[] {im});
        byteSwappedValue = swapImages[0];
      }

      if (value instanceof BufferedImage[]) {
        BufferedImage[] images = (BufferedImage[]) value;
        byteSwappedValue = _byteSwap(images);
      }

      // set output
      _setOutputValue(OUTPUT_NAME, byteSwappedValue);

    } catch (Exception e) {
      // A ProcessingException is rethrown as is so it is not wrapped a second time.
      if (e instanceof ProcessingException) throw (ProcessingException) e;
      throw new ProcessingException("Unable to byte swap the value of \"" + this + "\".", e);
    }
  }

  /**
   * Takes an int so short array elements can be passed in sign-extended. Only the low 16 bits are
   * used, for example 0x1234 becomes 0x3412, and (short) 0xFF00 (sign-extended to 0xFFFFFF00)
   * becomes 0x00FF.
   */
  private static short _byteSwapShort(int v) {
    int ch1 = (v >>> 8) & 0xFF;
    int ch2 = (v >>> 0) & 0xFF;
    return (short) ((ch2 << 8) + (ch1 << 0));
  }

  /**
   * For example, 0x11223344 becomes 0x44332211. Using + instead of | gives the same result because
   * the shifted bytes never overlap.
   */
  private static int _byteSwapInt(int v) {
    int ch1 = (v >>> 24) & 0xFF;
    int ch2 = (v >>> 16) & 0xFF;
    int ch3 = (v >>> 8) & 0xFF;
    int ch4 = (v >>> 0) & 0xFF;
    return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
  }

  /**
   * The top four bytes, reversed, form the low word i1, and the bottom four form the high word i2.
   * The i1 mask stops sign extension; without it, an i1 such as 0x80000000 would subtract from the
   * high word.
   */
  private static long _byteSwapLong(long v) {
    int ch1 = (int) (v >>> 56) & 0xFF;
    int ch2 = (int) (v >>> 48) & 0xFF;
    int ch3 = (int) (v >>> 40) & 0xFF;
    int ch4 = (int) (v >>> 32) & 0xFF;
    int ch5 = (int) (v >>> 24) & 0xFF;
    int ch6 = (int) (v >>> 16) & 0xFF;
    int ch7 = (int) (v >>> 8) & 0xFF;
    int ch8 = (int) (v >>> 0) & 0xFF;
    int i1 = ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
    int i2 = ((ch8 << 24) + (ch7 << 16) + (ch6 << 8) + (ch5 << 0));
    return (((long) i2 << 32) + (i1 & 0xFFFFFFFFL));
  }

  /**
   * Works on the raw bits, not the number. For example, 1.0f has bits 0x3F800000, which swap to
   * 0x0000803F, a tiny denormal value.
   */
  private static float _byteSwapFloat(float v) {
    int i = Float.floatToIntBits(v);
    i = _byteSwapInt(i);
    return Float.intBitsToFloat(i);
  }

  /**
   * Same approach as the float swap, but on the 64-bit pattern through _byteSwapLong.
   */
  private static double _byteSwapDouble(double v) {
    long l = Double.doubleToLongBits(v);
    l = _byteSwapLong(l);
    return Double.longBitsToDouble(l);
  }

  /**
   * For each image, builds a fresh zero-filled raster from the image's own sample model and writes
   * the swapped elements of the source's default bank into it. The source buffer is only read.
   */
  private static BufferedImage[] _byteSwap(BufferedImage[] images) {
    BufferedImage[] swapImages = new BufferedImage[images.length];
    for (int s = 0; s < images.length; s++) {
      SampleModel sm = images[s].getSampleModel();
      // A null origin places the new raster at (0, 0).
      WritableRaster raster = Raster.createWritableRaster(sm, null);
      DataBuffer swapDataBuffer = raster.getDataBuffer();
      DataBuffer dataBuffer = images[s].getRaster().getDataBuffer();
      // The new buffer is cast to the same class as the source, since it was built by the same
      // sample model.
      if (dataBuffer instanceof DataBufferShort) {
        short[] data = ((DataBufferShort) dataBuffer).getData();
        short[] swapData = ((DataBufferShort) swapDataBuffer).getData();
        for (int i = 0; i < data.length; i++)
          swapData[i] = _byteSwapShort(data[i]);
      } else if (dataBuffer instanceof DataBufferUShort) {
        short[] data = ((DataBufferUShort) dataBuffer).getData();
        short[] swapData = ((DataBufferUShort) swapDataBuffer).getData();
        for (int i = 0; i < data.length; i++)
          swapData[i] = _byteSwapShort(data[i]);
      } else if (dataBuffer instanceof DataBufferInt) {
        int[] data = ((DataBufferInt) dataBuffer).getData();
        int[] swapData = ((DataBufferInt) swapDataBuffer).getData();
        for (int i = 0; i < data.length; i++)
          swapData[i] = _byteSwapInt(data[i]);
      } else if (dataBuffer instanceof DataBufferFloat) {
        float[] data = ((DataBufferFloat) dataBuffer).getData();
        float[] swapData = ((DataBufferFloat) swapDataBuffer).getData();
        for (int i = 0; i < data.length; i++)
          swapData[i] = _byteSwapFloat(data[i]);
      } else if (dataBuffer instanceof DataBufferDouble) {
        double[] data = ((DataBufferDouble) dataBuffer).getData();
        double[] swapData = ((DataBufferDouble) swapDataBuffer).getData();
        for (int i = 0; i < data.length; i++)
          swapData[i] = _byteSwapDouble(data[i]);
      } else {
        // Other buffer types, including byte buffers, are not swapped: the output image reuses the
        // source raster itself.
        raster = images[s].getRaster();
      }
      ColorModel cm = images[s].getColorModel();
      // The color model is kept, the raster is marked not premultiplied, and the properties table
      // is new and empty.
      swapImages[s] =
          new BufferedImage(cm, raster, false, new Hashtable());
    }
    return swapImages;
  }

  /**
   * Builds the single "type" property, limited by a SetRestriction to nine allowed classes and
   * defaulting to Integer.
   */
  private static ProcessorProperty[] _getDefaultProperties() {
    ProcessorProperty[] properties = new ProcessorProperty[1];

    Vector optionSet = new Vector();

    optionSet.add(byteClass == null ? (byteClass = loadClass("java.lang.Byte"))
        : byteClass);
    optionSet
        .add(doubleClass == null ? (doubleClass = loadClass("java.lang.Double"))
            : doubleClass);
    optionSet
        .add(floatClass == null ? (floatClass = loadClass("java.lang.Float"))
            : floatClass);
    optionSet.add(integerClass == null ? (integerClass =
        loadClass("java.lang.Integer")) : integerClass);
    optionSet.add(longClass == null ? (longClass = loadClass("java.lang.Long"))
        : longClass);
    optionSet
        .add(shortClass == null ? (shortClass = loadClass("java.lang.Short"))
            : shortClass);
    optionSet
        .add(stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass);
    optionSet.add(bufferedImageClass == null
        ? (bufferedImageClass = loadClass("java.awt.image.BufferedImage"))
        : bufferedImageClass);
    // [Ljava.awt.image.BufferedImage;
    optionSet.add(bufferedImageArrayClass == null ? (bufferedImageArrayClass =
        loadClass("[Ljava.awt.image.BufferedImage;")) : bufferedImageArrayClass);

    String name = "Allowed Input Types";
    String desc = "Types that can be byte swapped.";
    Restriction restriction = new SetRestriction(name, desc, optionSet);

    name = PROP_NAME;
    desc = PROP_DESC;
    // Integer is the default node type when no property overrides it.
    Object value =
        integerClass == null ? (integerClass = loadClass("java.lang.Integer"))
            : integerClass;
    properties[0] = new ProcessorProperty(name, desc, value, restriction);

    return properties;

  }

  /**
   * Turns a missing class into the unchecked NoClassDefFoundError, so the static helpers that call
   * it need no throws clause.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
