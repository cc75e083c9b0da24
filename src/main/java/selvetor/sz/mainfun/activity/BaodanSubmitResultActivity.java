/*
 * Shown after a policy request is submitted. initView reads Type, Tsn, phone and isInvite from the
 * intent. A Type of "1" switches the text and image to the already-submitted state. The two links
 * either return to MainActivity or reopen BaodanActivity with the same Tsn, isInvite and phone
 * extras, and this screen closes in both cases.
 */
package selvetor.sz.mainfun.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;

public class BaodanSubmitResultActivity extends BaseActivity{

	private TextView submitTv;
	private TextView firstPageTv;
	private TextView backTv;
	private ImageView submitIv;
	private String type;
	private Boolean IsInvite;
	private String phone;
	private String Tsn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baodan_submit_result);
		// The window feature has to be requested before setContentView.
		super.onCreate(savedInstanceState); // 最后调用父类的onCreate，确保initview在之前调用了
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_baodan_submit_firstPage:
			Intent intent = new Intent(BaodanSubmitResultActivity.this,
					MainActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.tv_baodan_submit_back:
			// The values received in initView are passed back so BaodanActivity reopens for the
			// same terminal and user.
			Intent intent2 = new Intent(BaodanSubmitResultActivity.this,
					BaodanActivity.class);
			intent2.putExtra("Tsn", Tsn);
			intent2.putExtra("isInvite", IsInvite);
			intent2.putExtra("phone", phone);
			startActivity(intent2);
			finish();
			break;
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void initView() {
		Intent intent = this.getIntent();
		// Type must be present: type.equals below would throw on null, and getExtras() itself is
		// null when no extras were sent.
		type = intent.getExtras().getString("Type");
		Tsn = intent.getExtras().getString("Tsn");
		phone = intent.getExtras().getString("phone");
		IsInvite = intent.getExtras().getBoolean("isInvite");
		submitTv = (TextView) findViewById(R.id.tv_baodan_submit);
		firstPageTv = (TextView) findViewById(R.id.tv_baodan_submit_firstPage);
		backTv = (TextView) findViewById(R.id.tv_baodan_submit_back);
		submitIv = (ImageView) findViewById(R.id.iv_baodan_submit);

		// Only "1" changes the text and image; any other Type keeps what the layout defines.
		if (type.equals("1")) {
			submitTv.setText(getResources().getString(R.string.already_submit));
			// setBackground needs API 16, which is why NewApi is suppressed on this method.
			submitIv.setBackground(getResources().getDrawable(R.drawable.kdts));
		}

		backTv.setOnClickListener(this);
		firstPageTv.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}


	@Override
	public void processMessage(Message msg) {

	}
}
