/*
 * Shows an about screen with a fixed version label and a logo that opens a web page when tapped.
 * onCreateView inflates the layout, binds the two views, sets the label and attaches the click
 * listener. newInstance builds the fragment with no arguments, so the screen needs no input.
 */
package br.net.syvarex.proescol.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.net.syvarex.proescol.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class AboutFragment extends BaseFragment {
    @BindView(R.id.syvarexLogo)
    ImageView syvarexLogo;
    @BindView(R.id.versionTX)
    TextView versionTX;
    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // Binding must run after inflation and before the fields below are used. Until then
        // versionTX and syvarexLogo are null.
        ButterKnife.bind(this, view);
        // The version shown is a literal string. It is not read from the installed package info.
        versionTX.setText("v 1.0.28");
        // The listener is attached after binding, so it goes on the inflated logo view. The inner
        // view parameter hides the outer one but is the tapped logo itself.
        syvarexLogo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.software-house.example/"));
                startActivity(intent);
            }
        });
        return view;
    }
    public static AboutFragment newInstance() {
        return new AboutFragment();
    }
}
