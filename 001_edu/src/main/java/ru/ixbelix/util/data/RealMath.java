/*
 * Static routines for real-valued vectors and scalars: axpy updates, fills and copies, inner
 * products, L1, L2 and max norms, weighted forms, squared distances, scaling, powers, factorials,
 * and Horner evaluation and shifting of polynomials. Most vector operations come as a RealPointer
 * overload plus strided double[] and float[] overloads. The pointer overload checks whether its
 * operands are both DoublePointer or both FloatPointer. If so, it passes each backing array, index
 * and step to the array overload. Otherwise it walks the elements through get, set and next. The
 * element walks advance each pointer count times and then call shift(-count), so a pointer passed
 * in is put back at its first element.
 */
package ru.ixbelix.util.data;

public class RealMath {

	/**
	 * Private, so the class is never instantiated; every member is static.
	 */
	private RealMath() {
	}

	/** Double precision floating point relative accuracy (2^-52). */
	final public static double DBL_EPSILON = 2.2204460492503131e-16;
	/** Single precision floating point relative accuracy (2^-23). */
	final public static float  FLT_EPSILON = 1.19209290e-7F;

	/**
	 * Performs dest_i += k*add_i over count elements. Two pointers with the same backing type go
	 * straight to the strided array loop. Any other mix is walked through the pointer interface,
	 * where a count of zero or less does nothing.
	 */
	public static void addVector(RealPointer dest, RealPointer add, 
							double k, int count) {
		if((dest instanceof DoublePointer) && (add instanceof DoublePointer))
			addVector(((DoublePointer)dest).data, dest.index, dest.step, 
					((DoublePointer)add).data, add.index, add.step, k, count );
		else if((dest instanceof FloatPointer) && (add instanceof FloatPointer))
			addVector(((FloatPointer)dest).data, dest.index, dest.step, 
					((FloatPointer)add).data, add.index, add.step, k, count );
		else{
			if(count <= 0) return;
			// When the pointers compare equal, add is cloned so that dest.next() and add.next()
			// move separate cursors; were they one object, each pass would step it twice.
			if(dest.equals(add)) add = (RealPointer)add.clone();
			int i = 0;
			while(i < count) { 
				dest.add(k*add.get()); i++; 
				dest.next(); add.next(); 
			}
			// Steps both pointers back over the count elements they advanced, so the caller's
			// pointers end at their first element.
			dest.shift(-count);
			add.shift(-count);
		}
	}

	/**
	 * Element i of each sequence sits at offset + i*step; with destOffset 1, destStep 2 and count
	 * 3 the writes land on indices 1, 3 and 5. A count of zero or less writes nothing.
	 */
	public static void addVector(double[] dest, int destOffset, int destStep, 
			double[] add, int addOffset, int addStep,  double k, int count) {
		while(count-- > 0) {
			dest[destOffset] += k*add[addOffset];
			destOffset += destStep;
			addOffset += addStep;
		}
	}

	public static void addVector(float[] dest, int destOffset, int destStep, 
			float[] add, int addOffset, int addStep,  double k, int count) {
		while(count-- > 0) {
			// The product is formed in double and narrowed to float once, before it is added into
			// dest.
			dest[destOffset] += (float)(k*add[addOffset]);
			destOffset += destStep;
			addOffset += addStep;
		}
	}

	/**
	 * Fills count elements of dest with num, using the typed array fill when the backing type is
	 * known.
	 */
	public static void assign(RealPointer dest, double num, int count) 
	{
		if(dest instanceof DoublePointer)
			assign(((DoublePointer)dest).data, dest.index, dest.step, num, count);
		
		else if(dest instanceof FloatPointer)
			assign(((FloatPointer)dest).data, dest.index, dest.step, num, count);
		
		else {
			if(count <= 0) return;
			int i = 0;
			while(i < count) { dest.set(num); i++; dest.next(); }
			dest.shift(-count);
		}
	}

