// Part of the cloud API stand-in (see CloudServer): what the app reads from and sends to a paired controller
// (X-Pairing-Id) and its smart sockets (X-Expansion-Hwid), written from RestServices and the response classes
// in api/**/response and common/entity. State is kept per controller; what is posted is what is read back:
// - configuration: posted fields are stored; Features come from the Wi-Fi pump list entry of ManufacturerId/ModelId.
// - command: "parameters" stores the posted ParametersData; "preset" applies a recorded preset's parameters.
//   The answer holds ParametersData in "parameters" mode and PresetData (without ParametersData) in "preset" mode.
//   synchronize stores the pump state the app reports. RoomTemp/RoomHumidity are Controller fields.
// - preset/record: the recording is "busy" on the first poll and "success" from the second on; it then holds the
//   controller's current parameters and shows in the preset list (name set by PUT preset).
// - schedules (controller and socket): POST adds with a new ScheduleId, PUT replaces, DELETE removes.
// - sockets: the expansion list holds the plugged sockets (CloudServer.plugSocket); State is set by the app,
//   Current/Power follow Socket.loadCurrent when on; history answers the Socket.history samples in range.
// - diagnostics: StartUptime is the seconds since the controller came online (the socket was plugged in).
// - auth_code issues a new code each time; register_push/unregister_push keep the token on the pairing.
package stubs.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubs.cloud.CloudServer.ApiError;
import stubs.cloud.CloudServer.Controller;
import stubs.cloud.CloudServer.Pairing;
import stubs.cloud.CloudServer.Preset;
import stubs.cloud.CloudServer.Req;
import stubs.cloud.CloudServer.Socket;

import static stubs.cloud.CloudServer.API_VERSION;
import static stubs.cloud.CloudServer.obj;

class Controllers {

    private static final String[] CONFIG_FIELDS = {"ManufacturerId", "ModelId", "AlarmLowTemp", "AlarmHighTemp",
            "AlarmPower", "AlarmService", "AlarmLowHumidity", "AlarmHighHumidity", "AlarmConnection",
            "TempCorrection", "ElectricityMarket", "AlarmHighElectrityPrice", "AlarmLowElectrityPrice"};
    private static final String[] PARAMETER_FIELDS = {"PumpPower", "PumpTemp", "PumpMode", "FanSpeed", "Swing",
            "State"};
    private static final String[] SOCKET_ALARMS = {"AlarmUndervoltage", "AlarmOvervoltage", "AlarmOvercurrent"};

    private final CloudServer s;
    private final Random random = new Random();

    Controllers(CloudServer s) {
        this.s = s;
    }

    /** A new controller: no pump chosen, alarms off, pump off. */
    static void initConfig(Controller c) {
        for (String field : CONFIG_FIELDS) c.config.addProperty(field, "off");
        c.config.addProperty("ManufacturerId", "");
        c.config.addProperty("ModelId", "");
        c.config.addProperty("TempCorrection", "0.0");
        c.config.addProperty("ElectricityMarket", "none");
        c.config.addProperty("RemoteAutodetected", "false");
        c.params.addProperty("PumpPower", "off");
        c.params.addProperty("PumpTemp", "22");
        c.params.addProperty("PumpMode", "auto");
        c.params.addProperty("FanSpeed", "auto");
        c.params.addProperty("Swing", "off");
    }

