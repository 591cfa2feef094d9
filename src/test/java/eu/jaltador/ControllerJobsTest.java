package eu.jaltador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import eu.jaltador.android.di.ProviderKt;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Pairing;
import eu.jaltador.common.entity.auth.User;
import eu.jaltador.entity.controller.ControllerConfigurationDAO;
import eu.jaltador.entity.controller.ControllerDAO;
import eu.jaltador.usecase.pairing.PairingUsecase;
import eu.jaltador.usecase.parameters.GetParametersUsecase;

@RunWith(RobolectricTestRunner.class)
public class ControllerJobsTest extends AppTestBase {

    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(25);
            idleMainLooper();
        }
        assertNotNull("no answer", result.get());
        return result.get();
    }

    private Controller pairController() throws Exception {
        UseCaseProviderKt.provideDummyUserUsecase().registerDummyUser().blockingAwait();
        User user = ProviderKt.provideSessionStorage().getSession().getUser();
        cloud.controllerOnline("HW-7", "home").config.addProperty("AlarmLowTemp", "12");

        AtomicReference<Pairing> paired = new AtomicReference<>();
        PairingUsecase pairing = UseCaseProviderKt.providePairingUsecase();
        pairing.setListener(new PairingUsecase.PairingListener() {
            @Override public void onPairingSuccessful(Pairing p) { paired.set(p); }
            @Override public void onPairingFailed(int errorCode, String message) { }
        });
        pairing.startPairing("HW-7");
        Pairing p = await(paired);
        assertEquals("HW-7", p.getHwID());

        UseCaseProviderKt.provideCreateNewLocalControllerAndPairingUsecase().execute(p, user).blockingAwait();
        ControllerDAO dao = ProviderKt.provideDatabaseWrapper().loadControllers().get(0);
        return ControllerDAO.controllerDaoToController(dao);
    }

    @Test
    public void pairedControllerGetsItsConfiguration() throws Exception {
        Controller controller = pairController();

        ControllerConfigurationDAO configuration = ProviderKt.provideDatabaseWrapper().loadControllerConfiguration(controller.getId());
        assertNotNull(configuration);
        assertEquals(cloud.pairings().get(0).id, controller.getPairingId());
    }

    @Test
    public void commandIsSentAndReadBack() throws Exception {
        Controller controller = pairController();
        Conf desired = new Conf(controller.getId(), 100, new Date(), "ON", "HEAT", "MAX", "23", "21", "OFF", "40");

        AtomicReference<Conf> sent = new AtomicReference<>();
        UseCaseProviderKt.provideSendParametersUsecase().sendParameters(controller, desired, null,
                new eu.jaltador.usecase.parameters.SendParametersUsecase.Listener() {
                    @Override public void onSendParametersSuccess(Conf parameters) { sent.set(parameters); }
                    @Override public void onSendParametersFailed() { }
                });
        await(sent);

        AtomicReference<Conf> read = new AtomicReference<>();
        GetParametersUsecase get = UseCaseProviderKt.provideGetParametersUsecase();
        get.setListener(new GetParametersUsecase.Listener() {
            @Override public void onGetParametersSuccess(Conf parameters) { read.set(parameters); }
            @Override public void onGetParametersFailed(Conf createdDefaultConf) { }
        });
        get.getParameters(controller.getCid(), controller.getHwid(), true, controller.getId());
        Conf conf = await(read);
        assertEquals("HEAT", conf.getMode().toUpperCase());
        assertEquals(23.0, Double.parseDouble(conf.getTargetTemp()), 0.001);
    }
}
