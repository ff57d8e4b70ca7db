/*
 * Lazily created singleton that builds one FeedCache per RankingTab value up front, so each tab
 * keeps its own cached pages and getPager hands back the same cache for a tab every time.
 */
package app.profile;

import java.util.HashMap;

public class FeedRegistry {

    private static FeedRegistry instance;
    private HashMap<RankingTab, FeedCache> pagers;

    private FeedRegistry() {
        pagers = new HashMap<>();
        createPagers();
    }

    public static FeedRegistry getInstance() {
        if (instance == null) {
            synchronized (FeedRegistry.class) {
                if (instance == null) {
                    instance = new FeedRegistry();
                }
            }
        }
        return instance;
    }

    private void createPagers() {
        for (RankingTab value : RankingTab.values()) {
            FeedCache pager = new FeedCache(value);
            pagers.put(value, pager);
        }
    }

    public FeedCache getPager(RankingTab type) {
        return pagers.get(type);
    }

}
