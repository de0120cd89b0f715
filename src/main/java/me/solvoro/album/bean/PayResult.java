/*
 * Keeps only the resultStatus entry from Alipay's result map.
 */
package me.solvoro.album.bean;

import java.util.Map;

/**
 * Alipay's pay result map; resultStatus "9000" is paid.
 */
public class PayResult {

    private final String resultStatus;

    public PayResult(Map<String, String> result) {
        // A null map yields a null status instead of a NullPointerException.
        resultStatus = result == null ? null : result.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
