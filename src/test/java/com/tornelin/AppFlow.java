/*
 * Helpers that stand in for the Android system and backend around the app under test. runService()
 * creates a service and sends it its start intent, and runNextService() feeds it the last service
 * start the application queued; promptText() waits for the app's prompt dialog and returns its
 * text; post() sends a form to the backend through MyHttpClient; serve() swaps the handler Servers
 * uses for one host.
 */
package com.tornelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.widget.TextView;

import com.network.http.MyHttpClient;
import com.sun.net.httpserver.HttpHandler;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Servers;

/** Test helpers: run a service the app started as the system would, wait for the app's prompt dialog, post to the backend. */
public final class AppFlow {

	/** Builds the service the app started last and hands it its intent. */
	public static Service runNextService() throws Exception {
		// Taking the next started service removes it from the queue, so each start is run only
		// once.
		return runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	/** Builds a started service and hands it its intent, as the system does. */
	public static Service runService(Intent intent) throws Exception {
		// The class comes from the intent's component; asSubclass fails fast if it is no Service.
		Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
		Service service = Robolectric.buildService(type, intent).create().get();
		// Flags 0 and start id 1 match a first, non-redelivered start.
		service.onStartCommand(intent, 0, 1);
		return service;
	}

	/** The text of the prompt dialog (layout mydialog) that shows next. */
	public static String promptText() throws InterruptedException {
		// Idling first runs any posted show() of the dialog before polling begins.
		ShadowLooper.idleMainLooper();
		AppSetup.await(() -> prompt() != null);
		return prompt().getText().toString();
	}

	private static TextView prompt() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null while no dialog exists or the latest one is dismissed, so await keeps polling.
		return dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.my_text);
	}

	/** Posts to the backend as the app does; the reply. */
	public static String post(String path, String... keyValues) {
		Map<String, String> map = new HashMap<String, String>();
		// Arguments alternate key, value; pairing them builds the form map.
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		// The context argument is null here, unlike AppSetup.newUser().
		return MyHttpClient.with_Reference_Post("https://www.app-server.example/", map, path, null);
	}

	/** Has the stand-in servers answer host with handler; the handler it had, to put back the same way. */
	public static HttpHandler serve(String host, HttpHandler handler) {
		// HOSTS is a private static map in Servers read through reflection; Map.put returns the
		// previous handler, or null if the host had none.
		Map<String, HttpHandler> hosts = ReflectionHelpers.getStaticField(Servers.class, "HOSTS");
		return hosts.put(host, handler);
	}
}
