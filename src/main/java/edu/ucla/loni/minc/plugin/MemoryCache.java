package edu.ucla.loni.minc.plugin;

import java.io.IOException;
import java.util.Arrays;

/**
 *  This is the MemoryCache class.  It manages storage for various
 *  MINC IO data (such as pixel data, metadata, etc) by caching it
 *  in system memory.  Once no memory is left for a new cache block,
 *  an IOException is thrown.
 *
 *  This class along with the MemoryCacheImageOutputStream
 *  implementation lets data be written at any position and read
 *  back, so that MINC headers can be written both before and
 *  after the image data.
 *
 *  @see      edu.ucla.loni.minc.plugin.MemoryCacheImageOutputStream
 */

public class MemoryCache
{

   // Default cache block length to 8kb.
   private static final int BUFFER_LENGTH = 8192;

   // The cache is stored in a object array which is conceptually broken
   // down into blocks of length BUFFER_LENGTH bytes.  Each object in
   // the array represents a block of BUFFER_LENGTH bytes in memory.
   private Object[] _cache = new Object[0];

   // This is the current length of the cache, it represents the
   // addresable bytes within the cache once a (byte) write is made.
   private long _length = 0L;

   // Generic constructor.
   public MemoryCache()
   {
   }

   // Write the byte b to the cache at position pos.  If the appropriate
   // cache block has not already been created then it will be created.
   // If no memory is left before the block can be created an
   // IOException will be thrown.
   public void write(int b, long pos) throws IOException
   {
      // Negative positions are refused before the length can grow.
      if(pos < 0L)
      {
         throw new ArrayIndexOutOfBoundsException("pos < 0");
      }

      // The length grows to one past the highest byte written, so gaps are counted as addressable.
      // Writing at 10000 into an empty cache makes the length 10001 and creates only block 1.
      if(pos+1 > _length)
      {
         _length = pos+1;
      }

      // The quotient picks the block and the remainder the offset in it: pos 10000 is block 1,
      // offset 1808.
      byte[] buf = _getCacheBlock(pos/BUFFER_LENGTH, true);
      int offset = (int)(pos%BUFFER_LENGTH);
      buf[offset] = (byte)b;
   }

   // Write the byte array b to the cache at position pos.  To do this
   // one or more cache blocks may need to be created.  If a block needs
   // to be created but no memory is left an IOException will be thrown.
   public void write(byte[] b, int off, int len, long pos) throws IOException
   {
      // The off+len < 0 test catches int overflow of off+len.
      if(b == null)
      {
         throw new NullPointerException("b == null!");
      }
      else if(off < 0 || len < 0 || pos < 0 || off+len > b.length || off+len < 0)
      {
         throw new IndexOutOfBoundsException();
      }

      if(pos+len > _length)
      {
         _length = pos+len;
      }

      byte[] buf;
      // Only the first block starts at a non-zero offset; after it, offset is reset to 0. For
      // example, 100 bytes at pos 8150 copy 42 into block 0 and 58 into block 1.
      int offset = (int)(pos%BUFFER_LENGTH);
      while(len > 0)
      {
         buf = _getCacheBlock(pos/BUFFER_LENGTH, true);
         // Number of bytes in this block to copy is the max number of
         // bytes left in the block starting at offset.
         int nbytes = Math.min(len, BUFFER_LENGTH-offset);
         System.arraycopy(b, off, buf, offset, nbytes);
         pos += nbytes;
         off += nbytes;
         len -= nbytes;
         offset = 0;
      }
   }

   // Retrive the byte located at pos.  Most likely this data had
   // previously been cached by a write(int, long) call.  If no
   // such data exists or the location simply has yet to be initialized,
   // a -1 will be returned.  No attempt is made to create cache
   // blocks when a result is not returned (hence getCacheBlock
   // is called with createNew set to false).  A -1 is also returned
   // if reading past the end of the cache.
   public int read(long pos) throws IOException
   {
      // Positions at or past the length read as -1, as do positions inside it whose block was
      // never created. A created block gives 0 for bytes never written.
      if(pos >= _length)
      {
         return -1;
      }

      byte[] block = _getCacheBlock(pos/BUFFER_LENGTH, false);

      // We are reading from a block which uninitialized, return -1
      // and don't force creation.
      if(block == null)
      {
         return -1;
      }

      // Masked with 0xff so stored bytes come back as 0 to 255 and never collide with the -1 end
      // marker.
      return (int)block[ (int)(pos%BUFFER_LENGTH) ] & 0xff;
   }

