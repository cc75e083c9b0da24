/*
 * Declares the contract for the watch's friend and album features: paired success and failure
 * codes, a View that supplies a Context, and a Presenter. The Presenter's request methods cover
 * friends, uploaded images, new-friend requests and the blacklist. The request methods return
 * void, and separate getters return lists, a result string and a new-friend count.
 */
package selvetor.sz.mainfun.contract;

import android.content.Context;

import com.selvetor.sz.common.base.IBaseView;
import com.selvetor.sz.common.entiy.AlbumBeanGrid;

import java.util.ArrayList;

import selvetor.sz.mainfun.entity.AlbumBean;
import selvetor.sz.mainfun.entity.BlackList;
import selvetor.sz.mainfun.entity.NewFriend;
import selvetor.sz.mainfun.entity.WatchTouchFriend;

public interface WatchTouchContract {
    /**
     * The codes run from 3001 to 3022 in success/failure pairs. Each success code is odd and its
     * failure code is the next even number, for example 3019 and 3020 for loading the blacklist.
     */
    int WATCH_TOUCH_SUCCESS = 3001;//加载好友成功
    int WATCH_TOUCH_FAIL = 3002;//加载好友失败

    int WATCH_ALBUM_SUCCESS = 3003;//加载相册成功
    int WATCH_ALBUM_FAIL = 3004;//加载相册失败

    int WATCH_UPDATE_DEVICE_FRIENDNAME_SUCCESS = 3005;//修改好友姓名成功
    int WATCH_UPDATE_DEVICE_FRIENDNAME_FAIL = 3006;//修改好友姓名失败

    int WATCH_DELETE_DEVICE_UPLOADNAME_SUCCESS = 3007;//删除图片成功
    int WATCH_DELETE_DEVICE_UPLOADNAME_FAIL = 3008;//删除图片失败

    int WATCH_REMOVE_FRIEND_SUCCESS = 3009;//删除好友成功
    int WATCH_REMOVE_FRIEND_FAIL = 3010;//删除好友失败

    int WATCH_ADD_FRIEND_BLACKLIST_SUCCESS = 3011;//添加黑名单成功
    int WATCH_ADD_FRIEND_BLACKLIST_FAIL = 3012;//添加黑名单失败

    int WATCH_GET_NEW_FRIEND_SUCCESS = 3013;//获取新的蓝精灵好友成功
    int WATCH_GET_NEW_FRIEND_FAIL = 3014;//获取新的蓝精灵好友失败
    int WATCH_AGREE_FRIEND_SUCCESS = 3015;//同意
    int WATCH_AGREE_FRIEND_FAIL = 3016;
    int WATCH_REFUSE_FRIEND_SUCCESS = 3017;//拒绝
    int WATCH_REFUSE_FRIEND_FAIL = 3018;

    int WATCH_GET_BLACKLIST_SUCCESS = 3019;//获取黑名单成功
    int WATCH_GET_BLACKLIST_FAIL = 3020;//获取黑名单失败
    int WATCH_REMOV_BLACKLIST_SUCCESS = 3021;//移除黑名单成功
    int WATCH_REMOV_BLACKLIST_FAIL = 3022;//移除黑名单失败

    interface View extends IBaseView {
        Context getContext();
    }

    interface Presenter {
        void GetDeviceFriendList(String mac);
        /**
         * The curpage and pageCount arguments page through the image list.
         */
        void GetDeviceUploadImageList(int curpage, int pageCount, String mac);

        /**
         * The friendId here is a String, but RemoveDeviceFriend takes an int id.
         */
        void UpdateDeviceFriendName(String friendId, String friendName);
        void DeleteDeviceUploadImage(String uploadId);
        void RemoveDeviceFriend(int friendId);
        void AddDeviceFriendToBlackList(String macId, String friendId);

        void GetNewDeviceFriendList(String macId);
        void AgreeDeviceFriend(int id);
        void DisAgreeDeviceFriend(int id);

        void GetDeviceFriendBlackList(String macId);
        void RemoveDeviceFriendFromBlackList(int id);

        /**
         * These getters return typed lists whose element types are nested classes of the entity
         * beans.
         */
        ArrayList<WatchTouchFriend.TouchFriend> getTouchFriendList();
        ArrayList<AlbumBean> getAlbumList();
        String getResult();
        ArrayList<AlbumBeanGrid.GridAlbum> getGridAlbum();

        ArrayList<NewFriend.RDataBean.ListBean> getNewFriendList();
        ArrayList<BlackList.RDataBean.ListBean> getBlackList();
        int getNewFriendCount();
    }
}
