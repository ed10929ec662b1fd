/*
 * Converts bytes to uppercase two-digit hex and back, e.g. byte -1 encodes as FF and 10 as 0A.
 * decode reads two characters per byte, so input must have even length or substring throws.
 */
package com.evdarix.foundation;

import java.io.ByteArrayOutputStream;

public class HexBin {
  public static String encode(final byte[] input) {
    final StringBuilder builder = new StringBuilder();

    for (byte n : input) {
      final int i = n & 255;
      String b = Integer.toHexString(i).toUpperCase();

      if (b.length() == 1) {
        b = 0 + b;
      }

      builder.append(b);
    }

    return builder.toString();
  }

  public static byte[] decode(final String input) {
    final ByteArrayOutputStream output = new ByteArrayOutputStream();

    for (int i = 0; i < input.length(); i += 2) {
      final String h = input.substring(i, i + 2);
      final int dec = Integer.parseInt(h, 16);
      output.write(dec);
    }

    return output.toByteArray();
  }
}
