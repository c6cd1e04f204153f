/*
 * Every dialog here is built by show, which gives the builder an answer callback that completes a
 * SingleSubject and turns a cancel into a fixed answer or an error. buttons lays out a title, a
 * message and up to two buttons, and isPositive narrows its DialogButton to a Boolean. pick shows
 * a list whose rows are drawn by a render function. Because the subject is returned at once, the
 * dialog does not wait for a subscriber, and every subscriber sees the same answer.
 */
package com.fenvolia.reactive.rx.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import cancellation.CancelledException
import com.fenvolia.common.AppInfo
import com.fenvolia.common.ContextResourceHelper
import com.fenvolia.common.SharedPreferencesHelper
import com.fenvolia.common.Util
import com.fenvolia.common.appContext
import com.fenvolia.common.dialogs.list.DialogListItems
import com.fenvolia.common.getActivityResult
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.subjects.SingleSubject
import listitems.DialogListItem
import rxtools.logException
import rxutil.runOnMain

/**
 * Dialogs as Singles. A dialog is shown on the main thread as soon as it is asked for, from any
 * thread, and its Single emits when the user answers. Backing out of a question gives its negative
 * answer; backing out of a pick or an input gives CancelledException.
 */
object DialogRx {
    /**
     * Neutral is answered only by instructions, through its "Don't show again" button or when that
     * choice was already saved.
     */
    enum class DialogButton { Positive, Negative, Neutral }

    /**
     * key names the "Don't show again" choice.
     */
    open class InstructionsArgs(val activity: Activity, val key: String, val text: String)
    /**
     * It carries the same fields, and showNotice handles it exactly as instructions does.
     */
    class NoticeArgs(activity: Activity, key: String, text: String) : InstructionsArgs(activity, key, text)

    /**
     * showHidden also lists apps without a launcher entry; showPackageName adds the package under
     * each label.
     */
    open class AppArgs(val showHidden: Boolean, val showPackageName: Boolean)
    class AppDialogArgs(showHidden: Boolean, showPackageName: Boolean) : AppArgs(showHidden, showPackageName)

    /**
     * iconUri is the data string of the icon pack picker's result.
     */
    class IconPackIcon(val iconUri: String)

    /**
     * onCancel is the answer given when the dialog is cancelled; null makes a cancel fail with
     * CancelledException. Errors thrown while building or showing the dialog go to the Single
     * rather than to the main thread.
     */
    private fun <T : Any> show(context: Context, onCancel: T?, build: AlertDialog.Builder.((T) -> Unit) -> Unit): Single<T> {
        val subject = SingleSubject.create<T>()
        runOnMain {
            try {
                AlertDialog.Builder(context).apply {
                    build { subject.onSuccess(it) }
                    // Button clicks dismiss rather than cancel, so this listener runs only when
                    // the dialog is cancelled, as by back or dialog.cancel(). The SingleSubject
                    // keeps only its first answer.
                    setOnCancelListener { if (onCancel != null) subject.onSuccess(onCancel) else subject.onError(getCancelledException()) }
                }.show()
            } catch (e: Throwable) {
                subject.onError(e)
            }
        }
        return subject
    }

    /**
     * A cancel answers Negative. With no negative text only the positive button is shown, as for
     * showMessage.
     */
    private fun buttons(context: Context, title: String, message: String, positive: String, negative: String? = null) =
        show(context, DialogButton.Negative) { answer ->
            setTitle(title).setMessage(message)
            setPositiveButton(positive) { _, _ -> answer(DialogButton.Positive) }
            negative?.let { setNegativeButton(it) { _, _ -> answer(DialogButton.Negative) } }
        }

    /**
     * Positive gives true. Negative gives false, whether it was tapped or came from backing out.
     */
    private fun Single<DialogButton>.isPositive() = map { it == DialogButton.Positive }

