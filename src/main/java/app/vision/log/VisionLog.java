package app.vision.log;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.RecentlyNonNull;

public class VisionLog {
  @SuppressLint({"LogTagMismatch"})
  public static int errorWithCause(@RecentlyNonNull Throwable ex, @RecentlyNonNull String errorMsg, @RecentlyNonNull Object... args) {
    // The message is formatted only after this check, so disabled logging skips String.format.
    if (!Log.isLoggable("Vision", Log.ERROR)) {
      return 0;
    } else {
      boolean debugLoggable = Log.isLoggable("Vision", Log.DEBUG);
      String fullErrorMsg = String.format(errorMsg, args);
      // When debug logging is on, the full stack trace is logged. Otherwise only the message plus
      // ex.toString() is logged.
      if (debugLoggable) {
        return Log.e("Vision", fullErrorMsg, ex);
      } else {
        return Log.e("Vision", fullErrorMsg + ": " + ex);
      }
    }
  }

  public static int error(@RecentlyNonNull String errorMsg, @RecentlyNonNull Object... args) {
    return !Log.isLoggable("Vision", Log.ERROR) ? 0 : Log.e("Vision", String.format(errorMsg, args));
  }

  public static int info(@RecentlyNonNull String infoMsg, @RecentlyNonNull Object... args) {
    return !Log.isLoggable("Vision", Log.INFO) ? 0 : Log.i("Vision", String.format(infoMsg, args));
  }

  public static int verbose(@RecentlyNonNull String verboseMsg, @RecentlyNonNull Object... args) {
    return !Log.isLoggable("Vision", Log.VERBOSE) ? 0 : Log.v("Vision", String.format(verboseMsg, args));
  }
}
