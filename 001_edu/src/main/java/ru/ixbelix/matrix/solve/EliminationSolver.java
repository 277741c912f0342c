/*
 * Factorizes a dense matrix, which may be rectangular or rank-deficient, by Gaussian elimination
 * with partial row pivoting, column by column. It then offers the resulting row transformation for
 * vectors and other matrices. doFactorize counts accepted pivots in range: each accepted column is
 * packed into column slot range with its multipliers below the pivot, while a column with no
 * acceptable pivot goes to prepareNullVector. The transform methods apply the recorded swaps and
 * the unit lower factor, or in transformT its transpose in reverse order. They rely on range and
 * pivotIndex, so the factorization must be complete first.
 */
package ru.ixbelix.matrix.solve;

import ru.ixbelix.matrix.DenseMatrix;
import ru.ixbelix.util.data.DoublePointer;
import ru.ixbelix.util.data.RealContainer;
import ru.ixbelix.util.data.RealMath;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVector;

public class EliminationSolver extends RealCommonSolver
    {
    /**
     * pivotIndex[k] is the offset of the row swapped into row k at the k-th accepted pivot; only
     * the first range entries are meaningful.
     */
    private char [] pivotIndex;

    public EliminationSolver()
       {
       pivotIndex=null;
       }
    public EliminationSolver(int nRows, int nColumns)
       {
       pivotIndex=null;
       attach(new DenseMatrix(nRows,nColumns));
       }
    public EliminationSolver(DenseMatrix matrix)
       {
       pivotIndex=null;
       attach(matrix);
       }
    public EliminationSolver(RealContainer context, int nRows, int nColumns)
       {
       pivotIndex=null;
       attach(new DenseMatrix(context,nRows,nColumns));
       }

    public void attach(DenseMatrix matrix)
       {
       super.attach(matrix);
       pivotIndex=null;
       }

    /** scales the matrix rows by powers of 16 to balance it */
    protected void balance()
       {
       int NR=matrix.nRows;
       int NC=matrix.nColumns;
       RealContainer container=matrix.container();
       int RowDelta=matrix.rowStep;
       int ColumnDelta=matrix.columnStep;
       double [] coefs=new double [NC];
       // Column weights are reciprocal maximum magnitudes, or 1 for an all-zero column, so each
       // column counts equally in the row norms.
       for (int c=0, ptr1=matrix.startIndex; c<NC; ptr1+=ColumnDelta, c++)
          {
          double norm=container.normMax(ptr1,RowDelta, NR);
          coefs[c]= norm==0.0 ? 1.0 : 1.0/norm;
          }
       DoublePointer coefPtr=new DoublePointer(coefs); double logM_inv=-1.0/Math.log(16.0);
       if (balanceVector==null) balanceVector=new double [NR];
       for (int r=0, ptr1=matrix.startIndex; r<NR; ptr1+=RowDelta, r++)
          {
          double norm=container.weightedNormSum(ptr1,ColumnDelta, coefPtr, NC);
          double diag;
          if (norm==0.0) diag=1.0;
          else
             {
             // Rounds the weighted row norm to the nearest power of 16 and scales the row by its
             // inverse: a norm of 300 gives log16 ≈ 2.06, pow −2 and scale 1/256. Powers of 16 are
             // powers of two, so the scaling adds no rounding unless it overflows or underflows.
             int pow=(int)(Math.round(Math.log(norm)*logM_inv));
             diag=RealMath.power(16.0,pow);
             if (diag!=1.0) container.multiply(ptr1,ColumnDelta, diag, NC);
             }
          // Rows with zero norm keep the factor 1.
          balanceVector[r]=diag;
          }
       }

    protected void doFactorize()
       {
       RealContainer container=matrix.container();
       int R; double E;
       int NR=matrix.nRows;
       int NC=matrix.nColumns;
       int NR_min=Math.min(NR,NC);
       int RowDelta=matrix.rowStep;
       int ColumnDelta=matrix.columnStep;
       int _base=matrix.startIndex;
       // The tolerance adds the solver's reduction accuracy to 8 relative accuracies of the
       // matrix.
       double relEps=8.0*(matrix.relativeAccuracy())+getReductionAccuracy();
       if (pivotIndex==null) pivotIndex=new char [NR_min];
       double [] norms=new double [NR_min];
       DoublePointer normPtr=new DoublePointer(norms);
       for (int c=0, ptr1=_base, ptr_c=_base, ptr_r=_base; c<NC; ptr1+=ColumnDelta, ptr_c+=ColumnDelta, c++)
          {
          // Rows from range down are reduced by the already packed pivot columns, and the largest
          // magnitude is taken. When no rows remain, R stays below range.
          R=range-1; E=-1.0;
          for (int rD1=range, ptr_r2=ptr_r, ptr2=ptr1; rD1<NR; rD1++, ptr_r2+=RowDelta, ptr2+=RowDelta)
             {
             double e=Math.abs(container.add(ptr2, -container.postProduct(ptr_r2,ColumnDelta, ptr_c,RowDelta,range)));
             if (e>E) { E=e; R=rD1; }
             }
          // The candidate is rejected when no row is left, or when its magnitude does not exceed
          // column c's first range entries weighted by norms, the rounding estimates kept from
          // earlier pivots.
          if ((R=R-range)<0 || container.weightedNormSum(ptr_c,RowDelta,normPtr,range)>=Math.abs(container.get(ptr1+R*RowDelta)))
             prepareNullVector(c);                                                          // no acceptable pivot in this column
          else
             { // partial pivoting succeeded
             // Whole rows are swapped across all NC columns, so the stored multipliers follow the
             // permutation.
             if (R!=0) container.swap(ptr_r,ColumnDelta, ptr_r+R*RowDelta,ColumnDelta, NC);
             pivotIndex[range]=(char)R;
             // Entries below the pivot become multipliers by scaling with 1/pivot. The returned
             // value, divided by the row count and multiplied by the tolerance, becomes that
             // pivot's weight in later rejection tests. With no rows below, the weight stays 0.
             if ((R=NR-range-1)>0) norms[range]=container.normalize(ptr1+RowDelta,RowDelta, 1.0/container.get(ptr1), R)/R * relEps;
             // Row range of each later column is reduced by that row's multipliers times the
             // column's upper entries. The pivot is not divided out, so U keeps its diagonal.
             for (int ptr_c2=ptr_c, ptr2=ptr1, rD1=c+1; rD1<NC; rD1++)
                {
                ptr_c2+=ColumnDelta; ptr2+=ColumnDelta;
                container.add(ptr2, -container.postProduct(ptr_r,ColumnDelta, ptr_c2, RowDelta, range));
                }
             // Packs the accepted column into slot range, so the first range columns hold the
             // factor even after skipped columns.
             if (c!=range) container.assign(_base+range*ColumnDelta,RowDelta, ptr_c,RowDelta, NR);
             // ptr1 and ptr_r advance a row only for accepted columns, which keeps ptr1 on entry
             // (range, c).
             ptr1+=RowDelta;
             ptr_r+=RowDelta;
             range++;
             columnFactorized(c);
             }
          }
       }



    /** transforms auxiliary (as rectangular shape is provided) matrix with the same row count as original system to the metric, specified by this solver
    */
    public void transform(DenseMatrix matrix)
       {
       ensureFactorized();
       // The parameter shadows the field: this.matrix is the factor, and matrix is the matrix
       // being transformed.
       ensureTransformable(matrix);
       int NR=matrix.nRows;
       int NC=matrix.nColumns;
       int RowDelta=matrix.rowStep;
       int ColumnDelta=matrix.columnStep;
       int _base=matrix.startIndex;
       RealContainer container=matrix.container();

       int A_rowStep=this.matrix.rowStep;
       int A_columnStep=this.matrix.columnStep;
       RealPointer col_ptr=this.matrix.container().pointer();
       // Applies the pivot swaps in step order to every column.
       for (int r=0, row1=_base; r<range; row1+=RowDelta, r++)
          {
          int R;
          if ((R=pivotIndex[r])!=0) container.swap(row1,ColumnDelta, row1+R*RowDelta,ColumnDelta, NC);
          }
       // Works down from the top row. Each entry loses factor row r1's multipliers, at most range
       // of them, times the already transformed rows above, giving L⁻¹·P·M with L unit lower
       // triangular.
       for (int r1=1, A_row=_base, A_row1=this.matrix.startIndex; r1<NR; r1++)
          {
          A_row+=RowDelta; A_row1+=A_rowStep;
          int len=Math.min(r1,range);
          col_ptr.reset(A_row1,A_columnStep);
          for (int c=0, row1=_base, c_=A_row; c<NC; c++,row1+=ColumnDelta,c_+=ColumnDelta) container.add(c_, -container.postProduct(row1,RowDelta, col_ptr,len));
          }
       }
    /** The method transforms vector x in coordinates of row space of the matrix to total space coordinates.
    */
    public void transform(RealVector x)
       {
       ensureFactorized();
       int NR=matrix.nRows;
       x.ensureLength(NR);
       int RowDelta=matrix.rowStep;
       int ColumnDelta=matrix.columnStep;
       RealContainer container=matrix.container();
       // Performs the same permutation and unit lower solve as the matrix version, in place on a
       // single vector.
       for (int r=0; r<range; r++) { int R; if ((R=pivotIndex[r])!=0) x.swap(r,r+R); }
       RealPointer col_ptr=x.pointer();
       RealPointer x1_ptr=x.pointer();
       for (int row=matrix.startIndex, r=1; r<NR; r++) { x1_ptr.next().add(-container.postProduct(row+=RowDelta,ColumnDelta, col_ptr,Math.min(r,range))); }
       }
    /** The method transforms coordinates x of the vector in the whole space to coordinates in the row-space of the original matrix
    */
    public void transformT(RealVector x)
       {
       ensureFactorized();
       int NR=matrix.nRows;
       x.ensureLength(NR);
       int RowDelta=matrix.rowStep;
       int R_SUM=RowDelta+matrix.columnStep;
       RealContainer container=matrix.container();

       RealPointer x_ptr=x.pointer(range,1);
       // Runs in reverse: for r from range down to 1, x[r−1] loses the multipliers below diagonal
       // r−1 times x[r..NR), which solves with Lᵀ on the leading range entries.
       for (int row=matrix.startIndex+R_SUM*range, r=range; r>0; r--) { x_ptr.previous().add(-container.preProduct(row-=R_SUM,RowDelta, x_ptr,NR-r)); }

       // Swaps are undone in reverse step order, which inverts the permutation applied by
       // transform.
       for (int r=range; r-- >0; ) { int R; if ((R=pivotIndex[r])!=0) x.swap(r,r+R); }
       }
    }
