/*
 * Routes many unrelated framework callbacks through one class: each interface method checks
 * `kind`, casts `target` to the type that kind expects and acts on it. The callbacks are Firestore
 * transaction read checks and batch document decoding, auth task results wrapped in `Result`, key
 * event replies, camera image handling and camera shutdown, database and component creation, and
 * credentials provider hookup. Any state that is touched lives on `target`, and shared parts of it
 * are changed under that object's own lock. Camera shutdown (kind 3) creates a kind 12 dispatcher
 * over the repository, so one instance can build another.
 */
package app.dispatch

import channels.DatabaseCallback
import channels.KeyEventReplyHandler

import camera.ActiveSession
import camera.EventArgs
import camera.EventForwarder
import camera.ImageHolder

import transaction.RequestWrapper

import capture.CameraRepository
import capture.ImageListener
import capture.ImageProxy

import util.Logger
import util.CameraExecutors
import util.ThreadPools
import util.FirestoreAssert
import util.ErrorResults
import util.ExceptionMapper
import util.UserMapper
import util.Futures

import futures.FuturePropagation
import futures.ImmediateFutures

import auth.ResultCallback
import auth.TaskCallback
import auth.AuthError
import auth.ActionResult
import auth.ActionCodeInfo
import auth.ActionType

import android.content.Context
import android.util.Log

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestoreException

import concurrent.ResultEvent
import concurrent.ValueListener

import components.ComponentContainer

import sqlite.NativeDatabase

import org.json.JSONException
import org.json.JSONObject

import authapi.ActionCodeEmailInfo
import authapi.ActionCodeResult
import authapi.AuthResult
import authapi.ListResult
import authapi.ListenerRegistry

import registry.ComponentFactory
import registry.ComponentRegistrar
import registry.ComponentSource

import deferred.ProviderHandler
import deferred.ValueProvider

import db.DatabaseConfig
import db.DatabaseFactory
import db.DatabaseHelper

import messaging.ReplyListener

import credentials.CredentialsSource
import credentials.EmptySource

import remote.DocumentFetcher

import serialization.Serializer

import model.Document
import model.Version

import proto.BatchResponse

import results.TaskResults

import pending.PendingResult

import handlers.CallbackRunnable
import handlers.SuccessHandler

import consumers.ValueHandler

import stages.DelayedTask

import heartbeat.ControllerConsumer
import heartbeat.PersistentController

import services.ProvidedService

import core.AppInfo

import java.util.concurrent.Executor

/**
 * One callback object shared by many call sites. [kind] selects the behaviour and [target]
 * holds the object the callback acts on; both are fixed at construction time.
 */
