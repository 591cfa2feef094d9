/*
 * Registers a new SMS-driven controller from a form that takes a name, a phone number, a
 * controller type (standard or lite), a firmware version, a pump and a pump model, then stores the
 * controller with its setup, version and default conf before handing over to the main screen. On
 * first creation it asks PumpUsecase for the SMS pump list; onSMSPumpsLoaded builds the version
 * list and calls onNewTypeSelected. From there the spinners fill in a chain: the version spinner
 * refills the pump spinner, and the pump spinner refills the model spinner. The extra "more
 * information" version entry offers to ask the device for its version by SMS, after first saving a
 * provisional controller record that the controller field keeps so the final save reuses its id.
 * Lists, selections and the reported version go into the instance state, so a recreated fragment
 * can show them without reloading.
 */
package eu.jaltador.android.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import eu.jaltador.android.R;
import eu.jaltador.android.adapter.GenericSpinnerAdapter;
import eu.jaltador.android.data.Command;
import eu.jaltador.android.data.CommandSenderListener;
import eu.jaltador.android.data.SMSCommandBuilder;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.main.MainActivity;
import eu.jaltador.android.util.AnalyticsUtil;
import eu.jaltador.android.util.CommandableUtils;
import eu.jaltador.android.util.DatabaseUtil;
import eu.jaltador.android.util.DialogHelper;
import eu.jaltador.android.util.SMSCommandSender;
import eu.jaltador.android.util.SharedPrefHelper;
import eu.jaltador.android.util.TheTransporter;
import eu.jaltador.android.util.TimeoutWorker;
import eu.jaltador.android.util.Util;
import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Setup;
import eu.jaltador.common.entity.Version;
import eu.jaltador.common.entity.sms.SMSPump;
import eu.jaltador.common.entity.sms.SMSPumpModel;
import eu.jaltador.common.enums.ControllerType;
import eu.jaltador.common.util.CommonCommandableUtils;
import eu.jaltador.usecase.commandable.CommandableUsecase;
import eu.jaltador.usecase.pump.PumpUsecase;

import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

/**
 * Each listener interface is served by this same instance: the retained sender, timeout thread or
 * worker is re-pointed here in onCreateView, the pump transporter in startLoadData, and dialogs
 * get it through DialogHelper.showDialogFragment.
 */
public class RegistrationSMSFragment extends BaseFragment implements CommandSenderListener, MessageDialogFragment.MessageDialogFragmentListener, TimeoutWorker.TimeoutListener, PumpUsecase.SMSPumpsLoadListener {
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreateView; a key must be read
	 * with the same type it was last put with.
	 */
	private static final String STATE_TEL_NUMBER = "eu.jaltador.android.fragment.STATE_TEL_NUMBER";
	private static final String STATE_CONTROLLER_TYPE = "eu.jaltador.android.fragment.STATE_CONTROLLER_TYPE";
	private static final String STATE_CONTROLLER = "eu.jaltador.android.fragment.STATE_CONTROLLER";
	private static final String STATE_SELECTED_PUMP = "eu.jaltador.android.fragment.STATE_SELECTED_PUMP";
	private static final String STATE_SMS_VERSION_LIST = "eu.jaltador.android.STATE_SMS_VERSION_LIST";
	private static final String STATE_SELECTED_VERSION = "eu.jaltador.android.STATE_SELECTED_VERSION";
	private static final String STATE_SELECTED_PUMP_MODEL = "eu.jaltador.android.fragment.STATE_SELECTED_PUMP_MODEL";
	private static final String STATE_REPORTED_VERSION = "eu.jaltador.android.STATE_REPORTED_VERSION";
	private static final String STATE_SMS_PUMP_LIST = "eu.jaltador.android.STATE_SMS_PUMP_LIST";

	/**
	 * Preselected on first creation, given to the provisional controller in startVersionRequest,
	 * and selected again when a reported version is not in the list.
	 */
	public static final String FAVORITE_SMS_CONTROLLER_VERSION = "1.16";

	private static final String RETAIN_FRAGMENT_PREFIX = "eu.jaltador.android.fragment.RETAIN_FRAGMENT_PREFIX";
	/**
	 * Dialog tags passed to DialogHelper, so that a dialog can later be dismissed by the same tag,
	 * as timeout does with TAG_WAITING_SMS_REPLY.
	 */
	private static final String TAG_WAITING_SMS_REPLY = "eu.jaltador.android.TAG_WAITING_SMS_REPLY";
	private static final String TAG_ERROR_DIALOG = "eu.jaltador.android.TAG_ERROR_DIALOG";
	private static final String TAG_SENDING_SMS_PROGRESS = "eu.jaltador.android.TAG_SENDING_SMS_PROGRESS";
	private static final String TAG_SEND_SMS_FAILED = "eu.jaltador.android.TAG_SEND_SMS_FAILED";
	private static final String TAG_MORE_INFORMATION = "eu.jaltador.android.TAG_MORE_INFORMATION";
	private static final String TAG_CONTROLLER_EXISTS_DIALOG = "eu.jaltador.android.TAG_CONTROLLER_EXISTS_DIALOG";
	private static final String TAG_CONTROLLER_NOT_SUPPORTED = "eu.jaltador.android.TAG_CONTROLLER_NOT_SUPPORTED";

