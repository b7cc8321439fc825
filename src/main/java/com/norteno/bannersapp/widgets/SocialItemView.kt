/*
 * A row for one social network, chosen by an integer XML attribute, showing that network's icon
 * and label and opening a link when tapped. Construction inflates the layout, reads the attribute
 * and hands the matching entry to bindNetwork, which sets the icon, the text and the click
 * listener together.
 */
package com.norteno.bannersapp.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norteno.bannersapp.R
import com.norteno.bannersapp.extensions.getDrawable
import com.norteno.bannersapp.extensions.getString
import com.norteno.bannersapp.extensions.withStyledAttributes
import com.norteno.bannersapp.banner.UrlLauncher

class SocialItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Each entry pairs an icon, a fixed display label and a string resource whose value is passed
     * to UrlLauncher.open.
     */
    private enum class SocialNetwork(
            @DrawableRes val iconRes: Int,
            val text: String,
            val nameRes: Int
    ) {
        FACEBOOK(R.drawable.ic_facebook, "Facebook", R.string.social_facebook),
        INSTAGRAM(R.drawable.ic_instagram, "Instagram", R.string.social_instagram),
        TELEGRAM(R.drawable.ic_telegram, "Telegram", R.string.social_telegram),
        YOUKU(R.drawable.ic_youku, "Youku", R.string.social_youku),
        YOUTUBE(R.drawable.ic_youtube, "YouTube", R.string.social_youtube),
        VIBER(R.drawable.ic_viber, "Viber", R.string.social_viber)
    }

    init {
        View.inflate(context, R.layout.view_social_item, this)
        withStyledAttributes(attrs, R.styleable.SocialItemView) {

            // With the attribute absent the default 1 binds Facebook; any value outside 1 to 6
            // binds nothing, so the row keeps the layout's own content and gets no click listener.
            when (it.getInt(R.styleable.SocialItemView_socialNetwork, 1)) {
                1 -> bindNetwork(SocialNetwork.FACEBOOK)
                2 -> bindNetwork(SocialNetwork.INSTAGRAM)
                3 -> bindNetwork(SocialNetwork.TELEGRAM)
                4 -> bindNetwork(SocialNetwork.YOUKU)
                5 -> bindNetwork(SocialNetwork.YOUTUBE)
                6 -> bindNetwork(SocialNetwork.VIBER)
            }

        }
    }

    private fun bindNetwork(socialNetwork: SocialNetwork) {
        findViewById<AppCompatImageView>(R.id.ivIcon).apply { setImageDrawable(getDrawable(socialNetwork.iconRes)) }
        findViewById<AppCompatTextView>(R.id.tvText).apply { text = socialNetwork.text }

        // The string is looked up inside the listener, so each tap resolves it again.
        setOnClickListener { UrlLauncher.open(context, getString(socialNetwork.nameRes)) }
    }

}
