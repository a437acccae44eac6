/*
 * Fetches one named document's HTML from the server and shows it in a WebView under a title.
 * initViews reads both extras, sets up the WebView and then calls protocol(). The request runs off
 * the main thread and its result comes back on the main thread. The progress dialog opened by
 * protocol() is closed when the request completes or fails, and the WebView is destroyed along
 * with the activity.
 */
package com.garleno.moudle.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garleno.BaseTitleActivity;
import com.garleno.R;
import com.garleno.bean.BaseEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import ygg.supper.net.DefaultObserver;
import ygg.supper.net.ExceptionHandle;
import ygg.supper.net.RetrofitManager;
import ygg.supper.net.RetryWithDelay;
import ygg.supper.net.disposable.SubscriptionManager;
import ygg.supper.utils.SystemUtils;
import ygg.supper.utils.UiUtils;

/**
 * Shows one of the server's documents (user agreement, privacy policy, usage rules, membership
 * description). Extras: "titlename" is the title, "contentType" the document's name, sent as the
 * value of GET sys/protocol; the HTML it returns is shown in the WebView.
 */
@Route(path = "/app/module/setting/webViewActivity")
public class WebViewActivity extends BaseTitleActivity {

    WebView web_view;
    private String titlename;
    private String contentType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void setTitleLayout() {
        title_name.setText(titlename);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titlename = getIntent().getStringExtra("titlename");
        contentType = getIntent().getStringExtra("contentType");
        web_view = findViewById(R.id.web_view);
        // With a WebViewClient set, links followed in the page load in this WebView instead of
        // being handed to another app; this is what lets onKeyDown step back through them.
        web_view.setWebViewClient(new WebViewClient());
        // Called after web_view is assigned, because OnSuccess loads the returned HTML into it.
        protocol();
    }

    private void protocol() {
        // Without a connection the method returns before showing the progress dialog, so nothing
        // is left open and the page stays blank.
        if (!SystemUtils.isConnectedAndToast(this)) {
            return;
        }
        showProgressDialog();
        RetrofitManager.getInstance().Apiservice().protocol(contentType)
                .subscribeOn(Schedulers.newThread())//指定网络请求在子线程
                .retryWhen(new RetryWithDelay(1, 15000))
                .observeOn(AndroidSchedulers.mainThread())//指定事件在UI线程
                .as(this.<BaseEntity<String>>bindLifecycle())
                .subscribe(new DefaultObserver<BaseEntity<String>>() {
                    @Override
                    public void OnSuccess(BaseEntity<String> data) {
                        // Only code 200 loads the page; any other code leaves the WebView as it
                        // was and shows the server's message instead.
                        if (data.getCode() == 200) {
                            // A null body is loaded as an empty string, which gives a blank page.
                            // The base URL is null, so relative links in the HTML have nothing to
                            // resolve against.
                            web_view.loadDataWithBaseURL(null, data.getData() == null ? "" : data.getData(),
                                    "text/html", "utf-8", null);
                        } else {
                            UiUtils.showToast(WebViewActivity.this, data.getMessage());
                        }
                    }

                    @Override
                    public void OnFail(ExceptionHandle.ResponeThrowable e) {
                        // On failure the dialog is closed here as well as in OnCompleted, so a
                        // failed request does not leave it on screen.
                        dismissProgressDialog();
                        UiUtils.showToast(WebViewActivity.this, e.message);
                    }

                    @Override
                    public void OnDisposable(Disposable disposable) {
                        SubscriptionManager.getInstance().add(disposable);
                    }

                    @Override
                    public void OnCompleted() {
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes back inside the page first, if it has been followed to another page.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_view != null && web_view.canGoBack()) {
            web_view.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // web_view is only assigned in initViews, so it may still be null here.
        if (web_view != null) {
            web_view.destroy();
        }
        super.onDestroy();
    }
}
