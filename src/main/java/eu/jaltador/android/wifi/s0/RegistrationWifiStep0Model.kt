package eu.jaltador.android.wifi.s0

import mobi.evraren.mvp.MvpModel

/**
 *Implementation for step 0 of registration_wifi in MVP pattern
 */

class RegistrationWifiStep0Model : MvpModel<RegistrationWifiStep0Presenter>(),
        RegistrationWifiStep0Contract.Model
