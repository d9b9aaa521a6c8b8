/*
 * Copies text to the system clipboard, choosing between the old text-only clipboard service and
 * the clip-based one by API level.
 */
package com.valnorix.circle.util;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

public class ClipboardHelper
{
  @SuppressWarnings("deprecation")
  public static void copyText(Context context, CharSequence text)
  {
    // Below API 11 only the android.text manager exists; from 11 on, the text is wrapped in a
    // plain-text ClipData labelled "chatmsg".
    if (Build.VERSION.SDK_INT < 11) {
      ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
      clipboard.setText(text);
    } else {
      android.content.ClipboardManager clipboard = (android.content.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData clip = ClipData.newPlainText("chatmsg", text);
      clipboard.setPrimaryClip(clip);
    }
  }
}
