/*
 * Holds shared string keys for app config and preferences names.
 */
package com.basic.library.basic;

public class BasicConstant {
    public static final String APP_CONFIG = "app_config";

    public static class Config {
        public static final String SP_NAME = "sp_name";
    }
}
