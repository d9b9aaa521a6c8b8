/*
 * Collapses an emoji code in the message box on backspace. On a delete key press it scans the text
 * before the cursor for bracketed tokens that IMTextView.emojiCodes lists. If the last such token
 * ends exactly at the cursor, it trims the token down to its opening bracket. The key is then left
 * to the normal backspace handling.
 */
package com.valnorix.circle.im.activity;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import com.valnorix.circle.im.views.IMTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class BackspaceKeyListener implements View.OnKeyListener {
    
    private final ImActivity activity;

    BackspaceKeyListener(ImActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int index = activity.messageEdit.getSelectionStart();
        // on backspace right after an emoji code, remove the whole code at once
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            String lastDetail = activity.messageEdit.getText().toString();
            Editable e = activity.messageEdit.getText();
            
            // Both stay 0 when no listed code is found, so the check below fails and nothing is
            // trimmed.
            int maxMatchEnd = 0;
            int maxMatchStart = 0;
            String findEmoStr = lastDetail.substring(0, index);
            Pattern pa = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
            Matcher ma = pa.matcher(findEmoStr);
            // Each later listed match overwrites the earlier one, so only the last known code
            // before the cursor counts.
            while (ma.find()) {
                String sEmoji = ma.group();
                if (IMTextView.emojiCodes.contains(sEmoji)) {
                    maxMatchEnd = ma.end();
                    maxMatchStart = ma.start();
                }
            }
            // The code must end right at the cursor. A code earlier in the text followed by other
            // characters is left alone.
            if (maxMatchEnd > 1 && maxMatchEnd == index) {
                // Deleting from start + 1 keeps the '['. Because onKey returns false, the default
                // backspace then removes it. For example, "hi[ab]" with the cursor at 6 (if "[ab]"
                // were listed) gives start 2, delete(3, 6) leaves "hi[", and the default delete
                // leaves "hi".
                e.delete(maxMatchStart + 1, index);
            }
        }
        return false;
    }
    
}
