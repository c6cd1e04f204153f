/*
 * Opens the overlay-permission settings screen when a notification is tapped; NEW_TASK is needed
 * because it starts from a non-activity context.
 */
package com.fenvolia.common.tasker

import android.content.Context
import android.content.Intent

import com.fenvolia.common.Util
import com.fenvolia.common.genericactions.GenericAction

class GenericActionShowOverlayPermission : GenericAction() {
    override fun execute(context: Context) {
        context.startActivity(Util.getOverlayPermissionIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
