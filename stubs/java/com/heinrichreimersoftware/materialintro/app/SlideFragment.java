// Stand-in for material-intro's SlideFragment (com.heinrichreimersoftware.materialintro, not served here):
// the superclass of the explore wizard's slides. The slides use it only as a plain androidx Fragment.
package com.heinrichreimersoftware.materialintro.app;

import androidx.fragment.app.Fragment;

public class SlideFragment extends Fragment {
}
