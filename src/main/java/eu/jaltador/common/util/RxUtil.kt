/*
 * Transformers that subscribe an Rx chain on the io scheduler and deliver its results on the
 * Android main thread, one per Single, Completable and Observable, plus a helper that disposes
 * several subscriptions at once.
 */
package eu.jaltador.common.util

import io.reactivex.CompletableTransformer
import io.reactivex.ObservableTransformer
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

fun <T> singleSchedulers(): SingleTransformer<T, T> = SingleTransformer {
    it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

fun completableSchedulers(): CompletableTransformer = CompletableTransformer {
    it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

fun <T> observableSchedulers(): ObservableTransformer<T, T> = ObservableTransformer {
    it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/**
 * Skips null and already disposed entries, so a field that was never assigned can be passed.
 */
fun dispose(vararg disposables: Disposable?) {
    disposables.forEach { if (it != null && !it.isDisposed) it.dispose() }
}
