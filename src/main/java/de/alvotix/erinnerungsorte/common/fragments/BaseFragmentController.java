package de.alvotix.erinnerungsorte.common.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * <b>An implementation of a {@link BaseFragmentController}.</b>
 * </p>
 * This implementation allow to works with fragments, modifying the view.
 * You can work on a base Activity, which uses many other fragments
 * and works with them. Like adding, replacing or removing fragments on the view.
 */

public class BaseFragmentController {
    /**
     * Hold a reference of fragment transaction manager, for working with fragments.
     */
    protected FragmentManager fragmentManager;

    /**
     * All transactions below are committed on this manager, so it must outlive the controller's
     * use.
     */
    public BaseFragmentController(FragmentManager fragmentManager) {

        this.fragmentManager = fragmentManager;
    }

    /**
     * Add a fragment inside the view with specific 'containerViewId'
     * and put the transaction on the back stack.
     *
     * @param fragment        The fragment to add.
     * @param containerViewId The id of the container to set the fragment.
     */
    public void addFragmentInView(Fragment fragment, int containerViewId) {
        // The simple class name is both the tag and the back stack entry name, so two fragments of
        // one class share a tag.
        String fragmentName = fragment.getClass().getSimpleName();
        // commit() schedules the transaction rather than running it, so the fragment may not show
        // up in getFragments right after this call.
        fragmentManager.beginTransaction().add(containerViewId, fragment, fragmentName).addToBackStack(fragmentName).commit();
    }


    /**
     * Replace the fragment inside the view with specific 'containerViewId'.
     *
     * @param fragment        The fragment to replace.
     * @param containerViewId The id of the container to set the fragment.
     */
    public void replaceFragmentInView(Fragment fragment, int containerViewId) {
        String fragmentName = fragment.getClass().getSimpleName();
        // Not added to the back stack, so Back does not bring back the replaced fragment.
        fragmentManager.beginTransaction().replace(containerViewId, fragment, fragmentName).commit();
    }

    /**
     * Replace the fragment inside the view with specific 'containerViewId'
     * and put the transaction on the back stack.
     *
     * @param fragment        The fragment to replace.
     * @param containerViewId The id of the container to set the fragment.
     */
    public void replaceFragmentInViewWithAddToBackStack(Fragment fragment, int containerViewId) {
        String fragmentName = fragment.getClass().getSimpleName();
        fragmentManager.beginTransaction().replace(containerViewId, fragment, fragmentName).addToBackStack(fragmentName).commit();
    }

    /**
     * Obtain a fragment on the current view by specific class.
     *
     * @param fragmentClass The class asociated with the desired fragment.
     * @return The desired fragment or null if not available in the view.
     */
    public Fragment getFragmentForClass(Class<? extends Fragment> fragmentClass) {
        // The first match in the manager's list order wins, and isInstance also matches subclasses
        // of fragmentClass.
        List<Fragment> fragments = fragmentManager.getFragments();

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragmentClass.isInstance(fragment))
                    return fragment;
            }
        }
        return null;
    }

    /**
     * Remove a fragment for specific class on the current view.
     *
     * @param fragmentClass The class associated with the fragment to delete.
     */
    public void removeFragmentForClass(Class<? extends Fragment> fragmentClass) {
        Fragment fragment = getFragmentForClass(fragmentClass);
        if (fragment != null) {
            // The removal is not on the back stack, so Back does not restore it.
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * This method add all of the fragment into the Activity.
     *
     * @param fragmentsToLoad Mapped with position in the view and fragment to load.
     */
    public void addAll(HashMap<Integer, Fragment> fragmentsToLoad) {
        // HashMap iteration order is unspecified, so the adds and their back stack entries do not
        // follow insertion order. Each container id can appear only once.
        for (Map.Entry<Integer, Fragment> fragmentToLoad : fragmentsToLoad.entrySet()) {
            addFragmentInView(fragmentToLoad.getValue(), fragmentToLoad.getKey());
        }
    }
}