    /**
     * Writes k*add_i into each dest element; this overload never hands off to an array loop, so
     * every element goes through get and set.
     */
    public static void assign(RealPointer dest, RealPointer add, double k, int count) 
	{
		if(count <= 0) return;
		// Cloning add when the pointers compare equal keeps one shared cursor from advancing twice
		// per element.
		if(dest.equals(add)) add = (RealPointer)add.clone();
		int i = 0;
		while(i < count) { 
			dest.set(add.get()*k); i++; 
			dest.next(); add.next(); 
		}
		dest.shift(-count);
		add.shift(-count);
	}

	public static void assign(RealPointer dest, RealPointer add, int count) 
	{
		// Copying onto an equal pointer is a no-op: nothing is read or written.
		if(dest.equals(add)) return;
		
		if((dest instanceof DoublePointer) && (add instanceof DoublePointer))
			assign(((DoublePointer)dest).data, dest.index, dest.step, 
			((DoublePointer)add).data, add.index, add.step, count);

		else if((dest instanceof FloatPointer) && (add instanceof FloatPointer))
			assign(((FloatPointer)dest).data, dest.index, dest.step, 
			((FloatPointer)add).data, add.index, add.step, count);

		else {
			if(count <= 0) return;
			int i = 0;
			while(i < count) { dest.set(add.get()); i++; 
								dest.next(); add.next(); }
			dest.shift(-count);
			add.shift(-count);
		}
	}

	/**
	 * Copies count values from a strided double array into dest. Only a DoublePointer destination
	 * takes the array-to-array path; any other pointer, a FloatPointer included, receives each
	 * value through set.
	 */
	public static void assign(RealPointer dest, double[] add, int offset, int step, int count) 
	{
		if(dest instanceof DoublePointer)
			assign(((DoublePointer)dest).data, dest.index, dest.step, 
							add, offset, step, count);
		else{
			if(count <= 0) return;
			int i = 0;
			while(i < count) { dest.set(add[offset]); i++; 
								offset += step; dest.next(); }
			dest.shift(-count);
		}
	}
    /**
     * Only a FloatPointer destination takes the array copy; other pointers get each value through
     * set.
     */
    public static void assign(RealPointer dest, float[] add, int offset, int step, int count) 
	{
		if(dest instanceof FloatPointer)
			assign(((FloatPointer)dest).data, dest.index, dest.step, 
							add, offset, step, count);
		else{
			if(count <= 0) return;
			int i = 0;
			while(i < count) { dest.set(add[offset]); i++; 
								offset += step; dest.next(); }
			dest.shift(-count);
		}
	}

	public static void assign(double[] dest, int destOffset, int destStep, double num, int count)
	{
		while(count-- > 0) {
				dest[destOffset] = num; 
				destOffset += destStep; 
			}
	}

    public static void assign(double[] dest, int destOffset, int destStep, 
			double[] add, int addOffset, int addStep, int count)
	{
		while(count-- > 0) {
				dest[destOffset] = add[addOffset]; 
				destOffset += destStep; 
				addOffset += addStep; 
			}
	}

	/**
	 * num is narrowed to float at each store, so every element gets the same rounded value.
	 */
	public static void assign(float[] dest, int destOffset, int destStep, double num, int count)
	{
		while(count-- > 0) {
				dest[destOffset] = (float)num; 
				destOffset += destStep; 
			}
	}

    public static void assign(float[] dest, int destOffset, int destStep, 
			float[] add, int addOffset, int addStep, int count)
	{
		while(count-- > 0) {
				dest[destOffset] = add[addOffset]; 
				destOffset += destStep; 
				addOffset += addStep; 
			}
	}

	/**
	 * Sums u_i*v_i over the full length of u; v must be at least as long, and an empty u gives 0.
	 */
	public static double dot(double[] u, double[] v) {
		int l = u.length;
		double z = 0.;
		for(int i = 0; i < l; i++) z += u[i] * v[i];
		return z;
	}

	/**
	 * The loop multiplies 2 through n, so factorial(5) = 2*3*4*5 = 120, and any n below 2,
	 * negatives included, gives 1. From n = 171 the product exceeds the double range and becomes
	 * Infinity.
	 */
	public static double factorial(int n) {
		double p = 1.;
		int i = 2;
		while(i <= n) p *= i++;
		return p;
	}

