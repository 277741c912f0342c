package edu.ucla.loni.ccb.shape.math.functions;

/**
 * This transform applies a similarity transform of the form Ax + b, where 
 * A = sR and R is a rotation matrix
 */

public class SimilarityTransform extends AbstractFunction
  implements IBijectiveFunction {

  protected int _dim;
  protected Scale _scale;
  protected Rotation _rotation;
  protected Translation _translation;

  //For intermediate storage
  protected float[] _buffer1;
  protected float[] _buffer2;

  /**
   * The constructor to generate the similarity transform 
   * x -> R(Sx)+ t where R is the rotation, S is the scale, and t is the
   * translation.
   * 
   * @param scale the function to scale x (this is the S)
   * @param rotation the rotation R
   * @param translation the translation t
   */

  public SimilarityTransform(Scale scale, 
			     Rotation rotation, 
			     Translation translation) 
  { 
    if(scale == null || rotation == null || translation == null)
      throw new IllegalArgumentException
        ("The arguments cannot be null");

    // The dimension is taken from the scale; _validate then requires the rotation and translation
    // to match it.
    _dim = scale.getInputDimension();

    _scale = scale;
    _rotation = rotation;
    _translation = translation;

    // These intermediate buffers are reused across calls, so evaluation is not reentrant or
    // thread-safe.
    _buffer1 = new float[_dim];
    _buffer2 = new float[_dim];

    _validate();
  }

  /**
   * Get the rotation.
   */

  public Rotation getRotation() 
    { return _rotation; }

  /**
   * Get the translation.
   */

  public Translation getTranslation() 
    { return _translation; }

  /**
   * Get the scale.
   */

  public Scale getScale() { return _scale; }
  
  public void evaluate(float[] input, float[] output) 
    throws IllegalArgumentException 
    {
      // The superclass evaluate runs first, before any buffer is written.
      super.evaluate(input, output);

      // The order is scale, then rotate, then translate, giving x -> R(sx) + t.
      _scale.evaluate(input, _buffer1);
      _rotation.evaluate(_buffer1, _buffer2);
      _translation.evaluate(_buffer2, output);
    }


  public int getInputDimension() { return _dim; }


  public int getOutputDimension() { return _dim; }


  /**
   * Method to compute the inverse mapping of this function.
   */

  public IBijectiveFunction getInverse() {

    // The outer composition is built as (translation, (rotation, scale)), and its inverse undoes
    // the steps in reverse order.
    return new BijectiveComposition(_translation, 
				    new BijectiveComposition(_rotation, _scale)
				    ).getInverse();
  }


  public boolean equals(Object obj) 
    {
      if(obj == this)
	return true;
      if(!(obj instanceof SimilarityTransform))
	return false;
      SimilarityTransform test = (SimilarityTransform)obj;
      return (_dim == test._dim && 
	      _rotation.equals(test._rotation) &&
	      _translation.equals(test._translation) && 
	      _scale.equals(test._scale));
    }
						 
  

  protected void _validate() {
  
    if(_translation.getInputDimension() != _dim || 
       _translation.getOutputDimension() != _dim)
      throw new IllegalArgumentException 
        ("Translation dimension does not match the transform dimension "+_dim);
    if(_rotation.getInputDimension() != _dim || 
       _rotation.getOutputDimension() != _dim)
      throw new IllegalArgumentException
        ("Rotation dimension does not match the transform dimension "+_dim);

    if(_scale.getInputDimension() != _dim || 
       _scale.getOutputDimension() != _dim)
      throw new IllegalArgumentException
        ("Rotation dimension does not match the transform dimension "+_dim);
  }
  

}
