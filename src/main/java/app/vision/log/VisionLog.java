package app.vision.log;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.RecentlyNonNull;

public class VisionLog {
  @SuppressLint({"LogTagMismatch"})
  public static int errorWithCause(@RecentlyNonNull Throwable ex, @RecentlyNonNull String errorMsg, @RecentlyNonNull Object... args) {
    // Level 6 is Log.ERROR. The message is formatted only after this check, so disabled logging
    // skips String.format.
    if (!Log.isLoggable("Vision", 6)) {
      return 0;
    } else {
      boolean logLoggable = Log.isLoggable("Vision", 3);
      String fullErrorMsg = String.format(errorMsg, args);
      // Level 3 is Log.DEBUG. When debug logging is on, the full stack trace is logged. Otherwise
      // only the message plus ex.toString() is logged.
      if (logLoggable) {
        return Log.e("Vision", fullErrorMsg, ex);
      } else {
        String exString = String.valueOf(ex);
        // The extra capacity of 2 is for the ": " separator.
        return Log.e("Vision", (new StringBuilder(2 + String.valueOf(fullErrorMsg).length() + String.valueOf(exString).length())).append(fullErrorMsg).append(": ").append(exString).toString());
      }
    }
  }

  public static int error(@RecentlyNonNull String errorMsg, @RecentlyNonNull Object... args) {
    return !Log.isLoggable("Vision", 6) ? 0 : Log.e("Vision", String.format(errorMsg, args));
  }

  public static int info(@RecentlyNonNull String infoMsg, @RecentlyNonNull Object... args) {
    return !Log.isLoggable("Vision", 4) ? 0 : Log.i("Vision", String.format(infoMsg, args));
  }

  public static int verbose(@RecentlyNonNull String verboseMsg, @RecentlyNonNull Object... args) {
    return !Log.isLoggable("Vision", 2) ? 0 : Log.v("Vision", String.format(verboseMsg, args));
  }
}
