/*
 * Permission name strings for this app, each prefixed with the application ID and grouped under a
 * nested permission class.
 */
package fx.com.android;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.fxmj01.fx.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.fxmj01.fx.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.fxmj01.fx.permission.MIPUSH_RECEIVE";
  }
}
