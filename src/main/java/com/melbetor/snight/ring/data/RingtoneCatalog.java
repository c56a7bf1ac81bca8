/*
 * Holds fixed lookup tables for bundled sounds and reads the device's contacts into Ringtone
 * objects. Alarm, ringtone and SMS tones each have a title array, a file-name array and a raw-id
 * array that line up by index, so a caller picks one position and reads that same position from
 * each array. There is also a standalone list of alarm file names. loadContacts queries the
 * contacts provider, keeps rows that report a phone number, and wraps each one as a Ringtone
 * holding the contact id and display name. Every member is static, so the arrays and the player
 * slot are shared across the whole process.
 */
package com.melbetor.snight.ring.data;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.ContactsContract.Contacts;

import com.melbetor.snight.ring.R;

import java.util.ArrayList;

/**
 * Static tables of the bundled tones and loading of the phone contacts.
 */

public class RingtoneCatalog {
    /**
     * Single static player slot shared by every caller through the class; nothing in this class
     * assigns, stops or releases it.
     */
    public static MediaPlayer currentPlayer;
    /**
     * Starts as an empty array, so any index into it throws ArrayIndexOutOfBoundsException until a
     * caller assigns a new array.
     */
    public static int[] ringtoneIds = {};
    /**
     * Parallel to alarmTitles. Both hold 24 entries, and the same position refers to the same
     * tone.
     */
    public static String[] alarmFileNames = {
		"alien_alarm_drum.mp3",
		"any.mp3",
		"bomb.mp3",
		"fire_alarm.mp3",
		"fire_page.mp3",
		"fogron.mp3",
		"gentex.mp3",
		"house_fire_alarm.mp3",
		"jove_wakeup.mp3",
		"loud_alarm_clock.mp3",
		"massive_war_alarm.mp3",
		"plactron_tone.mp3",
		"railroad_crossing.mp3",
		"rooster.mp3",
		"rooster_crow.mp3",
		"rooster_crowing.mp3",
		"school_fire_alarm.mp3",
		"ship_bell.mp3",
		"sirin.mp3",
		"strange_alarm.mp3",
		"temple_bell.mp3",
		"temple_bell_ahuge.mp3",
		"torando.mp3",
		"warning_srine.mp3"
	};
	/**
	 * Titles do not have to match the file names, so look them up by index rather than deriving
	 * one from the other; for example, position 1 pairs any.mp3 with "Annoying Alarm Clock".
	 */
	public static String alarmTitles[] = {
		"Alien Alarm Drum",
		"Annoying Alarm Clock",
		"BOMB SIREN",
		"Fire Alarm",
		"Fire Pager Sam",
		"Foghorn Alex Reed",
		"Gentex Cammander",
		"House Fire Alarm",
		"Jove Wakes Up",
		"Loud Alarm Clock Buzzer",
		"Massive War With Alarm",
		"Plectron Tone",
		"Railroad Crossing Bell",
		"Rooster",
		"Rooster Crow",
		"Rooster Crowing",
		"School Fire Alarm",
		"Ship Bell",
		"Siren Noise",
		"Strange Alarm",
		"Temple Bell",
		"Temple Bell Huge",
		"Tornado Siren II Mira",
		"Warning Siren"
	};
	// Raw ids of the alarm tones, parallel to alarmFileNames and alarmTitles.
	public static int[] alarmTones = {
		R.raw.alien_alarm_drum,
		R.raw.any,
		R.raw.bomb,
		R.raw.fire_alarm,
		R.raw.fire_page,
		R.raw.fogron,
		R.raw.gentex,
		R.raw.house_fire_alarm,
		R.raw.jove_wakeup,
		R.raw.loud_alarm_clock,
		R.raw.massive_war_alarm,
		R.raw.plactron_tone,
		R.raw.railroad_crossing,
		R.raw.rooster,
		R.raw.rooster_crow,
		R.raw.rooster_crowing,
		R.raw.school_fire_alarm,
		R.raw.ship_bell,
		R.raw.sirin,
		R.raw.strange_alarm,
		R.raw.temple_bell,
		R.raw.temple_bell_ahuge,
		R.raw.torando,
		R.raw.warning_srine
	};
	// Resource ids of the bundled tones.
	public static int[] ringtoneResIds = {
		R.raw.iphone_4s_alarm,
		R.raw.iphone_5_best,
		R.raw.iphone_5_notificatio,
		R.raw.iphone_5c,
		R.raw.iphone_5s_5c,
		R.raw.iphone_5s_hq,
		R.raw.iphone_5s_new,
		R.raw.iphone_6_plus,
		R.raw.iphone_6_remix,
		R.raw.iphone_6s_remix_v3,
		R.raw.iphone_7_new,
		R.raw.iphone_8,
		R.raw.iphone_2019,
		R.raw.iphone_alarm,
		R.raw.iphone_bell,
		R.raw.iphone_crack_alert,
		R.raw.iphone_crystal,
		R.raw.iphone_ding,
		R.raw.iphone_double_sms,
		R.raw.iphone_dups_version,
		R.raw.iphone_killer,
		R.raw.iphone_lite,
		R.raw.iphone_original,
		R.raw.iphone_remix,
		R.raw.iphone_ring,
		R.raw.iphone_ringtone,
		R.raw.iphone_sms,
		R.raw.iphone_sms_2019,
		R.raw.iphone_sound_effect8,
		R.raw.iphone_tabla_mix,
		R.raw.iphone_text_message,
		R.raw.iphone_tri_tone,
		R.raw.iphone_x,
		R.raw.iphone_x_new,
		R.raw.iphone_x_official,
		R.raw.iphone_x_reflection,
		R.raw.iphone_x_remix,
		R.raw.iphone_x_ringtone,
		R.raw.iphone_xylophone
	};

