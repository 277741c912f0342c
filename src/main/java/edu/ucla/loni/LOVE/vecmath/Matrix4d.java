/*
 * Holds a 4x4 matrix of doubles as sixteen public fields, where aRC is the entry at row R and
 * column C. It can be built from a flat array, copied from another matrix or started as the
 * identity, and it prints as tab-separated text.
 */
package edu.ucla.loni.LOVE.vecmath;

public class Matrix4d
{
    public double a00;
    public double a01;
    public double a02;
    public double a03;
    public double a10;
    public double a11;
    public double a12;
    public double a13;
    public double a20;
    public double a21;
    public double a22;
    public double a23;
    public double a30;
    public double a31;
    public double a32;
    public double a33;

    /**
     * Reads the array row by row, so aRC comes from m[4*R + C]; for example, m[6] becomes a12. An
     * array shorter than 16 elements throws ArrayIndexOutOfBoundsException, and elements past
     * index 15 are ignored.
     */
    public Matrix4d(double[] m)
    {
        this.a00 = m[0];
        this.a01 = m[1];
        this.a02 = m[2];
        this.a03 = m[3];
        this.a10 = m[4];
        this.a11 = m[5];
        this.a12 = m[6];
        this.a13 = m[7];
        this.a20 = m[8];
        this.a21 = m[9];
        this.a22 = m[10];
        this.a23 = m[11];
        this.a30 = m[12];
        this.a31 = m[13];
        this.a32 = m[14];
        this.a33 = m[15];
    }

    /**
     * Copies the sixteen values, so a later change to either matrix does not reach the other.
     */
    public Matrix4d(Matrix4d m)
    {
        this.a00 = m.a00;
        this.a01 = m.a01;
        this.a02 = m.a02;
        this.a03 = m.a03;

        this.a10 = m.a10;
        this.a11 = m.a11;
        this.a12 = m.a12;
        this.a13 = m.a13;

        this.a20 = m.a20;
        this.a21 = m.a21;
        this.a22 = m.a22;
        this.a23 = m.a23;

        this.a30 = m.a30;
        this.a31 = m.a31;
        this.a32 = m.a32;
        this.a33 = m.a33;
    }

    /**
     * Starts as the identity matrix, with ones on the diagonal and zeros elsewhere.
     */
    public Matrix4d()
    {
        this.a00 = (1.0D);
        this.a01 = (0.0D);
        this.a02 = (0.0D);
        this.a03 = (0.0D);

        this.a10 = (0.0D);
        this.a11 = (1.0D);
        this.a12 = (0.0D);
        this.a13 = (0.0D);

        this.a20 = (0.0D);
        this.a21 = (0.0D);
        this.a22 = (1.0D);
        this.a23 = (0.0D);

        this.a30 = (0.0D);
        this.a31 = (0.0D);
        this.a32 = (0.0D);
        this.a33 = (1.0D);
    }

    /**
     * Writes one row per line with tabs between entries and no newline after the last row.
     */
    public String toString() {
        String output = new StringBuffer().append(this.a00).append("\t").append(this.a01).append("\t").append(this.a02).append("\t").append(this.a03).append("\n").append(this.a10).append("\t").append(this.a11).append("\t").append(this.a12).append("\t").append(this.a13).append("\n").append(this.a20).append("\t").append(this.a21).append("\t").append(this.a22).append("\t").append(this.a23).append("\n").append(this.a30).append("\t").append(this.a31).append("\t").append(this.a32).append("\t").append(this.a33).toString();

        return output;
    }
}
