// Part of the cloud API stand-in (see CloudServer): accounts and sessions, written from RestLoginServices,
// RestAuthServices, RegisterResponse and the callers' params. Rules:
// - register (e-mail) creates an unverified account, sends a "verification" mail and answers with a session;
//   login of an unverified account fails with errorCode 5 until CloudServer.confirmEmail(email) is called.
// - register/dummy keeps one dummy account per appId; each call issues a new token and forgets the old ones
//   (that is how the app refreshes a dummy user's token after a 401).
// - social/{provider}/token accepts tokens made known by CloudServer.addSocialIdentity; the account of that
//   e-mail is created or reused and counts as verified.
// - verification/resend and password/email (no token: the user cannot log in yet) send a mail to a known
//   account; DELETE me removes the account.
package stubs.cloud;

import java.util.List;
import java.util.Map;

import stubs.cloud.CloudServer.Account;
import stubs.cloud.CloudServer.ApiError;
import stubs.cloud.CloudServer.Mail;
import stubs.cloud.CloudServer.Req;

class Accounts {

    private final CloudServer s;

    Accounts(CloudServer s) {
        this.s = s;
    }

    void register() {
        s.route("POST", "login", false, this::login);
        s.route("POST", "register", false, this::registerWithEmail);
        s.route("POST", "register/dummy", false, this::registerDummy);
        s.route("POST", "social/([^/]+)/token", false, this::social);
        s.route("POST", "verification/resend", false, r -> sendMail(r, "verification"));
        s.route("POST", "password/email", false, r -> sendMail(r, "password-reset"));
        s.route("DELETE", "me", true, this::deleteMe);
    }

    private Object login(Req r) {
        String password = r.str("password");
        Account a = s.accountByEmail(r.str("email"));
        if (a == null || password == null || !password.equals(a.password)) {
            throw new ApiError(4, "invalid_credentials", "Wrong e-mail or password", "email");
        }
        if (!a.verified) throw new ApiError(5, "email_not_verified", "E-mail address is not verified", "email");
        return session(a);
    }

    private Object registerWithEmail(Req r) {
        String email = r.str("email"), password = r.str("password");
        if (email == null || !email.contains("@")) {
            throw new ApiError(4, "invalid_email", "E-mail address is not valid", "email");
        }
        if (password == null || password.isEmpty()) {
            throw new ApiError(4, "invalid_password", "Password is missing", "password");
        }
        if (!password.equals(r.str("passwordConfirmation"))) {
            throw new ApiError(4, "password_mismatch", "Passwords do not match", "passwordConfirmation");
        }
        if (s.accountByEmail(email) != null) {
            throw new ApiError(4, "email_taken", "An account with this e-mail already exists", "email");
        }
        Account a = newAccount();
        a.email = email;
        a.password = password;
        a.firstName = r.str("firstName");
        a.lastName = r.str("lastName");
        s.mails.add(new Mail(email, "verification"));
        return session(a);
    }

    private Object registerDummy(Req r) {
        String appId = r.str("appId");
        if (appId == null || appId.isEmpty()) throw new ApiError(4, "invalid_app_id", "appId is missing", "appId");
        Account a = s.dummyAccount(appId);
        if (a == null) {
            a = newAccount();
            a.dummy = true;
            a.appId = appId;
        }
        String id = a.id;
        s.tokens.values().removeIf(id::equals);
        return session(a);
    }

    private Object social(Req r) {
        String[] identity = s.socialIdentities.get(r.path(1) + ":" + r.str("token", "accessToken"));
        if (identity == null) throw new ApiError(4, "invalid_social_token", "Sign-in token was not accepted");
        Account a = s.accountByEmail(identity[0]);
        if (a == null) {
            a = newAccount();
            a.email = identity[0];
            a.firstName = identity[1];
            a.lastName = identity[2];
        }
        a.verified = true;
        return session(a);
    }

    private Object sendMail(Req r, String kind) {
        String email = r.str("email");
        if (s.accountByEmail(email) == null) {
            throw new ApiError(4, "unknown_email", "No account with this e-mail address", "email");
        }
        s.mails.add(new Mail(email, kind));
        return CloudServer.ok();
    }

    private Object deleteMe(Req r) {
        String id = r.user.id;
        s.accounts.remove(id);
        s.tokens.values().removeIf(id::equals);
        for (CloudServer.Pairing p : s.pairings.values()) p.userIds.remove(id);
        s.pairings.values().removeIf(p -> p.userIds.isEmpty());
        return null;
    }

    private Account newAccount() {
        Account a = new Account();
        a.id = s.newId();
        s.accounts.put(a.id, a);
        return a;
    }

    /** RegisterResponse: the user and a new access token. */
    private Map<String, Object> session(Account a) {
        return CloudServer.obj(
                "entities", CloudServer.obj("users", CloudServer.obj("list", List.of(CloudServer.obj(
                        "email", a.email, "id", a.id, "firstName", a.firstName, "lastName", a.lastName,
                        "appId", a.appId)))),
                "misc", CloudServer.obj("events", List.of(), "accessToken", s.newToken(a)),
                "status", "ok",
                "errors", List.of());
    }
}
