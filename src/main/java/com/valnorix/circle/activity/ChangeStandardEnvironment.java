/*
 * Lets the user type an environment name, previews the service URLs that name would produce, and
 * on OK saves it under "standardUrl". onCreate binds the label and ten URL views, wires the OK and
 * back buttons, shows the current URLs through refreshLabels, and then attaches a text watcher
 * built with this activity. environment drives both refreshLabels and the OK branch. Empty means
 * current or default URLs; a non-empty name means the per-service settings are cleared.
 */
package com.valnorix.circle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.circle.AppPrefs;
import com.valnorix.circle.R;
import com.valnorix.circle.http.HttpApiImpl;

public class ChangeStandardEnvironment extends BaseActivity implements View.OnClickListener {

    /**
     * Package-visible so code outside this class can set it. It is null until then, which
     * refreshLabels and onClick treat the same as empty.
     */
    String             environment;
    private EditText   standardEnvInput;
    private TextView   labelView;
    private TextView   mobApiView;
    private TextView   doootaView;
    private TextView   imView;
    private TextView   accountView;
    private TextView   mpayView;
    private TextView   zhifuView;
    private TextView   captchaView;
    private TextView   huahuaApiView;
    private TextView   pushUserApiView;
    private TextView   fxDootaView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_standard_env_layout);
        labelView = (TextView) findViewById(R.id.label);
        standardEnvInput = (EditText) findViewById(R.id.standard_env);
        mobApiView = (TextView) findViewById(R.id.mobapi);
        doootaView = (TextView) findViewById(R.id.doota);
        fxDootaView = (TextView) findViewById(R.id.fxdoota);
        imView = (TextView) findViewById(R.id.im);
        accountView = (TextView) findViewById(R.id.account);
        mpayView = (TextView) findViewById(R.id.mpay);
        zhifuView = (TextView) findViewById(R.id.zhifu);
        captchaView = (TextView) findViewById(R.id.captcha);
        huahuaApiView = (TextView) findViewById(R.id.huahuaapi);
        pushUserApiView = (TextView) findViewById(R.id.pushuserapi);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        // Called before the watcher is attached, so the first render shows the current URLs from
        // HttpApiImpl rather than a preview.
        refreshLabels();

        standardEnvInput.addTextChangedListener(new StandardEnvTextWatcher(this));

    }

    final void refreshLabels() {
        // Null or empty shows the URLs HttpApiImpl reports now, under the current-environment
        // label.
        if (TextUtils.isEmpty(environment)) {
            labelView.setText("当前环境:");

            mobApiView.setText(HttpApiImpl.getApiUrl(this));
            doootaView.setText(HttpApiImpl.getDootaUrl(this));
            fxDootaView.setText(HttpApiImpl.getFxDootaUrl(this));
            imView.setText(HttpApiImpl.getImUrl(this));
            accountView.setText(HttpApiImpl.getAccountUrl(this));
            mpayView.setText(HttpApiImpl.getFastPayUrl(this));
            zhifuView.setText(HttpApiImpl.getWapUrl(this));
            captchaView.setText(HttpApiImpl.getCaptchaUrl(this));
            huahuaApiView.setText(HttpApiImpl.getHuahuaApiUrl(this));
            pushUserApiView.setText(HttpApiImpl.getPushUrl(this));
        } else {
            labelView.setText("预览:");
            mobApiView.setText("http://mobapi." + environment + ".shop.example/2.0/");
            doootaView.setText("http://doota." + environment + ".shop.example/2.0/");
            fxDootaView.setText("http://fxdoota." + environment + ".shop.example/2.0/");
            imView.setText("http://im." + environment + ".shop.example/2.0/");
            accountView.setText("https://account." + environment + ".shop.example/2.0/");
            mpayView.setText("https://mpay." + environment + ".shop.example/payaccess/");
            zhifuView.setText("https://zhifu." + environment + ".shop.example/");
            captchaView.setText("http://captcha." + environment + ".shop.example/");
            huahuaApiView.setText("http://huahuaapi." + environment + ".shop.example/");
            pushUserApiView.setText("http://pushuserapi." + environment + ".shop.example");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ok:
                // standardUrl is written first and unconditionally, so a null or empty entry is
                // stored as well before the branch below.
                AppPrefs.putSetting(getApplicationContext(), "standardUrl", environment);
                if (!TextUtils.isEmpty(environment)) {
                    // Eleven per-service keys are set to the empty string, a value the environment
                    // screens' own saveValue methods never write.
                    AppPrefs.putSetting(getApplicationContext(), "moburl", "");
                    AppPrefs.putSetting(getApplicationContext(), "dootaurl", "");
                    AppPrefs.putSetting(getApplicationContext(), "fxdootaurl", "");
                    AppPrefs.putSetting(getApplicationContext(), "imUrl", "");
                    AppPrefs.putSetting(getApplicationContext(), "fastPayUrl", "");
                    AppPrefs.putSetting(getApplicationContext(), "wapUrl", "");
                    AppPrefs.putSetting(getApplicationContext(), "accountUrl", "");
                    AppPrefs.putSetting(getApplicationContext(), "zhifuUrl", "");
                    AppPrefs.putSetting(getApplicationContext(), "captchaUrl", "");
                    AppPrefs.putSetting(getApplicationContext(), "huahuaApi", "");
                    AppPrefs.putSetting(getApplicationContext(), "pushuserApi", "");
                } else {
                    // With no environment name, the defaults come from HttpApiImpl.initDefaultUrls
                    // instead of clearing the keys.
                    HttpApiImpl.initDefaultUrls(this);
                }
                // OK always reports RESULT_OK, while back just finishes without a result set here.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

}
