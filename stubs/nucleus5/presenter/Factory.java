// Stand-in for nucleus5 (konmik/nucleus, RxJava 2 flavour): nucleus5.presenter.Factory.
package nucleus5.presenter;

public interface Factory<T> {
    T create();
}
