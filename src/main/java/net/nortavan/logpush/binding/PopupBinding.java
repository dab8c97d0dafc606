/*
 * Fills a pop-up dialog from a PopUpDisplay and forwards its taps to a BasicClickHandler. setPopup
 * and setItem store their value, raise bit 0x1 or 0x2 and request a rebind, and the constructor
 * starts with 0x4 so the first pass does everything. executeBindings takes and clears the mask,
 * derives visibilities, colors and button data from the display when 0x1 or 0x4 is set, and
 * rewires listeners when 0x2 or 0x4 is set. Slot 0 of the display's buttons drives the primary and
 * left image buttons, slot 1 the secondary and right image buttons. The three nested listener
 * classes each hold the handler they forward to.
 */
package net.nortavan.logpush.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.square_enix.android_googleplay.grimmsechoes.R;

import java.util.List;

import net.nortavan.logpop.ColorWithAlpha;
import net.nortavan.logpop.BasicClickHandler;
import net.nortavan.logpop.DecoratedString;
import net.nortavan.logpop.DataBinder;
import net.nortavan.logpop.PopUpButtonData;
import net.nortavan.logpop.PopUpDisplay;
import net.nortavan.logpop.RoundedLinearLayout;

public final class PopupBinding extends ViewDataBinding  {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final Button primaryButton;
    /**
     * Listener objects are made on the first pass that has a handler and are reused; later passes
     * only replace the handler inside them.
     */
    private SecondaryClickListener secondaryListener;
    public final Button secondaryButton;
    private PrimaryClickListener primaryListener;
    public final ImageView closeIcon;
    public final ImageView backgroundImage;
    public final ImageButton leftImageButton;
    public final ImageButton rightImageButton;
    private final RelativeLayout root;
    /**
     * Found by id rather than a binding tag, so its tag is kept and nothing is bound to it.
     */
    public final RoundedLinearLayout popUp;
    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout footer;
    // listeners
    private ItemClickListener itemListener;
    // values
    private PopUpDisplay popup;
    /**
     * Receives button indexes 0 or 1 and close events from the listeners.
     */
    private BasicClickHandler item;
    // dirty flag
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 10, after the ten tagged views in slots 0 to 9.
        sViewsWithIds.put(R.id.pop_up, 10);
    }

    public PopupBinding(DataBindingComponent component, View root) {
        super(component, root, 0);

        // Slots: 0 root, 1 background image, 2 title, 3 message, 4 footer, 5 secondary, 6 right
        // image, 7 primary, 8 left image, 9 close icon, 10 pop-up.
        final Object[] bindings = mapBindings(component, root, 11, sIncludes, sViewsWithIds);
        this.primaryButton = (Button) bindings[7];
        this.primaryButton.setTag(null);
        this.secondaryButton = (Button) bindings[5];
        this.secondaryButton.setTag(null);
        this.closeIcon = (ImageView) bindings[9];
        this.closeIcon.setTag(null);
        this.backgroundImage = (ImageView) bindings[1];
        this.backgroundImage.setTag(null);
        this.leftImageButton = (ImageButton) bindings[8];
        this.leftImageButton.setTag(null);
        this.rightImageButton = (ImageButton) bindings[6];
        this.rightImageButton.setTag(null);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);
        this.messageView = (TextView) bindings[3];
        this.messageView.setTag(null);
        this.footer = (LinearLayout) bindings[4];
        this.footer.setTag(null);
        this.popUp = (RoundedLinearLayout) bindings[10];

        setRootTag(root);
        // invalidate flags to cause change events
        synchronized (this) {
            // Assigned over the -1 start value; 0x4 falls in both the display mask 5 and the
            // handler mask 6, so the first pass binds views and listeners.
            mDirtyFlags = 1L << 2;
        }
        requestRebind();
    }

    // ------------
    // setters
    public void setItem(BasicClickHandler item) {
        // Bit 0x2 only rewires listeners; display content is not reread.
        this.item = item;
        synchronized (this) {
            // update DIRTY FLAGS
            mDirtyFlags |= 1L << 1;
        }
        // notify change
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Bit 0x1 rereads every value from the display; listeners stay as they are.
     */
    public void setPopup(PopUpDisplay popup) {
        this.popup = popup;
        synchronized (this) {
            // update DIRTY FLAGS
            mDirtyFlags |= 1L << 0;
        }
        // notify change
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and zeroing the mask under the lock makes setters during the pass queue
            // another pass rather than be lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        final PopUpDisplay popup = this.popup;
        final BasicClickHandler item = this.item;
        // 5 means the display changed or a full rebind.
        long popupDirty = dirtyFlags & 5L;
        List<PopUpButtonData> buttons;
        boolean hasStringB0;
        int secondaryButtonVisibility;
        int backgroundImageVisibility;
        ColorDrawable footerBackground;
        String backgroundColor;
        String imageUrl;
        int closeIconVisibility;
        String subheadingText;
        String headingText;
        int messageVisibility;
        int leftImageButtonVisibility;
        int primaryButtonVisibility;
        int titleVisibility;
        boolean hasStringB1;
        boolean hasImageB0;
        boolean hasImageB1;
        int rightImageButtonVisibility;
        int footerVisibility;
        ColorWithAlpha subheadingColor;
        ColorWithAlpha headingColor;
        ColorDrawable titleBackground;
        if (popupDirty != 0L) {
            DecoratedString subheading;
            Boolean closeIconShown;
            DecoratedString heading;
            if (popup != null) {
                hasStringB1 = popup.hasButtonOfType(1, "StringButton");
                String headingBackgroundColor = popup.getTitleBackgroundColor();
                // A null title background falls back to #212121; the string passes through
                // PopUpDisplay.toOpaqueColor and then Color.parseColor, which throws
                // IllegalArgumentException if it cannot parse the result.
                String titleColor = headingBackgroundColor == null ? "#212121" : headingBackgroundColor;
                titleBackground = new ColorDrawable(Color.parseColor(PopUpDisplay.toOpaqueColor(titleColor)));
                buttons = popup.getButtons();
                imageUrl = popup.getImage();
                subheading = popup.getBody();
                hasImageB0 = popup.hasButtonOfType(0, "ImageButton");
                backgroundColor = popup.getBackgroundColor();
                closeIconShown = popup.isDismissable();
                DecoratedString subheadingLabel = popup.getBody();
                // A null body or title gives empty text; the view itself is hidden below.
                subheadingText = subheadingLabel != null ? subheadingLabel.getText() : "";
                hasStringB0 = popup.hasButtonOfType(0, "StringButton");
                String footerColor = popup.getBackgroundColor();
                // The footer uses the same #212121 fallback and opaque conversion.
                String primaryColorOpq = footerColor == null ? "#212121" : footerColor;
                footerBackground = new ColorDrawable(Color.parseColor(PopUpDisplay.toOpaqueColor(primaryColorOpq)));
                heading = popup.getTitle();
                DecoratedString headingLabel = popup.getTitle();
                headingText = headingLabel != null ? headingLabel.getText() : "";
                hasImageB1 = popup.hasButtonOfType(1, "ImageButton");
            } else {
                // With no display every flag is false and every value null, so all buttons, the
                // image, title, message, close icon and footer end up GONE.
                footerBackground = null;
                heading = null;
                backgroundColor = null;
                titleBackground = null;
                buttons = null;
                imageUrl = null;
                subheading = null;
                closeIconShown = null;
                subheadingText = null;
                headingText = null;
                hasImageB1 = false;
                hasImageB0 = false;
                hasStringB1 = false;
                hasStringB0 = false;
            }
            if (popupDirty != 0L) {
                // These bits exist only in the local copy and steer which button data is read
                // below: 0x1000000 for a string in slot 1, 0x400000 for an image in slot 1, 0x100
                // and 0x400 for the same in slot 0. Example: a display whose only button is a
                // string in slot 0 sets 0x100 but neither slot 1 bit, so only buttons.get(0) runs.
                dirtyFlags |= hasStringB1 ? 0x100000L | 0x1000000L : 0x80000L | 0x800000L;
            }
            if ((dirtyFlags & 5L) != 0L) {
                dirtyFlags |= hasImageB0 ? 0x400L | 0x10000000L : 0x200L | 0x8000000L;
            }
            if ((dirtyFlags & 5L) != 0L) {
                dirtyFlags |= hasStringB0 ? 0x100L | 0x4000L : 0x80L | 0x2000L;
            }
            if ((dirtyFlags & 5L) != 0L) {
                dirtyFlags |= hasImageB1 ? 0x40000L | 0x400000L : 0x20000L | 0x200000L;
            }
            // Footer starts GONE and turns VISIBLE only for a non-empty list; a null list counts
            // as empty.
            footerVisibility = View.GONE;
            secondaryButtonVisibility = hasStringB1 ? View.VISIBLE : View.GONE;
            boolean noImage = imageUrl == null;
            boolean noSubheading = subheading == null;
            leftImageButtonVisibility = hasImageB0 ? View.VISIBLE : View.GONE;
            // safeUnbox turns a null isDismissable() into false, which hides the close icon.
            boolean showCloseIcon = safeUnbox(closeIconShown);
            primaryButtonVisibility = hasStringB0 ? View.VISIBLE : View.GONE;
            boolean noHeading = heading == null;
            rightImageButtonVisibility = hasImageB1 ? View.VISIBLE : View.GONE;
            if ((dirtyFlags & 5L) != 0L) {
                dirtyFlags |= noImage ? 0x10000L : 0x8000L;
            }
            if ((dirtyFlags & 5L) != 0L) {
                dirtyFlags |= noSubheading ? 0x10L : 0x8L;
            }
            if ((dirtyFlags & 5L) != 0L) {
                dirtyFlags |= showCloseIcon ? 0x1000L : 0x800L;
            }
            if ((dirtyFlags & 5L) != 0L) {
                dirtyFlags |= noHeading ? 0x40L : 0x20L;
            }
            int buttonsLength = buttons != null ? buttons.size() : 0;
            subheadingColor = subheading != null ? subheading.getColor() : null;
            headingColor = heading != null ? heading.getColor() : null;
            backgroundImageVisibility = noImage ? View.GONE : View.VISIBLE;
            messageVisibility = noSubheading ? View.GONE : View.VISIBLE;
            closeIconVisibility = showCloseIcon ? View.VISIBLE : View.GONE;
            titleVisibility = noHeading ? View.GONE : View.VISIBLE;
            boolean noButtons = buttonsLength == 0;
            if ((dirtyFlags & 5L) != 0L) {
                dirtyFlags |= noButtons ? 0x4000000L : 0x2000000L;
            }
            if (!noButtons) {
                footerVisibility = View.VISIBLE;
            }
        } else {
            // These placeholders never reach a view, because every view write that uses them also
            // needs the mask 5.
            imageUrl = null;
            subheadingColor = null;
            titleBackground = null;
            buttons = null;
            headingColor = null;
            backgroundColor = null;
            subheadingText = null;
            footerBackground = null;
            headingText = null;
            rightImageButtonVisibility = 0;
            hasImageB1 = false;
            leftImageButtonVisibility = 0;
            footerVisibility = 0;
            secondaryButtonVisibility = 0;
            backgroundImageVisibility = 0;
            hasStringB1 = false;
            hasImageB0 = false;
            hasStringB0 = false;
            messageVisibility = 0;
            titleVisibility = 0;
            closeIconVisibility = 0;
            primaryButtonVisibility = 0;
        }

        // event handlers
        long itemDirty = dirtyFlags & 6L;
        ItemClickListener closeButtonBasicClickHandlerToPopup;
        SecondaryClickListener secondaryButtonToBasicClickHandler;
        PrimaryClickListener primaryButtonToBasicClickHandler;
        // Runs on a handler change or full rebind when a handler exists; otherwise all five views
        // get a null listener, which removes any earlier one.
        if (itemDirty != 0L && item != null) {
            SecondaryClickListener secondary;
            if (secondaryListener == null) {
                secondary = new SecondaryClickListener();
                secondaryListener = secondary;
            } else {
                secondary = secondaryListener;
            }
            // The listener may already be attached from an earlier pass, so this assignment alone
            // redirects its clicks.
            secondary.item = item;
            secondaryButtonToBasicClickHandler = item == null ? null : secondary;
            PrimaryClickListener primary;
            if (this.primaryListener == null) {
                primary = new PrimaryClickListener();
                this.primaryListener = primary;
            } else {
                primary = this.primaryListener;
            }
            primary.item = item;
            primaryButtonToBasicClickHandler = item == null ? null : primary;
            ItemClickListener close;
            if (itemListener == null) {
                close = new ItemClickListener();
                itemListener = close;
            } else {
                close = itemListener;
            }
            close.item = item;
            closeButtonBasicClickHandlerToPopup = item == null ? null : close;
        } else {
            secondaryButtonToBasicClickHandler = null;
            closeButtonBasicClickHandlerToPopup = null;
            primaryButtonToBasicClickHandler = null;
        }

        // second button of the pop-up
        String secondImage;
        PopUpButtonData secondButton;
        // This reads buttons.get(1) only when index 1 holds a string button (0x1000000) or an
        // image button (0x400000). The list must then have at least two entries. The image URL is
        // taken only for the image case.
        if ((dirtyFlags & 0x1400000L) != 0L) {
            if (buttons != null) {
                secondButton = buttons.get(1);
            } else {
                secondButton = null;
            }
            // A string button in slot 1 leaves secondImage null; its PopUpButtonData goes to the
            // secondary text button instead.
            secondImage = (dirtyFlags & 0x400000L) != 0L && secondButton != null ? secondButton.image() : null;
        } else {
            secondButton = null;
            secondImage = null;
        }
        // first button of the pop-up
        PopUpButtonData firstButton;
        String firstImage;
        // Same rule for buttons.get(0): string (0x100) or image (0x400) at index 0. The image URL
        // is taken only for the image case.
        if ((dirtyFlags & 0x500L) != 0L) {
            if (buttons != null) {
                firstButton = buttons.get(0);
            } else {
                firstButton = null;
            }
            firstImage = (dirtyFlags & 0x400L) != 0L && firstButton != null ? firstButton.image() : null;
        } else {
            firstButton = null;
            firstImage = null;
        }
        long bindDirty = dirtyFlags & 5L;
        PopUpButtonData secondaryButtonData;
        String rightImage;
        if (bindDirty != 0L) {
            // Data stays only where the type test passed, so a hidden button is bound with null.
            if (!hasStringB0) {
                firstButton = null;
            }
            if (!hasImageB0) {
                firstImage = null;
            }
            secondaryButtonData = hasStringB1 ? secondButton : null;
            rightImage = !hasImageB1 ? null : secondImage;
        } else {
            firstButton = null;
            secondaryButtonData = null;
            firstImage = null;
            rightImage = null;
        }

        // One slot 0 listener serves primaryButton and leftImageButton, one slot 1 listener serves
        // secondaryButton and rightImageButton, so both kinds of button report the same index.
        if (itemDirty != 0L) {
            primaryButton.setOnClickListener(primaryButtonToBasicClickHandler);
            secondaryButton.setOnClickListener(secondaryButtonToBasicClickHandler);
            closeIcon.setOnClickListener(closeButtonBasicClickHandlerToPopup);
            leftImageButton.setOnClickListener(primaryButtonToBasicClickHandler);
            rightImageButton.setOnClickListener(secondaryButtonToBasicClickHandler);
        }
        if (bindDirty != 0L) {
            // Each view's visibility is set before its content; hidden buttons receive null data
            // or a null image.
            primaryButton.setVisibility(primaryButtonVisibility);
            DataBinder.bindStringButton(primaryButton, firstButton);
            secondaryButton.setVisibility(secondaryButtonVisibility);
            DataBinder.bindStringButton(secondaryButton, secondaryButtonData);
            closeIcon.setVisibility(closeIconVisibility);
            backgroundImage.setVisibility(backgroundImageVisibility);
            DataBinder.bindImage(backgroundImage, imageUrl);
            leftImageButton.setVisibility(leftImageButtonVisibility);
            DataBinder.bindImage(leftImageButton, firstImage);
            rightImageButton.setVisibility(rightImageButtonVisibility);
            DataBinder.bindImage(rightImageButton, rightImage);
            // Title and footer get the opaque drawables built above.
            ViewBindingAdapter.setBackground(titleView, titleBackground);
            TextViewBindingAdapter.setText(titleView, headingText);
            titleView.setVisibility(titleVisibility);
            DataBinder.bindTextColor(titleView, headingColor);
            TextViewBindingAdapter.setText(messageView, subheadingText);
            messageView.setVisibility(messageVisibility);
            // The message background uses the raw background color, without the #212121 fallback the
            // footer gets.
            DataBinder.bindBackgroundColor(messageView, backgroundColor);
            DataBinder.bindTextColor(messageView, subheadingColor);
            ViewBindingAdapter.setBackground(footer, footerBackground);
            footer.setVisibility(footerVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any of bits 0x1, 0x2 or 0x4 remains; the higher bits exist only in the local
        // copy during a pass.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
    /**
     * Reports index 0 for the primary text button and the left image button; executeBindings sets
     * item before attaching the listener.
     */
    public static final class PrimaryClickListener implements View.OnClickListener {
        BasicClickHandler item;

        @Override
        public void onClick(View arg0) {
            this.item.onButtonClick(0);
        }
    }
    /**
     * Reports index 1 for the secondary text button and the right image button.
     */
    public static final class SecondaryClickListener implements View.OnClickListener {
        BasicClickHandler item;

        @Override
        public void onClick(View arg0) {
            this.item.onButtonClick(1);
        }
    }
    /**
     * Passes the tapped view to onClose, where the other two listeners pass only an index.
     */
    public static final class ItemClickListener implements View.OnClickListener {
        BasicClickHandler item;

        /**
         * Closes the pop-up when the close icon is tapped.
         */
        @Override
        public void onClick(View arg0) {
            this.item.onClose(arg0);
        }
    }
}
