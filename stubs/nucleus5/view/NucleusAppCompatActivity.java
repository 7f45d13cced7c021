// Stand-in for nucleus5 (konmik/nucleus, RxJava 2 flavour): nucleus5.view.NucleusAppCompatActivity, an
// AppCompatActivity that owns a presenter and attaches itself to it while resumed.
package nucleus5.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import nucleus5.factory.PresenterFactory;
import nucleus5.presenter.Presenter;

/**
 * Unlike nucleus, no factory is read from a RequiresPresenter annotation: the delegate starts with
 * a null factory, so there is no presenter until setPresenterFactory is called.
 */
public abstract class NucleusAppCompatActivity<P extends Presenter> extends AppCompatActivity {
    private static final String PRESENTER_STATE_KEY = "presenter_state";
    private final PresenterLifecycleDelegate<P> presenterDelegate = new PresenterLifecycleDelegate<>(null);

    public PresenterFactory<P> getPresenterFactory() {
        return presenterDelegate.getPresenterFactory();
    }

    public void setPresenterFactory(PresenterFactory<P> presenterFactory) {
        presenterDelegate.setPresenterFactory(presenterFactory);
    }

    public P getPresenter() {
        return presenterDelegate.getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) presenterDelegate.onRestoreInstanceState(savedInstanceState.getBundle(PRESENTER_STATE_KEY));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(PRESENTER_STATE_KEY, presenterDelegate.onSaveInstanceState());
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenterDelegate.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenterDelegate.onDropView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenterDelegate.onDestroy();
    }
}
