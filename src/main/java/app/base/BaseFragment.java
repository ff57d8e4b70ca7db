/*
 * Adds a title, an optional event listener and a cached Context to the layout-based parent
 * fragment; subclasses set the title and raise events through sendEvent.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;

import app.listener.Event;
import app.listener.EventListener;
import app.navigation.FlowElement;

public abstract class BaseFragment extends app.fragment.BaseFragment implements FlowElement {

    private EventListener listener;
    private String title;

    protected Context context;

    public BaseFragment(int layoutId) {
        super(layoutId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here, so context stays null until onCreate has run.
        context = getContext();
    }

    public String getTitle() {
        return title;
    }

    public void sendEvent(String code, Event event) {
        // Events sent while no listener is attached are dropped silently.
        if (listener != null) listener.onEvent(code, event);
    }

    protected void setTitle(String title) {
        this.title = title;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }
}
