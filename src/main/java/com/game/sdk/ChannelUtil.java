/*
 * Reads the installed APK at the application's sourceDir as a zip archive and finds the first
 * entry whose name starts with META-INF/gamechannel. It parses that entry's bytes as UTF-8 JSON
 * and returns its "agentgame" string. The result is an empty string if no such entry exists, the
 * archive cannot be opened, or the entry is not JSON with that key.
 */
package com.game.sdk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * 获取渠道
 * 
 */
public class ChannelUtil {

	public static String getChannel(Context context) {
		String channel = "";
        ZipFile zipFile = null;
        try {
            String sourceDir = context.getApplicationInfo().sourceDir;
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.getName().startsWith("META-INF/gamechannel")) {
                    InputStream inputStream = zipFile.getInputStream(entry);
                    try {
                        byte[] buf = new byte[1024];
                        int len;
                        // Reads in 1024-byte chunks until read returns -1, so the whole entry is
                        // collected before it is parsed.
                        while (-1 != (len = inputStream.read(buf))) {
                            baos.write(buf, 0, len);
                            baos.flush();
                        }
                        JSONObject json = new JSONObject(baos.toString("utf-8"));
                        channel = json.getString("agentgame");
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure also ends the scan, so later matching entries are never
                        // tried and channel stays empty.
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
		return channel;
	}

}
