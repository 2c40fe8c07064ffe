/*
 * Lets a presenter talk to its view through a dynamic proxy, so calls made after detachView are
 * dropped instead of reaching a released view. attachView stores the view and builds a proxy over
 * the interfaces declared by the view's class. detachView only clears the stored reference, so
 * presenters can keep calling the proxy safely.
 */
package com.dradavik.gamesdk.mvp.base;

import com.dradavik.gamesdk.tools.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class BasePresenter<V extends BaseView> {

    private V viewProxy;
    private V view;

    public V getViewProxy() {
        return viewProxy;
    }

    public void attachView(V view) {
        this.view = view;
        // getInterfaces lists only the interfaces declared directly on the view's own class, so V
        // must be among them or this cast fails.
        viewProxy = (V) Proxy.newProxyInstance(view.getClass().getClassLoader(),
                view.getClass().getInterfaces(), new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // After detachView the proxy swallows calls instead of reaching a stale view
                        if (BasePresenter.this.view == null) {
                            Logger.warn("BasePresenter's view is null");
                            return null;
                        }
                        return method.invoke(BasePresenter.this.view, args);
                    }
                });
    }

    public void detachView() {
        // The proxy is kept; calls through it now log a warning and return null.
        view = null;
    }
}
