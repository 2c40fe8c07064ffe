/*
 * Holds the values of one login answer under their snake_case names, with setters for all but
 * reg_type.
 */
package com.dradavik.gamesdk.pojo;

/**
 * A login answer. user_flag 1 is a new user, 2 a known one; reg_type the way in.
 */
public class CavemanGameLoginPojo {
    private String user_id;
    private String access_token;
    private String game_user_token;
    private int reg_type;
    /**
     * An int, so it reads 0 when never set, which is neither of the values 1 and 2 from the class
     * comment.
     */
    private int user_flag;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getGame_user_token() {
        return game_user_token;
    }

    public void setGame_user_token(String game_user_token) {
        this.game_user_token = game_user_token;
    }

    public int getReg_type() {
        return reg_type;
    }

    public int getUser_flag() {
        return user_flag;
    }

    public void setUser_flag(int user_flag) {
        this.user_flag = user_flag;
    }
}