	/**
	 * Returns the position, counted from 0 within the count elements, of the element with the
	 * largest absolute value, or -1 when count is zero or less.
	 */
	public static int indexOfNormMax(RealPointer u, int count) {
        if(u instanceof DoublePointer) 
			return indexOfNormMax(((DoublePointer)u).data, u.index, u.step, count);
		if(u instanceof FloatPointer) 
			return indexOfNormMax(((FloatPointer)u).data, u.index, u.step, count);
		else{
			if(count <= 0) return -1;

			// wmax starts at -1, so a first element that is not NaN always becomes the candidate.
			// The strict comparison keeps the earliest of equal maxima: values 3, -5, 5 give 1.
			double w, wmax = -1.;
			int i, imax = -1;

			i = 0;
			while(i < count) {
				w = Math.abs(u.get());
				if(wmax < w) { wmax = w; imax = i; }
				i++; u.next();
			}
			u.shift(-count);

			return imax;
		}
	}

	/**
	 * The result is the loop counter i, not an array index; the element itself lies at destOffset
	 * + i*destStep.
	 */
	public static int indexOfNormMax(double[] dest, int destOffset, int destStep, int count)
	{
		double w, wmax = -1.;
		int i, imax = -1;

		i = 0;
		while(i < count) {
			w = Math.abs(dest[destOffset]);
			if(wmax < w) { wmax = w; imax = i; }
			i++; destOffset += destStep;
		}

		return imax;
	}

	public static int indexOfNormMax(float[] dest, int destOffset, int destStep, int count)
	{
		double w, wmax = -1.;
		int i, imax = -1;

		i = 0;
		while(i < count) {
			w = Math.abs(dest[destOffset]);
			if(wmax < w) { wmax = w; imax = i; }
			i++; destOffset += destStep;
		}

		return imax;
	}

	/**
	 * Sum of u_i*v_i over count elements; matching backing types use the array loops, and mixed
	 * ones go element by element.
	 */
	public static double innerProduct(RealPointer u, RealPointer v, int count) {
        if((u instanceof DoublePointer) && (v instanceof DoublePointer)) 
			return innerProduct(((DoublePointer)u).data, u.index, u.step,
								((DoublePointer)v).data, v.index, v.step, count);
		else if((u instanceof FloatPointer) && (v instanceof FloatPointer)) 
			return innerProduct(((FloatPointer)u).data, u.index, u.step,
							((FloatPointer)v).data, v.index, v.step, count);
		else {
			if(count <= 0) return 0.;
			// Equal pointers are split by cloning v, so u.next() and v.next() move separate
			// cursors.
			if(u.equals(v)) v = (RealPointer)v.clone();
			double z = 0.; int i = 0;
			while(i < count) { z += u.get() * v.get(); 
								i++; u.next(); v.next(); }
			u.shift(-count);
			v.shift(-count);
			return z;
		}
	}

	public static double innerProduct(double[] u, int uOffset, int uStep, 
			double[] v, int vOffset, int vStep, int count)  
	{
		double z = 0.;
		while(count-- > 0) { 
			z += u[uOffset] * v[vOffset]; 
			uOffset += uStep; vOffset += vStep; 
			}
		return z;
	}

	public static double innerProduct(float[] u, int uOffset, int uStep, 
			float[] v, int vOffset, int vStep, int count) 
	{
		double z = 0.;
		while(count-- > 0) { 
			// Casting v promotes each product to double and the sum is kept in double, so float
			// inputs gain precision over float arithmetic.
			z += u[uOffset] * (double)v[vOffset]; 
			uOffset += uStep; vOffset += vStep; 
			}
		return z;
	}

	/**
	 * Euclidean norm, the square root of the inner product of u with itself; the typed branches
	 * pass the same array, index and step as both operands.
	 */
	public static double norm(RealPointer u, int count) {
        if(u instanceof DoublePointer) 
			return Math.sqrt(innerProduct(((DoublePointer)u).data, u.index, u.step,
						  ((DoublePointer)u).data, u.index, u.step, count));
		else if(u instanceof FloatPointer) 
			return Math.sqrt(innerProduct(((FloatPointer)u).data, u.index, u.step,
						   ((FloatPointer)u).data, u.index, u.step, count));
		else {
			if(count <= 0) return 0.;
			double z = 0., w; int i = 0;
			while(i < count) { w = u.get(); z += w*w; 
								i++; u.next(); }
			u.shift(-count);
			return Math.sqrt(z);
		}
	}

