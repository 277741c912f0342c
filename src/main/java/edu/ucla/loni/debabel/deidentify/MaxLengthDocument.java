package edu.ucla.loni.debabel.deidentify;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain text document that holds at most a given number of characters.
 */
public class MaxLengthDocument extends PlainDocument
{
  private int _maxLength;

  /**
   * Constructs a document holding at most the given number of characters.
   *
   * @param maxLength  the maximum number of characters
   */
  public MaxLengthDocument(int maxLength)
  {
    _maxLength = maxLength;
  }//end constructor(int)

  /**
   * Inserts only as much of the given string as still fits.
   */
  public void insertString(int offset, String str, AttributeSet a)
    throws BadLocationException
  {
    // A null insert is ignored.
    if (str == null)
    {
      return;
    }//end if
    // With a maximum of 10 and 8 characters held, room is 2, so "abcd" is inserted as "ab".
    int room = _maxLength - getLength();
    // A full document drops the whole insert without an error. A maximum of 0 or less accepts
    // nothing.
    if (room <= 0)
    {
      return;
    }//end if
    if (str.length() > room)
    {
      str = str.substring(0, room);
    }//end if
    super.insertString(offset, str, a);
  }//end insertString(int, String, AttributeSet)
}//end class MaxLengthDocument
