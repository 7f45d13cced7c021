// Stand-in for nucleus5 (konmik/nucleus, RxJava 2 flavour): nucleus5.presenter.Presenter, the presenter lifecycle.
package nucleus5.presenter;

import android.os.Bundle;

/**
 * Unlike nucleus, no view is kept here and getView() is absent.
 */
public class Presenter<View> {
    protected void onCreate(Bundle savedState) {}

    protected void onDestroy() {}

    protected void onSave(Bundle state) {}

    protected void onTakeView(View view) {}

    protected void onDropView() {}

    public void create(Bundle bundle) {
        onCreate(bundle);
    }

    public void destroy() {
        onDestroy();
    }

    public void save(Bundle state) {
        onSave(state);
    }

    public void takeView(View view) {
        onTakeView(view);
    }

    public void dropView() {
        onDropView();
    }
}
