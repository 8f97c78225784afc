/*
 * Shows a cancelable deactivation dialog with caller-chosen button colors and, on the positive
 * button, calls onDeclined on the hosting context. newInstance stores the colors in the fragment
 * arguments and shows the fragment. onAttach casts the host to DialogListener, onCreate reads the
 * colors back, and onCreateDialog applies them. The negative button and cancel have no callback,
 * so neither listener method runs for them.
 */
package app.dialog;

import logging2.Logger;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zallador.idport.R;

/**
 * Dialog fragment that notifies the listener with {@link DialogListener#onDeclined()} on the positive action.
 */
public class PromptDialogFragment extends DialogFragment {

    private static final String TAG = PromptDialogFragment.class.getSimpleName();

    int positiveColor;
    int negativeColor;

    private DialogListener listener;

    /**
     * No-argument constructor; newInstance supplies everything through the arguments Bundle, which
     * survives recreation of the fragment.
     */
    public PromptDialogFragment() {
    }

    public static void newInstance(FragmentManager fragmentManager, @ColorInt int positiveColor,
            @ColorInt int negativeColor) {
        PromptDialogFragment fragment = new PromptDialogFragment();
        Bundle args = new Bundle();
        args.putInt("positive", positiveColor);
        args.putInt("negative", negativeColor);
        fragment.setArguments(args);
        fragment.show(fragmentManager, TAG);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement DialogListener makes attach throw a
            // ClassCastException.
            this.listener = (DialogListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnDeactivationListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If arguments are missing, both colors stay 0 and an error is logged instead.
        if (getArguments() != null) {

            positiveColor = getArguments().getInt("positive");
            negativeColor = getArguments().getInt("negative");
        } else {

            Logger.logError(TAG, "arguments are null");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Builds and shows the dialog with the colors read in onCreate, which the fragment
        // lifecycle runs before this method.
        return new MaterialDialog.Builder(getContext())
                .cancelable(true)
                .title(R.string.deactivate_dialog_title)
                .content(R.string.deactivate_dialog_content)
                .positiveText(R.string.deactivate_dialog_positive)
                .negativeText(R.string.deactivate_dialog_negative)
                .positiveColor(this.positiveColor)
                .negativeColor(this.negativeColor)
                .onPositive(this::onPositiveClicked)
                .show();
    }

    private void onPositiveClicked(MaterialDialog d, DialogAction dialogAction) {
        listener.onDeclined();
    }
}
