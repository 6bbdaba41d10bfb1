package app.ads.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the magical lists' "new" window: the saved start date (day precision) and the stored
 * ItemStatus list, both in shared preferences.
 */
public final class ScheduleUtils {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    private static final String PREFS = "MagicSchedule";
    private static final String KEY_DATE = "savedDate";
    private static final String KEY_STATUSES = "itemStatuses";

    private ScheduleUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved date; the epoch (1 January 1970) while none is saved, so a first save differs. */
    public static Date getSavedDate(Context context) {
        String saved = prefs(context).getString(KEY_DATE, null);
        if (saved != null) {
            try {
                return dateFormat.parse(saved);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return new Date(0);
    }

    public static void saveDate(Context context, Date date) {
        prefs(context).edit().putString(KEY_DATE, dateFormat.format(date)).apply();
    }

    /** The stored statuses; an empty list when none are stored. */
    public static ArrayList<ItemStatus> loadItemStatuses(Context context) {
        String json = prefs(context).getString(KEY_STATUSES, null);
        ArrayList<ItemStatus> list = json == null ? null
                : new Gson().fromJson(json, new TypeToken<ArrayList<ItemStatus>>() {}.getType());
        return list != null ? list : new ArrayList<>();
    }

    public static void saveItemStatuses(Context context, List<ItemStatus> statuses) {
        prefs(context).edit().putString(KEY_STATUSES, new Gson().toJson(statuses)).apply();
    }
}
