/*
 * List pop-up binding that gives the base class the pop_up_item_compact row layout. Each row is
 * bound through a new ItemCompactBinding with the item, its position, the click handler, the label
 * string and VISIBLE.
 */
package net.nortavan.logpush.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

import net.nortavan.logpop.ListClickHandler;
import net.nortavan.logpop.PopUpItem;
import net.nortavan.logpush.R;

/**
 * Binds layout pop_up_activity_list_left: rows with the image on the left, through ItemCompactBinding.
 */
public final class ListLeftBinding extends ListPopupBinding {
    public ListLeftBinding(DataBindingComponent component, View root) {
        super(component, root, R.layout.pop_up_item_compact);
    }

    @Override
    void bindRow(View row, PopUpItem item, int position, String label, ListClickHandler handler) {
        // Built anew per row because the base class discards and re-inflates all rows on each
        // rebuild.
        ItemCompactBinding binding = new ItemCompactBinding(null, row);
        binding.setItem(item);
        binding.setPosition(position);
        binding.setCallback(handler);
        binding.setVisibility(View.VISIBLE);
        binding.setLabel(label);
    }
}
