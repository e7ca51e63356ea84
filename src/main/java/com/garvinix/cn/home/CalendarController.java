/*
 * Adds and removes device calendar entries for a talk through the calendar content provider. A
 * caller sets the talk item, and insertCalendar then builds a title from its book name and theme
 * and takes its times from the item. insertCalendarEvent makes sure a calendar row exists, then
 * writes the event and a two-minute alert reminder. deleteCalendarEvent rebuilds the same title
 * from a book name and theme and removes the first upcoming event that carries it, so both paths
 * depend on getCalendarTitle producing identical text.
 */
package com.garvinix.cn.home;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import com.garvinix.cn.R;
import com.garvinix.cn.util.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarController {

    /**
     * Raw provider URIs for the calendars, events and reminders tables, used for every query,
     * insert and delete below.
     */
    private String CALENDAR_URL = "content://com.android.calendar/calendars";
    private String CALENDAR_EVENT_URL = "content://com.android.calendar/events";
    private String CALENDAR_REMINDER_URL = "content://com.android.calendar/reminders";

    /**
     * Values written into the calendar row that addCalendarAccount creates; the account name and
     * type also go into that insert's URI.
     */
    private String CALENDARS_NAME = "xiangshuo";

    private String CALENDARS_ACCOUNT_NAME = "calendar@account.example";

    private String CALENDARS_ACCOUNT_TYPE = "com.garvinix.cn";

    /**
     * Also written as each event's location.
     */
    private String CALENDARS_DISPLAY_NAME = "享说";

    private Context mContext;

    /**
     * Talk that insertCalendar reads; while it is null, insertCalendar returns false.
     */
    private HomeTalkBaseData mTalkItem;

    public CalendarController (Context context) {
        mContext = context;
    }

    public void setTalkItem(HomeTalkBaseData item) {
        mTalkItem = item;
    }


    /**
     * 检查是否存在日历账户，不存在则添加
     */
    private int checkAndAddCalendarAccount(Context context) {
        // Reuses whatever calendar the query finds first and inserts one only when none exists.
        // After an insert the id is read back by querying again rather than taken from the insert
        // result. Returns -1 when the insert fails.
        int oldId = checkCalendarAccount(context);
        if (oldId >= 0) {
            return oldId;
        } else {
            long addId = addCalendarAccount(context);
            if (addId >= 0) {
                return checkCalendarAccount(context);
            } else {
                return -1;
            }
        }
    }


    /**
     * 检查是否存在日历账户
     */
    private int checkCalendarAccount(Context context) {
        // The query has no selection, so any calendar on the device counts, whichever account owns
        // it.
        Cursor cursor = context.getContentResolver().query(Uri.parse(CALENDAR_URL), null,
                null, null, null);
        try {
            // A null cursor is treated the same as having no calendar.
            if (cursor == null) {
                return -1;
            }

            int count = cursor.getCount();
            if (count > 0) {//存在现有账户，取第一个账户的id返回
                cursor.moveToFirst();
                // Returns the _ID of the first row in the provider's order.
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 添加日历账户，账户不能为空，否则创建日历事件时会直接返回空。
     */
    private long addCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        Uri calendarUri = Uri.parse(CALENDAR_URL);
        // Calendar rows can only be inserted by a sync adapter, so the URI marks the caller as one
        // and carries the same account name and type written into the values.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        // Returns the new row id taken from the end of the returned URI, or -1 when the provider
        // returned no URI.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    public boolean insertCalendar() {
        if (mTalkItem == null) {
            return false;
        }

        // The start time is used as milliseconds and the max duration as seconds: stime 5,000,000
        // with maxDuration 3600 gives an end of 5,000,000 + 3,600,000 = 8,600,000.
        String title = getCalendarTitle(mTalkItem.getBookName(), mTalkItem.getTheme());
        // 开始时间
        long startTime = mTalkItem.getStime();
        // 结束时间
        long endTime = mTalkItem.getStime() + mTalkItem.getMaxDuration() * 1000;
        // The empty description gets past the null check in insertCalendarEvent.
        return insertCalendarEvent(title, "", startTime, endTime);
    }


    public String getCalendarTitle(String bookName, String theme) {
        // deleteCalendarEvent finds events by comparing against this exact string, so changing its
        // format means events created earlier are no longer matched.
        return mContext.getString(R.string.home_calendar_title) + "<<" + bookName + ">>，主题：" + theme + " 讨论";
    }


    /**
     * 创建日历事件
     * 日历事件有以下几个属性:
     * @see android.provider.CalendarContract.Events,calendar_id,任意一个google的的账户下的CALENDERS的id,不然无法同步google日历
     * title，标题
     * description，内容
     * hasAlarm为1时表示提醒
     * dtstart，事件起始时间
     * dtend，事件结束时间
     * allDay :是否为全天事件，1表示是全天事件，0表示非全天事件
     * eventLocation，事件地点
     *
     * 设置日历提醒需要插入ContentProvider provider_calendar.db 中reminders表。它有3个属性:
     * @see  android.provider.CalendarContract.Reminders
     * minutes : 在构造函数有minutes时提前多长时间提醒，默认为-1表示不提醒
     * method: 有default(0)，alert(1)，email(2)，sms(3)，alarm(4)
     * event_id : 这个calendar event对应一个id，每次创建出来都会有的，可以通过查询最后一个id知道
     */
    private boolean insertCalendarEvent(String title, String description, long startTime, long endTime) {
        // Returns false before touching the provider when the context, title or description is
        // null.
        if (mContext == null ||
                title == null ||
                description == null) {
            return false;
        }
        // 获取日历账户，如果没有直接创建一个（需要增加判断，跟程序无关，主要是需要account的id）
        int calId = checkAndAddCalendarAccount(mContext);
        if (calId < 0) { // 获取账户id失败直接返回，添加日历事件失败
            return false;
        }

        // 提前2分钟提醒
        int minutes = 2;

        // A zero start means now, and a zero end means one hour after the start; for example,
        // start 1,000,000 gives end 1,000,000 + 3,600,000 = 4,600,000.
        if (startTime == 0) {
            Calendar mCalendar = Calendar.getInstance();
            startTime = mCalendar.getTimeInMillis();//获取开始时间毫秒数
        }
        try {
            if (endTime == 0) {
                long duration = 60 * 60 * 1000;// 一个小时的毫秒数
                endTime = startTime + duration;
            }

            // Times are stored with the device's default time zone ID, and the calendar display
            // name doubles as the event location.
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, startTime);
            values.put(CalendarContract.Events.DTEND, endTime);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, description);
            values.put(CalendarContract.Events.CALENDAR_ID, calId);
            values.put(CalendarContract.Events.EVENT_LOCATION, CALENDARS_DISPLAY_NAME);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());


            // get the event ID that is the last element in the Uri
            long eventID = ContentUris.parseId(mContext.getContentResolver().insert(Uri.parse(CALENDAR_EVENT_URL), values));
            // The new event id is the last path segment of the returned URI; if the insert returns
            // null, parseId throws and the catch below turns that into false.
            if(eventID == 0){
                return false;
            }
            // The reminder row is linked to the event and fires an alert two minutes before the
            // start. If this insert fails the method returns false, but the event row written
            // above stays in the calendar.
            ContentValues eventValues = new ContentValues();
            eventValues.put(CalendarContract.Reminders.EVENT_ID, eventID);   // EVENT_ID代表了此事件的唯一标识
            eventValues.put(CalendarContract.Reminders.MINUTES, minutes);
            eventValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri eventUri = mContext.getContentResolver().insert(Uri.parse(CALENDAR_REMINDER_URL), eventValues);

            // 事件提醒的设定
            if(eventUri == null || ContentUris.parseId(eventUri) == 0){
                return false;
            }

            return true;
        } catch (Exception e) {
            // Any exception from the provider calls is printed, and the method returns false.
            e.printStackTrace();
        }
        return false;
    }


    /**
     * deleteCalendarEvent reads the first three entries by position, so their order must stay as
     * is.
     */
    public final static String[] EVENTS_COLUMNS = { CalendarContract.Events._ID,
            CalendarContract.Events.CALENDAR_ID,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.STATUS};

    public boolean deleteCalendarEvent(String bookName, String theme) {
        Uri uri = Uri.parse(CALENDAR_EVENT_URL);
        // Starting with 1=1 lets every condition be appended with a leading "and".
        StringBuffer where = new StringBuffer();
        List<String> selectionArgs = new ArrayList<String>();
        where.append(" 1=1 ");

        where.append(" and "+ CalendarContract.Events.CALENDAR_ID + "=? ");
        // The calendar id comes from checkCalendarAccount; when it returns -1, the selection
        // matches no event.
        selectionArgs.add(Integer.toString(checkCalendarAccount(mContext)));
        where.append(" and "+ CalendarContract.Events.DTSTART + " >= ? ");
        // Only events in the first calendar that start at or after now are searched, so a talk that has
        // already begun is never matched.
        selectionArgs.add(Long.toString(Calendar.getInstance().getTimeInMillis()));

        // The title depends only on the context, so building it through a second controller gives
        // the same text this one would.
        CalendarController calendarController = new CalendarController(mContext);

        Cursor cursor = mContext.getContentResolver().query(uri, EVENTS_COLUMNS, where.toString(), selectionArgs.toArray(new String[0]), null);
        try {
        while (cursor.moveToNext()) {
            String eventId = cursor.getString(cursor.getColumnIndex(EVENTS_COLUMNS[0]));
            String calendarId = cursor.getString(cursor.getColumnIndex(EVENTS_COLUMNS[1]));
            String title = cursor.getString(cursor.getColumnIndex(EVENTS_COLUMNS[2]));
            String newTitle = calendarController.getCalendarTitle(bookName, theme);
            // The first row whose title equals the rebuilt title is deleted by its _ID, and the
            // loop stops there. The method returns true only if that delete removed a row, so at
            // most one event is removed per call.
            if (newTitle.equals(title)) {
                LogUtils.i("equals " + title);
                String args[] = new String[] {eventId};
                int re = mContext.getContentResolver().delete(uri, CalendarContract.Events._ID + " = ?", args);
                if (re > 0) {
                    return true;
                }
                break;
            }
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached when no upcoming event carries the title or the delete removed nothing.
        return false;
    }
}