   // This method is similar to read(int, long), only here a
   // byte array is read.  This method checks its current length
   // and throws an IndexOutOfBoundsException if the read goes past
   // the end.  This should not be an issue however
   // because the actual length we are reading is always dependent
   // upon the caller which knows how many bytes to read (such
   // as via a seek(long)).  When reading from a block which is not
   // yet initialized, this will simply be filled with zeros and no
   // attempt is made to enforce block creation (i.e., no block is
   // added to the cache).
   public void read(byte[] b, int off, int len, long pos) throws IOException
   {
      if(b == null)
      {
         throw new NullPointerException("b == null!");
      }
      else if(off < 0 || len < 0 || pos < 0 || off+len > b.length || off+len < 0)
      {
         throw new IndexOutOfBoundsException();
      }

      // We attempted to read past the end of the cache.
      if(pos+len > _length)
      {
         // Unlike read(long), a range past the length is an error, not a short read.
         throw new IndexOutOfBoundsException();
      }

      long index = pos/BUFFER_LENGTH;
      int offset = (int)pos%BUFFER_LENGTH;

      byte[] buf;
      while(len > 0)
      {
         int nbytes = Math.min(len, BUFFER_LENGTH-offset);
         // Blocks that were never created read as zeros and are not added to the cache.
         buf = _getCacheBlock(index++, false);
         if(buf == null)
         {
            System.out.println("Missing data in (" + pos + ", " + (pos+len) + ")");
            Arrays.fill(b, off, off+nbytes, (byte)0);
         }
         else
         {
            System.arraycopy(buf, offset, b, off, nbytes);
         }
         len -= nbytes;
         off += nbytes;
         offset = 0;
      }
   }

   // Return the length of the cache.  This represents all addressable
   // bytes which can be read from or written to in the cache.  The
   // entire range of this span may not have yet been written, but
   // can be (at least addressed by writes).
   public long getLength()
   {
      return _length;
   }

   // Reset the cache.  Once this is called all addresable bytes are
   // removed!
   public void reset()
   {
      // Dropping the array releases every block, and earlier positions read as -1 afterwards.
      _cache = new Object[0];
      _length = 0L;
   }

   // This method is responsible for retriving the next cache block
   // corresponding to blockNum (relative to the zeroth block).  If
   // this cache block cannot be found and createNew is set to false,
   // this method returns null.  If a new cache block needs to be created
   // but no memory is left, an IOException is thrown.
   private byte[] _getCacheBlock(long blockNum, boolean createNew)
                                                       throws IOException
   {
      // Block numbers are int array indexes, so positions beyond about 2^31 blocks of 8192 bytes
      // (2^44 bytes) are refused.
      if(blockNum > Integer.MAX_VALUE)
      {
         throw new IOException("Cache addressing limit exceeded!");
      }

      int blockNumber = (int)blockNum;

      // The cache block being requested is out of array range, expand.
      if(blockNumber >= _cache.length-1)
      {
         // The array grows to hold the requested block and keeps existing block references. This
         // also happens on reads where createNew is false.
         Object oldCache[] = _cache;
         _cache = new Object[blockNumber+1];
         System.arraycopy(oldCache, 0, _cache, 0, oldCache.length);
      }

      // Cache block corresponding to block number blockNumber does not
      // yet exist, create it.
      if(_cache[blockNumber] == null && createNew == true)
      {
         // An OutOfMemoryError during allocation is turned into an IOException, so stream callers
         // see an I/O failure.
         try
         {
            _cache[blockNumber] = new byte[BUFFER_LENGTH];
         }
         catch(OutOfMemoryError e)
         {
            throw new IOException("No memory left for cache!");
         }
      }

      // Null is returned only when the block is absent and createNew is false.
      return (byte[])_cache[blockNumber];
   }
}
