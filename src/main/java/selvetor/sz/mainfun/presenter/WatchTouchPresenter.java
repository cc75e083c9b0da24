/*
 * Manages a watch device's photo album, friends, friend requests and blacklist by sending
 * form-style POST requests to endpoints under Config.URL plus "PositionW01/", and reports each
 * outcome to the MVP view with a contract result code. Each request method builds a parameter map
 * from the phone number stored in app preferences, its own arguments and an empty Token. It logs
 * the map and posts it through HttpUtils. The callback first hides the waiting indicator. On rType
 * 0 it may parse a list into a field before calling OnSuccess; on any other rType it only stores
 * rMessage. The view then reads parsed lists and the message through the getters, and every later
 * response overwrites these shared fields.
 */
package selvetor.sz.mainfun.presenter;

import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.base.HDateGsonAdapter;
import com.selvetor.sz.common.entiy.AlbumBeanGrid;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.response.IHttpUtilsCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import selvetor.sz.mainfun.contract.WatchTouchContract;
import selvetor.sz.mainfun.entity.AlbumBean;
import selvetor.sz.mainfun.entity.BlackList;
import selvetor.sz.mainfun.entity.NewFriend;
import selvetor.sz.mainfun.entity.WatchTouchFriend;
import selvetor.sz.mainfun.utils.HttpUtils;

/**
 * Stateless between calls apart from the cached response fields, so several requests may be in
 * flight at once and whichever response arrives last determines what the getters return.
 */
public class WatchTouchPresenter implements WatchTouchContract.Presenter {

    /**
     * Set once in the constructor. Every callback calls showWaiting(false) on it before reporting,
     * so the indicator is cleared on failure, on success and on an empty body alike.
     */
    private final WatchTouchContract.View WatchView;//MVPView
    private static final String TAG = "WatchTouchPresenter";
    /**
     * Assigned only from rMessage when a response has a non-zero rType and never reset on success,
     * so after a later successful call it can still hold the message from an earlier rejected
     * request.
     */
    private String mResultString;
    private ArrayList<AlbumBean> album_list;
    /**
     * Replaced by each successful album fetch that carries rData. Before the first one it is null.
     */
    private ArrayList<AlbumBeanGrid.GridAlbum> gridAlbum_list;
    private ArrayList<WatchTouchFriend.TouchFriend> friend_List;
    /**
     * Stays 0 until a friend-list response with rData is parsed, then holds the server's count
     * from that same response.
     */
    private int NewFriendCount = 0;
    /**
     * Filled only by GetNewDeviceFriendList. Null until that succeeds.
     */
    private ArrayList<NewFriend.RDataBean.ListBean> new_friend_List;
    /**
     * Filled only by GetDeviceFriendBlackList. Null until that succeeds.
     */
    private ArrayList<BlackList.RDataBean.ListBean> black_List; //黑名单


    public WatchTouchPresenter(WatchTouchContract.View view) {
        this.WatchView = view;
    }

