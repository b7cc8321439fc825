/*
 * Shows the invite-friends screen, with a read-more link and a share button that appears once the
 * view model has loaded the user's referral link. onViewCreated wires the toolbar, the link and
 * the button, then starts observing. Sharing reads the loaded link from the view model and opens a
 * system chooser with it. It also copies the link to the clipboard and shows a toast.
 */
package com.norteno.bannersapp.ui.invite

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ShareCompat
import com.norteno.bannersapp.R
import com.norteno.bannersapp.banner.UrlLauncher
import com.norteno.bannersapp.extensions.show
import com.norteno.bannersapp.ui.settings.AbstractHomeFragment
import com.norteno.bannersapp.widgets.ButtonView
import com.norteno.bannersapp.widgets.CenteredToolbar
import org.koin.androidx.viewmodel.ext.android.viewModel

class InviteFriendsFragment : AbstractHomeFragment() {

    companion object {

        fun newInstance(): InviteFriendsFragment {
            return InviteFriendsFragment()
        }
    }

    /**
     * Holds no state, so a single object serves every fragment instance. It opens the referral
     * structure page through UrlLauncher using the clicked view's context.
     */
    private object StructureLinkClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            UrlLauncher.open(view.context, "https://referrals.example/#structure")
        }
    }

    private val viewModel: InviteFriendsViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_invite_friends, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CenteredToolbar>(R.id.toolbar).setNavigationOnClickListener {
            onNavigationClicked()
        }

        requireView().findViewById<TextView>(R.id.tvReadMore).setOnClickListener(StructureLinkClickListener)

        requireView().findViewById<ButtonView>(R.id.btnShare).setOnButtonClickListener {
            shareLink()
        }

        bindViewModel()
    }

    private fun bindViewModel() {
        // The link is requested before observing. The view model skips the load when it already
        // holds a value, so recreating the view does not fetch again.
        viewModel.requestShareLink()

        // The share button only becomes visible once a link is available
        viewModel.getShareLink().observe(
            this,
            { requireView().findViewById<ButtonView>(R.id.btnShare).show() },
            onError = { showErrors(it) },
            { setLoading(it) }
        )
    }

    private fun shareLink() {
        val activity = activity ?: return
        // Nothing happens until the view model holds a link.
        val link = viewModel.getCurrentShareLink() ?: return

        val intent = ShareCompat.IntentBuilder.from(activity)
            .setType("text/plain")
            .setText(link)
            .setChooserTitle(getString(R.string.referrals_send_link))
            .createChooserIntent()

        // The chooser is started only when some activity can handle it. The copy below runs either
        // way.
        if (intent.resolveActivity(activity.packageManager) != null) {
            startActivity(intent)
        }

        copyToClipboard(link)
    }

    private fun copyToClipboard(link: String) {
        // Without a context or a clipboard service, both the copy and the toast are skipped.
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        val clip = ClipData.newPlainText(getString(R.string.referrals_link_description), link)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, getString(R.string.referral_link_copied), Toast.LENGTH_LONG).show()
    }
}
