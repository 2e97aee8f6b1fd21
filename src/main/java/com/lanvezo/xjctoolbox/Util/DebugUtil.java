/*
 * Reports whether the installed app is debuggable by testing FLAG_DEBUGGABLE in its
 * ApplicationInfo flags.
 */
package com.lanvezo.xjctoolbox.Util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtil {

    public static boolean isDebugVersion(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
