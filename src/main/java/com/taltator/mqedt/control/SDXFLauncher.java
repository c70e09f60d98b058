/*
 * Holds static, process-wide login state: the signed-in user, a score string and a fixed area
 * code. getUser returns SignInUser.GUEST until a user is set, and setUser ignores null, so it
 * cannot clear the user.
 */
package com.taltator.mqedt.control;

import com.taltator.mqedt.model.SignInUser;

public class SDXFLauncher {
    private static final String AREA_CODE = "12619";
    private static SignInUser user;
    /**
     * Starts as "0"; setScore stores any value, null included, with no checks.
     */
    private static String score="0";

    public static void setUser(SignInUser u) {
        if (u != null) {
            user = u;
        }
    }

    /**
     * 此用来用户登录后，以后所有操作都和这个user有关联了
     *
     * @return 返回用户
     */
    public static SignInUser getUser() {
        return user == null ? SignInUser.GUEST : user;
    }

    public static String getScore() {
        return score;
    }

    public static void setScore(String score) {
        SDXFLauncher.score = score;
    }

    /**
     * @return 地区码
     */
    public static String getAreaCode() {
        return AREA_CODE;
    }

}
