/*
 * Builds an AlertDialog from DialogInfo and hands it to a DoneCallback, either at once or after
 * its image is loaded by DialogImageCallback. dispatchDialog runs create() on the main thread,
 * posting a CreateDialogTask to the main looper when called from another thread.
 */
package co.calnovik.game.core.helper.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import co.calnovik.game.core.data.DialogInfo;
import co.calnovik.game.core.helper.ImageLoaderHelper;
import co.calnovik.game.core.helper.Util;

public class DialogHelper {

    private ImageLoaderHelper imageLoader = new ImageLoaderHelper();

    /**
     * Off the main thread, create() and the callback run later on the main looper, not before this
     * method returns.
     */
    final void dispatchDialog(AlertDialog.Builder builder, DoneCallback callback) {
        if (Looper.getMainLooper().getThread().equals(Thread.currentThread())) {
            callback.done(builder.create());
        } else {
            new Handler(Looper.getMainLooper()).post(new CreateDialogTask(this, callback, builder));
        }
    }

    public void buildDialog(Context context, DialogInfo dialogInfo, DoneCallback callback) {
        // A null DialogInfo returns without calling the callback at all.
        if (dialogInfo == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(dialogInfo.getTitle());
        builder.setMessage(dialogInfo.getText());

        // Only this image path continues in DialogImageCallback. Without an image, create() runs
        // on the caller's thread, not through dispatchDialog.
        if (!Util.isEmpty(dialogInfo.getImage())) {
            imageLoader.loadImage(dialogInfo.getImage(), new DialogImageCallback(this, context, builder, callback));
        } else {
            callback.done(builder.create());
        }
    }

    public interface DoneCallback {
        void done(AlertDialog dialog);
    }
}
