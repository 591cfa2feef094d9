// Part of the cloud API stand-in (see CloudServer): pairings of users with controllers and the pump autodetect,
// written from RestServices/RestAuthServices, PairingResponse and PairingMapper. Rules:
// - pair (HWID) and pairings (create) need a controller that is connected to the server
//   (CloudServer.controllerOnline, called by the device stand-in once it got the Wi-Fi credentials);
//   otherwise errorCode 5. A user has at most one pairing per controller; asking again returns it.
// - invite adds an existing account (by e-mail) to the pairing and sends it an "invitation" mail.
// - from-dummy moves the pairing of the dummy account with that appId to the bearer.
// - unpair / DELETE pairings/{id}/me take the bearer out of the pairing; a pairing without users is gone.
// - autodetect: the status is "busy" on the first poll; from the second poll on it is "success" when the
//   controller knows its pump (Controller.pumpManufacturerId/pumpModelId, which then go into the
//   configuration with RemoteAutodetected "true"), else "timeout".
package stubs.cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.cloud.CloudServer.Account;
import stubs.cloud.CloudServer.ApiError;
import stubs.cloud.CloudServer.Controller;
import stubs.cloud.CloudServer.Mail;
import stubs.cloud.CloudServer.Pairing;
import stubs.cloud.CloudServer.Req;

import static stubs.cloud.CloudServer.obj;

class Pairings {

    private final CloudServer s;

    Pairings(CloudServer s) {
        this.s = s;
    }

    void register() {
        s.route("POST", "pair", true, this::pair);
        s.route("POST", "unpair", true, this::unpair);
        s.route("GET", "pairings", true, r -> answer(userPairings(r.user)));
        s.route("POST", "pairings", true, this::create);
        s.route("PATCH", "pairings/([^/]+)", true, this::rename);
        s.route("DELETE", "pairings/([^/]+)/me", true, r -> {
            leave(s.userPairing(r, r.path(1)), r.user);
            return CloudServer.ok();
        });
        s.route("POST", "pairings/([^/]+)/invite", true, this::invite);
        s.route("POST", "pairings/([^/]+)/from-dummy", true, this::fromDummy);
        s.route("POST", "autodetect", true, this::startAutodetect);
        s.route("GET", "autodetect", true, this::autodetectStatus);
    }

    private Object pair(Req r) {
        Controller c = onlineController(r.str("HWID", "hwid"), null);
        Pairing p = pairingOf(r.user, c, "", "apw", r.user.appId);
        return answer(List.of(p));
    }

    private Object unpair(Req r) {
        Pairing p = s.userPairing(r, r.header("X-Pairing-Id"));
        leave(p, r.user);
        return obj("ApiVersion", CloudServer.API_VERSION, "CID", s.controllers.get(p.hwid).cid);
    }

    private Object create(Req r) {
        Controller c = onlineController(r.str("hwid"), r.str("cid"));
        Pairing p = pairingOf(r.user, c, r.str("name"), r.str("type"), r.str("appId"));
        return answer(List.of(p));
    }

    private Object rename(Req r) {
        Pairing p = s.userPairing(r, r.path(1));
        String name = r.str("name");
        if (name == null) throw new ApiError(4, "invalid_name", "Name is missing", "name");
        p.name = name;
        return answer(List.of(p));
    }

    private Object invite(Req r) {
        Pairing p = s.userPairing(r, r.path(1));
        String email = r.str("email");
        Account invited = s.accountByEmail(email);
        if (invited == null || invited.dummy) {
            throw new ApiError(4, "unknown_email", "No account with this e-mail address", "email");
        }
        p.userIds.add(invited.id);
        s.mails.add(new Mail(email, "invitation"));
        return CloudServer.ok();
    }

    private Object fromDummy(Req r) {
        String appId = r.str("appId");
        Account dummy = appId == null ? null : s.dummyAccount(appId);
        Pairing p = s.pairings.get(r.path(1));
        if (dummy == null || p == null || !p.userIds.remove(dummy.id)) throw CloudServer.notFound("pairing");
        p.userIds.add(r.user.id);
        return answer(List.of(p));
    }

    private Object startAutodetect(Req r) {
        Controller c = s.pairedController(r);
        String id = "A" + s.newId();
        c.autodetects.put(id, 0);
        return obj("ApiVersion", CloudServer.API_VERSION, "AutodetectId", id);
    }

    private Object autodetectStatus(Req r) {
        Controller c = s.pairedController(r);
        String id = r.query("autodetectid");
        Integer polls = id == null ? null : c.autodetects.get(id);
        if (polls == null) throw CloudServer.notFound("autodetect");
        c.autodetects.put(id, ++polls);
        String status;
        if (polls < 2) {
            status = "busy";
        } else if (c.pumpManufacturerId != null) {
            c.config.addProperty("ManufacturerId", c.pumpManufacturerId);
            c.config.addProperty("ModelId", c.pumpModelId);
            c.config.addProperty("RemoteAutodetected", "true");
            status = "success";
        } else {
            status = "timeout";
        }
        return obj("ApiVersion", CloudServer.API_VERSION, "Status", status);
    }

    private Controller onlineController(String hwid, String cid) {
        Controller c = hwid == null ? null : s.controllers.get(hwid);
        if (c == null || (cid != null && !cid.equals(c.cid))) {
            throw new ApiError(5, "controller_not_connected", "The controller is not connected to the server");
        }
        return c;
    }

    private Pairing pairingOf(Account user, Controller c, String name, String type, String appId) {
        for (Pairing p : s.pairings.values()) {
            if (p.hwid.equals(c.hwid) && p.userIds.contains(user.id)) return p;
        }
        Pairing p = new Pairing();
        p.id = "P" + s.newId();
        p.hwid = c.hwid;
        p.name = name == null ? "" : name;
        p.type = type;
        p.appId = appId;
        p.userIds.add(user.id);
        s.pairings.put(p.id, p);
        return p;
    }

    private List<Pairing> userPairings(Account user) {
        List<Pairing> list = new ArrayList<>();
        for (Pairing p : s.pairings.values()) {
            if (p.userIds.contains(user.id)) list.add(p);
        }
        return list;
    }

    private void leave(Pairing p, Account user) {
        p.userIds.remove(user.id);
        if (p.userIds.isEmpty()) s.pairings.remove(p.id);
    }

    /** PairingResponse over the given pairings, their users and the pairing-user links. */
    private Object answer(List<Pairing> list) {
        List<Object> pairingItems = new ArrayList<>(), links = new ArrayList<>();
        Map<String, Object> users = new LinkedHashMap<>();
        for (Pairing p : list) {
            pairingItems.add(obj("appId", p.appId, "cid", s.controllers.get(p.hwid).cid, "hwid", p.hwid,
                    "name", p.name, "type", p.type, "id", p.id));
            for (String userId : p.userIds) {
                Account a = s.accounts.get(userId);
                users.put(userId, obj("id", a.id, "firstName", a.firstName, "lastName", a.lastName,
                        "email", a.email));
                links.add(obj("pairingId", p.id, "userId", userId, "id", p.id + "-" + userId));
            }
        }
        return obj("entities", obj("users", obj("list", new ArrayList<>(users.values())),
                        "pairingUser", obj("list", links),
                        "pairings", obj("list", pairingItems)),
                "misc", obj("list", List.of()),
                "status", "ok",
                "errors", List.of());
    }
}
