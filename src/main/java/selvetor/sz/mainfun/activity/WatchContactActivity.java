/*
 * Shows and manages the contact list of the current device, choosing between two server APIs by
 * the stored product type. For the type returned by TypeBean.getType17(), onStart posts a request,
 * and processMessage case 100345 turns the returned JSON array into S01ContactsBean records in
 * mContactsList. For the other types, onStart sends a GET request whose reply (case 1011) is split
 * into the parallel numbers and names lists. The adapter's item callbacks open
 * AddWatchContactActivity for editing or post a delete, and a successful delete reloads the list.
 * The lists are cleared in onStart, so the contacts are fetched again each time the screen becomes
 * visible.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.view.TitleBarView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.WatchContactAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.S01ContactsBean;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyDialog;

/**
 * 守护者、、、联系人设置
 */

public class WatchContactActivity extends BaseActivity implements WatchContactAdapter.onItemBtnClickListener {

    /**
     * Built once in initData over the names and numbers lists; the code later refills those lists
     * in place and never replaces them.
     */
    private WatchContactAdapter adapter;
    /**
     * Device serial read from the "TSN" preference and sent with every request.
     */
    private String tsn;
    private Button btn_add;
    private ListView watch_contact_lv;
    /**
     * Index-aligned with names: numbers.get(i) belongs to names.get(i). Only the case 1011 path
     * fills them.
     */
    private ArrayList<String> numbers;
    private ArrayList<String> names;
    /**
     * Product type from the "PRODUCT" preference; it decides which endpoint and which data lists
     * are used.
     */
    private String mProduct;
    /**
     * Filled only from the case 100345 response, so edit and delete positions for the newer API
     * index into this list.
     */
    private ArrayList<S01ContactsBean> mContactsList;
    /**
     * Held so that the delete response can dismiss the dialog that started the request.
     */
    private MyDialog dialog;
    private String url;

    private TitleBarView titleBarView;