	/**
	 * Largest absolute value; because wmax starts at 0, an empty range yields 0.
	 */
	public static double normMax(RealPointer u, int count) {
        if(u instanceof DoublePointer) 
			return normMax(((DoublePointer)u).data, u.index, u.step, count);
		else if(u instanceof FloatPointer) 
			return normMax(((FloatPointer)u).data, u.index, u.step, count);

		else {
			if(count <= 0) return 0.;
			double w, wmax = 0.; int i = 0;
			while(i < count) { w = Math.abs(u.get());
					if(wmax < w) wmax = w; i++; u.next(); }
			u.shift(-count);
			return wmax;
		}
	}

	public static double normMax(double[] u, int uOffset, int uStep, int count) 
	{
		double w, wmax = 0.;
		while(count-- > 0) {
				w = Math.abs(u[uOffset]);
				if(wmax < w) wmax = w;
				uOffset += uStep;
			}
		return wmax;
	}

	public static double normMax(float[] u, int uOffset, int uStep, int count) 
	{
		double w, wmax = 0.;
		while(count-- > 0) {
				w = Math.abs(u[uOffset]);
				if(wmax < w) wmax = w;
				uOffset += uStep;
			}
		return wmax;
	}

	/**
	 * Sum of absolute values (L1 norm); a count of zero or less yields 0.
	 */
	public static double normSum(RealPointer u, int count) {
        if(u instanceof DoublePointer) 
			return normSum(((DoublePointer)u).data, u.index, u.step, count);
		else if(u instanceof FloatPointer) 
			return normSum(((FloatPointer)u).data, u.index, u.step, count);
		
		else {
			if(count <= 0) return 0.;
			double w = 0.; int i = 0;
			while(i < count) { w += Math.abs(u.get()); i++; u.next(); }
			u.shift(-count);
			return w;
		}
	}

	public static double normSum(double[] u, int uOffset, int uStep, int count) 
	{
		double w = 0.;
		while(count-- > 0) {
			w += Math.abs(u[uOffset]);
			uOffset += uStep;
		}
		return w;
	}

	public static double normSum(float[] u, int uOffset, int uStep, int count) 
	{
		double w = 0.;
		while(count-- > 0) {
			w += Math.abs((double)u[uOffset]);
			uOffset += uStep;
		}
		return w;
	}

	/** Horner evaluation of the polynomial of degree n with coefficients u at x. */
	public static double polynomial(RealPointer u, double x, int n) {
        if(u instanceof DoublePointer) 
			return polynomial(((DoublePointer)u).data, u.index, u.step, x, n);
		else if(u instanceof FloatPointer) 
			return polynomial(((FloatPointer)u).data, u.index, u.step, x, n);
		else{
			// n is the degree, so the n + 1 coefficients u_0 to u_n are read; a negative degree
			// yields 0.
			if(n < 0) return 0.;

			// shift(n) moves to the highest coefficient; the n later calls to previous() step down
			// to u_0, which leaves the pointer where it began without a final shift.
			double p = u.shift(n).get();
			while(n-- > 0) { p *= x; 
						p += u.previous().get(); }
			return p;
		}
	}

	/**
	 * Starts from u_n at uOffset + n*uStep and folds in lower coefficients. For coefficients 1, 2,
	 * 3 and x = 2, p goes 3, then 3*2+2 = 8, then 8*2+1 = 17, which equals 1 + 2*2 + 3*4.
	 */
	public static double polynomial(double[] u, int uOffset, int uStep, double x, int n)
	{
		if(n < 0) return 0.;
		uOffset += uStep*n;
		double p = u[uOffset];
		while(n-- > 0) { p *= x; uOffset -= uStep;
						p += u[uOffset]; }
		return p;
	}

