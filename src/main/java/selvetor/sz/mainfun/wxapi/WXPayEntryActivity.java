/*
 * Shows the result of a WeChat Pay payment. onCreate builds the WeChat API object and passes it
 * the launching intent, and onNewIntent passes any later one; both deliver the response to onResp.
 * onResp reads the error code and sets the result icon, status text and, in some modes, the title
 * and button, according to the global Config.whichPay mode. Success also sends a refresh broadcast
 * and can post EventBus events or close the screen. Values that initData reads from preferences
 * are shown as the amount and forwarded by the back button after a successful purchase.
 */
package selvetor.sz.mainfun.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.DensityUtils;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.ActivationPolicyActivity;
import selvetor.sz.mainfun.activity.CellPhoneRechargeActivity;
import selvetor.sz.mainfun.activity.MainActivity;
import selvetor.sz.mainfun.activity.PayDetailActivity;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.db.PhoneContactPay;
import selvetor.sz.mainfun.view.TitleBarView;

/**
 * Acts as both the result screen and the WeChat event handler, so every response arrives through
 * onResp on this instance.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private TitleBarView titleBarView;
	private LinearLayout show_result_ll;
	private TextView recharge_money_tv, pay_style_tv, pay_state_tv;
	private TextView back_pay_tv;
	private ImageView pay_state_img;
	private IWXAPI api;
	/**
	 * Tsn, Skey, paymentID, AdminPhone, Risk_Plan_Code and AdminMoney come from preferences in
	 * initData; AdminMoney is shown as the amount and the other five are passed on to
	 * ActivationPolicyActivity.
	 */
	private String Tsn,Skey;
	private String paymentID;
	private String AdminPhone;
	private String Risk_Plan_Code;
	private String AdminMoney;
	/**
	 * Holds the errCode of the last pay response; it stays 0 until onResp stores one.
	 */
	public int code;
	/**
	 * Set only by a successful payment; onClick needs it before opening the activation screen.
	 */
	private boolean isCuessed = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wxpay_entry);
		super.onCreate(savedInstanceState);

		show_result_ll = (LinearLayout) findViewById(R.id.show_result_ll);
		recharge_money_tv = (TextView) findViewById(R.id.recharge_money_tv);
		pay_style_tv = (TextView) findViewById(R.id.pay_style_tv);
		pay_state_img = (ImageView) findViewById(R.id.pay_state_img);
		pay_state_tv = (TextView) findViewById(R.id.pay_state_tv);
		titleBarView = (TitleBarView) findViewById(R.id.payresult_titleBarView);
		back_pay_tv = (TextView) findViewById(R.id.back_pay_tv);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

			// The views above are looked up first because onResp writes to them when this intent
			// is handled.
			api.handleIntent(getIntent(), this);



		Log.d("WXPayEntryActivity","onCreate() whereFrom="+Config.whichPay);
		// Mode 3 and any mode other than 0, 1 or 2 fall to the last branch and get the
		// renewal-result texts.
		if (Config.whichPay == 1) {
			titleBarView.setTitle(getResources().getString(R.string.renewals_result));
			back_pay_tv.setText(getResources().getString(R.string.pay_rst_jxcz));

		} else if (Config.whichPay == 0) {

			titleBarView.setTitle(getResources().getString(R.string.renewals));
			back_pay_tv.setText(getResources().getString(R.string.pay_rst_jxczs));
		} else if (Config.whichPay == 2) {

			// In mode 2, code -2 or -1 gives the failed-purchase title; with code still at 0, the
			// success title is shown.
			if (code == -2 || code == -1) {
				titleBarView.setTitle(getResources().getString(R.string.goumaishibai));
				back_pay_tv.setText(getResources().getString(R.string.jixugoumai));
			} else {
				titleBarView.setTitle(getResources().getString(R.string.pay_sucessed));
				back_pay_tv.setText(getResources().getString(R.string.activation_policy));
			}
		} else {
			titleBarView.setTitle(getResources().getString(R.string.renewals_result));
			back_pay_tv.setText(getResources().getString(R.string.pay_rst_jxcz));

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return the newest one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LinearLayout.LayoutParams name_ll_param, label_ll_param;
		name_ll_param = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 30), DensityUtils.dp2px(this, 30));
		name_ll_param.setMargins(0, DensityUtils.dp2px(this, 60), 0, 0);
		label_ll_param = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 60), DensityUtils.dp2px(this, 60));
		label_ll_param.setMargins(0, DensityUtils.dp2px(this, 40), 0, 0);
		// Only pay responses are handled; any other type leaves the screen unchanged and shows no
		// toast.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			code = resp.errCode;
			String msg = "";// 提示信息
			switch (code) {
			case 0:
				// Sets a static flag that PayDetailActivity exposes, and marks this screen as
				// successful for onClick.
				PayDetailActivity.isSucessed =true;
				isCuessed = true;
				msg = getResources().getString(R.string.pay_isok);
				pay_state_img.setImageResource(R.drawable.hq_cg);

				if (Config.whichPay == 0) {
					pay_state_tv.setText(getResources().getString(R.string.pay_sucessed));
				} else if (Config.whichPay == 1) {
					pay_state_tv.setText(getResources().getString(R.string.recharge_success));
				} else if (Config.whichPay == 2) {
					pay_state_tv.setText(getResources().getString(R.string.pay_sucessed));
				}else if(Config.whichPay==3){
					// Mode 3 posts event 1001 and closes; finish() does not end this method, so
					// the broadcast, showMoney and the toast below still run.
					EventBus.getDefault().post(new ViewEvent(1001));
					finish();
				} else {
					pay_state_tv.setText(getResources().getString(R.string.recharge_success));
					// 将充值的电话添加到数据库
					PhoneContactPay phoneContactPay = new PhoneContactPay(this);
					// Only a non-null, non-empty number is stored, with an empty string as the
					// first argument.
					if (CellPhoneRechargeActivity.phoneNumber != null
							&& !("".equals(CellPhoneRechargeActivity.phoneNumber))) {
						phoneContactPay.insertUser("", CellPhoneRechargeActivity.phoneNumber);
					}
				}

				//本次支付完成后发送已购买的界面刷新广播
				sendBroadcast(new Intent("com.selvetor.broastcast.phoneadapter.add_date"));

				// 后台中微信支付返回充值数据
				if (SharedPreferencesUtils.getBoolean("is_recharge_back", false)) {
					// Runs after the refresh broadcast that each success sends; if
					// is_recharge_back is true (default false), event 2060 is posted and the
					// screen closes 3000 ms later.
					EventBusUtils.post(new ViewEvent(2060));
					// The Handler uses the looper of the calling thread, the one that ran onCreate
					// or onNewIntent, so finish() runs there.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 3000);
				}
				break;
			// Code -1 hides the detail row and clears the recharge phone number before the mode
			// branch, so a later success cannot store that number.
			case -1:
				show_result_ll.setVisibility(View.GONE);
				msg = getResources().getString(R.string.pay_isnot);
				pay_state_img.setImageResource(R.drawable.hq_sb);
				CellPhoneRechargeActivity.phoneNumber =null;
				if (Config.whichPay == 0) {
					pay_state_tv.setText(getResources().getString(R.string.pay_rst_xfsb));
				} else if (Config.whichPay == 1) {
					pay_state_tv.setText(getResources().getString(R.string.pay_rst_czsb));
				} else if (Config.whichPay == 2) {
					// Mode 2 failure also replaces the title and button text, matching what
					// onCreate shows for codes -1 and -2.
					titleBarView.setTitle(getResources().getString(R.string.goumaishibai));
					back_pay_tv.setText(getResources().getString(R.string.jixugoumai));
					pay_state_tv.setText(getResources().getString(R.string.pay_rst_gmsb));
				}else if(Config.whichPay==3){
					// Mode 3 reports failure as event 1002 and closes, as in the -2 and default
					// cases.
					EventBus.getDefault().post(new ViewEvent(1002));
					finish();
				} else {
					pay_state_tv.setText(getResources().getString(R.string.pay_rst_czsb));
				}
				break;
			// Code -2 uses the cancel message and cancel status texts and clears the phone number
			// after the mode branch.
			case -2:
				show_result_ll.setVisibility(View.GONE);
				msg = getResources().getString(R.string.wxpay_entry_activity_canceled);
				pay_state_img.setImageResource(R.drawable.hq_sb);

				if (Config.whichPay == 0) {
					pay_state_tv.setText(getResources().getString(R.string.pay_rst_qxzf));
				} else if (Config.whichPay == 1) {
					pay_state_tv.setText(getResources().getString(R.string.pay_rst_czzf));
				} else if (Config.whichPay == 2) {
					titleBarView.setTitle(getResources().getString(R.string.goumaishibai));
					back_pay_tv.setText(getResources().getString(R.string.jixugoumai));
					pay_state_tv.setText(getResources().getString(R.string.pay_rst_gmsb));
				}else if(Config.whichPay==3){
					EventBus.getDefault().post(new ViewEvent(1002));
					finish();
				} else {
					pay_state_tv.setText(getResources().getString(R.string.pay_rst_czzf));
				}
				CellPhoneRechargeActivity.phoneNumber =null;

				break;
			// Any other code is shown as a failure with the same texts as -1.
			default:
				show_result_ll.setVisibility(View.GONE);
				msg = getResources().getString(R.string.pay_isnot);
				pay_state_img.setImageResource(R.drawable.hq_sb);

				if (Config.whichPay == 0) {
					pay_state_tv.setText(getResources().getString(R.string.pay_rst_xfsb));
				} else if (Config.whichPay == 1) {
					pay_state_tv.setText(getResources().getString(R.string.pay_rst_czsb));
				} else if (Config.whichPay == 2) {
					titleBarView.setTitle(getResources().getString(R.string.goumaishibai));
					back_pay_tv.setText(getResources().getString(R.string.jixugoumai));
					pay_state_tv.setText(getResources().getString(R.string.pay_rst_gmsb));
				}else if(Config.whichPay==3){
					EventBus.getDefault().post(new ViewEvent(1002));
					finish();
				} else {
					pay_state_tv.setText(getResources().getString(R.string.pay_rst_czsb));
				}
				CellPhoneRechargeActivity.phoneNumber =null;
				break;
			}
			// Runs for every pay code, so the method and amount are filled even when the detail
			// row is hidden.
			showMoney();
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void initView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_pay_tv:
			// The activation screen opens only in mode 2 after a successful payment here; in every
			// other case the button just closes the screen.
			if (Config.whichPay == 2 && (true == isCuessed)) {
				Intent intent = new Intent(WXPayEntryActivity.this, ActivationPolicyActivity.class);
				intent.putExtra("Tsn", Tsn);
				intent.putExtra("Skey", Skey);
				intent.putExtra("paymentID", paymentID);
				intent.putExtra("AdminPhone", AdminPhone);
				intent.putExtra("Risk_Plan_Code", Risk_Plan_Code);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			break;

		case R.id.goHome:
			// Opens MainActivity with switch_tab 0.
			Intent intent = new Intent(WXPayEntryActivity.this, MainActivity.class).putExtra("switch_tab", 0);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void initData() {
		// A missing key yields "", so each forwarded extra is a string and never null; the first
		// key is lowercase "tsn".
		Tsn = AppSettings.getPrefString(WXPayEntryActivity.this, "tsn", "");
		Skey = AppSettings.getPrefString(WXPayEntryActivity.this, "Skey", "");
		paymentID = AppSettings.getPrefString(WXPayEntryActivity.this, "paymentID", "");
		AdminPhone = AppSettings.getPrefString(WXPayEntryActivity.this, "AdminPhone", "");
		Risk_Plan_Code = AppSettings.getPrefString(WXPayEntryActivity.this, "Risk_Plan_Code", "");
		AdminMoney = AppSettings.getPrefString(WXPayEntryActivity.this, "AdminMoney", "");
	}

	/**
	 * 显示支付方式和金额
	 */
	private void showMoney() {
		// Always labels the method as WeChat, because only WeChat responses reach this screen.
		pay_style_tv.setText(getResources().getString(R.string.wx));
		// Shows AdminMoney exactly as stored in preferences, or "" if it was missing.
		recharge_money_tv.setText(AdminMoney);
	}

	@Override
	public void processMessage(Message message) {
	}
}
