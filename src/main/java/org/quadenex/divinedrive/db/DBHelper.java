/*
 * Keeps the app's local SQLite copy of activities, earlier activities, activity attachments,
 * messages and milestones, and maps rows to and from the model classes. One helper per process is
 * normally obtained through getInstance. Most data methods fetch the database from it, run one
 * statement or query, copy the rows into new objects or string maps, and close the database, which
 * the next call reopens. Messages, milestones and earlier activities are written as upserts: an
 * existence check on the same cached database, which closes only its cursor, chooses between
 * update and insert. Activities and attachments are plainly appended. Attachment rows move from
 * pending to downloaded when updateAttachment fills in their local path, and reading messages
 * deletes those whose expiry date has passed.
 */
package org.quadenex.divinedrive.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.quadenex.divinedrive.model.ActivityDetailAttachments;
import org.quadenex.divinedrive.model.MessageModel;
import org.quadenex.divinedrive.model.MilestoneModel;
import org.quadenex.divinedrive.model.MyEarlierActivities;
import org.quadenex.divinedrive.model.UserActivity;

public class DBHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "divinedrive.db";
	public static final int DATABASE_VERSION = 1;
	/**
	 * Column order here fixes the cursor indexes that getAllUserActivity, getAllUserActivityById
	 * and getDataBeforeDate read by position: 0 is _id, 1 activity_id, 2 activity_type, and so on
	 * through 10 activity_date, 11 activity_score and 12 activity_duration. Every date and score
	 * is stored as varchar text, so comparisons on them are text comparisons unless a query
	 * converts them.
	 */
	private static final String CREATE_TABLE_ACTIVITY = "create table activity(_id integer primary key AUTOINCREMENT, activity_id integer,activity_type varchar, activity_title varchar, activity_description varchar, activity_startdate varchar, activity_completiondate varchar,activity_weekno integer, activity_programid integer, activity_requires_selfrating varchar,activity_date varchar,activity_score varchar,activity_duration varchar)";
	/**
	 * Unlike the activity table, title comes before type here, so getEarlierDateWiseActivities
	 * reads title at index 2 and type at index 3. The pair activity_id plus activity_date is the
	 * key insertEarlierActivity uses to choose between update and insert.
	 */
	private static final String CREATE_TABLE_EARLIERACTIVITY = "create table earlier_activity(_id integer primary key AUTOINCREMENT, activity_id integer,activity_title varchar, activity_type varchar, activity_description varchar, activity_date varchar, activity_score varchar) ";
	/**
	 * Index 1 holds the owning activity id and index 5 the reference_type that scopes each lookup;
	 * the row readers map only indexes 0 to 4. A NULL activity_local_attachment marks an
	 * attachment not yet stored locally, which checkForDownloadAttachment and
	 * getDownloadedAttachments rely on.
	 */
	private static final String CREATE_TABLE_ACTIVITYDETAIL = "create table activity_detail(_id integer primary key AUTOINCREMENT, activity_id integer,activity_server_attachment varchar, activity_local_attachment varchar, activity_attachment_type varchar, reference_type varchar )";
	/**
	 * MessageId is the key insertMessage, updateMessage and deleteMessageById match on; the table
	 * does not enforce its uniqueness, only the check in insertMessage does.
	 */
	private static final String CREATE_TABLE_MESSAGES = "create table messages(_id integer primary key AUTOINCREMENT, MessageId integer,MessageAudioFile varchar, MessageDescription varchar, MessageDocument varchar, MessageImage varchar, MessageSender varchar, MessageSenderId varchar, MessageSentOn varchar, MessageSpecialNote varchar, MessageTitle varchar, MessageVideoURL varchar, MessageReceivedDateTime varchar, MessageReadDateTime varchar, MessageExpiredDate varchar )";
	/**
	 * MilestoneId is matched by insertMilestoneActivity, getMilestoneById and deleteMilstoneById;
	 * uniqueness comes only from the existence check made before each insert.
	 */
	private static final String CREATE_TABLE_MILESTONES = "create table milestone(_id integer primary key AUTOINCREMENT, MilestoneId integer,MilestoneTitle varchar, MilestoneDescription varchar, MilestoneType varchar, MilestoneStartDate varchar, MilestoneEndDate varchar,MilestoneDate varchar )";
	
	private static final String DB_TABLE_NAME_ACTIVITY = "activity";
	private static final String DB_TABLE_NAME_ACTIVITYDETAIL = "activity_detail";
	private static final String DB_TABLE_NAME_EARLIERACTIVITY = "earlier_activity";
	private static final String DB_TABLE_NAME_MESSAGES = "messages";
	private static final String DB_TABLE_NAME_MILESTONE = "milestone";
	private static final String DB_TABLE_NAME_FEEDBACK = "feedback";
	/**
	 * Uses the runtime class's simple name, so a subclass logs under its own name.
	 */
	private String TAG = this.getClass().getSimpleName();
	/**
	 * Process-wide instance handed out by getInstance; it stays null until the first call.
	 */
	private static DBHelper sInstance;

	/**
	 * Passes the fixed file name and version to SQLiteOpenHelper. No file is opened until
	 * getWritableDatabase or getReadableDatabase is first called, and that first open is when
	 * onCreate runs for a new database.
	 */
	public DBHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	public void dropAllTable() {
		try {

			Log.d(TAG, "====drop all table====");

			Log.d(TAG, "---===---DATABASE ALL TABLE DROP.---===---");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lazily builds one shared helper; synchronized so two threads making the first call at the
	 * same time cannot each create one. Later calls ignore the context they pass and return the
	 * first instance.
	 */
	public static synchronized DBHelper getInstance(Context context) {

		// Use the application context, which will ensure that you
		// don't accidentally leak an Activity's context.
		if (sInstance == null) {
			sInstance = new DBHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "onCreate method");
		// The five create statements run in order inside one try, so if one throws, the tables
		// after it are not created and the SQLException is only printed.
		try {
			db.execSQL(CREATE_TABLE_ACTIVITY);
			db.execSQL(CREATE_TABLE_ACTIVITYDETAIL);
			db.execSQL(CREATE_TABLE_MESSAGES);
			db.execSQL(CREATE_TABLE_MILESTONES);
			db.execSQL(CREATE_TABLE_EARLIERACTIVITY);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * Closes the helper's open database, if any, when the object is garbage collected, before the
	 * superclass finalizer runs.
	 */
	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}

	/**
	 * Upserts one message keyed by MessageId: an existing row with that id is overwritten field by
	 * field, otherwise a new row is added. MessageReceivedDateTime and MessageReadDateTime are not
	 * put into values, so an update keeps their stored values and an insert leaves them NULL until
	 * updateMessage sets them. Any failure is caught and printed, so the caller gets no signal
	 * that nothing was saved.
	 */
	public void insertMessage(MessageModel model) {

		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put("MessageId", model.getMessageId());
			values.put("MessageAudioFile", model.getMessageAudioFile());
			values.put("MessageDescription", model.getMessageDescription());
			values.put("MessageDocument", model.getMessageDocument());
			values.put("MessageImage", model.getMessageImage());
			values.put("MessageSender", model.getMessageSender());
			values.put("MessageSenderId", model.getMessageSenderId());
			values.put("MessageSentOn", model.getMessageSentOn());
			values.put("MessageSpecialNote", model.getMessageSpecialNote());
			values.put("MessageTitle", model.getMessageTitle());
			values.put("MessageVideoURL", model.getMessageVideoURL());
			values.put("MessageExpiredDate", model.getMessageExpiredDate());
			// isEarlierMessageExist fetches the same cached database object and closes only its
			// cursor, which keeps db usable for the update or insert below.
			if (isEarlierMessageExist(model.getMessageId())) {
				// The id is an int, so concatenating it yields a plain number, such as MessageId =
				// 42.
				String where = "MessageId = " + model.getMessageId();
				db.update(DB_TABLE_NAME_MESSAGES, values, where, null);
			} else {
				db.insert(DB_TABLE_NAME_MESSAGES, null, values);
			}
			// Closing here shuts the helper's shared connection; the next getWritableDatabase or
			// getReadableDatabase call opens it again.
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns every stored message whose expiry date is not before todayDate, in the table's
	 * natural row order, and deletes the others from the table as a side effect. todayDate must
	 * use the dd-MM-yyyy form that validateMessageDatetime parses. On any exception, the list
	 * built so far is returned.
	 */
	public ArrayList<MessageModel> getAllMessages(String todayDate) {

		ArrayList<MessageModel> allMessages = new ArrayList<MessageModel>();
		try {

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("Select * from " + DB_TABLE_NAME_MESSAGES, null);

			while (cursor.moveToNext()) {

				MessageModel model = new MessageModel();
				model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				model.setMessageId(cursor.getInt(cursor.getColumnIndex("MessageId")));
				model.setMessageAudioFile(cursor.getString(cursor.getColumnIndex("MessageAudioFile")));
				model.setMessageDescription(cursor.getString(cursor.getColumnIndex("MessageDescription")));
				model.setMessageDocument(cursor.getString(cursor.getColumnIndex("MessageDocument")));
				model.setMessageImage(cursor.getString(cursor.getColumnIndex("MessageImage")));
				model.setMessageSender(cursor.getString(cursor.getColumnIndex("MessageSender")));
				model.setMessageSenderId(cursor.getString(cursor.getColumnIndex("MessageSenderId")));
				model.setMessageSentOn(cursor.getString(cursor.getColumnIndex("MessageSentOn")));
				model.setMessageSpecialNote(cursor.getString(cursor.getColumnIndex("MessageSpecialNote")));
				model.setMessageTitle(cursor.getString(cursor.getColumnIndex("MessageTitle")));
				model.setMessageVideoURL(cursor.getString(cursor.getColumnIndex("MessageVideoURL")));
				model.setMessageReceivedDateTime(cursor.getString(cursor.getColumnIndex("MessageReceivedDateTime")));
				model.setMessageReadDateTime(cursor.getString(cursor.getColumnIndex("MessageReadDateTime")));
				model.setMessageExpiredDate(cursor.getString(cursor.getColumnIndex("MessageExpiredDate")));

				// expired messages are removed instead of returned
				boolean check = validateMessageDatetime(model.getMessageExpiredDate(), todayDate);
				if (check) {
					deleteMessageById(model.getMessageId());
				} else {
					allMessages.add(model);
				}
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return allMessages;
	}

	/**
	 * Returns true only when both strings parse and dbValue falls strictly before todayDate. An
	 * expiry one day earlier than todayDate gives a compareTo of -1 and true; an expiry equal to
	 * todayDate gives 0 and false, so a message is still returned on its last day. A null or
	 * unparsable value is caught and yields false, so such messages are kept.
	 */
	private boolean validateMessageDatetime(String dbValue, String todayDate) {
		boolean isTrue = false;
		try {
			// Day, month, then four-digit year; both the stored expiry and todayDate must follow
			// this pattern.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			Date strDate = sdf.parse(dbValue);
			Date strCurrDate = sdf.parse(todayDate);
			if (strDate.compareTo(strCurrDate) < 0) {
				isTrue = true;
				Log.i(TAG, "strCurrDate is Greater than my strDBDate");
			} else {
				Log.i(TAG, "strCurrDate is less than my strDBDate");
			}

		} catch (ParseException | NullPointerException e) {
			e.printStackTrace();
		}
		return isTrue;
	}

	/**
	 * Builds one MessageModel from the row matching messageId. When no row matches, the fresh,
	 * unfilled model is returned rather than null; if several rows matched, the loop would leave
	 * the last one's values.
	 */
	public MessageModel getMessageById(int messageId) {

		MessageModel model = new MessageModel();

		try {

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("Select * from " + DB_TABLE_NAME_MESSAGES + " where MessageId = " + messageId, null);

			while (cursor.moveToNext()) {

				model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				model.setMessageId(cursor.getInt(cursor.getColumnIndex("MessageId")));
				model.setMessageAudioFile(cursor.getString(cursor.getColumnIndex("MessageAudioFile")));
				model.setMessageDescription(cursor.getString(cursor.getColumnIndex("MessageDescription")));
				model.setMessageDocument(cursor.getString(cursor.getColumnIndex("MessageDocument")));
				model.setMessageImage(cursor.getString(cursor.getColumnIndex("MessageImage")));
				model.setMessageSender(cursor.getString(cursor.getColumnIndex("MessageSender")));
				model.setMessageSenderId(cursor.getString(cursor.getColumnIndex("MessageSenderId")));
				model.setMessageSentOn(cursor.getString(cursor.getColumnIndex("MessageSentOn")));
				model.setMessageSpecialNote(cursor.getString(cursor.getColumnIndex("MessageSpecialNote")));
				model.setMessageTitle(cursor.getString(cursor.getColumnIndex("MessageTitle")));
				model.setMessageVideoURL(cursor.getString(cursor.getColumnIndex("MessageVideoURL")));
				model.setMessageReceivedDateTime(cursor.getString(cursor.getColumnIndex("MessageReceivedDateTime")));
				model.setMessageReadDateTime(cursor.getString(cursor.getColumnIndex("MessageReadDateTime")));
				model.setMessageExpiredDate(cursor.getString(cursor.getColumnIndex("MessageExpiredDate")));
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return model;
	}

	/**
	 * Maps every milestone row, ordered by MilestoneId descending: stored ids 3, 7 and 5 come back
	 * as 7, 5, 3. Failures are printed and an empty or partial list is returned.
	 */
	public ArrayList<MilestoneModel> getAllMilestones() {

		ArrayList<MilestoneModel> allMilestones = new ArrayList<MilestoneModel>();
		try {

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("Select * from " + DB_TABLE_NAME_MILESTONE + " order by MilestoneId desc", null);

			while (cursor.moveToNext()) {

				MilestoneModel model = new MilestoneModel();
				model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				model.setMilestoneId(cursor.getInt(cursor.getColumnIndex("MilestoneId")));
				model.setMilestoneTitle(cursor.getString(cursor.getColumnIndex("MilestoneTitle")));
				model.setMilestoneDescription(cursor.getString(cursor.getColumnIndex("MilestoneDescription")));
				model.setMilestoneStartDate(cursor.getString(cursor.getColumnIndex("MilestoneStartDate")));
				model.setMilestoneEndDate(cursor.getString(cursor.getColumnIndex("MilestoneEndDate")));
				model.setMilestoneDate(cursor.getString(cursor.getColumnIndex("MilestoneDate")));
				model.setMilestoneType(cursor.getString(cursor.getColumnIndex("MilestoneType")));
				allMilestones.add(model);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return allMilestones;
	}

	/**
	 * Same contract as getMessageById: an unfilled MilestoneModel when the id is absent, never
	 * null.
	 */
	public MilestoneModel getMilestoneById(int milestoneId) {

		MilestoneModel model = new MilestoneModel();

		try {

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("Select * from " + DB_TABLE_NAME_MILESTONE + " where MilestoneId = " + milestoneId, null);

			while (cursor.moveToNext()) {

				model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				model.setMilestoneId(cursor.getInt(cursor.getColumnIndex("MilestoneId")));
				model.setMilestoneTitle(cursor.getString(cursor.getColumnIndex("MilestoneTitle")));
				model.setMilestoneDescription(cursor.getString(cursor.getColumnIndex("MilestoneDescription")));
				model.setMilestoneStartDate(cursor.getString(cursor.getColumnIndex("MilestoneStartDate")));
				model.setMilestoneEndDate(cursor.getString(cursor.getColumnIndex("MilestoneEndDate")));
				model.setMilestoneDate(cursor.getString(cursor.getColumnIndex("MilestoneDate")));
				model.setMilestoneType(cursor.getString(cursor.getColumnIndex("MilestoneType")));
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return model;
	}

	/**
	 * Removes every row with this MessageId; getAllMessages calls it for each expired message it
	 * meets. Failures are printed only.
	 */
	public void deleteMessageById(int messageId) {

		try {

			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(DB_TABLE_NAME_MESSAGES, "MessageId = " + messageId, null);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A null where clause deletes every milestone row; SQLite's AUTOINCREMENT counter for _id is
	 * not reset by a delete.
	 */
	public void deleteAllMilstones() {

		try {

			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(DB_TABLE_NAME_MILESTONE, null, null);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void deleteMilstoneById(int milestoneId) {

		try {

			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(DB_TABLE_NAME_MILESTONE, "MilestoneId = " + milestoneId, null);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes only the attachment rows of one activity that carry the given reference_type;
	 * deleteAttachment, by contrast, removes them for every reference type. referenceType is
	 * passed as a bound argument, while the int id is concatenated.
	 */
	public void deleteActivityAttachementDetailsByActivityId(int activityId, String referenceType) {

		try {

			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(DB_TABLE_NAME_ACTIVITYDETAIL, "activity_id = " + activityId + " AND reference_type = ?", new String[] { String.valueOf(referenceType) });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends one activity row per list element with no existence check, so passing the same list
	 * twice stores each activity twice. updateActivity and
	 * updateActivityScoreByActivityIdAndActivityDate change rows afterwards. A null or empty list
	 * inserts nothing, and exceptions from getWritableDatabase are not caught here.
	 */
	public void insertActivity(List<UserActivity> userActivityList) {
		SQLiteDatabase db = this.getWritableDatabase();
		if (userActivityList != null && userActivityList.size() > 0) {
			for (int i = 0; i < userActivityList.size(); i++) {

				ContentValues values = new ContentValues();
				Log.i(TAG, "inserted>>>>" + userActivityList.get(i).getActivityId());
				values.put("activity_id", userActivityList.get(i).getActivityId());
				values.put("activity_type", userActivityList.get(i).getActivityType());
				values.put("activity_title", userActivityList.get(i).getActivityTitle());
				values.put("activity_description", userActivityList.get(i).getActivityDescription());
				values.put("activity_startdate", userActivityList.get(i).getActivityStartDate());
				values.put("activity_completiondate", userActivityList.get(i).getActivityCompletionDate());
				values.put("activity_weekno", userActivityList.get(i).getWeekNo());
				values.put("activity_programid", userActivityList.get(i).getProgramId());
				values.put("activity_requires_selfrating", userActivityList.get(i).getActivityRequireSelfRating());
				values.put("activity_date", userActivityList.get(i).getActivityDate());
				values.put("activity_score", userActivityList.get(i).getScore());
				values.put("activity_duration", userActivityList.get(i).getActivityDuration());
				db.insert(DB_TABLE_NAME_ACTIVITY, null, values);

			}
			db.close();
		}
	}

	/**
	 * Upserts each earlier activity keyed by the pair activity_id and activity_date. The same
	 * activity on two dates gives two rows, while repeating a pair overwrites its title, type,
	 * description and score. If opening the database fails, the list is ignored; once the database
	 * opens, the list must not be null, because size() is called on it.
	 */
	public void insertEarlierActivity(List<MyEarlierActivities> myearlierActivitiesList) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (db != null) {
			for (int i = 0; i < myearlierActivitiesList.size(); i++) {

				ContentValues values = new ContentValues();
				Log.i(TAG, "inserted>>>>" + myearlierActivitiesList.get(i).getActivityId());
				values.put("activity_id", myearlierActivitiesList.get(i).getActivityId());
				values.put("activity_type", myearlierActivitiesList.get(i).getActivityType());
				values.put("activity_title", myearlierActivitiesList.get(i).getActivityTitle());
				values.put("activity_description", myearlierActivitiesList.get(i).getActivityDescription());
				values.put("activity_date", myearlierActivitiesList.get(i).getActivityDate());
				values.put("activity_score", myearlierActivitiesList.get(i).getScore());

				// The existence check reuses the cached database object and closes only its
				// cursor, so db stays open for the write that follows.
				if (isEarlierActivityExist(myearlierActivitiesList.get(i).getActivityId(), myearlierActivitiesList.get(i).getActivityDate())) {
					String where = "activity_id = " + myearlierActivitiesList.get(i).getActivityId() + " AND activity_date = ?";
					db.update(DB_TABLE_NAME_EARLIERACTIVITY, values, where, new String[] { String.valueOf(myearlierActivitiesList.get(i).getActivityDate()) });
				} else {
					db.insert(DB_TABLE_NAME_EARLIERACTIVITY, null, values);
				}
			}

		}
		if (db != null) {
			db.close();
		}
	}

	/**
	 * The id is wrapped in quotes, giving text such as '12'. SQLite applies the integer column's
	 * numeric affinity to that literal in the comparison, so it still matches the stored number.
	 * Any failure yields false, which makes insertEarlierActivity insert.
	 */
	private boolean isEarlierActivityExist(int activityId, String activityDate) {
		boolean isExist = false;
		try {
			String qry = "SELECT * FROM " + DB_TABLE_NAME_EARLIERACTIVITY + " WHERE activity_id = '" + activityId + "' AND activity_date = ?";
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(qry, new String[] { String.valueOf(activityDate) });
			if (cursor.getCount() > 0) {
				isExist = true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;
	}

	/**
	 * Unlike the other existence checks, this one has no try block, so a query failure propagates
	 * to the catch in insertMessage and no write happens.
	 */
	private boolean isEarlierMessageExist(int messageId) {
		boolean isExist = false;

		String qry = "SELECT * FROM " + DB_TABLE_NAME_MESSAGES + " WHERE MessageId = " + messageId;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(qry, null);
		if (cursor.getCount() > 0) {
			isExist = true;
		}
		cursor.close();

		return isExist;
	}

	/**
	 * Upserts milestones keyed by MilestoneId, replacing all seven data columns of an existing
	 * row. A null list throws inside the try and is only printed.
	 */
	public void insertMilestoneActivity(List<MilestoneModel> milestoneActivityList) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			for (int i = 0; i < milestoneActivityList.size(); i++) {

				ContentValues values = new ContentValues();
				Log.i(TAG, "inserted>>>>" + milestoneActivityList.get(i).getMilestoneId());
				values.put("MilestoneId", milestoneActivityList.get(i).getMilestoneId());
				values.put("MilestoneTitle", milestoneActivityList.get(i).getMilestoneTitle());
				values.put("MilestoneDescription", milestoneActivityList.get(i).getMilestoneDescription());
				values.put("MilestoneType", milestoneActivityList.get(i).getMilestoneType());
				values.put("MilestoneDate", milestoneActivityList.get(i).getMilestoneDate());
				values.put("MilestoneStartDate", milestoneActivityList.get(i).getMilestoneStartDate());
				values.put("MilestoneEndDate", milestoneActivityList.get(i).getMilestoneEndDate());
 
				if (isMilestoneExist(milestoneActivityList.get(i).getMilestoneId())) {
					String where = "MilestoneId = " + milestoneActivityList.get(i).getMilestoneId();

					db.update(DB_TABLE_NAME_MILESTONE, values, where, null);

				} else {

					// Inserting Row
					db.insert(DB_TABLE_NAME_MILESTONE, null, values);
				}
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns false when the query fails, which leads insertMilestoneActivity to insert. Only the
	 * cursor is closed, keeping the caller's database open.
	 */
	public boolean isMilestoneExist(int milestoneId) {

		boolean isExist = false;
		try {
			String qry = "SELECT * FROM " + DB_TABLE_NAME_MILESTONE + " WHERE MilestoneId = " + milestoneId;
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(qry, null);
			if (cursor.getCount() > 0) {
				isExist = true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExist;

	}

	/**
	 * Writes both timestamps on every row with this MessageId, storing NULL when null is passed;
	 * it is the only method that sets these two columns. Exceptions reach the caller.
	 */
	public void updateMessage(int MessageId, String messageRecivedTime, String messageReadTime) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		String where = "MessageId = " + MessageId;

		values.put("MessageReceivedDateTime", messageRecivedTime);
		values.put("MessageReadDateTime", messageReadTime);

		db.update(DB_TABLE_NAME_MESSAGES, values, where, null);
		db.close();
	}

	/**
	 * Matches rows by the activityId argument together with the activity date carried inside
	 * userActivity, so a row is found only when that date equals the stored text exactly.
	 * activity_id, activity_date, week number and program id are left unchanged.
	 */
	public void updateActivity(int activityId, UserActivity userActivity) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		String where = "activity_id = " + activityId + " AND activity_date = ?";

		values.put("activity_type", userActivity.getActivityType());
		values.put("activity_title", userActivity.getActivityTitle());
		values.put("activity_description", userActivity.getActivityDescription());
		values.put("activity_startdate", userActivity.getActivityStartDate());
		values.put("activity_completiondate", userActivity.getActivityCompletionDate());
		values.put("activity_requires_selfrating", userActivity.getActivityRequireSelfRating());
		values.put("activity_score", userActivity.getScore());
		values.put("activity_duration", userActivity.getActivityDuration());

		db.update(DB_TABLE_NAME_ACTIVITY, values, where, new String[] { String.valueOf(userActivity.getActivityDate()) });
		db.close();
	}
	
	/**
	 * Matches on the earlier_activity table the same way as updateActivity; only type, title,
	 * description and score are rewritten.
	 */
	public void updateEarlierActivity(int activityId, MyEarlierActivities earlierActivities) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		String where = "activity_id = " + activityId + " AND activity_date = ?";

		values.put("activity_type", earlierActivities.getActivityType());
		values.put("activity_title", earlierActivities.getActivityTitle());
		values.put("activity_description", earlierActivities.getActivityDescription());
		values.put("activity_score", earlierActivities.getScore());
		
		db.update(DB_TABLE_NAME_EARLIERACTIVITY, values, where, new String[] { String.valueOf(earlierActivities.getActivityDate()) });
		db.close();
	}

	/**
	 * The int rating lands in a varchar column, where SQLite's text affinity stores it as text: a
	 * rating of 4 reads back as "4". Every row matching both the id and the exact date text is
	 * updated.
	 */
	public void updateActivityScoreByActivityIdAndActivityDate(int activityId, String activityDate, int rating) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		String where = "activity_id = " + activityId + " AND activity_date = ?";
		values.put("activity_score", rating);
		db.update(DB_TABLE_NAME_ACTIVITY, values, where, new String[] { String.valueOf(activityDate) });
		db.close();
	}

	/**
	 * Returns every activity row as a map keyed by column name, with all values read as strings by
	 * position following the activity table's column order; _id is not included. The finally block
	 * closes the cursor even when an exception escapes to the caller.
	 */
	public ArrayList<HashMap<String, String>> getAllUserActivity() {
		ArrayList<HashMap<String, String>> userList = new ArrayList<HashMap<String, String>>();

		Cursor cursor = null;
		try {
			// Select All Query
			String selectQuery = "SELECT  * FROM " + DB_TABLE_NAME_ACTIVITY;
			SQLiteDatabase db = this.getWritableDatabase();
			cursor = db.rawQuery(selectQuery, null);

			// moveToFirst returns false on an empty table, so the do-while body never runs and an
			// empty list is returned.
			if (cursor.moveToFirst()) {
				do {
					HashMap<String, String> user = new HashMap<String, String>();
					user.put("activity_id", cursor.getString(1));
					user.put("activity_type", cursor.getString(2));
					user.put("activity_title", cursor.getString(3));
					user.put("activity_description", cursor.getString(4));
					user.put("activity_startdate", cursor.getString(5));
					user.put("activity_completiondate", cursor.getString(6));
					user.put("activity_weekno", cursor.getString(7));
					user.put("activity_programid", cursor.getString(8));
					user.put("activity_requires_selfrating", cursor.getString(9));
					user.put("activity_date", cursor.getString(10));
					user.put("activity_score", cursor.getString(11));
					user.put("activity_duration", cursor.getString(12));

					userList.add(user);
				} while (cursor.moveToNext());
			}
			db.close();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Log.i(TAG, "DBHelper -->>(userList)" + userList.size());
		return userList;
	}

	/**
	 * Returns one map per row with this activity_id, which can be several when the same activity
	 * was stored for several dates. Failures are printed, and the rows gathered so far are
	 * returned.
	 */
	public ArrayList<HashMap<String, String>> getAllUserActivityById(int activityId) {
		ArrayList<HashMap<String, String>> userList = new ArrayList<HashMap<String, String>>();

		try {

			String selectQuery = "SELECT  * FROM " + DB_TABLE_NAME_ACTIVITY + " where activity_id = " + activityId;

			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					HashMap<String, String> user = new HashMap<String, String>();
					user.put("activity_id", cursor.getString(1));
					user.put("activity_type", cursor.getString(2));
					user.put("activity_title", cursor.getString(3));
					user.put("activity_description", cursor.getString(4));
					user.put("activity_startdate", cursor.getString(5));
					user.put("activity_completiondate", cursor.getString(6));
					user.put("activity_weekno", cursor.getString(7));
					user.put("activity_programid", cursor.getString(8));
					user.put("activity_requires_selfrating", cursor.getString(9));
					user.put("activity_date", cursor.getString(10));
					user.put("activity_score", cursor.getString(11));
					user.put("activity_duration", cursor.getString(12));

					userList.add(user);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return userList;
	}
	 
	/**
	 * The query keeps only rows whose activity_type equals activityType and whose activity_date
	 * text equals todayDate exactly, mapping each to a UserActivity. There is no try block, so
	 * query and number-parsing errors reach the caller.
	 */
	public ArrayList<UserActivity> getDataBeforeDate(String activityType, String todayDate) {
		Log.i(TAG, "getYesterDayActivities>>>todayDate>>>" + todayDate);
		ArrayList<UserActivity> yesterdayActivities = new ArrayList<UserActivity>();

		Log.i(TAG, "getYesterDayActivities> ELSE");
		String selectQuery = "SELECT * FROM " + DB_TABLE_NAME_ACTIVITY + " WHERE activity_type=?"
		+ " AND activity_date=? ORDER BY activity_date desc";
		Log.i(TAG, "getYesterDayActivities selectQuery>> " + selectQuery);
		SQLiteDatabase writableDatabase = this.getWritableDatabase();

		Cursor cursor = writableDatabase.rawQuery(selectQuery, new String[] { String.valueOf(activityType), String.valueOf(todayDate) });

		if (cursor.moveToFirst()) {
			do {
				UserActivity model = new UserActivity();
				// Integer.valueOf needs numeric text: _id always is, but a NULL or non-numeric
				// activity_id would throw NumberFormatException out of this method.
				model.setId(Integer.valueOf(cursor.getString(0)));
				model.setActivityId(Integer.valueOf(cursor.getString(1)));
				model.setActivityType(cursor.getString(2));
				model.setActivityTitle(cursor.getString(3));
				model.setActivityDescription(cursor.getString(4));
				model.setActivityStartDate(cursor.getString(5));
				model.setActivityCompletionDate(cursor.getString(6));
				model.setWeekNo(cursor.getString(7));
				model.setProgramId(cursor.getString(8));
				boolean boolValue = false;
				// A stored self-rating value that reads as an integer above zero becomes true;
				// zero or a negative number becomes false.
				if (cursor.getInt(9) > 0) {
					boolValue = true;
				}
				model.setActivityRequireSelfRating(boolValue);
				model.setActivityDate(cursor.getString(10));
				model.setScore(cursor.getString(11));
				model.setActivityDuration(cursor.getString(12));

				yesterdayActivities.add(model);

			} while (cursor.moveToNext());
		}
		cursor.close();

		writableDatabase.close();

		return yesterdayActivities;
	}
	
	
	/**
	 * Returns one model per distinct activity_date, newest text first, with only the date set; the
	 * rows of one date can then be fetched with getEarlierDateWiseActivities. An activityType of
	 * ALL, in any letter case, drops the type filter; a null activityType throws inside the try
	 * and gives an empty list.
	 */
	public ArrayList<MyEarlierActivities> getEarlierActivities(String activityType, String todayDate) {
		ArrayList<MyEarlierActivities> yesterdayActivities = new ArrayList<MyEarlierActivities>();
		try {
			String selectQuery = "";
			String[] selectionArgs;
			if (activityType.equalsIgnoreCase("ALL")) {
				Log.i(TAG, "getEarlierActivities> ALLL");
				// strftime turns each activity_date into YYYY-MM-DD and compares it with the
				// current UTC date, keeping strictly earlier days. Text that SQLite cannot read as
				// a date gives NULL and is left out, and todayDate is also excluded by exact text
				// match.
				selectQuery = "SELECT distinct activity_date FROM " + DB_TABLE_NAME_EARLIERACTIVITY + " WHERE " + " strftime('%Y-%m-%d',activity_date)  < strftime ('%Y-%m-%d','now')  AND activity_date != ? ORDER BY activity_date desc";
				selectionArgs = new String[] { String.valueOf(todayDate) };
			} else {
				Log.i(TAG, "getEarlierActivities> ELSE");
				selectQuery = "SELECT distinct activity_date FROM " + DB_TABLE_NAME_EARLIERACTIVITY + " WHERE activity_type=? AND  strftime('%Y-%m-%d',activity_date)  < strftime ('%Y-%m-%d','now')  AND activity_date != ? ORDER BY activity_date desc";
				selectionArgs = new String[] { activityType, String.valueOf(todayDate) };
			}
			Log.i(TAG, "selectQuery>> " + selectQuery);
			SQLiteDatabase writableDatabase = this.getWritableDatabase();

			Cursor cursor = writableDatabase.rawQuery(selectQuery, selectionArgs);

			if (cursor.moveToFirst()) {
				do {
					MyEarlierActivities model = new MyEarlierActivities();
					model.setActivityDate(cursor.getString(0));

					yesterdayActivities.add(model);

				} while (cursor.moveToNext());
			}
			cursor.close();

			writableDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return yesterdayActivities;
	}

	/**
	 * Returns every earlier activity stored for exactly dateVal, narrowed to one activityType
	 * unless that is ALL in any letter case. Column reads follow the earlier_activity order, where
	 * title precedes type. There is no try block, so errors reach the caller.
	 */
	public ArrayList<MyEarlierActivities> getEarlierDateWiseActivities(String dateVal, String activityType) {

		Log.i(TAG, ">>>getDateWiseActivities>>>>>>>>>>>" + dateVal);
		ArrayList<MyEarlierActivities> yesterdayActivities = new ArrayList<MyEarlierActivities>();

		dateVal.split("\\s+");

		String selectQuery = "";
		String[] selectionArgs;

		if (activityType.equalsIgnoreCase("ALL")) {
			selectQuery = "SELECT * FROM " + DB_TABLE_NAME_EARLIERACTIVITY + " WHERE activity_date = ? ORDER BY activity_date";
			selectionArgs = new String[] { dateVal };
		} else {
			selectQuery = "SELECT * FROM " + DB_TABLE_NAME_EARLIERACTIVITY + " WHERE activity_date = ? AND activity_type=? ORDER BY activity_date";
			selectionArgs = new String[] { dateVal, activityType };
		}

		Log.i(TAG, "getDateWiseActivities>>>>>>>selectQuery" + selectQuery);
		SQLiteDatabase writableDatabase = this.getWritableDatabase();

		Cursor cursor = writableDatabase.rawQuery(selectQuery, selectionArgs);

		if (cursor.moveToFirst()) {
			do {
				MyEarlierActivities model = new MyEarlierActivities();

				model.setActivityId(Integer.valueOf(cursor.getString(1)));
				model.setActivityTitle(cursor.getString(2));
				model.setActivityType(cursor.getString(3));
				model.setActivityDescription(cursor.getString(4));
				model.setActivityDate(cursor.getString(5));
				model.setScore(cursor.getString(6));

				yesterdayActivities.add(model);

			} while (cursor.moveToNext());
		}
		cursor.close();

		writableDatabase.close();

		return yesterdayActivities;
	}

	/**
	 * Adds a new attachment row for the activity and reference type without checking for an
	 * existing one; checkThisAttachmentExistORNot is the lookup for that. A null local path is
	 * stored as NULL, which puts the row among checkForDownloadAttachment's results when the
	 * server value is non-empty.
	 */
	public void insertSingleAttachment(ActivityDetailAttachments activityDetailAttachments, int activityId, String referenceType) {

		SQLiteDatabase writableDatabase = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("activity_id", activityId);
		Log.i(TAG, "----insertSingleAttachment URL----" + activityId + "----" + referenceType + "----" + activityDetailAttachments.getLocalAttachmentPath());
		Log.i(TAG, "----insertSingleAttachment URL----" + activityId + "----" + referenceType + "----" + activityDetailAttachments.getAttachment());

		values.put("activity_local_attachment", activityDetailAttachments.getLocalAttachmentPath());
		values.put("activity_server_attachment", activityDetailAttachments.getAttachment());
		values.put("activity_attachment_type", activityDetailAttachments.getType());
		values.put("reference_type", referenceType);

		writableDatabase.insert(DB_TABLE_NAME_ACTIVITYDETAIL, null, values);
		writableDatabase.close();

	}

	/**
	 * Returns all attachment rows of one activity and reference type, downloaded or not. Indexes 0
	 * to 4 map _id, activity id, server attachment, local path and type; reference_type is not
	 * copied into the model. The text activity id still matches the integer column through
	 * SQLite's numeric affinity.
	 */
	public ArrayList<ActivityDetailAttachments> getActivityAttachments(String activityId, String referenceType) {

		ArrayList<ActivityDetailAttachments> activityDetailAttachmentsList = new ArrayList<ActivityDetailAttachments>();
		String selectQuery = "SELECT * FROM " + DB_TABLE_NAME_ACTIVITYDETAIL + " WHERE activity_id = ? AND reference_type = ?";

		SQLiteDatabase writableDatabase = this.getWritableDatabase();
		Cursor cursor = writableDatabase.rawQuery(selectQuery, new String[] { String.valueOf(activityId), String.valueOf(referenceType) });

		if (cursor.moveToFirst()) {
			do {
				ActivityDetailAttachments activityDetailAttachments = new ActivityDetailAttachments();
				activityDetailAttachments.setId(Integer.valueOf(cursor.getString(0)));
				activityDetailAttachments.setActivityMasterId(Integer.valueOf(cursor.getString(1)));
				activityDetailAttachments.setAttachment(cursor.getString(2));
				activityDetailAttachments.setLocalAttachmentPath(cursor.getString(3));
				activityDetailAttachments.setType(cursor.getString(4));

				activityDetailAttachmentsList.add(activityDetailAttachments);

			} while (cursor.moveToNext());
		}
		cursor.close();

		writableDatabase.close();

		return activityDetailAttachmentsList;
	}

	/**
	 * Keeps rows with a non-empty server attachment, whatever their local path. A NULL server
	 * value also drops out, since NULL != '' is not true in SQL.
	 */
	public ArrayList<ActivityDetailAttachments> getActivityAttachmentsToDOWNLOAD(String activityId, String referenceType) {

		ArrayList<ActivityDetailAttachments> activityDetailAttachmentsList = new ArrayList<ActivityDetailAttachments>();
		String selectQuery = "SELECT * FROM " + DB_TABLE_NAME_ACTIVITYDETAIL + " WHERE activity_id = ? AND reference_type = ? AND activity_server_attachment != ''";

		Log.i(TAG, "getActivityAttachmentsToDOWNLOAD selectQuery>>>>>>" + selectQuery);
		SQLiteDatabase writableDatabase = this.getWritableDatabase();
		Cursor cursor = writableDatabase.rawQuery(selectQuery, new String[] { String.valueOf(activityId), String.valueOf(referenceType) });

		if (cursor.moveToFirst()) {
			do {
				ActivityDetailAttachments activityDetailAttachments = new ActivityDetailAttachments();
				activityDetailAttachments.setId(Integer.valueOf(cursor.getString(0)));
				activityDetailAttachments.setActivityMasterId(Integer.valueOf(cursor.getString(1)));
				activityDetailAttachments.setAttachment(cursor.getString(2));
				activityDetailAttachments.setLocalAttachmentPath(cursor.getString(3));
				activityDetailAttachments.setType(cursor.getString(4));

				activityDetailAttachmentsList.add(activityDetailAttachments);

			} while (cursor.moveToNext());
		}
		cursor.close();
		writableDatabase.close();

		return activityDetailAttachmentsList;
	}

	/**
	 * Lists attachments still to fetch: a non-empty server attachment and no local path yet. Once
	 * updateAttachment records a path for a row's _id, that row moves from this list to
	 * getDownloadedAttachments.
	 */
	public ArrayList<ActivityDetailAttachments> checkForDownloadAttachment(String activityId, String referenceType) {

		ArrayList<ActivityDetailAttachments> activityDetailAttachmentsList = new ArrayList<ActivityDetailAttachments>();
		String selectQuery = "SELECT * FROM " + DB_TABLE_NAME_ACTIVITYDETAIL + " WHERE activity_id = ? AND reference_type = ? AND activity_server_attachment != ''" + " AND activity_local_attachment isnull ";

		SQLiteDatabase writableDatabase = this.getWritableDatabase();
		Cursor cursor = writableDatabase.rawQuery(selectQuery, new String[] { String.valueOf(activityId), String.valueOf(referenceType) });

		if (cursor.moveToFirst()) {
			do {
				ActivityDetailAttachments activityDetailAttachments = new ActivityDetailAttachments();
				activityDetailAttachments.setId(Integer.valueOf(cursor.getString(0)));
				activityDetailAttachments.setActivityMasterId(Integer.valueOf(cursor.getString(1)));
				activityDetailAttachments.setAttachment(cursor.getString(2));
				activityDetailAttachments.setLocalAttachmentPath(cursor.getString(3));
				activityDetailAttachments.setType(cursor.getString(4));

				activityDetailAttachmentsList.add(activityDetailAttachments);

			} while (cursor.moveToNext());
		}
		cursor.close();

		writableDatabase.close();

		return activityDetailAttachmentsList;
	}

	/**
	 * Looks up rows matching the activity, server attachment, type and reference type exactly. The
	 * activity_local_attachment != 1 test is NULL for rows without a local path, so those rows are
	 * excluded; an empty result therefore also covers an attachment that exists but is not yet
	 * stored locally. Failures are printed and give an empty list.
	 */
	public ArrayList<ActivityDetailAttachments> checkThisAttachmentExistORNot(String activityId, String attachment, String activityAttachmentType, String referenceType) {

		ArrayList<ActivityDetailAttachments> activityDetailAttachmentsList = new ArrayList<ActivityDetailAttachments>();
		try {
			String selectQuery = "SELECT * FROM " + DB_TABLE_NAME_ACTIVITYDETAIL + " WHERE activity_id = ? AND activity_server_attachment = ? AND activity_local_attachment != 1  AND activity_attachment_type = ? AND reference_type = ?";
			SQLiteDatabase writableDatabase = this.getWritableDatabase();
			Cursor cursor = writableDatabase.rawQuery(selectQuery, new String[] { String.valueOf(activityId), String.valueOf(attachment), String.valueOf(activityAttachmentType), String.valueOf(referenceType) });
			if (cursor != null) {

				cursor.moveToFirst();
				if (cursor.moveToFirst()) {
					do {
						ActivityDetailAttachments activityDetailAttachments = new ActivityDetailAttachments();
						activityDetailAttachments.setId(Integer.valueOf(cursor.getString(0)));
						activityDetailAttachments.setActivityMasterId(Integer.valueOf(cursor.getString(1)));
						activityDetailAttachments.setAttachment(cursor.getString(2));
						activityDetailAttachments.setLocalAttachmentPath(cursor.getString(3));
						activityDetailAttachments.setType(cursor.getString(4));

						activityDetailAttachmentsList.add(activityDetailAttachments);

					} while (cursor.moveToNext());
				}
				cursor.close();

			}
			writableDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return activityDetailAttachmentsList;
	}

	/**
	 * Keeps rows whose local path is set, regardless of the server value. Within one activity and
	 * reference type, these are exactly the rows not returned for having a NULL local path.
	 */
	public ArrayList<ActivityDetailAttachments> getDownloadedAttachments(String activityId, String referenceType) {

		ArrayList<ActivityDetailAttachments> activityDetailAttachmentsList = new ArrayList<ActivityDetailAttachments>();
		String selectQuery = "SELECT * FROM " + DB_TABLE_NAME_ACTIVITYDETAIL + " WHERE activity_id = ? AND reference_type = ? AND activity_local_attachment is not null ";

		SQLiteDatabase writableDatabase = this.getWritableDatabase();
		Cursor cursor = writableDatabase.rawQuery(selectQuery, new String[] { String.valueOf(activityId), String.valueOf(referenceType) });

		if (cursor.moveToFirst()) {
			do {
				ActivityDetailAttachments activityDetailAttachments = new ActivityDetailAttachments();
				activityDetailAttachments.setId(Integer.valueOf(cursor.getString(0)));
				activityDetailAttachments.setActivityMasterId(Integer.valueOf(cursor.getString(1)));
				activityDetailAttachments.setAttachment(cursor.getString(2));
				activityDetailAttachments.setLocalAttachmentPath(cursor.getString(3));
				activityDetailAttachments.setType(cursor.getString(4));

				activityDetailAttachmentsList.add(activityDetailAttachments);

			} while (cursor.moveToNext());
		}
		cursor.close();

		writableDatabase.close();

		return activityDetailAttachmentsList;
	}

	/**
	 * Combines both filters: a non-empty server attachment, and a local value that is non-NULL and
	 * not 1, since NULL != 1 is not true in SQL. The cursor is declared outside the try so the
	 * catch can close it when the failure comes after it opened.
	 */
	public ArrayList<ActivityDetailAttachments> getALREADYDownloadedAttachments(String activityId, String referenceType) {

		ArrayList<ActivityDetailAttachments> activityDetailAttachmentsList = new ArrayList<ActivityDetailAttachments>();
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT * FROM " + DB_TABLE_NAME_ACTIVITYDETAIL + " WHERE activity_id = ? AND reference_type = ? AND activity_server_attachment != ''" + " AND activity_local_attachment != 1 ";

			SQLiteDatabase writableDatabase = this.getWritableDatabase();
			cursor = writableDatabase.rawQuery(selectQuery, new String[] { String.valueOf(activityId), String.valueOf(referenceType) });

			if (cursor.moveToFirst()) {
				do {
					ActivityDetailAttachments activityDetailAttachments = new ActivityDetailAttachments();
					activityDetailAttachments.setId(Integer.valueOf(cursor.getString(0)));
					activityDetailAttachments.setActivityMasterId(Integer.valueOf(cursor.getString(1)));
					activityDetailAttachments.setAttachment(cursor.getString(2));
					activityDetailAttachments.setLocalAttachmentPath(cursor.getString(3));
					activityDetailAttachments.setType(cursor.getString(4));

					activityDetailAttachmentsList.add(activityDetailAttachments);

				} while (cursor.moveToNext());
			}
			cursor.close();

			writableDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
		}

		return activityDetailAttachmentsList;
	}

	/**
	 * Returns a single model. Every matching row overwrites the same object, so the last row in
	 * cursor order wins; with no match, an unfilled model is returned rather than null.
	 */
	public ActivityDetailAttachments getLocalMilestoneResponseImage(String activityId, String referenceType) {

		ActivityDetailAttachments activityDetailAttachments = new ActivityDetailAttachments();
		String selectQuery = "SELECT * FROM " + DB_TABLE_NAME_ACTIVITYDETAIL + " WHERE activity_id = ? AND reference_type = ?";
		Log.i(TAG, "selectQuery>>getLocalMilestoneResponseImage>" + selectQuery);
		SQLiteDatabase writableDatabase = this.getWritableDatabase();
		Cursor cursor = writableDatabase.rawQuery(selectQuery, new String[] { String.valueOf(activityId), String.valueOf(referenceType) });

		if (cursor.moveToFirst()) {
			do {

				activityDetailAttachments.setId(Integer.valueOf(cursor.getString(0)));
				activityDetailAttachments.setActivityMasterId(Integer.valueOf(cursor.getString(1)));
				activityDetailAttachments.setAttachment(cursor.getString(2));
				Log.d(TAG, "====Path====" + cursor.getString(2));
				activityDetailAttachments.setLocalAttachmentPath(cursor.getString(3));
				activityDetailAttachments.setType(cursor.getString(4));

			} while (cursor.moveToNext());
		}
		cursor.close();

		writableDatabase.close();

		return activityDetailAttachments;
	}

	/**
	 * Targets one row by its _id, the value the attachment readers pass to setId, and stores the
	 * local path. Passing null returns the row to the not-yet-downloaded state seen by
	 * checkForDownloadAttachment.
	 */
	public void updateAttachment(int id, String localPath) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		String where = "_id = " + id;

		values.put("activity_local_attachment", localPath);

		db.update(DB_TABLE_NAME_ACTIVITYDETAIL, values, where, null);
		db.close(); // Closing database connection
	}

	/**
	 * Removes every attachment row of the activity across all reference types. The text id is
	 * bound and compared with the integer column through SQLite's numeric affinity.
	 */
	public void deleteAttachment(String actMasterId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(DB_TABLE_NAME_ACTIVITYDETAIL, "activity_id = ?", new String[] { String.valueOf(actMasterId) });
		db.close();
	}

}
