// Stand-in for nucleus5 (konmik/nucleus, RxJava 2 flavour): nucleus5.factory.PresenterFactory.
package nucleus5.factory;

import nucleus5.presenter.Presenter;

public interface PresenterFactory<P extends Presenter> {
    P createPresenter();
}
