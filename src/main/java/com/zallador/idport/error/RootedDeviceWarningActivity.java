/*
 * Shows a rooted-device warning during activation and lets the user either go on anyway or
 * restart. A factory records which activation step led here as the "act_flow" number, along with
 * the username and, for flows 3 and 4, the activation code. onCreate reads these into fields. The
 * top button passes them to proceedByFlow, which opens the next activation screen for that flow.
 * The bottom button restarts the app through LauncherActivity, and both buttons share one 800 ms
 * debounce.
 */
package com.zallador.idport.error;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.zallador.idport.LauncherActivity;
import com.zallador.idport.R;
import com.zallador.idport.activation.ActivationQrCodeScannerActivity;
import com.zallador.idport.activation.EnterActivationCodeActivity;
import com.zallador.idport.activation.EnterUsernameActivity;
import com.zallador.idport.activation.LoadingUsernameActivationPinActivity;
import com.zallador.idport.base.BaseErrorActivity;
import com.zallador.idport.utils.IdportHelper;

public class RootedDeviceWarningActivity extends BaseErrorActivity {

    /**
     * Flow number from "act_flow"; 0 when the extra is missing.
     */
    int flow;
    /**
     * null when the intent carries no username.
     */
    String username;
    /**
     * null for flows 1 and 2, because their factories put no "act_pin".
     */
    String pin;

    /**
     * Every factory below builds an intent for RootedDeviceWarningActivity, with the task flags from
     * IdportHelper.
     */
    private static Intent createBaseIntent(Context context) {
        // withNewTaskFlags returns the intent, so it can be wrapped in one expression.
        return IdportHelper.withNewTaskFlags(new Intent(context, RootedDeviceWarningActivity.class));
    }

    /**
     * Flows 1 and 2 carry only the username and lead to the same screen; they differ only in the
     * stored number.
     */
    public static Intent createFlowOneIntent(Context context, String username) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("act_flow", 1);
        intent.putExtra("username", username);
        return intent;
    }

    public static Intent createFlowTwoIntent(Context context, String username) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("act_flow", 2);
        intent.putExtra("username", username);
        return intent;
    }

    /**
     * The argument order is pin first, then username.
     */
    public static Intent createFlowThreeIntent(Context context, String pin, String username) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("act_flow", 3);
        intent.putExtra("act_pin", pin);
        intent.putExtra("username", username);
        return intent;
    }

    public static Intent createFlowFourIntent(Context context, String pin, String username) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("act_flow", 4);
        intent.putExtra("act_pin", pin);
        intent.putExtra("username", username);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0 or null here rather than failing; the values are only acted on
        // when the top button is tapped.
        flow = getIntent().getIntExtra("act_flow", 0);
        username = getIntent().getStringExtra("username");
        // Flows 3 and 4 carry the activation code as "act_pin".
        pin = getIntent().getStringExtra("act_pin");

        setModelView(this);
    }

    private void openLauncher(View v) {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        startActivity(LauncherActivity.Companion.createRestartIntent(context));
    }

    private void proceedByFlow(View v) {
        // Shares lastClickTime with openLauncher, so a tap on either button blocks both for 800
        // ms.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // Only flows 1 to 6 navigate. Any other value, including 0, leaves the screen open,
        // though the tap still resets the debounce window.
        switch (flow) {
            case 1:
                // Flows 1 and 2 pass only the username on; pin is not used.
                startActivity(EnterActivationCodeActivity.createIntentWithUsername(context, username));
                overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                // Each navigating case starts the next screen with the forward slide and then
                // finishes, so the warning is not left on the back stack.
                finish();
                break;
            case 2:
                startActivity(EnterActivationCodeActivity.createIntentWithUsername(context, username));
                overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                finish();
                break;
            // Flows 3 and 4 go on with the username and activation code, as EnterUsernameActivity
            // does when there is no warning.
            case 3:
            case 4:
                startActivity(LoadingUsernameActivationPinActivity.createIntent(context, username, pin, null));
                overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                finish();
                break;
            case 5:
                // Flows 5 and 6 take no extras, and no factory in this class sets them.
                startActivity(ActivationQrCodeScannerActivity.newIntent(context));
                overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                finish();
                break;
            case 6:
                startActivity(EnterUsernameActivity.createFlowTwoIntent(context));
                overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                finish();
                break;
        }
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void scrollToTop() {

    }

    @Override
    protected View.OnClickListener getBottomClickListener() {
        return this::openLauncher;
    }

    @Override
    protected View.OnClickListener getTopClickListener() {
        return this::proceedByFlow;
    }

    @Override
    protected String getScreenName() {
        return "A21";
    }

    @Override
    protected int getTitleResId() {
        return R.string.rooted_device_warning_title;
    }

    @Override
    protected int getDescriptionResId() {
        return R.string.rooted_device_warning_description;
    }

    @Override
    protected int getBottomButtonTextResId() {
        return R.string.rooted_device_warning_button_bottom;
    }

    @Override
    protected int getTopButtonTextResId() {
        return R.string.rooted_device_warning_button_top;
    }
}
