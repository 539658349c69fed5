/*
 * Transformer for compose that subscribes the upstream on the io scheduler and delivers its
 * emissions on the Android main thread.
 */
package br.com.bellalio.wifi.account.domain.operator;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WorkerOperator<T>
    implements ObservableTransformer<T, T> {

  @Override
  public ObservableSource<T> apply(Observable<T> upstream) {
    return upstream
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
}
