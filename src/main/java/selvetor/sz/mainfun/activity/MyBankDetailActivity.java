/*
 * Shows one bank card passed in from MyBankActivity and lets the user delete it. The delete button
 * opens a confirmation dialog, and confirming posts the card's Id to the delete endpoint with code
 * 100241. processMessage then toasts the server's message; on success it also closes the screen,
 * and MyBankActivity's onResume fetches the list again.
 */
package selvetor.sz.mainfun.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.BankEntity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class MyBankDetailActivity extends BaseActivity {
    private Button btn_del_bank;
    private MyAlertDialog mydialog;
    private BankEntity entity;
    private TextView tv_bankUserName, tv_bankNo, tv_bankName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mybankdetail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        tv_bankUserName = (TextView) findViewById(R.id.tv_bankUserName);
        tv_bankNo = (TextView) findViewById(R.id.tv_bankNo);
        tv_bankName = (TextView) findViewById(R.id.tv_bankName);

        btn_del_bank = (Button) findViewById(R.id.btn_del_bank);
        btn_del_bank.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mydialog = new MyAlertDialog(this);
        // Reads the entity that MyBankActivity stored under "data". If it is absent, entity stays
        // null and the text views keep their layout defaults.
        entity = (BankEntity) getIntent().getSerializableExtra("data");
        if (entity != null) {
            tv_bankUserName.setText(entity.getBankUserName());
            tv_bankNo.setText(entity.getBankNo());
            tv_bankName.setText(entity.getBankName());
        }
    }

    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            // The same code that delUserBank passes to HttpUtils.httpPost; replies with other
            // codes are ignored.
            case 100241:
                if (msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        int rTypeT = jsonObject.getInt("rType");
                        Logger.json(jsonObject.toString());
                        String rMessageT = jsonObject.getString("rMessage");
                        switch (rTypeT) {
                            // On success the screen finishes and returns to the list, which
                            // reloads in onResume. On any other rType the message is shown and the
                            // screen stays open.
                            case 0: {
                                ShowSnackbar(rMessageT);
                                finish();
                            }
                            break;
                            default: {
                                ShowSnackbar(rMessageT);
                            }
                            break;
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
            case R.id.btn_del_bank:
                // The dialog's positive slot is labelled with the cancel string and only
                // dismisses. The negative slot carries the yes string and performs the delete, so
                // the button roles are the reverse of their method names.
                mydialog.TixianTiShiButtonDialog().setTitleGone().setMsg(getString(R.string.str_del_bank_tishi))
                        .PositiveContent(getString(R.string.str_cancel)).setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mydialog.dismiss();
                    }
                })
                        .NagetiveContent(getString(R.string.str_yes)).setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mydialog.dismiss();
                        // The dialog is dismissed before the request is sent, so it is not left
                        // open while the reply is pending.
                        delUserBank();
                    }
                });
                mydialog.show();
                break;
        }
    }

    private void delUserBank() {
        // Clears the shared static parameter map first, so fields left by the list request, such
        // as PhoneNum, are not sent with the delete.
        Config.paraMap.clear();
        // The numeric Id is sent as a string; for example, 42 becomes "42".
        Config.paraMap.put("Id", entity.getId() + "");
        Config.paraMap.put("Token", "");
        HttpUtils.httpPost("/UserLevel/DelUserBank", Config.paraMap, 100241);
    }

    private void ShowSnackbar(String msg) {
        Toast.makeText(MyBankDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
}
