// Stand-in for the marketplace backend (and Pusher's service), for tests and the start example:
// users, sessions, profile, device token and notification flags.
package com.evrivia.stubs

import org.json.JSONObject

private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

/** A fresh session: the user with a new token bound to it, which the SDK stores. */
private fun State.signIn(user: User, how: String): JSONObject {
    user.log(how)
    return jsonOf("user" to user.toJson(mintToken(user)))
}

/** Envelopes that are not sign-ins still carry the caller's own token (the mapper requires one). */
internal fun Call.envelope(user: User): JSONObject = jsonOf("user" to user.toJson(token))

private fun Call.email(): String {
    val email = need("email").trim()
    if (!EMAIL.matches(email)) fail(422, "Email is invalid")
    return email
}

private fun User.merge(source: JSONObject) {
    source.str("first_name")?.let { firstName = it }
    source.str("last_name")?.let { lastName = it }
    source.str("telephone_number")?.let { telephone = it }
    source.str("remote_photo_url")?.let { photoUrl = it }
    source.lng("dob")?.let { dob = it }
}

internal fun Backend.userRoutes() {
    post("users/login.json") { c ->
        val email = c.need("email")
        val password = c.need("password")
        val user = state.findUser(email)
        if (user == null || user.password != password) fail(401, "Invalid email or password")
        state.signIn(user, "Logged in")
    }
    post("users/signup.json") { c ->
        val email = c.email()
        val password = c.need("password")
        if (password.length < 6) fail(422, "Password is too short (minimum is 6 characters)")
        if (state.findUser(email) != null) fail(422, "Email has already been taken")
        val user = state.newUser(email, password)
        user.merge(c.body)
        user.referralCode = c.opt("referral_code")
        state.signIn(user, "Signed up")
    }
    post("users/initialize.json") { c ->
        val email = c.email()
        val user = state.findUser(email) ?: state.newUser(email, null)
        user.merge(c.body)
        state.signIn(user, "Started a session")
    }
    get("users/firebase_user.json") { c ->
        val email = state.firebaseTokens[c.need("token")] ?: fail(401, "Invalid Firebase token")
        state.signIn(state.findUser(email) ?: state.newUser(email, null), "Signed in with Firebase")
    }
    post("users/ticketmaster_user.json") { c ->
        val account = c.need("account_id") to c.need("customer_id")
        val user = state.users.values.firstOrNull { it.ticketmaster == account }
            ?: state.newUser("${account.first}@ticketmaster.invalid", null).also { it.ticketmaster = account }
        state.signIn(user, "Signed in with Ticketmaster")
    }
    // An unknown e-mail is refused with 404 rather than silently accepted.
    get("users/reset_password.json") { c ->
        val user = state.findUser(c.need("email")) ?: fail(404, "No account with that email")
        user.resetRequested = true
        ack("Password reset instructions have been sent to ${user.email}")
    }
    delete("users/delete_user_account.json") { c ->
        state.deleteUser(c.user)
        ack("Account deleted")
    }
    get("users/profile.json") { c -> c.envelope(c.user) }
    post("users/update.json") { c ->
        val user = c.user
        user.merge(c.body.optJSONObject("user") ?: fail(422, "User can't be blank"))
        user.log("Updated profile")
        c.envelope(user)
    }
    post("users/update_device_token.json") { c ->
        val user = c.user
        val token = c.need("fcm_token")
        user.deviceTokens.removeAll { it.str("fcm_token") == token }
        user.deviceTokens += jsonOf(
            "fcm_token" to token,
            "device_type" to c.need("device_type"),
            "physical_address" to c.opt("physical_address"),
        )
        ack("Device token updated")
    }
    post("users/enable_disable_notifications.json") { c ->
        val user = c.user
        user.notificationsEnabled = c.flag("notification_enabled")
        user.emailsEnabled = c.flag("emails_enabled")
        c.envelope(user)
    }
}
