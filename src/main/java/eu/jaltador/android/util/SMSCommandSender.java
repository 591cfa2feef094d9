/*
 * Sends controller commands by opening an SMS compose screen through an ACTION_SENDTO intent with
 * an smsto: address and the command text as sms_body. Each send runs on a new low-priority thread
 * and then posts onCommandSent to the main thread, once per controller for a group send. The
 * callback goes to the listener held in the field when the posted runnable runs, so a later
 * setListener call redirects it.
 */
package eu.jaltador.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import eu.jaltador.android.data.Command;
import eu.jaltador.android.data.CommandSenderListener;
import eu.jaltador.common.entity.Controller;

import java.util.ArrayList;

import timber.log.Timber;

public class SMSCommandSender extends GenericControllerCommandSender {
    private CommandSenderListener listener;

    public SMSCommandSender(Context context) {
        super(context);
    }

    @Override
    public void sendCommand(Context context, final Controller controller, final Command command, final int requestCode, CommandSenderListener listener) {
        // The base call only validates the controller and command and throws before any thread
        // starts if either is null.
        super.sendCommand(context, controller, command, requestCode, this.listener);
        this.listener = listener;
        Handler uiHandler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            public void run() {
                Timber.d("sendCommand start");

                setWorkerThreadPriorityToLow();
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + controller.getTelnum()));
                sendIntent.putExtra("sms_body", command.getCommand());
                // Uses the context passed to this call, not the one held by the base class.
                context.startActivity(sendIntent);

                // send UI update to activity
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs right after startActivity returns, so it marks that the compose
                        // screen was requested, not that the message was delivered.
                        SMSCommandSender.this.listener.onCommandSent(requestCode, controller, command);
                    }
                });

                Timber.d("sendCommand end");
            }
        }).start();
    }

    @Override
    public void sendGroupCommand(Context context, ArrayList<Controller> controllers, Command command, int requestCode, CommandSenderListener listener) {
        super.sendGroupCommand(context, controllers, command, requestCode, this.listener);
        this.listener = listener;
        Handler uiHandler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            public void run() {
                // Construct set of recipients for the SMS
                StringBuilder recipient = new StringBuilder();
                // Joins the telephone numbers with ", ", so two controllers with numbers 111 and
                // 222 give smsto:111, 222; an empty list gives smsto: with no recipient and no
                // callbacks.
                for (int i = 0; i < controllers.size(); i++) {
                    recipient.append(controllers.get(i).getTelnum());
                    if (i != controllers.size() - 1) {
                        recipient.append(", ");
                    }
                }

                Timber.d("sendCommand start");

                setWorkerThreadPriorityToLow();
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + recipient));
                sendIntent.putExtra("sms_body", command.getCommand());
                context.startActivity(sendIntent);

                // send UI update to activity
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Controller controller : controllers) {
                            SMSCommandSender.this.listener.onCommandSent(requestCode, controller, command);
                        }
                    }
                });

                Timber.d("sendCommand end");
            }
        }).start();
    }

    public void setListener(CommandSenderListener listener) {
        this.listener = listener;
    }
}
