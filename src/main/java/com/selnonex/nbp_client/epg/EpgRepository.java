/*
 * Sits between callers and EpgDbDao. It parses EPG XML into table rows and turns query cursors
 * into EpgProgram values or grouped search results. Times are kept as HHmm integers and shown as
 * HH:mm strings, and dates are kept as yyMMdd integers. loadProgramsByDate groups keyword hits by
 * date and then by channel, and stores the sorted date list in NbpApp. getCurrentPrograms feeds
 * the refresher and queryPrograms feeds the loader.
 */
package com.selnonex.nbp_client.epg;

import android.content.Context;
import android.database.Cursor;
import android.util.Xml;

import com.selnonex.nbp_client.NbpApp;
import com.selnonex.nbp_client.channel.Channel;
import com.selnonex.nbp_client.channel.ChannelManager;
import com.selnonex.nbp_client.programsearch.DateGroup;
import com.selnonex.nbp_client.util.AppLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EpgRepository {
	private static volatile EpgRepository instance = null;
	private EpgDbDao dao = null;
	private ChannelManager channelManager = null;

	private EpgRepository(Context context) {
		this.dao = EpgDbDao.getInstance(context);
		this.channelManager = ChannelManager.getInstance();
	}

	/**
	 * Double-checked locking. The first caller's context opens the shared DAO, and contexts passed
	 * later are ignored.
	 */
	public static EpgRepository getInstance(Context ctx){
		if(instance==null){
			synchronized(EpgRepository.class){
				if(instance==null){
					instance = new EpgRepository(ctx);
				}
			}
		}
		return instance;
	}

	public final Map loadProgramsByDate(String keyword) {
        // Maps each date string to a DateGroup. Each group holds one Channel per channel seen on
        // that date, and each Channel collects its program maps in cursor order: date, then
        // channel, then start.
        Map dataMap = new HashMap();
        
        String prevDate = null;  
        
        List dateChannelKeys = new ArrayList();
        List<String> dates = new ArrayList<String>();  
        
        Channel serviceChild = null;  
        DateGroup dateGroup = null;
        
        List channelIds = getChannelIds(); //全部频道serviceId
    	// List.toString gives "[a, b]". substring(1) drops the "[" and replace drops the "]",
    	// leaving "a, b", which queryByKeyword splits on ", ". For example, [101, 102] becomes
    	// "101, 102".
    	Cursor cursor = dao.queryByKeyword(channelIds.toString().substring(1).replace("]", ""), keyword);
    	while (cursor.moveToNext()) {
        	String date = cursor.getString(cursor
    				.getColumnIndex("date"));
        	String startTime = cursor.getString(cursor  
                    .getColumnIndex("start_time"));
        	String program = cursor.getString(cursor
                    .getColumnIndex("program"));
        	String channel = cursor.getString(cursor
                    .getColumnIndex("channel"));

        	// First row for a date: creates the DateGroup and its first Channel, and records the
        	// date and the date+channel key.
        	if(!dates.contains(date)){ //第一次出现的dateTitle  
        		dateGroup = new DateGroup();  
        		dateGroup.setDate(date);  
                
                serviceChild = new Channel();
                serviceChild.setServiceId(channel);
                serviceChild.addMap(buildProgramMap(date, startTime, program, channel));
                
                dateGroup.addServiceChild(serviceChild);
                
                prevDate = date;
                dateChannelKeys.add(prevDate+channel);
                
                dates.add(prevDate); 
                dataMap.put(prevDate, dateGroup); 


            }
            else if(!dateChannelKeys.contains(date+channel)){ 
            	// A new channel on a known date. The key is the plain concatenation date+channel,
            	// so for example date 240101 and channel 5 give "2401015".
            	serviceChild = new Channel();
                serviceChild.setServiceId(channel);
                serviceChild.addMap(buildProgramMap(date, startTime, program, channel));
                
                dateGroup = (DateGroup) dataMap.get(date);
                dateGroup.addServiceChild(serviceChild);
                dateChannelKeys.add(date+channel);
            }  
            else if(dateChannelKeys.contains(date+channel)){
            	// A known date and channel: the program is appended to every Channel in that
            	// date's group whose service id matches.
            	DateGroup dateRow = (DateGroup) dataMap.get(date);
                List<Channel> services = (List<Channel>) dateRow.getServiceChildren();
                
                int counts = services.size();
                for (int i = 0; i < counts; i++) {
                    if(services.get(i).getServiceId().equals(channel)){
                    	Map programData = buildProgramMap(date, startTime, program, channel);
                        services.get(i).addMap(programData);                        
                    }
                }
            }  
    	}
    	cursor.close(); 
    	// Dates are six-digit yyMMdd strings, so sorting them as text gives chronological order.
    	Collections.sort(dates);
	    NbpApp.setDateList(dates); //保存排序后的日期列表
        
        return dataMap;
	}  
	
    //取频道
    private List getChannelIds(){
    	// A null channel list yields no ids, which leaves the current-program map and the search's
    	// channel list empty.
    	List<Channel> channels = channelManager.getAllChannels();
    	List ids  = new ArrayList(); 
    	if(channels==null){ return ids;}
    	
    	for(Channel channel:channels){
    		ids.add(channel.getServiceId());
    	}
		return ids;
    }
    
    private static Map buildProgramMap(String date, String startTime, String program, String serviceId){
    	Map map = new HashMap();
    	DecimalFormat twoDigits = new DecimalFormat("00");
    	
    	map.put("date", date);
    	// startTime is HHmm, so "905" gives 905/100 = 9 and 905%100 = 5, which format as "09:05".
    	String formatedStartTime = twoDigits.format(Integer.valueOf(startTime) / 100) + ":" + twoDigits.format(Integer.valueOf(startTime) % 100);
    	map.put("startTime", formatedStartTime);
    	map.put("program", program);
    	map.put("channel", serviceId);
    	
    	return map;
    }
    
    public final Map getCurrentPrograms() {
    	Map map = new HashMap();
		List<String> channelIds = getChannelIds();
	
		for (String channelId : channelIds) {
			Cursor cursor = dao.queryCurrent(channelId);
			// Channels with no program playing now are left out of the map.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String serviceId = cursor.getString(cursor
						.getColumnIndex("channel"));
				int startTime = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("start_time")));
				int endTime = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("end_time")));
				String program = cursor.getString(cursor
						.getColumnIndex("program"));
				EpgProgram epgProgram = new EpgProgram(formatTime(startTime),
						formatTime(endTime), program);
				
				map.put(serviceId, epgProgram);
			}
			cursor.close();
		}
		return map;
	}

	public final List queryPrograms(Date date, String serviceId) {
		// The result is built in order: the current program first, then the rest of today, then
		// all of tomorrow when it is after 20:00.
		List result = new ArrayList();
		//当前节目
		Cursor cursor = dao.queryCurrent(serviceId);
		readPrograms(result, cursor);
		//后面的节目
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeFmt = new SimpleDateFormat("HH:mm:ss");
		// dateFmt output such as yyyy-MM-dd becomes yyMMdd through parseDate, and HH:mm:ss becomes
		// HHmm through parseTime, so 21:30:15 gives 2130. The end bound is 2359.
		cursor = dao.queryRange(serviceId, parseDate(dateFmt.format(date)), parseTime(timeFmt.format(date)), parseTime("23:59"));
		readPrograms(result, cursor);
		// The comparison is strict, so the next day is added from 20:01 on and not at 20:00
		// itself.
		if (parseTime(timeFmt.format(date)) > parseTime("20:00")) {
			// 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits in an int. This is a plain 24-hour
			// step rather than a calendar day.
			Date nextDay = new Date(date.getTime() + 24 * 60 * 60 * 1000);

			cursor = dao.queryRange(serviceId, parseDate(dateFmt.format(nextDay)), parseTime("00:00"), parseTime("23:59"));
			readPrograms(result, cursor);
		}

		return result;
	}
	
	/**
	 * Appends one EpgProgram per row in cursor order and always closes the cursor. A null cursor
	 * is skipped.
	 */
	private static void readPrograms(List result, Cursor cursor) {
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					do {
						int startTime = Integer.parseInt(cursor.getString(cursor
								.getColumnIndex("start_time")));
						int endTime = Integer.parseInt(cursor.getString(cursor
								.getColumnIndex("end_time")));
						String program = cursor.getString(cursor
								.getColumnIndex("program"));

						EpgProgram epgProgram = new EpgProgram(
								formatTime(startTime), formatTime(endTime), program);

						result.add(epgProgram);
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		}
	}
	
	
	/**
	 * Left-pads to four digits and puts a colon after the first two. For example, 905 becomes
	 * "0905" and then "09:05", and 0 becomes "00:00".
	 */
	private static String formatTime(int in) {
		String s = Integer.toString(in);
		for (int len = s.length(); len < 4; ++len) {
			s = "0" + s;
		}
		StringBuffer buffer = new StringBuffer(s);
		buffer.insert(2, ':');
		return buffer.toString();
	}

	/**
	 * Needs at least five characters with a colon at index 2. It removes all colons and keeps the
	 * first four digits, so "21:30:15" gives 2130. Null, short or colon-less input gives 0, which
	 * is how a missing XML time is stored.
	 */
	private static int parseTime(String s) {
		int result = 0;
		if (s != null && s.length() >= 5) {
			if (s.charAt(2) == ':') {
				String str = s.replace(":", "");
				str = str.substring(0, 4);
				result = Integer.parseInt(str);
			}
		}
		return result;
	}

	/**
	 * Removes the dashes, then the first two characters, so yyyy-MM-dd becomes the integer form of
	 * yyMMdd. A year below 10 loses its leading zero in the integer. Null input throws.
	 */
	private static int parseDate(String date) {
		date = date.replace("-", "");
		String s = date.substring(2, date.length());
		return Integer.parseInt(s);
	}

    
	/**
	 * Returns false for null data; otherwise it returns true only when the whole document parsed
	 * without an exception.
	 */
	public final boolean parseBytes(byte[] bytes) {
		if (bytes == null)
			return false;

		return parseXml(new ByteArrayInputStream(bytes));
	}
	
	private boolean parseXml(InputStream inputStream) {
		// The attributes of each program tag are captured at its start tag and written at its end
		// tag, using the date and channel of the most recent programs tag.
		boolean result = false;
		String date = null;
		String serviceId = null;
		String startTime = null;
		String endTime = null;
		String program = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(inputStream, "UTF-8");
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return false;
		}
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if("programs".equals(parser.getName())) {
						// 解析到一天的节目表了，但在存新节目表之前要先删除原有的
						date = parser.getAttributeValue(parser.getNamespace(), "date");
						serviceId = parser.getAttributeValue(parser.getNamespace(), "channel");
						// Old rows for this channel and day are cleared before any new ones are
						// written, so downloading the same day again replaces it instead of
						// duplicating it. A missing date makes parseDate throw, which ends the
						// parse.
						dao.deleteByChannelDate(serviceId, parseDate(date));
					}
					if (date != null) {
						if ("program".equals(parser.getName())) {
							startTime = parser.getAttributeValue(parser.getNamespace(), "starttime");
							endTime = parser.getAttributeValue(parser.getNamespace(), "endtime");
							program = parser.getAttributeValue(parser.getNamespace(), "title");
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// A failed insert is logged and parsing goes on. Any exception instead stops
					// the loop, leaves the rows already written in place, and makes the method
					// return false.
					if("program".equals(parser.getName())) {
						if(!dao.insertProgram(serviceId, parseDate(date), parseTime(startTime), parseTime(endTime), program)) {
							AppLog.error(EpgRepository.class.getName(),
									String.format("写入EPG失败！serviceId=%s, date=%s, program=%s", serviceId, date, program));
						}
					}
				default:
					break;
				}
				event = parser.next();
			}
			// Reached only when END_DOCUMENT was hit without an exception.
			result = true;
		} catch (Exception e) {
			AppLog.error(EpgRepository.class.getClass().getName(), "parseXml() failed! " + e.getMessage());
			e.printStackTrace();
		}

		return result;
	}
	
}
