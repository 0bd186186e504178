/*
 * First page of the pairing wizard: it shows the two instruction texts and, on a phone, a next
 * button. The button calls OnChange(0) on the parent PairingFragment, which moves the pager to
 * step 2. On a tablet the button is hidden and the wizard is advanced from outside this page.
 */
package com.dalnenia.android.movistartv.myremote.pairing;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.interfaces.ViewPagerItemChange;

public class PairingStep1 extends Fragment
{
    private NuncheeConfigActivity activity;

    private ViewPagerItemChange listener;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // If either cast fails, the exception is printed and the field it was meant to fill stays
        // unset. The null check in the click handler then turns the tap into a no-op.
        try
        {
            this.activity = (NuncheeConfigActivity)activity;
            // The parent must be the PairingFragment that implements ViewPagerItemChange. This
            // cast is what connects the button to the pager.
            listener = (PairingFragment)getParentFragment();
        }
        catch(ClassCastException e)
        {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_pairing_step1, container, false);

        ((TextView)rootView.findViewById(R.id.textView_step1)).setTypeface(NuncheeActivity.typefaceRegular);
        ((TextView)rootView.findViewById(R.id.textView_step2)).setTypeface(NuncheeActivity.typefaceRegular);

        // The layout always contains the button; it is only hidden when the host activity reports
        // a tablet.
        if(activity.IS_TABLET)
        {
            rootView.findViewById(R.id.button_next).setVisibility(View.GONE);
        }
        else
        {
            rootView.findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(listener != null)
                    {
                        // Step index 0 tells the parent this page is done, and the parent shows
                        // page 1.
                        listener.OnChange(0);
                    }
                }
            });
        }

        return rootView;
    }
}