    private LinearLayout watch_contact_tip_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_watch_contact);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The add button and the title bar's right image both route here, because initView
        // registers this activity as the listener for each.
        if (id == R.id.btn_add || id == R.id.rightImgContainer) {
            //添加联系人
            if (numbers != null && numbers.size() >= 20) {
                Toast.makeText(this, getResources().getString(R.string.watch_max_number_tip), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent1 = new Intent(this, AddWatchContactActivity.class);
                // The current lists go to the add screen, which gets the existing contacts
                // alongside the new one.
                intent1.putExtra("names", names);
                intent1.putExtra("numbers", numbers);
                startActivity(intent1);
            }
        }
    }

    @Override
    public void initView() {
        watch_contact_lv = (ListView) findViewById(R.id.watch_contact_lv);
        btn_add = (Button) findViewById(R.id.btn_add);
        watch_contact_tip_ll = (LinearLayout) findViewById(R.id.watch_contact_tip_ll);
        numbers = new ArrayList<>();
        names = new ArrayList<>();
        btn_add.setOnClickListener(this);
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setRightImageVisible(true);
        // Registers the add icon with this activity as its listener, so a tap reaches onClick.
        titleBarView.setRight_img(R.drawable.add, this);
    }

    @Override
    protected void onStart() {
        // Clearing before the reload stops entries from piling up when the screen returns from
        // AddWatchContactActivity and fetches again.
        numbers.clear();
        names.clear();
        if (TypeBean.getType17().equals(mProduct)) {
            //使用新接口
            getContactsList();
        } else {
            if (TypeBean.getType1().equals(mProduct)) {
                // Each older product type has its own GET endpoint. Type 4 and type 5 share one,
                // and the reply arrives in processMessage as code 1011.
                url = "Position/GetPhoneBook" + "?tsn=" + tsn;
            } else if (TypeBean.getType2().equals(mProduct)) {
                url = "PositionW01/GetBook?Phone=" + AppSettings.getPrefString(this, "PhoneNum", "") + "&tsn=" + tsn;
            } else if (TypeBean.getType4().equals(mProduct) || TypeBean.getType5().equals(mProduct)) {
                url = "PositionW03/GetW03PhoneBook?Phone=" + AppSettings.getPrefString(this, "PhoneNum", "") + "&tsn=" + tsn;
            }
            HttpUtils.httpGet(url, 1011);
        }
        super.onStart();
    }

    @Override
    public void initData() {
        mProduct = AppSettings.getPrefString(this, "PRODUCT", "");
        mContactsList = new ArrayList<>();
        tsn = AppSettings.getPrefString(this, "TSN", "");
        adapter = new WatchContactAdapter(this, names, numbers, mProduct);
        adapter.setOnItemBtnClickListener(this);
    }

    private void getContactsList() {
        // Config.paraMap is a single shared map. It is cleared first so that keys left by another
        // request, such as Id from a delete, are not posted again.
        Config.paraMap.clear();
        Config.paraMap.put("Tsn", tsn);
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        // The reply comes back as message code 100345.
        HttpUtils.httpPost("Position/GetTerminalPhoneByTsn", Config.paraMap, 100345);
    }

    @Override
    public void processMessage(android.os.Message msg) {

        switch (msg.what) {
            case 1312:
                // Message 1312 shows the empty-list hint.
                watch_contact_tip_ll.setVisibility(View.VISIBLE);
                break;
            case 1011:
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(msg.obj.toString());
                        final int rType = jsonObject1.getInt("rType");
                        String rMessage = jsonObject1.getString("rMessage");
                        if (rType == 0) {//成功
                            // rData holds numbers and names separated by ':', each side
                            // comma-separated. For example, "123,456:Home,Work" gives numbers
                            // [123, 456] and names [Home, Work], paired by index.
                            String strings = jsonObject1.getString("rData");
                            String[] halves = strings.split(":");
                            String numbersText = halves[0];
                            String namesText = halves[1];
                            String[] split = numbersText.split(",");
                            String[] split1 = namesText.split(",");
                            for (int i = 0; i < split.length; i++) {
                                String number = split[i];
                                String name = split1[i];
                                numbers.add(number);
                                names.add(name);
                            }
                            // The hint layout appears only when no number was parsed.
                            if (numbers.size() != 0) {
                                watch_contact_tip_ll.setVisibility(View.GONE);
                            } else {
                                watch_contact_tip_ll.setVisibility(View.VISIBLE);
                            }

                        } else {
                            //失败
                            Toast.makeText(this, rMessage, Toast.LENGTH_SHORT).show();
                        }
                        // Set on both the success and the failure branch, so the list view is
                        // always bound after a 1011 reply.
                        watch_contact_lv.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 100345:
                try {
                    JSONObject jsonObject1 = new JSONObject(msg.obj.toString());
                    final int rType = jsonObject1.getInt("rType");
                    String rMessage = jsonObject1.getString("rMessage");
                    // rType is not checked on this path, but getJSONArray throws if rData is
                    // missing or not an array. The catch then leaves the views as they were.
                    JSONArray jsonArray = jsonObject1.getJSONArray("rData");
                    // Cleared before refilling, so positions match the adapter after each reload.
                    mContactsList.clear();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            S01ContactsBean contactsBean = new S01ContactsBean();
                            contactsBean.setAddDate(jsonArray.getJSONObject(i).getString("AddDate"));
                            contactsBean.setAddPhoneNum(jsonArray.getJSONObject(i).getString("AddPhoneNum"));
                            contactsBean.setCountryCode(jsonArray.getJSONObject(i).getString("CountryCode"));
                            contactsBean.setCountryName(jsonArray.getJSONObject(i).getString("CountryName"));
                            contactsBean.setSOSName(jsonArray.getJSONObject(i).getString("SOSName"));
                            contactsBean.setSOSPhone(jsonArray.getJSONObject(i).getString("SOSPhone"));
                            contactsBean.setTsn(jsonArray.getJSONObject(i).getString("Tsn"));
                            contactsBean.setId(jsonArray.getJSONObject(i).getInt("Id"));
                            contactsBean.setSosType(jsonArray.getJSONObject(i).getInt("SosType"));
                            contactsBean.setModiftyDate(jsonArray.getJSONObject(i).getString("ModiftyDate"));
                            mContactsList.add(contactsBean);
                        }
                        watch_contact_tip_ll.setVisibility(View.GONE);
                        watch_contact_lv.setVisibility(View.VISIBLE);
                        // The adapter receives the bean list for this product type, instead of the
                        // names and numbers lists.
                        adapter.setS01Data(mContactsList);
                        watch_contact_lv.setAdapter(adapter);
                    } else {
                        // An empty array hides the list and shows the hint.
                        watch_contact_tip_ll.setVisibility(View.VISIBLE);
                        watch_contact_lv.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // ignored
                }
                break;
            case 100346:// 编辑
                try {
                    // The dialog is dismissed before the reply is parsed, so it closes even when
                    // the reply fails to parse.
                    dialog.dismiss();
                    JSONObject jsonObject1 = new JSONObject(msg.obj.toString());
                    final int rType = jsonObject1.getInt("rType");
                    if (rType == 0) {//成功
                        getContactsList();
                    }
                } catch (Exception e) {
                    // ignored
                }
                break;
            case 100347:// 删除
                try {
                    dialog.dismiss();
                    JSONObject jsonObject1 = new JSONObject(msg.obj.toString());
                    final int rType = jsonObject1.getInt("rType");
                    if (rType == 0) {//成功
                        // A successful delete refetches the whole list rather than removing the
                        // row locally.
                        getContactsList();
                    }
                } catch (Exception e) {
                    // ignored
                }
                break;
        }
    }

    @Override
    public void onItemEditClickListener(MyDialog dialog, int position, String SOSName, String SOSPhone) {
        Intent intent = new Intent(WatchContactActivity.this, AddWatchContactActivity.class);
        intent.putExtra("isUpdate", true);
        // For the newer API the server record's Id, Tsn and country fields are passed so the other
        // screen can update that record. Id is passed as a string.
        if (mProduct.equals(TypeBean.getType17())) {
            intent.putExtra("Id", mContactsList.get(position).getId() + "");
            intent.putExtra("Tsn", mContactsList.get(position).getTsn());
            intent.putExtra("CountryCode", mContactsList.get(position).getCountryCode());
            intent.putExtra("CountryName", mContactsList.get(position).getCountryName());
        } else {
            // For older types the edited entry is removed from the shared lists, so the lists sent
            // hold only the other contacts, while the edited values travel as SosPhone and
            // SosName. onStart refills the lists when this screen returns.
            names.remove(position);
            numbers.remove(position);
        }
        intent.putExtra("names", names);
        intent.putExtra("numbers", numbers);
        intent.putExtra("SosPhone", SOSPhone);
        intent.putExtra("SosName", SOSName);
        startActivity(intent);
    }

    @Override
    public void onItemDeleteClickListener(MyDialog dialog, int position) {
        this.dialog = dialog;
        Config.paraMap.clear();
        // position indexes mContactsList, which only the case 100345 response fills.
        Config.paraMap.put("Id", mContactsList.get(position).getId() + "");
        Config.paraMap.put("Tsn", mContactsList.get(position).getTsn());
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        // Token and AppTimeZoneV2 are sent as empty strings. The reply arrives as code 100347.
        Config.paraMap.put("Token", "");
        Config.paraMap.put("AppTimeZoneV2", "");
        HttpUtils.httpPost("Position/DelTerminalPhone", Config.paraMap, 100347);
    }
}
