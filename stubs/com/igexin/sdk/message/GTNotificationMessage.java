package com.igexin.sdk.message;

/**
 * Plain stand-in for the Getui push SDK's notification message; the app reads nothing from it.
 */
public class GTNotificationMessage {
}
