/*
 * Computes an iterative mean of unit 3-vectors on the sphere, together with the small LU
 * factor-and-solve routines it relies on. geodesicMean starts from the normalized arithmetic mean.
 * In each pass it calls map to build a 3x3 chart matrix from the north pole and the current mean,
 * projects every vector into that chart's tangent plane, averages the angle-scaled offsets and
 * carries that average back through dgefa and dgesl. dvasb, dgefa and dgesl treat each a[k] as
 * column k, and dgefa must factor a matrix before dgesl uses its factors and pivots. The tuning
 * values are static, so every instance shares them.
 */
package edu.ucla.loni.ccb.shape.math;

public class VectorMeanDouble {


   /**
    * The setters below write these static fields, so a change made through one object applies to
    * every other object.
    */
   public static int ITERATIONS = 60;
   public static double TINY = 0.0000000001;
   public static double EPSILON = .00001;
   /**
    * dgefa and idamax return this value when asked about zero elements.
    */
   public static int UINT_MAX = 10000;


   public VectorMeanDouble() {
   }

   public void setIterations(int iter){
      ITERATIONS = iter;
   }

   public void setEpsilon(double eps){
      EPSILON = eps;
   }
   
   public void setMax(int max){
      UINT_MAX = max;
   }
   public int getMax(){
      return UINT_MAX;
   }
   /**
    * Every row needs at least three entries, and only the first three are used; an empty array
    * fails on vectors[0]. The mean is returned only if the tangent step has dropped below TINY at
    * least once; otherwise the method throws after ITERATIONS passes. Example: rows (1,0,0) and
    * (0,1,0) average to (0.5,0.5,0), whose norm 0.7071 scales it to the starting guess
    * (0.7071,0.7071,0).
    */
   public double[] geodesicMean(double[][] vectors) throws MathException {
      // getting a vector average of sphere vectors
      // input is an array of n unit 3-vectors, one vector per row
      // output is a double 3-vector
      int iterations = 0;
      int count = 0;
      double[] mean = new double[vectors[0].length];
      // note this is 2 dimensions
      double[][] deviations = new double[vectors.length][2];
      int i = 0, j = 0;
      double norm;

      /* I do this first to speed up the iterations if possible */
      mean[0] = 0.0;
      mean[1] = 0.0;
      mean[2] = 0.0;

      count = vectors.length;


      for (j = 0; j < count; j++) {
         mean[0] += vectors[j][0];
         mean[1] += vectors[j][1];
         mean[2] += vectors[j][2];
      }
      mean[0] /= (double) count;
      mean[1] /= (double) count;
      mean[2] /= (double) count;

      norm = dnorm3(mean);

      if (norm < EPSILON) {
         // in difficult situtation here, pick 'mean' arbitrarily:
         mean[0] = vectors[0][0];
         mean[1] = vectors[0][1];
         mean[2] = vectors[0][2];
      } else {
         mean[0] /= norm;
         mean[1] /= norm;
         mean[2] /= norm;
      }

      double[] M_ITEMS = new double[9];
      double[][] M = new double[3][];

      M = new double[3][3];
      boolean small_enough = false;
      double old_norm = 0;

      for (iterations = 0; iterations < ITERATIONS; iterations++) {
         double[] NORTHPOLE = {0.0, 0.0, 1.0};

         // M is rebuilt on every pass because dgefa below overwrites it in place with its factors.
         map(NORTHPOLE, mean, M);


         /* find coordinates in tangent plane */
         for (j = 0; j < count; j++) {
            for (i = 0; i < 2; i++) {
               /* dot product with first two columns */
               deviations[j][i] = M[0][i] * vectors[j][0] + M[1][i] * vectors[j][1] + M[2][i] * vectors[j][2];
            }
         }

         double[] mean_M = new double[3];            /* mean in modified chart */
         double[] mean_P = {0.0, 0.0};                         /* resulting tangent space mean */


         // Each tangent offset is rescaled so that its length becomes the arc angle, acos of its
         // dot product with the mean.
         for (j = 0; j < count; j++) {
            norm = dnorm2(deviations[j]);

            // Points skipped here still count in the division by count below, so they shrink
            // mean_P toward zero.
            if (norm < EPSILON) {
               continue;                          /* leave out points near north pole */
            }

            /* scale the tangent direction by the angle to the mean */
            double[] temp_point = new double[2];
            temp_point[0] = Math.acos(dot3(vectors[j], mean)) * deviations[j][0] / norm;
            temp_point[1] = Math.acos(dot3(vectors[j], mean)) * deviations[j][1] / norm;
            mean_P[0] += temp_point[0];
            mean_P[1] += temp_point[1];
            deviations[j][0] = temp_point[0];
            deviations[j][1] = temp_point[1];
         }

         mean_P[0] /= (double) count;
         mean_P[1] /= (double) count;

         norm = dnorm2(mean_P);

         // There are two phases. The first waits until the step drops below TINY (1e-10); after
         // that the loop continues only while each step is strictly smaller than the last.
         if (!small_enough) {
            /* initial approximation process? */
            if (norm < TINY) {
               small_enough = true;
               old_norm = norm; /* remember old norm */
            }
         } else { /* see whether algorithm should stop */
            if (norm >= old_norm) {
               break; /* stop now */
            } else {
               old_norm = norm; /* remember the smaller norm */
            }
         }

         /* map the tangent space mean back onto the sphere */

         mean_M[0] = mean_P[0] * (norm == 0.0 ? 1.0 : Math.sin(norm) / norm);
         // A tangent step of length r becomes (step*sin r/r, cos r) in the chart, and a zero step
         // maps straight to the chart pole (0,0,1).
         mean_M[1] = mean_P[1] * (norm == 0.0 ? 1.0 : Math.sin(norm) / norm);
         mean_M[2] = Math.cos(norm);
         int[] ipvt = new int[3];




         // dgefa returns n only when it found no zero pivot; any other value stops the method.
         if (dgefa(M, 3, ipvt) != 3) {

            throw new MathException("Singular vector mean Error. ");
         }

         // mean is loaded with the chart point and then overwritten in place by the solve against
         // the factored M.
         mean[0] = mean_M[0];
         mean[1] = mean_M[1];
         mean[2] = mean_M[2];
         /* solution correct as right side of equations */
         dgesl(M, 3, ipvt, mean, false);

      }                          /* end for iterations */

      // Reaching ITERATIONS after passing the TINY threshold still returns the last mean.
      if (small_enough) {
         return mean;
      }


      throw new MathException("Convergence Error. ");


   }



