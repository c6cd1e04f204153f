package optionsmenu

import android.view.Menu
import android.view.MenuItem

/** An options menu item by id: enabled as set, onSelected runs when it is picked. */
class OptionsMenuItem(val id: Int, val enabled: Boolean, val onSelected: () -> Unit) {
    fun prepare(menu: Menu) {
        menu.findItem(id)?.isEnabled = enabled
    }
}

/** The menu resource menuId and the items that handle its entries. */
class OptionsMenu(private val menuId: Int) {
    private val items = arrayListOf<OptionsMenuItem>()

    fun addItems(vararg newItems: OptionsMenuItem) {
        items.addAll(newItems)
    }

    fun getItems(): Iterable<OptionsMenuItem> = items
    fun getMenuId() = menuId

    fun onMenuInflated(menu: Menu) = items.forEach { it.prepare(menu) }

    fun onItemSelected(item: MenuItem) {
        items.firstOrNull { it.id == item.itemId }?.onSelected?.invoke()
    }
}
