/*
 * Shows one of two web documents in a WebView, with a matching title, chosen by the integer "Type"
 * extra that makeIntent stores.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.view.TitleBarView;

import selvetor.sz.mainfun.R;

public class PrivcayAcitvity extends BaseActivity {
    private WebView web_privcay;
    private TitleBarView title_bar;
    private int type;

    /**
     * Callers should build the intent here so that the "Type" key matches the one read back in
     * initData.
     */
    public static Intent makeIntent(Context context, int type) {
        Intent intent = new Intent(context, PrivcayAcitvity.class);
        intent.putExtra("Type", type);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_privcay);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        web_privcay = (WebView) findViewById(R.id.web_privcay);
        title_bar = (TitleBarView) findViewById(R.id.title_bar);

    }

    @Override
    public void initData() {
        // If the extra is missing, the type defaults to 1. Only 2 selects the service agreement;
        // any other value, such as 1 or 3, shows the policy page and the sign-up notice title.
        type = getIntent().getIntExtra("Type", 1);
        if (type == 2) {
            title_bar.setTitle(getResources().getString(R.string.service_agreement));
            web_privcay.loadUrl("http://www.app.example/serviceAgreement.html");
        } else {
            title_bar.setTitle(getResources().getString(R.string.sign_up_notice_four));
            web_privcay.loadUrl("http://www.app.example/policy.html#policy1");
        }
    }

    @Override
    public void onClick(View v) {

    }
}
