/*
 * IOException subtype whose constructor ignores its argument, so the message is null.
 */
package com.evdarix.foundation;

import java.io.IOException;

@SuppressWarnings("serial")
public class InvalidFileHeaderException extends IOException {

  public InvalidFileHeaderException(final String header) {
  }

}
