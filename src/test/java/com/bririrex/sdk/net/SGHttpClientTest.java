/*
 * Checks that SGHttpClient reports network failures as negative status codes rather than throwing.
 * It also checks how encodePostBody flattens a nested Bundle into multipart form parts.
 */
package com.bririrex.sdk.net;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SGHttpClientTest {
    @Test
    public void failuresBecomeErrorCodes() throws Exception {
        StubServer.start();
        SGHttpClient client = new SGHttpClient();
        assertEquals(-990003, client.get("http://nowhere.example/", null).status);
        String silent;
        // The socket takes connections into a backlog of 1 but never answers them, so with timeout
        // 1 the GET runs out of time. The finally block puts the static timeout back to 20 so that
        // other tests see it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            silent = "http://game.prod.example:" + socket.getLocalPort() + "/";
            SGHttpClient.timeout = 1;
            assertEquals(-990006, client.get(silent, null).status);
        } finally {
            SGHttpClient.timeout = 20;
        }
        // refused
        assertEquals(-990004, client.post(silent, new Bundle()).status);
        // a POST answered 404 carries the status; a GET so answered is an I/O failure
        HttpResponse notFound = client.post("http://game.prod.example/no/route", new Bundle());
        assertEquals(404, notFound.status);
        assertEquals(404, new JSONObject(notFound.bodyString()).getInt("status"));
        assertEquals(-990004, client.get("http://game.prod.example/no/route", null).status);
    }

    @Test
    public void nestedBundleIsPostedAsNamedParts() {
        Bundle role = new Bundle();
        role.putString("id", "r1");
        Bundle params = new Bundle();
        params.putBundle("role", role);
        // The nested bundle's key becomes a part named role[id], followed by an empty part for
        // role itself. Each part ends with CRLF, and the body ends with --B--.
        assertEquals("--B\r\nContent-Disposition: form-data; name=\"role[id]\"\r\n\r\nr1\r\n--B\r\n"
                + "Content-Disposition: form-data; name=\"role\"\r\n\r\n\r\n--B--\r\n",
                SGHttpClient.encodePostBody(params, "B", ""));
    }
}
