package com.melnetro.android.reader.business;

public class ByteXor {

    /**
     * 异或运算
     *
     * @param context 要进行异或运算的字节数组
     * @param mask  运算值
     * @return 返回操作后的字节数组
     */
    public static byte[] xor(byte[] context, char mask) {
        // Works in place and returns the same array. Only the low eight bits of mask affect the
        // bytes.
        int len = context.length;
        for(int i=0; i < len; i++){
            context[i] = (byte)(context[i] ^ mask);
        }
        return context;
    }

}
