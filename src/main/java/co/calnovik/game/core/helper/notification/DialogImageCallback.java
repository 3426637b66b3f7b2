/*
 * Completes a dialog whose icon waits on an image load. ImageLoaderHelper calls onLoaded with a
 * bitmap or null, and the builder then goes to DialogHelper.dispatchDialog with the caller's
 * DoneCallback, so the dialog is dispatched whether or not an image arrived.
 */
package co.calnovik.game.core.helper.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import co.calnovik.game.core.helper.ImageLoaderHelper;

/**
 * Puts the loaded image on the dialog, if it loaded, then builds the dialog on the main thread.
 */
class DialogImageCallback implements ImageLoaderHelper.Callback {
    private final DialogHelper helper;
    private final Context context;
    private final AlertDialog.Builder builder;
    private final DialogHelper.DoneCallback callback;

    DialogImageCallback(DialogHelper helper, Context context, AlertDialog.Builder builder, DialogHelper.DoneCallback callback) {
        this.helper = helper;
        this.context = context;
        this.builder = builder;
        this.callback = callback;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        // A null bitmap means no image, so no icon is set here, but the dialog is still dispatched
        // below.
        if (bitmap != null) {
            builder.setIcon(new BitmapDrawable(context.getResources(), bitmap));
        }
        helper.dispatchDialog(builder, callback);
    }
}
