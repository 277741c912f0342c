/*
 * Solves symmetric positive definite banded systems by Cholesky factorization, done in place in
 * the band storage of a SymBandedMatrix. factorize overwrites the band and stores reciprocal
 * square roots on the diagonal. solve calls ensureFactorized before it runs a forward pass with
 * the transposed factor and a backward pass with the factor itself. attach and reuse clear the
 * factorized flag, so the next solve factorizes again.
 */
package ru.ixbelix.matrix.solve;

import ru.ixbelix.matrix.SymBandedMatrix;
import ru.ixbelix.util.CalculatingException;
import ru.ixbelix.util.data.RealContainer;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVector;

public class CholeskyBandSolver extends RealDirectSolver
    {
    protected SymBandedMatrix matrix=null;

    public CholeskyBandSolver()
       {
       }
    public CholeskyBandSolver(int nRows, int halfWidth, boolean reuse)
       {
       attach(new SymBandedMatrix(nRows, halfWidth, reuse));
       }
    public CholeskyBandSolver(SymBandedMatrix matrix)
       {
       attach(matrix);
       }
    public CholeskyBandSolver(RealContainer context, int nRows, int halfWidth, boolean reuse)
       {
       attach(new SymBandedMatrix(context,nRows,halfWidth,reuse));
       }

    public void attach(SymBandedMatrix m)
       {
       matrix=m; setFactorized(false);
       if (m!=null) m.reuse(m.isToeplitz());
       }

    public Object clone()
       {
       CholeskyBandSolver solver=(CholeskyBandSolver)(super.clone());
       // The copy starts with no matrix and unfactorized, so it must be given its own matrix
       // before solving.
       solver.attach(null);
       return solver;
       }

    public RealDirectSolver factorize() throws CalculatingException
       {
       if (isFactorized()) return this;
       matrix.expand();
       matrix.lock();
       int NR=matrix.nRows;
       if (NR==0) { setFactorized(true); return this; }
       int HB=matrix.halfWidth;
       int HB_1=HB-1;
       double relEPS_8=matrix.relativeAccuracy()*8.0;
       RealContainer container=matrix.container(); int ptr1=0;
       // Row r's band starts at r·HB, with the diagonal first and the HB−1 entries to its right
       // after it. Stepping by −(HB−1) from a diagonal walks up column r through (r−1,r), (r−2,r),
       // and so on; preProduct uses this to sum the products from earlier rows.
       for (int r=0; r<NR; ptr1+=HB,r++)
          {
          double diag=container.get(ptr1);
          double EPS_diag;
          // A negative starting diagonal skips the reduction and, with EPS_diag 0, is reported as
          // nonpositive.
          if (diag<0.0) EPS_diag=0.0;
          else
             {
             // The tolerance is 8 relative accuracies of the original diagonal. A reduced value in
             // [−EPS, EPS] is ill-posed and one below −EPS is nonpositive; diag 4 with accuracy
             // 1e-16 gives EPS 3.2e-15.
             EPS_diag=diag*relEPS_8;
             diag-=container.preProduct(ptr1,-HB_1, ptr1,-HB_1, Math.min(r,HB_1));
             }
          if (diag<=EPS_diag) throw new CalculatingException(diag<-EPS_diag ? "Nonpositive matrix" : "Ill-posed matrix");
          // The reciprocal of the square root is stored, so both the row update below and solve
          // multiply instead of divide.
          double dInv=1.0/Math.sqrt(diag);
          container.set(ptr1,dInv);
          // Covers the entries (r, r+c) that lie inside both the band and the matrix. The overlap
          // of columns r and r+c above row r shrinks to min(r, HB−1−c) terms.
          for (int c=1, HB_lim=Math.min(HB,NR-r); c<HB_lim; c++)
             {
             int ptr2=ptr1+c;
             container.set(ptr2, (container.get(ptr2)-container.preProduct(ptr1,-HB_1, ptr2,-HB_1, Math.min(r,HB_1-c)))*dInv);
             }
          }
       setFactorized(true);
       return this;
       }

    public final SymBandedMatrix matrix()
       {
       return matrix;
       }
    public final void reuse(boolean flag)
       {
       // Changing the reuse mode invalidates the factor.
       setFactorized(false);
       matrix.reuse(flag);
       }

    public void solve(RealVector rhs, RealVector x)
       {
       ensureFactorized();
       int NR=matrix.nRows;
       if (NR==0) return;
       rhs.ensureLength(NR);
       x.ensureLength(NR);
       RealContainer  container=matrix.container(); int ptr11=0;
       int HB=matrix.halfWidth;
       int HB_1=HB-1;
       RealPointer v_ptr1=rhs.pointer();
       RealPointer v_ptr2=x.pointer(0,-1);
       // The forward pass solves Uᵀy = rhs row by row, writing y into x and scaling each value by
       // the stored 1/sqrt(diagonal).
       for (int r=0; r<NR; ptr11+=HB,r++,v_ptr1.next(),v_ptr2.previous()) v_ptr2.set( (v_ptr1.get()-container.preProduct(ptr11,-HB_1, v_ptr2, Math.min(r,HB_1)))*container.get(ptr11) );
       v_ptr2.invert();
       // The backward pass runs from the last row and solves U x = y in place, using up to
       // min(NR−r, HB−1) band entries to the right of each diagonal.
       for (int r=NR; r>0; r--) { v_ptr2.previous(); v_ptr2.set( (v_ptr2.get()-container.preProduct(ptr11-=HB,1, v_ptr2, Math.min(NR-r,HB_1)))*container.get(ptr11) ); }
       }

    public final int sourceSize()
       {
       return matrix.nRows;
       }
    public final int targetSize()
       {
       return matrix.nColumns;
       }
    }
