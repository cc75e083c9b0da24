/*
 * Broadcast receiver for JPush notifications. When a notification arrives, it checks the payload
 * for an event to post and raises a badge count kept in shared preferences. When a notification is
 * opened, it parses the JSON "data" object from the extras, ignores it unless its phone matches
 * the stored PhoneNum, and picks the screen to open from jtype. The opened notification is then
 * cleared by its id. Fields carry the parsed values between the parsing steps of one broadcast.
 */
package selvetor.sz.mainfun.baseactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.selvetor.shop.rental.activty.RentalDetailActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.activity.D01MessageActivity;
import selvetor.sz.mainfun.activity.FamilyActivity;
import selvetor.sz.mainfun.activity.GooleMapsActivity;
import selvetor.sz.mainfun.activity.GpsActivity;
import selvetor.sz.mainfun.activity.MessageActivity;
import selvetor.sz.mainfun.activity.RechargeActivity;

/**
 * 自定义接收器
 */
public class MyReciverOfJpsh extends BroadcastReceiver {
	public static final String TAG = "MyReciverOfJpsh";
	/**
	 * Filled from the payload's "data" object by onReceive or notificationAnalysis.
	 */
	private String tsn;
	private String phone;
	/**
	 * Only a working copy; the lasting count lives in shared preferences under "badgeCount".
	 */
	private int badgeCount = 0;
    private boolean isTue = false;
    private String sendPhone;

	private boolean isClear = false;

	private int jtype = -1;
	private int mapType = 0;

