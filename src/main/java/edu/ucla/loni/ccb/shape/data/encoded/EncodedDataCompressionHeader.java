/*
 * Holds the block layout of compressed data: how many blocks there are, the uncompressed size of
 * every full block and of the last block, and each block's compressed size. The values come either
 * from a caller, who is checked for consistency, or from a stream or byte array, which one shared
 * reader parses. getAsBytes writes the same layout back out as three 4-byte integers followed by
 * one 4-byte integer per block, so n blocks take 12 + 4n bytes; for example, 3 blocks take 24.
 * Arrays are cloned on the way in and on the way out, so no caller can change a header once it is
 * built.
 */
package edu.ucla.loni.ccb.shape.data.encoded;

import edu.ucla.loni.ccb.shape.data.util.StreamFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Immutable
 */
// Implementation additionally provides a method for transforming the structure into an array of bytes and a
// constructor for a byte array. The header can be created directly from its values or read from a stream.

public class EncodedDataCompressionHeader {

    /**
     * Count of data blocks; it is also the length of _compressedBlockSizes.
     */
    private long _numberOfBlocks;

    private long _uncompressedBlockSize;

    private long _uncompressedLastBlockSize;

    /**
     * Holds one entry per block, in block order, and is never handed out directly.
     */
    private long[] _compressedBlockSizes;

    /**
     * Reads from the stream's current position using the stream's own byte order, and leaves the
     * stream positioned after the last block size.
     */
    public EncodedDataCompressionHeader(ImageInputStream iis) throws EncodedDataException {
        _readFromStream(iis);
    }

    /**
     * Wraps the bytes in a stream with the given byte order, so bytes made by getAsBytes with the
     * same order read back to an equal header.
     */
    public EncodedDataCompressionHeader(byte[] headerBytes, ByteOrder byteOrder) throws EncodedDataException {
        ImageInputStream iis = StreamFactory.createImageInputStream(headerBytes, byteOrder);

        _readFromStream(iis);
    }

    public EncodedDataCompressionHeader(long numberOfBlocks, long blockSize, long lastBlockSize,
            long[] compressedBlockSizes) throws EncodedDataException {

        // Keeps the invariant that there is exactly one compressed size per block.
        if (compressedBlockSizes.length != numberOfBlocks) {
            throw new EncodedDataException("Inconsistent nuumber of compressed block sizes. Expected " +
                    numberOfBlocks + " Actual: " + compressedBlockSizes.length);
        }

        // A last block equal to the block size is allowed and means the data filled the final
        // block exactly.
        if (lastBlockSize > blockSize) {
            throw new EncodedDataException("Final block size exceeds number of bytes in a block.");
        }

        _numberOfBlocks = numberOfBlocks;
        _uncompressedBlockSize = blockSize;
        _uncompressedLastBlockSize = lastBlockSize;
        // Cloned so that later changes to the caller's array do not reach this header.
        _compressedBlockSizes = compressedBlockSizes.clone();
    }

    public long getNumberOfBlocks() {
        return _numberOfBlocks;
    }

    public long getBlockSize() {
        return _uncompressedBlockSize;
    }

    public long getLastBlockSize() {
        return _uncompressedLastBlockSize;
    }

    public long getCompressedBlockSize(long blockIndex) throws IllegalArgumentException {

        int index = (int) blockIndex;

        // Indexes outside 0 to length minus 1 raise IllegalArgumentException rather than an array
        // exception.
        if (index < _compressedBlockSizes.length && index >= 0) {
            return _compressedBlockSizes[index];
        } else {
            throw new IllegalArgumentException("Invalid block index: " + index);
        }
    }

    public long[] getCompressedBlockSizes() {
        // Returns a copy, so writing to it leaves the header unchanged.
        return _compressedBlockSizes.clone();
    }

    public long getNumUncompressedBytes() {
        // Every block but the last is full. For example, 3 blocks of 65536 bytes with a last block
        // of 1000 give 2 * 65536 + 1000 = 132072 bytes.
        long num = (_numberOfBlocks - 1) * _uncompressedBlockSize;
        num += _uncompressedLastBlockSize;
        return num;
    }

    public byte[] getAsBytes(ByteOrder byteOrder) {

        ByteArrayOutputStream baos = null;
        byte[] headerBytes = null;
        try {
            baos = new ByteArrayOutputStream();
            ImageOutputStream ios = new MemoryCacheImageOutputStream(baos);
            // The byte order is set before any write so that the ints match the order the reading
            // constructor will be given.
            ios.setByteOrder(byteOrder);
            Long number = new Long(_numberOfBlocks);
            // intValue keeps the low 32 bits, which the reader restores with readUnsignedInt, so
            // values from 0 up to 4294967295 survive the round trip.
            ios.writeInt(number.intValue());
            number = new Long(_uncompressedBlockSize);
            ios.writeInt(number.intValue());
            number = new Long(_uncompressedLastBlockSize);
            ios.writeInt(number.intValue());

            for (int compressedBlockIndex = 0; compressedBlockIndex < _numberOfBlocks; compressedBlockIndex++) {
                number = new Long(_compressedBlockSizes[compressedBlockIndex]);
                ios.writeInt(number.intValue());
            }
            // Flushing pushes the cached bytes into baos; without it, toByteArray could miss the
            // tail.
            ios.flush();
            headerBytes = baos.toByteArray().clone();
            ios.close();
        } catch (IOException ioe) {
        }
        return headerBytes;
    }

    public String toString() {

        StringBuffer buf = new StringBuffer("CompressionHeader: ");
        buf.append(" TotalDataBlocks: " + _numberOfBlocks);
        buf.append(" bytesPerBlock(uncompressed): " + _uncompressedBlockSize);
        buf.append(" finalBlockBytes(uncompressed): " + _uncompressedLastBlockSize);
        return buf.toString();
    }

    private void _readFromStream(ImageInputStream iis) throws EncodedDataException {

        try {
            // The field order must match getAsBytes: block count, full block size, last block
            // size, then the per-block sizes.
            _numberOfBlocks = iis.readUnsignedInt();
            _uncompressedBlockSize = iis.readUnsignedInt();
            _uncompressedLastBlockSize = iis.readUnsignedInt();

            // Unsigned ints can reach 4294967295, which is more than an array can hold, so larger
            // counts are rejected before the cast.
            if (_numberOfBlocks > Integer.MAX_VALUE) {
                throw new EncodedDataException("Invalid Compression header requests "
                        + _numberOfBlocks + "Data blocks.");
            }

            int numBlocks = (int) _numberOfBlocks;

            // length() is negative when the stream cannot tell its length, and then this check is
            // skipped. For example, 1000 blocks need 4000 more bytes, so with only 100 bytes left
            // the header is rejected before the array is allocated.
            long streamLength = iis.length();
            if (streamLength >= 0 && (long) numBlocks * 4L > streamLength - iis.getStreamPosition()) {
                throw new EncodedDataException("Invalid Compression header requests "
                        + _numberOfBlocks + "Data blocks.");
            }

            _compressedBlockSizes = new long[numBlocks];
            for (int compressedBlockIndex = 0; compressedBlockIndex < numBlocks; compressedBlockIndex++) {
                _compressedBlockSizes[compressedBlockIndex] = iis.readUnsignedInt();
            }
        } catch (IOException ioe) {
            // Any read failure, including running out of bytes, surfaces as an
            // EncodedDataException that carries the underlying message.
            throw new EncodedDataException("Unable to parse header bytes as a CompressionHeader. "
                    + ioe.getLocalizedMessage());
        }
    }
}
