/*
 * Exercises EasyHttp against a LocalServer that replies with the status and body pairs it is given
 * and records each call's method, URI, headers and body. The tests cover failover from a dead base
 * URL to a backup, interceptors, response listeners and the callback thread. They also check how
 * params become a query string, a JSON payload or a form body, and which exception each kind of
 * failure surfaces as. Further tests cover retrying through a RetryController, per-request
 * options, HTTPDNS fallback, debug logging and TrustHostnameVerifier. Async outcomes are handed
 * over through AtomicReference and collected with LocalServer.await. A fresh server is made before
 * each test and stopped after it.
 */
package com.u17173.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Looper;

import com.u17173.easy.common.EasyApp;
import com.u17173.http.dns.HttpDns;
import com.u17173.http.exception.HttpConnectionException;
import com.u17173.http.exception.ModelConvertException;
import com.u17173.http.exception.RequestException;
import com.u17173.http.exception.ResponseException;
import com.u17173.http.exception.UnknownException;
import com.u17173.http.ssl.TrustHostnameVerifier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLSession;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyHttpTest {

  /**
   * Upper-cases the raw body, so getModel differing from getBody (for example "ok" and "OK") shows
   * the converter ran on the body.
   */
  private static final ModelConverter<String> UPPER = body -> body.toUpperCase();

  private Application app;
  private LocalServer server;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // One server per test, stopped in tearDown so its listener does not outlive the test.
    server = new LocalServer();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Stores the Response on success or the Throwable on failure, along with the calling thread.
   * Tests can check both which path ran and where the callback happened.
   */
  static <T> ResponseCallback<T> callback(AtomicReference<Object> result, AtomicReference<Thread> thread) {
    return new ResponseCallback<T>() {
      @Override public void onSuccess(Response<T> response) {
        thread.set(Thread.currentThread());
        result.set(response);
      }

      @Override public void onFail(Throwable throwable) {
        thread.set(Thread.currentThread());
        result.set(throwable);
      }
    };
  }

  /** A dead base URL fails over to the backup; interceptor, listener and main-thread callback. */
  @Test
  public void asyncRequestFailsOverToBackup() throws Exception {
    server.answer(200, "ok");
    // Nothing listens at deadUrl, so the first attempt fails to connect and the request moves on
    // to the backup URL.
    EasyHttp http = new EasyHttp(app, LocalServer.deadUrl());
    http.addBackupBaseUrl(server.url());
    // Rebuilds every outgoing request with an extra header. The server seeing X-Sign proves
    // interceptors apply to the backup attempt.
    http.addInterceptor(request -> new Request.Builder(request).addHeader("X-Sign", "s1").Build());
    final List<String> heard = new ArrayList<>();
    http.addResponseListener(new ResponseListener() {
      @Override public <T> void onSuccess(Request request, Response<T> response) {
        heard.add(response.getBody());
      }

      @Override public void onError(Exception e) {
        heard.add("error");
      }
    });

    // A null param is left out of the query, and "x y" is sent form-encoded as "x+y".
    Request request = new Request.Builder().path("/v1/time").method("GET")
        .addParam("a", 1).addParam("b", "x y").addParam("none", null).Build();
    AtomicReference<Object> result = new AtomicReference<>();
    AtomicReference<Thread> thread = new AtomicReference<>();
    http.request(request, UPPER, callback(result, thread));

    Response<String> response = (Response<String>) LocalServer.await(result);
    assertEquals(200, response.getCode());
    assertEquals("ok", response.getBody());
    assertEquals("OK", response.getModel());
    assertSame(Looper.getMainLooper().getThread(), thread.get());
    // The listener heard only the successful body. The failed attempt on the dead URL reached
    // neither onSuccess nor onError.
    assertEquals(Arrays.asList("ok"), heard);
    // The first recorded call is the backup's, since the dead URL never reaches the server.
    LocalServer.Call call = server.calls.get(0);
    assertTrue(call.uri, call.uri.startsWith("/v1/time?"));
    assertTrue(call.uri, call.uri.contains("a=1") && call.uri.contains("b=x+y") && !call.uri.contains("none"));
    assertEquals("s1", call.header("X-Sign"));
  }

  /** The error kinds of a synchronous request. */
  @Test
  public void syncRequestErrors() throws Exception {
    server.answer(404, "{\"message\":\"missing\"}");
    EasyHttp http = new EasyHttp(app, server.url());
    Request get = new Request.Builder().path("/x").method("GET").Build();
    try {
      // With a null converter, a 404 surfaces as ResponseException with the status and the raw
      // error body.
      http.request(get, null);
      fail();
    } catch (ResponseException e) {
      assertEquals(404, e.getCode());
      assertEquals("{\"message\":\"missing\"}", e.getError());
    }

    server.answer(200, "body");
    try {
      // An exception thrown by the converter comes out as the same ModelConvertException.
      http.request(get, body -> {
        throw new ModelConvertException();
      });
      fail();
    } catch (ModelConvertException expected) {
    }

    try {
      // This POST with only an X header, without Content-Type or body, is expected to be rejected
      // with RequestException.
      http.request(new Request.Builder().path("/x").method("POST").addHeader("X", "1").Build(), null);
      fail();
    } catch (RequestException expected) {
    }

    EasyHttp dead = new EasyHttp(app, LocalServer.deadUrl());
    try {
      dead.request(get, null);
      fail();
    } catch (HttpConnectionException e) {
      // A refused connection is wrapped in HttpConnectionException, with the ConnectException as
      // its cause.
      assertTrue(e.getCause() instanceof ConnectException);
    }
  }

  /** Params go out as a JSON payload or a form; an explicit body wins. */
  @Test
  public void bodyFollowsContentType() throws Exception {
    server.answer(200, "{}");
    EasyHttp http = new EasyHttp(app, server.url());
    // With a JSON Content-Type, params become one JSON object with their own types: 5 stays a
    // number, true a boolean, and the quote is escaped.
    http.request(new Request.Builder().path("/j").method("POST").addHeader("Content-Type", "application/json")
        .addParam("n", 5).addParam("b", true).addParam("s", "x\"y").Build(), null);
    // A form Content-Type encodes params: "x y&z" becomes "s=x+y%26z".
    http.request(new Request.Builder().path("/f").method("PUT")
        .addHeader("Content-Type", "application/x-www-form-urlencoded").addParam("s", "x y&z").Build(), null);
    // An explicit body is sent as is, and the param "ignored" does not appear in it.
    http.request(new Request.Builder().path("/b").method("POST").addHeader("Content-Type", "application/json")
        .addParam("ignored", 1).body("[1]").Build(), null);

    JSONObject payload = new JSONObject(server.calls.get(0).body);
    assertEquals(5, payload.get("n"));
    assertEquals(true, payload.get("b"));
    assertEquals("x\"y", payload.get("s"));
    assertEquals("s=x+y%26z", server.calls.get(1).body);
    assertEquals("PUT", server.calls.get(1).method);
    assertEquals("[1]", server.calls.get(2).body);
  }

  /** A non-2xx answer reaches onFail as ResponseException unless the RetryController re-issues it; other faults as UnknownException. */
  @Test
  public void retryControllerReissuesFailedRequest() throws Exception {
    // Answers queued in order: 401 for the first call, then 200.
    server.answer(401, "expired").answer(200, "fresh");
    EasyHttp http = new EasyHttp(app, server.url());
    final AtomicInteger fails = new AtomicInteger();
    http.setRetryController(new RetryController() {
      @Override public boolean checkFail(Request request, Throwable throwable) {
        // True only for the first ResponseException, when the counter reaches 1. The 401 is
        // re-issued once, and a later failure would reach onFail.
        return throwable instanceof ResponseException && fails.incrementAndGet() == 1;
      }

      @Override public <T> boolean checkSuccess(Request request, Response<T> response) {
        return false;
      }
    });
    AtomicReference<Object> result = new AtomicReference<>();
    http.request(new Request.Builder().path("/r").method("GET").Build(), UPPER, callback(result, new AtomicReference<>()));
    assertEquals("FRESH", ((Response<String>) LocalServer.await(result)).getModel());
    // Two calls: the original 401 and the re-issued request that got "fresh".
    assertEquals(2, server.calls.size());

    server.answer(500, "down");
    // With no controller, the 500 goes straight to onFail as ResponseException.
    http.setRetryController(null);
    AtomicReference<Object> failed = new AtomicReference<>();
    http.request(new Request.Builder().path("/r").method("GET").Build(), UPPER, callback(failed, new AtomicReference<>()));
    ResponseException e = (ResponseException) LocalServer.await(failed);
    assertEquals(500, e.getCode());

    server.answer(200, "x");
    AtomicReference<Object> unknown = new AtomicReference<>();
    // A converter that throws a non-library exception has it wrapped in UnknownException, with the
    // original as the cause.
    http.request(new Request.Builder().path("/r").method("GET").Build(), body -> {
      throw new IllegalStateException(body);
    }, callback(unknown, new AtomicReference<>()));
    assertTrue(((UnknownException) LocalServer.await(unknown)).getCause() instanceof IllegalStateException);
  }

  /** A request-level base URL bypasses the list; WORK_THREAD calls back on the worker. */
  @Test
  public void requestOptionOverridesClient() throws Exception {
    server.answer(200, "w");
    // Client-wide defaults: 2000 ms timeouts and callbacks on the worker thread, with a dead base
    // URL.
    RequestOption clientOption = new RequestOption.Builder().connectTimeout(2000).readTimeout(2000)
        .callBackThread(ResponseCallBackThread.WORK_THREAD).build();
    EasyHttp http = new EasyHttp(app, LocalServer.deadUrl(), clientOption, null);
    // The request's own baseUrl points at the live server. Success shows it replaced the client's
    // dead URL, while the client's WORK_THREAD setting still held.
    RequestOption option = new RequestOption.Builder().baseUrl(server.url()).build();
    AtomicReference<Object> result = new AtomicReference<>();
    AtomicReference<Thread> thread = new AtomicReference<>();
    http.request(new Request.Builder().path("/o").method("GET").option(option).Build(), UPPER, callback(result, thread));
    assertEquals("W", ((Response<String>) LocalServer.await(result)).getModel());
    assertNotSame(Looper.getMainLooper().getThread(), thread.get());
  }

  /** HTTPDNS finds no address (stand-in), so strategy 2 falls back to the client's own host. */
  @Test
  public void httpDnsWithoutAddressKeepsOwnHost() throws Exception {
    // HttpDns is queried after EasyApp.init with this application.
    EasyApp.init(app);
    assertTrue(HttpDns.getInstance().isEnable());
    assertNull(HttpDns.getInstance().getIP("example.com"));

    server.answer(200, "dns");
    EasyHttp http = new EasyHttp(app, server.url() + "/api");
    // Under strategy 2, with no address found, the request uses the client's own host. The path is
    // appended to the base path: "/api" plus "/d" gives "/api/d".
    http.setHttpDnsUseStrategy(2);
    assertEquals("DNS", http.request(new Request.Builder().path("/d").method("GET").Build(), UPPER).getModel());
    assertEquals("/api/d", server.calls.get(0).uri);
  }

  /** Debug logging of a POST whose answer has no Content-Type. */
  @Test
  public void debugLogSurvivesAnswerWithoutContentType() throws Exception {
    // The null third argument sends the answer without a Content-Type header.
    server.answer(200, "plain", null);
    EasyHttp http = new EasyHttp(app, server.url());
    // With debug logging on, the request must still return its model although the answer lacks a
    // Content-Type.
    http.setDebug(true);
    Request post = new Request.Builder().path("/p").method("POST").addHeader("Content-Type", "application/json")
        .addParam("k", "v").Build();
    assertEquals("PLAIN", http.request(post, UPPER).getModel());
  }

  /** Only listed hosts pass, and only with a certificate issued for them. */
  @Test
  public void trustHostnameVerifierAcceptsListedHosts() throws Exception {
    // Loaded from a test resource that, by its name, is issued for b and c.
    final Certificate certificate = CertificateFactory.getInstance("X.509")
        .generateCertificate(getClass().getResourceAsStream("/b-and-c.example.pem"));
    // Every SSLSession method answers with the one-certificate array, so the verifier reads it as
    // the peer certificates.
    SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {SSLSession.class}, (proxy, method, args) -> new Certificate[] {certificate});
    TrustHostnameVerifier verifier = new TrustHostnameVerifier(Arrays.asList("a.example", "b.example"));
    // b is listed and the certificate covers it. c is covered but not listed, so it fails until
    // addHost adds it.
    assertTrue(verifier.verify("b.example", session));
    assertFalse(verifier.verify("c.example", session));
    verifier.addHost("c.example");
    assertTrue(verifier.verify("c.example", session));
    // Listed, but the certificate was issued for other hosts.
    assertFalse(verifier.verify("a.example", session));
  }
}
