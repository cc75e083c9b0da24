/*
 * Lets the user view and change the positioning work mode of the device whose product type and
 * serial come from saved preferences. initData picks a get/set endpoint pair from the product type
 * and fetches the current mode as a "type,time" string. updateView then marks one of four rows,
 * where type is 0, 1, 2 or 3 and time is in seconds. Row taps open MyAlertDialog confirmations
 * that call savePositionModeHttp, which on success fetches the mode again so the screen shows the
 * server reply rather than the tap. The custom row first loads a list of preset periods into
 * timeList, which MyAdapter shows as radio items next to a free-entry minutes field.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.StringUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.response.JsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.SupWorkModeEntity;
import selvetor.sz.mainfun.view.MyAlertDialog;

/**
 * 工作模式设置
 */
public class PositioningModeActivity extends BaseActivity {

    /*定位模式*/
    private ToggleButton electricity_tgb;
    /**
     * Row icons for the silent, emergency and custom modes; for types 0 to 2 updateView selects
     * one and clears the other two, and type 3 clears all three.
     */
    private ImageView silent_iv, emergency_iv, custom_iv;
    private TextView mode_tv1, mode_tv2, mode_tv3, custom_detail_tv, custom_mode_edit_tv;

    private String product;
    private String tsn;
    private LinearLayout ll_custom_mode, ll_silent_mode, ll_emergency_mode;

    /**
     * Relative endpoint paths appended to Config.URL; initData sets both together and must run
     * before any fetch or save.
     */
    private String get_url;
    private String set_url;
    private TextView hint_mode1,hint_mode2,hint_mode3;//模式说明

    /**
     * Rebuilt each time the custom dialog opens. Its selection lives in the selected flags of the
     * timeList entries, so a chosen preset survives reopening the dialog while the cached list is
     * kept.
     */
    private MyAdapter adapter;//自定义模式
    //数据列表
    private List<SupWorkModeEntity.SupWorkMode> timeList;
    private MyAlertDialog dialog;

    /**
     * True only while the free-entry custom radio is chosen. setChoiceIndex clears it and the
     * custom radio listener sets it, so it and a preset selection exclude each other.
     */
    private boolean isMyTime = false;//"自定义"是否被选择

    /**
     * Mode type from the latest successful fetch. Saves do not write it because their parameter
     * shadows it, so it changes only after the refetch that follows a save. It stays 0 until the
     * first fetch succeeds.
     */
    private int type; //获取的定位模式值
    /**
     * 无标题栏显示
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the title feature request before content is set, so this order must
        // stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_positioning_mode);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Hands the last fetched mode type, as a string, both to the shared Config field and to
        // the caller through result code 10001 under "workMode"; for example "2" after a custom
        // mode was read.
        Config.uploadingInterval = type+"";

        Intent intent = new Intent();
        intent.putExtra("workMode",type+"");
        this.setResult(10001,intent);
        finish();
    }

    @Override
    public void initView() {

        // The product read here decides which rows are shown and, in initData, which endpoints are
        // used.
        product = AppSettings.getPrefString(this,"PRODUCT", "");
        tsn = AppSettings.getPrefString(this, "TSN", "");
        /*定位模式*/
        electricity_tgb = (ToggleButton) findViewById(R.id.electricity_tgb);
        custom_detail_tv = (TextView) findViewById(R.id.custom_mode_detail_tv);
        silent_iv = (ImageView) findViewById(R.id.silent_mode_iv);
        emergency_iv = (ImageView) findViewById(R.id.emergency_mode_iv);
        custom_iv = (ImageView) findViewById(R.id.custom_mode_iv);
        mode_tv1 = (TextView) findViewById(R.id.pmName_tv1);
        hint_mode1 = (TextView) findViewById(R.id.pmDetial_tv1);
        mode_tv2 = (TextView) findViewById(R.id.pmName_tv2);
        hint_mode2 = (TextView) findViewById(R.id.pmDetial_tv2);
        hint_mode3 = (TextView) findViewById(R.id.pmDetial_tv3);
        custom_mode_edit_tv = (TextView) findViewById(R.id.custom_mode_edit_tv);
        mode_tv3 = (TextView) findViewById(R.id.pmName_tv3);
        electricity_tgb.setOnClickListener(this);

