/*
 * Base for controller command senders: its send methods only reject a null controller, controller
 * list or command with IllegalArgumentException, so subclasses call them first and then do the
 * actual sending.
 */
package eu.jaltador.android.util;

import android.content.Context;

import eu.jaltador.android.data.Command;
import eu.jaltador.android.data.CommandSenderListener;
import eu.jaltador.common.entity.Controller;

import java.util.ArrayList;

public abstract class GenericControllerCommandSender {
    protected final Context context;

    public GenericControllerCommandSender(Context context) {
        this.context = context;
    }

    /**
     * The listener and requestCode are not checked here.
     */
    public void sendCommand(Context context, final Controller controller, final Command command, final int requestCode, CommandSenderListener listener) {
        if (controller == null) {
            throw new IllegalArgumentException("Controller can't be null!");
        }
        if (command == null) {
            throw new IllegalArgumentException("Command can't be null!");
        }
    }

    /**
     * Acts on the calling thread, so it must run inside the worker thread; it lowers both the Java
     * priority and the Android scheduling priority to background.
     */
    protected void setWorkerThreadPriorityToLow() {
        // lower the worker thread's priority to background level
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    public void sendGroupCommand(Context context, ArrayList<Controller> controllers, Command command, int requestCode, CommandSenderListener listener) {
        if (controllers == null) {
            throw new IllegalArgumentException("Controllers can't be null!");
        }
        if (command == null) {
            throw new IllegalArgumentException("Command can't be null!");
        }
    }
}
