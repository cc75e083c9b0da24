/*
 * Shows the outcome of a payment made on the web checkout page. It reads the code that
 * WebViewActivity stored under the "JdPayResultCode" preference: 0 is failure, 1 success, 6001
 * user cancel, and any other value another failure. That code, together with the static
 * Config.whichPay, picks the title, message, icon size and button text. initData relies on code
 * and the views set in initView. On success it sends a broadcast, and for whichPay 2 the button
 * forwards the saved policy fields to ActivationPolicyActivity.
 */
package selvetor.sz.mainfun.jdpay;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.DensityUtils;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.ActivationPolicyActivity;
import selvetor.sz.mainfun.activity.CellPhoneRechargeActivity;
import selvetor.sz.mainfun.activity.MainActivity;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.view.TitleBarView;

/**
 * JdPayResultActivity
 * 京东回调结果显示界面
 */
@SuppressWarnings("ResourceType")
public class JdPayResultActivity extends BaseActivity {
	private ImageView pay_state_img;
	private TextView pay_state_tv, back_pay_tv;
	private TitleBarView titleBarView;
	/**
	 * 支付回调结果
	 */
	public int code;
	/**
	 * 手机号对应的手表的tsn
	 */
	private String Tsn;
	/**
	 * Skey
	 */
	private String Skey;
	/**
	 * 支付保单ID
	 */
	private String paymentID;
	//本人手机号
	private String AdminPhone;
	/**
	 * Read from preferences in initData together with Tsn, Skey, paymentID and AdminPhone, and
	 * forwarded unchanged as extras to ActivationPolicyActivity.
	 */
	private String Risk_Plan_Code;
	/**
	 * 是否支付成功，默认支付失败
	 */
	private boolean isCuessed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView; the layout is set before
		// super.onCreate so its views already exist when the base class's creation logic runs.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wxpay_entry);
		super.onCreate(savedInstanceState);

	}
	/**
	 * 初始化界面
	 */
	@Override
	public void initView() {
		// A missing result defaults to 0, so with nothing stored the screen shows the failure
		// state.
		code = AppSettings.getPrefString(this,"JdPayResultCode",
				0);
		pay_state_img = (ImageView) findViewById(R.id.pay_state_img);
		Log.e("pay_state_img","pay_state_img="+pay_state_img);
		pay_state_tv = (TextView) findViewById(R.id.pay_state_tv);
		Log.d("hou", "onCreate() whereFrom=" + Config.whichPay);

		titleBarView = (TitleBarView) findViewById(R.id.payresult_titleBarView);
		back_pay_tv = (TextView) findViewById(R.id.back_pay_tv);
		// whichPay selects one of three wordings: 0, 2, or any other value.
		if (Config.whichPay == 0) {
			titleBarView.setTitle(getResources().getString(R.string.renewals));
			back_pay_tv.setText(getResources().getString(R.string.pay_rst_jxczs));
		} else if (Config.whichPay == 2) {
			// Only code 0 counts as failure here, so code 6001 with whichPay 2 first gets the
			// success title and the activation button; initData's 6001 case then sets them back to
			// the failure title and button.
			if (code == 0) {
				titleBarView.setTitle(getResources().getString(R.string.goumaishibai));
				back_pay_tv.setText(getResources().getString(R.string.jixugoumai));
			} else {
				titleBarView
						.setTitle(getResources().getString(R.string.pay_sucessed));
				back_pay_tv.setText(getResources().getString(R.string.activation_policy));
			}
		} else {
			titleBarView.setTitle(getResources().getString(R.string.renewals_result));
			back_pay_tv.setText(getResources().getString(R.string.pay_rst_jxcz));
		}
	}
	/**
	 * 解析京东支付的回调结果并显示
	 * 支付成功时发送通知更新手机列表
	 */
	@Override
	public void initData() {
		/**
		 * 获取传递数据
		 */
		Tsn = AppSettings.getPrefString(this,"tsn", "");
		Skey = AppSettings.getPrefString(this,"Skey", "");
		paymentID = AppSettings.getPrefString(this,"paymentID", "");
		AdminPhone = AppSettings.getPrefString(this,"AdminPhone", "");
		Risk_Plan_Code = AppSettings.getPrefString(this,"Risk_Plan_Code", "");
		// lp (30dp square, 60dp top margin) sizes the failure icon; lp1 (60dp square, 40dp top
		// margin) sizes the success icon.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(JdPayResultActivity.this, 30),
				DensityUtils.dp2px(JdPayResultActivity.this, 30));
		lp.setMargins(0, DensityUtils.dp2px(JdPayResultActivity.this, 60), 0, 0);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				DensityUtils.dp2px(JdPayResultActivity.this, 60),
				DensityUtils.dp2px(JdPayResultActivity.this, 60));
		lp1.setMargins(0, DensityUtils.dp2px(JdPayResultActivity.this, 40), 0, 0);
		// Every case, including default, assigns show, so the toast at the end always has text.
		String show = null;
		// The default case appears before 6001, but a switch matches by value, so 6001 still
		// reaches its own case.
		switch (code) {
			case 0:// **********错误********************
				show = getResources().getString(R.string.pay_isnot);
				pay_state_img.setLayoutParams(lp);
				pay_state_img.setImageResource(R.drawable.img_pay_failed);

				// CellPhoneRechargeActivity.phoneNumber is a static field; it is cleared on every
				// non-success result, so it is left set only after a success.
				CellPhoneRechargeActivity.phoneNumber = null;
				if (Config.whichPay == 0) {
					pay_state_tv.setText(getResources().getString(
							R.string.pay_rst_xfsb));
				} else if (Config.whichPay == 2) {
					titleBarView.setTitle(getResources().getString(R.string.goumaishibai));
					back_pay_tv.setText(getResources().getString(R.string.jixugoumai));
					pay_state_tv.setText(getResources().getString(
							R.string.pay_rst_gmsb));
				} else {
					pay_state_tv.setText(getResources().getString(
							R.string.pay_rst_czsb));
				}
				break;
			case 1:// **********成功********************
				// isCuessed is the only thing that lets onClick forward to
				// ActivationPolicyActivity.
				isCuessed = true;
				show = getResources().getString(R.string.pay_isok);
				pay_state_img.setLayoutParams(lp1);
				pay_state_img.setImageResource(R.drawable.img_pay_successed1);
				if (Config.whichPay == 0) {
					pay_state_tv.setText(getResources().getString(
							R.string.pay_rst_gxffcg));
				} else if (Config.whichPay == 2) {
					pay_state_tv.setText(getResources().getString(
							R.string.pay_rst_gxffcg));
				} else {
					pay_state_tv.setText(getResources().getString(R.string.recharge_success));
				}
				// 发送更新数据给PhoneNumberAdapter
				Intent intent1 = new Intent("com.selvetor.broastcast.phoneadapter.add_date");
				// The broadcast carries no extras and is sent only on success.
				JdPayResultActivity.this.sendBroadcast(intent1);
				break;
			default:// **********其他失败*******************
				show = getResources().getString(R.string.pay_isnot);
				pay_state_img.setLayoutParams(lp);
				pay_state_img.setImageResource(R.drawable.img_pay_failed);
				if (Config.whichPay == 0) {
					pay_state_tv.setText(getResources().getString(
							R.string.pay_rst_xfsb));
				} else if (Config.whichPay == 2) {
					titleBarView.setTitle(getResources().getString(R.string.goumaishibai));
					back_pay_tv.setText(getResources().getString(R.string.jixugoumai));
					pay_state_tv.setText(getResources().getString(
							R.string.pay_rst_gmsb));
				} else {
					pay_state_tv.setText(getResources().getString(
							R.string.pay_rst_czsb));
				}
				CellPhoneRechargeActivity.phoneNumber = null;
				break;
			case 6001:// ***********用户取消********************
				show = getResources().getString(
						R.string.wxpay_entry_activity_canceled);
				pay_state_img.setLayoutParams(lp);
				pay_state_img.setImageResource(R.drawable.img_pay_failed);
				if (Config.whichPay == 0) {
					pay_state_tv.setText(getResources().getString(
							R.string.pay_rst_qxzf));
				} else if (Config.whichPay == 2) {
					titleBarView.setTitle(getResources().getString(R.string.goumaishibai));
					back_pay_tv.setText(getResources().getString(R.string.jixugoumai));
					pay_state_tv.setText(getResources().getString(
							R.string.pay_rst_gmsb));
				} else {
					pay_state_tv.setText(getResources().getString(
							R.string.pay_rst_czzf));
				}
				CellPhoneRechargeActivity.phoneNumber = null;
				break;
		}
		Toast.makeText(this, show, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_pay_tv:

				// The forward happens only for a purchase flow (whichPay 2) that succeeded; every
				// other case just closes this screen.
				if (Config.whichPay == 2 && true == isCuessed) {
					/**
					 * 支付成功跳转去激活保单
					 */

					Intent intent = new Intent(
							JdPayResultActivity.this,
							ActivationPolicyActivity.class);
					intent.putExtra("Tsn", Tsn);
					intent.putExtra("Skey", Skey);
					intent.putExtra("paymentID", paymentID);
					intent.putExtra("AdminPhone", AdminPhone);
					intent.putExtra("Risk_Plan_Code", Risk_Plan_Code);
					startActivity(intent);

					// Finishing removes this screen, so going back from the activation screen does
					// not return here.
					JdPayResultActivity.this.finish();

				} else {
					finish();
				}
				break;
			case R.id.goHome:
				Intent intent = new Intent(JdPayResultActivity.this
						, MainActivity.class);
				// Starts MainActivity with no intent flags, then closes this screen.
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}

	}

	/**
	 * No handler messages are used by this screen.
	 */
	@Override
	public void processMessage(Message msg) {

	}

	/**
	 * These lifecycle, resource and permission overrides only pass through to the superclass.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Resources getResources() {
		return super.getResources();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
