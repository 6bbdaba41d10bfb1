/*
 * Runs when the more-apps request answers. It rebuilds the activity's apps list, then gives the
 * grid a new adapter over that list and sets the not-found text. It keeps only the activity, whose
 * apps, adapter and recyclerView fields it writes.
 */
package app.ads.support;

import android.util.Log;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicMoreAppActivity;

/**
 * Fills the more-apps grid from the JSON array of apps ({"name","logoUrl","packageName"} each),
 * and shows the "not found" text when the list is empty.
 */
public class AppListListener implements JsonArrayRequestListener {
    private final MagicMoreAppActivity activity;

    public AppListListener(MagicMoreAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONArray response) {
        // The list is emptied first, so a repeated response replaces the apps instead of adding to
        // them.
        activity.apps.clear();
        // One try covers the whole loop: a bad entry ends it, the apps read before it stay, and
        // the adapter and the not-found text are still set.
        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject app = response.getJSONObject(i);
                activity.apps.add(new AppItem(app.getString("name"), app.getString("logoUrl"),
                        app.getString("packageName")));
            }
        } catch (JSONException e) {
            Log.e("AppListListener", "bad app entry", e);
        }
        activity.adapter = activity.new MoreAppAdapter(activity, activity.apps);
        activity.recyclerView.setAdapter(activity.adapter);
        activity.findViewById(R.id.txtNotFound).setVisibility(activity.apps.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(NetworkError error) {
        // On a failed request only the error is logged; the grid and the not-found text stay as
        // they were.
        Log.e("AppListListener", error.getErrorDetail() + ": " + error.getMessage());
    }
}
