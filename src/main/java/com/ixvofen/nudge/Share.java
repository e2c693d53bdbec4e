/*
 * Saves the bitmap into the device image store under the activity's title, then opens a chooser
 * for a send intent that streams the saved picture.
 */
package com.ixvofen.nudge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/** Hands a picture to Android's share sheet. */
public class Share {
    public void share_screenshot(Activity activity, Bitmap bitmap) {
        // insertImage returns the saved picture's content URI as a string, which is parsed back
        // into the Uri that the receiving app reads.
        String picture = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                activity.getTitle().toString(), null);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, Uri.parse(picture));
        activity.startActivity(Intent.createChooser(send, null));
    }
}
