/*
 * Base data binding for list pop-ups. It maps the four tagged child views once, then keeps the
 * PopUpDisplay and ListClickHandler set through its setters. Each setter ORs in a dirty bit and
 * requests a rebind. executeBindings takes and clears the bits under the lock and redraws only
 * what those bits cover. Subclasses pick the row layout and implement bindRow, which the base
 * calls once per item after inflating and adding that row.
 */
package net.nortavan.logpush.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.nortavan.logpop.DecoratedString;
import net.nortavan.logpop.DataBinder;
import net.nortavan.logpop.ListClickHandler;
import net.nortavan.logpop.PopUpDisplay;
import net.nortavan.logpop.PopUpItem;

/**
 * Binds a list pop-up: title, description, one row per item through the row binding of the
 * subclass, separators between rows and the close control. Dirty bits: 0x1 popup, 0x2 handler,
 * 0x4 full rebind.
 */
abstract class ListPopupBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final TextView titleView;
    public final TextView descriptionView;
    public final LinearLayout itemList;
    public final ImageView closeIcon;
    /**
     * Layout resource inflated for every row, fixed by the subclass constructor.
     */
    private final int rowLayout;
    // values
    private PopUpDisplay popup;
    private ListClickHandler handler;
    // dirty flag
    private long mDirtyFlags = -1L;

    ListPopupBinding(DataBindingComponent component, View root, int rowLayout) {
        super(component, root, 0);
        // Slot 0 is the root; 1 to 4 are the tagged views.
        final Object[] bindings = mapBindings(component, root, 5, sIncludes, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.descriptionView = (TextView) bindings[2];
        this.descriptionView.setTag(null);
        this.itemList = (LinearLayout) bindings[3];
        this.itemList.setTag(null);
        this.closeIcon = (ImageView) bindings[4];
        this.closeIcon.setTag(null);
        this.rowLayout = rowLayout;

        setRootTag(root);
        synchronized (this) {
            // Replaces the initial all-ones value with only the full-rebind bit 0x4. Every mask in
            // executeBindings includes that bit, so the first pass draws everything even before
            // any setter runs.
            mDirtyFlags = 1L << 2;
        }
        requestRebind();
    }

    /** Binds one inflated row to its item. */
    abstract void bindRow(View row, PopUpItem item, int position, String label, ListClickHandler handler);

    public void setPopup(PopUpDisplay popup) {
        this.popup = popup;
        synchronized (this) {
            mDirtyFlags |= 1L << 0;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void setHandler(ListClickHandler handler) {
        this.handler = handler;
        synchronized (this) {
            mDirtyFlags |= 1L << 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the flags in one locked step means a setter that runs during the
        // bind sets a fresh bit and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        final PopUpDisplay popup = this.popup;
        final ListClickHandler handler = this.handler;

        // Mask 5 covers a popup change or a full rebind. A null popup, title or description leaves
        // empty text and hides the view.
        if ((dirtyFlags & 5L) != 0L) {
            DecoratedString title = popup != null ? popup.getTitle() : null;
            DecoratedString description = popup != null ? popup.getDescription() : null;
            TextViewBindingAdapter.setText(titleView, title != null ? title.getText() : "");
            DataBinder.bindTextColor(titleView, title != null ? title.getColor() : null);
            DataBinder.bindBackgroundColor(titleView, popup != null ? popup.getTitleBackgroundColor() : null);
            titleView.setVisibility(title != null ? View.VISIBLE : View.GONE);
            TextViewBindingAdapter.setText(descriptionView, description != null ? description.getText() : "");
            DataBinder.bindTextColor(descriptionView, description != null ? description.getColor() : null);
            DataBinder.bindBackgroundColor(descriptionView, popup != null ? popup.getDescriptionBackgroundColor() : null);
            descriptionView.setVisibility(description != null ? View.VISIBLE : View.GONE);
            // safeUnbox turns a null isDismissable into false, which hides the close icon.
            closeIcon.setVisibility(popup != null && safeUnbox(popup.isDismissable()) ? View.VISIBLE : View.GONE);
        }
        // Rows carry both the items and the handler, so either change rebuilds them.
        if ((dirtyFlags & 7L) != 0L) {
            // All rows are removed and rebuilt; no row view is reused between passes.
            itemList.removeAllViews();
            List<PopUpItem> items = popup != null ? popup.getItems() : null;
            for (int i = 0; items != null && i < items.size(); i++) {
                // A separator goes before every row except the first, so n items give n-1
                // one-pixel lines. For example, 3 items produce row, line, row, line, row.
                if (i > 0) {
                    View separator = new View(itemList.getContext());
                    DataBinder.bindBackgroundColor(separator, popup.getBorderColor());
                    itemList.addView(separator, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                }
                // Inflated against itemList for its layout params but not attached, then added
                // here so it lands after its separator.
                View row = LayoutInflater.from(itemList.getContext()).inflate(rowLayout, itemList, false);
                itemList.addView(row);
                // popup cannot be null here, because items is non-null only when popup is.
                bindRow(row, items.get(i), i, popup.getItemBackgroundColor(), handler);
            }
        }
        // Mask 6 covers a handler change or a full rebind. A null handler clears the listener. The
        // listener captures the local handler, so a later setHandler takes effect only through the
        // next pass.
        if ((dirtyFlags & 6L) != 0L) {
            closeIcon.setOnClickListener(handler == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.onClose(v);
                }
            });
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, because of the full-rebind
            // bit.
            return mDirtyFlags != 0;
        }
    }
}