	private String OrderNo;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("onReceive()","onReceive: badgeCount=" + badgeCount);
		Log.e("onReceive()",intent + "");
		// Custom messages are only logged; only notification broadcasts are acted on.
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.e("NOTIFICATION_RECEIVED","NOTIFICATION_RECEIVED");

		}
		
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			notificationAnalysis(bundle,context);
			// Example: a stored count of 3 becomes 4. The count rises even when
			// notificationAnalysis returned early because the phone did not match.
			badgeCount  = SharedPreferencesUtils.getInt(context,"badgeCount",0);
			badgeCount +=1;
			SharedPreferencesUtils.putInt(context,"badgeCount",badgeCount);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			//处理推送回来的数据
			JSONObject jsonObject;
			Bundle bundle = intent.getExtras();
			String extra;
			String alert;
			String data = null;
			int notificationId;
			try {
				// Without extras, extra becomes "", and parsing it throws a JSONException that the
				// catch below swallows, so nothing is opened.
				if (null != bundle) {
					Log.e("推送",bundle + "");
					extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
					alert = bundle.getString(JPushInterface.EXTRA_ALERT);
					notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				} else {
					extra = "";
					alert = "";
					notificationId = -1;
				}
				// The extras hold JSON whose "data" field is itself a JSON string, so two parses
				// are needed.
				jsonObject = new JSONObject(extra);
				data = jsonObject.getString("data");
				Log.e("推送回来的数据:","data=" + data);
				final JSONObject jsonObject1 = new JSONObject(data);
				phone = jsonObject1.getString("phone");
				// The notification is ignored unless its phone equals the stored PhoneNum, whose
				// default is "".
				if (!AppSettings.getPrefString(context,"PhoneNum","").equals(phone)){
					return;
				}
				if (alert.contains("围栏")){
                    isTue = true;
                }else{
                    isTue = false;
                }
				// getString and getInt throw if a key is missing, so every payload must hold tsn,
				// phone, OrderNo and jtype, and jtype 1 also needs MapType, before any screen
				// opens.
				tsn = jsonObject1.getString("tsn");
				phone = jsonObject1.getString("phone");
				OrderNo = jsonObject1.getString("OrderNo");
				jtype = jsonObject1.getInt("jtype");
				// MapType 0 opens GpsActivity and 1 opens GooleMapsActivity; in both cases Tsn and
				// phone are passed along.
				if (jtype == 1){
					Intent i = null;
					mapType = jsonObject1.getInt("MapType");
					if (mapType == 0) {
						i = new Intent(context.getApplicationContext(), GpsActivity.class);
					} else if (1 == mapType) {
						i = new Intent(context.getApplicationContext(), GooleMapsActivity.class);
					}
					// unknown map types open nothing
					if (i != null) {
						i.putExtra("Tsn", tsn);
						i.putExtra("phone", phone);
						// NEW_TASK is required because the activity is started from a receiver
						// context, not from an activity.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
					}
					// The notification is cleared even when no map screen was opened.
					JPushInterface.clearNotificationById(context, notificationId);
				}else if (jtype == 5 || jtype == 6){
					Intent i = new Intent(context.getApplicationContext(),MessageActivity.class);
					i.putExtra("tsn","");
					i.putExtra("phone",phone);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
					JPushInterface.clearNotificationById(context, notificationId);
				}else if (jtype == 4){
					// For type 4 the sender's phone is saved as TsnPhone, with ISINVITE false,
					// before FamilyActivity opens.
					sendPhone = jsonObject1.getString("SendPhone");
					AppSettings.setPrefString(context,"TsnPhone",sendPhone);
					AppSettings.setPrefString(context,"TSN",tsn);
					AppSettings.setPrefString(context,"ISINVITE",false);
					Intent i = new Intent(context.getApplicationContext(),FamilyActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
					JPushInterface.clearNotificationById(context, notificationId);
				} else if(jtype == 7){
					// Type 7 saves the payload's own phone as TsnPhone instead of a sender's.
					AppSettings.setPrefString(context,"TsnPhone",phone);
					AppSettings.setPrefString(context,"TSN",tsn);
					AppSettings.setPrefString(context,"ISINVITE",false);
					Intent i = new Intent(context.getApplicationContext(),FamilyActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
					JPushInterface.clearNotificationById(context, notificationId);
				} else if(jtype == 8){
					Intent i = new Intent(context.getApplicationContext(), D01MessageActivity.class);
					i.putExtra("tsn", tsn);
					i.putExtra("phone", phone);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
					JPushInterface.clearNotificationById(context, notificationId);
				}else if (jtype == 9){
					Intent intent1 = new Intent(context.getApplicationContext(), RechargeActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
					JPushInterface.clearNotificationById(context, notificationId);
				} else if (jtype == 10){
					// Type 10 opens the rental detail for the payload's OrderNo.
					Intent intent1 = new Intent(context.getApplicationContext(), RentalDetailActivity.class);
					intent1.putExtra("OrderNo", OrderNo);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
					JPushInterface.clearNotificationById(context, notificationId);
				} else {
					Intent i = new Intent(context.getApplicationContext(), MessageActivity.class);
					i.putExtra("tsn", tsn);
					i.putExtra("phone", phone);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
					JPushInterface.clearNotificationById(context, notificationId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void notificationAnalysis(Bundle bundle,Context context) {
		JSONObject jsonObject = null;
		try {
			if (null != bundle) {
				// Null extras leave jsonObject null and skip everything; bad JSON is caught and
				// printed.
				jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
			}
			if (null != jsonObject){
				String data = jsonObject.getString("data");
				JSONObject jsonObject1 = new JSONObject(data);
				phone = jsonObject1.getString("phone");
				if (!AppSettings.getPrefString(context,"PhoneNum","").equals(phone)){
					return;
				}
				tsn = jsonObject1.getString("tsn");
				phone = jsonObject1.getString("phone");
				OrderNo = jsonObject1.getString("OrderNo");
				jtype = jsonObject1.getInt("jtype");
				// Only jtype 11 has an effect here: it posts a ViewEvent with code 2082 on the
				// event bus for screens that listen for it.
				if (jtype == 11){
					EventBusUtils.post(new ViewEvent<>(2082));
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
