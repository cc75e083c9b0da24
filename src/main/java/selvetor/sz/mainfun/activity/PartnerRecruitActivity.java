/*
 * Shows the user's partner application status and lets them apply, edit or withdraw an
 * application. Each time the screen resumes, it posts the stored phone number to the server and
 * parses the reply into a UserApplyBean. It then shows one of the review, approved or rejected
 * panels with a matching title, or leaves the panels alone when there is no application. The apply
 * buttons open BePartnerActivity with a kind number, and the edit button passes it the loaded
 * bean. The withdraw buttons ask for confirmation before posting the bean's id and resetting the
 * panels, so the last fetched bean is the state that editing and withdrawing rely on.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.MHttpCallBack;
import com.selvetor.sz.common.view.CancelConfirmDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.UserApplyBean;
import selvetor.sz.mainfun.view.TitleBarView;

public class PartnerRecruitActivity extends BaseActivity {
    private LinearLayout     ll_verify_fail;
    private LinearLayout     ll_not_apply;
    private LinearLayout     ll_verify_success;
    /**
     * This is the RelativeLayout with id rl_verify, shown when the auditing value is 0.
     */
    private RelativeLayout   ll_verify;

    private TitleBarView recruit_title;

    /**
     * Null until the first successful status fetch, and replaced by every later one.
     */
    private UserApplyBean mUserApplyBean;
    private CancelConfirmDialog mCancelConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_partner_recruit);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        findViewById(R.id.tv_be_experience).setOnClickListener(this);//试用体验官
        recruit_title = findViewById(R.id.title);
        findViewById(R.id.tv_be_shop).setOnClickListener(this);//开启代理商
        findViewById(R.id.tv_be_partner).setOnClickListener(this);//合作伙伴
        findViewById(R.id.tv_cancel_apply).setOnClickListener(this);
        findViewById(R.id.btn_update_msg).setOnClickListener(this);
        findViewById(R.id.btn_cancel_apply).setOnClickListener(this);
        findViewById(R.id.btn_down_load).setOnClickListener(this);

        ll_verify = findViewById(R.id.rl_verify);
        ll_verify_fail = findViewById(R.id.ll_verify_fail);
        ll_verify_success = findViewById(R.id.ll_verify_success);
        ll_not_apply = findViewById(R.id.ll_not_apply);
        // The title bar's back action just closes the screen.
        recruit_title.setBackClick(new TitleBarView.BackClick() {
            @Override
            public void click (View view) {
                finish();
            }
        });
    }

    @Override
    public void initData () {}

    @Override
    protected void onResume () {//生命周期
        super.onResume();
        getStoreUserApplyDetails();
    }

    @Override
    public void onClick (View v) {
        if (v.getId() == R.id.tv_be_partner) {
            // The third argument picks the application kind: 0, 1 or 2 for these three buttons.
            // The second argument is 0 for all of them.
            BePartnerActivity.startAct(this, 0, 0);

        } else if (v.getId() == R.id.tv_be_shop ) {
            BePartnerActivity.startAct(this, 0, 1);

        } else if (v.getId() == R.id.tv_be_experience ) {
            BePartnerActivity.startAct(this, 0, 2);

        } else if (v.getId() == R.id.tv_cancel_apply || v.getId() == R.id.btn_cancel_apply) {
            // The dialog and its OK listener are created once and reused, while the texts are
            // reapplied each time it opens.
            if (mCancelConfirmDialog == null) {
                mCancelConfirmDialog = new CancelConfirmDialog();
                mCancelConfirmDialog.setOnOKClickListener(new CancelConfirmDialog.OnOKClickListener() {
                    @Override
                    public void onOkClick () {
                        // Only the OK action sends the withdrawal request.
                        cancelStoreUserApply();
                        mCancelConfirmDialog.dismiss();
                    }
                });
            }

            mCancelConfirmDialog.setTitleGone(View.GONE).setCancelText(getString(R.string.dont_cancel_str))
                .setConfirmText(getString(R.string.confirm_cancel))
                .setConfirmColor(getResources().getColor(R.color.blue_confirm))
                .setcontent(getString(R.string.cancel_confirm_desc));

            // isAdded stops the same fragment instance from being shown twice when a cancel button
            // is tapped while the dialog is already open.
            if (!mCancelConfirmDialog.isAdded()) {
                mCancelConfirmDialog.show(getFragmentManager(), null);
            }

        } else if (v.getId() == R.id.btn_update_msg ) {
            // Passes the bean from the last fetch, which is still null if no fetch has succeeded
            // yet.
            BePartnerActivity.startAct(this, mUserApplyBean);
            
        } else if (v.getId() == R.id.btn_down_load) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri url = Uri.parse("http://app-download.example");
            intent.setData(url);
            startActivity(intent);
        }
    }

    public void getStoreUserApplyDetails () {

        Map<String, String> data = new HashMap<>();
        // Only the stored phone number identifies the user; Token is sent empty and AppVersion as
        // "0".
        data.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum",""));
        data.put("Token", "");
        data.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        data.put("AppVersion", "0");

        HttpUtils.post(Config.URL + "UserLevel/GetStoreUserApplyDetails", data, new MHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                // The TypeToken names a plain class, so the resulting type is just UserApplyBean.
                Type type = new TypeToken<UserApplyBean>(){}.getType();
                mUserApplyBean = gson.fromJson(response, type);
                // An id of 0 means there is no application, and the panels are left as they are.
                if (mUserApplyBean.getId() != 0) {
                    ll_not_apply.setVisibility(View.GONE);
                    // Auditing values 0, 1 and 2 each show one panel and hide the other two. For
                    // example, a reply with id 5 and auditing 2 hides the not-applied, review and
                    // approved panels and shows the rejected one with its title. Any other
                    // auditing value hides only the not-applied panel.
                    if (mUserApplyBean.getAuditing() == 0) {//审核中
                        ll_verify.setVisibility(View.VISIBLE);
                        ll_verify_fail.setVisibility(View.GONE);
                        ll_verify_success.setVisibility(View.GONE);
                        recruit_title.setTitle(getString(R.string.str_under_review));

                    } else if (mUserApplyBean.getAuditing() == 1) {
                        ll_verify.setVisibility(View.GONE);
                        ll_verify_fail.setVisibility(View.GONE);
                        ll_verify_success.setVisibility(View.VISIBLE);
                        recruit_title.setTitle(getString(R.string.str_audit_succeed));

                    } else if (mUserApplyBean.getAuditing() == 2) {
                        ll_verify.setVisibility(View.GONE);
                        ll_verify_success.setVisibility(View.GONE);
                        ll_verify_fail.setVisibility(View.VISIBLE);
                        recruit_title.setTitle(getString(R.string.str_audit_failed));
                    }
                }
            }

            @Override
            public void onFailure(int setCode, String body, String error) {
            }
        });
    }

    /**
     * 撤销申请
     */
    public void cancelStoreUserApply () {

        Map<String, String> data = new HashMap<>();
        data.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum",""));
        // Uses the id from the last status fetch; mUserApplyBean must already be loaded, or this
        // line throws.
        data.put("Id", mUserApplyBean.getId() + "");
        data.put("Token", "");
        data.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        data.put("AppVersion", "0");

        HttpUtils.post(Config.URL + "UserLevel/CancelStoreUserApply", data, new MHttpCallBack(true) {
            @Override
            public void onSuccess (String response) {

                // A successful withdrawal returns the screen to the not-applied state with the
                // default title, without fetching the status again.
                recruit_title.setTitle(getString(R.string.partner_recruit));

                ll_not_apply.setVisibility(View.VISIBLE);
                ll_verify.setVisibility(View.GONE);
                ll_verify_fail.setVisibility(View.GONE);
                ll_verify_success.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int setCode, String body, String error) {

            }
        });
    }

    /**
     * Starts the screen with no extras, since everything it shows comes from the status request.
     */
    public static void startAct(Context context) {
        context.startActivity(new Intent(context, PartnerRecruitActivity.class));
    }

}
