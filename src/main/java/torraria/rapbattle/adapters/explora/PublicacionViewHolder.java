/*
 * Binds one feed row that shows either a video publication or a native ad, chosen by whether the
 * FeedItem carries a publication. bindView is the entry point: it looks up the views, sets the
 * rank label from the feed cache, then reveals one of two layouts and fills it. A publication row
 * gets its text, stats, admin counters and an async thumbnail, plus click handlers that start
 * playback through the shared RecyclerVideoPlayer. That player calls back through the
 * PlaybackCallbacks methods to move its view into this row and toggle the thumbnail, loading and
 * error views. A popup menu offers report, delete and download, gated by ownership and admin
 * status, and downloads run off the main thread.
 */
package torraria.rapbattle.adapters.explora;

import android.content.Context;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.torraria.rapbattle.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.snackbar.Snackbar;
import com.renletra.android.framework.core.errores.ErrorGeneral;

import torraria.rapbattle.fragments.explora.BackstagePublicoFragment;

import library.android.core.common.list.adapter.ItemHolder;
import app.util.Converter;

import app.analytics.AnalyticsTracker;
import app.dialog2.ReportDialog;
import app.dialog2.ReportStoryDialog;
import app.game.mode.GameMode;
import app.game.mode.TimerDuration;
import app.util.date.DateFormatStyle;
import app.util.date.TimeOfDay;
import app.android.util.AndroidUtils;
import app.logging.Logger;
import app.process.chain.Process;
import app.process.chain.ProcessRunner;
import app.core.error.ErrorDialogs;
import app.account.AccountSession;
import app.profile.FeedCache;
import app.publications.feed.model.FeedItem;
import app.publications.feed.model.Publication;
import app.publications.feed.model.PublicationRequests;
import app.publications.feed.model.UserProfileAdapter;
import app.model.NavigationManager;
import app.video.recycler.PlaybackCallbacks;
import app.video.recycler.RecyclerVideoPlayer;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Row holder whose view fields are reassigned by bindViews on every bind, so all handlers act on
 * the item that is currently bound.
 */
