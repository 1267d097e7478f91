package app.script

/**
 * The hooks of a script's life on its character: subscribed, started, idle, detached, unsubscribed.
 */
abstract class Script {
    open fun onSubscribe() {
    }

    open fun onStart() {
    }

    open fun onIdle() {
    }

    open fun onDetach() {
    }

    open fun onUnsubscribe() {
    }
}
