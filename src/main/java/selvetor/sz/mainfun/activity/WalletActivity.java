/*
 * Shows the signed-in user's wallet balance and sends taps on to the recharge, withdrawal, bank
 * card, payment and detail screens. initData and onResume each post a balance request through
 * HttpUtils, using the shared Config.paraMap. The reply arrives in processMessage under code
 * 100231, which stores the account id, bank card count, balance and phone number in fields and
 * writes the balance to tv_yue. onClick then reads those fields: the card count decides whether a
 * withdrawal tap opens the withdrawal screen or a dialog that leads to adding a card.
 * Config.isRehearsal blocks the money-related entries with a toast.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;

/**
 * 钱包
 */

public class WalletActivity extends BaseActivity {

    private ImageView backImageView;
    private TextView right_tv;
    private TextView tv_yue;//余额
    private LinearLayout ll_chongzhi;
    private LinearLayout ll_tixian;
    private LinearLayout ll_my_bank;
    private LinearLayout ll_payment_manage;
    private MyAlertDialog dialog;

    /**
     * Last balance from the server. It starts at 0.0, is replaced only when a reply with rType 0
     * parses, and is passed on to the add-card and withdrawal screens.
     */
    private Double money = 0.0;
    private int id = -1;
    private String phoneNumber = "";
    /**
     * Number of bound bank cards from the last successful balance reply. It stays 0 until a reply
     * arrives, so a withdrawal tap before then shows the add-card dialog.
     */
    private int bankCards = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any findViewById run from the base class's
        // creation already finds these views.
        setContentView(R.layout.activity_wallet);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        backImageView = (ImageView) findViewById(R.id.backImageView);
        right_tv = (TextView) findViewById(R.id.right_tv);
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        ll_chongzhi = (LinearLayout) findViewById(R.id.ll_chongzhi);
        ll_tixian = (LinearLayout) findViewById(R.id.ll_tixian);
        ll_my_bank = (LinearLayout) findViewById(R.id.ll_my_bank);
        ll_payment_manage = (LinearLayout) findViewById(R.id.ll_payment_manage);

        right_tv.setOnClickListener(this);
        ll_chongzhi.setOnClickListener(this);
        ll_tixian.setOnClickListener(this);
        ll_my_bank.setOnClickListener(this);
        ll_payment_manage.setOnClickListener(this);
        backImageView.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Resets the is_recharge_back preference to false each time this screen initialises.
        SharedPreferencesUtils.putBoolean("is_recharge_back", false);

        // One dialog is built here and reused. Each withdrawal tap sets its title, message and
        // buttons again before showing it.
        dialog = new MyAlertDialog(this, R.style.AlertDialogStyle);

