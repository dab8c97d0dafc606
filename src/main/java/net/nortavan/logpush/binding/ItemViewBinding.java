/*
 * Binds a list row to a PopUpItem, a click handler, a position, a visibility value and a label
 * string. Setters store their value, raise a bit in mDirtyFlags under the lock and request a
 * rebind. executeBindings consumes the mask and rewrites only the affected views: the title shows
 * the item's sub text and the subtitle its label. The container's click listener reads handler and
 * position when clicked. markDirty, called last in the constructor, raises 0x20 so the first pass
 * writes every view and attaches the listener.
 */
package net.nortavan.logpush.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.nortavan.logpop.ColorWithAlpha;
import net.nortavan.logpop.DecoratedString;
import net.nortavan.logpop.DataBinder;
import net.nortavan.logpop.ListClickHandler;
import net.nortavan.logpop.PopUpItem;

/**
 * Binds one list row. The item's secondary button goes to title and its primary button to
 * subtitle. The value of getImage() is loaded into the icon. Dirty bits: 0x1 item, 0x2
 * position, 0x4 callback, 0x8 visibility, 0x10 label, 0x20 full rebind.
 */
public final class ItemViewBinding extends ViewDataBinding implements OnClickListener.Listener {
    /**
     * Both null, so the four views are found only by their binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final ImageView icon;
    private final RelativeLayout container;
    /**
     * Private, unlike subtitle, so only this binding writes it.
     */
    private final TextView title;
    public final TextView subtitle;
    // callbacks
    private final View.OnClickListener clickListener;
    // values
    private PopUpItem item;
    /**
     * Passed to onItemClicked; read only when the row is clicked.
     */
    private int position;
    private ListClickHandler callback;
    /**
     * Shared by the icon and the container.
     */
    private int visibility;
    /**
     * Sent unchanged, null included, to DataBinder.bindBackgroundColor for the container.
     */
    private String label;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ItemViewBinding(DataBindingComponent component, View root) {
        super(component, root, 0);

        // Slots are 0 container, 1 icon, 2 subtitle, 3 title; the order differs from the compact
        // rows.
        final Object[] bindings = mapBindings(component, root, 4, sIncludes, sViewsWithIds);
        this.icon = (ImageView) bindings[1];
        this.icon.setTag(null);
        this.container = (RelativeLayout) bindings[0];
        this.container.setTag(null);
        this.title = (TextView) bindings[3];
        this.title.setTag(null);
        this.subtitle = (TextView) bindings[2];
        this.subtitle.setTag(null);

        setRootTag(root);
        // listeners
        this.clickListener = new OnClickListener(this, 1);
        // invalidate flags to cause change events
        markDirty();
    }

