/*
 * One callback carrying the result of a login check.
 */
package app.view;

public interface LoginCheckView extends BaseView {

    void onCheckResult(boolean loggedIn);
}
