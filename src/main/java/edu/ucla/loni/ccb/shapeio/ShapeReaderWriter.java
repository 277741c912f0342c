package edu.ucla.loni.ccb.shapeio;

import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntAttribute;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapeio.util.ProgressNotifier;

/**
 * The ShapeReaderWriter abstract class provides for functionality common to both
 * Shape Readers and Writers.
 */
public abstract class ShapeReaderWriter
{
   /**
    * Each instance gets its own default notifier; setting null turns progress reporting off, since
    * setProgress checks for null.
    */
   protected IProgressNotifier _progress = new ProgressNotifier();
   /** Variable used for options of reading or writing */
   protected String _options = "";
   
   /** By default shape plugins <b>are not</b> able to read / write ASCII formatted
    * sources.
    */
   public boolean isAscii()
   {
      return false;
   }
   

   /**
    * Set the progress notifier so a long-running ShapeIO thread can update
    * it directly.
    */
   public void setProgressNotifier(IProgressNotifier progress)
   {
      _progress = progress;
   }


   /**
    * Return the progress notifier so a long-running ShapeIO thread can update
    * it directly.
    */
   public IProgressNotifier getProgressNotifier()
   {
      return _progress;
   }


   /**
    * Pass the progress value on to the progress notifier, if one is set.
    */
   public void setProgress(int progress)
   {
      if (_progress != null)
      {
         _progress.setProgress(progress);
      }
   }


   /**
    * Returns the stored float if present and readable; otherwise returns value. Any exception,
    * including a wrong attribute type, falls back to value.
    */
   protected Float _getFloatAttribute(AttributeSet attrs, String name, float value)
   {
      Float attributeValue = null;
      if (attrs.hasAttribute(name))
      {
         try
         {
            FloatAttribute attr = (FloatAttribute) attrs.getAttribute(name);
            attributeValue = (Float)attr.get();
         }
         catch (Exception e)
         {
            attributeValue = new Float(value);
         }         
      }
      else
      {
         attributeValue = new Float(value);
      }
      return attributeValue;
   }//end _getFloatAttribute()
   
   
   /**
    * An int attribute is used directly; a float attribute is cast toward zero, e.g. 2.9 gives 2
    * and -2.9 gives -2; any other type gives value.
    */
   protected Integer _getIntAttribute(AttributeSet attrs, String name, int value)
   {
      Integer attributeValue = null;
      if (attrs.hasAttribute(name))
      {
         try
         {
            IntAttribute attr = (IntAttribute) attrs.getAttribute(name);
            attributeValue = (Integer)attr.get();
         }
         catch (ClassCastException e)
         {
            try
            {
               FloatAttribute attr = (FloatAttribute) attrs.getAttribute(name);
               float fValue = (Float)attr.get();
               attributeValue = new Integer((int)fValue);
            }
            catch (ClassCastException e2)
            {
               attributeValue = new Integer(value);
            }
         }
      }
      else
      {
         attributeValue = new Integer(value);
      }
      return attributeValue;
   }//end _getIntAttribute()
}//end class ShapeReaderWriter
