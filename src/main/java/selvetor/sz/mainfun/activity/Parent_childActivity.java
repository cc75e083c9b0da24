/*
 * Shows three step-count task panels for one device and lets the parent set one of them. initData
 * asks the server which task is already set (message 6017), and processMessage highlights that
 * panel, disables the other two and records the task in type. A later tap either opens
 * SportsActivity directly when a task is known, or first sends the chosen type to the server
 * (message 6016) and opens SportsActivity once it answers with rType 0. Both HTTP replies arrive
 * through processMessage, keyed by those two codes.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvetor.sz.common.utils.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyDialog;

/**
 * 家长端布置任务
 *
 */
public class Parent_childActivity extends BaseActivity {
	private String tsn;
	private LinearLayout pci_ll1, pci_ll2, pci_ll3;
	private String SampleName;
	private String type;
	private String rData;// 已选的任务
	private MyDialog newtWork;
	/**
	 * Becomes true once a task is known to be set, either from the server query or after returning
	 * from SportsActivity. While it is false, a tap sends a new task to the server.
	 */
	private Boolean isTrue = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_parent_child_interaction);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.pci_ll1:
			// The panel is highlighted before the request is sent, so it shows as chosen while the
			// server call is running.
			pci_ll1.setBackgroundResource(R.drawable.jdrw);
			if (isTrue) {
				intent();
			} else {
				type = "1";
				Pedometer();
			}
			break;
		case R.id.pci_ll2:
			pci_ll2.setBackgroundResource(R.drawable.zdrw);
			if (isTrue) {
				intent();
			} else {
				type = "2";
				Pedometer();
			}
			break;
		case R.id.pci_ll3:
			pci_ll3.setBackgroundResource(R.drawable.knrw);
			if (isTrue) {
				intent();
			} else {
				type = "3";
				Pedometer();
			}
			break;
		}
	}

	private void Pedometer() {
		newtWork.show();
		newtWork.setTitle("正在设置计步任务，请稍候...");
		// The request carries the device tsn, the stored phone number and the chosen type. Its
		// reply comes back as message 6016 in processMessage.
		String url = "PositionW03/SetW03Pedometer?tsn=" + tsn + "&phone="
				+ AppSettings.getPrefString(Parent_childActivity.this, "PhoneNum", "") + "&type=" + type;
		HttpUtils.httpGet(url, 6016);
	}

	private void intent() {
		Intent mIntent = new Intent(Parent_childActivity.this, SportsActivity.class);
		mIntent.putExtra("tsn", tsn);
		// SampleName, received as "type", is passed on as "type", while the task number held in
		// type goes out under "rData". SportsActivity must read both extras by these keys.
		mIntent.putExtra("type", SampleName);
		mIntent.putExtra("rData", type);
		startActivityForResult(mIntent, 1);
		finish();
	}

	@Override
	public void initView() {
		// Both extras come from the starting intent, and tsn is used in every request this screen
		// sends.
		tsn = getIntent().getStringExtra("tsn");
		SampleName = getIntent().getStringExtra("type");
		pci_ll1 = (LinearLayout) findViewById(R.id.pci_ll1);
		pci_ll2 = (LinearLayout) findViewById(R.id.pci_ll2);
		pci_ll3 = (LinearLayout) findViewById(R.id.pci_ll3);
		newtWork = new MyDialog(Parent_childActivity.this, R.style.add_dialog);
	}

	@Override
	public void initData() {
		String url = "PositionW03/GetW03Pedometer?tsn=" + tsn + "&phone="
				+ AppSettings.getPrefString(Parent_childActivity.this, "PhoneNum", "");
		HttpUtils.httpGet(url, 6017);
	}

	@Override
	public void processMessage(Message msg) {
		JSONObject json = null;
		int rType;
		String rMessage = null;
		switch (msg.what) {
		// The progress dialog is closed first, so it goes away even if the reply cannot be parsed.
		// On rType 0 the server message is shown and SportsActivity is opened; otherwise only the
		// message is shown.
		case 6016:
			newtWork.cancel();
			try {
				json = new JSONObject(msg.obj.toString());
				rType = json.getInt("rType");
				rMessage = json.getString("rMessage");
				if (rType == 0) {
					Toast.makeText(Parent_childActivity.this, rMessage, Toast.LENGTH_SHORT).show();
					intent();
				} else {
					Toast.makeText(Parent_childActivity.this, rMessage, Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 6017:
			// rData: 0 = no task set yet, 1/2/3 = the task already set
			try {
				json = new JSONObject(msg.obj.toString());
				rType = json.getInt("rType");
				rMessage = json.getString("rMessage");
				newtWork.cancel();
				if (rType == 0) {
					rData = json.getString("rData");
					// A value not listed here leaves the panels and isTrue unchanged.
					if (rData.equals("0")) {
						isTrue = false;
					} else if (rData.equals("1")) {
						pci_ll1.setBackgroundResource(R.drawable.jdrw);
						pci_ll2.setClickable(false);
						pci_ll3.setClickable(false);
						isTrue = true;
						// Keeping the server's task in type means a later tap opens SportsActivity
						// with this task instead of sending a new one.
						type = rData;
					} else if (rData.equals("2")) {
						pci_ll2.setBackgroundResource(R.drawable.zdrw);
						pci_ll1.setClickable(false);
						pci_ll3.setClickable(false);
						isTrue = true;
						type = rData;
					} else if (rData.equals("3")) {
						pci_ll3.setBackgroundResource(R.drawable.knrw);
						pci_ll1.setClickable(false);
						pci_ll2.setClickable(false);
						isTrue = true;
						type = rData;
					}
				} else {
					Toast.makeText(Parent_childActivity.this, rMessage, Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one intent() uses when it starts SportsActivity.
		if (requestCode == 1) {
			isTrue = true;
		}
	}

}
