/*
 * Holds one recommended user with uid, nickname and avatar. There are no setters, so the values
 * come only from whatever fills the private fields, such as a JSON parser.
 */
package com.valtaria.majiabao.moment.bean;

/**
 * A recommended user from api/Home.Citywide/lists.
 */
public class NearbyBean {

    private String uid;
    private String nickname;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
