/*
 * Callback that shares a wisdom item as plain text through the system share sheet.
 */
package com.garvalio.ui.screens

import android.content.Context
import android.content.Intent
import com.garvalio.data.WisdomItem

internal class ShareWisdom(
    private val context: Context,
    private val dailyWisdom: WisdomItem
) : () -> Unit {
    override fun invoke() {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            // The text is the Arabic, a blank line, the translation, then a line with a dash and
            // the source.
            putExtra(Intent.EXTRA_TEXT, "${dailyWisdom.arabicText}\n\n${dailyWisdom.translation} \n- ${dailyWisdom.source}")
            type = "text/plain"
        }
        // A null title leaves the chooser with its default title.
        val shareIntent = Intent.createChooser(sendIntent, null)
        context.startActivity(shareIntent)
    }
}
