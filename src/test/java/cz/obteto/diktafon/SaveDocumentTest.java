/*
 * Walks saveDocument through its picker round trip. The call starts ACTION_CREATE_DOCUMENT and
 * answers only after the picker's result arrives and the background copy finishes. It also checks
 * that a second save while one is pending answers busy, a cancelled pick answers false right away,
 * and a call without a name is refused.
 */
package cz.obteto.diktafon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** saveDocument on the app channel; the picker's answer is the host's part. */
@RunWith(RobolectricTestRunner.class)
public class SaveDocumentTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void copiesTheSourceIntoThePickedDocument() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    File source = folder.newFile("note.wav");
    Files.write(source.toPath(), new byte[] {1, 2, 3, 4, 5});
    Answer answer = Answer.call(activity, "app", "saveDocument",
        "source", source.getPath(), "name", "note.wav", "mime", "audio/wav");
    // The call has not answered yet; it started the picker for a result.
    Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
    assertEquals("note.wav", picker.getStringExtra(Intent.EXTRA_TITLE));
    // The mime argument becomes the picker's type, and the name becomes the suggested title.
    assertEquals("audio/wav", picker.getType());
    // While the first picker is open, a second save answers busy.
    assertEquals("busy", Answer.call(activity, "app", "saveDocument", "source", "b", "name", "b").code);

    File document = new File(folder.getRoot(), "picked.wav");
    // A file Uri serves as the picked document, so the copy writes a real file that can be read
    // back.
    shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
    // await is needed because the copy runs on a background task and answers TRUE through the
    // handler.
    assertEquals(Boolean.TRUE, answer.await().value);
    assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, Files.readAllBytes(document.toPath()));

    // A cancelled pick answers false; without a name nothing is picked.
    Answer cancelled = Answer.call(activity, "app", "saveDocument", "source", source.getPath(), "name", "n");
    shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
        Activity.RESULT_CANCELED, null);
    // A cancel answers in the same call, so no await is needed.
    assertEquals(Boolean.FALSE, cancelled.value);
    // name is required, so source alone is refused as bad_args.
    assertEquals("bad_args", Answer.call(activity, "app", "saveDocument", "source", source.getPath()).code);
  }
}
