package com.valnorix.circle.util;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

public class ClipboardHelper
{
  @SuppressWarnings("deprecation")
  public static void copyText(Context context, CharSequence safeCharSequence)
  {
    if (Build.VERSION.SDK_INT < 11) {
      ClipboardManager localClipboardManager = (ClipboardManager)context.getSystemService("clipboard");
      localClipboardManager.setText(safeCharSequence);
    } else {
      android.content.ClipboardManager localObject = (android.content.ClipboardManager)context.getSystemService("clipboard");
      ClipData localClipData = ClipData.newPlainText("chatmsg", safeCharSequence);
      localObject.setPrimaryClip(localClipData);
    }
  }
}
