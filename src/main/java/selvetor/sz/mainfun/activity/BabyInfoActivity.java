/*
 * Shows and edits one device's profile as a list of labelled rows plus a head photo, loading and
 * saving it through HTTP posts. Each resume posts a fetch to one of two endpoints chosen by the
 * device type. processMessage handles the replies under the same codes that were passed to
 * HttpUtils.httpPost (1009 or 100249 for a fetch, 1010 or 100250 for a save) and copies the fields
 * into the BabyinfoEntity the list adapter holds. Other message codes record pending edits, which
 * set the save flag, or open UpdateDeviceNameActivity. Every request is built in the shared static
 * Config.paraMap, and saveDeviceInfo fills any value the user did not change from the last fetched
 * entity.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.NetworkUtils;
import com.selvetor.sz.common.utils.UserPhotosUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.BabyinfoAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.BabyinfoEntity;
import selvetor.sz.mainfun.newhome.bean.TerminalBean;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;
import com.selvetor.sz.common.view.MyListView;
import selvetor.sz.mainfun.view.TitleBarView;

public class BabyInfoActivity extends BaseActivity {

    private MyListView baby_info_lv;
    private ImageView backImageView;
    private LinearLayout mLayoutHead;
    /**
     * Static, read from the intent with a default of true, so a launch without the extra is
     * treated as invited. While true, photo changes are refused and the save dialog closes without
     * saving.
     */
    public static boolean IsInvite;
    private BabyinfoAdapter adapter;
    private ArrayList<String> lv_datas;
    private ImageView baby_info_iv;
    private Context mContext;
    /**
     * Hex-encoded photo chosen by the user. When null, saveDeviceInfo sends the entity's current
     * UserPicHead instead. It is cleared after each successful save so a later save does not
     * resend the same image.
     */
    private String photoStr;
    private String username;
    private String usersex;
    private String temminal_phonenumber;
    /**
     * Static device serial, sent as "Tsn" in every fetch and update request.
     */
    public static String Tsn;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Unsaved-changes flag. Codes 1111 and 1106 set it; a successful fetch or save clears it. The
     * back button and title-bar back only prompt to save while it is true.
     */
    private boolean save = false;

    private TitleBarView title_bar;

    private MyAlertDialog dialog;

    /**
     * Compared against TypeBean types to choose the list rows, the fetch and save endpoints, and
     * which reply fields are read.
     */
    private String type = "";

    /**
     * Set from saveDeviceInfo's argument in the non-type10 branch. When a later save reply
     * succeeds, the activity finishes if this is set. onResume resets it to false.
     */
    boolean mNeedBack = false;

    /**
     * Device id from the intent, -1 if absent. It is attached to the 2029 event posted after a
     * fetch or save.
     */
    private int id;

    /**
     * These four hold the vehicle-owner values for the type10 endpoint. Fetch replies fill them,
     * and saveDeviceInfo falls back to the entity when one is still null.
     */
    private String phoneNum;
    private String LicensePlate;
    private String Brand;
    private String TerminalPhoneCountryCode;

    /**
     * The same instance is handed to the adapter and then filled in place by processMessage, so
     * notifyDataSetChanged is enough to show new values.
     */
    private BabyinfoEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, or Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_babyinfo);
        // The base onCreate runs after the layout is set, so any view lookups it leads to find the
        // inflated views.
        super.onCreate(savedInstanceState);
        mContext = this;
        // Resets the "isSaveTip" preference to false on each creation. onClick sets it to true
        // just before the photo picker opens.
        AppSettings.setPrefString(this, "isSaveTip", false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mNeedBack = false;
        // Refetches on every resume, so edits saved in UpdateDeviceNameActivity show up when the
        // user returns to this screen.
        getTemminal();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.backImageView) {
            onBackPressed();
        } else if (viewId == R.id.layout_head) {
            // In rehearsal mode a tap on the photo shows a hint and changes nothing.
            if (Config.isRehearsal) {
                Toast.makeText(this, getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                return;
            }

            // Invited users may not change the photo, so they get a refusal toast.
            if (IsInvite) {

                Toast.makeText(this, getResources().getString(R.string.baodan_detail_you_cannot_doing), Toast.LENGTH_SHORT).show();
                return;
            }

            // With no network the tap is ignored without any message.
            if(!NetworkUtils.isNetworkConnected(this)) return;

            AppSettings.setPrefString(this, "isSaveTip", true);

            changHeadImage();
        }
    }

    /**
     * Opens the photo picker. A non-null result is shown at once, hex-encoded into photoStr, and
     * saved straight away. Because saveDeviceInfo(true) sets mNeedBack on the non-type10 path, a
     * successful save there also closes the screen.
     */
    private void changHeadImage() {
        UserPhotosUtils.selectUserPhotos(BabyInfoActivity.this, new UserPhotosUtils.IUserPhotosCallBack() {
            @Override
            public void onResult(Bitmap bitmap) {
                if (bitmap != null) {
                    // 选择头像后，更改界面显示
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    baby_info_iv.setImageDrawable(drawable);
                    // 生成用于上传的字符串
                    photoStr = UserPhotosUtils.drawableToHexString(drawable);
                    saveDeviceInfo(true);
                }
            }
        });
    }

    @Override
    public void initView() {
        baby_info_iv = (ImageView) findViewById(R.id.baby_info_iv);
        baby_info_lv = (MyListView) findViewById(R.id.baby_info_lv);

        backImageView = (ImageView) findViewById(R.id.backImageView);
        mLayoutHead = (LinearLayout) findViewById(R.id.layout_head);
        title_bar = (TitleBarView) findViewById(R.id.title_bar);

        // The title-bar back does nothing while save is false. With unsaved changes it asks first:
        // the positive button saves with mNeedBack set, unless the user is invited, who is refused
        // and the screen closes; the negative button discards and closes.
        title_bar.setBackClick(new TitleBarView.BackClick() {
            @Override
            public void click(View v) {
                if (save) {
                    dialog = new MyAlertDialog(BabyInfoActivity.this).multyButtonDialog()
                            .setMsg(getResources().getString(R.string.changes_tishi))
                            .setPositiveButton(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (IsInvite) {
                                        Toast.makeText(BabyInfoActivity.this, getResources().getString(R.string.baodan_detail_you_cannot_doing), Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                        finish();
                                        return;
                                    }
                                    saveDeviceInfo(true);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    finish();
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }
            }
        });

        backImageView.setOnClickListener(this);
        mLayoutHead.setOnClickListener(this);

        // Placeholder dialog, so the dialog.dismiss() calls in the 1010 and 100250 handlers have a
        // target even when no confirm dialog was opened.
        dialog = new MyAlertDialog(BabyInfoActivity.this);

        // Used for every head-image load here. A missing or failing URL shows bbxx_tx, and loaded
        // bitmaps are cached in memory.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.bbxx_tx) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.bbxx_tx) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .build();
    }

    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading. The static
     * synchronized list is shared by all instances and nothing here removes entries, so each URI
     * fades in at most once per process.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap, such as after a failed load, is not animated and not recorded, so a
            // later successful load of that URI still fades.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        Tsn = intent.getStringExtra("Tsn");
        type = intent.getStringExtra("type");
        id = intent.getIntExtra("id", -1);
        // A missing "IsInvite" extra defaults to true, which locks editing.
        IsInvite = intent.getBooleanExtra("IsInvite", true);
        // Builds the row labels in display order. The adapter receives this list together with the
        // type. The first row is always the device name and the last is always the
        // register_huifang_tip row.
        lv_datas = new ArrayList<String>();
        lv_datas.add(getResources().getString(R.string.device_name));
        // The sex row is left out for type10 devices.
        if (!type.equals(TypeBean.getType10())){
            lv_datas.add(getResources().getString(R.string.baby_sex));
        }
        lv_datas.add(getResources().getString(R.string.tsn_number));
        // Type3 devices get only the register date here. Other types take the else-if branch,
        // adding the card number and register date, plus a package-validity row for types 1, 7 and
        // 10.
        if (type.equals(TypeBean.getType3())) {
            lv_datas.add(getResources().getString(R.string.register_date));
        } else if (!type.equals(TypeBean.getType10()) || !type.equals(TypeBean.getType17())) {
            lv_datas.add(getResources().getString(R.string.tsn_cardnumber));
            lv_datas.add(getResources().getString(R.string.register_date));
            if (type.equals(TypeBean.getType1()) || type.equals(TypeBean.getType7()) || type.equals(TypeBean.getType10())) {
                lv_datas.add(getResources().getString(R.string.taocan_youxiaoriqi));
            }
        }
        // Type10 devices add three more rows, for the owner number, plate number and brand,
        // matching the extra fields that the 100249 reply fills.
        if (type.equals(TypeBean.getType10())) {
            lv_datas.add(getResources().getString(R.string.str_czNumber));
            lv_datas.add(getResources().getString(R.string.str_cphm));
            lv_datas.add(getResources().getString(R.string.str_clpp));
        }
        lv_datas.add(getResources().getString(R.string.register_huifang_tip));
        entity = new BabyinfoEntity();
        // The entity is still empty at this point. The rows fill once a fetch reply populates it
        // and calls notifyDataSetChanged.
        adapter = new BabyinfoAdapter(this, lv_datas, entity, type);
        baby_info_lv.setAdapter(adapter);
    }

    private void getTemminal() {
        // Holds the lock on the shared map, so BabyinfoAsync cannot rewrite it while this request
        // is built. Clearing it first stops keys from an earlier request being sent again.
        synchronized (Config.paraMap) {
            Config.paraMap.clear();
            Config.paraMap.put("Tsn", Tsn);
            Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
            // Type10 devices use the D01 endpoint and get their reply under code 100249. All other
            // types get theirs under 1009.
            if (type.equals(TypeBean.getType10())) {
                HttpUtils.httpPost("Terminal/GetD01TerminalUserInfo", Config.paraMap, 100249);
            } else {
                HttpUtils.httpPost("Terminal/GetTerminalUserInfo", Config.paraMap, 1009);
            }
        }
    }

    @Override
    public void processMessage(Message msg) {
        // Messages without a payload are dropped whatever their code, including the navigation
        // codes.
        if (msg.obj != null) {
            switch (msg.what) {
                // Fetch reply for non-type10 devices. rType 0 means success, and rData is copied
                // into the entity. Any missing key throws inside the try, which leaves the entity
                // partly updated and skips the refresh and image load.
                case 1009:
                    try {

                        JSONObject o = new JSONObject(msg.obj.toString());
                        int rType = o.getInt("rType");
                        Logger.json(o.toString());
                        String rMessage = o.getString("rMessage");
                        if (rType == 0) {
                            JSONObject obj = o.getJSONObject("rData");
                            entity.setId(obj.getInt("id"));
                            entity.setPhone(obj.getString("phone"));
                            entity.setChild(obj.getString("child"));
                            entity.setTsn(obj.getString("tsn"));
                            entity.setName(obj.getString("name"));
                            entity.setUserPicHead(obj.getString("UserPicHead"));
                            entity.setTerminalPhone(obj.getString("TerminalPhone"));
                            entity.setAddTime(obj.getString("AddTime"));
                            // The IMEI is trimmed before storing, so surrounding whitespace from
                            // the server does not reach the list.
                            entity.setTsnImei(obj.getString("TsnImei").trim());
                            entity.setSex(obj.getInt("Sex"));
                            entity.setPhoneEndTime(obj.getString("PhoneEndTime"));
                            entity.setCharge(obj.getBoolean("IsCharge"));
                            entity.setPVersion(obj.getString("PVersion"));
                            entity.setProductName(obj.getString("ProductName"));
                            entity.setTerminalPhoneCountryCode(obj.getString("TerminalPhoneCountryCode"));

                            username = obj.getString("name");
                            TerminalPhoneCountryCode = obj.getString("TerminalPhoneCountryCode");
                            adapter.notifyDataSetChanged();
                            // A non-empty picture URL is loaded with the fade listener. An empty
                            // one shows the bb_sb_tx drawable.
                            if (obj.getString("UserPicHead") != null && !TextUtils.isEmpty(obj.getString("UserPicHead"))) {
                                ImageLoader.getInstance().displayImage(obj.getString("UserPicHead"), baby_info_iv, options, animateFirstListener);
                            } else {
                                baby_info_iv.setImageResource(R.drawable.bb_sb_tx);
                            }
                            // Freshly fetched server data counts as having no pending edits.
                            save = false;
                        } else {
                            // On a non-zero rType the server's message is logged and shown, and
                            // the entity keeps its previous contents.
                            Logger.d(rMessage);
                            Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Save reply for non-type10 devices, sent by BabyinfoAsync. It clears the unsaved
                // flag, copies the returned fields, and drops photoStr so the next save falls back
                // to the stored picture URL.
                case 1010:
                    try {

                        JSONObject o = new JSONObject(msg.obj.toString());
                        int rType = o.getInt("rType");
                        String rMessage = o.getString("rMessage");
                        if (rType == 0) {
                            save = false;
                            JSONObject obj = o.getJSONObject("rData");
                            Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                            entity.setId(obj.getInt("id"));
                            entity.setPhone(obj.getString("phone"));
                            entity.setChild(obj.getString("child"));
                            entity.setTsn(obj.getString("tsn"));
                            entity.setName(obj.getString("name"));
                            entity.setUserPicHead(obj.getString("UserPicHead"));
                            entity.setTerminalPhone(obj.getString("TerminalPhone"));
                            entity.setAddTime(obj.getString("AddTime"));
                            entity.setSex(obj.getInt("Sex"));

                            adapter.notifyDataSetChanged();

                            username = obj.getString("name");
                            photoStr = null;
                            // Closes the screen only when the save was started with mNeedBack set,
                            // as from the dialogs or the photo picker.
                            if (mNeedBack) {
                                mNeedBack = false;
                                finish();
                            }

                            String user = obj.getString("UserPicHead");
                            if (!TextUtils.isEmpty(user)) {
                                ImageLoader.getInstance().displayImage(user, baby_info_iv, options, animateFirstListener);
                                // Posts event 2029 through EventBusUtils, carrying the new picture
                                // URL, the name and the device id.
                                EventBusUtils.post(new ViewEvent<>(2029).setMessage(user).setMessage_Content(username).setWhat(id));
                            } else {
                                baby_info_iv.setImageResource(R.drawable.bb_sb_tx);
                            }
                        } else {
                            Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs whether parsing succeeded or threw, so the dialog never stays open
                    // after a reply.
                    dialog.dismiss();
                    break;
                // A sex edit, kept as text until the next save. Setting save makes leaving the
                // screen prompt first.
                case 1111:
                    usersex = msg.obj.toString();
                    save = true;
                    break;
                // Codes 1105, 1107, 1109 and 1108 open UpdateDeviceNameActivity with modes 0, 1, 2
                // and 3. Note that 1109 maps to 2 and 1108 to 3. The edited values return through
                // the refetch in onResume.
                case 1105:
                    UpdateDeviceNameActivity.startAct(this, type, entity, id, 0);
                    break;
                // A terminal phone edit, sent as "TerminalPhone" on the next save.
                case 1106:
                    temminal_phonenumber = msg.obj.toString();
                    save = true;
                    break;
                case 1107:
                    UpdateDeviceNameActivity.startAct(this, type, entity, id, 1);
                    break;
                case 1109:
                    UpdateDeviceNameActivity.startAct(this, type, entity, id, 2);
                    break;
                case 1108:
                    UpdateDeviceNameActivity.startAct(this, type, entity, id, 3);
                    break;
                // Fetch reply for type10 devices. It also reads PhoneNum, LicensePlate and Brand
                // into both the entity and the fields saveDeviceInfo sends, so a refetch replaces
                // any pending vehicle values with the server's. Unlike 1009, it posts event 2029
                // when a picture URL is present.
                case 100249:
                    try {

                        JSONObject o = new JSONObject(msg.obj.toString());
                        int rType = o.getInt("rType");
                        Logger.json(o.toString());
                        String rMessage = o.getString("rMessage");
                        if (rType == 0) {
                            JSONObject obj = o.getJSONObject("rData");
                            entity.setId(obj.getInt("id"));
                            entity.setChild(obj.getString("child"));
                            entity.setAddTime(obj.getString("AddTime"));
                            entity.setPhone(obj.getString("phone"));
                            entity.setName(obj.getString("name"));
                            entity.setTsn(obj.getString("tsn"));
                            entity.setTerminalPhone(obj.getString("TerminalPhone"));
                            entity.setUserPicHead(obj.getString("UserPicHead"));
                            entity.setTsnImei(obj.getString("TsnImei").trim());
                            entity.setSex(obj.getInt("Sex"));
                            entity.setPhoneEndTime(obj.getString("PhoneEndTime"));
                            entity.setCharge(obj.getBoolean("IsCharge"));
                            entity.setPVersion(obj.getString("PVersion"));
                            entity.setProductName(obj.getString("ProductName"));
                            entity.setPhoneNum(obj.getString("PhoneNum"));
                            entity.setLicensePlate(obj.getString("LicensePlate"));
                            entity.setBrand(obj.getString("Brand"));
                            entity.setTerminalPhoneCountryCode(obj.getString("TerminalPhoneCountryCode"));

                            username = obj.getString("name");
                            phoneNum = obj.getString("PhoneNum");
                            LicensePlate = obj.getString("LicensePlate");
                            Brand = obj.getString("Brand");
                            TerminalPhoneCountryCode = obj.getString("TerminalPhoneCountryCode");

                            adapter.notifyDataSetChanged();
                            String user = obj.getString("UserPicHead");
                            if (!TextUtils.isEmpty(user)) {
                                ImageLoader.getInstance().displayImage(obj.getString("UserPicHead"), baby_info_iv, options, animateFirstListener);
                                EventBusUtils.post(new ViewEvent<>(2029).setMessage(user).setMessage_Content(username).setWhat(id));
                            } else {
                                baby_info_iv.setImageResource(R.drawable.bb_sb_tx);
                            }
                            save = false;
                        } else {
                            Logger.d(rMessage);
                            Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Save reply for type10 devices. It updates the entity and the vehicle fields but
                // does not reload the picture or post an event. Closing the screen still depends
                // on mNeedBack.
                case 100250:
                    try {

                        JSONObject o = new JSONObject(msg.obj.toString());
                        int rType = o.getInt("rType");
                        String rMessage = o.getString("rMessage");
                        if (rType == 0) {
                            save = false;
                            JSONObject obj = o.getJSONObject("rData");
                            Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                            entity.setId(obj.getInt("id"));
                            entity.setPhone(obj.getString("phone"));
                            entity.setChild(obj.getString("child"));
                            entity.setTsn(obj.getString("tsn"));
                            entity.setName(obj.getString("name"));
                            entity.setUserPicHead(obj.getString("UserPicHead"));
                            entity.setTerminalPhone(obj.getString("TerminalPhone"));
                            entity.setAddTime(obj.getString("AddTime"));
                            entity.setPhoneEndTime(obj.getString("PhoneEndTime"));
                            entity.setSex(obj.getInt("Sex"));
                            entity.setPhoneNum(obj.getString("PhoneNum"));
                            entity.setLicensePlate(obj.getString("LicensePlate"));
                            entity.setBrand(obj.getString("Brand"));
                            entity.setTerminalPhoneCountryCode(obj.getString("TerminalPhoneCountryCode"));

                            username = obj.getString("name");
                            phoneNum = obj.getString("PhoneNum");
                            LicensePlate = obj.getString("LicensePlate");
                            Brand = obj.getString("Brand");

                            adapter.notifyDataSetChanged();

                            photoStr = null;
                            if (mNeedBack) {
                                mNeedBack = false;
                                finish();
                            }
                        } else {
                            Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Rehearsal mode leaves at once without the unsaved-changes prompt.
        if (Config.isRehearsal) {
            super.onBackPressed();
            return;
        }

        // Shows the same save, discard or refuse dialog as the title-bar back.
        if (save) {
            dialog = new MyAlertDialog(BabyInfoActivity.this).multyButtonDialog()
                    .setMsg(getResources().getString(R.string.changes_tishi))
                    .setPositiveButton(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (IsInvite) {
                                Toast.makeText(BabyInfoActivity.this, getResources().getString(R.string.baodan_detail_you_cannot_doing), Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                finish();
                                return;
                            }
                            saveDeviceInfo(true);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } else {
            super.onBackPressed();
        }

    }


    /**
     * Only the non-type10 branch uses the argument, storing it in mNeedBack. Without a network
     * connection the method returns before doing anything.
     */
    private void saveDeviceInfo(boolean bl) {
        if (!NetworkUtils.isNetworkConnected(this)) return;

        // Any value the user did not edit falls back to the fetched entity, so each update resends
        // the full record. For example, after only a sex change to "1", the picture URL, name,
        // terminal phone and vehicle fields all come from the entity.
        if (photoStr == null) {
            photoStr = entity.getUserPicHead();
        }
        if (username == null) {
            username = entity.getName();
        }
        if (temminal_phonenumber == null) {
            temminal_phonenumber = entity.getTerminalPhone();
        }
        if (usersex == null) {
            // Sex is stored as an int but sent as text, so 0 becomes "0".
            usersex = entity.getSex() + "";
        }

        if (phoneNum == null) {
            phoneNum = entity.getPhoneNum();
        }

        if (LicensePlate == null) {
            LicensePlate = entity.getLicensePlate();
        }

        if (Brand == null) {
            Brand = entity.getBrand();
        }

        // Type10 saves always send Sex as "0", add the owner phone, plate and brand, and take
        // their reply under code 100250.
        if (type.equals(TypeBean.getType10())) {
            Config.paraMap.clear();
            Config.paraMap.put("Tsn", Tsn);
            Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
            Config.paraMap.put("PicStr", photoStr);
            Config.paraMap.put("UserName", username);
            Config.paraMap.put("TerminalPhone", temminal_phonenumber);
            Config.paraMap.put("Sex", "0");
            Config.paraMap.put("OwnerUserPhone", phoneNum);
            Config.paraMap.put("LicensePlate", LicensePlate);
            Config.paraMap.put("Brand", Brand);
            Config.paraMap.put("TerminalPhoneCountryCode", TerminalPhoneCountryCode);
            Logger.d("Tsn:" + Tsn + "\nusername:" + username);
            HttpUtils.httpPost("Terminal/UpdateD01TerminalUserInfo", Config.paraMap, 100250);
        } else {

            Config.paraMap.clear();
            Config.paraMap.put("Tsn", Tsn);
            Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
            Config.paraMap.put("PicStr", photoStr);
            Config.paraMap.put("UserName", username);
            Config.paraMap.put("TerminalPhone", temminal_phonenumber);
            Config.paraMap.put("Sex", usersex);
            // mNeedBack is set before the name check, so a rejected save still leaves it set for a
            // later successful reply.
            mNeedBack = bl;
            // An empty name, a null name or the literal text "null" blocks the request with a
            // toast.
            if ("".equals(username) || "null".equals(username) || username == null) {
                Toast.makeText(getApplicationContext(), R.string.name_connot_null, Toast.LENGTH_LONG).show();
                return;
            }
            // The request itself is built and sent by BabyinfoAsync off the UI thread.
            new BabyinfoAsync().execute();
        }
    }

    /**
     * Rebuilds the update request under the map lock in the background and posts it with reply
     * code 1010. This request also includes TerminalPhoneCountryCode, which was last set by a 1009
     * or 100249 fetch.
     */
    class BabyinfoAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            synchronized (Config.paraMap) {
                Config.paraMap.clear();
                Config.paraMap.put("Tsn", Tsn);
                Config.paraMap.put("PhoneNum", AppSettings.getPrefString(BabyInfoActivity.this, "PhoneNum", ""));
                Config.paraMap.put("PicStr", photoStr);
                Config.paraMap.put("UserName", username);
                Config.paraMap.put("TerminalPhone", temminal_phonenumber);
                Config.paraMap.put("Sex", usersex);
                Config.paraMap.put("TerminalPhoneCountryCode", TerminalPhoneCountryCode);
                Logger.d("Tsn:" + Tsn + "\nusername:" + username + "\nusersex:" + usersex);
                HttpUtils.httpPost("Terminal/UpdateTerminalUserInfo", Config.paraMap, 1010);
            }
            return null;
        }

    }

    /**
     * Launches the screen for one TerminalBean. The extra keys match those read in initData, and
     * the bean's sample name becomes the type.
     */
    public static void startAct(Context context, TerminalBean bean) {
        Intent intent = new Intent(context, BabyInfoActivity.class);
        intent.putExtra("Tsn", bean.getTsn());
        intent.putExtra("IsInvite", bean.isInvite());
        intent.putExtra("type", bean.getSampleName());
        intent.putExtra("id", bean.getId());
        context.startActivity(intent);
    }

}
