/*
 * Shows the user's policy list. onCreate binds the views, wires the back and bind icons, then
 * starts a Baodan task. That task fetches policy data through WsHelper.baodanxinxi on a worker
 * thread and hands it to a BaoDanAdapter on the UI thread. The bind icon opens TsnActivity, where
 * bound devices are listed.
 */
package rydw.appfund.userfun;

import adapter.BaoDanAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import entity.BaoDanEntity;

import java.util.ArrayList;

import selvetor.sz.mainfun.R;

import utils.WsHelper;

/**
 * 保单信息类
 */
public class BaodanActivity extends Activity {
    private ImageView back_iv,iv_bind;
    private BaoDanAdapter adapter;
    private ListView lv_baodan;
    private ArrayList<BaoDanEntity>baoDanEntities;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires title-bar removal before setContentView adds content; called later, it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_baodan);
        // Must run before initView, which attaches listeners to the fields set here.
        findViewById();
        initView();
        Baodan bd=new Baodan();
        bd.execute();
    }
    protected void findViewById(){
        lv_baodan=(ListView)findViewById(R.id.lv_Mybaodan);
        back_iv=(ImageView)findViewById(R.id.back_iv);
        iv_bind=(ImageView)findViewById(R.id.bind_iv);
    }
    protected void initView(){
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(BaodanActivity.this,TsnActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Loads the policy list: doInBackground makes the network call off the UI thread, and
     * onPostExecute runs on the UI thread, where the ListView may be touched.
     */
    class Baodan extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... params) {
            Object result = WsHelper.baodanxinxi();
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            Log.i("BDresult",result.toString());
            // The service result is treated as the list of BaoDanEntity rows the adapter expects;
            // it is stored in the activity field so showListView can read it.
            baoDanEntities=(ArrayList<BaoDanEntity>)result;
            Log.i("TAG","result"+result);
            showListView();
            super.onPostExecute(result);
        }
        private void showListView(){
            // A new adapter is built each time the task completes, so the list shows only the
            // latest fetch.
            adapter = new BaoDanAdapter(BaodanActivity.this, baoDanEntities);
            lv_baodan.setAdapter(adapter);
        }
    }
}
