/*
 * Relays controller-load and SMS-pump-load callbacks to whichever listeners were last set, so one
 * instance can be handed to loaders as the callback while the real receivers are attached or
 * swapped later. Each forwarding method checks its own listener for null and drops the event when
 * none is set.
 */
package eu.jaltador.android.util;

import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.sms.SMSPump;
import eu.jaltador.usecase.pump.PumpUsecase;

import java.util.ArrayList;

public class TheTransporter implements DatabaseUtil.ControllerLoadListener, PumpUsecase.SMSPumpsLoadListener
{

    /**
     * Null until the matching setter runs; replacing it redirects later events only, and events
     * that arrived while it was null are not replayed.
     */
    private DatabaseUtil.ControllerLoadListener onControllerLoadListener;
    private PumpUsecase.SMSPumpsLoadListener onSMSPumpsLoadedListener;

    public void setOnControllerLoadListener(DatabaseUtil.ControllerLoadListener controllerLoadListener)
    {
        this.onControllerLoadListener = controllerLoadListener;
    }

    public void setOnSMSPumpsLoadedListener(PumpUsecase.SMSPumpsLoadListener onSMSPumpsLoadedListener)
    {
        this.onSMSPumpsLoadedListener = onSMSPumpsLoadedListener;
    }

    @Override
    public void onControllersLoaded(boolean isSuccess, Controller controller)
    {
        if (this.onControllerLoadListener != null)
        {
            this.onControllerLoadListener.onControllersLoaded(isSuccess, controller);
        }
    }

    @Override
    public void onControllersLoadingFailed()
    {
        if (this.onControllerLoadListener != null)
        {
            this.onControllerLoadListener.onControllersLoadingFailed();
        }
    }

    @Override
    public void onSMSPumpsLoaded(ArrayList<SMSPump> smsPumps)
    {
        if (this.onSMSPumpsLoadedListener != null)
        {
            this.onSMSPumpsLoadedListener.onSMSPumpsLoaded(smsPumps);
        }
    }
}
