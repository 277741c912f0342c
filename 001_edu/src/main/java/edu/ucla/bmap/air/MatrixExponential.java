/*
 * Computes the exponential of a real square matrix of order 1 to 4 in place. eexper4 reduces the
 * matrix with AIR.rgschur, clears entries the block pattern leaves unused, and forms a complex
 * matrix through the transform from AIR.rsftocsf. It then hands that matrix to exput and carries
 * the exponential back through both transforms. exput scales by a power of two, fills each
 * off-diagonal block with expderivut, then squares back. Both workers take 2-D buffers from the
 * storage2 pool by advancing _nextStorage2Index and restore it before returning, so nested calls
 * stack their buffers and calls on one instance must not overlap.
 */
package edu.ucla.bmap.air;

import edu.ucla.bmap.air.exception.AIR_Exception;
import edu.ucla.bmap.air.exception.AIR_InvalidUTException;

public class MatrixExponential {
	/**
	 * Radix and minimum exponent of double, as in C's float.h; exput combines them into the
	 * threshold 2^-511.
	 */
	public static final int FLT_RADIX = 2;
	public static final int DBL_MIN_EXP = (-1021);
	
	// Index of the next free buffer in the shared storage2 pool.
	private int _nextStorage2Index;
	
	public MatrixExponential(){
		_nextStorage2Index = 0;
	}
	
	/**
	 * Computes the matrix exponential of a matrix of size up to 4.
	 * Given A, it returns exp(A).
	 * @param matrix A square matrix input as matrix A, exp(A) output in the same memory.
	 */
	public void eexper4(double [][] matrix) throws AIR_Exception {
		int n;
		int i,j;
		
		double [] toproot, botroot;
		double [][][] storage2, storage4;
		double [][] z;
		int storage4Index = 0;
		
		// n comes from the row count alone. Orders above 4 do not fit the four-entry arrays here
		// and in exput, which throws AIR_InvalidUTException for any order but 2, 3 or 4.
		n = matrix.length;
		
		toproot = AIRUtilities.getPadeNumerator();
		botroot = AIRUtilities.getPadeDenominator();
		// storage4 slots 0 to 9 are taken by the local counter. storage2 slots are handed out only
		// inside exput and expderivut, through _nextStorage2Index.
		storage2 = AIRUtilities.getStorage2();
		storage4 = AIRUtilities.getStorage4();
	
		z = storage4[storage4Index++];
		
		// A 1-by-1 matrix needs no transform: its exponential is the scalar exponential, and no
		// pool buffers are used.
		if (n == 1) {
			matrix[0][0] = Math.exp(matrix[0][0]);
			return;
		}
		
		double [] wr = new double [4];
		double [] wi = new double [4];

		
		// matrix is overwritten with its reduced form and z receives the real transform. wr and wi
		// are filled, and whether each wi entry is zero drives the clearing below.
		AIR.rgschur(n, matrix, z, wr, wi);

		// Only entries [r][c] with r < c are cleared. A zero wi[k] clears the coupling between k
		// and k+1. A nonzero wi[k] keeps that coupling as a 2-by-2 pair and clears the one after
		// the pair. For n = 3 with wi[0] nonzero, [0][1] survives while [0][2] and [1][2] are
		// cleared.
		if (n == 2) {
			if (wi[0] == 0.0) {
				matrix[0][1] = 0.;
			}
		}
		else if (n == 3) {
			matrix[0][2] = 0.;
			if (wi[0] == 0.0) {
				matrix[0][1] = 0.;
				if (wi[1] == 0.0) {
					matrix[1][2] = 0.;
				}
			}
			else {
				matrix[1][2] = 0.;
			}
		}
		else if (n == 4) {
			matrix[0][2] = 0.;
			matrix[0][3] = 0.;
			matrix[1][3] = 0.;
			if (wi[0] == 0.0) {
				matrix[0][1] = 0.;
				if (wi[1] == 0.0) {
					matrix[1][2] = 0.;
					if (wi[2] == 0.0) {
						matrix[2][3] = 0.;
					}
				}
				else {
					matrix[2][3] = 0.;
				}
			}
			else {
				matrix[1][2] = 0.;
				if (wi[2] == 0.0) {
					matrix[2][3] = 0.;
				}
			}
		}
		
		// Slots 1 to 9 serve as complex work matrices; imag is the imaginary part paired with
		// matrix.
		double [][] zr, zi, er, ei, imag, ar, ai, tempr, tempi;
		zr = storage4[storage4Index++];
		zi = storage4[storage4Index++];
		er = storage4[storage4Index++];
		ei = storage4[storage4Index++];
		imag = storage4[storage4Index++];
		ar = storage4[storage4Index++];
		ai = storage4[storage4Index++];
		tempr = storage4[storage4Index++];
		tempi = storage4[storage4Index++];

		AIR.rsftocsf(n, matrix, zr, zi);
			
		// Zeroing imag lets matrix plus imag act as the real reduced matrix seen as complex in the
		// products below.
		for (j=0; j<n; j++) {
			for (i=0; i<n; i++) {
				imag[j][i] = 0.;
			}
		}
		
		// BLAS-style calls with alpha 1+0i and beta 0: ar/ai = zr^H·matrix·zr. The 'c' flag takes
		// the conjugate transpose of zr in the first product.
		AIR.cgemm('c', 'n', n, n, n, 1., 0., zr, zi, matrix, imag, 0., 0., tempr, tempi);
		AIR.cgemm('n', 'n', n, n, n, 1., 0., tempr, tempi, zr, zi, 0., 0., ar, ai);
		
		// exput writes the exponential of ar/ai into er/ei and overwrites ar/ai, which are not
		// read again.
		exput(n, er, ei, ar, ai, toproot, botroot, storage2);
		
		// Undo the complex transform into matrix/imag as zr·E·zr^H; only the real part in matrix
		// is carried on.
		AIR.cgemm('n', 'n', n, n, n, 1., 0., zr, zi, er, ei, 0., 0., tempr, tempi);
		AIR.cgemm('n', 'c', n, n, n, 1., 0., tempr, tempi, zr, zi, 0., 0., matrix, imag);
		// Undo the real transform: matrix = z·matrix·z^T, since 'c' on a real matrix is a plain
		// transpose.
		AIR.dgemm('n', 'n', n, n, n, 1., z, matrix, 0., tempr);
		AIR.dgemm('n', 'c', n, n, n, 1., tempr, z, 0., matrix);
	}
	
