/*
 * Shows the money records for the phone number saved in settings as a paged list with
 * pull-to-refresh and load-more. initView attaches the kept adapter and asks for page 1.
 * getUserMoneyDetail writes the page request into the shared Config.paraMap, and httpPost sends it
 * with xUtils. The reply text comes back as a Message tagged 100232 to the fragment's Handler,
 * which parses the rows into DetailedEntity objects and either replaces the adapter's data for
 * page 1 or appends it for later pages. PAGE is the shared cursor: refresh resets it, load-more
 * raises it, and failed or empty replies step it back.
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
import android.util.Log;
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

/**
 * 显示个人账户所有的账户交易记录
 */
@SuppressLint("ValidFragment")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AllWalletDetailsFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener
{
    /**
     * Inflated once and kept, so later onCreateView calls return the same view with its list
     * already filled.
     */
    private View view;
    /**
     * Host used for the adapter and for starting the details screen; set by the one-argument
     * constructor, otherwise taken from getActivity() in initView.
     */
    private Activity mActivity;
    private SwipeToLoadLayout swipeToLoadLayout_fun;
    private RecyclerView recyclerView_play_fun;
    /**
     * Created once and kept when the view is re-created, so rows already loaded are not lost.
     */
    private DetailedAdapter adapter;
    /**
     * 1-based page index sent as PageIndex. onRefresh resets it to 1 and onLoadMore raises it.
     * Failed or empty replies lower it again, but every decrement is guarded so it never drops
     * below 1.
     */
    private int PAGE = 1;
    /**
     * Rows asked for per request, sent as PageSize.
     */
    private  int PAGE_SIZE =15;
    /**
     * This form leaves mActivity null, so initView falls back to getActivity().
     */
    public AllWalletDetailsFragment()
    {}

    public AllWalletDetailsFragment(Activity activity)
    {
        super();
        mActivity = activity;
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, @Nullable Bundle savedInstanceState )
    {
        // On a later call the kept view is first removed from container, so the same instance can
        // be returned and attached again.
        if (view == null)
        {
            view = inflater.inflate( R.layout.fram_allwalletdetails, null );
        }
        else
        {
            container.removeView(view);
        }

        // Runs on every view creation; only page 1 is asked for again, later pages stay in the adapter.
        initView( view);

        return view;
    }

    /**
     * Binds the list widgets to the kept adapter and wires the listeners; the page 1 fetch is
     * skipped once the user has loaded further pages.
     */
    private void initView(View view)
    {
        if (mActivity == null)
            mActivity = getActivity();
        if (adapter == null)
            adapter = new DetailedAdapter(mActivity);
        recyclerView_play_fun = (RecyclerView) view.findViewById( R.id.swipe_target );
        swipeToLoadLayout_fun = (SwipeToLoadLayout) view.findViewById( R.id.swipeToLoadLayout );
        LinearLayoutManager sm_pv = new LinearLayoutManager(BaseApplication.getAppContext());
        recyclerView_play_fun.setLayoutManager(sm_pv);
        recyclerView_play_fun.setAdapter( adapter );

        if (PAGE == 1)
            getUserMoneyDetail();
        initListener();
    }

    private void initListener()
    {
        swipeToLoadLayout_fun.setOnRefreshListener(this);
        swipeToLoadLayout_fun.setOnLoadMoreListener(this);

        // Tapping a row opens the transaction details screen and passes that row's Id under the
        // extra "id".
        adapter.setOnItemClickListener( new DetailedAdapter.OnItemClickListener()
        {
            @Override
            public void onClick( int position, DetailedEntity detailedEntity )
            {
                mActivity.startActivity( new Intent( mActivity, TransactionDetailsActivity.class ) .putExtra( "id", detailedEntity.getId() ) );
            }
        } );
    }

    /**
     * Config.paraMap is shared, so it is cleared before this request's keys are written; without
     * that, keys left by another request would be posted too. Example: with PAGE at 3 the body
     * carries PageIndex "3" and PageSize "15".
     */
    private void getUserMoneyDetail()
    {
        Config.paraMap.clear();
        // The phone number comes from saved settings, and an empty string is sent when none is
        // stored.
        Config.paraMap.put("PhoneNum", AppSettings.getPrefString(BaseApplication.getAppContext(), "PhoneNum", ""));
        Config.paraMap.put("Type",  "0");
        Config.paraMap.put("PageIndex", "" + PAGE);
        Config.paraMap.put("PageSize", "" + PAGE_SIZE);
        Config.paraMap.put("Token",  "");
        // Request code 100232 travels through httpPost into the Message, so the handler can pick
        // out this reply.
        httpPost("/UserLevel/GetUserMoneyDetail", Config.paraMap, 100232);
    }

    /**
     * Built without a Looper, it runs handleMessage on the thread that constructs the fragment, so
     * adapter and PAGE updates happen there whatever thread posts the Message.
     */
    private Handler handler= new Handler()
    {
        public void handleMessage(Message msg)
        {
            JSONObject obj = null;
            // Only replies tagged 100232 are handled; a null payload is ignored and leaves PAGE as
            // it is.
            if (msg.what == 100232)
            {
                if (msg.obj != null)
                {
                    try
                    {
                        obj = new JSONObject(msg.obj.toString());
                        int rType = obj.getInt("rType");
                        String rMessage = obj.getString("rMessage");
                        // rType 0 marks success; any other value shows rMessage and steps PAGE
                        // back.
                        if(rType == 0)
                        {
                            Log.e("请求全部明细时:","msg.obj.toString()="+msg.obj.toString());
                            JSONObject rData = obj.getJSONObject("rData");
                            if(rData !=null)
                            {
                                // getJSONArray throws JSONException when "List" is missing, and
                                // that exception lands in the catch below.
                                JSONArray array = rData.getJSONArray("List");
                                // An empty page shows a notice and returns early, so rows already
                                // shown stay and PAGE goes back to the last page that had rows.
                                if (array.length() <=0)
                                {
                                    ShowSnackbar("暂无数据");
                                    if (PAGE > 1) PAGE--;
                                    return;
                                }
                                ArrayList<DetailedEntity> detailedEntities = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++)
                                {
                                        DetailedEntity detailedEntity = new DetailedEntity();
                                        // Each row must carry all seven fields. One missing or
                                        // mistyped field throws, which drops the whole page
                                        // through the catch, so no partial page reaches the
                                        // adapter.
                                        detailedEntity.setId( array.getJSONObject( i ).getInt( "Id" ) );
                                        detailedEntity.setPhoneNum( array.getJSONObject( i ).getString( "PhoneNum" ) );
                                        detailedEntity.setMoney( array.getJSONObject( i ).getDouble( "Money" ) );
                                        detailedEntity.setAddDate( array.getJSONObject( i ).getString( "AddDate" ) );
                                        detailedEntity.setRemark( array.getJSONObject( i ).getString( "Remark" ) );
                                        detailedEntity.setType( array.getJSONObject( i ).getInt( "Type" ) );
                                        detailedEntity.setTotalMoney( array.getJSONObject( i ).getDouble( "TotalMoney" ) );

                                    detailedEntities.add( detailedEntity );
                                }

                                if (detailedEntities.size() > 0)
                                {
                                    // the first page replaces the list, later pages append to it
                                    if (PAGE == 1)
                                        adapter.setData( detailedEntities );
                                    else
                                        adapter.addData( detailedEntities );
                                }
                            }
                        }
                        else
                        {
                            ShowSnackbar(rMessage);
                            if (PAGE > 1) PAGE--;
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        if (PAGE > 1) PAGE--;
                    }

                }
            }

        }
    };


    /**
     * Posts to Config.URL plus subUrl, adds each map entry as a body parameter, and hands the raw
     * reply text to the handler as a Message whose what is reCode.
     */
    public void httpPost(String subUrl, HashMap<String,String> paraMap, final int reCode)
    {
        String url = Config.URL + subUrl;
        RequestParams params = new RequestParams(url);
        // The Accept-Language header is filled from Config.language.
        params.addHeader("Accept-Language", ""+Config.language);
        try
        {
            for (Map.Entry<String, String> entry : paraMap.entrySet())
            {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
            x.http().post(params, new Callback.CommonCallback<String>()
            {

                @Override
                public void onSuccess(String result)
                {
                    // A new Message carries the raw response string; all parsing waits for the
                    // handler.
                    Message msg = new Message();
                    msg.what = reCode;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback)
                {
                    // A network failure undoes the page step made by onLoadMore. The error reply
                    // is a JSON string with rType -200 and the no-network text, sent through
                    // BaseActivity.sendMsg rather than this fragment's handler.
                    if (PAGE > 1) PAGE--;
                    Message msg = new Message();
                    msg.what = reCode;
                    msg.obj = "{'rType': -200,'rMessage':'" + BaseApplication.getAppContext().getResources().getString(R.string.network_nonetwork_tip) + "'}";
                    BaseActivity.sendMsg(msg);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex)
                {
                    // Cancellation only shows a toast and leaves PAGE unchanged.
                    Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinished()
                {
                }


            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the text as a short Toast. It returns quietly when the fragment is detached, because a
     * reply can arrive after the fragment has left its activity.
     */
    private void ShowSnackbar(String result)
    {
        if (getActivity() == null)
            return;
        Toast toast = Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onRefresh()
    {
        PAGE = 1;
        getUserMoneyDetail();
        swipeToLoadLayout_fun.setRefreshing( false );
    }

    @Override
    public void onLoadMore()
    {
        // Example: with pages 1 and 2 shown, PAGE becomes 3. If page 3 comes back empty, the
        // handler toasts and sets PAGE back to 2, so the next pull asks for page 3 again.
        PAGE++;
        getUserMoneyDetail();
        swipeToLoadLayout_fun.setLoadingMore( false );
    }


}
