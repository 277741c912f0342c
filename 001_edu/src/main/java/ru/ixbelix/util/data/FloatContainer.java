/*
 * Stores real values in a float array while computing in double: single-element updates widen,
 * compute and round back on store, and strided range operations hand the array and index/step
 * triples to RealMath. The normalize, rotate and pointer-product methods loop here directly. Views
 * from vector and pointer hold this array, so after resize swaps in a new array they keep the old
 * one.
 */
package ru.ixbelix.util.data;

/**
 * Container adapter storing the vector elements
 * in float, not double format.
 * Pay attention that memory consumption is lesser with FloatContainer,
 * but calculations needed to perform operations on vectors stored
 * that way may add some overhead.
 */
public final class FloatContainer
extends RealContainer{
    float[] data;

    public FloatContainer(int size){ data = new float[size]; }
    public FloatContainer(float[] data){ this.data = data; }

    /**
     * The compound assignment rounds the double sum to float and returns that stored value.
     */
    public double add(int cur, double value){ return data[cur] += value; }
    public void addVector(int cur, int incx, int ref, int incy, double coeff, int num){
	RealMath.addVector(data, cur, incx, data, ref, incy, coeff, num);
    }
    public void assign(int cur, int incx, int ref, int incy, int num){
	RealMath.assign(data, cur, incx, data, ref, incy, num);
    }
    public Object clone(){
	FloatContainer cloned = (FloatContainer) super.clone();
	// super.clone copies only the array reference, so the array is cloned too, keeping the copy
	// from sharing elements.
	cloned.data = (float[]) data.clone();
	return cloned;
    }
    public Object data(){ return data; }
    public double get(int cur){ return data[cur]; }
    public int indexOfNormMax(int cur, int incx, int num){
	return RealMath.indexOfNormMax(data, cur, incx, num);
    }
    public void moveVector(RealVector vector, int cur){
	try{
	    FloatVector v = (FloatVector) vector;
	    // Array equals is reference identity, so only a FloatVector on this same array is
	    // re-pointed. Any other vector, including null or a failed cast, ends in the
	    // IllegalArgumentException.
	    if (data.equals(v.data)){ v.index = cur; return; }
	} catch(Exception e){}
	throw new IllegalArgumentException(CANT_MOVE_VECTOR);
    }
    public double mul(int cur, double value){ return data[cur] *= value; }
    public void multiply(int cur, int incx, double coeff, int num){
	RealMath.multiply(data, cur, incx, coeff, num);
    }
    public RealContainer newContainer(int size){ return new FloatContainer(size); }
    public double normMax(int cur, int incx, int num){
	return RealMath.normMax(data, cur, incx, num);
    }
    public double normSum(int cur, int incx, int num){
	return RealMath.normSum(data, cur, incx, num);
    }
    public double normalize(int cur, int incx, double norm, int num){
	double result = 0;
	// Scales in place, then sums the float-rounded stored values: {2, -3} with norm 0.5 becomes
	// {1, -1.5} and returns 2.5.
	while(num-- > 0){ result += Math.abs(data[cur] *= norm); cur += incx; }
	return result;
    }
    public RealPointer pointer(){ return new FloatPointer(data); }
    public double postProduct(int cur, int incx, int ref, int incy, int num){
	return RealMath.innerProduct(data, cur, incx, data, ref, incy, num);
    }
    public double postProduct(int cur, int incx, RealPointer pointer, int num){
	if(num <= 0) return 0.;
	// A FloatPointer is read at its own index and step without being moved. Any other pointer is
	// walked with next and then shifted back by num, so it ends where it started.
	if(pointer instanceof FloatPointer)
	    return RealMath.innerProduct(
		data, cur, incx, ((FloatPointer) pointer).data, pointer.index, pointer.step, num
	    );
	double result = 0;
	for(int i = 0; i < num; ++i){ result += data[cur] * pointer.get(); cur += incx; pointer.next(); }
	pointer.shift(-num);
	return result;
    }
    public double preProduct(int cur, int incx, int ref, int incy, int num){    
	// Both sequences begin one step past cur and ref: with num 2, cur 0 and incx 1, elements 1 and
	// 2 are used, not 0 and 1.
	return RealMath.innerProduct(data, cur + incx, incx, data, ref + incy, incy, num);
    }
    public double preProduct(int cur, int incx, RealPointer pointer, int num){
	if(num <= 0) return 0.;
	if(pointer instanceof FloatPointer)
	    return RealMath.innerProduct(
		data, cur + incx, incx, ((FloatPointer) pointer).data, pointer.index + pointer.step, pointer.step, num
	    );
	double result = 0;
	// Advancing before reading skips the pointer's current element, matching the offsets used for
	// FloatPointer above.
	for(int i = 0; i < num; ++i){ cur += incx; pointer.next(); result += data[cur] * pointer.get(); }
	pointer.shift(-num);
	return result;
    }
    /* 2^-23, the machine epsilon of float */
    public double relativeAccuracy(){ return 1.1920928955078125e-07; }
    public void resize(int size){
	if(size == data.length) return;
	float[] resized = new float[size];
	// Copies the first min(old, new) elements; when growing, the rest stay zero, and when
	// shrinking, the tail is dropped.
	RealMath.assign(resized, 0, 1, data, 0, 1, Math.min(data.length, size));
	data = resized;
    }
    public void rotate(double c, double s, int cur, int incx, int ref, int incy, int num){
	while(num-- > 0){
	    // Both values are read before either write, so the second formula still uses the old x:
	    // with c 0 and s 1, (x, y) becomes (y, -x).
	    double x = data[cur], y = data[ref]; data[cur] = (float) (x*c + y*s); data[ref] = (float) (-x*s + y*c);
	    cur += incx; ref += incy;
	}
    }
    public double set(int cur, double value){
	data[cur] = (float) value;
	// Returns the argument unrounded, while the array holds its float rounding.
	return value;
    }
    public int size(){ return data.length; }
    public void swap(int cur, int incx, int ref, int incy, int num){
	RealMath.swap(data, cur, incx, data, ref, incy, num);
    }
    public RealVector vector(int cur, int step, int size){ return new FloatVector(data, size, cur, step); }
    public double weightedNormMax(int cur, int incx, RealPointer weights, int num){
	return RealMath.weightedNormMax(data, cur, incx, weights, num);
    }
    public double weightedNormSum(int cur, int incx, RealPointer weights, int num){
	return RealMath.weightedNormSum(data, cur, incx, weights, num);
    }
    public double weightedProduct(int cur, int incx, int ref, int incy, RealPointer weights, int num){
	return RealMath.weightedProduct(data, cur, incx, data, ref, incy, weights, num);
    }
}