	/**
	 * Holds names only: this class has no matching title or raw-id array for this list, and its
	 * length differs from the 24 alarm entries, so its positions do not line up with alarmTitles
	 * or alarmTones.
	 */
	public static String[] alarmFiles = {
	"airstrikealarm.mp3",
	"airstrikealarm.mp3",
	"alarmalarmalarm.mp3",
	"alarmchicken.mp3",
	"alarmrhythmic.mp3",
	"alarmrooster.mp3",
	"atif.mp3",
	"alarmsms.mp3",
	"baarish.mp3",
	"alarmsong.mp3",
	"alarmt.mp3",
	"ambulancealarm.mp3",
	"androidalarmsound.mp3",
	"awesomemorningalarm.mp3",
	"bestalarmtone.mp3",
	"bicthalarm.mp3",
	"blackmailalarm.mp3",
	"car_alarm.mp3",
	"car_alarmtwo.mp3",
	"cloc_alarm.mp3",
	"cool_alarm.mp3",
	"delkim_alarm.mp3",
	"dingdrum.mp3",
    "factoryalarm.mp3",
	"firealarm.mp3",
	"funnalarmthree.mp3",
	"funnyalarmfour.mp3",
	"funnyalarmfive.mp3",
	"getup.mp3",
	"glassgirl.mp3",
	"highfrequency.mp3",
	"hitthesnoozealarm.mp3",
	"housekeeping.mp3",
	"morningalarm.mp3",
	"morningalarmcopytwo.mp3",
	"morningalarmtwo.mp3",
	"moveitorloseitalarm.mp3",
	"multialarm.mp3",
	"new_funny_alarm.mp3",
	"nutter_alert.mp3",
	"pick_up_your_phone.mp3",
	"police_alarm.mp3",
	"rise_and_shine_alarm.mp3",
	"rooster_alarm.mp3",
	"rrrring.mp3",
	"siren_alarm.mp3",
	"smoke_alarm.mp3",
	"snorring.mp3",
	"submarine_alarm.mp3",
	"techno_alarm_remix.mp3",
	"textalertthree.mp3",
	"urgence_alarms.mp3",
	"wake_up.mp3",
	"wake_up_alarm.mp3",
	"wake_up_alarm_two.mp3",
	"wakker_wordeh.mp3",
	"war_alarm.mp3",
	"whistle_alarm.mp3",
	"worst_alarm_ever.mp3",
	"yo_sono_g_o"
	};

