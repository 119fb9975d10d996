/*
 * Checks VisionLog through Robolectric's ShadowLog for the tag "Vision". Messages are formatted
 * from a pattern and arguments, and they are written only at levels the tag is loggable for.
 * errorWithCause attaches the throwable only when DEBUG is loggable; otherwise it folds the
 * throwable's text into the message.
 */
package app.vision.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VisionLogTest {
    @Test
    public void writesOnlyLevelsThatAreLoggable() {
        // With the threshold at INFO, verbose is below it and dropped, while info and error pass,
        // so exactly two entries are kept, in call order.
        ShadowLog.setLoggable("Vision", Log.INFO);
        VisionLog.verbose("hidden %d", 1);
        VisionLog.info("shown %d", 2);
        VisionLog.error("failed %s", "x");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Vision");
        assertEquals(2, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("shown 2", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);

        // ASSERT is above ERROR, so even error is dropped and the count stays at two.
        ShadowLog.setLoggable("Vision", Log.ASSERT);
        VisionLog.error("dropped");
        assertEquals(2, ShadowLog.getLogsForTag("Vision").size());
    }

    @Test
    public void errorWithCauseKeepsTheThrowableOnlyWhenDebugIsLoggable() {
        IllegalStateException cause = new IllegalStateException("bad");
        ShadowLog.setLoggable("Vision", Log.ERROR);
        VisionLog.errorWithCause(cause, "step %d", 3);
        ShadowLog.setLoggable("Vision", Log.DEBUG);
        VisionLog.errorWithCause(cause, "step %d", 4);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Vision");
        // At ERROR the message gets ": " plus the cause's toString, and no throwable is stored.
        assertEquals("step 3: java.lang.IllegalStateException: bad", logs.get(0).msg);
        assertEquals(null, logs.get(0).throwable);
        assertEquals("step 4", logs.get(1).msg);
        assertSame(cause, logs.get(1).throwable);
    }
}
