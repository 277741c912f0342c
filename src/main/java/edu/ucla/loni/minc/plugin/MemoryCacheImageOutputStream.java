package edu.ucla.loni.minc.plugin;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStreamImpl;

/**
 *  This is the MemoryCacheImageOutputStream class.  This class takes
 *  advantage of the MemoryCache object to manage MINC file IO.
 *
 *  @see      edu.ucla.loni.minc.plugin.MemoryCache
 */

public class MemoryCacheImageOutputStream extends ImageOutputStreamImpl
{

   // The memory cache used as temporary storage for MINC IO.
   private MemoryCache _cache = new MemoryCache();

   public MemoryCacheImageOutputStream()
   {
   }

   // Implements abstract method read(), reads the next byte of data
   // from the input stream.  A value of -1 is returned if the end
   // of the stream is encountered.  If an I/O error occurs, an
   // IOException is thrown.
   public int read() throws IOException
   {
      checkClosed();
      // A byte read discards any bit-level position.
      bitOffset = 0;
      int val = _cache.read(streamPos);

      // The position advances only when a byte was returned. A -1 from a never-created block
      // inside the length leaves it where it is.
      if(val != -1)
      {
         ++streamPos;
      }

      return val;
   }

   // Implements abstract method read(), reads up to len bytes of data
   // from the input stream.  The return value is the number of bytes
   // actually read.  A value of -1 is returned if no more bytes can
   // be read.
   public int read(byte[] b, int off, int len) throws IOException
   {
      // The off+len < 0 test catches int overflow of off+len.
      if(off < 0 || len < 0 || off+len > b.length || off+len < 0)
      {
         throw new IndexOutOfBoundsException("off < 0 || len < 0 || off + " +
                                                      "len > b.length!");
      }

      bitOffset = 0;
      if(len == 0)
      {
         return 0;
      }

      long bytesLeftInCache = _cache.getLength()-streamPos;
      if(bytesLeftInCache <= 0)
      {
         return -1;
      }

      // Clamped to the cache length so the cache's own past-the-end check never throws here. Bytes
      // in absent blocks come back as zeros.
      len = (int)Math.min(bytesLeftInCache, len);
      _cache.read(b, off, len, streamPos);
      streamPos += len;
      return len;
   }

   // Implements abstract method write(), writes a byte of data to this
   // output stream.
   public void write(int b) throws IOException
   {
      checkClosed();
      // Pending bits are written out first so the new byte lands after them.
      flushBits();
      _cache.write(b, streamPos);
      ++streamPos;
   }

   // Implements abstract method write(), writes len bytes starting at
   // off from the byte array to this output stream.
   public void write(byte[] b, int off, int len) throws IOException
   {
      checkClosed();
      flushBits();
      _cache.write(b, off, len, streamPos);
      streamPos += len;
   }

   // The length is the number of addressable bytes in the cache, which
   // may include bytes that have never actually been written.
   public long length()
   {
      return _cache.getLength();
   }

   /**
    * Data is held entirely in memory, never in a file.
    */
   public boolean isCached()
   {
      return true;
   }

   public boolean isCachedFile()
   {
      return false;
   }

   public boolean isCachedMemory()
   {
      return true;
   }

   public void close() throws IOException
   {
      // Clearing the cache frees its memory, so data cannot be read back after close.
      _cache.reset();
      super.close();
   }
}
