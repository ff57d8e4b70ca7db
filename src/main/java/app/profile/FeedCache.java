/*
 * Pages through a feed of publications for one ranking tab and keeps every loaded publication in
 * memory, so later requests are served from the cache first. fetch asks for at least N posts after
 * a given post. fetchAfter copies what the cache holds, and only when that falls short does it
 * request one network page that starts after the last cached post. It then merges that page
 * without duplicate ids and keeps copying. The instance lock guards the list and id set, and it is
 * released while the network request runs.
 */
package app.profile;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.android.util.AndroidUtils;
import app.config.Language;
import app.publications.feed.model.Publication;
import app.publications.feed.model.PublicationRequests;

import torraria.rapbattle.aplicacion.RoostfyApplication;
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeedCache {
    // Fetches share one cached pool, whose idle threads end.
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Ids already in posts; addPosts checks this set so a publication returned by two network
     * pages is kept once.
     */
    private Set<String> seenKeys;
    private List<Publication> posts;
    private Language source;
    private final RankingTab type;

    FeedCache(RankingTab type) {
        this.type = type;
        seenKeys = new HashSet<>();
        posts = new ArrayList<>();
    }

    private void addPosts(Publication... items) {
        for (Publication post : items) {
            String key = post.getPublicationId();
            boolean contains = seenKeys.contains(key);
            if (!contains) {
                seenKeys.add(key);
                posts.add(post);
            }
        }
    }

    private Task<List<Publication>> fetchAfter(Language language, int minPosts, Publication previous) {
        return Tasks.call(EXECUTOR, () -> {
            List<Publication> next = new ArrayList<>();
            int index;
            int size;
            String postId;
            synchronized (FeedCache.this) {
                // indexOf gives -1 for a null or unknown previous post, so copying then starts at
                // 0. Example: five cached posts, previous at index 2, minPosts 4: indices 3 and 4
                // are copied, two short.
                index = posts.indexOf(previous) + 1;
                for (; index < posts.size() && next.size() < minPosts; index++) {
                    next.add(posts.get(index));
                }

                if (next.size() == minPosts) {
                    return next;
                }

                EnvironmentConfig environment = EnvironmentConfig.getInstance();
                // The network page size comes from config, not from minPosts, so one request may
                // add more posts than needed, or too few.
                size = environment.getLeagueConfig().getPublicacionesDestacadasPeticion();

                // The page is requested after the last cached post, not after previous, so it
                // extends the cache.
                Publication origin = posts.isEmpty() ? null : posts.get(posts.size() - 1);
                postId = origin != null ? origin.getPublicationId() : null;
            }

            // Blocks this pool thread outside the lock; a failed request makes the returned task
            // fail.
            Publication[] network = Tasks.await(PublicationRequests.fetchFeedPage(type, language, size, postId));
            synchronized (FeedCache.this) {
                addPosts(network);

                // continues from where the cached posts ran out
                for (; index < posts.size() && next.size() < minPosts; index++) {
                    next.add(posts.get(index));
                }
            }

            return next;
        });
    }

    public synchronized int positionOf(Publication post) {
        return posts.indexOf(post);
    }

    public Task<List<Publication>> fetchFirst(Language language, int minPost) {
        return fetch(language, minPost, null);
    }

    public Task<List<Publication>> fetch(Language language, int minPost, Publication lastItem) {

        Context context = RoostfyApplication.getInstance().getAppContext();
        boolean isNetworkConnected = AndroidUtils.isNetworkConnected(context);
        if (!isNetworkConnected) {
            // Without connectivity the task succeeds with an empty list and the cache is left
            // untouched.
            return Tasks.forResult(new ArrayList<>());
        }

        // A language other than the last one, compared by reference, drops every cached post.
        if (source != language) {
            clear();
        }

        source = language;
        return fetchAfter(language, minPost, lastItem);
    }

    public synchronized void clear() {
        source = null;
        seenKeys.clear();
        posts.clear();
    }
}
