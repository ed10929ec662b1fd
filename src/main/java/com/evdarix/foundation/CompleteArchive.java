/*
 * Extracts a gzip-compressed tar stream into a directory and wraps the result in a Release. The
 * constructors only open the source stream. The File and String overloads of unpackTo build a file
 * URI and pass it to the synchronized Uri version, which reads the entries in order, keeps each
 * entry inside the target directory and copies file contents out. On an IO failure, the files
 * already written are deleted and null is returned.
 */
package com.evdarix.foundation;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public class CompleteArchive {
  public FileInputStream fileInputStream;
  public FoundationContext context;

  public CompleteArchive(FoundationContext context, FileInputStream fileInputStream) {
    this.context = context;
    this.fileInputStream = fileInputStream;
  }

  public CompleteArchive(FoundationContext context, File file)
      throws FileNotFoundException {
    this(context, new FileInputStream(file));
  }

  public CompleteArchive(FoundationContext context, Uri file)
      throws FileNotFoundException {
    // Only the URI's path is used, so its scheme and authority are ignored.
    this(context, new FileInputStream(file.getPath()));
  }

  public CompleteArchive(FoundationContext context, String filename)
      throws FileNotFoundException {
    this(context, new FileInputStream(new File(filename)));
  }

  /**
   * Swallows close failures so cleanup can run on every exit path; null is allowed.
   */
  public final void closeQuietly(final Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (final IOException ioex) {
    }
  }

  /**
   * Canonical paths resolve ".." and symlinks, so with base /data/x, the name "../y" becomes
   * /data/y and is rejected. The trailing separator stops /data/xy from passing as inside /data/x.
   * A target equal to the base is accepted.
   */
  private static File resolveEntry(final File baseDir, final String name) throws IOException {
    final File target = new File(baseDir, name);
    final String basePath = baseDir.getCanonicalPath();
    final String targetPath = target.getCanonicalPath();
    final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;

    if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
      throw new InvalidCompleteArchiveException(name);
    }

    return target;
  }

  public Release unpackTo(File dir) {
    return unpackTo(Uri.parse("file://" + dir.getAbsolutePath()));
  }

  public Release unpackTo(String dir) {
    return unpackTo(Uri.parse("file://" + dir));
  }

  public synchronized Release unpackTo(Uri dir) {
    final int BUFFER_SIZE = 2048;

    if (fileInputStream == null) {
      return null;
    }

    Release release = null;
    TarArchiveInputStream tarIn = null;
    BufferedOutputStream bufferedOut = null;
    final List<File> unpacked = new ArrayList<>();

    try {
      tarIn =
          new TarArchiveInputStream(
              new GZIPInputStream(
                  new BufferedInputStream(fileInputStream)));

      ArchiveEntry tarEntry = null;

      final File destDir = new File(dir.getPath());

      File currentDir = destDir;

      while (true) {
        // Creates the most recently seen directory entry before the next entry is read. File
        // entries are still resolved from destDir, not from currentDir.
        currentDir.mkdirs();

        // Next entry...
        tarEntry = tarIn.getNextEntry();

        // Check if something else to unpack...
        if (tarEntry == null) {
          // A Release is only built after the last entry, so a non-null release marks a complete
          // unpack.
          release = new Release(this.context, dir);
          break;
        }

        // It's a folder...
        if (tarEntry.isDirectory()) {
          currentDir = resolveEntry(destDir, tarEntry.getName());
          continue;
        }

        // It's a file...
        final File currentFile = resolveEntry(destDir, tarEntry.getName().replace("/./", "/"));

        bufferedOut = new BufferedOutputStream(new FileOutputStream(currentFile));
        unpacked.add(currentFile);

        int currentByte;
        // A 500-byte entry gets a 500-byte buffer; sizes of 0, unknown, or 2048 and above use
        // 2048.
        final int bufferSize = tarEntry.getSize() > 0 && tarEntry.getSize() < BUFFER_SIZE ? (int) tarEntry.getSize() : BUFFER_SIZE;
        final byte[] data = new byte[bufferSize];

        while ((currentByte = tarIn.read(data)) != -1) {
          bufferedOut.write(data, 0, currentByte);
        }

        closeQuietly(bufferedOut);
      }
    } catch (final FileNotFoundException e) {
      Log.d("MLFoundation", String.valueOf(e.getMessage()));
    } catch (final IOException ex) {
      Log.d("MLFoundation", String.valueOf(ex.getMessage()));
    }

    closeQuietly(tarIn);
    // Closes an output stream left open when an exception interrupted copying.
    closeQuietly(bufferedOut);

    // A failed unpacking leaves none of its files behind
    if (release == null) {
      // Only files are removed; any directories that were created stay.
      for (File file : unpacked) {
        file.delete();
      }
    }

    return release;
  }
}
