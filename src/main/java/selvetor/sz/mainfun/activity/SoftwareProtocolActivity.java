/*
 * Shows the agreement text passed in the intent, rendering its HTML markup through Html.fromHtml.
 */
package selvetor.sz.mainfun.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.selvetor.sz.common.base.BaseActivity;

import selvetor.sz.mainfun.R;

/**
 * The user agreement that the server sent (User/GetUserAgreement), given as the "data" extra.
 */
public class SoftwareProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_software_protocol);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // A missing extra leaves the text view empty.
        String data = getIntent().getStringExtra("data");
        ((TextView) findViewById(R.id.tv_protocol)).setText(data == null ? "" : Html.fromHtml(data));
    }
}
