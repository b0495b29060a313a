package com.igexin.sdk.message;

/**
 * Plain stand-in for the Getui push SDK's pass-through message: its payload bytes.
 */
public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
