/*
 * A single-method listener for key event replies, which may be null.
 */
package messaging

fun interface ReplyListener {
    fun onKeyEventReply(reply: Any?)
}
