/*
 * Fragment that lets the user compose a text sticker: type text, pick text and background colours
 * in colour-picker dialogs, choose a font from the app's font assets, and set opacity with a seek
 * bar. Each tool icon goes through onClick, which highlights its label with selectTab and switches
 * the shared adapterLayout between the font list and the seek bar. Done hands the text, both
 * colours, the seek bar progress and the chosen typeface to the host editor activity's
 * addTextSticker. Cancel asks that activity to closeTextPanel. onCreate must run before
 * onCreateView, because it caches the host used there.
 */
package app.ads.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltaza.magicActivity.MagicPhotoEditorActivity;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.io.IOException;

import mv.mvbit.mvmaster.videostatusmaker.R;

public class AddTextFragment extends Fragment implements View.OnClickListener, FontListAdapter.FontSelectListener {
    /**
     * Host activity, cached in onCreate; used to list assets, build the layout manager and reach
     * the fragment manager in showPanel and hidePanel.
     */
    public Context context;
    public ImageView cancelIcon, doneIcon, textColorIcon, backgroundColorIcon, styleIcon, alphaIcon;
    public EditText editText;
    /**
     * Set only by showPanel and hidePanel and read by isPanelVisible; it starts false.
     */
    public boolean panelVisible;
    public RelativeLayout adapterLayout;
    public RecyclerView fontRecycler;
    public MagicPhotoEditorActivity editorActivity;
    /**
     * File names under the "fonts" asset folder; stays null if listing throws.
     */
    public String[] fontNames;
    /**
     * Font from the last onFontSelected call; null until a font is tapped, and passed as-is to
     * addTextSticker.
     */
    public Typeface selectedTypeface;
    public SeekBar alphaSeekBar;
    /**
     * Current colours, starting as white text on a transparent background; the picker dialogs
     * replace them and Done sends them on.
     */
    public int textColor = Color.WHITE;
    public int backgroundColor = Color.TRANSPARENT;
    /**
     * Opacity fraction from 0 to 1, written only when the seek bar moves, so it stays 0 until the
     * first change even though the bar starts at 255.
     */
    public float alpha;
    public TextView textColorLabel, styleLabel, backgroundColorLabel, alphaLabel;

    /**
     * Clears the flag first, then schedules a hide with a close transition; commit queues the
     * transaction, so the panel disappears when the fragment manager runs it.
     */
    public void hidePanel() {
        panelVisible = false;
        // The context set in onCreate must also be an AppCompatActivity, or this cast throws.
        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.hide(this);
        transaction.commit();

    }

    /**
     * Mirror of hidePanel: sets the flag, then schedules a show with an open transition.
     */
    public void showPanel() {
        panelVisible = true;
        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.show(this);
        transaction.commit();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.magic_fragment_add_text, container, false);
        String[] fonts = null;
        if (rootView == null) {
            return null;
        }
        //Text Cancel
        cancelIcon = rootView.findViewById(R.id.iv_cancel_text);
        //Text Done
        doneIcon = rootView.findViewById(R.id.iv_done_text);
        textColorIcon = rootView.findViewById(R.id.iv_textcolor);
        backgroundColorIcon = rootView.findViewById(R.id.iv_bgcolor);
        styleIcon = rootView.findViewById(R.id.iv_style);
        alphaIcon = rootView.findViewById(R.id.tv_alpha);
        editText = rootView.findViewById(R.id.ed_add_text);
        LinearLayout bgColorView = rootView.findViewById(R.id.rl_bg_color);
        LinearLayout alphaView = rootView.findViewById(R.id.rl_alpha);
        LinearLayout styleView = rootView.findViewById(R.id.rl_style);
        LinearLayout textColorView = rootView.findViewById(R.id.rl_textcolor);
        fontRecycler = rootView.findViewById(R.id.recyclerView_font);
        adapterLayout = rootView.findViewById(R.id.rl_adepter);
        alphaSeekBar = rootView.findViewById(R.id.seekBar);
        textColorLabel = rootView.findViewById(R.id.txt_textcolor);
        styleLabel = rootView.findViewById(R.id.txt_style);
        backgroundColorLabel = rootView.findViewById(R.id.txt_bgcolor);
        alphaLabel = rootView.findViewById(R.id.txt_alpha);
        // A 0–255 range matches an 8-bit alpha channel, and starting at 255 means fully opaque;
        // Done sends this raw progress, not the alpha field.
        alphaSeekBar.setMax(255);
        alphaSeekBar.setProgress(255);
        cancelIcon.setOnClickListener(this);
        doneIcon.setOnClickListener(this);
        textColorIcon.setOnClickListener(this);
        backgroundColorIcon.setOnClickListener(this);
        styleIcon.setOnClickListener(this);
        alphaIcon.setOnClickListener(this);
        // Lists the asset folder; on IOException fonts stays null and that null is what the
        // adapter receives.
        try {
            fonts = context.getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        fontNames = fonts;
        // Horizontal layout so fonts scroll as a single strip.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);




        // Passing this as the listener routes font taps to onFontSelected; the colours are ints
        // copied at creation, so later picker changes do not reach this adapter.
        FontListAdapter fontListAdapter = new FontListAdapter(AddTextFragment.this, fontNames, textColor, backgroundColor);
        fontRecycler.setLayoutManager(manager);
        fontRecycler.setAdapter(fontListAdapter);
        fontRecycler.setItemAnimator(new DefaultItemAnimator());


        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to a fraction: 255 gives 25500/255/100 = 1.0, and 128 gives
                // 12800/255 ≈ 50.2, then /100 ≈ 0.502.
                alpha = (progress * 100f / 255 / 100);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; only the six icons registered above reach this
        // method.
        switch (v.getId()) {
            case R.id.iv_cancel_text:
                editorActivity.closeTextPanel();
                break;
            case R.id.iv_done_text:
                String text = editText.getText().toString();
                // Empty input puts an error on the field and returns without adding a sticker.
                if (text == null || text.equalsIgnoreCase("") || text.isEmpty()){
                    editText.setError("Please enter text ");
                    return;
                }
                // The sticker gets the seek bar progress (0–255) as its opacity, and a null
                // typeface if no font was chosen.
                editorActivity.addTextSticker(text,textColor,backgroundColor,alphaSeekBar.getProgress(),selectedTypeface);
                // Only the text is cleared, so the colours and font carry over to the next
                // sticker.
                editText.setText("");

                break;

            case R.id.iv_textcolor:
                // Highlights the text-colour label and hides the font/alpha area while the dialog
                // is up.
                selectTab(0);
                adapterLayout.setVisibility(View.GONE);
                ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK);

                builder.setTitle("Text Color");
                ColorPickerView colorPickerView = builder.getColorPickerView();
                if (colorPickerView != null) {
                    // Both pickers set the same preference name, so they share whatever state the
                    // picker keeps under it.
                    colorPickerView.setPreferenceName("Test");
                }
                // On Done, the colour is stored, shown on the edit field and used to tint the
                // icon.
                builder.setPositiveButton("Done", new ColorEnvelopeListener() {
                    @Override
                    public void onColorSelected(ColorEnvelope colorEnvelope, boolean fromUser) {
                        try {
                            textColor = colorEnvelope.getColor();
                            editText.setTextColor(textColor);
                            // Image tint lists exist only from API 21, so on older devices the
                            // icon keeps its own colour.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                textColorIcon.setImageTintList(ColorStateList.valueOf(textColor));

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                });

                // Cancel only dismisses the dialog; textColor keeps its previous value.
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        dialogInterface.dismiss();
                    }
                });

