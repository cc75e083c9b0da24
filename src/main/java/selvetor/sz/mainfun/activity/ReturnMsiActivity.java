/*
 * Shows the status of a return, plus a block of mailing instructions, chosen from the insurer name
 * and state passed in the intent. The detail button sends the Tsn and insurer name on to
 * ReturnMsiMeiActivity and closes this screen. For one specific insurer name the raw state string
 * is shown. For any other name known state values are mapped to string resources, and any other
 * state leaves the status text untouched. No network replies are handled here.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;

public class ReturnMsiActivity extends BaseActivity{
	private TextView returnmsimei_detail_tv;
	private Button returnmsimei_detail_btn;
	/**
	 * The return state from the "ReState" extra. It is compared with fixed strings, and equals is
	 * called on the literals so a null value simply matches nothing.
	 */
	private String Restate;
	private String Tsn;
	private String insure_name;
	private TextView liuchengTextView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_returnmsimei);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.returnmsimei_detail_btn) {
            // Passes on Tsn and insure_name, which ReturnMsiMeiActivity reads as the extras "Tsn"
            // and "insure_name".
            Intent mIntent = new Intent(this, ReturnMsiMeiActivity.class);
            mIntent.putExtra("Tsn",Tsn);
            mIntent.putExtra("insure_name",insure_name);
			startActivity(mIntent);
			finish();
		}

	}

	@Override
	public void initView() {
		returnmsimei_detail_tv = (TextView) findViewById(R.id.returnmsimei_detail_tv);
		returnmsimei_detail_btn = (Button) findViewById(R.id.returnmsimei_detail_btn);
		liuchengTextView = (TextView) findViewById(R.id.tv_baodan_insurer);
		Intent mIntent = getIntent();
		Restate = mIntent.getStringExtra("ReState");
		insure_name = mIntent.getStringExtra("insure_name");
		Tsn = mIntent.getStringExtra("Tsn");
		// In this state the button is hidden, so the next step cannot be opened.
		if("已收货".equals(Restate)){
			returnmsimei_detail_btn.setVisibility(View.GONE);
		}
		returnmsimei_detail_btn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Only this exact insurer name gets the first instruction text and the raw state. Every
		// other name, null included, takes the else branch.
		if("奇鹭公司".equals(insure_name)){
			returnmsimei_detail_tv.setText(Restate);
			liuchengTextView.setText("(1)、如需退货，请将货品返还购买实体店或者邮寄回示例电子公司，如有疑问请致电客服400-0000-000;)\n"
					+ "(2)、邮寄地址：示例省示例市示例区示例路1号；收件人： 示例电子收件处；  邮编：000000；\n(3)、若邮寄货品，请在点击[单号设置]按钮填写快递单号；\n"
					+ "(4)、示例电子收到退回货品后，会进行确认收货并退保，货品费用将按流程返还，请耐心等待，给您带 来不便之处，敬请鉴谅；\n(5)、感谢你对示例电子的信赖，期待为您再次提供帮助;");
		}else {
			liuchengTextView.setText("(1)、如需退保，请将保单赠送货品邮寄回示例电子公司，如有疑问请致电客服400- 0000-000;\n(2)、邮寄地址：示例省示例市示例区示例路1号；  收件人： 示例电子收件处；邮编：000000；\n"
					+ "(3)、若邮寄货品，请在点击[单号设置]按钮填写快递单号；\n(4)、示例电子收到退回货品后，会进行确认收货并退保，保险费用将按流程返还，请耐心等待，给您带 来不便之处，敬请鉴谅；\n(5)、感谢你对亚太保险的信赖，期待为您再次提供帮助;");
			if("退货中".equals(Restate)){
				returnmsimei_detail_tv.setText(getResources().getString(R.string.surrendering));
			}else if("已收货".equals(Restate)){
				returnmsimei_detail_tv.setText(getResources().getString(R.string.surrendering));
			}else if("退货完成".equals(Restate)){
				returnmsimei_detail_tv.setText(getResources().getString(R.string.complete_surrender));
			}else if("退货失败".equals(Restate)){
				returnmsimei_detail_tv.setText(getResources().getString(R.string.surrender_failed));
			}else if("取消退货".equals(Restate)){
				returnmsimei_detail_tv.setText(getResources().getString(R.string.cancel_surrender));
			}
		}
	}

	/**
	 * Has an empty body, because this screen sends no requests.
	 */
	@Override
	public void processMessage(Message msg) {



	}

}
