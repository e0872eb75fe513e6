/*
 * Converts between DER-encoded ASN.1 structures and raw fixed-width byte forms. A SEQUENCE of two
 * INTEGERs is unpacked into, or built from, a 64-byte value made of two 32-byte halves. Any pair
 * of byte arrays can also be wrapped into such a SEQUENCE or parsed back out of it. Encoding
 * builds each INTEGER with serialize0x02 and uses a short/long-form length rule. Parsing walks the
 * same layout with getLength, which returns the decoded length and the position just past the
 * length bytes. All methods are static and keep no state.
 */
package com.meldenix.channel.util;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DERHelper {
  /**
   * Reads a DER SEQUENCE holding two INTEGERs of 32 or 33 bytes each, and writes their 32 value
   * bytes into the first and second halves of the 64-byte result.
   */
  public static byte[] convertDERSign(byte[] derSign){

    byte[] sign  = new byte[64];

    if(derSign == null || derSign.length <= 64){
      throw new IllegalArgumentException(String.format("illegal der: %s", Hex.encode(derSign)));
    }

    // 0x30 is the SEQUENCE tag, and the length byte must be 0x44 to 0x46 (68 to 70 content bytes),
    // which fits two INTEGERs of 34 or 35 bytes each; e.g. 0x45 when exactly one value carries a
    // sign byte.
    if(derSign[0] != 0x30 || (derSign[1] < 0x44 || derSign[1] > 0x46)){
      throw new IllegalArgumentException("illegal der sign.");
    }
    int index = 2;
    for(int i = 0; i < 2; i++){
      if(derSign[index] != 0x02){
        throw new IllegalArgumentException("illegal der sign.");
      }

      index++;

      // A 33-byte INTEGER is a 32-byte value behind a 0x00 sign byte, so the copy starts one byte
      // later; any other INTEGER length is rejected.
      switch (derSign[index]){
        case 0x20:
          index++;
          System.arraycopy(derSign, index, sign, 32 * i, 32);
          index += 32;
          break;
        case 0x21:
          index++;
          System.arraycopy(derSign, index + 1, sign, 32 * i, 32);
          index += 33;
          break;
        default:
          throw new IllegalArgumentException("illegal der sign.");
      }
    }
    return sign;
  }

  /**
   * Builds the DER form of a 64-byte value, with the first 32 bytes as the first INTEGER and the
   * next 32 as the second. Each INTEGER is 2 header bytes plus 32 value bytes, giving content
   * length 68, plus one for each half whose top bit is set and so needs a 0x00 sign byte. For
   * example, both halves starting with 0x9A give 70 and a 72-byte result. Content never exceeds
   * 70, so the length always fits the single-byte short form.
   */
  public static byte[] convertSM2SignatrueToDER(byte[] sm2Signatrue){
    ByteBuffer sm2SignBuffer = new ByteBuffer(sm2Signatrue);
    byte[] signS = sm2SignBuffer.subBytes(0, 32);
    byte[] signE = sm2SignBuffer.subBytes(32, 64);


    int length = 68 +  (signS[0] < 0 ? 1 : 0) + (signE[0] < 0 ? 1 : 0);
    byte[] der = new byte[length+2];
    int index;
    der[0] = 0x30;
    der[1] = (byte)(length & 0xFF);
    der[2] = 0x02;
    if(signS[0] < 0){
      der[3] = (byte)((signS.length + 1)  & 0xFF);
      der[4] = 0x00;
      System.arraycopy(signS, 0, der, 5, signS.length);
      index = 5 + signS.length;
    }else{
      der[3] = (byte)(signS.length & 0xFF);
      System.arraycopy(signS, 0, der, 4, signS.length);
      index = 4 + signS.length;
    }

    der[index] = 0x02;
    index++;
    if(signE[0] < 0){
      der[index] = (byte)((signE.length + 1) & 0xFF);
      der[index + 1] = 0x00;
      System.arraycopy(signE, 0, der, index + 2, signE.length);
      index = index + 2 + signS.length;
    }else{
      der[index] = (byte)(signE.length & 0xFF);
      System.arraycopy(signE, 0, der, index + 1, signE.length);
      index = index + 1 + signS.length;
    }
    return der;
  }


  /**
   * Wraps two byte arrays as DER INTEGERs inside a SEQUENCE. The SEQUENCE length uses short form
   * below 128 and long form otherwise. BigInteger.toByteArray gives minimal two's-complement
   * bytes, so 200 becomes 00 C8, whose leading zero is dropped to give header 81 C8. 300 becomes
   * 01 2C, and serialLengthOffset reserves the extra slot for its 0x82 prefix.
   */
  public static byte[] serializePublicKey(byte[] rArray, byte[] sArray){
    byte[] r = serialize0x02(rArray);
    byte[] s = serialize0x02(sArray);

    int publicKeyLength = r.length + s.length;
    byte[] serialLength = BigInteger.valueOf(publicKeyLength).toByteArray();
    int serialLengthOffset = serialLength[0] != 0x00 && serialLength.length > 1 ? 1 : 0;

    byte[] derPublicKey = new byte[publicKeyLength + serialLength.length + 1 + serialLengthOffset];

    derPublicKey[0] = 0x30;

    if(serialLength[0] == 0x00 || serialLength.length > 1){
      // XOR with 0x80 sets the high bit on the count of length bytes, which marks long form.
      derPublicKey[1] = (byte)((serialLength[0] == 0x00 ? serialLength.length - 1 : serialLength.length) ^ 0x80);
      System.arraycopy(serialLength, serialLength[0] == 0x00 ? 0x01 : 0x00, derPublicKey, 2, serialLength[0] == 0x00 ? serialLength.length - 1 : serialLength.length);
      int offset = 2 + (serialLength[0] == 0x00 ? serialLength.length - 1 : serialLength.length);
      System.arraycopy(r, 0, derPublicKey, offset, r.length);
      System.arraycopy(s, 0, derPublicKey, offset + r.length, s.length);
    }else {
      derPublicKey[1] = serialLength[0];
      System.arraycopy(r, 0, derPublicKey, 2, r.length);
      System.arraycopy(s, 0, derPublicKey, 2 + r.length, s.length);
    }
    return derPublicKey;
  }

  /**
   * Reverses serializePublicKey and returns an unmodifiable list of the two INTEGER values, with
   * one leading 0x00 sign byte removed from each. Inputs of 64 bytes or fewer are rejected, and
   * the outer length must account for every remaining byte.
   */
  public static List<byte[]> parsePublicKey(byte[] derPublicKey){

    if(derPublicKey == null){
      throw new NullPointerException("public key must not be null.");
    }

    if(derPublicKey.length <= 64 || derPublicKey[0] != 0x30){
      throw new IllegalArgumentException("the length of publicKey less than 1 or derPublicKey[0] != 0x30.");
    }

    List<Integer> tuple = getLength(derPublicKey, 1);
    int length = tuple.get(0);
    int index = tuple.get(1);

    if(derPublicKey.length - index != length){
      throw new IllegalStateException("illegal der public key.");
    }

    if(derPublicKey[index] != 0x02){
      throw new IllegalStateException(String.format("illegal der public key, index: %d != 0x02.", index));
    }

    tuple = getLength(derPublicKey, index + 1);
    length = tuple.get(0);
    index = tuple.get(1);

    // Only a single leading zero is dropped, matching the one sign byte that serialize0x02 adds.
    if(derPublicKey[index] == 0x00){
      index++;
      length--;
    }
    byte[] rArray = new byte[length];
    System.arraycopy(derPublicKey, index, rArray, 0, length);


    if(derPublicKey[index + length] != 0x02){
      throw new IllegalStateException(String.format("illegal der public key, index: %d != 0x02.", index + length));
    }

    tuple = getLength(derPublicKey, index + length + 1);
    length = tuple.get(0);
    index = tuple.get(1);

    if(derPublicKey[index] == 0x00){
      index++;
      length--;
    }
    byte[] sArray = new byte[length];
    System.arraycopy(derPublicKey, index, sArray, 0, length);

    List<byte[]> publicKeyList = new ArrayList<byte[]>();
    publicKeyList.add(rArray);
    publicKeyList.add(sArray);

    return Collections.unmodifiableList(publicKeyList);
  }

  /**
   * Decodes a DER length at index. A byte below 0x80 is the length itself; otherwise its low seven
   * bits count the big-endian length bytes that follow, e.g. 81 C8 gives 200. Returns the length
   * and the index of the first content byte.
   */
  static List<Integer> getLength(byte[] bytes, int index){
    int length;
    if(bytes[index] < 0){
      int lengthOfLengthBytes = (bytes[index] & 0x7F);
      index++;
      length = 0;
      for(int i = 0; i < lengthOfLengthBytes; i++){
        length |= (bytes[index + i] & 0xFF) << (8 * (lengthOfLengthBytes - 1 - i));
      }
      index += lengthOfLengthBytes;
    }else{
      length = bytes[index];
      index++;
    }
    List<Integer> tuple = new ArrayList<Integer>();
    tuple.add(length);
    tuple.add(index);
    return Collections.unmodifiableList(tuple);
  }

  /**
   * Encodes one array as a DER INTEGER (tag 0x02). A 0x00 byte is added when the first byte has
   * its top bit set, so the value reads as positive; e.g. 32 bytes starting 0xB1 give 02 21 00 B1
   * and so on, 35 bytes in all. Length bytes follow the same short/long rule as
   * serializePublicKey.
   */
  static byte[] serialize0x02(byte[] derPublicKey){
    int publicKeyLength = derPublicKey.length + (derPublicKey[0] < 0 ? 1 : 0);
    byte[] serialLength = BigInteger.valueOf(publicKeyLength).toByteArray();
    int serialLengthOffset = serialLength[0] != 0x00 && serialLength.length > 1 ? 1 : 0;

    byte[] derPublicKeyArray = new byte[publicKeyLength + serialLength.length + serialLengthOffset + 1];
    derPublicKeyArray[0] = 0x02;
    int offset;
    if(serialLength[0] == 0x00 || serialLength.length > 1){
      derPublicKeyArray[1] = (byte)((serialLength[0] == 0x00 ? serialLength.length - 1 : serialLength.length) ^ 0x80);
      System.arraycopy(serialLength, serialLength[0] == 0x00 ? 0x01 : 0x00, derPublicKeyArray, 2, serialLength[0] == 0x00 ? serialLength.length - 1 : serialLength.length);
      offset = 2 + (serialLength[0] == 0x00 ? serialLength.length - 1 : serialLength.length);
    }else{
      derPublicKeyArray[1] = serialLength[0];
      offset =2;
    }

    if(derPublicKey[0] < 0){
      derPublicKeyArray[offset] = 0x00;
      offset += 1;
    }
    System.arraycopy(derPublicKey, 0, derPublicKeyArray, offset, derPublicKey.length);
    return derPublicKeyArray;
  }
}
