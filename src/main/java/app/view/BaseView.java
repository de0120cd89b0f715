/*
 * Contract shared by every view interface here; BaseFragment implements it with a loading dialog
 * and a toast for errors.
 */
package app.view;

/**
 * What every presenter calls on its view.
 */
public interface BaseView {

    void showLoading();

    void hideLoading();

    void onError(int code, String msg);
}
