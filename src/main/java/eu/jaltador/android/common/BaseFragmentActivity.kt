/*
 * Gives single-fragment screens their layout. onCreate sets the shared container layout and adds
 * the subclass's createFragment result under tag, unless a fragment with that tag already exists,
 * as it does after recreation.
 */
package eu.jaltador.android.common

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import eu.jaltador.android.R

/**
 * Base Activity of the screens made of one Fragment, added under [tag].
 */
abstract class BaseFragmentActivity : AppCompatActivity() {

    abstract val tag: String

    abstract fun createFragment(): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity_fragment_container)

        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fl_activity_fragment_container, createFragment(), tag)
                    .commit()
        }
    }
}
