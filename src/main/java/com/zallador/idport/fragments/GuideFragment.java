/*
 * Shows one page of the guide, choosing the title and text from the "position" argument: 0, 1 or 2
 * select pages one to three. The fragment must be created with an arguments bundle, because it
 * reads that bundle directly.
 */
package com.zallador.idport.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallador.idport.R;
import com.zallador.idport.base.ViewModelCoreFragment;

public class GuideFragment extends ViewModelCoreFragment {

    @BindView(R.id.txt_title) TextView txtTitle;
    @BindView(R.id.txt_text) TextView txtText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Bundle.getInt returns 0 when the key is absent, so a missing position shows the first
        // page.
        int position = getArguments().getInt("position");

        // A position outside 0 to 2 matches no case and leaves the texts as the layout defines
        // them.
        switch (position) {
            case 0:
                txtTitle.setText(R.string.guide_page1_title);
                txtText.setText(R.string.guide_page1_text);
                break;
            case 1:
                txtTitle.setText(R.string.guide_page2_title);
                txtText.setText(R.string.guide_page2_text);
                break;
            case 2:
                txtTitle.setText(R.string.guide_page3_title);
                txtText.setText(R.string.guide_page3_text);
                break;
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers the fragment as its own model view once the view exists.
        setModelView(this);
    }
}
