// Stand-in for the game's score server behind http://scores.example/highscores/: keeps submitted
// records in memory and answers boards computed from them. The app reaches it through http.proxyHost/Port.
package com.brarotra.host;

import com.brarotra.moto.serializable.ScoreBoardInfo;
import com.brarotra.moto.serializable.ServerRecords;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ScoreServer
{
	private HttpServer server;
	// Keyed by user id, with the time each was stored; only the server's one dispatcher thread
	// touches them.
	private final Map<String, ServerRecords> stored = new LinkedHashMap<String, ServerRecords>();
	private final Map<String, Date> storedTimes = new HashMap<String, Date>();

	public static ScoreServer start(int port) throws IOException
	{
		final ScoreServer scoreServer = new ScoreServer();
		scoreServer.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		scoreServer.server.createContext("/", exchange -> scoreServer.handle(exchange));
		scoreServer.server.start();
		return scoreServer;
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		if ("/highscores/setscore".equals(path))
		{
			ServerRecords records;
			try
			{
				records = (ServerRecords) new ObjectInputStream(exchange.getRequestBody()).readObject();
			}
			catch (ClassNotFoundException e)
			{
				throw new IOException(e);
			}
			stored.put(records.userId, records);
			storedTimes.put(records.userId, new Date());
			answer(exchange, HttpURLConnection.HTTP_OK, "OK".getBytes(StandardCharsets.UTF_8));
		}
		else if ("/highscores/getscore".equals(path))
		{
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(board(query.get("userid"), Integer.parseInt(query.get("difficulty"))));
			out.close();
			answer(exchange, HttpURLConnection.HTTP_OK, bytes.toByteArray());
		}
		else
		{
			answer(exchange, HttpURLConnection.HTTP_NOT_FOUND, "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * One item per stored user: levels finished in that mode and their summed times, most levels
	 * first, then the smaller total.
	 */
	private ScoreBoardInfo board(String userId, int difficulty)
	{
		ArrayList<ScoreBoardInfo.Item> items = new ArrayList<ScoreBoardInfo.Item>();
		ScoreBoardInfo.Item current = null;
		for (ServerRecords user : stored.values())
		{
			ScoreBoardInfo.Item item = new ScoreBoardInfo.Item();
			item.userName = user.userName;
			item.updatedTime = storedTimes.get(user.userId);
			float[][] records = user.records;
			for (int i = 0; difficulty < records.length && i < records[difficulty].length; i++)
			{
				if (records[difficulty][i] > 0)
				{
					item.levelFinished++;
					item.bestTime += records[difficulty][i];
				}
			}
			items.add(item);
			if (user.userId.equals(userId))
				current = item;
		}
		items.sort(Comparator.comparingInt((ScoreBoardInfo.Item item) -> -item.levelFinished).thenComparingDouble(item -> item.bestTime));
		ScoreBoardInfo info = new ScoreBoardInfo();
		info.items = items.toArray(new ScoreBoardInfo.Item[0]);
		info.currentUserSequence = items.indexOf(current);
		return info;
	}

	private static Map<String, String> parseQuery(String query)
	{
		Map<String, String> result = new HashMap<String, String>();
		for (String pair : query.split("&"))
		{
			int equals = pair.indexOf('=');
			if (equals > 0)
				result.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
		}
		return result;
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
