/*
 * Runs an HTTP GET or POST on a new thread for each start call and reports the outcome as one
 * Message to the given Handler, so results arrive on that handler's thread. request does the
 * network work and fills a Bundle; the thread then drops the message if cancel was called in the
 * meantime. A GET hands the response body to an InputStreamProcessor, and a POST writes a
 * Java-serialized object and reads no body.
 */
package com.brarotra.framework.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request on a background thread. The handler gets one message: what 0 on success,
 * what 1 with "response" set to "NoConnection" or "OutOfService" on failure.
 */
public class AsyncHttpRequest
{
	public interface InputStreamProcessor
	{
		/**
		 * Reads the response body into b; false when it can't be understood.
		 */
		boolean process(InputStream inputStream, Bundle b);
	}

	private static final int TIMEOUT_MS = 5000;

	private final Handler handler;
	/**
	 * The flag is volatile so that a cancel made on the caller's thread is seen by the worker
	 * thread.
	 */
	private volatile boolean isCancelled;

	public AsyncHttpRequest(Handler handler)
	{
		this.handler = handler;
	}

	/**
	 * GET url; the processor reads the answer.
	 */
	public void start(String url, InputStreamProcessor processor)
	{
		startThread(url, null, processor);
	}

	/**
	 * POST data, Java-serialized, to url; success puts "response" = "OK".
	 */
	public void start(String url, Serializable data)
	{
		startThread(url, data, null);
	}

	/**
	 * No message is delivered after this.
	 */
	public void cancel()
	{
		isCancelled = true;
	}

	private void startThread(final String url, final Serializable data, final InputStreamProcessor processor)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				Bundle bundle = new Bundle();
				boolean success = request(url, data, processor, bundle);
				// The flag is checked only after the request finishes, so a cancelled request
				// still runs to the end, just without a message.
				if (isCancelled)
					return;
				Message msg = handler.obtainMessage();
				msg.what = success ? 0 : 1;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();
	}

	private static boolean request(String url, Serializable data, InputStreamProcessor processor, Bundle bundle)
	{
		HttpURLConnection connection = null;
		boolean success = false;
		try
		{
			// Both timeouts are 5 seconds; a timeout throws an IOException and so reports
			// NoConnection.
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (data != null)
			{
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
				out.writeObject(data);
				// Closing the output before asking for the response code finishes the request
				// body.
				out.close();
			}
			// Any status below 400 counts as answered; 4xx and 5xx responses fall through to
			// OutOfService.
			if (connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST)
			{
				if (processor == null)
				{
					bundle.putString("response", "OK");
					success = true;
				}
				else
				{
					success = processor.process(connection.getInputStream(), bundle);
				}
			}
			if (!success)
				bundle.putString("response", "OutOfService");
		}
		catch (IOException e)
		{
			bundle.putString("response", "NoConnection");
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
		return success;
	}
}
