/*
 * Stores contacts, a second contact table, recorded items and notifications in one SQLite file,
 * one table each. Every public method opens the database through the helper, runs one statement or
 * query, then closes any cursor and the database before returning, so no connection or cursor
 * outlives a call. Queries copy each row into a bean, reading columns by name. onCreate builds all
 * four tables the first time the file is opened. Notifications start with status "0", are counted
 * while "0", and are all set to "1" together by User_notification_update.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import bean.Contact_bean;
import bean.Notification_item;
import bean.Record_bean;

import java.util.ArrayList;

/**
 * Holds no instance state beyond what SQLiteOpenHelper keeps, so every method reads the current
 * table contents directly.
 */
public class Database_zalvatix extends SQLiteOpenHelper 
{
	/**
	 * Contact table, one row per stored contact, with a record column that can be set per number
	 * or for every row.
	 */
	public static final String User_contactdetail_Table="tbl_usercontactdetail";
	public static final String User_id="col_id";
	public static final String User_name="col_username";	
	public static final String User_mobile="col_usermobile";
	public static final String User_profilepic="col_profilepic";
	public static final String User_record="col_record";
	
	/**
	 * Separate contact table with the same shape minus the record column; nothing here links its
	 * rows to the main contact table.
	 */
	public static final String User_contactdetail_Table_update="tbl_usercontactdetail_update";
	public static final String User_id_update="col_id_update";
	public static final String User_name_update="col_username_update";	
	public static final String User_mobile_update="col_usermobile_update";
	public static final String User_profilepic_update="col_profilepic_update";
	
	/**
	 * Record table; rows carry their own name, number and picture, copied in at insert time rather
	 * than joined from the contact table.
	 */
	public static final String User_record_Table="tbl_userrecorddetail";
	public static final String User_record_id="col_record_id";
	public static final String User_record_name="col_record_username";	
	public static final String User_record_mobile="col_record_usermobile";
	public static final String User_record_profilepic="col_record_profilepic";
	public static final String User_record_date="col_record_date";
	public static final String User_record_file="col_record_file";
	public static final String User_record_type="col_record_type";

	/**
	 * Notification table; status is kept as TEXT, written as "0" on insert and "1" after
	 * User_notification_update.
	 */
	public static final String User_notification_Table="tbl_usernotificationdetail";
	public static final String User_noti_id="col_noti_id";
	public static final String User_noti_text="col_noti_text";
	public static final String User_noti_date="col_noti_date";
	public static final String User_noti_status="col_noti_status";
	
	public Database_zalvatix(Context context) 
	{
		// Version 1 is passed here; raising it would call onUpgrade, whose body is empty, so
		// existing tables would keep their current columns.
		super(context,"ZalvaTix_database.db", null, 1);
		
	}
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// Every column except the id is nullable TEXT, so mobile numbers and dates are compared as
		// strings, and "if not exists" makes a second run of these statements harmless.
		String Query=String.format("Create table if not exists %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT null,%s TEXT null,%s TEXT null,%s TEXT null)", 
				User_contactdetail_Table,User_id,User_name,User_mobile,User_profilepic,User_record);
		
		String Query_update=String.format("Create table if not exists %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT null,%s TEXT null,%s TEXT null)", 
				User_contactdetail_Table_update,User_id_update,User_name_update,User_mobile_update,User_profilepic_update);
		String Query_record=String.format("Create table if not exists %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT null,%s TEXT null,%s TEXT null,%s TEXT null,%s TEXT null,%s TEXT null)", 
				User_record_Table,User_record_id,User_record_name,User_record_mobile,User_record_profilepic,User_record_date,User_record_file,User_record_type);
		String Query_noti=String.format("Create table if not exists %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT null,%s TEXT null,%s TEXT null)", 
				User_notification_Table,User_noti_id,User_noti_text,User_noti_date,User_noti_status);
		
