package edu.ucla.loni.ccb.discretedata.models.impl;

import edu.ucla.loni.ccb.discretedata.models.ISampleOffset;

/**
 * Implements an offset between points in an N-dimensional discrete domain.
 */
public class SampleOffsetImpl implements ISampleOffset
{
  /**
   * Constructs a zero offset with the given dimension.
   * 
   * @param dim
   *          The dimension of the offset the user is going to make
   */
  public SampleOffsetImpl(int dim)
  {
    if (dim < 1)
    {
      throw new IllegalArgumentException("The dimension must be positive.");
    }
    _offsets = new int[dim];
  }

  /**
   * Constructs an offset from the given values. This constructor copies the
   * values set.
   * 
   * @param offsets
   *          The value in each component of the offset
   */
  public SampleOffsetImpl(int[] offsets)
  {
    // The values are copied so the offset cannot be changed from outside; an empty array is
    // accepted here, unlike the int constructor.
    _offsets = new int[offsets.length];
    for (int i = 0; i < offsets.length; i++)
    {
      _offsets[i] = offsets[i];
    }
  }

  public int getOffset(int index)
  {
    return _offsets[index];
  }

  public int getDimension()
  {
    return _offsets.length;
  }

  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    // The label reads Sample, even though this is an offset.
    buffer.append("[Sample=(");

    for (int i = 0; i < this.getDimension() - 1; i++)
    {
      buffer.append(this.getOffset(i));
      buffer.append(",");
    }
    buffer.append(this.getOffset(this.getDimension() - 1));
    buffer.append(")]");

    return buffer.toString();
  }

  /**
   * equals is overridden without hashCode, so equal offsets can hash differently in hash-based
   * collections.
   */
  public boolean equals(Object o)
  {
    if (o == this)
    {
      return true;
    }
    else if (o instanceof SampleOffsetImpl)
    {
      SampleOffsetImpl s = (SampleOffsetImpl) o;
      if (s.getDimension() != this.getDimension())
      {
        return false;
      }

      for (int i = 0; i < this.getDimension(); i++)
      {
        if (this.getOffset(i) != s.getOffset(i))
        {
          return false;
        }
      }
      return true;
    }
    else
    {
      return false;
    }
  }

  private int[] _offsets;
}
