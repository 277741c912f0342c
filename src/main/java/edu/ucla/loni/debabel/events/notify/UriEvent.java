package edu.ucla.loni.debabel.events.notify;

import java.net.URI;

/**
 * Carries the URIs of the selected input files.
 */
public class UriEvent extends NotifyEvent
{
  private URI[] _uris;

  public UriEvent(URI[] uris)
  {
    // The array is kept as given; getUris returns that same array.
    _uris = uris;
  }

  public URI[] getUris()
  {
    return _uris;
  }
}