	public static double polynomial(float[] u, int uOffset, int uStep, double x, int n)
	{
		if(n < 0) return 0.;
		uOffset += uStep*n;
		double p = (double)u[uOffset];
		while(n-- > 0) { p *= x; uOffset -= uStep;
			p += (double)u[uOffset]; }
		return p;
	}

	/**
	 * Computes x^n by repeated squaring: each set low bit of n multiplies p by the current square
	 * of x. For x = 3, n = 5 (binary 101), p becomes 3 while x squares to 9 and 81, then p becomes
	 * 3*81 = 243. A negative n inverts x first, and n = 0 returns 1.
	 */
	public static double power(double x, int n) {
		if(n < 0) { x = 1./x; n = -n; }
		double p = 1.0;
		while(true) {
			if((n & 1) != 0) p *= x;
			n >>= 1;
			// Squaring stops once no bits remain, since that square would never be used.
			if(n != 0) x *= x;
			else break;
		}
		return p;
	}

	/** Stores in v the coefficients of p(x + t), where p(t) has the coefficients u. */
	public static void recalculatePolynomial(RealPointer u, RealPointer v, double x, int n) {
        if((u instanceof DoublePointer) && (v instanceof DoublePointer)) 
			recalculatePolynomial(((DoublePointer)u).data, u.index, u.step,
							((DoublePointer)v).data, v.index, v.step, x, n);
		else if((u instanceof FloatPointer) && (v instanceof FloatPointer)) 
			recalculatePolynomial(((FloatPointer)u).data, u.index, u.step,
							   ((FloatPointer)v).data, v.index, v.step, x, n);
		else {
			// Each form produces v_k = sum over i >= k of u_i * C(i, k) * x^(i-k), for k = 0..n,
			// into the n + 1 elements of v.
			if(n < 0) return;
			if(u.equals(v)) v = (RealPointer)v.clone();
			// c holds the binomial C(n, k) for the current k, starting from C(n, 0) = 1.
			double c = 1., p, q; int i;
			u.shift(n);
			for(int k = 0; k <= n; k++) {
				q = c;
				p = u.get() * c;
				// Horner in x from u_n down to u_(k+1). The factor (i-k)/i turns q from C(i, k)
				// into C(i-1, k) before it weights the next lower coefficient.
				for(i = n; i > k; i--) 
					p = p*x + u.previous().get() * (q = q*(i - k)/i);

				// The inner loop moved u down n - k places; shifting by n - k returns it to u_n
				// for the next k.
				u.shift(n - k);
				v.set(p);
				c = c*(n - k)/(k+1);
				v.next();
			}
			// Returns u from u_n to u_0 and v from one past its last write to v_0.
			u.shift(-n);
			v.shift(-n-1);
		}
	}

	/**
	 * For u = 1, 2, 3 (1 + 2t + 3t^2) and x = 1, pass k = 0 goes 3, 5, 6. Pass k = 1 goes 3*2 = 6,
	 * then 6 + 2*1 = 8. Pass k = 2 gives 3. So v = 6, 8, 3, the coefficients of p(1 + t) = 6 + 8t
	 * + 3t^2.
	 */
	public static void recalculatePolynomial(double[] u, int uOffset, int uStep, 
			double[] v, int vOffset, int vStep, double x, int n) 
	{
		if(n < 0) return;

		double c = 1., p, q; int i, k, m;
		uOffset += n*uStep;

		for(k = 0; k <= n; k++) {
			m = uOffset;
			q = c;
			p = u[m] * c;
			for(i = n; i > k; i--) { m -= uStep; p = p*x + u[m] * (q = q*(i - k)/i); }
			// Pass k reads u_i only for i >= k and writes v_k, and later passes read only i > k.
			// So v may start at the same element and step as u and overwrite it in place.
			v[vOffset] = p;
			c = c*(n - k)/(k+1);

			vOffset += vStep;
		}
	}

	public static void recalculatePolynomial(float[] u, int uOffset, int uStep, 
			float[] v, int vOffset, int vStep, double x, int n) 
	{
		if(n < 0) return;

		double c = 1., p, q; int i, k, m;
		uOffset += n*uStep;

		for(k = 0; k <= n; k++) {
			m = uOffset;
			q = c;
			p = u[m] * c;
			for(i = n; i > k; i--) { m -= uStep; p = p*x + u[m] * (q = q*(i - k)/i); }
			// Sums stay in double; only the stored coefficient is narrowed to float.
			v[vOffset] = (float)p;
			c = c*(n - k)/(k+1);

			vOffset += vStep;
		}
	}

