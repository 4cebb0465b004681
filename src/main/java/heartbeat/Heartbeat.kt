/*
 * Holds what a persistent controller is built from: a context, a key, consumers, a service
 * provider and an executor.
 */
package heartbeat

import android.content.Context
import deferred.ValueProvider
import java.util.concurrent.Executor

interface ControllerConsumer

class PersistentController(
    val context: Context,
    val key: String,
    val consumers: Set<Any>,
    val serviceProvider: ValueProvider,
    val executor: Executor
)
