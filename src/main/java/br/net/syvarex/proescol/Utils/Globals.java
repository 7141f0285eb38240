/*
 * Holds one lazily created instance whose volatile flag, false at first, tells threads sharing the
 * network calls whether a token refresh is underway.
 */
package br.net.syvarex.proescol.Utils;

/**
 * Process-wide state shared by the network calls.
 */
public class Globals {

    private static Globals instance;

    private volatile Boolean isRefreshingToken = false;

    public static synchronized Globals getInstance() {
        // The class lock on getInstance means concurrent first calls all receive the same
        // instance.
        if (instance == null) {
            instance = new Globals();
        }

        return instance;
    }

    public Boolean getIsRefreshingToken() {
        return isRefreshingToken;
    }

    public void setIsRefreshingToken(Boolean isRefreshingToken) {
        this.isRefreshingToken = isRefreshingToken;
    }
}
