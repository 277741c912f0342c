/*
 * Row-major dense matrix of doubles with 1-based element access, plus 4×4 helpers for rotation
 * about Z, translation, scaling and transforming points. Points are column vectors (x, y, z, 1).
 * multPoint3D computes M·p and ignores the bottom row, so a translation matrix adds dx, dy and dz.
 * concatenate replaces this matrix with this·pM in place, so pM's transform acts on a point first.
 * multMatrix returns the same product as a new matrix. rapid and rapid2 cache the row start
 * offsets of the right-hand operand for these products. getAffineTransform projects the XY part
 * into a 2D AffineTransform.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import java.awt.geom.AffineTransform;

import javax.vecmath.Point3d;

final class Matrix {
    /**
     * Entries are stored row by row: element (row r, column c), both 1-based, sits at (r-1)*width
     * + (c-1).
     */
    double[] m;
    int width;
    int height;
    
    /**
     * Row start offsets of concatenate's right operand, filled only on the first call while
     * optimized is false; sized to the larger dimension of this matrix.
     */
    int rapid[];
    /**
     * Row start offsets for multMatrix, recomputed on every call.
     */
    int rapid2[];
    
    /**
     * rows becomes height and columns becomes width; the values are cloned, so later writes to pM
     * do not reach this matrix.
     */
    public Matrix(int rows, int columns, double[] pM) {
        double[] temp = (double[]) pM.clone();
        init(columns, rows, temp);
    }
    
    public Matrix(int rows, int columns) {
        double[] temp = new double[rows * columns];
        init(columns, rows, temp);
    }
    
    public Matrix(Matrix copy) {
        double[] temp = (double[]) copy.m.clone();
        init(copy.width, copy.height, temp);
    }
    
    public String toString() {
        String s = "";
        for(int i=0; i < height; i++) {
            s += "\n";
            for(int j=0; j < width; j++) {
                s += " " + m[(i * width) + j];
            }
        }
        return s;
    }
    
    private void init(int pwidth, int pheight, double[] pm) {
        m = pm;
        width = pwidth;
        height = pheight;
        
        int max = Math.max(width, height);
        
        rapid = new int[max];
        rapid2 = new int[max];
    }
    
    public int getWidth() {
        return width;
    }
    
    public int getHeight() {
        return height;
    }
    
    public void setMatrix(double[] pm) {
        m = pm;
    }
    
    public void setValue(int row, int column, double value) {
        m[(row-1)*width+(column-1)] = value;
    }
    
    public double getValue(int row, int column) {
        return m[(row-1)*width+(column-1)];
    }
    
    /**
     * Returns a fresh array holding 1-based row `row`, width entries long.
     */
    public double[] getFile(int row) {
        double[] f = new double[width];
        System.arraycopy(m, (row-1)*width, f, 0, width);
        return f;
    }
    
    public void getFile(int row, double[] f) {
        System.arraycopy(m, (row-1)*width, f, 0, width);
    }
    
    /**
     * Writes four values into 1-based row `row` with a fixed stride of 4, so it assumes width is
     * 4.
     */
    public void setFile3D(int row, double v1, double v2, double v3, double v4) {
        int k = (row-1)*4;
        m[k] = v1;
        m[k+1] = v2;
        m[k+2] = v3;
        m[k+3] = v4;
    }
        
    /**
     * Overwrites all 16 entries with a counterclockwise rotation about Z by protation degrees.
     * Example: at 90 degrees cos is 0 and sin is 1, so multPoint3D maps (1, 0, 0) to (0, 1, 0).
     */
    public void setToRotatedOZ_3D(double protation) {
        double rotrad = Math.toRadians(protation);
        double sin = Math.sin(rotrad);
        double cos = Math.cos(rotrad);
        
        m[0] = cos;
        m[1] = -sin;
        m[2] = 0;
        m[3] = 0;
        
        m[4] = sin;
        m[5] = cos;
        m[6] = 0;
        m[7] = 0;
        
        m[8] = 0;
        m[9] = 0;
        m[10] = 1;
        m[11] = 0;
        
        m[12] = 0;
        m[13] = 0;
        m[14] = 0;
        m[15] = 1;
    }

    /**
     * Translation sits in the last column (entries 3, 7, 11), matching multPoint3D's column-vector
     * convention: (x, y, z) becomes (x+dx, y+dy, z+dz).
     */
    public void setToTranslated3D(double dx, double dy, double dz) {
        m[0] = 1;
        m[1] = 0;
        m[2] = 0;
        m[3] = dx;
        
        m[4] = 0;
        m[5] = 1;
        m[6] = 0;
        m[7] = dy;
        
        m[8] = 0;
        m[9] = 0;
        m[10] = 1;
        m[11] = dz;
        
        m[12] = 0;
        m[13] = 0;
        m[14] = 0;
        m[15] = 1;
    }

    public void setToScaled3D(double sx, double sy, double sz) {
        m[0] = sx;
        m[1] = 0;
        m[2] = 0;
        m[3] = 0;
        
        m[4] = 0;
        m[5] = sy;
        m[6] = 0;
        m[7] = 0;
        
        m[8] = 0;
        m[9] = 0;
        m[10] = sz;
        m[11] = 0;
        
        m[12] = 0;
        m[13] = 0;
        m[14] = 0;
        m[15] = 1;
    }
    
    public void setMatrix(double initval) {
        int k = width * height;
        
        for(int i=0; i < k; i++) {
            m[i] = initval;
        }
    }
    
    public void copyMatrix(Matrix pM) {
        System.arraycopy(m, 0, pM.m, 0, width);
    }
    
    /**
     * Adds element by element; if the dimensions differ, the matrix is left unchanged and nothing
     * signals it.
     */
    public void addMatrix(Matrix pM) {
        if((width != pM.width) || (height != pM.height)) {
            return;
        }
        
        int k = height * width;
        
        for(int i=0; i<k; i++) {
            m[i] += pM.m[i];
        }
    }
    
    public void subMatrix(Matrix pM) {
        if((width != pM.width) || (height != pM.height)) {
            return;
        }
        
        int k = height * width;
        
        for(int i=0; i<k; i++) {
            m[i] -= pM.m[i];
        }
    }
    
    /**
     * Right-multiplies in place, so afterwards m holds this·pM and entry (b, a) is the dot product
     * of row b of this with column a of pM. Mismatched inner dimensions leave m unchanged. res
     * holds height*width entries while the product writes height*pM.width, so pM is expected to be
     * square and as wide as this matrix.
     */
    public void concatenate(Matrix pM) {
        Matrix res = new Matrix(height, width);
        
        if(width != pM.height) {
            return;
        }
        
        // row offsets of pM are computed only once.
        if (!optimized) {
            optimized = true;
            
            int v=0;
            for(int u=0; u<pM.height; v += pM.width, u++)
                rapid[u] = v;
        }
        
        int w = 0;
        int k = 0;
        double n = 0.0;
        
        double pMwidth = pM.width;
        double[] pMm = pM.m;
        
        // w is the start offset of row b of this matrix; rapid[c] + a addresses row c, column a of
        // pM.
        for(int b=0; b < height; w += width, b++) {
            for(int a=0; a<pMwidth; a++) {
                for(int c=0; c<width; c++) {
                    n += m[w+c] * pMm[rapid[c]+a];
                }
                
                res.m[k++] = n;
                n = 0.0;
            }
        }
        
        m = res.m;
    }
    
    
    /**
     * Returns this·pM as a new height×pM.width matrix and leaves both operands unchanged; throws
     * IllegalStateException when width differs from pM.height.
     */
    public Matrix multMatrix(Matrix pM) {
        Matrix res = new Matrix(height, pM.width);
        
        if(width != pM.height) { 
            throw new IllegalStateException();
        }
        
        int v=0;
        for(int u=0; u<pM.height; v += pM.width, u++)
            rapid2[u] = v;
        
        int w = 0;
        int k = 0;
        double n = 0.0;
        
        double pMwidth = pM.width;
        double[] pMm = pM.m;
        
        for(int b=0; b < height; w += width, b++) {
            for(int a=0; a<pMwidth; a++) {
                for(int c=0; c<width; c++) {
                    n += m[w+c] * pMm[rapid2[c]+a];
                }
                
                res.m[k++] = n;
                n = 0.0;
            }
        }
        return res;
    }
    
    
    public Point3d multPoint3D(Point3d pP) {
        return multPoint3D(pP.x, pP.y, pP.z);
    }
    
    /**
     * Treats the input as the column vector (px, py, pz, 1) and returns the first three components
     * of M·v. The fourth row is never read, so there is no perspective divide. Throws
     * IllegalStateException unless the matrix is 4×4.
     */
    public Point3d multPoint3D(double px, double py, double pz) {
        if ((width != 4) || (height != 4)) {
            throw new IllegalStateException();
        }
        
        int w = 0;
        int k = 0;
        double n = 0.0;
        double x = 0.0;
        double y = 0.0;
        double z = 0.0;
        
        
        double[] pointm = { px, py, pz, 1 };
        
        for(int c=0; c<4; c++) { 
            n += m[0+c] * pointm[c]; 
        }
        x = n;
        n = 0.0;
        for(int c=0; c<4; c++) { 
            n += m[4+c] * pointm[c]; 
        }
        y = n;
        n = 0.0;
        for(int c=0; c<4; c++) { 
            n += m[8+c] * pointm[c]; 
        }
        z = n;
        n = 0.0;
        
        return new Point3d(x, y, z);
    }
    
    /**
     * Same computation as multPoint3D, but the result is written back into pP; the loops read four
     * entries from the array that Util.Point3dToArray returns.
     */
    public void multPoint3D_Static(Point3d pP) {
        if ((width != 4) || (height != 4)) { 
            throw new IllegalStateException();
        }
        
        int w = 0;
        int k = 0;
        double n = 0.0;
        double x = 0.0;
        double y = 0.0;
        double z = 0.0;
        
        
        double[] pointm = Util.Point3dToArray(pP);
        
        for(int c=0; c<4; c++) { 
            n += m[0+c] * pointm[c]; 
        }
        x = n;
        n = 0.0;
        for(int c=0; c<4; c++) { 
            n += m[4+c] * pointm[c]; 
        }
        y = n;
        n = 0.0;
        for(int c=0; c<4; c++) { 
            n += m[8+c] * pointm[c]; 
        }
        z = n;
        n = 0.0;
        
        pP.x = x;
        pP.y = y;
        pP.z = z;
    }
    
    /**
     * Sets 1 where the column counter w equals the row counter h and 0 elsewhere, so a non-square
     * matrix gets ones only on its leading diagonal.
     */
    public void setIdentityMatrix() {
        int k = width * height;
        
        int w = 0;
        int h = 0;
        
        for(int i=0; i<k; i++) {
            if(w == h) {
                m[i] = 1;
            } else {
                m[i] = 0;
            }
            
            if(++w == width) {
                w = 0;
                h++;
            }
        }
    }
    
    public static Matrix getIdentityMatrix3D() {
        Matrix m = new Matrix(4, 4);
        m.setIdentityMatrix();
        return m;
    }
    
    /**
     * AffineTransform reads the array as m00, m10, m01, m11, m02, m12. The 2×2 rotation and scale
     * block and the x/y translation (entries 3 and 7) therefore carry over, and z is dropped.
     */
    public AffineTransform getAffineTransform() {
        double[] temp = new double[9];
        
        temp[0] = m[0];
        temp[1] = m[4];
        temp[2] = m[1];
        temp[3] = m[5];
        temp[4] = m[3];
        temp[5] = m[7];
        temp[6] = m[12];
        temp[7] = m[13];
        
        AffineTransform at = new AffineTransform(temp);
        return at;
    }
    
    /**
     * Set by the first concatenate call; once it is true, rapid keeps the offsets computed for
     * that first right operand.
     */
    boolean optimized = false;
}
