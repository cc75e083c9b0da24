/*
 * Shows the member center: the user's avatar, growth value, grade icon and title, a four-cell
 * rights menu, and a list of growth tasks. Data comes from three HttpUtils.httpPost requests
 * tagged 100233 (growth info), 100234 (task list) and 100240 (finish task); processMessage
 * switches on those same codes and parses the JSON replies, which carry rType, rMessage and rData.
 * Each request first clears and refills the shared Config.paraMap. initData loads the growth info
 * and the task list, onResume reloads the task list, and a successful finish-task reply reloads
 * both. Task buttons either open the screen where a task is done or claim a task that is already
 * complete.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.MemberMenuAdapter;
import selvetor.sz.mainfun.adapter.TaskAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.entity.TaskEntity;
import selvetor.sz.mainfun.utils.FullyGridLayoutManager;
import selvetor.sz.mainfun.utils.HttpUtils;
import com.selvetor.sz.common.view.CircleImageView;
import selvetor.sz.mainfun.view.adapter.GenListViewValues;

public class MemberCenterActivity extends BaseActivity {
    /**
     * Keys stored in the four menu entries; the menu click listener ignores them and opens the
     * rights screen for every cell.
     */
    public final static int KEY_SFMP = 0;
    public final static int KEY_YJTX = 1;
    public final static int KEY_JFDX = 2;
    public final static int KEY_SRTQ = 3;
    private ImageView backImageView;
    private TextView right_tv;

    private RecyclerView rl_quanyi;
    private MemberMenuAdapter qyAdapter;
    /**
     * Filled by setMenuData before the adapter is created, and handed to MemberMenuAdapter as its
     * backing list.
     */
    private List<GenListViewValues> MenulistData = new ArrayList<GenListViewValues>();

    private CircleImageView iv_heade;
    private TextView tv_phone;
    private String phone = "";

    private ImageView iv_dengji;               //会员等级图片
    private TextView tv_empirical;            //会员成长值
    private TextView huiyuan_dengji, tv_jlxydjhc;//会员等级，距离下一等级还差

    private LinearLayout ll_my_interests, ll_hydj_bg;

    /**
     * Shared with TaskAdapter: processMessage clears and refills this same list and then notifies
     * the adapter, and the button callback indexes it by adapter position.
     */
    private List<TaskEntity> taskListData = new ArrayList<>();

    private RecyclerView rl_renwu;
    private RecyclerView.LayoutManager mLayoutManager;
    private TaskAdapter taskAdapter = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_membercenter);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The menu list must be filled before qyAdapter is built from it a few lines below.
        setMenuData();
        backImageView = (ImageView) findViewById(R.id.backImageView);

        iv_heade = (CircleImageView) findViewById(R.id.iv_heade);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_empirical = (TextView) findViewById(R.id.tv_empirical);
        tv_jlxydjhc = (TextView) findViewById(R.id.tv_jlxydjhc);
        huiyuan_dengji = (TextView) findViewById(R.id.huiyuan_dengji);
        right_tv = (TextView) findViewById(R.id.right_tv);
        ll_my_interests = (LinearLayout) findViewById(R.id.ll_my_interests);
        ll_hydj_bg = (LinearLayout) findViewById(R.id.ll_hydj_bg);
        iv_dengji = (ImageView) findViewById(R.id.iv_dengji);

        rl_quanyi = (RecyclerView) findViewById(R.id.rl_quanyi);
        FullyGridLayoutManager gridLayoutManager;
        // Four columns hold the four menu entries in one row.
        gridLayoutManager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        rl_quanyi.setLayoutManager(gridLayoutManager);
        qyAdapter = new MemberMenuAdapter(this, MenulistData);
        rl_quanyi.setAdapter(qyAdapter);
        qyAdapter.setOnItemClickListener(listener);


        rl_renwu = (RecyclerView) findViewById(R.id.rl_renwu);
        mLayoutManager = new LinearLayoutManager(this);
        rl_renwu.setLayoutManager(mLayoutManager);
        taskAdapter = new TaskAdapter(this, taskListData);
        rl_renwu.setAdapter(taskAdapter);
        backImageView.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        ll_my_interests.setOnClickListener(this);

        // A task button does nothing but show a toast in rehearsal mode or when the login_state
        // preference is false. Otherwise status 0 opens the screen for that task and status 1
        // sends a finish request; any other status is ignored.
        taskAdapter.setClickBtnListener(new TaskAdapter.ClickBtnListener() {
            @Override
            public void clickBtn(int position) {
                if (Config.isRehearsal) {
                    Toast.makeText(MemberCenterActivity.this,
                            getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                final boolean mark = AppSettings.getPrefString(BaseApplication
                        .getAppContext(), "login_state", false);
                if (!mark) {
                    Toast.makeText(MemberCenterActivity.this,
                            getResources().getString(R.string.str_wdlts), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (taskListData.get(position).getStatus() == 0) {
                    goToFinishTask(taskListData.get(position).getTaskKey(), taskListData.get(position).getTaskId());
                } else if (1 == taskListData.get(position).getStatus()) {
                    finishGrowTask(taskListData.get(position).getTaskId());
                }
            }
        });

    }

    /**
     * Every cell opens MemberRightsActivity, whatever position was tapped.
     */
    private MemberMenuAdapter.OnItemClickListener listener = new MemberMenuAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            startActivity(new Intent(MemberCenterActivity.this, MemberRightsActivity.class));
        }
    };


    @Override
    public void initData() {
        phone = AppSettings
                .getPrefString(this, "PhoneNumber", "");
        // Masks the middle of the stored number: for "12345678901" the view shows "123****8901".
        // An empty preference leaves the view untouched.
        if (!TextUtils.isEmpty(phone))
            tv_phone.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));


        getUserGrowValueByUserPhone();
        getUserTaskList();
    }

    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            // Growth info reply. When rType is 0, rData supplies the avatar URL, growth value,
            // grade, title and the gap to the next grade; any other rType shows rMessage.
            case 100233:
                if (msg.obj != null) {
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        int rType = obj.getInt("rType");
                        Logger.json(obj.toString());
                        String rMessage = obj.getString("rMessage");
                        if (rType == 0) {

                            JSONObject rData = obj.getJSONObject("rData");
                            // An empty UserImg falls back to the bundled default avatar instead of
                            // loading a URL.
                            if (!TextUtils.isEmpty(rData.getString("UserImg"))) {
                                ImageLoader.getInstance().displayImage(rData.getString("UserImg"),
                                        iv_heade, options);
                            } else {
                                iv_heade.setImageResource(R.drawable.wo_tx);
                            }
                            // The int is turned into a String first, because TextView.setText(int)
                            // would treat the number as a resource ID.
                            tv_empirical.setText(rData.getInt("GrowValue") + "");
                            // Grades V1 to V6 each map to one icon; any other grade leaves the
                            // current icon unchanged.
                            if ("V1".equals(rData.getString("NowGrade"))) {
                                iv_dengji.setImageResource(R.drawable.hyzx_dj_v1);
                            } else if ("V2".equals(rData.getString("NowGrade"))) {
                                iv_dengji.setImageResource(R.drawable.hyzx_dj_v2);
                            } else if ("V3".equals(rData.getString("NowGrade"))) {
                                iv_dengji.setImageResource(R.drawable.hyzx_dj_v3);
                            } else if ("V4".equals(rData.getString("NowGrade"))) {
                                iv_dengji.setImageResource(R.drawable.hyzx_dj_v4);
                            } else if ("V5".equals(rData.getString("NowGrade"))) {
                                iv_dengji.setImageResource(R.drawable.hyzx_dj_v5);
                            } else if ("V6".equals(rData.getString("NowGrade"))) {
                                iv_dengji.setImageResource(R.drawable.hyzx_dj_v6);
                            }
                            huiyuan_dengji.setText(rData.getString("Honner"));
                            tv_jlxydjhc.setText(getResources().getString(R.string.str_juli_nextdengji) + rData.getString("Rmk"));
                        } else {
                            ShowSnackbar(rMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Task list reply. The list is cleared and rebuilt only when rData has entries, so an
            // empty array leaves the previously shown tasks in place.
            case 100234:
                if (msg.obj != null) {
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        int rType = obj.getInt("rType");
                        Logger.json(obj.toString());
                        String rMessage = obj.getString("rMessage");
                        if (rType == 0) {
                            JSONArray jArray = obj.getJSONArray("rData");
                            if (jArray != null && jArray.length() > 0) {
                                taskListData.clear();
                                for (int i = 0; i < jArray.length(); i++) {
                                    TaskEntity taskItem = new TaskEntity();
                                    taskItem.setTaskId(jArray.getJSONObject(i).getInt("TaskId"));
                                    taskItem.setTaskName(jArray.getJSONObject(i).getString("TaskName"));
                                    taskItem.setGrowValue(jArray.getJSONObject(i).getInt("GrowValue"));
                                    taskItem.setStatus(jArray.getJSONObject(i).getInt("Status"));
                                    taskItem.setTaskKey(jArray.getJSONObject(i).getString("TaskKey"));
                                    taskListData.add(taskItem);
                                }
                                if (taskListData != null && taskListData.size() > 0) {
                                    taskAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            ShowSnackbar(rMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            // Finish-task reply. On success the message is shown and both the task list and the
            // growth info are requested again, so the new status and growth value appear.
            case 100240:
                if (msg.obj != null) {
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        int rType = obj.getInt("rType");
                        Logger.json(obj.toString());
                        String rMessage = obj.getString("rMessage");
                        if (rType == 0) {
                            ShowSnackbar(rMessage);
                            getUserTaskList();
                            getUserGrowValueByUserPhone();
                        } else {
                            ShowSnackbar(rMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class supplies the click listener that initView registers with this as the
        // target; it dispatches here by view ID.
        switch (v.getId()) {
            case R.id.backImageView:
                finish();
                break;
            case R.id.right_tv:
                startActivity(new Intent(this, MembershipRulesActivity.class));
                break;
            case R.id.ll_my_interests:
                startActivity(new Intent(this, MemberRightsActivity.class));
                break;
        }
    }


    /**
     * set data in menu list
     */
    private void setMenuData() {
        // Titles come from the application context and each entry pairs a KEY_ constant with a
        // string and an icon, in the same order as the constants.
        MenulistData.add(new GenListViewValues(KEY_SFMP, BaseApplication.getAppContext().getString(R.string.str_sfmp), R.drawable.sf));
        MenulistData.add(new GenListViewValues(KEY_YJTX, BaseApplication.getAppContext().getString(R.string.str_yjtx), R.drawable.yj));
        MenulistData.add(new GenListViewValues(KEY_JFDX, BaseApplication.getAppContext().getString(R.string.str_jfdx), R.drawable.jf));
        MenulistData.add(new GenListViewValues(KEY_SRTQ, BaseApplication.getAppContext().getString(R.string.str_srtq), R.drawable.sr));
    }

    private void finishGrowTask(int taskId) {

        // Config.paraMap is one shared static map, so it is cleared first to keep parameters from
        // an earlier request out of this one.
        Config.paraMap.clear();
        Config.paraMap.put("Phone", AppSettings.getPrefString(this, "PhoneNum", ""));
        Config.paraMap.put("TaskId", taskId + "");
        HttpUtils.httpPost("/UserLevel/FinishGrowTask", Config.paraMap,
                100240);
    }

    private void getUserGrowValueByUserPhone() {
        Config.paraMap.clear();
        // This request sends the number under the key PhoneNum, while the other two requests send
        // it under Phone.
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        HttpUtils.httpPost("/UserLevel/GetUserGrowValueByUserPhone", Config.paraMap,
                100233);
    }

    /**
     * 获取用户任务
     */
    private void getUserTaskList() {
        Config.paraMap.clear();
        Config.paraMap.put("Phone", AppSettings.getPrefString(this, "PhoneNum", ""));
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("/UserLevel/GetUserTaskList", Config.paraMap,
                100234);
    }


    /**
     * Despite its name, it shows a short Toast.
     */
    private void ShowSnackbar(String msg) {

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads tasks whenever the screen returns to the front, for example after coming back
        // from a task screen opened by goToFinishTask, so the statuses shown are current.
        getUserTaskList();
    }

    private void goToFinishTask(String taskKey, int taskId) {
        // Picks the screen that completes a task from its key, passing isTask and taskId as
        // extras. Both profile keys open the same user screen, and any other key opens nothing.
        if ("first_time_invite".equals(taskKey)) {
            startActivity(new Intent(this, MemberCenterDeviceListActivity.class).
                    putExtra("isTask", true).putExtra("taskId", taskId));
        } else if ("first_time_profile".equals(taskKey)) {
            startActivity(new Intent(this, UserManagerActivity.class).
                    putExtra("isTask", true).putExtra("taskId", taskId));
        } else if ("improve_profile".equals(taskKey)) {
            startActivity(new Intent(this, UserManagerActivity.class).
                    putExtra("isTask", true).putExtra("taskId", taskId));
        }
    }

}
