/*
 * Controls a paired left and right device, whose MACs arrive as intent extras. On start it asks
 * the server for the pair's on/off state to label the start row. It also binds a BLE proxy
 * manager; once bound, it checks that Bluetooth is on and then adds and connects both devices.
 * Connection and notification events return through onDeviceChanged, which tells the sides apart
 * by comparing the address with mac (1) or RightMac (2) and shows toasts. The one action-sheet
 * item writes a two-byte command to both devices and posts state 0 to the server.
 */
package com.selvetor.sz.massageshoes.view;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bluetoothlibrary.BluetoothManager;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.andBle.ble.AndBleDevice;
import com.selvetor.sz.common.andBle.ble.AndBleProxyManager;
import com.selvetor.sz.common.andBle.ble.ServiceDevManager;
import com.selvetor.sz.common.andBle.ble.bean.AndBleConfig;
import com.selvetor.sz.common.andBle.ble.bean.ConnectionResult;
import com.selvetor.sz.common.andBle.ble.bean.NotifyData;
import com.selvetor.sz.common.andBle.ble.callback.IAndBleDeviceListener;
import com.selvetor.sz.common.andBle.ble.callback.IProxyBindListener;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.view.ActionSheetDialog;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.selvetor.sz.massageshoes.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 * 
 */
public class MessageSettingActivity extends BaseActivity implements IAndBleDeviceListener {
	private BluetoothManager bluetoothManager;
	/**
	 * Left device address; reported as side 1 in the toasts and handleData.
	 */
	private String mac = "";
	/**
	 * Right device address; reported as side 2.
	 */
	private String RightMac = "";
	/**
	 * Shown while the BLE devices connect; waitingDialog2 covers the server requests.
	 */
	private WaitingDialog waitingDialog;
	private WaitingDialog waitingDialog2;
	private TipAlertDialog tipAlertDialog;
	/**
	 * Set when the shut-down item is picked; a left-side acknowledgement clears it once the label
	 * is non-empty.
	 */
	private boolean isStartChicked = false;
	public static int type = -1;


	private AndBleProxyManager mBleProxyManager;


