/*
 * Wraps a PopupWindow that is configured through the nested Builder. The setters fill private
 * fields, and create() calls build(), which makes the PopupWindow at the given size or
 * wrap_content. build() then applies focus, outside touch, a transparent background and an
 * optional animation, and measures the content when no full size was set. Show, dismiss and
 * isShowing do nothing, or return false, until build has run. setView must come before create, and
 * setWindow must be called before backgroundAlpha is used or the popup is dismissed, since both
 * read that window.
 */
package com.garleno.wight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * show在屏幕正中间
 * mCustomPopupWindow.showAtLocation(_fromView, Gravity.CENTER, 0, 0);
 * 默认show在anchor的左下方
 * mCustomPopupWindow.showAsDropDown(_fromView);
 */
public class CustomPopupWindow {
    private Context mContext;
    private OnLogicCallback callback;
    private OnDismissCallback dismissCallback;

    //window
    private Window mWindow;
    //View
    private View mContentView;
    //弹窗的宽度
    private int mWidth;
    //弹窗的高度
    private int mHeight;
    //是否具有焦点
    private boolean mFocusable;
    //外部是否可点击
    private boolean mOutsideTouchable;
    //弹窗动画
    private int style;

    /**
     * Public and null until create() builds it.
     */
    public PopupWindow mPopupWindow;

