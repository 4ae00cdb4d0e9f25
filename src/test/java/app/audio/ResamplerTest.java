/*
 * Checks the streaming resampler's 16 kHz output, which arrives through a callback during feed.
 * drain then flushes the outputs that the last inputs still owe.
 */
package app.audio;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ResamplerTest {
  @Test
  public void upsamplingInterpolatesAcrossFeedsAndDrainRepeatsTheLastSample() {
    // Going from 8 kHz to 16 kHz doubles the count. Before drain only six of the eight outputs are
    // out, and drain supplies the final 3 and 3.
    Resampler resampler = new Resampler(8000);
    List<Float> out = new ArrayList<>();
    for (float s : new float[] {0, 1, 2, 3}) resampler.feed(s, out::add);
    assertEquals(List.of(0f, 0.5f, 1f, 1.5f, 2f, 2.5f), out);
    resampler.drain(out::add);
    // Four inputs at 8 kHz last as long as eight outputs at 16 kHz.
    assertEquals(List.of(0f, 0.5f, 1f, 1.5f, 2f, 2.5f, 3f, 3f), out);
  }

  @Test
  public void downsamplingKeepsTheDurationAndFollowsTheInput() {
    // From 44100 to 16000 the step is 44100 / 16000 = 2.75625 inputs per output, so output j lies
    // on the ramp at j * 2.75625 * 0.001. For example, j = 2 gives 0.0055125.
    Resampler resampler = new Resampler(44100);
    List<Float> out = new ArrayList<>();
    // A ramp, so each output must equal its own position in the input.
    for (int i = 0; i < 44100; i++) resampler.feed(i * 0.001f, out::add);
    resampler.drain(out::add);
    // One second of input gives exactly 16000 outputs once drained.
    assertEquals(16000, out.size());
    for (int j = 0; j < out.size(); j++) assertEquals(j * 2.75625 * 0.001, out.get(j), 1e-4);
  }
}
