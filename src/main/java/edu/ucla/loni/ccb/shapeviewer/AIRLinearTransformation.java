/*
 * Loads a 720-byte binary transform, works out its byte order, reads a 4x4 matrix stored column by
 * column, and rescales it by a minimum pixel size and by per-axis sizes. It then replaces the
 * matrix with its inverse. Both constructors fill fullTransform and then call parseFullTransform,
 * which writes the public m fields. invertMatrix works in place on a transposed copy and throws
 * IOException on a zero pivot. Once built, the result can be read from the fields directly, as a
 * row-major array, or printed.
 */
package edu.ucla.loni.ccb.shapeviewer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Represents a 4x4 linear transformation matrix read from an AIR file.
 */
public class AIRLinearTransformation {

    /**
     * Entries are named m<row><col>. They start as the identity and are fully overwritten by
     * parseFullTransform, so callers only ever see the final inverted matrix.
     */
    public double m00 = 1.0,
                  m01 = 0.0,
                  m02 = 0.0,
                  m03 = 0.0,

                  m10 = 0.0,
                  m11 = 1.0,
                  m12 = 0.0,
                  m13 = 0.0,

                  m20 = 0.0,
                  m21 = 0.0,
                  m22 = 1.0,
                  m23 = 0.0,

                  m30 = 0.0,
                  m31 = 0.0,
                  m32 = 0.0,
                  m33 = 1.0;

    /**
     * Raw 720-byte image of the input; any bytes that are not read stay zero.
     */
    private final byte[] fullTransform;

    /**
     * Constructor that reads an InputStream. It is expected that the stream will contain data in the .air format.
     *
     * @param is stream containing .air data; it is closed after reading
     */
    public AIRLinearTransformation(InputStream is) throws IOException {
        // Reads until the buffer is full or read reports end of stream. A stream shorter than 720
        // bytes leaves the tail zero, and any bytes past 720 are ignored.
        fullTransform = new byte[720];
        BufferedInputStream bis = new BufferedInputStream(is);
        int off = 0, n;
        while (off < fullTransform.length
                && (n = bis.read(fullTransform, off, fullTransform.length - off)) > 0) {
            off += n;
        }
        bis.close();

        parseFullTransform();
    }

    /**
     * Construct an AIRLinearTransformation from a String file path (e.g. "C:/temp/brain.air").
     *
     * @param filename String file path.
     */
    public AIRLinearTransformation(String filename) throws IOException, FileNotFoundException {
        fullTransform = new byte[720];
        File file = new File(filename);

        if (!file.isFile()) {
            throw new IOException(filename + " is not a regular file");
        }

        // The size must be exactly 720 bytes, which is the span parseFullTransform decodes.
        if (file.length() != 720) {
            throw new IOException(filename + " is not a .air file");
        }

        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
        bis.read(fullTransform);
        bis.close();

        parseFullTransform();
    }

