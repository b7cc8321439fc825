/*
 * Builds the FAQ list from one string array in which questions and answers alternate: even indexes
 * are questions, odd indexes are the answer that follows.
 */
package com.norteno.bannersapp.ui.faq

import com.norteno.bannersapp.BannersApplication
import com.norteno.bannersapp.R
import com.norteno.bannersapp.data.models.FAQ

class FaqLoader {
    fun loadFaqs(): List<FAQ> {
        val faq = ArrayList<FAQ>()
        val faqStrings = BannersApplication.getStringArrayResource(R.array.faq_items)
        // An odd count means the last question has no answer. The whole list is then dropped, not
        // just that entry.
        if (faqStrings.size % 2 != 0) {
            return emptyList()
        }
        for (i in 0 until faqStrings.size / 2) {
            // With 4 strings: i=0 pairs entries 0 and 1, and i=1 pairs entries 2 and 3.
            faq.add(FAQ(faqStrings[i * 2], faqStrings[i * 2 + 1]))
        }
        return faq
    }
}