	/**
	 * Display labels at the same positions as ringtoneResIds and ringtoneFileNames; all three
	 * arrays hold 39 entries, so position 12 in each refers to the same tone.
	 */
	public static String[] ringtoneTitles = {
	"iPhone 4s Alarm",
	"iphone 5 best",
	"iphone 5 notificatio",
	"iphone 5c",
	"iphone 5s 5c",
	"iphone 5s hq",
	"iphone 5s new",
	"iphone 6 plus",
	"iphone 6 remix",
	"iphone 6s remix v3",
	"iphone 7 new",
	"iphone 8",
	"iphone 2019",
	"iphone alarm",
	"iphone bell",
	"iphone crack alert",
	"iphone crystal",
	"iphone ding",
	"iphone double sms",
	"iphone dups version",
	"iphone killer",
	"iphone lite",
	"iphone original",
	"iphone remix",
	"iphone ring",
	"iphone ringtone",
	"iphone sms",
	"iphone sms 2019",
	"iphone sound effect8",
	"iphone tabla mix",
	"iphone text message",
	"iphone tri tone",
	"iphone x",
	"iphone x new",
	"iphone x official",
	"iphone x reflection",
	"iphone x remix",
	"iphone x ringtone",
	"iphone xylophone"
	};
	/**
	 * Parallel to ringtoneTitles and ringtoneResIds: each tone's raw resource name with ".mp3".
	 */
	public static String[] ringtoneFileNames = {
	"iphone_4s_alarm.mp3",
	"iphone_5_best.mp3",
	"iphone_5_notificatio.mp3",
	"iphone_5c.mp3",
	"iphone_5s_5c.mp3",
	"iphone_5s_hq.mp3",
	"iphone_5s_new.mp3",
	"iphone_6_plus.mp3",
	"iphone_6_remix.mp3",
	"iphone_6s_remix_v3.mp3",
	"iphone_7_new.mp3",
	"iphone_8.mp3",
	"iphone_2019.mp3",
	"iphone_alarm.mp3",
	"iphone_bell.mp3",
	"iphone_crack_alert.mp3",
	"iphone_crystal.mp3",
	"iphone_ding.mp3",
	"iphone_double_sms.mp3",
	"iphone_dups_version.mp3",
	"iphone_killer.mp3",
	"iphone_lite.mp3",
	"iphone_original.mp3",
	"iphone_remix.mp3",
	"iphone_ring.mp3",
	"iphone_ringtone.mp3",
	"iphone_sms.mp3",
	"iphone_sms_2019.mp3",
	"iphone_sound_effect8.mp3",
	"iphone_tabla_mix.mp3",
	"iphone_text_message.mp3",
	"iphone_tri_tone.mp3",
	"iphone_x.mp3",
	"iphone_x_new.mp3",
	"iphone_x_official.mp3",
	"iphone_x_reflection.mp3",
	"iphone_x_remix.mp3",
	"iphone_x_ringtone.mp3",
	"iphone_xylophone.mp3"
	};
	/**
	 * Raw ids of the SMS tones, parallel to smsFileNames and smsTitles.
	 */
	public static int[] smsResIds = {
		R.raw.sms1,
		R.raw.sms2,
		R.raw.sms3,
		R.raw.sms4,
		R.raw.sms5,
		R.raw.sms6,
		R.raw.sms7,
		R.raw.sms8,
		R.raw.sms9,
		R.raw.sms10,
		R.raw.sms11,
		R.raw.sms12,
		R.raw.sms13,
		R.raw.sms14,
		R.raw.sms15,
		R.raw.sms16,
		R.raw.sms17,
		R.raw.sms18,
		R.raw.sms19,
		R.raw.sms20,
		R.raw.sms21,
		R.raw.sms22,
		R.raw.sms23,
		R.raw.sms24,
		R.raw.sms25,
		R.raw.sms26,
		R.raw.sms27,
		R.raw.sms28,
		R.raw.sms29,
		R.raw.sms30,
		R.raw.sms31,
		R.raw.sms32,
		R.raw.sms33,
		R.raw.sms34,
		R.raw.sms35
	};

