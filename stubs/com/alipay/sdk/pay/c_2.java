/* Stand-in for the billing service's result parser: reads the status out of a payment result
   string of the form "resultStatus={...};memo={...};result={...}". */
package com.alipay.sdk.pay;

public class c_2 {

    private final String resultStatus;

    public c_2(String result) {
        this.resultStatus = field(result, "resultStatus");
    }

    /** The resultStatus ("9000" paid), or null when the string has none. */
    public String a() {
        return resultStatus;
    }

    /** The text between the braces of key={...}, or null when the string has no such part. */
    private static String field(String result, String key) {
        if (result == null) {
            return null;
        }
        String opening = key + "={";
        int start = result.indexOf(opening);
        if (start < 0) {
            return null;
        }
        start += opening.length();
        int end = result.indexOf('}', start);
        return end < 0 ? null : result.substring(start, end);
    }
}
