/*
 * Grid painting screen. A DrawView shows mColumn × mRow cells, each a DrawItem whose data string
 * is "true" or "false" and whose colors come from the current color list. The static start methods
 * store the cache key and grid size in static fields before launching; one overload also passes an
 * existing cell list and its position in the saved collection. initView loads the saved
 * DrawListDatas for that key and fills the adapter from the passed cells or with blank ones. Three
 * check boxes pick a single draw, drag or erase mode. Saving replaces or appends the cells in the
 * collection and writes it on a background executor.
 */
package com.selvetor.sz.blesdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.adapter.DrawAdapter;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.CacheManager;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.TextDialog;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.view.AlertDialog;
import com.selvetor.sz.common.view.DrawView;
import com.selvetor.sz.common.view.DrawView.DrawItem;

import java.util.ArrayList;
import java.util.List;

public class DrawActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = DrawActivity.class.getSimpleName();
    /**
     * Static so start can hand the key over without the intent; initView reads whatever value
     * start last stored.
     */
    private static String DRAW_DATA_KEY;
    /**
     * Grid size also stored by start; a blank grid gets mColumn * mRow cells.
     */
    private static int mColumn;
    private static int mRow;
    private DrawView mGridView;
    private CheckBox mDrawCb, mEraserCb, mDragCb;
    private TextView mZoomTv;
    private DrawView.DrawListDatas drawListDatas;
    private DrawAdapter mAdapter;
    /**
     * Colors given to every cell switched on by a tap or a move.
     */
    private List<String> mCurrentListColors = TextDialog.red;
    private RelativeLayout bottomLayout;
    private RelativeLayout topLayout;
    private RelativeLayout mDragLayout;
    private ImageView cancel_iv;
    private ImageView mDeleteCb;
    private AppCompatTextView saveTv;
    private ImageView zoomDecreaseImg;
    private ImageView zoomIncreaseImg;
    private List<DrawView.DrawItem> drawItems;
    /**
     * Position of the edited drawing in the saved list, or -1 for a new one; saveData uses it to
     * choose between replacing and appending.
     */
    int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_draw);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Only the second start overload adds these extras; after the first overload drawItems
        // stays null and a blank grid is built.
        if (getIntent() != null && getIntent().hasExtra("DRAW_VIEW_DATA")) {
            drawItems = getIntent().getParcelableArrayListExtra("DRAW_VIEW_DATA");
            index = getIntent().getIntExtra("DRAW_VIEW_DATA_index", -1);
        }
        // A null result means nothing is stored under this key yet, so an empty collection is
        // started.
        drawListDatas = (DrawView.DrawListDatas) CacheManager.readObject(DRAW_DATA_KEY);

        if (drawListDatas == null) {
            drawListDatas = new DrawView.DrawListDatas();
        }
        mGridView = (DrawView) findViewById(R.id.draw_view);
        mDrawCb = (CheckBox) findViewById(R.id.draw_cb);
        mDeleteCb = (ImageView) findViewById(R.id.delete_cb);
        mEraserCb = (CheckBox) findViewById(R.id.eraser_cb);
        mDragCb = (CheckBox) findViewById(R.id.drag_cb);
        mZoomTv = (TextView) findViewById(R.id.zoom_tv);
        saveTv = findViewById(R.id.save_tv);
        bottomLayout = findViewById(R.id.bottom_layout);
        cancel_iv = findViewById(R.id.cancel_iv);
        topLayout = findViewById(R.id.top_layout);
        mDragLayout = findViewById(R.id.drag_layout);
        zoomDecreaseImg = findViewById(R.id.zoom_decrease_img);
        zoomIncreaseImg = findViewById(R.id.zoom_increase_img);


        mGridView.setColumnRow(mColumn, mRow);
        mAdapter = new DrawAdapter(DrawActivity.this);

        if (drawItems != null && drawItems.size() > 0) {
            mAdapter.addData(drawItems);
            mGridView.setData(drawItems);
        } else {
            // For example, 16 × 8 gives 128 cells, each with data "false" and white colors.
            int count = mColumn * mRow;
            for (int i = 0; i < count; i++) {
                mAdapter.addData(new DrawView.DrawItem(false + "", TextDialog.white));
            }
            mGridView.setData(mAdapter.getDataSet());
        }

        // Listeners are attached last, after the adapter and grid hold their cells.
        initListener();
    }


    private void initListener() {

        saveTv.setOnClickListener(this);
        zoomIncreaseImg.setOnClickListener(this);
        zoomDecreaseImg.setOnClickListener(this);
        cancel_iv.setOnClickListener(this);
        mDrawCb.setOnCheckedChangeListener(this);
        mDeleteCb.setOnClickListener(this);
        mEraserCb.setOnCheckedChangeListener(this);
        mDragCb.setOnCheckedChangeListener(this);

        mGridView.setOnItemClickListener(new DrawView.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.i(TAG, "onItemClick>>>" + position);
                DrawItem item = mAdapter.getItem(position);
                item.colors = mCurrentListColors;
                item.data = String.valueOf(!Boolean.valueOf(item.data));

                // Save stays visible only while at least one cell is on.
                if (checkClick()) {
                    saveTv.setVisibility(View.VISIBLE);
                } else {
                    saveTv.setVisibility(View.GONE);
                }

            }

            @Override
            public void onItemMove(int position) {
                Log.i(TAG, "onItemMove>>>" + position);
                DrawItem item = mAdapter.getItem(position);
                item.colors = mCurrentListColors;
                item.data = String.valueOf(true);

                if (checkClick()) {
                    saveTv.setVisibility(View.VISIBLE);
                } else {
                    saveTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemClear(int position) {
                // Clearing switches the cell off but leaves its colors as they were.
                Log.i(TAG, "onItemClear>>>" + position);
                DrawItem drawItem = mAdapter.getItem(position);
                drawItem.data = String.valueOf(false);

                if (checkClick()) {
                    saveTv.setVisibility(View.VISIBLE);
                } else {
                    saveTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScale(float scale) {
                // For example, a scale of 1.2 shows "120%"; the cast truncates any fraction.
                mZoomTv.setText(String.valueOf((int) (scale * 100)) + "%");
            }
        });
        // mDrawCb's listener is already attached, so this check runs onCheckedChanged for draw_cb.
        // That turns move and clear off and unchecks the other boxes, so the screen opens in draw
        // mode.
        mDrawCb.setChecked(true);
        mDrawCb.setOnCheckedChangeListener(this);
        mDragCb.setOnCheckedChangeListener(this);
        mEraserCb.setOnCheckedChangeListener(this);

    }

    /**
     * ORs the state of every cell, so the result is true when any cell is "true". It reads item 0
     * first, so the adapter must hold at least one cell.
     */
    private boolean checkClick() {
        boolean flag = Boolean.valueOf(mAdapter.getItem(0).data);
        for (int i = 1; i < mAdapter.getCount(); i++) {
            flag |= Boolean.valueOf(mAdapter.getItem(i).data);
        }
        return flag;
    }

    /**
     * An index of 0 or more overwrites the drawing opened for editing; otherwise the cells are
     * appended as a new drawing. The in-memory collection changes before the background write. On
     * success, ViewEvent 2110 is posted and the screen closes. On failure, setSysCachePath is
     * called and a toast reports that saving failed.
     */
    private void saveData() {
        if (index >= 0) {
            drawListDatas.data.set(index, new DrawView.DrawListData(mAdapter.getDataSet()));
        } else {
            drawListDatas.data.add(new DrawView.DrawListData(mAdapter.getDataSet()));
        }

        MyApplication.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                boolean isSuc = CacheManager.writeObject(drawListDatas, DRAW_DATA_KEY);
                if (isSuc) {
                    EventBusUtils.post(new ViewEvent(2110));
                    finish();
                } else {
                    CacheManager.setSysCachePath();
                    ToastUtil.showToast(MyApplication.getAppContext(), "保存失败");
                }
            }
        });
    }

    /**
     * The boxes act like radio buttons. Draw sets move and clear off, drag sets move on, and
     * eraser sets clear on. The other two boxes are unchecked with their listeners detached, so
     * those changes do not re-enter this method.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.draw_cb) {
            if (isChecked) {
                mGridView.setMoveFlag(false);
                mGridView.setClearFlag(false);
                mDragCb.setOnCheckedChangeListener(null);
                mDragCb.setChecked(false);
                mDragCb.setOnCheckedChangeListener(this);
                mEraserCb.setOnCheckedChangeListener(null);
                mEraserCb.setChecked(false);
                mEraserCb.setOnCheckedChangeListener(this);
            } else {
                if (!mDragCb.isChecked() && !mEraserCb.isChecked()) {
                    // Unchecking the only selected mode re-checks it. That call re-enters with
                    // isChecked true and reapplies draw mode, so one mode is always selected.
                    mDrawCb.setChecked(true);
                }
            }
        } else if (id == R.id.drag_cb) {
            if (isChecked) {
                mGridView.setMoveFlag(true);
                mGridView.setClearFlag(false);
                mDrawCb.setOnCheckedChangeListener(null);
                mDrawCb.setChecked(false);
                mDrawCb.setOnCheckedChangeListener(this);
                mEraserCb.setOnCheckedChangeListener(null);
                mEraserCb.setChecked(false);
                mEraserCb.setOnCheckedChangeListener(this);
            } else {
                if (!mDrawCb.isChecked() && !mEraserCb.isChecked()) {
                    mDragCb.setChecked(true);
                }
            }
        } else if (id == R.id.eraser_cb) {
            if (isChecked) {
                mGridView.setMoveFlag(false);
                mGridView.setClearFlag(true);
                mDrawCb.setOnCheckedChangeListener(null);
                mDrawCb.setChecked(false);
                mDrawCb.setOnCheckedChangeListener(this);
                mDragCb.setOnCheckedChangeListener(null);
                mDragCb.setChecked(false);
                mDragCb.setOnCheckedChangeListener(this);
            } else {
                if (!mDrawCb.isChecked() && !mDragCb.isChecked()) {
                    mEraserCb.setChecked(true);
                }
            }
        }
    }

    /**
     * Switches every cell off in the adapter, then resets the grid view.
     */
    private void clearData() {
        List<DrawItem> dataSet = mAdapter.getDataSet();
        for (DrawItem datum : dataSet) {
            datum.data = String.valueOf(false);
        }
        mGridView.reset();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_iv) {
            finish();
        } else if (id == R.id.save_tv) {
            // Saving needs write access to external storage. If it has not been granted, the
            // request is made and saving continues in onRequestPermissionsResult.
            int permissionCheck = ContextCompat.checkSelfPermission(DrawActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(DrawActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            } else {
                saveData();
            }
        } else if (id == R.id.delete_cb) {
            // The confirmation appears only when some cell is on; on an empty grid the tap does
            // nothing.
            if (checkClick()) {
                showTipeDialog();
            }
        } else if (id == R.id.zoom_decrease_img) {
            // Zooming always drops back to draw mode. The boxes are switched silently, so move is
            // turned off here directly, and clear with it. Each press changes the scale by 0.1.
            mGridView.setMoveFlag(false);
            mGridView.setClearFlag(false);
            mDragCb.setOnCheckedChangeListener(null);
            mDragCb.setChecked(false);
            mDragCb.setOnCheckedChangeListener(this);
            mDrawCb.setOnCheckedChangeListener(null);
            mDrawCb.setChecked(true);
            mDrawCb.setOnCheckedChangeListener(this);
            mEraserCb.setOnCheckedChangeListener(null);
            mEraserCb.setChecked(false);
            mEraserCb.setOnCheckedChangeListener(this);
            mGridView.setScale(-0.1f);
        } else if (id == R.id.zoom_increase_img) {
            // Same return to draw mode as zoom-out, then the scale grows by 0.1.
            mGridView.setMoveFlag(false);
            mGridView.setClearFlag(false);
            mDragCb.setOnCheckedChangeListener(null);
            mDragCb.setChecked(false);
            mDragCb.setOnCheckedChangeListener(this);
            mDrawCb.setOnCheckedChangeListener(null);
            mDrawCb.setChecked(true);
            mDrawCb.setOnCheckedChangeListener(this);
            mEraserCb.setOnCheckedChangeListener(null);
            mEraserCb.setChecked(false);
            mEraserCb.setOnCheckedChangeListener(this);
            mGridView.setScale(0.1f);
        }
    }

    /**
     * Yes turns move off and hides save, since no cell stays on, then clears every cell; Cancel
     * leaves the grid as it is.
     */
    private void showTipeDialog() {

        new AlertDialog(this).builder().setWidth(0.5).setMsg("确认清除涂鸦吗?")
                .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mGridView.setMoveFlag(false);
                        saveTv.setVisibility(View.GONE);
                        clearData();
                    }
                }).setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Links the storage permission request made in onClick to its result callback.
     */
    private final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1001;

    /**
     * If granted, the cache path is set again before saving. If denied, or if the result array is
     * empty, a toast is shown and nothing is saved.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CacheManager.setSysCachePath();
                saveData();
            } else {
                ToastUtil.showToast(DrawActivity.this, "没有权限无法正常保存涂鸦");
            }
        }
    }

    /**
     * Opens a blank drawing that is saved as a new entry. The key and size go into static fields
     * rather than the intent, so they apply to the next DrawActivity created.
     */
    public static void start(Activity activity, String key, int mColumn, int mRow) {
        DRAW_DATA_KEY = key;
        DrawActivity.mColumn = mColumn;
        DrawActivity.mRow = mRow;
        Intent intent = new Intent(activity, DrawActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens an existing drawing; its cells travel as a parcelable list extra, and index marks the
     * saved entry to overwrite. The cast needs drawItems to be an ArrayList at runtime.
     */
    public static void start(Activity activity, List<DrawItem> drawItems, int index, String key, int mColumn, int mRow) {
        DRAW_DATA_KEY = key;
        DrawActivity.mColumn = mColumn;
        DrawActivity.mRow = mRow;
        Intent intent = new Intent(activity, DrawActivity.class);
        intent.putParcelableArrayListExtra("DRAW_VIEW_DATA", (ArrayList<? extends Parcelable>) drawItems);
        intent.putExtra("DRAW_VIEW_DATA_index", index);
        activity.startActivity(intent);
    }
}
