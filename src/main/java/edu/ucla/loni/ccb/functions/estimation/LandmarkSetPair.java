package edu.ucla.loni.ccb.functions.estimation;

/**
 * Corresponding reference and target landmarks: landmark i of the reference belongs to landmark i
 * of the target.
 */
public class LandmarkSetPair
{
	private LandmarkSet _reference;
	
	private LandmarkSet _target;
	
	/**
	 * @param reference the reference landmarks
	 * @param target the target landmarks, as many and of the same dimension
	 */
	public LandmarkSetPair(LandmarkSet reference, LandmarkSet target)
	{
		// Matching dimensions and sizes keep index i valid in both sets.
		if (reference.getDimension() != target.getDimension())
		{
			throw new IllegalArgumentException("The reference and target landmarks must have the same dimension.");
		}
		if (reference.size() != target.size())
		{
			throw new IllegalArgumentException("There must be the same number of reference ("
				+ reference.size() + ") and target (" + target.size() + ") landmarks.");
		}
		// The sets are kept as given, not copied. The equal sizes checked above hold only while
		// neither set is changed.
		_reference = reference;
		_target = target;
	}
	
	public int getDimension()
	{
		return _reference.getDimension();
	}
	
	public int size()
	{
		return _reference.size();
	}
	
	public LandmarkSet getReference()
	{
		return _reference;
	}
	
	public LandmarkSet getTarget()
	{
		return _target;
	}
}
