/*
 * Shows a non-cancelable confirmation dialog built from the back_dialog layout and reports which
 * of its two buttons was pressed. show creates the Dialog and replaces the layout's texts with the
 * DialogConfig values that are non-null and non-empty. It then registers this object as the click
 * handler for both buttons and widens the window through setSize. onClick maps btn_ok to
 * onBackDialogCancelVideo and btn_cancel to onBackDialogContinueVideo, then dismisses the dialog.
 */
package agency.deema.sdk.ui.dialogs;

import agency.deema.sdk.DialogConfig;
import agency.deema.sdk.R;
import agency.deema.sdk.ui.listeners.BackDialogListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class BackDialog implements View.OnClickListener {

    private Dialog dialog ;
    private Context context;
    private DialogConfig dialogConfig;
    private BackDialogListener listener ;


    public BackDialog(Context context, DialogConfig dialogConfig, BackDialogListener listener) {
        this.context = context;
        this.dialogConfig = dialogConfig;
        this.listener = listener;
    }

    /**
     * With no listener a click still dismisses the dialog, and any view id other than the two
     * buttons only dismisses it.
     */
    @Override
    public void onClick(View view) {
       int viewId = view.getId();
       if (listener!=null && viewId == R.id.btn_ok)
       listener.onBackDialogCancelVideo();
       else if (listener!=null && viewId == R.id.btn_cancel)
           listener.onBackDialogContinueVideo();

       if (dialog!=null)
           dialog.dismiss();
    }

    /**
     * Sets the window width to 90% of the display width, truncated, so a display 1080 px wide
     * gives 972 px. It reads the dialog field, so it must run after show has created the dialog.
     * It casts context to Activity, so the dialog must be built from an Activity.
     */
    public void setSize() {
        WindowManager.LayoutParams screen = new WindowManager.LayoutParams();

        if (dialog.getWindow() != null && dialog.getWindow().getAttributes() != null) {

            DisplayMetrics metrics = new DisplayMetrics();
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);
            int width = metrics.widthPixels;

            screen.copyFrom(dialog.getWindow().getAttributes());
            screen.width = (int) (width * 0.90f);

            dialog.getWindow().setAttributes(screen);
        }
    }

    public void show()
    {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.back_dialog);
        // Back presses and outside touches do not close the dialog, so onClick is the only path
        // that dismisses it.
        dialog.setCancelable(false);

        TextView title = dialog.findViewById(R.id.txt_title);
        TextView description = dialog.findViewById(R.id.txt_description);
        Button btnOk = dialog.findViewById(R.id.btn_ok);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);

        String titleStr= dialogConfig.getTitle();
        String descriptionStr = dialogConfig.getDescription();
        String btnOkStr= dialogConfig.getOkButtonText();
        String btnCancelStr = dialogConfig.getCancelButtonText();

        if(titleStr!=null && !titleStr.equals(""))
            title.setText(titleStr);
        if(descriptionStr!=null && !descriptionStr.equals(""))
            description.setText(descriptionStr);
        if(btnOkStr!=null && !btnOkStr.equals(""))
            btnOk.setText(btnOkStr);
        if(btnCancelStr!=null && !btnCancelStr.equals(""))
            btnCancel.setText(btnCancelStr);

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        dialog.show();
        setSize();
    }
}
