/*
 * Returns a MainViewModel whatever class is asked for; the unchecked cast holds only for
 * MainViewModel.
 */
package com.devlomi.fireapp.common

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.devlomi.fireapp.activities.main.MainViewModel

class MainViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>) = MainViewModel(application) as T
}
