/*
 * Declares an empty Fragment subclass with no views or behavior.
 */
package sydarix.com.aya.FragmentsUi;

import androidx.fragment.app.Fragment;

public class WirdFragment extends Fragment {
}
