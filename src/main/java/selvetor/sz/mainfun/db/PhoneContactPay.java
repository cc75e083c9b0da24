/*
 * Reads and writes the phone-contact table, scoped to the account whose number is stored in the
 * "PhoneNum" preference. Each method builds a new helper, opens a writable database, and closes it
 * again before returning, so the only state kept between calls is the Context.
 */
package selvetor.sz.mainfun.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvetor.sz.common.utils.AppSettings;

import java.util.ArrayList;

import selvetor.sz.mainfun.entity.PhoneContact;

public class PhoneContactPay {
    private Context mContext;

    public PhoneContactPay(Context context) {
        mContext=context;
    }

    //查询表中所有成员
    public ArrayList<PhoneContact> queryAll() {
        // Version 1 must match across all callers, because a different version would make
        // SQLiteOpenHelper call onUpgrade or onDowngrade.
        PhoneContactDBHelper dbHelper = new PhoneContactDBHelper(mContext, PhoneContactDBHelper.PHONEDATABASENAME, null, 1);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // If no PhoneNum preference is stored, the default is used, and the query then matches
        // only rows saved under that same default.
        String loginphone = AppSettings.getPrefString(mContext, "PhoneNum", "");
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + PhoneContactDBHelper.TABLENAME + " where " + PhoneContactDBHelper.LOGINPHONE + "=?", new String[]{loginphone});
        ArrayList<PhoneContact> arrayList = new ArrayList<>();
        // Looping getCount() times with moveToNext visits each row once, starting from the
        // position before the first row.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToNext();
            String name = cursor.getString(cursor.getColumnIndex(PhoneContactDBHelper.NAME));
            String phone = cursor.getString(cursor.getColumnIndex(PhoneContactDBHelper.PHONE));
            // The integer primary key is read as a String, which is the form deleteOne later binds
            // as its argument.
            String id = cursor.getString(cursor.getColumnIndex("id"));
            arrayList.add(new PhoneContact(name, phone, id));
        }
        cursor.close();
        sqLiteDatabase.close();
        return arrayList;
    }


    //插入一个联系人
    public int insertUser(String name, String phone) {
        String loginphone = AppSettings.getPrefString(mContext, "PhoneNum", "");
        PhoneContactDBHelper dbHelper = new PhoneContactDBHelper(mContext, PhoneContactDBHelper.PHONEDATABASENAME, null, 1);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // A row counts as a duplicate when both the login phone and the contact phone match. The
        // name is ignored, so re-adding a known number under a new name inserts nothing.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + PhoneContactDBHelper.TABLENAME + " where " + PhoneContactDBHelper.LOGINPHONE + "=? and " + PhoneContactDBHelper.PHONE + "=?", new String[]{loginphone, phone});
        if (cursor.getCount() <= 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(PhoneContactDBHelper.LOGINPHONE, loginphone);
            contentValues.put(PhoneContactDBHelper.NAME, name);
            contentValues.put(PhoneContactDBHelper.PHONE, phone);
            // insert returns the new row id, or -1 on failure, and the value is narrowed to int
            // here.
            int insert = (int) sqLiteDatabase.insert(PhoneContactDBHelper.TABLENAME,null,contentValues);
            cursor.close();
            sqLiteDatabase.close();
            return insert;
        } else {
            cursor.close();
            sqLiteDatabase.close();
            // A return of 0 means the contact already existed. Autoincremented ids start at 1, so
            // 0 cannot be confused with a new row id.
            return 0;
        }


    }

    //删除一个联系人
    public int deleteOne(String id){
        PhoneContactDBHelper dbHelper = new PhoneContactDBHelper(mContext, PhoneContactDBHelper.PHONEDATABASENAME, null, 1);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // The delete matches on id alone without checking loginphone, and it returns the number of
        // rows removed, 0 if the id is unknown.
        int delete = sqLiteDatabase.delete(PhoneContactDBHelper.TABLENAME, "id=?", new String[]{id});
        sqLiteDatabase.close();
        return delete;
    }

    //删除所有联系人
    public int deleteAll(){
        String loginphone = AppSettings.getPrefString(mContext, "PhoneNum", "");
        PhoneContactDBHelper dbHelper = new PhoneContactDBHelper(mContext, PhoneContactDBHelper.PHONEDATABASENAME, null, 1);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // Only rows for the current login phone are deleted, and the return value is their count.
        int delete = sqLiteDatabase.delete(PhoneContactDBHelper.TABLENAME, "loginphone=?", new String[]{loginphone});
        sqLiteDatabase.close();
        return delete;
    }

}
