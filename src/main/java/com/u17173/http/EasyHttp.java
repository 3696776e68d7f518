/*
 * Sends HTTP requests through HttpURLConnection against an ordered list of base URLs, either
 * synchronously or as an executor task that reports to a callback, and fails over to later entries
 * when a connection-level error occurs while the device reports a network. The async request
 * submits a task that calls the synchronous request. That request runs interceptors, merges the
 * request option with the instance option, picks the current base URL (asking HttpDns for an
 * address when the entry is a BaseHttpDnsIp), builds the URL and body, and turns the response or
 * error stream into a Response or an exception. One counter, mBaseUrlIndex, divided by
 * mBaseUrlIndexDividend, selects the base URL for every request on the instance, so a failover
 * triggered by one request moves all later ones too.
 */
package com.u17173.http;

import android.app.Application;
import android.os.Handler;

import com.u17173.http.dns.HttpDns;
import com.u17173.http.exception.HttpConnectionException;
import com.u17173.http.exception.ModelConvertException;
import com.u17173.http.exception.RequestException;
import com.u17173.http.exception.ResponseException;
import com.u17173.http.exception.UnknownException;
import com.u17173.http.model.BaseDomain;
import com.u17173.http.model.BaseHttpDnsIp;
import com.u17173.http.model.BaseIp;
import com.u17173.http.model.BaseUrl;

