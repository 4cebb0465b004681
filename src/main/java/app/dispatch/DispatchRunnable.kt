/*
 * Runs one of many unrelated actions, picked by the integer type stored with the target object:
 * run() casts target to the class that type code expects and calls into it. Most branches just
 * forward a call. A few hold their own logic: a lock-guarded font load that builds a MetadataRepo
 * and reports it to a callback, a serial queue drainer that reschedules itself, process-lifecycle
 * pause and stop events, and a connection timeout that marks a monitor offline. Target and type
 * must match, or the cast fails at run time. Any type code not listed falls through to releasing a
 * held resource.
 */
package app.dispatch

import android.graphics.Typeface
import android.os.Process
import android.os.Trace
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.action.ActionHolderImpl
import app.action.ActionRunner
import app.callback.CallbackHost
import app.client.ClientException
import app.connection.ConnectionState
import app.connection.RequestWrapper
import app.connection.ResponseHandler
import app.executor.LogHelper
import app.executor.SerialExecutor
import app.font.FileMapper
import app.font.FirestoreAssert
import app.font.MetadataParser
import app.font.TaskHolder
import app.fontinfo.FontInfo
import app.holder.ResourceHolder
import app.host.MenuHost
import app.host.TaskHost
import app.host.TaskOwner
import app.launch.CancellableFuture
import app.launch.TaskLauncher
import app.listeners.ListenerMap
import app.prefetch.PrefetchTask
import app.providers.ConnectionMonitor
import app.providers.SwitchingProvider
import app.providers.ValueHolder
import app.queue.TaskQueue
import app.resource.FontLoader
import app.selection.SelectionHandle
import app.selection.SelectionManager
import app.selector.SelectorProvider
import app.service.ServiceTask
import app.session.ChannelHolder
import app.session.MetadataRepo
import app.session.ReleasableHandle
import app.state.ObservableState
import app.state.ResourceEntry
import app.state.StreamCloser
import app.stream.StreamCallback
import app.stream.StreamSession
import app.stream.StreamState
import app.tasks.DelayedTask
import app.trace.TraceHelper
import app.typeface.TypefaceProvider
import app.ui.UiHolder
import app.ui.UiRunnable
import app.view.ViewState
import com.google.android.gms.tasks.Task

/**
 * target is typed Any? because each type code gives it a different meaning. type never changes, so
 * an instance always runs the same branch.
 */
class DispatchRunnable(val target: Any?, val type: Int) : Runnable {

    /**
     * Fixes the type code at 17, the branch that calls runOperation(null) on the TaskOwner.
     */
    constructor(target: TaskOwner, host: TaskHost) : this(target, 17)

