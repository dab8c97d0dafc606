// Stand-in for the data binding runtime (android.databinding, not served): the text adapter.
package android.databinding.adapters;

import android.widget.TextView;

public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        view.setText(text);
    }
}
