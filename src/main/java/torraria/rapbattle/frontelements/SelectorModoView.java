/*
 * Shows one game mode at a time with its icon, name and a type label, and lets the user step
 * through every GameMode value with left and right arrows that wrap around at both ends. Each
 * change of selection goes through selectMode, which updates the views, tells the value-change
 * listener and then recolours the icon and label from the mode's provider and the current account.
 * Taps on the central area are passed to the listener given through setOnClickListener. The
 * selection is held as an index into the modes array, so getSeleccionado reads the same array the
 * arrows move through.
 */
package torraria.rapbattle.frontelements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torraria.rapbattle.R;

import app.account.AccountSession;
import app.enummap.ModeProviderFactory;
import app.game.mode.GameMode;

public class SelectorModoView extends RelativeLayout {

    private ImageView iconView;
    private TextView typeView;
    private TextView nameView;

    /**
     * Taken once from GameMode.values(), so the order of the enum constants is the order the
     * arrows step through.
     */
    private GameMode[] modes;

    /**
     * Index into modes; every path that changes it goes through selectMode.
     */
    private int selectedIndex;

    private OnClickListener clickListener;
    private ValueChangeListener valueChangeListener;

    public SelectorModoView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_selector_modo, this);

        this.modes = GameMode.values();

        this.iconView = findViewById(R.id.ivIconoModo);
        this.typeView = findViewById(R.id.tvTipoModo);
        this.nameView = findViewById(R.id.tvNombreModo);

        findViewById(R.id.lyFelchaIzquierda)
            .setOnClickListener(v -> selectPrevious());

        findViewById(R.id.lyFelchaDerecha)
            .setOnClickListener(v -> selectNext());

        findViewById(R.id.lyModoSeleccionado)
                .setOnClickListener(v -> {
                   if (clickListener != null) clickListener.onClick(SelectorModoView.this);
                });

        // The value-change listener cannot be set before the constructor returns, so this first
        // selection never reaches it.
        selectMode(0);
    }

    private void selectNext() {
        int index = selectedIndex + 1;
        // Wraps past the last mode back to the first; with three modes, index 2 becomes 0.
        if (index >= modes.length) index = 0;

        selectMode(index);
    }

    private void selectPrevious() {
        int index = selectedIndex - 1;
        // Wraps before the first mode to the last; with three modes, index 0 becomes 2.
        if (index < 0) index = modes.length - 1;

        selectMode(index);
    }

    private void selectMode(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        final Context context = this.getContext();

        iconView.setImageResource(modes[selectedIndex].idIcono);
        nameView.setText(modes[selectedIndex].idNombre);

        // The listener is called before the type label and colours are refreshed below, so at that
        // moment those views still show the previous state.
        if (valueChangeListener != null) valueChangeListener.onValueChanged(modes[selectedIndex]);

        if (modes[selectedIndex] == GameMode.LIBRE) {
            this.typeView.setText(R.string.sin_estimulos);
            this.typeView.setTextColor(ContextCompat.getColor(context, R.color.gris_8));
        }

        updateIconColor();
        updatePremiumLabel();
    }

    public void updatePremiumLabel() {
        final Context context = getContext();

        // No account session is available in the layout editor
        AccountSession cuenta = isInEditMode() ? null : AccountSession.getCurrent();
        // A non-premium account and a missing session, including the layout editor case, both get
        // the standard label.
        if (cuenta != null && cuenta.isPremium()) {
            typeView.setText(R.string.contenido_premium);
            typeView.setTextColor(ContextCompat.getColor(context, R.color.dorado_premium));

        } else {
            typeView.setText(R.string.contenido_estandar);
            typeView.setTextColor(ContextCompat.getColor(context, R.color.gris_7));
        }
    }

    public void updateIconColor() {
        final Context context = getContext();

        final GameMode selected = getSeleccionado();

        // Availability comes from the provider for the selected mode; an unavailable mode gets its
        // icon tinted and its name set to the same grey, while an available one has the tint
        // cleared.
        if (ModeProviderFactory.instance.forMode(selected).isAvailable()) {
            iconView.setColorFilter(null);
            this.nameView.setTextColor(ContextCompat.getColor(context, R.color.doradoRF));

        } else {
            iconView.setColorFilter(ContextCompat.getColor(context, R.color.gris_9));
            this.nameView.setTextColor(ContextCompat.getColor(context, R.color.gris_9));
        }
    }

    public GameMode getSeleccionado() {
        return modes[selectedIndex];
    }

    /**
     * Replaces the default handling: the listener is only stored and is invoked by the central
     * area with this view as the source, while the arrows keep their own handlers.
     */
    @Override
    public void setOnClickListener(OnClickListener onClick) {
        this.clickListener = onClick;
    }

    public void setOnValueChangeListener(ValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    public void setSeleccionado(GameMode mode) {
        int index = -1;

        // Stops at the first matching mode
        for (int i = 0; i < modes.length && index < 0; i++)

            if (modes[i] == mode) index = i;

        // Choosing the mode already shown is skipped, so the views are not refreshed and the
        // value-change listener is not called.
        if (index != selectedIndex) selectMode((index));
    }

    public interface ValueChangeListener {
        void onValueChanged(GameMode mode);
    }
}
