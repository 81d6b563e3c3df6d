/*
 * Shows four promotion cards, and a tap on a card or on its button opens that card's store page in
 * an outside app. The card list, the links list and the cross_promotion_images resource array are
 * matched by position. All three must therefore keep the same order and length. The back action
 * leads to HomeFragment.
 */
package app.home

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.chart.FragmentNavigator
import app.ui.ids.ViewIds
import kotlin.math.roundToInt
import nutrition.healthy.diet.dietplan.caloriecounter.R

class CrossPromotionFragment : BaseBackFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_cross_promotion, container, false)

        // A card's position in this list is its key into links and into the image array. A new
        // card needs an entry at the same index in both.
        val crossPromotionCards = listOf(
            view.findViewById<View>(ViewIds.nightShiftCrossPromotion),
            view.findViewById(ViewIds.drinkWaterCrossPromotion),
            view.findViewById(ViewIds.diaryCrossPromotion),
            view.findViewById(ViewIds.absWorkoutCrossPromotion)
        )
        val links = listOf(
            "https://play.google.com/store/apps/details?id=com.example.nightshift",
            "https://play.google.com/store/apps/details?id=com.example.drinkwater",
            "https://play.google.com/store/apps/details?id=com.example.diary",
            "https://play.google.com/store/apps/details?id=com.example.absworkout"
        )

        // The typed array is read once for all cards and released after the loop.
        val typedArray = context!!.resources.obtainTypedArray(R.array.cross_promotion_images)

        for (counter in crossPromotionCards.indices) {
            val textView = crossPromotionCards[counter].findViewById<TextView>(ViewIds.crossPromotionBottomText)!!
            val layoutParams = textView.layoutParams as RelativeLayout.LayoutParams
            // getDimension returns pixels as a float, and roundToInt takes the nearest whole
            // pixel; for example 15.75 becomes a margin of 16.
            layoutParams.marginStart = resources
                    .getDimension(R.dimen.cross_promotion_card_start_margin).roundToInt()
            textView.layoutParams = layoutParams
            // The card gets kind 0 and its button gets kind 1, both with the same index, so either
            // tap opens the same link.
            crossPromotionCards[counter].setOnClickListener(
                    LinkClickListener(0, counter, this, links))
            crossPromotionCards[counter].findViewById<AppCompatButton>(ViewIds.crossPromotionBtn)
                    .setOnClickListener(LinkClickListener(1, counter, this, links))
            // If the array has no resource at this position, -1 is passed as the fallback id.
            crossPromotionCards[counter].findViewById<ImageView>(ViewIds.crossPromotionImage)
                    .setImageResource(typedArray.getResourceId(counter, -1))
        }

        // Recycling must come after the last getResourceId call, because the array cannot be read
        // once it is recycled.
        typedArray.recycle()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBackPressed() {
        // Back does not use the default handling; it switches to HomeFragment through
        // FragmentNavigator.
        FragmentNavigator(activity!!).replaceFragment(HomeFragment::class.java)
    }

    companion object {
        // kind 0 is a click on the card, kind 1 a click on its button
        class LinkClickListener(
            private val kind: Int,
            private val index: Int,
            private val fragment: CrossPromotionFragment,
            private val links: List<String>
        ) : View.OnClickListener {

            override fun onClick(v: View?) {
                // Both kinds open links[index], and a kind other than 0 or 1 does nothing.
                when (kind) {
                    0 -> {
                        openLink(fragment, links[index])
                    }
                    1 -> {
                        openLink(fragment, links[index])
                    }
                }
            }
        }

        private fun openLink(fragment: CrossPromotionFragment, link: String) {
            // ACTION_VIEW with the parsed URI lets the system choose which installed app opens the
            // page.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            try {
                fragment.startActivity(intent)
            } catch (exception: ActivityNotFoundException) {
                exception.printStackTrace()
            }
        }
    }
}
