package edu.ucla.loni.ccb.shape.data.encoded;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Binary data compressed in blocks and encoded as Base64 text, preceded by
 * a compression header (EncodedDataCompressionHeader: number of blocks,
 * block size, last block size, compressed size of each block). The header
 * and the compressed blocks are Base64 encoded separately, one after the
 * other, as in VTK XML files.
 */
public class Base64GZipCompressionHeaderEncodedData extends Base64EncodedData
{
    /** Uncompressed size of a block. */
    public static final int BLOCK_SIZE = 32768;

    /**
     * Decodes the text.
     * @param numberType the class of the numbers in the data (Byte, Short, Integer, Long, Float, Double)
     * @throws EncodedDataException if the text is no such encoding
     */
    public Base64GZipCompressionHeaderEncodedData(String encoded, Class numberType, ByteOrder byteOrder)
        throws EncodedDataException
    {
        super(_inflateBlocks(encoded, byteOrder), numberType, byteOrder);
    }

    private static byte[] _inflateBlocks(String encoded, ByteOrder byteOrder) throws EncodedDataException
    {
        try
        {
            String text = encoded.replaceAll("\\s", "");
            // The first 16 characters decode to 12 bytes, and the block count is the int at their
            // start, in the given byte order.
            long numberOfBlocks = ByteBuffer.wrap(Base64.decode(text.substring(0, 16)))
                .order(byteOrder).getInt(0);
            // The header is 3 ints plus one per block, 4 bytes each, and its Base64 text fills
            // whole 4-character groups. For example, 2 blocks give 20 bytes and 28 characters.
            int headerChars = (int) ((4 * (3 + numberOfBlocks) + 2) / 3) * 4;
            EncodedDataCompressionHeader header = new EncodedDataCompressionHeader(
                Base64.decode(text.substring(0, headerChars)), byteOrder);
            // The blocks were Base64 encoded apart from the header, so they decode from the rest
            // of the text.
            byte[] compressed = Base64.decode(text.substring(headerChars));
            // The header's uncompressed total sizes the result, and a block that inflates past it
            // fails with a runtime error.
            ByteBuffer data = ByteBuffer.allocate((int) header.getNumUncompressedBytes());
            int offset = 0;
            for (long b = 0; b < header.getNumberOfBlocks(); b++)
            {
                int size = (int) header.getCompressedBlockSize(b);
                byte[] block = new byte[size];
                System.arraycopy(compressed, offset, block, 0, size);
                data.put(ZLibCompression.inflate(block));
                // Blocks lie back to back, so each one starts where the previous one ended.
                offset += size;
            }
            return data.array();
        }
        catch (IOException e)
        {
            throw new EncodedDataException("Cannot decode compressed data: " + e.getMessage());
        }
        catch (RuntimeException e)
        {
            // Runtime errors, such as short text, bad Base64 or sizes that do not match, are
            // reported the same way.
            throw new EncodedDataException("Cannot decode compressed data: " + e);
        }
    }

    /**
     * @return the data, compressed in blocks and Base64 encoded behind its header (the callers
     *  take no checked exception: compressing bytes in memory does not fail)
     */
    public static String encode(byte[] data, ByteOrder byteOrder)
    {
        // There is always at least one block, so empty data still gets a header. For example,
        // 70000 bytes give 3 blocks, the last one 4464 bytes.
        int numberOfBlocks = Math.max(1, (data.length + BLOCK_SIZE - 1) / BLOCK_SIZE);
        int lastBlockSize = data.length - (numberOfBlocks - 1) * BLOCK_SIZE;
        long[] compressedSizes = new long[numberOfBlocks];
        java.io.ByteArrayOutputStream blocks = new java.io.ByteArrayOutputStream();
        for (int b = 0; b < numberOfBlocks; b++)
        {
            int size = (b == numberOfBlocks - 1) ? lastBlockSize : BLOCK_SIZE;
            byte[] block = new byte[size];
            System.arraycopy(data, b * BLOCK_SIZE, block, 0, size);
            byte[] deflated;
            try
            {
                deflated = ZLibCompression.deflate(block);
            }
            catch (IOException e)
            {
                throw new IllegalStateException("Cannot compress data: " + e.getMessage());
            }
            compressedSizes[b] = deflated.length;
            blocks.write(deflated, 0, deflated.length);
        }
        try
        {
            EncodedDataCompressionHeader header = new EncodedDataCompressionHeader(numberOfBlocks,
                numberOfBlocks == 1 ? data.length : BLOCK_SIZE,
                lastBlockSize, compressedSizes);
            // Header and blocks are encoded separately, matching how _inflateBlocks splits the
            // text.
            return Base64.encode(header.getAsBytes(byteOrder)) + Base64.encode(blocks.toByteArray());
        }
        catch (EncodedDataException e)
        {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /** @return the numbers of the data as ints */
    public int[] getScalarsAsInt()
    {
        Number[] values = getScalars();
        int[] ints = new int[values.length];
        for (int i = 0; i < ints.length; i++)
        {
            ints[i] = values[i].intValue();
        }
        return ints;
    }

    /** @return the numbers of the data, dimension at a time */
    public Number[][] getVectors(int dimension)
    {
        Number[] values = getScalars();
        // Values that fill no whole vector are dropped, e.g. 7 values of dimension 3 give 2
        // vectors. A dimension of 0 throws ArithmeticException.
        Number[][] vectors = new Number[values.length / dimension][dimension];
        for (int i = 0; i < vectors.length; i++)
        {
            System.arraycopy(values, i * dimension, vectors[i], 0, dimension);
        }
        return vectors;
    }
}
