/*
 * Shows the registration fragment, passes the launching intent and saved state to
 * ConfUtils.handleIntent, and then asks for the SMS, phone-state and contacts runtime permissions.
 * If any of the three is denied and the system asks for a rationale for SMS, a confirm dialog of
 * type 0x62 is shown first. Button id 0 of that dialog comes back through onDialogResult and only
 * then sends the permission request. Results of that request arrive with request code 0x63.
 */
package eu.jaltador.android.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import eu.jaltador.android.R;
import eu.jaltador.android.c.ConfirmDialogFragment;
import eu.jaltador.android.c.RegistrationFragment;
import eu.jaltador.android.e.ConfUtils;
import eu.jaltador.android.e.DialogManager;

/**
 * Acts as the confirm-dialog listener, and reacts only to the permission-explanation dialog.
 */
public class RegistrationInitActivity extends BaseActivity implements ConfirmDialogFragment.ConfirmDialogListener {
private void showRegistrationFragment() {
        // The layout must be set before the lookup so the container id exists; reusing a fragment
        // found by tag keeps a recreated activity from adding a second copy next to the one the
        // fragment manager restored.
        setContentView(R.layout.registration_init_activity_layout);
        FragmentManager fragmentManager = e();
        RegistrationFragment fragment = (RegistrationFragment) fragmentManager.findFragmentByTag("eu.jaltador.android.TAG_REGISTRATION_FRAGMENT");
        if (fragment == null) {
            try {
                fragment = (RegistrationFragment) RegistrationFragment.newInstance();
                FragmentTransaction ft = fragmentManager.a();
                ft.a(R.id.layout_registration_init_fragment_container, fragment, "eu.jaltador.android.TAG_REGISTRATION_FRAGMENT");
                ft.a();
                ft.c();
            } catch (Exception e) {
                // A failure to create or add the fragment is only logged, which leaves the
                // container empty.
                logger.logException("showContent", e);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions() {
        int smsPermission = android.support.v4.b.a_2.a(this, Manifest.permission.SEND_SMS);
        int phonePermission = android.support.v4.b.a_2.a(this, Manifest.permission.READ_PHONE_STATE);
        int contactsPermission = android.support.v4.b.a_2.a(this, Manifest.permission.READ_CONTACTS);
        // Returns early only when none of the three is PERMISSION_DENIED; any other status counts
        // as held.
        if (contactsPermission != PackageManager.PERMISSION_DENIED && smsPermission != PackageManager.PERMISSION_DENIED && phonePermission != PackageManager.PERMISSION_DENIED)
            return;
        // Only the SMS rationale decides whether to explain first; when it is not needed, all
        // three are requested at once.
        if (shouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS)) {
            ConfirmDialogFragment fragment =
                    ConfirmDialogFragment.newInstance(getResources().getString(R.string.text_permission_required),
                            getResources().getString(R.string.text_jaltador_needs_sms_permission),
                            getResources().getString(R.string.btn_ok),
                            getResources().getString(R.string.btn_cancel)
                            , null);
            DialogManager.showDialog(this,
                    fragment,
                    "eu.jaltador.android.TAG_EXPLAIN_PERMISSION",
                    null,
                    0x62);
        }else{
            requestRuntimePermissions();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestRuntimePermissions() {
        // All three are requested together, even those already granted; 0x63 is the code
        // onRequestPermissionsResult switches on.
        requestPermissions(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_CONTACTS}, 0x63);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        showRegistrationFragment();
        ConfUtils.handleIntent(this, getIntent(), bundle);
        // Runs on every onCreate, including recreation, so a denied permission is asked for again
        // after a rotation.
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0x63: {
                // Only the first entry is checked, which is SEND_SMS because of the order in the
                // request array; an empty array falls into the same branch as a refusal.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                } else {
                    // permission was granted
                }
                return;
            }
        }
    }

    @Override
    public void onDialogResult(int dialogType, int btnId) {
        // Only button 0 of the 0x62 dialog leads to the request; any other button leaves the
        // permissions unrequested until the next onCreate.
        if (dialogType == 0x62 && btnId == 0){
            requestRuntimePermissions();
        }
    }

    @Override
    public void onDialogDismissed(int dialogType) {

    }
}
