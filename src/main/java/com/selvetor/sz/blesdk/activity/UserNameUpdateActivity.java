/*
 * A screen whose back arrow and save label both open MyMachineActivity with every extra this
 * screen received, then close it. Nothing on it is read or stored before leaving.
 */
package com.selvetor.sz.blesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.common.base.BaseActivity;

public class UserNameUpdateActivity extends BaseActivity {

    private ImageView backImageView;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView looks up views in this layout, so the layout and theme are applied before the
        // superclass onCreate runs.
        setContentView(R.layout.activity_user_name_update);
        setTheme(R.style.ActionSheetDialogAnimation);
        super.onCreate(savedInstanceState);


    }

    @Override
    public void initView() {
        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(this);

        textView = (TextView) findViewById(R.id.right_tv);
        textView.setVisibility(View.VISIBLE);
        // The save label and its visibility are set in code rather than taken from the layout.
        textView.setText("保存");
        textView.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.backImageView)
        {
            // putExtras(getIntent()) copies all incoming extras into the new intent, so the next
            // screen receives the same data this one got.
            startActivity(new Intent(UserNameUpdateActivity.this,MyMachineActivity.class).putExtras(getIntent()));
            finish();
        }else if (i==R.id.right_tv) {
            // The save path matches the back path exactly: it starts the same screen with the same
            // extras and closes this one.
            startActivity(new Intent(UserNameUpdateActivity.this,MyMachineActivity.class).putExtras(getIntent()));
            finish();
        }
    }

    @Override
    public void processMessage(Message msg) {

    }
}