                // Attaches a flag view, built from the magic_flag_layout, that follows the
                // picker's selector.
                builder.getColorPickerView().setFlagView(new ColorFlagView(getActivity(), R.layout.magic_flag_layout));
                builder.show();

                break;
            case R.id.iv_bgcolor:
                // Same flow as the text-colour case, with tab 2 highlighted and backgroundColor
                // stored.
                selectTab(2);
                adapterLayout.setVisibility(View.GONE);
                ColorPickerDialog.Builder backgroundBuilder = new ColorPickerDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK);

                backgroundBuilder.setTitle("Text Background Color");
                ColorPickerView backgroundPickerView = backgroundBuilder.getColorPickerView();
                if (backgroundPickerView != null) {
                    backgroundPickerView.setPreferenceName("Test");
                }
                backgroundBuilder.setPositiveButton("Done", new ColorEnvelopeListener() {
                    @Override
                    public void onColorSelected(ColorEnvelope colorEnvelope, boolean fromUser) {
                        try {
                            backgroundColor = colorEnvelope.getColor();
                            // Paints the edit field's background so the user previews the
                            // sticker's background colour.
                            editText.setBackgroundColor(backgroundColor);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                backgroundColorIcon.setImageTintList(ColorStateList.valueOf(backgroundColor));
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                });

                // Dismisses without changing backgroundColor.
                backgroundBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        dialogInterface.dismiss();
                    }
                });

                backgroundBuilder.getColorPickerView().setFlagView(new ColorFlagView(getActivity(), R.layout.magic_flag_layout));

                backgroundBuilder.show();
                break;
            case R.id.iv_style:

                // Style tab: shows the font list inside adapterLayout and hides the seek bar,
                // which shares that area.
                selectTab(1);
                alphaSeekBar.setVisibility(View.GONE);
                fontRecycler.setVisibility(View.VISIBLE);
                adapterLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_alpha:
                // Alpha tab: the reverse of style, showing the seek bar and hiding the font list
                // in the same area.
                selectTab(3);
                fontRecycler.setVisibility(View.GONE);
                adapterLayout.setVisibility(View.VISIBLE);
                alphaSeekBar.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Reflects only the last showPanel or hidePanel call, not hides done by other code.
     */
    public boolean isPanelVisible() {
        return this.panelVisible;
    }

    @Override
    public void onFontSelected(Typeface typeface) {
        editText.setTypeface(typeface);
        selectedTypeface = typeface;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        editorActivity = (MagicPhotoEditorActivity) getActivity();


    }


    /**
     * Colours one label with the select colour and the other three with the deselect colour: 0
     * text colour, 1 style, 2 background, 3 alpha. 4 deselects all four, and any other value
     * changes nothing.
     */
    public void selectTab(int position){
        switch (position){
            case 0:
                textColorLabel.setTextColor(getResources().getColor(R.color.select));
                styleLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                backgroundColorLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                alphaLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                break;
            case 1:
                textColorLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                styleLabel.setTextColor(getResources().getColor(R.color.select));
                backgroundColorLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                alphaLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                break;
            case 2:
                textColorLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                styleLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                backgroundColorLabel.setTextColor(getResources().getColor(R.color.select));
                alphaLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                break;
            case 3:
                textColorLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                styleLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                backgroundColorLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                alphaLabel.setTextColor(getResources().getColor(R.color.select));
                break;
            case 4:
                textColorLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                styleLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                backgroundColorLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                alphaLabel.setTextColor(getResources().getColor(R.color.deSelectColor));
                break;
        }
    }
}
