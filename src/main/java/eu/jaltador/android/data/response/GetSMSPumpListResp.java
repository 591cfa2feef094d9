/*
 * Parses a manufacturer-grouped pump list with Gson, then turns each manufacturer into an SMSPump
 * whose model list starts with a generic entry. parse needs a Context because that generic entry
 * takes its label from a string resource. The built list lives only in the transient pumpList, so
 * isSuccess reads false until parseSMSPumps has run on this instance.
 */
package eu.jaltador.android.data.response;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.jaltador.android.R;
import eu.jaltador.android.data.ManufacturerPump;
import eu.jaltador.android.data.SMSPump;
import eu.jaltador.android.data.SMSPumpModel;

import java.io.IOException;
import java.util.ArrayList;

public class GetSMSPumpListResp extends BaseErrorResp {

    private static final long serialVersionUID = 8953843134068875547L;

    /**
     * List of pumps per manufacturer, as received
     */
    private ArrayList<ManufacturerPump> SMSPumps;

    /**
     * List of parsed pumps
     */
    private transient ArrayList<SMSPump> pumpList;

    public GetSMSPumpListResp() {

    }

    public GetSMSPumpListResp(Exception exception) {
        setException(exception);
    }

    public static GetSMSPumpListResp parse(Context context, String message) {

        Gson gson = new GsonBuilder()
                .create();
        // Gson skips transient fields, so pumpList is still null here and is filled only by
        // parseSMSPumps.
        GetSMSPumpListResp resp = gson.fromJson(message, GetSMSPumpListResp.class);

        if (resp == null) {
            resp = new GetSMSPumpListResp();
            resp.setErrorCode(BaseErrorResp.ERROR_REQUEST_FAILED);
            resp.setException(new IOException("Server replied with empty response!"));
        } else if (resp != null) {
            resp.parseSMSPumps(context);
        }

        return resp;
    }

    public ArrayList<SMSPump> getPumpList() {
        return pumpList;
    }

    /**
     * An empty SMSPumps array yields an empty list and so a failed result.
     */
    public boolean isSuccess() {
        return pumpList != null && pumpList.size() > 0;
    }

    /**
     * Replaces pumpList with a new list on each call; if SMSPumps is null, the previous list is
     * kept.
     */
    public void parseSMSPumps(Context context) {
        if (SMSPumps != null) {
            pumpList = new ArrayList<>();

            for (ManufacturerPump modelWeb : SMSPumps) {
                SMSPump smsPump = new SMSPump();
                smsPump.setName(modelWeb.getManufacturer());
                smsPump.setId(modelWeb.getId());
                smsPump.setFirmwareCapabilities(modelWeb.getFirmwareCapabilities());
                // The generic model reuses the manufacturer id as both its model id and its SMS
                // code.
                SMSPumpModel modelDefault = new SMSPumpModel();
                modelDefault.setModelId(modelWeb.getId());
                modelDefault.setSMSCode(modelWeb.getId());
                modelDefault.setFirmwareCapabilities(modelWeb.getFirmwareCapabilities());
                modelDefault.setManufacturerName(modelWeb.getManufacturer());
                modelDefault.setModel(context.getString(R.string.text_all_types));
                modelDefault.setIsGeneric(true);

                ArrayList<SMSPumpModel> models = new ArrayList<>();
                // The generic entry comes first: a manufacturer with two received models yields
                // three, e.g. [generic, m1, m2].
                models.add(modelDefault);
                // Received models are changed in place, so the same objects in SMSPumps also gain
                // the manufacturer name and a model id copied from their SMS code.
                if (modelWeb.getModels() != null) {
                    for (SMSPumpModel model : modelWeb.getModels()) {
                        model.setManufacturerName(modelWeb.getManufacturer());
                        model.setModelId(model.getSMSCode());
                    }
                    models.addAll(modelWeb.getModels());

                }
                smsPump.setModels(models);
                pumpList.add(smsPump);
            }
        }
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName()
                + " with "
                + (pumpList != null ? pumpList.size() : 0)
                + " models";
    }


}
