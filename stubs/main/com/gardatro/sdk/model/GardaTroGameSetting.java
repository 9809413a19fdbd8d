// Stand-in for the GardaTro SDK's init settings (the real SDK cannot be had here).
package com.gardatro.sdk.model;

public class GardaTroGameSetting {
    private String gameId;
    private String signKey;
    private String partner;
    private String adChannelId;
    private String adChannelChildId;
    private boolean supportLogout;
    private GardaTroScreenOrientation orientation;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setAdChannelId(String adChannelId) {
        this.adChannelId = adChannelId;
    }

    public void setAdChannelChildId(String adChannelChildId) {
        this.adChannelChildId = adChannelChildId;
    }

    public void setSupportLogout(boolean supportLogout) {
        this.supportLogout = supportLogout;
    }

    public void setOrientation(GardaTroScreenOrientation orientation) {
        this.orientation = orientation;
    }
}
