/*
 * Keeps a stack of screens inside one FrameLayout. Each child is inflated from a layout named by
 * viewName and tagged with that name, and the last child is the visible top. showView hides the
 * current top, then either moves the existing tagged view to the top or inflates a new one. A
 * view's "img_back" control pops the top screen through onClick and reveals the screen below.
 * replaceView swaps a tagged child for another view at the same stack position.
 */
package com.dradavik.gamesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dradavik.gamesdk.tools.StringResources;

public class UserCenterFrameLayout extends FrameLayout implements View.OnClickListener {
	public UserCenterFrameLayout(Context context) {
		this(context, null);
	}

	public UserCenterFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserCenterFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public View showView(String viewName) {
		int layoutId = StringResources.generateLayout(viewName);
		// An unknown layout name resolves to 0. The method then returns null and leaves the stack
		// untouched.
		if (layoutId == 0) {
            //没有这个view
			return null;
		}
		View view = null;
        //已经存在这个view
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = this.getChildAt(i);
			if (child != null && child.getTag() != null && child.getTag().toString().equals(viewName)) {
				view = child;
				break;
			}
		}
        //隐藏最后一个view
		if (this.getLastView() != null) {
			// The current top is hidden before pushing. If the requested view is already on top,
			// it is hidden here and made visible again below.
			this.getLastView().setVisibility(View.INVISIBLE);
		}
		// A new view is inflated with attachToRoot false, so it gets this parent's layout params.
		// It is tagged before being added, so later lookups by name can find it.
		if (view == null) {
            //没有这个view初始化view
			view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
			view.setTag(viewName);
			this.addView(view);
            //设置所有返回
			View img_back = view.findViewById(StringResources.generateId("img_back"));
			if (img_back != null) {
				img_back.setOnClickListener(this);
			}
		} else {
			//每次显示都移动到最顶层
			this.removeView(view);
			this.addView(view);
		}
        //显示
		view.setVisibility(View.VISIBLE);
		return view;
	}
	//获取最后一个view
	public View getLastView() {
		// Returns null when there are no children, because getChildAt returns null for an index
		// out of range.
		return this.getChildAt(this.getChildCount() - 1);
	}

    /**
     * 响应view里面的所有返回事件
     */
	@Override
	public void onClick(View v) {
		removeTopView();
	}

    /**
     * 移除当前最项层view
     */
	public void removeTopView() {
		int childCount = this.getChildCount();
		// With exactly one child it returns, so the last screen can't be popped by a back click.
		if (childCount - 1 == 0)
			return;
		this.removeViewAt(childCount - 1);
		if (this.getLastView() != null)
			this.getLastView().setVisibility(View.VISIBLE);
	}

    /**
     * 替换view
     */
	public boolean replaceView(String viewName, View view) {
		int index = -1;
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = this.getChildAt(i);
			if (child != null && child.getTag() != null && child.getTag().toString().equals(viewName)) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			return false;
		}
		this.removeViewAt(index);
		// The new view takes the old one's index, so its stacking is kept. No tag or visibility is
		// set on it here.
		this.addView(view, index);
		return true;
	}
}
