/*
 * A fluent builder whose setters each return the same instance; notifyAutomaticType registers the
 * channel and then posts. The id string is hashed into the notification id and into every
 * PendingIntent request code. Posting again with the same id therefore replaces both the
 * notification and its tap intent. A tap either opens the activity from setIntent or runs a
 * GenericAction through GenericActionActivity or GenericActionReceiver, depending on which action
 * setter ran last.
 */
package com.fenvolia.common8

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.fenvolia.common.genericactions.GenericAction
import com.fenvolia.common.genericactions.GenericActionActivity
import com.fenvolia.common.genericactions.GenericActionReceiver
import com.fenvolia.common.web.ImageManager

/**
 * Builds and posts a notification. The string id keeps one notification per id; the channel name
 * defaults to the channel id.
 */
class NotificationInfo(private val context: Context) {
    private var title: String? = null
    private var text: String? = null
    private var id = "notification"
    private var channelId = "default"
    private var channelName: String? = null
    private var statusBarIcon = android.R.drawable.ic_dialog_info
    private var iconResource: Int? = null
    /**
     * Holds a NotificationCompat priority from -2 to 2. notifyAutomaticType shifts it by 3 to get
     * the channel importance.
     */
    private var priority = NotificationCompat.PRIORITY_DEFAULT
    private var vibrationPattern: LongArray? = null
    private var dismissOnTouch = false
    private var defaultSound = false
    private var action: GenericAction? = null
    private var actionIsActivity = false
    private var intent: Intent? = null
    private var ongoing = false

    fun setTitle(title: String) = apply { this.title = title }
    fun setText(text: String) = apply { this.text = text }
    fun setId(id: String) = apply { this.id = id }
    fun setChannelId(channelId: String) = apply { this.channelId = channelId }
    fun setChannelName(channelName: String) = apply { this.channelName = channelName }
    fun setStatusBarIcon(icon: Int) = apply { statusBarIcon = icon }
    fun setIconResource(icon: Int) = apply { iconResource = icon }
    fun setPriority(priority: Int) = apply { this.priority = priority }

    /** Comma-separated milliseconds, e.g. "0,200,100,200". */
    fun setVibrationPattern(pattern: String) = apply { vibrationPattern = pattern.split(",").map { it.trim().toLong() }.toLongArray() }
    fun setDismissOnTouch(dismiss: Boolean) = apply { dismissOnTouch = dismiss }
    fun setDefaultSound() = apply { defaultSound = true }
    fun setOngoing(ongoing: Boolean) = apply { this.ongoing = ongoing }

    /** The tap starts the activity of intent; null leaves the tap without an action. */
    fun setIntent(intent: Intent?) = apply { this.intent = intent }

    /** The tap runs action through a broadcast receiver. */
    fun setAction(action: GenericAction) = apply { this.action = action; actionIsActivity = false }

    /** The tap runs action from an activity, so it may start activities. */
    fun setActionActivity(action: GenericAction) = apply { this.action = action; actionIsActivity = true }

    /** Posts the notification, on its own channel from Android 8. */
    fun notifyAutomaticType() {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        if (ApiLevels.isAtLeast(Build.VERSION_CODES.O)) {
            // Importance is priority + 3 clamped to 1..4. PRIORITY_MAX (2) gives 5, clamped to 4
            // (IMPORTANCE_HIGH); PRIORITY_DEFAULT (0) gives 3; PRIORITY_MIN (-2) gives 1. The
            // system keeps a channel's importance, sound and vibration once it exists, so later
            // changes posted under the same channel id have no effect there.
            manager.createNotificationChannel(NotificationChannel(channelId, channelName ?: channelId, (priority + 3).coerceIn(1, 4)).apply {
                vibrationPattern?.let { enableVibration(true); setVibrationPattern(it) }
                // Without setDefaultSound the channel is made silent, since a channel otherwise
                // plays the default sound.
                if (!defaultSound) setSound(null, null)
            })
        }
        // BigTextStyle lets long text expand instead of being cut to one line. setPriority,
        // setVibrate and setSound are what apply before Android 8, where there are no channels.
        val builder = NotificationCompat.Builder(context, channelId)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setSmallIcon(statusBarIcon)
            .setPriority(priority)
            .setAutoCancel(dismissOnTouch)
            .setOngoing(ongoing)
            .setVibrate(vibrationPattern)
        iconResource?.let { builder.setLargeIcon(ImageManager.drawableToBitmap(context.getDrawable(it))) }
        if (defaultSound) builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12. FLAG_UPDATE_CURRENT
        // replaces the extras of an existing PendingIntent with the same request code.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        intent?.let { builder.setContentIntent(PendingIntent.getActivity(context, id.hashCode(), it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), flags)) }
        // This runs after the intent branch, so when both are set, the action replaces the tap
        // intent.
        action?.let {
            builder.setContentIntent(
                if (actionIsActivity) PendingIntent.getActivity(context, id.hashCode(), it.toIntent(context, GenericActionActivity::class.java), flags)
                else PendingIntent.getBroadcast(context, id.hashCode(), it.toIntent(context, GenericActionReceiver::class.java), flags)
            )
        }
        // Uses the same hash as the request codes, so any two id strings with equal hashCode share
        // one notification slot.
        manager.notify(id.hashCode(), builder.build())
    }
}
