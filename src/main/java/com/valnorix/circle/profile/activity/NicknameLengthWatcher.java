/*
 * Filters nickname input as it is typed. After each change it checks the character just before the
 * cursor. It deletes that character if the weighted length passes 20, or if none of isChinese,
 * isWord, isNumber or isUnderline accepts it.
 */
package com.valnorix.circle.profile.activity;

import android.text.Editable;
import android.text.TextWatcher;

class NicknameLengthWatcher implements TextWatcher {
    private int                   selectionEnd;

    private int                   selectionStart;

    final NicknameActivity activity;

    NicknameLengthWatcher(NicknameActivity context) {
        this.activity = context;
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.selectionStart = this.activity.nicknameEdit.getSelectionStart();
        this.selectionEnd = this.activity.nicknameEdit.getSelectionEnd();
        String str = s.toString();
        // Empty text and a cursor at 0 are skipped, because there is no character before the
        // cursor and subSequence(-1, 0) would throw.
        if ((str.length() > 0) && (this.selectionStart != 0)) {
            // The checked character is the one just before the cursor.
            CharSequence tempStr = str.subSequence(this.selectionStart - 1, this.selectionStart);
            char temp = tempStr.charAt(0);
            int count = this.activity.getChineseCount(str);
            // Chinese characters count as two towards the length limit
            int nicknameLength = str.length() - count + count * 2;
            // Example: 19 other characters plus one Chinese one gives 20 - 1 + 2 = 21, which
            // exceeds 20, so the character is removed. Deleting from s calls this watcher again
            // with the shorter text.
            if (nicknameLength > 20) {
                s.delete(this.selectionStart - 1, this.selectionEnd);
            } else if (this.activity.isChinese(temp)) {
                return;
            } else if (this.activity.isWord(temp)) {
                return;
            } else if (this.activity.isNumber(temp)) {
                return;
            } else if (this.activity.isUnderline(temp)) {
                return;
            } else {
                s.delete(this.selectionStart - 1, this.selectionEnd);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
