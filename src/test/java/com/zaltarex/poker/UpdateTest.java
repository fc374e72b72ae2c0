/*
 * Tests the update check that starting the game screen makes, against a local HTTP server. Before
 * each test, the server starts serving the JSON held in info at /update.json and a 100000-byte
 * zeroed APK at /app.apk, and App.UPDATE_INFO_URL is pointed at it. promptFor writes the info,
 * starts the game, follows the started intent into UpdateActivity, and checks the prompt's texts
 * and close button.
 */
package com.zaltarex.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.blankj.utilcode.util.EncryptUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * All zero bytes; the matching test sends this array's MD5.
     */
    private final byte[] apk = new byte[100000];
    /**
     * Counts info replies served, so sameVersionOpensNothing knows the check was answered.
     */
    private final AtomicInteger infoRequests = new AtomicInteger();
    private HttpServer server;
    private String base;
    /**
     * volatile because the server's handler thread reads it.
     */
    private volatile String info;

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Before
    public void serveUpdate() throws IOException {
        // Port 0 lets the system pick a free port, and base is built from the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.json", exchange -> {
            answer(exchange, info.getBytes("UTF-8"));
            infoRequests.incrementAndGet();
        });
        server.createContext("/app.apk", exchange -> answer(exchange, apk));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Set before each test, so the check started inside the test asks this server.
        App.UPDATE_INFO_URL = base + "/update.json";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private UpdateActivity promptFor(int versionCode, boolean forced, String md5) {
        info = "{\"versionCode\":" + versionCode + ",\"versionName\":\"1.111\",\"updateLog\":\"新增牌桌\",\"forceUpdate\":" + forced
                + ",\"apkUrl\":\"" + base + "/app.apk\",\"md5\":\"" + md5 + "\"}";
        GameScreenTest.startGame(null);
        Intent prompt = Wait.forStartedActivity();
        assertEquals(UpdateActivity.class.getName(), prompt.getComponent().getClassName());
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, prompt).setup().get();
        assertEquals("新增牌桌", screen.contentText.getText().toString());
        assertEquals("v1.111", screen.versionText.getText().toString());
        // A forced update hides the close button.
        assertEquals(forced ? View.GONE : View.VISIBLE, screen.closeButton.getVisibility());
        return screen;
    }

    @Test
    public void newerVersionIsPromptedDownloadedAndInstalled() {
        // 1111 is above 1110, which sameVersionOpensNothing treats as the same version, so the
        // prompt opens.
        UpdateActivity screen = promptFor(1111, true, EncryptUtils.encryptMD5ToString(apk));
        List<String> labels = new ArrayList<>();
        // Records every label the button shows while downloading.
        screen.updateButton.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                labels.add(s.toString());
            }
        });
        screen.updateButton.performClick();
        Intent install = Wait.forStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Labels go from the plain downloading text through percentages up to 100%, then back to
        // the update label.
        assertEquals("正在下载…", labels.get(0));
        assertTrue(labels.contains("正在下载…100%"));
        assertEquals("立即更新", labels.get(labels.size() - 1));
    }

    @Test
    public void md5MismatchIsReportedAndNotInstalled() {
        // With a wrong MD5 the download reports error 1001 and no install starts; not being
        // forced, the prompt can still be closed.
        UpdateActivity screen = promptFor(1111, false, "0123456789abcdef0123456789abcdef");
        screen.updateButton.performClick();
        Wait.until(() -> "更新出错，请稍后再试(1001)...".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        screen.closeButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sameVersionOpensNothing() throws InterruptedException {
        info = "{\"versionCode\":1110,\"versionName\":\"1.110\"}";
        GameScreenTest.startGame(null);
        Wait.until(() -> infoRequests.get() > 0);
        // The reply is handled off the main thread; the pause lets it post back before the idle
        // runs it.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
