/*
 * Plain Gson target for the configuration answer. A field stays null when the JSON lacks it.
 * AppDataCache stores the whole bean plus two values derived from it.
 */
package com.common.sns.bean;

import java.util.List;

/**
 * The app's configuration, answered by api/User.Info/getConfig.
 */
public class SystemConfigurationBean {

    private List<String> professions;
    /**
     * Gson matches this field name to the JSON key, so the spelling has to stay as it is.
     */
    private List<String> hobbys;
    private String reply_time_limit;
    private String user_sex_status;
    private UpgradeBean upgrade;
    private String home_game_url;
    /** "1" opens the alternative home (a.LT) after login. */
    private String alt_home;

    public List<String> getProfessions() {
        return professions;
    }

    public List<String> getHobbys() {
        return hobbys;
    }

    public String getReply_time_limit() {
        return reply_time_limit;
    }

    public String getUser_sex_status() {
        return user_sex_status;
    }

    public UpgradeBean getUpgrade() {
        return upgrade;
    }

    public String getHome_game_url() {
        return home_game_url;
    }

    public String getAlt_home() {
        return alt_home;
    }

    /**
     * Filled by Gson from the upgrade object and saved whole by AppDataCache.saveUpgrade.
     */
    public static class UpgradeBean {
        private String version;
        private String url;
    }
}
