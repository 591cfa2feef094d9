/*
 * Runs the main screen: a pager built from a list of commandables (controllers, groups and smart
 * sockets), a navigation drawer and a page indicator. The commandable and conf lists come from the
 * launching intent or from saved state. In demo mode they are padded with demo devices. Each time
 * ConfUtils reports a fresh load through onCommandablesAndConfsLoaded, the pager adapter is
 * rebuilt. Receivers registered in onCreate and removed in onDestroy turn controller status and
 * error broadcasts into page refreshes and, for controllers on the wait list, a result dialog.
 * Dialog and activity results return through request codes matched in the callback methods.
 */
package eu.jaltador.android.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.o;
import android.support.v4.b.i;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.a.b;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.CirclePageIndicator;

import eu.jaltador.android.R;
import eu.jaltador.android.adapter.ControllerPagerAdapter;
import eu.jaltador.android.adapter.DrawerAdapter;
import eu.jaltador.android.db.ControllerDataHandler;
import eu.jaltador.android.fragment.SmartSocketFragment;
import eu.jaltador.android.fragment.ControllerFragment;
import eu.jaltador.android.fragment.CreateGroupDialogFragment;
import eu.jaltador.android.fragment.EditPriceDialogFragment;
import eu.jaltador.android.fragment.ConfirmDialogFragment;
import eu.jaltador.android.fragment.PhoneNumberDialogFragment;
import eu.jaltador.android.data.Commandable;
import eu.jaltador.android.data.Conf;
import eu.jaltador.android.data.Controller;
import eu.jaltador.android.data.DataObject;
import eu.jaltador.android.data.ErrorMessage;
import eu.jaltador.android.data.GeneralPump;
import eu.jaltador.android.data.Group;
import eu.jaltador.android.data.SmartSocket;
import eu.jaltador.android.data.UpdateWaitListItem;
import eu.jaltador.android.data.WeatherConf;
import eu.jaltador.android.util.ActivityTracker;
import eu.jaltador.android.util.TemperatureFormatter;
import eu.jaltador.android.util.ConfUtils;
import eu.jaltador.android.util.WeatherManager;
import eu.jaltador.android.util.DialogManager;
import eu.jaltador.android.util.ErrorNotifier;
import eu.jaltador.android.util.DefaultPumpLists;
import eu.jaltador.android.util.Preferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class MainActivity extends BaseActivity implements ViewPager.f,
		eu.jaltador.android.fragment.AddControllerDialogFragment.AddControllerListener,
		EditPriceDialogFragment.EditPriceListener, ConfirmDialogFragment.OnMessageDialogFragmentButtonListener,
		ConfUtils.RegistrationCallback, WeatherManager.WeatherListener {
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private b drawerToggle;
	/**
	 * Drawer row chosen by the last click and acted on when the drawer closes; -1 means none and
	 * matches no case in onDrawerItemSelected.
	 */
	private int selectedDrawerItem = -1;
	/**
	 * Source list for the pager. setCurrentCommandable and updateTitle treat page index i as index
	 * i here. A load replaces the whole list, while receivers and setCurrentCommandable edit it in
	 * place.
	 */
	private ArrayList<Commandable> commandables;
	/**
	 * Configurations handed to the pager adapter next to commandables; saved and restored with the
	 * instance state.
	 */
	private ArrayList<Conf> confs;
	private ControllerPagerAdapter pagerAdapter;
	private ViewPager pager;
	private CirclePageIndicator indicator;
	private BroadcastReceiver messageReceiver;
	private BroadcastReceiver errorReceiver;
	/**
	 * One-shot choices of which page to select after the next load. Both are cleared in
	 * onCommandablesAndConfsLoaded, and selectNewControllerOnLoad wins if both are set.
	 */
	private boolean selectNewControllerOnLoad;
	private boolean selectLastOnLoad;
	/**
	 * Read once in onCreate. It blocks reloads and several drawer actions, and makes going back
	 * return to registration.
	 */
	private boolean demoMode;
	/**
	 * Static copy of the application package name, set in onCreate and used to build the store
	 * link for the rate dialog.
	 */
	private static String packageName;
	/**
	 * Controllers awaiting a status reply that should be reported to the user. All three methods
	 * that touch it synchronize on the list itself.
	 */
	private final ArrayList<UpdateWaitListItem> updateWaitList = new ArrayList<>();
	/**
	 * Last selected page; saved in the instance state and reapplied by setUpPager.
	 */
	private int pagerPosition = 0;
	private TextView titleView;

	/**
	 * Replaces a stored controller with the updated copy carried in the intent, then refreshes
	 * pages showing that id. registerReceivers registers it under the commandable-updated action.
	 */
	private final BroadcastReceiver commandableUpdatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final Commandable commandable = (Commandable) intent.getSerializableExtra(
					"eu.jaltador.android.activity.BROADCAST_COMMANDABLE_UPDATED");
			logger.warn("commandableUpdated - onReceive:");
			if (commandables != null) {
				for (int i = 0; i < commandables.size(); i++) {
					// An entry is swapped only when both the stored and the incoming object are
					// Controllers with the same id. A Group with a matching id stays in the list,
					// but its page is still refreshed below.
					if (commandables.get(i).getId() == commandable.getId()) {
						if (commandables.get(i) instanceof Controller && commandable instanceof Controller) {
							commandables.set(i, commandable);
						}
					}
				}
				// Runs once after the scan, whether or not anything was replaced, with the group
				// flag taken from the incoming object.
				refreshMatchingFragments(commandable.getId(), commandable instanceof Group);
			}
		}
	};

	/**
	 * Each platform receiver is set to null after removal, so a second call skips it.
	 * IllegalArgumentException, which unregisterReceiver throws for a receiver that is not
	 * registered, is logged rather than propagated.
	 */
	private void unregisterReceivers() {
		try {
			if (messageReceiver != null) {
				unregisterReceiver(messageReceiver);
				messageReceiver = null;
			}

			if (errorReceiver != null) {
				unregisterReceiver(errorReceiver);
				errorReceiver = null;
			}

			// Removes the commandable-updated receiver through the same helper that registered it
			// in registerReceivers.
			i.a(this).a(commandableUpdatedReceiver);
		} catch (final IllegalArgumentException e) {
			logger.error("unregisterReceivers", e);
		}
	}

	private void showRateAppDialog() {
		logger.debug("showRateThisAppDialog() ");
		logger.debug("showRateThisAppDialog()");
		// Request code 9 ties this dialog's buttons to onMessageDialogButtonPressed, where either
		// button records the dialog as shown.
		final ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(R.string.app_name),
				getString(R.string.text_request_rate_this_app), getString(R.string.btn_rate),
				getString(R.string.btn_no_thanks), null);
		DialogManager.show(this, dialog, "eu.jaltador.android.TAG_NEW_CONFIRM_RATE", null, 9);

	}

	/**
	 * In demo mode, adds a fake wifi controller, a fake SMS controller and a smart socket.
	 */
	private void setupDemoContentIfNeeded() {
		if (demoMode) {
			logger.debug("setupDemoContentIfNeeded");
			final Controller controller;
			final GeneralPump pump;
			final Conf conf;
			final Controller controller2;
			final GeneralPump pump2;
			final Conf conf2;

			if (commandables == null) {
				commandables = new ArrayList<>();
			}
			if (confs == null) {
				confs = new ArrayList<>();
			}
			// The size check keeps demo entries from being added twice. A restored state already
			// holding the three demo entries skips this block, while an empty or one-entry list
			// gets two controllers, two confs and a socket appended.
			if (commandables != null && commandables.size() < 2) {
				// create fake wifi controller
				pump = ConfUtils.createPump(this, false);
				conf = ConfUtils.createConf(100, Integer.MAX_VALUE);
				controller = ConfUtils.createController(3);
				// This id and -222 below are the ids that returnToRegistration clears from
				// Preferences when demo mode ends.
				controller.setId(-111);
				controller.setHwid("ABCD1-EFGH2-IJKL3-MONP4");
				controller.setPump(pump);
				controller.setName(getString(R.string.text_name_demo_controller_wifi));
				controller.setType(3);
				// Links the conf to its controller by id, so the controller's id must already be
				// set.
				conf.setControllerId(controller.getId());
				conf.setAirSwing("ON"); //$NON-NLS-1$
				conf.setRoomTemp(Double.toString(23.4));
				conf.setHumidity("50");  //$NON-NLS-1$

				commandables.add(controller);
				confs.add(conf);

				final WeatherConf weatherConf = new WeatherConf(controller.getId(), 2988507,
						"Paris, FR", 23.4);

				// Weather settings go both into the in-memory WeatherManager and into Preferences,
				// keyed by controller id.
				WeatherManager.getInstance().setWeatherConf(controller.getId(), weatherConf);
				Preferences.saveWeatherConf(this, controller.getId(), weatherConf);

				// create fake SMS controller

				pump2 = ConfUtils.createPump(this, true);
				pump2.setManufacturerName("Generic");
				conf2 = ConfUtils.createConf(100, Integer.MAX_VALUE);
				controller2 = ConfUtils.createController(1);
				controller2.setId(-222);
				controller2.setPump(pump2);
				controller2.setName(getString(R.string.text_name_demo_controller_sms));
				controller2.setType(1);
				controller2.setTelnum(getString(R.string.text_phone_demo_controller_sms));
				conf2.setControllerId(controller2.getId());
				conf2.setRoomTemp(Double.toString(23.4));
				commandables.add(controller2);
				confs.add(conf2);

				// Create fake socket
				final SmartSocket socket = new SmartSocket("Demo Socket", "A2356-EF6F7-7D887-A1133-SFW11", controller);
				socket.setState("on");
				socket.setPower(115.0);
				socket.setCurrent(0.5);
				socket.setVoltage(230.0);
				commandables.add(socket);

				final WeatherConf weatherConf2 = new WeatherConf(controller2.getId(), 2643743,
						"London, GB", 23.4);

				WeatherManager.getInstance().setWeatherConf(controller2.getId(), weatherConf2);
				Preferences.saveWeatherConf(this, controller2.getId(), weatherConf2);
			}
		}
	}

	/**
	 * Examines only the page currently on screen, and only when its id equals controllerId. A
	 * controller page reloads its data and a smart-socket page refreshes, while other pages stay
	 * as they are. onActivityResult calls this for request code 10.
	 */
	private void refreshCurrentFragment(long controllerId) {
		if (pagerAdapter != null && pagerAdapter.getFragment(pager,
				pager.getCurrentItem()) instanceof ControllerFragment) {
			final ControllerFragment fragment = (ControllerFragment) pagerAdapter.getFragment(pager,
					pager.getCurrentItem());
			if (fragment != null) {
				logger.debug("Fragment not null");

				if (controllerId == fragment.getControllerId()) {
					fragment.reloadData();
				}
			}
		} else if (pagerAdapter != null && pagerAdapter.getFragment(pager,
				pager.getCurrentItem()) instanceof SmartSocketFragment) {
			final SmartSocketFragment fragment = (SmartSocketFragment) pagerAdapter.getFragment(pager,
					pager.getCurrentItem());
			if (fragment != null) {
				logger.debug("Fragment not null");

				if (controllerId == fragment.getSocketId()) {
					fragment.refresh();
				}
			}
		}

	}

	/**
	 * Walks every page of the adapter and refreshes controller pages whose id and group flag both
	 * match, so a group and a controller with the same numeric id are told apart. Smart-socket
	 * pages are not touched.
	 */
	private void refreshMatchingFragments(long controllerId, boolean isGroup) {
		if (pagerAdapter != null && commandables != null) {
			for (int i = 0; i < pagerAdapter.b(); i++) {
				if (pagerAdapter.getFragment(pager, i) instanceof ControllerFragment) {
					final ControllerFragment fragment = (ControllerFragment) pagerAdapter.getFragment(pager, i);
					if (fragment != null) {
						if (controllerId == fragment.getControllerId() && (isGroup == fragment.isGroup())) {
							fragment.refresh();
						}
					}
				}
			}
		}
	}

	/**
	 * Only controllers on the wait list produce a message. A reply for a controller nobody waited
	 * for is logged and dropped.
	 */
	private void notifyUserAboutStatusUpdate(Commandable commandable, DataObject messageObject) {
		if (commandable != null && commandable instanceof Controller) {
			if (messageObject != null) {
				logger.debug("notifyUserAboutStatusUpdateIfNeeded: controller id: "
						+ commandable.getId() + ", messageObject: " + messageObject);
				if (!isWaitingForUpdate((Controller) commandable)) {
					logger.debug("notifyUserAboutStatusUpdateIfNeeded: "
							+ "No need to notify, we were not waiting for this update");
				} else {
					// The wait entry is consumed before the message type is checked, so an
					// ErrorMessage clears the wait but shows nothing.
					removeFromWaitList((Controller) commandable);
					logger.debug("notifyUserAboutStatusUpdateIfNeeded: "
							+ "We should tell the user, we were waiting for this update");
					final StringBuilder message = new StringBuilder();
					if (messageObject instanceof ErrorMessage) {
						// errors are not shown to the user
					} else if (messageObject instanceof Conf) {
						final Conf conf = (Conf) messageObject;
						// Fills the status template with power, mode, fan speed, target
						// temperature and room temperature, each converted to display text.
						message.append(getString(R.string.text_status_update_message_with_params,
								DefaultPumpLists.powerText(this, conf.getPower()),
								DefaultPumpLists.modeText(this, conf.getMode(), false),
								DefaultPumpLists.fanSpeedText(this, conf.getFanSpeed()),
								TemperatureFormatter.formatTemperature(this, conf.getTargetTemp()),
								TemperatureFormatter.formatTemperature(this, conf.getRoomTemp())));

						// Dismissing by the same tag first means a newer result replaces one still
						// on screen instead of stacking.
						DialogManager.dismiss(this, "eu.jaltador.androidTAG_STATUS_UPDATE_RESULT", 0);
						DialogManager.show(this, ConfirmDialogFragment.newInstance(commandable.getName().toUpperCase(
								Locale.getDefault()), message.toString(), getString(R.string.btn_ok)),
								"eu.jaltador.androidTAG_STATUS_UPDATE_RESULT", null,
								8);
					} else {
						logger.warn("notifyUserAboutStatusUpdateIfNeeded: Unknown message object: " + messageObject);
					}
				}
			}
		}
	}

	/**
	 * Pushes weather only to the current page, and only when that page shows controllerId.
	 */
	private void updateFragmentWeather(WeatherConf weatherConf, long controllerId) {
		if (pagerAdapter != null && pagerAdapter.getFragment(pager,
				pager.getCurrentItem()) instanceof ControllerFragment) {
			final ControllerFragment fragment = (ControllerFragment) pagerAdapter.getFragment(pager,
					pager.getCurrentItem());
			if (fragment != null) {
				logger.debug("Fragment not null");

				if (controllerId == fragment.getControllerId()) {
					fragment.updateWeather(weatherConf);
				}
			}
		}
	}

	/**
	 * Scans under the list's lock, dropping expired items as it goes, and returns true at the
	 * first unexpired item for this controller. A null controller only purges expired items and
	 * returns false.
	 */
	private boolean isWaitingForUpdate(Controller controller) {
		synchronized (updateWaitList) {
			final Iterator<UpdateWaitListItem> iterator = updateWaitList.iterator();
			while (iterator.hasNext()) {
				final UpdateWaitListItem item = iterator.next();
				if (item.isExpired()) {
					iterator.remove();
				} else if (controller != null && item.isFor(controller.getId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Rows 0 to 6 are add controller, create group, toggle units, edit price, manage devices, help
	 * and leave demo; -1 or any other value does nothing. In demo mode, adding controllers,
	 * creating groups and managing devices show a toast instead.
	 */
	private void onDrawerItemSelected(int position) {
		switch (position) {
			case 0:
				if (!demoMode) {
					final eu.jaltador.android.fragment.AddControllerDialogFragment dialog = eu.jaltador.android.fragment.AddControllerDialogFragment
							.newInstance(getString(R.string.title_add_controller));
					DialogManager.show(this, dialog, "eu.jaltador.android.TAG_NEW_CONTROLLER_DIALOG", null,
							3);
				} else {
					Toast.makeText(this, getString(R.string.text_functionality_not_available_in_demo),
							Toast.LENGTH_SHORT).show();
				}
				break;

			case 1:
				if (!demoMode) {
					final CreateGroupDialogFragment dialog3 = CreateGroupDialogFragment.newInstance();
					DialogManager.show(this, dialog3, "eu.jaltador.android.TAG_CREATE_GROUP_DIALOG", null,
							4);

				} else {
					Toast.makeText(this, getString(R.string.text_functionality_not_available_in_demo),
							Toast.LENGTH_SHORT).show();
				}
				break;

			case 2:
				toggleTemperatureUnits();
				break;

			case 3:
				final EditPriceDialogFragment dialog4 = EditPriceDialogFragment.newInstance();
				DialogManager.show(this, dialog4, "eu.jaltador.android.TAG_EDIT_PRICE_DIALOG", null,
						5);
				break;

			case 4:
				if (!demoMode) {
					// Started with request code 3. onActivityResult reloads on result code 3, not
					// on this request code.
					startActivityForResult(new Intent(this, ManageDevicesActivity.class), 3);
				} else {
					Toast.makeText(this, getString(R.string.text_settings_not_available_in_demo),
							Toast.LENGTH_SHORT).show();
				}
				break;

			case 5:
				startActivity(new Intent(this, HelpActivity.class));
				break;

			case 6:
				// Leaving demo only acts in demo mode; outside it this row does nothing.
				if (demoMode) {
					returnToRegistration();
					finish();
				}
				break;
		}
	}

	/**
	 * Takes the name of the commandable at the page position. An unnamed smart socket falls back
	 * to SSE- plus the first five characters of its hwid, e.g. hwid ABCDE-12345 gives SSE-ABCDE.
	 */
	private void updateTitle(int position) {
		if (titleView != null) {
			final String nameText = commandables.get(position).getName();
			final String toSet;

			if (commandables.get(position) instanceof SmartSocket && TextUtils.isEmpty(nameText)) {
				toSet = "SSE-" + TextUtils.substring(((SmartSocket) commandables.get(position)).getHwid(), 0, 5);
			} else {
				toSet = nameText;
			}
			titleView.setText(toSet);
		}
	}

	/**
	 * Acts when either SMS or phone-state permission is denied, though the rationale check looks
	 * at SEND_SMS only. Request code 98 routes the explanation dialog's OK button back to
	 * requestSmsPermissions through onMessageDialogButtonPressed.
	 */
	@TargetApi(23)
	private void checkPermissions() {
		final int permissionCheckSendSms = android.support.v4.b.a_2.a(this,
				Manifest.permission.SEND_SMS);
		final int permissionCheckPhoneState = android.support.v4.b.a_2
				.a(this, Manifest.permission.READ_PHONE_STATE);

		if (permissionCheckSendSms == PackageManager.PERMISSION_DENIED
				|| permissionCheckPhoneState == PackageManager.PERMISSION_DENIED) {
			// Should we show an explanation?
			if (shouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS)) {
				// Show an expanation to the user *asynchronously* -- don't block
				// this thread waiting for the user's response! After the user
				// sees the explanation, try again to request the permission.
				final ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getResources()
						.getString(R.string.text_permission_required),
						getResources().getString(R.string.text_jaltador_needs_sms_permission),
						getResources().getString(R.string.btn_ok),
						getResources().getString(R.string.btn_cancel), null);
				DialogManager.show(this, dialog, "eu.jaltador.android.TAG_EXPLAIN_PERMISSION", null, 98);

			} else {
				// request permission
				requestSmsPermissions();
			}
		}
	}

	@TargetApi(23)
	private void requestSmsPermissions() {
		// Both permissions are requested together under code 99, the code matched in
		// onRequestPermissionsResult.
		requestPermissions(new String[] {
				Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE
		},
				99);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 99: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				}
				break;
			}
		}

	}

	/**
	 * Only controller pages are updated here; smart-socket pages are updated separately through
	 * refreshSocketUnits.
	 */
	private void toggleTemperatureUnits() {
		logger.debug("toggleTemperatureUnits");
		reloadCurrentFragment();
		c();
		TemperatureFormatter.switchUnits(getApplicationContext());
		updateFragmentUnits();
	}

	private void updateFragmentUnits() {
		if (pagerAdapter != null && commandables != null) {
			for (int i = 0; i < pagerAdapter.b(); i++) {
				if (pagerAdapter.getFragment(pager, i) instanceof ControllerFragment) {
					final ControllerFragment fragment = (ControllerFragment) pagerAdapter.getFragment(pager, i);
					if (fragment != null) {
						logger.debug("Fragment not null update units");
						fragment.updateUnits();
					}
				}
			}
		}
	}

	/**
	 * Loops over all commandables but always inspects the current page, so reload runs once for
	 * each commandable whose id equals that page's controller id.
	 */
	private void reloadCurrentFragment() {
		if (pagerAdapter != null && commandables != null) {
			for (final Commandable commandable : commandables) {
				if (pagerAdapter.getFragment(pager, pager.getCurrentItem()) instanceof ControllerFragment) {
					final ControllerFragment fragment = (ControllerFragment) pagerAdapter.getFragment(pager,
							pager.getCurrentItem());
					if (fragment != null) {
						logger.debug("Fragment not null");

						if (commandable.getId() == fragment.getControllerId()) {
							fragment.reload();
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a fresh adapter over the current commandables and confs, so it must run after those
	 * lists are final. It is skipped when e().d() is true, which leaves any previous adapter. The
	 * offscreen limit of 10 keeps up to ten pages on each side of the current one alive. The saved
	 * pagerPosition is applied to both pager and indicator before the title is taken from the page
	 * actually selected.
	 */
	private void setUpPager() {
		logger.debug("setUpControllersFragment()");
		if (e().d()) {
			logger.debug("onCommandablesAndConfsLoaded Fragment manager destroyed");
		} else {

			final o fragmentManager = e();
			pagerAdapter = new ControllerPagerAdapter(fragmentManager,
					this, commandables, confs);
			pager.setAdapter(pagerAdapter);
			pager.setPageMargin(16);
			pager.setOffscreenPageLimit(10);
			indicator.setViewPager(pager);
			indicator.setOnPageChangeListener(this);
			pager.setCurrentItem(pagerPosition);
			indicator.setCurrentItem(pagerPosition);
			updateTitle(pager.getCurrentItem());
		}
	}

	/**
	 * Deletes every stored conf one at a time by id; an empty store does nothing. Runs when a load
	 * returns no commandables and when demo mode ends.
	 */
	private void removeAllConfs() {
		final ControllerDataHandler controllerDataHandler = new ControllerDataHandler(
				getApplicationContext());
		final ArrayList<Conf> config = controllerDataHandler.loadConfs();
		if (config.size() != 0) {
			for (final Conf conf : config) {
				controllerDataHandler.removeConf(conf.getId());
			}
		}
	}

	/**
	 * Both platform receivers are registered as not exported, so broadcasts from other apps are
	 * not delivered to them. Each reads a controller id and a Serializable message from the
	 * extras. The message receiver acts only on a Conf, the error receiver only on an
	 * ErrorMessage.
	 */
	private void registerReceivers() {
		messageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				logger.debug("onReceive");
				final Bundle extras = intent.getExtras();
				if (extras != null) {
					final long controllerId = extras
							.getLong("eu.jaltador.android.EXTRA_CMR_CONTROLLER_ID");
					final Serializable data = extras.getSerializable("eu.jaltador.android.EXTRA_CMR_MESSAGE");
					// getLong returns 0 for a missing key, so only an id explicitly sent as -1 is
					// rejected here.
					if (controllerId != -1 && data instanceof Conf) {
						final Conf conf = (Conf) data;
						Commandable commandable;
						logger.debug("update controller");

						for (final Iterator<Commandable> iterator = commandables.iterator();
								iterator.hasNext(); ) {
							commandable = iterator.next();

							// Stops at the first controller with this id. It refreshes that id's
							// non-group pages, then reports the update if someone was waiting for
							// it.
							if (commandable instanceof Controller && commandable.getId() == controllerId) {
								refreshMatchingFragments(commandable.getId(), false);
								notifyUserAboutStatusUpdate(commandable, conf);
								break;
							}
						}
					}
				}
			}
		};
		final IntentFilter messageIntentFilter = new IntentFilter("eu.jaltador.android.INTENT_CONTROLLER_MESSAGE_CONF");
		registerReceiver(messageReceiver, messageIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		final IntentFilter commandableUpdatedIntentFilter = new IntentFilter("commandable-updated");
		// Registered through the helper i rather than the platform call, and removed by the
		// matching call in unregisterReceivers.
		i.a(this).a(commandableUpdatedReceiver,
				commandableUpdatedIntentFilter);

		errorReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final Bundle extras = intent.getExtras();
				if (extras != null) {
					final long controllerId = extras
							.getLong("eu.jaltador.android.EXTRA_CMR_CONTROLLER_ID");
					final Serializable data = extras.getSerializable("eu.jaltador.android.EXTRA_CMR_MESSAGE");
					if (controllerId != -1 && data instanceof ErrorMessage) {
						final ErrorMessage errorMessage = (ErrorMessage) data;
						Commandable commandable;

						for (final Iterator<Commandable> iterator = commandables.iterator();
								iterator.hasNext(); ) {
							commandable = iterator.next();
							if (commandable instanceof Controller && commandable.getId() == controllerId) {
								notifyUserAboutStatusUpdate(commandable, errorMessage);
								break;
							}
						}
					}
				}
			}
		};
		final IntentFilter errorIntentFilter = new IntentFilter("eu.jaltador.android.INTENT_CONTROLLER_MESSAGE_ERROR");
		registerReceiver(errorReceiver, errorIntentFilter, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void a(int arg0, float arg1, int arg2) {
		// Shows the indicator only when the adapter has more than one page, but posts a hide 3000
		// ms later on every call. Earlier hides are not cancelled, so each one fires 3000 ms after
		// its own call.
		if (pagerAdapter.b() > 1) {
			indicator.setVisibility(View.VISIBLE);
		}
		indicator.postDelayed(new Runnable() {
			@Override
			public void run() {
				indicator.setVisibility(View.GONE);
			}
		}, 3000);
	}

	@Override
	public void onRegistrationTypeChosen(int requestCode, int which) {
		// Request code 3 marks the registration-type choice. Options 0 and 1 start the two
		// registration screens with request codes 0 and 1; on RESULT_OK, onActivityResult reloads
		// and selects the new controller.
		if (requestCode == 3) {
			if (which == 0) {
				startActivityForResult(new Intent(this, RegistrationSMSActivity.class), 0);
			} else if (which == 1) {
				startActivityForResult(new Intent(this, RegistrationWifiActivity.class), 1);
			}
		}
	}

	@Override
	public void onControllerWeatherIdChanged(long contorllerId, WeatherConf weatherConf) {

		logger.debug("onControllerWeatherIdChanged");
		// Fetches weather for the new location, saves the setting by controller id, then updates
		// the current page if it shows that controller.
		WeatherManager.getInstance().requestWeather(this, weatherConf.getLocationId(), true, contorllerId);
		Preferences.saveWeatherConf(this, contorllerId, weatherConf);
		updateFragmentWeather(weatherConf, contorllerId);
	}

	/**
	 * Replaces the entry at the current page with the given commandable and updates the title. For
	 * a controller, groups are then loaded, and each group page whose group contains it gets the
	 * new group object in both places: the list at the page's index and the fragment.
	 */
	public void setCurrentCommandable(final Commandable commandable) {
		if (pager != null && commandables != null && commandables.size() != 0) {
			commandables.set(pager.getCurrentItem(), commandable);
			if (titleView != null) {
				titleView.setText(commandable.getName());
			}

			if (commandable instanceof Controller) {
				ConfUtils.loadGroups(this, false, new ConfUtils.GroupsCallback() {
					@Override
					public void onGroupsLoaded(ArrayList<Group> groups) {
						// The callback checks the pager and list again before touching them.
						if (pager != null && commandables != null && commandables.size() != 0) {
							for (final Group group : groups) {
								if (group.containsController(commandable.getId())) {
									for (int i = 0; i < pagerAdapter.b(); i++) {
										if (pagerAdapter.getFragment(pager,
												i) instanceof ControllerFragment) {
											final ControllerFragment fragment = (ControllerFragment) pagerAdapter
													.getFragment(pager, i);
											if (fragment != null) {
												if (fragment.getControllerId() == -1) {
													logger.debug("fragment.getControllerId() == -1 ");
												}
												// A page matches when it is flagged as a group and
												// its id equals the group id; pages with id -1 never
												// match.
												if (fragment.getControllerId() != -1
														&& ((group.getId() == fragment.getControllerId())
														&& fragment.isGroup())) {
													commandables.set(i, group);
													fragment.setGroup(group);
												}
											}
										}
									}
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Adds one entry per call, so two calls for the same controller need two replies to clear.
	 * Entries also lapse through isExpired.
	 */
	public void addToWaitList(Controller controller) {
		synchronized (updateWaitList) {
			updateWaitList.add(new UpdateWaitListItem(controller.getId()));
		}
	}

	@Override
	public void onCommandablesAndConfsLoaded(ArrayList<Commandable> commandables1, ArrayList<Conf> confs1) {
		logger.debug("onCommandablesAndConfsLoaded");
		if (commandables1 != null && commandables1.size() != 0) {
			commandables = new ArrayList<>();
			confs = new ArrayList<>();

			commandables.addAll(commandables1);
			confs.addAll(confs1);
			int selectedIndex;

			// The target is the new controller's index if requested, else the last entry, else the
			// page already showing. Example: four entries with selectLastOnLoad gives index 3.
			if (selectNewControllerOnLoad) {
				selectedIndex = ConfUtils.findNewControllerIndex(commandables);
			} else if (selectLastOnLoad) {
				selectedIndex = commandables.size() - 1;
			} else {
				selectedIndex = pager.getCurrentItem();
			}
			selectNewControllerOnLoad = false;
			selectLastOnLoad = false;
			((DrawerAdapter) drawerList.getAdapter()).setHasSmartSockets(hasSmartSockets());


			setUpPager();
			// An out-of-range index falls back to the last page, e.g. index 5 with three entries
			// selects page 2.
			if (selectedIndex < commandables.size()) {
				indicator.setCurrentItem(selectedIndex);
			} else if (commandables.size() != 0) {
				indicator.setCurrentItem(commandables.size() - 1);
			}
		} else {
			removeAllConfs();
			startActivity(new Intent(this, LauncherActivity.class));
			finish();
		}
	}

	@Override
	public void a_(int arg0) {
		logger.debug("OnPageSelected()");
		// Keeps the title and indicator in step with the selected page and records the page in
		// pagerPosition for saving. The position is recorded only once an adapter exists.
		updateTitle(arg0);
		if (pagerAdapter != null) {
			pagerPosition = arg0;
			indicator.setCurrentItem(arg0);
		}
	}

	@Override
	public void b(int arg0) {
		// Hides the indicator whatever the argument.
		indicator.setVisibility(View.GONE);
	}

	@Override
	public void onMessageDialogButtonPressed(int requestCode, int buttonIndex) {
		logger.debug("onMessageDialogFragmentButtonPressed - requestCode: " + requestCode
				+ ", buttonId: " + buttonIndex);
		// Code 9 is the rate dialog: button 0 opens the store page for packageName. Both buttons
		// record the dialog as shown, so onCreate stops offering it. Code 98 with button 0 is the
		// OK on the permission explanation.
		if (requestCode == 9 && buttonIndex == 0) {

			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName)));
			Preferences.setRateDialogShown(this, true);

		} else if (requestCode == 9 && buttonIndex == 1) {

			Preferences.setRateDialogShown(this, true);

		} else if (requestCode == 98 && buttonIndex == 0) {

			requestSmsPermissions();
		}
	}

	/**
	 * Removes the first unexpired item for this controller, plus any expired items seen before it.
	 * Items after the match are left for later scans.
	 */
	public void removeFromWaitList(Controller controller) {
		synchronized (updateWaitList) {
			final Iterator<UpdateWaitListItem> iterator = updateWaitList.iterator();
			while (iterator.hasNext()) {
				final UpdateWaitListItem item = iterator.next();
				if (item.isExpired()) {
					iterator.remove();
				} else if (item.isFor(controller.getId())) {
					iterator.remove();
					break;
				}
			}
		}
	}

	@Override
	public void onAddNewControllerCanceled2(int requestCode) {
		logger.debug("onAddNewControllerCanceled()");
	}

	@Override
	public void onMessageDialogCanceled(int requestCode) {
		logger.debug("onMessageDialogFragmentButtonCanceled - requestCode: " + requestCode);
	}

	@Override
	public void returnToRegistration() {
		// Clears stored confs and the saved data of both demo controller ids, then opens
		// registration with CLEAR_TOP and finishes this screen.
		removeAllConfs();
		// Remove saved data of the demo controllers
		Preferences.removeControllerData(this, -111);
		Preferences.removeControllerData(this, -222);
		startActivity(new Intent(this, RegistrationInitActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	public void reloadCommandables() {
		// In demo mode nothing is loaded, so the in-memory demo entries stay. Otherwise the
		// results arrive in onCommandablesAndConfsLoaded, with this activity as callback.
		if (!demoMode) {
			logger.debug("reloadCommandables");
			ConfUtils.loadCommandables(this, null, null, this);
		}
	}

	@Override
	public void refreshSocketUnits() {
		logger.debug("aaaaaaaa  pagerAdapter count: " + pagerAdapter.b() + " view pager child count: " + pager.getChildCount());
		if (pagerAdapter != null && commandables != null) {
			// Counterpart of updateFragmentUnits for smart-socket pages: every socket page the
			// adapter holds updates its units.
			for (int i = 0; i < pagerAdapter.b(); i++) {
				if (pagerAdapter.getFragment(pager, i) instanceof SmartSocketFragment) {
					final SmartSocketFragment fragment = (SmartSocketFragment) pagerAdapter.getFragment(pager, i);
					if (fragment != null) {
						logger.debug("Fragment not null update units");
						fragment.updateUnits();
					}
				}
			}
		}
	}

	public void addGroup2() {
		logger.debug("addGroup()");
		// Marks the last entry for selection after the reload. In demo mode the reload does
		// nothing, and the flag stays set until the next load.
		selectLastOnLoad = true;
		reloadCommandables();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result branches below are checked independently, so one call can match several; only
		// the contact-picker branch can return early and skip the rest.
		super.onActivityResult(requestCode, resultCode, data);
		logger.debug("onActivityResult - requestCode: " + requestCode + " resultCode: " + resultCode);

		// Codes 5431 and 5432 are contact-picker results, forwarded to the phone-number dialog on
		// the current controller page. The dialog is found by tag: the change-number tag for 5431
		// and the access-number tag for 5432. If that page or dialog is missing, the result is
		// dropped.
		if ((requestCode == 5431 || requestCode == 5432
				) && resultCode == Activity.RESULT_OK) {
			logger.debug("data uri for contact picker:" + data.getData());
			final ControllerFragment controllerFragment = (ControllerFragment) pagerAdapter.getFragment(pager,
					pager.getCurrentItem());
			if (controllerFragment == null) {
				return;
			}
			final PhoneNumberDialogFragment phoneNumberDialogFragment;
			if (requestCode == 5431) {
				phoneNumberDialogFragment = (PhoneNumberDialogFragment)
						controllerFragment.p().a("eu.jaltador.android.TAG_CHANGE_PHONE_NUMBER");
			} else {
				phoneNumberDialogFragment = (PhoneNumberDialogFragment)
						controllerFragment.p().a("eu.jaltador.android.TAG_ACCESS_NUMBER_CHANGE");
			}
			if (phoneNumberDialogFragment == null) {
				return;
			}
			phoneNumberDialogFragment.handleActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == 0 || requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				logger.debug("onActivityResult - new controller added");
				selectNewControllerOnLoad = true;
				reloadCommandables();
			}
		}
		if (resultCode == Activity.RESULT_OK && requestCode == 10 && data != null) {

			if (data.hasExtra("eu.jaltador.android.EXTRA_CONTROLLER_ID")) {

				refreshCurrentFragment(data.getLongExtra("eu.jaltador.android.EXTRA_CONTROLLER_ID", -1));
			} else {
				logger.debug("can't update, no controller id passed to the onActivityResult");
			}
		}

		// Matches result code 3 whatever the request code was.
		if (resultCode == 3) {
			reloadCommandables();
		}

		// A cancelled result still carries a weather change when it has both the controller id and
		// a WeatherConf extra.
		if (resultCode == Activity.RESULT_CANCELED && data != null && data.hasExtra(
				"eu.jaltador.android.EXTRA_CONTROLLER_ID")
				&& data.hasExtra("eu.jaltador.android.EXTRA_WEATHER_CONF")) {
			logger.debug("All good to change the weather");
			updateFragmentWeather((WeatherConf) data.getSerializableExtra("eu.jaltador.android.EXTRA_WEATHER_CONF"),
					data.getLongExtra("eu.jaltador.android.EXTRA_CONTROLLER_ID", -1));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// In demo mode, after the default back handling, demo data is cleared and registration
		// opens.
		if (demoMode) {
			returnToRegistration();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkPermissions();
		// A fresh start reads the intent extras. A recreation reads the keys written in
		// onSaveInstanceState, including the drawer row and pager position.
		if (savedInstanceState == null) {
			commandables = (ArrayList<Commandable>) getIntent().getExtras().getSerializable(
					"eu.jaltador.android.activity.ARG_COMMANDABLES");
			confs = (ArrayList<Conf>) getIntent().getExtras()
					.getSerializable("eu.jaltador.android.activity.ARG_CONFS");
			demoMode = getIntent().getExtras().getBoolean("eu.jaltador.android.activity.ARG_IS_DEMO_MODE");
		} else {
			commandables = (ArrayList<Commandable>) savedInstanceState
					.getSerializable("eu.jaltador.android.activity.STATE_COMMANDABLES");
			confs = (ArrayList<Conf>) savedInstanceState
					.getSerializable("eu.jaltador.android.activity.STATE_CONFS");
			selectedDrawerItem = savedInstanceState.getInt("eu.jaltador.android.STATE_SELECTED_DRAWER_ITEM");
			demoMode = savedInstanceState.getBoolean("eu.jaltador.android.activity.STATE_IS_DEMO");
			pagerPosition = savedInstanceState.getInt("eu.jaltador.android.activity.STATE_PAGER_POSITION");
		}
		selectNewControllerOnLoad = false;
		selectLastOnLoad = false;

		// With no saved drawer row this is -1 and does nothing; a restored row runs its action
		// again here.
		onDrawerItemSelected(selectedDrawerItem);
		ErrorNotifier.getInstance(this).register(this);
		setContentView(R.layout.main_activity);
		a(getToolbar());
		if (f() != null) {
			f().a(true);
		}
		packageName = getApplicationContext().getPackageName();
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.list_nav_drawer);
		titleView = (TextView) getToolbar().findViewById(R.id.title);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		setupDemoContentIfNeeded();

		// The toggle's a(View) override calls c(). Its b(View) override runs the row remembered by
		// ItemClickListener and resets it to -1, so each click acts once.
		if (drawerLayout != null && drawerList != null) {
			drawerList.setAdapter(new DrawerAdapter(this, demoMode, hasSmartSockets()));
			drawerList.setOnItemClickListener(new ItemClickListener());
			drawerToggle = new b(this, drawerLayout,
					getToolbar(),
					R.string.text_drawer_open,
					R.string.text_drawer_close) {

				@Override
				public void a(View drawerView) {
					super.a(drawerView);
					MainActivity.this.c();
				}

				@Override
				public void b(View drawerView) {
					super.b(drawerView);
					onDrawerItemSelected(selectedDrawerItem);
					selectedDrawerItem = -1;
					MainActivity.this.c();
				}
			};
			drawerLayout.setDrawerListener(drawerToggle);
			drawerToggle.a();
		}

		setUpPager();
		registerReceivers();
		ConfUtils.handleLaunchIntent(this, getIntent(), savedInstanceState);
		// The rate dialog is offered only if it was never answered and ConfUtils agrees.
		if (!Preferences.isRateDialogShown(this) && ConfUtils.shouldShowRateDialog(this)) {
			showRateAppDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		logger.error("onDestroy called");
		// Undoes the receiver registration made in onCreate and tells the activity tracker this
		// screen is gone.
		unregisterReceivers();
		ActivityTracker.activityDestroyed(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// drawerToggle.a(item) gets the item first; the default handling runs only when it returns
		// false.
		return drawerToggle.a(item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.a();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys must match the restore branch of onCreate; both lists are stored as Serializable.
		outState.putInt("eu.jaltador.android.STATE_SELECTED_DRAWER_ITEM", selectedDrawerItem);
		outState.putSerializable("eu.jaltador.android.activity.STATE_COMMANDABLES", commandables);
		outState.putSerializable("eu.jaltador.android.activity.STATE_CONFS", confs);
		outState.putBoolean("eu.jaltador.android.activity.STATE_IS_DEMO", demoMode);
		outState.putInt("eu.jaltador.android.activity.STATE_PAGER_POSITION", pagerPosition);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityTracker.activityStarted(this);
	}

	public void addSmartSocket2() {
		logger.debug("addSmartSocket()");
		selectLastOnLoad = true;
		reloadCommandables();
	}

	public boolean isDemoMode() {
		return demoMode;
	}

	/**
	 * Returns true as soon as one entry is a SmartSocket; a null or empty list gives false. The
	 * result feeds the drawer adapter at creation and after each load.
	 */
	public boolean hasSmartSockets() {
		logger.debug("hasSmartSockets()");
		if (commandables != null) {
			for (final Commandable commandable : commandables) {
				if (commandable instanceof SmartSocket) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Remembers the clicked drawer item and closes the drawer; the item is handled once the drawer is closed.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {

			// Stores the adapter row id narrowed to int, not the click position, and marks the
			// clicked row as checked; drawerLayout.i is called before the id is stored.
			drawerList.setItemChecked(position, true);
			drawerLayout.i(drawerList);
			if (id != selectedDrawerItem) {
				selectedDrawerItem = (int) id;
			}
		}
	}
}
