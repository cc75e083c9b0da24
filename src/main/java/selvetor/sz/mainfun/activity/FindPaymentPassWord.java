/*
 * Asks for an SMS code sent to the logged-in user's phone before a payment password can be set.
 * The phone and area code come from the UserModel singleton, not from typed input. The get-code
 * and next buttons call the presenter's requestVerify and checkVerify, and the presenter answers
 * through OnSuccess and OnError with integer codes handled on the UI thread. A successful check
 * opens SetPasswordActivityV2 with 2 and closes this screen; the back arrow returns to
 * PaymentManagementActivity with TYPE 0.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetor.sz.common.model.UserModel;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.WaitingDialog;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.contract.ResetPassWordContract;
import selvetor.sz.mainfun.presenter.ResetPassWordPresenter;
import selvetor.sz.mainfun.utils.CountDown;
import selvetor.sz.mainfun.utils.Utils;
import selvetor.sz.mainfun.view.TitleBarView;

//验证码输入界面
public class FindPaymentPassWord extends BaseActivity implements ResetPassWordContract.View {
    private TitleBarView tv_title;
    private EditText et_yanzhengma;
    private Button button_get_verify, but_set_pwd_next;
    /**
     * Filled in initView from UserModel, and used both for the masked hint and for every presenter
     * request.
     */
    private String phone = "";
    private WaitingDialog waitingDialog;
    private TextView tv_shuoming;

    private ResetPassWordContract.Presenter IResetPresenter = null;
    /**
     * Read from the TYPE extra in initData; it stays 0 when the extra is absent or 0.
     */
    private int TYPE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_findpayment_password);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The presenter and the waiting dialog are created here, so initView must run before any
        // click or presenter callback.
        phone = UserModel.getInstance().getUserNo();
        IResetPresenter = new ResetPassWordPresenter(this);
        waitingDialog = new WaitingDialog(this);
        tv_title = (TitleBarView) findViewById(R.id.tv_titleView);
        et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
        button_get_verify = (Button) findViewById(R.id.button_get_verify);
        but_set_pwd_next = (Button) findViewById(R.id.but_set_pwd_next);
        tv_shuoming = (TextView) findViewById(R.id.tv_shuoming);
        button_get_verify.setOnClickListener(this);
        but_set_pwd_next.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(phone))
            tv_shuoming.setText(getResources().getString(R.string.str_duanxin_fasong) + "\t" + phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));

        // getInt returns 0 for a missing key, so an absent extra and an explicit 0 both leave TYPE
        // at 0.
        if (0 != getIntent().getExtras().getInt("TYPE")) {
            TYPE = getIntent().getExtras().getInt("TYPE");
        }
        tv_title.setBackClick(new TitleBarView.BackClick() {
            @Override
            public void click(View v) {
                // Back always goes to PaymentManagementActivity with TYPE 0, whatever TYPE this
                // screen was started with.
                Intent intent = new Intent(FindPaymentPassWord.this, PaymentManagementActivity.class).putExtra("TYPE", 0);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public <T> void OnSuccess(final T type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The payload is cast to Integer. Code 8208 starts a 75-count CountDown on the
                // get-code button and shows the presenter text; codes other than the two listed
                // are ignored.
                switch ((Integer) type) {
                    case 8208:
                        CountDown.start(75, button_get_verify);
                        Utils.showToast(getBaseActivity(), IResetPresenter.getResultString());
                        break;
                    case 8210:
                        // Opens SetPasswordActivityV2 with 2 and finishes, so pressing back there
                        // does not return to this screen.
                        SetPasswordActivityV2.startAct(FindPaymentPassWord.this, 2);
                        finish();
                        break;
                }
            }
        });

    }

    @Override
    public <T> void OnError(final T type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch ((Integer) type) {
                    // Only these two codes get their own texts; every other code shows the
                    // presenter's result string alone.
                    case -3:
                        Utils.showToast(getBaseActivity(), getString(R.string.no_verify));
                        break;
                    case -5:
                        Utils.showToast(getBaseActivity(), getString(R.string.str_getCodes_fail) + "(" + IResetPresenter.getResultString() + ")");
                        break;
                    default:
                        Utils.showToast(getBaseActivity(), IResetPresenter.getResultString());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_get_verify) {
            getVerify();
        } else if (id == R.id.but_set_pwd_next) {
            sumbitVerify();
        }
    }

    /**
     * 获取验证码
     */
    private void getVerify() {
        // A non-zero return from requestVerify is shown as a parameter failure. On 0, the outcome
        // arrives later through OnSuccess or OnError.
        int i = IResetPresenter.requestVerify(UserModel.getInstance().getAreaCode(), phone);
        if (i != 0)
            Utils.showToast(this, getResources().getString(R.string.str_verify_param_fail));

    }

    /**
     * 提交验证码
     */
    private void sumbitVerify() {
        // Only emptiness is checked here; the presenter receives the code first and the stored
        // phone second.
        if (StringUtils.isEmpty(et_yanzhengma.getText().toString())) {
            Utils.showToast(this, getResources().getString(R.string.str_null_verify));
            return;
        }
        IResetPresenter.checkVerify(et_yanzhengma.getText().toString(), phone);
    }


    @Override
    public void showWaiting(boolean show) {
        // Delegates to the WaitingDialog created in initView; a call made before initView does
        // nothing.
        if (waitingDialog != null)
            waitingDialog.showDialog(show);
    }

    @Override
    public void processMessage(Message msg) {

    }

}
