// Stand-in for the WordPress Android utils logger org.wordpress.android.util.AppLog (to android.util.Log).
package org.wordpress.android.util;

import android.util.Log;

public class AppLog {

    public enum T { EDITOR }

    public static void d(T tag, String message) {
        Log.d("WordPress-" + tag.name(), message);
    }
}
