/*
 * Shows a device's SOS contact list and lets the user reorder it by dragging, edit, delete or add
 * entries, and, for one device type, set how often an SOS repeats. Every server call either fills
 * the shared static Config.paraMap (clear, put, then post, in that order) or sends a JSON body,
 * and passes a request code. processMessage switches on that code to handle the reply. listData is
 * the list the adapter draws, so replies change it and then call notifyDataSetChanged. A reorder
 * is saved only by posting the whole list, and the isAdd and isBack flags decide what follows a
 * successful save.
 */
package selvetor.sz.mainfun.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.WaitingDialogV2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.SosContactAdapter2;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.SosListEntity;
import selvetor.sz.mainfun.entity.SosRequestEntity;
import selvetor.sz.mainfun.recyclerview.OnStartDragListener;
import selvetor.sz.mainfun.recyclerview.SimpleItemTouchHelperCallback;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.BlackTitleBarView;
import selvetor.sz.mainfun.view.ConfirmDialog;
import selvetor.sz.mainfun.view.EditorDelView;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class SosContactActivity extends BaseActivity implements OnStartDragListener {
	/**
	 * Created on the first tap of the repeat row and reused after that; the 100343 reply also
	 * dismisses it.
	 */
	private ConfirmDialog mCancelConfirmDialog = null;
	private RelativeLayout mRepeatSOSItem;
	private TextView tvRepeatCount;
	private LinearLayout ll_content;
	private RecyclerView sos_contact_lv;
	private SosContactAdapter2 adapter;
	private TextView right_tv;
	private ImageView iv_back;
	private BlackTitleBarView mTitleBar;
	private TextView sos_contact_add_nameTv;
	private TextView sos_contact_add_name_tv;
	private EditorDelView editorDelView;
	/**
	 * Maximum contact count from the 100213 reply; 0 until it arrives.
	 */
	private int sosCount = 0;
	private List<SosListEntity.SosEntity> listData = new ArrayList<SosListEntity.SosEntity>();
	private String tsn;
	public static boolean isHuaDong;// 是否拖动过
	private MyAlertDialog mydialog;
	/**
	 * Static, loaded from the ISINVITE setting in initData; when true, saving, adding and the
	 * right-hand button show a notice or just close the screen instead.
	 */
	public static boolean Isinvite;
	/**
	 * Position picked for deletion; the 100221 success handler removes this index, so it must be
	 * set before delSOS is called.
	 */
	private int index = -1;
	private WaitingDialogV2 mWaitingDialogV2 = null;
	/**
	 * When true, a successful save closes the screen instead of reloading the list.
	 */
	private boolean isBack = false;// 判断是否是返回

	private ItemTouchHelper mItemTouchHelper;
	/**
	 * When true, a successful save opens the add-contact screen; cleared in onRestart.
	 */
	private boolean isAdd = false;// 是添加号码，不是
	private String msampleName;// 手表类型

	/**
	 * -1 until the 100344 reply sets it.
	 */
	private int mMode = -1;//0代表不循环 1代表循环
	/**
	 * -1 until the server returns a non-zero RepeatCount; a zero count keeps the last value.
	 */
	private int mRepeatCount = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏title
		setContentView(R.layout.activity_sos_contact);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Back arrow: with a pending drag the list is saved first, and the screen then closes
			// in the 100220 reply because isBack is now true; otherwise, or for an invited user,
			// it closes at once.
			case R.id.backImageView:
				isBack = true;
				if (!Isinvite) {
					if (isHuaDong) {
						UpdateAllSos();// 保存更改记录
					} else {
						finish();
					}
				} else {
					finish();
				}
				break;
			case R.id.black_right_tv:
				if (Isinvite) {
					mydialog.SingeButtonDialog()
							.setPositiveButton(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mydialog.dismiss();
								}
							})
							.setMsg(
									getResources().getString(
											R.string.family_toast_tip));
					mydialog.show();
				} else {
					UpdateAllSos();
				}
				break;
			// Tapping again reuses the dialog, refreshed with the current mode and count; the
			// isAdded check stops the same fragment from being shown twice.
			case R.id.repeatSOSItem:
				if (mCancelConfirmDialog == null) {
					mCancelConfirmDialog = new ConfirmDialog(this);
					mCancelConfirmDialog.setOnOKClickListener(new ConfirmDialog.OnOKClickListener() {
						@Override
						public void onOkClick(boolean isRepeat, boolean isNoRepeat,String repeat) {
							// The dialog reports either a repeat with a count (mode 1) or no
							// repeat (mode 0, count "0"); if it reports neither, nothing is sent.
							if(isRepeat){
								setSOSRecycleCount(1, repeat);
							}else {
								if(isNoRepeat){
									setSOSRecycleCount(0, "0");
								}
							}
						}

					});
				}
				mCancelConfirmDialog.setModel(mMode,mRepeatCount);
				if (!mCancelConfirmDialog.isAdded()) {
					mCancelConfirmDialog.show(getFragmentManager(), null);
				}
				break;
			case R.id.sos_contact_add_name_tv:
				// In rehearsal mode adding is refused with a notice.
				if(Config.isRehearsal){
					Toast.makeText(this,getResources().getString(R.string.str_tiyan_tishi),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (Isinvite) {
					mydialog.SingeButtonDialog()
							.setPositiveButton(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mydialog.dismiss();
								}
							})
							.setMsg(
									getResources().getString(
											R.string.family_toast_tip));
					mydialog.show();
				} else {
					// A pending reorder is saved first, and the add screen then opens from the
					// 100220 reply because isAdd is set. Without a pending reorder the add screen
					// opens at once, with isbianji stored as "false", the value the edit path sets
					// to "true".
					if (isHuaDong) {
						isAdd = true;
						UpdateAllSos();// 保存更改记录
					} else {
						SharedPreferencesUtils.putString("isbianji", "false");
						Intent intent = new Intent(SosContactActivity.this,
								AddSosContactActivity.class);
						startActivity(intent);
					}
				}
				break;
	
			default:
				break;
		}
	}

	/**
	 * 物理返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back: an uninvited user's list is always saved, even without a drag, and the
		// screen closes from the 100220 reply; an invited user's screen closes at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isBack = true;
			if (!Isinvite) {
				UpdateAllSos();// 保存更改记录
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initView() {
		mRepeatSOSItem = (RelativeLayout) findViewById(R.id.repeatSOSItem);
		tvRepeatCount = (TextView) findViewById(R.id.repeatCount);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		sos_contact_lv = (RecyclerView) findViewById(R.id.sos_contact_lv);
		right_tv = (TextView) findViewById(R.id.black_right_tv);
		iv_back = (ImageView) findViewById(R.id.backImageView);
		mTitleBar = (BlackTitleBarView) findViewById(R.id.title_bar);

		iv_back.setOnClickListener(this);
		// The right-hand button is kept invisible, although its click handler stays registered.
		right_tv.setVisibility(View.INVISIBLE);
		right_tv.setOnClickListener(this);

		mRepeatSOSItem.setOnClickListener(this);

		sos_contact_add_name_tv = (TextView) findViewById(R.id.sos_contact_add_name_tv);
		sos_contact_add_name_tv.setOnClickListener(this);
		sos_contact_add_name_tv
				.setText(getResources().getString(R.string.add_sos_phone));

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		msampleName = intent.getStringExtra("SampleName");
		// The SampleName extra must be present, since equals is called on it; only the type17
		// device shows the repeat row.
		if (msampleName.equals(TypeBean.getType17())) {
			mRepeatSOSItem.setVisibility(View.VISIBLE);
		} else {
			mRepeatSOSItem.setVisibility(View.GONE);
		}
		// The layout's default title stays unless the intent passes a non-empty one.
		if (!TextUtils.isEmpty(title)) {
			mTitleBar.setTitle(title);
		}
	}

	@Override
	protected void onRestart() {
		// Coming back from another screen, such as add or edit, reloads the list from the server
		// and clears isAdd so later saves don't reopen the add screen.
		isAdd = false;
		getSosByTsn();
		super.onRestart();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void initData() {
		mydialog = new MyAlertDialog(this);
		mWaitingDialogV2 = new WaitingDialogV2(this);

		tsn = AppSettings.getPrefString(this, "TSN", "");

		// Read as a boolean with a default of true, so with no stored value the user is treated as
		// invited.
		Isinvite = AppSettings.getPrefString(this, "ISINVITE", true);
		// The adapter receives listData and this activity, whose onStartDrag begins drags.
		adapter = new SosContactAdapter2(this, this, listData);

		sos_contact_lv.setHasFixedSize(true);
		sos_contact_lv.setAdapter(adapter);
		sos_contact_lv.setLayoutManager(new LinearLayoutManager(this));
		
		// Swiping is disabled, so rows can only be dragged, not swiped away.
		mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter) {
			
			@Override
			public boolean isItemViewSwipeEnabled() {
				return false;
			}
		});
		mItemTouchHelper.attachToRecyclerView(sos_contact_lv);
		
		// When the finger lifts, the whole list is redrawn; returning false lets the RecyclerView
		// still handle the touch.
		sos_contact_lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				final int action = motionEvent.getAction();
				if(action == MotionEvent.ACTION_UP) {
					adapter.notifyDataSetChanged();
				}
				return false;
			}
		});
		
		adapter.setEditOrRemoveItemOnClickListener(new SosContactAdapter2.EditOrRemoveItemOnClickListener() {
			
			@Override
			public void editOrRemoveItem(final int position) {
				// The bottom popup offers cancel, edit and delete for the tapped row; edit and
				// delete are refused in rehearsal mode.
				editorDelView =  new EditorDelView(SosContactActivity.this,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.id_bt_signout://取消
							editorDelView.dismiss();
							break;
						case R.id.id_bt_edit://编辑
							editorDelView.dismiss();
							if(Config.isRehearsal){
								Toast.makeText(SosContactActivity.this,getResources().getString(R.string.str_tiyan_tishi),
										Toast.LENGTH_SHORT).show();
								return;
							}
							Intent intent = new Intent(SosContactActivity.this,
									AddSosContactActivity.class);
							Bundle bundle = new Bundle();
							// The tapped entity goes to the edit screen as a Serializable under
							// "data", with isbianji true both in the bundle and in shared
							// preferences.
							bundle.putSerializable("data", (Serializable) listData.get(position));
							bundle.putBoolean("isbianji", true);
							SharedPreferencesUtils.putString("isbianji", "true");
							intent.putExtras(bundle);
							startActivity(intent);
							break;
						case R.id.id_bt_del://删除
							editorDelView.dismiss();
							if(Config.isRehearsal){
								Toast.makeText(SosContactActivity.this,getResources().getString(R.string.str_tiyan_tishi),
										Toast.LENGTH_SHORT).show();
								return;
							}
							mydialog.multyButtonDialog()
							.setMsg(getResources().getString(R.string.watch_delete_number_tip))
							.setPositiveButton(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									mydialog.dismiss();
									// index is recorded before the request so the 100221 reply
									// knows which row to drop.
									index=position;
									delSOS(position);
									mWaitingDialogV2.showDialog(true);
								}
								})
								.setNegativeButton(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									mydialog.dismiss();
								}
								});
							mydialog.show();
							break;
						default:
							break;
						}
					}
				});
				editorDelView.showAtLocation((View) findViewById(R.id.ll_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		adapter.setMoveItemOnClickListener(new SosContactAdapter2.MoveItemOnClickListener() {
			
			@Override
			public void moveItem(int p1, int p2) {
				// Each drag move is saved to the server straight away when the user is not invited
				// and a drag has been flagged.
				if (!Isinvite && isHuaDong) {
					UpdateAllSos();
				}
			}
		});

		// Three requests start in a row, for the maximum count, the contact list and the repeat
		// mode, and each is answered under its own code.
		getMaxSOSNumCount();
		getSosByTsn();
		getSOSRecycleMode();
	}

	/**
	 * 获取sos数量
	 */
	public void getMaxSOSNumCount() {
		// Only an empty Token is sent; the reply carries MaxNum.
		Config.paraMap.clear();
		Config.paraMap.put("Token", "");
		HttpUtils.httpPost("Position/GetMaxSOSNumCount", Config.paraMap, 100213);
	}

	/**
	 * 保存更改
	 */
	public void UpdateAllSos() {
		// Sends the whole list in its current order as one JSON body. After a successful 100220
		// reply, isAdd opens the add screen, otherwise isBack closes this one, otherwise the list
		// is reloaded. On failure only the waiting dialog is closed.
		SosRequestEntity sosRequestEntity = new SosRequestEntity();
		sosRequestEntity.Tsn = tsn;
		sosRequestEntity.PhoneNum = AppSettings.getPrefString(this,
				"PhoneNum", "");
		sosRequestEntity.Token = "";
		sosRequestEntity.SosList.addAll(listData);

		mWaitingDialogV2.showDialog(true);
		HttpUtils.httpPostJson("/Position/UpdateAllSos",
				new Gson().toJson(sosRequestEntity), 100220);
	}

	/**
	 * 删除sos
	 * 
	 * @param position
	 */
	public void delSOS(int position) {
		// Deletes by the server Id of the entity at position; the local list changes only once the
		// 100221 reply reports success.
		int id = listData.get(position).getId();

		Config.paraMap.clear();
		Config.paraMap.put("Id", "" + id);
		Config.paraMap.put("Tsn", tsn);
		Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this,
				"PhoneNum", ""));
		Config.paraMap.put("Token", "");
		HttpUtils.httpPost("/Position/DelSos", Config.paraMap, 100221);
	}

	/**
	 * 获取通过tsn获取sos数据
	 */
	private void getSosByTsn() {
		// The waiting dialog opened here is closed in the 100217 handler.
		mWaitingDialogV2.showDialog(true);
		Config.paraMap.clear();
		Config.paraMap.put("Tsn", tsn);
		Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this,
				"PhoneNum", ""));
		Config.paraMap.put("Token", "");
		HttpUtils.httpPost("/Position/GetSosByTsn", Config.paraMap, 100217);
	}

	/**
	 * mode is 1 for a repeat, with count as the number, or 0 for no repeat, with "0";
	 * TimeUtils.getTimeZone() goes along as AppTimeZoneV2. The 100343 reply reloads the mode.
	 */
	private void setSOSRecycleCount(int mode, String count) {
		Config.paraMap.clear();
		Config.paraMap.put("Tsn", tsn);
		Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this,
				"PhoneNum", ""));
		Config.paraMap.put("Mode", mode + "");
		Config.paraMap.put("RepeatCount", count);
		Config.paraMap.put("AppTimeZoneV2", TimeUtils.getTimeZone());
		Config.paraMap.put("Token", "");
		mWaitingDialogV2.showDialog(true);
		HttpUtils.httpPost("Position/SetSosMode", Config.paraMap, 100343);
	}

	/**
	 * Answered under 100344, which sets mMode, mRepeatCount and the repeat row's text.
	 */
	private void getSOSRecycleMode() {
		Config.paraMap.clear();
		Config.paraMap.put("Tsn", tsn);
		Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this,
				"PhoneNum", ""));
		Config.paraMap.put("AppTimeZoneV2", TimeUtils.getTimeZone());
		Config.paraMap.put("Token", "");
		HttpUtils.httpPost("Position/GetSosMode", Config.paraMap, 100344);
	}

	@Override
	public void processMessage(Message msg) {
		switch (msg.what) {
			case 100213:// 获取SOS数量
				if (msg.obj != null) {
					Log.e(" ：", "message.obj.toString()=" + msg.obj.toString());
					try {
						JSONObject jsonobject = new JSONObject(msg.obj.toString());
						int rType = jsonobject.getInt("rType");
						if (rType == 0) {
							String rData = jsonobject.getString("rData");
							JSONObject rDataObject = new JSONObject(rData);
	
							// rData is itself a JSON string, so it is parsed again to read MaxNum.
							sosCount = rDataObject.getInt("MaxNum");
						}
	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
	
			case 100217:// 获取通过tsn获取sos数据
				mWaitingDialogV2.showDialog(false);
				if (msg.obj != null) {
					try {
						JSONObject jsonobject = new JSONObject(msg.obj.toString());
						int rType = jsonobject.getInt("rType");
						String rMessage = jsonobject.getString("rMessage");
						if (rType == 0) {
							JSONArray jsonArr = jsonobject.getJSONArray("rData");
							// An empty array leaves the old list in place; otherwise listData is
							// cleared and rebuilt. A missing key throws part-way and leaves only
							// the entries read so far.
							if (jsonArr != null && jsonArr.length() > 0) {
								listData.clear();
								String sosPhone = "";
								for (int i = 0; i < jsonArr.length(); i++) {
									SosListEntity.SosEntity sosEntity = new SosListEntity.SosEntity();
	
									sosEntity.setId(jsonArr.getJSONObject(i).getInt(
											"Id"));
									sosEntity.setTsn(jsonArr.getJSONObject(i)
											.getString("Tsn"));
									sosEntity.setCountryCode(jsonArr
											.getJSONObject(i).getString(
													"CountryCode"));
									sosEntity.setCountryName(jsonArr
											.getJSONObject(i).getString(
													"CountryName"));
									sosEntity.setSOSPhone(jsonArr
											.getJSONObject(i).getString(
													"SOSPhone"));
									sosEntity.setSOSName(jsonArr.getJSONObject(i)
											.getString("SOSName"));
									sosEntity.setAddDate(jsonArr.getJSONObject(i)
											.getString("AddDate"));
									sosEntity.setAddPhoneNum(jsonArr
											.getJSONObject(i).getString(
													"AddPhoneNum"));
									sosEntity.setModiftyDate(jsonArr
											.getJSONObject(i).getString(
													"ModiftyDate"));
									listData.add(sosEntity);
	
									// The phone of the first entry is posted on the EventBus as
									// event 2037, with the TSN as its message.
									if (i == 0) {
										sosPhone = sosEntity.getSOSPhone();
									}
								}
								EventBus.getDefault().post(
										new ViewEvent<String>(2037).setMessage(
												tsn).setMessage_Content(sosPhone));
	
							}
	
							if (listData != null && listData.size() > 0) {
								adapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(SosContactActivity.this, rMessage,
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
	
			case 100220:// //保存更改
				mWaitingDialogV2.showDialog(false);
				if (msg.obj != null) {
					try {
						JSONObject jsonobject = new JSONObject(msg.obj.toString());
						int rType = jsonobject.getInt("rType");
						String rMessage = jsonobject.getString("rMessage");
						if (rType == 0) {
							if (isAdd) {
								Intent intent = new Intent(SosContactActivity.this,
										AddSosContactActivity.class);
								startActivity(intent);
							} else if(isBack){
								finish();
							}else {
								getSosByTsn();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
	
			case 100221:// 删除sos
				if (msg.obj != null) {
					try {
						mWaitingDialogV2.showDialog(false);
						JSONObject jsonobject = new JSONObject(msg.obj.toString());
						int rType = jsonobject.getInt("rType");
						String rMessage = jsonobject.getString("rMessage");
						if (rType == 0) {
							// Removes the row at the index set when the delete was confirmed.
							listData.remove(index);
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(SosContactActivity.this, rMessage,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 100343:
				if (msg.obj != null) {
					try {
						mWaitingDialogV2.showDialog(false);
						JSONObject jsonobject = new JSONObject(msg.obj.toString());
						int rType = jsonobject.getInt("rType");
						String rMessage = jsonobject.getString("rMessage");
						// The outcome is not checked: the dialog closes, the mode is reloaded and
						// the server message is shown whether rType is 0 or not.
						// mCancelConfirmDialog is set here because only its OK listener sends this
						// request.
						mCancelConfirmDialog.dismiss();
						getSOSRecycleMode();
						Toast.makeText(SosContactActivity.this, rMessage,
								Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 100344:
				if (msg.obj != null) {
					try {
						JSONObject jsonobject = new JSONObject(msg.obj.toString());
						int rType = jsonobject.getInt("rType");
						String rMessage = jsonobject.getString("rMessage");
						if (rType == 0) {
							String rData = jsonobject.getString("rData");
							JSONObject rDataObject = new JSONObject(rData);
							mMode = rDataObject.getInt("Mode");
							// A RepeatCount of 0 keeps the previous mRepeatCount. For example,
							// Mode 1 with RepeatCount 3 shows "3" followed by the times string,
							// while Mode 0 shows the remind text.
							if (rDataObject.getInt("RepeatCount") != 0) {
								mRepeatCount = rDataObject.getInt("RepeatCount");
							}

							if (mMode == 1) {
								tvRepeatCount.setText(mRepeatCount+getString(R.string.number_of_times));
							} else {
								tvRepeatCount.setText(getString(R.string.remind_alarm));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}

	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		// Called by the adapter through OnStartDragListener to begin dragging a row.
		mItemTouchHelper.startDrag(viewHolder);
	}
	
	@Override
	protected void onDestroy() {
		// isHuaDong is static, so it is reset here; otherwise the next instance would start with a
		// pending reorder to save.
		isHuaDong = false;
		super.onDestroy();
	}
}
