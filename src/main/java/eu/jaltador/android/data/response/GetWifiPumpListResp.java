/*
 * Parses the pump catalogue reply with Gson, then rebuilds the raw manufacturer entries into
 * WifiPump objects and stores them through ConfUtils. An empty body gives a response with error
 * code 6 and an IOException, and parsePumps is skipped. Otherwise each manufacturer becomes one
 * pump whose model list starts with a generic "all types" model. isSuccess looks only at the
 * rebuilt list, not at error fields.
 */
package eu.jaltador.android.data.response;

import lib.logging.core.LoggerProvider;

import android.content.Context;

import com.google.gson.GsonBuilder;

import eu.jaltador.android.R;
import eu.jaltador.android.data.WifiManufacturerPump;
import eu.jaltador.android.data.WifiPump;
import eu.jaltador.android.data.WifiPumpModel;
import eu.jaltador.android.utils.ConfUtils;

import java.io.IOException;
import java.util.ArrayList;

/** Parsing object for wifi pump list request */
public class GetWifiPumpListResp extends BaseErrorResp {

	private static final long serialVersionUID = 8953843134068875547L;

	private ArrayList<WifiPump> pumpList;
	/**
	 * Filled by Gson from the body; parsePumps turns it into pumpList.
	 */
	private ArrayList<WifiManufacturerPump> Pumps;

	public GetWifiPumpListResp() {}
	public GetWifiPumpListResp(Exception exception) {setException(exception);}

	public static GetWifiPumpListResp parse(Context context, String body) {
		GetWifiPumpListResp res = new GsonBuilder().create().fromJson(body, GetWifiPumpListResp.class);
		if (res == null) {
			res = new GetWifiPumpListResp();
			res.setErrorCode(6);
			res.setException(new IOException("Server replied with empty response!"));
		} else if (res != null) {
			res.parsePumps(context);
		}
		return res;
	}

	public ArrayList<WifiPump> getPumps() {
		return pumpList;
	}

	public boolean isSuccess() {
		// Ignores any error code or exception: only a non-empty pump list counts as success.
		return getPumps() != null && getPumps().size() > 0;
	}

	public void parsePumps(Context context) {
		// Without a Pumps array, pumpList keeps whatever Gson set and nothing is saved.
		if (Pumps == null) {
			LoggerProvider.getLogger(GetWifiPumpListResp.class).d("Pumps null");
		} else {
			pumpList = new ArrayList<>();
			for (WifiManufacturerPump p : Pumps) {
				WifiPump pump = new WifiPump();
				pump.setManufacturer(p.getManufacturer());
				pump.setManufacturerId(p.getManufacturerId());
				pump.setModeCapabilities(p.getModeCapabilities());
				// all-types generic model
				WifiPumpModel mg = new WifiPumpModel();
				mg.setManufacturerName(p.getManufacturer());
				mg.setManufacturerId(p.getManufacturerId());
				mg.setModeCapabilities(p.getModeCapabilities());
				mg.setFeatures(p.getFeatures());
				// The generic model takes a localised name, is flagged generic and uses model id
				// "0".
				mg.setName(context.getString(R.string.text_all_types));
				mg.setIsGeneric(true);
				mg.setModelId("0");
				ArrayList<WifiPumpModel> models = new ArrayList<>();
				if (p.getModels() != null) {
					// Server models are stamped with their manufacturer's name and id before being
					// prepared.
					for (WifiPumpModel m : p.getModels()) {
						m.setManufacturerName(p.getManufacturer());
						m.setManufacturerId(p.getManufacturerId());
					}
					models.addAll(p.getModels());
				}
				// prepareModels runs before the generic model is added, so it only sees server
				// models.
				ConfUtils.prepareModels(context, models);
				// add generic model into array
				models.add(0, mg);
				pump.setModels(models);
				pumpList.add(pump);
			}
			// The whole rebuilt list is saved once, after every manufacturer has been converted.
			ConfUtils.saveWifiPumps(pumpList);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " with " +
			(getPumps() != null ? getPumps().size() : 0) + " models";
	}
}
// End of GetWifiPumpListResp class
