/*
 * Concrete deck that supplies the default deck layout; all behavior comes from MesaDjBase.
 */
package torraria.rapbattle.elementosrb.mesadj;

import android.content.Context;
import android.util.AttributeSet;

import com.torraria.rapbattle.R;

public class MesaDjDefault extends MesaDjBase {

    public MesaDjDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutMesa() {
        return R.layout.view_mesadj_default;
    }
}
