/*
 * Binds one Instrumental row: title, author, style, producer logo, premium badge, a use button and
 * the row's selected state. A press on the use button goes through useInstrumental, which blocks
 * premium or non-free beats unless the session is premium, then sets the beat as current in
 * InstrumentalManager, logs an analytics event and navigates back. The context field is refreshed
 * at the start of each bindView and read later by the click path.
 */
package app.ui.instrumental;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torraria.rapbattle.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import torraria.rapbattle.activitys.premium.SuscripcionPremiumActivity;
import torraria.rapbattle.frontelements.ButtonIconView;

import library.android.core.common.list.adapter.ItemHolder;

import app.dialog2.BeatsPremiumDialog;
import app.beat.Instrumental;
import app.account.AccountSession;
import app.model.NavigationManager;
import app.instrumental.sync.InstrumentalManager;

public class InstrumentalHolder extends ItemHolder<Instrumental> implements View.OnClickListener {

    /**
     * Assigned at the start of bindView; showPremiumDialog and useInstrumental both read it.
     */
    private Context context;

    public InstrumentalHolder(View itemView) {
        super(itemView, R.layout.item_instrumental, null);
    }

    private void bindUseButton() {
        // The holder itself is the click listener, and onClick tells the button apart by its view
        // id.
        ButtonIconView btnUsar = (ButtonIconView) itemView.findViewById(R.id.btnUsarInstrumental);
        btnUsar.setOnClickListener(this);
    }

    private void bindStyle() {

        Instrumental instrumental = getItem();
        TextView tvEstilo = (TextView) itemView.findViewById(R.id.tvEstiloItemAdapter);
        String textoEstilo = instrumental.getTipo().getTitulo();
        tvEstilo.setText(textoEstilo);
    }

    private void bindLogo() {
        Instrumental instrumental = getItem();
        ImageView ivLogoProducer = (ImageView) itemView.findViewById(R.id.ivLogoProductor);
        Task<Uri> task = instrumental.fetchLogoUrl();
        // When fetchLogoUrl returns null, a local icon is chosen by the free flag: the audio
        // circle for free beats, the own-audio circle for the rest.
        if (task != null) {
            // The listener can fire after the holder was rebound to another item, so the logo is
            // only loaded if the row still shows this item.
            task.addOnSuccessListener(downloadUri -> {
                if (getItem() == instrumental) loadProducerLogo(downloadUri, ivLogoProducer);
            });
        } else if (instrumental.getFree()) {
            ivLogoProducer.setImageResource(R.drawable.icon_audio_circulo);
        } else {
            ivLogoProducer.setImageResource(R.drawable.icon_audio_propio_circulo);
        }


        // Mostrar u ocultar la imagen de beat premium
        ImageView ivBeatPremium = (ImageView) itemView.findViewById(R.id.ivBeatPremium);
        // Visibility is set in both branches so a reused row never keeps the badge state of the
        // item it showed before.
        if (instrumental.getPremium())
            ivBeatPremium.setVisibility(View.VISIBLE);
        else ivBeatPremium.setVisibility(View.GONE);

    }

    private void bindAuthor() {
        Instrumental instrumental = getItem();
        TextView tvAutor = (TextView) itemView.findViewById(R.id.tvAutorItemAdapter);
        tvAutor.setText(instrumental.getAuthor());
    }

    private void bindTitle() {
        Instrumental instrumental = getItem();
        TextView tvTitulo = (TextView) itemView.findViewById(R.id.tvTituloItemAdapter);
        tvTitulo.setText(instrumental.getLabel());
    }


    /**
     * The yes path dismisses the dialog and opens the premium subscription screen through
     * NavigationManager; the no path only dismisses it.
     */
    private void showPremiumDialog() {

        //Mostrar un Dialogo para usar instrumentales premium
        final BeatsPremiumDialog dialog = new BeatsPremiumDialog(context);
        dialog.setCancelable(true);

        dialog.setListener(new BeatsPremiumDialog.ConfirmListener() {
            @Override
            public void onYes() {
                dialog.dismiss();
                NavigationManager.getInstance().navigate(SuscripcionPremiumActivity.class);
            }

            @Override
            public void onNo() {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Glide shows the audio circle icon while loading, when the uri is null and when loading
     * fails.
     */
    private void loadProducerLogo(Uri uri, ImageView iv) {

        try {
            Glide.with(itemView.getContext())
                    .load(uri)
                    .placeholder(R.drawable.icon_audio_circulo).fallback(R.drawable.icon_audio_circulo).error(R.drawable.icon_audio_circulo).into(iv);
        } catch (Throwable t) {
        }

    }

    private void useInstrumental() {

        AccountSession session = AccountSession.getCurrent();
        Instrumental instrumental = getItem();


        // Si la instrumental es premium y el usuario NO tiene el nivel de cuenta correspondiente, mostrar PremiumDialog y
        // salir del metodo sin usar la instrumental
        if ((instrumental.getPremium() || !instrumental.getFree()) && (session == null || !session.isPremium())) {
            showPremiumDialog();
            return;
        }

        InstrumentalManager.getInstance().setCurrentBase(context, instrumental);

        /* Analytics */
        Bundle bundle = new Bundle();
        boolean free = instrumental.getFree();

        // Non-free beats are logged with the fixed id "U" and name "IMPORTADA" instead of their
        // own code and label; the file name goes out as the variant in both cases.
        String itemId = free ? instrumental.getCodigo() : "U";
        String itemName = free ? instrumental.getLabel() : "IMPORTADA";

        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, instrumental.getFichero());
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("INSTRUMENTAL_USADA", bundle);
        /* End analytics */

        NavigationManager.getInstance().goBack();

    }

    @Override
    protected void bindView() {
        context = itemView.getContext();
        bindTitle();
        bindAuthor();
        bindStyle();
        bindLogo();
        bindUseButton();
        // Selection is reapplied on every bind because a reused view may still carry the previous
        // item's selected flag; onSelected and onDeselected update it in place between binds.
        if (isItemSelected())
            itemView.findViewById(R.id.item_instrumental).setSelected(true);
        else itemView.findViewById(R.id.item_instrumental).setSelected(false);
    }

    @Override
    public void onSelected() {
        itemView.findViewById(R.id.item_instrumental).setSelected(true);
    }

    @Override
    public void onDeselected() {
        itemView.findViewById(R.id.item_instrumental).setSelected(false);
    }

    @Override
    public void onClick(View view) {

        // Only the use button triggers useInstrumental; clicks from any other view id are ignored.
        if (view.getId() == R.id.btnUsarInstrumental)
            useInstrumental();

    }
}
