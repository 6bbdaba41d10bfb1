package app.ads.support;

import android.animation.Animator;
import android.content.Context;

import com.daimajia.androidanimations.library.YoYo;
import com.taltaza.magicActivity.MagicSelectSongsActivity;

import java.util.ArrayList;

import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicFragment.MagicHomeFragment;

/**
 * A tap on the song browser's language strip, run when the row's pulse ends: selects that
 * language (MagicHomeFragment.language, the "LanguageL" preference, the strip's mark) and
 * reloads the categories of that language.
 */
public class LanguageClickHandler implements YoYo.AnimatorCallback {
    public final MagicSelectSongsActivity.LanguageAdapter adapter;
    public final int position;

    public LanguageClickHandler(MagicSelectSongsActivity.LanguageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void call(Animator animator) {
        MagicSelectSongsActivity activity = adapter.getActivity();
        int id = adapter.languageList.get(position).id;
        activity.selectedLanguage = position;
        MagicHomeFragment.language = id;
        activity.getSharedPreferences("LanguageL", Context.MODE_PRIVATE).edit()
                .putInt(activity.getString(R.string.setlanguage), id).apply();
        adapter.notifyDataSetChanged();
        activity.categoryFragments = new ArrayList<>();
        activity.loadCategories();
    }
}
