/*
 * Supplies the compact-alt row layout to ListPopupBinding and fills each row passed to bindRow
 * with its item, position, label and click handler.
 */
package net.nortavan.logpush.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

import net.nortavan.logpop.ListClickHandler;
import net.nortavan.logpop.PopUpItem;
import net.nortavan.logpush.R;

/**
 * Binds layout pop_up_activity_list_right: rows with the image on the right, through ItemCompactAltBinding.
 */
public final class ListRightBinding extends ListPopupBinding {
    /**
     * Hands the superclass the compact-alt row layout; bindRow wraps each row as that layout's
     * binding, so the two must match.
     */
    public ListRightBinding(DataBindingComponent component, View root) {
        super(component, root, R.layout.pop_up_item_compact_alt);
    }

    @Override
    void bindRow(View row, PopUpItem item, int position, String label, ListClickHandler handler) {
        // A fresh binding wraps the row on each call, with a null component, and visibility is set
        // to VISIBLE every time, whatever the item.
        ItemCompactAltBinding binding = new ItemCompactAltBinding(null, row);
        binding.setItem(item);
        binding.setPosition(position);
        binding.setCallback(handler);
        binding.setVisibility(View.VISIBLE);
        binding.setLabel(label);
    }
}
