package host.shadows;

import android.widget.ViewAnimator;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets ViewAnimator (ImageSwitcher, TextSwitcher) run its own code: Robolectric's ShadowViewAnimator keeps the shown
 * child apart from the view's own index, so an ImageSwitcher fills one child and shows the other (PIN dots stay empty).
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
