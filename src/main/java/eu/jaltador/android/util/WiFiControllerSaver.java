/*
 * Saves a Wi-Fi/GPRS controller and its related records on a background thread, then reports the
 * result on the main thread. startSaveController runs a chain of steps, each started from the
 * previous step's callback: for Wi-Fi controllers it attaches the session user and updates the
 * pairing name, then saves the controller, then uses the returned id to save the conf and the
 * setup, and then reloads all commandables and confs. Every final outcome is posted to the main
 * looper and delivered through the listener field, which setListener may replace at any time.
 * Analytics records the added controller on every path except a failed controller save.
 */
package eu.jaltador.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Setup;
import eu.jaltador.common.entity.wifi.WifiPumpModel;
import eu.jaltador.common.util.CommonCommandableUtils;
import eu.jaltador.usecase.StateUsecase;
import eu.jaltador.usecase.commandable.ControllerUsecase;
import eu.jaltador.usecase.pairing.UpdatePairingNameUsecase;
import eu.jaltador.usecase.session.GetSessionUserUsecase;

import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

/**
 * Class for saving Wi-Fi/GPRS controller
 */
public class WiFiControllerSaver {

  /**
   * Passed to DatabaseUtil and AnalyticsUtil from background callbacks; kept for as long as this
   * saver lives.
   */
  private Context appContext;
  /**
   * Read only when a posted result runs, so calling setListener(null) before then silently drops
   * the result.
   */
  private WiFiControllerSaverListener listener;

  public WiFiControllerSaver(Context context) {
    appContext = context;
  }

