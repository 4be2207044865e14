/*
 * Shows an info screen with a version label and three tappable views, each of which opens an
 * external web page through ContactAction.websiteOut. The host hands in a
 * HomePageActivityInteractionListern through the setter. While that listener is unset, the version
 * label keeps its layout text and setBarAndMenu does nothing. Each time the fragment is shown
 * again, the bottom menu is set to the INFO entry and made visible. Set the listener before
 * onCreateView runs, because the version text is filled in only when the view is created.
 */
package it.zalvirio.app.primo_livello.info;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePageActivityInteractionListern;
import it.zalvirio.app.primo_livello.MENU_VOICE;
import it.zalvirio.app.utilities.FragmentSupervisor.FragmentExtended;
import it.zalvirio.app.utilities.function.ContactAction;

public class InfoFragment extends Fragment implements FragmentExtended {

    private String TAG = "InfoFragment";

    /**
     * Stays null until setHomePageActivityInteractionListern is called, so every use checks for
     * null first.
     */
    private HomePageActivityInteractionListern homePageActivityInteractionListern;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG,"onHiddenChanged "+hidden);
        // Runs only when the fragment is shown. Hiding it leaves the bottom menu as the next
        // screen sets it.
        if(!hidden)setBarAndMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG,"onCreateView");
        View vista = inflater.inflate(R.layout.fragment_info, container, false);

        TextView tvVersione;
        tvVersione = vista.findViewById(R.id.tvVersion);
        if (homePageActivityInteractionListern != null) {
            // The versione resource and the version are joined with no separator, so any space
            // must come from the resource itself.
            tvVersione.setText(getResources().getString(R.string.versione) + homePageActivityInteractionListern.getGlobalResources().getVersion());
        }

        TextView tvSite = vista.findViewById(R.id.tvSite);
        // All three views share one listener, which picks the page to open by the clicked view's
        // id.
        tvSite.setOnClickListener(onClickListener);
        ImageView ivFacebook = vista.findViewById(R.id.ivFacebook);
        ivFacebook.setOnClickListener(onClickListener);
        ImageView ivTwitter = vista.findViewById(R.id.ivTwitter);
        ivTwitter.setOnClickListener(onClickListener);

        return vista;
    }

    @Override
    public void setBarAndMenu() {
        if (homePageActivityInteractionListern != null) {
            homePageActivityInteractionListern.setBottomMenuSelected(MENU_VOICE.INFO);
            homePageActivityInteractionListern.setBottomMenuVisibilityCommand(true);
        }
    }


    public void setHomePageActivityInteractionListern(HomePageActivityInteractionListern homePageActivityInteractionListern) {
        this.homePageActivityInteractionListern = homePageActivityInteractionListern;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "onClickListern -> onClick");

            // A view id that matches no case does nothing.
            switch (view.getId()) {
                case R.id.tvSite:
                    ContactAction.websiteOut("https://site.example/", getContext());
                    break;
                case R.id.ivFacebook:
                    ContactAction.websiteOut("https://www.facebook.com/ExamplePageOfficial", getContext());
                    break;
                case R.id.ivTwitter:
                    ContactAction.websiteOut("https://www.instagram.com/example_page/", getContext());
                    break;
            }
        }
    };

}
