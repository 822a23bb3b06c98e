package api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * News read-marks: badgeIds holds the ids of the news the server lists; count() tells how many of
 * them have not been opened yet. Opened ids are kept in the preference "news_read".
 */
public class ApiClient {

    public List<Integer> badgeIds = new ArrayList<>();
    private final SharedPreferences prefs;

    public ApiClient(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void selectNews(int newsId) {
        Set<String> read = new HashSet<>(prefs.getStringSet("news_read", new HashSet<String>()));
        read.add(Integer.toString(newsId));
        prefs.edit().putStringSet("news_read", read).apply();
    }

    public int count() {
        Set<String> read = prefs.getStringSet("news_read", new HashSet<String>());
        int unread = 0;
        for (int id : badgeIds) {
            if (!read.contains(Integer.toString(id))) {
                unread++;
            }
        }
        return unread;
    }
}
