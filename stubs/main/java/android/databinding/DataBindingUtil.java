// Stand-in for the data binding runtime (android.databinding, not served): setContentView with
// the layout-to-binding map that a real build generates for the app (DataBinderMapper).
package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import net.nortavan.logpush.R;
import net.nortavan.logpush.binding.ListFullBinding;
import net.nortavan.logpush.binding.ListLeftBinding;
import net.nortavan.logpush.binding.ListRightBinding;
import net.nortavan.logpush.binding.LogPushPopupBinding;
import net.nortavan.logpush.binding.PopupBinding;

public class DataBindingUtil {
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (layoutId == R.layout.pop_up_activity_basic) {
            // Each binding gets a null component, where the library's setContentView passes its
            // default component, which is null unless a default was set.
            return (T) new PopupBinding(null, root);
        } else if (layoutId == R.layout.pop_up_activity_image) {
            return (T) new LogPushPopupBinding(null, root);
        } else if (layoutId == R.layout.pop_up_activity_list_left) {
            return (T) new ListLeftBinding(null, root);
        } else if (layoutId == R.layout.pop_up_activity_list_right) {
            return (T) new ListRightBinding(null, root);
        } else if (layoutId == R.layout.pop_up_activity_list_full) {
            return (T) new ListFullBinding(null, root);
        }
        return null;
    }
}
