/*
 * Tracks dialogs in a lazily created singleton so they can all be dismissed together. Callers
 * register each dialog with addDialog. dismissAll then dismisses every registered dialog that is
 * still reachable and showing, and finally calls OneLoginManager's dismiss. Entries are removed
 * only by clear.
 */
package com.u17173.game.operation;

import android.app.Dialog;

import com.u17173.game.operation.onelogin.OneLoginManager;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class DialogManager {
    private static DialogManager instance;
    private final List<WeakReference<Dialog>> dialogs = new LinkedList<>();

    private DialogManager() {

    }

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void clear() {
        dialogs.clear();
    }

    public void addDialog(Dialog dialog) {
        // A weak reference keeps the list from holding the dialog alive. Collected dialogs leave
        // empty references in the list until clear runs.
        final WeakReference<Dialog> reference = new WeakReference<>(dialog);
        dialogs.add(reference);
    }

    public void dismissAll() {
        for (WeakReference<Dialog> reference : dialogs) {
            final Dialog dialog = reference.get();
            // Skips dialogs already collected or no longer showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        OneLoginManager.getInstance().dismiss();
    }

    public List<WeakReference<Dialog>> getDialogs() {
        return dialogs;
    }
}
