// Stand-in for Facebook sharing (com.facebook.share): the share screen's intents. The screen answers
// RESULT_OK when the post was shared.
package com.facebook.share;

import android.content.Intent;
import android.graphics.Bitmap;

public class ShareDialog {
    public static Intent imageIntent(Bitmap image) {
        return new Intent("com.facebook.SHARE").putExtra("image", image);
    }

    public static Intent gameIntent(String packageName) {
        return new Intent("com.facebook.SHARE").putExtra("game", packageName);
    }
}
