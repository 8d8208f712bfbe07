/*
 * Shows one row per number of each contact in contactList, all checked at the start. On send it
 * returns the same contacts in the same order, each keeping only its checked numbers.
 */
package com.devlomi.fireapp.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import com.baat.chat.wh.messenger.R
import com.devlomi.fireapp.model.PickedContact

class SelectContactNumbersActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contacts = intent.getParcelableArrayListExtra<PickedContact>("contactList")!!
        // Contact A with two numbers and contact B with one give the rows A:1, A:2 and B:1.
        val rows = contacts.flatMap { contact -> contact.numbers.map { contact to it } }
        val list = showList(rows.map { "${it.first.name}: ${it.second}" }, android.R.layout.simple_list_item_multiple_choice)
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        rows.indices.forEach { list.setItemChecked(it, true) }
        showButton(R.string.send) {
            val chosen = contacts.map { contact ->
                PickedContact(contact.name, ArrayList(rows.filterIndexed { i, row -> row.first === contact && list.isItemChecked(i) }.map { it.second }))
            }
            setResult(RESULT_OK, Intent().putParcelableArrayListExtra("contactList", ArrayList(chosen)))
            finish()
        }
    }
}