        ll_custom_mode = (LinearLayout) findViewById(R.id.positioning_ll_custom_mode_iv);
        ll_emergency_mode = (LinearLayout) findViewById(R.id.positioning_ll_emergency_mode_iv);
        ll_silent_mode = (LinearLayout) findViewById(R.id.positioning_ll_silent_mode_iv);

        ll_emergency_mode.setOnClickListener(this);
        ll_silent_mode.setOnClickListener(this);
        ll_custom_mode.setOnClickListener(this);

        RelativeLayout ll_electricity = (RelativeLayout) findViewById(R.id.positioning_ll_electricity_mode_iv);

        // The power-saving row is hidden for these three product types, so for them the toggle
        // cannot be reached and mode 3 is not offered from this screen.
        if (product.equals(TypeBean.getType10()) || TypeBean.getType2().equals(product) || TypeBean.getType17().equals(product)) {
            ll_electricity.setVisibility(View.GONE);//不显示省电模式
        } else {
            ll_electricity.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {

            /*定位模式*/
        dialog = new MyAlertDialog(this);
        //按产品类型选择接口
        if (product.equals(TypeBean.getType1()) || product.equals(TypeBean.getType10())){
            // Product types map onto endpoint families. Types 1 and 10 share the same pair as 7,
            // 8, 23 and 27, and any type not listed falls through to the W03 endpoints.
            get_url = "Position/GetWorkMode";
            set_url = "Position/SetWorkMode";
        }else {
            if (product.equals(TypeBean.getType2()) || product.equals(TypeBean.getType17()) ){
                get_url = "PositionW01/GetWorkMode";
                set_url = "PositionW01/SetWorkMode";
            } else if(product.equals(TypeBean.getType3())){
                get_url = "PositionW02/GetW02WorkMode";
                set_url = "PositionW02/SetW02WorkMode";
            }else if(product.equals(TypeBean.getType8())||product.equals(TypeBean.getType7())
                    || product.equals(TypeBean.getType23())  || product.equals(TypeBean.getType27())){
                get_url = "Position/GetWorkMode";
                set_url = "Position/SetWorkMode";
            }else{
                get_url = "PositionW03/GetW03WorkMode";
                set_url = "PositionW03/SetW03WorkMode";
            }

        }
        // Fetches the current mode once on start; every later refresh comes from the callback of a
        // save.
        getPositionModeHttp();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //省电模式
            case R.id.electricity_tgb:
                selectElectricityMode();
                break;

            //静默模式
            case R.id.positioning_ll_silent_mode_iv:
                selectSilentMode();
                break;

            //紧急模式
            case R.id.positioning_ll_emergency_mode_iv:
                selectEmergencyMode();
                break;

            //自定义模式
            case R.id.positioning_ll_custom_mode_iv:
                // The first tap fetches the preset list and opens the dialog from the callback,
                // and later taps reuse the cached list. An empty reply list triggers a new fetch
                // on the next tap.
                if (timeList == null || timeList.size() == 0) {
                    getCustomModeTimeList();
                } else {
                    showCustomTimeDialog();
                }
                break;
        }
    }

    /**
     * 选择省电模式
     */
    private void selectElectricityMode() {
        // isChecked already reports the state after the tap, so true means the user is turning
        // power-saving on and false means turning it off.
        if (electricity_tgb.isChecked()) {
            dialog.TowBtnDialog().setTitleTip(getString(R.string.open_electricity_model))
                    .setMsg(getString(R.string.electricity_content))
                    .PositiveContent(getString(R.string.open))
                    .NagetiveContent(getString(R.string.alertdialog_cancel))
                    .setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Power-saving is sent as type 3 with time 0. The toggle stays checked
                            // until the refetch confirms it or onError clears it.
                            savePositionModeHttp(3, 0);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling undoes the visual toggle, since the tap had already
                            // checked it before the dialog appeared.
                            electricity_tgb.setChecked(false);
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } else {
            //关闭省电时切换为静默模式，部分产品发送0，其他发送3600
            int workType = 3600;
            // Turning power-saving off sends silent mode (type 1) instead. The four listed product
            // types send 0 as the time and all others send 3600 seconds, the same rule that
            // selectSilentMode uses.
            if (product.equals(TypeBean.getType1()) || product.equals(TypeBean.getType2()) || product.equals(TypeBean.getType17()) || product.equals(TypeBean.getType27())){
                workType = 0;
            }
            savePositionModeHttp(1,workType);
        }

    }

