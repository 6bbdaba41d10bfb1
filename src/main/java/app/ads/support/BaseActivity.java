package app.ads.support;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's activity base: androidx AppCompatActivity under the name the screens extend.
 */
public class BaseActivity extends AppCompatActivity {
}