    /**
     * Reached through the listener with id 1; sourceId and view are ignored. Locals keep the null
     * check and the call on one consistent callback and index.
     */
    @Override
    public void _internalCallbackOnClick(int sourceId, View v) {
        // localize variables for thread safety
        // callback
        final ListClickHandler callback = this.callback;
        // index
        final int index = this.position;

        boolean callbackNotNull = callback != null;
        if (callbackNotNull) {
            callback.onItemClicked(index);
        }
    }
    // ------------
    // setters
    public void setLabel(String label) {
        // Stored before bit 0x10 is raised, so the pass clearing it sees the new value.
        this.label = label;
        synchronized (this) {
            // update DIRTY FLAGS
            mDirtyFlags |= 1L << 4;
        }
        // notify change
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Bit 0x1 rereads the item's label, sub text and image on the next pass.
     */
    public void setItem(PopUpItem item) {
        this.item = item;
        synchronized (this) {
            // update DIRTY FLAGS
            mDirtyFlags |= 1L << 0;
        }
        // notify change
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * executeBindings never tests bit 0x4; the handler is read at click time, and the bit only
     * keeps hasPendingBindings true.
     */
    public void setCallback(ListClickHandler callback) {
        this.callback = callback;
        synchronized (this) {
            // update DIRTY FLAGS
            mDirtyFlags |= 1L << 2;
        }
        // notify change
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Mask is taken and zeroed together, so setter calls during the pass start a new pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        final PopUpItem item = this.item;
        final int visibility = this.visibility;
        final String label = this.label;
        // 0x21 is item changed or full rebind; item getters run only then.
        long itemDirty = dirtyFlags & 0x21L;
        boolean secondaryMissing = false;
        ColorWithAlpha noColor = null;
        DecoratedString button2;
        ColorWithAlpha button1Color;
        String button1Text;
        String imageUrl;
        if (itemDirty != 0L) {
            DecoratedString button1;
            if (item != null) {
                imageUrl = item.getImage();
                button2 = item.getSubText();
                button1 = item.getLabel();
            } else {
                button1 = null;
                imageUrl = null;
                button2 = null;
            }
            // A null item is treated the same as missing sub text.
            if (button2 == null) {
                secondaryMissing = true;
            }
            // Local bits 0x40|0x100 mean sub text is read for text and color; 0x80|0x200 mean it
            // is absent. Example: setItem with sub text present gives 0x1|0x40|0x100 = 0x141.
            if (itemDirty != 0L) {
                if (secondaryMissing) {
                    dirtyFlags = dirtyFlags | 0x80L | 0x200L;
                } else {
                    dirtyFlags = dirtyFlags | 0x40L | 0x100L;
                }
            }
            if (button1 != null) {
                button1Color = button1.getColor();
                button1Text = button1.getText();
            } else {
                button1Color = null;
                button1Text = null;
            }
        } else {
            imageUrl = null;
            button1Color = null;
            button1Text = null;
            button2 = null;
        }
        // Runs only for non-null sub text, since the gating bits are set only then.
        ColorWithAlpha button2Color = (0x100L & dirtyFlags) != 0L && button2 != null ? button2.getColor() : null;
        String button2Text = (0x40L & dirtyFlags) != 0L && button2 != null ? button2.getText() : null;
        long bindDirty = 0x21L & dirtyFlags;
        ColorWithAlpha titleColor;
        // Missing sub text gives the title an empty string and a null color, so no earlier text
        // survives.
        if (bindDirty != 0L) {
            if (secondaryMissing) {
                button2Text = "";
            }
            titleColor = !secondaryMissing ? button2Color : noColor;
        } else {
            button2Text = null;
            titleColor = null;
        }

        // Visibility is applied before the text, on visibility change or full rebind.
        if ((0x28L & dirtyFlags) != 0L) {
            icon.setVisibility(visibility);
            container.setVisibility(visibility);
        }
        if (bindDirty != 0L) {
            // Title gets the sub text; subtitle gets the label's text and color.
            DataBinder.bindImage(icon, imageUrl);
            TextViewBindingAdapter.setText(this.title, button2Text);
            DataBinder.bindTextColor(this.title, titleColor);
            TextViewBindingAdapter.setText(subtitle, button1Text);
            DataBinder.bindTextColor(subtitle, button1Color);
        }
        // Only the full-rebind pass attaches the listener, so it is attached once.
        if ((0x20L & dirtyFlags) != 0L) {
            container.setOnClickListener(clickListener);
        }
        // Label changed or full rebind.
        if ((dirtyFlags & 0x30L) != 0L) {
            DataBinder.bindBackgroundColor(container, label);
        }
    }

    /**
     * Bit 0x2 is unused by executeBindings; the new index applies to the next click.
     */
    public void setPosition(int position) {
        this.position = position;
        synchronized (this) {
            // update DIRTY FLAGS
            mDirtyFlags |= 1L << 1;
        }
        // notify change
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Bit 0x8 passes the value to View.setVisibility, so it must be VISIBLE, INVISIBLE or GONE.
     */
    public void setVisibility(int visibility) {
        this.visibility = visibility;
        synchronized (this) {
            // update DIRTY FLAGS
            mDirtyFlags |= 1L << 3;
        }
        // notify change
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * True while any bit remains, including ones the pass ignores.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Assigns 0x20 instead of ORing; that bit alone reaches every block in executeBindings.
     */
    public void markDirty() {
        synchronized (this) {
            mDirtyFlags = 1 << 5;
        };
        requestRebind();
    }
}
