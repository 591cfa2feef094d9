/*
 * Receives batches of controller SMS messages, turns each into data objects and acts on them in a
 * background IntentService while a partial wake lock keeps the CPU running. runIntentInService
 * acquires the static wake lock and starts the service with the bundle and command 1.
 * onHandleIntent then parses every message with SMSParser and hands the resulting objects to
 * processMessage. That method stores configuration, setup, version and controller data through
 * ControllerHelper, shows notifications for error, warning and plain messages, and broadcasts the
 * first object inside the app's own package. The lock is released in a finally block after every
 * handled intent, whatever its command.
 */
package eu.jaltador.android.service;

import logging.util.core.Logger;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import eu.jaltador.android.helper.ControllerHelper;
import eu.jaltador.android.data.Conf;
import eu.jaltador.android.data.Controller;
import eu.jaltador.android.data.DataObject;
import eu.jaltador.android.data.ErrorMessage;
import eu.jaltador.android.data.Message;
import eu.jaltador.android.data.SMSContainer;
import eu.jaltador.android.data.SMSMessageBundle;
import eu.jaltador.android.data.Setup;
import eu.jaltador.android.data.Version;
import eu.jaltador.android.data.WarningMessage;
import eu.jaltador.android.util.ErrorNotifier;
import eu.jaltador.android.util.MessageNotifier;
import eu.jaltador.android.util.SMSParser;

/**
 * Service responsible for reading SMS messages and processing them
 */

public class SMSReaderService extends IntentService {

	private Logger logger;
	/**
	 * Static so that the lock the static launcher acquires is the same one the service instance
	 * releases; it is created once, on first launch, and reused afterwards.
	 */
	private static PowerManager.WakeLock wakeLock = null;
	
	/**
	 * The system creates the service through this no-argument constructor; the name passed on is
	 * used for the IntentService worker thread.
	 */
	public SMSReaderService() { 
		this("SMSReaderService");
	}
	public SMSReaderService(String name) {
		super(name);
		logger = Logger.getLogger(getClass().getSimpleName());
	}

