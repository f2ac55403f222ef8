/*
 * Reads and writes rows of the epg_table SQLite table through one writable database, which is
 * opened once when the singleton is built and then shared by every caller. Dates are keyed as
 * six-digit yyMMdd values and times as HHmm values, so 14:05 is stored and compared as 1405. The
 * query methods return open cursors that the caller must close, while the delete and insert
 * methods report failure by logging rather than throwing.
 */
package com.selnonex.nbp_client.epg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EpgDbDao {

	private static volatile EpgDbDao instance = null;
	private SQLiteDatabase database = null;

	private EpgDbDao(Context context) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
		this.database = dbHelper.getWritableDatabase();
	}

	/**
	 * Double-checked locking on a volatile field. Only the first caller's context is used to open
	 * the database, and contexts passed later are ignored.
	 */
	public static EpgDbDao getInstance(Context ctx){
		if(instance==null){
			synchronized(EpgDbDao.class){
				if(instance==null){
					instance = new EpgDbDao(ctx);
				}
			}
		}
		return instance;
	}

	// 查询当前节目
	public final Cursor queryCurrent(String channel) {
		// Finds the program playing now: the row for today whose start is at or before the current
		// HHmm, taken newest first and limited to one row. Because date must equal today, a
		// program that began before midnight is not found after midnight.
		Date now = new Date();
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyMMdd");
		SimpleDateFormat timeFmt = new SimpleDateFormat("HHmm");
		String[] where = new String[] { channel, dateFmt.format(now), timeFmt.format(now) };
		Cursor cursor = database.query("epg_table", null, "channel=?"
						+ " AND date=?"
						+ " AND start_time<=?"
						+ " ", where, null, null,
				"start_time" + " DESC", "1");
		return cursor;
	}

	// 查询某频道在指定日期，指定时间范围内的节目
	public final Cursor queryRange(String channel, int date, int start, int end) {
		// Returns programs on one yyMMdd date that start strictly after start and end at or before
		// end, ordered by start. When start is the current time, the strict comparison keeps out
		// the row that queryCurrent already returned, since that row started at or before now.
		String[] where = new String[] { 
				channel, 
				String.valueOf(date), 
				String.valueOf(start), 
				String.valueOf(end) };

		Cursor cursor = database.query("epg_table", null, "channel=?"
						+ " AND date=?" 
						+ " AND start_time>?" 
						+ " AND end_time<=?",
				where, null, null, "date" + " ASC, " 
		        + "start_time" + " ASC ", null);

		return cursor;
	}

	public final Cursor queryByKeyword(String channelList, String keyword) {
		// Keyword search over the listed channels. It covers programs from one hour before now
		// onward, across all later dates.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Moving back an hour keeps programs that began within the last hour. At 00:30 the bound
		// falls on the previous day at 2330.
		calendar.add(Calendar.HOUR, -1);  	// 向前一个小时
		
		Date firstDate = calendar.getTime();// 起始日期
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyMMdd");
		SimpleDateFormat timeFmt = new SimpleDateFormat("HHmm");
		
		// Splits on ", " to match the "a, b, c" string that EpgRepository builds from a list. An
		// empty string gives no channels and therefore an empty IN list.
		String[] channels = channelList.length() == 0 ? new String[0] : channelList.split(", ", -1);
		// One "?" per channel, separated by commas, so three channels give "?,?,?".
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < channels.length; i++) {
			if (i > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
		}
		
		// A row matches when its date is later than the bound's date, or is the same date with a
		// start at or after the bound's HHmm.
		String where = "program" + " LIKE ? "
	            + "AND (" + "date" +">? OR (" + "date" + "=? AND " + "start_time"
	            + ">=?)) AND " + "channel" + " IN(" + placeholders.toString() + ")";
		// The four fixed arguments come first, in placeholder order. The channel ids are copied in
		// from index 4 to fill the IN list.
		String[] whereValue = new String[4 + channels.length];
		whereValue[0] = "%" + keyword + "%";
		whereValue[1] = dateFmt.format(firstDate);
		whereValue[2] = dateFmt.format(firstDate);
		whereValue[3] = timeFmt.format(firstDate);
		System.arraycopy(channels, 0, whereValue, 4, channels.length);
		
		Cursor cursor = database.query("epg_table", null, where, whereValue, null, null, "date" + ","
                + "channel" + "," + "start_time" + " ASC", null);
		
		// 预先执行查询
		cursor.getCount();
		return cursor;
	}

	// 删除某个频道，某一天的节目单
	public final void deleteByChannelDate(String channel, int date) {
		// Any exception from the delete is printed and swallowed, so callers cannot tell whether
		// the old rows were removed.
		if (this.database != null) {
			try {
				String where = "channel=? AND date=? ";
				String[] args = new String[] { channel, String.valueOf(date) };
				database.delete("epg_table", where, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final boolean insertProgram(String channel, int date, int start, int end,
			String program) {
		long rowId = -1;
		ContentValues values = new ContentValues();
		values.put("channel", channel);
		values.put("date", Integer.valueOf(date));
		values.put("start_time", start);
		values.put("end_time", end);
		values.put("program", program);

		if ((this.database != null) && this.database.isOpen()) {
			// replace() inserts the row, or replaces an existing one that conflicts on a unique
			// constraint, and returns -1 on error. With a null or closed database, rowId stays -1,
			// so a warning is logged and false is returned.
			rowId = this.database.replace("epg_table", null, values);
		}
		if (rowId == -1) {
			AppLog.warn("EpgDbDao", String.format(
					"addEpgData() 失败！ serviceId = %s, date = %d, startTime=%d, endTime=%d, program=%s",
					channel, Integer.valueOf(date), Integer.valueOf(start), Integer.valueOf(end), program));
		}
		return (rowId != -1);
	}
}
