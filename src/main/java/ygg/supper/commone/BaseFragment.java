/*
 * Inflates and binds the layout in onCreateView, then loads data lazily: onActivityCreated and
 * setUserVisibleHint both call prepareFetchData, which runs lazyFetchData only once the view
 * exists, the fragment is visible and nothing has been fetched yet. onDestroyView clears both
 * flags, so a rebuilt view loads again, and it also drops the loading dialog and the view
 * bindings.
 */
package ygg.supper.commone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.uber.autodispose.AutoDisposeConverter;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import ygg.supper.net.SimpleLoadDialog;
import ygg.supper.utils.RxLifecycleUtils;

/**
 * A fragment with its layout from getLayoutId(), its views bound, then initViews; lazyFetchData runs
 * once, when the fragment is first visible.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;
    private SimpleLoadDialog dialogHandler;
    /**
     * Set in onActivityCreated and cleared in onDestroyView; guards against
     * setUserVisibleHint(true) arriving before the views exist.
     */
    private boolean viewCreated;
    private boolean dataFetched;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        prepareFetchData();
    }

    private void prepareFetchData() {
        // The visible hint defaults to true, so a fragment outside a pager fetches straight from
        // onActivityCreated.
        if (viewCreated && getUserVisibleHint() && !dataFetched) {
            // Set before the call, so a hint change made from inside lazyFetchData cannot start a
            // second fetch.
            dataFetched = true;
            lazyFetchData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        dataFetched = false;
        dismissProgressDialog();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void lazyFetchData();

    public <T> AutoDisposeConverter<T> bindLifecycle() {
        return RxLifecycleUtils.bindLifecycle(this);
    }

    public void showProgressDialog() {
        // The dialog is built on first use and needs a host activity; while the fragment is
        // detached, no dialog is shown.
        if (dialogHandler == null && getActivity() != null) {
            dialogHandler = new SimpleLoadDialog(getActivity(), false);
        }
        if (dialogHandler != null) {
            dialogHandler.show();
        }
    }

    public void dismissProgressDialog() {
        if (dialogHandler != null) {
            dialogHandler.dismiss();
            dialogHandler = null;
        }
    }
}
