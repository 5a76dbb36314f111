package com.umeng.message.crypto;

public class EmptyCipher {
    public static byte[] encodeEmptyString() {
        return org.android.agoo.proc.a_2.a("".getBytes());
    }
}
