package ygg.supper.commone;

import android.os.Bundle;

import com.uber.autodispose.AutoDisposeConverter;

import butterknife.ButterKnife;
import ygg.supper.BaseParentActivity;
import ygg.supper.utils.RxLifecycleUtils;

/**
 * An activity with its layout from getLayoutId(), its views bound, then initViews.
 */
public abstract class BaseComoneAcvity extends BaseParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * Disposes a stream when this activity's lifecycle ends.
     */
    public <T> AutoDisposeConverter<T> bindLifecycle() {
        return RxLifecycleUtils.bindLifecycle(this);
    }
}
