// Stand-in for nucleus5 (konmik/nucleus, RxJava 2 flavour): nucleus5.view.PresenterLifecycleDelegate, which
// creates a view's presenter from its factory and drives it through the view's lifecycle.
package nucleus5.view;

import android.os.Bundle;
import nucleus5.factory.PresenterFactory;
import nucleus5.presenter.Presenter;

/**
 * Unlike nucleus, there is no PresenterStorage and onDestroy takes no isFinal flag: each onDestroy
 * destroys the presenter, and the next is built from the factory and saved bundle.
 */
public final class PresenterLifecycleDelegate<P extends Presenter> {
    private PresenterFactory<P> presenterFactory;
    private P presenter;
    private Bundle bundle;

    public PresenterLifecycleDelegate(PresenterFactory<P> presenterFactory) {
        this.presenterFactory = presenterFactory;
    }

    public PresenterFactory<P> getPresenterFactory() {
        return presenterFactory;
    }

    public void setPresenterFactory(PresenterFactory<P> presenterFactory) {
        if (presenter != null) throw new IllegalArgumentException("setPresenterFactory() should be called before onResume()");
        this.presenterFactory = presenterFactory;
    }

    public P getPresenter() {
        if (presenter == null && presenterFactory != null) {
            presenter = presenterFactory.createPresenter();
            presenter.create(bundle);
            bundle = null;
        }
        return presenter;
    }

    public Bundle onSaveInstanceState() {
        Bundle state = new Bundle();
        getPresenter();
        if (presenter != null) presenter.save(state);
        return state;
    }

    public void onRestoreInstanceState(Bundle presenterState) {
        if (presenter != null) throw new IllegalArgumentException("onRestoreInstanceState() should be called before onResume()");
        bundle = presenterState;
    }

    @SuppressWarnings("unchecked")
    public void onResume(Object view) {
        getPresenter();
        if (presenter != null) presenter.takeView(view);
    }

    public void onDropView() {
        if (presenter != null) presenter.dropView();
    }

    public void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }
}
