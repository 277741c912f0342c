package edu.ucla.loni.metadataio;

import org.w3c.dom.Node;

/**
 * Thrown when a DOM tree does not fit a metadata format; it names the node
 * of the tree where the fault lies.
 */
public class InvalidTreeException extends IllegalArgumentException
{
  /** Node where the fault lies, or null. */
  private Node _offendingNode;

  /**
   * The node may be null when no single node can be named.
   */
  public InvalidTreeException(String message, Node offendingNode)
  {
    super(message);
    _offendingNode = offendingNode;
  }

  public InvalidTreeException(String message, Node offendingNode,
                              Throwable cause)
  {
    // IllegalArgumentException(String) takes no cause, so the cause is set with initCause. That
    // can happen only once per exception.
    this(message, offendingNode);
    initCause(cause);
  }

  /** Returns the node where the fault lies, or null. */
  public Node getOffendingNode()
  {
    return _offendingNode;
  }
}
