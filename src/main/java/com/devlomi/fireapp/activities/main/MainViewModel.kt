/*
 * Backs the main screen. It relays activity results, search text and refresh signals to observers
 * through LiveData. It also fetches the last 24 hours of image/video and text statuses for a list
 * of users from Firebase and stores the ones not yet held locally. fetchStatuses runs at most once
 * per 15 seconds, tracked by lastFetchTime, and runs the two query batches one after the other.
 * startListeningForChanges performs a one-time write sequence until SyncManager reports the
 * account as synced.
 */
package com.devlomi.fireapp.activities.main

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.firebase.FirebaseRxExtensionsKt
import app.viewmodel.DisposableViewModel
import app.extensions.AppExtensionsKt
import com.devlomi.fireapp.activities.main.events.MainViewModelEvent
import com.devlomi.fireapp.job.StatusJobScheduler
import com.devlomi.fireapp.model.realms.Status
import com.devlomi.fireapp.model.realms.TextStatus
import com.devlomi.fireapp.model.realms.User
import com.devlomi.fireapp.utils.DatabaseManager
import com.devlomi.fireapp.utils.FireConstants
import com.devlomi.fireapp.utils.SyncManager
import com.devlomi.fireapp.utils.TimeUtils
import com.devlomi.fireapp.utils.CurrentUser
import com.google.firebase.database.DataSnapshot
import io.reactivex.Completable
import io.reactivex.rxkotlin.addTo
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class MainViewModel : DisposableViewModel() {
    private val events = MutableLiveData<MainViewModelEvent>()
    private val textEvents = MutableLiveData<String>()

    private val database = DatabaseManager.getInstance()

    /**
     * Zero means no fetch has completed yet, so fetchStatuses always runs; it can also be set from
     * outside through setLastFetchTime.
     */
    private var lastFetchTime = 0L

    /**
     * A null intent is dropped, so observers only ever receive results that carry an intent.
     */
    fun postActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (intent != null)
            events.postValue(MainViewModelEvent.OnActivityResult(requestCode, resultCode, intent))
    }

    fun setLastFetchTime(lastFetchTime: Long) {
        this.lastFetchTime = lastFetchTime
    }

    fun fetchStatuses(users: List<User>) {

        /**
         * If statuses were already fetched a short time ago (15 seconds), there is no need to re-fetch them
         *
         * there is two statuses one is image/video status and a text status
         */

        if (lastFetchTime == 0L || System.currentTimeMillis() - lastFetchTime > 15000) {
            // The image/video fetch finishes before the text fetch starts. If either throws,
            // saveStatuses, the time update and the refresh are all skipped, so the next call
            // fetches again. Example: last fetch at 100000 ms; a call at 110000 gives 10000, not
            // above 15000, so it is skipped, while a call at 116000 gives 16000 and runs.
            viewModelScope.launch {

                try {
                    val statusIdsList = ArrayList<String>()
                    fetchImageAndVideosStatuses(users, statusIdsList)

                    fetchTextStatuses(users, statusIdsList)

                    // Receives the ids from both batches, including statuses that were already
                    // stored locally.
                    database.saveStatuses(statusIdsList)
                    //update the last fetch time
                    setLastFetchTime(System.currentTimeMillis())

                    postRefreshEvent()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    private suspend fun fetchImageAndVideosStatuses(users: List<User>, statusIdsList: MutableList<String>) {

        val lastStatusTimestamp = TimeUtils.getTimeBefore24Hours()

        // One deferred per user; the async block below only builds them, and awaiting it
        // guarantees the list is complete before awaitAll.
        val statuses = mutableListOf<Deferred<DataSnapshot>>()

        //we fire many query parallel, with timestamp passed to it to fetch the latest statuses from users
        viewModelScope.async {
            users.forEach {
                // Reads only this user's statuses whose timestamp is at or after the time 24 hours
                // ago.
                val statusQuery = FireConstants.statusRef.child(it.getUid()).orderByChild("timestamp").startAt(lastStatusTimestamp.toDouble())
                val deferred = AppExtensionsKt.toDeferred(statusQuery)
                statuses.add(deferred)
            }
        }.await()

        //now await
        statuses.awaitAll().forEach {
            saveStatusesFromSnapshot(it, statusIdsList)
        }
    }

    /**
     * Same flow as the image/video fetch, but against the text status node.
     */
    private suspend fun fetchTextStatuses(users: List<User>, statusIdsList: MutableList<String>) {
        val lastStatusTimestamp = TimeUtils.getTimeBefore24Hours()

        val textStatuses = mutableListOf<Deferred<DataSnapshot>>()

        viewModelScope.async {
            users.forEach {
                val statusQuery = FireConstants.textStatus.child(it.getUid()).orderByChild("timestamp").startAt(lastStatusTimestamp.toDouble())
                val deferred = AppExtensionsKt.toDeferred(statusQuery)
                textStatuses.add(deferred)
            }
        }.await()

        textStatuses.awaitAll().forEach {
            saveStatusesFromSnapshot(it, statusIdsList)
        }
    }

    /**
     * A snapshot with a null value, such as a user with no recent statuses, adds nothing;
     * otherwise each child is one status.
     */
    private fun saveStatusesFromSnapshot(dataSnapshot: DataSnapshot, statusesList: MutableList<String>) {
        if (dataSnapshot.value != null) {
            dataSnapshot.children.forEach {

                // The user id comes from the parent node's key, the per-user node the query ran
                // on.
                val userId = it.ref.parent!!.key
                val statusId = it.key!!
                val status = it.getValue(Status::class.java)!!
                status.setStatusId(statusId)
                status.setUserId(userId)

                // 3 is the text status type
                if (status.type == 3) {
                    // Type 3 entries are read a second time from the same child as a TextStatus
                    // and attached to the status.
                    val textStatus = it.getValue(TextStatus::class.java)!!
                    textStatus.setStatusId(statusId)
                    status.setTextStatus(textStatus)
                }

                // The id is recorded even when the status already exists locally.
                statusesList.add(statusId)

                // Only statuses missing from the local database are saved and scheduled, so stored
                // ones are not overwritten or scheduled twice.
                if (database.getStatus(status.getStatusId()) == null) {
                    database.saveStatus(userId, status)
                    StatusJobScheduler.schedule(userId, statusId)
                }
            }
        }
    }

    fun postSearchText(text: String) {
        textEvents.postValue(text)
    }

    fun startListeningForChanges() {
        if (!SyncManager.isSynced()) {

            // Each of these writes is only created here; none runs until it is subscribed to in
            // the chain below.
            val userMessagesObs = FirebaseRxExtensionsKt.setValueRx(FireConstants.userMessages.child(CurrentUser.getUid()), null)
            val deletedMessagesObs = FirebaseRxExtensionsKt.setValueRx(FireConstants.deletedMessages.child(CurrentUser.getUid()), null)
            val newGroupsObs = FirebaseRxExtensionsKt.setValueRx(FireConstants.newGroups.child(CurrentUser.getUid()), null)
            val hasDeletedGroupsObs = FirebaseRxExtensionsKt.setValueRx(FireConstants.hasDeletedGroups.child(CurrentUser.getUid()), true)

            //we need to wait for the three events above then the last event is to listen for the deleted group
            //if we need to sync the older messages
            val syncEventsObs = Completable
                    .merge(arrayListOf(userMessagesObs, deletedMessagesObs, newGroupsObs))

            // If the hasDeletedGroups node already exists, the three null writes are skipped.
            // Either way, true is then written to hasDeletedGroups and the synced flag is set
            // after that write completes.
            FirebaseRxExtensionsKt.observeRefExists(FireConstants.hasDeletedGroups.child(CurrentUser.getUid()))
                    .flatMapCompletable {
                        if (it) Completable.complete() else syncEventsObs
                    }
                    .andThen(hasDeletedGroupsObs)
                    .doOnComplete { SyncManager.setSynced(true) }
                    .subscribe()
                    .addTo(disposables)
        }

    }

    /**
     * Exposed as read-only LiveData so only this class can post values.
     */
    val textEventsObservable: LiveData<String>
        get() = textEvents

    val eventsObservable: LiveData<MainViewModelEvent>
        get() = events

    /**
     * Posted after statuses are saved, so observers that reload see the new data.
     */
    private fun postRefreshEvent() {
        events.postValue(MainViewModelEvent.OnRefresh())
    }

}
