/*
 * Builds each font row in code: a grey FrameLayout holding a centred TextView whose colours come
 * from the constructor. On bind, the adapter loads the font file from assets/fonts, shows its name
 * without the extension in that typeface, and sends taps to the FontSelectListener. Positions are
 * indices into fontNames, so the array order is the list order.
 */
package app.ads.support;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The add-text panel's font list: one entry per file of assets/fonts, its name written in that
 * font in the given text colour on the given background (over the editor's dark canvas colour);
 * a tap hands the font to the listener.
 */
public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontHolder> {

    /** Receives the font picked in the list. */
    public interface FontSelectListener {
        void onFontSelected(Typeface typeface);
    }

    private final FontSelectListener listener;
    private final String[] fontNames;
    private final int textColor;
    private final int backgroundColor;

    public FontListAdapter(FontSelectListener listener, String[] fontNames, int textColor, int backgroundColor) {
        this.listener = listener;
        this.fontNames = fontNames;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout row = new FrameLayout(parent.getContext());
        // Rows are as wide as their text and take the list's full height.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        row.setBackgroundColor(Color.parseColor("#424242"));
        TextView name = new TextView(parent.getContext());
        name.setGravity(Gravity.CENTER);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 8 dp of side padding turned into pixels, for example 16 px at density 2.0 (the cast
        // drops any fraction).
        int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
        name.setPadding(padding, 0, padding, 0);
        name.setTextColor(textColor);
        name.setBackgroundColor(backgroundColor);
        row.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FontHolder(row, name);
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        String fileName = fontNames[position];
        // The typeface is created anew on each bind and captured by the click lambda, so a tap
        // hands over exactly the font the row displays.
        final Typeface typeface = Typeface.createFromAsset(holder.itemView.getContext().getAssets(), "fonts/" + fileName);
        int dot = fileName.lastIndexOf('.');
        // Only the last extension is cut, and a name whose only dot is its first character stays
        // whole: "Roboto.Bold.ttf" shows as "Roboto.Bold", while ".ttf" has its dot at 0 and shows
        // as ".ttf".
        holder.name.setText(dot > 0 ? fileName.substring(0, dot) : fileName);
        holder.name.setTypeface(typeface);
        holder.itemView.setOnClickListener(v -> listener.onFontSelected(typeface));
    }

    @Override
    public int getItemCount() {
        // A null name array gives an empty list instead of failing.
        return fontNames == null ? 0 : fontNames.length;
    }

    /** One font entry. */
    public static class FontHolder extends RecyclerView.ViewHolder {
        final TextView name;

        FontHolder(FrameLayout row, TextView name) {
            super(row);
            this.name = name;
        }
    }
}