	/**
	 * Writes into ar/ai the exponential of the triangular complex matrix xr/xi by scaling and
	 * squaring. xr/xi are destroyed: they are divided by the scale and later used as scratch for
	 * the squarings.
	 */
	public void exput(int n, double[][] ar, double [][] ai, double [][] xr, double [][] xi, double[] toproot,
			double[] botroot, double[][][] storage2) throws AIR_Exception {

		// Restoring this index at the end releases the ten buffers below together with any taken
		// by nested expderivut calls.
		int currentStorage2Index = _nextStorage2Index;
		double[][] x11r = storage2[_nextStorage2Index()];
		double[][] x11i = storage2[_nextStorage2Index()];
		double[][] x22r = storage2[_nextStorage2Index()];
		double[][] x22i = storage2[_nextStorage2Index()];
		double[][] a11r = storage2[_nextStorage2Index()];
		double[][] a11i = storage2[_nextStorage2Index()];
		double[][] a22r = storage2[_nextStorage2Index()];
		double[][] a22i = storage2[_nextStorage2Index()];
		double[][] a12r = storage2[_nextStorage2Index()];
		double[][] a12i = storage2[_nextStorage2Index()];

		int i, j;

		double tmpr[], tmpi[];

		int iscale, scale, numsquare;

		// (−1021·1 − 1)/2 = −511, so und = 2^-511. Squaring a modulus below it gives less than
		// 2^-1022, the smallest normal double.
		double und = Math.pow(FLT_RADIX, (DBL_MIN_EXP * (Math.log(2) / Math.log(FLT_RADIX)) - 1) / 2);

		scale = 1;
		numsquare = 0;

		// Exponentials of the unscaled diagonal. They overwrite the diagonal after squaring,
		// because the diagonal of the exponential of a triangular matrix is exactly these values.
		double vsr[] = new double[4], vsi[] = new double[4];
		for (i = 0; i < n; i++) {
			tmpr = new double[1];
			tmpi = new double[1];
			AIR.cexp(xr[i][i], xi[i][i], tmpr, tmpi);
			vsr[i] = tmpr[0];
			vsi[i] = tmpi[0];
		}
		
		double vr[] = new double[4];
		double vi[] = new double[4];
				
		// The scale doubles until every exp(x[i][i]/scale) has modulus at least und, and numsquare
		// tracks log2(scale). Example: a real diagonal entry −2000 fails at scales 1, 2 and 4
		// (exp(−500) ≈ 2^-721) and passes at 8 (exp(−250) ≈ 2^-361), giving numsquare 3. vr/vi
		// keep the values of the last pass; the attempts are capped at 2000.
		for (iscale = 1; iscale <= 2000; iscale++) {
			for (i = 0; i < n; i++) {
				tmpr = new double[1];
				tmpi = new double[1];
				AIR.cexp(xr[i][i] / scale, xi[i][i] / scale, tmpr, tmpi);
				vr[i] = tmpr[0];
				vi[i] = tmpi[0];
			}
			boolean toobig = false;

			for (i = 0; i < n; i++) {
				if (Math.sqrt(vr[i] * vr[i] + vi[i] * vi[i]) < und) {
					toobig = true;
					break;
				}
			}
			
			if (!toobig)
				break;
			scale = 2 * scale;
			numsquare = iscale;
		}
		
		// ar starts as the diagonal of scaled exponentials with zeros elsewhere. Every entry of x
		// is divided by scale so that the off-diagonal data matches that diagonal.
		for (j = 0; j < n; j++) {
			for (i = 0; i < n; i++) {
				if (i == j) {
					ar[i][i] = vr[i];
					ai[i][i] = vi[i];
					xr[i][i] = xr[i][i] / scale;
					xi[i][i] = xi[i][i] / scale;
				} else {
					ar[j][i] = 0.0;
					ai[j][i] = 0.0;
					xr[j][i] = xr[j][i] / scale;
					xi[j][i] = xi[j][i] / scale;
				}
			}
		}

		// Each block [r][c] with r > c comes from expderivut, which reads scaled diagonal blocks
		// of x (x11, x22) and their exponentials from ar (a11, a22). It overwrites the coupling
		// block a12 with the result. Copies are used because expderivut also overwrites a11 and
		// a22.
		if (n == 2) {
			x11r[0][0] = xr[0][0];
			x11i[0][0] = xi[0][0];
			x22r[0][0] = xr[1][1];
			x22i[0][0] = xi[1][1];
			a11r[0][0] = ar[0][0];
			a11i[0][0] = ai[0][0];
			a22r[0][0] = ar[1][1];
			a22i[0][0] = ai[1][1];
			a12r[0][0] = xr[1][0];
			a12i[0][0] = xi[1][0];
			expderivut(1, 1, a12r, a12i, a11r, a11i, a22r, a22i, x11r, x11i, x22r, x22i, toproot, botroot, storage2);
			ar[1][0] = a12r[0][0];
			ai[1][0] = a12i[0][0];
		} else if (n == 3) {
			x11r[0][0] = xr[0][0];
			x11i[0][0] = xi[0][0];
			x22r[0][0] = xr[1][1];
			x22i[0][0] = xi[1][1];
			a11r[0][0] = ar[0][0];
			a11i[0][0] = ai[0][0];
			a22r[0][0] = ar[1][1];
			a22i[0][0] = ai[1][1];
			a12r[0][0] = xr[1][0];
			a12i[0][0] = xi[1][0];

			// compute the (2,1) block of the matrix

			expderivut(1, 1, a12r, a12i, a11r, a11i, a22r, a22i, x11r, x11i, x22r, x22i, toproot, botroot, storage2);
			ar[1][0] = a12r[0][0];
			ai[1][0] = a12i[0][0];

			// The leading 2-by-2 block of ar copied here already holds ar[1][0] from the previous
			// call, so the call order cannot be swapped.
			x11r[0][0] = xr[0][0];
			x11r[0][1] = xr[0][1];
			x11r[1][0] = xr[1][0];
			x11r[1][1] = xr[1][1];
			x11i[0][0] = xi[0][0];
			x11i[0][1] = xi[0][1];
			x11i[1][0] = xi[1][0];
			x11i[1][1] = xi[1][1];
			x22r[0][0] = xr[2][2];
			x22i[0][0] = xi[2][2];
			a11r[0][0] = ar[0][0];
			a11r[0][1] = ar[0][1];
			a11r[1][0] = ar[1][0];
			a11r[1][1] = ar[1][1];
			a11i[0][0] = ai[0][0];
			a11i[0][1] = ai[0][1];
			a11i[1][0] = ai[1][0];
			a11i[1][1] = ai[1][1];
			a22r[0][0] = ar[2][2];
			a22i[0][0] = ai[2][2];
			a12r[0][0] = xr[2][0];
			a12i[0][0] = xi[2][0];
			a12r[0][1] = xr[2][1];
			a12i[0][1] = xi[2][1];

			// compute the(3, 1:2) row

			expderivut(2, 1, a12r, a12i, a11r, a11i, a22r, a22i, x11r, x11i, x22r, x22i, toproot, botroot, storage2);

			ar[2][0] = a12r[0][0];
			ai[2][0] = a12i[0][0];
			ar[2][1] = a12r[0][1];
			ai[2][1] = a12i[0][1];
		} else {
			// Order 1 never reaches this point, because eexper4 returns early for it.
			if (n != 4) {
				throw new AIR_InvalidUTException("");
			}
			x11r[0][0] = xr[0][0];
			x11i[0][0] = xi[0][0];
			x22r[0][0] = xr[1][1];
			x22i[0][0] = xi[1][1];
			a11r[0][0] = ar[0][0];
			a11i[0][0] = ai[0][0];
			a22r[0][0] = ar[1][1];
			a22i[0][0] = ai[1][1];
			a12r[0][0] = xr[1][0];
			a12i[0][0] = xi[1][0];

			// compute the (2,1) block of the matrix

			expderivut(1, 1, a12r, a12i, a11r, a11i, a22r, a22i, x11r, x11i, x22r, x22i, toproot, botroot, storage2);
			ar[1][0] = a12r[0][0];
			ai[1][0] = a12i[0][0];

			x11r[0][0] = xr[2][2];
			x11i[0][0] = xi[2][2];
			x22r[0][0] = xr[3][3];
			x22i[0][0] = xi[3][3];
			a11r[0][0] = ar[2][2];
			a11i[0][0] = ai[2][2];
			a22r[0][0] = ar[3][3];
			a22i[0][0] = ai[3][3];
			a12r[0][0] = xr[3][2];
			a12i[0][0] = xi[3][2];

			// compute the (4,3) block of the matrix

			expderivut(1, 1, a12r, a12i, a11r, a11i, a22r, a22i, x11r, x11i, x22r, x22i, toproot, botroot, storage2);
			ar[3][2] = a12r[0][0];
			ai[3][2] = a12i[0][0];

			// The final 2-by-2 call needs both diagonal blocks of ar complete, so it must follow
			// the [1][0] and [3][2] calls.
			x11r[0][0] = xr[0][0];
			x11r[0][1] = xr[0][1];
			x11r[1][0] = xr[1][0];
			x11r[1][1] = xr[1][1];
			x11i[0][0] = xi[0][0];
			x11i[0][1] = xi[0][1];
			x11i[1][0] = xi[1][0];
			x11i[1][1] = xi[1][1];
			x22r[0][0] = xr[2][2];
			x22r[0][1] = xr[2][3];
			x22r[1][0] = xr[3][2];
			x22r[1][1] = xr[3][3];
			x22i[0][0] = xi[2][2];
			x22i[0][1] = xi[2][3];
			x22i[1][0] = xi[3][2];
			x22i[1][1] = xi[3][3];
			a11r[0][0] = ar[0][0];
			a11r[0][1] = ar[0][1];
			a11r[1][0] = ar[1][0];
			a11r[1][1] = ar[1][1];
			a11i[0][0] = ai[0][0];
			a11i[0][1] = ai[0][1];
			a11i[1][0] = ai[1][0];
			a11i[1][1] = ai[1][1];
			a22r[0][0] = ar[2][2];
			a22r[0][1] = ar[2][3];
			a22r[1][0] = ar[3][2];
			a22r[1][1] = ar[3][3];
			a22i[0][0] = ai[2][2];
			a22i[0][1] = ai[2][3];
			a22i[1][0] = ai[3][2];
			a22i[1][1] = ai[3][3];
			a12r[0][0] = xr[2][0];
			a12r[0][1] = xr[2][1];
			a12r[1][0] = xr[3][0];
			a12r[1][1] = xr[3][1];
			a12i[0][0] = xi[2][0];
			a12i[0][1] = xi[2][1];
			a12i[1][0] = xi[3][0];
			a12i[1][1] = xi[3][1];

			// compute the (3:4, 1:2)row

			expderivut(2, 2, a12r, a12i, a11r, a11i, a22r, a22i, x11r, x11i, x22r, x22i, toproot, botroot, storage2);

			ar[2][0] = a12r[0][0];
			ar[2][1] = a12r[0][1];
			ar[3][0] = a12r[1][0];
			ar[3][1] = a12r[1][1];
			ai[2][0] = a12i[0][0];
			ai[2][1] = a12i[0][1];
			ai[3][0] = a12i[1][0];
			ai[3][1] = a12i[1][1];
		}

		// exp(X) = exp(X/2^s)^(2^s), so squaring numsquare times undoes the scaling. Each product
		// lands in xr/xi and is copied back into ar/ai.
		for (int s = 0; s < numsquare; s++) {
			AIR.cgemm('n', 'n', n, n, n, 1., 0., ar, ai, ar, ai, 0., 0., xr, xi);
			for (j = 0; j < n; j++) {
				for (i = 0; i < n; i++) {
					ar[j][i] = xr[j][i];
					ai[j][i] = xi[j][i];
				}
			}
		}

		// Replaces the squared diagonal with the directly computed exponentials from vsr/vsi.
		for (i = 0; i < n; i++) {
			ar[i][i] = vsr[i];
			ai[i][i] = vsi[i];
		}

		/* release the storage2 buffers taken by this call */
		_nextStorage2Index = currentStorage2Index;
	}

