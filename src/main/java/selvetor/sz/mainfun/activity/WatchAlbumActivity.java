/*
 * Lists photos uploaded by one device, identified by the Tsn extra, in a pull-to-refresh list with
 * paging, and lets the user select and delete them. initView wires up the list, the adapter and a
 * WatchTouchPresenter; onCreate then calls refresh, which requests page 1. The presenter reports
 * back through OnSuccess and OnError with integer codes, and both handlers switch to the UI thread
 * before touching views. PAGE is shared state: refresh resets it to 1, load-more raises it, and
 * empty or failed later pages lower it again. Edit mode lives in the title bar's right text, isAll
 * and the adapter's selection.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.orhanobut.logger.Logger;
import com.previewlibrary.ZoomMediaLoader;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.view.TestImageLoader;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.selvetor.sz.common.view.TitleBarView;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.WatchAlbumAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.contract.WatchTouchContract;
import selvetor.sz.mainfun.presenter.WatchTouchPresenter;

public class WatchAlbumActivity extends BaseActivity implements WatchTouchContract.View {


    private XRecyclerView album_xrv;
    private LinearLayout no_album_ll; //无照片时显示
    private TextView allselector_watch; //全选
    private TextView delete_watch;

    /**
     * Last page requested. The result handlers compare it with 1 to decide between replacing and
     * appending data.
     */
    private int PAGE = 1;
    private int PAGESIZE = 15;
    private WatchAlbumAdapter album_Adapter = null;
    private WatchTouchContract.Presenter watchPresenter = null;
    private LinearLayout delete_watch_alnum;
    private TitleBarView title_handring_find;
    private String Tsn = "";
    /**
     * True while everything is marked selected. It flips the select-all label between select and
     * cancel.
     */
    private boolean isAll=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_watch_album);
        super.onCreate(savedInstanceState);
        // This needs album_xrv, so initView must already have run inside super.onCreate. refresh
        // starts the first page-1 load through the onRefresh listener.
        album_xrv.refresh();
        //自定义加载器, 展示图片的时候会用到
        ZoomMediaLoader.getInstance().init(new TestImageLoader());
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void initView() {
        // The Intent must carry extras. Tsn is sent with every list request.
        Tsn= getIntent().getExtras().getString("Tsn");
        watchPresenter = new WatchTouchPresenter(this);
        album_xrv = (XRecyclerView) findViewById(R.id.album_xrv);
        no_album_ll = (LinearLayout) findViewById(R.id.no_album_ll);
        allselector_watch = (TextView) findViewById(R.id.allselector_watch);
        delete_watch = (TextView) findViewById(R.id.delete_watch);
        delete_watch_alnum = (LinearLayout) findViewById(R.id.delete_watch_alnum);
        title_handring_find = (TitleBarView) findViewById(R.id.title_handring_find);
        //先隐藏
        no_album_ll.setVisibility(View.GONE);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        album_xrv.setHasFixedSize(true);
        album_xrv.setLayoutManager(manager);
        album_Adapter = new WatchAlbumAdapter(this);
        album_xrv.setAdapter(album_Adapter);
        initListener();
    }

    private void initListener() {
        album_xrv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1, so a successful reply replaces the adapter
                // data instead of appending to it.
                PAGE = 1;
                watchPresenter.GetDeviceUploadImageList(PAGESIZE, PAGE, Tsn);
            }

            @Override
            public void onLoadMore() {
                // PAGE is raised before the request is sent. The handlers lower it again if that
                // page comes back empty or fails.
                PAGE = PAGE + 1;
                watchPresenter.GetDeviceUploadImageList(PAGESIZE, PAGE, Tsn);
            }
        });

        title_handring_find.setSureClick(new TitleBarView.SureClick() {
            @Override
            public void click(View view) {
                // The right text itself is the mode flag. When it reads the edit string, the tap
                // enters edit mode and shows the delete bar and checkboxes; otherwise it reads
                // cancel and the tap leaves edit mode.
                if (title_handring_find.getright_tv().getText().toString().equals(getString(R.string.edit))) {
                    title_handring_find.setright_tv(getString(R.string.str_cancel));
                    delete_watch_alnum.setVisibility(View.VISIBLE);
                    album_Adapter.setShowDelete(true);
                } else {
                  clickCancel();
                }
            }
        });

        delete_watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog opens only when at least one photo is selected.
                if (album_Adapter.getDeleteId().size() != 0 && album_Adapter.getDeleteId() != null) {
                    final TipAlertDialog mNameDialg = new TipAlertDialog(WatchAlbumActivity.this,false).builder();
                    mNameDialg.setMsg(getString(R.string.is_del_photo));
                    mNameDialg.setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mNameDialg.dissmiss();
                        }
                    });
                    mNameDialg.setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mNameDialg.dissmiss();
                            // Sends one delete request for each selected id. Each reported success
                            // reloads page 1, so deleting three photos triggers three reloads.
                            if (album_Adapter.getDeleteId().size() != 0 && album_Adapter.getDeleteId() != null) {
                                for (int i = 0; i < album_Adapter.getDeleteId().size(); i++) {
                                    watchPresenter.DeleteDeviceUploadImage(album_Adapter.getDeleteId().get(i));
                                }
                            }
                        }
                    });
                    // Sets the confirm text to blue and the cancel text to dark grey.
                    mNameDialg.setPositiveButtonColor(Color.parseColor("#077CFF"));
                    mNameDialg.setCancelColor(Color.parseColor("#333333"));
                    mNameDialg.show();
                }
            }
        });

        allselector_watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all also enables the delete button, and cancelling it disables the
                // button, whatever was selected by hand before.
                if (!isAll) {
                    isAll=true;
                   allselector_watch.setText(getString(R.string.str_cancel_all_selector));
                    album_Adapter.setAllSelector(true);
                    setDelState(true);
                } else {
                    isAll=false;
                   allselector_watch.setText(getString(R.string.str_all_selector));
                    album_Adapter.setAllSelector(false);
                    setDelState(false);
                }
            }
        });

        // Lets the adapter put the screen into the all-selected state: the flag becomes true and
        // the label switches to cancel-all.
        album_Adapter.setFinishAllSelectionListener(new WatchAlbumAdapter.isFinishAllSelection() {
            @Override
            public void finishNotifyDataSetChanged() {
                isAll=true;
                allselector_watch.setText(getString(R.string.str_cancel_all_selector));
            }
        });

        // The adapter reports whether any item is selected, and that alone enables or greys out
        // the delete button.
        album_Adapter.setWhetherSelectionListener(new WatchAlbumAdapter.isSelector() {
            @Override
            public void sureSelector() {
               setDelState(true);
            }

            @Override
            public void notSelector() {
                setDelState(false);
            }
        });

    }

    /**
     * 点击取消触发的事件
     */
    private void clickCancel() {
        // Returns to view mode: clears isAll and all selections, disables and greys delete, hides
        // the delete bar and restores the edit label.
        isAll=false;
        delete_watch.setEnabled(false);
        delete_watch.setTextColor(getResources().getColor(R.color.gray));
        delete_watch_alnum.setVisibility(View.GONE);
        title_handring_find.setright_tv(getString(R.string.edit));
        allselector_watch.setText(getString(R.string.str_all_selector));
        album_Adapter.setAllSelector(false);
        album_Adapter.setShowDelete(false);
    }

    //删除按钮的状态
    private void setDelState(boolean state) {
        delete_watch.setEnabled(state);
        // Enabled uses the main colour and disabled uses grey, so the colour follows the enabled
        // state.
        delete_watch.setTextColor(state ? getResources().getColor(R.color.main_color) : getResources().getColor(R.color.gray));
    }

    @Override
    public void initData() {

    }

    @Override
    public void processMessage(Message msg) {

    }


    @Override
    public Context getContext() {
        // The presenter, built with this view, gets its Context through this method.
        return this;
    }

    @Override
    public <T> void OnSuccess(final T t) {
        // The result must be an Integer code. The cast happens on the caller's thread before the
        // work is posted to the UI thread.
        final int type = (Integer) t;
        WatchAlbumActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case WatchTouchContract.WATCH_DELETE_DEVICE_UPLOADNAME_SUCCESS: //删除照片
                        // After a delete, the list restarts from page 1 so the removed photos
                        // disappear, and delete stays greyed until something is selected again.
                        PAGE = 1;
                        watchPresenter.GetDeviceUploadImageList(PAGESIZE, PAGE,Tsn);
                        setDelState(false);
                        break;
                    case WatchTouchContract.WATCH_ALBUM_SUCCESS:
                        // A null or empty later page keeps the loaded photos. A null or empty
                        // first page shows the placeholder, hides the edit button and leaves edit mode.
                        if (PAGE > 1 && (watchPresenter.getGridAlbum() == null || watchPresenter.getGridAlbum().size() == 0)) {
                            // Example: load-more took PAGE from 2 to 3 and got nothing, so PAGE
                            // returns to 2 and the next load-more asks for page 3 again.
                            PAGE = PAGE - 1;
                        } else if (watchPresenter.getGridAlbum() == null || watchPresenter.getGridAlbum().size() == 0) {
                            no_album_ll.setVisibility(View.VISIBLE);
                            title_handring_find.setRight_tv_Visible(false);
                            // The adapter is still given the null or empty list, so photos shown
                            // before no longer appear.
                            album_Adapter.setData(watchPresenter.getGridAlbum());
                            clickCancel();
                        } else {
                            no_album_ll.setVisibility(View.GONE);
                            title_handring_find.setRight_tv_Visible(true);
                            if (PAGE == 1) {
                                // Page 1 replaces the list; later pages are appended to what is
                                // already shown.
                                album_Adapter.setData(watchPresenter.getGridAlbum());
                            } else {
                                album_Adapter.addData(watchPresenter.getGridAlbum());
                            }
                        }
                        // Both spinners are stopped whichever kind of load was running, because
                        // one handler serves both refresh and load-more.
                        album_xrv.refreshComplete();
                        album_xrv.loadMoreComplete();
                        break;
                }
            }
        });
    }

    @Override
    public <T> void OnError(final T t) {
        // The code is logged before the switch, including codes that the switch ignores.
        final int type = (Integer) t;
        Logger.i("", "OnError() " + type);
        WatchAlbumActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    // 3004 and 3008 both stop the spinners so the list is not left loading. Other
                    // codes are ignored.
                    case WatchTouchContract.WATCH_ALBUM_FAIL:
                        // A failed later page is asked for again by the next load-more.
                        if (PAGE > 1) {
                            PAGE = PAGE - 1;
                        }
                        ShowSnackbar(getString(R.string.internet_disconnect));
                        album_xrv.refreshComplete();
                        album_xrv.loadMoreComplete();
                        break;
                    // A failed delete keeps the current selection and edit mode. Only the toast
                    // and the spinner reset happen.
                    case WatchTouchContract.WATCH_DELETE_DEVICE_UPLOADNAME_FAIL:
                        ShowSnackbar(getString(R.string.internet_disconnect));
                        album_xrv.refreshComplete();
                        album_xrv.loadMoreComplete();
                        break;
                }
            }
        });
    }

    private void ShowSnackbar(String txt) {
        // Empty or null text shows nothing.
        if (!TextUtils.isEmpty(txt)) {
            ToastUtil.showToast(WatchAlbumActivity.this, txt);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showWaiting(boolean ifShow) {

    }
}
