/*
 * Singleton that keeps one NavigationStack per tab id, created on first use, and tracks the
 * selected tab, which is Explore at start. Pages are shown by replacing the content of
 * lyContenedorFragment in the activity that RoostfyApplication reports as current. Only
 * navigateIfNotCurrent and reset change the tab. In navigateIfNotCurrent, a different activity
 * instance drops every stack. goBack, navigate and showDialog all act on the current activity,
 * never on the stored one.
 */
package app.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torraria.rapbattle.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.base.BaseFragment;
import app.navigation.NavigationStack;
import app.ui.dialog.TitledDialogFragment;
import torraria.rapbattle.activitys.BaseActivity;
import torraria.rapbattle.aplicacion.RoostfyApplication;

/**
 * Moves between screens: keeps one fragment stack per bottom-navigation tab of the main screen,
 * shows the top of the current tab's stack in its container, and starts activities from the
 * activity in the foreground.
 */
public class NavigationManager {

    private static NavigationManager instance;

    private final Map<Integer, NavigationStack> stacks = new HashMap<>();
    private int currentTab = R.id.nav_explora;
    /**
     * The main screen the stacks belong to; a new one starts with empty stacks.
     */
    private WeakReference<FragmentActivity> mainScreen = new WeakReference<>(null);

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized NavigationManager getInstance() {
        if (instance == null) instance = new NavigationManager();
        return instance;
    }

    /**
     * The last resumed activity, as kept by the application's ActivityTracker; null before any.
     */
    private Activity currentActivity() {
        return RoostfyApplication.getInstance().getCurrentActivity();
    }

    private NavigationStack stack(int tabId) {
        // Creates an empty stack on first use, so every tab id has one after any lookup.
        NavigationStack stack = stacks.get(tabId);
        if (stack == null) {
            stack = new NavigationStack();
            stacks.put(tabId, stack);
        }
        return stack;
    }

    /**
     * Puts the fragment on top of the current tab's stack and shows it. When the main screen is
     * not in front, it is shown the next time that tab is selected there.
     */
    public void pushFragment(BaseFragment fragment) {
        stack(currentTab).push(fragment);
        Activity activity = currentActivity();
        if (activity instanceof BaseActivity) show((BaseActivity) activity, fragment);
    }

    /**
     * Selects a tab of the main screen. Returns true when the tab already has pages: its top page
     * is shown (nothing is done if it is shown already); false when the tab has no page yet.
     */
    public boolean navigateIfNotCurrent(FragmentActivity activity, int tabId) {
        // Compared by instance, so a recreated main screen counts as new and its stacks start
        // empty.
        if (mainScreen.get() != activity) {
            stacks.clear();
            mainScreen = new WeakReference<>(activity);
        }
        currentTab = tabId;
        BaseFragment top = currentPage();
        // A false result leaves currentTab set to the empty tab, so the next pushFragment puts its
        // page there.
        if (top == null) return false;
        if (activity.getSupportFragmentManager().findFragmentById(R.id.lyContenedorFragment) != top) {
            show(activity, top);
        }
        return true;
    }

    /**
     * Pops the tab's stack: down to its first page when toRoot is true, else one page.
     */
    public void popStack(int tabId, boolean toRoot) {
        // With toRoot, a stack of 4 pages is popped three times and keeps its first page.
        NavigationStack stack = stack(tabId);
        if (!toRoot) {
            stack.pop();
            return;
        }
        while (stack.size() > 1) stack.pop();
    }

    /**
     * The page on top of the current tab's stack, or null when the tab has none.
     */
    public BaseFragment currentPage() {
        return (BaseFragment) stack(currentTab).peek();
    }

    /**
     * True when there is no earlier page to go back to: outside the main screen, or when the
     * current tab holds one page at most.
     */
    public boolean isAtRoot() {
        // Any activity other than BaseActivity counts as root, since goBack just finishes it.
        return !(currentActivity() instanceof BaseActivity) || stack(currentTab).size() <= 1;
    }

    /**
     * On the main screen, shows the previous page of the current tab; at the root of another tab it
     * goes to the Explore tab, and at the root of Explore it closes the screen. Any other activity
     * is finished.
     */
    public void goBack() {
        Activity activity = currentActivity();
        if (activity == null) return;
        if (!(activity instanceof BaseActivity)) {
            activity.finish();
            return;
        }
        BaseActivity main = (BaseActivity) activity;
        NavigationStack stack = stack(currentTab);
        // Example: on a tab holding pages A, B and C, back pops C and shows B; with one page left,
        // back on any tab other than Explore switches to Explore.
        if (stack.size() > 1) {
            stack.pop();
            show(main, currentPage());
        } else if (currentTab != R.id.nav_explora) {
            main.selectExploraTab();
        } else {
            main.finish();
        }
    }

    public void navigate(Class<?> screen) {
        navigate(screen, null);
    }

    /**
     * Starts the activity from the one in front, with the given extras (may be null).
     */
    public void navigate(Class<?> screen, Bundle extras) {
        Activity activity = currentActivity();
        // With no activity yet, the application context starts the screen, and Android only allows
        // that with FLAG_ACTIVITY_NEW_TASK.
        Context context = activity != null ? activity : RoostfyApplication.getInstance().getAppContext();
        Intent intent = new Intent(context, screen);
        if (extras != null) intent.putExtras(extras);
        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows the dialog with the content fragment inside it, over the activity in front.
     */
    public void showDialog(TitledDialogFragment dialog, app.fragment.BaseFragment content) {
        Activity activity = currentActivity();
        // Without a FragmentActivity in front, the dialog is not shown and no error is given.
        if (!(activity instanceof FragmentActivity)) return;
        dialog.setCajaContent(content, ((FragmentActivity) activity).getSupportFragmentManager());
        dialog.showInFragmentManager();
    }

    /**
     * Forgets every tab's pages and closes the app's task.
     */
    public void reset() {
        stacks.clear();
        currentTab = R.id.nav_explora;
        if (currentActivity() != null) RoostfyApplication.getInstance().finishTask();
    }

    private void show(FragmentActivity activity, Fragment fragment) {
        // A commit after the state is saved would throw IllegalStateException, so in that case the
        // page stays on the stack and is only shown by a later show.
        if (activity.isFinishing() || activity.getSupportFragmentManager().isStateSaved()) return;
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.lyContenedorFragment, fragment)
                .commit();
    }
}
