package app.viewmodel;

import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisposableViewModelTest {
    public static class Vm extends DisposableViewModel {
        final Disposable d = Disposables.empty();

        public Vm() {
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
