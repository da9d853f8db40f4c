/*
 * Checks that a DisposableViewModel disposes what was added to getDisposables() when its
 * ViewModelStore is cleared.
 */
package app.viewmodel;

import static org.junit.Assert.assertTrue;

import androidx.lifecycle.*;

import io.reactivex.disposables.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisposableViewModelTest {
    public static class Vm extends DisposableViewModel {
        Disposable d = Disposables.empty();

        {
            // Runs in an instance initializer, so the disposable is registered as soon as the
            // factory constructs the model.
            getDisposables().add(d);
        }
    }

    @Test
    public void clearingDisposes() {
        var store = new ViewModelStore();
        var vm = new ViewModelProvider(store, new ViewModelProvider.NewInstanceFactory()).get(Vm.class);
        store.clear();
        assertTrue(vm.d.isDisposed());
    }
}