	/**
	 * Computes z_i = k*x_i + y_i over the length of z; x and y must be at least that long. z may
	 * be the same array as x or y, since each element is read before it is written.
	 */
	public static void saxpy(double[] z, double k, double[] x, double[] y){
		int l = z.length;
		for(int i = 0; i < l; i++) z[i] = k*x[i] + y[i];
	}

	/**
	 * Exchanges count strided elements between the two sequences through a temporary.
	 */
	public static void swap(double[] dest, int destOffset, int destStep, 
			double[] add, int addOffset, int addStep, int count)  
	{
		double w;
		while(count-- > 0) { 
			w = dest[destOffset]; 
			dest[destOffset] = add[addOffset];
			add[addOffset] = w;
			destOffset += destStep; addOffset += addStep; 
		}
	}

	public static void swap(float[] dest, int destOffset, int destStep, 
			float[] add, int addOffset, int addStep, int count)  
	{
		float w;
		while(count-- > 0) { 
			w = dest[destOffset]; 
			dest[destOffset] = add[addOffset];
			add[addOffset] = w;
			destOffset += destStep; addOffset += addStep; 
		}
	}

	/**
	 * Sum of squared differences. Pointers that compare equal return 0 without reading anything,
	 * and this overload never hands off to the array loops.
	 */
	public static double squaredDistance(RealPointer u, RealPointer v, int count) {
		int i; double w, z = 0.;
		if(count > 0 && !u.equals(v)){

			i = 0;
			while(i < count) { w = u.get() - v.get(); z += w * w; 
								i++; u.next(); v.next(); }
			u.shift(-count);
			v.shift(-count);
		}
		return z;
	}

	public static double squaredDistance(RealPointer u, double[] v, int vOffset, int count) 
	{
		// The array path is taken only for a contiguous u, because the array overloads advance
		// both sides by one. For a FloatPointer the operands swap order, which leaves the squared
		// sum unchanged.
		if(u.step == 1) {
			if(u instanceof DoublePointer)
					return squaredDistance(((DoublePointer)u).data, u.index, v, vOffset, count);
			else if(u instanceof FloatPointer)
					return squaredDistance(v, vOffset, ((FloatPointer)u).data, u.index, count);
		}

		// v is always read contiguously from vOffset; only u follows its own step.
		int i; double w, z = 0.;
		if(count > 0){

			i = 0;
			while(i < count) { w = v[vOffset] - u.get(); z += w * w; 
								i++; vOffset++; u.next(); }
			u.shift(-count);
		}
		return z;
	}

	public static double squaredDistance(RealPointer u, float[] v, int vOffset, int count) 
	{
		if(u.step == 1) {
			if(u instanceof FloatPointer)
					return squaredDistance(((FloatPointer)u).data, u.index, v, vOffset, count);
			else if(u instanceof DoublePointer)
					return squaredDistance(((DoublePointer)u).data, u.index, v, vOffset, count);
		}

		int i; double w, z = 0.;
		if(count > 0){

			i = 0;
			while(i < count) { w = v[vOffset] - u.get(); z += w * w; 
								i++; vOffset++; u.next(); }
			u.shift(-count);
		}
		return z;
	}

	/**
	 * Both arrays advance one element per pass; these overloads take no step.
	 */
	public static double squaredDistance(double[] u, int uOffset, double[] v, int vOffset, int count) 
	{
		double w, z = 0.;
		while(count-- > 0) { 
				w = u[uOffset++] - v[vOffset++];  
				z += w * w;
			}
		return z;
	}

	public static double squaredDistance(double[] u, int uOffset, float[] v, int vOffset, int count) 
	{
		double w, z = 0.;
		while(count-- > 0) { 
				w = u[uOffset++] - v[vOffset++];  
				z += w * w;
			}
		return z;
	}

