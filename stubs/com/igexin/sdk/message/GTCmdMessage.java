package com.igexin.sdk.message;

/**
 * Plain stand-in for the Getui push SDK's command receipt; the app reads nothing from it.
 */
public class GTCmdMessage {
}
