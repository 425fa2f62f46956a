package com.calsato.events;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A server on this machine for the tests: Global.url points at it. A request's route is the query
 * up to its last '=' ("mobile_profile&edit"); it is answered with the body set for that route, or
 * with status 500 when none is set, and its query and form body are kept.
 */
class LocalServer {
    final Map<String, String> answers = new ConcurrentHashMap<>();
    final Map<String, String> received = new ConcurrentHashMap<>();
    final HttpServer server;

    LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String route = query.substring(2, query.lastIndexOf('='));
            received.put(route, query + "\n" + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            String answer = answers.get(route);
            byte[] body = (answer == null ? "error" : answer).getBytes(UTF_8);
            exchange.sendResponseHeaders(answer == null ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Global.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php?r=";
    }

    /** Stores the signed-in user's id as the sign-in does. */
    static void signIn(String id) {
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        dbHelper.getWritableDatabase().execSQL("INSERT INTO user (id) VALUES (?)", new Object[]{id});
        dbHelper.close();
    }

    /** Starts the app through its launcher intent, as the phone's launcher does. */
    static Deshboard launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        return (Deshboard) Robolectric.buildActivity(launcher.asSubclass(Deshboard.class), intent).setup().get();
    }

    /** Runs the main looper, where Volley delivers its answers, until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
