/*
 * Wraps one immutable preview_url, which Utils.getUserConfig reads from string resources on each
 * call.
 */
package cn.alvarel.alvarel2cv3.response;

/**
 * The school's addresses for this user.
 */
public class UserConfigModel {

    private final String preview_url;

    public UserConfigModel(String preview_url) {
        this.preview_url = preview_url;
    }

    public String getPreview_url() {
        return preview_url;
    }
}
