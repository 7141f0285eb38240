/*
 * Loads a web form into a WebView with request headers built from stored module settings. On
 * creation, and again through loggedUserHasChanged(), it first confirms the stored login user with
 * a getUserInfo call. Only a successful reply leads to initializeWebView, which reads the module's
 * link, builds fixed JSON headers plus dynamic auth and user-code headers, and loads the URL. The
 * progress bar shows while the check and the page load run; a failed check, or the WebView client
 * when the page finishes, hides it.
 */
package br.net.syvarex.proescol.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import br.net.syvarex.portinari.R;
import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.DAO.ModuleDAO;
import br.net.syvarex.proescol.DAO.UserDAO;
import br.net.syvarex.proescol.Enums.Modules;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.LinkWebView;
import br.net.syvarex.proescol.Models.LinkWebViewHeaderDinamico;
import br.net.syvarex.proescol.Models.LoginResponse;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.Utils.AppPreferences;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebViewFragment extends BaseFragment {

    public static WebViewFragment newInstance() {
        return new WebViewFragment();
    }

    @BindView(br.net.syvarex.proescol.R.id.wv)
    WebView wv;

    /**
     * This id comes from the imported br.net.syvarex.portinari.R, while the WebView id and the
     * layout name are qualified with this package's R.
     */
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(br.net.syvarex.proescol.R.layout.fragment_webview, container, false);
        ButterKnife.bind(this, v);

        initializeWebViewWithCallAPI();

        return v;
    }

    /**
     * Copies every top-level key of the JSON object into the header map, reading each value as a
     * string. For example, {"X-App":"web","X-Ver":"2"} adds X-App: web and X-Ver: 2. If parsing
     * fails, the exception is caught and the map keeps whatever it held before.
     */
    private void loadExtraHeaedersFromHeaderFixo(String headerFixo, Map<String, String> extraHeaders) {
        try {
            JSONObject jsonObject = new JSONObject(headerFixo);
            Iterator<String> stringIterator = jsonObject.keys();
            List<String> keys = new ArrayList<>();
            while (stringIterator.hasNext()) {
                keys.add(stringIterator.next());
            }
            for (String key : keys) {
                extraHeaders.put(key, jsonObject.getString(key));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Public entry that rebuilds the page for the current login user by repeating the same API
     * check.
     */
    public void loggedUserHasChanged() {
        initializeWebViewWithCallAPI();
    }

    private void initializeWebViewWithCallAPI() {
        User loggedUser = new LoginUserDAO(getBaseActivity()).find();
        Long loggedUserCode = null;
        if (loggedUser != null) {
            loggedUserCode = loggedUser.getCode();
        }
        // Without a stored login user code, no request is made and the progress bar is left
        // unchanged.
        if (loggedUserCode == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        APIClient.init(getBaseActivity()).getApiService().getUserInfo(loggedUserCode).enqueue(new Callback<BaseResult<LoginResponse>>() {
            @Override
            public void onResponse(Call<BaseResult<LoginResponse>> call, Response<BaseResult<LoginResponse>> response) {
                if (getBaseActivity() == null) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                // The reply body is not used; a 200 with no error only gates loading the page.
                if (response.isSuccessful() && response.code() == 200 && response.body().getError() == null) {
                    initializeWebView();
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<BaseResult<LoginResponse>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.e(WebViewFragment.class.getSimpleName(), "getUserInfo Failed");
            }
        });
    }

    private void initializeWebView() {
        br.net.syvarex.proescol.Models.Module currentModule = new br.net.syvarex.proescol.Models.Module();
        User loggedUser = new UserDAO(getBaseActivity()).findLogged();
        Map<String, String> extraHeaders = new HashMap<>();
        // The module is looked up by the code of the electronic-form web-view enum entry; without
        // a stored module or link, no page is loaded.
        currentModule.setCode(Modules.WEB_VIEW_FORMULARIO_ELETRONICO.code());
        currentModule = new ModuleDAO(getBaseActivity()).findById(currentModule);
        AppPreferences appPreferences = new AppPreferences(getBaseActivity());
        if (currentModule != null) {
            LinkWebView linkWebView = currentModule.getLinkWebView();
            if (linkWebView != null) {
                LinkWebViewHeaderDinamico headerDinamico = linkWebView.getHeaderDinamico();
                // Fixed headers go in first, so a dynamic header of the same name added later
                // replaces them in the map.
                if (linkWebView.getHeaderFixo() != null && !linkWebView.getHeaderFixo().isEmpty()) {
                    loadExtraHeaedersFromHeaderFixo(linkWebView.getHeaderFixo(), extraHeaders);
                }
                if (headerDinamico != null) {
                    if (headerDinamico.getTokenAut()) {
                        // Uses the app-key-encrypted token that the splash screen saves.
                        extraHeaders.put("Authorization", "Bearer " + appPreferences.getAppKeyEncryptedToken());
                    }
                    if (headerDinamico.getCodAluno() || headerDinamico.getCodUsuario()) {
                        User loggedResponsable = new UserDAO(getBaseActivity()).findResponsable();
                        // CodAtor and CodAluno are sent only when the codUsuario flag is set and
                        // both the responsible user and the logged user exist; the codAluno flag
                        // alone adds nothing.
                        if (loggedResponsable != null && headerDinamico.getCodUsuario() && loggedUser != null) {
                            extraHeaders.put("CodAtor", loggedResponsable.getCode().toString());
                            if (headerDinamico.getCodAluno()) {
                                // When the logged user is the responsible user (equal codes), the
                                // CodAluno value is null; otherwise it is the logged user's code.
                                // For example, responsible 10 and logged 25 gives CodAluno 25.
                                extraHeaders.put("CodAluno", loggedUser.getCode().compareTo(loggedResponsable.getCode()) == 0 ? null : loggedUser.getCode().toString());
                            }
                        }
                    }
                }
                CustomWebViewClient viewClient = new CustomWebViewClient();
                wv.setWebViewClient(viewClient);
                wv.getSettings().setJavaScriptEnabled(true);
                wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                // The bar may already be visible from the API check; only onPageFinished hides it.
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                wv.loadUrl(linkWebView.getURL(), extraHeaders);
            }
        }
    }

    /**
     * Its only job is hiding the progress bar once a page finishes loading; onPageStarted is left
     * empty.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }
}
