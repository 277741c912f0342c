package edu.ucla.loni.moduleio.spi;

import javax.imageio.spi.IIOServiceProvider;

/**
 * The service provider of a library of Processors.  A library names its
 * Processor classes; it is found through
 * <code>META-INF/services/edu.ucla.loni.moduleio.spi.ProcessorSpi</code> and
 * registered in the MIORegistry.
 */
public abstract class ProcessorSpi extends IIOServiceProvider
{
  // ------------------------------------------------------ Member Variables

  /** The name of the Processor library. */
  protected String _libraryName;

  /** A comment about the Processor library. */
  protected String _libraryComment;

  // ----------------------------------------------------------- Constructor

  /**
   * Create a new ProcessorSpi.
   *
   * @param  vendorName      the vendor of the Processor library
   * @param  version         the version of the Processor library
   * @param  libraryName     the name of the Processor library
   * @param  libraryComment  a comment about the Processor library
   */
  protected ProcessorSpi( String vendorName, String version,
                          String libraryName, String libraryComment )
  {
    // IIOServiceProvider keeps the vendor and version. ServiceLoader needs a public no-argument
    // constructor in each concrete subclass, which calls this one.
    super( vendorName, version );
    _libraryName = libraryName;
    _libraryComment = libraryComment;
  }

  // --------------------------------------------------------- Public Methods

  /**
   * Get the name of the Processor library.
   *
   * @return the name of the Processor library
   */
  public String getLibraryName()
  {
    return _libraryName;
  }

  /**
   * Get a comment about the Processor library.
   *
   * @return a comment about the Processor library
   */
  public String getLibraryComment()
  {
    return _libraryComment;
  }

  /**
   * Get the class names of the Processors of the library.
   *
   * @return the class names of the Processors
   */
  public abstract String[] getProcessorClassNames();
}
