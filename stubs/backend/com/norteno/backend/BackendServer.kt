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
        val requestUrl = req.requestUrl
        val response = try {
            route(req, requestUrl.pathSegments().filter { it.isNotEmpty() }, requestUrl)
        } catch (e: HttpError) {
            json(e.code, e.body)
        } catch (e: RuntimeException) { // a malformed body (JSON, numbers) is the client's fault
            json(400, msg("Bad request: ${e.message}"))
        }
        println("[backend] ${req.method} ${requestUrl.encodedPath()} -> ${response.status.substringAfter(' ')}")
        return response
    }

    private fun route(req: RecordedRequest, segments: List<String>, requestUrl: HttpUrl): MockResponse {
        val root = segments.firstOrNull()
        val path = segments.drop(1).joinToString("/")
        if (req.method == "GET" && segments.size == 2 && root == "images") return image(segments[1].removeSuffix(".png"))
        if (req.method == "GET" && segments.size == 2 && root == "site") return site(segments[1])
        if (root != "api" && root != "v1") throw HttpError(404, msg("Not found"))
        if (maintenance && path != "maintenance") throw HttpError(503, msg("The service is under maintenance"))
        if (root == "api") return auth(req, path)
        when ("${req.method} $path") {
            "GET maintenance" -> return ok(mapOf("maintenance" to maintenance))
            "POST user/register" -> return register(form(req))
        }
        val user = authorize(req)
        return when ("${req.method} $path") {
            "GET statistic" -> ok(page(stats(user), requestUrl))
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
            "GET questionnaire/get-states" -> ok(list("states").filter { it.str("country") == requestUrl.queryParameter("country") })
            "GET questionnaire/get-cities" -> ok(list("cities").filter { it.str("state") == requestUrl.queryParameter("state") })
            "GET questionnaire/get-educations" -> ok(list("educations"))
            "GET questionnaire/get-languages" -> ok(list("languages"))
            "GET questionnaire/get-interests" -> ok(list("interests"))
            "GET questionnaire/get-wellness" -> ok(list("wellness"))
            "GET questionnaire/get-professions" -> ok(list("professions"))
            "GET transaction" -> ok(page(user.transactions.reversed(), requestUrl))
            "GET user/get-user" -> ok(userJson(user))
            "POST user/saveBirthDate" -> {
                user.birthDate = day(form(req)["birthDate"]) ?: throw fields("birthDate" to "Date must be yyyy-MM-dd")
                ok(null)
            }
            "POST withdraw" -> ok(withdraw(user, form(req)))
            "POST withdraw/confirm" -> ok(confirm(user, form(req)))
            "POST withdraw/new-letter" -> {
                val withdrawal = pending(user, form(req)["withdraw_id"])
                sendCode(user, withdrawal)
                ok(withdrawJson(withdrawal))
            }
            "GET withdraw" -> ok(page(user.withdrawals.reversed().map(::withdrawJson), requestUrl))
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
    private fun issue(session: Session): Map<String, Any> {
        session.access = token()
        session.refresh = token()
        session.issued = System.currentTimeMillis()
        return mapOf("access_token" to session.access, "refresh_token" to session.refresh, "data" to mapOf("token" to session.xToken))
    }

    /** Bearer access token known and not older than [tokenTtlMs], X-AUTH-TOKEN of the same session; else 401. */
    private fun authorize(req: RecordedRequest): User {
        val access = req.getHeader("Authorization")?.removePrefix("Bearer ")
        val session = sessions.find { it.access == access }
        if (session == null || System.currentTimeMillis() - session.issued >= tokenTtlMs || req.getHeader("X-AUTH-TOKEN") != session.xToken) {
            throw HttpError(401, msg("Unauthorized"))
        }
        return users.getValue(session.login.lowercase())
    }

    // ---- main API (errors as {"fields":{..}} or {"message":..}, which ErrorMapper reads)

    private fun register(params: Map<String, String>): MockResponse {
        val fieldErrors = linkedMapOf<String, String>()
        val known = mutableListOf<Pair<String, String>>()
        val login = params["login"].orEmpty().trim()
        val email = params["email"].orEmpty().trim()
        if (!login.matches(Regex("[A-Za-z0-9_.-]{3,32}"))) fieldErrors["login"] = "Login must have 3 to 32 letters, digits or _ . -"
        else if (users.containsKey(login.lowercase())) {
            fieldErrors["login"] = "This login is already taken"
            known += "login" to "formErrors.loginAlreadyExists"
        }
        if (params["password"].orEmpty().length < 6) fieldErrors["password"] = "Password must have at least 6 characters"
        if (!email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) fieldErrors["email"] = "Email is not valid"
        else if (users.values.any { it.email.equals(email, true) }) {
            fieldErrors["email"] = "This email is already registered"
            known += "email" to "formErrors.emailAlreadyExists"
        }
        if (params["firstName"].isNullOrBlank()) fieldErrors["firstName"] = "First name is required"
        if (params["lastName"].isNullOrBlank()) fieldErrors["lastName"] = "Last name is required"
        val birth = day(params["dateOfBirth"])
        if (birth == null) fieldErrors["dateOfBirth"] = "Date must be yyyy-MM-dd"
        val sponsor = params["sponsorLogin"]?.takeIf { it.isNotEmpty() }?.let { users[it.lowercase()]?.login ?: "" }
        if (sponsor == "") fieldErrors["sponsorLogin"] = "Unknown sponsor"
        if (fieldErrors.isNotEmpty()) {
            throw HttpError(400, mapOf("fields" to fieldErrors) + errors(*known.toTypedArray()))
        }
        users[login.lowercase()] = User(newId(), login, params.getValue("password"), email, params.getValue("firstName").trim(),
            params.getValue("lastName").trim(), birth!!, sponsor)
        println("[backend] registered $login" + (sponsor?.let { " (sponsor $it)" } ?: ""))
        return ok(null)
    }

    private fun banner(user: User): Map<String, Any> {
        if (viewsOn(user, Date()) >= dailyLimit) throw HttpError(404, msg("No more banners today"))
        val id = banners[user.bannerIndex].str("identifier")
        return mapOf("identifier" to id!!, "path" to "${url}images/$id.png", "sitePath" to "${url}site/$id", "date" to fmt(Date()))
    }

    /** Records the view (balance, statistics, transaction) and answers the next banner; 404 once the day is full. */
    private fun view(user: User, params: Map<String, String>): Map<String, Any> {
        val index = banners.indexOfFirst { it.str("identifier") == params["identifierBanner"] }
        if (index < 0) throw fields("identifierBanner" to "Unknown banner")
        val time = params["timeView"]?.toLongOrNull() ?: throw fields("timeView" to "View time must be a number of ms")
        val now = Date()
        if (viewsOn(user, now) >= dailyLimit) throw HttpError(404, msg("No more banners today"))
        val id = params.getValue("identifierBanner")
        val clicked = params["clicked"] == "1"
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

    private fun userJson(user: User): Map<String, Any?> {
        val week = (0 until 7).map { back ->
            val calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -back) }
            mapOf("id" to "${user.id}-${dayKey(calendar.time)}", "userId" to user.id,
                "weekDayNumber" to calendar.get(Calendar.DAY_OF_WEEK), // Sunday 1 .. Saturday 7, as the app compares it with Calendar
                "dayAvailable" to dailyLimit, "dayQuantity" to viewsOn(user, calendar.time))
        }
        return mapOf("id" to user.id, "username" to user.login, "email" to user.email, "firstName" to user.firstName,
            "lastName" to user.lastName, "birthDate" to fmt(user.birthDate), "isQuestionnaire" to (user.questionnaire != null),
            "dayAvailable" to dailyLimit, "dayQuantity" to viewsOn(user, Date()), "amount" to user.amount, "dailyStat" to week)
    }

    /** Checks each id against the lookup lists (state within country, city within state) and keeps the full objects. */
    private fun saveQuestionnaire(user: User, body: JsonObject) {
        val fieldErrors = linkedMapOf<String, String>()
        fun pick(list: String, key: String, id: JsonElement?, parent: String? = null, parentId: String? = null): JsonObject? {
            if (id == null || id.isJsonNull) return null
            return list(list).find { it.str("id") == id.asString && (parent == null || it.str(parent) == parentId) }
                ?: null.also { fieldErrors[key] = "Unknown $key ${id.asString}" }
        }
        fun pickAll(list: String, key: String) =
            JsonArray().apply { body.getAsJsonArray(key)?.forEach { id -> pick(list, key, id)?.let { add(it) } } }
        val questionnaire = JsonObject()
        listOf("gender", "marriage_status").forEach { key -> body[key]?.takeIf { it.isJsonPrimitive }?.let { questionnaire.add(key, it) } }
        val country = pick("countries", "country", body["country"])?.also { questionnaire.add("country", it) }
        val state = pick("states", "state", body["state"], "country", country?.str("id"))?.also { questionnaire.add("state", it) }
        pick("cities", "city", body["city"], "state", state?.str("id"))?.let { questionnaire.add("city", it) }
        pick("educations", "education", body["education"])?.let { questionnaire.add("educations", it) }
        questionnaire.add("languages", pickAll("languages", "languages"))
        questionnaire.add("interests", pickAll("interests", "interests"))
        pick("wellness", "wellness", body["wellness"]?.takeIf { it.isJsonObject }?.asJsonObject?.get("id"))?.let { questionnaire.add("wellness", it) }
        questionnaire.add("professionalDirection", pickAll("professions", "professional_directions"))
        if (fieldErrors.isNotEmpty()) throw HttpError(400, mapOf("fields" to fieldErrors))
        user.questionnaire = questionnaire
    }

    /** A pending withdrawal; the balance is taken when it is confirmed with the mailed code. */
    private fun withdraw(user: User, params: Map<String, String>): Map<String, Any> {
        val wallet = params["wallet"].orEmpty().trim()
        val amount = params["amount"]?.toLongOrNull()
        val fieldErrors = linkedMapOf<String, String>()
        if (wallet.isEmpty()) fieldErrors["wallet"] = "Wallet is required"
        if (amount == null || amount <= 0) fieldErrors["amount"] = "Amount must be a positive whole number"
        else if (amount > user.amount) fieldErrors["amount"] = "Amount exceeds the balance"
        if (fieldErrors.isNotEmpty()) throw HttpError(400, mapOf("fields" to fieldErrors))
        val withdrawal = Withdrawal(newId(), amount!!, wallet, Date())
        user.withdrawals += withdrawal
        sendCode(user, withdrawal)
        return withdrawJson(withdrawal)
    }

    private fun confirm(user: User, params: Map<String, String>): Map<String, Any> {
        val withdrawal = pending(user, params["withdraw_id"])
        if (params["confirm_number"]?.toIntOrNull() != withdrawal.code) throw fields("confirm_number" to "Wrong confirmation code")
        if (withdrawal.amount > user.amount) throw fields("amount" to "Amount exceeds the balance")
        withdrawal.status = 1
        user.amount -= withdrawal.amount
        user.transactions += transaction(-withdrawal.amount, 2, Date(), "Withdrawal ${withdrawal.id} to ${withdrawal.wallet}")
        return withdrawJson(withdrawal)
    }

    private fun pending(user: User, id: String?): Withdrawal {
        val withdrawal = user.withdrawals.find { it.id == id } ?: throw HttpError(404, msg("Withdrawal not found"))
        if (withdrawal.status != 0) throw HttpError(400, msg("The withdrawal is already confirmed"))
        return withdrawal
    }

    private fun sendCode(user: User, withdrawal: Withdrawal) {
        withdrawal.code = 1000 + random.nextInt(9000)
        mail(user.email, "Withdrawal confirmation", withdrawal.code.toString(),
            "Code ${withdrawal.code} confirms withdrawal ${withdrawal.id} of ${withdrawal.amount} to ${withdrawal.wallet}")
    }

    private fun withdrawJson(withdrawal: Withdrawal) =
        mapOf("id" to withdrawal.id, "amount" to withdrawal.amount, "wallet" to withdrawal.wallet, "status" to withdrawal.status, "createdAt" to fmt(withdrawal.date))

    private fun transaction(amount: Long, type: Int, date: Date, comment: String) =
        mapOf("id" to newId(), "amount" to amount.toFloat(), "type" to type, "created_at" to fmt(date), "comment" to comment)

    private fun page(items: List<Any>, requestUrl: HttpUrl): Map<String, Any> {
        val page = (requestUrl.queryParameter("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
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
    private fun png(width: Int, height: Int, rgb: Int): ByteArray {
        val row = ByteArray(1 + 3 * width)
        for (x in 0 until width) {
            row[1 + 3 * x] = (rgb shr 16).toByte(); row[2 + 3 * x] = (rgb shr 8).toByte(); row[3 + 3 * x] = rgb.toByte()
        }
        val pixels = ByteArrayOutputStream().also { out -> DeflaterOutputStream(out).use { deflater -> repeat(height) { deflater.write(row) } } }
        val out = ByteArrayOutputStream()
        val stream = DataOutputStream(out)
        fun chunk(type: String, body: ByteArray) {
            val typed = type.toByteArray() + body
            stream.writeInt(body.size); stream.write(typed); stream.writeInt(CRC32().apply { update(typed) }.value.toInt())
        }
        stream.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        chunk("IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(8).put(2).put(0).put(0).put(0).array())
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
    private fun day(text: String?): Date? = text?.takeIf { it.matches(Regex("\\d{4}-\\d{2}-\\d{2}")) }
        ?.let { runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }.parse(it) }.getOrNull() }

    private fun form(req: RecordedRequest): Map<String, String> = req.body.readUtf8().split('&').filter { it.isNotEmpty() }
        .associate { kv -> kv.split('=', limit = 2).let { dec(it[0]) to dec(it.getOrElse(1) { "" }) } }
    private fun dec(text: String) = URLDecoder.decode(text, "UTF-8")

    private fun msg(text: String) = mapOf("message" to text)
    private fun fields(vararg entries: Pair<String, String>) = HttpError(400, mapOf("fields" to mapOf(*entries)))
    private fun errors(vararg entries: Pair<String, String>) =
        mapOf("errors" to entries.map { mapOf("property" to it.first, "message" to it.second) })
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