    @Override
    public void GetDeviceUploadImageList(int pageSize, int pageIndex, String tsn) {
        Map<String, String> map = new HashMap<>();
        // The stored phone number is read with an empty-string default, so a missing preference
        // sends "" rather than failing locally.
        map.put("PhoneNum", AppSettings.getPrefString(FacebookSdk.getApplicationContext(),
                "PhoneNum", ""));
        map.put("PageSize", pageSize + "");
        map.put("PageIndex", pageIndex + "");
        map.put("Tsn", tsn);
        // Every request in this class sends Token as an empty string.
        map.put("Token", "");
        Logger.d(map);
        // The full URL is Config.URL followed by the endpoint path, so changing Config.URL
        // redirects every request here.
        HttpUtils.post(Config.URL + "PositionW01/GetDeviceUploadImageList", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int ret, String url, String errmsg) {
                WatchView.showWaiting(false);
                // Transport failures report only the album failure code; the ret, url and errmsg
                // values are not passed on.
                WatchView.OnError(WatchTouchContract.WATCH_ALBUM_FAIL);
            }

            @Override
            public void onSuccess(String data) throws Exception {
                WatchView.showWaiting(false);
                // An empty or null body ends the callback after hiding the indicator, with neither
                // OnSuccess nor OnError sent.
                if (!TextUtils.isEmpty(data)) {
                    // A body that is not JSON or lacks rType makes JSONObject throw, and the
                    // exception leaves onSuccess, which declares throws Exception.
                    JSONObject js = new JSONObject(data);
                    if (js.getInt("rType") == 0) {
                        // Parsing happens before OnSuccess, so the view can call getGridAlbum()
                        // from inside its success handler and see the new page.
                        getAlbumList(data);
                        WatchView.OnSuccess(WatchTouchContract.WATCH_ALBUM_SUCCESS);
                    } else {
                        // For a non-zero rType only the message is stored. The view receives no
                        // callback, so it must read getResult() at some other point to see it.
                        mResultString = js.getString("rMessage");
                    }
                }
            }
        });
    }

    /**
     * 解析相册列表
     *
     * @param data
     */
    private void getAlbumList(String data) {
        // A new Gson from HDateGsonAdapter is built for each parse, with that adapter's settings
        // applied.
        Gson mGson = HDateGsonAdapter.createGson();
        AlbumBeanGrid mAlbumBean = mGson.fromJson(data, AlbumBeanGrid.class);
        // If the body has no rData, the previous gridAlbum_list is kept instead of being cleared.
        if (mAlbumBean != null && mAlbumBean.getrData() != null) {
            gridAlbum_list = mAlbumBean.getrData().getResultList();
        }
    }

    //删除相册
    @Override
    public void DeleteDeviceUploadImage(String ids) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(FacebookSdk.getApplicationContext(),
                "PhoneNum", ""));
        // The Ids string is sent as given; this class does no splitting or validation of the ids.
        map.put("Ids", ids);
        map.put("Token", "");
        Logger.d(map);
        HttpUtils.post(Config.URL + "PositionW01/DeleteDeviceUploadImage", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int ret, String url, String errmsg) {
                WatchView.showWaiting(false);
                WatchView.OnError(WatchTouchContract.WATCH_DELETE_DEVICE_UPLOADNAME_FAIL);
            }

            @Override
            public void onSuccess(String data) throws Exception {
                WatchView.showWaiting(false);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject js = new JSONObject(data);
                    if (js.getInt("rType") == 0) {
                        // Deletion parses nothing, so any album list already held stays as it was
                        // until the album list is fetched again.
                        WatchView.OnSuccess(WatchTouchContract.WATCH_DELETE_DEVICE_UPLOADNAME_SUCCESS);
                    } else {
                        mResultString = js.getString("rMessage");
                    }
                }
            }
        });
    }

    /**
     * 获取好友列表
     */
    @Override
    public void GetDeviceFriendList(String Tsn) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(FacebookSdk.getApplicationContext(),
                "PhoneNum", ""));
        map.put("Tsn", Tsn);
        map.put("Token", "");
        Logger.d(map);
        HttpUtils.post(Config.URL + "PositionW01/GetDeviceFriendList", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int ret, String url, String errmsg) {
                WatchView.showWaiting(false);
                WatchView.OnError(WatchTouchContract.WATCH_TOUCH_FAIL);
            }

            @Override
            public void onSuccess(String data) throws Exception {
                WatchView.showWaiting(false);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject js = new JSONObject(data);
                    if (js.getInt("rType") == 0) {
                        // The list is parsed before the view is told of success, so both
                        // getTouchFriendList() and getNewFriendCount() already hold the new
                        // response when OnSuccess runs.
                        getFriendList(data);
                        WatchView.OnSuccess(WatchTouchContract.WATCH_TOUCH_SUCCESS);
                    } else {
                        mResultString = js.getString("rMessage");
                    }
                }
            }
        });
    }

    /**
     * 解析好友列表
     *
     * @param data
     */
    private void getFriendList(String data) {
        Gson mGson = HDateGsonAdapter.createGson();
        WatchTouchFriend mWatchTouchFriend = mGson.fromJson(data, WatchTouchFriend.class);
        if (mWatchTouchFriend != null && mWatchTouchFriend.getrData() != null) {
            // Count and list come from the same rData object. If rData is missing, both keep their
            // earlier values.
            NewFriendCount = mWatchTouchFriend.getrData().getNewFriendCount();
            friend_List = mWatchTouchFriend.getrData().getList();
        }
    }

    /**
     * 修改好友名称
     *
     * @param id
     * @param FriendName
     */
    @Override
    public void UpdateDeviceFriendName(String id, String FriendName) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(FacebookSdk.getApplicationContext(),
                "PhoneNum", ""));
        map.put("Id", id);
        // FriendName is sent as given; no trimming or emptiness check happens here.
        map.put("FriendName", FriendName);
        map.put("Token", "");
        Logger.d(map);
        HttpUtils.post(Config.URL + "PositionW01/UpdateDeviceFriendName", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int ret, String url, String errmsg) {
                WatchView.showWaiting(false);
                WatchView.OnError(WatchTouchContract.WATCH_UPDATE_DEVICE_FRIENDNAME_FAIL);
            }

            @Override
            public void onSuccess(String data) throws Exception {
                WatchView.showWaiting(false);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject js = new JSONObject(data);
                    if (js.getInt("rType") == 0) {
                        WatchView.OnSuccess(WatchTouchContract.WATCH_UPDATE_DEVICE_FRIENDNAME_SUCCESS);
                    } else {
                        mResultString = js.getString("rMessage");
                    }
                }
            }
        });
    }

    /**
     * 删除好友
     *
     * @param id
     */
    @Override
    public void RemoveDeviceFriend(int id) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(FacebookSdk.getApplicationContext(),
                "PhoneNum", ""));
        // The int id is sent as its decimal text, so 42 becomes "42".
        map.put("Id", id + "");
        map.put("Token", "");
        Logger.d(map);
        HttpUtils.post(Config.URL + "PositionW01/RemoveDeviceFriend", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int ret, String url, String errmsg) {
                WatchView.showWaiting(false);
                WatchView.OnError(WatchTouchContract.WATCH_REMOVE_FRIEND_FAIL);
            }

            @Override
            public void onSuccess(String data) throws Exception {
                WatchView.showWaiting(false);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject js = new JSONObject(data);
                    if (js.getInt("rType") == 0) {
                        WatchView.OnSuccess(WatchTouchContract.WATCH_REMOVE_FRIEND_SUCCESS);
                    } else {
                        mResultString = js.getString("rMessage");
                    }
                }
            }
        });
    }

    /**
     * 拉黑好友
     *
     * @param OwnerTsn
     * @param FriendTsn
     */
    @Override
    public void AddDeviceFriendToBlackList(String OwnerTsn, String FriendTsn) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(FacebookSdk.getApplicationContext(),
                "PhoneNum", ""));
        // Blocking takes two device identifiers, the owner's and the friend's, instead of a record
        // id like RemoveDeviceFriend.
        map.put("OwnerTsn", OwnerTsn);
        map.put("FriendTsn", FriendTsn);
        map.put("Token", "");
        Logger.d(map);
        HttpUtils.post(Config.URL + "PositionW01/AddDeviceFriendToBlackList", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int ret, String url, String errmsg) {
                WatchView.showWaiting(false);
                WatchView.OnError(WatchTouchContract.WATCH_ADD_FRIEND_BLACKLIST_FAIL);
            }

            @Override
            public void onSuccess(String data) throws Exception {
                WatchView.showWaiting(false);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject js = new JSONObject(data);
                    if (js.getInt("rType") == 0) {
                        WatchView.OnSuccess(WatchTouchContract.WATCH_ADD_FRIEND_BLACKLIST_SUCCESS);
                    } else {
                        mResultString = js.getString("rMessage");
                    }
                }
            }
        });
    }

    /**
     * 获取新的好友列表
     *
     * @param Tsn
     */
    @Override
    public void GetNewDeviceFriendList(String Tsn) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(FacebookSdk.getApplicationContext(),
                "PhoneNum", ""));
        map.put("Tsn", Tsn);
        map.put("Token", "");
        Logger.d(map);
        HttpUtils.post(Config.URL + "PositionW01/GetNewDeviceFriendList", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int ret, String url, String errmsg) {
                WatchView.showWaiting(false);
                WatchView.OnError(WatchTouchContract.WATCH_GET_NEW_FRIEND_FAIL);
            }

            @Override
            public void onSuccess(String data) throws Exception {
                WatchView.showWaiting(false);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject js = new JSONObject(data);
                    if (js.getInt("rType") == 0) {
                        // The new-friend list is stored first, then the view is notified, and only
                        // after that is the EventBus event posted.
                        getNewFriendList(data);
                        WatchView.OnSuccess(WatchTouchContract.WATCH_GET_NEW_FRIEND_SUCCESS);
                        // Posts a ViewEvent with code 2036 on the default EventBus, carrying the
                        // requested Tsn as its message. Any subscriber to that code receives it
                        // after the view's OnSuccess has returned.
                        EventBus.getDefault().post(
                                new ViewEvent<>(2036).setMessage(Tsn));
                    } else {
                        mResultString = js.getString("rMessage");
                    }
                }
            }
        });
    }

    /**
     * 同意好友请求
     *
     * @param id
     */
    @Override
    public void AgreeDeviceFriend(int id) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(FacebookSdk.getApplicationContext(),
                "PhoneNum", ""));
        map.put("Id", id + "");
        map.put("Token", "");
        Logger.d(map);
        HttpUtils.post(Config.URL + "PositionW01/AgreeDeviceFriend", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int ret, String url, String errmsg) {
                WatchView.showWaiting(false);
                WatchView.OnError(WatchTouchContract.WATCH_AGREE_FRIEND_FAIL);
            }

            @Override
            public void onSuccess(String data) throws Exception {
                WatchView.showWaiting(false);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject js = new JSONObject(data);
                    if (js.getInt("rType") == 0) {
                        // Agreeing parses nothing. The friend and new-friend lists stay as they
                        // were until GetDeviceFriendList or GetNewDeviceFriendList is called
                        // again.
                        WatchView.OnSuccess(WatchTouchContract.WATCH_AGREE_FRIEND_SUCCESS);
                    } else {
                        mResultString = js.getString("rMessage");
                    }
                }
            }
        });
    }

    /**
     * 拒绝好友请求
     *
     * @param id
     */
    @Override
    public void DisAgreeDeviceFriend(int id) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(FacebookSdk.getApplicationContext(),
                "PhoneNum", ""));
        map.put("Id", id + "");
        map.put("Token", "");
        Logger.d(map);
        HttpUtils.post(Config.URL + "PositionW01/DisAgreeDeviceFriend", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int ret, String url, String errmsg) {
                WatchView.showWaiting(false);
                WatchView.OnError(WatchTouchContract.WATCH_REFUSE_FRIEND_FAIL);
            }

            @Override
            public void onSuccess(String data) throws Exception {
                WatchView.showWaiting(false);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject js = new JSONObject(data);
                    if (js.getInt("rType") == 0) {
                        // Refusing parses nothing, so new_friend_List keeps the refused entry
                        // until GetNewDeviceFriendList runs again.
                        WatchView.OnSuccess(WatchTouchContract.WATCH_REFUSE_FRIEND_SUCCESS);
                    } else {
                        mResultString = js.getString("rMessage");
                    }
                }
            }
        });
    }

    /**
     * 获取黑名单列表
     *
     * @param tsn
     */
    @Override
    public void GetDeviceFriendBlackList(String tsn) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(FacebookSdk.getApplicationContext(),
                "PhoneNum", ""));
        map.put("Tsn", tsn);
        map.put("Token", "");
        Logger.d(map);
        HttpUtils.post(Config.URL + "PositionW01/GetDeviceFriendBlackList", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int ret, String url, String errmsg) {
                WatchView.showWaiting(false);
                WatchView.OnError(WatchTouchContract.WATCH_GET_BLACKLIST_FAIL);
            }

            @Override
            public void onSuccess(String data) throws Exception {
                WatchView.showWaiting(false);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject js = new JSONObject(data);
                    if (js.getInt("rType") == 0) {
                        // The blacklist is parsed before the view is notified, so getBlackList()
                        // already holds it in the success handler.
                        getFriendBlackList(data);
                        WatchView.OnSuccess(WatchTouchContract.WATCH_GET_BLACKLIST_SUCCESS);
                    } else {
                        mResultString = js.getString("rMessage");
                    }
                }
            }
        });
    }

    /**
     * 删除好友从黑名单
     *
     * @param id
     */
    @Override
    public void RemoveDeviceFriendFromBlackList(int id) {
        Map<String, String> map = new HashMap<>();
        map.put("PhoneNum", AppSettings.getPrefString(FacebookSdk.getApplicationContext(),
                "PhoneNum", ""));
        // This endpoint is sent the key "id" in lowercase, while the other id-based requests in
        // this class send "Id".
        map.put("id", id + "");
        map.put("Token", "");
        Logger.d(map);
        HttpUtils.post(Config.URL + "PositionW01/RemoveDeviceFriendFromBlackList", map, new IHttpUtilsCallBack() {
            @Override
            public void onFailure(int ret, String url, String errmsg) {
                WatchView.showWaiting(false);
                WatchView.OnError(WatchTouchContract.WATCH_REMOV_BLACKLIST_FAIL);
            }

            @Override
            public void onSuccess(String data) throws Exception {
                WatchView.showWaiting(false);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject js = new JSONObject(data);
                    if (js.getInt("rType") == 0) {
                        // Unblocking parses nothing, so black_List keeps the removed entry until
                        // the blacklist is fetched again.
                        WatchView.OnSuccess(WatchTouchContract.WATCH_REMOV_BLACKLIST_SUCCESS);
                    } else {
                        mResultString = js.getString("rMessage");
                    }
                }
            }
        });
    }

    /**
     * Called only after rType 0. If rData is absent, the earlier new-friend list is kept.
     */
    private void getNewFriendList(String data) {
        Gson mGson = HDateGsonAdapter.createGson();
        NewFriend mNewFriend = mGson.fromJson(data, NewFriend.class);
        if (mNewFriend != null && mNewFriend.getRData() != null) {
            new_friend_List = mNewFriend.getRData().getList();
        }
    }

    /**
     * Called only after rType 0. Without rData the previous blacklist is kept, as with the other
     * parse helpers.
     */
    private void getFriendBlackList(String data) {
        Gson mGson = HDateGsonAdapter.createGson();
        BlackList mBlackList = mGson.fromJson(data, BlackList.class);
        if (mBlackList != null && mBlackList.getRData() != null) {
            black_List = mBlackList.getRData().getList();
        }
    }

    @Override
    public String getResult() {
        // Returns the last rejection message from any request in this class, not necessarily from
        // the most recent call, and null if no request has been rejected.
        return mResultString;
    }

    @Override
    public ArrayList<AlbumBean> getAlbumList() {
        return album_list;
    }

    @Override
    public ArrayList<AlbumBeanGrid.GridAlbum> getGridAlbum() {
        // Returns the field itself, so the caller and the presenter share one list until the next
        // album response replaces it.
        return gridAlbum_list;
    }

    @Override
    public ArrayList<WatchTouchFriend.TouchFriend> getTouchFriendList() {
        // Returns the stored list directly; it is null until a friend-list response with rData has
        // been parsed.
        return friend_List;
    }

    @Override
    public int getNewFriendCount() {
        // Read together with getTouchFriendList(), since both come from the same response.
        return NewFriendCount;
    }

    @Override
    public ArrayList<NewFriend.RDataBean.ListBean> getNewFriendList() {
        // Returns the list from the most recent successful new-friend fetch, or null before one.
        return new_friend_List;
    }

    @Override
    public ArrayList<BlackList.RDataBean.ListBean> getBlackList() {
        // Returns the list from the most recent successful blacklist fetch, or null before one.
        return black_List;
    }
}
