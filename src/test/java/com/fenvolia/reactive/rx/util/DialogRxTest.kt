package com.fenvolia.reactive.rx.util

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class DialogRxTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun dialog(): AlertDialog {
        repeat(1500) {
            idle()
            (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.takeIf { it.isShowing }?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no dialog")
    }

    private fun AlertDialog.click(button: Int) {
        getButton(button).performClick()
        idle()
    }

    @Test
    fun aBlockingCallGetsTheAnswerTheUserClicks() {
        var sure: Boolean? = null
        val worker = thread { sure = DialogRx.askConfirmation(activity, "License", "Release it?").blockingGet() }
        dialog().click(DialogInterface.BUTTON_POSITIVE)
        worker.join(5000)
        assertEquals(true, sure)

        // Backing out of a question is its negative answer.
        val backedOut = DialogRx.yesNo(activity, "Copy", "Copy the file?").test()
        dialog().cancel()
        idle()
        backedOut.assertValue(false)
    }

    @Test
    fun dontShowAgainSkipsTheInstructionsNextTime() {
        val args = DialogRx.InstructionsArgs(activity, "pickimagefrompathnotshortcuts", "Pick the folder itself")
        val first = DialogRx.instructions(args).test()
        val shown = dialog()
        shown.click(DialogInterface.BUTTON_NEUTRAL)
        first.assertValue(DialogRx.DialogButton.Neutral)

        DialogRx.showNotice(DialogRx.NoticeArgs(activity, args.key, args.text)).test().assertValue(DialogRx.DialogButton.Neutral)
        idle()
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog())
    }
}
