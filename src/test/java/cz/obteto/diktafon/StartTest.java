/*
 * Checks that launching MainActivity registers handlers on the decode, app and transcode channels:
 * each answers an unknown method with notImplemented.
 */
package cz.obteto.diktafon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: Android launches MainActivity, and the engine calls its three channels. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void mainActivityServesItsThreeChannels() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    for (String channel : new String[] {"decode", "app", "transcode"}) {
      // The channel name is the assertion message, so a failure shows which channel answered
      // wrongly.
      assertEquals(channel, "notImplemented", Answer.call(activity, channel, "noSuchMethod").kind);
    }
    // A channel that nothing registered answers the same.
    assertEquals("notImplemented", Answer.call(activity, "none", "decodeToF32").kind);
  }
}
