/*
 * Solves dense square systems by Crout LU factorization with partial row pivoting, done in place.
 * L, including its diagonal, goes into the lower triangle, and U, with an implicit unit diagonal,
 * goes into the strict upper triangle; pivotIndex records the row offset chosen at each step.
 * factorize must complete before solve. solve copies rhs into x, replays the row swaps, then does
 * forward substitution with L and backward substitution with U.
 */
package ru.ixbelix.matrix.solve;

import ru.ixbelix.matrix.DenseMatrix;
import ru.ixbelix.util.CalculatingException;
import ru.ixbelix.util.data.RealContainer;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVector;
import ru.ixbelix.util.data.SimplePointer;

public class CrautSolver extends RealDenseSolver
    {
    /**
     * pivotIndex[r] is the distance from row r to the row swapped into it at step r, or 0 when
     * none. It is allocated on the first factorization and dropped on attach.
     */
    private char [] pivotIndex;

    public CrautSolver()
       {
       pivotIndex=null;
       }
    public CrautSolver(int N)
       {
       pivotIndex=null;
       attach(new DenseMatrix(N,N));
       }
    public CrautSolver(DenseMatrix matrix)
       {
       pivotIndex=null;
       attach(matrix);
       }
    public CrautSolver(RealContainer container, int N)
       {
       pivotIndex=null;
       attach(new DenseMatrix(container,N,N));
       }

    public void attach(DenseMatrix matrix)
       {
       super.attach(matrix);
       if (matrix!=null) matrix.ensureSquareMatrix();
       pivotIndex=null;
       }

    public RealDirectSolver factorize() throws CalculatingException
       {
       if (isFactorized()) return this;
       matrix.lock();
       if (matrix.nRows==0) { setFactorized(true); return this; }
       RealContainer container=matrix.container();
       int RowDelta=matrix.rowStep;
       int ColumnDelta=matrix.columnStep;
       int N=matrix.nRows;
       double relEps=8.0*container.relativeAccuracy();
       if (pivotIndex==null) pivotIndex=new char [N];
       for (int ptr_r=matrix.startIndex, ptr_c=matrix.startIndex, ptr1=matrix.startIndex, r=0; r<N; ptr_r+=ColumnDelta, ptr_c+=RowDelta, ptr1+=RowDelta+ColumnDelta, r++)
          {
          // R starts below r, so R − r < 0 signals that no row qualified as a pivot.
          int R=r-1; double E=0.0;
          // Each candidate entry (i, r) with i ≥ r is reduced by the dot product of row i's first
          // r entries and column r's first r entries, which completes column r of L.
          for (int rD1=r, ptr2=ptr_c, ptr3=ptr1; rD1<N; rD1++, ptr2+=RowDelta, ptr3+=RowDelta)
             {
             double z=container.get(ptr3);
             double e=Math.abs( container.add(ptr3, -container.postProduct(ptr_r,RowDelta, ptr2,ColumnDelta, r)) );
             // A candidate qualifies only if it exceeds 8·accuracy times its value before
             // reduction, which rejects entries left mostly by cancellation. An original 1 reduced
             // to 1e-16, with accuracy 1e-16, is rejected.
             if (e>E && e> Math.abs(z)*relEps) { R=rD1; E=e; }
             }
          if (R-r < 0) throw new CalculatingException("Ill-posed matrix");
          if (R!=r)
             {
             int R1=R-r;
             // Swaps the full rows, including the L entries already built, so later steps and
             // solve see one consistent permutation.
             container.swap(ptr_c,ColumnDelta, ptr_c+R1*RowDelta,ColumnDelta, N);
             }
          pivotIndex[r]=(char)(R-r);
          double z=container.get(ptr1);
          // Builds row r of U: each entry right of the diagonal is reduced by row r of L times its
          // column above and divided by the pivot. This leaves U's diagonal as implicit ones.
          for (int ptr2=ptr_r, ptr3=ptr1, rD1=r+1; rD1<N; rD1++)
             {
             ptr2+=ColumnDelta; ptr3+=ColumnDelta;
             container.set(ptr3, (container.get(ptr3) - container.postProduct(ptr2,RowDelta, ptr_c,ColumnDelta, r))/z);
             }
          }
       setFactorized(true);
       return this;
       }

    public void solve(RealVector rhs, RealVector x)
       {
       ensureFactorized();
       int NR=matrix.nRows;
       if (NR==0) return;
       rhs.ensureLength(NR);
       x.ensureLength(NR);
       if (rhs!=x) x.assign(rhs,NR);
       int ColumnDelta=matrix.columnStep;
       int RowDelta=matrix.rowStep;
       int _base=matrix.startIndex;
       RealContainer container=matrix.container();
       // The swaps are applied in step order, as during factorization.
       for (int R, r=0; r<NR; r++) if ((R=pivotIndex[r])!=0) x.swap(r,r+R);
       RealPointer pX=x.pointer();
       RealDenseSolver.forwardSubstitution(container, _base,RowDelta,ColumnDelta, container.pointer(_base,RowDelta+ColumnDelta), pX,pX, NR);    // Gamma_1*L*Gamma_1*x1 = rhs   => x1 ->x
       int ptr=_base+(NR-1)*(RowDelta+ColumnDelta); // point to last diagonal element of L
       pX.reset(NR-1,-1);
       // Walks rows from the last one with negated steps and a constant 1.0 diagonal, because U's
       // unit diagonal is not stored.
       RealDenseSolver.forwardSubstitution(container, ptr,-RowDelta,-ColumnDelta, new SimplePointer(1.0), pX,pX, NR); // L'*x' = x'    => x'->x'
       }
    }
