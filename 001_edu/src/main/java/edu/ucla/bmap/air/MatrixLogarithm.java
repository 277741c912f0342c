/*
 * Computes the logarithm of a real square matrix of order 1 to 4 in place. eloger4 reduces the
 * matrix with AIR.rgschur and clears entries outside the 2x2 pairs that non-zero wi values mark.
 * It rejects non-positive real wr values, moves to complex form with AIR.rsftocsf and hands the
 * complex matrix to logut. logut fills each off-diagonal block with logderivut, which works on
 * repeated square roots of the diagonal blocks and then makes eight passes over numerator and
 * denominator roots. The result is transformed back through the same complex and real factors, and
 * logut and logderivut share storage2 scratch through a stack index that each saves on entry and
 * restores before returning.
 */
package edu.ucla.bmap.air;

import edu.ucla.bmap.air.exception.AIR_Exception;
import edu.ucla.bmap.air.exception.AIR_NonPositiveDeterminantException;
import edu.ucla.bmap.air.exception.ComplexZeroDivideException;

public class MatrixLogarithm {
	/**
	 * Top of the stack of storage2 slots in use. The post-increment helper at the end takes a
	 * slot, and logut and logderivut each reset the index to its entry value, so nested calls
	 * reuse the same slots in stack order.
	 */
	private int _nextStorage2Index;

	public MatrixLogarithm() {
		super();
		this._nextStorage2Index = 0;
		
	}
	
