/*
 * Test helper with two jobs. It runs an HTTP server on loopback that answers every request with
 * one prebuilt PNG, or with 404 for /missing, and records each requested path for the tests to
 * inspect. url builds full addresses against the port the system chose, and close stops the
 * server, so tests open it with try-with-resources. The static counter and downloads reach
 * recent/<id>/d_time in FirebaseDatabase, so a test can seed a download counter and then read it
 * back.
 */
package com.lorsalor.s10galaxywallpaper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Serves a small PNG from 127.0.0.1 on a free port for every path but /missing, which answers
 * 404, and remembers the paths asked for.
 */
public final class ImageServer implements AutoCloseable {
    /**
     * Synchronized because the server's handler thread adds to it while the test thread clears and
     * reads it.
     */
    public final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public ImageServer() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 60 by 80 RGB image is encoded once, and every 200 answer sends these same bytes.
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] image = png.toByteArray();
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            boolean found = !path.equals("/missing");
            // A length of -1 tells HttpServer there is no body; a 200 answer declares the exact
            // PNG length.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? image.length : -1);
            // Closing the body stream ends the exchange, and that close is needed for the 404 too.
            try (OutputStream body = exchange.getResponseBody()) {
                if (found) {
                    body.write(image);
                }
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Reads what the stand-in database holds at recent/<id>/d_time. */
    public static String downloads(String id) {
        // One-element array so the anonymous listener can store into it. It is read as soon as
        // addListenerForSingleValueEvent returns, so the result holds the value only if the
        // listener ran during that call. It is null when the node is missing or not a String, or
        // when onCancelled fires.
        final String[] value = new String[1];
        counter(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return value[0];
    }

    public static DatabaseReference counter(String id) {
        return FirebaseDatabase.getInstance().getReference("recent").child(id).child("d_time");
    }
}
