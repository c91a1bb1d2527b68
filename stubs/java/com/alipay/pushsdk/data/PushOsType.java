/*
 * Stand-in for the mPaaS push SDK's vendor channel type (com.alipay.pushsdk.data.PushOsType, not
 * served by any registry): which phone maker's push channel a channel token came from.
 */
package com.alipay.pushsdk.data;

public enum PushOsType {
    HUAWEI("huawei"),
    HONOR("honor"),
    XIAOMI("xiaomi"),
    OPPO("oppo"),
    VIVO("vivo"),
    FCM("fcm");

    private final String name;

    PushOsType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The type for a channel name such as "huawei" (any case), or null when unknown.
     */
    public static PushOsType fromName(String name) {
        if (name == null) {
            return null;
        }
        for (PushOsType type : values()) {
            if (type.name.equalsIgnoreCase(name) || type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
