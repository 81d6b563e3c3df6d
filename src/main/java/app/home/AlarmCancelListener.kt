/*
 * Dialog handler that resets both challenge flags at position to '0', cancels that position's
 * alarm broadcast, adds food for alarmTime through the fragment and dismisses the dialog.
 */
package app.home

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.lannero.caloriecounter.receiver.AlarmReceiver

class AlarmCancelListener(
        val fragment: MyFoodFragment, private val position: Int, private val alarmTime: Long) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.achievementsVM.updateChallenge(position, '0')
        fragment.achievementsVM.updateChallengeOver(position, '0')
        val context: Context = fragment.context!!
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // cancel removes only an alarm whose PendingIntent matches this request code and receiver
        // intent.
        alarmManager.cancel(PendingIntent.getBroadcast(context, position, Intent(context, AlarmReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT))
        fragment.addFoodToMeal(alarmTime)
        dialog.dismiss()
    }
}
