/*
 * Copies resultStatus and result out of the map that Alipay's pay call returns; a key the map
 * lacks leaves that field null.
 */
package com.bradaria.yishengjun.utils;

import java.util.Map;

/**
 * Alipay's pay answer; resultStatus "9000" means paid.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
