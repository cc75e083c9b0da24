/*
 * Help screen for users who cannot sign in. It shows a title that includes the phone number when
 * one is passed, and routes four clickable views to going back, the usage help, finding a password
 * or common questions. The two help entries are shown only when Config.languageIsChinese is set.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvetor.sz.common.Config;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;

/**
 * 问题帮助页面
 */

public class ProblemActivity extends BaseActivity implements View.OnClickListener{
    private TextView problem_title_tv;
    private TextView common_help_tv;
    private TextView problem_help_tv;
    private String phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.problem_activity);
        super.onCreate(savedInstanceState);
        // initView and initListener are called explicitly after the layout is set, because
        // findViewById needs the inflated views.
        initView();
        initListener();
    }

    /**
     * The "phone" extra picks the title: null or an empty string gives the generic text, and any
     * other value is put into the format string, so a number like 138 yields that string with 138
     * in place of its placeholder.
     */
    public void initView(){
        phone = getIntent().getStringExtra("phone");
        problem_title_tv = (TextView) findViewById(R.id.problem_title_tv);
        common_help_tv = (TextView) findViewById(R.id.common_help_tv);
        problem_help_tv = (TextView) findViewById(R.id.problem_help_tv);
        if (phone == null || TextUtils.isEmpty(phone)){
            problem_title_tv.setText(R.string.str_remember_password);
        }else {
            String str = String.format(getResources().getString(R.string.str_is_remember_password),phone);
            problem_title_tv.setText(str);
        }

        // When the language is not Chinese, the help entries are GONE, so they take no space,
        // though their click listeners are still set.
        if(Config.languageIsChinese){
            common_help_tv.setVisibility(View.VISIBLE);
            problem_help_tv.setVisibility(View.VISIBLE);
        } else {
            common_help_tv.setVisibility(View.GONE);
            problem_help_tv.setVisibility(View.GONE);
        }

    }

    private void initListener(){
        setClickListener(R.id.probelm_sure_btn);
        setClickListener(R.id.problem_help_tv);
        setClickListener(R.id.common_help_tv);
        setClickListener(R.id.probelm_remember_btn);
    }
    @Override
    public void initData() {

    }

    @Override
    public void processMessage(Message msg) {

    }

    /**
     * The id must exist in problem_activity; otherwise findViewById returns null and
     * setOnClickListener throws a NullPointerException.
     */
    private void setClickListener(int id) {
        View view = findViewById(id);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.probelm_sure_btn){
            onBackPressed();
        }
        else if (view.getId() == R.id.problem_help_tv){
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context, which is not an Activity.
            BaseApplication.getAppContext().startActivity(new Intent(BaseApplication.getAppContext(), UsingHelpActivity2.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("titleName",getResources().getString(R.string.user_help)));
        }else if (view.getId() == R.id.probelm_remember_btn){
            Intent intent = new Intent(BaseApplication.getAppContext(),FindPassWordActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getAppContext().startActivity(intent);
            // The help screen is closed so that back from the password-recovery screen does not
            // return here.
            finish();
        }
        else if (R.id.common_help_tv == view.getId()) {
            Intent intent1 = new Intent(BaseApplication.getAppContext(), CommonlyProblemActivity.class);
            // The "content" extra tells CommonlyProblemActivity which content to show; here it is
            // the string "problem".
            intent1.putExtra("content", "problem");
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent1);
        }
    }

}
