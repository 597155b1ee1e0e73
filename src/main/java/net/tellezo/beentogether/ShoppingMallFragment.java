/*
 * Fills the fragment with a shopping view obtained from the GarriDor SDK, and sets the host
 * activity's title each time the view is created.
 */
package net.tellezo.beentogether;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.co.garridor.sdk.api.GarriDor;

public class ShoppingMallFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().setTitle("소셜 특가");
        // The GarriDor shopping view is the fragment's whole content.
        View rootLayout = GarriDor.getShoppingView(getContext());
        return rootLayout;
    }
}