import com.u17173.http.util.NetworkUtil;
import com.u17173.http.util.StringUtil;
import com.u17173.http.util.UrlUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class EasyHttp {

  /**
   * Ordered failover candidates: slot 0 is the constructor's URL until setHttpDnsUseStrategy
   * inserts or replaces entries, and the add methods append backups after it.
   */
  private final List<BaseUrl> mBaseUrls;
  /**
   * Runs every asynchronous request task, including retries, which are resubmitted here rather
   * than run inline.
   */
  private final ExecutorService mExecutorService;
  /**
   * UI线程回调Handler
   */
  private Handler mHandler = new Handler();
  private Application mApplication;
  /**
   * Instance-wide defaults: its callback thread decides where every callback runs, and its
   * timeouts fill any timeout a request option leaves null.
   */
  private RequestOption mOption;
  /**
   * Applied in insertion order to each synchronous request.
   */
  private List<Interceptor> mRequestInterceptors;
  /**
   * Copy-on-write, so the loops on worker threads iterate a snapshot while listeners are added or
   * removed.
   */
  private List<ResponseListener> mResponseListeners;
  private ParamConvertFactory mParamConvertFactory;
  private SSLSocketFactory mSSLSocketFactory;
  private HostnameVerifier mHostnameVerifier;
  /**
   * Optional; when set, it can order a resend after a success or a failure before listeners and
   * the callback see that outcome.
   */
  private RetryController mRetryController;

  // 关闭请求
  private volatile boolean mCancel;

  /**
   * Attempt counter shared by all requests; the slot is this value divided by
   * mBaseUrlIndexDividend, kept within 0 to size*dividend-1. Example with dividend 2 and three
   * URLs: values 0 to 5, where value 3 maps to slot 1 and value 5 to slot 2.
   */
  private volatile int mBaseUrlIndex;
  /**
   * Number of consecutive counter values that map to one slot, i.e. how many connection failovers
   * land on each base URL before moving on.
   */
  private int mBaseUrlIndexDividend = 2; // Index / x = 当前BaseUrl对应的位置
  private boolean mDebug;

  /**
   * Gets the default option (10 s timeouts, main-thread callbacks) and a three-thread pool.
   */
  public EasyHttp(Application application, String baseUrl) {
    this(application, baseUrl, null, null);
  }

  /**
   * Must run on a thread with a Looper, because the field initializer creates a Handler bound to
   * the current thread's looper, and main-thread callbacks are posted to it.
   */
  public EasyHttp(Application application, String baseUrl, RequestOption option,
      ExecutorService executorService) {
    mApplication = application;
    mBaseUrls = new ArrayList<>(3);
    mBaseUrls.add(new BaseDomain(baseUrl));

    if (option == null) {
      // 创建默认EasyHttp配置
      mOption = createDefaultRequestOption();
    } else {
      mOption = option;
    }
    mRequestInterceptors = new ArrayList<>(1);
    mResponseListeners = new CopyOnWriteArrayList<>();

    if (executorService != null) {
      mExecutorService = executorService;
    } else {
      mExecutorService = Executors.newFixedThreadPool(3);
    }

    mParamConvertFactory = new ParamConvertFactory();
  }

  /**
   * 创建默认请求配置
   *
   * @return 请求配置
   */
  private RequestOption createDefaultRequestOption() {
    // Timeouts are in milliseconds, as they are later passed straight to HttpURLConnection.
    return new RequestOption.Builder()
        .connectTimeout(10 * 1000)
        .readTimeout(10 * 1000)
        .callBackThread(ResponseCallBackThread.MAIN_THREAD)
        .build();
  }

  /**
   * Steps the counter back by one without going below zero, undoing the step
   * tryRetryOnConnectionException took onto an HttpDns slot it then gives up on.
   */
  private synchronized void decreaseBaseUrlIndex() {
    mBaseUrlIndex = mBaseUrlIndex > 0 ? mBaseUrlIndex - 1 : mBaseUrlIndex;

    if (mDebug) {
      EasyHttpLog.print("Decrease index " + mBaseUrlIndex);
    }
  }

  /**
   * 获取Host地址
   */
  private BaseUrl getBaseUrl() throws UnknownHostException {
    // For a BaseHttpDnsIp, HttpDns is asked on every call and the shared entry's baseUrl is
    // rewritten, so the address is per call rather than cached here.
    BaseUrl baseDomain = mBaseUrls.get(getBaseUrlIndex());

    if (baseDomain instanceof BaseHttpDnsIp) {
      final BaseHttpDnsIp baseHttpDnsIp = (BaseHttpDnsIp) baseDomain;

      if (mDebug) {
        EasyHttpLog.print("Start httpdns parse... " + baseHttpDnsIp.domain);
      }
      HttpDns.RecommendIp recommendIp = HttpDns.getInstance().getIP(baseHttpDnsIp.domain);
      if (mDebug) {
        if (recommendIp == null) {
          EasyHttpLog.print("Httpdns parse error!!!");
        } else {
          EasyHttpLog.print("Httpdns parse success " + recommendIp.ip);
        }
      }

      // Strategy 2 leaves no other entries to fall back on (setHttpDnsUseStrategy clears the list
      // for it), so it connects to the domain itself; other strategies throw, request wraps that
      // as HttpConnectionException, and the async path may then fail over.
      if (recommendIp == null) {
        // 策略2回退到域名解析，否则抛异常
        if (baseHttpDnsIp.strategy == 2) {
          baseHttpDnsIp.updateBaseUrl(baseHttpDnsIp.domain);
          return baseHttpDnsIp;
        }

        throw new UnknownHostException("httpdns parse host " + baseHttpDnsIp.domain + " error!!!");
      }

      // 更新HttpUrl
      baseHttpDnsIp.updateBaseUrl(recommendIp.toHost());
    }

    return baseDomain;
  }

  /**
   * HttpDns解析的IP按原域名校验证书
   *
   * @param domain 原域名
   * @return 域名认证器
   */
  private HostnameVerifier createHttpDnsHostnameVerifier(final String domain) {
    // When the connection host equals the original domain, the custom verifier (or else the
    // default one) checks it; for any other host, such as a resolved IP, the default verifier
    // checks the certificate against the original domain instead.
    return new HostnameVerifier() {
      @Override public boolean verify(String hostname, SSLSession session) {
        if (domain.equalsIgnoreCase(hostname)) {
          return mHostnameVerifier != null
              ? mHostnameVerifier.verify(hostname, session)
              : HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(domain, session);
      }
    };
  }

  private int getBaseUrlIndex() {
    // Integer division: with dividend 2, values 0 and 1 give slot 0, and 2 and 3 give slot 1. The
    // dividend must not be zero.
    return mBaseUrlIndex / mBaseUrlIndexDividend;
  }

  /**
   * 处理请求配置, get优先使用请求级别
   *
   * @param requestOption request配置参数
   * @return 请求配置
   */
  private RequestOption getOption(RequestOption requestOption) {
    // With no request option, the instance option is used as is.
    if (requestOption == null) {
      return mOption;
    }

    // Only baseUrl and the two timeouts go into the merged option; a null timeout falls back to
    // the instance value.
    RequestOption.Builder builder = new RequestOption.Builder();

    // 处理baseUrl
    if (requestOption.getBaseUrl() == null || requestOption.getBaseUrl().equals("")) {
      // Ignore
    } else {
      builder.baseUrl(requestOption.getBaseUrl());
    }

    // 处理超时
    if (requestOption.getConnectTimeout() != null) {
      builder.connectTimeout(requestOption.getConnectTimeout());
    } else {
      builder.connectTimeout(mOption.getConnectTimeout());
    }
    if (requestOption.getReadTimeout() != null) {
      builder.readTimeout(requestOption.getReadTimeout());
    } else {
      builder.readTimeout(mOption.getReadTimeout());
    }

    return builder.build();
  }

  /**
   * True while the counter is below its last value, e.g. below 5 with three URLs and dividend 2,
   * so one more increment stays in range.
   */
  private boolean hasRemainderTimes() {
    // 保持在列表范围内
    return mBaseUrlIndex < mBaseUrls.size() * mBaseUrlIndexDividend - 1;
  }

  /**
   * Clamps at the last value, so getBaseUrlIndex stays on the final entry even when called at the
   * end.
   */
  private synchronized void increaseBaseUrlIndex() {
    mBaseUrlIndex++;
    // 保持在列表范围内
    if (mBaseUrlIndex >= mBaseUrls.size() * mBaseUrlIndexDividend) {
      mBaseUrlIndex = mBaseUrls.size() * mBaseUrlIndexDividend - 1;
    }

    if (mDebug) {
      EasyHttpLog.print("Increase index " + mBaseUrlIndex);
    }
  }

  /**
   * 检查是否是连接异常
   *
   * @param e 异常
   * @return 是否为连接异常
   */
  private boolean isConnectionException(Throwable e) {
    // Only these causes (name resolution, refused connect, timeout, TLS) qualify a failure for
    // base-URL failover.
    if (e instanceof UnknownHostException) {
      return true;
    }

    if (e instanceof ConnectException) {
      return true;
    }

    if (e instanceof SocketTimeoutException) {
      return true;
    }

    if (e instanceof SSLException) {
      return true;
    }

    return false;
  }

  private <T> void onFailCallback(final ResponseCallback<T> callback,
      final Throwable throwable) {
    // Main-thread mode posts to mHandler; otherwise the callback runs on the executor thread that
    // finished the request.
    if (mOption.getCallBackThread() == ResponseCallBackThread.MAIN_THREAD) {
      mHandler.post(new Runnable() {
        @Override public void run() {
          callback.onFail(throwable);
        }
      });
    } else {
      callback.onFail(throwable);
    }
  }

  private <T> void onSuccessCallback(final ResponseCallback<T> callback,
      final Response<T> response) {
    // Uses the same thread choice as onFailCallback, always taken from the instance option, not
    // the request's.
    if (mOption.getCallBackThread() == ResponseCallBackThread.MAIN_THREAD) {
      mHandler.post(new Runnable() {
        @Override public void run() {
          callback.onSuccess(response);
        }
      });
    } else {
      callback.onSuccess(response);
    }
  }

  /**
   * 读取输入流
   *
   * @param inputStream 输入流
   * @return 返回String
   * @throws IOException IOException
   */
  private String readInputSteam(InputStream inputStream) throws IOException {
    // Decodes with the platform default charset; lines are joined without their line breaks, so a
    // multi-line body loses its newlines.
    InputStreamReader reader = new InputStreamReader(inputStream);
    BufferedReader bufferedReader = new BufferedReader(reader);

    StringBuilder builder = new StringBuilder();
    String line;
    while ((line = bufferedReader.readLine()) != null) {
      builder.append(line);
    }

    bufferedReader.close();
    reader.close();

    return builder.toString();
  }

  private <T> void retryRequest(Request request, ModelConverter<T> modelConverter,
      ResponseCallback<T> callback) {
    // Advances the shared counter and counts a retry on the request option before resubmitting
    // asynchronously.
    increaseBaseUrlIndex();

    if (request.getOption() != null) {
      request.getOption().addRetryCount();
    }

    request(request, modelConverter, callback);
  }

  /**
   * 切换到下一个域名
   */
  private boolean switchDomainBaseUrl() {
    // Advances one counter value at a time, passing over HttpDns slots; returns false once the
    // counter reaches its last value without landing on another kind of entry.
    while (hasRemainderTimes()) {
      increaseBaseUrlIndex();
      BaseUrl baseUrl = mBaseUrls.get(getBaseUrlIndex());
      if (baseUrl instanceof BaseHttpDnsIp) {
        continue;
      }
      return true;
    }

    return false;
  }

  private String toBody(Request request) {
    // Content-Type is required even when an explicit body is set; a non-empty explicit body wins
    // over params.
    String contentType = request.getHeaders().get("Content-Type");
    if (contentType == null) {
      throw new IllegalArgumentException("Content-Type not allow null");
    }
    if (StringUtil.isNotEmpty(request.getBody())) {
      return request.getBody();
    }

    // The match is exact, so a value with a charset suffix is rejected; request does not catch
    // this IllegalArgumentException, so the async path reports it as UnknownException.
    if (contentType.equals("application/x-www-form-urlencoded")) {
      return mParamConvertFactory.toForm(request.getParams());
    } else if (contentType.equals("application/json")) {
      return mParamConvertFactory.toPayload(request.getParams());
    } else {
      throw new IllegalArgumentException("not support Content-Type:" + contentType);
    }
  }

  private String toUrl(BaseUrl baseUrl, Request request, RequestOption option) throws UnknownHostException {
    // 处理baseUrl
    String finalBaseUrl;

    // Request级别baseUrl最优先
    if (StringUtil.isNotEmpty(option.getBaseUrl())) {
      // A request-level baseUrl replaces the address of the current slot, including any HttpDns
      // result.
      finalBaseUrl = option.getBaseUrl();
    } else {
      finalBaseUrl = baseUrl.baseUrl;
    }

    String url;
    // GET and DELETE carry params in the query string; other methods append only the path and send
    // params in the body.
    switch (request.getMethod()) {
      case "GET":
      case "DELETE":
        url = finalBaseUrl + request.getPath() + mParamConvertFactory.toQuery(request.getParams());
        break;
      case "POST":
      case "PUT":
      case "PATCH":
      default:
        url = finalBaseUrl + request.getPath();
    }
    return url;
  }

  /**
   * Synchronized on the instance, so concurrent failing requests advance the counter one at a
   * time. If the next slot is HttpDns and HttpDns yields no IP, strategy 0 jumps to the next
   * non-HttpDns slot, strategy 2 retries anyway (getBaseUrl then falls back to the domain), and
   * other strategies step back and give up. The retry is only submitted here, so it runs after the
   * lock is released.
   */
  private synchronized <T> boolean tryRetryOnConnectionException(final Request request,
      final ModelConverter<T> modelConverter, final ResponseCallback<T> callback) {
    if (hasRemainderTimes()) {
      increaseBaseUrlIndex();
      BaseUrl baseUrl = mBaseUrls.get(getBaseUrlIndex());
      if (baseUrl instanceof BaseHttpDnsIp) {
        BaseHttpDnsIp baseHttpDnsIp = (BaseHttpDnsIp) baseUrl;
        HttpDns.RecommendIp ip = HttpDns.getInstance().getIP(baseHttpDnsIp.domain);
        if (ip == null) { // httpdns不可用
          switch (baseHttpDnsIp.strategy) {
            case 0:
              // 跳过HttpDns的地址，继续重试
              if (!switchDomainBaseUrl()) {
                return false;
              }
              break;
            case 2:
              // 本次请求，不再使用HttpDns (回退标准解析模式)
              break;
            default:
              // 放弃重试
              decreaseBaseUrlIndex();
              return false;
          }
        }
      }

      // 重试
      if (request.getOption() != null) {
        request.getOption().addRetryCount();
      }
      request(request, modelConverter, callback);
      if (mDebug) {
        EasyHttpLog.print("Retry connect by " + mBaseUrls.get(getBaseUrlIndex()).baseUrl);
      }
      return true;
    } else {
      // 没有剩余的Host，但是请求级别存在重试可能
      if (request.getOption() != null
          && request.getOption().getConnectRetryTimes() != null
          && request.getOption().getRetryCount() < request.getOption().getConnectRetryTimes()) {
        // Once the counter is at its last value, only the request's connectRetryTimes allows more
        // attempts, all on the last slot. retryCount also grows on slot failovers above, so those
        // count against the same limit, e.g. limit 2 with 1 failover already taken allows one more
        // send.
        request.getOption().addRetryCount();
        request(request, modelConverter, callback);
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * 添加备用Base IP 占用mBaseUrlIndexDividend
   *
   * @param backupBaseIp 用于接口请求的IP
   * @param domain HTTP头部的host字段
   */
  public void addBackupBaseIpUrl(String backupBaseIp, String domain) {
    // Requests on this entry connect to the IP and send the domain as the Host header.
    mBaseUrls.add(new BaseIp(backupBaseIp, domain));
  }

  /**
   * 添加备用Base URL 占用1个mBaseUrlIndexDividend
   *
   * @param backupBaseUrl 备用Base URL
   */
  public void addBackupBaseUrl(String backupBaseUrl) {
    mBaseUrls.add(new BaseDomain(backupBaseUrl));
  }

  /**
   * 添加备用Base URL 占用1个mBaseUrlIndexDividend
   *
   * @param backupBaseUrls 备用Base URL
   */
  public void addBackupBaseUrls(List<String> backupBaseUrls) {
    // Added in list order, after any entries already present.
    for (String baseUrl : backupBaseUrls) {
      mBaseUrls.add(new BaseDomain(baseUrl));
    }
  }

  /**
   * Null and duplicates (by equals) are ignored.
   */
  public void addInterceptor(Interceptor interceptor) {
    if (interceptor == null) {
      return;
    }

    if (mRequestInterceptors.contains(interceptor)) {
      return;
    }

    mRequestInterceptors.add(interceptor);
  }

  public void addResponseListener(ResponseListener responseListener) {
    if (responseListener == null) {
      return;
    }

    if (mResponseListeners.contains(responseListener)) {
      return;
    }

    mResponseListeners.add(responseListener);
  }

  /**
   * 移除拦截器
   *
   * @param interceptor 拦截器
   */
  public void removeInterceptor(Interceptor interceptor) {
    mRequestInterceptors.remove(interceptor);
  }

  /**
   * 移除响应监听
   *
   * @param listener 响应监听
   */
  public void removeResponseListener(ResponseListener listener) {
    mResponseListeners.remove(listener);
  }

  public <T> void request(final Request request, final ModelConverter<T> modelConverter,
      final ResponseCallback<T> callback) {
    // 未带请求级别配置时，实例配置的连接重试次数按本请求计数
    if (request.getOption() == null && mOption.getConnectRetryTimes() != null) {
      // Wraps the request with a copy of the instance option, so the retry count lives on this
      // request; the recursive call then takes the executor path because the option is no longer
      // null.
      request(new Request.Builder(request).option(new RequestOption.Builder(mOption).build()).Build(), modelConverter, callback);
      return;
    }
    mExecutorService.execute(new Runnable() {
      @Override public void run() {
        try {
          Response<T> response = request(request, modelConverter);
          // 关闭请求不回调
          if (mCancel) {
            return;
          }

          // When checkSuccess returns true, the same request is resent asynchronously, and
          // listeners and the callback skip this response.
          if (mRetryController != null && mRetryController.checkSuccess(request, response)) {
            request(request, modelConverter, callback);
            return;
          }

          for (ResponseListener responseListener : mResponseListeners) {
            responseListener.onSuccess(request, response);
          }

          onSuccessCallback(callback, response);
        } catch (Exception e) {
          // 关闭请求不回调
          if (mCancel) {
            return;
          }

          // 网络已连接但连接异常时自动重试
          if (e instanceof HttpConnectionException
              && e.getCause() != null
              && NetworkUtil.isNetworkConnected(mApplication)
              && isConnectionException(e.getCause())) {
            // On true, the retry task now owns the callback; on false, the failure continues to
            // the retry controller and then to listeners and the callback.
            if (tryRetryOnConnectionException(request, modelConverter, callback)) {
              return;
            } else {
              if (mDebug) {
                EasyHttpLog.print("Miss retry count index=" + mBaseUrlIndex + " url = " + mBaseUrls.get(getBaseUrlIndex()).baseUrl);
              }
            }
          }

          if (mRetryController != null && mRetryController.checkFail(request, e)) {
            request(request, modelConverter, callback);
            return;
          }

          for (ResponseListener responseListener : mResponseListeners) {
            responseListener.onError(e);
          }

          if (e instanceof RequestException
              || e instanceof HttpConnectionException
              || e instanceof ModelConvertException
              || e instanceof ResponseException) {
            // Library exceptions pass through unchanged; anything else, such as an
            // IllegalArgumentException from toBody or a runtime error from a converter or
            // interceptor, is wrapped in UnknownException.
            onFailCallback(callback, e);
          } else {
            e.printStackTrace();
            onFailCallback(callback, new UnknownException(e));
          }
        }
      }
    });
  }

  /**
   * 同步请求
   *
   * @param request 请求
   * @return HTTP响应
   * @throws RequestException 请求异常，不处理
   * @throws HttpConnectionException 网络连接异常，例如Socket连接
   * @throws ModelConvertException 异常，转化失败
   * @throws ResponseException 异常，例如HTTP状态码不为200
   */
  public <T> Response<T> request(Request request,
      final ModelConverter<T> modelConverter)
      throws RequestException, HttpConnectionException, ModelConvertException, ResponseException {
    /* Step1 拦截器处理 */

    if (mRequestInterceptors != null && mRequestInterceptors.size() > 0) {
      // Each interceptor receives the previous one's result, so the order of addInterceptor calls
      // matters.
      for (Interceptor interceptor : mRequestInterceptors) {
        request = interceptor.intercept(request);
      }
    }

    // 处理请求配置
    final RequestOption requestOption = getOption(request.getOption());

    /* Step2 baseUrl获取 */

    BaseUrl baseUrl;

    try {
      // An HttpDns failure without fallback becomes HttpConnectionException with an
      // UnknownHostException cause, which the async path treats as eligible for failover.
      baseUrl = getBaseUrl();
    } catch (UnknownHostException e) {
      throw new HttpConnectionException(e);
    }

    /* Step3 构建URL */

    // 处理参数
    HttpURLConnection httpURLConnection = null;
    URL url;
    try {
      // Both a malformed URL and the declared UnknownHostException become RequestException, which
      // does not qualify for failover.
      url = new URL(toUrl(baseUrl, request, requestOption));
    } catch (MalformedURLException | UnknownHostException e) {
      throw new RequestException("请求URL格式不正确");
    }

    try {
      // HttpsURLConnection throws IllegalArgumentException for a null factory or verifier, so
      // each is set only when present; otherwise the platform defaults apply.
      httpURLConnection =
          (HttpURLConnection) url.openConnection();
      // 设置https证书
      if (httpURLConnection instanceof HttpsURLConnection) {
        if (mSSLSocketFactory != null) {
          ((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(mSSLSocketFactory);
        }
        HostnameVerifier hostnameVerifier = mHostnameVerifier;
        // A resolved HttpDns address is verified against the original domain, unless a
        // request-level baseUrl replaced the address.
        if (baseUrl instanceof BaseHttpDnsIp && !StringUtil.isNotEmpty(requestOption.getBaseUrl())) {
          hostnameVerifier = createHttpDnsHostnameVerifier(((BaseHttpDnsIp) baseUrl).domain);
        }
        if (hostnameVerifier != null) {
          ((HttpsURLConnection) httpURLConnection).setHostnameVerifier(hostnameVerifier);
        }
      }
      httpURLConnection.setConnectTimeout(requestOption.getConnectTimeout());
      httpURLConnection.setReadTimeout(requestOption.getReadTimeout());

      /* Step4. 设置请求头 */

      if (request.getHeaders() != null && request.getHeaders().size() > 0) {
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
          httpURLConnection.addRequestProperty(header.getKey(), header.getValue());
        }
      }
      if (baseUrl instanceof BaseIp) {
        // BaseIp直接访问IP, 手动设置请求头的Host部分
        httpURLConnection
            .addRequestProperty("Host", ((BaseIp) baseUrl).domain);
      }

      /* Step5. 设置方法 */

      httpURLConnection.setRequestMethod(request.getMethod());

      /* Step6. 发送请求体 */

      switch (request.getMethod()) {
        case "POST":
        case "PUT":
        case "PATCH":
          // A body method needs headers with Content-Type; this is checked before any bytes are
          // written.
          if (request.getHeaders() == null || request.getHeaders().size() == 0) {
            throw new RequestException(request.getMethod() + "请求头部不能为空");
          }

          if (request.getHeaders().get("Content-Type") == null) {
            throw new RequestException(request.getMethod() + "请求Content-Type不能为空");
          }

          httpURLConnection.setDoInput(true);
          httpURLConnection.setDoOutput(true);

          OutputStream os = httpURLConnection.getOutputStream();
          // The body is written as UTF-8 whatever charset the Content-Type names.
          BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
          writer.write(toBody(request));
          writer.flush();
          writer.close();
          os.close();
          break;
      }

      /* Step7. 获取响应体 */

      InputStream inputStream = httpURLConnection.getInputStream();
      // For error status codes, getInputStream throws IOException instead of returning, so those
      // responses go to the catch below.
      if (inputStream == null) {
        throw new HttpConnectionException();
      } else { // 有响应内容
        String bodyString = readInputSteam(inputStream);

        T model = null;

        if (modelConverter != null) {
          model = modelConverter.toModel(bodyString);
        }
        if (mDebug) {
          EasyHttpLog.print(request, url, httpURLConnection, bodyString);
        }
        // The status code is read after the body; any status for which getInputStream succeeded
        // counts as a successful Response.
        return new Response<>(httpURLConnection.getResponseCode(),
            httpURLConnection.getHeaderFields(), bodyString, model);
      }
    } catch (IOException e) {
      // If the server sent an error body, it becomes ResponseException with the code and body; if
      // there is no error stream, or reading it fails, the original IOException is wrapped in
      // HttpConnectionException.
      e.printStackTrace();

      if (httpURLConnection != null) {
        InputStream inputStream = httpURLConnection.getErrorStream();
        if (inputStream != null) {
          try {
            int responseCode = httpURLConnection.getResponseCode();
            String bodyString = readInputSteam(inputStream);
            if (mDebug) {
              EasyHttpLog.print(request, url, httpURLConnection, bodyString);
            }
            throw new ResponseException(responseCode, bodyString);
          } catch (IOException e1) {
            e1.printStackTrace();
          }
        }
      }

      throw new HttpConnectionException(e);
    } finally {
      // 释放连接
      if (httpURLConnection != null) {
        // Runs on every outcome, and only after the body has been fully read into a string.
        httpURLConnection.disconnect();
      }
    }
  }

  /**
   * Must be positive. The counter is not rescaled, so a change after requests have run moves the
   * current slot: counter 3 maps to slot 1 with dividend 2 and to slot 3 with dividend 1.
   */
  public void setBaseUrlIndexDividend(int dividend) {
    mBaseUrlIndexDividend = dividend;
  }

  /**
   * 关闭请求回调
   *
   * @param cancel 设置为true,关闭
   */
  public void setCancel(boolean cancel) {
    // Checked only when a request finishes; it suppresses callbacks, listeners and retries but
    // does not stop queued or in-flight connections.
    mCancel = cancel;
  }

  /**
   * 开启Debug日志, 设置后立即生效
   *
   * @param debug 设置为true, 将打印debug日志
   */
  public void setDebug(boolean debug) {
    mDebug = debug;
  }

  /**
   * 设置自定义HostnameVerifier
   *
   * @param hostnameVerifier 域名认证器
   */
  public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
    // Applied to every HTTPS connection; for HttpDns addresses it is consulted only when the host
    // equals the original domain.
    mHostnameVerifier = hostnameVerifier;
  }

  /**
   * 在第0个URL配置底层之上设置HTTPDns
   * 注意：底层必须存在一个URL，否则抛异常
   *
   * @param strategy HTTPDns策略={@link BaseHttpDnsIp}
   */
  public void setHttpDnsUseStrategy(int strategy) {
    try {
      // Builds the HttpDns template from whatever entry is in slot 0; only MalformedURLException
      // is caught, and it leaves the list unchanged.
      String baseUrl = mBaseUrls.get(0).baseUrl;
      String httpDnsUrl = UrlUtil.replaceHost(baseUrl, "%s");
      String domain = UrlUtil.getHost(baseUrl);
      BaseHttpDnsIp baseHttpDnsIp = new BaseHttpDnsIp(httpDnsUrl, domain, strategy);

      // Strategy 0 puts HttpDns first, ahead of the old primary; 2 makes it the only entry; any
      // other value appends it last. The counter is not reset.
      switch (strategy) {
        case 0:
          mBaseUrls.add(0, baseHttpDnsIp);
          break;
        case 2:
          mBaseUrls.clear();
          mBaseUrls.add(baseHttpDnsIp);
          break;
        default:
          mBaseUrls.add(baseHttpDnsIp);
          break;
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
  }

  /**
   * 设置重试策略
   *
   * @param retryController 重试策略
   */
  public void setRetryController(RetryController retryController) {
    this.mRetryController = retryController;
  }

  /**
   * 设置自定义证书
   *
   * @param sslSocketFactory SSLSocketFactory
   */
  public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
    // Used for every HTTPS connection; while null, connections keep the platform default factory.
    mSSLSocketFactory = sslSocketFactory;
  }
}
