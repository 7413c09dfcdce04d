/*
 * Writes the server configuration into AppConfigStore under fixed keys and reads back the alt-home
 * flag. Every method needs UserPrefs.init to have run first.
 */
package cn.valtaria.jaohx;

import com.common.sns.bean.SystemConfigurationBean;

/**
 * Keeps the configuration loaded at login for the rest of the app.
 */
public class AppDataCache {

    private static final AppDataCache instance = new AppDataCache();

    public static AppDataCache getInstance() {
        return instance;
    }

    public void saveUpgrade(SystemConfigurationBean.UpgradeBean upgradeBean) {
        AppConfigStore.getInstance().put("upgrade", upgradeBean);
    }

    /** Stores the config, its game URL and its alt-home switch. */
    public void saveConfig(SystemConfigurationBean config) {
        AppConfigStore.getInstance().put("config", config);
        AppConfigStore.getInstance().putString("home_game_url", config.getHome_game_url());
        // Only the exact string "1" turns the switch on; null, "0" or any other value stores
        // false.
        AppConfigStore.getInstance().putBoolean("alt_home", "1".equals(config.getAlt_home()));
    }

    /**
     * Returns false until saveConfig has stored a value.
     */
    public static boolean shouldUseAltHome() {
        return AppConfigStore.getInstance().getBoolean("alt_home", false);
    }
}
