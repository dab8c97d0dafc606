/*
 * Binds a PopUpDisplay and a BasicClickHandler to the views of a push pop-up layout. The layout
 * has an icon, a close icon and two button slots, and each slot shows either as a text button or
 * as an image button. Each setter stores its value, sets a dirty bit under the object lock and
 * requests a rebind. executeBindings later takes and clears those bits, then updates the
 * visibility, button data and images when the data bit or the full-invalidation bit is set. When
 * the listener bit or the full-invalidation bit is set, it attaches three reusable click listeners
 * that forward slot 0, slot 1 or close clicks to the handler.
 */
package net.nortavan.logpush.binding;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.square_enix.android_googleplay.grimmsechoes.R;

import java.util.List;

import net.nortavan.logbase.Logger;
import net.nortavan.logpop.RoundedLinearLayout;
import net.nortavan.logpop.BasicClickHandler;
import net.nortavan.logpop.PopUpButtonData;
import net.nortavan.logpop.DataBinder;
import net.nortavan.logpop.DataBinderPreDrawListener;
import net.nortavan.logpop.DrawableProviderHolder;
import net.nortavan.logpop.PopUpDisplay;

public final class LogPushPopupBinding extends android.databinding.ViewDataBinding  {

    private PopUpDisplay pushInfo;
    private BasicClickHandler listener;
    /**
     * Pending-change bits: 0x1 means pushInfo changed, 0x2 means the listener changed and 0x4
     * means everything. Higher bits are only ever set on a local copy inside executeBindings,
     * where they pick which button entries get read. Any nonzero value makes hasPendingBindings
     * return true.
     */
    private long dirtyFlags = -1;
    private final RelativeLayout rootLayout;
    private final LinearLayout buttonRow;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final ImageView closeIcon;
    /**
     * Found through the R.id.image entry in sViewsWithIds, unlike the other views its tag is not
     * cleared, and no data is bound to it here.
     */
    public final RoundedLinearLayout imageContainer;
    public final ImageButton leftImageButton;
    public final ImageButton rightImageButton;
    private final ImageView iconView;
    /**
     * The three click listeners are created on the first bind with a non-null handler. Later
     * rebinds reuse them and only replace their handler field.
     */
    private LogPushPopupBinding.FirstButtonListener firstListener;
    private LogPushPopupBinding.SecondButtonListener secondListener;
    private LogPushPopupBinding.CustomClickListener customListener;

