package lib.chat.core.data.socket

import android.os.Handler
import android.os.Looper
import io.socket.client.Ack

/**
 * A socket acknowledgement that gives up after the timeout: error() gets the server's arguments,
 * or a single "timeout" argument when none came in time. Only the first of the two counts.
 */
abstract class AckWithTimeout(timeout: Long) : Ack {
    private val handler = Handler(Looper.getMainLooper())
    private val timer = Runnable { deliver(arrayOf("timeout")) }
    private var delivered = false

    init {
        handler.postDelayed(timer, timeout)
    }

    override fun call(vararg args: Any?) {
        handler.post { deliver(args) }
    }

    @Synchronized
    private fun deliver(args: Array<out Any?>) {
        if (!delivered) {
            delivered = true
            error(*args)
        }
    }

    abstract fun error(vararg args: Any?)

    fun cancelTimer() {
        handler.removeCallbacks(timer)
    }
}
