// Stand-in for the app's backend (auth API under /api/, main API under /v1/, banner images and advertiser pages):
// a small server on loopback (okhttp3 MockWebServer with a Dispatcher) that keeps its state in memory and computes
// every answer from the requests. Lookup lists and banners come from stubs/backend/backend-data.json.
package com.norteno.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Tests: `val backend = BackendServer().start()`, then point the app at [apiUrl] / [v1Url]; read mails (withdrawal
 * codes, password reset, activation) from [outbox]; switch [maintenance]; set [tokenTtlMs] to make access tokens
 * expire (checked on each call); [shutdown] at the end. Dates on the wire: "yyyy-MM-dd HH:mm:ss"; money in hundredths.
 */
class BackendServer(@Volatile var tokenTtlMs: Long = 3_600_000L, dataFile: File = defaultDataFile()) {

    /** A mail the server "sent": [code] is the confirmation code / token it carries. */
    data class Mail(val to: String, val subject: String, val code: String, val text: String)

    @Volatile var maintenance = false
    @Volatile var dailyLimit = 20
    @Volatile var viewReward = 5L
    @Volatile var clickReward = 10L
    @Volatile var exchangeRate = 4f

    private class User(val id: String, val login: String, val password: String, val email: String, val firstName: String,
                       val lastName: String, var birthDate: Date, val sponsor: String?) {
        var amount = 0L
        var questionnaire: JsonObject? = null
        var bannerIndex = 0
        val views = mutableListOf<View>()
        val transactions = mutableListOf<Map<String, Any?>>()
        val withdrawals = mutableListOf<Withdrawal>()
    }

    private class View(val bannerId: String, val date: Date, val timeView: Long, val reward: Long)
    private class Withdrawal(val id: String, val amount: Long, val wallet: String, val date: Date) {
        var status = 0
        var code = 0
    }
    private class Session(val login: String, val xToken: String) {
        var access = ""
        var refresh = ""
        var issued = 0L
    }
    private class HttpError(val code: Int, val body: Any) : Exception()

    private val gson = Gson()
    private val data = dataFile.reader().use { JsonParser.parseReader(it).asJsonObject }
    private val banners = list("banners")
    private val users = linkedMapOf<String, User>()
    private val sessions = mutableListOf<Session>()
    private val mails = mutableListOf<Mail>()
    private val random = SecureRandom()
    private var seq = 0
    private val server = MockWebServer()