	/**
	 * REQUEST_PICK_CONTACT is matched in onActivityResult; the other codes travel with dialogs and
	 * tell onMessageDialogFragmentButtonPressed and onMessageDialogFragmentCanceled which dialog
	 * answered.
	 */
	private static final int REQUEST_PICK_CONTACT = 1;
	private static final int REQUEST_SEND_STATUS = 2;
	private static final int REQUEST_DIALOG_CONTROLLER_EXISTS = 0;
	private static final int REQUEST_ERROR_DIALOG = 5;
	private static final int REQUEST_SEND_SMS_FAILED = 6;
	private static final int REQUEST_DIALOG_CONTROLLER_VERSION = 8;
	private static final int REQUEST_CODE_CONTROLLER_NOT_SUPPORTED = 10;

	/**
	 * Positions in the type spinner: isSelectedTypeLite treats position 1 as lite, so the order of
	 * R.array.sms_controller_types has to match.
	 */
	private static final int AP_TYPE_NORDIC = 0;
	private static final int AP_TYPE_LITE = 1;
	private EditText textTelnum;
	private EditText textName;
	/**
	 * Holds the provisional record saved for the version request, and after the final save the
	 * registered controller with its database id; deleteController clears it.
	 */
	private Controller controller;
	private Spinner typeSpinner;
	/**
	 * Restored from the retained object and dropped once a send succeeds or fails.
	 */
	private SMSCommandSender smsCommandSender;
	/**
	 * Created only on the first completeRegistration call and reused afterwards.
	 */
	private Conf conf;
	private TimeoutThread timeoutThread;
	private TimeoutWorker timeoutWorker;
	private Spinner versionSpinner;
	private Spinner pumpSpinner;
	/**
	 * This list keeps all the SMS versions available.
	 */
	private ArrayList<String> versionList;
	/**
	 * This variable holds the selected version if any
	 */
	private String selectedVer;
	/**
	 * Spinner positions restored from the saved state; they are applied when the pump and model
	 * adapters are rebuilt and reset to 0 when the new list is too short.
	 */
	private int selectedPump = 0;
	private int selectedPumpModel = 0;
	/**
	 * The full pump list as loaded; updatePumpsSpinner shows only the part that matches the
	 * selected version.
	 */
	private ArrayList<SMSPump> smsPumpsList;
	private Spinner modelSpinner;
	private TheTransporter transporter;
	/**
	 * Version record from the device's reply, or one built during the final save; it is written to
	 * the database with the controller id.
	 */
	private Version versionReported;
	private boolean registrationFinished = false;
	private PumpUsecase usecase;

	public static RegistrationSMSFragment newInstance() {
		return new RegistrationSMSFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Obtained in onCreate because onCreateView may call startLoadData at once, and that needs
		// the use case.
		usecase = UseCaseProviderKt.providePumpUsecase();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.registration_sms_fragment_layout, container, false);

		setHasOptionsMenu(true);

		typeSpinner = view.findViewById(R.id.type_spinner);
		textName = view.findViewById(R.id.text_registration_device_name);
		setIMEActionListener(textName);
		textTelnum = view.findViewById(R.id.tel_input);

		// Type entries come from a string array, so the spinner position, not the text, decides
		// between standard and lite.
		GenericSpinnerAdapter typeSpinnerAdapter = new GenericSpinnerAdapter(getActivity(), R.layout.generic_spinner_item_v3, getResources().getStringArray(R.array.sms_controller_types));
		typeSpinnerAdapter.setDropDownViewResource(R.layout.generic_spinner_dropdown_item);

