// Part of the cloud API stand-in (see CloudServer): the reference tables the server keeps, written from
// GetElectricityMarketsResponse, GetElectricityPriceResponse, ElectricityMapper and the pump list responses
// (WifiManufacturerPump / ManufacturerPump and their models). Electricity prices of a market day exist only once
// published with CloudServer.putElectricityPrices (else errorCode 6, as for a day not published yet);
// PriceAverage is the mean of the numeric prices, CurrentPriceIndex the current UTC hour on today's date.
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;

import stubs.cloud.CloudServer.Req;

import static stubs.cloud.CloudServer.API_VERSION;
import static stubs.cloud.CloudServer.obj;

class Catalog {

    private static final JsonArray MARKETS = JsonParser.parseString("""
            [{"Market": "PL", "Name": "Poland", "Currency": "PLN"},
             {"Market": "SE3", "Name": "Sweden SE3", "Currency": "SEK"},
             {"Market": "FI", "Name": "Finland", "Currency": "EUR"},
             {"Market": "EE", "Name": "Estonia", "Currency": "EUR"},
             {"Market": "DE", "Name": "Germany", "Currency": "EUR"}]
            """).getAsJsonArray();

    private static final String MODES = """
            [{"Modes": ["heat", "cool", "auto", "dry"], "TempMin": "16", "TempMax": "30", "TempSkip": [],
              "Fan": ["auto", "min", "norm", "max"], "Swing": true},
             {"Modes": ["fan"], "TempMin": "16", "TempMax": "30", "TempSkip": [],
              "Fan": ["min", "norm", "max"], "Swing": false}]
            """;

    static final JsonArray WIFI_PUMPS = JsonParser.parseString("""
            [{"Manufacturer": "Daikin", "ManufacturerId": "1", "Features": ["swing"], "ModeCapabilities": %1$s,
              "Models": [{"Model": "FTXM", "ModelId": "11", "Features": ["swing", "lowheat"], "ModeCapabilities": %1$s,
                          "SyncParameters": ["PumpPower", "PumpTemp", "PumpMode", "FanSpeed", "Swing"]},
                         {"Model": "FTXF", "ModelId": "12", "Features": [], "ModeCapabilities": %1$s,
                          "SyncParameters": ["PumpPower", "PumpTemp", "PumpMode"]}]},
             {"Manufacturer": "Mitsubishi", "ManufacturerId": "2", "Features": ["swing"], "ModeCapabilities": %1$s,
              "Models": [{"Model": "MSZ-LN", "ModelId": "21", "Features": ["swing"], "ModeCapabilities": %1$s,
                          "SyncParameters": ["PumpPower", "PumpTemp"]}]}]
            """.formatted(MODES)).getAsJsonArray();

    private static final JsonArray SMS_PUMPS = JsonParser.parseString("""
            [{"Manufacturer": "Daikin", "SMSId": "D1",
              "FirmwareCapabilities": [{"FirmwareVersions": ["1.10", "2.00"], "Features": ["swing"],
                                        "ModeCapabilities": %1$s}],
              "Models": [{"Model": "FTXM", "SMSId": "D11", "Features": ["swing", "lowheat"]}]},
             {"Manufacturer": "Mitsubishi", "SMSId": "M1",
              "FirmwareCapabilities": [{"FirmwareVersions": ["2.00"], "Features": [], "ModeCapabilities": %1$s}],
              "Models": [{"Model": "MSZ-LN", "SMSId": "M11", "Features": []}]}]
            """.formatted(MODES)).getAsJsonArray();

    private final CloudServer s;

    Catalog(CloudServer s) {
        this.s = s;
    }

    void register() {
        s.route("GET", "electricity_markets", true, r -> obj("Markets", MARKETS));
        s.route("GET", "electricity_price", true, this::prices);
        s.route("GET", "pumplist", false, r -> obj("ApiVersion", API_VERSION, "Pumps", WIFI_PUMPS));
        s.route("GET", "sms_pumplist", false, r -> obj("ApiVersion", API_VERSION, "SMSPumps", SMS_PUMPS));
    }

    private Object prices(Req r) {
        String market = r.query("market"), date = r.query("date");
        List<String> prices = s.electricityPrices.get(market + "|" + date);
        if (prices == null) throw CloudServer.notFound("market day");
        String currency = null;
        for (JsonElement m : MARKETS) {
            if (m.getAsJsonObject().get("Market").getAsString().equals(market)) {
                currency = m.getAsJsonObject().get("Currency").getAsString();
            }
        }
        BigDecimal sum = BigDecimal.ZERO;
        int count = 0;
        for (String price : prices) {
            if (!"off".equals(price)) {
                sum = sum.add(new BigDecimal(price));
                count++;
            }
        }
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        String index = LocalDate.parse(date).equals(now.toLocalDate()) && now.getHour() < prices.size()
                ? String.valueOf(now.getHour()) : "";
        return obj("Prices", prices, "PriceAverage", count == 0 ? "off"
                : sum.divide(BigDecimal.valueOf(count), 0, RoundingMode.HALF_UP).toPlainString(),
                "CurrentPriceIndex", index, "Currency", currency);
    }

    /** Features of the Wi-Fi pump model (or its manufacturer) in the pump list; empty when not listed. */
    static JsonArray features(String manufacturerId, String modelId) {
        for (JsonElement m : WIFI_PUMPS) {
            JsonObject manufacturer = m.getAsJsonObject();
            if (!manufacturer.get("ManufacturerId").getAsString().equals(manufacturerId)) continue;
            for (JsonElement model : manufacturer.getAsJsonArray("Models")) {
                if (model.getAsJsonObject().get("ModelId").getAsString().equals(modelId)) {
                    return model.getAsJsonObject().getAsJsonArray("Features").deepCopy();
                }
            }
            return manufacturer.getAsJsonArray("Features").deepCopy();
        }
        return new JsonArray();
    }
}
