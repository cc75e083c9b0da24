/*
 * Lets the user choose between two communication modes and returns the choice to the calling
 * settings screen. startActForResult opens the screen with the current mode, initData marks the
 * matching row, and a tap on either row returns the new mode as the "model" extra and closes the
 * screen at once.
 */
package selvetor.sz.mainfun.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selvetor.sz.common.base.BaseActivity;

import selvetor.sz.mainfun.R;

public class CommunicateModelActivity extends BaseActivity {
    private ImageView iv_item1_select;
    private ImageView iv_item2_select;
    private boolean oneWayModel;
    private boolean twoWayTalk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_communicate_model);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        findViewById(R.id.ll_item_1).setOnClickListener(this);
        findViewById(R.id.ll_item_2).setOnClickListener(this);
        iv_item1_select = (ImageView) findViewById(R.id.iv_item1_select);
        iv_item2_select = (ImageView) findViewById(R.id.iv_item2_select);
    }

    @Override
    public void initData() {
        // The extra has to be present, since equals is called on it. "0" checks the second row and
        // any other value checks the first, matching the encoding sent back in onClick.
        String communicate_model = getIntent().getStringExtra("communicate_model");
        if (communicate_model.equals("0")) {
            iv_item1_select.setVisibility(View.GONE);
            iv_item2_select.setVisibility(View.VISIBLE);
        } else {
            iv_item1_select.setVisibility(View.VISIBLE);
            iv_item2_select.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_item_1) {
            oneWayModel = true;
            twoWayTalk = false;
            iv_item1_select.setVisibility(View.VISIBLE);
            iv_item2_select.setVisibility(View.GONE);
        } else if (view.getId() == R.id.ll_item_2) {
            oneWayModel = false;
            twoWayTalk = true;
            iv_item1_select.setVisibility(View.GONE);
            iv_item2_select.setVisibility(View.VISIBLE);
        }

        // "1" for the first item, "0" for the second
        Intent intent = new Intent();
        intent.putExtra("model", oneWayModel ? "1" : "0");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The context has to be an Activity because it is cast to start for a result; the reply
     * arrives under the request code SettingActivity.COMMUNICATEMODEL.
     */
    public static void startActForResult(Context context, String communicate_model) {
        Intent intent = new Intent(context, CommunicateModelActivity.class);
        intent.putExtra("communicate_model", communicate_model);
        ((Activity) context).startActivityForResult(intent, SettingActivity.COMMUNICATEMODEL);
    }
}