    public LogPushPopupBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fills a nine-slot array with the layout's views. Each cast below depends on its index
        // holding the expected view type, and index 8 is the view registered under R.id.image.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.primaryButton = (Button) bindings[5];
        this.primaryButton.setTag(null);
        this.secondaryButton = (Button) bindings[3];
        this.secondaryButton.setTag(null);
        this.closeIcon = (ImageView) bindings[7];
        this.closeIcon.setTag(null);
        this.imageContainer = (RoundedLinearLayout) bindings[8];
        this.leftImageButton = (ImageButton) bindings[6];
        this.leftImageButton.setTag(null);
        this.rightImageButton = (ImageButton) bindings[4];
        this.rightImageButton.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView = (ImageView) bindings[1];
        this.iconView.setTag(null);
        this.buttonRow = (LinearLayout) bindings[2];
        this.buttonRow.setTag(null);
        setRootTag(root);
        // invalidate all
        synchronized(this) {
            // 0x4 marks every binding dirty. The first executeBindings therefore runs both the
            // data branch (mask 0x5) and the listener branch (mask 0x6), even before either setter
            // is called.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }
    private final static ViewDataBinding.IncludedLayouts sIncludes = null;
    private final static SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image, 8);
    }

    /**
     * Stores the handler and sets bit 0x2. The click listeners on the five clickable views are
     * only replaced on the next executeBindings, not here.
     */
    public final void setListener(BasicClickHandler listener) {
        this.listener = listener;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Sets bit 0x1 so the next executeBindings re-reads every value from pushInfo. Passing null
     * hides the icon, the close icon, all four buttons and the button row.
     */
    public final void setPushInfo(PopUpDisplay pushInfo) {
        this.pushInfo = pushInfo;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Takes the pending bits and clears them in one locked step. A setter that runs during
        // this pass sets a fresh bit and calls requestRebind, so its change shows up in a later
        // pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Fields are copied to locals once, so the whole pass works on one pushInfo and one
        // handler even if a setter replaces them meanwhile.
        PopUpDisplay pushInfo = this.pushInfo;
        BasicClickHandler listener = this.listener;
        boolean hasSecondString = false;
        boolean hasFirstImage = false;
        boolean hasFirstString = false;
        boolean hasSecondImage = false;
        List<PopUpButtonData> buttons = null;
        String imageUrl = null;
        Boolean pushInfoIsDismissable = null;
        boolean noImage = false;
        boolean isDismissable = false;
        boolean noButtons = false;
        int buttonCount = 0;
        int primaryButtonVisibility = 0;
        int secondaryButtonVisibility = 0;
        int leftImageButtonVisibility = 0;
        int rightImageButtonVisibility = 0;
        int closeIconVisibility = 0;
        int iconViewVisibility = 0;
        int buttonRowVisibility = 0;
        PopUpButtonData firstButton = null;
        PopUpButtonData secondButton = null;
        PopUpButtonData secondaryButtonData = null;
        String firstImage = null;
        String secondImage = null;
        String leftImage = null;
        String rightImage = null;
        FirstButtonListener firstButtonListener = null;
        SecondButtonListener secondButtonListener = null;
        CustomClickListener customClickListener = null;

        // Data branch, entered when pushInfo changed or on full invalidation. With a null
        // pushInfo, every has-flag stays false and imageUrl, buttons and the dismissable value
        // stay null.
        if ((dirtyFlags & 0x5L) != 0) {
                if (pushInfo != null) {
                    hasSecondString = pushInfo.hasButtonOfType(1, "StringButton");
                    buttons = pushInfo.getButtons();
                    imageUrl = pushInfo.getImage();
                    hasFirstImage = pushInfo.hasButtonOfType(0, "ImageButton");
                    pushInfoIsDismissable = pushInfo.isDismissable();
                    hasFirstString = pushInfo.hasButtonOfType(0, "StringButton");
                    hasSecondImage = pushInfo.hasButtonOfType(1, "ImageButton");
                }
            // these bits decide below which buttons are read from the list
            if ((dirtyFlags & 0x5L) != 0) {
                if(hasSecondString) {
                        dirtyFlags |= 0x10000L;
                    dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                    dirtyFlags |= 0x80000L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if(hasFirstImage) {
                        dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x800000L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if(hasFirstString) {
                        dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x200L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if(hasSecondImage) {
                        dirtyFlags |= 0x4000L;
                    dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                    dirtyFlags |= 0x20000L;
                }
            }

                secondaryButtonVisibility = (hasSecondString) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                noImage = (imageUrl) == (null);
                leftImageButtonVisibility = (hasFirstImage) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                // A null Boolean from isDismissable() unboxes to false, which hides the close icon.
                isDismissable = ViewDataBinding.safeUnbox(pushInfoIsDismissable);
                primaryButtonVisibility = (hasFirstString) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                rightImageButtonVisibility = (hasSecondImage) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            if ((dirtyFlags & 0x5L) != 0) {
                if(noImage) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if(isDismissable) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

            // A null list leaves buttonCount at 0, so a missing button list and an empty one both
            // hide the button row.
            if (buttons != null) {
                buttonCount = buttons.size();
            }

            // A null imageUrl hides the icon. An empty one leaves it visible, but no drawable
            // is loaded for it further down.
            iconViewVisibility = (noImage) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
            closeIconVisibility = (isDismissable) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            noButtons = (buttonCount) == (0);
            if ((dirtyFlags & 0x5L) != 0) {
                if(noButtons) {
                    dirtyFlags |= 0x400000L;
                }
                else {
                    dirtyFlags |= 0x200000L;
                }
            }

                buttonRowVisibility = (noButtons) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        }

        // Listener branch, entered when the handler changed or on full invalidation, but only for
        // a non-null handler. With a null handler the three locals stay null, and the views below
        // lose their click listeners.
        if ((dirtyFlags & 0x6L) != 0 && listener != null) {
            if (secondListener == null) {
                secondButtonListener = new SecondButtonListener();
                secondListener = secondButtonListener;
            } else {
                secondButtonListener = secondListener;
            }
            // Replacing the handler on the cached instance makes an already attached listener
            // forward clicks to the new handler.
            secondButtonListener.handler = listener;
            if (listener == null) {
                secondButtonListener = null;
            }
            if (firstListener == null) {
                firstButtonListener = new FirstButtonListener();
                firstListener = firstButtonListener;
            } else {
                firstButtonListener = firstListener;
            }
            firstButtonListener.handler = listener;
            if (listener == null) {
                firstButtonListener = null;
            }
            if (customListener == null) {
                customClickListener = new CustomClickListener();
                customListener = customClickListener;
            } else {
                customClickListener = customListener;
            }
            customClickListener.handler = listener;
            if (listener == null) {
                customClickListener = null;
            }
        }

        // Entry 1 is read when slot 1 is a string button (0x100000) or an image button (0x40000).
        // Example: a string button in slot 0 and an image button in slot 1 set 0x10 and 0x40000.
        // Entry 0 and entry 1 are both read, and entry 1's image is taken, while entry 0's image
        // is skipped because 0x40 is clear.
        if ((dirtyFlags & 0x140000L) != 0) {

                if (buttons != null) {
                    // read pushInfo.getButtons().get(1)
                    secondButton = buttons.get(1);
                }

                // The image is read only when slot 1 is an image button, so a string button there
                // leaves secondImage null.
                if ((dirtyFlags & 0x40000L) != 0 && secondButton != null) {
                    secondImage = secondButton.image();
                }
        }
        // Entry 0 is read when slot 0 is a string button (0x10) or an image button (0x40).
        if ((dirtyFlags & 0x50L) != 0) {

                if (buttons != null) {
                    // read pushInfo.getButtons().get(0)
                    firstButton = buttons.get(0);
                }

                if ((dirtyFlags & 0x40L) != 0 && firstButton != null) {
                    firstImage = firstButton.image();
                }
        }

        if ((dirtyFlags & 0x5L) != 0) {

                // firstButton doubles as the primary button's data, so it is cleared unless slot 0
                // is a string button. Otherwise an image button's entry would be bound to the
                // hidden text button.
                if (!hasFirstString) {
                    firstButton = null;
                }
                // Each view gets its slot's data only when its own has-flag is true, so any hidden
                // button is bound with null.
                rightImage = (hasSecondImage) ? (secondImage) : (null);
                leftImage = (hasFirstImage) ? (firstImage) : (null);
                secondaryButtonData = (hasSecondString) ? (secondButton) : (null);
        } else {
                firstButton = null;
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Slot 0 clicks come from the primary button and the left image button, and slot 1
            // clicks from the secondary button and the right image button. Whichever form a slot
            // takes, it reports the same index.
            this.primaryButton.setOnClickListener(firstButtonListener);
            this.secondaryButton.setOnClickListener(secondButtonListener);
            this.closeIcon.setOnClickListener(customClickListener);
            this.leftImageButton.setOnClickListener(firstButtonListener);
            this.rightImageButton.setOnClickListener(secondButtonListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.primaryButton.setVisibility(primaryButtonVisibility);
            DataBinder.bindStringButton(this.primaryButton, firstButton);
            this.secondaryButton.setVisibility(secondaryButtonVisibility);
            DataBinder.bindStringButton(this.secondaryButton, secondaryButtonData);
            this.closeIcon.setVisibility(closeIconVisibility);
            this.leftImageButton.setVisibility(leftImageButtonVisibility);
            DataBinder.bindImage(this.leftImageButton, leftImage);
            this.rightImageButton.setVisibility(rightImageButtonVisibility);
            DataBinder.bindImage(this.rightImageButton, rightImage);
            this.iconView.setVisibility(iconViewVisibility);
            ImageView iconView = this.iconView;
            // A null or empty URL skips loading. A URL for which the provider returns no drawable
            // leaves the icon without one.
            if (!TextUtils.isEmpty(imageUrl)) {
                Drawable drawable = DrawableProviderHolder.getInstance().getDrawable(imageUrl);
                if (drawable != null) {
                    try {
                        // apply the drawable once the view is laid out
                        iconView.getViewTreeObserver().addOnPreDrawListener(new DataBinderPreDrawListener(iconView, drawable));
                    } catch (IllegalStateException e) {
                        // addOnPreDrawListener throws IllegalStateException when the view tree
                        // observer is no longer alive. The error is logged and the icon is left
                        // without the drawable.
                        Logger.silentLogger.logError("DataBinder");
                    }
                }
            }
            this.buttonRow.setVisibility(buttonRowVisibility);
        }
    }
    // Listener Stub Implementations
    public static final class FirstButtonListener implements android.view.View.OnClickListener{
        /**
         * Set by executeBindings before the listener is attached. A click forwards button index 0.
         */
        BasicClickHandler handler;

        @Override
        public final void onClick(android.view.View arg0) {
            this.handler.onButtonClick(0);
        }
    }
    public static final class SecondButtonListener implements android.view.View.OnClickListener{
        /**
         * Set by executeBindings before the listener is attached. A click forwards button index 1.
         */
        BasicClickHandler handler;

        @Override
        public final void onClick(android.view.View arg0) {
            this.handler.onButtonClick(1);
        }
    }
    /**
     * Closes the pop-up.
     */
    public static final class CustomClickListener implements android.view.View.OnClickListener{
        /**
         * Set by executeBindings before the listener is attached. A click passes the clicked close
         * icon view to onClose instead of an index.
         */
        BasicClickHandler handler;

        @Override
        public final void onClick(android.view.View arg0) {
            this.handler.onClose(arg0);
        }
    }
    @Override
    public final boolean hasPendingBindings() {
        // Reads the bits under the same lock the setters use, so a bit set on another thread is
        // seen.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