    private CustomPopupWindow(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 设置弹窗的各个属性信息
     *
     * @param popupWindow
     */
    private void apply(PopupWindow popupWindow) {
        //设置剪切模式
        popupWindow.setClippingEnabled(true);
        //设置是否能够接受事件
        popupWindow.setTouchable(true);
    }

    /**
     * 构建弹窗
     */
    private void build() {
        //根据有没有设置宽高，来创建popupwindow
        if (mWidth != 0 && mHeight != 0) {
            // The given size is used only when both values are non-zero; size(300, 0) makes the
            // popup wrap_content in both directions.
            mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight);
        } else {
            mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        //配置相关属性
        apply(mPopupWindow);
        //设置是否有焦点
        mPopupWindow.setFocusable(mFocusable);
        //设置弹窗背景色
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置事件传递
        mPopupWindow.setOutsideTouchable(mOutsideTouchable);

        // Style 0 means none was set, so the platform's default animation stays.
        if (style != 0) {
            mPopupWindow.setAnimationStyle(style);
        }

        //如果用户还是没有设置size,进行内部测量。并将需要的宽高复制给mWidth和mHeight
        if (mWidth == 0 || mHeight == 0) {
            // With no full size set, the content is measured unconstrained and both mWidth and
            // mHeight are overwritten. With size(300, 0), mWidth becomes the measured width rather
            // than 300. The popup itself keeps the size it was created with.
            mPopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mWidth = mPopupWindow.getContentView().getMeasuredWidth();
            mHeight = mPopupWindow.getContentView().getMeasuredHeight();
        }

        mPopupWindow.update();

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissCallback != null) {
                    dismissCallback.dismiss();
                }
                // Every dismiss restores full opacity after the dismiss callback runs, undoing an
                // earlier backgroundAlpha(0.5f).
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param alpha
     */
    public CustomPopupWindow backgroundAlpha(float alpha) {
        // Changes the alpha of the window passed to setWindow through its layout params; 1f is
        // fully opaque.
        Window activity = mWindow;
        WindowManager.LayoutParams lp = activity.getAttributes();
        lp.alpha = alpha;
        activity.setAttributes(lp);
        return this;
    }

    /**
     * 兼容7.0 弹出window
     *
     * @param parent
     * @param gravity
     * @param x
     * @param y
     * @return
     */
    public CustomPopupWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            // Gravity 0 is treated as a request for an anchored drop-down instead of gravity
            // placement.
            if (gravity == 0) {
                //7.0以上需要先知活动window的高度
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Rect visibleFrame = new Rect();
                    parent.getGlobalVisibleRect(visibleFrame);
                    //View的屏幕最大高度 = 屏幕的高度 - 上方的顶部高度actionbar或者gridView
                    int height = parent.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                    //popupView现设置popupwindow的高度
                    mPopupWindow.setHeight(height);
                    mPopupWindow.showAsDropDown(parent, x, y);
                } else {
                    mPopupWindow.showAsDropDown(parent, x, y);
                }
            } else {
                // A non-zero gravity places the popup in the parent's window, offset by x and y.
                mPopupWindow.showAtLocation(parent, gravity, x, y);
            }
        }
        return this;
    }

    /**
     * 默认show在anchor的左下方
     *
     * @param anchor
     * @return
     */
    public CustomPopupWindow showAsDropDown(View anchor) {
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor);
        }
        return this;
    }

    /**
     * 清除界面
     */
    public void dissmiss() {
        // Before create() has run there is no window, and the call does nothing.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (mPopupWindow != null) {
            return mPopupWindow.isShowing();
        }
        return false;
    }

    /**
     * 自己用户处理逻辑
     */
    public interface OnLogicCallback {
        void dealLogic(View view);
    }

    public interface OnDismissCallback {
        void dismiss();
    }

    /**
     * 处理利用逻辑
     *
     * @param callback
     */
    public CustomPopupWindow setOnLogicCallback(OnLogicCallback callback) {
        this.callback = callback;
        // dealLogic runs once, at the moment of setting, and only if a content view already
        // exists. It is not called again later.
        if (this.callback != null && mContentView != null) {
            this.callback.dealLogic(mContentView);
        }
        return this;
    }

    public CustomPopupWindow setDismissCallback(OnDismissCallback callback) {
        this.dismissCallback = callback;
        return this;
    }

    /*****************  Builder **********************/
    public static class Builder {
        private CustomPopupWindow mCustomPopupWindow;

        /**
         * This constructor leaves mCustomPopupWindow null, so only the Context constructor gives a
         * usable builder.
         */
        private Builder() {

        }

        public Builder(Context context) {
            mCustomPopupWindow = new CustomPopupWindow(context);
        }

        /**
         * 设置windows
         *
         * @return
         */
        public Builder setWindow(Window window) {
            mCustomPopupWindow.mWindow = window;
            return this;
        }

        /**
         * 设置弹出的view
         *
         * @param res
         * @return
         */
        public Builder setView(int res) {
            // Inflating with a null root means the layout root's own layout_ attributes are not
            // applied.
            mCustomPopupWindow.mContentView = LayoutInflater.from(mCustomPopupWindow.mContext).inflate(res, null);
            return this;
        }

        public Builder setView(View view) {
            mCustomPopupWindow.mContentView = view;
            return this;
        }

        /**
         * 设置外部是否可以点击
         *
         * @param touchable
         * @return
         */
        public Builder setOutsideTouchable(boolean touchable) {
            mCustomPopupWindow.mOutsideTouchable = touchable;
            return this;
        }

        /**
         * 设置弹窗是否具有焦点
         *
         * @param focusable
         * @return
         */
        public Builder setFocusable(boolean focusable) {
            mCustomPopupWindow.mFocusable = focusable;
            return this;
        }

        /**
         * 设置弹窗的宽和高
         *
         * @param width
         * @param height
         * @return
         */
        public Builder size(int width, int height) {
            mCustomPopupWindow.mWidth = width;
            mCustomPopupWindow.mHeight = height;
            return this;
        }

        /**
         * 设置弹窗的动画
         *
         * @param style
         * @return
         */
        public Builder setStyle(int style) {
            mCustomPopupWindow.style = style;
            return this;
        }

        /**
         * 创建popupwindow
         *
         * @return
         */
        public CustomPopupWindow create() {
            //构建popupWindow
            mCustomPopupWindow.build();
            // A second create() builds a new PopupWindow in place of the first. By then mWidth and
            // mHeight hold the measured values, so the new popup gets that fixed size.
            return mCustomPopupWindow;
        }
    }
}
