/*
 * Keeps a queue of voting-feed posts and hands them out one at a time. It skips the signed-in
 * user's own posts and any post already marked shown or voted. reload empties the queue and the
 * shown ids and returns an unstarted request. Once that request is started and succeeds, the first
 * page and then the page after it are appended to the queue. nextPost drains the queue until an
 * acceptable post turns up.
 */
package app.profile;

import app.account.AccountSession;
import app.logging.Logger;
import app.process.chain.Process;
import app.publications.feed.model.PostPage;
import app.publications.feed.model.Publication;
import app.publications.feed.model.PublicationRequests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Se encarga de gestionar el orden de los post
 * Al inicializar se llena la cola con los post
 */
public class PostQueue {
    private static final String TAG = "n";
    private static PostQueue instance;

    /**
     * Ids of voted posts; nothing here clears this set.
     */
    private HashSet<String> consumedKeys = new HashSet<>();
    /**
     * Ids of posts already shown; reload clears this set.
     */
    private HashSet<String> shownKeys = new HashSet<>();
    private Queue<Publication> pending = new LinkedList<>();

    private PostQueue() {

    }

    /**
     * True for posts whose author uid equals the signed-in user's, or whose id is in either key
     * set; with no session only the id sets apply.
     */
    private boolean shouldSkip(Publication post) {
        AccountSession session = AccountSession.getCurrent();

        if (session != null && session.getUid().equals(post.getUser().getUid())) {
            return true;
        }

        String key = post.getPublicationId();
        return consumedKeys.contains(key) || shownKeys.contains(key);
    }

    public static PostQueue getInstance() {
        if (instance == null) {
            synchronized (PostQueue.class) {
                if (instance == null) {
                    instance = new PostQueue();
                }
            }
        }
        return instance;
    }


    /**
     * Polls until postWant posts pass shouldSkip or the queue empties; rejected posts are dropped,
     * not put back. Example: queue [own post, A, B], postWant 1: the own post is discarded, A is
     * returned, B stays queued. The do-while polls at least once even for postWant 0.
     */
    private List<Publication> pollPosts(int postWant) {
        Publication post;
        List<Publication> filtered = new ArrayList<>();
        do {
            Logger.instance.debugMessage(TAG, "POLL: Cola size [" + pending.size() + "]");
            post = pending.poll();
            if (post != null) {
                Logger.instance.debugMessage(TAG, "POLL: " + post.getUser().getGalloName());
                boolean skip = shouldSkip(post);
                if (!skip) {
                    Logger.instance.debugMessage(TAG, "POLL: No excluir");
                    filtered.add(post);
                }
            }
            Logger.instance.debugMessage(TAG, "POLL: " + (filtered.size() < postWant && post != null));
        } while (filtered.size() < postWant && post != null);
        return filtered;
    }

    /**
     * Appends this page, then starts a request for the following page and appends its posts on
     * success; that second page's own next page is not requested here.
     */
    private void enqueuePage(PostPage page) {
        List<Publication> p = Arrays.asList(page.getPosts());
        pending.addAll(p);
        Logger.instance.debugMessage(TAG, "Next Page: Realizando peticion");
        page
                .nextPage()
                .addSuccessListener(result -> Logger.instance.debugMessage(TAG, "Inicializar: Terminada peticion correcta [" + result.getPosts().length + "]"))
                .addErrorListener(result -> Logger.instance.debugMessage(TAG, "Inicializar: Terminada peticion Error [" + result.getLocalizedMessage() + "]"))
                .addSuccessListener(result -> {
                    List<Publication> results = Arrays.asList(result.getPosts());
                    pending.addAll(results);
                })
                .start();
    }

    public void markShown(Publication post) {
        String key = post.getPublicationId();
        shownKeys.add(key);
    }

    /**
     * Voted posts are also marked shown; reload clears only shownKeys, so consumed ids stay
     * excluded across reloads.
     */
    public void markVoted(Publication post) {
        markShown(post);
        String key = post.getPublicationId();
        consumedKeys.add(key);
    }

    /**
     * Only the request is built here; the caller must start the returned process, and enqueuePage
     * runs on its success.
     */
    public Process<PostPage> reload() {
        Logger.instance.debugMessage(TAG, "Inicializar: Borrando data");
        shownKeys.clear();
        pending.clear();
        Logger.instance.debugMessage(TAG, "Inicializar: Realizando peticion");
        return PublicationRequests
                .votingFeed()
                .addSuccessListener(result -> Logger.instance.debugMessage(TAG, "Inicializar: Terminada peticion correcta [" + result.getPosts().length + "]"))
                .addErrorListener(result -> Logger.instance.debugMessage(TAG, "Inicializar: Terminada peticion Error [" + result.getLocalizedMessage() + "]"))
                .addSuccessListener(page -> enqueuePage(page));
    }


    /**
     * Null when the queue runs out before an acceptable post.
     */
    public Publication nextPost() {
        List<Publication> posts = pollPosts(1);
        return posts.isEmpty() ? null : posts.get(0);
    }
}