		typeSpinner.setAdapter(typeSpinnerAdapter);
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int i, long arg3) {
				// This also fires after the restored type is set with setSelection, which rebuilds
				// the version spinner for the restored type.
				onNewTypeSelected(i == AP_TYPE_LITE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		view.findViewById(R.id.btn_back).setOnClickListener(view1 -> getActivity().onBackPressed());

		pumpSpinner = view.findViewById(R.id.pump_spinner);
		versionSpinner = view.findViewById(R.id.controller_version_spinner);
		modelSpinner = view.findViewById(R.id.model_spinner);
		ImageButton pickNumberButton = view.findViewById(R.id.button_input_picker);

		// The picker button is optional in the layout, so the listener is attached only when it is
		// present.
		if (pickNumberButton != null) {
			pickNumberButton.setOnClickListener(view3 -> {
				try {
					// The picked contact comes back in onActivityResult; if no app can handle the
					// pick intent, the failure is only logged.
					startActivityForResult(Util.getContactPickIntent(), REQUEST_PICK_CONTACT);
				} catch (ActivityNotFoundException ex) {
					Timber.w(ex, "Contact pick failed");
				}
			});
		}

		view.findViewById(R.id.button_registration_done).setOnClickListener(view4 -> {
			finishRegistration();
		});

		// Restores form values, lists and the reported version; if both lists come back, the data
		// is shown below without a new load.
		if (savedInstanceState != null) {
			textTelnum.setText(savedInstanceState.getString(STATE_TEL_NUMBER));
			typeSpinner.setSelection(savedInstanceState.getInt(STATE_CONTROLLER_TYPE));
			selectedPump = savedInstanceState.getInt(STATE_SELECTED_PUMP);
			selectedPumpModel = savedInstanceState.getInt(STATE_SELECTED_PUMP_MODEL);
			controller = (Controller) savedInstanceState.getSerializable(STATE_CONTROLLER);
			versionList = (ArrayList<String>) savedInstanceState.getSerializable(STATE_SMS_VERSION_LIST);
			selectedVer = savedInstanceState.getString(STATE_SELECTED_VERSION);
			smsPumpsList = (ArrayList<SMSPump>) savedInstanceState.getSerializable(STATE_SMS_PUMP_LIST);
			versionReported = (Version) savedInstanceState.getSerializable(STATE_REPORTED_VERSION);
		} else {
			// First creation: favourite version and the first pump and model.
			selectedVer = FAVORITE_SMS_CONTROLLER_VERSION;
			selectedPump = 0;
			selectedPumpModel = 0;
		}

		// The retained object outlives recreation, so whichever sender, timeout thread or worker
		// it is gets this new instance as listener and its callbacks reach the live fragment.
		if (getRetainObject() != null) {
			if (getRetainObject() instanceof SMSCommandSender) {
				smsCommandSender = (SMSCommandSender) getRetainObject();
				smsCommandSender.setListener(this);
			}

			if (getRetainObject() instanceof TimeoutThread) {
				timeoutThread = (TimeoutThread) getRetainObject();
				timeoutThread.setListener(this);
			} else if (getRetainObject() instanceof TimeoutWorker) {
				timeoutWorker = (TimeoutWorker) getRetainObject();
				timeoutWorker.setListener(this);
			}
		}

		if (versionSpinner != null) {
			versionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The "more information" entry is a command, not a version: it opens the
					// ask-version dialog when a number is entered, or flags the phone field
					// otherwise.
					if (parent.getSelectedItem().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.text_more_information))) {
						if (!TextUtils.isEmpty(textTelnum.getText().toString())) {
							MessageDialogFragment askVersionDialog = MessageDialogFragment.newInstance(getActivity().getString(R.string.app_name), getActivity().getResources().getString(R.string.msg_ask_controller_version, FAVORITE_SMS_CONTROLLER_VERSION), getActivity().getResources().getString(R.string.btn_ask_version), getActivity().getResources().getString(R.string.btn_cancel), null);
							DialogHelper.showDialogFragment(getActivity(), askVersionDialog, TAG_MORE_INFORMATION, RegistrationSMSFragment.this, REQUEST_DIALOG_CONTROLLER_VERSION);
						} else {
							textTelnum.setError(getActivity().getResources().getString(R.string.hint_invalid_phone_number));
							textTelnum.requestFocus();
						}
						// Puts the spinner back on the last real version, so the command entry
						// never stays selected and selectedVer is untouched; with selectedVer
						// "1.16", the spinner returns to "1.16".
						setVersionSpinnerSelection(selectedVer);
					} else {
						// A real version is remembered, and the pumps are refiltered for it once
						// the pump list has arrived.
						selectedVer = (String) versionSpinner.getSelectedItem();
						if (smsPumpsList != null) {
							updatePumpsSpinner(selectedVer);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}

		pumpSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The model list depends on both pump and version, so it is rebuilt for every pump
				// change using the remembered version.
				updateModelSpinner(selectedVer);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Both lists present means they came from the saved state and only the spinners need
		// building; otherwise the pumps are fetched and display waits for onSMSPumpsLoaded.
		if ((versionList != null) && (smsPumpsList != null)) {
			displayData();
		} else {
			startLoadData();
		}

		return view;
	}

	/**
	 * Fetches the SMS pump list asynchronously
	 */
	private void startLoadData() {
		Timber.d("startLoadData");
		// The transporter carries the loaded pumps back to onSMSPumpsLoaded and is kept in a field
		// so onDestroy can detach it.
		transporter = new TheTransporter();
		transporter.setOnSMSPumpsLoadedListener(RegistrationSMSFragment.this);
		usecase.loadSMSPumpsAsync(transporter);
	}

	private void displayData() {
		// Rebuilding for the current type refills the version spinner, and through its listener
		// the pump and model spinners.
		onNewTypeSelected(isSelectedTypeLite());
	}

	/**
	 * Method to set an IME listener on a given edit text.
	 *
	 * @param editText - the edit text to set the listener
	 */
	protected void setIMEActionListener(EditText editText) {
		if (editText == null) {
			return;
		}

		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent action) {
				// Releasing Enter submits the form like the done button and consumes the event;
				// other keys and the key press itself pass through.
				if (action.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {// checks if the user clicked the enter key.
					finishRegistration();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onDestroy() {
		// Listeners are detached so background senders, timers and loaders stop calling into a
		// destroyed fragment; the objects themselves are not stopped here.
		super.onDestroy();

		if (timeoutThread != null) {
			timeoutThread.setListener(null);
			timeoutThread = null;
		}

		if (smsCommandSender != null) {
			smsCommandSender.setListener(null);
			smsCommandSender = null;
		}

		if (timeoutWorker != null) {
			timeoutWorker.setListener(null);
			timeoutWorker = null;
		}

		if (transporter != null) {
			transporter.setOnSMSPumpsLoadedListener(null);
			transporter = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_PICK_CONTACT:
				if (resultCode == Activity.RESULT_OK) {
					// A contact pick result is read only when it is RESULT_OK.
					Timber.d("data uri: %s", data.getData());

					if (getActivity() != null) {
						// The number is copied from the contact URI into the phone field only
						// while the fragment is attached.
						Util.setNumberFromUri(getActivity(), data.getData(), textTelnum);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putString(STATE_TEL_NUMBER, textTelnum.getText().toString());
		savedInstanceState.putInt(STATE_CONTROLLER_TYPE, typeSpinner.getSelectedItemPosition());

		if (pumpSpinner != null) {
			// This position becomes selectedPump on restore and is applied when the pump adapter
			// is rebuilt.
			savedInstanceState.putInt(STATE_SELECTED_PUMP, pumpSpinner.getSelectedItemPosition());
		}

		savedInstanceState.putSerializable(STATE_CONTROLLER, controller);
		savedInstanceState.putInt(STATE_SELECTED_VERSION, versionSpinner.getSelectedItemPosition());

		if (smsPumpsList != null) {
			savedInstanceState.putSerializable(STATE_SMS_PUMP_LIST, smsPumpsList);
		}

		if (versionList != null) {
			savedInstanceState.putSerializable(STATE_SMS_VERSION_LIST, versionList);
		}

		if (modelSpinner != null) {
			savedInstanceState.putInt(STATE_SELECTED_PUMP_MODEL, modelSpinner.getSelectedItemPosition());
		}

		// The version string stored under this key is the value onCreateView reads back with
		// getString.
		savedInstanceState.putString(STATE_SELECTED_VERSION, selectedVer);

		if (versionReported != null) {
			savedInstanceState.putSerializable(STATE_REPORTED_VERSION, versionReported);
		}
	}

	/**
	 * Method to validate input params and save the new controller data
	 */
	private void finishRegistration() {
		// Both fields are checked before anything is saved, so every invalid field shows its error
		// at once; the phone number is only checked for being empty.
		boolean allValid = true;

		if (TextUtils.isEmpty(textTelnum.getText()) && getActivity() != null) {
			textTelnum.setError(getActivity().getResources().getString(R.string.hint_invalid_phone_number));
			allValid = false;
		} else {
			textTelnum.setError(null);
			allValid &= true;
		}

		// Util.isValidNameEntry decides what counts as a valid controller name.
		if (!Util.isValidNameEntry(textName)) {
			textName.setError(getString(R.string.hint_invalid_controller_name));
			allValid = false;
		} else {
			textName.setError(null);
			allValid &= true;
		}

		// we got all info
		if (allValid) {
			saveController();
		}
	}

	/**
	 * Save SMS controller, if there is no controller already registered with the same tel number
	 */
	private void saveController() {
		// Separators are stripped before storing and comparing, so "+1 555-0100" becomes
		// "+15550100".
		String telnum = PhoneNumberUtils.stripSeparators(textTelnum.getText().toString());
		// Database callbacks can arrive off the main thread, so dialogs and completeRegistration
		// are posted through this main-looper handler.
		Handler handler = new Handler(Looper.getMainLooper());
		CommandableUsecase commandableUsecase = UseCaseProviderKt.provideCommandableUsecase();

		// The controller list is loaded from a new background thread, and the UI work in its
		// callbacks goes through the handler.
		Thread thread = new Thread(() -> {
			// check if controller with this tel number already exists
			commandableUsecase.loadAllControllers(false, new CommandableUsecase.CommandableControllersListener() {
				@Override
				public void onControllersLoaded(ArrayList<Controller> controllers) {
					boolean exists = false;
					String controllerName = null;

					for (Controller controller : controllers) {
						if (controller == null) {
							continue;
						}
						// PhoneNumberUtils.compare matches numbers loosely rather than as exact
						// strings, and the provisional version-request record is skipped so a
						// registration after a version request does not clash with itself.
						if (PhoneNumberUtils.compare(telnum, controller.getTelnum()) && !isVersionRequestController(controller)) {
							exists = true;
							controllerName = controller.getName();
							Timber.w("Controller with a given number %s already exists!", telnum);
							break;
						}
					}

					if (!exists) {
						// The pump model comes from the current spinner selections, and its SMS
						// code is copied into the model id before saving.
						SMSPumpModel model = getSelectedPumpModel();
						model.setModelId(model.getSMSCode());

						String versionNumber;

						// With a reported version, CommonCommandableUtils derives the main version
						// from the device firmware, with the spinner text as its second argument;
						// without one, the spinner text is used as is.
						if (versionReported != null) {
							versionNumber = CommonCommandableUtils.getControllerMainVersionAsString(versionReported.getFirmwareVersion(), versionSpinner.getSelectedItem().toString());
						} else {
							versionNumber = versionSpinner.getSelectedItem().toString();
						}

						// The type follows the type spinner, and the id is taken from the
						// provisional record if there is one.
						controller = inPlaceOfVersionRequestController(new Controller(textName.getText().toString(), telnum, isSelectedTypeLite() ? ControllerType.SMS_LITE : ControllerType.SMS, model, versionNumber));

						DatabaseUtil.saveController(getContext(), controller, new Setup(), new DatabaseUtil.ControllerSaveListener() {
							@Override
							public void onControllerSaved(Controller newController) {
								Timber.d("On controller saved: %s", controller.getId());
								// The database id is copied onto the controller field, which
								// completeRegistration and the conf rely on.
								controller.setId(newController.getId());

								Setup controllerSetup = new Setup(controller.getId(), null, new Date());

								// The setup links the controller id with the pump's manufacturer
								// id and the model's SMS code.
								DatabaseUtil.saveSetup(getContext(), controllerSetup, model.getManufacturerId(), getSelectedPumpModel().getSMSCode(), null);

								// A reported version record is rebound to the final id; otherwise
								// a new one is built from the chosen version string.
								if (versionReported != null) {
									versionReported.setControllerId(newController.getId());
								} else {
									versionReported = new Version(newController.getId());
									versionReported.setFirmwareVersion(versionNumber);
								}

								DatabaseUtil.saveVersion(getContext(), versionReported, new DatabaseUtil.VersionSaveListener() {
									@Override
									public void onVersionSaved(Version version) {
										Timber.d("onVersionSaved");
									}

									@Override
									public void onVersionSavingFailed() {
										Timber.d("onVersionSavingFailed");
									}
								});

								// Registration is completed on the main thread without waiting for
								// the version save, and only while the fragment is still attached.
								handler.post(() -> {
									if (getActivity() != null) {
										completeRegistration();
									}
								});

								AnalyticsUtil.onControllerAdded(getActivity(), controller);
							}

							@Override
							public void onControllerSavingFailed() {
								Timber.d("onControllerSavingFailed");
							}
						});
					} else {
						// The lambda needs an effectively final copy of the name found in the
						// loop.
						String finalControllerName = controllerName;
						handler.post(() -> {
							if (getActivity() != null) {
								MessageDialogFragment controllerExistsDialog = MessageDialogFragment.newInstance(getString(R.string.app_name), getActivity().getString(R.string.text_sms_registration_controller_exists, finalControllerName), getActivity().getString(R.string.btn_ok));
								DialogHelper.showDialogFragment(getActivity(), controllerExistsDialog, TAG_CONTROLLER_EXISTS_DIALOG, RegistrationSMSFragment.this, REQUEST_DIALOG_CONTROLLER_EXISTS);
							}
						});
					}
				}

				@Override
				public void onControllersLoadingFailed() {

				}
			});
		});
		thread.start();
	}

	/**
	 * Method to provide SMS pump model coming either from the selected model or from the selected pump.
	 *
	 * @return - the SMS pump model
	 */
	private SMSPumpModel getSelectedPumpModel() {
		// For the standard type, the selected model is used when the model spinner holds a real
		// SMSPumpModel (it holds a text label for lite or when there are no models). Otherwise the
		// selected pump's generic model is used, so a pump must be selected.
		SMSPumpModel model = null;

		if (!isSelectedTypeLite()) {
			SMSPumpModel selectedModel = modelSpinner.getSelectedItem() instanceof SMSPumpModel ? (SMSPumpModel) modelSpinner.getSelectedItem() : null;
			SMSPump selectedPump = (SMSPump) pumpSpinner.getSelectedItem();

			if (selectedPump != null && selectedModel != null) {
				// The pump's id is written into the selected model object itself as its
				// manufacturer id.
				selectedModel.setManufacturerId(selectedPump.getId());
				model = selectedModel;
			}
		}

		if (model == null) {
			model = ((SMSPump) pumpSpinner.getSelectedItem()).getGenericModel();
		}

		return model;
	}

	/**
	 * Removes the provisional record after a failed send, a timeout or a cancelled status dialog;
	 * it does nothing without one, and clearing the field means the next save starts with a fresh
	 * id.
	 */
	public void deleteController() {
		if (controller == null) {
			return;
		}

		DatabaseUtil.deleteControllerById(getActivity(), controller, null);
		controller = null;
	}

	/**
	 * Tells whether the given controller is the one saved here for the version request
	 */
	private boolean isVersionRequestController(Controller other) {
		// Returns false when there is no provisional controller; otherwise it compares the two
		// ids.
		return controller != null && other.getId() == controller.getId();
	}

	/**
	 * Gives the new controller the id of the one saved here for the version request, if any, so that saving it updates that one
	 */
	private Controller inPlaceOfVersionRequestController(Controller newController) {
		// With a provisional controller of id 7, the new controller gets id 7; with none, its id
		// stays as the constructor left it.
		if (controller != null) {
			newController.setId(controller.getId());
		}
		return newController;
	}

	@Override
	public void onCommandSent(int commandId, Commandable commandable, Command command) {
		// Ignored once detached; otherwise the retained sender is released, since sending is done
		// and only a reply remains.
		if (getActivity() == null) {
			return;
		}

		Timber.d("onCommandSent: %s", command);
		setRetainObject(null);

		smsCommandSender = null;
	}

	@Override
	public void onCommandSendFailure(int commandId, Commandable commandable, Command command) {
		// The progress dialog is dismissed and the sender released; the provisional record is
		// deleted so it does not block a later registration with the same number; then an error
		// dialog is shown.
		Timber.e("onCommandSendFailure: %s", command);
		DialogHelper.dismissDialogFragment(getActivity(), TAG_SENDING_SMS_PROGRESS);
		setRetainObject(null);

		smsCommandSender = null;
		deleteController();

		MessageDialogFragment sendingFailed = MessageDialogFragment.newInstance(getActivity().getString(R.string.app_name), getActivity().getString(R.string.err_dialog_status_sms_fail), getActivity().getString(R.string.btn_ok));
		DialogHelper.showDialogFragment(getActivity(), sendingFailed, TAG_SEND_SMS_FAILED, this, REQUEST_SEND_SMS_FAILED);
	}

	@Override
	public void onMessageDialogFragmentButtonPressed(int requestCode, int buttonIndex, Bundle args) {
		// A positive answer to the ask-version dialog sends the request, and any other button
		// restores the last real version; any button on the not-supported dialog closes the
		// activity.
		if (requestCode == REQUEST_DIALOG_CONTROLLER_VERSION) {
			if (buttonIndex == MessageDialogFragment.BUTTON_POSITIVE) {
				startVersionRequest();
			} else {
				setVersionSpinnerSelection(selectedVer);
			}
		} else if (requestCode == REQUEST_CODE_CONTROLLER_NOT_SUPPORTED) {
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	}

	@Override
	public void onMessageDialogFragmentCanceled(int requestCode) {
		if (requestCode == REQUEST_SEND_STATUS) {
			deleteController();
		} else if (requestCode == REQUEST_DIALOG_CONTROLLER_VERSION) {
			// Cancelling the ask-version dialog also stops any running timeout worker and removes
			// it from the retained state, then selects the first version entry.
			if (timeoutWorker != null) {
				timeoutWorker.stopClock();
				timeoutWorker = null;
				removeRetainObject(TimeoutWorker.class);
			}

			versionSpinner.setSelection(0);
		} else if (requestCode == REQUEST_CODE_CONTROLLER_NOT_SUPPORTED) {
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	}

	/**
	 * Saves the default conf of the new controller and opens the main screen
	 */
	private void completeRegistration() {
		// The default conf is built once, but its controller id is set on every call, so a reused
		// conf always points at the current controller.
		if (getActivity() == null) {
			return;
		}

		if (conf == null) {
			conf = CommonCommandableUtils.createDefaultConf(Conf.TYPE_CONTROLLER_STATUS_REPORTED, controller.getId());
		}
		conf.setControllerId(controller.getId());

		DatabaseUtil.saveConf(conf, new DatabaseUtil.SaveConfListener() {
			@Override
			public void onSaveConfDone() {
				// After the conf is saved, all commandables and confs are reloaded with the new
				// ones added, and the result feeds the main screen intent.
				DatabaseUtil.loadCommandablesAndConfsWithAddingNewCommandableAndNewConf(getActivity(), controller, conf, new DatabaseUtil.CommandablesAndConfsLoadListener() {
					@Override
					public void onCommandablesAndConfsLoaded(ArrayList<Commandable> commandables, ArrayList<Conf> configurations) {
						Timber.d("loadCommandablesAndConfsWithAddingNewCommandableAndNewConf");
						if (getActivity() == null) {
							return;
						}

						Intent intent = MainActivity.Companion.getIntent(getActivity(), commandables, configurations);
						getActivity().setResult(Activity.RESULT_OK);
						// Marks this number as a registered SMS controller in shared preferences.
						SharedPrefHelper.setSMSControllerRegistered(getContext(), controller.getTelnum(), true);
						registrationFinished = true;

						// When MainActivity started this screen, finishing with RESULT_OK returns
						// to it; otherwise a fresh MainActivity is started with the loaded data.
						if (getActivity().getCallingActivity() != null && getActivity().getCallingActivity().getClassName().equals(MainActivity.class.getName())) {
							getActivity().finish();
						} else {
							startActivity(intent);
							getActivity().finish();
						}
					}

					@Override
					public void onCommandablesAndConfsLoadingFailed() {
						Timber.d("onCommandablesAndConfsLoadingFailed");
					}
				});
			}

			@Override
			public void onSaveConfFailed() {
				Timber.d("onSaveConfFailed");
			}
		});
	}

	/**
	 * Counts whole seconds by sleeping one second per loop until timeoutSec is reached, then posts
	 * timeout() on the main thread to the current listener. After killThread it returns at the end
	 * of the current second without calling back. An interrupted sleep is logged and still
	 * counted, so timeoutSec 30 means at most 30 passes.
	 */
	private class TimeoutThread extends Thread {
		private int timeoutSec;
		private int sec = 0;
		private RegistrationSMSFragment listener;
		private boolean killed = false;

		private TimeoutThread(RegistrationSMSFragment TheListener, int timeoutSec) {
			this.listener = TheListener;
			this.timeoutSec = timeoutSec;
		}

		public void setListener(RegistrationSMSFragment TheListener) {
			this.listener = TheListener;
		}

		public void killThread() {
			killed = true;
		}

		@Override
		public void run() {
			while (sec < timeoutSec) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					Timber.e(e, "onSMSPumpsLoaded - Got a InterruptedException");
				}

				sec++;

				if (killed) {
					return;
				}
			}

			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (listener != null) {
						listener.timeout();
					}
				}
			});
		}
	}

	/**
	 * Called when no reply came: the waiting dialog is closed, a no-answer error is shown, and the
	 * provisional record is deleted.
	 */
	private void timeout() {
		if (getActivity() == null) {
			return;
		}

		DialogHelper.dismissDialogFragment(getActivity(), TAG_WAITING_SMS_REPLY);

		MessageDialogFragment errorDialog = MessageDialogFragment.newInstance(getActivity().getString(R.string.app_name), getActivity().getString(R.string.err_dialog_status_no_answer), getActivity().getString(R.string.btn_ok));
		DialogHelper.showDialogFragment(getActivity(), errorDialog, TAG_ERROR_DIALOG, this, REQUEST_ERROR_DIALOG);
		deleteController();
	}

	@Override
	public void onTimeout(long timeoutSecs) {
		if (getActivity() == null) {
			return;
		}
		Timber.d("onTimeout");
	}

	@Override
	public void onSMSPumpsLoaded(final ArrayList<SMSPump> smsPumps) {
		// Registration cannot go on without pumps, so an empty or missing list shows a toast and
		// closes the activity.
		if ((smsPumps == null) || (smsPumps.size() < 1)) {
			// TheTransporter failed somehow
			Timber.e("No SMS pumps found!");
			Toast.makeText(getContext(), R.string.text_sms_pumps_loading_failed_check_connection, Toast.LENGTH_LONG).show();

			if (getActivity() != null) {
				getActivity().finish();
			}
		} else {
			// The version list is refilled in place: the firmwares the use case finds supported,
			// then the "more information" entry last while attached.
			smsPumpsList = smsPumps;

			if (versionList == null) {
				versionList = new ArrayList<>();
			} else {
				versionList.clear();
			}

			versionList.addAll(usecase.getSupportedFirmwareList(smsPumps));

			if (getActivity() != null) {
				versionList.add(getActivity().getString(R.string.text_more_information));
			}

			displayData();
		}
	}

	/**
	 * Use this method to refill the pump spinner using filtered pumps according to the selected firmware version.
	 *
	 * @param selectedVersion - the selected firmware version of the controller
	 */
	public void updatePumpsSpinner(String selectedVersion) {
		// The pump list is filtered for the version, and the remembered pump position is reused
		// only if it is still in range.
		ArrayList<SMSPump> filteredSMSPumpList = CommandableUtils.getFilteredSMSPumpList(smsPumpsList, selectedVersion);

		GenericSpinnerAdapter pumpsAdapter = new GenericSpinnerAdapter(getActivity(), R.layout.generic_spinner_item_v3, filteredSMSPumpList);
		pumpsAdapter.setDropDownViewResource(R.layout.generic_spinner_dropdown_item);
		pumpSpinner.setAdapter(pumpsAdapter);

		// With selectedPump 3 and two filtered pumps, the count 2 is not greater than 3, so the
		// first pump is selected and selectedPump becomes 0.
		if (pumpSpinner.getAdapter().getCount() > selectedPump) {
			pumpSpinner.setSelection(selectedPump);
		} else {
			selectedPump = 0;
			pumpSpinner.setSelection(0);
		}
	}

	/**
	 * Stores the reply and checks its main version against the list, ignoring case. A supported
	 * version whose lite flag differs from the current type switches the type spinner, and
	 * onNewTypeSelected then selects selectedVer. A matching type selects the version directly. An
	 * unsupported version falls back to the favourite and shows a dialog whose answer closes the
	 * activity.
	 */
	private void onVersionInfoReceived(Version controllerVersion) {
		Timber.d("onVersionInfoReceived - versionReported: %s", controllerVersion);
		versionReported = controllerVersion;

		String versionReportedText = CommonCommandableUtils.getControllerMainVersionAsString(controllerVersion.getFirmwareVersion(), null);

		// we want the version to be in our list
		boolean supported = false;

		for (int i = 0; i < versionList.size(); i++) {
			if (versionList.get(i).equalsIgnoreCase(versionReportedText)) {
				supported = true;
				break;
			}
		}

		if (supported) {
			if (SMSPumpModel.isLiteVersion(versionReportedText) != isSelectedTypeLite()) {
				selectedVer = versionReportedText;
				typeSpinner.setSelection(SMSPumpModel.isLiteVersion(versionReportedText) ? AP_TYPE_LITE : AP_TYPE_NORDIC);
			} else {
				setVersionSpinnerSelection(versionReportedText);
			}
		} else {
			setVersionSpinnerSelection(FAVORITE_SMS_CONTROLLER_VERSION);

			MessageDialogFragment versionNotSupportedDialog = MessageDialogFragment.newInstance(getString(R.string.app_name), getString(R.string.err_controller_version_not_supported_contact, versionReportedText, getString(R.string.text_email_support)), getString(R.string.btn_ok));
			DialogHelper.showDialogFragment(getActivity(), versionNotSupportedDialog, TAG_CONTROLLER_NOT_SUPPORTED, this, REQUEST_CODE_CONTROLLER_NOT_SUPPORTED);
		}
	}

	private boolean isSelectedTypeLite() {
		return typeSpinner.getSelectedItemPosition() == AP_TYPE_LITE;
	}

	private void startVersionRequest() {
		Timber.d("startVersionRequest");
		final String tel = textTelnum.getText().toString();
		// The request is refused when another controller (not the provisional record) already uses
		// this number.
		DatabaseUtil.loadControllerByParam(getActivity(), DatabaseUtil.CONTROLLER_PARAM_PHONE_NUMBER, tel, new DatabaseUtil.ControllerLoadListener() {
			@Override
			public void onControllersLoaded(boolean exists, Controller existing) {
				if (getActivity() == null) {
					return;
				}

				if (exists && !isVersionRequestController(existing)) {
					MessageDialogFragment controllerExistsDialog = MessageDialogFragment.newInstance(getString(R.string.app_name), getActivity().getString(R.string.text_sms_registration_controller_exists, existing.getName()), getActivity().getString(R.string.btn_ok));
					DialogHelper.showDialogFragment(getActivity(), controllerExistsDialog, TAG_CONTROLLER_EXISTS_DIALOG, RegistrationSMSFragment.this, REQUEST_DIALOG_CONTROLLER_EXISTS);
					Timber.w("Pump already exists");
				} else {
					SMSPumpModel model = getSelectedPumpModel();
					model.setModelId(model.getSMSCode());

					// save the controller so the version request can be sent to it
					controller = inPlaceOfVersionRequestController(new Controller(textName.getText().toString(), tel, isSelectedTypeLite() ? ControllerType.SMS_LITE : ControllerType.SMS, model, FAVORITE_SMS_CONTROLLER_VERSION));
					DatabaseUtil.saveController(getActivity(), controller, new Setup(), new DatabaseUtil.ControllerSaveListener() {

						@Override
						public void onControllerSaved(Controller newController) {
							// start version info request
							ProgressDialogFragment.newInstance(getString(R.string.app_name), getString(R.string.text_updating), true, true);
							SMSCommandBuilder builder = new SMSCommandBuilder();
							// A single VERSION command is built; the sender is kept as the
							// retained object so a recreated fragment can take over its callbacks.
							builder.addCommand("VERSION");
							SMSCommandSender commandSender = new SMSCommandSender(getActivity());
							setRetainObject(commandSender);
							commandSender.sendCommand(getContext(), newController, builder.build(), 0, RegistrationSMSFragment.this);
							AnalyticsUtil.onVersionCommandSent(getActivity());
						}

						@Override
						public void onControllerSavingFailed() {
							Timber.d("onControllerSavingFailed");
						}
					});
				}
			}

			@Override
			public void onControllersLoadingFailed() {
				Timber.d("onControllersLoadingFailed");
			}
		});
	}

	private void onNewTypeSelected(boolean lite) {
		Timber.d("onNewTypeSelected: %s", lite);

		// The version spinner is rebuilt first, so the selection read next comes from the filtered
		// list for the new type.
		updateVersionsSpinner();

		String selectedVersion = null;

		if (versionSpinner != null) {
			selectedVersion = (String) versionSpinner.getSelectedItem();
		}

		if (TextUtils.isEmpty(selectedVer)) {
			// With no remembered version, a lite type whose favourite is not a lite firmware
			// starts on the first lite firmware; any other case uses the favourite.
			selectedVer = lite && !SMSPumpModel.isLiteVersion(FAVORITE_SMS_CONTROLLER_VERSION) ? SMSPumpModel.LITE_PUMP_FIRMWARES[0] : FAVORITE_SMS_CONTROLLER_VERSION;
		}

		// check if the version selection has changed, then we need to update the gui accordingly
		if (!TextUtils.equals(selectedVersion, selectedVer)) {
			// Posted to the spinner's queue so the selection is made after the current call
			// returns, and only when the shown version differs from selectedVer.
			versionSpinner.post(new Runnable() {
				@Override
				public void run() {
					setVersionSpinnerSelection(selectedVer);
				}
			});
		}
	}

	/**
	 * Set the version spinner selection item to be the one matching the news version string
	 *
	 * @param newSelectedVersion - new version string
	 */
	private void setVersionSpinnerSelection(String newSelectedVersion) {
		// Nothing changes when there is no spinner or adapter, or when no entry matches.
		if ((versionSpinner == null) || ((versionSpinner != null) && (versionSpinner.getAdapter() == null))) {
			return;
		}

		SpinnerAdapter versionSpinnerAdapter = versionSpinner.getAdapter();

		// The first entry whose text is exactly equal, case included, gets selected.
		for (int position = 0; position < versionSpinnerAdapter.getCount(); position++) {
			if (TextUtils.equals(newSelectedVersion, (String) versionSpinnerAdapter.getItem(position))) {
				versionSpinner.setSelection(position);
				break;
			}
		}
	}

	/**
	 * Method to fetch the supported versions and fill up the versions spinner
	 */
	private void updateVersionsSpinner() {
		Timber.d("updateVersionsSpinner");

		if ((versionList == null) || (versionSpinner == null)) {
			return;
		}

		// The current selection is kept so it can be reapplied to the new adapter when it is still
		// listed.
		String selectedVersion = (String) versionSpinner.getSelectedItem();
		ArrayList<String> strings = new ArrayList<>();

		// The lite type shows only lite firmwares plus the "more information" entry; the standard
		// type shows the whole list.
		if (isSelectedTypeLite()) {
			for (String version : versionList) {
				if (SMSPumpModel.isLiteVersion(version)) {
					strings.add(version);
				} else if (TextUtils.equals(getString(R.string.text_more_information), version)) {
					strings.add(version);
				}
			}
		} else {
			strings.addAll(versionList);
		}

		GenericSpinnerAdapter versionsAdapter = new GenericSpinnerAdapter(getActivity(), R.layout.generic_spinner_item_v3, strings);
		versionsAdapter.setDropDownViewResource(R.layout.generic_spinner_dropdown_item);
		versionSpinner.setAdapter(versionsAdapter);

		setVersionSpinnerSelection(selectedVersion);
	}

	/**
	 * Method to fetch the models for the selected version from the selected pump and fill up the model spinner accordingly.
	 *
	 * @param version the firmware version string
	 */
	private void updateModelSpinner(String version) {
		ArrayList<SMSPumpModel> models = new ArrayList<>();

		Timber.d("updateModelSpinner, ver: %s", version);

		boolean selectedTypeLite = isSelectedTypeLite();

		// Models are listed only for the standard type with a selected pump that has models; every
		// other case shows a single "all types" label.
		if (!selectedTypeLite && (pumpSpinner.getSelectedItem() != null) && (((SMSPump) pumpSpinner.getSelectedItem()).getModels() != null)) {
			models.addAll(CommandableUtils.getFilteredSMSModelsList(((SMSPump) pumpSpinner.getSelectedItem()).getModels(), version));
			GenericSpinnerAdapter modelsAdapter = new GenericSpinnerAdapter(getActivity(), R.layout.generic_spinner_item_v3, models);
			modelsAdapter.setDropDownViewResource(R.layout.generic_spinner_dropdown_item);
			modelSpinner.setAdapter(modelsAdapter);
		} else {
			// for light controllers we show the all pumps label and the model spinner will be disabled
			ArrayList<String> textList = new ArrayList<>();
			textList.add(getString(R.string.text_all_types));
			GenericSpinnerAdapter modelsAdapter = new GenericSpinnerAdapter(getActivity(), R.layout.generic_spinner_item_v3, textList);
			modelsAdapter.setDropDownViewResource(R.layout.generic_spinner_dropdown_item);
			modelSpinner.setAdapter(modelsAdapter);
		}

		// A remembered model position is reused only if in range: with selectedPumpModel 2 and two
		// models, it resets to 0. The spinner is enabled only when real models are listed.
		if (!selectedTypeLite && (models.size() > 0)) {
			if (modelSpinner.getAdapter().getCount() > selectedPumpModel) {
				modelSpinner.setSelection(selectedPumpModel);
			} else {
				selectedPumpModel = 0;
				modelSpinner.setSelection(0);
			}

			modelSpinner.setEnabled(true);
		} else {
			modelSpinner.setEnabled(false);
		}
	}
}
