package com.dradavik.gamesdk.pojo;

/**
 * The server's proof of a verified recovery code, needed for the reset.
 */
public class CavemanGamePassphrasePojo {
    private String passphrase;

    public String getPassphrase() {
        return passphrase;
    }
}
