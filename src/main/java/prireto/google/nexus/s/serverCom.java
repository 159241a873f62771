/*
 * Sends GET or form-encoded POST requests and returns the reply body as a string. Both go through
 * answer, which turns a non-200 status or an empty body into NO_FEED, so callers compare with that
 * sentence instead of handling codes; I/O failures still throw.
 */
package prireto.google.nexus.s;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the news servers over plain HTTP. A reply that is not 200, or is empty, gives the
 * no-feed sentence that splash and Lead compare with.
 */
public class serverCom {

	public static final String NO_FEED = "No RSS feed seems to be available in the URL which was entered, please try again.";

	public String getAns(String url, String name, String value) throws IOException {
		// An empty name sends the URL unchanged; otherwise one encoded pair is appended after "?",
		// or after "&" if the URL already has a query, so "feed?period=top" with page=2 gives
		// "feed?period=top&page=2".
		if (name.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
		}
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		return answer(con);
	}

	public String postAns(String url, String n1, String v1, String n2, String v2, String n3, String v3,
			String n4, String v4, String n5, String v5, String n6, String v6, String n7, String v7,
			String n8, String v8) throws IOException {
		String[] pairs = { n1, v1, n2, v2, n3, v3, n4, v4, n5, v5, n6, v6, n7, v7, n8, v8 };
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			// Pairs with a null or empty name are dropped and a null value is sent empty, so
			// callers pad unused pairs with "".
			if (pairs[i] != null && pairs[i].length() > 0) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
			}
		}
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = con.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		return answer(con);
	}

	private String answer(HttpURLConnection con) throws IOException {
		try {
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return NO_FEED;
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			in.close();
			// Decoding only after every byte is read keeps a UTF-8 character split across two
			// reads intact.
			String body = bos.toString("UTF-8");
			return body.length() > 0 ? body : NO_FEED;
		} finally {
			con.disconnect();
		}
	}
}
