/*
 * Runs an HTTP server on the loopback interface for tests, recording every request as a Call and
 * replying from a queue of canned answers. The constructor binds a free port and starts serving at
 * once, so answers must be queued before the request that should get them. Each queued answer is
 * used once; after the queue drains, the last one used keeps being sent. The static helpers give a
 * URL that refuses connections and wait for an asynchronous result by running the Robolectric main
 * looper.
 */
package com.u17173.http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * JDK HttpServer on 127.0.0.1 for the tests: records each request and answers with the queued
 * answers, each once, then the last one again.
 */
public class LocalServer {

  public static class Call {
    public String method;
    public String uri;
    public Map<String, List<String>> headers;
    public String body;

    /**
     * Returns the first value of the named header, or null when the header is absent. The map is
     * the exchange's own Headers object, so lookups follow its key normalization.
     */
    public String header(String name) {
      List<String> values = headers.get(name);
      return values == null ? null : values.get(0);
    }
  }

  private final HttpServer mServer;
  /**
   * Each entry is {status code, body, content type or null}. The deque is also the lock shared by
   * the server's handler thread and the test thread.
   */
  private final Deque<Object[]> mAnswers = new ArrayDeque<>();
  /**
   * Holds the answer most recently taken from the queue and is reused for every later request once
   * the queue is empty. It is guarded by the mAnswers lock.
   */
  private Object[] mLast;
  /**
   * A copy-on-write list, because the server thread appends while the test thread reads.
   */
  public final List<Call> calls = new CopyOnWriteArrayList<>();

  public LocalServer() throws IOException {
    // Port 0 lets the system pick a free port, which port() reports. A backlog of 0 means the
    // system default.
    mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    mServer.createContext("/", exchange -> {
      Call call = new Call();
      call.method = exchange.getRequestMethod();
      call.uri = exchange.getRequestURI().toString();
      call.headers = exchange.getRequestHeaders();
      // The request body is read fully before any reply is sent.
      call.body = read(exchange.getRequestBody());
      calls.add(call);
      Object[] answer;
      synchronized (mAnswers) {
        // poll returns null on an empty queue, which leaves the previous answer in mLast. For
        // example, answer(200, a).answer(401, b) serves a, then b, then b for every later request.
        Object[] next = mAnswers.poll();
        if (next != null) {
          mLast = next;
        }
        answer = mLast;
      }
      byte[] bytes = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
      if (answer[2] != null) {
        exchange.getResponseHeaders().add("Content-Type", (String) answer[2]);
      }
      // The length is the UTF-8 byte count, not the character count, so bodies with multi-byte
      // characters are framed correctly.
      exchange.sendResponseHeaders((Integer) answer[0], bytes.length);
      // Closing the response stream completes the exchange.
      try (OutputStream os = exchange.getResponseBody()) {
        os.write(bytes);
      }
    });
    mServer.start();
  }

  public LocalServer answer(int code, String body) {
    // The two-argument form always sends the JSON content type.
    return answer(code, body, "application/json");
  }

  public LocalServer answer(int code, String body, String contentType) {
    synchronized (mAnswers) {
      mAnswers.add(new Object[]{code, body, contentType});
    }
    return this;
  }

  public int port() {
    return mServer.getAddress().getPort();
  }

  public String url() {
    return "http://127.0.0.1:" + port();
  }

  public void stop() {
    // A delay of 0 stops at once, without waiting for open exchanges.
    mServer.stop(0);
  }

  /** A URL on which nothing listens, so connecting is refused. */
  public static String deadUrl() throws IOException {
    // Binds a free port and closes it again on return, so the URL names a port with no listener.
    try (ServerSocket socket = new ServerSocket(0)) {
      return "http://127.0.0.1:" + socket.getLocalPort();
    }
  }

  /** Runs the main looper until the value arrives (callbacks are posted to the main thread). */
  public static <T> T await(AtomicReference<T> ref) throws InterruptedException {
    // The deadline is ten seconds. On timeout the method returns whatever the reference holds,
    // which is still null.
    long end = System.currentTimeMillis() + 10000;
    while (ref.get() == null && System.currentTimeMillis() < end) {
      // Runs tasks posted to the main thread, so callbacks delivered there can fill the reference.
      // The sleep gives the network thread time between passes.
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    return ref.get();
  }

  private static String read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    int n;
    while ((n = in.read(buf)) != -1) {
      out.write(buf, 0, n);
    }
    // The body is decoded as UTF-8 whatever charset the request declares.
    return out.toString("UTF-8");
  }
}
