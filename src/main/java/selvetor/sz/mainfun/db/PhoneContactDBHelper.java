/*
 * Creates the SQLite schema for a local phone-contact table. Each row holds a name, a phone number
 * and the login phone it belongs to, which lets one database serve several accounts.
 */
package selvetor.sz.mainfun.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PhoneContactDBHelper extends SQLiteOpenHelper{
    public static final String PHONEDATABASENAME = "phonecontactdb.db";
    public static final String TABLENAME = "phone_tb";
    public static final String NAME = "username";
    public static final String PHONE = "userphone";
    public static final String LOGINPHONE="loginphone";


    /**
     * The file name and version come from the caller; PhoneContactPay passes PHONEDATABASENAME and
     * version 1.
     */
    public PhoneContactDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The id column is autoincremented, and no uniqueness constraint is set on any column.
        // Duplicate prevention is left to PhoneContactPay.insertUser.
        sqLiteDatabase.execSQL("create table if not exists "+TABLENAME+"(id integer primary key autoincrement ,"+NAME+" varchar,"+PHONE+" varchar ,"+LOGINPHONE+" varchar)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
