/*
 * Graph screen that uses the shared graph layout and reports tab index 2 to GraphFragmentBase.
 */
package com.rallavel.favao.fragments;

import com.rallavel.favao.R;

public class WaistGraphFragment extends GraphFragmentBase
{
  @Override
  protected int getContentView()
  {
    return R.layout.graph;
  }

  @Override
  protected int getTabIndex()
  {
    return 2;
  }
}
