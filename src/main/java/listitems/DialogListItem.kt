package listitems

import androidx.annotation.DrawableRes

/**
 * One row of DialogRx.selectFromList: text with an icon drawn iconSize pixels wide.
 */
data class DialogListItem(val key: String, val text: String, @DrawableRes val iconRes: Int, val iconSize: Int)
