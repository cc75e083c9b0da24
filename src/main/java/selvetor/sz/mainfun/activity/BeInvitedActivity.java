/*
 * Screen where an invited user accepts or declines joining a terminal. Both buttons call
 * AcceptInvite, and isJujue records which choice was made. processMessage reads that flag when
 * reply 100209 arrives: a decline simply closes the screen. An accept saves the phone numbers,
 * terminal number and invite flag to preferences and opens FamilyActivity. The back arrow and the
 * hardware back key both ask for confirmation first, and confirming sends a decline.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;

import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;

/**
 * 被邀请界面
 */
public class BeInvitedActivity extends BaseActivity {
	/**
	 * Replaced by a new dialog each time one is shown, so the listeners' cancel() calls act on the
	 * dialog currently stored here.
	 */
	private MyAlertDialog alertDialog;

	private Button bt_tongyi, bt_jujue;
	private ImageView backImageView;
	private String tsn = "";
	private String sendPhone;
	private String phone;
	/**
	 * Must be set before AcceptInvite is called, because the 100209 handler uses it to tell a
	 * decline from an accept.
	 */
	private boolean isJujue = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_beinvited);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		backImageView = (ImageView) findViewById(R.id.backImageView);
		bt_jujue = (Button) findViewById(R.id.bt_jujue);
		bt_tongyi = (Button) findViewById(R.id.bt_tongyi);

		backImageView.setOnClickListener(this);
		bt_jujue.setOnClickListener(this);
		bt_tongyi.setOnClickListener(this);
		alertDialog = new MyAlertDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backImageView:
			tishiDialog();
			break;

		case R.id.bt_tongyi:
			isJujue = false;
			AcceptInvite("1");
			break;

		case R.id.bt_jujue:
			isJujue = true;
			AcceptInvite("0");
			break;

		default:
			break;
		}
	}

	@Override
	public void initData() {
		// Terminal number, invited phone and inviter's phone, as passed in the extras; they are
		// sent with the request and saved after an accept.
		tsn = getIntent().getStringExtra("tsn");
		phone = getIntent().getStringExtra("phone");
		sendPhone = getIntent().getStringExtra("sendPhone");
	}

	/**
	 * isAgree is "1" to accept and "0" to decline; the shared Config.paraMap is cleared first so
	 * no earlier request's parameters are sent.
	 */
	public void AcceptInvite(String isAgree) {
		Config.paraMap.clear();
		Config.paraMap.put("BandPhone", phone);
		Config.paraMap.put("Tsn", tsn);
		Config.paraMap.put("IsAgree", isAgree);
		Config.paraMap.put("Token", "");
		// 100209 is the msg.what value that processMessage handles for the reply.
		HttpUtils.httpPost("User/AcceptInviteNew", Config.paraMap, 100209);
	}

	@Override
	public void processMessage(Message msg) {

		switch (msg.what) {

		case 100209:
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				String rMessage = jsonObject.getString("rMessage");
				int rType = jsonObject.getInt("rType");
				if (rType == 0) {

					if (isJujue == true) {
						finish();
					} else {
						// These preference keys are the same ones the detail screen reads
						// (PhoneNum, TSN) when it builds its own requests.
						AppSettings.setPrefString(BeInvitedActivity.this,
								"PhoneNum", phone);
						AppSettings.setPrefString(BeInvitedActivity.this,
								"TsnPhone", sendPhone);
						AppSettings.setPrefString(BeInvitedActivity.this, "TSN",
								tsn);
						AppSettings.setPrefString(BeInvitedActivity.this,
								"ISINVITE", true);
						startActivity(new Intent(BeInvitedActivity.this,
								FamilyActivity.class));
						finish();
					}
				} else {
					// On failure the message includes the server's rMessage; the positive button
					// only closes the dialog, while the negative button saves the same preferences
					// as an accepted invite and opens FamilyActivity.
					alertDialog = new MyAlertDialog(this);
					alertDialog.multyButtonDialog()
							.setMsg(getResources().getString(R.string.the_invitation_failed)+ rMessage+ "\n"+getResources().getString(R.string.Whether_to_leave))
							.PositiveContent(getResources().getString(R.string.yes))
							.NagetiveContent(getResources().getString(R.string.no))
							.setPositiveButton(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									alertDialog.cancel();
								}
							}).setNegativeButton(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									AppSettings.setPrefString(BeInvitedActivity.this, "ISINVITE", true);

									AppSettings.setPrefString(
											BeInvitedActivity.this, "PhoneNum",
											phone);
									AppSettings.setPrefString(
											BeInvitedActivity.this, "TsnPhone",
											sendPhone);
									AppSettings.setPrefString(
											BeInvitedActivity.this, "TSN", tsn);
									startActivity(new Intent(
											BeInvitedActivity.this,
											FamilyActivity.class));
									finish();
									alertDialog.cancel();
								}
							});
					alertDialog.show();

				}
			} catch (Exception e) {
				// Any error ends here, including a missing msg.obj or a malformed reply, and is
				// only printed.
				System.out.println(e);
			}
			break;

		}
	}

	private void tishiDialog() {
		alertDialog = new MyAlertDialog(this);
		alertDialog
				.multyButtonDialog()
				.setMsg(getResources().getString(R.string.be_invited_fanhui_tishi))
				.PositiveContent(getResources().getString(R.string.yes))
				.NagetiveContent(getResources().getString(R.string.no))
				.setPositiveButton(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Confirming the back prompt sends a decline, so the screen then closes
						// when the reply arrives.
						isJujue = true;
						AcceptInvite("0");
					}
				}).setNegativeButton(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.cancel();
					}
				});
		alertDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity only closes through the decline
		// reply.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			tishiDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
