/*
 * Shows the people linked to the device named by the stored TSN and lets the user add, edit,
 * remove or leave a member, or hand over the admin role. Lifecycle hooks start FamilyAsync, which
 * posts the list request. Replies come back through processMessage, keyed by the code passed with
 * each request: 1003 list, 1025 delete, 100222 admin change, 100213 member limit. The 1003 reply
 * rebuilds the shared familyListEntities in place, and the adapter displays that list. A popup
 * opened per row picks the action, and delete and admin requests store the row index in
 * delposition so their reply handlers can find the same entry again. Every request clears and
 * refills the shared Config.paraMap before posting.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.view.TipAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.FamilyListAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.FamilyListEntity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.EditorDelView;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class FamilyActivity extends BaseActivity {

    private ListView family_lv;
    private TextView right_tv;
    private TextView line_addfamily;
    private LinearLayout family_tip_ll;
    private LinearLayout family_contact_add_ll;
    /**
     * Stays 10 until the 100213 reply replaces it with MaxNum; a non-zero rType in that reply sets
     * it to 0, and then the size check in onClick refuses every add, since even an empty list has
     * size 0 >= 0.
     */
    private int familyCount = 10;//多人协助，最多限制人数

    private ArrayList<FamilyListEntity> familyListEntities;
    private FamilyListAdapter adapter;
    private String tsn;
    private String phonenumber;
    /**
     * Static, so one value is shared by every instance of this screen; initData loads it from the
     * ISINVITE preference, and when true the add row is hidden and adding is refused.
     */
    public static Boolean Isinvite;//true被添加   false添加别人
    private String SendPhone;
    private Timer timer;
    /**
     * Index of the row targeted by the last delete or admin request; the 1025 and 100222 handlers
     * read the list at this index, so it must still point at the same entry when the reply
     * arrives.
     */
    private int delposition = -1;
    /**
     * Both come from the launching intent in initData and are forwarded to InviteFamilyActivity;
     * taskId stays -1 when the extra is absent.
     */
    private boolean isTask = false;
    private int taskId = -1;
    private MyAlertDialog mydialog;
    private EditorDelView editorDelView;//删除弹出框
    /**
     * Set to true only for a delete where the user removes their own row while Isinvite is true;
     * the 1025 handler then closes the screen instead of removing a row.
     */
    private boolean isfinish = false;
    /**
     * Chosen each time the row popup opens: true when the row's BandPhone equals the stored
     * PhoneNum, which makes the id_bt_shezhi button open TuiChuXieZhuDialog instead of
     * setAdminDialog.
     */
    private boolean isTuiChuXieZhu = false;//退出协助
    /**
     * Refreshed on each list load from the last row with IsAdmin true, and set to the chosen
     * member's remark just before changeAdmin is sent.
     */
    private String NewAdminRemark = "";//管理员备注

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_family);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.family_contact_add_ll:

                // When Config.isRehearsal is set, adding is replaced by the str_tiyan_tishi toast;
                // the same guard appears before every other change action below.
                if (Config.isRehearsal) {
                    Toast.makeText(FamilyActivity.this, getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                } else {
                    // Refuses the add before any dialog opens, e.g. familyCount 10 with 10 rows
                    // gives 10 >= 10, shows the limit toast and returns.
                    if (familyListEntities != null) {
                        if (familyListEntities.size() >= familyCount) {
                            Toast.makeText(FamilyActivity.this, getResources().getString(R.string.family_alarm_contact_has_reached_the_limit), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // With Isinvite true only a one-button dialog with family_toast_tip appears,
                    // and its button merely dismisses it.
                    if (Isinvite) {//添加别人 不允许
                        mydialog.SingeButtonDialog().setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                mydialog.dismiss();

                            }
                        }).setMsg(getResources().getString(R.string.family_toast_tip));
                        mydialog.show();
                    } else {
                        // In task mode this screen closes right after starting the invite screen,
                        // so it is not resumed afterwards.
                        startActivity(new Intent(FamilyActivity.this, InviteFamilyActivity.class).putExtra("isTask", isTask).putExtra("taskId", taskId));
                        if (true == isTask) {
                            finish();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void initView() {

        family_lv = (ListView) findViewById(R.id.family_friend_lv);
        right_tv = (TextView) findViewById(R.id.black_right_tv);
        line_addfamily = (TextView) findViewById(R.id.line_addfamily);
        family_tip_ll = (LinearLayout) findViewById(R.id.family_tip_ll);
        family_contact_add_ll = (LinearLayout) findViewById(R.id.family_contact_add_ll);
        family_contact_add_ll.setOnClickListener(this);
        right_tv.setText(getResources().getString(R.string.add));
        right_tv.setOnClickListener(this);
        right_tv.setVisibility(View.INVISIBLE);
        // Created once and handed to the adapter; later code clears and refills this same list
        // instead of replacing it, so the adapter keeps seeing current rows after
        // notifyDataSetChanged.
        familyListEntities = new ArrayList<>();
        adapter = new FamilyListAdapter(FamilyActivity.this, familyListEntities, isTask);
        family_lv.setAdapter(adapter);
        mydialog = new MyAlertDialog(this);
    }

    @Override
    protected void onRestart() {
        // Rows are cleared and the adapter notified before the reload so stale rows are not shown
        // while the request is pending; onResume also starts a reload, and each 1003 reply clears
        // the list before filling it, so rows are not doubled.
        familyListEntities.clear();
        adapter.notifyDataSetChanged();
        new FamilyAsync().execute();
        super.onRestart();
    }

    @Override
    public void initData() {
        isTask = getIntent().getBooleanExtra("isTask", false);
        taskId = getIntent().getIntExtra("taskId", -1);
        tsn = AppSettings.getPrefString(FamilyActivity.this, "TSN", "");
        // Defaults to true when the preference has never been written, which hides the add row.
        Isinvite = AppSettings.getPrefString(FamilyActivity.this, "ISINVITE", Boolean.valueOf(true));
        phonenumber = AppSettings.getPrefString(FamilyActivity.this, "PhoneNum", "");
        SendPhone = AppSettings.getPrefString(FamilyActivity.this, "TsnPhone", "");
        // Both requests start here; until the 100213 reply arrives the limit check uses the
        // default of 10.
        new FamilyAsync().execute();
        getMaxSOSNumCount();

        if (Isinvite) {
            family_contact_add_ll.setVisibility(View.GONE);
        } else {
            family_contact_add_ll.setVisibility(View.VISIBLE);
        }

        adapter.setEditOrRemoveItemOnClickListener(new FamilyListAdapter.EditOrRemoveItemOnClickListener() {
            @Override
            public void editOrRemoveItem(final int position) {
                // A position past the end, as when the list was cleared and not yet refilled,
                // triggers a reload instead of opening the popup, avoiding an index error on get
                // below.
                if (familyListEntities.size() <= position) {
                    new FamilyAsync().execute();
                    return;
                }

                // Each button dismisses the popup first and then acts on the captured position;
                // the meaning of id_bt_shezhi depends on isTuiChuXieZhu, which is set below before
                // the popup is shown.
                editorDelView = new EditorDelView(FamilyActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.id_bt_shezhi://设置

                                editorDelView.dismiss();
                                if (isTuiChuXieZhu) {
                                    TuiChuXieZhuDialog(position);//退出协助
                                } else {
                                    if (Config.isRehearsal) {
                                        Toast.makeText(FamilyActivity.this, getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                                    } else {
                                        setAdminDialog(position);//设置管理员
                                    }
                                }

                                break;

                            case R.id.id_bt_del://删除成员

                                editorDelView.dismiss();
                                if (Config.isRehearsal) {
                                    Toast.makeText(FamilyActivity.this, getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                                } else {
                                    unbindContactDialog(position);
                                }
                                break;

                            case R.id.id_bt_edit://编辑

                                editorDelView.dismiss();
                                if (Config.isRehearsal) {
                                    Toast.makeText(FamilyActivity.this, getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent1 = new Intent(FamilyActivity.this, InviteFamilyNextActivity.class);
                                    Bundle bundle1 = new Bundle();
                                    // The row entity is passed whole as a Serializable under
                                    // "data", with isbianji true, to InviteFamilyNextActivity.
                                    bundle1.putSerializable("data", (Serializable) familyListEntities.get(position));
                                    intent1.putExtra("isbianji", true);
                                    intent1.putExtras(bundle1);
                                    startActivity(intent1);
                                }
                                break;

                            case R.id.id_bt_signout://取消

                                editorDelView.dismiss();
                                break;
                            default:
                                break;
                        }

                    }
                });


                // For the user's own row the delete button is hidden and the set button is
                // labelled tuichuxiezhu; for other rows delete is shown and the set button is
                // labelled str_shezhi_guanliyuan.
                if (familyListEntities.get(position).getBandPhone().equals(AppSettings.getPrefString(FamilyActivity.this, "PhoneNum", ""))) {//自己

                    isTuiChuXieZhu = true;

                    editorDelView.setBJBtnVisibly(true);
                    editorDelView.setJieBangBtnVisibly(false);
                    editorDelView.setSheZhiBtnVisibly(true);
                    editorDelView.setBtnContent(getResources().getString(R.string.edit), getResources().getString(R.string.tuichuxiezhu), getResources().getString(R.string.tuichuxiezhu));
                } else {
                    isTuiChuXieZhu = false;

                    editorDelView.setBJBtnVisibly(true);
                    editorDelView.setSheZhiBtnVisibly(true);
                    editorDelView.setJieBangBtnVisibly(true);
                    editorDelView.setBtnContent(getResources().getString(R.string.edit), getResources().getString(R.string.family_delete_tip), getResources().getString(R.string.str_shezhi_guanliyuan));
                }
                // Anchored to the list view, bottom and horizontally centred, with no offset.
                editorDelView.showAtLocation((View) findViewById(R.id.family_friend_lv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    private void unbindContactDialog(final int position) {
        new TipAlertDialog(this).builder()
                .setTitle(getString(R.string.delete_assist_person))
                .setMsg(getString(R.string.delete_assist_person_msg))
                .setNegativeButton(getString(R.string.str_cancel), null)
                .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With Isinvite true only the user's own row can be deleted, sent with
                        // IsDelByBandPhone true and isfinish set; other rows get a toast.
                        // Otherwise any row is deleted with false. With no network connection
                        // nothing is sent and no message appears.
                        if (Isinvite) {
                            if (familyListEntities.get(position).getBandPhone().equals(AppSettings.getPrefString(FamilyActivity.this, "PhoneNum", ""))) {
                                if (NetworkUtils.isNetworkConnected(FamilyActivity.this)) {
                                    isfinish = true;
                                    removeItem(position, true);
                                }
                            } else {
                                Toast.makeText(FamilyActivity.this, getResources().getString(R.string.you_are_currently_being_invited_as_a_person), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            if (NetworkUtils.isNetworkConnected(FamilyActivity.this)) {
                                isfinish = false;
                                removeItem(position, false);
                            }
                        }
                    }
                }).show();
    }

    private void TuiChuXieZhuDialog(final int position) {
        new TipAlertDialog(this).builder()
                .setTitle(getString(R.string.tuichuxiezhu))
                .setMsg(Html.fromHtml(String.format(getString(R.string.tuichuxiezhu_msg), "<font color='#E60012'>" + familyListEntities.get(position).getRemark() + "(" + familyListEntities.get(position).getBandPhone() + ")</font>")))
                .setNegativeButton(getString(R.string.str_cancel), null)
                .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isNetworkConnected(FamilyActivity.this)) {
                            // Leaving sends the same delete request with IsDelByBandPhone false;
                            // isfinish is not changed here, so the 1025 handler acts on its
                            // current value.
                            removeItem(position, false);
                        }
                    }
                }).show();
    }

    private void setAdminDialog(final int position) {

        String str1 = getString(R.string.str_quedingxuanze);
        String strRemark = familyListEntities.get(position).getRemark();//备注
        // The dialog displays BandPhoneNum, while changeAdmin sends the row's BandPhone.
        String strPhoneNumber = familyListEntities.get(position).getBandPhoneNum();//手机号码
        String str2 = getString(R.string.str_family_changeadmin_shuoming);
        new TipAlertDialog(this).builder()
                .setTitle(getString(R.string.setup_administrator_title))
                .setMsg(Html.fromHtml(str1 + "<font color='#E60012'>" + strRemark + "(" + strPhoneNumber + ")</font><br>" + str2 + "</br>"))
                .setNegativeButton(getString(R.string.str_cancel), null)
                .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isNetworkConnected(FamilyActivity.this)) {
                            NewAdminRemark = familyListEntities.get(position).getRemark();
                            changeAdmin(position);
                        }
                    }
                }).show();
    }

    public void changeAdmin(int position) {
        // The row's SendPhone is sent as the old admin and its BandPhone as the new admin; the
        // reply arrives as code 100222. Unlike getMaxSOSNumCount and FamilyAsync, this fill of
        // Config.paraMap is not inside a synchronized block.
        delposition = position;
        Config.paraMap.clear();
        Config.paraMap.put("Tsn", tsn);
        Config.paraMap.put("Phone", AppSettings.getPrefString(FamilyActivity.this, "PhoneNum", ""));
        Config.paraMap.put("OldAdminPhone", familyListEntities.get(position).getSendPhone());
        Config.paraMap.put("NewAdminPhone", familyListEntities.get(position).getBandPhone());
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("/Terminal/ChangeAdmin", Config.paraMap, 100222);
    }

    public void removeItem(int position, boolean isDelByBandPhone) {
        delposition = position;
        Config.paraMap.clear();
        Config.paraMap.put("Phone", AppSettings.getPrefString(FamilyActivity.this, "PhoneNum", ""));
        Config.paraMap.put("SendPhone", familyListEntities.get(position).getSendPhone());
        // Tsn is taken from the row's SendPhoneTsn rather than the stored tsn; the boolean is sent
        // as the text "true" or "false".
        Config.paraMap.put("Tsn", familyListEntities.get(position).getSendPhoneTsn());
        Config.paraMap.put("BandPhone", familyListEntities.get(position).getBandPhone());
        Config.paraMap.put("IsDelByBandPhone", isDelByBandPhone + "");
        HttpUtils.httpPost("User/DeleteInvite", Config.paraMap, 1025);

        mydialog.dismiss();
    }

    public void getMaxSOSNumCount() {
        // Locks the same shared map as FamilyAsync, so the clear-and-put steps of these two
        // requests cannot interleave.
        synchronized (Config.paraMap) {
            Config.paraMap.clear();
            Config.paraMap.put("Token", "");
            HttpUtils.httpPost("Position/GetMaxSOSNumCount", Config.paraMap, 100213);
        }
    }

    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            case 1003:
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int type = jsonObject.getInt("rType");
                        String message = jsonObject.getString("rMessage");
                        if (type == 0) {
                            // The list is cleared before parsing, and every field is read with a
                            // strict getter, so a missing field throws and is caught below, ending
                            // the loop before notifyDataSetChanged runs.
                            familyListEntities.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("rData");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                FamilyListEntity entity = new FamilyListEntity();
                                entity.setId(jsonArray.getJSONObject(i).getInt("Id"));//Id
                                entity.setSendPhone(jsonArray.getJSONObject(i).getString("SendPhone"));
                                entity.setSendPhoneTsn(jsonArray.getJSONObject(i).getString("SendPhoneTsn"));
                                entity.setBandPhone(jsonArray.getJSONObject(i).getString("BandPhone"));//被绑定者手机号
                                entity.setBandPhoneNum(jsonArray.getJSONObject(i).getString("BandPhoneNum"));//被绑定者手机号
                                entity.setBandPhoneCountryCode(jsonArray.getJSONObject(i).getString("BandPhoneCountryCode"));//区号
                                entity.setCountryName(jsonArray.getJSONObject(i).getString("CountryName"));//国家
                                entity.setRemark(jsonArray.getJSONObject(i).getString("Remark"));
                                entity.setName(jsonArray.getJSONObject(i).getString("Name"));
                                entity.setNickName(jsonArray.getJSONObject(i).getString("NickName"));
                                entity.setHeadPic(jsonArray.getJSONObject(i).getString("HeadPic"));
                                entity.setIsaccept(jsonArray.getJSONObject(i).getBoolean("Isaccept"));
                                // Every loaded row starts with show set to 0.
                                entity.setShow(0);
                                entity.setLastOp(jsonArray.getJSONObject(i).getString("LastOp"));//上次操作
                                entity.setLogTime(jsonArray.getJSONObject(i).getString("LogTime"));
                                entity.setIsAdmin(jsonArray.getJSONObject(i).getBoolean("IsAdmin"));//是否管理员
                                familyListEntities.add(entity);
                            }
                            adapter.notifyDataSetChanged();
                            // An empty reply shows the tip layout in place of the list.
                            if (familyListEntities.size() != 0) {
                                family_tip_ll.setVisibility(View.GONE);
                            } else {
                                family_tip_ll.setVisibility(View.VISIBLE);
                            }

                            // When several rows have IsAdmin true, the last one's remark wins.
                            for (int i = 0; i < familyListEntities.size(); i++) {
                                if (familyListEntities.get(i).getIsAdmin()) {
                                    NewAdminRemark = familyListEntities.get(i).getRemark();
                                }
                            }


                        } else {
                            Toast.makeText(FamilyActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 100222://转让管理员权限
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        Log.e("转让管理员权限", "" + msg.obj.toString());
                        String rMessage = jsonObject.getString("rMessage");
                        int rType = jsonObject.getInt("rType");
                        if (rType == 0) {//成功

                            Toast.makeText(FamilyActivity.this, rMessage, Toast.LENGTH_SHORT).show();

                            // On success the new admin's BandPhone becomes SendPhone and the
                            // TsnPhone preference, and ISINVITE is stored as true, so this user is
                            // now handled as invited.
                            SendPhone = familyListEntities.get(delposition).getBandPhone();
                            AppSettings.setPrefString(FamilyActivity.this, "ISINVITE", true);
                            Isinvite = true;
                            AppSettings.setPrefString(FamilyActivity.this, "TsnPhone", familyListEntities.get(delposition).getBandPhone());

                            // Posts ViewEvent 2023 on the default EventBus and reloads the list;
                            // since Isinvite was just set to true, the branch below hides the add
                            // row.
                            EventBus.getDefault().post(new ViewEvent<Integer>(2023));
                            new FamilyAsync().execute();
                            if (Isinvite) {//添加别人 不允许
                                family_contact_add_ll.setVisibility(View.GONE);
                            } else {
                                family_contact_add_ll.setVisibility(View.VISIBLE);
                            }

                        } else {
                            Toast.makeText(FamilyActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {

                    }
                }
                break;

            case 1025:
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        String rMessage = jsonObject.getString("rMessage");
                        // The toast shows rMessage for every reply, success or not.
                        Toast.makeText(FamilyActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                        int rType = jsonObject.getInt("rType");
                        if (rType == 0) {
                            // On success either the screen closes, for a self-removal, or the row
                            // at delposition is removed locally without a reload, and the tip
                            // layout appears if no rows remain.
                            if (isfinish) {
                                finish();
                            } else {
                                familyListEntities.remove(delposition);
                                adapter.notifyDataSetChanged();
                                if (familyListEntities.size() == 0) {
                                    family_tip_ll.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 100213:
                if (msg.obj != null) {
                    try {
                        Log.e("多人协助最大数", "" + msg.obj.toString());

                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int rType = jsonObject.getInt("rType");
                        String rMessage = jsonObject.getString("rMessage");
                        if (rType == 0) {
                            // rData is read as a string and parsed again; e.g. MaxNum 5 makes the
                            // add row refuse once 5 rows are listed.
                            String rData = jsonObject.getString("rData");
                            JSONObject jsonObject1 = new JSONObject(rData);
                            familyCount = jsonObject1.getInt("MaxNum");
                        } else {
                            familyCount = 0;
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen becomes visible, so changes made in the invite or edit
        // screens show up on return.
        new FamilyAsync().execute();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Posts the list request from the background thread while holding the Config.paraMap lock;
     * nothing is returned, and the rows are filled only when processMessage handles code 1003.
     */
    class FamilyAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            synchronized (Config.paraMap) {
                Config.paraMap.clear();
                Config.paraMap.put("Phone", phonenumber);
                Config.paraMap.put("Tsn", tsn);
                HttpUtils.httpPost("User/GetInviteRelationsNewV2", Config.paraMap, 1003);
            }
            return null;
        }
    }

}
