/*
 * Collects a status text and one of five hex background colors, and returns them as text and
 * backgroundColor with RESULT_OK.
 */
package com.devlomi.fireapp.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import com.baat.chat.wh.messenger.R

class TextStatusActivity : BaseActivity() {
    private val colors = listOf("#075E54", "#C2185B", "#1565C0", "#EF6C00", "#6A1B9A")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = showList(colors, android.R.layout.simple_list_item_single_choice)
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        // Preselecting row 0 keeps checkedItemPosition a valid index into colors when send is
        // tapped.
        list.setItemChecked(0, true)
        val text = showField(R.string.type_a_status)
        showButton(R.string.send) {
            // Blank text does nothing.
            if (text.text.isBlank()) return@showButton
            setResult(RESULT_OK, Intent().putExtra("text", text.text.toString()).putExtra("backgroundColor", colors[list.checkedItemPosition]))
            finish()
        }
    }
}
