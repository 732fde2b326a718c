/*
 * Reads and writes single values in the private SharedPreferences file "alarm_config", reopening
 * it by name on every call so callers need only a Context. Each read returns a fixed fallback when
 * the key is absent. Each write goes through an editor and apply(), which updates the in-memory
 * copy at once and saves to disk in the background, so a read straight after a write already sees
 * the new value.
 */
package app.clock;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class AlarmPrefs {


    public static String readStringOrDefault(Context context, String key){
        SharedPreferences pref = context.getSharedPreferences("alarm_config",
                Context.MODE_PRIVATE);
        // An absent key yields the literal "false:0" here, unlike readString, which falls back to
        // an empty string.
        return pref.getString(key,"false:0");
    }

    public static Long readLong(Context context, String key){
        SharedPreferences pref = context.getSharedPreferences("alarm_config",
                Context.MODE_PRIVATE);
        // An absent key yields 0, boxed into the returned Long.
        return pref.getLong(key,0);
    }

    public static String readString(Context context, String key){
        SharedPreferences pref = context.getSharedPreferences("alarm_config",
                Context.MODE_PRIVATE);
        return pref.getString(key,"");
    }

    public static void writeString(Context context,String key,String value){
        SharedPreferences pref = context.getSharedPreferences("alarm_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key,value);
        editor.apply();
    }

    public static void writeLong(Context context,String key,Long value){
        SharedPreferences pref = context.getSharedPreferences("alarm_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // value is a boxed Long but putLong takes a primitive, so passing null throws
        // NullPointerException on unboxing before anything is written.
        editor.putLong(key,value);
        editor.apply();
    }

    public static void writeText(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("alarm_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
