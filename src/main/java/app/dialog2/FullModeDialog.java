/*
 * Offers the full mode through the dialog_usar_modo_completo layout and reports the choice to a
 * ModeListener. The subscription message also works as a link to the premium subscription screen.
 * configureDialog first sets up the untitled, transparent window and then wires three click
 * targets: tvMensajeSuscripcionPremium navigates, lyNo calls onNo and lySi calls onYes.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torraria.rapbattle.R;

import torraria.rapbattle.activitys.premium.SuscripcionPremiumActivity;

import app.dialog.DialogController;

import app.game.mode.GameMode;

import app.model.NavigationManager;

public class FullModeDialog extends DialogController {

    private ModeListener listener;
    private GameMode modeSetting;

    public FullModeDialog(Context context, GameMode modeSetting) {
        super(context);
        this.modeSetting = modeSetting;
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_usar_modo_completo);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        ImageView ivModoPremium = dialog.findViewById(R.id.ivModoPremium);
        ImageView ivModo = dialog.findViewById(R.id.ivModo);
        TextView premiumDesc = dialog.findViewById(R.id.tvMensajeSuscripcionPremium);
        // Tapping the message navigates straight away, without notifying the listener and without
        // dismissing this dialog.
        premiumDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationManager.getInstance().navigate(SuscripcionPremiumActivity.class);
            }
        });

        RelativeLayout lyNo = dialog.findViewById(R.id.lyNo);
        // Like the Yes handler below, this only forwards the choice. Whether the dialog closes
        // after onNo or onYes is up to the listener.
        lyNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNo();
                }
            }
        });

        RelativeLayout lySi = dialog.findViewById(R.id.lySi);
        lySi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onYes();
                }
            }
        });
    }

    public void setListener(ModeListener listener) {
        this.listener = listener;
    }

    public interface ModeListener {
        void onYes();

        void onNo();
    }
}
