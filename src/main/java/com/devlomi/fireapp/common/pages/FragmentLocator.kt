package com.devlomi.fireapp.common.pages

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.baat.chat.wh.messenger.R

object FragmentLocator {
    /** The fragment of a main screen page, under the tag its FragmentPagerAdapter gives it. */
    fun locate(fm: FragmentManager, page: Int, currentItem: Int): Fragment? =
        fm.findFragmentByTag("android:switcher:${R.id.view_pager}:$page")
}
