/*
 * Reads an input stream to its end into memory and turns the bytes into a String using the
 * platform default charset, returning null instead of throwing when a read fails.
 */
package com.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    private StreamUtils () {}

    /**
     * 读取字节流里面的字符串信息
     *
     * @param inputStream 字节输入流
     * @return 字符串，读取失败时返回null
     */
    public static String readStream (InputStream inputStream) {
        try {
            ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
            byte[] bt=new byte[1024];
            int len=-1;
            // Stops on a read of 0 or -1; the stream is left open, so the caller must close it.
            while ((len=inputStream.read(bt))>0) {
                outputStream.write(bt, 0, len);
            }
            return new String(outputStream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
