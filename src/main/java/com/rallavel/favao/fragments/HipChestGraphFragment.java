/*
 * Graph screen for the hip or chest measurement, selected by tab index 1.
 */
package com.rallavel.favao.fragments;

import com.rallavel.favao.R;

public class HipChestGraphFragment extends GraphFragmentBase {
    
    @Override
    protected int getContentView() {
        return R.layout.graph;
    }

    @Override
    protected int getTabIndex() {
        return 1;
    }
}
