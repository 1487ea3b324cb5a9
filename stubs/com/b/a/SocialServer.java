/*
 * Stand-in for the social service's server (place search and check-ins; the service is not
 * rebuilt here): a small HTTP server on this machine that holds places with coordinates and
 * check-ins at them, and answers with those near the location it is asked about.
 *
 * GET /search?type=place|checkin&center=LAT,LON&distance=METERS&access_token=TOKEN
 * answers {"data":[...]}: places as {id, name, category, location: {latitude, longitude}},
 * check-ins as {id, from: {id, name}, created_time, place: {name, location: {...}}}, for the
 * places within distance meters of center. A token other than the user's is refused (401).
 */
package com.b.a;

import android.location.Location;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SocialServer implements HttpHandler {
	private final String userToken;
	private final List<JSONObject> places = new ArrayList<JSONObject>();
	private final List<JSONObject> checkins = new ArrayList<JSONObject>();
	private HttpServer server;

	/** A server for the user signed in with the given token. */
	public SocialServer(String userToken) {
		this.userToken = userToken;
	}

	public synchronized JSONObject addPlace(int id, String name, String category, double latitude,
			double longitude) throws JSONException {
		JSONObject location = new JSONObject().put("latitude", latitude).put("longitude", longitude);
		JSONObject place = new JSONObject().put("id", id).put("name", name).put("category", category)
				.put("location", location);
		places.add(place);
		return place;
	}

	/** A check-in by the given user at a place added before. */
	public synchronized void addCheckin(String id, String userId, String userName, JSONObject place,
			String createdTime) throws JSONException {
		JSONObject from = new JSONObject().put("id", userId).put("name", userName);
		JSONObject at = new JSONObject().put("name", place.getString("name"))
				.put("location", place.getJSONObject("location"));
		checkins.add(new JSONObject().put("id", id).put("from", from).put("created_time", createdTime)
				.put("place", at));
	}

	/** Starts on a free port of this machine and answers its base address. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/search", this);
		server.start();
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : exchange.getRequestURI().getQuery().split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
		}
		int status = 200;
		String body;
		try {
			if (!userToken.equals(query.get("access_token"))) {
				status = 401;
				body = new JSONObject().put("error", new JSONObject().put("message", "invalid token")).toString();
			} else {
				String[] center = query.get("center").split(",");
				double latitude = Double.parseDouble(center[0]);
				double longitude = Double.parseDouble(center[1]);
				float distance = Float.parseFloat(query.get("distance"));
				boolean placeSearch = "place".equals(query.get("type"));
				JSONArray data = new JSONArray();
				for (JSONObject item : placeSearch ? places : checkins) {
					JSONObject location = (placeSearch ? item : item.getJSONObject("place")).getJSONObject("location");
					float[] meters = new float[1];
					Location.distanceBetween(latitude, longitude, location.getDouble("latitude"),
							location.getDouble("longitude"), meters);
					if (meters[0] <= distance) {
						data.put(item);
					}
				}
				body = new JSONObject().put("data", data).toString();
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
