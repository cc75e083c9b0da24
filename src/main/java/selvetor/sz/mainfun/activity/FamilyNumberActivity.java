/*
 * Lets the user view and replace up to three family phone numbers for the device whose TSN is
 * stored in preferences. initView reads the TSN and the user's phone from preferences and posts a
 * fetch tagged 6002; processMessage fills the three fields from that reply and also records them
 * as the old values. The title bar's confirm action checks the second and third fields, skips any
 * request when nothing changed, and otherwise sends the comma-joined numbers tagged 6001. A save
 * reply with rType 0 closes the screen.
 */
package selvetor.sz.mainfun.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyDialog;
import selvetor.sz.mainfun.view.TitleBarView;

/**
 * 类描述：家庭号码
 */

public class FamilyNumberActivity extends BaseActivity {
    private TitleBarView titleBar;
    private EditText phone1,phone2,phone3;
    private String tsn,nums;
    private String Phone1,Phone2,Phone3;
    private String oldPhone1="",oldPhone2="",oldPhone3="";
    private MyDialog netWorkDialog;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_family_number);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        phone1= (EditText) findViewById(R.id.fn_et_phone_1);
        phone2= (EditText) findViewById(R.id.fn_et_phone_2);
        phone3= (EditText) findViewById(R.id.fn_et_phone_3);
        // tsn and phone must be loaded before getPhone, which sends both.
        tsn= AppSettings.getPrefString(this,"TSN","");
        phone= AppSettings.getPrefString(this,"PhoneNum","");
        getPhone();
        netWorkDialog=new MyDialog(this,R.style.add_dialog);
    }

    @Override
    public void initData() {
        titleBar= (TitleBarView) findViewById(R.id.fn_titlebar);
        titleBar.setSureClick(new TitleBarView.SureClick() {
            @Override
            public void click(View view) {
                // Only the second and third fields are length-checked; each must be empty or
                // exactly 11 characters, so a 10-digit entry such as "1380013800" in field 2 shows
                // the toast.
                Phone1=phone1.getText().toString().trim();
                Phone2=phone2.getText().toString().trim();
                if (Phone2.length()==11||Phone2.length()==0){
                    Phone3=phone3.getText().toString().trim();
                        if (Phone3.length()==11||Phone3.length()==0){
                         // An unchanged set sends nothing and shows nothing. Before the fetch
                         // reply arrives the old values are all "", so three empty fields also
                         // count as unchanged.
                         if (oldPhone1.equals(Phone1)&&oldPhone2.equals(Phone2)&&oldPhone3.equals(Phone3)){

                         }else{
                             // Empty fields keep their slot, so only a first number "x" gives
                             // "x,,", and the fetch reply's three-way split relies on this shape.
                             nums=Phone1+","+Phone2+","+Phone3;
                             savePhone();
                         }
                    }else {
                        Toast.makeText(FamilyNumberActivity.this,"手机号码不符合规矩",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(FamilyNumberActivity.this,"手机号码不符合规矩",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void processMessage(Message msg) {
        switch (msg.what){
            // Save reply: the progress dialog is dismissed first whatever the outcome; rType 0
            // closes the screen, any other value leaves it open with the server message.
            case 6001:
                netWorkDialog.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(msg.obj.toString());
                    int Type=jsonObject.getInt("rType");
                    String Msg=jsonObject.getString("rMessage");
                    if (Type==0){
                        Toast.makeText(this,Msg,Toast.LENGTH_SHORT).show();
                        FamilyNumberActivity.this.finish();
                    }else{
                        Toast.makeText(this,Msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the dialog was already dismissed above.
                    e.printStackTrace();
                }
                break;
            // Fetch reply from getPhone; no dialog is shown for it, so none is dismissed.
            case 6002:
                try {
                    JSONObject jsonObject=new JSONObject(msg.obj.toString());
                    int Type=jsonObject.getInt("rType");
                    String Msg=jsonObject.getString("rMessage");
                    if (Type==0){
                        String strData= jsonObject.getString("rData");
                        // Limit 3 keeps trailing empty fields, so "a,," yields three entries; any
                        // further commas stay inside the third entry. A reply with fewer than
                        // three fields fills nothing.
                        String[] str=strData.split(",",3);
                        // These values become the baseline the confirm action compares against.
                        if (str.length==3){
                            oldPhone1=str[0];
                            oldPhone2=str[1];
                            oldPhone3=str[2];
                            phone1.setText(str[0]);
                            phone2.setText(str[1]);
                            phone3.setText(str[2]);
                        }
                    }else{
                        Toast.makeText(this,Msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 保存号码
     */
    private void savePhone(){
        netWorkDialog.show();
        netWorkDialog.setTitle("正在保存，请稍后...");
        // The numbers travel as a comma-joined query value, answered under code 6001.
        HttpUtils.httpGet("PositionW03/SetW03FamilyNumbers?tsn="+tsn+"&phone="+phone+"&nums="+nums,6001);
    }

    //获得家庭号码
    private void getPhone(){
        // Config.paraMap is a static map reached through the class, so it is cleared first to drop
        // entries left by earlier requests.
        Config.paraMap.clear();
        Config.paraMap.put("Tsn",tsn);
        Config.paraMap.put("Phone",phone);
        HttpUtils.httpPost("PositionW03/GetW03FamilyNumbers",Config.paraMap,6002);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
