/*
 * Stores a growable sequence of bits packed into int words, with bit n in word n/32 at position
 * n%32 counted from the least significant bit. The append methods grow storage through
 * ensureCapacity and set bits in place, getBit reads them back, and toBytes repacks them into
 * bytes with the first bit of each byte in its high bit.
 */
package app.bitarray;

import java.util.Arrays;

public final class BitArray implements Cloneable {

  private int[] words;  // payload: 比特数组特征值
  private int size;    // size in bits

  public BitArray() {
    this.size = 0;
    this.words = new int[1];
  }

  BitArray(int[] words, int size) {
    this.words = words;
    this.size = size;
  }

  /**
   * withMaxSize > 32 * words.length 时扩大，否则不操作
   */
  private void ensureCapacity(int withMaxSize) {
    // words.length << 5 is the capacity in bits; growth is to exactly the words withMaxSize needs,
    // e.g. 32 bits in one word grow to two words for 33.
    if (withMaxSize > words.length << 5) {
      int[] newWords = numWordsFor(withMaxSize);
      System.arraycopy(words, 0, newWords, 0, words.length);
      this.words = newWords;
    }
  }

  /**
   * 一个字节8位，int32位
   */
  private static int[] numWordsFor(int size) {
    // Rounds up, so 1 to 32 bits give one word and 33 give two.
    return new int[(size + 31) / 32];
  }

  /**
   * 给BitArray尾部塞一位
   */
  public void appendBit(boolean bit) {
    ensureCapacity(this.size + 1);
    // At size 37 a true bit lands in word 1, bit 5; a false bit writes nothing and only advances
    // size, so bits at and past size must already be zero.
    if (bit) {
      // 定位word
      int i = size / 32;
      // 定位
      int j = size & 0x1f;
      words[i] = (1 << j) | words[i]; // 或
    }
    this.size++;
  }

  public void appendBitArray(BitArray other) {
    int otherSize = other.size;
    // Reserving all space first keeps appendBit from growing the array one word at a time.
    ensureCapacity(size + otherSize);
    for (int i = 0; i < otherSize; i++) {
      appendBit(other.getBit(i));
    }
  }

  /**
   * 添加最后 n 位.
   * @param value A binary representation of n bits
   * @param n number of bits to append, starting from the most significant bit, between 0 and 32
   */
  public void appendBits(int value, int n) {

    if (n < 0 || n > 32) {
      throw new IllegalArgumentException("Num bits must be between 0 and 32");
    }

    ensureCapacity(size + n);
    // Bits go from the highest of the n downward, e.g. value 0b101 with n 3 appends 1, 0, 1; n 0
    // appends nothing.
    for (int numBitsLeft = n; numBitsLeft > 0; numBitsLeft--) {
      appendBit(((value >> (numBitsLeft - 1)) & 0x01) == 1);
    }
  }

  @Override
  public BitArray clone() {
    return new BitArray(words.clone(), size);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof BitArray)) {
      return false;
    }
    BitArray other = (BitArray) o;
    return size == other.size && Arrays.equals(words, other.words);
  }

  public boolean getBit(int i) {
    int k = 1;
    // i is not checked against size; an index past the stored words throws
    // ArrayIndexOutOfBoundsException.
    return ( ( words[i / 32] & (k << (i & 0x1f)) ) != 0);
  }

  @Override
  public int hashCode() {
    return 31 * size + Arrays.hashCode(words);
  }

  /**
   * @return size in bits
   */
  public int getSize() {
    return size;
  }

  /**
   * @return size in bytes, rounded up
   */
  public int getSizeInBytes() {
    return (size + 7) / 8;
  }

  /**
   * Reads numBytes * 8 bits starting at bitOffset; the first bit of each group becomes bit 7, e.g.
   * bits 1,0,0,0,0,0,0,1 give 0x81.
   */
  public void toBytes(int bitOffset, byte[] array, int offset, int numBytes) {
    for (int i = 0; i < numBytes; i++) {
      int theByte = 0;
      for (int j = 0; j < 8; j++) {
        if (getBit(bitOffset)) {
          theByte |= 1 << (7 - j);                            //逆向
        }
        bitOffset++;
      }
      array[offset + i] = (byte) theByte;
    }
  }

  /**
   * array 异或运算
   * @param other bit array.
   */
  public void xor(BitArray other) {
    if (size != other.size) {
      throw new IllegalArgumentException("Sizes don't match");
    }
    // Runs over this array's words once the sizes are found equal.
    for (int i = 0; i < words.length; i++) {
      words[i] ^= other.words[i];
    }
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder(size + (size / 8) + 1);
    for (int i = 0; i < size; i++) {
      // A space precedes every 8-bit group, so ten set bits print " XXXXXXXX XX".
      if ((i & 0x07) == 0) {
        result.append(' ');
      }
      result.append(getBit(i) ? 'X' : '.');
    }
    return result.toString();
  }
}
