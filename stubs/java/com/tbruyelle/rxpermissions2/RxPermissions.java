// Stand-in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2, not served by any registry):
// requestEachCombined checks each permission with checkSelfPermission and asks Android for the
// missing ones through a view-less fragment's requestPermissions; it emits one combined
// Permission (granted only if all are) on the main thread, then completes.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {
    static final String TAG = "RxPermissions";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(final ObservableEmitter<Permission> emitter) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    request(permissions, emitter);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            request(permissions, emitter);
                        }
                    });
                }
            }
        });
    }

    private FragmentActivity host() {
        return activity != null ? activity : fragment.requireActivity();
    }

    private void request(final String[] permissions, final ObservableEmitter<Permission> emitter) {
        if (emitter.isDisposed()) {
            return;
        }
        final FragmentActivity host = host();
        final List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(host, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            emitter.onNext(new Permission(TextUtils.join(", ", permissions), true, false));
            emitter.onComplete();
            return;
        }
        permissionsFragment().request(missing.toArray(new String[0]), new RxPermissionsFragment.ResultCallback() {
            @Override
            public void onResult(String[] asked, int[] grantResults) {
                boolean granted = grantResults.length == asked.length;
                for (int r : grantResults) {
                    granted &= r == PackageManager.PERMISSION_GRANTED;
                }
                boolean rationale = false;
                for (String p : missing) {
                    boolean denied = ContextCompat.checkSelfPermission(host, p) != PackageManager.PERMISSION_GRANTED;
                    granted &= !denied;
                    if (denied && host.shouldShowRequestPermissionRationale(p)) {
                        rationale = true;
                    }
                }
                if (!emitter.isDisposed()) {
                    emitter.onNext(new Permission(TextUtils.join(", ", Arrays.asList(permissions)), granted, rationale));
                    emitter.onComplete();
                }
            }
        });
    }

    private RxPermissionsFragment permissionsFragment() {
        FragmentManager fm = fragment != null ? fragment.getChildFragmentManager()
                : activity.getSupportFragmentManager();
        RxPermissionsFragment f = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new RxPermissionsFragment();
            fm.beginTransaction().add(f, TAG).commitNowAllowingStateLoss();
        }
        return f;
    }
}
