package com.zenvalor.common.net.response;

/**
 * Common shape for metrics providers, so callers can handle Appsflyer and Kochava alike.
 */
public abstract class MetricsResponse extends BaseResponse {

    public abstract String getMetricsParam();

    public abstract String getAppId();

    public abstract String getAppName();
}
