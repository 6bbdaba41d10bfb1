/*
 * Binds each Category to an inflated tile and turns a tap into shared static state for the next
 * screen. Before startActivity, the tap writes the category into AppStorage and
 * MagicMainActivity2, so those fields hold it when the pager opens. The adapter reads the given
 * list directly, so the list's order and size set the rows.
 */
package app.ads.support;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicMainActivity2;
import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicViewPagerActivity;

/**
 * The home screen's magical categories: a row per category (image and name). A tap selects the
 * category, as the magical screen's own category tap does, and opens its themes as a pager.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    public final Activity activity;
    public final List<Category> categories;

    public CategoryAdapter(Activity activity, List<Category> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(activity).inflate(R.layout.magic_item_home_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final Category category = categories.get(position);
        holder.txtName.setText(category.getName());
        // On a reused holder, the new Glide request into the same ImageView replaces the one still
        // running for the tile's old category.
        Glide.with(activity).load(category.getImageUrl()).into(holder.imgCategory);
        holder.itemView.setOnClickListener(view -> {
            // zipFile is set along with selectedCategory, as refresh() would derive it. For a
            // category "Songs" with suffix "/songs", zipFile becomes themeDir/Songs and
            // selectedUrl becomes the trending URL followed by "/songs".
            AppStorage.selectedCategory = category.getName();
            AppStorage.zipFile = new File(AppStorage.themeDir, category.getName());
            MagicMainActivity2.selectedName = category.getName();
            MagicMainActivity2.selectedUrl = MagicMainActivity2.GetTrendingUrl() + category.getSuffix();
            activity.startActivity(new Intent(activity, MagicViewPagerActivity.class));
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imgCategory;
        public final TextView txtName;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // Both ids must be in magic_item_home_category, otherwise these fields are null and
            // binding fails.
            imgCategory = itemView.findViewById(R.id.imgCategory);
            txtName = itemView.findViewById(R.id.txtName);
        }
    }
}
