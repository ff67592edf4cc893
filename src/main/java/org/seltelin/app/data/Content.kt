/*
 * Reads the bundled content.json once into read-only lists and petition strings, which screens
 * then query by slug or payment value. load must run before any lookup; until then every list is
 * empty and each lookup finds nothing. Only load assigns the properties. A missing optional key
 * gives an empty string or list, while a missing required key throws partway through load.
 */
package org.seltelin.app.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shared static content loaded from the bundled content.json asset: forums,
 * causes, crisis lines, myths, specialties, conditions, visit reasons,
 * payments and the featured petition.
 */
object Content {
    var forums: List<Forum> = emptyList(); private set
    var causes: List<Cause> = emptyList(); private set
    var crisis: List<CrisisLine> = emptyList(); private set
    var myths: List<Pair<String, String>> = emptyList(); private set
    var specialties: List<Specialty> = emptyList(); private set
    var conditions: List<String> = emptyList(); private set
    var visitReasons: List<String> = emptyList(); private set
    var payments: List<Pair<String, String>> = emptyList(); private set // value to label
    var petitionTitle: String = ""; private set
    var petitionUrl: String = ""; private set
    var petitionSummary: String = ""; private set

    /**
     * A null array gives the range 0 until 0, so map never runs and arr!! is never reached; the
     * result is an empty list.
     */
    private fun strings(arr: JSONArray?): List<String> = (0 until (arr?.length() ?: 0)).map { arr!!.getString(it) }
    private fun objects(arr: JSONArray?): List<JSONObject> = (0 until (arr?.length() ?: 0)).map { arr!!.getJSONObject(it) }

    /**
     * If the asset holds no forums, the guard never trips and each call parses the file again.
     */
    fun load(ctx: Context) {
        // Loaded once; an empty forum list means nothing has been read yet.
        if (forums.isNotEmpty()) return
        val json = ctx.assets.open("content.json").bufferedReader().use { it.readText() }
        val root = JSONObject(json)

        // A missing "slug" or "name" makes getString throw, which stops load after assigning only
        // the properties before it.
        forums = objects(root.optJSONArray("forums")).map { f ->
            val pinned = f.optJSONObject("pinned")
            Forum(
                f.getString("slug"), f.getString("name"), f.optString("short"),
                f.optString("description"), f.optString("tone"),
                strings(f.optJSONArray("prompts")),
                pinned?.optString("title") ?: "", pinned?.optString("body") ?: "",
            )
        }
        causes = objects(root.optJSONArray("causes")).map { c ->
            val src = c.optJSONObject("source")
            Cause(
                c.getString("slug"), c.getString("title"), c.optString("kicker"),
                c.optString("summary"), c.optString("tone"),
                strings(c.optJSONArray("problem")), strings(c.optJSONArray("impact")),
                strings(c.optJSONArray("demands")), strings(c.optJSONArray("actions")),
                src?.optString("label") ?: "", src?.optString("href") ?: "",
            )
        }
        crisis = objects(root.optJSONArray("crisisLines")).map { c ->
            CrisisLine(c.getString("country"), c.optString("emergency"),
                objects(c.optJSONArray("lines")).map { Triple(it.optString("name"), it.optString("number"), it.optString("note")) })
        }
        myths = objects(root.optJSONArray("myths")).map { it.optString("myth") to it.optString("fact") }
        specialties = objects(root.optJSONArray("specialties")).map {
            Specialty(it.getString("slug"), it.getString("label"), strings(it.optJSONArray("match")))
        }
        conditions = strings(root.optJSONArray("conditions"))
        visitReasons = strings(root.optJSONArray("visitReasons"))
        payments = objects(root.optJSONArray("paymentOptions")).map { it.getString("value") to it.getString("label") }
        // Without "featuredPetition", the three petition strings keep their empty defaults.
        root.optJSONObject("featuredPetition")?.let {
            petitionTitle = it.optString("title"); petitionUrl = it.optString("url"); petitionSummary = it.optString("summary")
        }
    }

    fun forum(slug: String) = forums.firstOrNull { it.slug == slug }
    fun cause(slug: String) = causes.firstOrNull { it.slug == slug }
    /**
     * An unknown value is returned unchanged as its own label, so "card" with no matching entry
     * gives "card".
     */
    fun paymentLabel(v: String) = payments.firstOrNull { it.first == v }?.second ?: v
}
