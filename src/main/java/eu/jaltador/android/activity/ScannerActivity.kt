package eu.jaltador.android.activity

import android.os.Bundle

import eu.jaltador.android.R
import eu.jaltador.codescanner.fragment.CodeScannerFragment

/**
 * Hosts the QR code scanner. The scanner sets the code read as the result
 * (eu.jaltador.codescanner.EXTRA_SCAN_RESULT) and finishes this activity.
 */
class ScannerActivity : BaseActivity() {

    companion object {
        private const val TAG_CODE_SCANNER = "eu.jaltador.android.TAG_CODE_SCANNER"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Same container layout as BaseFragmentActivity.
        setContentView(R.layout.main_activity_fragment_container)

        // Adds the scanner only when none was restored under the tag, so recreation does not start
        // a second one.
        if (supportFragmentManager.findFragmentByTag(TAG_CODE_SCANNER) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_activity_fragment_container, CodeScannerFragment.newInstance(), TAG_CODE_SCANNER)
                .commit()
        }
    }
}
