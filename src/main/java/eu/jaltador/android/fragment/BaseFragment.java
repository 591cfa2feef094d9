package eu.jaltador.android.fragment;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import eu.jaltador.android.activity.BaseActivity;
import eu.jaltador.android.activity.BaseMvpActivity;
import eu.jaltador.android.main.MainActivity;

import timber.log.Timber;

/**
 * Base {@linkplain Fragment} class handling several shared functionalities and tools
 */
public class BaseFragment extends Fragment {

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
		// Both BaseActivity and BaseMvpActivity can hold retained objects; other hosts only get a
		// warning and the value is dropped.
		FragmentActivity activity = getActivity();
		if (activity == null) {
			Timber.w("setRetainObject - activity is null!");
		} else if (activity instanceof BaseActivity) {
			((BaseActivity) getActivity()).setRetainObject(key, object);
		} else if (activity instanceof BaseMvpActivity) {
			((BaseMvpActivity) getActivity()).setRetainObject(key, object);
		} else {
			Timber.w("setRetainObject - no base class to support this!");
		}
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
		// Null is returned when detached or hosted elsewhere, the same as when nothing is stored.
		FragmentActivity activity = getActivity();
		if (activity == null) {
			Timber.w("getRetainObject - activity is null!");
			return null;
		} else if (activity instanceof BaseActivity) {
			return ((BaseActivity)getActivity()).getRetainObject(key);
		} else if (activity instanceof BaseMvpActivity) {
			return ((BaseMvpActivity)getActivity()).getRetainObject(key);
		} else {
			Timber.w("getRetainObject - no base class to support this!");
		}
		return null;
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
		// Matches by class, not identity, so any stored object of that class under the default key
		// is cleared.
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
		// A null class is ignored; otherwise canonical names must be equal, so subclass instances
		// do not match.
		if (clazz == null
				|| getRetainObject() == null
				|| !TextUtils.equals(clazz.getCanonicalName(), getRetainObject().getClass().getCanonicalName())) {
			return;
		}
		// it's the same object, so remove dependence
		setRetainObject(null);
	}

	/**
	 * Checks whether user is currently in demo mode
	 *
	 * @return true user is in demo mode, false otherwise
	 */
	protected boolean isDemo() {
		// Demo is assumed whenever there is no activity or it is not a MainActivity, so only an
		// attached MainActivity can report non-demo.
		return getActivity() == null
				|| !(getActivity() instanceof MainActivity)
				|| ((MainActivity)getActivity()).isDemo();
	}

}
