/*
 * Turns text into a wire form and back, and handles gzip for network bodies. encode Base64-encodes
 * text, adds a char from WLAppService.k to each char, and writes the sums as decimal numbers
 * joined by underscores between start and end markers; decode and decode2 reverse this for two
 * marker pairs. readNetStream optionally gunzips and then decodes a response, while computeData
 * optionally encodes and then gzips an outgoing body. Both ends rely on the same DataSafeUtil.code
 * and key array.
 */
package com.game.sdk.util;

import android.util.Log;

import com.game.sdk.WLAppService;

import org.apache.commons.codec.binary.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 加密\解密组合
 * 
 * 
 */
public class Encrypt {
	public static final String START_WORD = "z";
	public static final String INSERT_WORD = "_";
	public static final String END_WORD = "m";// 结束标记

	/**
	 * 组合加密
	 * 
	 * @param str
	 * @return 加密后的字符串，str为null时返回空串
	 */
	public static String encode(String str) {
		char[] arr = WLAppService.k;
		if (str == null)
			return "";

		// Chunked Base64 inserts CRLF every 76 output chars; these are shifted like any other char
		// and dropped again by decodeBase64, which skips non-Base64 bytes.
		str = encodeStr(str);
		StringBuffer sb = new StringBuffer();
		char[] charArray = str.toCharArray();
		sb.append(START_WORD);
		for (int i = 0; i < charArray.length; i++) {
			// Adding a char to a char gives an int, so each position is written as a number: for
			// example, 'Q' (81) with a key char of 5 gives "86". The index wraps modulo the key
			// length and is offset by code.
			sb.append((charArray[i] + arr[(i + DataSafeUtil.code)
					% arr.length]));
			sb.append(INSERT_WORD);
		}

		// Removes the trailing underscore; for an empty input it removes the start marker instead,
		// so the result is just "m".
		sb.deleteCharAt(sb.length() - 1);
		sb.append(END_WORD);

		return sb.toString();
	}

	public static String decode(String encodeStr) {
		char[] arr = WLAppService.k;
		if (encodeStr == null)
			return null;

		// Only text framed by the start and end markers is decoded; anything else yields an empty
		// string, while null stays null.
		if (encodeStr.startsWith(START_WORD) && encodeStr.endsWith(END_WORD)) {
			StringBuffer sb = new StringBuffer(encodeStr);
			sb.deleteCharAt(0);
			sb.deleteCharAt(sb.length() - 1);

			// Tokens line up with encode's positions, so index i subtracts the same key char; a
			// non-numeric token throws NumberFormatException.
			String[] strArr = sb.toString().split(INSERT_WORD);

			sb = new StringBuffer();

			for (int i = 0; i < strArr.length; i++)
				sb.append((char) (Integer.parseInt(strArr[i]) - arr[(i + DataSafeUtil.code)
						% arr.length]));

			return decodeStr(sb.toString());
		} else
			return "";
	}

	// 解密以x开头、y结尾的数据
	public static String decode2(String encodeStr) {

		char[] arr = WLAppService.k;
		if (encodeStr == null)
			return null;

		// Same as decode but framed by "x" and "y"; the separator and key offset are shared.
		if (encodeStr.startsWith("x") && encodeStr.endsWith("y")) {
			StringBuffer sb = new StringBuffer(encodeStr);
			sb.deleteCharAt(0);
			sb.deleteCharAt(sb.length() - 1);
			String[] strArr = sb.toString().split(INSERT_WORD);

			sb = new StringBuffer();

			for (int i = 0; i < strArr.length; i++) {
				sb.append((char) (Integer.parseInt(strArr[i]) - arr[(i + DataSafeUtil.code)
						% arr.length]));

			}
			return decodeStr(sb.toString());
		} else
			return "";
	}

	// Base64解密
	public static String decodeStr(String str) {

		// Uses the platform default charset in both directions, matching getBytes in encodeStr.
		byte[] bt = Base64.decodeBase64(new String(str).getBytes());
		return new String(bt);
	}

	// Base64编码
	public static String encodeStr(String str) {

		byte[] bt = Base64.encodeBase64Chunked(str.getBytes());
		return new String(bt);
	}

	/**
	 * 压缩
	 * 
	 * @param data
	 * @return 压缩后的数据，出错时返回null
	 */
	public static byte[] compress(byte[] data) {
		ByteArrayInputStream bais = null;
		try {
			bais = new ByteArrayInputStream(data);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			compress(bais, baos);
			byte[] output = baos.toByteArray();
			baos.flush();
			baos.close();
			bais.close();
			return output;
		} catch (Exception e) {

			Logger.msg("数据压缩异常！");
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * 压缩到输出流
	 * 
	 * @param is
	 * @param os
	 * @throws Exception
	 */
	public static void compress(InputStream is, OutputStream os)
			throws Exception {

		GZIPOutputStream gos = new GZIPOutputStream(os);

		int count;
		byte data[] = new byte[1024];
		while ((count = is.read(data, 0, 1024)) != -1) {
			gos.write(data, 0, count);
		}
		// finish writes the gzip trailer; without it the output would not be a complete gzip
		// stream.
		gos.finish();
		gos.close();
	}

	public static String readFromNetStream(InputStream inStream) {
		try {
			byte[] buffer = new byte[1024];// 1k
			int len = 0;
			ByteArrayOutputStream bops = new ByteArrayOutputStream();
			while (-1 != (len = inStream.read(buffer))) {
				bops.write(buffer, 0, len);
			}
			// All bytes are collected before decoding, so a multi-byte UTF-8 char split across two
			// reads stays intact.
			String str = bops.toString("utf-8");
			return str;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 通过一个网络输入流，获取最终结果
	 * 
	 * @param inputStream
	 * @param isBase64
	 *            是否需要解密
	 * @param isInflater
	 *            是否需要解压缩
	 * @return
	 */
	public static String readNetStream(InputStream inputStream,
			boolean isBase64, boolean isInflater) {
		String result;
		if (isInflater) {
			result = unzip(inputStream);
		} else {
			result = readFromNetStream(inputStream);
		}
		// Decoding runs after unzipping, the reverse of computeData's encode-then-compress order.
		if (isBase64)
			result = decode(result);
		return result;
	}

	/*
	 * 解压缩
	 */
	public static String unzip(InputStream is) {
		if (is == null) {
			Logger.msg("没有输入流========");
			return null;
		}
		String result = null;
		try {
			GZIPInputStream gzin = new GZIPInputStream(new BufferedInputStream(
					is));
			Log.i("kd", "文件解压中。。。");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;

			// Reading stops at -1 at end of stream; an IOException leaves result null.
			while ((len = gzin.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}

			gzin.close();
			out.close();
			result = new String(out.toByteArray());
		} catch (IOException e) {
			Logger.msg("解压文件异常:" + e.getMessage());
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 
	 * 计算发送出去的数据
	 * 
	 * @param webData
	 *            文本数据
	 * @param isForussl
	 *            是否加密
	 * @param isForuzip
	 *            zip压缩
	 * @return 压缩后的数据，不压缩时返回null
	 */
	public static byte[] computeData(String webData, boolean isForussl,
			boolean isForuzip) {
		if (isForussl)
			webData = Encrypt.encode(webData);
		byte[] body = null;
		// When isForuzip is false the method returns null even if webData was encoded; a compress
		// failure also yields null.
		if (isForuzip) {
			// 对发送的数据进行压缩
			body = Encrypt.compress(webData.getBytes());// 压缩
		}
		return body;
	}
}
