package notification

import android.content.Context

/** The foreground notification of the proxy service in [context]. */
class ServiceNotification(val context: Context)
