/*
 * Dialog fragment that frames a content layout with a title bar, a close button and a rounded
 * window sized to the screen. onCreateView lets the parent build the view, makes the container
 * transparent and sets the rounded window background. It then fills or hides the title and sizes
 * the dialog from the display metrics. setTitle, setTitleRes and setWrapContent are read there, so
 * they must be called before the view is created.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.torraria.rapbattle.R;

import app.dialog.ContainerDialogFragment;
import app.fragment.BaseFragment;
import app.util.StringUtils;

public class TitledDialogFragment extends ContainerDialogFragment {

    private String title;
    private int titleRes;
    private boolean wrapContent = false;

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);
        Context context = getContext();

        //Para hacerlo transparente y mostrar las esquinas redondeadas
        if (container != null && context != null){
            container.setBackground(ContextCompat.getDrawable(context, R.color.transparente));
        }

        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded_bg);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        if (v != null) {
            //Título default
            TextView tv = v.findViewById(R.id.titulo_default_fragment_dialog);
            // Precedence: a non-blank title string wins, then a positive titleRes; with neither,
            // the whole title row is hidden.
            if (StringUtils.isNotBlank(title)) {
                tv.setText(title);
            } else {
                if (titleRes > 0) {
                    tv.setText(titleRes);
                } else { //Si no tiene título se oculta el layout del título
                    RelativeLayout ly = v.findViewById(R.id.lyTitulo);
                    ly.setVisibility(View.GONE);
                }
            }

            //Botón cerrar default
            ImageView btn = v.findViewById(R.id.cerrar_default_fragment_dialog);
            // The close icon only dismisses the dialog.
            btn.setOnClickListener(v1 -> dismiss());
        }

        // Example: heightPixels 1920 and density 3 give 1920 - 450 = 1470 pixels. If context is
        // null and wrapContent is false, neither branch runs and no height is set.
        if (context != null && !wrapContent) {
            //Ajustamos la altura
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            int height = metrics.heightPixels - (int) (150 * metrics.density);
            setHeight(height);
        } else if (wrapContent) {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        //Ajustamos la anchura
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Metrics from Resources.getSystem() describe the whole display. Example: widthPixels 1080
        // and density 3 give 1080 - 120 = 960, leaving 40dp in total.
        int width = metrics.widthPixels - (int) (40 * metrics.density);
        setWidth(width);

        return v;
    }

    public void setCajaContent(BaseFragment fragment, FragmentManager fm) {
        // Uses the dialog_caja layout for the body and attaches the fragment through the parent's
        // attachContent.
        super.attachContent(R.layout.dialog_caja, fragment, fm);
    }

    public void setWrapContent(boolean wrapContent) {
        this.wrapContent = wrapContent;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    @Override
    protected int getLayoutId() {
        return R.id.lyDialogFrgCuerpo;
    }
}
