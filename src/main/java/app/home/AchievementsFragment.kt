package app.home

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.preference.PreferenceManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ui.ids.ViewIds
import app.calendar.ChallengesViewModel
import app.chart.FragmentNavigator
import com.lannero.caloriecounter.receiver.AlarmReceiver
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.github.florent37.viewtooltip.ViewTooltip
import nutrition.healthy.diet.dietplan.caloriecounter.R

class AchievementsFragment : BaseBackFragment() {

    // View model for use after creation.
    lateinit var achievementVM : ChallengesViewModel
    // Used for navigation back to HomeFragment.
    lateinit var fragmentHelper: FragmentNavigator
    // The interval for countdowns.
    private val tickInterval = 1000L
    // The timers for each challenge.
    private val challengeTimers = arrayListOf<CountDownTimer?>(null,null,null)
    // The views corresponding to each challenge.
    @JvmField var challengeViews = ArrayList<View>()

    /**
     * Setup this fragment and make reference to its elements.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate view from relative layout file.
        val view : View = inflater.inflate(R.layout.fragment_achievements, container, false)
        // View model for achievements is obtained from the parent Activity.
        activity?.let {
            // The ViewModel is scoped to the Activity, so its state outlives this fragment's view.
            // If activity is null, achievementVM stays uninitialised, and the observe call below
            // throws.
            achievementVM = ViewModelProvider(it).get(ChallengesViewModel::class.java)
            PreferenceManager.getDefaultSharedPreferences(it)
            fragmentHelper = FragmentNavigator(it)
        }
        // Get a reference to every challenge view.
        challengeViews = arrayListOf(
            view.findViewById(ViewIds.sweet),
            view.findViewById(ViewIds.meat),
            view.findViewById(ViewIds.fastFood)
        )
        // Setup challenges views.
        // Get the array that contains the resource ids of the three images corresponding to each challenge.
        // For each challenge a card is created, the text and images needed for that card
        // are in these three arrays.
        val challengeImg = resources.obtainTypedArray(R.array.challenge_images)

        for(id in challengeViews.indices){
            // Set each challenge image
            val challengeIconView = challengeViews[id].findViewById<ImageView>(ViewIds.challengeIcon)
            // If the array has no resource at this position, getResourceId returns -1, and
            // getDrawable(-1) throws.
            challengeIconView.setImageDrawable(resources.getDrawable(challengeImg.getResourceId(id, -1)))
            // Set the onclick listener for each challenge start button
            val startBtn = challengeViews[id].findViewById<Button>(ViewIds.challengeStartBtn)
            startBtn.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    startChallenge(id)
                }
            })
            // Set the onclick listener for each challenge stop button
            val stopBtn = challengeViews[id].findViewById<Button>(ViewIds.challengeStopBtn)
            stopBtn.setOnClickListener(ChallengeStopListener(id))
            // Set the onclick listener for each challenge 3 dots button
            val challengeMoreActionView = challengeViews[id].findViewById<ImageView>(
                ViewIds.challengeActionMore)
            challengeMoreActionView.setOnClickListener(ChallengeMoreListener(id))
            // Set each challenge subtitle from the corresponding values array
            val subtitleView = challengeViews[id].findViewById<TextView>(ViewIds.challengeSubtitle)
            subtitleView.text = resources.getStringArray(R.array.challenge_subtitles)[id]
        }
        // The typed array must be recycled once the last image id has been read. The loop above is
        // the only place that reads it.
        challengeImg.recycle()
        // Add observers for challenges LiveData.

        // This observer changes certain itemView elements when its corresponding challenge is
        // added or cancelled from the database. It also sets up the countdown objects.
        achievementVM.challenges.observe(viewLifecycleOwner,
            object : Observer<String> {
                override fun onChanged(t: String?) {
                    var id = 0
                    // Each character of the challenges string is one card, matched by position:
                    // index 0 is the first card in challengeViews. A string longer than three
                    // characters makes challengeViews[id] throw past the third card.
                    for(challengeBit in achievementVM.challenges.value!!.toCharArray()){
                        if(challengeBit == '1'){ // Started challenge
                            // Make countdown timer visible
                            challengeViews[id].findViewById<LinearLayout>(ViewIds.challengeTimerLayout)
                                .visibility = View.VISIBLE
                            // Make start challenge button not visible
                            challengeViews[id].findViewById<Button>(ViewIds.challengeStartBtn)
                                .visibility = View.GONE
                            // Make challenge not over in DB
                            achievementVM.updateChallengeOver(id, '0')
                            // Cancel any timer just in case
                            challengeTimers[id]?.cancel()
                            // Set up new timer and start it
                            challengeTimers[id] = ChallengeCountdownTimer(
                                id,
                                achievementVM.getChallengeEnd(id)!! -
                                        System.currentTimeMillis(),
                                tickInterval,
                                ChallengeHolder(this@AchievementsFragment)) .start()
                        }
                        else{ // Not started or cancelled
                            // Make countdown timer not visible
                            challengeViews[id].findViewById<LinearLayout>(ViewIds.challengeTimerLayout)
                                .visibility = View.GONE
                            // Make start challenge button visible
                            challengeViews[id].findViewById<Button>(ViewIds.challengeStartBtn)
                                .visibility = View.VISIBLE
                            // Cancel any timer
                            challengeTimers[id]?.cancel()
                            // Cancel alarm.
                            val alarmManager = (context!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
                            // This PendingIntent must match the one built in startChallenge, so
                            // the request code is the challenge index and the intent targets the
                            // same receiver class. Intent matching ignores extras, so leaving out
                            // the "id" extra still finds that alarm.
                            alarmManager.cancel(PendingIntent.getBroadcast(context!!, id,
                                Intent(context, AlarmReceiver::class.java),
                                PendingIntent.FLAG_UPDATE_CURRENT))
                        }
                        id++ // Check next card
                    }
                }
            })
        // This observer changes certain itemView elements when its corresponding challenge is
        // marked as over or reset in the database.
        achievementVM.challengesOver.observe(viewLifecycleOwner,
            object : Observer<String> {
                override fun onChanged(t: String?) {
                    var id=0
                    // The challengesOver string is read the same way as the challenges string: one
                    // character per card, where '1' means the card shows as finished.
                    for(challengeBit in achievementVM.challengesOver.value!!.toCharArray()){
                        if(challengeBit == '1'){
                            // Make card gradient drawable
                            challengeViews[id].findViewById<LinearLayout>(ViewIds.challengeRootLayout)
                                .setBackgroundResource(R.drawable.toolbar_gradient)
                            // Make tittle read 'Congratulations'
                            challengeViews[id].findViewById<TextView>(ViewIds.challengeTitle).text =
                                getString(R.string.fragment_achievements_congrats_title)
                            // Make countdown timer not visible
                            challengeViews[id].findViewById<LinearLayout>(ViewIds.challengeTimerLayout)
                                .visibility = View.GONE
                            // Make 3 dots button visible
                            challengeViews[id].findViewById<ImageView>(ViewIds.challengeActionMore)
                                .visibility = View.VISIBLE
                            // Make title white
                            challengeViews[id].findViewById<TextView>(ViewIds.challengeTitle)
                                .setTextColor(resources.getColor(R.color.white))
                            // Make subtitle white with 70% transparency
                            challengeViews[id].findViewById<TextView>(ViewIds.challengeSubtitle)
                                .setTextColor(resources.getColor(R.color.white_70percent))
                        }
                        else {
                            // Make three dots button not visible
                            challengeViews[id].findViewById<ImageView>(ViewIds.challengeActionMore)
                                .visibility = View.GONE
                            // Make title not white
                            challengeViews[id].findViewById<TextView>(ViewIds.challengeTitle)
                                .setTextColor(TypedValue().apply {
                                    challengeViews[id].context.theme.resolveAttribute(
                                        android.R.attr.textColorPrimary,
                                        this,
                                        true)
                                }.data)
                            // Make subtitle not white
                            challengeViews[id].findViewById<TextView>(ViewIds.challengeSubtitle)
                                .setTextColor(TypedValue().apply {
                                    challengeViews[id].context.theme.resolveAttribute(
                                        android.R.attr.textColorSecondary,
                                        this,
                                        true)
                                }.data)
                            // Reset card background
                            challengeViews[id].findViewById<LinearLayout>(ViewIds.challengeRootLayout)
                                .setBackgroundColor(TypedValue().apply {
                                    context!!.theme.resolveAttribute(
                                        android.R.attr.itemBackground,
                                        this,
                                        true)
                                }.data)
                            // Make tittle read the corresponding challenge name
                            challengeViews[id].findViewById<TextView>(ViewIds.challengeTitle).text =
                                resources.getStringArray(R.array.challenge_titles)[id]
                        }
                        id++ // Check next card
                    }
                }
            })

        // Set the on click listener for the trophies.
        // Make an array containing each IDs of the trophies.
        val trophyViews = arrayListOf(
            view.findViewById<View>(ViewIds.trophyFoodStudent),
            view.findViewById<View>(ViewIds.trophyCourier),
            view.findViewById<View>(ViewIds.trophyScalePro),
            view.findViewById<View>(ViewIds.trophyMasterChief),
            view.findViewById<View>(ViewIds.trophyScanner),
            view.findViewById<View>(ViewIds.trophyPlantSlayer))

        // For each trophy open a tooltip when clicked
        for(id in trophyViews.indices){
            trophyViews[id].setOnClickListener(TrophyTooltipListener(trophyViews[id], id))
        }

        // For each trophy set the image and title
        for(i in achievementVM.trophies.indices){
            // The typed array is obtained and recycled once per trophy in every pass of the loop.
            // Recycling here keeps each one from being held past its use.
            val trophyImg = resources.obtainTypedArray(R.array.trophy_images)
            // Set image
            val trophyImgView = trophyViews[i].findViewById<ImageView>(ViewIds.trophyImage)
            trophyImgView.setImageDrawable(resources.getDrawable(trophyImg.getResourceId(i, -1)))
            // Set title
            val trophyTxtView = trophyViews[i].findViewById<TextView>(ViewIds.trophyText)
            trophyTxtView.text = resources.getStringArray(R.array.trophy_names)[i]
            // Make grey when unreached
            achievementVM.trophies[i].observe(viewLifecycleOwner,
                object : Observer<Boolean>{
                    override fun onChanged(t: Boolean?) {
                        // The observer reads the LiveData's current value instead of the argument
                        // t. A null value throws here.
                        if(achievementVM.trophies[i].value!!)
                        {
                            val trophyImgViewInner =
                                trophyViews[i].findViewById<ImageView>(ViewIds.trophyImage)
                            trophyImgViewInner.clearColorFilter()
                            trophyImgViewInner.imageAlpha = 255
                            val trophyTxtViewInner =
                                trophyViews[i].findViewById<TextView>(ViewIds.trophyText)
                            trophyTxtViewInner.setTextColor(TypedValue().apply {
                                context!!.theme.resolveAttribute(
                                    android.R.attr.textColorPrimary,
                                    this,
                                    true)
                            }.data)
                        } else {
                            val trophyImgViewInner =
                                trophyViews[i].findViewById<ImageView>(ViewIds.trophyImage)
                            // A saturation of 0 turns the trophy image greyscale, and an alpha of
                            // 128 out of 255 draws it at about half opacity. clearColorFilter and the
                            // alpha of 255 undo both effects once the trophy is reached.
                            val colorMatrix = ColorMatrix()
                            colorMatrix.setSaturation(0f)
                            val greyFilter = ColorMatrixColorFilter(colorMatrix)
                            trophyImgViewInner.colorFilter = greyFilter
                            trophyImgViewInner.imageAlpha = 128
                            val trophyTxtViewInner =
                                trophyViews[i].findViewById<TextView>(ViewIds.trophyText)
                            trophyTxtViewInner.setTextColor(TypedValue().apply {
                                context!!.theme.resolveAttribute(
                                    android.R.attr.textColorSecondary,
                                    this,
                                    true)
                            }.data)
                        }
                    }
                })
            trophyImg.recycle()
        }
        return view
    }

    /**
     * Release fragment view
     */
    override fun onDestroyView() {
        // The countdowns tick against this view; a new view starts its own in onCreateView.
        for (timer in challengeTimers) {
            timer?.cancel()
        }
        super.onDestroyView()
    }