	/**
	 * Replaces a with its logarithm. n = 1 is handled directly and n = 2 to 4 go through the path
	 * below; a larger n skips the checks and throws inside logut. An empty array fails on a[0]
	 * with ArrayIndexOutOfBoundsException. storage4 must hold at least ten matrices of at least n
	 * x n, since slots 0 to 9 are used.
	 */
	public void eloger4(final double[][] a) throws AIR_Exception {
		int nextStorage4Index = 0;
		double[] wr = new double[4];
		double[] wi = new double[4];
		final double[] toproot = AIRUtilities.getPadeNumerator();
		final double[] botroot = AIRUtilities.getPadeDenominator();
		final double[][][] storage2 = AIRUtilities.getStorage2();
		final double[][][] storage4 = AIRUtilities.getStorage4();
		final int n = a.length;
		// Only the first row's length is compared with the row count.
		if (a[0].length != n) {
			throw new AIR_Exception(
					"Cannot find Matrix Logarithm of a Non-Square input matrix");
		}
		
		final double[][] z = storage4[nextStorage4Index++];

		// Example: a = [[e]] becomes [[1]], while a value of 0 or below throws.
		if (n == 1) {
			if (a[0][0] <= 0.0) {
				throw new AIR_NonPositiveDeterminantException(
						"1x1 matrix element value = " + a[0][0] + " is not  <= 0");
			}
			a[0][0] = Math.log(a[0][0]);
			return;
		}
		// After this call the branches below read wi entries as flags: a non-zero wi[i] keeps
		// a[i][i+1] as part of a pair, and a zero one marks a single real wr[i] that must be
		// positive.
		AIR.rgschur(n, a, z, wr, wi);
		
		// For n = 2 a zero wi[0] clears a[0][1] and requires both wr entries positive; a non-zero
		// wi[0] keeps the pair and checks nothing.
		if (n == 2) {
			if (wi[0] == 0.0) {
				a[0][1] = 0.0;
				if (wr[0] <= 0.0 || wr[1] <= 0.0) {
					throw new AIR_NonPositiveDeterminantException("wr[0]="
							+ wr[0] + " wr[1]=" + wr[1] + 742);
				} 
			}
		} else if (n == 3) {
			// a[0][2] can never lie inside a pair at n = 3, so it is always cleared. Each case
			// checks only unpaired wr entries: all three when none pair, wr[0] when rows 1-2 pair,
			// and wr[2] when rows 0-1 pair.
			a[0][2] = 0.0;
			if (wi[0] == 0.0) {
				a[0][1] = 0.0;
				if (wi[1] == 0.0) {
					a[1][2] = 0.0;
					if (wr[0] <= 0.0 || wr[1] <= 0.0 || wr[2] <= 0.0) {
						throw new AIR_NonPositiveDeterminantException("wr[0]="
								+ wr[0] + "wr[1]=" + wr[1] + "wr[2]="
								+ wr[2]);
					} 
				} else {
					if (wr[0] <= 0.0) {
						throw new AIR_NonPositiveDeterminantException(
								"wr[0]=" + wr[0]);
					}

				}
			} else {
				a[1][2] = 0.0;
				if (wr[2] <= 0.0) {
					throw new AIR_NonPositiveDeterminantException("wr[2]="
							+ wr[2]);
				} 
			}
		} else {
			if (n == 4) {
				// The three entries two or more places right of the diagonal are always cleared.
				// Example: wi[0] zero and wi[1] non-zero keeps a[1][2], clears a[0][1] and
				// a[2][3], and checks only wr[0] and wr[3].
				a[0][2] = 0.0;
				a[0][3] = 0.0;
				a[1][3] = 0.0;
				if (wi[0] == 0.0) {
					a[0][1] = 0.0;
					if (wi[1] == 0.0) {
						a[1][2] = 0.0;
						if (wi[2] == 0.0) {
							a[2][3] = 0.0;
							if (wr[0] <= 0.0 || wr[1] <= 0.0 || wr[2] <= 0.0
									|| wr[3] <= 0.0) {
								throw new AIR_NonPositiveDeterminantException(	"742");
							}
						} else if (wr[0] <= 0.0 || wr[1] <= 0.0) {
							throw new AIR_NonPositiveDeterminantException(
									"wr[0]=" + wr[0] + "wr[1]=" + wr[1]);
						}
					} else {
						a[2][3] = 0.0;
						if (wr[0] <= 0.0 || wr[3] <= 0.0) {
							throw new AIR_NonPositiveDeterminantException(	 "742");
						}
					}
				} else {
					// Rows 0-1 pair here; rows 2-3 are cleared and checked only when wi[2] is
					// zero, and two pairs pass with no check.
					a[1][2] = 0.0;
					if (wi[2] == 0.0) {
						a[2][3] = 0.0;
						if (wr[2] <= 0.0 || wr[3] <= 0.0) {
							throw new AIR_NonPositiveDeterminantException(
									"wr[2]=" + wr[2] + "wr[3]=" + wr[3]);
						} 
					} 
				}
			}
		}
		// Slots 1 to 9 of storage4 must each be at least n x n, because the products below write
		// full n x n results.
		final double[][] zr = storage4[nextStorage4Index++];
		final double[][] zi = storage4[nextStorage4Index++];
		final double[][] er = storage4[nextStorage4Index++];
		final double[][] ei = storage4[nextStorage4Index++];
		final double[][] imag = storage4[nextStorage4Index++];
		final double[][] ar = storage4[nextStorage4Index++];
		final double[][] ai = storage4[nextStorage4Index++];
		final double[][] tempr = storage4[nextStorage4Index++];
		final double[][] tempi = storage4[nextStorage4Index++];

		AIR.rsftocsf(n, a, zr, zi);

		
		// a is real, so a zero imaginary part is built for the complex products. imag is later
		// reused as the imaginary output of the back-transform and is not read after that.
		for (int y = 0; y < n; ++y) {
			for (int x = 0; x < n; ++x) {
				imag[y][x] = 0.0;
			}
		}
		// With 'c' read as conjugate transpose and Z = zr + i zi, this gives temp = Z^H a and then
		// ar + i ai = Z^H a Z. beta is 0, so earlier contents of the outputs do not matter.
		AIR.cgemm('c', 'n', n, n, n, 1.0, 0.0, zr, zi, a, imag, 0.0, 0.0, tempr,
				tempi);
		
		AIR.cgemm('n', 'n', n, n, n, 1.0, 0.0, tempr, tempi, zr, zi, 0.0, 0.0,
				ar, ai);
		logut(n, ar, ai, er, ei, toproot, botroot, storage2);

		// Reverses the transform: a + i imag = Z E Z^H. Only a, the real part, feeds the two real
		// products, which leave a = z a z^T.
		AIR.cgemm('n', 'n', n, n, n, 1.0, 0.0, zr, zi, er, ei, 0.0, 0.0, tempr,
				tempi);
		AIR.cgemm('n', 'c', n, n, n, 1.0, 0.0, tempr, tempi, zr, zi, 0.0, 0.0,
				a, imag);
		AIR.dgemm('n', 'n', n, n, n, 1.0, z, a, 0.0, tempr);
		AIR.dgemm('n', 'c', n, n, n, 1.0, tempr, z, 0.0, a);

	}

