package eu.jaltador.android.fragment;

import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import eu.jaltador.android.activity.BaseActivity;

import timber.log.Timber;

/**
 * Retained objects live in the hosting BaseActivity; with any other host these helpers log a
 * warning and do nothing.
 */
public class BaseDialogFragment extends DialogFragment {

	/**
	 * Convenient method to keep data across config changes. Inspiration - rotation changed
	 *
	 * @param object dependence object
	 */
	protected void setRetainObject(Object object) {
		setRetainObject("com.speakeasy.android.DEFAULT_KEY", object);
	}

	/**
	 * Convenient method to keep data across config changes. Inspiration - rotation changed
	 *
	 * @param key    object key for retrieval
	 * @param object dependence object
	 */
	protected void setRetainObject(String key, Object object) {
		if (getActivity() == null || !(getActivity() instanceof BaseActivity)) {
			Timber.w("setRetainObject - no base class to support this!");
			return;
		}
		((BaseActivity)getActivity()).setRetainObject(key, object);
	}

	/**
	 * Convenient method to keep data across config changes. Inspiration - 2 fragments are
	 * communicating to each other some data
	 *
	 * @return Object
	 */
	protected Object getRetainObject() {
		return getRetainObject("com.speakeasy.android.DEFAULT_KEY");
	}

	/**
	 * Convenient method to keep data across config changes. Inspiration - 2 fragments are
	 * communicating to each other some data
	 *
	 * @param key
	 * @return Object
	 */
	protected Object getRetainObject(String key) {
		if (getActivity() == null || !(getActivity() instanceof BaseActivity)) {
			Timber.w("getRetainObject - no base class to support this!");
			// Null here cannot be told apart from no stored object.
			return null;
		}
		return ((BaseActivity)getActivity()).getRetainObject(key);
	}

	/**
	 * Remove retain object
	 *
	 * @param object
	 */
	protected void removeRetainObject(Object object) {
		if (object == null) {
			return;
		}
		// Matches by class, not identity: any stored object of the same class is cleared.
		removeRetainObject(object.getClass());
	}

	/**
	 * Remove retain object
	 *
	 * @param clazz
	 */
	protected void removeRetainObject(Class clazz) {
		removeRetainObject("com.speakeasy.android.DEFAULT_KEY", clazz);
	}

	/**
	 * Remove the retain object stored under the default key if it is of the given class
	 *
	 * @param key
	 * @param clazz
	 */
	protected void removeRetainObject(String key, Class clazz) {
		// Comparison is by canonical class name, so an instance of a subclass does not match its
		// parent class.
		if (getRetainObject() == null || !TextUtils.equals(clazz.getCanonicalName(), getRetainObject().getClass().getCanonicalName())) {
			return;
		}
		// it's the same object, so remove dependence
		setRetainObject(null);
	}

}
