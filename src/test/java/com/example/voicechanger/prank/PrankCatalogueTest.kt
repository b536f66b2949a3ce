/*
 * Runs the splash screen against a local mock HTTP server and checks what ends up in the Room
 * prank catalogue. Before each test the database and Retrofit singletons are cleared, and the
 * server is started and named as the host before the client is rebuilt. The three cases are a good
 * server answer, a 500 answer that falls back to the bundled catalogue, and an already full
 * catalogue that sends no request.
 */
package com.example.voicechanger.prank

import com.example.voicechanger.ads.Constants
import com.example.voicechanger.retrofit.RetrofitClient
import com.example.voicechanger.screen.main.SplashActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Issue 10 job 1: the splash loads the catalogue from the server into Room, else from R.raw. */
@RunWith(RobolectricTestRunner::class)
class PrankCatalogueTest {
    private val server = MockWebServer()

    @Before
    fun pointAtLocalServer() {
        resetPrankSingletons()
        server.start()
        // Set before getInstance, so the singleton that was just cleared is built against the mock
        // server and not a real host.
        Constants.BASE_URL_HOST = server.url("/").toString()
        RetrofitClient.getInstance()
    }

    @After
    fun stop() = server.shutdown()

    private fun runSplash() = Robolectric.buildActivity(SplashActivity::class.java).setup()

    @Test
    fun serverAnswerIsStored() {
        // Gives one JSON entry for each expected row; for example, id 3 becomes
        // {"id":3,"name":"Server 3","nameSound":["a3","b3"]}.
        val body = (1..Constants.NUMBER_OF_PRANK_SOUND).joinToString(",", "[", "]") {
            """{"id":$it,"name":"Server $it","nameSound":["a$it","b$it"]}"""
        }
        server.enqueue(MockResponse().setBody(body))
        runSplash()
        idleUntil("the catalogue") { prankDao().getAll().size == Constants.NUMBER_OF_PRANK_SOUND }
        assertEquals("/voicechanger/prank_sound/prank_sound_json.json", server.takeRequest().path)
        val third = prankDao().getPrankSoundByID(3)
        assertEquals("Server 3", third.name)
        // The two sound names come back as one string, joined by the separator that
        // convertArrayToString puts between items.
        assertEquals("a3‚‗‚b3", third.stringLsPrankDetail)
    }

    @Test
    fun serverFailureLoadsTheRawCatalogue() {
        server.enqueue(MockResponse().setResponseCode(500))
        runSplash()
        idleUntil("the raw catalogue") { prankDao().getAll().size == Constants.NUMBER_OF_PRANK_SOUND }
        assertEquals("Hair clipper", prankDao().getPrankSoundByID(1).name)
    }

    @Test
    fun aFullStoredCatalogueIsKeptWithoutAsking() {
        for (id in 1..Constants.NUMBER_OF_PRANK_SOUND) storePrankSound(id, "Kept $id", "x")
        runSplash()
        // The condition is already true, so this idles the main looper only once, letting the
        // splash run its startup work.
        idleUntil("the splash") { true }
        // No request at all shows that a catalogue already holding Constants.NUMBER_OF_PRANK_SOUND
        // rows skips the server.
        assertEquals(0, server.requestCount)
        assertEquals("Kept 10", prankDao().getPrankSoundByID(10).name)
    }
}
