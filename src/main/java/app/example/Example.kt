/*
 * Runs three pieces without a device: building query stages through SwitchingProvider, draining a
 * TaskQueue through DispatchRunnable, and recording transaction reads through
 * CallbackDispatcher.then. Each step prints its outcome. The last loop shows that reading the same
 * document again at a different version is refused.
 */
package app.example

import K3.B_2
import K3.E_2
import K3.Q_2
import K3.S_2
import K3.u_2
import app.dispatch.CallbackDispatcher
import app.dispatch.DispatchRunnable
import app.providers.SwitchingProvider
import app.queue.TaskQueue
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.m0_2
import model.Document
import model.Version
import transaction.RequestWrapper
import java.util.concurrent.Executor

/**
 * Runs three jobs that need no device. Arguments: sort fields (comma-separated), a limit, and the
 * versions at which one document is read twice; e.g. `age,city,zip 10 5 7`.
 */
fun main(args: Array<String>) {
    // Missing arguments fall back to the defaults; a limit or version that is not a number throws
    // NumberFormatException.
    val fields = args.getOrElse(0) { "age,city,zip" }.split(",")
    val limit = args.getOrElse(1) { "10" }.toInt()
    val firstRead = args.getOrElse(2) { "5" }.toLong()
    val secondRead = args.getOrElse(3) { "7" }.toLong()

    // SwitchingProvider index 9: a filter, a sort without a name ordering and a limit get the name ordering.
    val filter = object : S_2() {
        // Only the first field appears in the filter's text; split always returns at least one
        // element, so fields[0] exists.
        override fun toString() = "where(${fields[0]} != null)"
    }
    // Each field becomes one E_2 around a u_2 of its name, in argument order.
    val sort = Q_2(fields.map { E_2(u_2(it)) }.toTypedArray(), null)
    val stages = SwitchingProvider(m0_2(listOf(filter, sort, B_2(limit))), 9).invoke()
    println("stages: $stages")

    // DispatchRunnable type 7: one queued task runs per pass; each pass schedules the next.
    val queue = TaskQueue(Executor { it.run() })
    // Queues one task per field, so the default arguments queue three.
    fields.forEach { field -> queue.tasks.add(Runnable { println("queue ran: $field") }) }
    DispatchRunnable(queue, 7).run()

    // CallbackDispatcher.then, kind 10: the second read of a document must find the version of the first.
    val wrapper = RequestWrapper()
    val reads = CallbackDispatcher(wrapper, 10)
    // With the defaults, the first pass records rooms/1 at version 5. The second pass, at version
    // 7, is refused because it differs from the recorded version. Two equal arguments would both
    // be recorded.
    for (version in listOf(firstRead, secondRead)) {
        val outcome = try {
            // then returns the task it was given; only whether it throws matters here.
            reads.then(Tasks.forResult(listOf<Any>(Document("rooms/1", Version(version), Document.State.FOUND))))
            "recorded ${wrapper.readVersions}"
        } catch (e: Exception) {
            "refused: ${e.message}"
        }
        println("read at $version: $outcome")
    }
}
