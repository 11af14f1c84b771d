/*
 * Declares one callback that passes a BaseBackPressFragment to its implementer.
 */
package com.garmevan.hsluser.callback2;

import com.garmevan.hsluser.fragment.BaseBackPressFragment;

/**
 * fragment回调
 *
 */
public interface FragmentCallback {

    void setBackPressFragment(BaseBackPressFragment fragment);

}
