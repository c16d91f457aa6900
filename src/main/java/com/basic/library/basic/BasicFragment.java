package com.basic.library.basic;

import androidx.fragment.app.Fragment;

/**
 * Base for library and app fragments.
 */
public class BasicFragment extends Fragment {
}
