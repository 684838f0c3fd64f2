/*
 * Fragment that only inflates one fixed layout; passing no parent means the layout's root gets no
 * layout parameters from the container.
 */
package com.tordelix.app.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ReserveFragment extends Fragment
{

    public ReserveFragment()
    {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(0x7f030099, null);
    }
}
