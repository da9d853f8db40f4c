/*
 * Base ViewModel whose subclasses add Rx subscriptions to one CompositeDisposable; clearing the
 * ViewModel disposes them all together.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

public class DisposableViewModel extends ViewModel {
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCleared() {
        super.onCleared();
        // Once disposed, the composite disposes anything added afterwards immediately.
        disposables.dispose();
    }

    protected final CompositeDisposable getDisposables() {
        return disposables;
    }
}
