package com.synero.cricketclient.rct.js.conf;

import com.synero.cricketclient.rct.js.JSON;

import java.util.HashMap;
import java.util.Map;

public class JsInterfaceConfig {

    /**
     * protocol://serviceName:reqId/methodName?params
     */

    //protocol
    private String protocol;

    //serviceName
    private String serviceName;

    // reqId
    private Integer reqId;

    private String methodName;

    private JSON reqParam;

    private Map resultMap = new HashMap();

    private String url;

    public JsInterfaceConfig(String url) {
        this.url = url;
        int index = url.indexOf("://");
        this.setProtocol(url.substring(0, index).trim());
        url = url.substring(index + 3);

        index = url.indexOf(":");
        this.setServiceName(url.substring(0, index).trim());
        url = url.substring(index + 1);

        index = url.indexOf("/");
        this.setReqId(Integer.valueOf(url.substring(0, index).trim()));
        url = url.substring(index + 1);

        index = url.indexOf("?");
        this.setMethodName(url.substring(0, index).trim());
        url = url.substring(index + 1);

        // With nothing but blanks after '?', reqParam stays null.
        if (!"".equals(url.trim())) {
            this.setReqParam(new JSON(url));
        }

    }

    public JSON getReqParam() {
        return reqParam;
    }

    public void setReqParam(JSON reqParam) {
        this.reqParam = reqParam;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }


    public Integer getReqId() {
        return reqId;
    }

    public void setReqId(Integer reqId) {
        this.reqId = reqId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }


    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getUrl() {
        return url;
    }

}
