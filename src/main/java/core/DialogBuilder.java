package core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** Builds the app's dialogs: a window without a title that shows one inflated layout. */
public final class DialogBuilder {
    private final Context context;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    /** Inflates layoutRes (laid out as a child of parent) into a new, not yet shown dialog. */
    public Dialog create(int layoutRes, View parent) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutInflater.from(context).inflate(layoutRes, (ViewGroup) parent, false));
        return dialog;
    }
}
