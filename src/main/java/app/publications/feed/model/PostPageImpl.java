/*
 * PostPage that keeps the seed, shuffle flag and cursor it was built with, so nextPage can ask
 * ShuffledPostsFetcher for the page that follows.
 */
package app.publications.feed.model;

import android.content.Context;

import torraria.rapbattle.aplicacion.RoostfyApplication;

import app.account.AccountSession;
import app.config.Language;
import app.feed.tasks.ShuffledPostsFetcher;
import app.process.chain.EmptyProcess;
import app.process.chain.Process;
import app.settings.SettingsKt;

public class PostPageImpl implements PostPage {

    private Publication[] posts;
    private int seed;
    private boolean shuffle;
    private String cursor;

    public PostPageImpl(Publication[] posts, int seed, boolean shuffle,
                        String cursor) {
        this.posts = posts;
        this.seed = seed;
        this.shuffle = shuffle;
        this.cursor = cursor;
    }

    @Override
    public Publication[] getPosts() {
        return posts;
    }

    @Override
    public Process<PostPage> nextPage() {
        AccountSession session = AccountSession.getCurrent();
        // Without a signed-in user an EmptyProcess is returned instead of a request.
        if (session == null) {
            return new EmptyProcess<>();
        }
        String uid = session.getUid();
        RoostfyApplication application = RoostfyApplication.getInstance();
        Context context = application.getAppContext();
        // The language is read from settings on each call, not stored with the page; the last
        // argument is -1, whereas the first voting page passes the configured page size.
        Language language = SettingsKt.getLanguage(context);
        return new ShuffledPostsFetcher(language, uid, seed, shuffle, cursor, -1);
    }

}
