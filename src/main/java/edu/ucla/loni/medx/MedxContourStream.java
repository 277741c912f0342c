package edu.ucla.loni.medx;

/**
 * Stream-wide data of a MedX contour file: the dimensions of the volume the contours belong to.
 */
public class MedxContourStream
{
   private int _volumeDimension0;
   private int _volumeDimension1;
   private int _volumeDimension2;

   /**
    * Values are stored as given, with no range check. The reader fills them from truncated floats
    * and the conversions fill them from parsed integers.
    */
   public MedxContourStream(int volumeDimension0, int volumeDimension1, int volumeDimension2)
   {
      _volumeDimension0 = volumeDimension0;
      _volumeDimension1 = volumeDimension1;
      _volumeDimension2 = volumeDimension2;
   }

   public int getVolumeDimension0()
   {
      return _volumeDimension0;
   }

   public int getVolumeDimension1()
   {
      return _volumeDimension1;
   }

   public int getVolumeDimension2()
   {
      return _volumeDimension2;
   }
}
