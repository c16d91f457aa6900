/*
 * Pairs a presenter type with a view typed to that presenter.
 */
package com.basic.library.mvp;

public interface BasicContract {
    interface Presenter extends BasicPresenter {

    }
    interface View extends BasicView<Presenter> {

    }
}