  public void startSaveController(final Controller controller,
      final WifiPumpModel pump,
      final Conf conf, final Setup setup,
      final String manufacturerId, final String pumpModelId,
      final boolean hasPumpIdChanged,
      WiFiControllerSaverListener listener) {
    setListener(listener);
    // Bound to the main looper, so listener calls and analytics run on the UI thread whatever
    // thread the save callbacks arrive on.
    final Handler uiHandler = new Handler(Looper.getMainLooper());
    // A new thread per call keeps the blockingGet below and the database work off the caller's
    // thread.
    new Thread(() -> {
      final ControllerUsecase controllerUsecase = UseCaseProviderKt.provideControllerUsecase();
      final StateUsecase stateUsecase = UseCaseProviderKt.provideStateUsecase();
      final GetSessionUserUsecase getSessionUserUsecase = UseCaseProviderKt.provideGetSessionUserUsecase();
      final UpdatePairingNameUsecase updatePairingNameUsecase = UseCaseProviderKt.provideUpdatePairingNameUsecase();
      // Only Wi-Fi controllers get the session user and a pairing-name update; other controllers
      // go straight to saving.
      if (controller.isWiFiController()) {
        controller.setUser(getSessionUserUsecase.execute());
        try {
          // A pairing-name failure is only logged, and the controller save still goes ahead.
          updatePairingNameUsecase.execute(controller.getPairingId(), controller.getName()).blockingGet();
        } catch (Exception ex) {
          Timber.e(ex, "startSaveController update pairing name error");
        }
      }
      controllerUsecase.saveController(controller, setup,new ControllerUsecase.ControllerSaveListener(){
            @Override
            public void onControllerSaved(long controllerId) {
              // A conf is saved only when one was passed in; its result is logged but not awaited,
              // so the setup step starts without waiting for it.
              if (conf != null) {
                conf.setControllerId(controllerId);
                stateUsecase.saveConf(conf,
                    new StateUsecase.ConfSaveListener() {
                      @Override
                      public void onConfSaved(long confId) {
                        Timber.d("Conf saved");
                      }

                      @Override
                      public void onConfSavingFailed() {
                        Timber.d("Conf saving failed");
                      }
                    });
                Timber.d("onStep5Completed: Conf saved");
              }
              // With no conf, a default controller-status conf is built from controller.getId()
              // and handed to the reload step.
              Conf finalConf = conf != null ? conf
                  : CommonCommandableUtils.createDefaultConf(
                      Conf.TYPE_CONTROLLER_STATUS_SENT, controller.getId());
              Timber.d("onStep5Completed: Controller saved");
              Setup setup1 = setup;
              // A passed setup is changed in place to point at the new controller id; otherwise a
              // new setup is built with that id, a null second field and the current time.
              if (setup != null) {
                setup1.setControllerId(controllerId);
              }else{
                setup1=new Setup(controllerId, null, new Date(System.currentTimeMillis()));
              }
              // The setup received in the response, or else the default one, gets saved
              DatabaseUtil.saveSetup(appContext, setup1,
                  manufacturerId, pumpModelId,
                  new DatabaseUtil.SetupSaveListener() {
                    @Override
                    public void onSetupSaved(Setup savedSetup) {
                      DatabaseUtil.loadCommandablesAndConfsWithAddingNewCommandableAndNewConf(
                          appContext,
                          controller, finalConf,
                          new DatabaseUtil.CommandablesAndConfsLoadListener() {
                            @Override
                            public void onCommandablesAndConfsLoaded(
                                final ArrayList<Commandable> commandables, final ArrayList<Conf> confs) {
                              // The listener receives the original setup argument, not setup1, so
                              // it gets null when none was passed.
                              uiHandler.post(() -> {
                                if (WiFiControllerSaver.this.listener != null) {
                                  Timber.d("onStep5Completed: Setup saved");
                                  WiFiControllerSaver.this.listener
                                      .onWiFiControllerSaverDone(
                                          commandables, confs, hasPumpIdChanged,
                                          pump, setup);

                                }
                                AnalyticsUtil
                                    .onControllerAdded(appContext, controller);
                              });
                            }

                            @Override
                            public void onCommandablesAndConfsLoadingFailed() {
                              // A failed reload is reported as a failure, yet analytics still
                              // records the controller as added.
                              uiHandler.post(() -> {
                                if (WiFiControllerSaver.this.listener != null) {
                                  Timber.d("onStep4Completed: onCommandablesAndConfsLoadingFailed");
                                  WiFiControllerSaver.this.listener.onWifiControllerSaverFailed();
                                }
                                AnalyticsUtil.onControllerAdded(appContext, controller);
                              });
                            }
                          });
                    }

                    @Override
                    public void onSetupSavingFailed() {
                      // A setup save failure skips the reload and reports failure, but analytics
                      // is still called.
                      uiHandler.post(() -> {
                        if (WiFiControllerSaver.this.listener != null) {
                          Timber.d("onStep4Completed: onCommandablesAndConfsLoadingFailed");
                          WiFiControllerSaver.this.listener.onWifiControllerSaverFailed();
                        }
                        AnalyticsUtil.onControllerAdded(appContext, controller);
                      });
                    }
                  });
            }

            // When the controller save fails, the conf and setup are not saved and analytics is
            // not called; only the listener hears of it.
            @Override
            public void onControllerSavingFailed(long controllerId) {
              Timber.d("onControllerSavingFailed");
              uiHandler.post(() -> {
                if (WiFiControllerSaver.this.listener != null) {
                  WiFiControllerSaver.this.listener.onWifiControllerSaverFailed();
                }
              });
            }
      });

    }).start();
  }

  /**
   * Also called by startSaveController, so each start replaces any listener set earlier.
   */
  public void setListener(WiFiControllerSaverListener listener) {
    this.listener = listener;
  }

  /**
   * WiFiControllerSaverListener - for receiving callback of controller saver
   */
  public interface WiFiControllerSaverListener {

    /**
     * Gets the reloaded lists plus the hasPumpIdChanged, pump and setup values exactly as passed
     * to startSaveController.
     */
    public void onWiFiControllerSaverDone(ArrayList<Commandable> commandables, ArrayList<Conf> confs,
        boolean hasPumpIdChanged, WifiPumpModel pump, Setup setup);

    /**
     * Carries no reason; it covers a failed controller save, a failed setup save and a failed
     * reload alike.
     */
    public void onWifiControllerSaverFailed();
  }
}
