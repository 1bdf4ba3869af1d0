// Stand-in for the ShareSDK share service: hands out a platform object by name; the platforms
// themselves cannot be reached (see Platform).
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
