/*
 * Looks up each bound view of ChangePinActivity in a view tree and stores it in the activity's
 * fields, and unbind nulls them again. The superclass binding handles the base activity's own
 * fields before these lookups and after these clears. unbind works once; a second call throws
 * because target is already null.
 */
package com.zallador.idport.main.changepin;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.zallador.idport.R;
import com.zallador.idport.base.BaseCustomKeyboardActivity_ViewBinding;
import com.zallador.pininput.PinInputView;

public final class ChangePinActivity_ViewBinding extends BaseCustomKeyboardActivity_ViewBinding {
    private ChangePinActivity target;

    public ChangePinActivity_ViewBinding(ChangePinActivity target) {
        // The decor view spans the whole window, so this has to run after setContentView for the
        // ids to be found.
        this(target, target.getWindow().getDecorView());
    }

    public ChangePinActivity_ViewBinding(ChangePinActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted field name goes into that error message.
        target.switcherTitle = Utils.findRequiredViewAsType(source, R.id.switcherTitle, "field 'switcherTitle'", TextSwitcher.class);
        target.txtSubtitle = Utils.findRequiredViewAsType(source, R.id.txt_subtitle, "field 'txtSubtitle'", TextView.class);
        target.pinInput = Utils.findRequiredViewAsType(source, R.id.pinInput, "field 'pinInput'", PinInputView.class);
        target.linearProgress = Utils.findRequiredViewAsType(source, R.id.linearProgress, "field 'linearProgress'", LinearLayout.class);
        target.constraintRootView = Utils.findRequiredViewAsType(source, R.id.constraintRootView, "field 'constraintRootView'", ConstraintLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.imgChangePinMainIllu = Utils.findRequiredViewAsType(source, R.id.imgChangePinMainIllu, "field 'imgChangePinMainIllu'", ImageView.class);
        target.relativePinContainer = Utils.findRequiredViewAsType(source, R.id.relativePinContainer, "field 'relativePinContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ChangePinActivity target = this.target;
        // Guards against a double unbind by checking the cleared target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switcherTitle = null;
        target.txtSubtitle = null;
        target.pinInput = null;
        target.linearProgress = null;
        target.constraintRootView = null;
        target.progressBar = null;
        target.imgChangePinMainIllu = null;
        target.relativePinContainer = null;

        // Base fields are released only after this class's own fields.
        super.unbind();
    }
}
