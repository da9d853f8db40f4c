/*
 * Events sent to the main view model: a forwarded activity result, or a refresh request.
 */
package com.devlomi.fireapp.activities.main.events

import android.content.Intent

sealed class MainViewModelEvent {
    class OnActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?) : MainViewModelEvent()
    class OnRefresh : MainViewModelEvent()
}