   /**
    * mean must be a unit vector that is not parallel to NORTHPOLE; otherwise t has zero length and
    * the divisions fill it with NaN. M enters as rows t3, t, NORTHPOLE and RIGHT holds rows t2, t,
    * mean. dvasb then replaces each column of M by a transposed solve against the factored RIGHT,
    * and the caller reads the result from M.
    */
   public void map(double[] NORTHPOLE, double[] mean, double[][] M) throws MathException {
      // finds matrix M, mapping the NORTHPOLE into row n-vector given
      double[][] RIGHT = new double[3][];

      double t[] = new double[3];
      double t2[] = new double[3];
      double t3[] = new double[3];
      double t4[] = new double[3];

      cross3(NORTHPOLE, mean, t);
      double norm = dnorm3(t);
      t[0] /= norm;
      t[1] /= norm;
      t[2] /= norm;
      cross3(t, mean, t2);
      double norm1 = dnorm3(t2);
      t2[0] /= norm1;
      t2[1] /= norm1;
      t2[2] /= norm1;
      cross3(t, NORTHPOLE, t3);
      double norm2 = dnorm3(t3);
      t3[0] /= norm2;
      t3[1] /= norm2;
      t3[2] /= norm2;
      t4[0] = mean[0];
      t4[1] = mean[1];
      t4[2] = mean[2];

      RIGHT[0] = t2;
      RIGHT[1] = t;
      RIGHT[2] = t4;

      M[0][0] = t3[0];
      M[0][1] = t3[1];
      M[0][2] = t3[2];
      M[1][0] = t[0];
      M[1][1] = t[1];
      M[1][2] = t[2];
      M[2][0] = NORTHPOLE[0];
      M[2][1] = NORTHPOLE[1];
      M[2][2] = NORTHPOLE[2];


      double[] v = new double[3];
      int[] ipvt = new int[3];

      int errcode = dvasb(3, 3, M, RIGHT, v, ipvt);

      if (errcode != 0)
         throw new MathException("Unable to derive matrix M. " + "Error calling dvasb()");

   }

