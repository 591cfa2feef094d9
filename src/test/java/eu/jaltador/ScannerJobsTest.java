/*
 * Robolectric tests of ScannerActivity's code scanner fragment, run without a camera or ML Kit's
 * detector. One test sets a detected barcode straight on the WorkflowModel the fragment uses.
 * Another replaces BarcodeProcessor's detector with a proxy whose process Task fails, and a third
 * refuses the camera permission. Every test builds the activity in startMlKit, and closeScanner
 * takes it down afterwards. Dialogs are found by tag in the scanner fragment's child fragment
 * manager once the main looper has run.
 */
package eu.jaltador;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.common.internal.MlKitInitProvider;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.internal.zzj;
import com.google.mlkit.vision.common.InputImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import eu.jaltador.android.R;
import eu.jaltador.android.activity.ScannerActivity;
import eu.jaltador.codescanner.barcodedetection.BarcodeProcessor;
import eu.jaltador.codescanner.camera.WorkflowModel;

/**
 * The QR scanner of the Wi-Fi wizard's step 1. The camera gives no frames here, and ML Kit's detector
 * needs its native library (libbarhopper_v2.so, built for Android only), which cannot load on this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerJobsTest {

    /**
     * Static, because JUnit makes a new test instance for each test method and an instance field
     * would start as false every time.
     */
    private static boolean mlKitStarted;

    private ActivityController<ScannerActivity> controller;
    private Fragment scanner;
    private WorkflowModel workflow;

    @Before
    public void startMlKit() {
        // As on a device: ML Kit's init provider (manifest) starts ML Kit once per process
        if (!mlKitStarted) {
            // Creates ML Kit's init provider under the given authority, as the manifest would on a
            // device.
            Robolectric.setupContentProvider(MlKitInitProvider.class, "eu.jaltador.android.mlkitinitprovider");
            mlKitStarted = true;
        }
        // The activity is only built here, not created, so each test decides about the camera
        // permission before setup.
        controller = Robolectric.buildActivity(ScannerActivity.class);
    }

    /** Starts the scanner with the camera permission granted: it waits for codes. */
    private void startScanner() {
        // The camera permission is granted before setup, so the scanner starts detecting at once
        // instead of asking for it. The fragment, its WorkflowModel and the DETECTING state with a
        // live camera are then checked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.setup();
        scanner = controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_activity_fragment_container);
        // This is the WorkflowModel scoped to the scanner fragment. The assertions below read its
        // state, and the tests later drive the fragment through it.
        workflow = new ViewModelProvider(scanner).get(WorkflowModel.class);
        assertEquals(WorkflowModel.WorkflowState.DETECTING, workflow.getWorkflowState().getValue());
        assertTrue(workflow.isCameraLive());
    }

    @After
    public void closeScanner() {
        // Takes the activity through pause, stop and destroy after each test, whichever state the
        // test left it in.
        controller.pause().stop().destroy();
    }

    @Test
    public void scannerReturnsTheScannedHwid() {
        startScanner();
        // What BarcodeProcessor does when ML Kit finds a code in a frame
        workflow.setWorkflowState(WorkflowModel.WorkflowState.DETECTED);
        workflow.getDetectedBarcode().setValue(barcode("HW-4711"));

        ScannerActivity activity = controller.get();
        // A scanned code finishes the activity with RESULT_OK and the raw value in the scan result
        // extra.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("HW-4711",
                shadowOf(activity).getResultIntent().getStringExtra("eu.jaltador.codescanner.EXTRA_SCAN_RESULT"));
    }

    @Test
    public void mlKitFailureOffersRetry() throws Exception {
        startScanner();
        // ML Kit's detector answers a frame with a failed Task when it cannot detect (here: its module unavailable)
        BarcodeProcessor processor = new BarcodeProcessor(workflow);
        Field detector = BarcodeProcessor.class.getDeclaredField("scanner");
        detector.setAccessible(true);
        // The proxy answers process with a Task that has already failed with
        // MlKitException.UNAVAILABLE, and answers every other method with null.
        detector.set(processor, Proxy.newProxyInstance(BarcodeScanner.class.getClassLoader(), new Class<?>[]{BarcodeScanner.class},
                (proxy, method, args) -> method.getName().equals("process")
                        ? Tasks.forException(new MlKitException("barcode module unavailable", MlKitException.UNAVAILABLE)) : null));
        // The blank 200×200 frame with rotation 0 only has to reach process, because the proxy
        // ignores the image.
        processor.process(InputImage.fromBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), 0));

        DialogFragment failure = dialog("eu.jaltador.codescanner.TAG_SCANNER_FAILURE_OFFER_RETRY");
        assertNotNull("no failure dialog", failure);
        // The failure dialog comes with the camera stopped.
        assertFalse(workflow.isCameraLive());

        ((AlertDialog) failure.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, so it is run before the camera is checked
        // to be live again.
        shadowOf(getMainLooper()).idle();
        assertTrue(workflow.isCameraLive());
    }

    @Test
    public void scannerAsksForTheCameraAndClosesWhenRefused() {
        // Setup without a granted permission makes the activity request CAMERA, which is read back
        // as the last permission request.
        ScannerActivity activity = controller.setup().get();
        scanner = activity.getSupportFragmentManager().findFragmentById(R.id.fl_activity_fragment_container);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // The denial is delivered with the request's own code, so the activity accepts it as the
        // answer to its request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        DialogFragment refusal = dialog("eu.jaltador.codescanner.TAG_UNABLE_TO_SCAN_WITHOUT_PERMISSION");
        ((AlertDialog) refusal.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        // Confirming the refusal dialog finishes the scanner with RESULT_CANCELED.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /**
     * Runs the main looper first, so dialog transactions that are still pending are committed
     * before the lookup. The result is null when no dialog has that tag.
     */
    private DialogFragment dialog(String tag) {
        shadowOf(getMainLooper()).idle();
        return (DialogFragment) scanner.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** An ML Kit barcode holding [value]; Barcode reads its values from ML Kit's (obfuscated) barcode source. */
    private static Barcode barcode(String value) {
        // The proxy returns value from every method whose return type is String and null from all
        // others, so the String accessor Barcode reads gives value.
        return new Barcode((zzj) Proxy.newProxyInstance(zzj.class.getClassLoader(), new Class<?>[]{zzj.class},
                (proxy, method, args) -> method.getReturnType() == String.class ? value : null));
    }
}
