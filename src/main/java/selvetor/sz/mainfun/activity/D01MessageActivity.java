/*
 * Shows the message log for one device, identified by the "tsn" extra, and lets the user delete
 * entries by sliding a row. initData first fills the shared childEntities list from the copy saved
 * under tsn, then requests fresh rows from the server when a "phone" extra is present. Server
 * replies arrive in processMessage, keyed by msg.what. Reply 1007 rebuilds the list and the cache
 * entity and saves the cache. Reply 100251 confirms the deletion of the row at index. The adapter
 * holds the same childEntities list, so each change is followed by notifyDataSetChanged.
 */
package selvetor.sz.mainfun.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.D01MessageAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.MessageChildEntity;
import selvetor.sz.mainfun.entity.MessageListEntity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.utils.StorageFactory;
import selvetor.sz.mainfun.view.ListSlideView;
import selvetor.sz.mainfun.view.MyAlertDialog;
import selvetor.sz.mainfun.view.MyDialog;
import selvetor.sz.mainfun.view.TitleBarView;

public class D01MessageActivity extends BaseActivity {

    private ListSlideView my_listView;
    /**
     * Sent as PageSize and PageCount. No shown code changes pageCount, so every request asks for
     * the first page of up to 200 entries, and every successful reply clears the list first.
     */
    private int pageSize=200;
    private int pageCount=1;

    /**
     * Static, so it is shared by all instances. initData overwrites it from the intent, and it is
     * the key under which the message list is read and saved.
     */
    public static String tsn="";
    private D01MessageAdapter adapter;
    private TitleBarView tv_title;

    private List<MessageChildEntity> childEntities;
    private ArrayList<String> dateStrList;
    /**
     * Taken from the TotalPage field of each rData element. When rData has several elements, the
     * last one wins.
     */
    private int max; // 最大分页数目
    /**
     * Replaced in initData by the stored entity, which getDao may return as null.
     */
    private MessageListEntity model = new MessageListEntity();

    private boolean isNoNetWork = false;
    /**
     * A separate entity that collects the rows parsed from 1007 replies. This is the entity
     * written back to storage, and the 100251 handler rewrites it only when it already holds rows.
     */
    private MessageListEntity cache = new MessageListEntity();

    private MyAlertDialog mydialog;
    private MyDialog netWork;
    private String phone;

    /**
     * Position of the row awaiting deletion. The remove listener sets it, and the 100251 handler
     * removes that row once the server confirms.
     */
    private int index = 0 ;