	public static double squaredDistance(float[] u, int uOffset, float[] v, int vOffset, int count) 
	{
		double w, z = 0.;
		while(count-- > 0) { 
				// The difference is formed in double before squaring.
				w = u[uOffset++] - (double)v[vOffset++];  
				z += w * w;
			}
		return z;
	}

	/**
	 * Scales count elements in place by k.
	 */
	public static void multiply(RealPointer u, double k, int count) {
        if(u instanceof DoublePointer)
			multiply(((DoublePointer)u).data, u.index, u.step, k, count);
		else if(u instanceof FloatPointer)
			multiply(((FloatPointer)u).data, u.index, u.step, k, count);
		else{
			if(count <= 0) return;
			int i = 0;
			while(i < count) { u.mul(k); i++; u.next(); }
			u.shift(-count);
		}
	}

	public static void multiply(double[] u, int uOffset, int uStep, 
			double k, int count)
	{
		while(count-- > 0) {
			u[uOffset] *= k; uOffset += uStep;
		}
	}

	/**
	 * The compound *= narrows each double product back to float as it stores it.
	 */
	public static void multiply(float[] u, int uOffset, int uStep, 
			double k, int count)
	{
		while(count-- > 0) {
			u[uOffset] *= k; uOffset += uStep;
		}
	}

	/**
	 * Square root of the sum of u_i * w_i * u_i. A null weight falls back to the plain norm. The
	 * weight is always read through its pointer, even when u is array-backed.
	 */
	public static double weightedNorm(RealPointer u, RealPointer weight, int count) {
		if(weight == null) return norm(u, count);
        if(u instanceof DoublePointer) 
			return Math.sqrt(weightedProduct(((DoublePointer)u).data, u.index, u.step,
					   ((DoublePointer)u).data, u.index, u.step, weight, count));
		else if(u instanceof FloatPointer) 
			return Math.sqrt(weightedProduct(((FloatPointer)u).data, u.index, u.step,
						((FloatPointer)u).data, u.index, u.step, weight, count));
		else{
			if(count <= 0) return 0.;
			double z = 0., w; int i = 0;
			while(i < count) { w = u.get();
					z += w * weight.get() * w; 
						i++; u.next(); weight.next(); }
			u.shift(-count);
			weight.shift(-count);
			return Math.sqrt(z);
		}
	}

	/**
	 * Largest |u_i * w_i|; a null weight falls back to normMax.
	 */
	public static double weightedNormMax(RealPointer u, RealPointer weight, int count) {
		if(weight == null) return normMax(u, count);
		if(u instanceof DoublePointer) 
			return weightedNormMax(((DoublePointer)u).data, u.index, u.step, weight, count);
		else if(u instanceof FloatPointer) 
			return weightedNormMax(((FloatPointer)u).data, u.index, u.step, weight, count);
		else{
			if(count <= 0) return 0.;
			double w, wmax = 0.; int i = 0;
			while(i < count) { w = Math.abs(u.get() * weight.get());
					if(wmax < w) wmax = w; i++; u.next(); weight.next(); }
			u.shift(-count);
			weight.shift(-count);
			return wmax;
		}
	}

	public static double weightedNormMax(double[] u, int uOffset, int uStep, 
			RealPointer weight, int count) 
	{
		// The weight pointer steps once per element and is shifted back by count, so it ends where
		// it began.
		if(weight == null) return normMax(u, uOffset, uStep, count);
		if(count <= 0) return 0.;
		double w, wmax = 0.; int i = 0;
		while(i < count) { 
			w = Math.abs(u[uOffset] * weight.get());
			if(wmax < w) wmax = w; i++; uOffset += uStep; weight.next(); 
		}
		weight.shift(-count);
		return wmax;
	}

	public static double weightedNormMax(float[] u, int uOffset, int uStep, 
			RealPointer weight, int count) 
	{
		if(weight == null) return normMax(u, uOffset, uStep, count);
		if(count <= 0) return 0.;
		double w, wmax = 0.; int i = 0;
		while(i < count) { 
			w = Math.abs(u[uOffset] * weight.get());
			if(wmax < w) wmax = w; i++; uOffset += uStep; weight.next(); 
		}
		weight.shift(-count);
		return wmax;
	}

