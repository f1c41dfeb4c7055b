package com.bradaria.yishengjun.utils;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PayResultTest {
    private static PayResult answer(String status) {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", status);
        raw.put("result", "{\"out_trade_no\":\"A1\"}");
        raw.put("memo", "");
        return new PayResult(raw);
    }

    @Test
    public void paidAnswerReadsStatus9000() {
        PayResult r = answer("9000");
        assertEquals("9000", r.getResultStatus());
        assertEquals("{\"out_trade_no\":\"A1\"}", r.getResult());
    }

    @Test
    public void cancelledAnswerKeepsItsStatus() {
        assertEquals("6001", answer("6001").getResultStatus());
    }
}
