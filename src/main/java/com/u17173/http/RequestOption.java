/*
 * Per-request settings (base URL, connect and read timeouts, callback thread and connect retry
 * limit) plus a retry counter. The settings are set only through Builder. The boxed Integer fields
 * stay null when never set, so callers can tell unset from zero. retryCount is neither copied by
 * Builder(RequestOption) nor set by build(), so an option rebuilt from another starts counting at
 * 0.
 */
package com.u17173.http;

/**
 * 请求级别的参数、选项
 */
public class RequestOption {
  
  /**
   * 该请求的重试次数，请求级别，重试后该字段会增加
   */
  private int retryCount;
  
  /**
   * 接口基地址
   */
  private String mBaseUrl;
  
  /**
   * 连接超时时间
   */
  private Integer mConnectTimeout;
  
  /**
   * 读取超时时间
   */
  private Integer mReadTimeout;
  
  /**
   * 回调线程
   */
  private ResponseCallBackThread mCallBackThread;
  
  /**
   * 连接失败后的重试次数
   */
  private Integer mConnectRetryTimes;
  
  /**
   * This is the only state that changes after build(). Each call raises getRetryCount() by one
   * from its starting value of 0.
   */
  public void addRetryCount() {
    retryCount++;
  }
  
  public String getBaseUrl() {
    return mBaseUrl;
  }
  
  public ResponseCallBackThread getCallBackThread() {
    return mCallBackThread;
  }
  
  public Integer getConnectRetryTimes() {
    return mConnectRetryTimes;
  }
  
  public Integer getConnectTimeout() {
    return mConnectTimeout;
  }
  
  public Integer getReadTimeout() {
    return mReadTimeout;
  }
  
  public int getRetryCount() {
    return retryCount;
  }
  
  /**
   * Private, so instances come only from Builder.build().
   */
  private RequestOption() {
  }
  
  public static class Builder {
    
    // 接口基地址
    private String baseUrl;
    
    // 回调线程
    private ResponseCallBackThread callBackThread;
    
    // 连接失败后的重试次数
    private Integer connectRetryTimes;
    
    // 连接超时时间
    private Integer connectTimeout;
    
    // 读取超时时间
    private Integer readTimeout;
    
    public Builder() {
    }
    
    /**
     * Copies every configured setting from option except its retryCount, so the built copy starts
     * with a fresh counter of 0.
     */
    public Builder(RequestOption option) {
      baseUrl = option.getBaseUrl();
      connectTimeout = option.getConnectTimeout();
      readTimeout = option.getReadTimeout();
      callBackThread = option.getCallBackThread();
      connectRetryTimes = option.getConnectRetryTimes();
    }
    
    public Builder baseUrl(String baseUrl) {
      this.baseUrl = baseUrl;
      return this;
    }
    
    public RequestOption build() {
      RequestOption requestOption = new RequestOption();
      requestOption.mBaseUrl = baseUrl;
      requestOption.mConnectTimeout = connectTimeout;
      requestOption.mReadTimeout = readTimeout;
      requestOption.mCallBackThread = callBackThread;
      requestOption.mConnectRetryTimes = connectRetryTimes;
      return requestOption;
    }
    
    public Builder callBackThread(ResponseCallBackThread callBackThread) {
      this.callBackThread = callBackThread;
      return this;
    }
    
    /**
     * Takes a primitive int, so once called the field can no longer be null; the builder offers no
     * way back to unset.
     */
    public Builder connectRetryTimes(int retryTimes) {
      this.connectRetryTimes = retryTimes;
      return this;
    }
    
    public Builder connectTimeout(int timeout) {
      this.connectTimeout = timeout;
      return this;
    }
    
    public Builder readTimeout(int timeout) {
      this.readTimeout = timeout;
      return this;
    }
    
  }
  
}
