/*
 * Turns each contract request into a form POST to the server and hands the parsed reply back to
 * the view. Every method builds a fresh parameter map with the stored phone number, a Token entry
 * and the device time zone, adds its own paging or id fields, and posts it to Config.URL plus an
 * endpoint path. On success, Gson parses the reply string into that endpoint's bean, which goes to
 * the one matching View callback through the inherited view field. Failures are not passed on, and
 * the fragments call attachView before making any request.
 */
package selvetor.sz.mainfun.commission.mvp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.BasePresenter;
import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.HttpUtils;
import com.selvetor.sz.common.utils.TimeUtils;
import com.selvetor.sz.common.utils.response.MHttpCallBack;

import java.util.HashMap;
import java.util.Map;

import selvetor.sz.mainfun.entity.CommissionDetailListBean;
import selvetor.sz.mainfun.entity.CommissionEarningBean;
import selvetor.sz.mainfun.entity.ListCommissionBean;
import selvetor.sz.mainfun.entity.MemberBean;
import selvetor.sz.mainfun.entity.MyCommissionBean;
import selvetor.sz.mainfun.entity.NewMemberBean;
import selvetor.sz.mainfun.entity.UserMoneyTimeBean;

public class CommissionPresenter extends BasePresenter<CommissionContract.View> implements CommissionContract.Presenter {
    @Override
    public void getUserCommission() {
        Map<String, String> map = new HashMap<>();
        // The phone number is read from app preferences on each call and defaults to an empty
        // string when none is stored.
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/GetUserCommission", map, new MHttpCallBack() {
            @Override
            public void onSuccess(String s) {

                // The anonymous TypeToken subclass carries the target type for Gson; here it
                // resolves to the plain bean class.
                MyCommissionBean bean = new Gson().fromJson(s, new TypeToken<MyCommissionBean>() {
                }.getType());
                view.getUserCommissionSuccess(bean);
            }

            // Failures are dropped, so the view gets no call and keeps whatever state it was in,
            // including any refresh or load-more indicator.
            @Override
            public void onFailure(int code, String errorMsg, String detail) {

            }
        });
    }

    @Override
    public void GetUserMoneyTime() {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/GetUserMoneyTime", map, new MHttpCallBack(false) {
            @Override
            public void onSuccess(String s) {
                UserMoneyTimeBean bean = new Gson().fromJson(s, new TypeToken<UserMoneyTimeBean>() {
                }.getType());
                view.GetUserMoneyTimeSuccess(bean);
            }

            @Override
            public void onFailure(int code, String errorMsg, String detail) {

            }
        });
    }

    //下级佣金明细
    @Override
    public void GetUserSubordinateCommissionDetailList(int pageIndex, int subordinate) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("pageIndex",pageIndex+"");
        map.put("PageSize", "30");
        // Every map value must be a String, so the subordinate number is sent as its decimal text.
        map.put("Subordinate",subordinate+"");
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/GetUserSubordinateCommissionDetailList", map, new MHttpCallBack(false) {
            @Override
            public void onSuccess(String s) {
                MemberBean bean = new Gson().fromJson(s, new TypeToken<MemberBean>() {
                }.getType());
                view.GetUserSubordinateCommissionDetailListSuccess( bean);
            }

            @Override
            public void onFailure(int code, String errorMsg, String detail) {

            }
        });
    }

    @Override
    public void getUserCommissionDetailListByDate(int pageIndex, int dateType) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        // pageIndex and dateType are sent as decimal text; for example, page 2 of tab 1 sends
        // PageIndex "2" and DateType "1".
        map.put("PageIndex", pageIndex + "");
        // The 30 here must match the threshold in CommissionEarningFragment, which keeps load-more
        // on only when a reply holds at least 30 rows.
        map.put("PageSize", "30");
        map.put("DateType", dateType + "");
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "Rent/GetUserCommissionDetailListByDate", map, new MHttpCallBack(false) {

            @Override
            public void onSuccess(String s) {

                CommissionEarningBean bean = new Gson().fromJson(s, new TypeToken<CommissionEarningBean>() {
                }.getType());
                // CommissionEarningFragment receives this and uses its own current page to choose
                // between replace and append.
                view.getUserCommissionDetailListByDateSuccess(bean);
            }

            @Override
            public void onFailure(int code, String errorMsg, String detail) {

            }
        });
    }

    @Override
    public void getUserSubordinateUserListByDate(int pageIndex, int dateType) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("PageIndex",pageIndex+"");
        map.put("PageSize", "30");
        // DateType is the caller's tab position, so UserMemberFragment's fragment_pos decides
        // which date range is listed.
        map.put("DateType", dateType+"");
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        // The 30-row page size above is what UserMemberFragment compares reply sizes against to
        // decide whether to keep loading.
        HttpUtils.post(Config.URL + "Rent/GetUserSubordinateUserListByDate", map, new MHttpCallBack(false) {
            @Override
            public void onSuccess(String s) {
                NewMemberBean bean = new Gson().fromJson(s, new TypeToken<NewMemberBean>() {
                }.getType());
                // UserMemberFragment fills its header and list from this bean.
                view.getUserSubordinateUserListByDateSuccesss(bean);
            }

            @Override
            public void onFailure(int code, String errorMsg, String detail) {

            }
        });
    }

    @Override
    public void getUserCommissionDetail(int id) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        // This asks for one record by id; the reply is a single ListCommissionBean rather than a
        // page.
        map.put("Id", id+"");
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "Rent/GetUserCommissionDetail", map, new MHttpCallBack(true) {
            @Override
            public void onSuccess(String s) {
                ListCommissionBean bean = new Gson().fromJson(s, new TypeToken<ListCommissionBean>() {
                }.getType());
                view.getUserCommissionDetailSuccesss(bean);
            }

            @Override
            public void onFailure(int code, String errorMsg, String detail) {

            }
        });
    }

    //佣金明细
    @Override
    public void GetUserCommissionDetailList(int pageIndex, String month,String year) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(MyApplication.getAppContext(), "PhoneNum", ""));
        map.put("PageIndex", pageIndex+"");
        // This list asks for 50 rows per page instead of 30, so a caller that judges a full page
        // must compare against 50.
        map.put("PageSize", "50");
        map.put("Month", month);
        // Month and Year are sent exactly as the caller formats them; this method does no parsing
        // or range checks.
        map.put("Year", year);
        map.put("Token", "");
        map.put("AppTimeZoneV2", TimeUtils.getTimeZone());
        HttpUtils.post(Config.URL + "/Rent/GetUserCommissionDetailList", map, new MHttpCallBack(false) {
            @Override
            public void onSuccess(String s) {

                CommissionDetailListBean bean = new Gson().fromJson(s, new TypeToken<CommissionDetailListBean>() {
                }.getType());
                view.GetUserCommissionDetailListSuccess(bean);
            }

            @Override
            public void onFailure(int code, String errorMsg, String detail) {

            }
        });
    }
}
