/*
 * Holds an optional Runnable, and runs the one an ActionRunner was built with through a static
 * call.
 */
package app.action

class ActionHolderImpl {
    var action: Runnable? = null
}

class ActionRunner(private val action: Runnable) {
    companion object {
        @JvmStatic
        fun execute(runner: ActionRunner) = runner.action.run()
    }
}