    /**
     * Helper method that reads the contents of fullTransform.
     */
    private void parseFullTransform() throws IOException {
        boolean isOtherEndian = false;

        // A freshly allocated ByteBuffer is big-endian, so big-endian is the first guess.
        ByteBuffer buffer = ByteBuffer.allocate(720);
        buffer.put(fullTransform);

        // Figure out the byte order before we deserialize anything

        buffer.position(0);
        buffer.position(256);

        // The int at offset 256 serves as the probe. A small value read in the right order stays
        // small, while 3 written little-endian reads big-endian as 3 * 2^24 = 50331648, which is
        // beyond 32767, so the order flips.
        int endianProbe = buffer.getInt();

        // Absurd "inverse length" check to see if this data is written in LE
        if (endianProbe < 0 || endianProbe > 32767) {
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }

        // Sixteen doubles from offset 0 fill the matrix one column at a time, ending at offset
        // 128.
        buffer.position(0);
        m00 = buffer.getDouble();
        m10 = buffer.getDouble();
        m20 = buffer.getDouble();
        m30 = buffer.getDouble();

        m01 = buffer.getDouble();
        m11 = buffer.getDouble();
        m21 = buffer.getDouble();
        m31 = buffer.getDouble();

        m02 = buffer.getDouble();
        m12 = buffer.getDouble();
        m22 = buffer.getDouble();
        m32 = buffer.getDouble();

        m03 = buffer.getDouble();
        m13 = buffer.getDouble();
        m23 = buffer.getDouble();
        m33 = buffer.getDouble();

        // Skips to offset 272, where three doubles are read. The smallest becomes the divisor; for
        // example, 1.5, 1.0 and 2.0 give 1.0.
        buffer.position(buffer.position() + 144);

        double pixel_size_s = buffer.getDouble();
        double temp_y_size = buffer.getDouble();
        double temp_z_size = buffer.getDouble();

        pixel_size_s = (temp_y_size < pixel_size_s) ? temp_y_size : pixel_size_s;
        pixel_size_s = (temp_z_size < pixel_size_s) ? temp_z_size : pixel_size_s;

        // Skips from offset 296 to 440, where the three per-axis sizes are stored.
        buffer.position(buffer.position() + 144);

        double x_size = buffer.getDouble();
        double y_size = buffer.getDouble();
        double z_size = buffer.getDouble();

        // Only the first three columns are divided; column 3 (m03 to m33) keeps its file value
        // until the row scaling below.
        m00 /= pixel_size_s;
        m10 /= pixel_size_s;
        m20 /= pixel_size_s;
        m30 /= pixel_size_s;

        m01 /= pixel_size_s;
        m11 /= pixel_size_s;
        m21 /= pixel_size_s;
        m31 /= pixel_size_s;

        m02 /= pixel_size_s;
        m12 /= pixel_size_s;
        m22 /= pixel_size_s;
        m32 /= pixel_size_s;

        // Scale each row by the voxel size along its axis

        m00 *= x_size;
        m01 *= x_size;
        m02 *= x_size;
        m03 *= x_size;

        m10 *= y_size;
        m11 *= y_size;
        m12 *= y_size;
        m13 *= y_size;

        m20 *= z_size;
        m21 *= z_size;
        m22 *= z_size;
        m23 *= z_size;

        // matrix[c][r] holds m<r><c>, which is the transpose. Inverting the transpose yields the
        // transpose of the inverse, so copying back with the same mapping leaves the inverse in
        // the fields.
        double[][] matrix = new double[4][4];
        matrix[0][0] = m00;
        matrix[1][0] = m01;
        matrix[2][0] = m02;
        matrix[3][0] = m03;

        matrix[0][1] = m10;
        matrix[1][1] = m11;
        matrix[2][1] = m12;
        matrix[3][1] = m13;

        matrix[0][2] = m20;
        matrix[1][2] = m21;
        matrix[2][2] = m22;
        matrix[3][2] = m23;

        matrix[0][3] = m30;
        matrix[1][3] = m31;
        matrix[2][3] = m32;
        matrix[3][3] = m33;

        invertMatrix(matrix);

        m00 = matrix[0][0];
        m01 = matrix[1][0];
        m02 = matrix[2][0];
        m03 = matrix[3][0];

        m10 = matrix[0][1];
        m11 = matrix[1][1];
        m12 = matrix[2][1];
        m13 = matrix[3][1];

        m20 = matrix[0][2];
        m21 = matrix[1][2];
        m22 = matrix[2][2];
        m23 = matrix[3][2];

        m30 = matrix[0][3];
        m31 = matrix[1][3];
        m32 = matrix[2][3];
        m33 = matrix[3][3];
    }

    /**
     * Prints this matrix to the console.
     */
    public void print() {
        System.out.println(m00 + " " + m01 + " " + m02 + " " + m03);
        System.out.println(m10 + " " + m11 + " " + m12 + " " + m13);
        System.out.println(m20 + " " + m21 + " " + m22 + " " + m23);
        System.out.println(m30 + " " + m31 + " " + m32 + " " + m33);
    }

