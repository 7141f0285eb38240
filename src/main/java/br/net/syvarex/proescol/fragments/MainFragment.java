/*
 * Shows the stored modules as a three-column grid and opens a ScreensActivity for the tapped
 * module. onCreateView loads the modules from ModuleDAO. It sets up the adapter and touch listener
 * only when that list is non-empty. swapModules later either does that first setup or hands the
 * new list to the existing adapter. The click listener reads the modules field at tap time, so it
 * uses whichever list was set last.
 */
package br.net.syvarex.proescol.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import br.net.syvarex.proescol.Adapters.ModulesAdapter;
import br.net.syvarex.proescol.DAO.ModuleDAO;
import br.net.syvarex.proescol.Enums.Modules;
import br.net.syvarex.proescol.Models.Module;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.listener.RecyclerItemClickListener;
import br.net.syvarex.proescol.mActivities.ScreensActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @BindView(R.id.modulesRecycler) RecyclerView modulesRecycler;
    @BindView(br.net.syvarex.portinari.R.id.progressBar) ProgressBar progressBar;

    private ModulesAdapter adapter;
    private RecyclerItemClickListener clickListener;
    /**
     * Shared by the click listener and configureRecycler. swapModules replaces it and turns a null
     * list into an empty one.
     */
    private List<Module> modules;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, view);

        clickListener = new RecyclerItemClickListener(getBaseActivity()
                .getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {


                if (getBaseActivity() != null){
                    // Negative positions are ignored, and so are module codes that Modules.hasCode
                    // does not accept. Only recognised modules open a screen.
                    if(position >= 0 && Modules.hasCode(modules.get(position).getCode())){
                        Intent intent = new Intent(getBaseActivity(), ScreensActivity.class);
                        intent.putExtra("EXTRA_FRAGMENT", modules.get(position).getCode());
                        intent.putExtra("EXTRA_SCREEN_TITLE", modules.get(position).getDescription());
                        getBaseActivity().startActivity(intent);
                    }
                }
            }
        });

        modules = new ModuleDAO(getBaseActivity()).findAll();
        // With no stored modules, the recycler gets no adapter and no touch listener until
        // swapModules supplies a list.
        if(modules != null && ! modules.isEmpty()) {
            configureRecycler();
            modulesRecycler.addOnItemTouchListener(clickListener);
        }

        return view;
    }

    private void configureRecycler() {
        adapter = new ModulesAdapter(getBaseActivity(), modules);
        modulesRecycler.setLayoutManager(new GridLayoutManager(getBaseActivity(), 3));
        modulesRecycler.setAdapter(adapter);
    }

    /**
     * Replaces the displayed modules. A null list is treated as empty, which clears the grid once
     * an adapter exists.
     */
    public void swapModules(List<Module> modules) {
        this.modules = modules == null ? new ArrayList<Module>() : modules;

        // A null adapter means onCreateView found no modules. The first swap then does the skipped
        // setup and adds the touch listener once. Later swaps only replace the adapter's data, so
        // the listener is never added twice.
        if(adapter == null) {
            configureRecycler();
            modulesRecycler.addOnItemTouchListener(clickListener);
        } else {
            adapter.swap(this.modules);
        }
    }
}