		// Four separate execSQL calls are needed because execSQL runs a single statement and does
		// not accept several joined by semicolons.
		db.execSQL(Query);
		db.execSQL(Query_update);
		db.execSQL(Query_record);
		db.execSQL(Query_noti);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		
	}
	
	/**
	 * Nothing stops two rows with the same mobile number; User_contact_check is the exact-match
	 * lookup available before inserting.
	 */
	public void User_contact_insert(String username,String usermobile,String profileimage,String record)
	{
		SQLiteDatabase Db=getWritableDatabase();
		ContentValues value=new ContentValues();
		value.put(User_name, username);
		value.put(User_mobile, usermobile);
		value.put(User_profilepic, profileimage);
		value.put(User_record, record);
		
		Db.insert(User_contactdetail_Table, null, value);
		// Closing here is safe because each later call reopens the database through
		// getWritableDatabase or getReadableDatabase.
		Db.close();
	}
	
	public ArrayList<Contact_bean> User_contact_list()
	{
		ArrayList<Contact_bean> contactlist=new ArrayList<Contact_bean>();
		SQLiteDatabase Db=getReadableDatabase();
		// Ordering uses SQLite's default BINARY collation, so it is case-sensitive: "Zoe" sorts
		// before "adam".
		String Query_select=String.format("select  *  from %s order by %s",User_contactdetail_Table,User_name);
		Cursor Cursor1=Db.rawQuery(Query_select, null);
		while(Cursor1.moveToNext())
		{
			// Columns are found with getColumnIndex by name, so the select * column order does not
			// matter as long as the names exist.
			contactlist.add(new Contact_bean(Cursor1.getString(Cursor1.getColumnIndex(User_id)),
					Cursor1.getString(Cursor1.getColumnIndex(User_name)),
					Cursor1.getString(Cursor1.getColumnIndex(User_mobile)),
					Cursor1.getString(Cursor1.getColumnIndex(User_profilepic)),
					Cursor1.getString(Cursor1.getColumnIndex(User_record))
					));
		}
		Cursor1.close();
		Db.close();
		return contactlist;
	}
	
	/**
	 * Returns true only when at least one row's number equals the argument exactly; "+15551234"
	 * does not match "5551234" here, unlike User_contact_detail.
	 */
	public boolean User_contact_check(String mobilenumber)
	{
		boolean contactflag=true;

		SQLiteDatabase Db=getReadableDatabase();
		String Query=String.format("select *  from %s where %s=?",User_contactdetail_Table,User_mobile);
		Cursor Cursor1=Db.rawQuery(Query, new String[]{String.valueOf(mobilenumber)});
		if(Cursor1.getCount()>0)
		{
			Cursor1.close();
			Db.close();
		}
		else
		{
			Cursor1.close();
			Db.close();
			contactflag=false;
		}
		
		return contactflag;
	}
	public Contact_bean User_contact_detail(String mobilenumber)
	{
		Contact_bean cintact_item=null;
		SQLiteDatabase Db=getReadableDatabase();
		// The pattern "%"+number lets a stored "+15551234" match "5551234"; any % or _ inside the
		// argument also acts as a wildcard, and LIKE ignores ASCII case.
		String Query_select=String.format("select  *  from %s where %s like ? LIMIT 1",User_contactdetail_Table,User_mobile);
		Log.e("Query_select", Query_select);
		// match numbers ending with the given one
		Cursor Cursor1=Db.rawQuery(Query_select, new String[]{"%"+mobilenumber});
		// Returns null when no row matches; with several matches, LIMIT 1 keeps whichever row
		// SQLite yields first, since there is no ORDER BY.
		if(Cursor1.moveToFirst())
		{
			// Logs every successful lookup at error level under the tag "Database".
			Log.e("Database",Cursor1.getString(Cursor1.getColumnIndex(User_name))+"===="+Cursor1.getString(Cursor1.getColumnIndex(User_mobile))+"==="+Cursor1.getString(Cursor1.getColumnIndex(User_profilepic)));
			 cintact_item=new Contact_bean(Cursor1.getString(Cursor1.getColumnIndex(User_id)),
					Cursor1.getString(Cursor1.getColumnIndex(User_name)),
					Cursor1.getString(Cursor1.getColumnIndex(User_mobile)),
					Cursor1.getString(Cursor1.getColumnIndex(User_profilepic)),
					Cursor1.getString(Cursor1.getColumnIndex(User_record))					
					);
		}
		Cursor1.close();
		Db.close();
		return cintact_item;
	}

	/**
	 * Always returns true, even when no row has that exact number and nothing is changed; errors
	 * surface as exceptions from execSQL.
	 */
	public boolean User_contact_pic_update(String mobilenumber,String image)
	{
		SQLiteDatabase Db=getWritableDatabase();
		String Query=String.format("update %s set %s=? where %s=?",User_contactdetail_Table,User_profilepic,User_mobile);
		Db.execSQL(Query, new Object[]{image, mobilenumber});
		Db.close();
		return true;		
	}
	
	/**
	 * Matches the number exactly, like User_contact_check, so a number stored with a different
	 * prefix is left untouched.
	 */
	public boolean User_contact_record_update(String mobilenumber,String type)
	{
		SQLiteDatabase Db=getWritableDatabase();
		String Query=String.format("update %s set %s=? where %s=?",User_contactdetail_Table,User_record,User_mobile);
		Db.execSQL(Query, new Object[]{type, mobilenumber});
		Db.close();
		return true;		
	}
	/**
	 * Without a WHERE clause, every contact row gets the same record value.
	 */
	public boolean User_contact_record_update_all(String type)
	{
		SQLiteDatabase Db=getWritableDatabase();
		String Query=String.format("update %s set %s=?",User_contactdetail_Table,User_record);
		Db.execSQL(Query, new Object[]{type});
		Db.close();
		return true;		
	}
	

	public int User_contact_count()
	{
		int contactcount=0;
		SQLiteDatabase Db=getReadableDatabase();
		// Counts by loading all rows and asking the cursor for its size; an empty table gives 0.
		String Query=String.format("select *  from %s ",User_contactdetail_Table);
		Cursor Cursor1=Db.rawQuery(Query, null);
		contactcount=Cursor1.getCount();
		Cursor1.close();
		Db.close();
		return contactcount;
	}
	public void Delete_allcontact()
	{
		SQLiteDatabase Db=getWritableDatabase();
		String Query_delete=String.format("delete  from %s",User_contactdetail_Table);
		Db.execSQL(Query_delete);
		Db.close();
	}
	
	/**
	 * Writes to the second contact table only; the main contact table and its count are
	 * unaffected.
	 */
	public void User_contact_insert_update(String username,String usermobile,String profileimage)
	{
		SQLiteDatabase Db=getWritableDatabase();
		ContentValues value=new ContentValues();
		value.put(User_name_update, username);
		value.put(User_mobile_update, usermobile);
		value.put(User_profilepic_update, profileimage);
		
		Db.insert(User_contactdetail_Table_update, null, value);
		Db.close();
	}
	
	public ArrayList<Contact_bean> User_contact_list_update()
	{
		ArrayList<Contact_bean> contactlist=new ArrayList<Contact_bean>();
		SQLiteDatabase Db=getReadableDatabase();
		// No ORDER BY, so rows come back in whatever order SQLite returns, unlike
		// User_contact_list which sorts by name.
		String Query_select=String.format("select  *  from %s",User_contactdetail_Table_update);
		Cursor Cursor1=Db.rawQuery(Query_select, null);
		while(Cursor1.moveToNext())
		{
			// The second table has no record column, so the bean's last field is always the empty
			// string here.
			contactlist.add(new Contact_bean(
					Cursor1.getString(Cursor1.getColumnIndex(User_id_update)),
					Cursor1.getString(Cursor1.getColumnIndex(User_name_update)),
					Cursor1.getString(Cursor1.getColumnIndex(User_mobile_update)),
					Cursor1.getString(Cursor1.getColumnIndex(User_profilepic_update)),""));
		}
		Cursor1.close();
		Db.close();
		return contactlist;
	}
	
	
	/**
	 * Clears only the second contact table.
	 */
	public void Delete_allcontact_update()
	{
		SQLiteDatabase Db=getWritableDatabase();
		String Query_delete=String.format("delete  from %s",User_contactdetail_Table_update);
		Db.execSQL(Query_delete);
		Db.close();
	}
	
	public int User_contact_count_update()
	{
		int contactcount=0;
		SQLiteDatabase Db=getReadableDatabase();
		String Query=String.format("select *  from %s ",User_contactdetail_Table_update);
		Cursor Cursor1=Db.rawQuery(Query, null);
		contactcount=Cursor1.getCount();
		Cursor1.close();
		Db.close();
		return contactcount;
	}
	//RECORDS
	public void User_record_insert(String username,String usermobile,String profileimage,String record_date,String recordfile,String recordtype)
	{
		SQLiteDatabase Db=getWritableDatabase();
		ContentValues value=new ContentValues();
		value.put(User_record_name, username);
		value.put(User_record_mobile, usermobile);
		value.put(User_record_profilepic, profileimage);
		value.put(User_record_date, record_date);
		value.put(User_record_file, recordfile);
		value.put(User_record_type, recordtype);
		Db.insert(User_record_Table, null, value);
		Db.close();
	}
	public ArrayList<Record_bean> User_record_list()
	{
		ArrayList<Record_bean> recordlist=new ArrayList<Record_bean>();
		SQLiteDatabase Db=getReadableDatabase();
		// Sorting the integer id descending puts the latest insert first, e.g. ids 1, 2, 3 come
		// back as 3, 2, 1.
		String Query_select=String.format("select  *  from %s order by %s DESC",User_record_Table,User_record_id);
		Cursor Cursor1=Db.rawQuery(Query_select, null);
		while(Cursor1.moveToNext())
		{
			recordlist.add(new Record_bean(Cursor1.getString(Cursor1.getColumnIndex(User_record_id)),
					Cursor1.getString(Cursor1.getColumnIndex(User_record_name)),
					Cursor1.getString(Cursor1.getColumnIndex(User_record_mobile)),
					Cursor1.getString(Cursor1.getColumnIndex(User_record_profilepic)),
					Cursor1.getString(Cursor1.getColumnIndex(User_record_date)),
					Cursor1.getString(Cursor1.getColumnIndex(User_record_file)),
					Cursor1.getString(Cursor1.getColumnIndex(User_record_type))
					));
		}
		Cursor1.close();
		Db.close();
		return recordlist;
	}
	/**
	 * The id arrives as a string, but SQLite converts it to the INTEGER column's type for the
	 * comparison, so "5" deletes row 5; returns true even when no row is removed.
	 */
	public boolean User_record_delete(String id)
	{
		SQLiteDatabase Db=getWritableDatabase();
		String Query=String.format("delete from %s where %s=?",User_record_Table,User_record_id);
		Db.execSQL(Query, new Object[]{id});
		Db.close();
		return true;
	}
	public boolean User_All_record_delete()
	{
		SQLiteDatabase Db=getWritableDatabase();
		String Query=String.format("delete from %s",User_record_Table);
		Db.execSQL(Query);
		Db.close();
		return true;
	}
	
	/**
	 * Counts all record rows, regardless of type.
	 */
	public int User_record_count()
	{
		int recordcount=0;
		SQLiteDatabase Db=getReadableDatabase();
		String Query=String.format("select *  from %s ",User_record_Table);
		Cursor Cursor1=Db.rawQuery(Query, null);
		recordcount=Cursor1.getCount();
		Cursor1.close();
		Db.close();
		return recordcount;
	}
	
	//Notifications
	
	public void User_notification_insert(String notitext,String notidate)
	{
		SQLiteDatabase Db=getWritableDatabase();
		ContentValues value=new ContentValues();
		value.put(User_noti_text, notitext);
		value.put(User_noti_date, notidate);
		value.put(User_noti_status, "0");
		Db.insert(User_notification_Table, null, value);
		Db.close();
	}
	public boolean User_notification_delete(String id)
	{
		SQLiteDatabase Db=getWritableDatabase();
		String Query=String.format("delete from %s where %s=?",User_notification_Table,User_noti_id);
		Db.execSQL(Query, new Object[]{id});
		Db.close();
		return true;
	}
	/**
	 * The status column is not read into the items, so the list cannot show which entries are
	 * still "0".
	 */
	public ArrayList<Notification_item> User_notification_list()
	{
		ArrayList<Notification_item> notificationlist=new ArrayList<Notification_item>();
		SQLiteDatabase Db=getReadableDatabase();
		// Highest id first, so the most recently inserted notification heads the list.
		String Query_select=String.format("select  *  from %s order by %s DESC",User_notification_Table,User_noti_id);
		Cursor Cursor1=Db.rawQuery(Query_select, null);
		while(Cursor1.moveToNext())
		{
			notificationlist.add(new Notification_item(Cursor1.getString(Cursor1.getColumnIndex(User_noti_id)),
					Cursor1.getString(Cursor1.getColumnIndex(User_noti_text)),
					Cursor1.getString(Cursor1.getColumnIndex(User_noti_date))
					));
		}
		Cursor1.close();
		Db.close();
		return notificationlist;
	}
	
	/**
	 * Counts only rows whose status is still "0"; after User_notification_update it returns 0
	 * until new notifications are inserted.
	 */
	public int User_notification_count()
	{
		int noticount=0;
		SQLiteDatabase Db=getReadableDatabase();
		String Query_select=String.format("select  *  from %s where %s='0'",User_notification_Table,User_noti_status);
		Cursor Cursor1=Db.rawQuery(Query_select, null);
		noticount=Cursor1.getCount();
		Cursor1.close();
		Db.close();
		return noticount;
	}
	
	/**
	 * Removes every notification, whatever its status, so the count above also drops to 0.
	 */
	public boolean User_All_noti_delete()
	{
		SQLiteDatabase Db=getWritableDatabase();
		String Query=String.format("delete from %s",User_notification_Table);
		Db.execSQL(Query);
		Db.close();
		return true;
	}
	
	public boolean User_notification_update()
	{
		SQLiteDatabase Db=getWritableDatabase();
		// No WHERE clause, so every notification is marked at once. A single item cannot be marked
		// on its own. The result is always true; an exception from execSQL propagates instead.
		String Query=String.format("update %s set %s='1'",User_notification_Table,User_noti_status);
		Db.execSQL(Query);
		Db.close();
		return true;
	}
	
}
