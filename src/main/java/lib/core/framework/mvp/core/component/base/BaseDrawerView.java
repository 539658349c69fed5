package lib.core.framework.mvp.core.component.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import mobile.app.core.view.base.BaseView;

/**
 * Base of the screens' views. The constructor inflates getLayoutId(), then calls findViews with
 * the inflated root and bindListeners, before the subclass constructor body runs.
 */
public abstract class BaseDrawerView extends BaseView {

    protected final Context context;
    private final View view;

    public BaseDrawerView(Context context) {
        this.context = context;
        this.view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        findViews(view);
        bindListeners();
    }

    protected abstract int getLayoutId();

    protected void findViews(View root) {
    }

    protected void bindListeners() {
    }

    public View getView() {
        return view;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void release() {
    }
}
