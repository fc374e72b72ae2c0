/*
 * Reads the stream line by line with the platform default charset and joins the lines without
 * their line breaks, logging and returning null if reading throws.
 */
package com.mob.mobapm.e;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Stream 内容提取工具
 */
public class c {
    public static String a(InputStream is) {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuffer buffer = new StringBuffer();
            while (true) {
                String ret = br.readLine();
                // readLine gives null at end of stream, so an empty stream yields an empty string
                // rather than null.
                if (ret == null) {
                    break;
                }
                buffer.append(ret);
            }
            return buffer.toString();

        } catch (Throwable t) {
            com.mob.mobapm.d.a.a().i("APM: input stream content error:" + t);
        }
        return null;
    }
}