    /**
     * 选择静默模式
     */
    private void selectSilentMode() {
        dialog.multyButtonDialog().setMsg(getResources().getString(R.string.silent_mode_detail))
                .setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same product rule as when power-saving is switched off: 0 for the four
                        // listed types, otherwise 3600 seconds.
                        int workType = 3600;
                        if (product.equals(TypeBean.getType1()) || product.equals(TypeBean.getType2()) || product.equals(TypeBean.getType17()) || product.equals(TypeBean.getType27())){
                            workType = 0;
                        }
                        savePositionModeHttp(1, workType);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * 选择紧急模式
     */
    private void selectEmergencyMode() {
        dialog.multyButtonDialog().setMsg(getResources().getString(R.string.emergency_mode_detail))
                .setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Emergency mode is type 0 with a 60-second period, or 10 seconds for
                        // product types 1 and 27.
                        int workType = 60;
                        if (product.equals(TypeBean.getType1())||product.equals(TypeBean.getType27())){
                            workType = 10;
                        }
                        savePositionModeHttp(0, workType);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * 定义自定义模式的对话框
     */
    private void showCustomTimeDialog() {
        dialog.RadioListViewDialog()
                .setTitleTip(getResources().getString(R.string.custom_mode_dialog_title))
                .setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A preset row chosen in the list sends its value, parsed as whole
                        // seconds, as type 2; for example a value of "1800" sends "2,1800".
                        int pos = adapter.getChoiceIndex();
                        if (pos != -1) {
                            savePositionModeHttp(2, Integer.parseInt( timeList.get(pos).getValue()));
                        }
                        // Reached only when the free-entry radio was the last choice. Its text is
                        // in minutes, so "15" is sent as 15 * 60 = 900 seconds. Empty, non-numeric
                        // or "0" input only shows a hint toast, and the dialog still closes.
                        if (isMyTime) {
                            String content = dialog.content_et1.getText().toString().trim();
                            if (!TextUtils.isEmpty(content) && StringUtils.isNumble(content) && !"0".equals(content)) {
                                savePositionModeHttp(2,Integer.valueOf(content) * 60);
                            } else {
                                ToastUtil.showToast(PositioningModeActivity.this,
                                        getResources().getString(R.string.zidingyi_moshi_shijiantishi));
                            }

                        }
                        dialog.dismiss();
                    }
                });
        // Tapping a list row selects that preset and, through setChoiceIndex, turns off the
        // free-entry option.
        dialog.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.setChoiceIndex(i);
            }
        });
        // Shared by the radio and its surrounding item, so a tap on either clears every preset and
        // enables the minutes field.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adapter.setChoiceIndex(-1);
                dialog.mradio.setChecked(true);
                isMyTime = true;
                dialog.content_et1.setEnabled(true);
            }
        };
        dialog.mradio.setOnClickListener(clickListener);
        dialog.custom_item.setOnClickListener(clickListener);
        // A new adapter reads the cached timeList, so earlier preset choices show as checked
        // again.
        adapter = new MyAdapter();
        dialog.mListView.setAdapter(adapter);
        dialog.show();
    }

    /**
     * 更新模式下后的UI显示
     * @param type  模式类型
     * @param time  时间  秒值
     */
    private void updateView(int type,int time){
        // Types outside 0 to 3 change nothing on screen.
        switch (type){
            //紧急模式
            case 0:
                SetYesSelect();
                electricity_tgb.setChecked(false);
                emergency_iv.setSelected(true);
                silent_iv.setSelected(false);
                custom_iv.setSelected(false);
                break;

            //静默模式
            case 1:
                SetYesSelect();
                electricity_tgb.setChecked(false);
                silent_iv.setSelected(true);
                emergency_iv.setSelected(false);
                custom_iv.setSelected(false);
                break;

            //自定义模式
            case 2:
                SetYesSelect();
                electricity_tgb.setChecked(false);
                silent_iv.setSelected(false);
                custom_iv.setSelected(true);
                emergency_iv.setSelected(false);
                // The server time is in seconds, and integer division shows whole minutes: 1800
                // becomes 30 followed by the minute label, and 90 shows 1.
                custom_detail_tv.setText(time / 60 + getResources().getString(R.string.str_mintue));
                break;

            //省电模式
            case 3:
                // Power-saving is the only mode that does not call SetYesSelect. SetNoSelect greys
                // out and locks the other three rows until a later fetch reports a different type.
                electricity_tgb.setChecked(true);
                silent_iv.setSelected(false);
                custom_iv.setSelected(false);
                emergency_iv.setSelected(false);
                SetNoSelect();
                break;
        }
    }

    /**
     * 获取定位模式 选择
     *
     */
    private void getPositionModeHttp() {
        // Both the start of the screen and every successful save come through here. The reply is
        // plain text "type,time", for example "2,1800".
        OkHttpUtils.get()
                .url(Config.URL + get_url)
                .addParams("tsn", tsn)
                .addParams("phone", AppSettings.getLoginPhone(PositioningModeActivity.this))
                .build()
                .execute(new JsonCallback<String>() {
                    @Override
                    public void onResponse(String response, int id) {
                        // An empty body or the literal "(null)" is skipped and leaves the screen
                        // unchanged. Any other reply must carry two integer fields separated by a
                        // comma.
                        if(!TextUtils.isEmpty(response) && !"(null)".equals(response)){
                            String[] temp = response.split(",");
                            // The field is updated here, so onBackPressed returns the server's
                            // value, not the last tap.
                            type = Integer.parseInt(temp[0]);
                            int time = Integer.parseInt(temp[1]);
                            updateView(type,time);
                        }
                    }
                });
    }

    /**
     * 保存定位模式 选择
     * @param type 模式类型
     * @param time 时间(秒值)
     */
    private void savePositionModeHttp(final int type, int time) {

        // In rehearsal mode nothing is sent: a toast appears and the screen is not refreshed.
        if (Config.isRehearsal){
            Toast.makeText(this, getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
            return;
        }

        // Parameters are joined into the query string by hand, and workMode carries type and time
        // as one comma-joined value, for example "0,60" for emergency mode.
        String url = Config.URL + set_url +
                "?tsn=" + tsn +
                "&phone=" + AppSettings.getLoginPhone(PositioningModeActivity.this) +
                "&workMode=" + type + "," + time;

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new JsonCallback<String>(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        // The UI is redrawn from a fresh fetch, not from the values just sent.
                        getPositionModeHttp();//成功后再获取一次，刷新UI
                    }
                    @Override
                    public void onError(Call call, final Exception e, final int id) {
                        // After the base class handles the error, a failed power-saving save
                        // unchecks the toggle the user had turned on. Failures for other types
                        // leave the screen as it was.
                        super.onError(call, e, id);
                        //省电开启失败恢复状态
                        if(type == 3){
                            electricity_tgb.setChecked(false);
                        }
                    }
                });
    }

    /**
     * 获取自定义定制时间周期
     */
    public void getCustomModeTimeList() {
        // Posts the serial and login phone to load preset periods. The dialog opens only from
        // onResponse, so it appears only after a reply arrives.
        OkHttpUtils.post().url(Config.URL + "Position/GetSupWorkModeList")
                .addParams("Tsn", tsn)
                .addParams("Phone", AppSettings.getLoginPhone(this))
                .addParams("Token", "")
                .build().execute(new JsonCallback<SupWorkModeEntity>(this) {
            @Override
            public void onResponse(SupWorkModeEntity response, int id) {
                // The returned list replaces any cached one and becomes the adapter's data.
                timeList = response.getList();
                showCustomTimeDialog();
            }
        });
    }

    /**
     * 功能按钮可选
     */
    private void SetYesSelect(){
        // Re-enables taps on the three mode rows and restores their normal text colours; the
        // toggle itself is never locked here.
        ll_silent_mode.setClickable(true);
        ll_emergency_mode.setClickable(true);
        ll_custom_mode.setClickable(true);
        mode_tv2.setTextColor(getResources().getColor(R.color.secondary_color_333333));
        hint_mode2.setTextColor(getResources().getColor(R.color.secondary_color_999999));
        mode_tv1.setTextColor(getResources().getColor(R.color.secondary_color_333333));
        hint_mode1.setTextColor(getResources().getColor(R.color.secondary_color_999999));
        mode_tv3.setTextColor(getResources().getColor(R.color.secondary_color_333333));
        hint_mode3.setTextColor(getResources().getColor(R.color.secondary_color_999999));
    }

    /**
     * 功能按钮不可选
     */
    private void SetNoSelect(){
        // Mirror of SetYesSelect, used while power-saving is on: the rows ignore taps and their
        // titles and hints turn lighter.
        ll_silent_mode.setClickable(false);
        ll_emergency_mode.setClickable(false);
        ll_custom_mode.setClickable(false);
        mode_tv2.setTextColor(getResources().getColor(R.color.secondary_color_999999));
        hint_mode2.setTextColor(getResources().getColor(R.color.secondary_color_cccccc));
        mode_tv1.setTextColor(getResources().getColor(R.color.secondary_color_999999));
        hint_mode1.setTextColor(getResources().getColor(R.color.secondary_color_cccccc));
        mode_tv3.setTextColor(getResources().getColor(R.color.secondary_color_999999));
        hint_mode3.setTextColor(getResources().getColor(R.color.secondary_color_cccccc));
    }


    /**
     * 自定义时间列表适配器
     */
    public class MyAdapter extends BaseAdapter {

        /**
         * Returns the first entry whose selected flag is set, or -1 when none is set or the list
         * is null.
         */
        private int getChoiceIndex() {
            for (int i = 0; timeList != null && i < timeList.size(); i++) {
                if (timeList.get(i).getSelected()) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Clears every flag, then sets the chosen one; -1 leaves all cleared. It also switches the
         * dialog to preset mode by unchecking the custom radio, disabling the minutes field and
         * clearing isMyTime. That is why the custom listener sets those again after calling it
         * with -1.
         */
        public void setChoiceIndex(int choiceIndex) {
            for (int i = 0; timeList != null && i < timeList.size(); i++) {
                timeList.get(i).setSelected(false);
            }
            if (choiceIndex != -1) {
                timeList.get(choiceIndex).setSelected(true);
            }
            notifyDataSetChanged();
            dialog.mradio.setChecked(false);
            dialog.content_et1.setEnabled(false);
            isMyTime = false;
        }

        @Override
        public int getCount() {
            // Zero rows while the list has not been loaded.
            return timeList == null ? 0 : timeList.size();
        }

        @Override
        public Object getItem(int i) {
            return timeList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Each row is inflated once and then reused through the ViewHolder held in its tag, so
            // later calls only rebind text and check state.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PositioningModeActivity.this).inflate(R.layout.supworkmode_radio_item, null);
                holder.text = (TextView) convertView.findViewById(R.id.tv_cont);
                holder.radio_time = (RadioButton) convertView.findViewById(R.id.radio_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(timeList.get(i).getText());
            // The radio mirrors the entry's selected flag, so its checked state is driven by
            // setChoiceIndex and notifyDataSetChanged, not by the radio's own clicks.
            holder.radio_time.setChecked(timeList.get(i).getSelected());
            return convertView;
        }

        public class ViewHolder {
            private TextView text;
            private RadioButton radio_time;
        }
    }


}