	/**
	 * Acquiring the lock before startService keeps the device awake between the caller returning
	 * and the worker thread picking up the intent. The component is addressed by class name built
	 * from the package name, and command 1 selects SMS reading in onHandleIntent.
	 */
	public static void runIntentInService(Context context, SMSMessageBundle bundle) {
		Logger logger = Logger.getLogger("SMSReaderService");
		logger.debug("runIntentInService");
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "eu.jaltador.android.WAKELOCK_SMSREADER");
		}
		wakeLock.acquire();
		Intent serviceIntent = new Intent();
		serviceIntent.setClassName(context, context.getPackageName() + ".service.SMSReaderService");
		serviceIntent.putExtra("eu.jaltador.android.EXRTA_MESSAGES", bundle);
		serviceIntent.putExtra("eu.jaltador.android.EXRTA_COMMAND", 1);
		context.startService(serviceIntent);
	}

	/**
	 * Only the first object decides the notification and the broadcast; any later objects are
	 * applied to stored data without notifying anyone. A null or empty array is logged and
	 * ignored.
	 */
	private void processMessage(ControllerHelper controllerHelper, SMSContainer msg, DataObject[] dataObjects)  {
		if (dataObjects ==  null || dataObjects.length == 0) {
			logger.info("No DataObjects to process ..");
			return;
		}
		//
		// primary object
		//
		DataObject dataObject = dataObjects[0];
		if (dataObject instanceof ErrorMessage) {
			logger.info("processMessage: Got a message from controller " + msg.getControllerName() + " - " + dataObject);
			ErrorMessage errorMessage = (ErrorMessage)dataObject;			
			MessageNotifier.getInstance().showErrorNotification(getApplicationContext(), errorMessage);
			broadcastMessage(msg, dataObject);
			// Runs after the broadcast, passing only the error's type and not the whole message.
			ErrorNotifier.notifyErrorType(getApplicationContext(), errorMessage.getType());
		} else if (dataObject instanceof Conf) {
			logger.debug("processMessage: Got a Conf from controller " + msg.getControllerName() + " - " + dataObject);
			Conf conf = (Conf)dataObject;
			controllerHelper.updateConf(conf);
			broadcastMessage(msg, dataObject);
		} else if (dataObject instanceof Setup) {
			logger.debug("processMessage: Got a Setup from controller " + msg.getControllerName() + " - " + dataObject);
			Setup setup = (Setup)dataObject;
			controllerHelper.updateSetup(setup);
			broadcastMessage(msg, dataObject);
		} else if (dataObject instanceof WarningMessage) {
			logger.info("processMessage: Got a message from controller " + msg.getControllerName() + " - " + dataObject);
			WarningMessage warningMessage = (WarningMessage)dataObject;			
			MessageNotifier.getInstance().showWarningNotification(getApplicationContext(), warningMessage);
			broadcastMessage(msg, dataObject);
		}
		else if (dataObject instanceof Version) {
			logger.debug("processMessage: Got a Version from controller " + msg.getControllerName() + " - " + dataObject);
			Version version = (Version)dataObject;			
			controllerHelper.updateVersion(version);
			broadcastMessage(msg, dataObject);
		} else if (dataObject instanceof Message) {
			logger.info("processMessage: Got a message from controller " + msg.getControllerName() + " - " + dataObject);
			Message message = (Message)dataObject;			
			MessageNotifier.getInstance().showMessageNotification(getApplicationContext(), message);
			broadcastMessage(msg, dataObject);
		} else {
			// A first object of any type not tested above, such as a Controller, is logged only:
			// it is neither stored, notified nor broadcast.
			logger.debug("proccessMessage: got unhandled primary object - " + dataObject);
		}
		//
		// secondary objects 
		//
		for (int i = 1; i < dataObjects.length; i++) {
			if (dataObjects[i] != null && dataObjects[i] instanceof Setup) {
				logger.debug("processMessage: Found secondary setup object for controller " + msg.getControllerName() + " - " + dataObjects[i]);
				Setup setup = (Setup)dataObjects[i];
				controllerHelper.updateSetup(setup);
			} else if (dataObjects[i] != null && dataObjects[i] instanceof Conf) {
				logger.debug("processMessage: Found secondary conf object for controller " + msg.getControllerName() + " - " + dataObjects[i]);
				Conf conf = (Conf)dataObjects[i];
				controllerHelper.updateConf(conf);
			} else if (dataObjects[i] != null && dataObjects[i] instanceof Controller) {
				logger.debug("processMessage: Found secondary controller object " + msg.getControllerName() + " - " + dataObjects[i]);
				Controller controller = (Controller)dataObjects[i];
				controllerHelper.updateController(controller, getBaseContext());
			} else if (dataObjects[i] != null) {
				logger.debug("proccessMessage: got unhandled secondary object - " + dataObjects[i]);
			}
		}
	}
	/**
	 * One parser serves the whole batch, and messages are handled in bundle order, each on its
	 * own, so a message that parses to nothing does not stop the rest.
	 */
	private void readSMS(ControllerHelper controllerHelper, SMSMessageBundle messages) {
		logger.debug("readSMS: Got " + messages.size() + " message(s)");
		SMSParser parser = new SMSParser(getApplicationContext());
		for (int i = 0; i < messages.size(); i++) {
			SMSContainer msg = messages.getMessage(i);
			DataObject[] dataObjects = parser.parse(msg.getControllerId(), msg.getMessageBody());
			processMessage(controllerHelper, msg, dataObjects);
		}
	}
	/**
	 * Every broadcast carries the controller id, the controller name and the object itself; the
	 * action is picked from the object's type, and Message objects get no action.
	 */
	private void broadcastMessage(SMSContainer msg, DataObject dataObject) {
		Intent intent = new Intent();				
		intent.putExtra("eu.jaltador.android.EXTRA_CMR_CONTROLLER_ID", msg.getControllerId());
		intent.putExtra("eu.jaltador.android.EXTRA_CMR_CONTROLLER_NAME", msg.getControllerName());
		intent.putExtra("eu.jaltador.android.EXTRA_CMR_MESSAGE", dataObject);
		if (dataObject instanceof Conf) {
			intent.setAction("eu.jaltador.android.INTENT_CONTROLLER_MESSAGE_CONF");
		} else if (dataObject instanceof ErrorMessage) {
			intent.setAction("eu.jaltador.android.INTENT_CONTROLLER_MESSAGE_ERROR");
		} else if (dataObject instanceof Setup) {
			intent.setAction("eu.jaltador.android.INTENT_CONTROLLER_MESSAGE_SETUP");
		} else if (dataObject instanceof WarningMessage) {
			intent.setAction("eu.jaltador.android.INTENT_CONTROLLER_MESSAGE_WARNING");			
		} else if (dataObject instanceof Version) {
			intent.setAction("eu.jaltador.android.INTENT_CONTROLLER_MESSAGE_VERSION");
		}			
		// Restricting the intent to this package keeps the broadcast from reaching receivers in
		// other apps.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	/**
	 * Runs on the IntentService worker thread, one intent at a time, so the ControllerHelper
	 * updates of separate batches do not overlap.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		logger.debug("onHandleIntent");
		try {
			if (intent != null && intent.getExtras() != null) {
				// The -1 default sends an intent without a command to the unknown-command branch
				// instead of reading SMS.
				int cmd = intent.getExtras().getInt("eu.jaltador.android.EXRTA_COMMAND", -1);
				switch (cmd) {
				case 1:
					logger.debug("onHandleIntent: Command read SMS");
					ControllerHelper controllerHelper = new ControllerHelper(getApplicationContext());  					
					SMSMessageBundle messages = (SMSMessageBundle)intent.getExtras().getSerializable("eu.jaltador.android.EXRTA_MESSAGES");
					// A missing or empty bundle skips parsing, yet the finally block still
					// releases the lock.
					if (messages != null && messages.size() > 0) {
						readSMS(controllerHelper, messages);
					}
					break;
				default:
					logger.info("onHandleIntent: Unknown command!");
					break;
				}
			}
			return;
		} finally {
			// Guards the case where the service runs before runIntentInService has ever created
			// the lock in this process.
			if (wakeLock != null) {
				wakeLock.release();
			}
		}
	}
}
