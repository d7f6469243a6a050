// Stand-in for the unserved five-ad SDK core (the tree holds only internals and adapters): the SDK configuration (app id).
package com.elvovia.ad;

public class FiveAdConfig {
    public final String appId;

    public FiveAdConfig(String appId) {
        this.appId = appId;
    }
}