    /**
     * Each row's icon is scaled to an iconSize square, with padding of a third of that size, so 96
     * px gives 32 px. Backing out fails with CancelledException.
     */
    private fun <T : Any> pick(activity: Activity, title: String, items: List<T>, iconSize: Int, render: (T) -> Pair<CharSequence, Drawable?>) =
        show<T>(activity, null) { answer ->
            setTitle(title)
            setAdapter(object : ArrayAdapter<T>(activity, android.R.layout.simple_list_item_1, items) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                    (super.getView(position, convertView, parent) as TextView).apply {
                        // render is called again each time a row is drawn, not once per item.
                        val (text, icon) = render(items[position])
                        setText(text)
                        setCompoundDrawablesRelative(icon?.apply { setBounds(0, 0, iconSize, iconSize) }, null, null, null)
                        compoundDrawablePadding = iconSize / 3
                    }
            }) { _, which -> answer(items[which]) }
        }

    /**
     * It emits Positive for OK and Negative when the user backs out.
     */
    fun showMessage(context: Context, title: String, message: String) = buttons(context, title, message, "OK")

    fun ok(activity: Activity, title: String, message: String) = showMessage(activity, title, message)

    fun okCancel(activity: Activity, title: String, message: String) = buttons(activity, title, message, "OK", "Cancel").isPositive()

    fun yesNo(activity: Activity, title: String, message: String) = buttons(activity, title, message, "Yes", "No").isPositive()

    /**
     * This is the same dialog as yesNo.
     */
    fun askYesNo(activity: Activity, title: String, message: String) = yesNo(activity, title, message)

    fun askConfirmation(activity: Activity, title: String, message: String) = yesNo(activity, title, message)

    /**
     * True for choice1.
     */
    fun twoChoices(activity: Activity, title: String, message: String, choice1: String, choice2: String) =
        buttons(activity, title, message, choice1, choice2).isPositive()

    /**
     * Shows text until the user picks "Don't show again"; from then on it answers Neutral at once.
     */
    fun instructions(args: InstructionsArgs): Single<DialogButton> {
        // The preference key includes args.key, so each set of instructions is hidden on its own.
        val hideKey = "dialogRxHide_${args.key}"
        // Once hidden, no dialog is shown and Neutral is emitted at once.
        if (SharedPreferencesHelper.getBooleanOrDefault(args.activity, hideKey, false)) return Single.just(DialogButton.Neutral)
        // Backing out gives Negative, which has no button of its own here.
        return show(args.activity, DialogButton.Negative) { answer ->
            setMessage(args.text)
            setPositiveButton("OK") { _, _ -> answer(DialogButton.Positive) }
            // The choice is saved first, then Neutral is answered.
            setNeutralButton("Don't show again") { _, _ ->
                SharedPreferencesHelper.saveBoolean(args.activity, hideKey, true)
                answer(DialogButton.Neutral)
            }
        }
    }

    fun showNotice(args: NoticeArgs) = instructions(args)

    fun input(activity: Activity, title: String, message: String, default: String?) = show<String>(activity, null) { answer ->
        val edit = EditText(activity).apply { setText(default) }
        setTitle(title).setMessage(message).setView(edit)
        setPositiveButton("OK") { _, _ -> answer(edit.text.toString()) }
        // Calling cancel() rather than dismissing sends Cancel through the cancel listener, so it
        // fails with CancelledException just like backing out.
        setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
    }

    /**
     * Every row uses the first item's iconSize, and an empty list gives 0. When sorted is true,
     * items are ordered by text.
     */
    fun selectFromList(activity: Activity, title: String, sorted: Boolean, items: DialogListItems): Single<DialogListItem> =
        pick(activity, title, if (sorted) items.sortedBy { it.text } else items, items.firstOrNull()?.iconSize ?: 0) {
            it.text to activity.getDrawable(it.iconRes)
        }

    fun app(activity: Activity, args: AppArgs): Single<AppInfo> {
        val packageManager = activity.packageManager
        // With showHidden every installed application is listed. Otherwise launcher activities are
        // resolved to their applications.
        val apps = if (args.showHidden) packageManager.getInstalledApplications(0)
        else packageManager.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
            .map { it.activityInfo.applicationInfo }
        // An app with several launcher activities appears only once, and labels sort without
        // regard to case.
        val labelled = apps.distinctBy { it.packageName }.map { it to it.loadLabel(packageManager).toString() }.sortedBy { it.second.lowercase() }
        // Icons are drawn at 32 dp. The chosen app becomes an AppInfo built from an
        // android.resource URI that names its package and icon resource id.
        return pick(activity, "Choose an app", labelled, ContextResourceHelper.dpToPx(32)) { (app, label) ->
            (if (args.showPackageName) "$label\n${app.packageName}" else label) to app.loadIcon(packageManager)
        }.map { (app, _) -> AppInfo("android.resource://${app.packageName}/${app.icon}") }
    }

    /**
     * An icon from an installed icon pack, through the pack's own icon picker.
     */
    @Suppress("UNUSED_PARAMETER")
    fun iconPackIcon(activity: Activity): Single<IconPackIcon> =
        Intent.createChooser(Intent("org.adw.launcher.icons.ACTION_PICK_ICON"), "Choose an icon pack")
            .getActivityResult { IconPackIcon(it?.dataString ?: throw getCancelledException()) }

    /**
     * Logs the error and shows its message; cancellations are only logged.
     */
    fun showError(throwable: Throwable) {
        throwable.logException()
        // A null message falls back to toString, which includes the exception's class name.
        if (throwable !is CancelledException) Util.showMessage(appContext(), throwable.message ?: throwable.toString())
    }

    fun showException(throwable: Throwable) = showError(throwable)

    /**
     * This is meant as an onError consumer in subscribe.
     */
    fun handleError() = Consumer<Throwable> { showError(it) }

    /**
     * Each call makes a new exception.
     */
    fun getCancelledException() = CancelledException()
}
