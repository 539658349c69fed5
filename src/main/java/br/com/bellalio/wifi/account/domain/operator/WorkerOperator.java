package br.com.bellalio.wifi.account.domain.operator;

import io.reactivex.b0.b.a;
import io.reactivex.h0.b_2;
import io.reactivex.n;
import io.reactivex.s;
import io.reactivex.t;

/**
 * Bundles both scheduler switches so callers apply them together with a single compose.
 */
public class WorkerOperator<T>
    implements t<T, T> {

  @Override
  public s<T> apply(n<T> upstream) {
    return upstream
        .subscribeOn(b_2.b())
        .observeOn(a.a());
  }
}
