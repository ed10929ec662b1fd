/*
 * Hashes a string's UTF-8 bytes with MD5 and returns HexBin's encoding of the digest in lower
 * case. A runtime without MD5 raises IllegalStateException.
 */
package com.evdarix.foundation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
  public static String encode(String text) {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
      return HexBin.encode(digest).toLowerCase();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
