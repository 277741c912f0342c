package edu.ucla.loni;

/**
 * Conversions between textual and binary representations.
 */
public class Conversions
{
  /**
   * Returns the bytes written in a hexadecimal string, two digits a byte
   * (e.g. "0A1f" gives {0x0A, 0x1F}); an odd last digit is read as the low
   * half of a byte.
   *
   * @param hex  hexadecimal digits
   * @return  the bytes
   * @throws NumberFormatException if a character is not a hexadecimal digit
   */
  public static byte[] toByteArray(String hex)
  {
    // Digit pairs above 7F wrap to negative bytes: "FF" parses to 255 and is stored as -1. An
    // empty string gives an empty array.
    int n = (hex.length() + 1) / 2;
    byte[] b = new byte[n];
    for (int i = 0; i < n; i++) {
      int end = Math.min(2 * i + 2, hex.length());
      b[i] = (byte)Integer.parseInt(hex.substring(2 * i, end), 16);
    }
    return b;
  }
}
