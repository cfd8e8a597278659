/*
 * Shows a fixed screen by inflating fragment_common without attaching it, leaving the container
 * attachment to the fragment manager.
 */
package com.obnetra.amritkirtan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public  class CommonFragment extends Fragment {
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common, container, false);
        }
}
