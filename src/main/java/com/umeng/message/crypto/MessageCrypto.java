package com.umeng.message.crypto;

public class MessageCrypto {

    public static byte[] encryptEmptyPayload() {
        byte[] bytes = "".getBytes();
        return org.android.agoo.proc.a_2.a(bytes);
    }
}
