/*
 * Defines an activity that only runs the base Activity setup on creation.
 */
package alrinor.rufengda;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
