/*
 * Tests under Robolectric how CallbackDispatcher routes each target type and kind. The cases cover
 * success and event handlers, transaction reads, batch decoding with credential refresh, key event
 * replies, image handling, auth task results, database creation, controller construction, provider
 * handling and camera shutdown. Each test builds a dispatcher from a target and a kind, calls the
 * interface method that pairing serves, and then checks the target's state or what was delivered.
 */
package app.dispatch

import android.database.sqlite.SQLiteDatabase
import android.content.Context
import android.view.OrientationEventListener
import auth.ActionCodeInfo
import auth.ActionResult
import auth.ActionType
import auth.AuthError
import auth.ResultCallback
import auth.TaskCallback
import authapi.ActionCodeEmailInfo
import authapi.ActionCodeResult
import authapi.AuthResult
import authapi.ListResult
import authapi.ListenerRegistry
import camera.ActiveSession
import camera.CameraControlState
import camera.EventArgs
import camera.EventForwarder
import camera.ImageHolder
import capture.CameraRepository
import capture.CameraUseCase
import capture.ImageProxy
import channels.DatabaseCallback
import channels.KeyEventReplyHandler
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.FirebaseFirestoreException.Code
import components.ComponentContainer
import concurrent.ResultEvent
import consumers.ValueHandler
import core.AppInfo
import credentials.CredentialsSource
import credentials.EmptySource
import db.DatabaseConfig
import handlers.SuccessHandler
import heartbeat.ControllerConsumer
import heartbeat.PersistentController
import model.Document
import model.Version
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pending.PendingResult
import proto.BatchResponse
import registry.ComponentRegistrar
import remote.DocumentFetcher
import serialization.Serializer
import services.ProvidedService
import transaction.RequestWrapper
import util.ThreadPools
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class CallbackDispatcherTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun successAndEventsReachTheirHandlers() {
        val got = ArrayList<Any?>()
        // Kinds 0 and 2 both pass the value to a SuccessHandler; kind 5 passes it to a
        // ValueHandler.
        CallbackDispatcher(SuccessHandler { got += "success:$it" }, 0).onSuccess(1)
        CallbackDispatcher(SuccessHandler { got += "success:$it" }, 2).onSuccess(2)
        CallbackDispatcher(ValueHandler { got += "value:$it" }, 5).onSuccess(3)
        val args = EventArgs()
        CallbackDispatcher(EventForwarder { got += it }, 0).forwardEvent(args)
        assertEquals(listOf("success:1", "success:2", "value:3", args), got)
    }

    /**
     * A missing document carries version 99. The reads must not record that version; they record
     * Version.NONE instead.
     */
    private fun doc(key: String, version: Long?) =
        if (version != null) Document(key, Version(version), Document.State.FOUND)
        else Document(key, Version(99), Document.State.MISSING)

    @Test
    fun transactionReadsKeepTheFirstVersion() {
        val wrapper = RequestWrapper()
        val reads = CallbackDispatcher(wrapper, 10)
        val task: Task<Any> = Tasks.forResult(listOf(doc("a", 1), doc("gone", null)))
        // When recording succeeds, then returns its input task unchanged.
        assertSame(task, reads.then(task))
        // The missing document is recorded at Version.NONE, not at its own version 99.
        assertEquals(mapOf("a" to Version(1), "gone" to Version.NONE), wrapper.readVersions)
        // Reading both documents again, in the other order, matches the recorded versions, so
        // nothing throws.
        reads.then(Tasks.forResult(listOf(doc("gone", null), doc("a", 1))))
        val changed = assertThrows(FirebaseFirestoreException::class.java) {
            // Document a at version 2 differs from its recorded version 1, so then throws.
            reads.then(Tasks.forResult(listOf(doc("a", 2))))
        }
        assertEquals(Code.ABORTED, changed.code)
        val failed: Task<Any> = Tasks.forException(IllegalStateException())
        // A failed task is returned as it is.
        assertSame(failed, CallbackDispatcher(RequestWrapper(), 10).then(failed))
    }

    @Test
    fun batchReadsDecodeAndFailuresInvalidateOnlyOnUnauthenticated() {
        val refreshes = ArrayList<Boolean>()
        // The registry records each forceRefresh value it is asked for and always answers with the
        // same token.
        val credentials = CredentialsSource().apply { provider = ListenerRegistry { refreshes += it; "token" } }
        val fetch = CallbackDispatcher(DocumentFetcher(Serializer(), credentials), 0)
        // Read time 50: a has update time 10 and is found at 10; b has no update time and is
        // missing at 50.
        val batch = BatchResponse(50, listOf(BatchResponse.Entry("a", 10), BatchResponse.Entry("b", null)))
        assertEquals(
            listOf(Document("a", Version(10), Document.State.FOUND), Document("b", Version(50), Document.State.MISSING)),
            fetch.then(Tasks.forResult(batch))
        )
        for (code in listOf(Code.ABORTED, Code.UNAUTHENTICATED)) {
            val error = FirebaseFirestoreException("no", code)
            // The task's own exception is rethrown unchanged, whatever its code.
            assertSame(error, assertThrows(FirebaseFirestoreException::class.java) { fetch.then(Tasks.forException(error)) })
            // Each update reads the refresh flag. Only the UNAUTHENTICATED failure invalidated the
            // token, so the recorded flags are false, then true.
            credentials.update()
        }
        assertEquals(listOf(false, true), refreshes)
    }

    @Test
    fun keyEventReplyIsHandledOnlyWhenTrue() {
        val handled = ArrayList<Boolean>()
        // The reply enters the outer dispatcher, which passes it to the inner dispatcher; the
        // inner one calls the handler with a boolean.
        val reply = CallbackDispatcher(CallbackDispatcher(KeyEventReplyHandler { handled += it }, 0), 0)
        reply.onKeyEventReply(JSONObject("{\"handled\": true}"))
        reply.onKeyEventReply(null)
        reply.onKeyEventReply(JSONObject("{}"))
        // Only an explicit handled true gives true; a null reply or a missing key gives false.
        assertEquals(listOf(true, false, false), handled)
    }

    @Test
    fun imagesAreCountedOrDiscardedOnMainThread() {
        val processed = ArrayList<ImageProxy>()
        val holder = ImageHolder { processed += it }
        val image = ImageProxy { null }
        CallbackDispatcher(holder, 5).onImageAvailable(image)
        // Kind 5 raises pendingCount by one and hands the image to the processor.
        assertEquals(1, holder.pendingCount)
        assertEquals(listOf(image), processed)
        var closed = 0
        val stray = ImageProxy { AutoCloseable { closed++ } }
        // With a stages.DelayedTask target, an image taken on the test's main thread is closed.
        // The call from another thread closes nothing, and image yields no image at all, so
        // exactly one close is counted.
        val discard = CallbackDispatcher(stages.DelayedTask(), 0)
        discard.onImageAvailable(stray)
        Thread { discard.onImageAvailable(stray) }.apply { start(); join() }
        discard.onImageAvailable(image)
        assertEquals(1, closed)
    }

    private fun complete(kind: Int, task: Task<Any>): Result<*> {
        val got = ArrayList<Any?>()
        // Kinds 22, 23, 25, 26 and 27 deliver to a TaskCallback; every other kind delivers to a
        // ResultCallback.
        val callback = if (kind in listOf(22, 23, 25, 26, 27)) TaskCallback { got += it } else ResultCallback { got += it }
        CallbackDispatcher(callback, kind).onComplete(task)
        // Each completion must call the callback exactly once.
        assertEquals(1, got.size)
        return got[0] as Result<*>
    }

    private fun <T> result(value: T): Task<Any> = Tasks.forResult(value as Any?)

    @Test
    fun completedAuthTasksDeliverMappedValues() {
        // Kind 18 unwraps a list result, and a null list becomes empty.
        assertEquals(listOf("a"), complete(18, result(ListResult(listOf("a")))).getOrThrow())
        assertEquals(emptyList<Any>(), complete(18, result(ListResult(null))).getOrThrow())
        // Kind 20 turns a null result into an empty string.
        assertEquals("", complete(20, result(null)).getOrThrow())
        // Kinds 24, 26 and 27 ignore the value and deliver Unit.
        for (kind in listOf(24, 26, 27)) assertEquals(Unit, complete(kind, result("x")).getOrThrow())
        val user = AuthResult("u1", "a@x", "A", true)
        // Kinds 21, 22, 23, 25 and 0 turn an AuthResult into a map whose uid entry carries the
        // user's id.
        for (kind in listOf(21, 22, 23, 25, 0)) assertEquals("u1", (complete(kind, result(user)).getOrThrow() as Map<*, *>)["uid"])
    }

    @Test
    fun actionCodesMapToTypesAndEmails() {
        val info = ActionCodeEmailInfo("new@x", "old@x")
        // Kind 19 maps the operation code to an ActionType and keeps the emails that the code
        // carries.
        fun action(op: Int, info: ActionCodeEmailInfo?) = complete(19, result(ActionCodeResult(op, info))).getOrThrow()
        // Operation 0 keeps only the email; 1 with no info gives empty info; 2 and 5 keep both
        // emails; 3 maps to UNKNOWN with empty info.
        assertEquals(ActionResult(ActionType.PASSWORD_RESET, ActionCodeInfo("new@x")), action(0, info))
        assertEquals(ActionResult(ActionType.VERIFY_EMAIL, ActionCodeInfo()), action(1, null))
        assertEquals(ActionResult(ActionType.RECOVER_EMAIL, ActionCodeInfo("new@x", "old@x")), action(2, info))
        assertEquals(ActionResult(ActionType.UNKNOWN, ActionCodeInfo()), action(3, info))
        assertEquals(ActionResult(ActionType.VERIFY_AND_CHANGE_EMAIL, ActionCodeInfo("new@x", "old@x")), action(5, info))
    }

    @Test
    fun failedAuthTasksDeliverFailures() {
        val error = IllegalStateException("down")
        // Every kind from 18 to 27, plus 0, passes the error through unchanged. The exception is
        // kind 22, which maps it to an AuthError with code UNKNOWN.
        for (kind in (18..27) + 0) {
            val failure = complete(kind, Tasks.forException(error))
            val cause = failure.exceptionOrNull()
            if (kind == 22) assertEquals("UNKNOWN", (cause as AuthError).code) else assertSame(error, cause)
        }
        val unlinked = IllegalStateException("User was not linked to an account with the given provider.")
        val mapped = complete(22, Tasks.forException(unlinked)).exceptionOrNull() as AuthError
        // Kind 22 maps this exact message to code NO_SUCH_PROVIDER.
        assertEquals("NO_SUCH_PROVIDER", mapped.code)
    }

    @Test
    fun databaseLiesUnderNoBackupAndNeedsAName() {
        var created = 0
        val callback = object : DatabaseCallback(1) {
            override fun onCreate(db: SQLiteDatabase) {
                created++
            }
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        // With a Context target, kind 0 serves as a DatabaseFactory.
        val factory = CallbackDispatcher(context, 0)
        factory.createDatabase(DatabaseConfig("notes.db", callback)).getWritableDatabase()
        assertTrue(File(context.noBackupFilesDir, "notes.db").exists())
        // onCreate runs once, when the database is first opened.
        assertEquals(1, created)
        // Both a null name and an empty name are refused with IllegalArgumentException.
        for (name in listOf(null, "")) {
            val e = assertThrows(IllegalArgumentException::class.java) { factory.createDatabase(DatabaseConfig(name, callback)) }
            assertTrue(e.message!!.startsWith("Must set a non-null database name"))
        }
    }

    @Test
    fun controllerIsBuiltFromTheContainer() {
        // A named qualifier, so the unnamed Executor registered below is a different key.
        val qualifier = ComponentRegistrar(Executor::class.java, "background")
        val background = Executor {}
        val consumer = object : ControllerConsumer {}
        val service = object : ProvidedService {}
        val container = ComponentContainer(listOf(
            ComponentRegistrar.of(Context::class.java) to context,
            ComponentRegistrar.of(AppInfo::class.java) to AppInfo("key-1"),
            ComponentRegistrar.of(ControllerConsumer::class.java) to consumer,
            ComponentRegistrar.of(Executor::class.java) to Executor {},
            qualifier to background,
            ComponentRegistrar.of(ProvidedService::class.java) to service
        ))
        // With a qualifier target, kind 0 builds the controller and uses the qualifier to choose
        // its executor.
        val controller = CallbackDispatcher(qualifier, 0).create(container) as PersistentController
        assertSame(context, controller.context)
        assertEquals("key-1", controller.key)
        assertEquals(setOf(consumer), controller.consumers)
        // The provider resolves the registered service on get.
        assertSame(service, controller.serviceProvider.get())
        // The named background executor is chosen, not the unnamed one.
        assertSame(background, controller.executor)
    }

    @Test
    fun providersAreTakenOrRefused() {
        // Kind 7 on an EmptySource accepts a provider that yields null; any other value fails the
        // cast.
        CallbackDispatcher(EmptySource(), 7).completeFuture { null }
        assertThrows(ClassCastException::class.java) { CallbackDispatcher(EmptySource(), 7).completeFuture { "x" } }
        val source = CredentialsSource()
        val registry = ListenerRegistry { "token" }
        // Kind 0 on a CredentialsSource stores the registry, fetches a token at once and registers
        // the source's listener.
        CallbackDispatcher(source, 0).completeFuture { registry }
        assertSame(registry, source.provider)
        assertEquals("token", source.token)
        // The listener is registered exactly once.
        assertEquals(listOf(source.listener), registry.listeners)
    }

    @Test
    fun shutdownReleasesEveryCameraBeforeCompleting() {
        var disabled = 0
        val detector = object : OrientationEventListener(context) {
            override fun onOrientationChanged(orientation: Int) {}
            override fun disable() {
                disabled++
            }
        }
        // Starts with lastValue 90 and one pending entry, so the reset to -1 and the clearing are
        // both visible.
        val state = CameraControlState(detector).apply { pending += "p"; lastValue = 90 }
        val repository = CameraRepository()
        val releases = listOf(PendingResult(), PendingResult())
        // Each camera's release returns its own PendingResult, so the test decides when each
        // release finishes.
        releases.forEachIndexed { i, release -> repository.cameras["$i"] = CameraUseCase { release } }
        val controller = Executors.newSingleThreadExecutor()
        val session = ActiveSession(controller, lazyOf(state), repository, ThreadPools.direct())
        val done = PendingResult()
        // Kind 3 returns a tag string and starts the shutdown.
        assertEquals("CameraX shutdownInternal", CallbackDispatcher(session, 3).shutdownCamera(ResultEvent(done)))
        assertTrue(controller.isShutdown)
        // The detector is disabled once, lastValue becomes -1, and pending is emptied.
        assertEquals(listOf(1, -1, 0), listOf(disabled, state.lastValue, state.pending.size))
        // The cameras leave the repository's map at once, even though their releases are still
        // pending.
        assertTrue(repository.cameras.isEmpty())
        val deinit = repository.deinitFuture
        val again = PendingResult()
        CallbackDispatcher(session, 3).shutdownCamera(ResultEvent(again))
        // A second shutdown while releases are pending reuses the same deinit future.
        assertSame(deinit, repository.deinitFuture)
        releases[0].complete(null)
        // One release is still pending, so the shutdown is not done yet.
        assertFalse(done.isDone)
        releases[1].complete(null)
        // The last release completes both shutdowns, because they share one deinit.
        assertTrue(done.isDone && again.isDone)
        // Completion clears the deinit future and the completer, as CallbackRunnable kind 24 does.
        assertNull(repository.deinitFuture)
        assertNull(repository.completer)
        val idle = PendingResult()
        val empty = ActiveSession(Executors.newSingleThreadExecutor(), lazy { state }, CameraRepository(), ThreadPools.direct())
        // With no cameras to release, the shutdown completes at once.
        CallbackDispatcher(empty, 3).shutdownCamera(ResultEvent(idle))
        assertTrue(idle.isDone)
    }

    @Test
    fun completersAreStoredAndResultsPropagated() {
        val repository = CameraRepository()
        val event = ResultEvent(PendingResult())
        // Kind 12 stores the completer in the repository and returns a tag string.
        assertEquals("CameraRepository-deinit", CallbackDispatcher(repository, 12).shutdownCamera(event))
        assertSame(event, repository.completer)
        val value = PendingResult()
        val copy = PendingResult()
        // Kind 0 on a PendingResult forwards its later outcome into the given completer.
        CallbackDispatcher(value, 0).shutdownCamera(ResultEvent(copy))
        value.complete("v")
        assertEquals("v", copy.get())
        val failing = PendingResult()
        val failed = PendingResult()
        val error = IllegalStateException()
        CallbackDispatcher(failing, 0).shutdownCamera(ResultEvent(failed))
        failing.completeExceptionally(error)
        // join wraps the failure in a CompletionException whose cause is the original error, with
        // no further wrapping.
        assertSame(error, runCatching { failed.join() }.exceptionOrNull()!!.cause)
    }
}