    private static final int SELECTWIDRAWALS = 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_d01message);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        netWork = new MyDialog(D01MessageActivity.this, R.style.add_dialog);
        childEntities = new ArrayList<MessageChildEntity>();
        dateStrList = new ArrayList<String>();
        my_listView = (ListSlideView) findViewById(R.id.my_listView);
        tv_title = (TitleBarView)findViewById(R.id.tv_title);

        // The adapter is given childEntities itself, so the rows refresh by changing that list and
        // then calling notifyDataSetChanged.
        adapter = new D01MessageAdapter(this, childEntities);
        my_listView.setAdapter(adapter);

        adapter.setRemoveListener(new D01MessageAdapter.OnRemoveListener() {
            @Override
            public void onRemove(final int position) {
                // The row is not removed here. deleteUserLog only sends the request, and the row
                // at index is dropped when the 100251 reply reports success.
                index = position;
                mydialog.multyButtonDialog()
                        .setMsg(getResources().getString(R.string.str_del_d01msg_tishi))
                        .setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mydialog.dismiss();
                                Log.e("删除的时候,", "位置="+index+"; Id=" + childEntities.get(position).getId());
                                deleteUserLog(childEntities.get(position).getId());
                            }
                        }).setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mydialog.dismiss();
                    }
                });
                mydialog.show();
            }
        });
    }

    @Override
    public void initData() {
        tv_title.setTitle(getResources().getString(R.string.message));

        mydialog = new MyAlertDialog(D01MessageActivity.this);

        // With an empty tsn the storage lookup is skipped, and model stays the empty entity
        // created with the field.
        tsn = getIntent().getStringExtra("tsn");
        phone = getIntent().getStringExtra("phone");
        if(!TextUtils.isEmpty(tsn)) {
            model = StorageFactory.getInstance().getSharedPreference(this).getDao(tsn, MessageListEntity.class);
        }
        // The null check covers a missing stored entry. When stored rows exist they are shown
        // before any network reply arrives.
        if(model != null && model.list != null && model.list.size() > 0) {
            childEntities.addAll(model.list);
            adapter.notifyDataSetChanged();
        }

        // Without a phone extra, no request is sent and only the stored rows are shown.
        if(!TextUtils.isEmpty(phone)){
            getUserLog();
        }
    }

    private void deleteUserLog(int id){
        // Config.paraMap is a shared static map, so it is cleared first to drop parameters left by
        // an earlier request. The phone sent here comes from the stored PhoneNum preference, not
        // from the phone extra.
        Config.paraMap.clear();
        Config.paraMap.put("Phone", AppSettings.getPrefString(D01MessageActivity.this, "PhoneNum", ""));
        Config.paraMap.put("Id", id +"");
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("Position/DeleteUserLog", Config.paraMap, 100251);
    }

    private void getUserLog() {
        netWork.show();
        netWork.setTitle(getResources().getString(R.string.network_trace_toast));
        Config.paraMap.clear();

        Config.paraMap.put("Phone", phone);
        Config.paraMap.put("PageSize", pageSize+"");
        Config.paraMap.put("PageCount", pageCount+"");
        Config.paraMap.put("tsn", tsn);
        HttpUtils.httpPost("Position/GetUserLogNew", Config.paraMap, 1007);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            //删除消息
            case 100251:
                if(msg.obj != null){
                    JSONObject jsondata = null;
                    try {
                        jsondata = new JSONObject(msg.obj.toString());
                        int rType = jsondata.getInt("rType");
                        String rMessage = jsondata.getString("rMessage");
                        if(rType == 0){
                            //如果成功，就删除列表数据，刷新
                            childEntities.remove(index);
                            my_listView.slideBack();
                            // The stored copy is rewritten only when cache already holds rows,
                            // which happens only after a successful 1007 reply on this screen. A
                            // deletion made while only stored rows are shown is therefore not
                            // saved here. Rehearsal mode never writes.
                            if(!Config.isRehearsal && cache != null && cache.list != null && cache.list.size() > 0) {
                                cache.list.clear();
                                cache.list.addAll(childEntities);
                                StorageFactory.getInstance().getSharedPreference(this).saveDao(tsn, cache);
                            }
                            adapter.notifyDataSetChanged();
                        }else{
                            Toast.makeText(D01MessageActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged, and the list is left as it was.
                        e.printStackTrace();
                    }

                }
                break;

            //网络定位记录
            case 1007:
                if (msg.obj != null) {
                    try {
                        //{"rType":0,"rMessage":"ok","rData":[{"Datastr":"","TotalPage":0,"tphonlist":[]}]}
                        JSONObject jsondata = new JSONObject(msg.obj.toString());
                        int rType = jsondata.getInt("rType");
                        String rMessage = jsondata.getString("rMessage");
                        if(rType == 0){
                            netWork.cancel();
                            // With pageCount at 1, the stored rows that initData showed are
                            // replaced by the server's list.
                            if(pageCount == 1){
                                //设置新的集合
                                childEntities.clear();
                            }
                            JSONArray jsonArray = jsondata.getJSONArray("rData");
                            if(jsonArray != null){
                                // Each rData element is one group: its Datastr is appended to
                                // dateStrList and its tphonlist rows to the list. For example, if
                                // rData holds one element with two rows, childEntities gains two
                                // entries and cache.list gains the same two.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String datastr = jsonArray.getJSONObject(i).getString("Datastr");
                                    max  = jsonArray.getJSONObject(i).getInt("TotalPage");
                                    dateStrList.add(datastr);
                                    JSONArray array = jsonArray.getJSONObject(i).getJSONArray("tphonlist");
                                    if(array.length() != 0){
                                        for (int j = 0; j < array.length(); j++) {
                                            MessageChildEntity childModel = new MessageChildEntity();
                                            childModel.setId(array.getJSONObject(j).getInt("id"));
                                            childModel.setPhoneUser(array.getJSONObject(j).getString("phoneUser"));
                                            childModel.setLogMsg(array.getJSONObject(j).getString("logMsg"));
                                            childModel.setLogTime(array.getJSONObject(j).getString("logTime"));
                                            childModel.setRemark(array.getJSONObject(j).getString("remark"));
                                            childModel.setUserName(array.getJSONObject(j).getString("UserName"));
                                            childModel.setRead(array.getJSONObject(j).getInt("Read"));
                                            childModel.setAddr(array.getJSONObject(j).getString("Addr"));

                                            childEntities.add(childModel);
                                            cache.list.add(childModel);
                                        }
                                    }

                                }
                                // Saved only for the first page and outside rehearsal mode. Event
                                // 2036 is then posted to EventBus with tsn as its message.
                                if(!Config.isRehearsal && pageCount == 1){
                                    StorageFactory.getInstance().getSharedPreference(this).saveDao(tsn, cache);
                                }
                                adapter.notifyDataSetChanged();
                                EventBus.getDefault().post(new ViewEvent<>(2036).setMessage(tsn));
                            }


                        }else {
                            netWork.cancel();
                            Toast.makeText(D01MessageActivity.this, rMessage, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // A null reply is treated as no network: the flag is set, and the rows already
                    // shown stay in place.
                    isNoNetWork = true;
                    netWork.cancel();
                    //失败后，不影响本地显示的数据
                    Toast.makeText(D01MessageActivity.this, getResources().getString(R.string.TOAST_NETWORK), Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }
}
