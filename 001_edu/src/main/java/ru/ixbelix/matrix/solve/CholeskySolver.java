/*
 * Solves dense symmetric positive definite systems by Cholesky factorization A = L·Lᵀ, computed in
 * place in the lower triangle of a square DenseMatrix. The matrix is addressed through its start
 * index and its row and column steps. factorize must succeed before solve, which runs forward
 * substitution twice: first with L, then with Lᵀ, obtained by walking the same storage backwards
 * with the steps swapped.
 */
package ru.ixbelix.matrix.solve;

import ru.ixbelix.matrix.DenseMatrix;
import ru.ixbelix.util.CalculatingException;
import ru.ixbelix.util.data.RealContainer;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVector;

public class CholeskySolver extends RealDenseSolver
    {
    public CholeskySolver()
       {
       }
    public CholeskySolver(int N)
       {
       attach(new DenseMatrix(N,N));
       }
    public CholeskySolver(DenseMatrix matrix)
       {
       attach(matrix);
       }
    public CholeskySolver(RealContainer container, int N)
       {
       attach(new DenseMatrix(container,N,N));
       }

    public void attach(DenseMatrix matrix)
       {
       super.attach(matrix);
       if (matrix!=null) matrix.ensureSquareMatrix();
       }

    public RealDirectSolver factorize() throws CalculatingException
       {
       if (isFactorized()) return this;
       matrix.lock();
       int NR=matrix.nRows;
       if (NR==0) { setFactorized(true); return this; }
       int ColumnDelta=matrix.columnStep;
       int RowDelta=matrix.rowStep;
       int _base=matrix.startIndex;
       double relEPS=8.0*matrix.relativeAccuracy();
       RealContainer container=matrix.container();
       for (int ptr1=_base, r1=_base, r=0; r<NR; ptr1+=RowDelta+ColumnDelta,r1+=RowDelta,r++)
          {
          double D=container.get(ptr1); double EPS_D;
          // A negative diagonal skips the reduction and fails as nonpositive. Otherwise a reduced
          // value within ±8·accuracy·original counts as ill-posed.
          if (D<0.0) EPS_D=0.0;
          else
             {
             EPS_D=D*relEPS;
             D-=container.postProduct(r1,ColumnDelta, r1,ColumnDelta, r);
             }
          if (D<=EPS_D) throw new CalculatingException(D<-EPS_D ? "Nonpositive matrix" : "Ill-posed matrix");
          // Unlike the band solver, this stores the square root itself rather than its reciprocal.
          double d=Math.sqrt(D); container.set(ptr1,d);
          for (int c=ptr1, r_=r1, r2=r+1; r2<NR; r2++)
             {
             c+=RowDelta; r_+=RowDelta;
             container.set(c, ( container.get(c)-container.postProduct(r_,ColumnDelta, r1,ColumnDelta, r) )/d);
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
       int ColumnDelta=matrix.columnStep;
       int RowDelta=matrix.rowStep;
       int _base=matrix.startIndex;
       RealContainer container=matrix.container();
       RealPointer pL=container.pointer(_base,RowDelta+ColumnDelta), pR=rhs.pointer(), pX=x.pointer();
       forwardSubstitution(container, _base,RowDelta, ColumnDelta,pL, pR,pX, NR);            // L*x1 = rhs    => x ->x1
       // Moves to the last diagonal entry. Negating and swapping the steps makes
       // forwardSubstitution read columns of L as rows, which is Lᵀ from its last row upward, and
       // x is written in reverse.
       _base+=(RowDelta+ColumnDelta)*(NR-1);
       pL.reset(_base,-RowDelta-ColumnDelta);
       pX.reset(NR-1,-1);
       forwardSubstitution(container, _base,-ColumnDelta,-RowDelta, pL,pX,pX, NR);   // L'*x = x1    => x->x
       }
    }
