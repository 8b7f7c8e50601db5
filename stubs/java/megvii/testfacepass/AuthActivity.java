/*
 * Stand-in for the face SDK's licence screen. The licence cannot be granted here, so it finishes
 * at once, unauthorised (RESULT_CANCELED).
 */
package megvii.testfacepass;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
