/*
 * Runs the three-step pairing wizard as pages of a CustomViewPager. Each page reports progress by
 * calling OnChange with its step index, and OnChange decides the next page. On a tablet, step 2
 * pairs through the dialog handler given to setDialogHandler, and nextPage moves on once pairing
 * succeeds. The fragments list holds the pages by position, and both OnChange and nextPage cast
 * its entries by index. That only works because fillFragments keeps step 1, 2 and 3 at positions
 * 0, 1 and 2.
 */
package com.dalnenia.android.movistartv.myremote.pairing;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.fragments.dialogs.PairingDialog;
import com.dalnenia.android.movistartv.interfaces.ViewPagerItemChange;
import com.dalnenia.android.movistartv.views.CustomViewPager;

import java.util.ArrayList;

public class PairingFragment extends Fragment implements ViewPagerItemChange
{
    private final String TAG = getClass().getSimpleName();

    private NuncheeConfigActivity activity;
    private CustomViewPager pager;
    /**
     * Index equals pager position equals step number minus one. The casts in OnChange, nextPage
     * and handOn rely on this order.
     */
    private ArrayList<Fragment> fragments;
    private Handler dialogHandler;
    boolean isPairingTablet = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = (NuncheeConfigActivity) activity;
    }

    /**
     * Must be set before OnChange(1) runs on a tablet, because that call passes this handler
     * straight to step 2's pairDevice.
     */
    public void setDialogHandler(Handler dialogHandler1) {
        dialogHandler = dialogHandler1;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView;

        rootView = inflater.inflate(R.layout.fragment_pairing, container, false);

        pager = (CustomViewPager)rootView.findViewById(R.id.pager);

        // Pages and the adapter are set up every time; restored pages are reused when there is saved state.
        pager.setEnabled(false);

        // Needs pager already assigned, because restoredOr reads its id.
        fillFragments();

        return rootView;
    }

    private void fillFragments()
    {
        fragments = new ArrayList<>();

        fragments.add(restoredOr(0, new PairingStep1()));
        fragments.add(restoredOr(1, new PairingStep2()));
        fragments.add(restoredOr(2, new PairingStep3()));

        PairingPagerAdapter adapter = new PairingPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * FragmentPagerAdapter tags the pages it adds as android:switcher:<pager id>:<position>.
     * Looking that tag up finds a page the child fragment manager restored, so the list and the
     * pager refer to the same instances.
     */
    private Fragment restoredOr(int position, Fragment created)
    {
        Fragment restored = getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        return restored != null ? restored : created;
    }

    /**
     * Maps the reporting step to the page to show. For example, 0 gives page 1, and 1 on a phone
     * gives page 2. Any value not handled leaves i at 0 and returns to the first page.
     */
    @Override
    public void OnChange(int requestCode) {
        int i = 0;
        boolean isNext = true;

        switch (requestCode)
        {
            //Paso 1
            case 0:
                i = 1;

                break;

            //Paso 2
            case 1:
                // On a tablet, step 2 starts pairing and the pager stays put; nextPage advances it
                // later. On a phone, step 3's name is refreshed before its page is shown.
                if(activity.IS_TABLET)
                {
                    isNext = false;
                    ((PairingStep2)fragments.get(1)).pairDevice(dialogHandler);
                }else{
                    ((PairingStep3) fragments.get(2)).refreshName();
                }

                isPairingTablet = !isPairingTablet;

                i = 2;

                break;

            //Paso 3
            case 2:
                // After step 3 the pairing screen, when it was started for a result, closes with
                // RESULT_OK; otherwise a phone leaves the wizard, while a tablet resets the dialog
                // to step 0 and pops this fragment. i stays 0, so the pager also returns to the
                // first page.
                if(activity.getCallingActivity() != null) {
                    ((PairingCodeActivity) activity).finishActivity();
                }else if(!activity.IS_TABLET) {
                    activity.onBackPressed();
                }else{
                    ((PairingDialog) getParentFragment()).step = 0;
                    ((PairingDialog) getParentFragment()).changeButtonText();

                    FragmentManager fm = getFragmentManager();
                    fm.popBackStack();
                }
                break;

            default:
                break;
        }

        if(isNext) {
            pager.setCurrentItem(i, true);
        }
    }

    /**
     * Unlocks step 2's screen, refreshes step 3's name and jumps to page 2. This reaches the same
     * page OnChange(1) reaches on a phone.
     */
    public void nextPage()
    {
        ((PairingStep2)fragments.get(1)).unlockScreen();
        ((PairingStep3)fragments.get(2)).refreshName();
        pager.setCurrentItem(2, true);
    }

    /**
     * Hands a message of the tablet dialog's handler other than success to step 2's own handler.
     */
    public void handOn(Message msg)
    {
        ((PairingStep2)fragments.get(1)).mHandler.handleMessage(msg);
    }

    /**
     * Serves pages straight from the fragments list, so the page count is the list size, three.
     */
    private class PairingPagerAdapter extends FragmentPagerAdapter {

        public PairingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
