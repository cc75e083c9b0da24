/*
 * Lets the user compose content for paired LED devices, either as text with a motion effect or as
 * a picture, and sends it over BLE. A send turns the effect, brightness and speed settings into
 * packet fields and gets a Base64 bitmap in one of three ways: from a stored string, by uploading
 * a picked image, or by uploading a snapshot of the text preview to a server conversion endpoint.
 * LedPacketManager wraps that bitmap into a packet, which is written to the connected ones of MAC,
 * RightMac and every synced group device marked selected; devices that are not connected get a
 * reconnect instead. A 3 s send timer then waits for the device reply, which comes back through
 * EventBus events and ends in a success toast or a failure dialog. Shared fields such as
 * Selector_Type, IMAGEBIT, IsSend_Image, direction and flashing carry the user's choices from the
 * click handlers to the send path, while group membership and picture history come from HTTP calls
 * whose results refresh the adapters.
 */
package com.selvetor.sz.blesdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.manager.LedPacketManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvetor.sz.blesdk.R;
import com.selvetor.sz.blesdk.adapter.AlreadySycnLedAdapter;
import com.selvetor.sz.blesdk.adapter.CustomPicAdapter;
import com.selvetor.sz.blesdk.adapter.GraphicalHorizontalAdapter;
import com.selvetor.sz.blesdk.adapter.SpecialGridViewAdaper;
import com.selvetor.sz.blesdk.entity.DeviceLedImage;
import com.selvetor.sz.blesdk.entity.ReturnVo;
import com.selvetor.sz.blesdk.entity.bean.LedSelectBean;
import com.selvetor.sz.blesdk.entity.bean.LedSyncDeviceBean;
import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.blesdk.utils.Base64Helper;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.selvetor.sz.blesdk.view.ImageLedView;
import com.selvetor.sz.blesdk.view.SelectSyncADLedDevicesDialog;
import com.selvetor.sz.blesdk.view.font_edit_led.EditTextWithDel;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.FastBleUtils;
import com.selvetor.sz.common.utils.FastClickUtils;
import com.selvetor.sz.common.utils.SurfaceControl;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.utils.WaitingDialog;
import com.selvetor.sz.common.utils.ble.NotifyDataBean;
import com.selvetor.sz.common.view.SelectPicterImage;
import com.selvetor.sz.common.view.TipAlertDialog;
import com.selvetor.sz.common.view.pickter.SelectorPickter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Lint treats the whole activity as needing API 26 or later. The class is its own click listener
 * and its own cancel listener for the synced-device adapter, so it is handed directly to views and
 * to AlreadySycnLedAdapter.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class BagOrClothesActivity extends BaseActivity implements View.OnClickListener, AlreadySycnLedAdapter.OnAlreadySyncItemCancelClickListener {

    /**
     * Container shown only in picture mode, together with ledView_image.
     */
    private LinearLayout ledView_ll;
    /**
     * Preview of the chosen picture; the Glide target below sets its drawable.
     */
    private ImageLedView ledView_image;
    private RelativeLayout rl_typeface;
    private TextView typeface_tv_describe;
    /**
     * Brightness and speed sliders for text mode; the graphical_* sliders replace them for the two
     * device types checked in onClick.
     */
    private SeekBar sbLight;
    private SeekBar sbSpeed;
    private RadioButton title_textview;
    private RadioButton title_imageview;
    private RecyclerView graphical_rv;
    private RecyclerView custom_picture_list;
    private EditTextWithDel etAdver;
    private LinearLayout text_ll;
    private LinearLayout graphical_ll;
    private GridView gridViewspecial_effect;
    private GridView graphical_gridViewspecial;
    private Button btnSend;//发送点阵
    private ImageView back_edittext_title;
    private TextView edittext_number_led;
    private ImageView edittext_delete_led;
    private SeekBar graphical_sb_speed;
    private SeekBar graphical_sb_text_light;

    private GraphicalHorizontalAdapter graphicalAdapter;
    private CustomPicAdapter mCustomPicAdapter;
    private CustomPicAdapter mDefaultPicAdapter;

    private SpecialGridViewAdaper mAdapter;
    private AppCompatTextView tv_ledview;
    private ConstraintLayout ledView_scrollView;
    /**
     * Brightness level sent in the packet, recomputed from a slider on every send as ceil(progress
     * / 12.5); 0x04 is only the value before the first send.
     */
    private int sbLightValue = 0x04;
    /**
     * Only ever holds 0 in this class, so its packet field is always the single byte of the text
     * "0".
     */
    private int sbSignalValue = 0;
    /**
     * Scroll speed level, derived from a slider the same way as sbLightValue.
     */
    private int gundongsdu = 0x04;
    /**
     * 1 selects the blinking effect, 0 all others; set by the effect grids.
     */
    private int flashing = 0;
    /**
     * Motion code from the effect grids: 3 left, 4 right, 6 up, 7 down, 8 static, and 3 also for
     * blinking.
     */
    private int direction = 0x03;


    /**
     * Address of the first device, taken from the launch intent; it is also the SharedPreferences
     * key under which the last sent text is saved.
     */
    private String MAC = "";
    /**
     * Address of the second device; the empty string means there is no second device.
     */
    private String RightMac = "";
    private int OnlineStat;
    private WaitingDialog mWaitingDialog = null;

    /**
     * Request code for the system enable-Bluetooth prompt, matched in onActivityResult.
     */
    private int REQUEST_ENABLE_BT = 1002;
    private String TAG = "EditTextActivity";
    private String SampleName = "";
    /**
     * When 1, sending is refused and a sleeping message is shown instead; it is also checked when
     * a success event arrives.
     */
    private int IsOpenRestState = 0;
    /**
     * When 1, sending is refused with a setup-in-progress message.
     */
    private int ShowStepNumber = 0;
    private String[] Special_List = null;
    private String ImagePath = "";
    /**
     * Chooses the bitmap source in ConvertImageByBit: 1 uses the Base64 string in IMAGEBIT, 2
     * uploads the file at ImagePath, 3 uploads a snapshot of the text preview.
     */
    private int Selector_Type = 1;
    /**
     * Base64 bitmap of the currently selected stored picture; the empty string means none is
     * selected, and in that case a type-1 send does nothing.
     */
    private String IMAGEBIT = "";
    /**
     * false is text mode and true is picture mode; only text mode validates the input text and
     * forces Selector_Type to 3 on send.
     */
    private boolean IsSend_Image = false;
    private List<LocalMedia> selectList;
    private SelectPicterImage selectPicterImage;
    /**
     * Glide delivers the loaded drawable here, and it is placed into the picture preview.
     */
    private SimpleTarget target = new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            ledView_image.setDrawable(resource);
        }
    };
    /**
     * Handles the buttons of the photo-source popup; the popup is dismissed first, so it closes
     * whichever button was pressed.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            selectPicterImage.dismiss();
            int id = v.getId();
            if (id == R.id.selector_pickter_photos) {
                // The gallery path needs both storage permissions; if any is denied, only a toast
                // is shown and the picker is not opened.
                BaseActivity.requestRuntimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {

                    @Override
                    public void onGranted() {
                        photoAndCamera();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        Toast.makeText(BagOrClothesActivity.this, getString(R.string.str_permissions), Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (id == R.id.selector_pickter_camera) {
                // The camera path needs only the camera permission and has the same denial
                // behaviour.
                BaseActivity.requestRuntimePermission(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {

                    @Override
                    public void onGranted() {
                        takePhoto();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        Toast.makeText(BagOrClothesActivity.this, getString(R.string.str_permissions), Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (id == R.id.selector_pickter_cancel) {
                selectPicterImage.dismiss();
            }
        }
    };

    /**
     * requestWindowFeature must come before setContentView, as the platform requires. EventBus
     * registration here lets onEventMainThread receive device replies and Bluetooth state events.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bag_or_clothes);
        EventBus.getDefault().register(this);
        inDeviceConnect();
        super.onCreate(savedInstanceState);
    }

    /**
     * Asks the system to turn Bluetooth on when FastBleUtils reports it off; the result comes back
     * to onActivityResult with REQUEST_ENABLE_BT.
     */
    private void inDeviceConnect() {
        if (!FastBleUtils.create().isOpen()) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    /**
     * Reads the launch extras, binds every view, fills both effect grids and both picture lists,
     * then starts loading picture history.
     */
    @Override
    public void initView() {

        // The other extras are read only when a MAC extra is present, so without one every device
        // field keeps its default, for example SampleName stays "".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("MAC"))) {
            MAC = getIntent().getStringExtra("MAC");
            RightMac = getIntent().getStringExtra("RightMac");
            OnlineStat = getIntent().getExtras().getInt("OnlineStat");
            SampleName = getIntent().getExtras().getString("SampleName");
            IsOpenRestState = getIntent().getExtras().getInt("IsOpenRestState");
            ShowStepNumber = getIntent().getExtras().getInt("ShowStepNumber");
        }
        // -1 when no DeviceId extra is given; the value is sent as CurrentDeviceId in every group
        // request.
        mDeviceId = getIntent().getIntExtra("DeviceId", -1);
        // Font index 1 is the default and matches the first entry of the typeface picker, which
        // re-inits with 1, 2 or 3.
        LedPacketManager.getInstance().initManager(this, 1);//初始化管理器
        Graphical_ImageList = new ArrayList<>();
        mSelectPositionlist = new ArrayList<>();
        mLedDeviceBeans = new ArrayList<>();
        mAlreadyLedDeviceBeans = new ArrayList<>();

        mSyncLedDeviceRV = (RecyclerView) findViewById(R.id.syncLedDeviceRV);
        graphical_sb_text_light = (SeekBar) findViewById(R.id.graphical_sb_text_light);
        graphical_sb_speed = (SeekBar) findViewById(R.id.graphical_sb_speed);
        mSyncOtherLEDDevicesItem = (RelativeLayout) findViewById(R.id.syncOtherLEDDevicesItem);
        mSyncOtherLEDDevicesItem.setOnClickListener(this);
        tv_ledview = (AppCompatTextView) findViewById(R.id.tv_ledview);
        ledView_scrollView = (ConstraintLayout) findViewById(R.id.ledView_scrollView);
        ledView_ll = (LinearLayout) findViewById(R.id.ledView_ll);
        ledView_image = (ImageLedView) findViewById(R.id.ledView_image);
        title_textview = (RadioButton) findViewById(R.id.title_textview);
        title_imageview = (RadioButton) findViewById(R.id.title_imageview);
        graphical_rv = (RecyclerView) findViewById(R.id.graphical_rv);
        custom_picture_list = (RecyclerView) findViewById(R.id.custom_picture_list);
        etAdver = (EditTextWithDel) findViewById(R.id.etw_text_advert);
        text_ll = (LinearLayout) findViewById(R.id.text_ll);
        graphical_ll = (LinearLayout) findViewById(R.id.graphical_ll);
        gridViewspecial_effect = (GridView) findViewById(R.id.gridViewspecial_effect);
        graphical_gridViewspecial = (GridView) findViewById(R.id.graphical_gridViewspecial);
        sbLight = (SeekBar) findViewById(R.id.sb_text_light);
        sbSpeed = (SeekBar) findViewById(R.id.sb_speed);
        btnSend = (Button) findViewById(R.id.btn_send);
        back_edittext_title = (ImageView) findViewById(R.id.back_edittext_title);
        rl_typeface = (RelativeLayout) findViewById(R.id.rl_typeface);
        typeface_tv_describe = (TextView) findViewById(R.id.typeface_tv_describe);
        edittext_number_led = (TextView) findViewById(R.id.edittext_number_led);
        edittext_delete_led = (ImageView) findViewById(R.id.edittext_delete_led);
        back_edittext_title.setVisibility(View.VISIBLE);
        back_edittext_title.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        title_textview.setOnClickListener(this);
        title_imageview.setOnClickListener(this);
        rl_typeface.setOnClickListener(this);
        // The watcher updates the length counter and mirrors the text into the preview that is
        // later snapshotted for sending.
        etAdver.addTextChangedListener(new TextChangeListener());
        edittext_delete_led.setOnClickListener(this);
        tv_ledview.setBackgroundColor(getResources().getColor(R.color.back));
        // The six effect labels in grid order; positions 0 to 5 map to the direction and flashing
        // codes set in initListener.
        Special_List = new String[]{"左移", "右移", "闪烁","上移","下移","静止"};
        mAdapter = new SpecialGridViewAdaper(this, Arrays.asList(Special_List));
        gridViewspecial_effect.setAdapter(mAdapter);
        // Both grids share one adapter, so a selection made in either one is highlighted in both.
        graphical_gridViewspecial.setAdapter(mAdapter);

        //默认图片适配器初始化
        graphical_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // false makes this the list of built-in pictures; the true list below is the user's own
        // pictures and has an add button as its footer.
        graphical_rv.setAdapter(mDefaultPicAdapter = new CustomPicAdapter(this, false));
        //自定义图片适配器初始化
        custom_picture_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mCustomPicAdapter = new CustomPicAdapter(this, true);
        mCustomPicAdapter.addFootView(LayoutInflater.from(this).inflate(R.layout.item_custom_pic_add, custom_picture_list, false));
        custom_picture_list.setAdapter(mCustomPicAdapter);
        initListener();
        // The adapters are created first, so the history callback always has adapters to fill.
        getImageHistory();

    }

    /**
     * Wires the effect grids and the two picture lists so that each tap leaves direction,
     * flashing, Selector_Type and IMAGEBIT ready for the next send.
     */
    private void initListener() {
        /**
         * 文字特效item选中事件
         */
        gridViewspecial_effect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping position 3 gives direction 6 and flashing 0; position 2 keeps
                // direction 3 and sets flashing to 1.
                mAdapter.changeState(position);
                if (position == 0) {//向左移动
                    flashing = 0;
                    direction = 0x03;
                } else if (position == 1) {//向右移动
                    flashing = 0;
                    direction = 0x04;
                } else if (position == 2) {//闪烁
                    direction = 0x03;
                    flashing = 1;
                } else if (position == 3) {//向上移动
                    flashing = 0;
                    direction = 0x06;
                } else if (position == 4) {//向下移动
                    flashing = 0;
                    direction = 0x07;
                } else if (position == 5) {//静止
                    flashing = 0;
                    direction = 0x08;
                }
            }
        });
        /**
         * 图文模式item选中事件
         */
        graphical_gridViewspecial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same mapping as the text-mode grid, so both modes encode effects identically.
                mAdapter.changeState(position);
                if (position == 0) {//向左移动
                    flashing = 0;
                    direction = 0x03;
                } else if (position == 1) {//向右移动
                    flashing = 0;
                    direction = 0x04;
                } else if (position == 2) {//闪烁
                    direction = 0x03;
                    flashing = 1;
                } else if (position == 3) {//向上移动
                    flashing = 0;
                    direction = 0x06;
                } else if (position == 4) {//向下移动
                    flashing = 0;
                    direction = 0x07;
                } else if (position == 5) {//静止
                    flashing = 0;
                    direction = 0x08;
                }
            }
        });

        // Restores the last text saved for this device after a successful send.
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getString(BagOrClothesActivity.this, MAC, ""))) {
            etAdver.setText(SharedPreferencesUtils.getString(BagOrClothesActivity.this, MAC, ""));
        }

        // Picking a built-in picture sets Selector_Type to 1 so the stored bitmap is sent without
        // uploading, then resets and redraws the custom list.
        mDefaultPicAdapter.setOnItemClickListener(new CustomPicAdapter.OnItemClickListener() {
            @Override
            public void OnClick(int position, DeviceLedImage deviceLedImage) {
                Selector_Type = 1;
                IMAGEBIT = deviceLedImage.getImageBit();
                showLedViewImage(deviceLedImage.getImagePath());
                mCustomPicAdapter.resetCustomList();
                mCustomPicAdapter.notifyDataSetChanged();
            }
        });
        // The footer starts a new picture pick: IMAGEBIT is cleared and Selector_Type is set to 2,
        // and onActivityResult later supplies ImagePath.
        mCustomPicAdapter.setOnFootViewClickListener(new CustomPicAdapter.OnFootViewClickListener() {
            @Override
            public void OnClick() {//点击添加图片入口
                IMAGEBIT = "";
                Selector_Type = 2;
                AddImage(custom_picture_list);
            }
        });
        // Picking a stored custom picture also sends its bitmap directly; ImagePath is cleared and
        // the built-in list is reset and redrawn.
        mCustomPicAdapter.setOnItemClickListener(new CustomPicAdapter.OnItemClickListener() {
            @Override
            public void OnClick(int position, DeviceLedImage deviceLedImage) {
                IMAGEBIT = deviceLedImage.getImageBit();
                Selector_Type = 1;
                ImagePath = "";
                showLedViewImage(deviceLedImage.getImagePath());
                mDefaultPicAdapter.resetCustomList();
                mDefaultPicAdapter.notifyDataSetChanged();
            }
        });
        // Deletion goes through the server first; the adapter entry is removed only when the
        // server reply succeeds.
        mCustomPicAdapter.setOnItemDelClickListener(new CustomPicAdapter.OnItemDelClickListener() {
            @Override
            public void OnClick(int position, DeviceLedImage deviceLedImage) {
                delLedImageById(deviceLedImage.getId(), position);
            }
        });
    }

    /**
     * 显示Led灯view的图片
     */
    private void showLedViewImage(String path) {
        // Loads asynchronously; the image appears when Glide calls the target's onResourceReady.
        Glide.with(this).asDrawable().load(path).into(target);
    }

    /**
     * 点击添加图片
     */
    public void AddImage(View v) {
        // Builds a new popup on each call, anchored at the given view, with itemsOnClick handling
        // its buttons.
        selectPicterImage = new SelectPicterImage(BagOrClothesActivity.this, itemsOnClick);
        selectPicterImage.showAtLocation(v);
    }

    /**
     * 从相集选取图片
     */
    public void photoAndCamera() {
        // Opens the gallery for a single image that the user crops to 25:16; the result arrives in
        // onActivityResult with request code 188.
        PictureSelector.create(BagOrClothesActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .previewImage(false)
                .enableCrop(true)
                .withAspectRatio(25, 16)
                .scaleEnabled(true)
                .isCamera(false)
                .forResult(188);
    }

    /**
     * 使用相机拍照
     */
    public void takePhoto() {
        // Camera capture with the same single-image, 25:16 crop settings and the same 188 result
        // path as the gallery.
        PictureSelector.create(BagOrClothesActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .enableCrop(true)
                .previewImage(false)
                .withAspectRatio(25, 16)
                .scaleEnabled(true)
                .forResult(188);
    }

    /**
     * List of group devices already synced with this one; its adapter is attached only once the
     * first list reply is handled.
     */
    private RecyclerView mSyncLedDeviceRV;
    private int mDeviceId;
    /**
     * Created in initView but not read elsewhere in this class.
     */
    private ArrayList<String> Graphical_ImageList;
    private RelativeLayout mSyncOtherLEDDevicesItem;
    /**
     * Toggle states from the sync dialog, one entry per device position, kept across dialog
     * openings.
     */
    private ArrayList<LedSelectBean> mSelectPositionlist;

    /**
     * Starts fetching the group list; the layout manager is set now, and the adapter is attached
     * when the reply reaches mHandler.
     */
    @Override
    public void initData() {
        getSingleLedDeviceList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(BagOrClothesActivity.this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mSyncLedDeviceRV.setLayoutManager(layoutManager);
    }

    /**
     * Removes the tapped synced device from the group on the server and, when the reply's rType is
     * 0, reloads the list so the adapter matches the server.
     */
    @Override
    public void onAlreadySyncItemCancelClick(int position) {
        String url = Config.URL + "Led/DeleteLedDeviceGroup";
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(BagOrClothesActivity.this, "PhoneNum", ""));
        params.put("CurrentDeviceId", mDeviceId + "");
        // The position indexes mAlreadyLedDeviceBeans, the same list handed to the adapter, so the
        // id belongs to the row that was tapped.
        params.put("DeleteId", mAlreadyLedDeviceBeans.get(position).getId() + "");
        params.put("Token", "");
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(url)
                .params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int rType = jsonObj.optInt("rType");
                    String rMessage = jsonObj.optString("rMessage");
                    if (rType == 0) {
                        getSingleLedDeviceList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every device in the group reply; the selected ones are also sent to on each send.
     */
    private ArrayList<LedSyncDeviceBean> mLedDeviceBeans;
    /**
     * The subset of mLedDeviceBeans whose Selected flag is true; this is what the synced-device
     * list shows.
     */
    private ArrayList<LedSyncDeviceBean> mAlreadyLedDeviceBeans;

    /**
     * Posts the phone number and current device id, rebuilds both device lists from the reply, and
     * asks mHandler to redraw the synced list.
     */
    private void getSingleLedDeviceList() {
        String url = Config.URL + "Led/GetGroupLedDeviceList";
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(BagOrClothesActivity.this, "PhoneNum", ""));
        params.put("CurrentDeviceId", mDeviceId + "");
        params.put("Token", "");
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(url)
                .params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int rType = jsonObj.optInt("rType");
                    String rMessage = jsonObj.optString("rMessage");
                    // A missing rData gives optString an empty string, which JSONObject rejects
                    // with a JSONException, so nothing is refreshed in that case.
                    JSONObject rData = new JSONObject(jsonObj.optString("rData"));
                    // Both lists are cleared before rType is checked, so a non-zero rType leaves
                    // them empty without a redraw.
                    mLedDeviceBeans.clear();
                    mAlreadyLedDeviceBeans.clear();
                    if (rType == 0) {
                        JSONArray array = rData.getJSONArray("List");
                        // A refresh is posted even when the list is empty, so the adapter is
                        // always told to redraw.
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                LedSyncDeviceBean ledDeviceBean = new LedSyncDeviceBean();
                                ledDeviceBean.setId(array.getJSONObject(i).getInt("Id"));
                                ledDeviceBean.setMac(array.getJSONObject(i).getString("Mac"));
                                ledDeviceBean.setMacType(array.getJSONObject(i).getInt("MacType"));
                                ledDeviceBean.setName(array.getJSONObject(i).getString("Name"));
                                ledDeviceBean.setSelected(array.getJSONObject(i).getBoolean("Selected"));
                                mLedDeviceBeans.add(ledDeviceBean);
                                // The same bean object sits in both lists, so a change to it shows
                                // in both.
                                if (ledDeviceBean.getSelected()) {
                                    mAlreadyLedDeviceBeans.add(ledDeviceBean);
                                }
                            }
                        }
                        // The adapter update is handed to mHandler rather than done inside the
                        // network callback.
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created during construction on the main thread, so its messages run on the main looper; what
     * 0 attaches the synced-list adapter the first time and only swaps its data afterwards.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    if (mAlreadySycnLedAdapter != null) {
                        mAlreadySycnLedAdapter.setData(mAlreadyLedDeviceBeans);
                        mAlreadySycnLedAdapter.notifyDataSetChanged();
                    } else {
                        // The activity registers itself as the cancel listener, which leads to
                        // onAlreadySyncItemCancelClick.
                        mAlreadySycnLedAdapter = new AlreadySycnLedAdapter(BagOrClothesActivity.this);
                        mAlreadySycnLedAdapter.setOnAlreadySyncItemCancelClickListener(BagOrClothesActivity.this);
                        mAlreadySycnLedAdapter.setData(mAlreadyLedDeviceBeans);
                        mSyncLedDeviceRV.setAdapter(mAlreadySycnLedAdapter);
                    }

                }
                break;
            }
        }
    };
    private AlreadySycnLedAdapter mAlreadySycnLedAdapter;
    /**
     * Built-in pictures from the last history reply; switching to picture mode takes the first
     * one's bitmap from here.
     */
    private List<DeviceLedImage> mDefaultPicList = new ArrayList<>();
    private SelectSyncADLedDevicesDialog mSelectSyncADLedDevicesDialog;
    /**
     * Reused for the typeface choices and cleared each time before they are added again.
     */
    private List<String> heightList = new ArrayList<>();

    /**
     * Single click dispatcher for the back, typeface, send, clear, mode-switch and group-sync
     * controls, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_edittext_title) {
            finish();
        } else if (v.getId() == R.id.rl_typeface) {
            // Three typeface choices; picker position 0, 1 or 2 re-inits LedPacketManager with 1,
            // 2 or 3.
            heightList.clear();
            heightList.add("宋体");
            heightList.add("斜体");
            heightList.add("粗体");
            SelectorPickter pickterCarYear = new SelectorPickter(BagOrClothesActivity.this, heightList, "", "", getString(R.string.selector_typeface));
            pickterCarYear.setPickterTextSize(16);
            pickterCarYear.setTextColorPockter(getResources().getColor(R.color.secondary_color_cccccc), getResources().getColor(R.color.black));
            // The callback is set statically on SelectorPickter, so the most recent registration
            // is the one that gets results.
            SelectorPickter.setSelectCallBack(new SelectorPickter.SelectCallBack() {
                @Override
                public void onResult(String result, int selectPosition) {
                    if (selectPosition == 0)
                        LedPacketManager.getInstance().initManager(BagOrClothesActivity.this, 1);//初始化管理器
                    else if (selectPosition == 1)
                        LedPacketManager.getInstance().initManager(BagOrClothesActivity.this, 2);//初始化管理器
                    else if (selectPosition == 2)
                        LedPacketManager.getInstance().initManager(BagOrClothesActivity.this, 3);//初始化管理器

                    typeface_tv_describe.setText(result);
                }
            });
            // A newly built picker is toggled: it is dismissed if it reports showing, otherwise
            // dropped below the typeface row.
            if (pickterCarYear.isShowing()) {
                pickterCarYear.dismiss();
            } else {
                pickterCarYear.showAsDropDown(rl_typeface);
            }
        } else if (v.getId() == R.id.btn_send) {
            // Text mode needs 1 to 20 characters; picture mode skips these checks, because the
            // bitmap comes from IMAGEBIT or an upload.
            if (!IsSend_Image) {
                if (etAdver.getText().length() > 20) {            //"不能输入超过20个字内容"
                    Toast.makeText(this, getString(R.string.no_number), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(etAdver.getText().toString())) {
                    Toast.makeText(this, getString(R.string.no_content_send), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Both device-state flags come from the launch intent and block any send while set.
            if (IsOpenRestState == 1) {
                Toast.makeText(this, getString(R.string.device_sleeping), Toast.LENGTH_SHORT).show();
                return;
            }
            if (ShowStepNumber == 1) {
                Toast.makeText(this, getString(R.string.device_steuping), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The two device types named here read the graphical sliders and every other type
                // reads the text-mode sliders.
                if (SampleName.equals(TypeBean.getType20()) || SampleName.equals(TypeBean.getType21())) {
                    // Rounds progress / 12.5 up: progress 30 gives 2.4 plus 1, truncated to 3;
                    // progress 25 gives exactly 2; progress 0 gives 0.
                    if (graphical_sb_text_light.getProgress() % 12.5 != 0) {
                        sbLightValue = (int) (graphical_sb_text_light.getProgress() / 12.5 + 1);
                    } else {
                        sbLightValue = (int) (graphical_sb_text_light.getProgress() / 12.5);
                    }
                } else {
                    if (sbLight.getProgress() % 12.5 != 0) {
                        sbLightValue = (int) (sbLight.getProgress() / 12.5 + 1);
                    } else {
                        sbLightValue = (int) (sbLight.getProgress() / 12.5);
                    }
                }
                // Speed uses the same rounding up, for example progress 100 gives 8 and progress
                // 13 gives 2.
                if (SampleName.equals(TypeBean.getType20()) || SampleName.equals(TypeBean.getType21())) {
                    if (graphical_sb_speed.getProgress() % 12.5 != 0) {
                        gundongsdu = (int) (graphical_sb_speed.getProgress() / 12.5 + 1);
                    } else {
                        gundongsdu = (int) (graphical_sb_speed.getProgress() / 12.5);
                    }
                } else {
                    if (sbSpeed.getProgress() % 12.5 != 0) {
                        gundongsdu = (int) (sbSpeed.getProgress() / 12.5 + 1);
                    } else {
                        gundongsdu = (int) (sbSpeed.getProgress() / 12.5);
                    }
                }


                // Each value is sent as the bytes of its decimal text, not as a raw byte:
                // direction 3 becomes the single character "3", and a two-digit value would give
                // two bytes.
                byte[] byte_direction = String.valueOf(direction).getBytes();
                byte[] bbyte_spead = String.valueOf(gundongsdu).getBytes();
                byte[] bbyte_sbSignalValue = String.valueOf(sbSignalValue).getBytes();
                byte[] bbyte_sbLightValue = String.valueOf(sbLightValue).getBytes();
                byte[] byte_flashing = String.valueOf(flashing).getBytes();
                // Text mode always sends a snapshot of the preview (type 3); picture mode keeps
                // whatever source Selector_Type already names.
                if (!IsSend_Image) {
                    Selector_Type = 3;
                    ConvertImageByBit(byte_direction, bbyte_spead, bbyte_sbSignalValue, bbyte_sbLightValue, byte_flashing);
                } else {
                    ConvertImageByBit(byte_direction, bbyte_spead, bbyte_sbSignalValue, bbyte_sbLightValue, byte_flashing);
                }
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.edittext_delete_led) {
            etAdver.setText("");
        } else if (v.getId() == R.id.title_textview) {
            // Switching to text mode clears the picture bitmap and restores any text saved for
            // this device into both the preview and the input.
            IsSend_Image = false;
            IMAGEBIT = "";
            tv_ledview.setVisibility(View.VISIBLE);
            ledView_scrollView.setVisibility(View.VISIBLE);
            ledView_image.setVisibility(View.GONE);
            ledView_ll.setVisibility(View.GONE);
            // The preview and the input are both filled from the same saved string.
            if (!TextUtils.isEmpty(SharedPreferencesUtils.getString(BagOrClothesActivity.this, MAC, ""))) {
                tv_ledview.setText(SharedPreferencesUtils.getString(BagOrClothesActivity.this, MAC, ""));
                etAdver.setText(SharedPreferencesUtils.getString(BagOrClothesActivity.this, MAC, ""));
            }
            text_ll.setVisibility(View.VISIBLE);
            graphical_ll.setVisibility(View.GONE);
            title_textview.setChecked(true);
            title_imageview.setChecked(false);
        } else if (v.getId() == R.id.title_imageview) {
            // Switching to picture mode selects the first built-in picture, takes its bitmap, and
            // clears the text so the text watcher resets the counter.
            IsSend_Image = true;
            Selector_Type = 1;
            // An empty history leaves IMAGEBIT empty, and in that case a send in picture mode
            // sends nothing.
            IMAGEBIT = mDefaultPicList.isEmpty() ? "" : mDefaultPicList.get(0).getImageBit();
            tv_ledview.setText("");
            etAdver.setText("");
            tv_ledview.setVisibility(View.GONE);
            ledView_scrollView.setVisibility(View.GONE);
            ledView_image.setVisibility(View.VISIBLE);
            ledView_ll.setVisibility(View.VISIBLE);
            // setSelection(0) returns the path to preview, and the preview loads it through Glide.
            showLedViewImage(mDefaultPicAdapter.setSelection(0));
            text_ll.setVisibility(View.GONE);
            graphical_ll.setVisibility(View.VISIBLE);
            title_textview.setChecked(false);
            title_imageview.setChecked(true);
        } else if (v.getId() == R.id.syncOtherLEDDevicesItem) {
            // The dialog is created once and reused, with fresh data and listeners set on every
            // click.
            if (mSelectSyncADLedDevicesDialog == null) {
                mSelectSyncADLedDevicesDialog = new SelectSyncADLedDevicesDialog();
            }
            // The dialog lists every group device, not only the selected ones.
            mSelectSyncADLedDevicesDialog.setContextAndData(BagOrClothesActivity.this, mLedDeviceBeans);
            if (!mSelectSyncADLedDevicesDialog.isAdded())
                mSelectSyncADLedDevicesDialog.show(getFragmentManager(), null);
            // Records one entry per toggled position: an existing entry is updated in place,
            // otherwise one is appended, so toggling a position twice keeps a single entry.
            mSelectSyncADLedDevicesDialog.setOnItemToggleBtnStateChange(new SelectSyncADLedDevicesDialog.ItemToggleBtnStateChange() {
                @Override
                public void onItemToggleBtnStateChange(int position, boolean checkedState) {
                    if (mSelectPositionlist.size() > 0) {
                        for (int i = 0; i < mSelectPositionlist.size(); i++) {
                            if (mSelectPositionlist.get(i).getPosition() == position) {
                                mSelectPositionlist.get(i).setSelect(checkedState);
                                break;
                            } else if (i == mSelectPositionlist.size() - 1) {
                                LedSelectBean mLedSelectBean = new LedSelectBean();
                                mLedSelectBean.setPosition(position);
                                mLedSelectBean.setSelect(checkedState);
                                mSelectPositionlist.add(mLedSelectBean);
                                break;
                            }
                        }
                    } else {
                        LedSelectBean mLedSelectBean = new LedSelectBean();
                        mLedSelectBean.setPosition(position);
                        mLedSelectBean.setSelect(checkedState);
                        mSelectPositionlist.add(mLedSelectBean);
                    }
                }
            });
            // On OK, the ids of the toggled-on positions are joined and sent as the new group
            // selection.
            mSelectSyncADLedDevicesDialog.setonOKClickListener(new SelectSyncADLedDevicesDialog.onOKClick() {
                @Override
                public void okClick() {
                    // Each selected id is followed by a comma unless the loop index i equals the
                    // last index of mLedDeviceBeans. Example: two devices with ids 10 and 11, both
                    // toggled on in order, give "10,11".
                    StringBuffer Ids = new StringBuffer();
                    for (int i = 0; i < mSelectPositionlist.size(); i++) {
                        int position = mSelectPositionlist.get(i).getPosition();
                        if (mSelectPositionlist.get(i).isSelect()) {
                            int id = mLedDeviceBeans.get(position).getId();
                            if (i == mLedDeviceBeans.size() - 1) {
                                Ids.append(id + "");
                            } else {
                                Ids.append(id + ",");
                            }
                        }
                    }
                    // The server reply then rebuilds the device lists in setLedGroup's callback.
                    setLedGroup(Ids.toString());
                }
            });
        }
    }

    /**
     * Saves the chosen group ids for the current device and rebuilds both device lists from the
     * reply.
     */
    private void setLedGroup(String selectIds) {
        String url = Config.URL + "Led/SetLedDeviceGroup";
        Map<String, String> params = new HashMap<>();
        params.put("PhoneNum", AppSettings.getPrefString(BagOrClothesActivity.this, "PhoneNum", ""));
        params.put("CurrentDeviceId", mDeviceId + "");
        params.put("SelectIds", selectIds);
        params.put("Token", "");
        OkHttpUtils.post()
                .addHeader("Accept-Language", Config.language)
                .url(url)
                .params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getApplicationContext(), getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int rType = jsonObj.optInt("rType");
                    String rMessage = jsonObj.optString("rMessage");
                    // As in getSingleLedDeviceList, a missing rData throws and the lists are left
                    // unchanged.
                    JSONObject rData = new JSONObject(jsonObj.optString("rData"));
                    mLedDeviceBeans.clear();
                    mAlreadyLedDeviceBeans.clear();
                    if (rType == 0) {
                        JSONArray array = rData.getJSONArray("List");
                        // Here the redraw is posted only when the list has entries, so an empty
                        // reply clears both lists but does not redraw the adapter.
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                LedSyncDeviceBean ledDeviceBean = new LedSyncDeviceBean();
                                ledDeviceBean.setId(array.getJSONObject(i).getInt("Id"));
                                ledDeviceBean.setMac(array.getJSONObject(i).getString("Mac"));
                                ledDeviceBean.setMacType(array.getJSONObject(i).getInt("MacType"));
                                ledDeviceBean.setName(array.getJSONObject(i).getString("Name"));
                                ledDeviceBean.setSelected(array.getJSONObject(i).getBoolean("Selected"));
                                mLedDeviceBeans.add(ledDeviceBean);
                                if (ledDeviceBean.getSelected()) {
                                    mAlreadyLedDeviceBeans.add(ledDeviceBean);
                                }
                            }
                            Message message = new Message();
                            message.what = 0;
                            mHandler.sendMessage(message);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Delivers a finished packet: Bluetooth must be on, the packet must be non-null, and at least
     * one of MAC and RightMac must be connected, otherwise a reconnect is started and nothing is
     * written.
     */
    private void ToDeviceSend(byte[] val) {
        /**
         * 1、连接上可直接发送，2、没有连接上则连接上后再发送
         */
        if (!FastBleUtils.create().isOpen()) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return;
        }
        // A null packet comes from ConvertImageByBit when SampleName matches neither device type;
        // the user sees a failure dialog.
        if (val == null) {
            new TipAlertDialog(BagOrClothesActivity.this).builder()
                    .setTitle(getString(R.string.device_send_fail))
                    .setMsg(getString(R.string.led_send_fail))
                    .setCancelable(true)
                    .setPositiveButtonColor(getResources().getColor(R.color.main_color))
                    .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            return;
        }
        //两个设备都没有连接上就先重连
        boolean isConnected = FastBleUtils.create().isConnected(MAC);
        // Only the case where both devices are down triggers BothReconnect; if one is up, sending
        // goes ahead and the other gets its own reconnect below.
        if (!isConnected && !FastBleUtils.create().isConnected(RightMac)) {
            Toast.makeText(this, getString(R.string.device_offline), Toast.LENGTH_SHORT).show();
            BothReconnect();
            return;
        }
        // Each configured device is written if connected, otherwise reconnected; StartTime keeps
        // only one pending timeout, so two writes still start a single 3 s timer.
        if (!TextUtils.isEmpty(MAC)) {
            if (FastBleUtils.create().isConnected(MAC)) {
                wrieData(MAC, val);
                StartTime();
            } else {
                ReconnectDevice(MAC);
            }
        }
        if (!TextUtils.isEmpty(RightMac)) {
            if (FastBleUtils.create().isConnected(RightMac)) {
                wrieData(RightMac, val);
                StartTime();
            } else {
                ReconnectDevice(RightMac);
            }
        }
        // Group devices marked Selected also receive the packet; formMacSenDataToDevice skips
        // addresses already written above.
        for (int i = 0; i < mLedDeviceBeans.size(); i++) {
            if (mLedDeviceBeans.get(i).getSelected()) {
                String mac = mLedDeviceBeans.get(i).getMac();
                if (mac != null && !TextUtils.isEmpty(mac)) {
                    formMacSenDataToDevice(val, mac);
                }
            }
        }
    }

    /**
     * When the address is connected, it is written unless it equals MAC or RightMac, which are
     * already written by ToDeviceSend. The send timer starts either way.
     */
    private void formMacSenDataToDevice(byte[] val, String mac) {

        /**
         * 1、已连接就直接发送，2、没有连接就重连
         */
        if (FastBleUtils.create().isConnected(mac)) {
            if (!mac.equals(MAC) && !mac.equals(RightMac)) {
                wrieData(mac, val);
            }
            StartTime();
        } else {
            ReconnectDevice(mac);
        }

    }

    /**
     * The write goes through FastBleUtils' LED instance with a null callback; success or failure
     * is read later from notify data in handleData.
     */
    private void wrieData(String mac, byte[] val) {
        FastBleUtils.create().getLedInstance().write(mac, val, null);
    }

    /**
     * 获取图片历史记录
     */
    private void getImageHistory() {
        // Loads the user's uploaded and built-in pictures, filtered by device type when SampleName
        // is one of the two known types, and fills both picture lists.
        RequestParams params = new RequestParams(Config.URL + "Led/GetUserLedUploadImageHistory");
        params.addBodyParameter("Phone", AppSettings.getPrefString(BagOrClothesActivity.this, "PhoneNum", ""));//插入字段
        // Type 21 sends DeviceType 1 and type 20 sends 0; for any other type the parameter is left
        // out.
        if (TypeBean.getType21().equals(SampleName)) {//按设备型号区分DeviceType
            params.addBodyParameter("DeviceType", "1");
        } else if (TypeBean.getType20().equals(SampleName)) {
            params.addBodyParameter("DeviceType", "0");
        }
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // fastjson maps the reply to ReturnVo; rData is itself a JSON string whose List
                // field holds the image records.
                ReturnVo returnVo = JSON.parseObject(result, ReturnVo.class);
                if (returnVo.getrType() == 0) {
                    List<DeviceLedImage> imageHistoryBeanList = JSON.parseArray(JSON.parseObject(returnVo.getrData()).getString("List"), DeviceLedImage.class);

                    List<DeviceLedImage> defaultPic = new ArrayList<>();
                    List<DeviceLedImage> customPic = new ArrayList<>();
                    for (DeviceLedImage ledImage : imageHistoryBeanList) {
                        // Records whose phone is "sys" are built-in pictures; all others belong to
                        // the user.
                        if (ledImage.getPhone().equals("sys")) {
                            defaultPic.add(ledImage);
                        } else {
                            customPic.add(ledImage);
                        }
                    }
                    // The list is kept so that switching to picture mode can read the first
                    // built-in bitmap.
                    mDefaultPicList = defaultPic;
                    mDefaultPicAdapter.setNewData(defaultPic);
                    mCustomPicAdapter.setNewData(customPic);
                } else {
                    ToastUtil.showToast(BagOrClothesActivity.this, returnVo.getrMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //发送数据获于图片 调用服务器图片转换接口。
    private void ConvertImageByBit(byte[] byte_direction, byte[] bbyte_spead, byte[] bbyte_sbSignalValue, byte[] bbyte_sbLightValue, byte[] byte_flashing) {

        // Produces the packet from the source named by Selector_Type, converting through the
        // server when needed, and always ends in ToDeviceSend when a bitmap is obtained.
        if (Selector_Type == 1) {
            if (!TextUtils.isEmpty(IMAGEBIT)) {
                byte[] data = null;
                // The packet type follows the device model, 2 for type 21 and 1 for type 20; any
                // other model leaves data null.
                if (TypeBean.getType21().equals(SampleName)) {
                    data = LedPacketManager.getInstance().createPackage(2, Base64Helper.toBytes(IMAGEBIT), byte_direction, bbyte_spead, bbyte_sbSignalValue, bbyte_sbLightValue, byte_flashing);
                } else if (TypeBean.getType20().equals(SampleName)) {
                    data = LedPacketManager.getInstance().createPackage(1, Base64Helper.toBytes(IMAGEBIT), byte_direction, bbyte_spead, bbyte_sbSignalValue, bbyte_sbLightValue, byte_flashing);
                }
                // Sent even when data is null, so the user gets the failure dialog.
                ToDeviceSend(data);
            }
        } else if (Selector_Type == 2) {//图片地址
            // Type 2 uploads the picked file; an empty ImagePath means nothing is sent and no
            // message is shown.
            if (!TextUtils.isEmpty(ImagePath)) {
                RequestParams params = new RequestParams(Config.URL + "Led/ConvertImageByBit");
                params.setMultipart(true);
                // 500 * 1000 ms gives a 500 s connect timeout for the multipart upload.
                params.setConnectTimeout(500 * 1000);
                params.addHeader("Accept-Language", Config.language);
                if (!TextUtils.isEmpty(ImagePath)) {
                    File file = new File(ImagePath);
                    // The file goes up as multipart field userfile1 together with the phone number
                    // and device type.
                    params.addBodyParameter("userfile1", file, null);
                }
                params.addBodyParameter("Phone", AppSettings.getPrefString(BagOrClothesActivity.this, "PhoneNum", ""));
                if (TypeBean.getType21().equals(SampleName)) {
                    params.addBodyParameter("DeviceType", "1");
                } else if (TypeBean.getType20().equals(SampleName)) {
                    params.addBodyParameter("DeviceType", "0");
                }
                x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int rType = jsonObject.getInt("rType");
                            // A non-zero rType ends this branch silently; only a transport error
                            // shows the unsupported-picture toast.
                            if (rType == 0) {
                                String string = jsonObject.getJSONObject("rData").optString("ImageBit");
                                // Stores the returned bitmap against the local path in the custom
                                // adapter before the packet is built.
                                mCustomPicAdapter.updateData(ImagePath, string);
                                byte[] data = null;
                                if (TypeBean.getType21().equals(SampleName)) {
                                    data = LedPacketManager.getInstance().createPackage(2, Base64Helper.toBytes(string), byte_direction, bbyte_spead, bbyte_sbSignalValue, bbyte_sbLightValue, byte_flashing);
                                } else if (TypeBean.getType20().equals(SampleName)) {
                                    data = LedPacketManager.getInstance().createPackage(1, Base64Helper.toBytes(string), byte_direction, bbyte_spead, bbyte_sbSignalValue, bbyte_sbLightValue, byte_flashing);
                                }
                                ToDeviceSend(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Any request failure is shown as an unsupported picture, whatever its cause.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ex.printStackTrace();
                        Toast.makeText(BagOrClothesActivity.this, "不支持的图片", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        } else if (Selector_Type == 3) {//获取到LinearLayout的截图
            // Type 3 renders the text preview container to a file; the returned path is what gets
            // uploaded.
            String filePath = SurfaceControl.getLinearLayoutBitmap(ledView_scrollView);
            // An empty path from the snapshot helper means nothing is uploaded and nothing is
            // sent.
            if (!TextUtils.isEmpty(filePath)) {
                RequestParams params = new RequestParams(Config.URL + "Led/ConvertImageByBit");
                params.setMultipart(true);
                params.setConnectTimeout(500 * 1000);
                params.addHeader("Accept-Language", Config.language);
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    params.addBodyParameter("userfile1", file, null);
                }
                params.addBodyParameter("Phone", AppSettings.getPrefString(BagOrClothesActivity.this, "PhoneNum", ""));
                if (TypeBean.getType21().equals(SampleName)) {
                    params.addBodyParameter("DeviceType", "1");
                } else if (TypeBean.getType20().equals(SampleName)) {
                    params.addBodyParameter("DeviceType", "0");
                }
                x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int rType = jsonObject.getInt("rType");
                            if (rType == 0) {
                                // The converted bitmap is Base64 text, decoded to bytes before
                                // packaging.
                                String string = jsonObject.getJSONObject("rData").optString("ImageBit");
                                byte[] data = null;
                                if (TypeBean.getType21().equals(SampleName)) {
                                    data = LedPacketManager.getInstance().createPackage(2, Base64Helper.toBytes(string), byte_direction, bbyte_spead, bbyte_sbSignalValue, bbyte_sbLightValue, byte_flashing);
                                } else if (TypeBean.getType20().equals(SampleName)) {
                                    data = LedPacketManager.getInstance().createPackage(1, Base64Helper.toBytes(string), byte_direction, bbyte_spead, bbyte_sbSignalValue, bbyte_sbLightValue, byte_flashing);
                                }
                                ToDeviceSend(data);
                            } else {
                                // Unlike the type-2 branch, a non-zero rType here shows the
                                // server's rMessage.
                                Toast.makeText(BagOrClothesActivity.this, jsonObject.getString("rMessage"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(BagOrClothesActivity.this, "不支持的图片", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
    }

    /**
     * 删除已添加的图片
     */
    private void delLedImageById(int id, int position) {
        // Deletes one uploaded picture by id for this phone number and removes it from the custom
        // list at the given position when rType is 0.
        OkHttpUtils.post()
                .url(Config.URL + "Led/DeleteLedUploadImageById")
                .addHeader("Accept-Language", Config.language)
                .addParams("Phone", AppSettings.getPrefString(BagOrClothesActivity.this, "PhoneNum", ""))//插入字段
                .addParams("Id", String.valueOf(id))//插入字段
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        ReturnVo returnVo = JSON.parseObject(response, ReturnVo.class);
                        if (returnVo.getrType() == 0) {
                            mCustomPicAdapter.delCustomPic(position);
                        } else {
                            ToastUtil.showToast(BagOrClothesActivity.this, returnVo.getrMessage());
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(BagOrClothesActivity.this, getString(R.string.str_netil_fail));
                    }
                });
    }


    /**
     * Keeps the input, its length counter and the preview text in step while the user types.
     */
    private class TextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A lone leading space is cleared; setText re-enters this watcher with an empty
            // string, which blanks the counter.
            if (s.length() == 1 && s.toString().equals(" ")) {
                etAdver.setText("");
                return;
            }
            // At exactly 20 characters a limit toast is shown; the send check rejects anything
            // longer.
            if (s.length() == 20) {
                Toast.makeText(BagOrClothesActivity.this, getString(R.string.str_max_show_text), Toast.LENGTH_SHORT).show();
                edittext_number_led.setText(s.length() + "/20");

            } else if (s.length() > 0) {
                edittext_number_led.setText(s.length() + "/20");
            } else {
                edittext_number_led.setText("");
            }

            // Mirrors the text into the preview view, so that a type-3 snapshot shows what was
            // typed.
            String ledText = s.toString();
            tv_ledview.setText(ledText);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Connection-timeout timer, started by startConnectTimeout and cancelled by clearTime(true).
     */
    private Timer timer_manager = null;
    private TimerTask task_led;
    private final int TIME_MESSAGE = 2018;
    /**
     * Counts connection-timeout ticks; clearTime(true) resets it to 0.
     */
    private int COUNT_RECEIVE = 0;
    /**
     * Handles both timers on the main thread: TIME_SEND means no reply within 3 s after a write,
     * and TIME_MESSAGE is a tick of the connection timeout.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Send timeout: shows a toast and cancels only the send timer, leaving any
                // connection timer running.
                case TIME_SEND: {
                    Toast.makeText(BagOrClothesActivity.this, getString(R.string.device_send_timout), Toast.LENGTH_SHORT).show();
                    clearTime(false);
                    break;
                }
                case TIME_MESSAGE: {
                    // The first tick comes 10 s after the start and the second 1 s later, so the
                    // dialog appears at about 11 s because the count must exceed 1.
                    COUNT_RECEIVE++;
                    if (COUNT_RECEIVE > 1) {
                        clearTime(true);
                        // The dialog is built once; later timeouts dismiss it and set it up again
                        // before showing.
                        if (BluetoothDevice_Dialog == null) {
                            BluetoothDevice_Dialog = new TipAlertDialog(BagOrClothesActivity.this).builder();
                        } else if (BluetoothDevice_Dialog != null) {
                            BluetoothDevice_Dialog.dissmiss();
                        }
                        BluetoothDevice_Dialog
                                .setTitle(getString(R.string.baodan_adapter_tip_title))
                                .setMsg(getString(R.string.connection_timed_out))
                                .setCancelable(true)
                                .setNegativeButton(getString(R.string.str_cancel),
                                        null)
                                .setCancelColor(
                                        getResources().getColor(R.color.listview_item_color))
                                .setPositiveButton(getString(R.string.str_yes),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                                // The positive button tries to turn Bluetooth off;
                                                // if the adapter refuses, the user is sent to the
                                                // Bluetooth settings screen instead.
                                                boolean Issuc = mBluetoothAdapter.disable();
                                                if (!Issuc) {
                                                    Toast.makeText(BagOrClothesActivity.this, getString(R.string.no_bluetooth_Jurisdiction), Toast.LENGTH_SHORT).show();
                                                    startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));// 进入蓝牙设置
                                                }
                                            }
                                        }).show();
                    }
                    break;
                }
            }
        }

    };

    /**
     * One-shot 3 s timer that posts TIME_SEND unless clearTime(false) cancels it first, as the
     * success and failure events do.
     */
    private void StartTime() {
        // While a timer is pending, later calls do nothing, so repeated writes share one deadline.
        if (timer_send == null) {
            timer_send = new Timer();
            task_send = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = TIME_SEND;
                    handler.sendMessage(message);
                }
            };
            timer_send.schedule(task_send, 3000);
        }
    }

    /**
     * Requests Bluetooth if it is off; otherwise, when the address is not connected, shows the
     * connecting UI through createDialog.
     */
    public void Reconnect(String MAC) {
        if (!FastBleUtils.create().isOpen()) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return;
        }
        // A connected address needs nothing further.
        if (FastBleUtils.create().isConnected(MAC)) {
        } else {
            createDialog(MAC);
        }
    }

    /**
     * 数据回调
     */
    private void handleData(String macAdress, byte[] data) {
        // Turns a BLE notification into an EventBus event: replies shorter than 2 bytes are
        // ignored, and the first two bytes choose success or failure.
        if (data == null || data.length < 2)
            return;

        if (data != null && data[0] == 0x04 & data[1] == 0x35) {//发送Led点阵成功

            // Colons in the address are replaced with dashes, for example "AA:BB" becomes "AA-BB",
            // before the event is posted.
            EventBus.getDefault().post(new ViewEvent<>(1038).setMessage(macAdress.replaceAll(":", "-")));

        } else if (data != null && data[0] == 0x04 && data[1] == 0x45) {//发送Led点阵失败
            EventBus.getDefault().post(new ViewEvent<>(1018).setMessage(macAdress.replaceAll(":", "-")));
        }
    }

    /**
     * Shows connecting feedback: a waiting dialog when the address is empty, otherwise a toast
     * with the dashes removed, so "AA-BB-CC" is shown as "AABBCC".
     */
    private void createDialog(String MAC) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(this);
            mWaitingDialog.setIsClick(true);
            if (TextUtils.isEmpty(MAC)) {
                mWaitingDialog.setWaitText(getString(R.string.str_connect_led));
                mWaitingDialog.show();
            } else {
                Toast.makeText(this, MAC.replace("-", "") + getString(R.string.connect_ing), Toast.LENGTH_SHORT).show();
            }
        } else {
            mWaitingDialog.dismiss();
            mWaitingDialog.setIsClick(true);
            if (TextUtils.isEmpty(MAC)) {
                mWaitingDialog.setWaitText(getString(R.string.str_connect_led));
                mWaitingDialog.show();
            } else {
                Toast.makeText(this, MAC.replace("-", "") + getString(R.string.connect_ing), Toast.LENGTH_SHORT).show();
            }
        }
        // The search key dismisses the waiting dialog; returning false leaves the key to default
        // handling.
        mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_SEARCH == keyCode) { // 监听某个键码
                    if (mWaitingDialog != null) {
                        mWaitingDialog.dismiss();
                    }
                }
                return false;
            }
        });

    }

    /**
     * Stops the connection-timeout timer and closes the waiting dialog when the activity goes
     * away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearTime(true);
    }

    //发送数据至mcu处理
    private Timer timer_send = null;
    private TimerTask task_send;
    /**
     * Constant used as the message code in both StartTime and the handler's case label.
     */
    private final int TIME_SEND = 2017;
    // 定义Dialog弹出框
    private TipAlertDialog BluetoothDevice_Dialog = null;

    @Override
    public void processMessage(Message msg) {

    }

    /**
     * Sticky subscription on the main thread, so the latest sticky event of this type is delivered
     * on registration as well as later posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ViewEvent viewEvent) {
        // 1005 and 1004 both stop the connection timeout; 1004 also tells the user that Bluetooth
        // is off.
        if (viewEvent.getEvent() == 1005) {
            clearTime(true);
        } else if (viewEvent.getEvent() == 1004) {
            clearTime(true);
            Toast.makeText(this, getString(R.string.str_bluetooth_is_close), Toast.LENGTH_SHORT).show();
        } else if (viewEvent.getEvent() == 1038) {//发送Led点阵成功
            // On success, the device-state checks are made again and can suppress the success
            // handling.
            if (IsOpenRestState == 1) {
                Toast.makeText(this, getString(R.string.device_sleeping), Toast.LENGTH_SHORT).show();
                return;
            }
            if (ShowStepNumber == 1) {
                Toast.makeText(this, getString(R.string.device_steuping), Toast.LENGTH_SHORT).show();
                return;
            }
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            // The send timer is cancelled and the sent text is saved under MAC, so it is restored
            // the next time this device's editor opens.
            clearTime(false);
            SharedPreferencesUtils.putString(BagOrClothesActivity.this, MAC, etAdver.getText().toString());
            Toast.makeText(this, getString(R.string.str_send_success), Toast.LENGTH_SHORT).show();
        } else if (viewEvent.getEvent() == 1017) {
            if (!TextUtils.isEmpty(viewEvent.getMessage())) {
                // Only events for this activity's two devices trigger a reconnect, and the address
                // is passed on with dashes in place of colons.
                if (viewEvent.getMessage().equals(MAC) || viewEvent.getMessage().equals(RightMac)) {
                    ReconnectDevice(viewEvent.getMessage().replaceAll(":", "-"));
                }
            }
        } else if (viewEvent.getEvent() == 1018) {//发送Led点阵失败
            new TipAlertDialog(this).builder()
                    .setTitle(getString(R.string.baodan_adapter_tip_title))
                    .setMsg(getString(R.string.led_send_fail_tip))
                    .setCancelable(true)
                    .setPositiveButtonColor(getResources().getColor(R.color.main_color))
                    .setPositiveButton(getString(R.string.str_yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();

            // A failure reply also cancels the send timer, so no timeout toast follows the failure
            // dialog.
            clearTime(false);
        } else if (viewEvent.getEvent() == 2030) {
            // Raw notify data from a device is decoded by handleData into a 1038 or 1018 event.
            NotifyDataBean notifyDataBean = (NotifyDataBean) viewEvent.getData();
            handleData(notifyDataBean.getBleDevice().getMac(), notifyDataBean.getData());
        }
    }

    /**
     * 当设备状态为离线状态，同时点击了发送按钮或推送弹出框时
     */
    private void ReconnectDevice(String Mac) {
        // Calls in quick succession are dropped, as judged by FastClickUtils, so the timeout timer
        // and the dialog are not started twice.
        if (FastClickUtils.isFastClick()) {
            return;
        }
        // The timeout is started before Reconnect, so it runs even when Reconnect returns early to
        // ask for Bluetooth.
        startConnectTimeout(Mac);
        Reconnect(Mac);
    }

    /**
     * Starts a timer that ticks TIME_MESSAGE every 1 s after a 10 s delay; only one such timer
     * exists at a time.
     */
    private void startConnectTimeout(String Mac) {
        if (timer_manager == null) {
            timer_manager = new Timer();
            task_led = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = TIME_MESSAGE;
                    handler.sendMessage(message);
                }
            };
            timer_manager.schedule(task_led, 10000, 1000);
        }
    }

    /**
     * boolean re : true 取消timer  false 取消 DeviceSendTimer
     */
    private void clearTime(boolean re) {
        // true clears the connection side: the tick count, the timer and the waiting dialog; false
        // clears only the send timer.
        if (re) {
            COUNT_RECEIVE = 0;
            if (timer_manager != null) {
                // cancel stops future runs and purge drops the cancelled task; setting the field
                // to null lets the next start create a new timer.
                timer_manager.cancel();
                timer_manager.purge();
                timer_manager = null;
            }
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        } else {
            if (timer_send != null) {
                timer_send.cancel();
                timer_send.purge();
                timer_send = null;
            }
        }
    }

    /**
     * Handles the Bluetooth enable prompt and the picture picker result with request code 188.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When Bluetooth was turned on, both devices are reconnected; declining shows a toast and
        // does nothing more.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode != RESULT_OK) {
                //如果放弃开启蓝牙，弹出提示框
                Toast.makeText(this, getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
                return;
            } else {
                Log.d(TAG, "打开蓝牙成功！");
                BothReconnect();
            }

        } else {
            // Any other non-OK result, including a cancelled picture pick, shows the
            // need-Bluetooth toast.
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, getString(R.string.need_open_bluetooth), Toast.LENGTH_SHORT).show();
                Log.d(TAG, "打开蓝牙异常！");
            } else {
                if (requestCode == 188) {
                    // 图片选择结果回调，取裁剪后的路径
                    Selector_Type = 2;
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // Uses the cropped file path of the single selected item as the upload source
                    // for a type-2 send.
                    ImagePath = selectList.get(0).getCutPath();
                    IsSend_Image = true;
                    showLedViewImage(ImagePath);
                    // The new picture is added to the custom list and the built-in selection is
                    // reset, so only one list shows the current pick.
                    mCustomPicAdapter.addCustomPic(ImagePath);
                    mDefaultPicAdapter.resetCustomList();
                    mDefaultPicAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    //左右两个设备重连
    private void BothReconnect() {
        // Reconnects the first device now and the second 1 s later, so their reconnect prompts do
        // not happen at the same moment.
        if (!TextUtils.isEmpty(MAC)) {
            Reconnect(MAC);
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(RightMac)) {
                    Reconnect(RightMac);
                }
            }
        }, 1000);
    }
}