    init {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        })
    }

    fun start(port: Int = 0): BackendServer {
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    val url: String get() = "http://127.0.0.1:${server.port}/"
    val apiUrl: String get() = url + "api/"
    val v1Url: String get() = url + "v1/"
    val outbox: List<Mail> get() = synchronized(this) { mails.toList() }

    fun shutdown() = server.shutdown()

    /** Test hook: records [count] views [daysAgo] days back (0 = today) with balance and transaction, as POST views does. */
    @Synchronized
    fun addViews(login: String, daysAgo: Int, count: Int = 1) {
        val user = users.getValue(login.lowercase())
        val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -daysAgo) }.time
        val id = banners[0].str("identifier")!!
        repeat(count) {
            user.views += View(id, date, 3000, viewReward)
            user.amount += viewReward
            user.transactions += transaction(viewReward, 1, date, "Banner $id viewed")
        }
    }

    /** Test hook: the views recorded for [login], oldest first, as (banner id, view time in ms, clicked). */
    @Synchronized
    fun viewsOf(login: String): List<Triple<String, Long, Boolean>> =
        users.getValue(login.lowercase()).views.map { Triple(it.bannerId, it.timeView, it.reward > viewReward) }

    @Synchronized
    private fun handle(req: RecordedRequest): MockResponse {
        val u = req.requestUrl
        val res = try {
            route(req, u.pathSegments().filter { it.isNotEmpty() }, u)
        } catch (e: HttpError) {
            json(e.code, e.body)
        } catch (e: RuntimeException) { // a malformed body (JSON, numbers) is the client's fault
            json(400, msg("Bad request: ${e.message}"))
        }
        println("[backend] ${req.method} ${u.encodedPath()} -> ${res.status.substringAfter(' ')}")
        return res
    }

    private fun route(req: RecordedRequest, seg: List<String>, u: HttpUrl): MockResponse {
        val root = seg.firstOrNull()
        val path = seg.drop(1).joinToString("/")
        if (req.method == "GET" && seg.size == 2 && root == "images") return image(seg[1].removeSuffix(".png"))
        if (req.method == "GET" && seg.size == 2 && root == "site") return site(seg[1])
        if (root != "api" && root != "v1") throw HttpError(404, msg("Not found"))
        if (maintenance && path != "maintenance") throw HttpError(503, msg("The service is under maintenance"))
        if (root == "api") return auth(req, path)
        when ("${req.method} $path") {
            "GET maintenance" -> return ok(mapOf("maintenance" to maintenance))
            "POST user/register" -> return register(form(req))
        }
        val user = authorize(req)
        return when ("${req.method} $path") {
            "GET statistic" -> ok(page(stats(user), u))
            "GET affiliates" -> ok(affiliate(user.login) + listOfNotNull(user.sponsor?.let { "parent" to mapOf("login" to it) }))
            "GET banner" -> ok(banner(user))
            "POST views" -> ok(view(user, form(req)))
            "GET exchange" -> ok(mapOf("rate" to exchangeRate))
            "POST questionnaire/save" -> {
                saveQuestionnaire(user, JsonParser.parseString(req.body.readUtf8()).asJsonObject)
                ok(null)
            }
            "GET questionnaire/get" -> ok(user.questionnaire ?: JsonObject())
            "GET questionnaire/get-countries" -> ok(list("countries"))
            "GET questionnaire/get-states" -> ok(list("states").filter { it.str("country") == u.queryParameter("country") })
            "GET questionnaire/get-cities" -> ok(list("cities").filter { it.str("state") == u.queryParameter("state") })
            "GET questionnaire/get-educations" -> ok(list("educations"))
            "GET questionnaire/get-languages" -> ok(list("languages"))
            "GET questionnaire/get-interests" -> ok(list("interests"))
            "GET questionnaire/get-wellness" -> ok(list("wellness"))
            "GET questionnaire/get-professions" -> ok(list("professions"))
            "GET transaction" -> ok(page(user.transactions.reversed(), u))
            "GET user/get-user" -> ok(userJson(user))
            "POST user/saveBirthDate" -> {
                user.birthDate = day(form(req)["birthDate"]) ?: throw fields("birthDate" to "Date must be yyyy-MM-dd")
                ok(null)
            }
            "POST withdraw" -> ok(withdraw(user, form(req)))
            "POST withdraw/confirm" -> ok(confirm(user, form(req)))
            "POST withdraw/new-letter" -> {
                val w = pending(user, form(req)["withdraw_id"])
                sendCode(user, w)
                ok(withdrawJson(w))
            }
            "GET withdraw" -> ok(page(user.withdrawals.reversed().map(::withdrawJson), u))
            else -> throw HttpError(404, msg("Not found"))
        }
    }

    // ---- auth API (errors in the {"errors":[{"property","message"}]} shape that ErrorParser reads)

    private fun auth(req: RecordedRequest, path: String): MockResponse {
        if (req.method != "POST") throw HttpError(404, msg("Not found"))
        if (path == "auth/mobile/login") {
            val body = JsonParser.parseString(req.body.readUtf8()).asJsonObject
            val name = body.str("username").orEmpty()
            val user = users.values.find {
                (it.login.equals(name, true) || it.email.equals(name, true)) && it.password == body.str("password")
            } ?: throw HttpError(400, errors("username" to "login.userNotFound"))
            return ok(issue(Session(user.login, token()).also { sessions += it }))
        }
        if (path == "auth/refresh-token") {
            val refresh = form(req)["refreshToken"].orEmpty()
            val session = sessions.find { refresh.isNotEmpty() && it.refresh == refresh }
                ?: throw HttpError(400, errors("refreshToken" to "Refresh token is invalid"))
            return ok(issue(session))
        }
        val reset = Regex("auth/password/([^/]+)/reset/request").matchEntire(path)
        val resend = Regex("users/([^/]+)/resend-token").matchEntire(path)
        val email = (reset ?: resend ?: throw HttpError(404, msg("Not found"))).groupValues[1]
        val user = users.values.find { it.email.equals(email, true) }
            ?: throw HttpError(404, errors("email" to "login.userNotFound"))
        val code = token().take(12)
        if (reset != null) mail(user.email, "Password reset", code, "Use $code to set a new password for ${user.login}")
        else mail(user.email, "Account activation", code, "Use $code to activate the account ${user.login}")
        return ok(null)
    }

    /** New access and refresh tokens for the session (the old ones stop working); the X token stays. */
    private fun issue(s: Session): Map<String, Any> {
        s.access = token()
        s.refresh = token()
        s.issued = System.currentTimeMillis()
        return mapOf("access_token" to s.access, "refresh_token" to s.refresh, "data" to mapOf("token" to s.xToken))
    }

    /** Bearer access token known and not older than [tokenTtlMs], X-AUTH-TOKEN of the same session; else 401. */
    private fun authorize(req: RecordedRequest): User {
        val access = req.getHeader("Authorization")?.removePrefix("Bearer ")
        val s = sessions.find { it.access == access }
        if (s == null || System.currentTimeMillis() - s.issued >= tokenTtlMs || req.getHeader("X-AUTH-TOKEN") != s.xToken) {
            throw HttpError(401, msg("Unauthorized"))
        }
        return users.getValue(s.login.lowercase())
    }

    // ---- main API (errors as {"fields":{..}} or {"message":..}, which ErrorMapper reads)

    private fun register(f: Map<String, String>): MockResponse {
        val err = linkedMapOf<String, String>()
        val known = mutableListOf<Pair<String, String>>()
        val login = f["login"].orEmpty().trim()
        val email = f["email"].orEmpty().trim()
        if (!login.matches(Regex("[A-Za-z0-9_.-]{3,32}"))) err["login"] = "Login must have 3 to 32 letters, digits or _ . -"
        else if (users.containsKey(login.lowercase())) {
            err["login"] = "This login is already taken"
            known += "login" to "formErrors.loginAlreadyExists"
        }
        if (f["password"].orEmpty().length < 6) err["password"] = "Password must have at least 6 characters"
        if (!email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) err["email"] = "Email is not valid"
        else if (users.values.any { it.email.equals(email, true) }) {
            err["email"] = "This email is already registered"
            known += "email" to "formErrors.emailAlreadyExists"
        }
        if (f["firstName"].isNullOrBlank()) err["firstName"] = "First name is required"
        if (f["lastName"].isNullOrBlank()) err["lastName"] = "Last name is required"
        val birth = day(f["dateOfBirth"])
        if (birth == null) err["dateOfBirth"] = "Date must be yyyy-MM-dd"
        val sponsor = f["sponsorLogin"]?.takeIf { it.isNotEmpty() }?.let { users[it.lowercase()]?.login ?: "" }
        if (sponsor == "") err["sponsorLogin"] = "Unknown sponsor"
        if (err.isNotEmpty()) {
            throw HttpError(400, mapOf("fields" to err) + errors(*known.toTypedArray()))
        }
        users[login.lowercase()] = User(newId(), login, f.getValue("password"), email, f.getValue("firstName").trim(),
            f.getValue("lastName").trim(), birth!!, sponsor)
        println("[backend] registered $login" + (sponsor?.let { " (sponsor $it)" } ?: ""))
        return ok(null)
    }

    private fun banner(user: User): Map<String, Any> {
        if (viewsOn(user, Date()) >= dailyLimit) throw HttpError(404, msg("No more banners today"))
        val id = banners[user.bannerIndex].str("identifier")
        return mapOf("identifier" to id!!, "path" to "${url}images/$id.png", "sitePath" to "${url}site/$id", "date" to fmt(Date()))
    }

    /** Records the view (balance, statistics, transaction) and answers the next banner; 404 once the day is full. */
    private fun view(user: User, f: Map<String, String>): Map<String, Any> {
        val index = banners.indexOfFirst { it.str("identifier") == f["identifierBanner"] }
        if (index < 0) throw fields("identifierBanner" to "Unknown banner")
        val time = f["timeView"]?.toLongOrNull() ?: throw fields("timeView" to "View time must be a number of ms")
        val now = Date()
        if (viewsOn(user, now) >= dailyLimit) throw HttpError(404, msg("No more banners today"))
        val id = f.getValue("identifierBanner")
        val clicked = f["clicked"] == "1"
        val reward = viewReward + if (clicked) clickReward else 0
        user.views += View(id, now, time, reward)
        user.amount += reward
        user.transactions += transaction(reward, 1, now, "Banner $id viewed" + if (clicked) " and opened" else "")
        user.bannerIndex = (index + 1) % banners.size
        return banner(user)
    }

    private fun stats(user: User) = user.views.groupBy { dayKey(it.date) }.map { (key, views) ->
        val from = SimpleDateFormat("yyyyMMdd", Locale.US).parse(key)
        val to = Calendar.getInstance().apply { time = from; add(Calendar.DAY_OF_MONTH, 1); add(Calendar.SECOND, -1) }.time
        mapOf("id" to key, "dateFrom" to fmt(from), "dateTo" to fmt(to), "dateTransaction" to fmt(views.last().date),
            "amount" to views.sumOf { it.reward }, "quantity" to views.size)
    }.reversed()

    private fun affiliate(login: String): Map<String, Any> =
        mapOf("login" to login, "children" to users.values.filter { it.sponsor == login }.map { affiliate(it.login) })

    private fun userJson(u: User): Map<String, Any?> {
        val week = (0 until 7).map { back ->
            val d = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -back) }
            mapOf("id" to "${u.id}-${dayKey(d.time)}", "userId" to u.id,
                "weekDayNumber" to d.get(Calendar.DAY_OF_WEEK), // Sunday 1 .. Saturday 7, as the app compares it with Calendar
                "dayAvailable" to dailyLimit, "dayQuantity" to viewsOn(u, d.time))
        }
        return mapOf("id" to u.id, "username" to u.login, "email" to u.email, "firstName" to u.firstName,
            "lastName" to u.lastName, "birthDate" to fmt(u.birthDate), "isQuestionnaire" to (u.questionnaire != null),
            "dayAvailable" to dailyLimit, "dayQuantity" to viewsOn(u, Date()), "amount" to u.amount, "dailyStat" to week)
    }

    /** Checks each id against the lookup lists (state within country, city within state) and keeps the full objects. */
    private fun saveQuestionnaire(user: User, body: JsonObject) {
        val err = linkedMapOf<String, String>()
        fun pick(list: String, key: String, id: JsonElement?, parent: String? = null, parentId: String? = null): JsonObject? {
            if (id == null || id.isJsonNull) return null
            return list(list).find { it.str("id") == id.asString && (parent == null || it.str(parent) == parentId) }
                ?: null.also { err[key] = "Unknown $key ${id.asString}" }
        }
        fun pickAll(list: String, key: String) =
            JsonArray().apply { body.getAsJsonArray(key)?.forEach { id -> pick(list, key, id)?.let { add(it) } } }
        val q = JsonObject()
        listOf("gender", "marriage_status").forEach { k -> body[k]?.takeIf { it.isJsonPrimitive }?.let { q.add(k, it) } }
        val country = pick("countries", "country", body["country"])?.also { q.add("country", it) }
        val state = pick("states", "state", body["state"], "country", country?.str("id"))?.also { q.add("state", it) }
        pick("cities", "city", body["city"], "state", state?.str("id"))?.let { q.add("city", it) }
        pick("educations", "education", body["education"])?.let { q.add("educations", it) }
        q.add("languages", pickAll("languages", "languages"))
        q.add("interests", pickAll("interests", "interests"))
        pick("wellness", "wellness", body["wellness"]?.takeIf { it.isJsonObject }?.asJsonObject?.get("id"))?.let { q.add("wellness", it) }
        q.add("professionalDirection", pickAll("professions", "professional_directions"))
        if (err.isNotEmpty()) throw HttpError(400, mapOf("fields" to err))
        user.questionnaire = q
    }

    /** A pending withdrawal; the balance is taken when it is confirmed with the mailed code. */
    private fun withdraw(user: User, f: Map<String, String>): Map<String, Any> {
        val wallet = f["wallet"].orEmpty().trim()
        val amount = f["amount"]?.toLongOrNull()
        val err = linkedMapOf<String, String>()
        if (wallet.isEmpty()) err["wallet"] = "Wallet is required"
        if (amount == null || amount <= 0) err["amount"] = "Amount must be a positive whole number"
        else if (amount > user.amount) err["amount"] = "Amount exceeds the balance"
        if (err.isNotEmpty()) throw HttpError(400, mapOf("fields" to err))
        val w = Withdrawal(newId(), amount!!, wallet, Date())
        user.withdrawals += w
        sendCode(user, w)
        return withdrawJson(w)
    }

    private fun confirm(user: User, f: Map<String, String>): Map<String, Any> {
        val w = pending(user, f["withdraw_id"])
        if (f["confirm_number"]?.toIntOrNull() != w.code) throw fields("confirm_number" to "Wrong confirmation code")
        if (w.amount > user.amount) throw fields("amount" to "Amount exceeds the balance")
        w.status = 1
        user.amount -= w.amount
        user.transactions += transaction(-w.amount, 2, Date(), "Withdrawal ${w.id} to ${w.wallet}")
        return withdrawJson(w)
    }

    private fun pending(user: User, id: String?): Withdrawal {
        val w = user.withdrawals.find { it.id == id } ?: throw HttpError(404, msg("Withdrawal not found"))
        if (w.status != 0) throw HttpError(400, msg("The withdrawal is already confirmed"))
        return w
    }

    private fun sendCode(user: User, w: Withdrawal) {
        w.code = 1000 + random.nextInt(9000)
        mail(user.email, "Withdrawal confirmation", w.code.toString(),
            "Code ${w.code} confirms withdrawal ${w.id} of ${w.amount} to ${w.wallet}")
    }

    private fun withdrawJson(w: Withdrawal) =
        mapOf("id" to w.id, "amount" to w.amount, "wallet" to w.wallet, "status" to w.status, "createdAt" to fmt(w.date))

    private fun transaction(amount: Long, type: Int, date: Date, comment: String) =
        mapOf("id" to newId(), "amount" to amount.toFloat(), "type" to type, "created_at" to fmt(date), "comment" to comment)

    private fun page(items: List<Any>, u: HttpUrl): Map<String, Any> {
        val page = (u.queryParameter("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return mapOf("data" to items.drop((page - 1) * PER_PAGE).take(PER_PAGE), "quantity" to items.size, "perPage" to PER_PAGE)
    }

    // ---- images and advertiser pages (no auth: the app downloads them with a plain client)

    private fun image(id: String): MockResponse {
        val banner = banners.find { it.str("identifier") == id } ?: throw HttpError(404, msg("Not found"))
        return MockResponse().setHeader("Content-Type", "image/png")
            .setBody(Buffer().write(png(360, 640, banner.str("color")!!.removePrefix("#").toInt(16))))
    }

    private fun site(id: String): MockResponse {
        val banner = banners.find { it.str("identifier") == id } ?: throw HttpError(404, msg("Not found"))
        return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
            .setBody("<html><body style=\"background:${banner.str("color")}\"><h1>${banner.str("title")}</h1></body></html>")
    }

    /** A solid-colour RGB PNG. */
    private fun png(w: Int, h: Int, rgb: Int): ByteArray {
        val row = ByteArray(1 + 3 * w)
        for (x in 0 until w) {
            row[1 + 3 * x] = (rgb shr 16).toByte(); row[2 + 3 * x] = (rgb shr 8).toByte(); row[3 + 3 * x] = rgb.toByte()
        }
        val pixels = ByteArrayOutputStream().also { out -> DeflaterOutputStream(out).use { z -> repeat(h) { z.write(row) } } }
        val out = ByteArrayOutputStream()
        val d = DataOutputStream(out)
        fun chunk(type: String, body: ByteArray) {
            val typed = type.toByteArray() + body
            d.writeInt(body.size); d.write(typed); d.writeInt(CRC32().apply { update(typed) }.value.toInt())
        }
        d.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        chunk("IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(8).put(2).put(0).put(0).put(0).array())
        chunk("IDAT", pixels.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    // ---- helpers

    private fun mail(to: String, subject: String, code: String, text: String) {
        mails += Mail(to, subject, code, text)
        println("[backend] mail to $to: $subject: $text")
    }

    private fun viewsOn(user: User, date: Date) = user.views.count { dayKey(it.date) == dayKey(date) }
    private fun list(name: String) = data.getAsJsonArray(name).map { it.asJsonObject }
    private fun JsonObject.str(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString
    private fun newId() = (++seq).toString()
    private fun token() = UUID.randomUUID().toString().replace("-", "")
    private fun fmt(date: Date) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date)
    private fun dayKey(date: Date) = SimpleDateFormat("yyyyMMdd", Locale.US).format(date)
    private fun day(s: String?): Date? = s?.takeIf { it.matches(Regex("\\d{4}-\\d{2}-\\d{2}")) }
        ?.let { runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }.parse(it) }.getOrNull() }

    private fun form(req: RecordedRequest): Map<String, String> = req.body.readUtf8().split('&').filter { it.isNotEmpty() }
        .associate { kv -> kv.split('=', limit = 2).let { dec(it[0]) to dec(it.getOrElse(1) { "" }) } }
    private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun msg(text: String) = mapOf("message" to text)
    private fun fields(vararg f: Pair<String, String>) = HttpError(400, mapOf("fields" to mapOf(*f)))
    private fun errors(vararg e: Pair<String, String>) =
        mapOf("errors" to e.map { mapOf("property" to it.first, "message" to it.second) })
    private fun ok(body: Any?) = json(200, body)
    private fun json(code: Int, body: Any?) = MockResponse().setResponseCode(code).apply {
        if (body != null) setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))
    }

    companion object {
        const val PER_PAGE = 16 // the app pages with PagingScrollListener(..., 16)
        private val quiet = Logger.getLogger(MockWebServer::class.java.name).apply { level = Level.WARNING } // own log only
        fun defaultDataFile() = File(System.getProperty("backend.data") ?: "stubs/backend/backend-data.json")
    }
}

/**
 * `mvn -q -o test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.norteno.backend.BackendServerKt
 * [-Dexec.args=PORT] [-Dbackend.tokenTtl=SECONDS] [-Dbackend.maintenance=true]`; stdin: maintenance on|off, outbox, quit.
 */
fun main(args: Array<String>) {
    val ttl = (System.getProperty("backend.tokenTtl")?.toLong() ?: 3600L) * 1000
    val server = BackendServer(ttl).start(args.firstOrNull()?.toInt() ?: System.getProperty("backend.port")?.toInt() ?: 0)
    server.maintenance = System.getProperty("backend.maintenance") == "true"
    println("[backend] auth API ${server.apiUrl}  main API ${server.v1Url}  (stdin: maintenance on|off, outbox, quit)")
    while (true) {
        when (readLine()?.trim() ?: break) {
            "maintenance on" -> server.maintenance = true
            "maintenance off" -> server.maintenance = false
            "outbox" -> server.outbox.forEach { println(it) }
            "quit" -> return server.shutdown()
        }
    }
    Thread.sleep(Long.MAX_VALUE) // stdin closed: keep serving until the process is stopped
}
