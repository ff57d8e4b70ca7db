/*
 * Wraps a content fragment in a titled dialog and hands a value chosen inside it to a caller's
 * callback. onCreateView registers this fragment as the listener of a BaseFragment content. When
 * that content sends the save-and-close event, the value carried by its ResultData is stored in
 * the callback before onResult is called.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseFragment;
import app.listener.Event;
import app.listener.EventListener;

public class SelectionDialogFragment extends TitledDialogFragment
        implements EventListener {

    private ResultCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View base = super.onCreateView(inflater, container, savedInstanceState);
        if(contentFragment instanceof BaseFragment){
            ((BaseFragment)contentFragment).setListener(this);
        }
        return base;
    }

    @Override
    public void onEvent(String event, Event data) {
        if ("EVENTO_GUARDAR_CERRAR_DIALOG".equals(event) && this.callback != null) {
            // Any event data that is not ResultData gives a null result.
            this.callback.result =
                    (data instanceof ResultData) ? ((ResultData)data).value : null;
            this.callback.onResult();
        }
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public static abstract class ResultCallback<T> {
        /**
         * Written by the enclosing fragment just before onResult, so getResult called inside
         * onResult returns the delivered value.
         */
        private T result;

        public abstract void onResult();

        protected final T getResult() {
            return result;
        }
    }

    public static final class ResultData implements Event {
        private final Object value;

        public ResultData(Object value) {
            this.value = value;
        }
    }
}
