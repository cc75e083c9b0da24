/*
 * Shows the signed-in user's money-detail records of Type 1 in a paged list. Pull-to-refresh
 * reloads page 1 and load-more fetches the next page. getUserMoneyDetail fills the shared
 * Config.paraMap and posts it through httpPost. The reply comes back as message 100232 to the
 * handler, which builds DetailedEntity rows and either replaces the adapter contents (page 1) or
 * appends to them. Every failure path shown, except cancellation, steps PAGE back by one so the
 * same page can be asked for again.
 */
package selvetor.sz.mainfun.frament;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BaseFragment;
import com.selvetor.sz.common.utils.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.TransactionDetailsActivity;
import selvetor.sz.mainfun.adapter.DetailedAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.baseactivity.BaseApplication;
import selvetor.sz.mainfun.entity.DetailedEntity;

@SuppressLint({"ValidFragment", "HandlerLeak"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IncomeBreakdownFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener{
	private Activity mActivity;
	private View view;
	private SwipeToLoadLayout swipeToLoadLayout_fun;
	private RecyclerView recyclerView_play_fun;
	private DetailedAdapter adapter;
	// Page index sent as PageIndex; it starts at 1, and every decrement is guarded so it never
	// drops below 1.
	private int PAGE = 1;
	// Fixed page size sent as PageSize.
	private int PAGE_SIZE = 15;

	public IncomeBreakdownFragment() {
		super();
	}

	// Lets the caller supply the Activity up front. Without it, initView falls back to
	// getActivity(), and both the adapter and row-tap navigation use the result.
	public IncomeBreakdownFragment(Activity mActivity) {

		this.mActivity = mActivity;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The first call inflates and caches the view. Later calls detach the cached view from
		// container so it can be returned and attached again.
		if (view == null){
			view = inflater.inflate(R.layout.fram_allwalletdetails,null);
		}else {
			container.removeView(view);
		}
		initView(view);
		return view;
	}

	private void initView(View view) {
		if (mActivity == null){
			mActivity = getActivity();
		}
		// The adapter is created only once, so its rows outlive the view being re-created.
		if (adapter == null){
			adapter = new DetailedAdapter(mActivity);
		}
		recyclerView_play_fun = (RecyclerView) view.findViewById(R.id.swipe_target);
		swipeToLoadLayout_fun = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
		recyclerView_play_fun.setLayoutManager(new LinearLayoutManager(BaseApplication.getAppContext()));
		recyclerView_play_fun.setAdapter(adapter);

		// A view creation requests only page 1. Rows of later pages stay in the kept adapter.
		if (PAGE == 1){
			getUserMoneyDetail();
		}
		initListener();
	}

	private void initListener() {
		swipeToLoadLayout_fun.setOnRefreshListener(this);
		swipeToLoadLayout_fun.setOnLoadMoreListener(this);
		// Tapping a row starts TransactionDetailsActivity with the row's Id under the key "id".
		adapter.setOnItemClickListener(new DetailedAdapter.OnItemClickListener() {
			@Override
			public void onClick(int position, DetailedEntity data) {
				mActivity.startActivity(new Intent(mActivity,TransactionDetailsActivity.class).putExtra("id",data.getId()));

			}
		});
	}

	//获取收入列表
	private void getUserMoneyDetail() {
		// Clearing the shared static map first means no key from an earlier request is sent along.
		Config.paraMap.clear();
		// If PhoneNum was never stored in preferences, an empty string is sent.
		Config.paraMap.put("PhoneNum", AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum",""));
		Config.paraMap.put("Type", "1");
		Config.paraMap.put("PageIndex", PAGE + "");
		Config.paraMap.put("PageSize", PAGE_SIZE + "");
		Config.paraMap.put("Token", "");
		// The same request code is checked in handleMessage to route the reply.
		httpPost("/UserLevel/GetUserMoneyDetail", Config.paraMap, 100232);
	}


	public void httpPost(String url, HashMap<String, String> map, final int reCode) {
		// Config.URL is followed directly by the path.
		String requrl = Config.URL + url;
		RequestParams params = new RequestParams(requrl);
		params.addHeader("Accept-Language", Config.language + "");
		try {
			// Each map entry becomes one form body parameter, copied before the post begins.
			for (Map.Entry<String, String> entry : map.entrySet()) {
				params.addBodyParameter(entry.getKey(), entry.getValue());
			}
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					Message msg = new Message();
					msg.what = reCode;
					msg.obj = result;
					// Hands the response to the handler, where it is parsed and applied to the
					// adapter.
					handler.sendMessage(msg);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// On failure the advanced page is taken back, e.g. PAGE 2 back to 1. The error
					// JSON itself goes to BaseActivity.sendMsg, not to this fragment's handler.
					if (PAGE > 1) PAGE--;
					Message msg = new Message();
					msg.what = reCode;
					msg.obj = "{'rType': -200,'rMessage':'"+BaseApplication.getAppContext().getResources().getString(R.string.network_nonetwork_tip)+"'}";
					BaseActivity.sendMsg(msg);
				}

				@Override
				public void onCancelled(CancelledException cex) {
					// A cancelled request only shows a toast; PAGE is not rolled back.
					Toast.makeText(x.app(), "cancelled",Toast.LENGTH_LONG).show();
				}

				@Override
				public void onFinished() {
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	// Created with the default constructor, so messages run on the looper of the thread that
	// builds the fragment.
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Object obj = msg.obj;
			if(what==100232){//收支列表
				if(obj!=null){
					try {
						JSONObject json = new JSONObject(obj.toString());
						int rType = json.getInt("rType");
						String rMessage = json.getString("rMessage");

						// Only rType 0 reaches the data branch; otherwise the server's rMessage is
						// shown and PAGE steps back.
						if(rType == 0){
							JSONObject json2 = json.getJSONObject("rData");
							if(json2 != null){
								JSONArray jsonArray = json2.getJSONArray("List");
								// An empty page shows a toast and undoes the load-more advance; on
								// page 1 the existing rows remain.
								if(jsonArray.length()<=0){
									ShowSnackbar("暂无数据");
									if (PAGE > 1) PAGE--;
								}else{
									ArrayList<DetailedEntity> datas = new ArrayList<>();
									for (int i = 0; i < jsonArray.length(); i++) {
										DetailedEntity entity = new DetailedEntity();
										// A missing or mistyped field throws JSONException, which
										// discards the whole page and rolls PAGE back in the
										// catch.
										entity.setId(jsonArray.getJSONObject(i).getInt("Id"));
										entity.setPhoneNum(jsonArray.getJSONObject(i).getString("PhoneNum"));//PhoneNum
										entity.setMoney(jsonArray.getJSONObject(i).getDouble("Money"));//Money
										entity.setAddDate(jsonArray.getJSONObject(i).getString("AddDate"));//AddDate
										entity.setRemark(jsonArray.getJSONObject(i).getString("Remark"));//Remark
										entity.setType(jsonArray.getJSONObject(i).getInt("Type"));
										entity.setTotalMoney(jsonArray.getJSONObject(i).getDouble("TotalMoney"));
										datas.add(entity);
									}
									if (datas.size()>0){
										// For page 1 the list is replaced, and for pages 2 and
										// above it is extended. For example, after a refresh and
										// then two load-mores returning 15 rows each, 45 rows are
										// shown.
										if(PAGE == 1){
											adapter.setData(datas);
										} else {
											adapter.addData(datas);
										}
									}

								}
							}
						}else {
							ShowSnackbar(rMessage);
							if (PAGE > 1) PAGE--;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (PAGE > 1) PAGE--;
					}
				}
			}
		}
	};
	/**
	 * 显示错误消息
	 */
	private void ShowSnackbar(String str) {
		// Shows the message as a short toast through the application context.
		Toast.makeText(BaseApplication.getAppContext(),str,Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRefresh() {
		PAGE = 1;
		getUserMoneyDetail();
		// The spinner is stopped right after the request is issued, before any reply.
		swipeToLoadLayout_fun.setRefreshing(false);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request and decremented again when the page is empty or
		// fails.
		PAGE++;
		getUserMoneyDetail();
		// The load-more spinner is likewise stopped before the response comes in.
		swipeToLoadLayout_fun.setLoadingMore(false);

	}
}
