/*
 * Static helpers that push pop-up data onto Android views: background and text colors, a styled
 * string button, and an image taken from the shared drawable provider. When its main input is null
 * or empty, each helper returns without touching the view.
 */
package net.nortavan.logpop;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class DataBinder {
    /**
     * Treats alpha as a percentage, scales it to a two-digit hex byte and puts it before the color
     * with its first character dropped. For example, alpha 50 and "#336699" give 255*50/100 = 127,
     * which produces "#7f336699".
     */
    private static String toHexColor(ColorWithAlpha colorWithAlpha) {
        return String.format("#%02x%s", 255 * colorWithAlpha.getAlpha() / 100,
                colorWithAlpha.getColor().substring(1));
    }

    public static void bindBackgroundColor(View view, String color) {
        if (color != null) {
            view.setBackgroundColor(Color.parseColor(color));
        }
    }

    public static void bindStringButton(final Button button,
                                        PopUpButtonData popUpButton) {
        // Only buttons whose type is exactly "StringButton" are styled; any other type leaves the
        // button as it was.
        if (popUpButton == null || !"StringButton".equals(popUpButton.type())) {
            return;
        }

        DecoratedString buttonLabel = popUpButton.label();
        // Without a label, the text is left alone, but the background below is still applied.
        if (buttonLabel != null) {
            button.setText(buttonLabel.getText());
            button.setTextColor(Color.parseColor(toHexColor(buttonLabel.getColor())));
        }

        final String backgroundColorString;
        if (popUpButton.backgroundColor() != null) {
            backgroundColorString = popUpButton.backgroundColor();
        } else {
            // Fixed fallback fill, used when the data gives no background color.
            backgroundColorString = "#ff212121";
        }

        GradientDrawable drawable = new GradientDrawable();
        // Detaches this drawable's state, so the radius and color set next cannot affect other
        // drawables.
        drawable.mutate();
        final float density = button.getContext().getResources().getDisplayMetrics().density;
        // The 2 dp corner radius is converted to pixels, for example 6 px at density 3.
        drawable.setCornerRadius(2f * density);
        drawable.setColor(Color.parseColor(backgroundColorString));

        // setBackground exists only from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(drawable);
        } else {
            button.setBackgroundDrawable(drawable);
        }
    }

    public static void bindImage(final ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            DrawableProvider provider = DrawableProviderHolder.getInstance();
            // If the provider has no drawable for the URL, the ImageView keeps its current image.
            Drawable drawable = provider.getDrawable(url);
            if (drawable != null) {
                view.setImageDrawable(drawable);
            }
        }
    }

    public static void bindTextColor(TextView textView,
                                     ColorWithAlpha colorWithAlpha) {
        if (colorWithAlpha != null) {
            textView.setTextColor(Color.parseColor(toHexColor(colorWithAlpha)));
        }
    }
}
