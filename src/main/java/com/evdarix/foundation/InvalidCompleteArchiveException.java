/*
 * IOException subtype whose constructor ignores its argument, so the message is null.
 */
package com.evdarix.foundation;

import java.io.IOException;

@SuppressWarnings("serial")
public class InvalidCompleteArchiveException extends IOException {

  public InvalidCompleteArchiveException(final String fileName) {
  }

}
