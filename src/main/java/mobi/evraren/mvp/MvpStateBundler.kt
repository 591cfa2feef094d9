package mobi.evraren.mvp

import android.os.Bundle
import android.os.Parcelable

import java.io.Serializable

/**
 * Stores Presenter state in a Bundle under [key]; the state has to be Parcelable or Serializable.
 *
 * @param <STATE> Presenter state type
 */
class MvpStateBundler<STATE>(private val key: String) {

  fun put(bundle: Bundle, state: STATE?) {
    // Parcelable is checked first, so a type that is both is stored as Parcelable. Null, or a
    // state that is neither, is not stored, and get then returns null.
    when (state) {
      is Parcelable -> bundle.putParcelable(key, state)
      is Serializable -> bundle.putSerializable(key, state)
    }
  }

  @Suppress("UNCHECKED_CAST", "DEPRECATION")
  fun get(bundle: Bundle): STATE? = bundle.get(key) as STATE?
}
