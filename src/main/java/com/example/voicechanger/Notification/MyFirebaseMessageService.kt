package com.example.voicechanger.Notification

/**
 * These constants carry a package-style value that is not this file's package; channelName repeats
 * the pkg string.
 */
const val channelId = "notification_channel"
const val channelName = "com.example.vendorapp"
const val pkg = "com.example.vendorapp"
