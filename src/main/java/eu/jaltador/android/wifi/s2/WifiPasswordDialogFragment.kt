/*
 * Shows a password form for the Wi-Fi network the phone is on and reports the user's choice to the
 * target fragment through WifiPasswordDialogListener. onCreateView reads the current SSID once,
 * puts it in the field's hint and wires the buttons. On Connect there are three outcomes. An open
 * network goes to onOpenWifiSelectedForSoftAP. An empty password on a protected network sets an
 * error on the field and stays in the dialog. Otherwise onStartConnectionToAPNetwork receives the
 * SSID and the password.
 */
package eu.jaltador.android.wifi.s2

import android.os.Bundle
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import eu.jaltador.android.R
import eu.jaltador.android.databinding.WifiPasswordDialogFragmentLayoutBinding
import eu.jaltador.android.fragment.BaseDialogFragment
import eu.jaltador.android.util.NetworkUtil

/**
 * Asks for the password of the Wi-Fi network the phone is connected to, which a soft-AP controller will join.
 * The answer goes to the target fragment ([WifiPasswordDialogListener]).
 */
class WifiPasswordDialogFragment : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.JaltaDorDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = WifiPasswordDialogFragmentLayoutBinding.inflate(inflater, container, false)
        val ssid = NetworkUtil.getCurrentSSID(requireContext())

        binding.connectingLayout.visibility = View.GONE
        binding.passwordLayout.visibility = View.VISIBLE
        binding.tilWifiPassword.hint = getString(R.string.hint_wifi_password_of, ssid)
        // A null transformation shows the text in plain form; unchecking the box restores the
        // password mask.
        binding.checkboxShowPassword.setOnCheckedChangeListener { _, show ->
            binding.wifiPassword.transformationMethod = if (show) null else PasswordTransformationMethod.getInstance()
        }
        binding.buttonCancel.setOnClickListener { dismiss() }
        binding.buttonConnect.setOnClickListener {
            val password = binding.wifiPassword.text?.toString() ?: ""
            when {
                // Protection is checked on each tap, before the password, so on an open network
                // whatever was typed is ignored.
                !NetworkUtil.isCurrentWifiPasswordProtected(requireContext()) -> listener?.onOpenWifiSelectedForSoftAP(ssid)
                TextUtils.isEmpty(password) -> binding.tilWifiPassword.error = getString(R.string.text_error_password_cannot_be_empty)
                else -> listener?.onStartConnectionToAPNetwork(ssid ?: "", password)
            }
        }
        return binding.root
    }

    /**
     * Looked up on each use. It is null when there is no target fragment or the target does not
     * implement the interface, and then Connect reports nothing.
     */
    private val listener: WifiPasswordDialogListener?
        get() = targetFragment as? WifiPasswordDialogListener

    interface WifiPasswordDialogListener {
        fun onStartConnectionToAPNetwork(ssid: String, password: String)

        fun onOpenWifiSelectedForSoftAP(ssid: String?)
    }

    companion object {
        fun newInstance(): WifiPasswordDialogFragment = WifiPasswordDialogFragment()
    }
}
