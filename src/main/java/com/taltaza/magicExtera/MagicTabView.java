package com.taltaza.magicExtera;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The song browser's category tabs: material's TabLayout under the name the layout uses.
 */
public class MagicTabView extends TabLayout {

    public MagicTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
