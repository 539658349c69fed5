package lib.core.framework.mvp.core.component.base;

import mobile.app.core.view.base.BaseView;

/**
 * Base of the screens' models: the model notifies its listeners, which the presenter binds.
 */
public abstract class BaseDrawerPresenter extends BaseView {
}