   /**
    * Factors br in place. For each of the m columns of ar, it copies the column into vr, solves
    * with the transposed factors and writes the answer back, so afterward ar holds the result and
    * br holds its factors. A singular br prints a message and throws; otherwise the method returns
    * 0.
    */
   public int dvasb(int n, int m, double[][] ar, double[][] br,
                    double[] vr, int[] ipvt) throws MathException {
      //    c ... matrix division.  product of ar(m,n) with the inverse of
      //     square matrix br(n,n).
      int jj;

      if (dgefa(br, n, ipvt) != n) {
         System.out.println("singular matrix error in attempted matrix division by dvasb\n");
         throw new MathException("SINGULAR_DVASB_ERROR");
      }

      for (jj = 0; jj < m; jj++) {
         for (int i = 0; i < n; i++) {
            vr[i] = ar[i][jj];
         }

         dgesl(br, n, ipvt, vr, true);

         for (int i = 0; i < n; i++) {
            ar[i][jj] = vr[i];
         }
      }

      return 0;
   }

   /**
    * Runs Gaussian elimination with partial pivoting, treating a[k] as column k, storing negated
    * multipliers below each diagonal and recording pivot rows in ipvt. Returns n when every pivot
    * is nonzero, otherwise the index of the last zero pivot found; n of 0 returns UINT_MAX.
    */
   public int dgefa(double[][] a, int n, int[] ipvt) {
      if (n == 0) {
         return UINT_MAX;
      }

      int k;
      int l;
      int info = n;

      for (k = 0; k < (n - 1); k++) {
         // Pivot search runs over a[k] from index k, so the offset k is added back.
         l = idamax(n - k, java.util.Arrays.copyOfRange(a[k], k, n)) + k;
         ipvt[k] = l;

         if (a[k][l] != 0.0) {
            if (l != k) {
               double t = a[k][l];

               a[k][l] = a[k][k];
               a[k][k] = t;
            }
            // Scaling by -1/pivot stores the multipliers negated, so the later daxpy calls add
            // rather than subtract.
            double t = -1.0 / a[k][k];

            dscal(n - k - 1, t, a, k, k + 1);

            // Each remaining column gets the same row swap, and then column k times its pivot-row
            // entry is added to it, clearing the entries below the pivot.
            for (int j = (k + 1); j < n; j++) {
               double t1 = a[j][l];;

               if (l != k) {
                  a[j][l] = a[j][k];
                  a[j][k] = t1;
               }
               daxpy(n - k - 1, t1, a[k], k + 1, a[j], k + 1);
            }
         } else {
            info = k;
         }
      }

      // The last pivot is never searched, so it records itself, and only its zero test can flag
      // singularity.
      ipvt[k] = k;

      if (a[k][k] == 0.0) {
         info = k;
      }
      return info;
   }

