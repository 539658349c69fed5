package framework.android.common.mvp.core.impl.base;

/**
 * Base of the screens' presenters. start() binds the model's, the view's and the services'
 * listeners, then runs onStart.
 */
public abstract class RatingPresenter<M, V> {

    protected final M model;
    protected final V view;

    public RatingPresenter(M model, V view) {
        this.model = model;
        this.view = view;
    }

    public void start() {
        bindModelListeners(model, view);
        bindViewListeners(model, view);
        bindServiceListeners(model, view);
        onStart(model, view);
    }

    protected abstract void bindModelListeners(M model, V view);

    protected abstract void bindViewListeners(M model, V view);

    protected void bindServiceListeners(M model, V view) {
    }

    protected void onStart(M model, V view) {
    }

    public void refresh() {
        onStart(model, view);
    }

    public void pause() {
    }

    public void resume() {
    }
}
