// Stand-in for VasDolly's channel reader (com.leon.channel.helper.ChannelReaderUtil): reads the channel written
// into the installed APK's zip comment; null when the APK carries none (or cannot be read).
package com.leon.channel.helper;

import android.content.Context;
import java.util.zip.ZipFile;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