class CallbackDispatcher(val target: Any, val kind: Int) :
    OnSuccessListener<Any?>,
    EventForwarder,
    ValueListener,
    ImageListener,
    OnCompleteListener<Any>,
    Continuation<Any, Any>,
    ProviderHandler,
    DatabaseFactory,
    ReplyListener,
    ComponentFactory {

    /**
     * Kinds 0 and 2 pass the result to a `SuccessHandler` and every other kind to a
     * `ValueHandler`. A target of the wrong type fails with `ClassCastException`.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            0, 2 -> (target as SuccessHandler).invoke(result)
            else -> (target as ValueHandler).invoke(result)
        }
    }

    /**
     * Delegates for every kind, so `target` must itself be an `EventForwarder`.
     */
    override fun forwardEvent(args: EventArgs) {
        (target as EventForwarder).forwardEvent(args)
    }

    /**
     * Kind 10 checks read versions for a transaction and hands the task back. Every other kind
     * turns a batch response into a list of decoded documents.
     */
    override fun then(task: Task<Any>): Any {
        when (kind) {
            10 -> {
                val wrapper = target as RequestWrapper
                if (task.isSuccessful) {
                    val docSnapshots = task.result as List<Document>
                    for (doc in docSnapshots) {
                        val readVersions = wrapper.readVersions
                        val docKey = doc.key
                        // A found document contributes its own version, a missing one contributes
                        // `Version.NONE`, and any other document type fails the assertion.
                        val serverVersion: Version? = when {
                            doc.isFound() -> doc.version
                            doc.isMissing() -> Version.NONE
                            else -> {
                                FirestoreAssert.fail("Unexpected document type in transaction: $doc")
                            }
                        }
                        // The first read of a key records its version, and every later read of
                        // that key must match it. For example, a key first seen at v1 and later
                        // seen at v2 throws ABORTED.
                        if (readVersions.containsKey(docKey)) {
                            val existing = readVersions[docKey] as Version
                            if (existing != serverVersion) {
                                throw FirebaseFirestoreException(
                                    "Document version changed between two reads.",
                                    FirebaseFirestoreException.Code.ABORTED
                                )
                            }
                        } else {
                            readVersions[docKey] = serverVersion
                        }
                    }
                }
                // The continuation's value is the task itself. A failed task skips the version
                // loop and is passed on unchanged.
                return task
            }
            else -> {
                val fetcher = target as DocumentFetcher
                val serializer = fetcher.serializer
                if (task.isSuccessful) {
                    val response = task.result as BatchResponse
                    // The read time is decoded once and stamped on every document. The list is
                    // sized to `count`, so a count of 3 decodes indices 0, 1 and 2 in order.
                    val readTime = Serializer.decodeVersion(response.readTime())
                    val count = response.resultCount()
                    val items = ArrayList<Any>(count)
                    for (i in 0 until count) {
                        items.add(Serializer.decodeDocument(response.get(i), readTime))
                    }
                    return items
                }
                if (task.exception is FirebaseFirestoreException) {
                    val fe = task.exception as FirebaseFirestoreException
                    // An UNAUTHENTICATED failure invalidates the credentials token before the
                    // exception propagates. Other failure codes leave the token alone.
                    if (fe.code == FirebaseFirestoreException.Code.UNAUTHENTICATED) {
                        fetcher.credentials.invalidateToken()
                    }
                }
                // The failed task's exception is rethrown. If the task has no exception, `!!`
                // throws `NullPointerException` instead.
                throw task.exception!!
            }
        }
    }

    /**
     * `target` is another dispatcher whose own target is the reply handler. A null reply or one
     * without a readable "handled" boolean reports false. Only `JSONException` is caught, so a
     * reply that is not a `JSONObject` throws.
     */
    override fun onKeyEventReply(reply: Any?) {
        val dispatcher = target as CallbackDispatcher
        var handled = false
        if (reply != null) {
            try {
                handled = (reply as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
            }
        }
        (dispatcher.target as KeyEventReplyHandler).onHandled(handled)
    }

    override fun onImageAvailable(image: ImageProxy) {
        when (kind) {
            5 -> {
                val captureNode = target as ImageHolder
                // The pending count is raised under the lock before `process` runs, so the image
                // is counted before processing starts.
                synchronized(captureNode.lock) {
                    captureNode.pendingCount++
                }
                captureNode.process(image)
            }
            else -> {
                // This cast only checks the target's type, and a wrong type throws.
                target as DelayedTask
                try {
                    // Takes the latest image only to discard it. Null means nothing was waiting,
                    // and a non-null image is closed after the thread check. Any
                    // `IllegalStateException` from this block, including from the check or
                    // `close`, is ignored.
                    val acquired: AutoCloseable? = image.acquireLatestImage()
                    Logger.debug(
                        "CaptureNode",
                        "OnImageAvailableListener: mCurrentRequest ID = null, image.isNull = " + (acquired == null)
                    )
                    if (acquired != null) {
                        CameraExecutors.checkThread()
                        Logger.warn(
                            "CaptureNode",
                            "Discarding ImageProxy which was inadvertently acquired: $acquired"
                        )
                        acquired.close()
                    }
                } catch (e: IllegalStateException) {
                }
            }
        }
    }

    /**
     * Each kind invokes its callback exactly once. Success and failure are both wrapped in a Result,
     * and failures go through TaskResults.failureOf except in kind 22.
     */
    override fun onComplete(task: Task<Any>) {
        when (kind) {
            18 -> {
                val cb = target as ResultCallback
                if (task.isSuccessful) {
                    val listResult = task.result as ListResult
                    // Kind 18 copies the items into a new list, so the callback does not receive
                    // the result's own list object.
                    val items = listResult.items
                    // A null item list is replaced by an empty list rather than passed on as null.
                    val value: Any = if (items != null) {
                        items.toList()
                    } else {
                        emptyList<Any?>()
                    }
                    cb.invoke(Result.success(value))
                } else {
                    cb.invoke(TaskResults.failureOf(task))
                }
            }
            19 -> {
                val actionCb = target as ResultCallback
                if (task.isSuccessful) {
                    val actionResult = task.result as ActionCodeResult
                    val rawOp = actionResult.operation
                    // Raw codes map one-to-one, and any unlisted code maps to `UNKNOWN`. For
                    // example, 3 gives `UNKNOWN`, and so does 7.
                    val opType = when (rawOp) {
                        0 -> ActionType.PASSWORD_RESET
                        1 -> ActionType.VERIFY_EMAIL
                        2 -> ActionType.RECOVER_EMAIL
                        4 -> ActionType.EMAIL_SIGN_IN
                        5 -> ActionType.VERIFY_AND_CHANGE_EMAIL
                        6 -> ActionType.REVERT_SECOND_FACTOR_ADDITION
                        else -> ActionType.UNKNOWN
                    }
                    val rawInfo = actionResult.info
                    // Operations 0 and 1 with info give (email). Any operation other than 2 and
                    // 5 gives no emails, including 0 or 1 when info is null. Operations 2 and 5
                    // give (current email, previous email) and require info to be an
                    // ActionCodeEmailInfo; otherwise the cast throws.
                    val info: ActionCodeInfo = if (rawInfo != null && (rawOp == 1 || rawOp == 0)) {
                        ActionCodeInfo(rawInfo.email())
                    } else if (rawOp != 2 && rawOp != 5) {
                        ActionCodeInfo()
                    } else {
                        val emailInfo = rawInfo as ActionCodeEmailInfo
                        ActionCodeInfo(emailInfo.currentEmail, emailInfo.previousEmail)
                    }
                    // The same raw code drives both the type and the email info, so `opType` and
                    // `info` always agree.
                    val wrapped = ActionResult(opType, info)
                    actionCb.invoke(Result.success(wrapped))
                } else {
                    actionCb.invoke(TaskResults.failureOf(task))
                }
            }
            20 -> {
                val strCb = target as ResultCallback
                if (task.isSuccessful) {
                    val str = task.result as String?
                    strCb.invoke(Result.success(str ?: ""))
                } else {
                    strCb.invoke(TaskResults.failureOf(task))
                }
            }
            21 -> {
                val userCb = target as ResultCallback
                if (task.isSuccessful) {
                    // Kinds 21, 23 and 25 and the default branch all convert an `AuthResult` with
                    // `UserMapper`. They differ only in whether the target is a `ResultCallback`
                    // or a `TaskCallback`.
                    val mirrored = UserMapper.toUserResult(task.result as AuthResult)
                    userCb.invoke(Result.success(mirrored))
                } else {
                    userCb.invoke(TaskResults.failureOf(task))
                }
            }
            22 -> {
                val errorCb = target as TaskCallback
                if (task.isSuccessful) {
                    val mirrored = UserMapper.toUserResult(task.result as AuthResult)
                    errorCb.invoke(Result.success(mirrored))
                } else {
                    // For kind 22, a message containing the exact sentence (case-sensitive)
                    // becomes an internal NO_SUCH_PROVIDER error. Any other failure, including a
                    // null exception or a null message, goes through `ExceptionMapper`. Both paths
                    // use `ErrorResults.failure`.
                    val exception = task.exception
                    val msg = exception?.message
                    if (msg != null &&
                        msg.contains("User was not linked to an account with the given provider.", false)
                    ) {
                        val internal = AuthError("NO_SUCH_PROVIDER", "User was not linked to an account with the given provider.", null)
                        val mapped = ErrorResults.failure(internal)
                        errorCb.invoke(mapped)
                    } else {
                        val mapped = ErrorResults.failure(ExceptionMapper.map(exception))
                        errorCb.invoke(mapped)
                    }
                }
            }
            23 -> {
                val userCb = target as TaskCallback
                if (task.isSuccessful) {
                    val mirrored = UserMapper.toUserResult(task.result as AuthResult)
                    userCb.invoke(Result.success(mirrored))
                } else {
                    userCb.invoke(TaskResults.failureOf(task))
                }
            }
            24 -> {
                // Kinds 24, 26 and 27 report only completion: the success value is ignored and
                // `Unit` is sent.
                val emptyCb = target as ResultCallback
                if (task.isSuccessful) {
                    emptyCb.invoke(Result.success(Unit))
                } else {
                    emptyCb.invoke(TaskResults.failureOf(task))
                }
            }
            25 -> {
                val userCb = target as TaskCallback
                if (task.isSuccessful) {
                    val mirrored = UserMapper.toUserResult(task.result as AuthResult)
                    userCb.invoke(Result.success(mirrored))
                } else {
                    userCb.invoke(TaskResults.failureOf(task))
                }
            }
            26 -> {
                val emptyCb = target as TaskCallback
                if (task.isSuccessful) {
                    emptyCb.invoke(Result.success(Unit))
                } else {
                    emptyCb.invoke(TaskResults.failureOf(task))
                }
            }
            27 -> {
                val emptyCb = target as TaskCallback
                if (task.isSuccessful) {
                    emptyCb.invoke(Result.success(Unit))
                } else {
                    emptyCb.invoke(TaskResults.failureOf(task))
                }
            }
            else -> {
                // Any kind not listed above lands here and expects a `ResultCallback` plus an
                // `AuthResult` result.
                val userCb = target as ResultCallback
                if (task.isSuccessful) {
                    val mirrored = UserMapper.toUserResult(task.result as AuthResult)
                    userCb.invoke(Result.success(mirrored))
                } else {
                    userCb.invoke(TaskResults.failureOf(task))
                }
            }
        }
    }

    override fun createDatabase(param: DatabaseConfig): DatabaseHelper {
        val ctx = target as Context
        val dbName = param.name
        val callback: DatabaseCallback = param.callback
        // A null or empty name is rejected before any database object is built. For example, ""
        // throws, while "cache.db" is passed on with the config's callback and two fixed true
        // flags.
        if (dbName == null || dbName.length == 0) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        return NativeDatabase(ctx, dbName, callback, true, true)
    }

    /**
     * `target` serves as the qualifier that selects the background executor. Every other
     * dependency is resolved by class from the container. Each lookup is cast, so a missing or
     * mistyped component throws.
     */
    override fun create(param: ComponentSource): Any {
        val qualifier = target as ComponentRegistrar
        val container = param as ComponentContainer
        val ctx = container.get(Context::class.java) as Context
        val appInfo = container.get(AppInfo::class.java) as AppInfo
        val key = appInfo.getKey()
        val consumers = container.setOf(ComponentRegistrar.of(ControllerConsumer::class.java))
        val serviceProvider = container.getProvider(ProvidedService::class.java)
        val backgroundExecutor = container.getQualified(qualifier) as Executor
        return PersistentController(ctx, key, consumers, serviceProvider, backgroundExecutor)
    }

    override fun completeFuture(result: ValueProvider) {
        when (kind) {
            7 -> {
                // Kind 7 expects the provider to yield null, and any non-null value throws
                // `ClassCastException` while the lock is held.
                val source = target as EmptySource
                synchronized(source) {
                    if (result.get() != null) {
                        throw ClassCastException()
                    }
                }
            }
            else -> {
                val handle = target as CredentialsSource
                // The registry is stored, `update` runs, and only then is the listener added, all
                // under the handle's lock. If `get` returned null, the `!!` throws after `update`
                // has already run.
                synchronized(handle) {
                    val registry = result.get() as ListenerRegistry?
                    handle.provider = registry
                    handle.update()
                    handle.provider!!.addListener(handle.listener)
                }
            }
        }
    }

    override fun shutdownCamera(param: ResultEvent): Any {
        when (kind) {
            // Shutdown order: stop the controller first, then reset the control state if it was
            // ever initialized, then release cameras under the repository lock.
            3 -> {
                val session = target as ActiveSession
                session.controller.shutdown()
                if (session.controlState.isInitialized()) {
                    val controlState = session.controlState.value
                    synchronized(controlState.lock) {
                        controlState.detector.disable()
                        controlState.pending.clear()
                        // -1 is written together with disabling the detector and clearing pending
                        // items, so the three changes happen as one step under the lock.
                        controlState.lastValue = -1
                    }
                }
                val repository = session.repository
                var releaseFuture: PendingResult? = null
                synchronized(repository.lock) {
                    // With no cameras, the existing deinit future is reused, or an already-empty
                    // one is used if there is none. With cameras, the deinit future is created at
                    // most once and stored, so repeated shutdowns share it.
                    if (repository.cameras.isEmpty()) {
                        releaseFuture = repository.deinitFuture
                        if (releaseFuture == null) {
                            releaseFuture = ImmediateFutures.empty
                        }
                    } else {
                        releaseFuture = repository.deinitFuture
                        if (releaseFuture == null) {
                            val resolver = CallbackDispatcher(repository, 12)
                            releaseFuture = Futures.create(resolver)
                            repository.deinitFuture = releaseFuture
                        }
                        // Every camera is moved to `releasing` before its release starts. Each
                        // release gets a completion listener on the direct executor, and the map
                        // is emptied last.
                        repository.releasing.addAll(repository.cameras.values)
                        for (camera in repository.cameras.values) {
                            camera.release().addListener(
                                CallbackRunnable(24, repository, camera),
                                ThreadPools.direct()
                            )
                        }
                        repository.cameras.clear()
                    }
                }
                // When the release future finishes, a kind 10 runnable runs on the session's
                // executor with `param`. The returned string only labels the operation.
                releaseFuture!!.addListener(CallbackRunnable(10, session, param), session.executor)
                return "CameraX shutdownInternal"
            }
            12 -> {
                val repository = target as CameraRepository
                synchronized(repository.lock) {
                    // Kind 12 stores the given completer under the repository lock, so it can be
                    // completed later when the release finishes.
                    repository.completer = param
                }
                return "CameraRepository-deinit"
            }
            else -> {
                val future = target as PendingResult
                // The target future's outcome is forwarded into `param` on the direct executor.
                // The returned label embeds the future's string form.
                FuturePropagation.propagate(false, future, param, ThreadPools.direct())
                return "nonCancellationPropagating[$future]"
            }
        }
    }
}
