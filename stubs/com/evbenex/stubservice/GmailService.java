/*
 * Stand-in for the Gmail API's users.messages.send, which no run may call: answered on this machine by
 * the stand-in service (QcalcService registers it under gmail/v1/users/). It takes the request as
 * google-api-services-gmail sends it (POST {userId}/messages/send, a JSON Message, gzipped when the
 * client says so), decodes the message's base64url "raw" MIME text, records its recipient, subject
 * and body as one line where the usage stats go, and answers with a new message id.
 */
package com.evbenex.stubservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

class GmailService implements HttpHandler {

	private static final Pattern RAW = Pattern.compile("\"raw\"\\s*:\\s*\"([A-Za-z0-9_=-]*)\"");
	private final AtomicLong sent = new AtomicLong();
	private final String recordFile;

	GmailService(String recordFile) {
		this.recordFile = recordFile;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try {
			if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith("/messages/send")) {
				throw new IllegalArgumentException("Only POST {userId}/messages/send is answered here");
			}
			InputStream in = exchange.getRequestBody();
			if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
				in = new GZIPInputStream(in);
			}
			Matcher raw = RAW.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			if (!raw.find()) {
				throw new IllegalArgumentException("The message has no raw MIME text");
			}
			String id = Long.toHexString(System.currentTimeMillis()) + Long.toHexString(sent.incrementAndGet());
			record(id, new String(Base64.getUrlDecoder().decode(raw.group(1)), StandardCharsets.UTF_8));
			reply = "{\"id\":\"" + id + "\",\"threadId\":\"" + id + "\",\"labelIds\":[\"SENT\"]}";
		} catch (IllegalArgumentException e) {
			status = 400;
			reply = "{\"error\":{\"code\":400,\"message\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}}";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** One line a message: the time, the id, then To, Subject and the decoded body on one line, tab-separated. */
	private void record(String id, String mime) throws IOException {
		int split = mime.indexOf("\r\n\r\n");
		if (split < 0) {
			throw new IllegalArgumentException("The raw message has no header/body break");
		}
		Map<String, String> headers = new LinkedHashMap<String, String>();
		for (String header : mime.substring(0, split).replaceAll("\r\n[ \t]+", " ").split("\r\n")) {
			int colon = header.indexOf(':');
			if (colon > 0) {
				headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
			}
		}
		String body = mime.substring(split + 4);
		String encoding = headers.getOrDefault("content-transfer-encoding", "7bit").toLowerCase();
		if (encoding.equals("base64")) {
			body = new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8);
		} else if (encoding.equals("quoted-printable")) {
			body = quotedPrintable(body);
		}
		QcalcService.append(recordFile, java.time.Instant.now() + "\tmessages.send\tId=" + id + "\tTo=" + headers.get("to")
				+ "\tSubject=" + headers.get("subject") + "\tBody=" + body.replaceAll("[\r\n\t]+", " "));
	}

	/** Soft line breaks ("=" at a line's end) dropped, =XX turned back into its byte, read as UTF-8. */
	private static String quotedPrintable(String text) {
		String joined = text.replace("=\r\n", "");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < joined.length(); i++) {
			char c = joined.charAt(i);
			if (c == '=' && i + 2 < joined.length()) {
				bytes.write(Integer.parseInt(joined.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				bytes.write(c);
			}
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
