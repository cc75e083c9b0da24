/*
 * Shows the chosen package and starts its payment. initData reads the device, the end time and the
 * package from the intent, and resets isSucessed. onClick maps the tapped button to a pay type and
 * posts the order. On success it records in Config.whichPay whether this is an insurance or a
 * package payment, then hands the returned string to the matching payer.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import java.util.HashMap;
import java.util.Map;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.alipay.Ali;
import selvetor.sz.mainfun.entity.CellPhoneBean;
import selvetor.sz.mainfun.jdpay.WebViewActivity;
import selvetor.sz.mainfun.wxapi.Wx;

/**
 * The package picked on the annual-fee or insurance screen ("xinxi"), for the device tsn / tsnName:
 * its name, price and the device's end time. Each pay button orders it (Terminal/AddRechargeOrder, with
 * PayType 0 WeChat, 1 Alipay, 2 JD) and pays with what the order returns: WeChat's prepay id, Alipay's
 * order text, JD's pay page url. isSucessed is set by the payment's result screen once a payment went
 * through.
 */
public class PayDetailActivity extends BaseActivity {

    /**
     * Static, so the flag outlives this screen. initData sets it back to false each time the
     * screen opens, so a success from an earlier payment is not carried over.
     */
    public static boolean isSucessed = false;

    private CellPhoneBean.RDataBean.ListBean item;
    private String tsn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_pay_detail_pay).setOnClickListener(this);
        findViewById(R.id.btn_pay_detail_alipay).setOnClickListener(this);
        findViewById(R.id.btn_pay_detail_jdpay).setOnClickListener(this);
    }

    @Override
    public void initData() {
        isSucessed = false;
        // The package may be missing. In that case no name or price is shown, and onClick returns
        // before ordering anything.
        item = (CellPhoneBean.RDataBean.ListBean) getIntent().getSerializableExtra("xinxi");
        tsn = getIntent().getStringExtra("tsn");
        String title = getIntent().getStringExtra("taocanTitle");
        ((TextView) findViewById(R.id.tv_pay_detail_device)).setText(getIntent().getStringExtra("tsnName"));
        ((TextView) findViewById(R.id.tv_pay_detail_end_time)).setText(getIntent().getStringExtra("endTime"));
        // With a taocanTitle, the shown name is the title, a space, then the package name. For
        // example, title "Annual" and name "1 year" give "Annual 1 year". Without a title, only
        // the package name is shown.
        if (item != null) {
            ((TextView) findViewById(R.id.tv_pay_detail_name)).setText(TextUtils.isEmpty(title) ? item.getName() : title + " " + item.getName());
            ((TextView) findViewById(R.id.tv_pay_detail_price)).setText(String.valueOf(item.getPrice()));
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the button id to PayType: WeChat 0, Alipay 1, JD 2. Any other view gives -1, and
        // the click is dropped.
        final int payType = v.getId() == R.id.btn_pay_detail_pay ? 0
                : v.getId() == R.id.btn_pay_detail_alipay ? 1 : v.getId() == R.id.btn_pay_detail_jdpay ? 2 : -1;
        if (payType < 0 || item == null) {
            return;
        }
        // Only the exact string "1" in isBaoDan marks an insurance payment; a missing extra counts
        // as a package.
        final boolean insurance = "1".equals(getIntent().getStringExtra("isBaoDan"));
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(this, "PhoneNum", ""));
        // String.valueOf sends a missing tsn or taocanliexing as the text "null" rather than
        // failing.
        map.put("Tsn", String.valueOf(tsn));
        map.put("SourceKey", String.valueOf(item.getSourceKey()));
        map.put("Price", String.valueOf(item.getPrice()));
        map.put("PackageType", String.valueOf(getIntent().getStringExtra("taocanliexing")));
        map.put("PayType", String.valueOf(payType));
        map.put("Token", "");
        HttpUtils.post(Config.URL + "Terminal/AddRechargeOrder", map, new MHttpCallBack(true) {
            @Override
            public void onSuccess(String order) {
                // Set just before the payer starts: 2 for insurance, 0 for a package.
                Config.whichPay = insurance ? 2 : 0;
                if (payType == 0) {
                    // The order string is passed on unchanged, with the current time and the same
                    // price that was sent in the order.
                    new Wx(PayDetailActivity.this).sendPayReq(order, System.currentTimeMillis(), item.getPrice());
                } else if (payType == 1) {
                    new Ali(PayDetailActivity.this).payV2(order);
                } else {
                    startActivity(new Intent(PayDetailActivity.this, WebViewActivity.class).putExtra("url", order));
                }
            }

            @Override
            public void onFailure(int badCode, String message, String code) {
            }
        });
    }
}