    void register() {
        s.route("GET", "configuration", true, r -> configuration(s.pairedController(r)));
        s.route("POST", "configuration", true, r -> {
            Controller c = s.pairedController(r);
            copy(r.body, c.config, CONFIG_FIELDS);
            return configuration(c);
        });
        s.route("GET", "command", true, r -> command(s.pairedController(r)));
        s.route("POST", "command", true, this::setCommand);
        s.route("POST", "synchronize", true, this::synchronize);
        s.route("POST", "preset/record", true, this::startRecording);
        s.route("GET", "preset/record", true, this::recordingStatus);
        s.route("GET", "preset", true, this::presets);
        s.route("PUT", "preset", true, r -> {
            preset(s.pairedController(r), r.str("PresetId")).description = r.str("Description");
            return null;
        });
        s.route("DELETE", "preset", true, r -> {
            Controller c = s.pairedController(r);
            c.presets.remove(preset(c, r.query("presetid")).id);
            return null;
        });
        s.route("GET", "schedule", true, r -> schedules(s.pairedController(r).schedules));
        s.route("POST", "schedule", true, r -> addSchedule(s.pairedController(r).schedules, r));
        s.route("PUT", "schedule", true, r -> updateSchedule(s.pairedController(r).schedules, r));
        s.route("DELETE", "schedule", true, r -> deleteSchedule(s.pairedController(r).schedules, r));
        s.route("GET", "diagnostics", true, r -> {
            Controller c = s.pairedController(r);
            return diagnostics(c.firmwareVersion, c.onlineSince, c.wifiSsid, c.powerVoltage, c.wifiSignalStrength);
        });
        s.route("GET", "auth_code", true, this::authCode);
        s.route("POST", "register_push", true, r -> {
            s.userPairing(r, r.header("X-Pairing-Id")).pushToken = r.str("PushToken");
            return null;
        });
        s.route("POST", "unregister_push", true, r -> {
            s.userPairing(r, r.header("X-Pairing-Id")).pushToken = null;
            return null;
        });

        s.route("GET", "expansion/list", true, r -> {
            List<Object> list = new ArrayList<>();
            for (Socket socket : s.pairedController(r).sockets.values()) {
                list.add(obj("HWID", socket.hwid, "Type", "socket"));
            }
            return obj("ApiVersion", API_VERSION, "Expansions", list);
        });
        s.route("GET", "expansion/socket/configuration", true, r -> socketConfiguration(socket(r)));
        s.route("POST", "expansion/socket/configuration", true, r -> {
            Socket socket = socket(r);
            copy(r.body, socket.config, SOCKET_ALARMS);
            return socketConfiguration(socket);
        });
        s.route("GET", "expansion/socket/parameters", true, r -> socketParameters(socket(r)));
        s.route("POST", "expansion/socket/parameters", true, r -> {
            Socket socket = socket(r);
            String state = r.str("State");
            if (!"on".equals(state) && !"off".equals(state)) {
                throw new ApiError(4, "invalid_state", "State must be on or off", "State");
            }
            socket.state = state;
            return socketParameters(socket);
        });
        s.route("GET", "expansion/socket/schedule", true, r -> schedules(socket(r).schedules));
        s.route("POST", "expansion/socket/schedule", true, r -> addSchedule(socket(r).schedules, r));
        s.route("PUT", "expansion/socket/schedule", true, r -> updateSchedule(socket(r).schedules, r));
        s.route("DELETE", "expansion/socket/schedule", true, r -> deleteSchedule(socket(r).schedules, r));
        s.route("POST", "expansion/socket/history", true, this::socketHistory);
        s.route("GET", "expansion/socket/diagnostics", true, r -> {
            Socket socket = socket(r);
            return diagnostics(socket.firmwareVersion, socket.pluggedSince, null, String.valueOf(socket.voltage),
                    null);
        });
    }

    private Object configuration(Controller c) {
        JsonObject answer = c.config.deepCopy();
        answer.add("Features", Catalog.features(value(c.config, "ManufacturerId"), value(c.config, "ModelId")));
        return answer;
    }

    private Object command(Controller c) {
        return obj("ApiVersion", API_VERSION, "CommandMode", c.commandMode,
                "ParametersData", c.presetId == null ? c.params : null,
                "PresetData", c.presetId == null ? null : obj("PresetId", c.presetId),
                "RoomTemp", c.roomTemp, "RoomHumidity", c.roomHumidity);
    }

    private Object setCommand(Req r) {
        Controller c = s.pairedController(r);
        String mode = r.str("CommandMode");
        if ("parameters".equals(mode)) {
            JsonObject data = r.objectField("ParametersData");
            if (data != null) copy(data, c.params, PARAMETER_FIELDS);
            c.commandMode = mode;
            c.presetId = null;
        } else if ("preset".equals(mode)) {
            JsonObject data = r.objectField("PresetData");
            Preset preset = preset(c, data == null ? null : value(data, "PresetId"));
            if (preset.params == null) throw CloudServer.notFound("preset");
            copy(preset.params, c.params, PARAMETER_FIELDS);
            c.commandMode = mode;
            c.presetId = preset.id;
        } else {
            throw new ApiError(4, "invalid_command_mode", "Unknown CommandMode", "CommandMode");
        }
        return command(c);
    }

    private Object synchronize(Req r) {
        Controller c = s.pairedController(r);
        copy(r.body, c.params, PARAMETER_FIELDS);
        return obj("ApiVersion", API_VERSION, "PumpPower", value(c.params, "PumpPower"),
                "PumpTemp", value(c.params, "PumpTemp"), "PumpMode", value(c.params, "PumpMode"),
                "FanSpeed", value(c.params, "FanSpeed"), "Swing", value(c.params, "Swing"));
    }

    private Object startRecording(Req r) {
        Controller c = s.pairedController(r);
        Preset preset = new Preset();
        preset.id = "R" + s.newId();
        c.presets.put(preset.id, preset);
        return obj("ApiVersion", API_VERSION, "PresetId", preset.id);
    }

