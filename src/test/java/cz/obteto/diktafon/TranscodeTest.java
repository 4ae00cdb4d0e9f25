/*
 * Builds WAV files chunk by chunk in memory and checks transcodeToAac end to end, then tests
 * MainActivity.readWavHeader on its own. chunk, fmt and wav write little-endian RIFF structures.
 * pcm fills bytes with a counting pattern so that truncated data shows. The first test expects
 * whole frames of the data chunk only. The second covers padding, an extensible fmt chunk and
 * rejected layouts.
 */
package cz.obteto.diktafon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.audio.WavHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** transcodeToAac on the transcode channel; Robolectric's codec and muxer pass the PCM through. */
@RunWith(RobolectricTestRunner.class)
public class TranscodeTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private static byte[] chunk(String id, byte[] body) {
    // An odd body gets one zero pad byte while the size field keeps the unpadded length; a 7-byte
    // body gives 8 + 7 + 1 = 16 bytes.
    ByteBuffer b = ByteBuffer.allocate(8 + body.length + body.length % 2).order(ByteOrder.LITTLE_ENDIAN);
    return b.put(id.getBytes(StandardCharsets.US_ASCII)).putInt(body.length).put(body).array();
  }

  /** A fmt chunk of the given size (16, or more with an extension). */
  private static byte[] fmt(int tag, int channels, int rate, int bits, int size) {
    // A size over 16 leaves zero-filled extension bytes after the 16 standard fields.
    ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    b.putShort((short) tag).putShort((short) channels).putInt(rate)
        .putInt(rate * channels * bits / 8).putShort((short) (channels * bits / 8)).putShort((short) bits);
    return chunk("fmt ", b.array());
  }

  private File wav(byte[]... chunks) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Only the 8-byte RIFF header is written, with a size field of 0, and the tests still expect
    // parsing to succeed.
    out.write(chunk("RIFF", new byte[0]), 0, 8);
    out.write("WAVE".getBytes(StandardCharsets.US_ASCII));
    for (byte[] c : chunks) out.write(c);
    File file = folder.newFile();
    Files.write(file.toPath(), out.toByteArray());
    return file;
  }

  private static byte[] pcm(int size) {
    byte[] bytes = new byte[size];
    // Byte i holds i mod 256, wrapping as a signed byte.
    for (int i = 0; i < size; i++) bytes[i] = (byte) i;
    return bytes;
  }

  @Test
  public void transcodesEveryWholeFrameOfTheDataChunk() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Stereo frames are 4 bytes: of 1002 data bytes, 1000 make whole frames.
    File input = wav(fmt(1, 2, 44100, 16, 16), chunk("LIST", new byte[7]), chunk("data", pcm(1002)));
    File output = new File(folder.getRoot(), "out.m4a");
    Answer answer = Answer.call(activity, "transcode", "transcodeToAac",
        "input", input.getPath(), "output", output.getPath()).await();
    assertEquals("success", answer.kind);
    // Since the PCM is passed through, the output equals the first 1000 data bytes and the 2 bytes
    // of the partial frame are dropped.
    assertArrayEquals(Arrays.copyOf(pcm(1002), 1000), Files.readAllBytes(output.toPath()));

    File text = folder.newFile();
    Files.write(text.toPath(), "not a wav at all".getBytes(StandardCharsets.US_ASCII));
    Answer failed = Answer.call(activity, "transcode", "transcodeToAac",
        "input", text.getPath(), "output", output.getPath()).await();
    assertEquals("transcode_failed", failed.code);
    // The failure message is "unsupported WAV: " followed by the input path.
    assertEquals("unsupported WAV: " + text.getPath(), failed.message);
    // A missing output is refused as bad_args.
    assertEquals("bad_args", Answer.call(activity, "transcode", "transcodeToAac", "input", input.getPath()).code);
  }

  private WavHeader header(File file) throws Exception {
    try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
      return MainActivity.readWavHeader(file.getPath(), in);
    }
  }

  @Test
  public void readWavHeaderRules() throws Exception {
    // An odd chunk is padded; an extensible fmt chunk's extension is passed over.
    WavHeader h = header(wav(chunk("LIST", new byte[7]), fmt(0xFFFE, 1, 16000, 16, 40), chunk("data", pcm(10))));
    assertEquals(16000, h.sampleRate);
    assertEquals(1, h.channels);
    // The offset is 12 bytes of RIFF and WAVE, plus 16 for the padded LIST chunk, 48 for the fmt
    // chunk (8 + 40) and 8 for the data header, 84 in all.
    assertEquals(12 + 16 + 48 + 8, h.dataOffset);
    assertEquals(10, h.dataSize);

    // Tag 3 is IEEE float, which is refused with null and not an exception.
    assertNull(header(wav(fmt(3, 1, 16000, 32, 16), chunk("data", pcm(8)))));
    // 8-bit samples are refused as well, since only 16-bit is read.
    assertNull(header(wav(fmt(1, 1, 16000, 8, 16), chunk("data", pcm(8)))));
    // A data chunk placed before fmt also gives null, so fmt must come first.
    assertNull(header(wav(chunk("data", pcm(8)), fmt(1, 1, 16000, 16, 16))));
    // An empty data chunk gives null.
    assertNull(header(wav(fmt(1, 1, 16000, 16, 16), chunk("data", new byte[0]))));
    // A file that ends without any data chunk throws IOException instead of returning null.
    assertThrows(java.io.IOException.class, () -> header(wav(fmt(1, 1, 16000, 16, 16))));
  }
}