	/**
	 * Logarithm of a triangular complex matrix. The diagonal entries come from clog, and each
	 * off-diagonal block comes from logderivut using the finished diagonal blocks. Only n = 2, 3
	 * and 4 are handled; any other size throws. Ten storage2 slots are taken on each call and are
	 * handed back when it completes.
	 */
	public void logut(final int n, final double[][] ar, final double[][] ai,
			final double[][] xr, final double[][] xi, final double[] toproot,
			final double[] botroot, final double[][][] storage2) throws AIR_Exception {
		// Saved so that the reset at the end also releases any slots taken inside logderivut.
		int currentNextStorage2Index = this._nextStorage2Index;

		final double[][] x11r = storage2[this._nextStorage2Index()];
		final double[][] x11i = storage2[this._nextStorage2Index()];
		final double[][] x22r = storage2[this._nextStorage2Index()];
		final double[][] x22i = storage2[this._nextStorage2Index()];
		final double[][] a11r = storage2[this._nextStorage2Index()];

		final double[][] a11i = storage2[this._nextStorage2Index()];
		final double[][] a22r = storage2[this._nextStorage2Index()];
		final double[][] a22i = storage2[this._nextStorage2Index()];
		final double[][] a12r = storage2[this._nextStorage2Index()];
		final double[][] a12i = storage2[this._nextStorage2Index()];

		
		// Every entry off the diagonal starts at zero. The block steps below write only entries
		// [i][j] with i > j, so the other side stays zero.
		for (int y = 0; y < n; ++y) {
			for (int x = 0; x < n; ++x) {
				if (x == y) {
					double[] top = new double[1];
					double[] bot = new double[1];
					clog(ar[x][x], ai[x][x], top, bot);
					xr[x][x] = top[0];
					xi[x][x] = bot[0];
				} else {
					xr[y][x] = 0.0;
					xi[y][x] = 0.0;
				}
			}
		}
		
		// a11, a22 and a12 are copies because logderivut takes square roots of a11 and a22 in
		// place and overwrites a12 with its result. Passing ar directly would corrupt it. At n =
		// 2, ar[1][0] goes in as a12, and what is left in a12 becomes xr[1][0] and xi[1][0].
		if (n == 2) {
			x11r[0][0] = xr[0][0];
			x11i[0][0] = xi[0][0];
			x22r[0][0] = xr[1][1];
			x22i[0][0] = xi[1][1];
			a11r[0][0] = ar[0][0];
			a11i[0][0] = ai[0][0];
			a22r[0][0] = ar[1][1];
			a22i[0][0] = ai[1][1];
			a12r[0][0] = ar[1][0];
			a12i[0][0] = ai[1][0];
			logderivut(1, 1, a12r, a12i, x11r, x11i, x22r, x22i, a11r, a11i,
					a22r, a22i, toproot, botroot, storage2);
			xr[1][0] = a12r[0][0];
			xi[1][0] = a12i[0][0];

		} else {
			if (n == 3) {
				x11r[0][0] = xr[0][0];
				x11i[0][0] = xi[0][0];
				x22r[0][0] = xr[1][1];
				x22i[0][0] = xi[1][1];
				a11r[0][0] = ar[0][0];
				a11i[0][0] = ai[0][0];
				a22r[0][0] = ar[1][1];
				a22i[0][0] = ai[1][1];
				a12r[0][0] = ar[1][0];
				a12i[0][0] = ai[1][0];
				logderivut(1, 1, a12r, a12i, x11r, x11i, x22r, x22i, a11r, a11i,
						a22r, a22i, toproot, botroot, storage2);
				xr[1][0] = a12r[0][0];
				xi[1][0] = a12i[0][0];

				// Second step at n = 3. Block 11 is the leading 2x2 of the result, which now
				// includes xr[1][0], and block 22 is entry 2. Row 2's two entries form a 1x2 block
				// 12 held in a12[0][0] and a12[0][1]. a11 is refilled because the previous call
				// changed it.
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
				a12r[0][0] = ar[2][0];
				a12i[0][0] = ai[2][0];
				a12r[0][1] = ar[2][1];
				a12i[0][1] = ai[2][1];
				logderivut(2, 1, a12r, a12i, x11r, x11i, x22r, x22i, a11r, a11i,
						a22r, a22i, toproot, botroot, storage2);
				xr[2][0] = a12r[0][0];
				xi[2][0] = a12i[0][0];
				xr[2][1] = a12r[0][1];
				xi[2][1] = a12i[0][1];

			} else {
				if (n == 4) {
					x11r[0][0] = xr[0][0];
					x11i[0][0] = xi[0][0];
					x22r[0][0] = xr[1][1];
					x22i[0][0] = xi[1][1];
					a11r[0][0] = ar[0][0];
					a11i[0][0] = ai[0][0];
					a22r[0][0] = ar[1][1];
					a22i[0][0] = ai[1][1];
					a12r[0][0] = ar[1][0];
					a12i[0][0] = ai[1][0];
					logderivut(1, 1, a12r, a12i, x11r, x11i, x22r, x22i, a11r,
							a11i, a22r, a22i, toproot, botroot, storage2);
					xr[1][0] = a12r[0][0];
					xi[1][0] = a12i[0][0];

					// The pair (2, 3) is finished before the 2x2 step, because that step needs
					// both complete diagonal blocks.
					x11r[0][0] = xr[2][2];
					x11i[0][0] = xi[2][2];
					x22r[0][0] = xr[3][3];
					x22i[0][0] = xi[3][3];
					a11r[0][0] = ar[2][2];
					a11i[0][0] = ai[2][2];
					a22r[0][0] = ar[3][3];
					a22i[0][0] = ai[3][3];
					a12r[0][0] = ar[3][2];
					a12i[0][0] = ai[3][2];
					logderivut(1, 1, a12r, a12i, x11r, x11i, x22r, x22i, a11r,
							a11i, a22r, a22i, toproot, botroot, storage2);
					xr[3][2] = a12r[0][0];
					xi[3][2] = a12i[0][0];

					// Rows 2-3, columns 0-1 of ar form block 12, and its result fills the same
					// positions of xr and xi.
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
					a12r[0][0] = ar[2][0];
					a12r[0][1] = ar[2][1];
					a12r[1][0] = ar[3][0];
					a12r[1][1] = ar[3][1];
					a12i[0][0] = ai[2][0];
					a12i[0][1] = ai[2][1];
					a12i[1][0] = ai[3][0];
					a12i[1][1] = ai[3][1];
					logderivut(2, 2, a12r, a12i, x11r, x11i, x22r, x22i, a11r,
							a11i, a22r, a22i, toproot, botroot, storage2);
					xr[2][0] = a12r[0][0];
					xr[2][1] = a12r[0][1];
					xr[3][0] = a12r[1][0];
					xr[3][1] = a12r[1][1];
					xi[2][0] = a12i[0][0];
					xi[2][1] = a12i[0][1];
					xi[3][0] = a12i[1][0];
					xi[3][1] = a12i[1][1];

				} else {
					throw new AIR_Exception(" 762");
				}
			}
		}
		this._nextStorage2Index = currentNextStorage2Index;

	}

	
	/**
	 * Writes the natural logarithm of re + i im into logRe[0] and logIm[0], with the imaginary
	 * part between -π and π. 0 + 0i throws.
	 */
	public void clog(final double re, final double im, final double[] logRe, final double[] logIm) 
			throws AIR_Exception {
		if (im == 0.0) {
			if (re == 0.0) {
				throw new AIR_Exception(
						"AIR_COMPLEX_LOC_UNDEFINED_ERROR (Air Error Code: 730)");
			}

			// For 1 + 0i the general path below computes these same values: sum is 1 and both logs
			// are 0.
			if (re == 1.0) {
				logRe[0] = 0.0;
				logIm[0] = 0.0;
			}
		}
		double ctem = re;
		double dtem = im;
		double as = ctem;
		double bs = dtem;
		
		if (as < 0.0) {
			as *= -1.0;
		}
		if (bs < 0.0) {
			bs *= -1.0;
		}
		// scale by |re| + |im| before taking the modulus
		double sum = as + bs;
		ctem /= sum;
		dtem /= sum;
		// After the division both parts lie in [-1, 1], so squaring cannot overflow and a falls
		// between 1/√2 and 1; log(sum) restores the scale. Example: 3 + 4i gives sum 7, a = 5/7
		// and b = acos(0.6) ≈ 0.927, so logRe = log(5/7) + log 7 = log 5 ≈ 1.609.
		double a = Math.sqrt(ctem * ctem + dtem * dtem);
		double b = Math.acos(ctem / a);
		// acos gives 0 to π, and a negative scaled imaginary part flips the sign. Example: -2 + 0i
		// gives log 2 and π.
		if (dtem < 0.0) {
			b *= -1.0;
		}
		a = Math.log(a);
		a += Math.log(sum);
		logRe[0] = a;
		logIm[0] = b;

	}

	
	/**
	 * Overwrites zr12/zi12, which enter holding block 12, with the off-diagonal logarithm block
	 * built from the diagonal log blocks x11 and x22 and the blocks a11 and a22. a11 and a22 are
	 * replaced by repeated square roots, so callers must pass copies. zr12 is indexed
	 * [0..n2-1][0..n1-1]. The call takes ten storage2 slots and releases them before returning.
	 */
	public void logderivut(int n1, int n2, double[][] zr12, double[][] zi12, 
			double[][] xr11, double[][] xi11, double[][] xr22,
			double[][] xi22, double[][] ar11, double[][] ai11, 
			double[][] ar22, double[][] ai22, final double[] toproot, 
			final double[] botroot, final double[][][] storage2) 
			throws ComplexZeroDivideException {
		float DBL_EPSILON = 0f;
		int currentNextStorage2Index = this._nextStorage2Index;
		int k11 = 0;
		int k22 = 0;
		double prec = 0.0;
		// prec becomes the square root of the sum of squares over the entries [y][x] of x11 with x
		// ≤ y, and k11 = ceil(log2 of that + 2) when positive. Example: 3 gives about 3.58, so k11
		// = 4, while 0.2 gives about -0.32 and k11 stays 0. With DBL_EPSILON at zero, an all-zero
		// block gives -Infinity and k11 also stays 0.
		for (int y = 0; y < n1; ++y) {
			for (int x = 0; x <= y; ++x) {
				prec += xr11[y][x] * xr11[y][x];
				prec += xi11[y][x] * xi11[y][x];
			}
		}
		
		prec = Math.log(Math.sqrt(prec) + DBL_EPSILON);

		prec = prec / Math.log(2.0) + 2.0;

		prec = Math.ceil(prec);
		if (prec > 0.0) {
			k11 = (int) prec;
		}

		prec = 0.0;
		for (int y = 0; y < n2; ++y) {
			for (int x = 0; x <= y; ++x) {
				prec += xr22[y][x] * xr22[y][x];
				prec += xi22[y][x] * xi22[y][x];
			}
		}

		prec = Math.log(Math.sqrt(prec) + DBL_EPSILON);

		prec = prec / Math.log(2.0) + 2.0;

		prec = Math.ceil(prec);
		if (prec > 0.0) {
			k22 = (int) prec;
		}

		// k, the larger of the two counts, sets how many square roots are taken.
		int k = 0;
		if (k11 > k22) {
			k = k11;
		} else {
			k = k22;
		}

		// One root is taken here and one on each pass except the last, k in all. sylv runs k + 1
		// times, each followed by doubling zr12. With k = 0 no root is taken and only the sylv
		// after the loop runs.
		if (k != 0) {
			AIR.sqrtut(n1, ar11, ai11, ar11, ai11);
			AIR.sqrtut(n2, ar22, ai22, ar22, ai22);
		}
		for (int y = 0; y < k; ++y) {
			AIR.sylv(n1, ar11, ai11, n2, ar22, ai22, zr12, zi12, zr12, zi12);
			for (int x = 0; x < n2; ++x) {
				for (int x2 = 0; x2 < n1; ++x2) {
					zr12[x][x2] *= 2.0;
					zi12[x][x2] *= 2.0;
				}
			}

			if (y < k - 1) {
				AIR.sqrtut(n1, ar11, ai11, ar11, ai11);
				AIR.sqrtut(n2, ar22, ai22, ar22, ai22);
			}
		}
		AIR.sylv(n1, ar11, ai11, n2, ar22, ai22, zr12, zi12, zr12, zi12);
		for (int x = 0; x < n2; ++x) {
			for (int x2 = 0; x2 < n1; ++x2) {
				zr12[x][x2] *= 2.0;
				zi12[x][x2] *= 2.0;
			}
		}

		// cmn ends as 2^(k + 1). Example: k = 3 gives 16, so m11 and m22 are x11 and x22 divided
		// by 16.
		double cmn = 2.0;
		final double[][] mr11 = storage2[this._nextStorage2Index()];
		final double[][] mi11 = storage2[this._nextStorage2Index()];
		final double[][] mr22 = storage2[this._nextStorage2Index()];
		final double[][] mi22 = storage2[this._nextStorage2Index()];
		
		for (int y = 0; y < k; ++y) {
			cmn *= 2.0;
		}
		for (int y = 0; y < n1; ++y) {
			for (int x = 0; x < n1; ++x) {
				mr11[y][x] = xr11[y][x] / cmn;
				mi11[y][x] = xi11[y][x] / cmn;
			}
		}
		for (int y = 0; y < n2; ++y) {
			for (int x = 0; x < n2; ++x) {
				mr22[y][x] = xr22[y][x] / cmn;
				mi22[y][x] = xi22[y][x] / cmn;
			}
		}

		final double[][] leftr = storage2[this._nextStorage2Index()];
		final double[][] lefti = storage2[this._nextStorage2Index()];
		final double[][] rightr = storage2[this._nextStorage2Index()];
		final double[][] righti = storage2[this._nextStorage2Index()];
		final double[][] rr = storage2[this._nextStorage2Index()];
		final double[][] ri = storage2[this._nextStorage2Index()];
		// one pass per Pade numerator/denominator root
		for (int y = 0; y < 8; ++y) {
			for (int x = 0; x < n1; ++x) {
				for (int x2 = 0; x2 < n1; ++x2) {
					if (x2 == x) {
						leftr[x][x2] = 0.5;
						lefti[x][x2] = 0.0;

					} else {
						leftr[x][x2] = 0.0;
						lefti[x][x2] = 0.0;

					}

					double[] atemp = new double[1];
					double[] btemp = new double[1];
					AIR.cdiver(mr11[x][x2], mi11[x][x2], 0.0, botroot[y],
							atemp, btemp);
					leftr[x][x2] -= atemp[0];
					lefti[x][x2] -= btemp[0];
				}
			}
			for (int x = 0; x < n2; ++x) {
				for (int x2 = 0; x2 < n2; ++x2) {
					if (x2 == x) {
						rightr[x][x2] = 0.5;
						righti[x][x2] = 0.0;
					} else {
						rightr[x][x2] = 0.0;
						righti[x][x2] = 0.0;
					}

					double[] atemp = new double[1];
					double[] btemp = new double[1];
					AIR.cdiver(mr22[x][x2], mi22[x][x2], 0.0, botroot[y],
							atemp, btemp);
					rightr[x][x2] += atemp[0];
					righti[x][x2] += btemp[0];
				}
			}
			// The first product overwrites rr because beta is 0. The second adds to it because
			// beta is 1.0, so the order of these calls matters.
			AIR.cgemm('n', 'n', n1, n2, n1, 1.0, 0.0, leftr, lefti, zr12, zi12,
					0.0, 0.0, rr, ri);

			AIR.cgemm('n', 'n', n1, n2, n2, 1.0, 0.0, zr12, zi12, rightr,
					righti, 1.0, 0.0, rr, ri);
			// left and right are rebuilt with toproot[y]. sylv then solves from rr into zr12,
			// which the next pass reads.
			for (int x = 0; x < n1; ++x) {
				for (int x2 = 0; x2 < n1; ++x2) {
					if (x2 == x) {
						leftr[x][x2] = 0.5;
						lefti[x][x2] = 0.0;
					} else {
						leftr[x][x2] = 0.0;
						lefti[x][x2] = 0.0;
					}

					double[] atemp = new double[1];
					double[] btemp = new double[1];
					AIR.cdiver(mr11[x][x2], mi11[x][x2], 0.0, toproot[y],
							atemp, btemp);
					leftr[x][x2] -= atemp[0];
					lefti[x][x2] -= btemp[0];

				}
			}
			for (int x = 0; x < n2; ++x) {
				for (int x2 = 0; x2 < n2; ++x2) {
					if (x2 == x) {
						rightr[x][x2] = 0.5;
						righti[x][x2] = 0.0;
					} else {
						rightr[x][x2] = 0.0;
						righti[x][x2] = 0.0;
					}

					double[] atemp = new double[1];
					double[] btemp = new double[1];
					AIR.cdiver(mr22[x][x2], mi22[x][x2], 0.0, toproot[y],
							atemp, btemp);
					rightr[x][x2] += atemp[0];
					righti[x][x2] += btemp[0];
				}
			}
			AIR.sylv(n1, leftr, lefti, n2, rightr, righti, rr, ri, zr12, zi12);

		}

		k11 = 0;
		k22 = 0;
		prec = 0.0;
		for (int y = 0; y < n1; ++y) {
			for (int x = 0; x <= y; ++x) {
				prec += xr11[y][x] * xr11[y][x];
				prec += xi11[y][x] * xi11[y][x];
			}
		}

		prec = Math.log(Math.sqrt(prec) + DBL_EPSILON);

		prec = prec / Math.log(2.0) + 2.0;

		prec = Math.ceil(prec);
		if (prec > 0.0) {
			k11 = (int) prec;
		}

		prec = 0.0;
		for (int y = 0; y < n2; ++y) {
			for (int x = 0; x <= y; ++x) {
				prec += xr22[y][x] * xr22[y][x];
				prec += xi22[y][x] * xi22[y][x];
			}
		}

		prec = Math.log(Math.sqrt(prec) + DBL_EPSILON);

		prec = prec / Math.log(2.0) + 2.0;

		prec = Math.ceil(prec);
		if (prec > 0.0) {
			k22 = (int) prec;
		}

		k = 0;
		if (k11 > k22) {
			k = k11;
		} else {
			k = k22;
		}

		// release the scratch matrices taken from storage2 in this call
		this._nextStorage2Index = currentNextStorage2Index;

	}

	/**
	 * Returns the current slot number and advances the shared index by one.
	 */
	private int _nextStorage2Index() {
		return this._nextStorage2Index++;

	}
}