    private Object recordingStatus(Req r) {
        Controller c = s.pairedController(r);
        Preset preset = preset(c, r.query("presetid"));
        if (++preset.polls >= 2 && preset.params == null) preset.params = c.params.deepCopy();
        return obj("ApiVersion", API_VERSION, "Status", preset.params == null ? "busy" : "success");
    }

    private Object presets(Req r) {
        List<Object> list = new ArrayList<>();
        for (Preset preset : s.pairedController(r).presets.values()) {
            if (preset.params != null) list.add(obj("PresetId", preset.id, "Description", preset.description));
        }
        return obj("Presets", list);
    }

    private Preset preset(Controller c, String presetId) {
        Preset preset = presetId == null ? null : c.presets.get(presetId);
        if (preset == null) throw CloudServer.notFound("preset");
        return preset;
    }

    private Object schedules(Map<String, JsonObject> schedules) {
        return obj("ApiVersion", API_VERSION, "Schedules", new ArrayList<>(schedules.values()));
    }

    private Object addSchedule(Map<String, JsonObject> schedules, Req r) {
        JsonObject schedule = r.body.deepCopy();
        schedule.addProperty("ScheduleId", "S" + s.newId());
        schedules.put(schedule.get("ScheduleId").getAsString(), schedule);
        return scheduleAnswer(schedule);
    }

    private Object updateSchedule(Map<String, JsonObject> schedules, Req r) {
        String id = r.str("ScheduleId");
        if (id == null || !schedules.containsKey(id)) throw CloudServer.notFound("schedule");
        schedules.put(id, r.body.deepCopy());
        return scheduleAnswer(r.body);
    }

    private Object deleteSchedule(Map<String, JsonObject> schedules, Req r) {
        String id = r.query("scheduleid");
        if (id == null || schedules.remove(id) == null) throw CloudServer.notFound("schedule");
        return null;
    }

    private Object scheduleAnswer(JsonObject schedule) {
        JsonObject answer = schedule.deepCopy();
        answer.addProperty("ApiVersion", API_VERSION);
        return answer;
    }

    private Object diagnostics(String firmware, String since, String ssid, String voltage, String signal) {
        return obj("ApiVersion", API_VERSION, "FirmwareVersion", firmware,
                "StartUptime", String.valueOf(Duration.between(Instant.parse(since), Instant.now()).getSeconds()),
                "WifiSSID", ssid, "PowerVoltage", voltage, "WifiSignalStrength", signal);
    }

    private Object authCode(Req r) {
        Pairing p = s.userPairing(r, r.header("X-Pairing-Id"));
        p.iftttCode = String.format("%06d", random.nextInt(1_000_000));
        int validFor = 600;
        return obj("ApiVersion", API_VERSION, "AuthCode", p.iftttCode, "ValidFor", String.valueOf(validFor),
                "ValidUntil", CloudServer.SERVER_TIME.format(Instant.now().plusSeconds(validFor)));
    }

    private Socket socket(Req r) {
        String hwid = r.header("X-Expansion-Hwid");
        Socket socket = hwid == null ? null : s.pairedController(r).sockets.get(hwid);
        if (socket == null) throw CloudServer.notFound("expansion");
        return socket;
    }

    private Object socketConfiguration(Socket socket) {
        JsonObject answer = socket.config.deepCopy();
        answer.addProperty("ApiVersion", API_VERSION);
        return answer;
    }

    private Object socketParameters(Socket socket) {
        double current = "on".equals(socket.state) ? socket.loadCurrent : 0;
        double consumption = 0;
        for (double wh : socket.history.values()) consumption += wh;
        return obj("ApiVersion", API_VERSION, "State", socket.state, "Voltage", socket.voltage, "Current", current,
                "Errors", socket.errors, "Power", socket.voltage * current, "Consumption", consumption);
    }

    private Object socketHistory(Req r) {
        Socket socket = socket(r);
        String start = r.str("TimeStart"), end = r.str("TimeEnd"), max = r.str("SamplesMax");
        List<Object> samples = new ArrayList<>();
        for (Map.Entry<String, Double> e : socket.history.entrySet()) {
            String time = e.getKey();
            if ((start == null || time.compareTo(start) >= 0) && (end == null || time.compareTo(end) <= 0)) {
                samples.add(obj("Timestamp", time, "Consumption", e.getValue()));
            }
        }
        if (max != null && samples.size() > Integer.parseInt(max)) {
            samples = samples.subList(samples.size() - Integer.parseInt(max), samples.size());
        }
        return obj("ApiVersion", API_VERSION, "Parameters", samples);
    }

    /** Copies the given fields that the source holds (non-null) into the target. */
    private static void copy(JsonObject source, JsonObject target, String[] fields) {
        for (String field : fields) {
            JsonElement e = source.get(field);
            if (e != null && !e.isJsonNull()) target.add(field, e.deepCopy());
        }
    }

    private static String value(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
