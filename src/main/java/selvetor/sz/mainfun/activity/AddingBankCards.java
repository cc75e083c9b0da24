/*
 * Binds a bank card to the user's account using a form with the holder's name, the card number and
 * the bank name. The bank name field suggests banks as the user types. initData asks for the list
 * of all banks, which processMessage stores in listData when message 100242 arrives. Each change
 * to the bank name text filters that list into showlistData for the suggestions. Saving posts the
 * card as message 100230; on success the screen closes, first opening WithdrawalsActivity with the
 * passed amount when it was started with isWallet set.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.BankInfoAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.BankInfoEntity;
import selvetor.sz.mainfun.utils.HttpUtils;

public class AddingBankCards extends BaseActivity {

    private EditText et_name;
    private EditText et_kahao;
    private EditText et_yinhangname;
    private Button but_save;
    private FrameLayout fm_bank_tishi;
    private ListView my_listView;
    private BankInfoAdapter adapter;
    private boolean isShow = true;
    /**
     * Bank name just picked from the suggestions. When setText echoes it back through
     * onTextChanged, the match hides the list instead of reopening it.
     */
    private String search = "";
    /**
     * All banks from the server. showlistData holds the subset matching the typed text and is the
     * list given to the adapter.
     */
    private List<BankInfoEntity> listData = new ArrayList<>();
    private List<BankInfoEntity> showlistData = new ArrayList<>();
    private String name;
    private String cardNumber;
    private String bankName;
    //功能：已建议往提现页面跳转
    private boolean isWallet = false;
    /**
     * Amount passed in by the launching screen and handed on to WithdrawalsActivity.
     */
    private Double money = 0.00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_addingbankcards_new);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_kahao = (EditText) findViewById(R.id.et_kahao);
        et_yinhangname = (EditText) findViewById(R.id.et_yinhangname);
        but_save = (Button) findViewById(R.id.but_save);
        but_save.setOnClickListener(this);
        fm_bank_tishi = (FrameLayout) findViewById(R.id.fm_bank_tishi);
        // Suggestions stay hidden until the user types.
        fm_bank_tishi.setVisibility(View.GONE);
        my_listView = (ListView) findViewById(R.id.my_listView);

        et_yinhangname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Suggestions appear only after the bank list has arrived; empty text hides them.
                if (!TextUtils.isEmpty(s)) {
                    if (listData != null && listData.size() > 0) {
                        // Text equal to search comes from a picked suggestion, so the list is
                        // hidden and search is reset, letting the next edit search again.
                        if (s.toString().equals(search) || !isShow) {
                            search = "";
                            fm_bank_tishi.setVisibility(View.GONE);
                            isShow = true;
                            return;
                        }
                        showBankInfoPopup(s.toString());
                    }
                } else {
                    fm_bank_tishi.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        adapter = new BankInfoAdapter(this, showlistData);
        my_listView.setAdapter(adapter);

        my_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fm_bank_tishi.setVisibility(View.GONE);
                // search is set before setText because setText calls onTextChanged straight away.
                search = showlistData.get(position).getLName();
                et_yinhangname.setText(showlistData.get(position).getLName());
            }
        });
    }

    @Override
    public void initData() {
        //判断是否建议往提现页面跳转
        isWallet = getIntent().getBooleanExtra("isWallet", false);
        money = getIntent().getDoubleExtra("money", 0.00);
        // Fetches the bank list at once so suggestions can work; the reply arrives as message
        // 100242.
        getAllBanksInfo();
    }

    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            case 100230://添加银行卡返回
                // Reply to addUserBank. A missing rType or rMessage field throws, and the whole
                // reply is skipped just as unparseable text would be.
                if (msg.obj != null) {
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        int rType = json.getInt("rType");
                        String rMessage = json.getString("rMessage");
                        if (rType == 0) {
                            //跳转至提现页面
                            if (!isWallet) {
                                finish();
                            } else {
                                Intent intent = new Intent(this, WithdrawalsActivity.class);
                                //传递金额至提现页面
                                intent.putExtra("money", money);
                                // a withdrawal from the wallet's balance, as WalletActivity starts it
                                intent.putExtra("form_type", 0);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            ShowSnackbar(rMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;

            case 100242://获取所有的银行返回
                if (msg.obj != null) {
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        int rType = json.getInt("rType");
                        String rMessage = json.getString("rMessage");
                        if (rType == 0) {
                            // An empty rData array keeps any banks already stored; otherwise
                            // listData is replaced by the new entries.
                            JSONArray array = json.getJSONArray("rData");
                            if (array != null && array.length() > 0) {
                                listData.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    BankInfoEntity infoEntity = new BankInfoEntity();
                                    infoEntity.setId(array.getJSONObject(i).getInt("Id"));
                                    infoEntity.setLKey(array.getJSONObject(i).getString("LKey"));
                                    infoEntity.setLName(array.getJSONObject(i).getString("LName"));
                                    infoEntity.setLType(array.getJSONObject(i).getString("LType"));
                                    infoEntity.setImg(array.getJSONObject(i).getString("Img"));
                                    listData.add(infoEntity);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    //获取页面上的元素的点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_save:
                // Fields are checked in the order name, card number, bank name, and only the first
                // empty one is reported. The request goes out only when all three are filled.
                name = et_name.getText().toString().trim();
                cardNumber = et_kahao.getText().toString().trim();
                bankName = et_yinhangname.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ShowSnackbar(getResources().getString(R.string.name_connot_null));
                    return;
                }
                if (TextUtils.isEmpty(cardNumber)) {
                    ShowSnackbar(getResources().getString(R.string.str_kahao_tishi));
                } else {
                    if (TextUtils.isEmpty(bankName)) {
                        ShowSnackbar(getResources().getString(R.string.str_yhmc_wk));
                    } else {
                        addUserBank();
                    }
                }
                break;
        }
    }

    //绑定银行卡
    private void addUserBank() {
        // Posts the card together with the account phone number from preferences. The shared
        // Config.paraMap is cleared first so that keys from an earlier request are not sent.
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        Config.paraMap.put("BankName", bankName);
        Config.paraMap.put("BankNo", cardNumber);
        Config.paraMap.put("BankUserName", name);
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("/UserLevel/AddUserBank",
                Config.paraMap, 100230);
    }

    //获取所有的银行账户信息
    private void getAllBanksInfo() {
        // Asks for all banks with an empty Lkey; the reply comes back as message 100242.
        Config.paraMap.clear();
        Config.paraMap.put("Lkey", "");
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("/UserLevel/getAllBanksInfo",
                Config.paraMap, 100242);
    }

    //显示银行卡信息
    private void showBankInfoPopup(String bankName) {
        // Refills showlistData in place with each bank whose LName contains the typed text
        // (case-sensitive), then notifies the adapter that was given this list in initView. The
        // suggestion frame is shown only when at least one bank matched.
        showlistData.clear();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getLName().contains(bankName)) {
                showlistData.add(listData.get(i));
            }
        }
        if (showlistData != null && showlistData.size() > 0) {
            fm_bank_tishi.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
            fm_bank_tishi.setVisibility(View.GONE);
        }
    }

    private void ShowSnackbar(String message) {
        // Shows the message as a short Toast.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
