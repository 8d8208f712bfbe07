/*
 * Shows each call as the user's name and formatted time, redrawn whenever the shared calls list
 * changes.
 */
package com.devlomi.fireapp.fragments

import android.os.Bundle
import android.view.View
import com.devlomi.fireapp.utils.TimeFormatter

class CallsFragment : BaseFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.calls.observe(viewLifecycleOwner) { calls ->
            showRows(calls.map { "${it.user.properUserName}  ${TimeFormatter.formatTime(it.timestamp)}" })
        }
    }
}
