/*
 * Gives the main pager its three pages: chats at 0, statuses at 1, and calls at 2 or any other
 * position. A fresh fragment is made whenever the pager asks for one.
 */
package com.devlomi.fireapp.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.devlomi.fireapp.fragments.CallsFragment
import com.devlomi.fireapp.fragments.ChatsFragment
import com.devlomi.fireapp.fragments.StatusFragment

class MainPagerAdapter(fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior) {
    override fun getCount() = 3

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> ChatsFragment()
        1 -> StatusFragment()
        else -> CallsFragment()
    }
}
