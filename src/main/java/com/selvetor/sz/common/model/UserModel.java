/*
 * Holds the signed-in user's profile and login values in one process-wide instance. getInstance
 * creates that instance on first use and clearUserModel discards it. The constructor and init load
 * the saved login fields, the area code, the country and a history of recent accounts from the
 * preferences file named by USER_SP_KEY and from SharedPreferencesUtils. Each LocalSave* setter
 * and each history change writes back at once. addHistoryUser keeps new entries at the front and
 * drops the last one once four are held. The Parcelable support copies only part of the state and
 * never the head-photo drawable.
 */
package com.selvetor.sz.common.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selvetor.sz.common.base.MyApplication;
import com.selvetor.sz.common.utils.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserModel implements Parcelable {
    /**
     * Created lazily by getInstance and set back to null by clearUserModel, so the next
     * getInstance reloads everything from preferences.
     */
    private static UserModel Instance;

    private String UserName;
    private String UserNo;
    private String AreaCode;
    private String HeadPhotoUrl;
    private String FeaturesSign;
    private Drawable HeadPhoto;
    private List<String> ReceivedManIcon = new ArrayList<String>();
    private List<String> PresentationAddr = new ArrayList<String>();
    private boolean LoginSuccess = false;
    private String UserDateOfBirth;
    private String UserSex;
    private List<ADData> ADPathList = new ArrayList<>();

    /**
     * Public as well as reachable through getDeviceCount and setDeviceCount; it is not persisted,
     * parceled or reset by init.
     */
    public int DeviceCount = 0;//设备数量


    /**
     * The user key is stored under its own entry, separate from the head picture.
     */
    private static final String USER_LOCAL_USERKEY_KEY = "USER_LOCAL_USERKEY_KEY";

    public int getDeviceCount() {
        return DeviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        DeviceCount = deviceCount;
    }

    /**
     * One remembered account in the login history; it implements Serializable, and whole lists of
     * it are handed to SharedPreferencesUtils.putList under USER_HISTORY_USER_KEY.
     */
    public static class HistoryUserNo implements Serializable {
        String are = "";
        String country = "";
        String phone = "";
        String picUrl = "";

        public HistoryUserNo(String are, String country, String phone, String picUrl) {
            this.are = are;
            this.country = country;
            this.phone = phone;
            this.picUrl = picUrl;
        }

        public String getAre() {
            return are;
        }

        public void setAre(String are) {
            this.are = are;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getPhone() {
            // An empty or null phone is returned as null, so the equals checks in addHistoryUser
            // expect every stored entry to have a phone.
            if (!TextUtils.isEmpty(phone))
                return phone;
            return null;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPicUrl() {
            // Same empty-to-null rule as getPhone, which the picture comparison in addHistoryUser
            // relies on.
            if (!TextUtils.isEmpty(picUrl))
                return picUrl;
            return null;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }


    private String CurrentCardNumber;

    /**
     * Most recent account first; readHistoryUser, init and setHistoryUserNos replace the whole
     * list rather than only mutating it.
     */
    public List<HistoryUserNo> historyUserNos = new ArrayList<>();
    public final static String USER_HISTORY_USER_KEY = "HISTORY_USER";

    private String LocalSaveUserNo;
    private String LocalSavePassword;
    private String LocalSaveUserKey;
    private String LocalSaveUserHeadPic;
    private String LocalSavepwd;
    private String LocalSaveAreaCode;//区号
    private String LocalSaveCountry;//国家

    /**
     * Zoom levels kept only in memory; init sets both back to 0.
     */
    private int MapLevel = 0;
    private int GoogleMapLevel = 0;

    public static final String USER_LOCAL_NO_KEY = "LOCAL_USER_NO";
    private static final String USER_LOCAL_PASSWORD_KEY = "USER_LOCAL_PASSWORD_KEY";
    private static final String USER_LOCAL_USERHEADPIC_KEY = "USER_LOCAL_USERHEADPIC_KEY";
    public static final String USER_SP_KEY = "USER_LOCAL_SAVE_KEY";
    private static final String USER_LOCAL_AREACODE_KEY = "USER_LOCAL_AREACODE_KEY";
    public static final String USER_LOCAL_PWD_KEY = "LOCAL_USER_PWD";
    private static final String USER_LOCAL_COUNTRY_KEY = "USER_LOCAL_COUNTRY_KEY";

    public static UserModel getInstance() {
        if (null == Instance) {
            Instance = new UserModel();
        }
        return Instance;
    }

    public static void clearUserModel() {
        // The history is cleared only in memory; saveHistoryuser is not called here, so the stored
        // history comes back on the next getInstance.
        Instance.historyUserNos.clear();
        Instance.ReceivedManIcon.clear();
        Instance.HeadPhoto = null;

        // These setters persist, so empty strings are written for the saved number, password and
        // user key, while the area code, country, head pic and LocalSavepwd entries stay on disk.
        Instance.setLocalSaveUserNo("");
        Instance.setLocalSavePassword("");
        Instance.setLocalSaveUserKey("");
        // Dropping the reference makes the next getInstance run the public constructor and reread
        // preferences.
        Instance = null;
    }

    /**
     * Resets this instance's profile and login state in place and reloads history and saved login
     * fields; unlike the constructor it does not call readAreaCodeAndCountry, and DeviceCount,
     * PresentationAddr and ADPathList keep their contents.
     */
    public void init() {
        UserName = null;
        UserNo = null;
        AreaCode = null;
        HeadPhotoUrl = null;
        FeaturesSign = null;
        UserDateOfBirth = null;
        UserSex = null;
        CurrentCardNumber = null;
        HeadPhoto = null;
        LocalSaveUserNo = null;
        LocalSavePassword = null;
        LocalSaveUserKey = null;

        LoginSuccess = false;

        MapLevel = 0;
        GoogleMapLevel = 0;

        // New lists are assigned before readHistoryUser replaces historyUserNos again, so list
        // references callers held earlier no longer follow this instance.
        historyUserNos = new ArrayList<>();
        ReceivedManIcon = new ArrayList<>();
        readHistoryUser();
        readLocalUserNoAndPwd();
        // Set after the reads so the profile area code always starts as 86; it is separate from
        // LocalSaveAreaCode, which keeps the saved value.
        AreaCode = "86";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other. It does not touch preferences, so history, user key, country and
     * other fields outside the parcel start at their initializers or null.
     */
    protected UserModel(Parcel in) {
        UserName = in.readString();
        UserNo = in.readString();
        AreaCode = in.readString();
        HeadPhotoUrl = in.readString();
        FeaturesSign = in.readString();
        CurrentCardNumber = in.readString();
        // writeToParcel always writes null here, so HeadPhoto is null in every copy.
        HeadPhoto = in.readParcelable(Drawable.class.getClassLoader());
        ReceivedManIcon = in.createStringArrayList();
        PresentationAddr = in.createStringArrayList();
        LocalSaveUserNo = in.readString();
        LocalSavePassword = in.readString();
        LoginSuccess = in.readByte() != 0;
    }

    /**
     * Loads saved state through MyApplication.getAppContext(), so the application context must be
     * available before the first getInstance call.
     */
    public UserModel() {
        readHistoryUser();
        readLocalUserNoAndPwd();
        readAreaCodeAndCountry();
        // AreaCode starts at 86 regardless of the LocalSaveAreaCode just read.
        AreaCode = "86";
    }

    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserNo() {
        return UserNo;
    }

    public void setUserNo(String userNo) {
        UserNo = userNo;
    }

    public String getHeadPhotoUrl() {
        return HeadPhotoUrl;
    }

    public void setHeadPhotoUrl(String headPhotoUrl) {
        HeadPhotoUrl = null;
        HeadPhotoUrl = headPhotoUrl;
    }

    public Drawable getHeadPhoto() {
        return HeadPhoto;
    }

    public void setHeadPhoto(Drawable headPhoto) {
        HeadPhoto = headPhoto;
    }

    public List<HistoryUserNo> getHistoryUserNos() {
        return historyUserNos;
    }

    public void setHistoryUserNos(List<HistoryUserNo> historyUserNos) {
        this.historyUserNos = historyUserNos;
        // The passed list itself becomes the history and is written to storage immediately.
        saveHistoryuser();
    }

    /**
     * Updates the head picture of an existing entry with this phone and moves that entry to the
     * front. If no entry has the phone, nothing is added or saved, and an entry whose picture
     * already matches is skipped while scanning goes on. Example: [A(p1,u1), B(p2,u2)] with (u3,
     * p2) becomes [B(p2,u3), A(p1,u1)] and is saved.
     */
    public void addHistoryUser(String HeadPicUrl, String PhoneNumber) {
        if ((null != historyUserNos) && (historyUserNos.size() > 0)) {
            for (HistoryUserNo historyUserNo : historyUserNos) {
                if (historyUserNo.getPhone().equals(PhoneNumber)) {
                    if (historyUserNo.getPicUrl().equals(HeadPicUrl)) {
                        continue;
                    }
                    historyUserNo.setPicUrl(HeadPicUrl);
                    //在列表中删除这一项,然放到第一个位置
                    historyUserNos.remove(historyUserNo);
                    historyUserNos.add(0, historyUserNo);//放到第一个位置
                    saveHistoryuser();
                    // Returning right after remove and add keeps the for-each from iterating
                    // further over the changed list.
                    return;
                }
            }
        }

    }

    /**
     * Puts historyUserNo at the front of the history. The phone argument decides the match, not
     * historyUserNo's own phone, and a matching entry is replaced by the new object rather than
     * updated.
     */
    public void addHistoryUser(HistoryUserNo historyUserNo, String phone) {
        int result = -1;//默认加入

        if ((null != historyUserNos) && (historyUserNos.size() > 0)) {
            for (HistoryUserNo historyUser : historyUserNos) {
                if (historyUser.getPhone().equals(phone)) {//找到相同的phone存在
                    //删除 添加 成为第一条数据
                    result = 0;//不增加数据
                    //在列表中删除这一项,然放到第一个位置
                    historyUserNos.remove(historyUser);
                    historyUserNos.add(0, historyUserNo);//放到第一个位置
                    saveHistoryuser();

                    return;
                }
            }
        } else {
            // Covers both a null list from storage and an empty one; either way the new entry
            // becomes the only item.
            historyUserNos = new ArrayList<>();//没有初始化是不能对这个列表进行操作的
        }

        if (-1 == result) {
            // With four or more entries the last one is dropped before inserting, so [A,B,C,D]
            // plus E gives [E,A,B,C]; a list already longer than four loses only one entry.
            if ((null != historyUserNos) && (historyUserNos.size() >= 4)) {
                historyUserNos.remove(historyUserNos.size() - 1);
                historyUserNos.add(0, historyUserNo);
                saveHistoryuser();
            } else {
                historyUserNos.add(0, historyUserNo);
                saveHistoryuser();
            }
        }
    }

    /**
     * Negative indexes are ignored and an empty list is left alone; any other index must be below
     * the list size, or List.remove throws.
     */
    public void RemoveHistoryUser(int index) {
        if (index < 0) {
            return;
        }
        if (historyUserNos.size() > 0) {
            historyUserNos.remove(index);
            saveHistoryuser();
        }
    }

    private void readHistoryUser() {
        // Replaces the in-memory list with whatever SharedPreferencesUtils returns for
        // USER_HISTORY_USER_KEY; addHistoryUser handles a null result by starting a new list.
        historyUserNos = SharedPreferencesUtils.getList(MyApplication.getAppContext(), USER_HISTORY_USER_KEY);
    }

    private void saveHistoryuser() {
        SharedPreferencesUtils.putList(MyApplication.getAppContext(), USER_HISTORY_USER_KEY, historyUserNos);
    }

    public String getLocalSaveUserKey() {
        return LocalSaveUserKey;
    }

    /**
     * Each LocalSave* setter updates the field and then writes it to the USER_SP_KEY preferences
     * with apply, which changes the in-memory preferences at once and writes to disk in the
     * background.
     */
    public void setLocalSaveUserKey(String localSaveUserKey) {
        LocalSaveUserKey = localSaveUserKey;
        saveLocalUserKey();
    }

    public String getLocalSavePassword() {
        return LocalSavePassword;
    }

    public void setLocalSavePassword(String localSavePassword) {
        LocalSavePassword = localSavePassword;
        saveLocalPassword();
    }

    public String getLocalSaveUserNo() {
        return LocalSaveUserNo;
    }

    public void setLocalSaveUserNo(String localSaveUserNo) {
        LocalSaveUserNo = localSaveUserNo;
        saveLocalUserNo();
    }

    public String getLocalSaveUserHeadPic() {
        return LocalSaveUserHeadPic;
    }

    public void setLocalSaveUserHeadPic(String localSaveUserHeadPic) {
        LocalSaveUserHeadPic = localSaveUserHeadPic;
        saveLocalUserHeadPic();
    }

    public String getLocalSavepwd() {
        return LocalSavepwd;
    }

    public void setLocalSavepwd(String localSavepwd) {
        LocalSavepwd = localSavepwd;
        saveLocalPwd();
    }

    public String getLocalSaveAreaCode() {
        return LocalSaveAreaCode;
    }

    public void setLocalSaveAreaCode(String localSaveAreaCode) {
        LocalSaveAreaCode = localSaveAreaCode;
        saveLocalAreaCode();
    }

    public String getLocalSaveCountry() {
        return LocalSaveCountry;
    }

    public void setLocalSaveCountry(String localSaveCountry) {
        LocalSaveCountry = localSaveCountry;
        saveLocalCountry();
    }

    public int getMapLevel() {
        return MapLevel;
    }

    public void setMapLevel(int mapLevel) {
        MapLevel = mapLevel;
    }

    public int getGoogleMapLevel() {
        return GoogleMapLevel;
    }

    public void setGoogleMapLevel(int googleMapLevel) {
        GoogleMapLevel = googleMapLevel;
    }

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    public String getFeaturesSign() {
        return FeaturesSign;
    }

    public void setFeaturesSign(String featuresSign) {
        FeaturesSign = featuresSign;
    }

    public String getCurrentCardNumber() {
        return CurrentCardNumber;
    }

    public void setCurrentCardNumber(String currentCardNumber) {
        CurrentCardNumber = currentCardNumber;
    }

    public List<String> getReceivedManIcon() {
        return ReceivedManIcon;
    }

    public void setReceivedManIcon(List<String> receivedManIcon) {
        ReceivedManIcon = receivedManIcon;
    }

    private void readAreaCodeAndCountry() {
        // Missing entries come back as null, so both fields stay null until first saved.
        SharedPreferences countryPre = MyApplication.getAppContext().getSharedPreferences(USER_SP_KEY, Context.MODE_PRIVATE);
        LocalSaveAreaCode = countryPre.getString(USER_LOCAL_AREACODE_KEY, null);
        LocalSaveCountry = countryPre.getString(USER_LOCAL_COUNTRY_KEY, null);
    }

    /**
     * Each field is read with the key its own save method writes. LocalSavePassword pairs with
     * USER_LOCAL_PWD_KEY and LocalSavepwd pairs with USER_LOCAL_PASSWORD_KEY, so change a read key
     * and its save method together. The user key and head pic each read their own entry.
     */
    private void readLocalUserNoAndPwd() {
        SharedPreferences userNoAndPwdPre = MyApplication.getAppContext().getSharedPreferences(USER_SP_KEY, Context.MODE_PRIVATE);
        LocalSaveUserNo = userNoAndPwdPre.getString(USER_LOCAL_NO_KEY, null);
        LocalSavePassword = userNoAndPwdPre.getString(USER_LOCAL_PWD_KEY, null);
        LocalSaveUserKey = userNoAndPwdPre.getString(USER_LOCAL_USERKEY_KEY, null);
        LocalSavepwd = userNoAndPwdPre.getString(USER_LOCAL_PASSWORD_KEY, null);
        LocalSaveUserHeadPic = userNoAndPwdPre.getString(USER_LOCAL_USERHEADPIC_KEY, null);
    }

    private void saveLocalAreaCode() {
        SharedPreferences areaPre = MyApplication.getAppContext().getSharedPreferences(USER_SP_KEY, Context.MODE_PRIVATE);
        // Per the SharedPreferences.Editor contract, putString with a null value removes the key
        // instead of storing an entry.
        areaPre.edit().putString(USER_LOCAL_AREACODE_KEY, LocalSaveAreaCode).apply();
    }

    private void saveLocalCountry() {
        SharedPreferences countryPre = MyApplication.getAppContext().getSharedPreferences(USER_SP_KEY, Context.MODE_PRIVATE);
        countryPre.edit().putString(USER_LOCAL_COUNTRY_KEY, LocalSaveCountry).apply();
    }

    private void saveLocalPwd() {
        SharedPreferences phonePwdPre = MyApplication.getAppContext().getSharedPreferences(USER_SP_KEY, Context.MODE_PRIVATE);
        phonePwdPre.edit().putString(USER_LOCAL_PASSWORD_KEY, LocalSavepwd).apply();
    }

    private void saveLocalUserNo() {
        SharedPreferences userNoPre = MyApplication.getAppContext().getSharedPreferences(USER_SP_KEY, Context.MODE_PRIVATE);
        userNoPre.edit().putString(USER_LOCAL_NO_KEY, LocalSaveUserNo).apply();
    }

    private void saveLocalUserHeadPic() {
        SharedPreferences userHeadPre = MyApplication.getAppContext().getSharedPreferences(USER_SP_KEY, Context.MODE_PRIVATE);
        userHeadPre.edit().putString(USER_LOCAL_USERHEADPIC_KEY, LocalSaveUserHeadPic).apply();
    }

    private void saveLocalPassword() {
        SharedPreferences userPwdPre = MyApplication.getAppContext().getSharedPreferences(USER_SP_KEY, Context.MODE_PRIVATE);
        userPwdPre.edit().putString(USER_LOCAL_PWD_KEY, LocalSavePassword).apply();
    }

    private void saveLocalUserKey() {
        SharedPreferences userHeadPre = MyApplication.getAppContext().getSharedPreferences(USER_SP_KEY, Context.MODE_PRIVATE);
        userHeadPre.edit().putString(USER_LOCAL_USERKEY_KEY, LocalSaveUserKey).apply();
    }

    public boolean isLoginLoginSuccess() {
        return LoginSuccess;
    }

    public void setLoginLoginSuccess(boolean loginSuccess) {
        LoginSuccess = loginSuccess;
    }

    public List<String> getPresentationAddr() {
        return PresentationAddr;
    }

    public void setPresentationAddr(List<String> presentationAddr) {
        PresentationAddr = presentationAddr;
    }

    public void addPresentationAddr(String addr) {
        // Appends to the current list, duplicates included; the list is parceled but never
        // persisted.
        PresentationAddr.add(addr);
    }

    public String getUserDateOfBirth() {
        return UserDateOfBirth;
    }

    public void setUserDateOfBirth(String userDateOfBirth) {
        UserDateOfBirth = userDateOfBirth;
    }

    public String getUserSex() {
        return UserSex;
    }

    public void setUserSex(String userSex) {
        UserSex = userSex;
    }

    /**
     * Order must match UserModel(Parcel): six strings, the drawable slot, two string lists, the
     * saved number and password, then the login flag as one byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserName);
        dest.writeString(UserNo);
        dest.writeString(AreaCode);
        dest.writeString(HeadPhotoUrl);
        dest.writeString(FeaturesSign);
        dest.writeString(CurrentCardNumber);
        // Writing null for HeadPhoto keeps the slot that the reading constructor's readParcelable
        // consumes, so later fields stay aligned.
        dest.writeParcelable(null, flags);
        dest.writeStringList(ReceivedManIcon);
        dest.writeStringList(PresentationAddr);
        dest.writeString(LocalSaveUserNo);
        dest.writeString(LocalSavePassword);
        // Stored as 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (LoginSuccess ? 1 : 0));
    }


    /**
     * Inner, non-static class, so each instance keeps a reference to its UserModel; the
     * package-private constructor means outside code creates entries through addADPath.
     */
    public class ADData {
        String pic;
        String link;

        ADData(String _pic, String _link) {
            pic = _pic;
            link = _link;
        }

        public String getPic() {
            return pic;
        }

        public String getLink() {
            return link;
        }
    }

    public List<ADData> getADPathList() {
        return ADPathList;
    }

    public void clearADPathList() {
        if (null != ADPathList) {
            ADPathList.clear();
        }
    }

    public void addADPath(String url, String path) {
        // The first argument becomes the picture and the second becomes the link.
        ADPathList.add(new ADData(url, path));
    }
}
