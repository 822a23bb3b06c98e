/*
 * A single shared holder; SplashActivity sets its offlineData field just before starting
 * MainActivity.
 */
package fenlevan.mobile.delivery;

public class SessionStore {

    public String offlineData;

    static SessionStore instance = new SessionStore();

}
