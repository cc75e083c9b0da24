/*
 * Shows a settings list whose taps open feedback, about and privacy-policy screens, or offer to
 * clear the app cache. Each list entry carries an item ID, and onItemClick switches on that ID
 * rather than on the tapped position. Clearing the cache goes through a confirmation dialog, then
 * runs on a worker thread; the worker posts message 0 to the main-thread handler, which shows the
 * success toast. A logout confirmation dialog is also built here.
 */
package selvetor.sz.mainfun.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.selvetor.sz.common.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.MeListViewAdapter;
import selvetor.sz.mainfun.baseactivity.ActivityList;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.QLMeListItem;
import selvetor.sz.mainfun.utils.DataCleanManager;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class MeSettingActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    public static final int LIST_ITEM_ID_ABOUT_ME = 1;// 关于我们
    private static final int LIST_ITEM_ID_YIJIAN_FANKUI = 2;// 问题与反馈
    private static final int LIST_ITEM_ID_LIXIANDITU_CN = 4;// 离线地图
    private static final int LIST_ITEM_ID_CLEAN_HUANCUN = 5;// 清空缓存
    private static final int LIST_ITEM_ID_LOG_OUT = 6;// 退出

    private static final int LIST_ITEM_ID_PRIVACY_POLICY = 7;// 隐私政策

    private ListView listView;

    private MyAlertDialog dialog;

    /**
     * Built on the main thread, so messages that clearCache posts from its worker thread are
     * handled on the UI thread, where a Toast may be shown.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Only what 0 is handled; clearCache sends it once the cache size it reads back starts
            // with "0".
            if (msg.what == 0) {
                Toast.makeText(MeSettingActivity.this,
                        getResources().getString(R.string.str_qlcg),
                        Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so findViewById in initView can find the list
        // view whenever the base class calls it.
        setContentView(R.layout.mesetting_activity);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // One dialog instance is created here and reused for every cache prompt; both of its
        // buttons cancel this same instance.
        dialog = new MyAlertDialog(this);
        List<QLMeListItem> list = new ArrayList<QLMeListItem>();

        // Insertion order is display order: position 0 is feedback, 1 is clear cache, 2 is about,
        // 3 is privacy policy.
        list.add(new QLMeListItem(R.drawable.wo_sz_yjfk, getString(R.string.feed_back), 4,
                LIST_ITEM_ID_YIJIAN_FANKUI));
        list.add(new QLMeListItem(R.drawable.wo_sz_qchc, getString(R.string.str_clean_huancun), 4,
                LIST_ITEM_ID_CLEAN_HUANCUN));
        list.add(new QLMeListItem(R.drawable.wo_sz_gywm, getString(R.string.about_me), 4,
                LIST_ITEM_ID_ABOUT_ME));
        list.add(new QLMeListItem(R.drawable.wo_sz_gywm, getString(R.string.sign_up_notice_four)
                , 4, LIST_ITEM_ID_PRIVACY_POLICY));

        listView = (ListView) findViewById(R.id.about_software_lv);
        MeListViewAdapter adapter = new MeListViewAdapter(this);
        adapter.addItems(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Turns the row position into the ID stored with that entry, so the switch keeps working
        // if rows are reordered. For example, tapping position 1 yields ID 5 and takes the
        // clear-cache branch.
        int itemId = ((MeListViewAdapter) listView.getAdapter()).getItemID(position);
        switch (itemId) {
            case LIST_ITEM_ID_ABOUT_ME:// 关于我们
                Intent intent = new Intent(this, AboutSoftwareActivity.class);
                startActivity(intent);
                break;
            case LIST_ITEM_ID_YIJIAN_FANKUI:// 意见反馈
                Intent intent1 = new Intent(this, FeedbackActivity.class);
                startActivity(intent1);

                break;
            case LIST_ITEM_ID_CLEAN_HUANCUN:
                try {
                    // The dialog appears only when the size string differs from "0.0KB"; at that
                    // exact value the tap does nothing. Otherwise the size is read again and
                    // formatted into the prompt text.
                    if (!"0.0KB".equals(DataCleanManager.getTotalCacheSize(this))) {
                        String text = String.format(getResources().getString(R.string.str_clean_huancun_smg), DataCleanManager.getTotalCacheSize(this));
                        dialog.TowBtnDialog().
                                setTitleTip(getResources().getString(R.string.str_clean_huancun_tishi))
                                .setMsg(text).
                                PositiveContent(getResources().getString(R.string.str_yes), getResources().getColor(R.color.blue_confirm)).
                                NagetiveContent(getResources().getString(R.string.str_cancel),
                                        getResources().getColor(R.color.secondary_color_333333)).
                                setPositiveButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Clearing runs on a new thread so file deletion stays off
                                        // the UI thread; the dialog closes at once and the toast
                                        // comes later from the handler.
                                        new Thread(new clearCache()).start();
                                        dialog.cancel();
                                    }
                                }).setNegativeButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                        dialog.show();
                    }
                } catch (Exception e) {
                    // An exception from reading the size or building the dialog is only printed,
                    // so the tap then has no visible effect.
                    e.printStackTrace();
                }
                break;
            case LIST_ITEM_ID_LIXIANDITU_CN:
                Intent intents = new Intent(this,
                        OfflineMapActivityV2.class);
                startActivity(intents);
                break;
            case LIST_ITEM_ID_PRIVACY_POLICY:
                startActivity(PrivcayAcitvity.makeIntent(this,1));
                break;

        }
    }

    /**
     * Asks for confirmation before logging out; this dialog is a local instance, separate from the
     * shared field used for the cache prompt.
     */
    private void LogOutHandle() {
        MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.multyButtonDialog().setMsg(getString(R.string.are_you_sure_exit_system))
                .setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On confirm, the stored user is cleared and the preference is written
                        // first; only then is the login screen started and ActivityList.tuichu
                        // called.
                        ActivityList.cleanUser();

                        AppSettings.setPrefString(MeSettingActivity.this, "selvetor_out_login", false);

                        Intent intent = new Intent(MeSettingActivity.this,
                                LoginActivity2.class);
                        startActivity(intent);
                        ActivityList.tuichu();
                    }
                }).setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Runs on the worker thread started from the cache dialog and reports success back through
     * handler.
     */
    class clearCache implements Runnable {

        @Override
        public void run() {
            try {
                DataCleanManager.clearAllCache(MeSettingActivity.this);
                // After clearing, it waits three seconds and then rereads the size. Any exception,
                // including an interrupt during the sleep, is ignored, so a failure shows no
                // toast.
                Thread.sleep(3000);
                if (DataCleanManager.getTotalCacheSize(MeSettingActivity.this).startsWith("0")) {
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
            }
        }
    }

}