   /**
    * Returns the index of the first entry with the largest absolute value; a tie keeps the earlier
    * index because the comparison is strict. Example: {2, -5, 5} gives 1.
    */
   public int idamax(int n, double[] x) {
      int max = 0;
      double temp;


      if (n == 0) {
         return UINT_MAX;
      }

      // start below any absolute value so that an all-zero
      // vector still yields index 0
      temp = -1.0;


      for (int i = 0; i < n; i++) {
         double temp2 = Math.abs(x[i]);
         if (temp2 > temp) {
            temp = temp2;
            max = i;
         }
      }

      return max;
   }

   /**
    * Needs the factors and ipvt from dgefa on the same matrix, and overwrites b with the solution.
    * Without transpose it applies the swaps and multipliers forward, then back-substitutes through
    * the upper factor one column at a time. With transpose it solves the transposed upper factor
    * first, then the transposed lower factor in reverse order, undoing the swaps.
    */
   public void dgesl(double[][] a, int n, int[] ipvt, double[] b, boolean transpose) {
      int k = 0;
      int l = 0;
      double temp = 0;

      if (n == 0) {
         return;
      }

      if (!transpose) {
         for (k = 0; k < (n - 1); k++) {
            l = ipvt[k];
            double t = b[l];

            if (l != k) {
               b[l] = b[k];
               b[k] = t;
            }

            daxpy(n - k - 1, t, a[k], k + 1, b, k + 1);
         }
         for (k = n - 1; k != 0; k--) {
            b[k] = b[k] / a[k][k];
            double t = -1 * b[k];
            daxpy(k, t, a[k], 0, b, 0);
         }
         b[0] = b[0] / a[0][0];
      } else {
         b[0] = b[0] / a[0][0];

         for (k = 1; k < n; k++) {
            temp = ddot_subset(k, a[k], 0, b, 0);
            b[k] = (b[k] - temp) / a[k][k];
         }
         if (n > 1) {
            k = n - 1;
            // The post-decrement makes the body run for k = n-2 down to 0, because the last row
            // has no multipliers below it.
            while (k-- != 0) {
               b[k] = b[k] + ddot_subset(n - k - 1, a[k], k + 1, b, k + 1);
               l = ipvt[k];

               if (l != k) {
                  double t;
                  t = b[l];
                  b[l] = b[k];
                  b[k] = t;
               }
            }
         }

      }



   }

   /**
    * Adds k times n entries of x into y in place, reading each array from its own offset.
    */
   public void daxpy(int n, double k, double[] x, int xOffset, double[] y, int yOffset) {
      for (int i = 0; i < n; i++) {
         y[yOffset + i] += (k * x[xOffset + i]);
      }

   }

   public double ddot_subset(int n, double[] x, int xOffset, double[] y, int yOffset) {
      double temp = 0.0;

      for (int i = 0; i < n; i++) {
         temp += (x[i + xOffset] * y[i + yOffset]);
      }

      return temp;
   }


   /**
    * Scales n entries of row x[row], starting at column col.
    */
   public void dscal(final int n, final double k, double[][] x, int row, int col) {
      for (int i = 0; i < n; i++) {
         x[row][col + i] *= k;
      }

   }

   /**
    * Writes u × v into prod; for example, (1,0,0) and (0,1,0) give (0,0,1).
    */
   public void cross3(double[] u, double[] v, double[] prod) {

      prod[0] = u[1] * v[2] - v[1] * u[2];
      prod[1] = -u[0] * v[2] + v[0] * u[2];
      prod[2] = u[0] * v[1] - v[0] * u[1];
   }

   public double dnorm3(double[] u) {

      return Math.sqrt(u[0] * u[0] + u[1] * u[1] + u[2] * u[2]);
   }

   /**
    * Reads only the first two entries, as used for tangent-plane coordinates.
    */
   public double dnorm2(double[] u) {

      return Math.sqrt(u[0] * u[0] + u[1] * u[1]);
   }


   public double dot3(double[] u, double[] v) {

      return (u[0] * v[0] + u[1] * v[1] + u[2] * v[2]);
   }

}
