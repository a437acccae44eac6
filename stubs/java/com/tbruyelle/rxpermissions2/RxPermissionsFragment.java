// Stand-in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2, not served by any registry):
// a view-less fragment that asks Android for permissions and receives the answer.
package com.tbruyelle.rxpermissions2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import android.util.SparseArray;

public class RxPermissionsFragment extends Fragment {
    interface ResultCallback {
        void onResult(String[] permissions, int[] grantResults);
    }

    private final SparseArray<ResultCallback> pending = new SparseArray<>();
    private int nextCode = 1;

    void request(String[] permissions, ResultCallback callback) {
        int code = nextCode;
        nextCode = nextCode >= 0xff ? 1 : nextCode + 1;
        pending.put(code, callback);
        requestPermissions(permissions, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        ResultCallback callback = pending.get(requestCode);
        pending.remove(requestCode);
        if (callback != null) {
            callback.onResult(permissions, grantResults);
        }
    }
}
