/*
 * Lists recommended APN names for a chosen country in a grid and opens ApnGuideActivity when any
 * entry is tapped. initView shows the stored country name, or a default string, and lets the user
 * pick another country through CountryCodePick. initData and each pick call getAPNguide with a
 * country name and code. getAPNguide posts these to the server and, when rType is 0, appends each
 * ApnName from rData.ItemList to recommended_carrier, which backs the grid's adapter. The list is
 * cleared only when a new country is picked, just before its request.
 */
package selvetor.sz.mainfun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.sz.blesdk.utils.AppSettings;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.countrycode.Country;
import com.selvetor.sz.common.countrycode.CountryCodePick;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.CarrierAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;

public class RecommendedCarrierActivity extends BaseActivity {
    private TextView coutry_name;
    private TextView loca_coutry;
    private TextView change_country;
    private GridView carrier_gridview;
    private CarrierAdapter adapter;
    /**
     * Filled only by getAPNguide's response handling and emptied only in onPick; the grid shows
     * its contents.
     */
    private List<String> recommended_carrier = new ArrayList<>();
    private String names[] = null;
    private Context context;
    private static final String TAG = "RecommendedCarrierActivity";
    private String html = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recommended_carrier);
        // Used by initView and the request callback for strings, the adapter and the intent that
        // opens the guide.
        context = getBaseActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initView() {
        carrier_gridview = (GridView) findViewById(R.id.carrier_gridview);
        loca_coutry = (TextView) findViewById(R.id.loca_coutry);
        coutry_name = (TextView) findViewById(R.id.coutry_name);
        // An empty stored name falls back to the default string resource.
        if (!SharedPreferencesUtils.getString("country_name").equals("")) {
            coutry_name.setText(SharedPreferencesUtils.getString("country_name"));
        } else {
            coutry_name.setText(context.getString(R.string.str_chain));
        }

        change_country = (TextView) findViewById(R.id.change_country);
        loca_coutry.setText(context.getString(R.string.str_current_country));
        change_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountryCodePick.selectCountryCode(RecommendedCarrierActivity.this, new CountryCodePick.OnCountryPick() {
                    @Override
                    public void onPick(Country country) {
                        coutry_name.setText(country.getCountryName());
                        // Old entries are cleared so the new country's results replace them
                        // instead of joining them.
                        if (recommended_carrier.size() != 0) {
                            recommended_carrier.clear();
                        }
                        // The country code becomes a string by concatenation with an empty string.
                        getAPNguide(country.getCountryName(), country.getCode() + "");
                    }
                });
            }
        });

    }

    public void getAPNguide(final String Country, final String mcc) {
        // Accept-Language is taken from the current locale's language code, for example en.
        String language = getBaseActivity().getResources().getConfiguration().locale.getLanguage();
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        // Mcc, Lat and Lng are sent as the fixed value 1, and the country code itself goes in
        // ContryCode.
        map.put("Mcc", "1");
        map.put("Lat", "1");
        map.put("Lng", "1");
        map.put("CountryName",Country);
        map.put("ContryCode",mcc);
        map.put("Token", "");
        map.put("AppTimeZoneV2", "");
        map.put("AppVersion", String.valueOf(AppSettings.getAppVersionNumber(this)));
        PostFormBuilder kob = OkHttpUtils.post().addHeader("Accept-Language", language).url(Config.URL + "Terminal/GetRecommendApn ");
        kob.params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are logged and shown as a long toast, and the grid is left unchanged.
                Log.e("Robin", "e===========" + e);
                Toast.makeText(RecommendedCarrierActivity.this.getApplicationContext(), RecommendedCarrierActivity.this.getString(R.string.str_netil_fail), Toast.LENGTH_LONG).show();

            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject retData = null;
                try {
                    retData = new JSONObject(response);
                    int rType = retData.optInt("rType");
                    // Only an rType of 0 adds rows; otherwise the list is left as it is, and the
                    // grid below is still rebound. Html and names are kept in fields from the same
                    // payload.
                    if (rType == 0) {
                        retData.optString("rMessage");
                        JSONObject optjsondata = retData.optJSONObject("rData");
                        JSONArray itemlist = optjsondata.optJSONArray("ItemList");
                        html=optjsondata.optString("Html");
                        for (int i = 0; i < itemlist.length(); i++) {
                            JSONObject jsonObject = (JSONObject) itemlist.get(i);
                            recommended_carrier.add(jsonObject.optString("ApnName"));
                        }
                        names = recommended_carrier.toArray(new String[recommended_carrier.size()]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The adapter is built on the first response and reused by later ones, which only
                // notify it of the change.
                if (adapter == null) {
                    adapter = new CarrierAdapter(context, recommended_carrier, R.id.carrier_gridview);
                } else
                    adapter.notifyDataSetChanged();
                carrier_gridview.setAdapter(adapter);
                // Every item, whatever its position, opens ApnGuideActivity after a 500 ms delay.
                carrier_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //点击了某个item之后的操作
                                startActivity(new Intent(context, ApnGuideActivity.class));
                            }
                        }, 500);
                    }
                });
                adapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void initData() {
        // The first load uses the stored country name and code.
        getAPNguide(SharedPreferencesUtils.getString("country_name"),
                SharedPreferencesUtils.getString("country_code"));

    }

    @Override
    public void onClick(View v) {

    }
}
