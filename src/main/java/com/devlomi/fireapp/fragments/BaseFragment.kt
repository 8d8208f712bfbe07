/*
 * Base of the main pager's list pages. viewModel is fetched from the host activity's store, so all
 * pages share one MainViewModel. Each resume calls refreshChats on the host, which must be a
 * BaseActivity.
 */
package com.devlomi.fireapp.fragments

import android.widget.ArrayAdapter
import androidx.fragment.app.ListFragment
import androidx.lifecycle.ViewModelProvider
import com.devlomi.fireapp.activities.BaseActivity
import com.devlomi.fireapp.activities.main.MainViewModel
import com.devlomi.fireapp.common.MainViewModelFactory

abstract class BaseFragment : ListFragment() {
    /**
     * This is a getter, so each read builds a new provider, yet it returns the same stored
     * instance.
     */
    protected val viewModel
        get() = ViewModelProvider(requireActivity(), MainViewModelFactory(requireActivity().application)).get(MainViewModel::class.java)

    /** Whether the page has selections that the FAB must stay clear of. */
    open fun needsFabOffset() = false

    protected fun showRows(rows: List<String>) {
        listAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, rows)
    }

    override fun onResume() {
        super.onResume()
        (activity as BaseActivity).refreshChats()
    }
}
