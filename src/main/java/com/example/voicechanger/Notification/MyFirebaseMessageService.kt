/*
 * Turns incoming push messages into a posted notification. onMessageReceived pulls a title and
 * body from the message and, only when both exist, calls generateNotification. That method builds
 * a launch intent for SplashActivity and a builder whose custom view comes from getRemoteView. It
 * makes sure the channel exists on Android O and later, then posts under a fixed id.
 */
package com.example.voicechanger.Notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.example.voicechanger.R
import com.example.voicechanger.screen.main.SplashActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * These constants name the notification channel and the package the notification view comes
 * from; channelName repeats the pkg string.
 */
const val channelId = "notification_channel"
const val channelName = "com.example.voicechanger"
const val pkg = "com.example.voicechanger"

/**
 * The app's push messages: each received message is shown as a notification on channelId, and
 * tapping it opens the app.
 */
class MyFirebaseMessageService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // The notification payload wins, and the data map keys "title" and "message" are the
        // fallback, so a data-only message still produces a notification.
        val title = remoteMessage.notification?.title ?: remoteMessage.data["title"]
        val message = remoteMessage.notification?.body ?: remoteMessage.data["message"]
        // If either value is missing, the message is dropped without any notification.
        if (title != null && message != null) {
            generateNotification(title, message)
        }
    }

    private fun getRemoteView(title: String, message: String): RemoteViews {
        // The notification layout must contain views with ids title and message, or these setters
        // have nothing to fill.
        val remoteView = RemoteViews(pkg, R.layout.notification)
        remoteView.setTextViewText(R.id.title, title)
        remoteView.setTextViewText(R.id.message, message)
        return remoteView
    }

    private fun generateNotification(title: String, message: String) {
        val intent = Intent(this, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with FLAG_ONE_SHOT makes the intent usable once. FLAG_IMMUTABLE is
        // required for PendingIntents when targeting API 31 or higher.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(applicationContext, channelId)
            .setSmallIcon(R.drawable.ic_mw_audio)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(pendingIntent)
            .setCustomContentView(getRemoteView(title, message))

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. The channel must be created before notify, or the
        // notification is not shown there. Recreating an existing channel does not change its
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            )
        }
        // Every message uses id 0, so a new one replaces the previous notification instead of
        // stacking, and setOnlyAlertOnce keeps a replacement from alerting again while the old one
        // is still showing.
        notificationManager.notify(0, builder.build())
    }
}
