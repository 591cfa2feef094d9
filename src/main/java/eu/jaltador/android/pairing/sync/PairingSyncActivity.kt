/*
 * Shown while the app syncs its pairings, then hands off to the main screen and closes everything
 * behind it. createPresenter links the sync use case, model and presenter. The presenter then
 * calls back through openApplication or openApplicationEmpty, and both build a main-screen intent,
 * carry the incoming notification data onto it and go through startNextActivity.
 */
package eu.jaltador.android.pairing.sync

import android.content.Context
import android.content.Intent
import android.os.Bundle
import eu.jaltador.android.R
import eu.jaltador.android.activity.BaseMvpActivity
import eu.jaltador.android.di.provideSyncPairingsUsecase
import eu.jaltador.android.main.MainActivity
import eu.jaltador.android.util.Util
import eu.jaltador.android.util.platform.SessionMonitor
import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Conf

class PairingSyncActivity : BaseMvpActivity<PairingSyncPresenter, Any>(), PairingSyncContract.View {

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, PairingSyncActivity::class.java)
        }
    }

    /**
     * The presenter needs the model in its constructor, so the model gets its presenter in a
     * second step. If setPresenter is skipped, the model has no presenter to report results to.
     */
    override fun createPresenter(): PairingSyncPresenter {
        val syncUsecase = provideSyncPairingsUsecase()
        val model = PairingSyncModel(syncUsecase)
        val presenter = PairingSyncPresenter(this, model)
        model.setPresenter(presenter)

        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pairing_sync)

        SessionMonitor.reset()
    }

    override fun openApplication(commandables: ArrayList<Commandable>, configurations: ArrayList<Conf>?) {
        val intent = MainActivity.getIntent(this, commandables, configurations)
        // getIntent() here is the inherited Activity method returning the intent that started this
        // screen, not the companion factory of the same name.
        Util.copyNotificationMessageData(this, getIntent(), intent)
        startNextActivity(intent)
    }

    override fun openApplicationEmpty() {
        val intent = MainActivity.getIntent(this)
        Util.copyNotificationMessageData(this, getIntent(), intent)
        startNextActivity(intent)
    }

    /**
     * Zero transition animations are requested around each step. finishAffinity closes this
     * activity and those below it in its task, so back cannot return to the sync screen.
     */
    private fun startNextActivity(intent: Intent) {
        overridePendingTransition(0, 0)
        startActivity(intent)
        overridePendingTransition(0, 0)
        finishAffinity()
        overridePendingTransition(0, 0)
    }

}