        getUserHBAccount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the balance request on every resume, so the balance and card count are refreshed
        // after coming back from the recharge, withdrawal or card screens.
        getUserHBAccount();//获取账号余额信息
    }

    @Override
    public void processMessage(Message msg) {
        JSONObject jsonObject;
        int rType;
        String rMessage;
        // These codes match the third argument of the HttpUtils.httpPost calls below: 100229 for
        // the bank card request and 100231 for the balance request.
        switch (msg.what) {
            case 100229://获取银行卡信息
                if (msg.obj != null) {
                    try {
                        Log.e("获取银行卡信息", "message.obj.toString()=" + msg.obj.toString());
                        jsonObject = new JSONObject(msg.obj.toString());
                        rType = jsonObject.getInt("rType");
                        Logger.json(jsonObject.toString());
                        rMessage = jsonObject.getString("rMessage");
                        if (rType == 0) {
                            JSONArray array = jsonObject.getJSONArray("rData");
                            if (array != null) {
                                array.length();
                            }
                        } else {
                            // A non-zero rType shows the server's rMessage as a toast.
                            ShowSnackbar(rMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 100231://获取账号总余额信息
                if (msg.obj != null) {
                    try {
                        Log.e("余额查询", "message.obj.toString()=" + msg.obj.toString());
                        jsonObject = new JSONObject(msg.obj.toString());
                        rType = jsonObject.getInt("rType");
                        Logger.json(jsonObject.toString());
                        rMessage = jsonObject.getString("rMessage");
                        // Only rType 0 updates state. A non-zero rType or a JSONException leaves
                        // the earlier fields and the shown text unchanged, and the user gets no
                        // message.
                        if (rType == 0) {
                            JSONObject rData = jsonObject.getJSONObject("rData");
                            id = rData.getInt("Id");
                            bankCards = rData.getInt("bankCards");
                            money = rData.getDouble("Money");
                            phoneNumber = rData.getString("PhoneNum");
                            // The concatenation uses Double's string form, so a Money of 100 shows
                            // as 100.0 and 12.5 shows as 12.5.
                            tv_yue.setText(money + "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;


        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_chongzhi: // 充值
                // In rehearsal mode the recharge, withdrawal, bank account and payment entries
                // show the same tip toast instead of opening a screen. Wallet details and back
                // still work.
                if (Config.isRehearsal) {
                    Toast.makeText(this, getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, RechargeActivity.class));
                }
                break;
            case R.id.right_tv: // 钱包明细
                startActivity(new Intent(this, WalletDetailsActivity.class));
                break;
            case R.id.ll_tixian: // 提现
                if (Config.isRehearsal) {
                    Toast.makeText(this, getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                } else {
                    // With no bound card, the user is first offered to add one. The positive
                    // button opens AddingBankCards with isWallet true and the current balance; the
                    // negative button only closes the dialog.
                    if (bankCards == 0) {
                        dialog.TixianTiShiButtonDialog().setTitleTip(getResources().getString(R.string.str_txts))
                                .setMsg(getResources().getString(R.string.str_txtsnr))
                                .PositiveContent(getResources().getString(R.string.str_qbd))
                                .NagetiveContent(getResources().getString(R.string.str_cancel))
                                .setPositiveButton(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent_bankcards = new Intent(WalletActivity.this, AddingBankCards.class);
                                        intent_bankcards.putExtra("isWallet", true);
                                        intent_bankcards.putExtra("money", money);
                                        startActivity(intent_bankcards);
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    } else {
                        // With a non-zero card count, the balance goes straight to
                        // WithdrawalsActivity together with form_type 0.
                        Intent intent_withdrawals = new Intent(WalletActivity.this, WithdrawalsActivity.class);
                        intent_withdrawals.putExtra("money", money);
                        intent_withdrawals.putExtra("form_type", 0);
                        startActivity(intent_withdrawals);
                    }
                }
                break;
            case R.id.ll_my_bank: // 我的银行账户
                if (Config.isRehearsal) {
                    Toast.makeText(this, getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, MyBankActivity.class));
                }
                break;
            case R.id.ll_payment_manage: // 付款管理
                if (Config.isRehearsal) {
                    Toast.makeText(this, getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, PaymentManagementActivity.class).putExtra("TYPE",0));
                }
                break;
            case R.id.backImageView:
                finish();
                break;
        }
    }


    /**
     * 获取银行卡信息
     */
    private void getUserBankByPhoneNum() {

        // Config.paraMap is a shared static map, so it is cleared before filling to drop keys left
        // by any earlier request.
        Config.paraMap.clear();
        // The phone number comes from the PhoneNum preference and defaults to empty. This request
        // sends it under PhoneNum, while the balance request sends it under Phone.
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", ""));
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("/UserLevel/GetUserBankByPhoneNum", Config.paraMap, 100229);
    }

    /**
     * 获取账号余额信息
     */
    private void getUserHBAccount() {
        Config.paraMap.clear();
        Config.paraMap.put("Phone", AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", ""));
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("/UserLevel/GetUserHBAccount", Config.paraMap, 100231);
    }

    private void ShowSnackbar(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

}
