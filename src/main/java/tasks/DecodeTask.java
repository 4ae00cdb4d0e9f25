/*
 * Runs one job on a worker thread and answers the engine once, by posting a reporter to the
 * activity handler. Kind 1 streams the file at inputPath into the content Uri through the content
 * resolver. Every other kind passes both paths to MainActivity.decodeAudioToPcm. Success and
 * failure go through separate reporters that get the same result and kind, so the form of the
 * answer follows the same kind.
 */
package tasks;

import android.net.Uri;

import app.audio.ErrorReporter;

import callbacks.SuccessReporter;

import cz.obteto.diktafon.MainActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import results.MethodResult;

/**
 * Background work that posts its outcome through the activity handler. Kind 1 copies the file at
 * the source path into a picked document; kind 2 decodes the input to float PCM.
 */
public final class DecodeTask implements Runnable {
  public final MainActivity activity;
  public final Uri document;
  public final String inputPath;
  public final String outputPath;
  public final MethodResult result;
  public final int kind;

  /**
   * This is the copy form: the Uri target is set and outputPath stays null.
   */
  public DecodeTask(MainActivity activity, Uri document, String sourcePath, MethodResult result, int kind) {
    this(activity, document, sourcePath, null, result, kind);
  }

  /**
   * This is the decode form: document stays null, so kind 1 here would hand the resolver a null
   * Uri.
   */
  public DecodeTask(MainActivity activity, String inputPath, String outputPath, MethodResult result, int kind) {
    this(activity, null, inputPath, outputPath, result, kind);
  }

  private DecodeTask(MainActivity activity, Uri document, String inputPath, String outputPath, MethodResult result, int kind) {
    this.activity = activity;
    this.document = document;
    this.inputPath = inputPath;
    this.outputPath = outputPath;
    this.result = result;
    this.kind = kind;
  }

  @Override
  public void run() {
    // Any exception from either branch, checked or not, becomes an error answer. The success post
    // is reached only when the work returned normally, so exactly one reporter is posted.
    try {
      if (kind == 1) copyToDocument();
      else MainActivity.decodeAudioToPcm(inputPath, outputPath);
      activity.handler.post(new SuccessReporter(result, kind));
    } catch (Exception error) {
      activity.handler.post(new ErrorReporter(result, error, kind));
    }
  }

  private void copyToDocument() throws Exception {
    // Both streams close when the block ends, even on failure, so the document's stream is closed
    // before success is posted.
    try (InputStream in = new FileInputStream(inputPath);
        OutputStream out = activity.getContentResolver().openOutputStream(document)) {
      // openOutputStream can return null for a provider that offers no stream. This line turns
      // that into an IOException, and so into an error answer.
      if (out == null) throw new IOException("cannot open " + document);
      // The copy moves 64 KiB chunks: a 150 000-byte file goes as 65 536, 65 536 and 18 928 bytes.
      byte[] buffer = new byte[64 * 1024];
      // read returns -1 at end of file, and the loop stops on any count that is not positive.
      for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    }
  }
}
