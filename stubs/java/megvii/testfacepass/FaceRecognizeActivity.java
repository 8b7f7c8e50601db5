/*
 * Stand-in for the face SDK's recognition screen (no camera or engine here): it finishes with no
 * face found, an answer without KEY_FACE_ID.
 */
package megvii.testfacepass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FaceRecognizeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
