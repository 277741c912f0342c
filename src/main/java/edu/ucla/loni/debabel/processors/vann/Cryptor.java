package edu.ucla.loni.debabel.processors.vann;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Encrypts or decrypts a string with DES or DESede. Both the cipher text and the key are carried
 * as text built only from '_', '.', digits and letters, at six bits per character.
 */
public class Cryptor
  extends Processor
{
  // Constructs a processor for encrypting and decrypting a string.
  public Cryptor(String key)
  {
    // Passes the argument on as the processor name, with the default properties: encryption, DES
    // and automatic key generation.
    this(key, _getDefaultProperties());
    return;
  }

  public Cryptor(String name, ProcessorProperty[] properties)
  {
    super(name, DESC);
    this._addProperties(_getDefaultProperties(), properties);
    String cryption = (String)_getPropertyValue(Cryptor.CRYPTION_NAME);
    String keyGen = (String)_getPropertyValue(Cryptor.KEY_GEN_NAME);
    String inputName = Cryptor.STRING_NAME;
    this._addInputNode(new InputNode(inputName, Cryptor.STRING_DESC,
      stringClassCache == null
      ? (stringClassCache = Cryptor.classForName("java.lang.String"))
      : stringClassCache));
    // A key input exists only when a key must be supplied. Decryption always needs one, and
    // encryption needs one only in manual mode.
    if (cryption.equals(Cryptor.DECRYPTION_NAME)
      || keyGen.equals(Cryptor.MANUAL_NAME))
    {
      String keyName = Cryptor.KEY_NAME;
      this._addInputNode(new InputNode(keyName, Cryptor.KEY_DESC,
        stringClassCache == null
        ? (stringClassCache = Cryptor.classForName("java.lang.String"))
        : stringClassCache));
    }
    this._addOutputNode(new OutputNode(Cryptor.CRYPTED_NAME,
      Cryptor.CRYPTED_DESC, stringClassCache == null
        ? (stringClassCache = Cryptor.classForName("java.lang.String"))
        : stringClassCache));
    // Only encryption reports a key, so it can be fed to a later decryption.
    if (cryption.equals(Cryptor.ENCRYPTION_NAME))
    {
      this._addOutputNode(new OutputNode(Cryptor.GENERATED_KEY_NAME,
        Cryptor.GENERATED_KEY_DESC, stringClassCache == null
        ? (stringClassCache = Cryptor.classForName("java.lang.String"))
        : stringClassCache));
    }
    return;
  }

  /**
   * Encryption packs the text into bytes, encrypts them and spells the result as text. Decryption
   * reverses these steps. Any failure is wrapped in a ProcessingException, including a key that
   * decodes to too few bytes.
   */
  public void generateOutputValues()
    throws ProcessingException
  {
    try
    {
      // Encrypt the input string.
      if (((String)this._getPropertyValue(Cryptor.CRYPTION_NAME))
        .equals(Cryptor.ENCRYPTION_NAME))
      {
        // Grab the inputs.
        String theString = (String)this._getInputValue
          (Cryptor.STRING_NAME, "");
        String keyGeneration
          = (String)this._getPropertyValue(Cryptor.KEY_GEN_NAME);
        String rawKey = "";
        if (keyGeneration.equals(Cryptor.MANUAL_NAME))
        {
          rawKey = (String)this._getInputValue(Cryptor.KEY_NAME, "");
        }
        String algorithm = (String)this._getPropertyValue
          (Cryptor.TRANSFORM_NAME);
        // Generate the key.
        SecretKey key = null;
        if (keyGeneration.equals(Cryptor.AUTOMATIC_NAME))
        {
          // The generated key is spelled with the same text encoding. Example: an 8-byte DES key
          // becomes 12 characters (marker plus 11), and a 24-byte DESede key becomes 33.
          KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm);
          key = keyGenerator.generateKey();
          SecretKeyFactory keyFactory = SecretKeyFactory.getInstance
            (algorithm);
          // Export the generated key in its unmapped form.
          if (algorithm.equals(Cryptor.DES_NAME))
          {
            DESKeySpec keySpec = (DESKeySpec)keyFactory.getKeySpec(key,
                desKeySpecClassCache == null
                ? (desKeySpecClassCache = Cryptor.classForName
                    ("javax.crypto.spec.DESKeySpec"))
                : desKeySpecClassCache);
            rawKey = new String(_unmap(keySpec.getKey(), false));
          }
          else if (algorithm.equals(DESEDE_NAME))
          {
            // Triple DES
            DESedeKeySpec keySpec = (DESedeKeySpec)keyFactory.getKeySpec(key,
                desedeKeySpecClassCache == null
                ? (desedeKeySpecClassCache = Cryptor.classForName
                    ("javax.crypto.spec.DESedeKeySpec"))
                : desedeKeySpecClassCache);
            rawKey = new String(_unmap(keySpec.getKey(),false));
          }
        }
        // Otherwise build the key from the given raw key as appropriate for the algorithm.
        else if (algorithm.equals(Cryptor.DES_NAME))
        {
          // The key text is decoded back to bytes. It must have the form of the generated key
          // output and give at least 8 bytes for DES or 24 for DESede.
          DESKeySpec spec = new DESKeySpec(_map(rawKey.getBytes(), true));
          key = SecretKeyFactory.getInstance(algorithm).generateSecret(spec);
        }
        else if (algorithm.equals(Cryptor.DESEDE_NAME))
        {
          // Triple DES
          DESedeKeySpec sp = new DESedeKeySpec(_map(rawKey.getBytes(), true));
          key = SecretKeyFactory.getInstance(algorithm).generateSecret(sp);
        }
        // Now get the Cipher Object for the given algorithm.
        Cipher ecipher = Cipher.getInstance(algorithm);
        // Initialize the cipher for encryption with the key.
        ecipher.init(Cipher.ENCRYPT_MODE, key);
        // Now encrypt it (using the Cipher algorithm and given key).
        byte[] encrypted = ecipher.doFinal(_map(theString.getBytes(), false));
        // The cipher bytes are spelled as text behind a marker character, and _map(..., true) in
        // decryption reverses this.
        String enc = new String(_unmap(encrypted, false));
        this._setOutputValue(Cryptor.CRYPTED_NAME, enc);
        // In manual mode this reports the key that was given.
        this._setOutputValue(Cryptor.GENERATED_KEY_NAME, rawKey);
      }
      else
      {
        // Decrypt the input string with the given key.
        String crypted = (String)this._getInputValue(Cryptor.STRING_NAME, "");
        String rawKey = (String)this._getInputValue(Cryptor.KEY_NAME, "");
        String algorithm = (String)this._getPropertyValue
          (Cryptor.TRANSFORM_NAME);
        // Generate the key as appropriate for the algorithm.
        SecretKey dKey1 = null;
        if (algorithm.equals(Cryptor.DES_NAME))
        {
          DESKeySpec spec = new DESKeySpec(_map(rawKey.getBytes(), true));
          dKey1 = SecretKeyFactory.getInstance(algorithm)
            .generateSecret(spec);
        }
        else if (algorithm.equals(DESEDE_NAME))
        {
          DESedeKeySpec sp1 = new DESedeKeySpec(_map(rawKey.getBytes(), true));
          dKey1 = SecretKeyFactory.getInstance(algorithm)
            .generateSecret(sp1);
        }
        // We have the key; now instantiate the cipher
        Cipher dcipher = Cipher.getInstance(algorithm);
        // We have the cipher; set it to do decrypting
        dcipher.init(Cipher.DECRYPT_MODE, dKey1);
        // Decrypt it
        byte[] cleartext = dcipher.doFinal(_map(crypted.getBytes(), true));
        this._setOutputValue(Cryptor.CRYPTED_NAME,
          new String(_unmap(cleartext, true)));
      }
    }
    catch (Exception exception)

    {
      exception.printStackTrace();
      String message = "Unable to generate output values for \"" + this
        + "\".";
      throw new ProcessingException(message, exception);
    }
    return;
  }

  public String getLongDescription()
  {
    return new String(" This processor is used for encryption and decryption.  It has the option of DES or triple DES cryption algorithms.  Furthermore both the key and cipher strings adhere to a mapping algorithm which allows only the alpha numerics and '.' so that the resulting encrypted string and key will not break any special character rules in the files where they will be placed.  A string to be encrypted will first be mapped (which condenses the number of bytes), then is encrypted, and then unmapped. The same process occurs for decryption. If manual is specified for the key generation, a key must be given that has also been generated and unmapped in the same way. ");
  }

  private static ProcessorProperty[] _getDefaultProperties()
  {
    // Whether to encrypt or decrypt the String.
    ProcessorProperty[] defaultProperties = new ProcessorProperty[3];
    String cryptionPropName = Cryptor.CRYPTION_NAME;
    String cryptionPropDesc = Cryptor.CRYPTION_DESC;
    String cryptionPropDef = Cryptor.ENCRYPTION_NAME;
    Vector cryption = new Vector();
    cryption.add(Cryptor.ENCRYPTION_NAME);
    cryption.add(Cryptor.DECRYPTION_NAME);
    SetRestriction cryptionRestriction = new SetRestriction
      ("Allowable cryption",
      "Allowable cryption forms for this processor",
      cryption);
    defaultProperties[0] = new ProcessorProperty(cryptionPropName,
      cryptionPropDesc, cryptionPropDef, cryptionRestriction);
    // Decide which algorithm you will use.
    String algorithmPropName = Cryptor.TRANSFORM_NAME;
    String algorithmPropDesc = Cryptor.TRANSFORM_DESC;
    String algorithmPropDef = Cryptor.DES_NAME;
    Vector algorithm = new Vector();
    algorithm.add(Cryptor.DES_NAME);
    algorithm.add(Cryptor.DESEDE_NAME);
    SetRestriction algoritmRestriction = new SetRestriction
      ("Allowable algorithms",
      "Allowable String algorithms for this processor", algorithm);
    defaultProperties[1] = new ProcessorProperty(algorithmPropName,
      algorithmPropDesc, algorithmPropDef, algoritmRestriction);
    // Whether the key is given by the user or generated automatically.
    String keyGenPropName = Cryptor.KEY_GEN_NAME;
    String keyGenPropDesc = Cryptor.KEY_GEN_DESC;
    String keyGenPropDef = Cryptor.AUTOMATIC_NAME;
    Vector keyGen = new Vector();
    keyGen.add(Cryptor.AUTOMATIC_NAME);
    keyGen.add(Cryptor.MANUAL_NAME);
    SetRestriction keyRestriction = new SetRestriction
      ("Allowable key generation means",
      "Allowable names of the ways to get the key", keyGen);
    defaultProperties[2] = new ProcessorProperty(keyGenPropName,
      keyGenPropDesc, keyGenPropDef, keyRestriction);
    return defaultProperties;
  }

  /**
   * With unmap false, each character becomes a 6-bit value, four values packed into three bytes
   * behind a marker byte equal to '0' plus twice the character count mod 4. With unmap true, text
   * from _unmap(..., false) is read past its marker and packed back into raw bytes.
   */
  private byte[] _map(byte[] bytes, boolean unmap)
  {
    byte[] mapped;
    // Declare a byte array that will be the size of the mapped string.
    int length;
    if (unmap)
    {
      // Example: 12 characters without the marker give 11*3/4 = 8 bytes. Leftover bits in the last
      // character are padding and are dropped.
      length = (bytes.length - 1) * 3 / 4;
    }
    else
    {
      // Example: 5 characters need 30 bits, so 5*3/4+1 = 4, plus one for the partial byte, gives 5
      // bytes including the marker.
      length = (bytes.length * 3) / 4 + 1;
      if (((bytes.length * 6) % 8) > 0)
      {
        length++;
      }
    }
    mapped = new byte[length];
    // Declare ints to keep track of the what byte to grab from the input bytes.
    int iOrg = 0;
    int i;
    // Number of bits written into the current mapped byte.
    int bitCount = 0;
    // Set the start positions; when mapping, the first output byte holds the remainder marker.
    if (unmap)
    {
      i = 0; // Map location pointer.
      iOrg = 1; // Original location pointer.
    }
    else
    {
      i = 1;
      iOrg = 0;
      // _unmap(..., true) reads this marker to know how many characters to rebuild.
      mapped[0] = (byte)(48 + 2 * (bytes.length % 4));
    }
    // Pack the 6-bit value of each character into the mapped bytes.
    byte tempByte;
    while (iOrg < bytes.length)
    {
      // Values are '.' 1, digits 2-11, upper case 12-37, lower case 38-63 and anything else 0.
      // This table is the inverse of the one in _unmap.
      if (bytes[iOrg] == 46)
      {
        tempByte = (byte)1;
      }
      else if (bytes[iOrg] > 47 && bytes[iOrg] < 58)
      { // Numeric 0-9
        tempByte = (byte)(bytes[iOrg] - 46);
      }
      else if (bytes[iOrg] > 64 && bytes[iOrg] < 91)
      { // Alpha A-Z
        tempByte = (byte)(bytes[iOrg] - 53);
      }
      else if (bytes[iOrg] > 96 && bytes[iOrg] < 123)
      { // Alpha a-z
        tempByte = (byte)(bytes[iOrg] - 59);
      }
      else
      { // Map all other bytes to zero
        tempByte = (byte)0;
      }
      // Each value goes in as three 2-bit pieces, high bits first, and a byte is full after four
      // pieces. The bound on i stops writing once the output is full, which drops the padding bits
      // when decoding.
      for (int byteCount = 0; byteCount < 3 && i < mapped.length; byteCount++)
      {
        mapped[i] = (byte)((mapped[i] << 2) | ((48 & tempByte) >>> 4));
        tempByte = (byte)(tempByte << 2);
        bitCount += 2;
        if (bitCount > 6)
        {
          i++;
          bitCount = 0;
        }
        if (iOrg == bytes.length - 1 && unmap
          && byteCount > bytes[0] - 48)
        {
          break;
        }
      }
      iOrg++;
    }
    if (!unmap)
    { // Shift the last byte over by the remainder marker
      // Left-aligns a partly filled last byte. Example: 1 character leaves 6 bits and marker '2'
      // shifts them 2; 3 characters leave 2 bits and marker '6' shifts 6.
      mapped[mapped.length - 1] = (byte)
        (mapped[mapped.length - 1] << (mapped[0] - 48));
    }
    return mapped;
  }

  /**
   * With unmap false, any bytes are spelled as 6-bit characters behind a marker '2', '4' or '6'.
   * With unmap true, bytes packed by _map(..., false) are turned back into characters, the first
   * byte being that marker.
   */
  private byte[] _unmap(byte[] mapped, boolean unmap)
  {
    byte[] unmapped;
    // Map the mapped bytes back into readable strings.
    int inSize;
    if (unmap)
    { // If we are unmapping...
      // Example: 3 characters pack into 4 bytes with marker '6'. 3*4/3 = 4 is one too many, so
      // that marker takes one off; the other markers give an exact count.
      inSize = (mapped.length - 1) * 4 / 3;
      if (mapped[0] == 54)
      {
        inSize--;
      }
    }
    else
    { // else we need to map bytes...
      // Example: 8 bytes are 64 bits, which is ten characters with 4 bits over. So 8*4/3+1 = 11,
      // plus one for the marker, gives 12.
      inSize = (mapped.length * 4) / 3 + 1;
      if (((mapped.length * 8) % 6) > 0)
      {
        inSize++; // Add one to inSize if the mapped size isn't divisable by 3
      }
    }
    int i;
    // Work on a copy so the input bytes are left untouched.
    byte[] copy = new byte[mapped.length];
    System.arraycopy(mapped, 0, copy, 0, mapped.length);
    unmapped = new byte[inSize];
    byte tempByte = (byte)0;
    // Declare a variable to keep track of when to move to the next input byte.
    int byteCount = 8;
    int iOrg;
    if (unmap)
    {
      iOrg = 1;
      i = 0;
    }
    else
    { // If we are mapping, store the padding marker in the first byte.
      iOrg = 0;
      i = 1;
      // The marker minus 50 is the left shift for the final partial character. Length mod 3 of 0
      // gives '2' (shift 0), 2 gives '4' (shift 2) and 1 gives '6' (shift 4).
      if (mapped.length % 3 == 0)
      {
        unmapped[0] = (byte)(50);
      }
      else
      {
        unmapped[0] = (byte)(48 + 2 * (((byte)4 - mapped.length % 3)));
      }
    }
    byte tempVal;
    while (i < unmapped.length)
    {
      tempVal = (byte)0;
      // Each character takes three 2-bit pieces from the top of the current byte. The byte is
      // shifted left in the copy, and after four pieces the next byte starts. At the end of input
      // fewer pieces are collected.
      for (int jCount = 0; jCount < 3 && iOrg < copy.length; jCount++)
      { // Collect the next 6 bits from the input bytes
        tempVal = (byte)((tempVal << 2) | ((192 & copy[iOrg]) >> 6));
        copy[iOrg] = (byte)(copy[iOrg] << 2);
        byteCount -= 2;
        if (byteCount == 0)
        {
          byteCount = 8;
          iOrg++;
        }
      }
      // When mapping, shift the last value by the padding marker.
      if (!unmap && i == unmapped.length - 1 && unmapped[0] - 48 > 0)
      {
        tempVal = (byte)(tempVal << (unmapped[0] - 50));
      }
      // Values run 0 to 63, so only 0 reaches the '_' case. _map reads '_' back as 0.
      if (tempVal == 1)
      { // Point
        unmapped[i] = (byte)46;
      }
      else if (tempVal >= 2 && tempVal <= 11)
      { // Numbers
        unmapped[i] = (byte)(tempVal + 46);
      }
      else if (tempVal >= 12 && tempVal <= 37)
      { // Upper case
        unmapped[i] = (byte)(tempVal + 53);
      }
      else if (tempVal >= 38 && tempVal <= 63)
      { // Lower case
        unmapped[i] = (byte)(tempVal + 59);
      }
      else
      { // If the value is other than expected value then place a _ in the position
        unmapped[i] = (byte)95;
      }
      tempVal = (byte)0;
      i++;
    }
    return unmapped;
  }

  /**
   * Wraps the checked exception so lookups can sit inside constructor expressions.
   */
  static Class classForName(String name)

  {
  try { return Class.forName(name); }
  catch (ClassNotFoundException exception)
  { throw new NoClassDefFoundError(exception.getMessage()); }
  }

  private static String DESC
    = "Performs encryption and decryption";
  private static String STRING_NAME
    = "Unencrypted String";
  private static String STRING_DESC
    = "String to encrypt.";
  private static String KEY_NAME
    = "Decryption key";
  private static String KEY_DESC
    = "Raw key string for decryption.";
  private static String GENERATED_KEY_NAME
    = "Encryption key";
  private static String GENERATED_KEY_DESC
    = "Key used for the encryption.";
  private static String CRYPTED_NAME
    = "Crypted String.";
  private static String CRYPTED_DESC
    = "String after encrypt or decrypt.";
  private static String CRYPTION_NAME
    = "Cryption.";
  private static String CRYPTION_DESC
    = "Specifies encryption or decryption.";
  private static String TRANSFORM_NAME
    = "transform";
  private static String TRANSFORM_DESC
    = "Encryption/Decryption transform.";
  private static String ENCRYPTION_NAME
    = "encryption";
  private static String DECRYPTION_NAME
    = "decryption";
  private static String KEY_GEN_NAME
    = "Key Generation";
  private static String KEY_GEN_DESC
    = "Means of obtaining the key";
  private static String AUTOMATIC_NAME
    = "automatic";
  private static String MANUAL_NAME
    = "manual";
  private static String DES_NAME
    = "DES";
  private static String DESEDE_NAME
    = "DESede";

  private int _numBits = 0;
  private int _remainder = 0;

  // Lazily loaded classes of the node and key spec types.
  static Class stringClassCache;
  static Class desKeySpecClassCache;
  static Class desedeKeySpecClassCache;

}