    /** Helper method. Routine for inverting a 4x4 double matrix */
    private void invertMatrix(double[][] matrix) throws IOException {
        // Inverts in place by LU factorisation with partial pivoting. The first pass stores
        // negated multipliers below the diagonal and the pivot rows in ipvt. The second pass
        // inverts U, multiplies by inverse(L), and undoes the row swaps as column swaps. Arrays
        // are indexed [column][row].
        int[] ipvt = new int[4];

        int n = 4;

        // info stays equal to n unless a pivot is zero, in which case it records that column.
        int info = n;

        int       k, kp1, nm1;
        int       j, i, l;
        double    t1, t2;

        nm1 = n - 1;

        for (k = 0; k < nm1; k++) {
            /* find the pivot element in column k, on or below the diagonal */
            l = -1;

            // Starting below zero means l is set on the first comparison for any finite entry.
            t1 = -1;
            for (i = k; i < n; i++) {
                t2 = Math.abs(matrix[k][i]);
                if (t2 > t1) {
                    t1 = t2;
                    l = i;
                }
            }

            ipvt[k] = l;

            if (matrix[k][l] == 0) {
                info = k;
            } else {
                if (l != k) {
                    t1 = matrix[k][l];
                    matrix[k][l] = matrix[k][k];
                    matrix[k][k] = t1;
                }
                // The multiplier is negated here, so the elimination below is a plain addition.
                t1 = (double) - 1 / matrix[k][k];

                kp1 = k + 1;
                for (i = kp1; i < n; i++) {
                    matrix[k][i] = t1 * matrix[k][i];
                }

                for (j = kp1; j < n; j++) {
                    t1 = matrix[j][l];
                    if (l != k) {
                        matrix[j][l] = matrix[j][k];
                        matrix[j][k] = t1;
                    }
                    for (i = kp1; i < n; i++) {
                        matrix[j][i] += t1 * matrix[k][i];
                    }
                }
            }
        }

        // The last column has no rows below it to pivot with, so it is its own pivot.
        ipvt[n - 1] = nm1;

        if (matrix[n - 1][n - 1] == 0.0) {
            info = n - 1;
        }

        // Any zero pivot, including the final diagonal, aborts with IOException.
        if (info != n) {
            throw (new IOException("singular matrix in file"));
        }

        /* inverse(a) */

        double[] work = new double[n];

        /* Compute the inverse of U */
        for (k = 0; k < n; k++) {
            // The diagonal of U is replaced by its reciprocal; the singularity check above
            // guarantees it is nonzero.
            matrix[k][k] = 1.0 / (matrix[k][k]);
            t1 = - matrix[k][k];

            for (i = 0; i < k; i++) {
                matrix[k][i] *= t1;
            }

            kp1 = k + 1;

            for (j = kp1; j < n; j++) {
                t1 = matrix[j][k];
                matrix[j][k] = 0.0;
                for (i = 0; i < k + 1; i++) {
                    matrix[j][i] += t1 * matrix[k][i];
                }
            }
        }

        /* form inverse(U) * inverse(L) */
        nm1 = n - 1;
        // k-- != 0 tests and then decrements, so the body runs with k = 2, 1, 0.
        for (k = nm1; k-- != 0;) {
            kp1 = k + 1;
            for (i = kp1; i < n; i++) {
                work[i] = matrix[k][i];
                matrix[k][i] = 0.0;
            }

            for (j = kp1; j < n; j++) {
                t1 = work[j];
                for (i = 0; i < n; i++) {
                    matrix[k][i] += t1 * matrix[j][i];
                }
            }

            l = ipvt[k];
            // Row swaps from the factorisation are applied as column swaps in reverse order.
            if (l != k) {
                for (i = 0; i < n; i++) {
                    t1 = matrix[k][i];
                    matrix[k][i] = matrix[l][i];
                    matrix[l][i] = t1;
                }
            }
        }
    }

    /**
     * Entries are in row-major order at index 4*row + col; for example, m12 lands at index 6.
     */
    public double[] getMatrixAsDoubleArray() {
        double[] array = new double[16];
        array[0] = m00;
        array[1] = m01;
        array[2] = m02;
        array[3] = m03;
        array[4] = m10;
        array[5] = m11;
        array[6] = m12;
        array[7] = m13;
        array[8] = m20;
        array[9] = m21;
        array[10] = m22;
        array[11] = m23;
        array[12] = m30;
        array[13] = m31;
        array[14] = m32;
        array[15] = m33;

        return array;
    }

    /**
     * Takes the file path as the first argument and prints the inverted matrix, one row per line.
     */
    public static void main(String args[]) throws IOException, FileNotFoundException {
        AIRLinearTransformation airLinearTransformation = new AIRLinearTransformation(args[0]);
        airLinearTransformation.print();
    }
}
