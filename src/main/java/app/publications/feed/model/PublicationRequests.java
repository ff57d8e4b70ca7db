/*
 * Static entry points that build request objects for publications: deleting, listing, feed pages,
 * the voting feed, reporting, publishing and voting. The Process-returning methods only construct
 * their process and never call start, so the caller does. reportPublication and ratePost also
 * attach callbacks that copy a successful outcome onto the local Publication.
 */
package app.publications.feed.model;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import torraria.rapbattle.aplicacion.RoostfyApplication;
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig;

import app.account.AccountSession;
import app.api.publications.DeleteUserPublicationsTask;
import app.api.publications.EliminarPublicacion;
import app.api.publications.ReportarPublicacion;
import app.beat.VideoEntry;
import app.config.Language;
import app.feed.tasks.MyPublicationFetcher;
import app.feed.tasks.PostListLoader;
import app.feed.tasks.PostPublisher;
import app.feed.tasks.PublicationListLoader;
import app.feed.tasks.PublicationVoteTask;
import app.feed.tasks.ShuffledPostsFetcher;
import app.process.chain.BaseProcess;
import app.process.chain.EmptyProcess;
import app.process.chain.Process;
import app.profile.RankingTab;
import app.settings.SettingsKt;
import app.util.RandomUtils;

public class PublicationRequests {

    public static Process<Void> createSession(Context context) {
        return new DeleteUserPublicationsTask(context);
    }

    public static Process<Void> createSessionFor(Context context, String authorUid, String publicationId) {
        return new EliminarPublicacion(context, authorUid, publicationId);
    }

    public static Process<Publication[]> fetchPostsFor(String uid) {
        return (new PostListLoader(uid));
    }

    public static Task<Publication[]> fetchFeedPage(RankingTab type, Language language, int minPost, String lastPostId) {
        // Only the DESTACADOS tab reaches the network; any other tab gets an already completed
        // task with an empty array, so its FeedCache never gains posts.
        if (type == RankingTab.DESTACADOS) {
            return fetchFeaturedPage(language, minPost, lastPostId);
        }
        return Tasks.forResult(new Publication[0]);
    }

    private static Task<Publication[]> fetchFeaturedPage(Language language, int minPost, String lastPostId) {
        PublicationListLoader loader = PublicationListLoader.INSTANCE;
        return loader.fetchPublicationsByVotes(language, minPost, lastPostId);
    }

    public static Process<PostPage> votingFeed() {
        return createVotingFeed();
    }

    public static Process<PostPage> createVotingFeed() {
        EnvironmentConfig environment = EnvironmentConfig.instance;
        // Page size comes from league config, and the fetcher gets shuffle true with a null
        // cursor, unlike the later pages built by PostPageImpl. A new random seed is drawn on each
        // call, before the session check.
        int minPost = environment.getLeagueConfig().getPublicacionesVotacionesPagina();
        int seed = RandomUtils.randomIntInRange(0, 1999999999);

        AccountSession session = AccountSession.getCurrent();
        // With no signed-in user an EmptyProcess is returned.
        if (session == null) {
            return new EmptyProcess<>();
        }

        String uid = session.getUid();
        RoostfyApplication application = RoostfyApplication.getInstance();
        Context context = application.getAppContext();
        Language language = SettingsKt.getLanguage(context);

        return new ShuffledPostsFetcher(language, uid, seed, true, null, minPost);
    }

    public static Task<Publication> fetchRandomPost() {
        // UploadStatusTask treats a null result of this task as no post and then queries the
        // upload status.
        MyPublicationFetcher fetcher = new MyPublicationFetcher();
        return fetcher.fetchMyPublication();
    }

    public static Process<Void> reportPublication(Context context, Publication post, String description) {
        final String postKey = post.getPublicationId();
        BaseProcess<Void> process = new ReportarPublicacion(context, postKey, description);
        // The report is recorded on the post only on success and only if a session exists at that
        // moment.
        process.registerSuccess(result -> {
            AccountSession session = AccountSession.getCurrent();
            if (session != null) {
                post.addReport(session.getUid(), description);
            }
        });
        return process;
    }

    public static Process<Void> createRequest(VideoEntry entry) {
        return new PostPublisher(entry);
    }

    public static Process<Void> ratePost(Context context, Publication post, int vote, int delta, int points) {
        final String publicationId = post.getPublicationId();
        // The locally recorded value is the sum of the three arguments, computed before the
        // request. Example: vote 1, delta 2, points 3 records 6.
        int voteValue = delta + vote + points;
        BaseProcess<Void> process = new PublicationVoteTask(context, publicationId, vote, delta, points);
        // registerCompletion runs on success and failure alike, so isSuccess gates the local
        // update.
        process.registerCompletion(result -> {
            if (result.isSuccess()) {
                AccountSession session = AccountSession.getCurrent();
                if (session != null) {
                    post.addVote(session.getUid(), voteValue);
                }
            }
        });
        return process;
    }

}