	/**
	 * Sum of |u_i * w_i|; a null weight falls back to normSum.
	 */
	public static double weightedNormSum(RealPointer u, RealPointer weight, int count) {
		if(weight == null) return normSum(u, count);
        if(u instanceof DoublePointer)
			return weightedNormSum(((DoublePointer)u).data, u.index, u.step, weight, count);
		else if(u instanceof FloatPointer)
			return weightedNormSum(((FloatPointer)u).data, u.index, u.step, weight, count);
		else {
			if(count <= 0) return 0.;
			double w = 0.; int i = 0;
			while(i < count) {
				w += Math.abs(u.get() * weight.get());
				i++; u.next(); weight.next(); 
			}
			u.shift(-count);
			weight.shift(-count);
			return w;
		}
	}

	public static double weightedNormSum(double[] u, int uOffset, int uStep, 
			RealPointer weight, int count) 
	{
		if(weight == null) return normSum(u, uOffset, uStep, count);
		if(count <= 0) return 0.;
		double w = 0.; int i = 0;
		while(i < count) {
			w += Math.abs(u[uOffset] * weight.get());
			i++; uOffset += uStep; weight.next(); 
		}
		weight.shift(-count);
		return w;
	}

	public static double weightedNormSum(float[] u, int uOffset, int uStep, 
			RealPointer weight, int count) 
	{
		if(weight == null) return normSum(u, uOffset, uStep, count);
		if(count <= 0) return 0.;
		double w = 0.; int i = 0;
		while(i < count) {
			w += Math.abs(u[uOffset] * weight.get());
			i++; uOffset += uStep; weight.next(); 
		}
		weight.shift(-count);
		return w;
	}

	/**
	 * Sum of u_i * w_i * v_i. The array path requires u and v of the same backing type, while the
	 * weight may be any pointer. A null weight falls back to innerProduct.
	 */
	public static double weightedProduct(RealPointer u, RealPointer v, 
			RealPointer weight, int count) {
		if(weight == null) return innerProduct(u, v, count);
		if((u instanceof DoublePointer) && (v instanceof DoublePointer)) 
			return weightedProduct(((DoublePointer)u).data, u.index, u.step,
					((DoublePointer)v).data, v.index, v.step, weight, count);
		else if((u instanceof FloatPointer) && (v instanceof FloatPointer)) 
			return weightedProduct(((FloatPointer)u).data, u.index, u.step,
						((FloatPointer)v).data, v.index, v.step, weight, count);
		
		else {
			if(count <= 0) return 0.;
			// Cloning v when it equals u keeps their cursors separate, as in innerProduct.
			if(u.equals(v)) v = (RealPointer)v.clone();
			double z = 0.; int i = 0;
			while(i < count) { z += u.get() * weight.get() * v.get(); 
					i++; u.next(); v.next(); weight.next(); }
			u.shift(-count);
			v.shift(-count);
			weight.shift(-count);
			return z;
		}
	}

	public static double weightedProduct(double[] u, int uOffset, int uStep, 
			double[] v, int vOffset, int vStep, RealPointer weight, int count)  
	{
		if(weight == null) return innerProduct(u, uOffset, uStep,v, vOffset, vStep, count);

		if(count <= 0) return 0.;

		double z = 0.; int i = 0;
		while(i < count) { z += u[uOffset] * weight.get() * v[vOffset]; 
				i++; uOffset += uStep; vOffset += vStep; weight.next();}
		// Only the weight pointer needs restoring; the array offsets are local copies.
		weight.shift(-count);
		return z;
	}

	public static double weightedProduct(float[] u, int uOffset, int uStep, 
			float[] v, int vOffset, int vStep, RealPointer weight, int count) 
	{
		if(weight == null) return innerProduct(u, uOffset, uStep, v, vOffset, vStep, count);

		if(count <= 0) return 0.;

		double z = 0.; int i = 0;
		while(i < count) { z += u[uOffset] * weight.get() * (double)v[vOffset]; 
				i++; uOffset += uStep; vOffset += vStep; weight.next(); }
		weight.shift(-count);
		return z;
	}

}
