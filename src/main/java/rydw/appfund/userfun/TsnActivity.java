/*
 * Lists the device numbers bound to the user and acts on a chosen one. A tap looks up that
 * device's policy code and source, then opens o_qipolicy_act with them or shows a notice leading
 * to o_mainmap_act. A long press asks for confirmation and unbinds the device through
 * DeleteUserTsn, which reloads the list with a fresh Tsn task on success. The listeners and tasks
 * share the Code field: each listener stores the chosen item's text there before starting a task,
 * and the task reads it in doInBackground.
 */
package rydw.appfund.userfun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;

import rydw.appfuna.global.o_runinfo;
import rydw.appfunc.mainfun.o_mainmap_act;

import utils.WsHelper;

/**
 * 绑定设备list
 */
public class TsnActivity extends Activity{

    private ImageView back_iv;
    private ArrayAdapter<String> adapter;
    /**
     * Text of the last tapped or long-pressed list item, which is the device number sent to the
     * web service by the lookup and unbind tasks.
     */
    private String Code;
    /**
     * Latest policy-lookup task; each tap replaces it with a new instance.
     */
    private SelectTsnSourceBdTask01 Stt;
    private ListView lv_tsn;
    private ArrayList<String>tsns;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tsn);
        findViewById();
        initView();
        Tsn bd=new Tsn();
        bd.execute();
    }
    protected void findViewById(){
        lv_tsn=(ListView)findViewById(R.id.lv_tsn);
        back_iv=(ImageView)findViewById(R.id.back_iv);
    }
    protected void initView(){
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_tsn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the adapter's String for that row, as filled by the Tsn task.
                Object code=lv_tsn.getItemAtPosition(position);
                Code=code.toString();
                Stt=new SelectTsnSourceBdTask01();
                Stt.execute();
            }
        });
        //长按删除
        lv_tsn.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object code=lv_tsn.getItemAtPosition(position);
                Code=code.toString();
                // The dialog only confirms the unbind; the service call waits until the positive
                // button is pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(TsnActivity.this);
                builder.setTitle("提醒");
                builder.setMessage("是否解绑设备");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DeleteUserTsn dut=new DeleteUserTsn();
                        dut.execute();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                // Returning true consumes the long press, so the tap listener does not also start
                // a policy lookup.
                return true;
            }
        });
    }
    class DeleteUserTsn extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // Unbinds the device held in Code from the account identified by o_runinfo.Phone.
            String data = WsHelper.DeleteUserTsn(o_runinfo.Phone,Code);
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            try {
                // The reply must be JSON with an integer "code"; 0 means the unbind succeeded, and
                // any other value shows the failure toast. A malformed reply only prints the stack
                // trace, with no toast.
                int code = new JSONObject(data).getInt("code");
                if (code == 0) {
                    Log.i("CODE)!", "code");
                    Toast.makeText(getApplicationContext(), "解除成功", Toast.LENGTH_SHORT).show();
                    // A new task instance is needed because an AsyncTask can be executed only
                    // once; reloading refreshes the list without the removed device.
                    Tsn bd=new Tsn();
                    bd.execute();
                }else
                {
                    Toast.makeText(getApplicationContext(), "解除失败",Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(data);
        }
    }
    class SelectTsnSourceBdTask01 extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Asks the service for the policy code and source tied to the device in Code.
            String data = WsHelper.SelectTsnSourceBdBD(Code);
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            try {
                JSONObject data2 = new JSONObject(data);
                Log.i("ResultBd",data);
                String baodan_code = data2.getString("baodanCode");
                String source = data2.getString("source");
                Log.i("TSN",Code);
                Log.i("baodan_code", baodan_code);
                // An empty baodanCode means the device has no policy, so the else branch shows the
                // unsupported-device notice. Otherwise the code, source and device number are
                // passed to the policy screen as extras.
                if (!baodan_code.equals("")) {
                    Intent it = new Intent(getApplicationContext(), o_qipolicy_act.class);
                    it.putExtra("baodanCode", baodan_code);
                    it.putExtra("source", source);
                    it.putExtra("tsn",Code);
                    startActivity(it);

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TsnActivity.this);
                    builder.setTitle("提醒");
                    builder.setMessage("尊敬的用户，此设备暂时不支持保险业务，如有疑问请联系供应商！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Confirming the notice moves the user to the main map screen rather
                            // than just closing the dialog.
                            Intent it = new Intent(getApplicationContext(), o_mainmap_act.class);
                            startActivity(it);
                        }
                    });
                    builder.create().show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(data);
        }
    }
    /**
     * Fetches the user's device numbers through WsHelper.getTsns and shows them. It runs at
     * startup and again after each successful unbind.
     */
    class Tsn extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... params) {
            Object result = WsHelper.getTsns();
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            tsns =(ArrayList<String>)result;
            showListView();
            super.onPostExecute(result);
        }
        private void showListView(){
            // Each device number is a plain String rendered in a single-text-line row; tapping a
            // row feeds that String into Code.
            adapter = new ArrayAdapter<String>(TsnActivity.this, android.R.layout.simple_expandable_list_item_1, tsns);
            lv_tsn.setAdapter(adapter);
        }
    }
}
