/*
 * Stand-in for the app's content server, for trying the app and for its tests. It serves the files
 * under a folder: GET answers the file that the path names (the query is ignored); POST appends the
 * form body as a line to the file "<path>.posted" and answers with a confirmation line. A GET of a
 * stream file that has a "<file>.title" beside it, with the header "Icy-MetaData: 1", is answered as
 * a ShoutCast server does: with "icy-metaint" and a StreamTitle block after every META_INT bytes,
 * the titles taken in turn from the lines of the .title file.
 *
 * Run: java stubs/ContentServer.java DIR PORT
 */
package com.zalralor.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class ContentServer {

	static final int META_INT = 1024;

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), Integer.parseInt(args[1]));
	}

	public static HttpServer start(File dir, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			File file = new File(dir, exchange.getRequestURI().getPath());
			byte[] body;
			if ("POST".equals(exchange.getRequestMethod())) {
				try (OutputStream posted = new FileOutputStream(file.getPath() + ".posted", true)) {
					exchange.getRequestBody().transferTo(posted);
					posted.write('\n');
				}
				body = "Received\n".getBytes(StandardCharsets.UTF_8);
			} else if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
				File titles = new File(file.getPath() + ".title");
				if ("1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData")) && titles.isFile()) {
					exchange.getResponseHeaders().set("icy-metaint", String.valueOf(META_INT));
					body = withStreamTitles(body, Files.readAllLines(titles.toPath()));
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	/** Puts a StreamTitle block, padded to whole 16-byte units, after every META_INT bytes of audio. */
	static byte[] withStreamTitles(byte[] audio, List<String> titles) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int at = 0, block = 0; at < audio.length; at += META_INT, block++) {
			int length = Math.min(META_INT, audio.length - at);
			out.write(audio, at, length);
			if (length == META_INT) {
				byte[] meta = ("StreamTitle='" + titles.get(block % titles.size()) + "';").getBytes(StandardCharsets.UTF_8);
				int units = (meta.length + 15) / 16;
				out.write(units);
				out.write(meta, 0, meta.length);
				out.write(new byte[units * 16 - meta.length], 0, units * 16 - meta.length);
			}
		}
		return out.toByteArray();
	}
}
