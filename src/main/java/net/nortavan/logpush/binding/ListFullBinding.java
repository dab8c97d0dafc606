/*
 * Full-width list pop-up binding that hands the base class the pop_up_item_view row layout. Each
 * row is then bound through a new ItemViewBinding holding the item, its position, the click
 * handler, the label string and VISIBLE.
 */
package net.nortavan.logpush.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

import net.nortavan.logpop.ListClickHandler;
import net.nortavan.logpop.PopUpItem;
import net.nortavan.logpush.R;

/**
 * Binds layout pop_up_activity_list_full: rows with a full-width image, through ItemViewBinding.
 */
public final class ListFullBinding extends ListPopupBinding {
    public ListFullBinding(DataBindingComponent component, View root) {
        super(component, root, R.layout.pop_up_item_view);
    }

    @Override
    void bindRow(View row, PopUpItem item, int position, String label, ListClickHandler handler) {
        // A fresh binding is made for each row because the base class inflates new rows on every
        // rebuild.
        ItemViewBinding binding = new ItemViewBinding(null, row);
        binding.setItem(item);
        binding.setPosition(position);
        binding.setCallback(handler);
        binding.setVisibility(View.VISIBLE);
        binding.setLabel(label);
    }
}
