/*
 * Callbacks for the progress of three batch phases: source identification, group assignment and
 * translation. Each phase reports that it has begun, then a success or failure event per source or
 * group, then that it has ended, with the number of successes. Flow start and finish events carry
 * the module being run.
 */
package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.flow.Module;

import java.net.URI;

/**
 * Listens to the identifying, grouping and translating of sources.
 */
public interface SourceTranslationListener
{
  public void multipleSourceIdentificationBegun();
  public void sourceIdentified(String sourceName, URI[] uris);
  /**
   * Unlike sourceNotIdentified, this failure carries the source name that was given along with the
   * error.
   */
  public void sourceMisidentified(String sourceName, Exception e, URI[] uris);
  public void sourceNotIdentified(Exception e, URI[] uris);
  public void multipleSourceIdentificationEnded(int successNumber);

  public void multipleGroupAssignmentBegun();
  public void groupIdAssigned(String groupId, URI[] uris);
  public void groupIdNotAssigned(Exception e, URI[] uris);
  public void multipleGroupAssignmentEnded(int successNumber);

  public void multipleTranslationBegun();
  public void translationGroupsFormed(int numberOfGroups);
  public void sourceDataLoaded(String sourceName, URI[] uris);
  public void sourceDataNotLoaded(Exception e, String sourceName, URI[] uris);
  public void targetDataWritten(String targetName, String[] target);
  public void targetDataNotWritten(Exception e, String targetName);
  public void groupTranslated(String[] sourceNames, String[] targetNames);
  /**
   * A failed group is reported with its URIs and with the names of its sources and targets.
   */
  public void groupNotTranslated(Exception e, URI[] uris,
                                 String[] sourceNames, String[] targetNames);
  public void multipleTranslationEnded(int successNumber);

  public void flowStarted(Module module);
  public void flowFinished(Module module);
}
