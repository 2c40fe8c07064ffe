/*
 * Gives code that holds a view the activity showing it.
 */
package com.dradavik.gamesdk.mvp.base;

import android.app.Activity;

public interface BaseView {
    Activity getActivity();
}
