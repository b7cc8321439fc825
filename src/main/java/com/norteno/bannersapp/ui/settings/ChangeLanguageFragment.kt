/*
 * Lists the app languages from a string resource array and marks the saved one. Picking a language
 * stores its index and asks the host to switch to the Locale at the same index of a second,
 * parallel array. The two arrays must therefore keep the same order. The locale array needs at
 * least as many entries as the label array.
 */
package com.norteno.bannersapp.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.AppPreferences
import com.norteno.bannersapp.widgets.SettingsChooserView
import java.util.Locale

class ChangeLanguageFragment : AbstractHomeFragment() {

    companion object {
        fun newInstance() = ChangeLanguageFragment()
    }

    // Kept private: a public property would clash with the inherited setToolbar(Toolbar).
    private lateinit var toolbar: Toolbar
    /**
     * This is assigned in onCreateView. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var languagesView: SettingsChooserView
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_change_language, container, false)
        toolbar = root.findViewById(R.id.toolbar)
        languagesView = root.findViewById(R.id.languagesView)
        toolbar.setNavigationOnClickListener { onNavigationClicked() }

        languagesView.setItems(buildLanguageItems()) { item ->
            (item.getValue() as Int).run {
                // The preference is stored before the host is asked to change locale.
                AppPreferences.setAppLanguage(this)
                // The index comes from appLanguages, so an index with no matching entry in
                // appLanguagesLocale throws IndexOutOfBoundsException.
                switchLocale(appLanguagesLocale[this])
            }
        }
        return root
    }

    /**
     * This is read lazily on first use, during onCreateView, when resources are available because
     * the fragment is attached.
     */
    private val appLanguages: Array<String> by lazy { resources.getStringArray(R.array.app_languages) }
    private val appLanguagesLocale: List<Locale> by lazy {
        // Each entry is passed to Locale(String), so it is taken as the language part of the
        // locale.
        resources.getStringArray(R.array.app_languages_locale).map { Locale(it) }
    }

    private fun buildLanguageItems(): ArrayList<SettingsChooserView.Item> {
        val currentValue = AppPreferences.getAppLanguage()
        return ArrayList<SettingsChooserView.Item>().apply {
            appLanguages.forEachIndexed { index, it ->
                add(SettingsChooserView.Item(it, index, currentValue == index))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
