/*
 * Edits the user's nickname. The field is prefilled from AppPrefs and given a length watcher that
 * receives this activity. On save, the text must be non-empty and differ from the stored name. It
 * is then posted through RequestHelper.sendRequestInThread with a callback built with this
 * activity, and a progress dialog opens. A handler bound to this activity is created along with
 * the instance.
 */
package com.valnorix.circle.profile.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.http.RequestHelper;
import com.valnorix.circle.views.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NicknameActivity extends BaseActivity implements View.OnClickListener{
    
    ProgressDialog progressDialog;
    String source; // 请求来源标识

    private ImageView deleteButton;
    private TextView cancelButton;
    private TextView saveButton;
    EditText nicknameEdit;
    private boolean nicknameChanged = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.change_nickname);
        
        // A missing "r" extra leaves source null, and that null is later sent as the r parameter.
        source = getIntent().getStringExtra("r");
        
        initViews();
    }
    
    private void initViews() {
        nicknameEdit = (EditText) findViewById(R.id.change_nickname_edit);
        String nickname = AppPrefs.getNickname(this);
        nicknameEdit.setText(nickname);
        // Moves the cursor to the end of the stored name. The watcher is added afterwards, so
        // loading the name does not trigger it.
        nicknameEdit.setSelection(nicknameEdit.getText().length());
        nicknameEdit.addTextChangedListener(new NicknameLengthWatcher(this));
        
        deleteButton = (ImageView) findViewById(R.id.change_nickname_delete);
        deleteButton.setOnClickListener(this);
        
        cancelButton = (TextView) findViewById(R.id.change_nickname_cancle);
        cancelButton.setOnClickListener(this);
        
        saveButton = (TextView) findViewById(R.id.change_nickname_save);
        saveButton.setOnClickListener(this);
    }
    
    /**
     * 判断字符是否为中文
     */
    public boolean isChinese(char c) {
        // A char counts as Chinese if it lies in the CJK ideograph blocks or in the general, CJK
        // or half-width and full-width punctuation and form blocks, so a full-width comma or an em
        // dash also returns true.
        Character.UnicodeBlock blockN = Character.UnicodeBlock.of(c);
        if (blockN == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || blockN == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || blockN == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || blockN == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || blockN == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || blockN == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        }
        return false;
    }

    /**
     * 判断字符是否为数字集
     */
    public boolean isNumber(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * 判断字符是否为字母集
     */
    public boolean isWord(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }
    
    /**
     * 判断字符是否为下划线
     */
    public boolean isUnderline(char c) {
        return c == '_';
    }

    /**
     * 统计中文个数
     */
    public int getChineseCount(String str) {
        // Counts per UTF-16 char, so "ab中文_" gives 2, and an ideograph stored as a surrogate pair
        // is not counted.
        char[] chars = str.toCharArray();
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (isChinese(chars[i])) { // 判断是否为中文
                count++;
            }
        }
        return count;
    }
    
    /**
     * Created when the instance is constructed, with this activity passed in, so it exists before
     * onCreate runs.
     */
    Handler resultHandler = new NicknameResultHandler(this);

    /**
     * 提交昵称
     */
    private void submitNickname() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("nickname", nicknameEdit.getText().toString()));
        // about_me is always sent as a single space, and the access token is read from AppPrefs at
        // the moment of submitting.
        nameValuePairs.add(new BasicNameValuePair("about_me", " "));
        nameValuePairs.add(new BasicNameValuePair("access_token", AppPrefs.getAccessToken(this)));
        nameValuePairs.add(new BasicNameValuePair("r", source));
        String url = "account/edit";
        RequestHelper.sendRequestInThread(nameValuePairs, url, "POST", new NicknameSaveCallback(this));
    }

    /**
     * 判断是否改变昵称
     */
    private boolean validateNickname() {
        String str = nicknameEdit.getText().toString();
        // Returns false with a toast for empty text or text equal to the stored nickname. The
        // comparison is case-sensitive and does not trim, so adding a trailing space counts as a
        // change; any other text sets the flag and returns true.
        if (TextUtils.isEmpty(str)) {
            CustomToast.makeToast(NicknameActivity.this,
                R.string.person_nickname_cant_null, 2000).show();
            return false;
        } else if (!TextUtils.isEmpty(str) && str.equals(AppPrefs.getNickname(this))) {
            CustomToast.makeToast(NicknameActivity.this,
                R.string.person_nickname_not_change, 2000).show();
            return false;
        } else {
            nicknameChanged = true;
        }
        return nicknameChanged;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.change_nickname_delete:
            // Clearing the field triggers the length watcher like any other edit.
            nicknameEdit.setText("");
            break;
        case R.id.change_nickname_cancle:
            finish();
            break;
        case R.id.change_nickname_save:
            if (validateNickname()) {
                submitNickname();
                // The dialog opens after the request has been handed off, and it is indeterminate
                // and cancelable. The field is package-visible, so other classes in the package
                // can reach it.
                progressDialog = ProgressDialog.show(
                        NicknameActivity.this, "",
                        getResources().getString(R.string.user_editing), true,
                        true);
            }
            break;
        }
    }
    
}
