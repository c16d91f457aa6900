/*
 * Lets a view receive the presenter it will delegate to.
 */
package com.basic.library.mvp;

public interface BasicView<T> {
    public void setPresenter (T presenter);
}
