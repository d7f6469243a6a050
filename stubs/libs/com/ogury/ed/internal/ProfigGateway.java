// Stand-in for a missing helper of an ad SDK whose payload models sit in the tree: its remote profile config gateway; the config is off in this host.
package com.ogury.ed.internal;

public class ProfigGateway {
    private static final ProfigGateway instance = new ProfigGateway();
    private final Config config = new Config();

    public static ProfigGateway getInstance() {
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        public boolean isEnabled() {
            return false;
        }
    }
}
