/*
 * Stand-in for the notes service that My Places signs in to and syncs with (the service is not
 * rebuilt here). It runs on this machine, on a free localhost port:
 * - GET /login/create?redirect_uri=R signs in at once: it redirects to R#access_token=T with a new
 *   token T.
 * - POST /places/sync with "Authorization: Bearer T" and {"places": [place...], "deleted":
 *   [created time...]} first removes the account's places with those created times, then keeps the
 *   places per token, a place being the same by its "created" time and the later "modified" one
 *   winning.
 *   It answers {"places": [all the account's places], "over_quota": a new place was refused since
 *   the account holds its quota of places, "pro_types": the account holds a rated place (ratings
 *   are a Pro feature, and the accounts here are free), "user_info_changed": the account's count
 *   of places changed}.
 */
package com.example.notesservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class NotesService {
	private final HttpServer server;
	private final int quota;
	private final Map<String, Map<Long, JSONObject>> accounts = new HashMap<>();

	/** Starts the service; every account may hold up to quota places. */
	public NotesService(int quota) throws IOException {
		this.quota = quota;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/login/create", this::signIn);
		server.createContext("/places/sync", this::sync);
		server.start();
	}

	/** The base address, as the app's sync server setting takes it. */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void signIn(HttpExchange exchange) throws IOException {
		String redirect = "";
		for (String pair : exchange.getRequestURI().getQuery().split("&")) {
			if (pair.startsWith("redirect_uri=")) {
				redirect = pair.substring("redirect_uri=".length());
			}
		}
		exchange.getResponseHeaders().set("Location", redirect + "#access_token=" + UUID.randomUUID());
		exchange.sendResponseHeaders(302, -1);
		exchange.close();
	}

	private synchronized void sync(HttpExchange exchange) throws IOException {
		String token = exchange.getRequestHeaders().getFirst("Authorization");
		try {
			JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
					StandardCharsets.UTF_8));
			JSONArray sent = request.getJSONArray("places");
			JSONArray deleted = request.getJSONArray("deleted");
			Map<Long, JSONObject> places = accounts.computeIfAbsent(token, t -> new LinkedHashMap<>());
			int before = places.size();
			for (int i = 0; i < deleted.length(); i++) {
				places.remove(deleted.getLong(i));
			}
			boolean overQuota = false;
			for (int i = 0; i < sent.length(); i++) {
				JSONObject place = sent.getJSONObject(i);
				JSONObject kept = places.get(place.getLong("created"));
				if (kept == null && places.size() >= quota) {
					overQuota = true;
				} else if (kept == null || place.getLong("modified") > kept.getLong("modified")) {
					places.put(place.getLong("created"), place);
				}
			}
			boolean proTypes = false;
			for (JSONObject place : places.values()) {
				proTypes |= place.getDouble("rating") > 0;
			}
			JSONObject answer = new JSONObject().put("places", new JSONArray(places.values()))
					.put("over_quota", overQuota).put("pro_types", proTypes)
					.put("user_info_changed", places.size() != before);
			send(exchange, 200, answer.toString());
		} catch (JSONException e) {
			send(exchange, 400, e.getMessage());
		}
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