    /**
     * Runs on whatever thread executes this runnable. It first checks under the loader's lock that
     * a callback is registered. It then fetches font info, builds a typeface and a mapped file,
     * and wraps them in a MetadataRepo. The result, or any thrown error, goes to the callback
     * under the same lock. finish() is called on both the success and failure paths, but not on
     * the early return.
     */
    private fun loadEmojiMetadata() {
        val fontLoader = target as FontLoader
        synchronized(fontLoader.lock) {
            val callback = fontLoader.callback
            // With no callback, the fetch is skipped, since nobody would receive the result.
            if (callback == null) {
                return
            }
        }
        try {
            val fontInfo = fontLoader.fetchFonts()
            val resultCode = fontInfo.resultCode
            if (resultCode == 2) {
                synchronized(fontLoader.lock) {
                }
            }
            // Any code other than 0, including 2, becomes an exception, which the catch below
            // passes to onFailed.
            if (resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
            }
            val metadataRepo = try {
                // Each finally closes the trace section opened by its own try, so a throw while
                // creating the typeface or parsing still leaves begin/end calls balanced.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val request = fontLoader.request
                val context = fontLoader.context
                // fails when no request is set
                request.javaClass
                TraceHelper.beginSection("TypefaceCompat.createFromFontInfo")
                val typeface: Typeface? = try {
                    TypefaceProvider.creator.create(
                        context, arrayOf<FontInfo>(fontInfo), 0
                    )
                } finally {
                    Trace.endSection()
                }
                val mapFile = FileMapper.map(
                    fontLoader.context, fontInfo.fileName
                )
                // Both the mapped file and the typeface are required. If either is null, the load
                // aborts through the catch below.
                if (mapFile == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    MetadataRepo(typeface, MetadataParser.parse(mapFile))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            // The callback is read again under the lock because it can change during the unlocked
            // fetch. If it is null by now, the built repo is dropped.
            synchronized(fontLoader.lock) {
                val callback = fontLoader.callback
                callback?.onLoaded(metadataRepo)
            }
            fontLoader.finish()
        } catch (e: Throwable) {
            synchronized(fontLoader.lock) {
                val callback = fontLoader.callback
                callback?.onFailed(e)
            }
            fontLoader.finish()
        }
    }

    override fun run() {
        when (type) {
            18 -> (target as StreamCloser).close()
            25 -> {
                // ON_PAUSE is sent only when no activity is resumed. ON_STOP follows only if none
                // is started and a pause was recorded, so stop never precedes pause. Example:
                // resumedCounter 0 and startedCounter 1 sends only ON_PAUSE.
                val lifecycleOwner = target as ProcessLifecycleOwner
                val registry = lifecycleOwner.registry
                if (lifecycleOwner.resumedCounter == 0) {
                    lifecycleOwner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (lifecycleOwner.startedCounter == 0 && lifecycleOwner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    lifecycleOwner.stopSent = true
                }
            }
            19 -> {
                val observableState = target as ObservableState
                observableState.invalidated = true
                observableState.update()
            }
            26 -> (target as MenuHost).invalidateOptionsMenu()
            20 -> {
                val delayedTask = target as DelayedTask
                // A null payload means nothing to dispose. Otherwise every map value is disposed,
                // and the map itself is kept.
                val entries = delayedTask.payload as ListenerMap<*, *>?
                if (entries != null) {
                    for (entry in entries.values) {
                        (entry as ResourceEntry).dispose()
                    }
                }
            }
            23 -> {
                val valueHolder = target as ValueHolder
                val map = valueHolder.listeners
                if (map != null) {
                    for (entry in map.values) {
                        (entry as ResourceEntry).dispose()
                    }
                }
            }
            27 -> {
                val actionHolderImpl = target as ActionHolderImpl
                val runnable = actionHolderImpl.action
                // The action is cleared only after it returns, so if run() throws, the action
                // stays set.
                if (runnable != null) {
                    runnable.run()
                    actionHolderImpl.action = null
                }
            }
            22 -> {
                val viewState = target as ViewState
                viewState.pressed = true
                viewState.refresh()
            }
            5 -> (target as ReleasableHandle).release()
            4 -> {
                val channelHolder = target as ChannelHolder
                // The handle is cleared and the pending callback is taken under one lock, and the
                // field is nulled before deliver, so a pending callback is delivered at most once.
                synchronized(channelHolder.lock) {
                    channelHolder.callbackHandle = null
                    val pendingCallback = channelHolder.pendingCallback
                    if (pendingCallback != null) {
                        channelHolder.pendingCallback = null
                        channelHolder.deliver(pendingCallback)
                    }
                }
            }
            11 -> {
                val streamSession = (target as TaskHolder).payload as StreamSession
                LogHelper.debug(
                    streamSession.javaClass.simpleName, "(%x) Stream is open", System.identityHashCode(streamSession)
                )
                streamSession.state = StreamState.Open
                streamSession.tracker.reset()
                // An idle task is scheduled only when none exists, so repeated opens do not stack
                // timers.
                if (streamSession.idleTask == null) {
                    streamSession.idleTask = streamSession.scheduler.schedule(
                        streamSession.timerId, StreamSession.IDLE_DELAY, StreamCallback(streamSession, 1)
                    )
                }
            }
            21 -> (target as CallbackHost).onResult(null)
            // Type 17, the code fixed by the secondary constructor.
            17 -> (target as TaskOwner).runOperation(null)
            6 -> {
                // A null target is ignored.
                val cancellableFuture = target as CancellableFuture?
                if (cancellableFuture != null) {
                    cancellableFuture.cancel(null)
                }
            }
            24 -> {
                val selectionManager = target as SelectionManager
                // Nothing happens without a session. Under the group lock, the loop uses
                // selectedKeys when set, else every handle key, and skips keys with no handle.
                if (selectionManager.session != null) {
                    selectionManager.refresh()
                    val group = selectionManager.group
                    val selectedKeys = selectionManager.selectedKeys
                    synchronized(group.lock) {
                        val it = (selectedKeys ?: group.handles.keys).iterator()
                        while (it.hasNext()) {
                            val key = it.next()
                            if (group.handles.containsKey(key)) {
                                group.update(group.handles[key] as SelectionHandle)
                            }
                        }
                    }
                }
            }
            7 -> {
                val taskQueue = target as TaskQueue
                val executor = taskQueue.executor
                val tasks = taskQueue.tasks
                val running = taskQueue.running
                // compareAndSet lets only one drain run at a time; a runner that loses the race
                // does nothing. Each run handles at most one task. The finally block clears the
                // flag and, if tasks remain, posts a new type-7 runnable, so the queue keeps
                // draining one task per execution even after a task throws.
                if (running.compareAndSet(false, true)) {
                    try {
                        val task = tasks.poll()
                        if (task != null) {
                            task.run()
                        }
                    } finally {
                        running.set(false)
                        if (!tasks.isEmpty()) {
                            executor.execute(
                                DispatchRunnable(taskQueue, 7)
                            )
                        }
                    }
                }
            }
            15 -> {
                val delayedTask = target as DelayedTask
                (delayedTask.payload as SerialExecutor).checkThread()
                // checkThread runs first. The action runs only while a handle is set, and markDone
                // is called before it.
                if (delayedTask.handle != null) {
                    delayedTask.markDone()
                    (delayedTask.action as Runnable).run()
                }
            }
            28 -> ActionRunner.execute(target as ActionRunner)
            3 -> {
                val runnable = target as Runnable
                // On Android, lower values mean higher priority. The thread keeps the raised
                // priority after the wrapped runnable returns.
                Process.setThreadPriority(-3)
                runnable.run()
            }
            10 -> (target as ServiceTask).perform()
            13 -> loadEmojiMetadata()
            9 -> (target as PrefetchTask).owner.manager.prefetchDefaultFontManager()
            14 -> {
                // This branch always throws. An OutOfMemoryError is rethrown as a new
                // OutOfMemoryError with the original as its cause, keeping the error type.
                // Anything else is wrapped in a RuntimeException.
                val throwable = target as Throwable
                if (throwable is OutOfMemoryError) {
                    val outMem = OutOfMemoryError(
                        "Firestore (26.6.0) ran out of memory. Check your queries to make sure they are not loading an excessive amount of data."
                    )
                    outMem.initCause(throwable)
                    throw outMem
                }
                throw RuntimeException("Internal error in Cloud Firestore (26.6.0).", throwable)
            }
            16 -> {
                // Exceptions from invoke are logged as warnings and swallowed, while Errors still
                // propagate.
                try {
                    (target as SwitchingProvider).invoke()
                } catch (e: Exception) {
                    Log.w("V2Ray/BoxService", "Error in async xray stop thread", e)
                }
            }
            1 -> TaskLauncher.launch(UiRunnable(target as UiHolder, null))
            8 -> {
                val responseHandler = target as ResponseHandler
                // The parameters are wrapped in a RequestWrapper and passed to holder.apply. The
                // returned Task is observed on the serial executor by a CompleteListener with code
                // 6 that receives the same wrapper.
                val parameters = responseHandler.config.parameters
                val requestWrapper = RequestWrapper(parameters)
                (responseHandler.holder.apply(requestWrapper) as Task<Any?>)
                    .addOnCompleteListener(
                        responseHandler.serialExecutor.executor,
                        CompleteListener(
                            6, responseHandler, requestWrapper
                        )
                    )
            }
            // Both codes fail the selector's result with a ClientException instead of producing a
            // value.
            0, 2 -> (target as SelectorProvider).result().fail(
                ClientException("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.")
            )
            12 -> {
                val connectionMonitor = target as ConnectionMonitor
                // The timer reference is dropped because this branch is that timer firing. The
                // assertion expects the state still UNKNOWN, and the monitor is then set to
                // OFFLINE.
                connectionMonitor.timer = null
                FirestoreAssert.check(
                    "Timer should be canceled if we transitioned to a different state.",
                    connectionMonitor.state == ConnectionState.UNKNOWN
                )
                connectionMonitor.logMessage("Backend didn't respond within 10 seconds\n")
                connectionMonitor.updateState(ConnectionState.OFFLINE)
            }
            else -> {
                // Fallback for every unlisted code. The resource is released only if it is neither
                // completed nor cancelled, and current is cleared in every case, even when there
                // is no resource.
                val resourceHolder = target as ResourceHolder
                val managedResource = resourceHolder.resource
                if (managedResource != null) {
                    val resourceFlags = managedResource.flags
                    if (!resourceFlags.completed && !resourceFlags.cancelled) {
                        managedResource.release()
                    }
                }
                resourceHolder.current = null
            }
        }
    }
}