public class PublicacionViewHolder
        extends ItemHolder<FeedItem>
        implements PlaybackCallbacks{

    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String LOG_TAG = "t";
    // Downloads share one cached pool, whose idle threads end.
    private static final Executor DOWNLOAD_EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Player shared with other rows; bind(publication, this) makes this holder the target of its
     * playback callbacks.
     */
    private RecyclerVideoPlayer<Publication> videoPlayer;
    /**
     * Used here only to look up the rank shown in the position label.
     */
    private FeedCache feedCache;
    private TextView nameView;
    private TextView battleModeView;
    private TextView stimulusTimeView;
    private TextView flamesView;
    private TextView positionView;

    private TextView timeView;   //cuando se subio el video
    /**
     * Taken from the row view at construction and used for dialogs, requests, the thumbnail
     * download and the video download.
     */
    private Context context;


    /**
     * Passes the row layout to ItemHolder; the view fields stay null until bindView runs
     * bindViews.
     */
    public PublicacionViewHolder(View view, FeedCache feedCache, RecyclerVideoPlayer<Publication> videoPlayer) {
        super(view, R.layout.item_publicacion_explora, null);
        context = view.getContext();
        this.feedCache=feedCache;
        this.videoPlayer=videoPlayer;
    }

    /**
     * Registers each asset view with the UnifiedNativeAdView before calling setNativeAd, then
     * fills the same views through the ad view's getters with the ad's texts.
     */
    private void bindNativeAd(UnifiedNativeAd nativeAd){

        ViewGroup podLayout = (ViewGroup)  itemView.findViewById(R.id.lyAnuncioNativo);

        UnifiedNativeAdView ad_view= podLayout.findViewById(R.id.ad_view);

        ImageView ad_icon = podLayout.findViewById(R.id.ad_icon);
        TextView ad_headline = podLayout.findViewById(R.id.ad_headline);
        TextView ad_advertiser = podLayout.findViewById(R.id.ad_advertiser);
        RatingBar ad_stars = podLayout.findViewById(R.id.ad_stars);
        TextView ad_body = podLayout.findViewById(R.id.ad_body);
        MediaView ad_media = podLayout.findViewById(R.id.ad_media);
        TextView ad_price = podLayout.findViewById(R.id.ad_price);
        TextView ad_store = podLayout.findViewById(R.id.ad_store);
        Button ad_call_to_action = podLayout.findViewById(R.id.ad_call_to_action);

        ad_view.setHeadlineView(ad_headline);
        ad_view.setIconView(ad_icon);
        ad_view.setAdvertiserView(ad_advertiser);
        ad_view.setStarRatingView(ad_stars);
        ad_view.setBodyView(ad_body);
        ad_view.setMediaView(ad_media);
        ad_view.setPriceView(ad_price);
        ad_view.setStoreView(ad_store);
        ad_view.setCallToActionView(ad_call_to_action);
        ad_view.setNativeAd(nativeAd);

        // The icon is optional; when it is absent the ImageView keeps whatever drawable it already
        // had.
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon != null) {
            ((ImageView) ad_view.getIconView()).setImageDrawable(icon.getDrawable());
        }

        ((TextView) ad_view.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) ad_view.getAdvertiserView()).setText(nativeAd.getAdvertiser());

        // A missing rating hides the stars with INVISIBLE rather than GONE, so the row layout
        // keeps the same spacing.
        Double starRating = nativeAd.getStarRating();
        if (starRating == null) {
            ad_view.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ad_view.getStarRatingView().setVisibility(View.VISIBLE);
            ((RatingBar) ad_view.getStarRatingView())
                    .setRating(starRating.floatValue());
        }

        ((TextView) ad_view.getBodyView()).setText(nativeAd.getBody());

        ((TextView) ad_view.getPriceView()).setText(nativeAd.getPrice());

        ((TextView) ad_view.getStoreView()).setText(nativeAd.getStore());

        ((Button) ad_view.getCallToActionView()).setText(nativeAd.getCallToAction());
    }

    /**
     * Fills the publication layout and wires its play and profile clicks; both lambdas capture
     * this publication, so a click acts on the item bound when the listener was set.
     */
    private void bindPublicacion(final Publication publication){
        UserProfileAdapter profile = publication.getUser();
        String name = profile.getGalloName();
        nameView.setText(name);
        loadThumbnail();

        GameMode gameMode = publication.getMode();
        battleModeView.setText(gameMode.idNombre);

        TimerDuration stimulusTime = publication.getStimulus();

        if(stimulusTime != null){
            // For example, a segEstimulo of 10 gives " / 10 s", shown next to the battle mode
            // text.
            String stimulusTimeText = " / "+stimulusTime.segEstimulo+" s";
            stimulusTimeView.setText(stimulusTimeText);
        }
        else{
            // Cleared explicitly so a recycled row does not keep the previous item's stimulus
            // text.
            stimulusTimeView.setText("");
        }

        TimeOfDay timeOfDay = publication.getElapsedTime();
        int hours = timeOfDay.getHours();
        String publicationTimeText;
        // Hours win once at least one has passed: 2 h 15 min shows "2" with the hour abbreviation,
        // while 45 min shows "45" with the minute abbreviation.
        if(hours>0){
            publicationTimeText = hours + " "+ AndroidUtils.getString2(itemView.getContext(),R.string.horas_abreviatura);
        }
        else{
            int minutes = timeOfDay.getMinutes();
            publicationTimeText = minutes + " "+ AndroidUtils.getString2(itemView.getContext(),R.string.minutos_abreviatura);
        }

        timeView.setText(publicationTimeText);

        bindStats(publication);
        bindAdminData();

        itemView.findViewById(R.id.playManual).setOnClickListener((view)->{
            // Hands this holder to the shared player, which then drives attachPlayerView and the
            // visibility callbacks below.
            videoPlayer.bind(publication,this);
        });

        itemView.findViewById(R.id.lyInfoFreestyle).setOnClickListener((view)-> {
            // Opens the author's public backstage screen for the profile taken from this
            // publication.
            NavigationManager.getInstance().pushFragment(
                    BackstagePublicoFragment.createInstance(profile)
            );
        });
    }

    /**
     * Reads the bound item itself rather than taking a parameter; the panel is hidden when there
     * is no session, the user is not an admin, or the row holds an ad.
     */
    private void bindAdminData(){
        Publication publication = getItem()==null ? null : getItem().getPublication();
        AccountSession usuario = AccountSession.getCurrent();
        ViewGroup lyDatosAdmin = (ViewGroup) itemView.findViewById(R.id.lyDatosAdmin);
        if(usuario!=null && usuario.isAdmin() && publication != null){
            lyDatosAdmin.setVisibility(View.VISIBLE);
            TextView tvVistos = (TextView) itemView.findViewById(R.id.tvAdminVistos);
            TextView tvVotaciones = (TextView) itemView.findViewById(R.id.tvAdminVotaciones);

            int postViews = publication.getViewCount();
            int postVotes = publication.getVoterCount();

            String viewText = "Vistos: "+postViews;
            String votesText = "Votaciones: "+postVotes;

            tvVistos.setText(viewText);
            tvVotaciones.setText(votesText);
        }
        else{
            lyDatosAdmin.setVisibility(View.GONE);
        }
    }

    private void bindStats(Publication publication){
        // The vote count and the three averages are formatted by Converter before display.
        flamesView.setText(Converter.formatCount(publication.getVotesCount()));

        TextView tvMediaUsoEstimulos = (TextView) itemView.findViewById(R.id.tvMediaUsoEstimulos);
        tvMediaUsoEstimulos.setText(Converter.formatAverage(publication.getStimulusAverage()));

        TextView tvMediaCoherencia = (TextView) itemView.findViewById(R.id.tvMediaCoherencia);
        tvMediaCoherencia.setText(Converter.formatAverage(publication.getCoherenceAverage()));

        TextView tvMediaFlow = (TextView) itemView.findViewById(R.id.tvMediaFlow);
        tvMediaFlow.setText(Converter.formatAverage(publication.getFlowAverage()));

    }

    /**
     * Opens a ReportDialog and, once text is entered, sends a request built from the given id and
     * that text. On success the message says the list must be refreshed, because the row is not
     * removed here. Errors are first logged and then shown.
     */
    private void confirmDeletePublicacion(String userName) {
        new ReportDialog(context,(textoReporte -> {
            PublicationRequests.createSessionFor(context,userName,textoReporte)
                    .addSuccessListener((sesion)->{
                        ErrorDialogs.showMessage(itemView,"Publicacion borrada. Es necesario actualizar lista");
                    })
                    .addErrorListener((error)->{
                        Logger.errorThrowable(LOG_TAG,error);
                    })
                    .addErrorListener((error)->{
                        ErrorDialogs.showMessage(itemView,"Error al borrar publicación");
                    })
                    .start();
            // The dialog callback must return a value, so null is returned after the request
            // starts.
            return null;
        })).show();
    }

    /**
     * Asks for a reason; on success it records the report in analytics and shows a confirmation,
     * and on error it logs and shows a failure message.
     */
    private void reportPublicacion(Publication publication){
        new ReportStoryDialog(context,(motivo)-> {
            PublicationRequests.reportPublication(context,publication,motivo)
            .addSuccessListener((s)-> AnalyticsTracker.logStoryReport(context,motivo) )
            .addSuccessListener((s)-> ErrorDialogs.showMessageResource(itemView,R.string.mensaje_reporte_enviado_ok) )
            .addErrorListener((e)->Logger.errorThrowable(LOG_TAG,e))
            .addErrorListener((e)->ErrorDialogs.showMessageResource(itemView,R.string.mensaje_reporte_enviado_error))
                    .start();
            return null;
        }).show();
    }

    private void bindPosition(){
        FeedItem feedItem = getItem();
        // Converts the cache's index to a 1-based rank, so index 0 shows "1º". The label is set
        // for ad rows as well, because bindView calls this before branching.
        int postPosition = feedCache.positionOf(feedItem.getPublication())+1; //+1 para pos 1
        positionView.setVisibility(View.VISIBLE);
        String positionText = postPosition + "º";
        positionView.setText(positionText);
    }

    private void loadThumbnail(){
        // The placeholder cycles by adapter position modulo 3: 0 gives the first image, 1 the
        // second and 2 the third, so position 7 gets the second. A negative position gives a
        // negative remainder that matches no case, and the previous image stays.
        int thumbNumber = getItemPosition()%3;

        ImageView thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        switch (thumbNumber){
            case 1:
                thumbnail.setImageResource(R.drawable.ilustracion_thumbail_default_2);
                break;
            case 2:
                thumbnail.setImageResource(R.drawable.ilustracion_thumbail_default_3);
                break;
            case 0:
                thumbnail.setImageResource(R.drawable.ilustracion_thumbail_default);
                break;
        }

        Publication publication = getItem().getPublication();

        if(publication != null) {
            publication.createThumbnailDownload(context)
                    .addSuccessListener((bitmap)->{
                        // The holder may be rebound to another item before the download finishes,
                        // so the bitmap is applied only if the very same publication object is
                        // still bound.
                        if(getItem() != null && getItem().getPublication() == publication){
                            thumbnail.setImageBitmap(bitmap);
                        }
                    })
                    .start();
        }
    }

    /**
     * Shows no menu when there is no session or when the row holds an ad.
     */
    private void showContextMenu(View anchor, String publicationUser){

        AccountSession session = AccountSession.getCurrent();

        if(session == null){
            return;
        }

        String currentUser = session.getUid();
        boolean isAdmin = session.isAdmin();
        Publication publication = getItem()==null ? null : getItem().getPublication();

        if(publication == null){
            return;
        }

        boolean isOwner = publication.isOwnedBy(currentUser);

        Context context = anchor.getContext();
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.inflate(R.menu.menu_contextual_publicacion);

        Menu menuItems = popup.getMenu();
        MenuItem reportarPublicacion = menuItems.findItem(R.id.reportar_publicacion);
        MenuItem borrarPublicacion = menuItems.findItem(R.id.borrar_publicacion);
        MenuItem descargarPublicacion = menuItems.findItem(R.id.descargar_publicacion);

        // Owners cannot report their own post, and only admins see delete and download.
        reportarPublicacion.setVisible(!isOwner);
        borrarPublicacion.setVisible(isAdmin);
        descargarPublicacion.setVisible(isAdmin);

        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.reportar_publicacion:reportPublicacion(publication); break;
                // The publication id is what confirmDeletePublicacion sends with the dialog text.
                case R.id.borrar_publicacion: confirmDeletePublicacion(publication.getPublicationId()); break;
                case R.id.descargar_publicacion:
                    // Re-reads the bound item at click time rather than using the captured
                    // publication.
                    Publication descarga = getItem().getPublication();
                    if(descarga!=null){

                        // The indefinite snackbar is dismissed by the completion listener, so it
                        // closes on both success and failure.
                        Snackbar mensaje = ErrorDialogs.makeSnackbar(itemView,"Descargando...",Snackbar.LENGTH_INDEFINITE);
                        mensaje.show();
                        downloadVideo(descarga)
                                .addOnCompleteListener((task)->mensaje.dismiss())
                                .addOnSuccessListener((vacio)-> ErrorDialogs.showMessage(itemView,"Descarga correcta, revisa la carpeta de descargas"))
                                .addOnFailureListener((error)->ErrorDialogs.showMessage(itemView,error.getLocalizedMessage()))
                                .addOnFailureListener((error)->Logger.warnError(LOG_TAG,error));
                    }
                    break;
            }
            // Returns false for every item.
            return false;
        });

        popup.show();
    }

    /**
     * Runs on the shared download pool and blocks that worker thread until the publication's
     * download process finishes; any failure becomes a failure of the returned Task.
     */
    private Task<Void> downloadVideo(Publication publication){

        return Tasks.call(DOWNLOAD_EXECUTOR,()->{
            File directorio = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            if(directorio==null){
                throw new ErrorGeneral("No se puede acceder a la carpeta de descargas");
            }

            UserProfileAdapter profile = publication.getUser();
            // The file name is built as "<name>-<uid>-<formatted upload date>.mp4".
            String nombrePerfil = profile.getGalloName()+"-"+profile.getUid();
            String fecha = publication.getUploadDate().formatWith(DateFormatStyle.FECHA_HORA_FICHERO);
            String nombreFichero = nombrePerfil+"-"+fecha+".mp4";

            File videoFile = new File(directorio,nombreFichero);

            // createNewFile returns false when the file already exists, so downloading the same
            // publication twice fails instead of overwriting it.
            if(!videoFile.createNewFile()){
                throw new ErrorGeneral("No se ha podido crear el fichero");
            }
            Process<Void> downloadVideoProcess = publication.download(context,videoFile);

            try {
                ProcessRunner.await(downloadVideoProcess);
            } catch (Throwable throwable) {
                // Callable.call may only throw Exception, so any Throwable from await is wrapped.
                throw new Exception(throwable);
            }

            return null;
        });
    }

    /**
     * Looks up the views again on every bind. The menu handler reads the bound item at click time
     * and ignores clicks on ad rows.
     */
    private void bindViews(){
        nameView = (TextView) itemView.findViewById(R.id.tvNombreGallo);
        battleModeView = (TextView) itemView.findViewById(R.id.tvModoBatalla);
        stimulusTimeView = (TextView) itemView.findViewById(R.id.tvTiempoEstimulo);
        flamesView = (TextView) itemView.findViewById(R.id.tvNumLlamas);
        positionView = (TextView) itemView.findViewById(R.id.tvPosicion);
        timeView = (TextView) itemView.findViewById(R.id.tvTiempo);
        ImageView ivMenuContextual = (ImageView) itemView.findViewById(R.id.ivMenuContextual);

        ivMenuContextual.setOnClickListener( (v)-> {

            Publication publication = getItem().getPublication();
            if(publication != null){
                showContextMenu(v,publication.getUserId());
            }
        });
    }


    @Override
    public void onVideoError(Throwable throwable) {
        itemView.findViewById(R.id.thumbnail).setVisibility(View.INVISIBLE);
        itemView.findViewById(R.id.playManual).setVisibility(View.INVISIBLE);
        itemView.findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
        itemView.findViewById(R.id.tvOnErrorLoadVideo).setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindView() {
        // Views must be found first, because bindPosition and the bind helpers below write into
        // these fields.
        bindViews();

        bindPosition();
        FeedItem feedItem = getItem();
        Publication publication = feedItem.getPublication();
        if(publication!=null){ //que si es publication
            itemView.findViewById(R.id.lyPublicacion).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.lyAnuncioNativo).setVisibility(View.GONE);
            bindPublicacion(publication);
        }
        else{ //si es anuncio
            itemView.findViewById(R.id.lyPublicacion).setVisibility(View.GONE);
            itemView.findViewById(R.id.lyAnuncioNativo).setVisibility(View.VISIBLE);
            UnifiedNativeAd anuncioNativo = feedItem.getNativeAd();
            // When no ad is attached, the ad layout is shown without being filled.
            if(anuncioNativo != null){
                bindNativeAd(anuncioNativo);
            }
        }

    }

    @Override
    public void setThumbnailVisibility(int visibility) {
        itemView.findViewById(R.id.thumbnail).setVisibility(visibility);
        itemView.findViewById(R.id.playManual).setVisibility(visibility);
    }

    @Override
    public void setLoadingVisibility(int visibility) {
        // The play button is the inverse of the spinner: GONE for the spinner shows the button,
        // while VISIBLE or INVISIBLE hides it.
        itemView.findViewById(R.id.progressBar).setVisibility(visibility);
        itemView.findViewById(R.id.playManual).setVisibility(visibility==View.GONE ? View.VISIBLE : View.GONE );
    }

    @Override
    public void attachPlayerView(com.google.android.exoplayer2.ui.PlayerView playerView) {

        ViewParent viewParent = playerView.getParent();

        if(viewParent != null && viewParent instanceof ViewGroup)
        {
            ((ViewGroup)viewParent).removeView(playerView);
        }

        if(playerView.getParent() == null){ //verifica que no tenga padre
            ((ViewGroup)itemView.findViewById(R.id.lyVideo) ).addView(playerView);
        }
    }

    @Override
    public void detachPlayerView(com.google.android.exoplayer2.ui.PlayerView playerView) {
        ((ViewGroup)itemView.findViewById(R.id.lyVideo) ).removeView(playerView);
    }

    @Override
    public View getAttachedView() {
        return itemView;
    }
}
