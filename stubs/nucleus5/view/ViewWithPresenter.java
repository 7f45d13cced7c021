// Stand-in for nucleus5 (konmik/nucleus, RxJava 2 flavour): nucleus5.view.ViewWithPresenter, a view that
// owns a presenter made by its factory.
package nucleus5.view;

import nucleus5.factory.PresenterFactory;
import nucleus5.presenter.Presenter;

public interface ViewWithPresenter<P extends Presenter> {
    PresenterFactory<P> getPresenterFactory();

    void setPresenterFactory(PresenterFactory<P> presenterFactory);

    P getPresenter();
}
