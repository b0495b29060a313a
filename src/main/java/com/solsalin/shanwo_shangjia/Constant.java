package com.solsalin.shanwo_shangjia;

/**
 * Server addresses. They come from the system properties "host.url" and "web.domain" (set before
 * the app's classes load), so they point at whatever server this machine runs.
 */
public class Constant {
    /**
     * API base; the API paths are appended without a leading slash.
     */
    public static String HOST_URL = System.getProperty("host.url", "http://127.0.0.1:8080/");
    /**
     * Base of the mobile web pages (goods and service views).
     */
    public static String WEB_DOMAIN = System.getProperty("web.domain", HOST_URL + "mobile/");
}
