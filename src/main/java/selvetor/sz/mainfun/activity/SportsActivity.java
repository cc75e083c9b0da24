/*
 * Shows a step count on a circular progress bar. initView reads tsn, type and phone from the
 * intent and preferences, sets the bar's maximum, and for type4 or type5 shows a close button.
 * initData then requests the step count from one of two endpoints, chosen by the same type test.
 * Replies are handled in processMessage by the code given with each request. A step reply sets
 * serviceStep and starts a thread that raises step while handler clamps it and redraws the bar.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.view.CircleProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyDialog;
import selvetor.sz.mainfun.view.TitleBarView;

/**
 * 类描述： 健步仪展示类
 */
public class SportsActivity extends BaseActivity {

	private CircleProgressBar circleProgressBar;
	private int serviceStep;
	private String stepStr, timeStr;
	private String tsn = "";
	private String phone;
	private int step = 0;
	private int max = 0;
	private String Type;
	private String SampleName;
	private MyDialog netWorkDialog;
	private TextView result_time_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before any content is added, so it comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sport);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initView() {
		netWorkDialog = new MyDialog(SportsActivity.this, R.style.add_dialog);
		phone = AppSettings.getPrefString(SportsActivity.this, "PhoneNum", "");
		tsn = getIntent().getStringExtra("tsn");
		SampleName = getIntent().getStringExtra("type");
		Log.d("hou", "initView() tsn=" + tsn + " SampleName=" + SampleName + " phone=" + phone);
		result_time_tv = (TextView) findViewById(R.id.result_time_tv);
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.dd);
		titleBarView.setTitle(TimeUtils.getYMD());
	   	// For type4 or type5 the target comes from the rData extra: "1" gives 3000, "2" gives 6000
	   	// and "3" gives 9000, while any other value leaves max at 0. All other types use 5000.
	   	if (TypeBean.getType4().equals(SampleName) || TypeBean.getType5().equals(SampleName)) {
			titleBarView.setVisible();
			titleBarView.setright_tv(getResources().getString(R.string.register_huifang_tip_close));
			titleBarView.setSureClick(new TitleBarView.SureClick() {
				@Override
				public void click(View view) {
					netWorkDialog.show();
					netWorkDialog.setTitle(getResources().getString(R.string.sports_clearing));
					// The reply comes back as code 6019, which dismisses the dialog opened just
					// above.
					HttpUtils.httpGet("PositionW03/CloseW03Pedomter?tsn=" + tsn + "&phone=" + phone, 6019);
				}
			});
			result_time_tv.setVisibility(View.GONE);
			Type = getIntent().getStringExtra("rData");
			if (Type.equals("1")) {
				max = 3000;
			} else if (Type.equals("2")) {
				max = 6000;
			} else if (Type.equals("3")) {
				max = 9000;
			}
		} else {
			max = 5000;
		}
		circleProgressBar = (CircleProgressBar) findViewById(R.id.progressbar);
		circleProgressBar.setMax(max);
		circleProgressBar.setMaxSteps(max);
	}

	@Override
	public void initData() {
		// The type test matches initView's branch, so the endpoint agrees with the maximum chosen
		// there; replies come back as 6018 or 3010.
		if (SampleName.equals(TypeBean.getType4())||SampleName.equals(TypeBean.getType5())) {
			HttpUtils.httpGet("PositionW03/GetW03StepNum?tsn=" + tsn
					+ "&phone=" + phone, 6018);
		} else {
			HttpUtils.httpGet("Position/GetStepNum?Phone=" + phone + "&tsn="
					+ tsn, 3010);
		}

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void processMessage(Message msg) {
		try {
			switch (msg.what) {
				case 3010:
					JSONObject object = new JSONObject(msg.obj.toString());
					int rType = object.getInt("rType");
					if (rType == 0) {
						// rData has the form "<time>:<steps>"
						String rData = object.getString("rData");
						// Splitting at the last colon keeps any colons inside the time; for
						// example "08:30:1234" gives timeStr "08:30" and stepStr "1234".
						stepStr = rData.substring(rData.lastIndexOf(":") + 1, rData.length());
						timeStr = rData.substring(0, rData.lastIndexOf(":"));
						serviceStep = Integer.parseInt(stepStr);
						circleProgressBar = (CircleProgressBar) findViewById(R.id.progressbar);
						// This resets the maximum to 5000, the same value initView sets for these
						// types.
						circleProgressBar.setMax(5000);
						Thread();
						result_time_tv.setText(getResources().getString(R.string.sports_updata_at) + timeStr);
					} else {
						Toast.makeText(SportsActivity.this, object.getString("rMessage"), Toast.LENGTH_SHORT).show();
					}
					break;
				case 6018:
					JSONObject object2 = new JSONObject(msg.obj.toString());
					int rType2 = object2.getInt("rType");
					String rMessage = object2.getString("rMessage");
					if (rType2 == 0) {
						// In this reply rData is the bare step count, with no time part, so no
						// update time is shown.
						serviceStep = Integer.valueOf(object2.getString("rData"));
						Thread();
					} else {
						Toast.makeText(SportsActivity.this, rMessage, Toast.LENGTH_SHORT).show();
					}
					break;
				case 6019:
					netWorkDialog.dismiss();
					JSONObject object3 = new JSONObject(msg.obj.toString());
					int rType3 = object3.getInt("rType");
					String rMessage3 = object3.getString("rMessage");
					if (rType3 == 0) {
						Toast.makeText(SportsActivity.this, rMessage3, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(SportsActivity.this, Parent_childActivity.class);
						intent.putExtra("tsn", tsn);
						intent.putExtra("type", SampleName);
						startActivity(intent);
						// On success the screen is replaced by Parent_childActivity with the same
						// tsn and type; on failure it stays open with only the message shown.
						finish();
					} else {
						Toast.makeText(SportsActivity.this, rMessage3, Toast.LENGTH_SHORT).show();
					}
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts step up by 2 about every millisecond until it reaches serviceStep. step is never
	 * reset, so a later reply with a lower count ends the loop at once.
	 */
	private void Thread() {
		new Thread() {
			public void run() {
				while (step < serviceStep) {
					step += 2;
					handler.sendEmptyMessage(0);
					try {
						sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		}.start();
	}

	/**
	 * Created while the activity is built, so handleMessage runs on the thread that may touch
	 * circleProgressBar. step can pass an odd target by one; for example with serviceStep 5 it
	 * goes 0, 2, 4, 6, and this clamp draws 5.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (step >= serviceStep) {
				step = serviceStep;
			}
			circleProgressBar.setProgress(step, 0);

		}
	};

}
