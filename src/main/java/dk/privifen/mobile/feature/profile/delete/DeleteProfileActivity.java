/*
 * Hosts the profile deletion screens in one fragment holder layout, starting with the delete
 * questions fragment and moving on to the current pincode entry through openEnterPincode. Back
 * presses are gated by backEnabled. When allowed, the press is logged for the screen of the top
 * fragment, the stack is popped, and the action bar title is set again from the first remaining
 * fragment. Fragments are told apart only by the string tags they are shown with, so the tags
 * passed to showFragment must match the ones checked here.
 */
package dk.privifen.mobile.feature.profile.delete;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.feature.deletereason.DeleteQuestionsFragment;
import dk.privifen.mobile.feature.profile.delete.EnterCurrentPincodeFragment.Companion.Flow;
import dk.privifen.mobile.ui.BaseActivity2;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;

import java.util.HashMap;

/**
 * Activity for deleting the user profile, starting with the reasons, then the current pincode
 */
public final class DeleteProfileActivity extends BaseActivity2 {
    /**
     * Lazily created map from view id to the View found for it, filled by findCachedView.
     */
    private HashMap viewCache;

    /**
     * The pincode fragment is opened for the DELETE_ACCOUNT flow and receives the comment
     * collected on the questions screen.
     */
    public final void openEnterPincode(String comment) {
        this.showFragment(EnterCurrentPincodeFragment.Companion.newInstance(Flow.DELETE_ACCOUNT, comment), "EnterCurrentPincode", false);
    }

    /**
     * While false, onBackPressed does nothing at all: no logging, no pop and no title update.
     */
    public final void setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
    }

    @Override
    public String getAnalyticsScreenName() {
        String screenName = ScreenName.DELETE_PROFILE.getKey();
        return screenName;
    }

    @Override
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        // A null lookup result is stored too, but it reads back as null and so is looked up again
        // on the next call instead of being treated as cached.
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    private boolean backEnabled = true;
    private final int layoutResId;

    /**
     * Logs the back button press for the screen of the last added fragment
     */
    private void logBackButtonClick() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Read before super.onBackPressed pops the stack, so the last fragment is the screen being
        // left and its screen name is logged.
        int lastAddedFragmentIndex = fragmentManager.getFragments().size() - 1;
        fragmentManager = this.getSupportFragmentManager();
        Object lastAddedFragment = fragmentManager.getFragments().get(lastAddedFragmentIndex);
        String tag = ((Fragment)lastAddedFragment).getTag();
        if(tag != null) {
            // The tag's hash picks a case and equals then confirms it; any tag other than the two
            // known ones logs nothing.
            switch(tag.hashCode()) {
                case -1888002935:
                    if(tag.equals("ProfileDeleteQuestionsFragment")) {
                        this.getAnalyticsLogger().logButtonClick(ScreenName.DELETE_PROFILE_QUESTIONS.getKey(), ButtonName.BACK.getKey());
                    }
                    break;
                case -1199784415:
                    if(tag.equals("EnterCurrentPincode")) {
                        this.getAnalyticsLogger().logButtonClick(ScreenName.DELETE_PROFILE.getKey(), ButtonName.BACK.getKey());
                    }
            }
        }

    }

    /**
     * Sets the action bar title for the first fragment
     */
    private void updateActionBarTitle() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Runs after the pop, so the title follows the first fragment still present; an empty list
        // leaves the title as it was.
        if(fragmentManager.getFragments().size() > 0) {
            fragmentManager = this.getSupportFragmentManager();
            Object firstFragment = fragmentManager.getFragments().get(0);
            Fragment fragment = (Fragment)firstFragment;
            String tag = fragment.getTag();
            if(tag != null) {
                switch(tag.hashCode()) {
                    case -1888002935:
                        if(tag.equals("ProfileDeleteQuestionsFragment")) {
                            // The questions fragment gets its title from its presenter, while the
                            // pincode screen uses a fixed string resource.
                            String title = ((DeleteQuestionsFragment)fragment).getPresenter().getTitle();
                            this.setActionBarTitle(title);
                        }
                        break;
                    case -1199784415:
                        if(tag.equals("EnterCurrentPincode")) {
                            String title = this.getString(R.string.view_verify_pincode_view_title);
                            this.setActionBarTitle(title);
                        }
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flow starts at the questions; the fragment then opens the pincode entry with the
        // chosen reasons.
        this.showFragment(new DeleteQuestionsFragment(), "ProfileDeleteQuestionsFragment", false);
    }

    @Override
    public int getLayoutResId() {
        return this.layoutResId;
    }

    @Override
    public void onBackPressed() {
        if(this.backEnabled) {
            this.logBackButtonClick();
            super.onBackPressed();
            this.updateActionBarTitle();
        }

    }

    public DeleteProfileActivity() {
        // Fixed holder layout that getLayoutResId reports for this activity.
        this.layoutResId = R.layout.activity_fragment_holder;
    }
}
