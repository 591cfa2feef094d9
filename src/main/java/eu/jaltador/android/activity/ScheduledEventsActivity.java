/*
 * Hosts the schedule editing screen. onCreate installs the layout's toolbar as action bar with an
 * Up arrow, reads the controller and the schedule from the Intent extras, and puts a
 * ScheduledEventsFragment built from both into the container. If either extra is missing, it logs
 * and finishes before any fragment is added. Up finishes the activity.
 */
package eu.jaltador.android.activity;

import android.os.Bundle;
import android.view.MenuItem;

import eu.jaltador.android.R;
import eu.jaltador.android.databinding.ScheduledEventsActivityLayoutBinding;
import eu.jaltador.android.fragment.ScheduledEventsFragment;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.ScheduleEntity;

import timber.log.Timber;

/**
 * Sets the pump state a controller schedule applies (hosts {@link ScheduledEventsFragment}). Opened by
 * {@link eu.jaltador.android.fragment.SchedulesFragment} for a new or an existing schedule.
 */
public class ScheduledEventsActivity extends BaseActivity {

    /**
     * Both extras are read back as Serializable. A caller must put a Controller and a
     * ScheduleEntity under these keys, or the screen closes at once.
     */
    public static final String EXTRA_CONTROLLER = "eu.jaltador.android.activity.EXTRA_CONTROLLER";
    public static final String EXTRA_SCHEDULE = "eu.jaltador.android.activity.EXTRA_SCHEDULE";

    private static final String TAG_SCHEDULED_EVENTS_FRAGMENT = "eu.jaltador.android.TAG_SCHEDULED_EVENTS_FRAGMENT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScheduledEventsActivityLayoutBinding binding = ScheduledEventsActivityLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // getToolbar looks up R.id.toolbar in the layout just set, so setContentView must come
        // first. The action bar is null-checked before the Up arrow and title are set.
        setSupportActionBar(getToolbar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.text_title_set_schedule));
        }

        Controller controller = (Controller) getIntent().getSerializableExtra(EXTRA_CONTROLLER);
        ScheduleEntity schedule = (ScheduleEntity) getIntent().getSerializableExtra(EXTRA_SCHEDULE);
        if (controller == null || schedule == null) {
            Timber.e("Controller or schedule missing, see EXTRA_CONTROLLER and EXTRA_SCHEDULE!");
            finish();
            return;
        }

        // On recreation the fragment manager restores the fragment, so it is created only on the
        // first onCreate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(binding.scheduledEventsFragmentContainer.getId(),
                            ScheduledEventsFragment.newInstance(controller, schedule),
                            TAG_SCHEDULED_EVENTS_FRAGMENT)
                    .commit();
        }
    }

    /**
     * Up in the action bar closes this screen instead of navigating to a parent activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
