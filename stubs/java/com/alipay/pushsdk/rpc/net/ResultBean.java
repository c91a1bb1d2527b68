/*
 * Stand-in for the mPaaS push SDK's RPC result (com.alipay.pushsdk.rpc.net.ResultBean, not served
 * by any registry): the outcome of reporting a vendor channel token, success flag and result code.
 */
package com.alipay.pushsdk.rpc.net;

public class ResultBean {
    public boolean success;
    public String code;

    public ResultBean(boolean success, String code) {
        this.success = success;
        this.code = code;
    }
}
