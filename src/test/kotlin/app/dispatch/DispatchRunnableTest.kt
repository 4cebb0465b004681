/*
 * Exercises DispatchRunnable by pairing a target object with an integer job code and checking the
 * effect of run() on that target. Each test builds its target, dispatches it one or more times,
 * and asserts on state the target exposes: counters, flags, lists filled by lambdas, or lifecycle
 * state. Work posted to the main looper is only seen after the Robolectric looper is idled. Work
 * handed to a SerialExecutor is only seen after an empty task submitted behind it has finished.
 */
package app.dispatch

import android.os.Looper
import android.os.Process
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.action.ActionHolderImpl
import app.action.ActionRunner
import app.callback.CallbackHost
import app.connection.ConnectionState
import app.connection.ResponseHandler
import app.executor.SerialExecutor
import app.flags.ResourceFlags
import app.font.TaskHolder
import app.holder.ManagedResource
import app.holder.ResourceHolder
import app.host.MenuHost
import app.host.TaskHost
import app.host.TaskOwner
import app.launch.CancellableFuture
import app.listeners.ListenerMap
import app.prefetch.FontManager
import app.prefetch.FontOwner
import app.prefetch.PrefetchTask
import app.providers.ConnectionMonitor
import app.providers.ValueHolder
import app.queue.TaskQueue
import app.resource.FontLoader
import app.selection.SelectionGroup
import app.selection.SelectionHandle
import app.selection.SelectionKey
import app.selection.SelectionManager
import app.selector.SelectorProvider
import app.selector.SelectorResult
import app.service.ServiceTask
import app.session.ActiveSession
import app.session.ChannelHolder
import app.session.MetadataRepo
import app.session.ReleasableHandle
import app.state.ObservableState
import app.state.ResourceEntry
import app.state.StreamCloser
import app.stream.StreamConfig
import app.stream.StreamSession
import app.stream.StreamState
import app.tasks.DelayedTask
import app.ui.UiHolder
import com.google.android.gms.tasks.Tasks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.Closeable
import java.io.File
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {

    /**
     * Closeable whose count rises by one on each close(), so a test can total the closes made by
     * several jobs that share one instance.
     */
    private class Counter : Closeable {
        var count = 0
        override fun close() {
            count++
        }
    }

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun selectorJobsFailWithClientException() {
        val errors = ArrayList<Exception>()
        val result = SelectorResult { errors += it }
        // Codes 0 and 2 are both selector jobs, so each run reports exactly one exception to the
        // same SelectorResult.
        DispatchRunnable(SelectorProvider(result), 0).run()
        DispatchRunnable(SelectorProvider(result), 2).run()
        assertEquals(2, errors.size)
        assertTrue(errors.all { it.message!!.startsWith("Failed to launch the selector UI.") })
    }

    @Test
    fun launchPostsToMainLooper() {
        val values = ArrayList<Any?>()
        // The lambda stores "null" in place of a null value, because the holder is called with
        // null and the list would otherwise hold an ambiguous entry.
        DispatchRunnable(UiHolder { values += it ?: "null" }, 1).run()
        // Nothing has run yet because code 1 posts its work to the main looper instead of calling
        // it inline.
        assertTrue(values.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("null"), values)
    }

    @Test
    fun priorityRunnableRaisesPriorityAndRuns() {
        var ran = false
        DispatchRunnable(Runnable { ran = true }, 3).run()
        assertTrue(ran)
        // After code 3 the calling thread's priority is -3, so the job changes the current
        // thread's priority as well as running the Runnable.
        assertEquals(-3, Process.getThreadPriority(Process.myTid()))
    }

    @Test
    fun pendingChannelCallbackIsDeliveredOnce() {
        val delivered = ArrayList<Any>()
        val holder = ChannelHolder { delivered += it }
        holder.callbackHandle = "handle"
        holder.pendingCallback = "reply"
        DispatchRunnable(holder, 4).run()
        // The second dispatch delivers nothing because the first one consumed the pending
        // callback, and the handle is left null.
        DispatchRunnable(holder, 4).run()
        assertEquals(listOf<Any>("reply"), delivered)
        assertNull(holder.callbackHandle)
    }

    @Test
    fun releaseJobsCloseTheirResources() {
        val counter = Counter()
        DispatchRunnable(ReleasableHandle(counter), 5).run()
        DispatchRunnable(StreamCloser(counter), 18).run()
        val entries = ListenerMap<String, ResourceEntry>().apply { put("a", ResourceEntry(counter)) }
        // This entry is closed once here, and the ValueHolder job below closes it again through
        // the same map, so the map contributes 2 closes.
        DispatchRunnable(DelayedTask(entries, null), 20).run()
        DispatchRunnable(ValueHolder().apply { listeners = entries }, 23).run()
        // With both arguments null the job closes nothing; the total of 4 comes from the four jobs
        // above.
        DispatchRunnable(DelayedTask(null, null), 20).run()
        assertEquals(4, counter.count)
    }

    @Test
    fun cancelJobCancelsFuture() {
        val future = CancellableFuture()
        DispatchRunnable(future, 6).run()
        // A null target with the cancel code completes without throwing.
        DispatchRunnable(null, 6).run()
        assertTrue(future.isCancelled)
    }

    @Test
    fun queueRunsOneTaskPerPassAndEachOnce() {
        val passes = ArrayList<Runnable>()
        val queue = TaskQueue { passes += it }
        val ran = ArrayList<Int>()
        (1..3).forEach { i -> queue.tasks.add(Runnable { ran += i }) }
        DispatchRunnable(queue, 7).run()
        // A single dispatch runs only the head task and hands the next pass to the callback
        // collected in passes.
        assertEquals(listOf(1), ran)
        // Draining passes in order runs the remaining tasks, one per pass, until no pass is
        // queued.
        while (passes.isNotEmpty()) passes.removeAt(0).run()
        assertEquals(listOf(1, 2, 3), ran)
        // With running already true, the dispatch below returns without taking a task, so ran
        // keeps its 3 entries.
        queue.running.set(true)
        queue.tasks.add(Runnable { ran += 4 })
        DispatchRunnable(queue, 7).run()
        assertEquals(3, ran.size)
    }

    @Test
    fun requestResultCompletesOnSerialExecutor() {
        val serial = SerialExecutor()
        val params = mapOf<String, Any?>("q" to 1)
        // The request function returns a finished task holding the request's parameters, so a
        // successful result equals the params map.
        val ok = ResponseHandler(StreamConfig(params), { request -> Tasks.forResult(request.parameters) }, serial)
        val error = IllegalStateException("down")
        val failed = ResponseHandler(StreamConfig(params), { Tasks.forException<Any>(error) }, serial)
        DispatchRunnable(ok, 8).run()
        DispatchRunnable(failed, 8).run()
        // Waiting on an empty task queued behind the completions lets them finish before the
        // asserts, given that the executor runs tasks in order.
        serial.executor.submit {}.get()
        assertEquals(params, ok.result.task.result)
        assertSame(error, failed.result.task.exception)
    }

    @Test
    fun smallJobsRunTheirTargets() {
        val manager = FontManager()
        DispatchRunnable(PrefetchTask(FontOwner(manager)), 9).run()
        assertTrue(manager.defaultTypeface != null)
        val calls = ArrayList<Any?>()
        DispatchRunnable(ServiceTask { calls += "perform" }, 10).run()
        // This job is built with a host object rather than a numeric code, and the owner's
        // operation receives null.
        DispatchRunnable(TaskOwner { calls += "op:$it" }, object : TaskHost {}).run()
        DispatchRunnable(CallbackHost { calls += "result:$it" }, 21).run()
        DispatchRunnable(ActionRunner { calls += "action" }, 28).run()
        assertEquals(listOf("perform", "op:null", "result:null", "action"), calls)
        val state = ObservableState { calls.size }
        DispatchRunnable(state, 19).run()
        // Code 19 stores the producer's current value, which is 4 calls at this point, and leaves
        // the state not invalidated.
        assertEquals(4, state.value)
        assertFalse(state.invalidated)
        val view = View(context)
        DispatchRunnable(app.view.ViewState(view), 22).run()
        // Code 22 marks the view as pressed.
        assertTrue(view.isPressed)
    }

    @Test
    fun openingStreamSchedulesOneIdleTimer() {
        val session = StreamSession(SerialExecutor(), "idle")
        // A nonzero failure count is set first so the test can show that opening the stream resets
        // it to 0.
        session.tracker.failures = 3
        DispatchRunnable(TaskHolder(session), 11).run()
        val idle = session.idleTask!!
        assertEquals(StreamState.Open, session.state)
        assertEquals(0, session.tracker.failures)
        assertTrue(idle.handle != null)
        // Opening an already open session keeps the same idle task instead of scheduling a second
        // timer.
        DispatchRunnable(TaskHolder(session), 11).run()
        assertSame(idle, session.idleTask)
        (idle.action as Runnable).run()
        assertEquals(StreamState.Initial, session.state)
        assertNull(session.idleTask)
    }

    @Test
    fun connectionTimeoutGoesOfflineOnlyFromUnknown() {
        val states = ArrayList<ConnectionState>()
        val monitor = ConnectionMonitor { states += it }
        monitor.timer = "timer"
        // The timer reference is cleared, and OFFLINE is reported once because the monitor starts
        // in the state it leaves.
        DispatchRunnable(monitor, 12).run()
        assertNull(monitor.timer)
        assertEquals(listOf(ConnectionState.OFFLINE), states)
        // A second timeout on the same monitor raises AssertionError and reports no further state.
        assertThrows(AssertionError::class.java) { DispatchRunnable(monitor, 12).run() }
        assertEquals(1, states.size)
    }

    /**
     * Callback stub that keeps either the loaded repo or the failure, so each load can be checked
     * after it returns.
     */
    private class Loaded : FontLoader.Callback {
        var repo: MetadataRepo? = null
        var error: Throwable? = null
        override fun onLoaded(repo: MetadataRepo) {
            this.repo = repo
        }
        override fun onFailed(error: Throwable) {
            this.error = error
        }
    }

    /**
     * Writes a 32-byte buffer containing the given 4-character tag into the app's files dir and
     * returns the file name, which the loader resolves against that dir.
     */
    private fun font(name: String, tag: String): String {
        val font = ByteBuffer.allocate(32).putInt(0x00010000).putShort(1).putShort(16).putShort(0).putShort(0)
            .put(tag.toByteArray()).putInt(0).putInt(28).putInt(4).put(byteArrayOf(1, 2, 3, 4))
        File(context.filesDir, name).writeBytes(font.array())
        return name
    }

    @Test
    fun emojiMetadataLoadsMetaTableOrFails() {
        val jobs = listOf(font("emoji.ttf", "meta"), "absent.ttf", font("plain.ttf", "name")).map {
            val callback = Loaded()
            val loader = FontLoader(context, it, callback)
            DispatchRunnable(loader, 13).run()
            // The loader drops its callback after each run, whatever the outcome.
            assertNull(loader.callback)
            callback
        }
        assertEquals(listOf<Byte>(1, 2, 3, 4), jobs[0].repo!!.metadata.toList())
        // The missing file fails with a fetch status message; the file lacking the requested tag
        // fails with a metadata read message.
        assertTrue(jobs[1].error!!.message!!.contains("fetchFonts result is not OK. (1)"))
        assertEquals("Cannot read metadata.", jobs[2].error!!.message)
        val cleared = FontLoader(context, "emoji.ttf", null)
        // A loader with no callback still runs to completion.
        DispatchRunnable(cleared, 13).run()
        assertNull(cleared.callback)
    }

    @Test
    fun internalErrorsAreWrapped() {
        val oom = OutOfMemoryError()
        // An OutOfMemoryError is rethrown as a new OutOfMemoryError whose cause is the original;
        // any other throwable is wrapped in a RuntimeException.
        assertSame(oom, assertThrows(OutOfMemoryError::class.java) { DispatchRunnable(oom, 14).run() }.cause)
        val other = IllegalStateException()
        assertSame(other, assertThrows(RuntimeException::class.java) { DispatchRunnable(other, 14).run() }.cause)
    }

    @Test
    fun delayedTaskRunsOnlyOnItsThreadWhileHandleIsSet() {
        val serial = SerialExecutor()
        val ran = ArrayList<String>()
        // Scheduling with zero delay runs the action on the executor's own thread, whose name is
        // SerialExecutor.
        val task = serial.executor.submit<DelayedTask> { serial.schedule("t", 0, Runnable { ran += Thread.currentThread().name }) }.get()
        serial.executor.submit {}.get()
        assertEquals(listOf("SerialExecutor"), ran)
        // Once the scheduled action has run, its handle is cleared.
        assertNull(task.handle)
        // Dispatching on the right thread with the handle already null does nothing, so ran stays
        // at one entry.
        serial.executor.submit { DispatchRunnable(task, 15).run() }.get()
        assertEquals(1, ran.size)
        // Dispatching from the test thread, off the executor, throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { DispatchRunnable(task, 15).run() }
    }

    @Test
    fun selectionUpdatesSelectedHandlesStillInGroup() {
        val updated = ArrayList<SelectionHandle>()
        val group = SelectionGroup { updated += it }
        val kept = SelectionKey()
        val other = SelectionKey()
        group.handles[kept] = SelectionHandle()
        group.handles[other] = SelectionHandle()
        var refreshed = 0
        // Only keys in the selection that are also in the group are updated; the fresh key matches
        // no handle.
        DispatchRunnable(SelectionManager(ActiveSession(), group, hashSetOf(kept, SelectionKey())) { refreshed++ }, 24).run()
        assertEquals(listOf(group.handles[kept]), updated)
        // A null selection set updates every handle in the group, adding 2 to the earlier 1.
        DispatchRunnable(SelectionManager(ActiveSession(), group, null) { refreshed++ }, 24).run()
        assertEquals(3, updated.size)
        DispatchRunnable(SelectionManager(null, group, null) { refreshed++ }, 24).run()
        // With a null session the job neither updates nor refreshes, so only the first two
        // dispatches refreshed.
        assertEquals(2, refreshed)
    }

    @Test
    fun processLifecyclePausesThenStops() {
        val owner = ProcessLifecycleOwner()
        owner.registry.currentState = Lifecycle.State.RESUMED
        owner.pauseSent = false
        owner.resumedCounter = 1
        owner.startedCounter = 1
        DispatchRunnable(owner, 25).run()
        // A nonzero resumed counter blocks the pause, so the state stays RESUMED.
        assertEquals(Lifecycle.State.RESUMED, owner.registry.currentState)
        owner.resumedCounter = 0
        DispatchRunnable(owner, 25).run()
        // With the resumed counter at 0 the job moves the registry to STARTED, but the started
        // counter of 1 still blocks the stop.
        assertEquals(Lifecycle.State.STARTED, owner.registry.currentState)
        owner.startedCounter = 0
        DispatchRunnable(owner, 25).run()
        assertEquals(Lifecycle.State.CREATED, owner.registry.currentState)
        // With both counters at 0 the next dispatch reaches CREATED and records that the stop was
        // sent.
        assertTrue(owner.stopSent)
    }

    /**
     * Activity that counts options-menu creations so a rebuild shows up as a larger count.
     */
    class CountingMenuHost : MenuHost() {
        var menus = 0
        override fun onCreateOptionsMenu(menu: android.view.Menu?): Boolean {
            menus++
            return true
        }
    }

    @Test
    fun menuHostRebuildsOptionsMenu() {
        val host = Robolectric.buildActivity(CountingMenuHost::class.java).setup().get()
        val before = host.menus
        DispatchRunnable(host, 26).run()
        // The rebuild happens on the main looper, so the count only rises after idling it.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(host.menus > before)
    }

    @Test
    fun actionIsClearedOnlyAfterItRuns() {
        val holder = ActionHolderImpl()
        var runs = 0
        holder.action = Runnable { runs++ }
        DispatchRunnable(holder, 27).run()
        DispatchRunnable(holder, 27).run()
        // The action is cleared after a successful run, so the second dispatch finds nothing to
        // run.
        assertEquals(1, runs)
        val failing = Runnable { throw IllegalStateException() }
        holder.action = failing
        runCatching { DispatchRunnable(holder, 27).run() }
        // When the action throws, it stays set, because clearing happens only after it returns.
        assertSame(failing, holder.action)
    }

    @Test
    fun unfinishedResourceIsReleasedAndCurrentCleared() {
        val counter = Counter()
        val done = ResourceFlags().apply { completed = true }
        val cancelled = ResourceFlags().apply { cancelled = true }
        // The three cases are a fresh resource, a completed one, and a cancelled one, all sharing
        // one counter.
        for (flags in listOf(ResourceFlags(), done, cancelled)) {
            val holder = ResourceHolder().apply {
                resource = ManagedResource(flags, counter)
                current = "current"
            }
            DispatchRunnable(holder, 99).run()
            // current is cleared in every case, whatever the resource's flags.
            assertNull(holder.current)
        }
        // Only the resource that is neither completed nor cancelled is closed.
        assertEquals(1, counter.count)
    }
}
