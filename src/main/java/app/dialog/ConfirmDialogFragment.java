/*
 * Shows a cancelable remove-device confirmation dialog with caller-chosen button colors and
 * reports a positive click to the hosting context. newInstance packs the two colors into the
 * fragment arguments and shows the fragment. onAttach takes the host as the DialogListener,
 * onCreate reads the colors back, and onCreateDialog builds the dialog with them. Only the
 * positive button is wired, so a negative click or a cancel reaches no listener method.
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
 * Dialog fragment that notifies the listener with {@link DialogListener#onConfirmed()} on the positive action.
 */
public class ConfirmDialogFragment extends DialogFragment {

    private static final String TAG = ConfirmDialogFragment.class.getSimpleName();

    int positiveColor;
    int negativeColor;

    private DialogListener listener;

    /**
     * Returns nothing because the fragment is shown at once under TAG. Keeping the colors in the
     * arguments lets them be read again when the system recreates the fragment.
     */
    public static void newInstance(FragmentManager fragmentManager, @ColorInt int positiveColor,
            @ColorInt int negativeColor) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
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
            // The host context must implement DialogListener; any other host fails here with a
            // ClassCastException before the dialog exists.
            this.listener = (DialogListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnDeactivationListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, both colors keep the int default 0 and only an error is logged.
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

        return new MaterialDialog.Builder(getContext())
                .cancelable(true)
                .title(R.string.remove_device_dialog_title)
                .content(R.string.remove_device_dialog_content)
                .positiveText(R.string.remove_device_dialog_positive)
                .negativeText(R.string.remove_device_dialog_negative)
                .positiveColor(positiveColor)
                .negativeColor(negativeColor)
                .onPositive(this::onPositiveClicked)
                .show();
    }

    private void onPositiveClicked(MaterialDialog d, DialogAction dialogAction) {
        listener.onConfirmed();
    }
}
