/*
 * Lets the user pick a network operator for a country and hands the choice back to the caller as
 * an activity result. The caller builds the launch intent with makeIntent, and initData reads
 * those extras back, sets up the list and posts them to the server, whose list fills the adapter.
 * Tapping a row marks it as the only checked one and returns it. The custom button opens a text
 * dialog whose entry is wrapped in a new operator object and returned the same way. Both paths go
 * through delayFinish, which waits briefly before setting the result and closing.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.RxUtils;
import com.selvetor.sz.common.utils.response.JsonCallback;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.functions.Consumer;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.OperatorInfoVo;

public class OperatorActivity extends BaseActivity {
    private RecyclerView operator_recycler_view;


    private String areaCode;

    private String tsn;
    private Button btn_custom;

    private TipAlertDialog dialog;
    private String areaName;
    private OperatorAdapter mOperatorAdapter;

    /**
     * The three extra keys written here must match the ones initData reads, and all three values
     * are also sent as request parameters by getOperatorHttp.
     */
    public static Intent makeIntent(Context context, String areaCode, String areaName, String tsn) {
        Intent intent = new Intent(context, OperatorActivity.class);
        intent.putExtra("AreaCode", areaCode);
        intent.putExtra("AreaName", areaName);
        intent.putExtra("Tsn", tsn);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_operator);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initView() {
        operator_recycler_view = findViewById(R.id.operator_recycler_view);
        btn_custom = findViewById(R.id.btn_custom);
        btn_custom.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The extras come from makeIntent; if the activity was started without them, these fields
        // stay null.
        areaCode = getIntent().getStringExtra("AreaCode");
        areaName = getIntent().getStringExtra("AreaName");
        tsn = getIntent().getStringExtra("Tsn");
        operator_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        mOperatorAdapter = new OperatorAdapter();
        operator_recycler_view.setAdapter(mOperatorAdapter);

        mOperatorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row becomes the only checked one, so the check icon moves before the
                // screen closes; that item is what gets returned.
                OperatorInfoVo.OperatorVo operatorVo= mOperatorAdapter.setCheck(position);
                delayFinish(operatorVo);
            }
        });
        getOperatorHttp();

    }

    private void delayFinish(final OperatorInfoVo.OperatorVo operatorVo){
        // Waits 400 ms before returning, so the redrawn check mark stays on screen for that time.
        // The result carries the whole operator object under "OperatorBean" with RESULT_OK, and
        // the caller must read that key.
        RxUtils.delay(400, new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Intent intent = new Intent();
                intent.putExtra("OperatorBean", operatorVo);
                setResult(RESULT_OK, intent);
                OperatorActivity.this.finish();
            }
        });
    }



    @Override
    public void onClick(View v) {
        // Only the custom button is registered with this listener in initView, so any other view
        // id falls through.
        switch (v.getId()) {
            case R.id.btn_custom:
                showEditDialog();
                break;
        }
    }

    class OperatorAdapter extends BaseQuickAdapter<OperatorInfoVo.OperatorVo, BaseViewHolder> {

        public OperatorAdapter() {
            super(R.layout.ui_operator_item);
        }

        /**
         * Clears every item's flag and sets only the one at position, so at most one row is
         * checked. For example, with three items and position 1 the flags become false, true,
         * false. position must be a valid index into getData(), or get throws.
         */
        public OperatorInfoVo.OperatorVo setCheck(int position) {
            for (OperatorInfoVo.OperatorVo item : getData()) {
                item.setCheck(false);
            }
            getData().get(position).setCheck(true);
            // A full refresh is needed because the previously checked row, wherever it is, must
            // also be redrawn.
            notifyDataSetChanged();
            return getData().get(position);
        }


        @Override
        protected void convert(BaseViewHolder helper, OperatorInfoVo.OperatorVo item) {
            // Each row shows the brand, and the selection icon's selected state mirrors the check
            // flag set in setCheck.
            helper.setText(R.id.name, item.getBrand());
            helper.getView(R.id.iv_select).setSelected(item.isCheck());
        }
    }

    class OperatorBean {
        String name;
        boolean isChecked;

        OperatorBean(String name, boolean isChecked) {
            this.name = name;
            this.isChecked = isChecked;
        }
    }

    private void getOperatorHttp() {
        // Posts the login phone, the Tsn value and the country code and name from the launch
        // intent. The response's list replaces whatever the adapter held.
        OkHttpUtils.post().url(Config.URL + "Terminal/GetApnListByCountryCode")
                .addParams("PhoneNum", AppSettings.getLoginPhone(this))
                .addParams("Tsn",tsn)
                .addParams("CountryCode",areaCode)
                .addParams("CountryName",areaName)
                .build()
                .execute(new JsonCallback<OperatorInfoVo>(this){

                    @Override
                    public void onResponse(OperatorInfoVo response, int id) {
                        // A null response leaves the list as it was.
                        if (response == null) return;
                        mOperatorAdapter.setNewData(response.getList());
                    }
                });

    }

    private void showEditDialog() {
        // Any dialog already showing is dismissed and dropped, so only one edit dialog exists at a
        // time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dissmiss();
            dialog = null;
        }
        dialog = new TipAlertDialog(this,true).builder();
        dialog.setTitle(getString(R.string.custom_operator_text))
                .setEditViewHint(getString(R.string.custom_input_operator_name))
                .setEditMaxLength(32)
                .setCancelColor(getResources().getColor(R.color.secondary_color_333333))
                .setPositiveButtonColor(getResources().getColor(R.color.main_color))
                .setNegativeButton(getString(R.string.str_cancel), null)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.str_yes),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The positive button carries the typed text as its tag. Empty
                                // input just closes the dialog and returns no result.
                                String content = v.getTag().toString();
                                if (!TextUtils.isEmpty(content)) {
                                    // A custom entry has only its brand set; its other fields keep
                                    // their defaults.
                                    OperatorInfoVo.OperatorVo operatorVo= new OperatorInfoVo.OperatorVo();
                                    operatorVo.setBrand(content);
                                    delayFinish(operatorVo);
                                }
                                dialog.dissmiss();
                            }
                        });

        dialog.showDialog();

    }
}
