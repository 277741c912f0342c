/*
 * Solves A x = rhs for a square matrix by conjugate gradients, using the caller's x as the
 * starting guess and improving it in place. solve keeps the residual A x − rhs, the search
 * direction and A times that direction in private arrays. At each step it reports the relative
 * residual |r|/|rhs| to the IterationController, and the finally block calls finishIterations even
 * when nonpositive curvature aborts the loop. Roughly every sqrt(N) iterations it recomputes A x
 * to measure how far the updated residual has drifted from the true one. It stops once the
 * residual falls to that drift.
 */
package ru.ixbelix.matrix.solve;

import ru.ixbelix.matrix.RealAlgebraicMatrix;
import ru.ixbelix.util.BreakIterationException;
import ru.ixbelix.util.IterationController;
import ru.ixbelix.util.data.DoubleVector;
import ru.ixbelix.util.data.RealMath;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVector;

public class CGSolver extends RealIterativeSolver
    {
    public CGSolver()
       {
       }
    public CGSolver(RealAlgebraicMatrix A)
       {
       attach(A);
       }

    public void attach(RealAlgebraicMatrix matrix)
       {
       super.attach(matrix);
       if (matrix!=null) if (matrix.rowsNumber()!=matrix.columnsNumber()) throw new IllegalArgumentException("The solver is used for square matrices only");
       }

    /**
     * Returns the squared length of vec0 − vec1 − vec2 over vec0.length entries. vec1 is advanced
     * with next() and then shifted back by n, so the caller's pointer ends where it began and can
     * be reused at the next renewal.
     */
    private static double squaredDifference(double [] vec0, RealPointer vec1, double [] vec2)
       {
       int n=vec0.length;
       double result=0.0;
       for (int k=0; k<n; k++,vec1.next())
          {
          double d=vec0[k]-vec1.get()-vec2[k];
          result+=d*d;
          }
       vec1.shift(-n);
       return result;
       }
    public void solve (RealVector rhs, RealVector x, IterationController ctrl)
       {
       int NR=matrix.rowsNumber();
       double norm2rhs=rhs.norm(NR);
       // A zero right-hand side has the exact answer 0, and returning here also avoids dividing by
       // a zero norm in the relative residuals.
       if (norm2rhs==0.0) { x.assign(0.0,NR); return; }
       double [] residue     = new double [NR]; RealVector residue_v     = new DoubleVector (residue);
       double [] direction   = new double [NR]; RealVector direction_v   = new DoubleVector (direction);
       double [] hDirection  = new double [NR]; RealVector hDirection_v  = new DoubleVector (hDirection);
       RealPointer x_ptr=rhs.pointer();
       // residue is A x − rhs, the negative of the usual residual, which is why the step w below
       // comes out negative.
       matrix.multiply(x,residue_v);
       residue_v.addVector(rhs,-1.0);
       RealMath.assign(direction,0,1,residue,0,1,NR);
       double residue2=RealMath.dot(residue,residue);
       // At each renewal r2_bound is multiplied by dr2_bound, which itself grows by e^(2/N). After
       // k renewals r2_bound is e^(k²/N): with N=16, after the 4th renewal at iteration 16 it
       // equals e.
       double  r2_bound=1.0;
       double dr2_bound=Math.exp(1.0/NR);
       double ddr2_bound=dr2_bound*dr2_bound;
       // dr2 stays 0 until the first renewal, so before then the drift test can stop the loop only
       // on an exactly zero residual.
       double dr2=0.0;
       // With N=10, renewals fall at iterations 4, 7 and 10, because next_renewal is a real
       // multiple of sqrt(10)≈3.16.
       double renewal_step=Math.sqrt(NR);
       double next_renewal=renewal_step;
       int iteration_number=0;
       ctrl.startIterations(0,Math.sqrt(residue2)/norm2rhs);
       try
          {
          for (;;iteration_number++)
             {
             if (iteration_number>=next_renewal)
                {
                next_renewal+=renewal_step;
                r2_bound*=dr2_bound;
                dr2_bound*=ddr2_bound;
                // Computes the true A x into hDirection, which is overwritten again just below, so
                // dr2 measures the gap between A x − rhs and the recursively updated residue.
                matrix.multiply(x,hDirection_v);
                dr2=squaredDifference(hDirection,x_ptr,residue);
                }
             matrix.multiply(direction_v,hDirection_v);
             double DHD=RealMath.dot(direction,hDirection);
             // A zero or negative d·Ad means the matrix is not positive definite along this
             // direction.
             if (DHD<=0.0) throw new BreakIterationException("Nonpositive matrix!");
             double w=-residue2/DHD;
             x.addVector(direction_v,w,NR);
             RealMath.saxpy(residue,w,hDirection,residue);
             double residue2_old=residue2; residue2=RealMath.dot(residue,residue);
             if (ctrl.needStopIterations(iteration_number+1,Math.sqrt(residue2)/norm2rhs)) break;
             // Stops when the squared residual drops to r2_bound times the measured drift, so that
             // further steps would only chase rounding error.
             if (residue2<=r2_bound*dr2) break;
             // direction becomes residue + beta·direction, with beta the ratio of the new to the
             // old squared residual norm (the Fletcher–Reeves update).
             RealMath.saxpy(direction,residue2/residue2_old,direction,residue);
             }
          }
       finally
          {
          ctrl.finishIterations();
          }
       }
    }