	/*
	 * Computes the off-diagonal block of the exponential of a block-triangular matrix from its
	 * diagonal blocks: a Sylvester equation is solved for each pair of Pade roots, and the result
	 * is then scaled back up using repeated square roots of the diagonal blocks.
	 */
	public void expderivut(int n1, int n2, double[][] zr12, double[][] zi12, double[][] ar11, double[][] ai11, double[][] ar22, double[][] ai22, double[][] xr11,
			double[][] xi11, double[][] xr22, double[][] xi22, double[] toproot, double[] botroot, double[][][] storage2) throws AIR_Exception {

		int k, k11, k22;

		int currentStorage2Index = _nextStorage2Index;
		int i, j;
		double norm, temp1, scale;

		double[][] mr11, mi11, mr22, mi22, leftr, lefti, rightr, righti, rr, ri;

		k11 = 0;
		k22 = 0;

		// Sums the squares of x11 entries [j][i] with i <= j only; the other side of the block is
		// not counted.
		norm = 0;
		for (j = 0; j < n1; j++) {
			for (i = 0; i <= j; i++) {
				norm = norm + xr11[j][i] * xr11[j][i];
				norm = norm + xi11[j][i] * xi11[j][i];
			}
		}

		// 2.220446049250313e-16 is the double machine epsilon
		temp1 = Math.log(Math.sqrt(norm) + 2.220446049250313e-16) / Math.log(2) + 2.0;
		temp1 = Math.ceil(temp1);

		// k11 = ceil(log2(sqrt(norm) + eps) + 2), or 0 if that is not positive. Example:
		// sqrt(norm) = 3 gives ceil(3.585) = 4, while 0.1 gives ceil(−1.32) = −1, so 0.
		if (temp1 > 0)
			k11 = (int) temp1;

		norm = 0;
		for (j = 0; j < n2; j++) {
			for (i = 0; i <= j; i++) {
				norm = norm + xr22[j][i] * xr22[j][i];
				norm = norm + xi22[j][i] * xi22[j][i];
			}
		}

		temp1 = Math.log(Math.sqrt(norm) + 2.220446049250313e-16) / Math.log(2) + 2.0;
		temp1 = Math.ceil(temp1);

		if (temp1 > 0)
			k22 = (int) temp1;

		if (k11 > k22)
			k = k11;
		else
			k = k22;

		// scale starts at 2 and doubles k times, so scale = 2^(k+1); k = 4 gives 32. Either way
		// the counted part of each scaled block has norm at most about 1/8.
		scale = 2;
		for (i = 0; i < k; i++) {
			scale = 2 * scale;
		}

		// Full n1-by-n1 and n2-by-n2 blocks are copied and scaled, not only the counted triangle.
		mr11 = storage2[_nextStorage2Index()];
		mi11 = storage2[_nextStorage2Index()];
		mr22 = storage2[_nextStorage2Index()];
		mi22 = storage2[_nextStorage2Index()];

		for (j = 0; j < n1; j++) {
			for (i = 0; i < n1; i++) {
				mr11[j][i] = xr11[j][i] / scale;
				mi11[j][i] = xi11[j][i] / scale;
			}
		}

		for (j = 0; j < n2; j++) {
			for (i = 0; i < n2; i++) {
				mr22[j][i] = xr22[j][i] / scale;
				mi22[j][i] = xi22[j][i] / scale;
			}
		}

		leftr = storage2[_nextStorage2Index()];
		lefti = storage2[_nextStorage2Index()];
		rightr = storage2[_nextStorage2Index()];
		righti = storage2[_nextStorage2Index()];
		rr = storage2[_nextStorage2Index()];
		ri = storage2[_nextStorage2Index()];

		for (i = 0; i < 8; i++) {
			for (j = 0; j < n1; j++) {
				for (int c = 0; c < n1; c++) {
					if (c == j) {
						leftr[j][c] = 0.5;
						lefti[j][c] = 0.0;
					}else{
						leftr[j][c] = 0.0;
						lefti[j][c] = 0.0;
					}
					double tempr[] = new double[1];
					double tempi[] = new double[1];
					AIR.cdiver(mr11[j][c], mi11[j][c], 0.0, toproot[i], tempr, tempi);
					leftr[j][c] = leftr[j][c] - tempr[0];
					lefti[j][c] = lefti[j][c] - tempi[0];
				}
			}

			for (j = 0; j < n2; j++) {
				for (int c = 0; c < n2; c++) {
					if (c == j) {
						rightr[j][c] = 0.5;
						righti[j][c] = 0.0;
					}else{
						rightr[j][c] = 0.0;
						righti[j][c] = 0.0;
					}
					double tempr[] = new double[1];
					double tempi[] = new double[1];
					AIR.cdiver(mr22[j][c], mi22[j][c], 0.0, toproot[i], tempr, tempi);
					rightr[j][c] = rightr[j][c] + tempr[0];
					righti[j][c] = righti[j][c] + tempi[0];
				}
			}

			// rr = left·z12 + z12·right; beta 1 in the second call adds into rr.
			AIR.cgemm('n', 'n', n1, n2, n1, 1., 0., leftr, lefti, zr12, zi12, 0., 0., rr, ri);
			AIR.cgemm('n', 'n', n1, n2, n2, 1., 0., zr12, zi12, rightr, righti, 1., 0., rr, ri);

			// left and right are rebuilt in the same way from botroot[i] for the solve.
			for (j = 0; j < n1; j++) {
				for (int c = 0; c < n1; c++) {
					if (c == j) {
						leftr[j][c] = 0.5;
						lefti[j][c] = 0.0;
					}else{
						leftr[j][c] = 0.0;
						lefti[j][c] = 0.0;
					}
					double tempr[] = new double[1];
					double tempi[] = new double[1];
					AIR.cdiver(mr11[j][c], mi11[j][c], 0.0, botroot[i], tempr, tempi);
					leftr[j][c] = leftr[j][c] - tempr[0];
					lefti[j][c] = lefti[j][c] - tempi[0];
				}
			}

			for (j = 0; j < n2; j++) {
				for (int c = 0; c < n2; c++) {
					if (c == j) {
						rightr[j][c] = 0.5;
						righti[j][c] = 0.0;
					}else{
						rightr[j][c] = 0.0;
						righti[j][c] = 0.0;
					}
					double tempr[] = new double[1];
					double tempi[] = new double[1];
					AIR.cdiver(mr22[j][c], mi22[j][c], 0.0, botroot[i], tempr, tempi);
					rightr[j][c] = rightr[j][c] + tempr[0];
					righti[j][c] = righti[j][c] + tempi[0];
				}
			}

			// sylv receives the botroot-based left/right and right-hand side rr and writes into
			// z12, so each pass starts from the previous pass's result.
			AIR.sylv(n1, leftr, lefti, n2, rightr, righti, rr, ri, zr12, zi12);
		}

		// reuse the rr and ri buffers as tempr and tempi
		_nextStorage2Index = _nextStorage2Index - 2;
		double[][] tempr = storage2[_nextStorage2Index()];
		double[][] tempi = storage2[_nextStorage2Index()];
		
		// ar11/ar22 are replaced in place by their square roots; exput passes scratch copies for
		// this reason. When k is 0 the blocks stay unchanged.
		if (k != 0) {
			AIR.sqrtut(n1, ar11, ai11, ar11, ai11);
			AIR.sqrtut(n2, ar22, ai22, ar22, ai22);
		}

		// Each of k passes sets z12 = a11·z12 + z12·a22 and then, except after the last, takes
		// another square root. With the final product this makes k+1 products. Example k = 2:
		// square roots once, then fourth roots twice.
		for (j = 0; j < k; j++) {
			AIR.cgemm('n', 'n', n1, n2, n1, 1., 0., ar11, ai11, zr12, zi12, 0., 0., tempr, tempi);
			AIR.cgemm('n', 'n', n1, n2, n2, 1., 0., zr12, zi12, ar22, ai22, 1., 0., tempr, tempi);
			// Copies over s < n2 and i < n1, the [s][i] layout z12 uses throughout.
			for (int s = 0; s < n2; s++) {
				for (i = 0; i < n1; i++) {
					zr12[s][i] = tempr[s][i];
					zi12[s][i] = tempi[s][i];
				}
			}

			if (j < k - 1) {
				AIR.sqrtut(n1, ar11, ai11, ar11, ai11);
				AIR.sqrtut(n2, ar22, ai22, ar22, ai22);
			}
		}
		
		// The last product is divided by scale, matching the division of m11 and m22 by 2^(k+1).
		AIR.cgemm('n', 'n', n1, n2, n1, 1., 0., ar11, ai11, zr12, zi12, 0., 0., tempr, tempi);
		AIR.cgemm('n', 'n', n1, n2, n2, 1., 0., zr12, zi12, ar22, ai22, 1., 0., tempr, tempi);
		for (int s = 0; s < n2; s++) {
			for (i = 0; i < n1; i++) {
				zr12[s][i] = tempr[s][i] / scale;
				zi12[s][i] = tempi[s][i] / scale;
			}
		}
		
		/* release the storage2 buffers taken by this call */
		_nextStorage2Index = currentStorage2Index;
	}
	
	/**
	 * Returns the current free index, then advances it.
	 */
	private int _nextStorage2Index(){
		return _nextStorage2Index++;
	}
	
}
