package app.ads.support;

import androidx.fragment.app.Fragment;

/**
 * The app's fragment base: androidx Fragment under the name the screens extend.
 */
public class BaseFragment extends Fragment {
}