	/**
	 * One config is shared by both devices; the notification UUID pair is the same one handleData
	 * filters on and wrieData writes to.
	 */
	private static final AndBleConfig BLECONFIG = new AndBleConfig()
			.setScanTimeOut(3)
			.setConnectTimeOut(20)
			.addNotificationUUID("0000ffe0-0000-1000-8000-00805f9b34fb","0000ffe1-0000-1000-8000-00805f9b34fb");

	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the base onCreate, so any view lookups made during base
		// creation find this layout's views.
		setContentView(R.layout.message_setting_activity);
		super.onCreate(savedInstanceState);
	}
	
	private LinearLayout ll_start;
	private TextView tv_start;
	private ActionSheetDialog sheetDialog;
	/**
	 * Last state from the server: 0 shows the shut-down label and 1 shows the other label.
	 */
	private int DeviceStats=0;
	@Override
	public void initView() {
		// The extras use '-' separators, converted here to ':' for BLE addressing (e.g. "AA-BB-…"
		// becomes "AA:BB:…"). The server requests convert them back.
		mac = getIntent().getStringExtra("MAC").replaceAll("-",":");
		RightMac = getIntent().getStringExtra("RightMac").replaceAll("-",":");
		waitingDialog = new WaitingDialog(this);
		waitingDialog2 = new WaitingDialog(this);
		waitingDialog.setWaitText(getResources().getString(R.string.connect_ing));
		ll_start = (LinearLayout) findViewById(R.id.ll_start);
		tv_start = (TextView) findViewById(R.id.tv_start);
		ll_start.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Uses waitingDialog2 and both MACs, so initView must already have run.
		getDeviceStats();
		mBleProxyManager=new AndBleProxyManager(this, new IProxyBindListener() {
			@Override
			public void onBind() {
				// Connecting waits for the proxy bind, so addDevice and connectDevice always run
				// against a bound manager.
				testBleConnect();
			}

			@Override
			public void onUnBind() {

			}
		});
		if (!TextUtils.isEmpty(mac)&&!TextUtils.isEmpty(RightMac)){
		}

	}
	@Override
	public void processMessage(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ll_start:
				sheetDialog = new ActionSheetDialog(this).builder()
						.setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem(getResources().getString(R.string.setting_device_shut_down), ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								isStartChicked = true;
								// The flag is set before the write, so the acknowledgement path
								// can see it.
								wrieData(new byte[]{(byte) 0x06,(byte) 0x01});
								// The server is updated at once, without waiting for either device
								// to acknowledge.
								setDeviceStats(0);
							}
						});
				sheetDialog.show();
				break;
			default:
				break;
		}
	}

	/*
	 * 检查蓝牙是否开启，开启后连接设备
	 */
	private void testBleConnect() {
		bluetoothManager = new BluetoothManager(this)
				.setStateChangCallBack(new BluetoothManager.IBluetoothStateChangCallBack() {
					@Override
					public void onStateChang(int state) {
						// This lets the connection go ahead after the user accepts the prompt
						// below and Bluetooth finishes turning on.
						if (state == BluetoothAdapter.STATE_ON) {
							connectBle();
						}
					}
				});
		if (!BluetoothManager.BluetoothState()) {
			tipAlertDialog = new TipAlertDialog(this).builder()
					.setMsg(getString(R.string.str_bluetooth_is_close))
					.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only requests that Bluetooth turn on; connectBle then runs from the
							// state callback registered above.
							BluetoothManager.openBluetooth();
							tipAlertDialog.dissmiss();
						}
					})
					.setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tipAlertDialog.dissmiss();
						}
					});
			tipAlertDialog.show();
		} else {
			connectBle();
		}
	}

	@Override
	public void onDeviceChanged(final String address, ConnectionResult result) {
		switch (result.getType()) {
			case ConnectionResult.CHANGE_TYPE_CONNECT_STATE: {
				Log.i("连接状态",((Integer)result.getValue())+"");
				// For this change type the value is an Integer state; on connect, a side-specific
				// toast is shown and the connecting dialog is hidden.
				if (AndBleDevice.BLE_STATE_CONNECTED == ((Integer) result.getValue()).intValue())
				{
					if (address.equals(mac)) {
						showConnectSucessed(1);
					}else if (address.equals(RightMac)){
						showConnectSucessed(2);
					}
					waitingDialog.showDialog(false);
				}
				else if(((Integer) result.getValue()).intValue()==AndBleDevice.BLE_STATE_NO_FINED){
					// A device that was not found only hides the dialog.
					waitingDialog.showDialog(false);
					if (address.equals(mac)) {
					}else if (address.equals(RightMac)){
					}
				}
				break;
			}
			case ConnectionResult.CHANGE_TYPE_NOTIFY_DATA: {
				// 读取、通知、信号的返回
				if (address.equals(mac)) {
					handleData(1, (NotifyData)result.getValue());
				}
				else if (address.equals(RightMac)){
					handleData(2, (NotifyData)result.getValue());
				}
				break;}
			// Falls through, so RSSI reports and unknown errors both just hide the dialog.
			case ConnectionResult.CHANGE_TYPE_REMOTE_RSSI:
			case ConnectionResult.CHANGE_TYPE_UNKNOWN_ERROR:
				waitingDialog.showDialog(false);
				break;
		}
	}


	/*
	 * 连接蓝牙
	 */
	private void connectBle(){
		if(null==mBleProxyManager){
			return;
		}
		if (null!=waitingDialog) {
			waitingDialog.showDialog(true);
		}
		// Each device is added with the same config and is connected only when its add result is
		// success. Exceeding the maximum shows a toast, and other results do neither.
		int bRet=mBleProxyManager.addDevice(mac,BLECONFIG);
		int RightRet=mBleProxyManager.addDevice(RightMac,BLECONFIG);
		// Listeners are registered whatever the add results were.
		mBleProxyManager.addDeviceListener(mac,this);
		mBleProxyManager.addDeviceListener(RightMac,this);
		Log.i("添加","bRet="+bRet+" ;RightRet="+RightRet+"");
		if (ServiceDevManager.ADD_DEVICE_SUCESSED == bRet) {
			mBleProxyManager.connectDevice(mac);
		}else if(ServiceDevManager.ADD_DEVICE_EXCEED_MAX ==bRet){
			Toast.makeText(this, getResources().getString(R.string.str_lyydsx), Toast.LENGTH_SHORT).show();
		}
		if (ServiceDevManager.ADD_DEVICE_SUCESSED == RightRet) {
			mBleProxyManager.connectDevice(RightMac);
		}else if(ServiceDevManager.ADD_DEVICE_EXCEED_MAX ==RightRet){
			Toast.makeText(this, getResources().getString(R.string.str_lyydsx), Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * 返回数据响应
	 */
	private void handleData(int type, NotifyData notifyData) {

		if (null == notifyData) {
			return;
		}
		// Only notifications from this characteristic count. A first byte of 0x79 is taken as the
		// command's acknowledgement for that side.
		if ("0000ffe1-0000-1000-8000-00805f9b34fb".equals(notifyData.getNotifyUUID())) {
			if (0x79 == (notifyData.getData()[0])) {
				sendOutSucessed(type);
			}
		}
	}

	/*
	 * 写入数据下去
	 */
	private void wrieData(byte[] array) {
		if (null != mBleProxyManager) {
			// The same bytes go to the left device and then to the right; each write is issued
			// separately.
			mBleProxyManager.write(mac, "0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb", array);
			mBleProxyManager.write(RightMac, "0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb", array);
		}
	}

	/*
	 * 左右连接成功后提示
	 */
	private void showConnectSucessed(final int type) {
		// Toasts must run on the UI thread; posting here lets BLE callbacks call this from any
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (1 == type) {
					Toast.makeText(MessageSettingActivity.this,
							getString(R.string.str_zjsb) +
									getString(R.string.str_sbljsb),
							Toast.LENGTH_SHORT).show();
				}else if (2 == type)
				{
					Toast.makeText(MessageSettingActivity.this,
							getString(R.string.str_yjsb) +
									getString(R.string.str_sbljsb),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/*
	 * 发送命令成功
	 */
	private void sendOutSucessed(final int type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (1 == type) {
					Toast.makeText(MessageSettingActivity.this,
							getString(R.string.str_zjsb) +
									getString(R.string.str_lyzlxfcg),
							Toast.LENGTH_SHORT).show();
					// Only a left-side acknowledgement clears the flag; a right-side one leaves it
					// set.
					if (isStartChicked && !TextUtils.isEmpty(tv_start.getText().toString())) {
						isStartChicked = false;
					}

				}else if (2 == type)
				{
					Toast.makeText(MessageSettingActivity.this,
							getString(R.string.str_yjsb) +
									getString(R.string.str_lyzlxfcg),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void getDeviceStats(){
		waitingDialog2.showDialog(true);
		Map<String,String> params=new HashMap<>();
		// The phone number comes from preferences, defaulting to empty, and the MACs are sent back
		// in '-' form.
		params.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
		params.put("RightMac",RightMac.replaceAll(":","-"));
		params.put("LeftMac",mac.replaceAll(":","-"));
		OkHttpUtils .post()
				.addHeader("Accept-Language", Config.language)
				.url(Config.URL+"Shoes/GetDeviceStats")
				.params(params)
				.build()
				.execute(new StringCallback()
				{
					@Override
					public void onError(Call call, Exception e, int id)
					{
						if (waitingDialog2!=null&&waitingDialog2.isShowing()) {
							waitingDialog2.showDialog(false);
						}
						Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
					}
					@Override
					public void onResponse(String response, int id)
					{
						int rType;
						String rMessage;
						String rData;
						try {
							// optInt returns 0 when rType is missing, so such a response is
							// treated as success.
							rType = new JSONObject(response).optInt("rType");//0:成功
							rMessage = new JSONObject(response).optString("rMessage");
							rData = new JSONObject(response).optString("rData");
							Log.i("设备开关机信息返回数据","data="+rData);
							if (rType == 0) {
								if (waitingDialog2!=null&&waitingDialog2.isShowing()) {
									waitingDialog2.showDialog(false);
								}
								if (!TextUtils.isEmpty(rData)){
									// rData is itself a JSON string, and getInt throws if
									// DeviceStats is absent; that is caught below. Values other
									// than 0 and 1 leave the label unchanged.
									DeviceStats = new JSONObject(rData).getInt("DeviceStats");
									if (DeviceStats==0){
										tv_start.setText(getResources().getString(R.string.setting_device_shut_down));
									}else if (1 == DeviceStats){
										tv_start.setText(getResources().getString(R.string.str_kj));
									}
								}
								Toast.makeText(MessageSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
							} else {
								if (waitingDialog2!=null&&waitingDialog2.isShowing()) {
									waitingDialog2.showDialog(false);
								}
								Toast.makeText(MessageSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void setDeviceStats(final int stats){
		waitingDialog2.showDialog(true);
		Map<String,String> params=new HashMap<>();
		params.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
		// Sent as a decimal string, e.g. 0 becomes "0".
		params.put("DeviceStats",stats+"");
		params.put("RightMac",RightMac.replaceAll(":","-"));
		params.put("LeftMac",mac.replaceAll(":","-"));
		OkHttpUtils
				.post()
				.addHeader("Accept-Language", Config.language)
				.url(Config.URL+"Shoes/SetDeviceStats")
				.params(params)
				.build()
				.execute(new StringCallback()
				{
					@Override
					public void onError(Call call, Exception e, int id)
					{
						if (waitingDialog2!=null&&waitingDialog2.isShowing()) {
							waitingDialog2.showDialog(false);
						}
						Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
					}
					@Override
					public void onResponse(String response, int id)
					{
						int rType;
						String rMessage;
						try {
							rType = new JSONObject(response).optInt("rType");//0:成功
							rMessage = new JSONObject(response).optString("rMessage");
							if (rType == 0) {
								if (waitingDialog2!=null&&waitingDialog2.isShowing()) {
									waitingDialog2.showDialog(false);
								}
								// On success the label is set to the shut-down text whatever stats
								// was.
								tv_start.setText(getResources().getString(R.string.setting_device_shut_down));
								Toast.makeText(MessageSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
							} else {
								if (waitingDialog2!=null&&waitingDialog2.isShowing()) {
									waitingDialog2.showDialog(false);
								}
								Toast.makeText(MessageSettingActivity.this, rMessage, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Listeners are detached before release. bluetoothManager exists only if the bind
		// completed, hence its null check.
		mBleProxyManager.removeAdviceListener(mac,this);
		mBleProxyManager.removeAdviceListener(RightMac,this);
		mBleProxyManager.release();
		if (null!=bluetoothManager) {
			bluetoothManager.release();
		}
		super.onDestroy();
	}


}
