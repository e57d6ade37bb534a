/*
 * Opens the system content picker for one image when first created. When a photo comes back, it
 * shows FragmentDetect for that photo's URI in the activity's content area; a cancelled or empty
 * pick closes the activity.
 */
package com.free.camera.rubby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.free.camera.rubby.view.fragment.main.FragmentDetect;

/**
 * Asks for a photo, then shows FragmentDetect for it.
 */
public class MainActivity extends Activity {
    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start asks for a photo. After recreation the fragment manager already
        // restores the shown fragment, so asking again would open a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_PHOTO) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putParcelable(FragmentDetect.PHOTO, data.getData());
        FragmentDetect fragment = new FragmentDetect();
        fragment.setArguments(arguments);
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