	/**
	 * Parallel to smsTitles, 35 entries each. For example, position 0 pairs sms1.mp3 with "SMS 1",
	 * and position 34 pairs sms35.mp3 with "SMS 35".
	 */
	public static String[] smsFileNames = { "sms1.mp3", "sms2.mp3", "sms3.mp3", "sms4.mp3","sms5.mp3", "sms6.mp3", "sms7.mp3", "sms8.mp3","sms9.mp3", "sms10.mp3", "sms11.mp3", "sms12.mp3","sms13.mp3", "sms14.mp3", "sms15.mp3", "sms16.mp3","sms17.mp3", "sms18.mp3", "sms19.mp3", "sms20.mp3","sms21.mp3", "sms22.mp3", "sms23.mp3", "sms24.mp3","sms25.mp3", "sms26.mp3", "sms27.mp3", "sms28.mp3","sms29.mp3", "sms30.mp3", "sms31.mp3", "sms32.mp3","sms33.mp3", "sms34.mp3", "sms35.mp3" };
	/**
	 * Each label is "SMS " followed by the one-based position, so index 9 reads "SMS 10" and lines
	 * up with sms10.mp3 and R.raw.sms10.
	 */
	public static String[] smsTitles = { "SMS 1", "SMS 2", "SMS 3", "SMS 4","SMS 5", "SMS 6", "SMS 7", "SMS 8","SMS 9", "SMS 10", "SMS 11", "SMS 12","SMS 13", "SMS 14", "SMS 15", "SMS 16","SMS 17", "SMS 18", "SMS 19", "SMS 20","SMS 21", "SMS 22", "SMS 23", "SMS 24","SMS 25", "SMS 26", "SMS 27", "SMS 28","SMS 29", "SMS 30", "SMS 31", "SMS 32","SMS 33", "SMS 34", "SMS 35" };



    /**
     * Loads all phone contacts that have a phone number, sorted by display name.
     */
    public static ArrayList<Ringtone> loadContacts(Context context) {
        // A fresh list is built on each call; it stays empty when the query returns no cursor or
        // when no row reports a phone number.
        ArrayList<Ringtone> data = new ArrayList<Ringtone>();
        // A null projection requests every column, and passing DISPLAY_NAME as the sort order
        // returns the rows already ordered by display name, so the loop keeps that order. Reading
        // contacts needs the READ_CONTACTS permission.
        Cursor contactsCursor = context.getContentResolver().query(Contacts.CONTENT_URI, null, null, null, Contacts.DISPLAY_NAME);
        // The resolver can return null instead of a cursor; in that case the loop and the close
        // are skipped and the empty list is returned.
        if (contactsCursor != null) {
            // A new cursor sits before its first row, so moveToNext visits each row once and
            // returns false after the last one.
            while (contactsCursor.moveToNext()) {

                String name = contactsCursor.getString(contactsCursor.getColumnIndex(Contacts.DISPLAY_NAME));
                // The contact id is read as text here and converted to an int further down.
                String id = contactsCursor.getString(contactsCursor.getColumnIndex(Contacts._ID));
                // HAS_PHONE_NUMBER holds 0 or 1; read as a string it is compared with "1" below.
                String str = contactsCursor.getString(contactsCursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
                contactsCursor.getString(contactsCursor.getColumnIndex(Contacts.CUSTOM_RINGTONE));

                // The null check stops a missing value from throwing NullPointerException on
                // equals; only rows whose value is "1" are kept, so contacts without a number are
                // dropped.
                if (str != null && str.equals("1")) {
                    Ringtone contact = new Ringtone();
                    // parseInt narrows the id to an int; an id beyond int range, such as
                    // 3000000000, throws NumberFormatException out of this method.
                    contact.setId(Integer.parseInt(id));
                    contact.setName(name);
                    data.add(contact);
                }
            }
            // Runs only after the loop has visited every row.
            contactsCursor.close();
        }

        return data;
     }


}
