/*
 * Pads byte arrays up to a multiple of a block size and strips that padding again. Paired encode
 * and decode methods cover a four-digit length prefix, trailing zeros, a 0x80 marker and
 * PKCS#5-style count bytes, plus pass-throughs that change nothing. Each padding encoder adds
 * between 1 and blockSize bytes, so input already a multiple of the block size gains a full block.
 * The class holds no state and cannot be instantiated.
 */
package com.meldenix.channel.util;

public final class DataPadding {

  private DataPadding(){
  }
  /**
   * LV0 padding: <br />
   * plain = plain.length (4 decimal digits) + plain + 00000000 <br />
   * WARNING : plain.length with the method should less than 10000.
   */
  public static byte[] encodeWithLV0(byte[] data, int blockSize) {
    if(data == null){
      throw new NullPointerException("data must not be null.");
    }
    if(blockSize <= 0){
      throw new IllegalArgumentException("block size must be more than zero.");
    }

    // Rounds the data plus its four-digit prefix up to the next block multiple. For example, 10
    // bytes with block 16 give 14, rounded up to 16, while 12 bytes give 16 and then a further
    // block, 32.
    int totalLength = data.length + 4 + blockSize - (data.length + 4) % blockSize;

    // A full block of zero digits is appended so that cutting to totalLength always has enough
    // bytes.
    return new ByteBuffer("%04d", data.length).append(data)
        .append("%0" + blockSize + "d", 0).subBytesToIndex(totalLength);
  }

  public static byte[] decodeWithLV0(byte[] paddingData) {
    ByteBuffer dataBuffer = new ByteBuffer(paddingData);
    // The first four bytes give the data length, so bytes 4 up to 4 plus that length are returned
    // and the trailing zero digits are ignored.
    return dataBuffer.subBytes(4, dataBuffer.subInteger(0, 4) + 4);
  }

  public static byte[] encodeWith0x00(byte[] data, int blockSize) {
    if(data == null){
      throw new NullPointerException("data must not be null.");
    }
    if(blockSize <= 0){
      throw new IllegalArgumentException("block size must be more than zero.");
    }
    // Size example: 16 bytes with block 8 give 24, and 13 bytes give 16.
    byte[] paddingData = new byte[data.length + blockSize - data.length % blockSize];
    System.arraycopy(data, 0, paddingData, 0, data.length);

    for(int i = paddingData.length - 1; i >= data.length; i--){
      paddingData[i] = (byte)0x00;
    }

    return paddingData;
  }

  public static byte[] decodeWith0x00(byte[] paddingData) {
    // Removes every trailing zero byte, whatever its origin, so an all-zero array yields an empty
    // result.
    int length = paddingData.length - 1;
    int count = 0;
    for(; length >= 0; length--){
      if(paddingData[length] != 0x00){
        break;
      }
      count++;
    }

    byte[] data = new byte[paddingData.length - count];
    System.arraycopy(paddingData, 0, data, 0, data.length);
    return data;
  }

  public static byte[] encodeWith0x80(byte[] data, int blockSize) {
    if(data == null){
      throw new NullPointerException("data must not be null.");
    }
    if(blockSize <= 0){
      throw new IllegalArgumentException("block size must be more than zero.");
    }
    byte[] paddingData = new byte[data.length + blockSize - data.length % blockSize];
    System.arraycopy(data, 0, paddingData, 0, data.length);
    // The marker always fits, because at least one padding byte is added.
    paddingData[data.length] = (byte)0x80;
    for(int i = data.length + 1; i < paddingData.length; i++){
      paddingData[i] = (byte)0x00;
    }
    return paddingData;
  }

  public static byte[] decodeWith0x80(byte[] paddingData) {
    // starts at 1 to also drop the 0x80 marker preceding the trailing zeros
    int count = 1;
    // Counts the zero bytes back from the end and stops at the marker. For example, 41 80 00 00
    // counts two zeros, so count is 3 and one byte remains.
    for(int i = paddingData.length - 1; i >= 0; i--){
      if(!(paddingData[i] == 0x00 || paddingData[i] == 128)){
        break;
      }
      count++;
    }

    byte[] data = new byte[paddingData.length - count];
    System.arraycopy(paddingData, 0, data, 0, data.length);
    return data;
  }

  public static byte[] encodeWithPKCS5(byte[] data, int blockSize) {
    if(data == null){
      throw new NullPointerException("data must not be null.");
    }
    if(blockSize <= 0){
      throw new IllegalArgumentException("block size must be more than zero.");
    }

    // padding is 1 to blockSize, and every pad byte holds that value; e.g. 13 bytes with block 8
    // gain three bytes of 03.
    int padding = blockSize - data.length % blockSize;

    byte[] paddingData = new byte[data.length + padding];

    System.arraycopy(data, 0, paddingData, 0, data.length);

    for(int i = data.length; i < paddingData.length; i++){
      paddingData[i] = (byte)((byte)padding & 0xFF);
    }

    return paddingData;
  }

  public static byte[] decodeWithPKCS5(byte[] paddingData) {
    if(paddingData.length == 0){
      throw new IllegalArgumentException("illegal padding.");
    }
    // The last byte gives the pad length; zero, or a count longer than the array, is rejected.
    int padding = paddingData[paddingData.length - 1] & 0xFF;
    if(padding == 0 || padding > paddingData.length){
      throw new IllegalArgumentException("illegal padding.");
    }
    int diff = 0;
    // ORing the XOR of each pad byte with the expected value checks all of them before deciding,
    // so any mismatched byte leaves diff nonzero.
    for(int i = paddingData.length - padding; i < paddingData.length; i++){
      diff |= (paddingData[i] & 0xFF) ^ padding;
    }
    if(diff != 0){
      throw new IllegalArgumentException("illegal padding.");
    }

    byte[] data = new byte[paddingData.length - padding];

    System.arraycopy(paddingData, 0, data, 0, paddingData.length - padding);
    return data;
  }

  /**
   * Returns the same array unchanged; encodeWithNoPadding does likewise.
   */
  public static byte[] decodeWithNoPadding(byte[] data){
    return data;
  }

  public static byte[] encodeWithNoPadding(byte[] data) {
    return data;
  }
}