    // Nothing to do for this fragment.
    override fun refreshView() {}

    /**
     * Cancel timers and return to HomeFragment
     */
    override fun onBackPressed() {
        // The timers are cancelled before leaving so none keeps ticking against views that are
        // going away. Alarms already scheduled with the AlarmManager stay in place.
        for(timer in challengeTimers){
            timer?.cancel()
        }
        fragmentHelper.replaceFragment(HomeFragment::class.java)
    }

    /**
     * This method sets the changes needed for a challenge to start, both in the UI and the database
     * as well as the scheduling of an alarm to notify the user when the challenge will be over.
     *
     * @param target : The index of the challenge to start
     */
    private fun startChallenge(target:Int){
        // Make challenge active
        achievementVM.updateChallenge(target, '1')
        val context = context!!
        // The end time is read right after the active flag is written. If getChallengeEnd returns
        // null, this line throws and no alarm is scheduled.
        val alarmTime = achievementVM.getChallengeEnd(target)!!
        // Schedule alarm
        val intent = Intent(context, AlarmReceiver::class.java)
        intent.putExtra("id", target)
        // Using the challenge index as the request code gives each challenge its own alarm.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same code, so
        // starting a challenge again moves its single alarm instead of adding a second one.
        val sender = PendingIntent.getBroadcast(context, target, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // The exact, idle-allowed call is used on newer releases so the end alarm can still fire
        // in Doze. Older releases fall back to setExact, and the oldest to set, which may be
        // delivered late.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, sender)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, sender)
            else -> alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, sender)
        }
    }

    /**
     * An OnClickListener that asks for confirmation and then stops the challenge in the database.
     *
     * @param challengeIndex : The index of the challenge to cancel
     */
    private inner class ChallengeStopListener(val challengeIndex: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            val dialogBuilder = MaterialAlertDialogBuilder(v!!.context, R.style.MaterialAlertDialogTheme)
            // Set dialog title
            dialogBuilder.setTitle(resources.getStringArray(R.array.challenge_titles)[challengeIndex])
            // Set dialog message
            dialogBuilder.setMessage(resources.getString(R.string.fragment_achievements_dialog_subtitle))
            // Set create action button
            dialogBuilder.setPositiveButton(resources.getString(R.string.dialog_btn_positive)) { dialog, which ->
                achievementVM.updateChallenge(challengeIndex, '0')
                // Stopping clears both flags, so the card goes back to its not-started look. The
                // challenges observer then cancels the timer and the alarm.
                achievementVM.updateChallengeOver(challengeIndex, '0')
                dialog.dismiss()
            }
            // Set cancel action button, which only dismisses the dialog
            dialogBuilder.setNegativeButton(resources.getString(R.string.dialog_btn_negative)) { dialog, which ->
                dialog.dismiss()
            }
            dialogBuilder.show()
        }
    }

    /**
     * An OnClickListener that opens a PopupMenu that has two items:
     * the first one creates the challenge again and the second one takes you to share the challenge
     * details.
     *
     * @param challengeIndex : The index of the challenge
     */
    private inner class ChallengeMoreListener(val challengeIndex: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Make PopupMenu object
            val popup = PopupMenu(v!!.context, v)
            popup.inflate(R.menu.menu_challenge)
            popup.show()
            // OnClick behaviour for options, either create challenge again or share challenge.
            popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    when(item.itemId){
                        // Repeat challenge
                        R.id.actionRepeatChallenge -> startChallenge(challengeIndex)
                        // Share achievement
                        else -> {
                            val intent = Intent(Intent.ACTION_SEND)
                            intent.type = "text/plain"
                            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_challenge_main_text) +
                                    resources.getStringArray(R.array.challenge_subtitles)[challengeIndex] +
                                    resources.getString(R.string.share_challenged_by) +
                                    getString(R.string.share_challenge_bottom_text))
                            // Request code 15 is passed to the Activity's startActivityForResult,
                            // so any result goes to the Activity rather than to this fragment.
                            activity?.startActivityForResult(
                                Intent.createChooser(
                                    intent,
                                    getString(R.string.share_challenge_chooser_text)
                                ), 15)
                        }
                    }
                    // Returning true marks every menu item as handled, including ones that fall
                    // through to the share branch.
                    return true
                }
            })
        }
    }

    /**
     * An OnClickListener that opens a tooltip and shows the trophy's achievement description.
     * It hides itself when clicked or after a short duration.
     *
     * @param trophyRoot : The root view of the trophy's view
     * @param trophyIndex : The index of the trophy
     */
    private inner class TrophyTooltipListener(val trophyRoot: View, val trophyIndex: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            val builder = ViewTooltip.on(trophyRoot)
            builder.apply {
                // With auto-hide set, the tooltip closes on its own after 1000 ms. With
                // click-to-hide, a tap closes it sooner.
                autoHide(true, 1000L)
                clickToHide(true)
                corner(30)
                withShadow(false)
                val themeTypedValue = TypedValue()
                trophyRoot.context.theme.resolveAttribute(R.attr.colorSecondary, themeTypedValue, true)
                color(themeTypedValue.data)
                // The tooltip text is taken from tooltip_array by trophy index, so that array must
                // have the same order as trophyViews.
                position(ViewTooltip.Position.TOP)
                // Get the title from the corresponding values array.
                text(this@AchievementsFragment.resources.getStringArray(R.array.tooltip_array)[trophyIndex])
            }
            builder.show()
        }
    }
}
