/*
 * Lets the user rename one device-friend entry. The entry's Id and current name come from the
 * starting intent's extras, and the confirm button sends the edited text and the Id to
 * WatchTouchPresenter. The presenter reports back through OnSuccess or OnError, and each posts its
 * UI work to the main thread. On the rename success code the screen closes; on the rename failure
 * code it shows the presenter's result text as a toast.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.view.TitleBarView;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.contract.WatchTouchContract;
import selvetor.sz.mainfun.presenter.WatchTouchPresenter;

/**
 * 编辑设备名称
 */

public class WatchEditTextActivity extends BaseActivity implements WatchTouchContract.View {

    private TitleBarView watch_edit_tl;
    private EditText watch_edit_et;
    private int Id;
    /**
     * Created in initView with this activity as its view.
     */
    private WatchTouchContract.Presenter watchPresenter = null;
    private String FriendName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_watch_edit_text);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Expects the starting intent to carry the extras Id (int) and FriendName.
        Id = getIntent().getExtras().getInt("Id");
        FriendName = getIntent().getExtras().getString("FriendName");
        watchPresenter = new WatchTouchPresenter(this);
        watch_edit_et = (EditText) findViewById(R.id.watch_edit_et);
        watch_edit_tl = (TitleBarView) findViewById(R.id.watch_edit_tl);
        watch_edit_et.setText(FriendName);
        initListener();
    }

    private void initListener() {
        watch_edit_tl.setBackClick(new TitleBarView.OnBackCLickListener() {
            @Override
            public void OnBackClick(View view) {
                finish();
            }
        });

        watch_edit_tl.setSureClick(new TitleBarView.SureClick() {
            @Override
            public void click(View v) {
                // The Id is sent as a decimal string, with the text as typed at the moment of the
                // click.
                watchPresenter.UpdateDeviceFriendName(Id + "", watch_edit_et.getText().toString());
            }
        });
    }

    @Override
    public void processMessage(android.os.Message msg) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showWaiting(boolean isShow) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public <T> void OnSuccess(T type) {
        // The presenter passes an Integer status code, and the cast relies on that.
        final int mtype = (Integer) type;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the rename-success code closes the screen; other codes are ignored.
                if (mtype == WatchTouchContract.WATCH_UPDATE_DEVICE_FRIENDNAME_SUCCESS) {
                    finish();
                }
            }
        });
    }

    @Override
    public <T> void OnError(T type) {
        final int mtype = (Integer) type;
        Logger.i("", "OnError() " + mtype);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (mtype) {
                    case WatchTouchContract.WATCH_UPDATE_DEVICE_FRIENDNAME_FAIL:
                        // The message shown is the presenter's stored result for the failed
                        // request.
                        ShowSnackbar(watchPresenter.getResult());
                        break;
                }
            }
        });
    }


    /**
     * 显示提示信息
     *
     * @param message
     */
    private void ShowSnackbar(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
