/*
 * Feeds the decode channel files that Robolectric's extractor maps to one raw 16-bit track, then
 * reads back the float file written. It checks downmixing to mono, resampling to 16 kHz and
 * scaling by 1 / 32768. It also checks the error answers for a missing argument and for a file
 * with no audio track.
 */
package cz.obteto.diktafon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Looper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** decodeToF32 on the decode channel; Robolectric's codec passes the track's 16-bit PCM through. */
@RunWith(RobolectricTestRunner.class)
public class DecodeTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

  /** A file whose one audio track holds the given 16-bit samples. */
  private String track(int rate, int channels, short... samples) throws Exception {
    File file = folder.newFile();
    // Samples go in native byte order, unlike the output, which is read back as little-endian.
    ByteBuffer pcm = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.nativeOrder());
    for (short s : samples) pcm.putShort(s);
    // The track is registered under the file's path, so the extractor finds it when the task opens
    // that path, even though the file on disk stays empty.
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()),
        MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, rate, channels), pcm.array());
    return file.getPath();
  }

  private float[] decode(String input) throws Exception {
    File output = new File(folder.getRoot(), "out.f32");
    // await is needed because decoding runs on a background task and answers through the main
    // looper.
    Answer answer = Answer.call(activity, "decode", "decodeToF32", "input", input, "output", output.getPath()).await();
    assertEquals("success", answer.kind);
    // The output holds 4-byte little-endian floats, and the division drops any trailing bytes that
    // do not make a whole float.
    ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(output.toPath())).order(ByteOrder.LITTLE_ENDIAN);
    float[] samples = new float[bytes.remaining() / 4];
    bytes.asFloatBuffer().get(samples);
    return samples;
  }

  @Test
  public void decodesToMonoFloatsAt16kHz() throws Exception {
    // This is one second of stereo at 32 kHz: the left channel is 16384 and the right is 0.
    short[] frames = new short[32000 * 2];
    for (int i = 0; i < frames.length; i += 2) frames[i] = 16384;
    float[] samples = decode(track(32000, 2, frames));
    // Halving 32000 frames gives 16000 samples. Each is (16384 + 0) / 2 / 32768 = 0.25, the mean
    // of the two channels, scaled.
    assertEquals(16000, samples.length);
    for (float s : samples) assertEquals(0.25f, s, 0f);

    // 16 kHz mono is not resampled: each sample s comes out as s / 32768.
    float[] same = decode(track(16000, 1, (short) 16384, (short) -32768, (short) 1));
    assertEquals(3, same.length);
    assertEquals(0.5f, same[0], 0f);
    // -32768 maps exactly to -1, while the largest positive sample would be 32767 / 32768.
    assertEquals(-1f, same[1], 0f);
    assertEquals(1 / 32768f, same[2], 0f);
  }

  @Test
  public void answersErrorsForMissingPathsAndFilesWithoutAudio() throws Exception {
    // Without an output path the call is refused at once with bad_args, so no await is needed.
    assertEquals("bad_args", Answer.call(activity, "decode", "decodeToF32", "input", "in.wav").code);

    // No track is registered for this empty file, so decoding fails.
    File noTrack = folder.newFile();
    Answer answer = Answer.call(activity, "decode", "decodeToF32",
        "input", noTrack.getPath(), "output", new File(folder.getRoot(), "x").getPath()).await();
    assertEquals("decode_failed", answer.code);
    // Waiting on an empty job sent to the same executor and then idling the looper gives any
    // further post a chance to run, so count 1 shows the failure was answered only once.
    activity.executor.submit(() -> {}).get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, answer.count);
  }
}
