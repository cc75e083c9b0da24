/*
 * Collects a withdrawal of account balance or commission to a bank card and submits it to the
 * server. initData requests the bank list and the withdrawal info (available amount, rate, free
 * limit), and the replies come back to processMessage under the code each request passes to
 * HttpUtils.httpPost. Text watchers enable the submit button only while all four fields are filled
 * and the amount is nonzero. Submitting checks for a pay password, computes the fee and opens
 * RentalPayActivity. A later ViewEvent 2083 sends the apply request with its content as PayPwd,
 * and a successful reply opens the detail screen and closes this one.
 */
package selvetor.sz.mainfun.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvetor.shop.rental.activty.RentalPayActivity;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.IGeneralCallBack;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.selvetor.sz.common.utils.ToastUtil;
import com.selvetor.sz.common.view.CancelConfirmDialog;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.BankInfoAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.commission.activity.WithdrawalDetailActivity;
import selvetor.sz.mainfun.entity.BankEntity;
import selvetor.sz.mainfun.entity.BankInfoEntity;
import selvetor.sz.mainfun.entity.WithdrawInfoBean;
import selvetor.sz.mainfun.entity.Withdrawals;
import selvetor.sz.mainfun.presenter.SMSVerify;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class WithdrawalsActivity extends BaseActivity {

    /**
     * Request code for the bank-card picker; onActivityResult reads a result only when it carries
     * this code.
     */
    private static final int SELECTWIDRAWALS = 1000;
    private ListView my_listView;
    private EditText et_name, et_kahao, et_yinhangname, et_money;
    private BankEntity entity = null;
    //开户行布局
    private FrameLayout fm_bank_tishi;
    private TextView tv_keyongyue, tv_line, tv_quanbutixian;
    private TextView tv_dxfasongtishi;
    /**
     * Trimmed field values, refreshed by isClicked and by the submit click; money is the amount
     * the fee step and both apply requests send.
     */
    private String name, cardNumber, bankName, money;
    private Button but_tixian;
    private ImageView add_rawals;

    private String phone = "";
    private String phone2 = "";

    private static final int SEND_SUCCESS = 1;
    private static final int SEND_UNSUCCESS = -1;
    private static final int JIAOYAN_UNSUCCESS = -2;

    private SMSVerify mSMSVerify;
    private MyAlertDialog dialog;

    private String mResultString;

    //开户行
    private List<BankInfoEntity> listData = new ArrayList<BankInfoEntity>();
    /**
     * Filtered subset of listData that backs the suggestion adapter; the adapter holds this same
     * list object, so it is cleared and refilled in place and never replaced.
     */
    private List<BankInfoEntity> showlistData = new ArrayList<BankInfoEntity>();
    private BankInfoAdapter adapter;
    /**
     * False makes the next change of the bank-name field hide the suggestions instead of filtering
     * them; onActivityResult clears it before filling the field, and the watcher sets it back to
     * true.
     */
    private boolean isShow = true;
    /**
     * Bank name last tapped in the suggestion list; when the field text equals it, the watcher
     * hides the list instead of opening it again.
     */
    private String search = "";
    /**
     * Available amount from the withdrawal-info reply, kept as the server string; it stays null
     * until that reply, so the amount clamp and the withdraw-all link do nothing before then.
     */
    private String userMoney;
    private int form_type;//0账户余额提现 1佣金提现
    private List<Withdrawals> list = new ArrayList<>();
    /**
     * Fee rate from the withdrawal-info reply, either a plain factor or a number ending in %;
     * while it is empty, startRentalPayActivity starts nothing.
     */
    private String rate = "";
    /**
     * Amount that can be withdrawn without a fee; if the reply leaves it null or empty, the fee
     * applies to the whole amount.
     */
    private String freeLimit = "0";
    /**
     * Shared by the wrong-password prompt in processMessage and the notice opened from
     * tv_dxfasongtishi.
     */
    private CancelConfirmDialog mCancelConfirmDialog;
    /**
     * Parsed withdrawal-info reply; while it is null, tapping the notice text does nothing.
     */
    private WithdrawInfoBean withdrawInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_withdrawals_new);
        super.onCreate(savedInstanceState);
    }

    /**
     * Finds the views, sends their clicks to onClick and attaches watchers that run isClicked
     * again on every edit, so the button state always follows the current field contents.
     */
    @Override
    public void initView() {
        dialog = new MyAlertDialog(this);
        et_name = findViewById(R.id.et_name);
        et_kahao = findViewById(R.id.et_kahao);
        et_yinhangname = findViewById(R.id.et_yinhangname);
        et_money = findViewById(R.id.et_money);
        tv_keyongyue = findViewById(R.id.tv_keyongyue);
        tv_quanbutixian = findViewById(R.id.tv_quanbutixian);
        tv_dxfasongtishi = findViewById(R.id.tv_dxfasongtishi);
        tv_line = findViewById(R.id.tv_line);
        but_tixian = findViewById(R.id.but_tixian);
        add_rawals = findViewById(R.id.add_rawals);
        fm_bank_tishi = findViewById(R.id.fm_bank_tishi);
        // The suggestion panel stays hidden until showBankInfoPopup finds matches.
        fm_bank_tishi.setVisibility(View.GONE);
        my_listView = findViewById(R.id.my_listView);

        but_tixian.setOnClickListener(this);
        tv_quanbutixian.setOnClickListener(this);
        add_rawals.setOnClickListener(this);
        tv_dxfasongtishi.setOnClickListener(this);


        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isClicked();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_kahao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isClicked();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Once the text holds a dot, the field accepts only digits, so a second decimal
                // point cannot be typed; deleting the dot allows it again.
                if (et_money.getText().toString().contains(".")) {
                    et_money.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                } else {
                    et_money.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                }
                isClicked();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A lone "." is turned into "0." with the cursor at the end, so the text still
                // parses as a number.
                if (editable.toString().equals(".")) {
                    et_money.setText("0.");
                    et_money.setSelection(et_money.getText().toString().length());
                } else if (!editable.toString().equals("")) {
                    // Amounts above userMoney are replaced by it: typing 300 with "250.5"
                    // available leaves "250.5". The setText call runs this watcher again, but the
                    // new text is no longer greater, so the clamp stops there.
                    if (userMoney != null && Double.valueOf(editable.toString()) > Double.valueOf(userMoney)) {
                        et_money.setText(userMoney);
                        et_money.setSelection(userMoney.length());
                    }
                }
            }
        });

        et_yinhangname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                isClicked();
                // Suggestions need nonempty text and a loaded bank list; until the list reply
                // arrives, typing shows nothing.
                if (!TextUtils.isEmpty(charSequence)) {
                    if (null != listData && listData.size() > 0) {
                        // Text equal to search came from tapping a suggestion, and !isShow marks a
                        // fill from the card picker. Either case hides the panel once and resets
                        // both flags, so the next edit by the user filters again.
                        if (charSequence.toString().equals(search) || !isShow) {
                            isShow = true;
                            search = "";
                            fm_bank_tishi.setVisibility(View.GONE);
                        } else {
                            showBankInfoPopup(charSequence.toString());
                        }
                    }
                } else {
                    fm_bank_tishi.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        adapter = new BankInfoAdapter(this, showlistData);
        my_listView.setAdapter(adapter);
        my_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                fm_bank_tishi.setVisibility(View.GONE);
                // search is set before setText so the watcher sees matching text and hides the
                // panel instead of filtering again.
                search = showlistData.get(i).getLName();
                et_yinhangname.setText(showlistData.get(i).getLName());
            }
        });

        // Starts disabled; only isClicked turns it on.
        but_tixian.setClickable(false);
        but_tixian.setBackgroundResource(R.drawable.btn_not_click_shape);
    }

    /**
     * Reads the phone numbers and form_type, then registers for events before firing the two
     * startup requests. form_type defaults to -1, and since only 0 selects the balance request,
     * that default leads to the commission request.
     */
    @Override
    public void initData() {
        mSMSVerify = new SMSVerify();
        phone = AppSettings.getPrefString(this, "PhoneNum", "");
        phone2 = AppSettings.getPrefString(this, "PhoneNumber", "");
        // form_type is sent as Type by getRateForApplet, so it must be read before that call.
        form_type = getIntent().getIntExtra("form_type", -1);
        EventBus.getDefault().register(this);
        getAllBanksInfo();
        getRateForApplet();
    }

    /**
     * Enables the button only when all four trimmed fields are nonempty, the amount is not a bare
     * ".", and the amount rounded to two decimals is not zero. For example "0.001" formats as "0"
     * and leaves the button disabled, while "0.01" enables it.
     */
    private void isClicked() {
        name = et_name.getText().toString().trim();
        cardNumber = et_kahao.getText().toString().trim();
        bankName = et_yinhangname.getText().toString().trim();
        money = et_money.getText().toString().trim();

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(cardNumber) && !TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(money) && !money.equals(".")) {
            NumberFormat instance = NumberFormat.getNumberInstance();
            instance.setMaximumFractionDigits(2);
            String s = instance.format(Double.valueOf(money)).replace(",", "");
            if (!s.equals("0")) {
                but_tixian.setClickable(true);
                but_tixian.setBackgroundResource(R.drawable.main_btn_bg);
            } else {
                but_tixian.setClickable(false);
                but_tixian.setBackgroundResource(R.drawable.btn_not_click_shape);
            }
        } else {
            but_tixian.setClickable(false);
            but_tixian.setBackgroundResource(R.drawable.btn_not_click_shape);
        }
    }

    /**
     * Handles server replies by request code. Each reply is JSON with rType, rMessage and rData,
     * and rType 0 takes the success path; a JSONException is only printed and leaves state
     * unchanged.
     */
    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            // Reply to checkPayPwd. HasPwd 0 opens the password setup screen; HasPwd 1 clamps
            // money to userMoney and goes on to the fee step; any other value does nothing.
            case 100282:
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int type_test = jsonObject.getInt("rType");
                        String rMessage = jsonObject.getString("rMessage");
                        if (type_test == 0) {
                            JSONObject rData = jsonObject.getJSONObject("rData");
                            int hasPwd = rData.getInt("HasPwd");
                            if (hasPwd == 0) {
                                SetPasswordActivityV2.startAct(this, 0);
                            } else if (1 == hasPwd) {
                                if (Double.valueOf(money) > Double.valueOf(userMoney)) {
                                    money = userMoney;
                                }
                                startRentalPayActivity();
                            }
                        } else {
                            ToastUtil.showToast(this, rMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // The bank list reply fills listData for the suggestions. An empty array keeps the
            // previous list, and a failed rType is dropped without a message.
            case 100242:
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int type_test = jsonObject.getInt("rType");
                        String rMessage = jsonObject.getString("rMessage");
                        if (type_test == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("rData");
                            if (null != jsonArray && jsonArray.length() > 0) {
                                listData.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    BankInfoEntity entity = new BankInfoEntity();
                                    entity.setId(jsonArray.getJSONObject(i).getInt("Id"));
                                    entity.setLKey(jsonArray.getJSONObject(i).getString("LKey"));
                                    entity.setLName(jsonArray.getJSONObject(i).getString("LName"));
                                    entity.setLType(jsonArray.getJSONObject(i).getString("LType"));
                                    entity.setImg(jsonArray.getJSONObject(i).getString("Img"));
                                    listData.add(entity);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 100351://账户余额申请
            case 100352://佣金申请
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int type_test = jsonObject.getInt("rType");
                        String rMessage = jsonObject.getString("rMessage");
                        // On success, opens the detail screen for the returned ApplyId, posts
                        // ViewEvent 2084 and closes this screen.
                        if (type_test == 0) {
                            JSONObject data = jsonObject.getJSONObject("rData");
                            String applyId = data.getString("ApplyId");
                            WithdrawalDetailActivity.startAct(this, applyId, form_type);
                            EventBusUtils.post(new ViewEvent(2084));
                            finish();
                        } else if (6 == type_test) {
                            String rData = jsonObject.getString("rData");
                            // The dialog is created once and reused, so its listeners and cancel
                            // button are set again on every call, along with its texts.
                            if (mCancelConfirmDialog == null) {
                                mCancelConfirmDialog = new CancelConfirmDialog();
                            }
                            mCancelConfirmDialog.setOnOKClickListener(new CancelConfirmDialog.OnOKClickListener() {
                                @Override
                                public void onOkClick() {
                                    startRentalPayActivity();
                                    mCancelConfirmDialog.dismiss();
                                }
                            });
                            mCancelConfirmDialog.setOnCancelClickListener(new CancelConfirmDialog.OnCancelClickListener() {
                                @Override
                                public void onCancelClick() {
                                    startActivity(new Intent(WithdrawalsActivity.this, FindPaymentPassWord.class).putExtra("TYPE", 0));
                                }
                            });
                            mCancelConfirmDialog.setCancelBtnGone(View.VISIBLE);
                            mCancelConfirmDialog.setTitleGone(View.VISIBLE)
                                    .setTitletext(getString(R.string.pay_pwd))
                                    .setCancelText(getString(R.string.forget_password))
                                    .setConfirmText(getString(R.string.retry_str));
                            if (Integer.parseInt(rData) < 5) {
                                mCancelConfirmDialog.setcontent(getString(R.string.pay_pwd_error));
                            } else {
                                mCancelConfirmDialog.setcontent(getString(R.string.pay_pwd_error_6));
                            }
                            // Shown only if not already added, so a reply that arrives while the
                            // dialog is open does not add it a second time.
                            if (!mCancelConfirmDialog.isAdded())
                                mCancelConfirmDialog.show(getFragmentManager(), null);
                        } else {
                            ShowSnackbar(rMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // The withdrawal-info reply is parsed with Gson into withdrawInfoBean and copied into
            // userMoney, rate and freeLimit, which the amount clamp, withdraw-all and the fee step
            // read. It also fills the balance text and the notice text.
            case 100350:
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int type_test = jsonObject.getInt("rType");
                        String rMessage = jsonObject.getString("rMessage");
                        if (type_test == 0) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<WithdrawInfoBean>() {
                            }.getType();
                            withdrawInfoBean = gson.fromJson(jsonObject.getString("rData"), type);
                            userMoney = withdrawInfoBean.getUserMoney();
                            String str = String.format(getResources().getString(R.string.str_ketixian_jine), String
                                    .valueOf(withdrawInfoBean.getUserMoney()));
                            tv_keyongyue.setText(str);
                            tv_dxfasongtishi.setText(withdrawInfoBean.getMsg());
                            rate = withdrawInfoBean.getRate();
                            freeLimit = withdrawInfoBean.getFreeLimit();
                        } else {
                            ToastUtil.showToast(this, rMessage);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Computes the fee on money and passes the net amount and the fee as strings to
     * RentalPayActivity, using form_type as given. Amounts are rounded to two decimals with a US
     * format and commas are removed, so Double.valueOf can parse them back.
     */
    private void startRentalPayActivity() {
        String withdrawMoneyConutFee;
        String withdrawMoney;
        Double sxfmoney;
        if (!TextUtils.isEmpty(rate)) {
            NumberFormat instance = NumberFormat.getNumberInstance(Locale.US);
            instance.setMaximumFractionDigits(2);
            String s = instance.format(Double.valueOf(money)).replace(",", "");
            if (freeLimit != null && !freeLimit.equals("")) {
                // At or below freeLimit, the full amount is passed with an empty fee string.
                if (Double.valueOf(s) <= Double.valueOf(freeLimit)) {
                    //在免费额度范围之内
                    RentalPayActivity.startAct(this, form_type, s, "");
                } else {
                    //需要提现的额度
                    double sharemoney = Double.valueOf(s) - Double.valueOf(freeLimit);
                    //需要提现手续费
                    if (rate.contains("%")) {
                        // Example: money 250, freeLimit 100, rate "0.6%". The 150 above the limit
                        // times 0.6 times 0.01 gives a fee of 0.9, so "249.1" and "0.9" are
                        // passed. A plain rate of "0.006" gives the same fee.
                        sxfmoney = Double.valueOf(instance.format(sharemoney * Double.valueOf(rate.replace("%", "")) * 0.01).replace(",", ""));
                    } else {
                        sxfmoney = Double.valueOf(instance.format(sharemoney * Double.valueOf(rate)).replace(",", ""));
                    }
                    withdrawMoneyConutFee = instance.format(Double.valueOf(s) - sxfmoney).replace(",", "");
                    // The fee string comes from concatenating a Double, so a whole fee reads like
                    // "1.0", while the formatted net amount drops trailing zeros.
                    withdrawMoney = "" + sxfmoney;
                    RentalPayActivity.startAct(this, form_type, withdrawMoneyConutFee, withdrawMoney);
                }
            } else {
                // Without a free limit the fee applies to the whole amount: 250 at "0.6%" gives a
                // fee of 1.5 and a net of "248.5".
                if (rate.contains("%")) {
                    sxfmoney = Double.valueOf(instance.format(Double.valueOf(s) * Double.valueOf(rate.replace("%", "")) * 0.01)
                            .replace(",", ""));
                } else {
                    sxfmoney = Double.valueOf(instance.format(Double.valueOf(s) * Double.valueOf(rate)).replace(",", ""));
                }
                withdrawMoneyConutFee = instance.format(Double.valueOf(s) - sxfmoney).replace(",", "");
                withdrawMoney = "" + sxfmoney;
                RentalPayActivity.startAct(this, form_type, withdrawMoneyConutFee, withdrawMoney);
            }

        }
    }

    /**
     * Handles the four clickable views: the card picker, submit, withdraw-all and the notice text.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_rawals:
                Intent intent = new Intent(this, SelectWithdrawalsActivity.class);
                startActivityForResult(intent, SELECTWIDRAWALS);
                break;
            // Validation reports the first empty field in the order name, card, bank, amount; when
            // Config.isRehearsal is set, a toast is shown instead of contacting the server.
            case R.id.but_tixian:
                name = et_name.getText().toString().trim();
                cardNumber = et_kahao.getText().toString().trim();
                bankName = et_yinhangname.getText().toString().trim();
                money = et_money.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    ShowSnackbar(getResources().getString(R.string.name_connot_null));
                } else if (TextUtils.isEmpty(cardNumber)) {
                    ShowSnackbar(getResources().getString(R.string.str_kahao_tishi));
                } else if (TextUtils.isEmpty(bankName)) {
                    ShowSnackbar(getResources().getString(R.string.str_yhmc_wk));
                } else if (TextUtils.isEmpty(money)) {
                    ShowSnackbar(getResources().getString(R.string.str_chongzhi_jine_hint));
                } else {
                    if (Config.isRehearsal) {
                        Toast.makeText(this, getResources().getString(R.string.str_tiyan_tishi), Toast.LENGTH_SHORT).show();
                    } else {
                        // This only asks whether a pay password exists; the apply request itself
                        // waits for event 2083.
                        checkPayPwd();
                    }
                }
                break;
            case R.id.tv_quanbutixian:
                // Fills in the full available amount only once it is known and positive; the text
                // change runs the money watcher and isClicked.
                if (userMoney != null && Double.valueOf(userMoney) > 0) {
                    et_money.setText(userMoney);
                    et_money.setSelection(et_money.getText().toString().length());
                }
                break;
            // Shows the server's dialog text with an OK button only; the cancel button is hidden
            // here, and the wrong-password prompt turns it back on.
            case R.id.tv_dxfasongtishi:
                if (withdrawInfoBean == null)
                    break;
                if (mCancelConfirmDialog == null) {
                    mCancelConfirmDialog = new CancelConfirmDialog();
                }
                mCancelConfirmDialog.setOnOKClickListener(new CancelConfirmDialog.OnOKClickListener() {
                    @Override
                    public void onOkClick() {
                        mCancelConfirmDialog.dismiss();
                    }
                });
                mCancelConfirmDialog.setCancelBtnGone(View.GONE);
                mCancelConfirmDialog.setcontent(withdrawInfoBean.getDiaolgMsg());
                if (!mCancelConfirmDialog.isAdded())
                    mCancelConfirmDialog.show(getFragmentManager() , null);
                break;
        }
    }

    /**
     * 发送验证码
     *
     * @param mPhone
     */
    private void clickVerificationButton(String area, String mPhone) {
        mSMSVerify.setArea(area);
        mSMSVerify.setPhone(mPhone);
        mSMSVerify.setType(5);
        mSMSVerify.request(new IGeneralCallBack() {
            @Override
            public void OnResult(Object result, Object object) {
                if ((Integer) result == 0) {
                    Message msg = new Message();
                    msg.what = SEND_SUCCESS;
                    handler.sendMessage(msg);

                } else {
                    Message msg = new Message();
                    msg.what = SEND_UNSUCCESS;
                    handler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Fills name, card and bank fields from the BankEntity the picker returns. isShow is cleared
     * first so that filling the bank name does not open the suggestions.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECTWIDRAWALS && null != data && null != data.getSerializableExtra("data")) {
            entity = (BankEntity) data.getSerializableExtra("data");
            if (null != entity) {
                isShow = false;
                et_name.setText(entity.getBankUserName());
                et_kahao.setText(entity.getBankNo());
                et_yinhangname.setText(entity.getBankName());
            }
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SEND_SUCCESS:
                    break;

                case SEND_UNSUCCESS:
                    ShowSnackbar(mSMSVerify.getmResultString());
                    break;
                case JIAOYAN_UNSUCCESS:
                    ShowSnackbar(mResultString);
                    break;
            }
        }
    };

    private void ShowSnackbar(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }


    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            view = LayoutInflater.from(WithdrawalsActivity.this).inflate(R.layout.item_tixiantishi, null);
            TextView tv_title = view.findViewById(R.id.tv_title);
            TextView tv_value = view.findViewById(R.id.tv_value);

            if (list.get(i).getTitle().equals(getResources().getString(R.string.str_dzsj))) {
                tv_value.setTextColor(getResources().getColor(R.color.app_fontgrey));
            } else {
                tv_value.setTextColor(getResources().getColor(R.color.transparent));
            }
            tv_title.setText(list.get(i).getTitle());
            tv_value.setText(list.get(i).getValue());
            return view;
        }
    }

    /**
     * 弹出开户行数据
     */
    private void showBankInfoPopup(String search) {
        // Rebuilds showlistData from the banks whose LName contains the typed text, a
        // case-sensitive substring match. The panel is shown and refreshed only when something
        // matches.
        showlistData.clear();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getLName().contains(search)) {
                showlistData.add(listData.get(i));
            }
        }
        if (null != showlistData && showlistData.size() > 0) {
            fm_bank_tishi.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Asks whether the account has a pay password, with the reply under code 100282.
     * Config.paraMap is a shared static map, so each request method clears it and fills it right
     * before posting.
     */
    private void checkPayPwd() {
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", ""));
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("UserLevel/CheckPayPwd", Config.paraMap, 100282);
    }

    /**
     * 账户余额申请
     */
    private void addUserAmountApply(String paypwd) {
        // Balance withdrawal request with the amount, card details and pay password; the reply
        // comes back as 100351. Amount is the gross money, not the net figure from the fee step.
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        Config.paraMap.put("Amount", "" + money);
        Config.paraMap.put("BankName", bankName);
        Config.paraMap.put("BankNo", "" + cardNumber);
        Config.paraMap.put("BankUserName", name);
        Config.paraMap.put("PayPwd", paypwd);
        Config.paraMap.put("Token", "");

        HttpUtils.httpPost("/UserLevel/AddUserAmountApplyV2", Config.paraMap, 100351);
    }

    /**
     * 佣金申请
     */
    private void AddUserCommissionAmountApply(String paypwd) {
        // Same fields as the balance request, sent to the commission endpoint; the reply comes
        // back as 100352 and is handled by the same case.
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        Config.paraMap.put("Amount", "" + money);
        Config.paraMap.put("BankName", bankName);
        Config.paraMap.put("BankNo", "" + cardNumber);
        Config.paraMap.put("BankUserName", name);
        Config.paraMap.put("PayPwd", paypwd);
        Config.paraMap.put("Token", "");

        HttpUtils.httpPost("/UserLevel/AddUserCommissionAmountApplyV2", Config.paraMap, 100352);
    }

    /**
     * 获取提现比例
     */
    private void getRateForApplet() {
        // Sends form_type as Type; the reply comes back as 100350 and sets the rate, free limit
        // and available amount.
        Config.paraMap.clear();
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        Config.paraMap.put("AppTimeZoneV2", "");
        Config.paraMap.put("Token", "");
        Config.paraMap.put("Type", "" + form_type);

        HttpUtils.httpPost("/UserLevel/GetRateForApplet", Config.paraMap, 100350);
    }

    /**
     * 获取所有的开户行
     */
    private void getAllBanksInfo() {
        // Lkey is sent empty; the reply comes back as 100242 and fills listData.
        Config.paraMap.clear();
        Config.paraMap.put("Lkey", "");
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("/UserLevel/getAllBanksInfo", Config.paraMap, 100242);
    }

    /**
     * This is a sticky subscription on the main thread, so a ViewEvent 2083 posted as sticky
     * before initData registers is still delivered. Its message content is sent as PayPwd;
     * form_type 0 sends the balance request, and any other value sends the commission request.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewEvent personEvent) {
        switch (personEvent.getEvent()) {
            case 2083:
                if (form_type == 0)
                    addUserAmountApply(personEvent.getMessage_Content());
                else
                    AddUserCommissionAmountApply(personEvent.getMessage_Content());
                break;

        }
    }

    /**
     * Starts this screen with form_type set to type, which initData reads.
     */
    public static void startAct(Context context, double money, int type) {
        Intent intent = new Intent(context, WithdrawalsActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("form_type", type);
        context.startActivity(intent);
    }

    /**
     * Unregisters what initData registered, so events stop reaching the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
