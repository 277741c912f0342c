package edu.ucla.loni.ccb.shape.math.functions;

/**
 * This class creates a partial derivative function, meaning that it takes a
 * function and generates a new one corresponding to the derivative of the
 * specified variable.  The derivative is approximated with a central
 * difference.
 */

public class PartialDerivative extends AbstractFunction {

  public static final float DEFAULT_DIFFERENTIAL = 0.0001f;

  private IFunction _argument;
  private int _partialIndex; //variable of differentiation starts at 0.
  private float _differential;

  //buffers for the shifted inputs and the corresponding outputs
  private float[] _inputBufferA;
  private float[] _inputBufferB;
  private float[] _outputBufferA;
  private float[] _outputBufferB;


  public PartialDerivative(IFunction argument, int partialIndex)
    {
      this(argument, partialIndex, DEFAULT_DIFFERENTIAL);
    }

  public PartialDerivative(IFunction argument, 
                           int partialIndex, 
                           float differential) 
    {
      // A zero, negative or non-finite differential would make the quotient below undefined or
      // meaningless.
      if(differential <= 0 || 
         Float.isNaN(differential) || 
         Float.isInfinite(differential))
	throw new IllegalArgumentException
          ("The differential must be positive and well-defined.");
      // The argument is dereferenced here, so a null argument fails with a NullPointerException
      // rather than this message.
      if(partialIndex < 0 || partialIndex >= argument.getInputDimension())
        throw new IllegalArgumentException
          ("The partial index must be positive and less than the function's "+
           "input dimension.");

      _argument = argument;
      _partialIndex = partialIndex;
      _differential = differential;

      // The buffers are shared across calls, so one instance must not be evaluated from two
      // threads at once.
      _inputBufferA = new float[argument.getInputDimension()];
      _inputBufferB = new float[argument.getInputDimension()];

      _outputBufferA = new float[argument.getOutputDimension()];
      _outputBufferB = new float[argument.getOutputDimension()];
    }


  public void evaluate(float[] input, float[] output) 
    throws IllegalArgumentException
    {
      super.evaluate(input, output);

      // Both buffers start as full copies of the input so that every coordinate except the partial
      // index stays fixed.
      System.arraycopy(input, 0, _inputBufferA, 0, input.length);
      System.arraycopy(input, 0, _inputBufferB, 0, input.length);

      // The input is shifted by plus and minus the differential along only the partial index, so
      // the difference quotient below is a central difference. For example, with differential
      // 0.0001 and f(x)=x*x at x=3, the result is (9.0006-8.9994)/0.0002 = 6.
      _inputBufferA[_partialIndex] += _differential;
      _inputBufferB[_partialIndex] -= _differential;

      _argument.evaluate(_inputBufferA, _outputBufferA);
      _argument.evaluate(_inputBufferB, _outputBufferB);

      for(int i=0; i<output.length; i++)
        output[i] = (_outputBufferA[i] - _outputBufferB[i])/ (2f*_differential);
      
    }


  public int getInputDimension() { return _argument.getInputDimension(); }
  public int getOutputDimension() { return _argument.getOutputDimension(); }

}
