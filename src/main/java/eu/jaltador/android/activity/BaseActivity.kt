package eu.jaltador.android.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import eu.jaltador.android.R

/**
 * Base Activity of the non-MVP screens: keeps objects of its fragments across configuration changes
 * and gives access to the screen's toolbar.
 */
open class BaseActivity : AppCompatActivity() {

    private var retainObjects = HashMap<String, Any?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Takes over the previous instance's map before super.onCreate(), which recreates the
        // fragments, so they can already read their retained objects.
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        (lastCustomNonConfigurationInstance as? HashMap<String, Any?>)?.let { retainObjects = it }
        super.onCreate(savedInstanceState)
    }

    /**
     * Hands the map to the next instance only across a configuration change; a process restart
     * starts with an empty map.
     */
    @Deprecated("Deprecated in Java")
    override fun onRetainCustomNonConfigurationInstance(): Any = retainObjects

    /**
     * Keys are shared by all fragments of the activity; the same key overwrites.
     */
    fun setRetainObject(key: String, value: Any?) {
        retainObjects[key] = value
    }

    fun getRetainObject(key: String): Any? = retainObjects[key]

    fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)
}
