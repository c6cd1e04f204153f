/*
 * Gives a list of DialogListItem entries a type of its own.
 */
package com.fenvolia.common.dialogs.list

import listitems.DialogListItem

class DialogListItems : ArrayList<DialogListItem>()
